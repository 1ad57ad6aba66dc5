/*
 * Fills one scene page with up to three materials from the server and opens a video for a tapped
 * item. requestData posts this page's scene key. On success it builds a map of lists keyed "id",
 * "text1", "img" and "text2" from the returned array and gives it to setRecy. setRecy attaches a
 * CommonlyAdapter over that map and handles item clicks. A click opens VideoActivity with the
 * item's id, checking for a stored token first only when the pay switch is "1". The flow runs
 * once, from onCreateView, each time the view is created.
 */
package com.lanrilia.magic_cube.activity.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanrilia.magic_cube.MyApplication;
import com.lanrilia.magic_cube.R;
import com.lanrilia.magic_cube.activity.LoginActivity;
import com.lanrilia.magic_cube.activity.VideoActivity;
import com.lanrilia.magic_cube.adapter.CommonlyAdapter;
import com.lanrilia.magic_cube.tools.AppSharedUtil;
import com.lanrilia.magic_cube.tools.Bean;
import com.lanrilia.magic_cube.tools.NetworkRequestInterface;
import com.lanrilia.magic_cube.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerThree extends Fragment {
    private View inflate;
    private RecyclerView recy;

    /**
     * This value picks the scene the server returns for this page. The other pager pages use
     * different keys, layouts and images.
     */
    private String scenesAbbreviation = "wujie";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the layout root's own layout parameters are not applied against a
        // container.
        inflate = inflater.inflate(R.layout.vg_3, null);
        initView();
        setClick();
        AdjustmentUI();
        // requestData runs last, after initView has found recy, so the response can fill it.
        requestData();
        return inflate;
    }




    public void initView() {
        recy = inflate.findViewById(R.id.recy);
    }


    public void requestData() {
        // The endpoint receives appCode and scenesAbbreviation. The reply goes to one of the three
        // State callbacks.
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")//获取数据
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation", scenesAbbreviation)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject data) throws JSONException {
                        // "data" is rendered as text and reparsed as an array. If the key is
                        // missing or holds no array, JSONException leaves this callback and no
                        // list is shown.
                        JSONArray jsonArray = new JSONArray(data.get("data").toString());

                        HashMap showData = new HashMap();
                        ArrayList text1Data = new ArrayList();
                        ArrayList imgData = new ArrayList();
                        ArrayList text2Data = new ArrayList();
                        ArrayList idArrayList = new ArrayList();
                        // At most three entries are read; a shorter array gives a shorter list.
                        for (int i = 0; i < Math.min(3, jsonArray.length()); i++) {

                            // Each array element is taken as a string and mapped by Gson onto
                            // Bean, keeping only the fields Bean declares.
                            Bean bean = new Gson().fromJson(jsonArray.getString(i), Bean.class);
                            idArrayList.add(bean.getMaterialId());
                            text1Data.add(bean.getMaterialName());
                            text2Data.add(bean.getMaterialClickVolume());
                        }
                        // These image values are stored as strings and line up by index with the
                        // items above.
                        imgData.add(String.valueOf(R.mipmap.scene_7));
                        imgData.add(String.valueOf(R.mipmap.scene_8));
                        imgData.add(String.valueOf(R.mipmap.scene_9));

                        // CommonlyAdapter reads these keys. id, text1 and text2 grow together in
                        // the loop, so one index names the same material in each list.
                        showData.put("id", idArrayList);
                        showData.put("text1", text1Data);
                        showData.put("img", imgData);
                        showData.put("text2", text2Data);
                        setRecy(showData);
                    }

                    @Override
                    public void onAbnormal(String code, String json) {
                        // The server's message is shown unchanged.
                        ToastUtil.showToast(getActivity(), json);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(getActivity(), "请求失败");
                    }
                }).requestData();
    }


    private void setRecy(HashMap data) {
        // Every successful response creates a fresh adapter that replaces the one already set.
        CommonlyAdapter commonlyAdapter = new CommonlyAdapter(getContext(), data, R.layout.recy_list, "人学习");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recy.setLayoutManager(linearLayoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(commonlyAdapter);

        // The callback gets the tapped item's map; its "id" becomes the string "id" extra for
        // VideoActivity.
        commonlyAdapter.setOnItemClickListener(map -> {
            if (MyApplication.getPaySwitch().equals("1")) {//支付开关打开
                // With the switch on, a user lacking a stored token is prompted and sent to login
                // instead of the video.
                if (AppSharedUtil.contains(getContext(), "token")) {
                    startActivity(new Intent(getContext(), VideoActivity.class).putExtra("id", map.get("id").toString()));

                } else {
                    ToastUtil.showToast(getActivity(), "请先登录");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            } else {
                // With the switch off, no login check is made.
                startActivity(new Intent(getContext(), VideoActivity.class).putExtra("id", map.get("id").toString()));
            }

        });
    }


    public void setClick() {
    }


    public void AdjustmentUI() {
    }




}

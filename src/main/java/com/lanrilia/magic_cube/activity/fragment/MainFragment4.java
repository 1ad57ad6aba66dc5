/*
 * Shows the profile page: a header sized to the status bar, a user name that follows login state,
 * and a list of fixed menu entries backed by F4ListAdapter. The user counts as logged in when the
 * "token" key exists in AppSharedUtil. onStart rereads that key so the name updates after
 * returning from another screen. Tapping the name or avatar opens LoginActivity, or, when logged
 * in, asks to log out; a confirmed logout calls the server before clearing the token. List taps
 * are routed by their title text: cache clearing runs in place, and other titles open
 * OtherActivity with that title.
 */
package com.lanrilia.magic_cube.activity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.magic_cube.MyApplication;
import com.lanrilia.magic_cube.R;
import com.lanrilia.magic_cube.activity.LoginActivity;
import com.lanrilia.magic_cube.activity.OtherActivity;
import com.lanrilia.magic_cube.adapter.F4ListAdapter;
import com.lanrilia.magic_cube.tools.AppSharedUtil;
import com.lanrilia.magic_cube.tools.DataCleanManager;
import com.lanrilia.magic_cube.tools.NetworkRequestInterface;
import com.lanrilia.magic_cube.tools.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainFragment4 extends Fragment {
    private String TAG = "MeFragment";

    private View v;
    private LinearLayout topLayout;
    private TextView topView, title, name;
    private ImageView head;
    private RecyclerView recy;

    /**
     * titleArray and iconArray pair up by index. AdjustmentUI reads titleArray.length entries from
     * both, so iconArray must be at least as long.
     */
    private String[] titleArray = {"历史记录", "我的收藏", "用户协议", "隐私条款", "清除缓存", "帮助反馈", "联系客服", "系统设置"};
    private int[] iconArray = {R.drawable.lsjl, R.drawable.wdsc, R.drawable.yhxy, R.drawable.ystk, R.drawable.qchc, R.drawable.bzfk, R.drawable.lxkf, R.drawable.xtsz};


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_4, container, false);
        initView();
        AdjustmentUI();
        setClick();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so a token saved or removed elsewhere
        // shows when the page becomes visible again.
        name.setText(AppSharedUtil.contains(getContext(), "token") ? MyApplication.getUserName() : "个人中心");
        Log.e(TAG, "onStart: " + MyApplication.getMemberFlag());
    }

    public void initView() {
        topLayout = v.findViewById(R.id.f4_include);
        // topView and title live inside the included header, so they are looked up from topLayout
        // rather than from v.
        topView = topLayout.findViewById(R.id.topView);
        title = topLayout.findViewById(R.id.title);
        name = v.findViewById(R.id.f4_name);
        head = v.findViewById(R.id.f4_head);
        recy = v.findViewById(R.id.f4_recy);
    }

    public void requestData() {
    }


    public void setClick() {
        name.setOnClickListener(view -> toLogin());
        head.setOnClickListener(view -> toLogin());
    }

    public void AdjustmentUI() {
        // The header spacer gets the status bar's height so the title sits below the bar.
        topView.setHeight(MyApplication.getStatusBarHeight());
        title.setTypeface(Typeface.DEFAULT_BOLD);

        ArrayList titles = new ArrayList();
        ArrayList icons = new ArrayList();
        MyApplication.getPaySwitch().equals("1");
        for (int i = 0; i < titleArray.length; i++) {
            titles.add(titleArray[i]);
            icons.add(iconArray[i]);
        }
        // Reading the cache size can throw. If it does, the stack trace is printed and the list
        // gets no adapter.
        try {
            setRecyData(getContext(), titles, icons, DataCleanManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setRecyData(Context context, ArrayList titles, ArrayList icons, String cacheSize) {
        F4ListAdapter listAdapter = new F4ListAdapter(context, titles, icons, cacheSize);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recy.setLayoutManager(linearLayoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(listAdapter);
        // The listener receives the tapped row's title and a TextView from that row. The switch
        // compares title text, so renaming an entry changes which branch it takes.
        listAdapter.setOnItemClickListener((s, textView) -> {
            switch (s) {
                case "会员中心":
                    toVip();
                    break;
                case "清除缓存":
                    // The toast and the "0 MB" reset happen only when clearing reports success; a
                    // failed clear shows nothing.
                    if (DataCleanManager.clearAllCache(getContext())) {
                        try {
                            Toast.makeText(getContext(), "清除成功", Toast.LENGTH_SHORT).show();
                            textView.setText("0 MB");
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                    break;
                default:
                    // Any title without its own case opens OtherActivity, which gets the title
                    // through the "title" extra.
                    startActivity(new Intent(MyApplication.getContext(), OtherActivity.class).putExtra("title", s));
                    break;
            }
        });
    }

    /**
     * A user without a token is prompted and sent to the login screen; with a token nothing
     * further happens here.
     */
    private void toVip() {
        if (!AppSharedUtil.contains(getContext(), "token")) {//如果没有token，先去登录
            ToastUtil.showToast(getActivity(), "请先去登录!");
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }


    /**
     * Sends the stored token to the logout endpoint, or an empty string if the key is absent. It
     * is reached only from the confirmation dialog in toLogin.
     */
    private void logout() {
        NetworkRequestInterface.getInterface().setUrl("/app/sso/logout")//退出登录
                .addData("app_sso_token", AppSharedUtil.get(getContext(), "token", "").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        ToastUtil.showToast(getActivity(), "退出登录成功");

                        // The token is removed only after the server confirms; on abnormal or
                        // error responses the user stays logged in locally and is told why.
                        AppSharedUtil.remove(getContext(), "token");
                        name.setText("个人中心");

                        // Resets the member flag that onStart logs, so it reads "0" after logout.
                        MyApplication.setMemberFlag("0");
                    }

                    @Override
                    public void onAbnormal(String code, String json) {
                        ToastUtil.showToast(getActivity(), json);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(getActivity(), "请求失败");
                    }
                }).requestData();
    }

    private void toLogin() {
        if (!AppSharedUtil.contains(getContext(), "token")) {//没有登录，去登录
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            Log.i(TAG, "登录没有");

            // Logged-in branch: the user confirms before logging out, and the negative button only
            // closes the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage("确定退出登录?")
                    .setPositiveButton("确定", (dialogInterface, i) -> {//退出登录
                        logout();
                    })
                    .setNegativeButton("取消", (dialogInterface, i) -> {
                    })
                    .create();
            alertDialog.show();//显示
            // Button colors are set after show(), once the dialog has built its buttons.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
        }
    }






}

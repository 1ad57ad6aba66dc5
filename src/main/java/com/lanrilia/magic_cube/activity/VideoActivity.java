/*
 * Plays the preview video of one material, shows its details and lets the user switch between the
 * other materials of the same scene. The material id comes from the "id" intent extra and drives
 * everything else. requestData fetches the material info, fills the views, records a history row,
 * starts playback, and then calls getAnthology, which needs the scene abbreviation from that
 * response to fetch the list that setRecyData shows. Tapping another list item changes materialId
 * and runs againGetData, which repeats the info fetch for the new id. Favourite and history rows
 * are kept locally with LitePal, keyed by the material id in their "ids" column.
 */
package com.lanrilia.magic_cube.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanrilia.magic_cube.Basics;
import com.lanrilia.magic_cube.MyApplication;
import com.lanrilia.magic_cube.R;
import com.lanrilia.magic_cube.adapter.AnthologyAdapter;
import com.lanrilia.magic_cube.sql.Collection;
import com.lanrilia.magic_cube.sql.History;
import com.lanrilia.magic_cube.tools.AppSharedUtil;
import com.lanrilia.magic_cube.tools.Bean;
import com.lanrilia.magic_cube.tools.NetworkRequestInterface;
import com.lanrilia.magic_cube.tools.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoActivity extends Basics {
    private String TAG = "VideoActivity";

    private RecyclerView recy;

    private StandardVideoController controller;
    private VideoView mVideoView;

    private TextView hits, materialName;
    /**
     * materialId keys every request and both local tables. name and img are only filled by an info
     * response, so a favourite saved before the first response arrives stores nulls for them.
     */
    private String scenesAbbreviation, scenesName, name, img, materialId;
    private TextView title, sc;
    private LinearLayout scBut;
    private ImageView scImg, quit;
    private SimpleDateFormat formatter;   //设置时间格式
    private Date curDate;    // 获取当前时间

    /**
     * Parallel raw lists: index i in each one describes the same list item, so they are always
     * cleared and refilled together.
     */
    private ArrayList materialIdList, nameList, numList;


    @Override
    protected int initLayout() {
        return R.layout.activity_video;
    }

    @Override
    protected boolean setTopView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // call runs ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Without an "id" extra, materialId stays null, and the requests and database queries then
        // run with a null id.
        if (intent.hasExtra("id")) {
            materialId = intent.getStringExtra("id");
        }
        recy = findViewById(R.id.recy_course);
        mVideoView = findViewById(R.id.player);
        hits = findViewById(R.id.hits);
        materialName = findViewById(R.id.material_name);

        title = findViewById(R.id.video_title);
        scBut = findViewById(R.id.layout_sc);
        sc = findViewById(R.id.video_sc);
        scImg = findViewById(R.id.video_sc_img);

        quit = findViewById(R.id.quit);

        materialIdList = new ArrayList();
        nameList = new ArrayList();
        numList = new ArrayList();
        controller = new StandardVideoController(this);
        // One controller is created here and attached again by every setController call, so
        // switching materials reuses it.
        controller.addDefaultControlComponent("", false);
    }

    @Override
    public void AdjustmentUI() {
        // The favourite icon and label come from the database, not from the server response.
        refreshSC();
    }

    @Override
    public void setClick() {
        quit.setOnClickListener(view -> finish());
        scBut.setOnClickListener(view -> {
                    // Toggles the favourite. When no row has this id, a new row is saved with the
                    // current name, cover and time. When at least one row exists, every matching
                    // row is deleted, which removes duplicates too. For example, tapping twice on
                    // a new item first saves it and then removes it.
                    List<Collection> list = LitePal.where("ids = ?", materialId).find(Collection.class);
                    for (Collection allcollection : list) {
                        Log.i(TAG, "onClick: " + allcollection.getIds());
                    }
                    if (list.size() == 0) {
                        Collection collection = new Collection();
                        collection.setIds(materialId);
                        collection.setName(name);
                        collection.setImg(img);
                        curDate = new Date(System.currentTimeMillis());
                        collection.setTime(formatter.format(curDate));
                        if (collection.save()) {
                            Toast.makeText(MyApplication.getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyApplication.getContext(), "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        LitePal.deleteAll(Collection.class, "ids = ?", materialId);
                        Toast.makeText(MyApplication.getContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    // Redrawn after either branch, so the icon always shows what the table now
                    // holds.
                    refreshSC();
                }
        );
    }

    @Override
    public void requestData() {
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialInfo")
                .addData("materialId", materialId)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) throws JSONException {
                        // The "data" member is a single object, mapped to Bean through its JSON
                        // text.
                        Bean bean = new Gson().fromJson(jo.get("data").toString(), Bean.class);
                        hits.setText(bean.getMaterialClickVolume() + " 人观看");
                        // These fields must be set before getAnthology runs, because it reads
                        // scenesAbbreviation, and before preservation runs, because it stores name
                        // and img.
                        scenesAbbreviation = bean.getScenesAbbreviation();
                        scenesName = bean.getScenesName();
                        name = bean.getMaterialName();
                        materialName.setText(name);
                        title.setText(scenesName);
                        img = bean.getMaterialCover();
                        preservation();
                        setController(bean.getMaterialPreview());
                        //获取选集
                        getAnthology();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(VideoActivity.this, msg);
                        // On failure the player still gets an empty URL, so the controller is
                        // attached even though there is nothing to play.
                        setController("");
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(VideoActivity.this, "请求错误，请稍后重试！");
                        setController("");
                    }
                }).requestData();
    }

    /**
     * Sets the source, attaches the shared controller and starts playback. It is called once for
     * each material shown.
     */
    public void setController(String url) {
        mVideoView.setUrl(url);
        mVideoView.setVideoController(controller);
        mVideoView.start();
    }

    private void getAnthology() {
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                .addData("scenesAbbreviation", scenesAbbreviation)
                .addData("appCode", MyApplication.getAppCode())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) throws JSONException {
                        // Here "data" is an array, with one element per material of the scene.
                        JSONArray data = new JSONArray(jo.get("data").toString());
                        // The lists are cleared first because this runs again after every switch,
                        // and the old items would otherwise pile up.
                        materialIdList.clear();
                        numList.clear();
                        nameList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            Bean bean = new Gson().fromJson(data.getString(i), Bean.class);
                            materialIdList.add(bean.getMaterialId());
                            numList.add(bean.getMaterialClickVolume());
                            nameList.add(bean.getMaterialName());
                        }
                        // The ad hook is reached only when the advertising switch is "1", the
                        // first listed material is not the one playing, and the user is not a VIP.
                        if (MyApplication.getAdvertisingSwitch().equals("1")) {
                            Bean bean = new Gson().fromJson(data.getString(0), Bean.class);
                            if (!bean.getMaterialId().equals(materialId)) {
                                if (!MyApplication.isVIP()) {
                                    showGG();
                                }
                            }
                        }
                        // Each call builds a new adapter and layout manager, so the list is
                        // rebuilt after every switch.
                        setRecyData(materialIdList, materialId, numList, nameList);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(VideoActivity.this, msg);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }

    private void setRecyData(ArrayList ids, String currentId, ArrayList num, ArrayList name) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        AnthologyAdapter adapter = new AnthologyAdapter(MyApplication.getContext(), ids, num, name, currentId, "人观看");
        adapter.setOnItemClickListener((mid, i) -> {
            // Tapping the material that is already playing does nothing.
            if (mid.equals(materialId)) {
            } else {
                // When the pay switch is "1", switching requires a stored "token". Without one,
                // the user is sent to the login screen and materialId is left unchanged.
                if (MyApplication.getPaySwitch().equals("1")) {
                    if (AppSharedUtil.contains(MyApplication.getContext(), "token")) {
                        // The adapter's mid and materialId are both set to the new id, so the
                        // following requests and database queries use it.
                        adapter.mid = mid;
                        materialId = mid;
                        againGetData(); //重新请求数据
                    } else {
                        ToastUtil.showToast(VideoActivity.this, "请先登录");
                        startActivity(new Intent(VideoActivity.this, LoginActivity.class));
                    }
                } else {
                    adapter.mid = mid;
                    materialId = mid;
                    againGetData(); //重新请求数据
                }
            }
        });
        recy.setAdapter(adapter);
        recy.setLayoutManager(manager);
        recy.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Same fetch as requestData, but it also refreshes the favourite state for the new id and
     * releases the current player before starting the new URL. Failed responses leave the screen
     * as it was.
     */
    private void againGetData() {
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialInfo")
                .addData("materialId", materialId)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) throws JSONException {
                        Bean bean = new Gson().fromJson(jo.get("data").toString(), Bean.class);
                        hits.setText(bean.getMaterialClickVolume() + " 人观看");
                        scenesAbbreviation = bean.getScenesAbbreviation();
                        scenesName = bean.getScenesName();
                        name = bean.getMaterialName();
                        materialName.setText(name);
                        title.setText(scenesName);
                        img = bean.getMaterialCover();
                        refreshSC();
                        preservation();
                        // The previous playback is released before the new source is set on the
                        // same VideoView.
                        mVideoView.release();
                        setController(bean.getMaterialPreview());

                        //获取选集
                        getAnthology();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {

                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }

    /**
     * Records the current material in the history table. A new id is inserted with its name, cover
     * and time. For an id already stored, the update object carries only the time, so only the
     * viewing time of the matching rows changes. Any exception is only logged, so playback still
     * goes ahead.
     */
    private void preservation() {
        try {
            //存储历史记录
            History history = new History();
            curDate = new Date(System.currentTimeMillis());
            List<History> list = LitePal.where("ids = ?", materialId).find(History.class);
            if (list.size() > 0) {//存在该条数据,更新数据
                history.setTime(formatter.format(curDate));
                history.updateAll("ids = ?", materialId);
            } else {//不存在
                history.setIds(materialId);
                history.setName(name);
                history.setImg(img);
                history.setTime(formatter.format(curDate));
                history.save();
            }
        } catch (Exception e) {
            Log.e(TAG, "preservation: ", e);
        }
    }

    /**
     * A filled icon with the "已收藏" label is shown when any row with this id exists; otherwise the
     * empty icon with "收藏" is shown.
     */
    private void refreshSC() {
        List<Collection> list = LitePal.where("ids = ?", materialId).find(Collection.class);
        if (list.size() > 0) {
            scImg.setImageResource(R.drawable.issc);
            sc.setText("已收藏");
            sc.setTextColor(Color.parseColor("#FFC400"));
        } else {
            scImg.setImageResource(R.drawable.sc);
            sc.setText("收藏");
            sc.setTextColor(Color.parseColor("#999999"));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The player is paused whenever the screen loses the foreground, and resumed in onResume.
        mVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fullscreen flag is added again on every resume, not only once at creation.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first. The activity handles it only when the player
        // returns false, meaning it did not consume the press.
        if (!mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released when the activity is destroyed.
        mVideoView.release();
    }

    private void showGG() {
    }

}

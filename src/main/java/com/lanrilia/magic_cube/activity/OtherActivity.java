/*
 * Shows one of several screens from a single layout, picked by the exact text of the launching
 * intent's "title" extra. initView switches on that text, makes the chosen section visible and
 * runs that section's init method. The history and favorites lists copy every LitePal row into
 * parallel lists for a CommonlyAdapter. Feedback, customer service, logout and account deletion
 * each send one NetworkRequestInterface request and react in its State callbacks. The agreement
 * and privacy screens load a URL into a WebView, and titleText is the shared state that each
 * branch and the clear-all dialog read.
 */
package com.lanrilia.magic_cube.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanrilia.magic_cube.Basics;
import com.lanrilia.magic_cube.MyApplication;
import com.lanrilia.magic_cube.R;
import com.lanrilia.magic_cube.adapter.CommonlyAdapter;
import com.lanrilia.magic_cube.sql.Collection;
import com.lanrilia.magic_cube.sql.History;
import com.lanrilia.magic_cube.tools.AppSharedUtil;
import com.lanrilia.magic_cube.tools.Bean;
import com.lanrilia.magic_cube.tools.DensityUtil;
import com.lanrilia.magic_cube.tools.NetworkRequestInterface;
import com.lanrilia.magic_cube.tools.SavePicture;
import com.lanrilia.magic_cube.tools.ShadowDrawable;
import com.lanrilia.magic_cube.tools.ToastUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 杂项
 * 包含七种界面
 * 联系客服
 * 帮助反馈
 * 通用界面
 */
public class OtherActivity extends Basics {

    /**
     * Log tag used only by inittk when it prints the loaded URL; the clear-all handler logs under
     * the literal "TAG" instead.
     */
    private String TAG = "OtherActivity";
    /**
     * Kept only when getIntent returns null; this text matches no case in initView, so no section
     * is made visible and the heading shows it.
     */
    private String titleText = "标题";
    /**
     * Views of the separate sections; each field is looked up only in the branch or init method of
     * its own section, so under any other title it stays null.
     */
    private Button kfBut,logout,bzBut;
    private LinearLayout kfLayout,bzLayout,set;
    private ImageView kfImg;
    private EditText bzEdit,bzEmail;
    private WebView web;
    private TextView tips,version,kfqq,cancellation;
    private RecyclerView recy;

    /**
     * Built once, when the activity object is created, from the app code and channel MyApplication
     * returns at that moment; inittk loads it for the "用户协议" title.
     */
    private String yhxy = "http://api.vendor.example/app/protocol/user?appCode=" +MyApplication.getAppCode()+"&channelAbbreviation="+MyApplication.getChannel();      /** 用户协议   */

    /**
     * Built the same way as yhxy; inittk loads it for the "隐私条款" title.
     */
    private String ystk = "http://api.vendor.example/app/protocol/privacy?appCode=" +MyApplication.getAppCode()+"&channelAbbreviation="+MyApplication.getChannel();   /** 隐私条款   */


    @Override
    protected boolean setTopView() {
        return true;
    }

    @Override
    protected int initLayout() {
        // All sections share this layout; each branch of initView sets only its own section to
        // VISIBLE.
        return R.layout.activity_other;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Switches on the exact title string, so a title matching no case leaves every section as the
     * layout defines it. For example, "我的收藏" shows recy, swaps the top-right icon and fills the
     * list through initscls.
     */
    @Override
    public void initView() {
        Intent intent =getIntent();
        if (intent != null)
            titleText=intent.getExtras().getString("title");
        switch (titleText){
            case "联系客服":initkf();
                break;
            case "帮助反馈":initbz();
                break;
            // Both titles share one branch; web must be found and shown before inittk, which
            // configures it and picks the URL by titleText.
            case "用户协议":
            case "隐私条款":web = findViewById(R.id.web);web.setVisibility(View.VISIBLE);
                inittk();
                break;
            case "系统设置":initsz();
                break;
            // recy and tips must be assigned before initscls, which shows tips when the table is
            // empty and hands recy to setRecy otherwise. The clear icon is set only here, although
            // setClick attaches its listener under every title.
            case "历史记录":
            case "我的收藏":
                recy = findViewById(R.id.recy);
                recy.setVisibility(View.VISIBLE);
                tips = findViewById(R.id.tips);
                topRightImg.setImageResource(R.drawable.qchc);
                initscls();
                break;
        }
    }

    @Override
    public void requestData() {

    }

    @Override
    public void AdjustmentUI() {
        topLeftImg.setBackgroundResource(R.drawable.arrow_left);

        // Shows titleText, which is the intent's title only if initView has already run.
        topText.setText(titleText);
    }

    @Override
    public void setClick() {
        // On confirm, Collection rows are deleted when the title is "我的收藏" and History rows under
        // any other title. The screen then closes, because its list still shows the deleted rows.
        topRightImg.setOnClickListener(view -> {
            AlertDialog dialog2 = new AlertDialog.Builder(OtherActivity.this)
                    .setMessage("是否清空所有记录")
                    .setPositiveButton("确定", (dialog,which) -> {
                        try {
                            if (titleText.equals("我的收藏")){
                                LitePal.deleteAll(Collection.class);
                            }else {
                                LitePal.deleteAll(History.class) ;
                            }
                            Toast.makeText(MyApplication.getContext(), "清除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }catch (Exception e){
                            // If deleteAll throws, neither the toast nor finish runs, so the
                            // screen stays as it was.
                            Log.e("TAG", "onClick: ", e);
                        }
                    })
                    .setNegativeButton("取消", (dialog, which)->{

                    })
                    .create();
            dialog2.show();
            // AlertDialog creates its buttons only when shown, so getButton returns null before
            // show() and the recoloring must follow it.
            dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
        });
        topLeftImg.setOnClickListener(view -> finish());
    }

    //历史记录与我的收藏
    private void initscls(){
        HashMap<String, Object> data = new HashMap<>();
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<String> times = new ArrayList<>();
        List<String> directions = new ArrayList<>();
        if (titleText.equals("我的收藏")) {
             List<Collection> collections = LitePal.findAll(Collection.class);
            if (collections.size() == 0) {
                tips.setVisibility(View.VISIBLE);
                return;
            }
            for (Collection collection:collections){
                ids.add(collection.getIds());
                names.add(collection.getName());
                images.add(collection.getImg());
                times.add(collection.getTime());
                directions.add(collection.getDirection());
            }
        }else {
            List<History> histories = LitePal.findAll(History.class);
            if (histories.size() == 0) {
                tips.setVisibility(View.VISIBLE);
                return;
            }
            for (History history : histories) {
                ids.add(history.getIds());
                names.add(history.getName());
                images.add(history.getImg());
                times.add(history.getTime());
                directions.add(history.getDirection());
            }
        }
        data.put("id", ids);
        data.put("text1", names);
        data.put("text2", directions);
        data.put("text3", times);
        data.put("picture", images);
        setRecy(data);
    }

    private void setRecy(HashMap<String, Object> data) {
        CommonlyAdapter commonlyAdapter = new CommonlyAdapter(this, data, R.layout.recy_record);
        LinearLayoutManager recyLayoutManager = new LinearLayoutManager(MyApplication.getContext());
        recy.setLayoutManager(recyLayoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(commonlyAdapter);
        // A tapped item's "id" value is turned into a string and passed as the "id" extra of
        // VideoActivity.
        commonlyAdapter.setOnItemClickListener(map -> {
            Intent intent = new Intent(MyApplication.getContext(), VideoActivity.class);
            intent.putExtra("id",map.get("id").toString());
            startActivity(intent);
        });
    }

    //帮助反馈
    private void initbz(){
        bzLayout = findViewById(R.id.bz_layout);
        bzEdit = findViewById(R.id.bz_edit);
        bzEmail = findViewById(R.id.bz_email);
        bzBut = findViewById(R.id.bz_but);
        bzLayout.setVisibility(View.VISIBLE);
        bzBut.setOnClickListener(view -> {
            // Text is taken untrimmed, so a field holding only spaces counts as filled.
            String bz =  bzEdit.getText().toString();
            String em = bzEmail.getText().toString();
            // Rejected when either field is empty.
            if (bz.length() == 0  ||  em.length() == 0){
                Toast.makeText(this,"请填写完整",Toast.LENGTH_SHORT).show();
                return;
            }
            // Sends the description and email with the app code. Success thanks the user and
            // closes the screen, an abnormal reply shows the server's message, and an error does
            // nothing.
            NetworkRequestInterface.getInterface()
                    .setUrl("/app/feedback/add")
                    .addData("appCode",MyApplication.getAppCode())
                    .addData("contactEmail",em)
                    .addData("problemDescription",bz)
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(JSONObject jo) {
                            ToastUtil.showToast(OtherActivity.this,"感谢您的反馈,我们会在第一时间回复您。");
                            finish();
                        }

                        @Override
                        public void onAbnormal(String code, String msg) {
                            ToastUtil.showToast(OtherActivity.this,msg);
                        }

                        @Override
                        public void onError() {

                        }
                    }).requestData();
        });

    }

    //联系客服
    private void initkf(){
        // kfBut gets its click listener only inside onSuccess, so until the request succeeds the
        // button does nothing.
        kfBut = findViewById(R.id.kf_but);
        kfLayout = findViewById(R.id.kf_layout);
        kfImg = findViewById(R.id.kf_img);
        kfLayout.setVisibility(View.VISIBLE);

        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getSysCustomerService")
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) throws JSONException {
                        // The "data" value is turned back into a string and parsed as a Bean to
                        // get the QR image URL; jo.get throws JSONException when "data" is absent.
                        String wxQr = new Gson().fromJson(String.valueOf(jo.get("data")), Bean.class).getWxQr();
                        // The same URL is saved through SavePicture on each tap, while Picasso
                        // below loads it into kfImg for display.
                        kfBut.setOnClickListener(view -> new SavePicture(OtherActivity.this,MyApplication.getContext(),wxQr).run());
                        Picasso.get().load(wxQr).into(kfImg);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this,msg);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }

    //系统设置
    private void initsz(){
        set = findViewById(R.id.set);
        cancellation = findViewById(R.id.cancellation);
        logout = findViewById(R.id.logout);
        version = findViewById(R.id.version);
        // Being logged in means only that a "token" key is stored; without one, both account
        // buttons are hidden.
        if (!AppSharedUtil.contains(MyApplication.getContext(),"token")){
            logout.setVisibility(View.GONE);
            cancellation.setVisibility(View.GONE);
        }
        // The shadow is skipped in night mode, whatever the mode's type bits, as on the login page.
        if((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES){
            // Draws the logout button's shadow only outside night mode.
            ShadowDrawable.setShadowDrawable(logout
                    , Color.parseColor("#FFFFFF")
                    , DensityUtil.dpToPx(10)
                    , Color.parseColor("#999999")
                    , 6
                    , DensityUtil.dip2pxRatio(-1F)
                    , DensityUtil.dip2pxRatio(1F));
        }
        set.setVisibility(View.VISIBLE);
        version.setText(MyApplication.getVersionName());

        logout.setOnClickListener(view -> {
            AlertDialog dialog1;
            // The token is checked again at click time rather than relying on the earlier hiding.
            if (!AppSharedUtil.contains(MyApplication.getContext(),"token")){
                ToastUtil.showToast(this,"您尚未登录 !");
            }else {
                dialog1 = new AlertDialog.Builder(OtherActivity.this)
                        .setMessage("确定退出登录?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // logout() runs only after the user confirms.
                                logout();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                dialog1.show();
                dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
            }
        });

        // Account deletion needs two confirmations in a row; only the positive button of the
        // second dialog calls cancellation().
        cancellation.setOnClickListener(view -> {
            AlertDialog dialog;
            if (!AppSharedUtil.contains(MyApplication.getContext(),"token")){
                ToastUtil.showToast(this,"您尚未登录 !");
            }else {
                dialog = new AlertDialog.Builder(OtherActivity.this)
                        .setMessage("是否注销账号")
                        .setPositiveButton("确定", (dialog1, which) -> {
                            AlertDialog dialog2 = new AlertDialog.Builder(OtherActivity.this)
                                    .setMessage("一旦注销无法还原,是否确定继续注销?")
                                    .setPositiveButton("确定", (dialog22,which22)->{
                                        cancellation();
                                    })
                                    .setNegativeButton("取消", (dialog21, which21) -> {

                                    })
                                    .create();
                            dialog2.show();
                            dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
                        })
                        .setNegativeButton("取消", (dialog12, which)->{

                        })
                        .create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
            }
        });
    }

    //通用界面
    private void inittk(){
        // Enables JavaScript, DOM storage and automatic image loading so the remote agreement
        // pages render, and fits wide pages to the screen through the wide-viewport and
        // overview-mode settings.
        WebSettings settings =web.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.supportMultipleWindows();
        settings.setAllowContentAccess(true);
        settings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.NARROW_COLUMNS );
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        web.setWebChromeClient(new WebChromeClient()
        );
        // Every link the page opens is loaded in this same WebView; returning true tells the
        // WebView the load was handled here.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Only the two agreement titles reach inittk, and each loads its own URL; any other title
        // would load nothing.
        if (titleText.equals("用户协议")){
                web.loadUrl(yhxy);
            Log.i(TAG, "inittk: " +yhxy);
            }else if (titleText.equals("隐私条款")) {
                web.loadUrl(ystk);
                Log.i(TAG, "inittk: "+ ystk);
            }
    }

    //退出登录
    private void logout(){
        // Sends the stored token, or an empty string if none is stored. The token is removed only
        // on success, so a failed call leaves the user logged in.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/logout")
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(),"token","").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) {
                        ToastUtil.showToast(OtherActivity.this,"退出登录成功");
                        AppSharedUtil.remove(MyApplication.getContext(),"token");
                        finish();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this,msg);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }

    //注销账号
    public void cancellation(){
        // Sends the app code, phone number and token. On success the token is removed but the
        // screen stays open, so later taps on either account button find no token and show the
        // not-logged-in toast.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/destroy")
                .addData("appCode",MyApplication.getAppCode())
                .addData("phonenumber",MyApplication.getPhonenumber())
                .addData("app_sso_token",AppSharedUtil.get(MyApplication.getContext(),"token","").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) {
                        ToastUtil.showToast(OtherActivity.this,"注销账号成功");
                        AppSharedUtil.remove(MyApplication.getContext(),"token");
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this,msg);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        //umeng埋点
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //umeng埋点
        MobclickAgent.onPause(this);
    }


}

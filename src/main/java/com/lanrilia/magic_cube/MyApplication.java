/*
 * Holds process-wide static session state (token, user name, phone, membership flag and expiry, ad
 * and pay switches, channel) and starts the app's libraries when the process begins.
 * attachBaseContext installs MultiDex before onCreate runs. onCreate then installs the crash
 * handler, initializes LitePal, stores the application context, reads the channel from manifest
 * meta-data, hands that channel to Umeng pre-initialization, starts Bugly and sets the global
 * video player factory. The static helpers read the stored context, so they can only be used after
 * onCreate has assigned it.
 */
package com.lanrilia.magic_cube;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.multidex.MultiDex;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.wanjian.cockroach.Cockroach;

import org.litepal.LitePal;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class MyApplication extends Application {

    //tag
    private String TAG = "MyApplication";

    //穿山甲广告
    public static String CsjAppID = "YOUR_CSJ_APP_ID";
    public static String CsjKP    = "YOUR_CSJ_KP_ID";
    public static String CsjCP    = "YOUR_CSJ_CP_ID";

    //友盟key
    public static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";

    //bugly应用ID
    private String buglyID = "YOUR_BUGLY_APP_ID";

    //设备唯一标识
    public static String deviceUniqueCode = "";

    /**
     * Assigned in onCreate; getStatusBarHeight, getVersionName, getVersionCode and setChannel all
     * dereference it, so calling them earlier throws a NullPointerException.
     */
    private static Context context;

    //渠道
    private static String channel = "";

    //appCode
    private static String appCode = "jqz_mofang";

    //token
    private static String token = "";

    //广告商缩写
    private static String advertisingAbbreviation = "chuanshanjia";

    //用户名或者昵称
    private static String userName = "";

    //会员有效期
    private static String vipExpirationTime = "";

    //联系电话
    private static String phonenumber = "";

    //会员标识
    private static String memberFlag = "";

    /**
     * 广告开关 1:开启 0:关闭
     */
    private static String advertisingSwitch = "0";

    /**
     * 支付开关 1:开启 0:关闭
     */
    private static String paySwitch = "0";

    /**
     * Returns the raw string; per the field doc "1" means on and "0" off, and the default is "0"
     * until a setter changes it.
     */
    public static String getPaySwitch() {
        return paySwitch;
    }

    /**
     * Stores whatever string is passed with no check that it is "1" or "0".
     */
    public static void setPaySwitch(String paySwitch) {
        MyApplication.paySwitch = paySwitch;
    }

    public static String getAdvertisingSwitch() {
        return advertisingSwitch;
    }

    public static void setAdvertisingSwitch(String advertisingSwitch) {
        MyApplication.advertisingSwitch = advertisingSwitch;
    }

    /**
     * 获取用户名或者昵称
     * @return
     */
    public static String getUserName() {
        return userName;
    }

    /**
     * 设置用户名或者昵称
     * @param userName
     */
    public static void setUserName(String userName) {
        MyApplication.userName = userName;
    }

    /**
     * 获取会员标识
     * 1:会员
     * 0:非会员
     * @return
     */
    public static String getMemberFlag() {
        return memberFlag;
    }

    /**
     * 是否是vip
     * @return true:是
     *         false:不是
     */
    public static boolean isVIP(){
        // Only the exact string "1" counts as VIP, so "0", "" and the initial default all give
        // false; a null stored through setMemberFlag would throw here.
        return memberFlag.equals("1");
    }

    /**
     * 设置会员标识
     * @param memberFlag
     */
    public static void setMemberFlag(String memberFlag) {
        MyApplication.memberFlag = memberFlag;
    }

    /**
     * 获取会员有效期
     * @return
     */
    public static String getVipExpirationTime() {
        return vipExpirationTime;
    }

    /**
     * 设置会员有效期
     * @param vipExpirationTime
     */
    public static void setVipExpirationTime(String vipExpirationTime) {
        MyApplication.vipExpirationTime = vipExpirationTime;
    }

    /**
     * 获取绑定手机号
     * @return
     */
    public static String getPhonenumber() {
        return phonenumber;
    }

    /**
     * 设置绑定手机号
     * @param phonenumber
     */
    public static void setPhonenumber(String phonenumber) {
        MyApplication.phonenumber = phonenumber;
    }

    public static String getAppCode() {
        return appCode;
    }

    public static Context getContext() {
        return context;
    }

    public static String getDeviceUniqueCode() {
        return deviceUniqueCode;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAdvertisingAbbreviation() {
        return advertisingAbbreviation;
    }

    /**
     * 获取token
     * @return
     */
    public static String getToken() {
        return token;
    }

    /**
     * 设置token
     * @param token
     */
    public static void setToken(String token) {
        MyApplication.token = token;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate touches any library class.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first so exceptions thrown by the library setup that follows reach the
        // handler.
        error();

        //litpal初始化
        LitePal.initialize(this);
        //全局可用常量
        context = getApplicationContext();

        //设置渠道号
        setChannel();

        // Makes one more read attempt when the first left the channel empty.
        if (channel.equals("")){
            setChannel();
        }

        Log.i(TAG,"渠道: >>>" +channel);

        //友盟预初始化
        UMConfigure.preInit(this, UMENG_KEY, channel);
        //初始化crash
        CrashReport.initCrashReport(getApplicationContext(), buglyID, false);

        // Registered as the global default so video views created later play through the Ijk
        // player.
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())
                .build();
        VideoViewManager.setConfig(config);
    }

    /**
     * 获取状态栏高度 px
     */
    public static int getStatusBarHeight(){
        Resources resources = context.getResources();
        // Looks the height up by name in the framework's own "android" package, so the value
        // matches the running device.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 获取当前App版本名称
     *
     * @return versionName
     */
    public static String getVersionName() {
        // Stays empty when the package lookup fails.
        String version = "";
        try {
            //获取包管理者对象
            PackageManager pm = context.getPackageManager();
            //获取包信息
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),0);
            //返回版本名称
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取当前App版本号
     *
     * @return versionCode
     */
    public static String getVersionCode() {
        // Stays 0 when the package lookup fails; the int is then returned as text, so a
        // versionCode of 1 yields "1".
        int versionCode = 0;
        try {
            //获取包管理者对象
            PackageManager pm = context.getPackageManager();
            //获取包信息
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),0);
            //返回版本号
            versionCode=info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode+"";
    }

    /**
     * 修改状态栏字体颜色，黑色或白色
     * 6.0及以上设置
     */
    public static void changeStatusIconColor(Activity activity,boolean setDark) {

        // The light-status-bar flag only exists from API 23 on, so older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View view = activity.getWindow().getDecorView();

            if (view != null) {
                // Read-modify-write keeps every other visibility flag; setDark true sets the
                // light-status-bar flag, which draws dark icons, and false clears it for light
                // icons.
                int vis = view.getSystemUiVisibility();
                if (setDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * 设置渠道
     *
     */
    public static void setChannel(){
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Reads the UMENG_CHANNEL entry from the application's manifest meta-data.
            channel = bundle.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    //程序异常拦截
    private void error(){
        // The handler only logs the thread and throwable under the AndroidRuntime tag.
        Cockroach.install((thread,throwable)-> Log.e("AndroidRuntime","--->CockroachException:"+thread+"<---",throwable));
    }
}

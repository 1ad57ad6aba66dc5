/*
 * Checks the profile tab of MainActivity. The name and head open LoginActivity when logged out,
 * and the name logs out when logged in. A stored login restores the member on restart, and the
 * eight rows show their icons, clear the cache and open OtherActivity. RecyclerView creates views
 * only for rows that fit, so the 1000dp screen height configured for the class is what lets all
 * eight rows be checked by index.
 */
package com.lanrilia.magic_cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.magic_cube.activity.LoginActivity;
import com.lanrilia.magic_cube.activity.OtherActivity;
import com.lanrilia.magic_cube.tools.AppSharedUtil;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The profile page of the launcher. */
@Config(qualifiers = "h1000dp")
public class ProfileTest extends AppCase {

    /**
     * Root view of the profile fragment; open() and the restart test replace it.
     */
    private View profile;

    private void open() {
        profile = launch(4).getView();
    }

    private String name() {
        return ((TextView) profile.findViewById(R.id.f4_name)).getText().toString();
    }

    @Test
    public void theNameOpensTheLoginWhenLoggedOutAndLogsOutWhenLoggedIn() throws Exception {
        open();
        assertEquals("我的", ((TextView) profile.findViewById(R.id.title)).getText().toString());
        assertEquals("个人中心", name());
        profile.findViewById(R.id.f4_head).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // logIn stores only the token and number, so the name is set by hand. The tab is opened
        // again so it reads the login.
        String token = logIn("13800000010", "pw");
        MyApplication.setUserName("用户0010");
        open();
        assertEquals("用户0010", name());
        profile.findViewById(R.id.f4_name).performClick();
        assertEquals("确定退出登录?", confirm());
        // No log line may contain the token, so the logout path must not log it.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(token)));
        // The name resets only after the logout reply, so the test polls for it.
        Host.idleUntil(() -> name().equals("个人中心"));
        assertFalse(AppSharedUtil.contains(app, "token"));
        assertEquals("401 登录已失效", call("/app/member/getMemberInfo", "app_sso_token", token));
    }

    @Test
    public void aRestartWithAStoredLoginGetsTheMemberBack() throws Exception {
        // Clearing MyApplication's fields after logIn leaves only the token in preferences, as
        // after a restart. The launcher must then fetch the member with that token.
        String token = logIn("13800000011", "pw");
        MyApplication.setToken("");
        MyApplication.setUserName("");
        MyApplication.setMemberFlag("");
        MyApplication.setPhonenumber("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is opened only after the name arrives, so the profile reads the filled name.
        Host.idleUntil(() -> MyApplication.getUserName().length() > 0);
        profile = tab(main, 4).getView();
        assertEquals("用户0011", name());
        assertEquals(token, MyApplication.getToken());
        assertEquals("13800000011", MyApplication.getPhonenumber());
        assertEquals("0", MyApplication.getMemberFlag());
    }

    @Test
    public void theRowsShowTheirIconsAndClearingTheCacheEmptiesIt() throws Exception {
        // A file of 1024 × 1024 bytes in the cache gives the size row a known value of 1 MB.
        try (FileOutputStream cached = new FileOutputStream(app.getCacheDir() + "/picture")) {
            cached.write(new byte[1024 * 1024]);
        }
        open();
        RecyclerView rows = profile.findViewById(R.id.f4_recy);
        String[] titles = {"历史记录", "我的收藏", "用户协议", "隐私条款", "清除缓存", "帮助反馈", "联系客服", "系统设置"};
        int[] icons = {R.drawable.lsjl, R.drawable.wdsc, R.drawable.yhxy, R.drawable.ystk, R.drawable.qchc, R.drawable.bzfk, R.drawable.lxkf, R.drawable.xtsz};
        assertEquals(8, rows.getChildCount());
        for (int i = 0; i < 8; i++) {
            View row = rows.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.text1)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        }
        TextView size = rows.getChildAt(4).findViewById(R.id.text2);
        assertEquals("1 MB", size.getText().toString());
        // Clearing shows a toast, updates the same row to 0 MB and leaves the cache directory
        // empty.
        rows.getChildAt(4).performClick();
        assertEquals("清除成功", toast());
        assertEquals("0 MB", size.getText().toString());
        assertEquals(0, app.getCacheDir().list().length);

        // Index 4 is the cache row, which opens no screen, so it is skipped.
        for (int i : new int[]{0, 1, 2, 3, 5, 6, 7}) {
            rows.getChildAt(i).performClick();
            Intent other = nextStarted();
            assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
            assertEquals(titles[i], other.getStringExtra("title"));
        }
    }
}

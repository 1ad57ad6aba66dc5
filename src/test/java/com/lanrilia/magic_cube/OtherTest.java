/*
 * Starts OtherActivity directly with each title the profile sends and checks the screen that title
 * selects. History and favourites read the LitePal tables, and feedback posts a form to the
 * server. Customer service loads and saves a QR image, the agreements load web pages, and settings
 * handle logout and account cancellation. The activity reads its state when it is created, so each
 * test seeds rows or logs in before calling open().
 */
package com.lanrilia.magic_cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.magic_cube.activity.OtherActivity;
import com.lanrilia.magic_cube.activity.VideoActivity;
import com.lanrilia.magic_cube.sql.Collection;
import com.lanrilia.magic_cube.sql.History;
import com.lanrilia.magic_cube.tools.AppSharedUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

/** OtherActivity under each title the app opens it with. */
public class OtherTest extends AppCase {

    private OtherActivity other;

    /**
     * The intent is built fresh, so the title extra is the only input. The assertion confirms that
     * the title reached the header.
     */
    private void open(String title) {
        other = Robolectric.buildActivity(OtherActivity.class, new Intent(app, OtherActivity.class).putExtra("title", title)).setup().get();
        assertEquals(title, ((TextView) other.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void historyListsTheRowsOpensTheirVideoAndIsCleared() throws Exception {
        // The row is saved before open() so the list includes it. Its image URL points at the
        // server, so the cover load can be awaited.
        History watched = new History();
        watched.setIds("5");
        watched.setName("三阶5 顶层十字");
        watched.setImg(server.url() + "/files/cover.png");
        watched.setTime("2026年12月12日   22:00:00");
        watched.save();
        open("历史记录");
        RecyclerView rows = other.findViewById(R.id.recy);
        View row = rows.getChildAt(0);
        assertEquals("三阶5 顶层十字", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals("2026年12月12日   22:00:00", ((TextView) row.findViewById(R.id.text3)).getText().toString());
        ImageView cover = row.findViewById(R.id.img);
        // The cover loads asynchronously, so the test waits for the drawable before tapping the
        // row.
        Host.idleUntil(() -> cover.getDrawable() != null);
        row.performClick();
        Intent video = nextStarted();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("5", video.getStringExtra("id"));

        // An unrelated collection row shows that clearing deletes history rows only.
        new Collection().save();
        // The clear action has a width only on this screen; the settings test checks it has zero
        // width there.
        assertTrue(other.findViewById(R.id.top_right).getWidth() > 0);
        other.findViewById(R.id.top_right).performClick();
        // confirm() returns the dialog text and taps the positive button. History is then empty,
        // the collection row remains, and the screen closes.
        assertEquals("是否清空所有记录", confirm());
        assertEquals(0, LitePal.findAll(History.class).size());
        assertEquals(1, LitePal.findAll(Collection.class).size());
        assertTrue(other.isFinishing());
    }

    @Test
    public void anEmptyListShowsTheTips() {
        open("我的收藏");
        assertEquals(View.VISIBLE, other.findViewById(R.id.tips).getVisibility());
    }

    @Test
    public void feedbackNeedsItsFieldsAndReachesTheServer() throws Exception {
        open("帮助反馈");
        // Tapping with both fields empty is refused with a toast.
        other.findViewById(R.id.bz_but).performClick();
        assertEquals("请填写完整", toast());
        ((EditText) other.findViewById(R.id.bz_edit)).setText("计时器不准");
        ((EditText) other.findViewById(R.id.bz_email)).setText("a@b.cn");
        other.findViewById(R.id.bz_but).performClick();
        Host.idleUntil(other::isFinishing);
        assertEquals("感谢您的反馈,我们会在第一时间回复您。", toast());
        // server.feedback keeps each posted form as a map, so the first entry shows the
        // description the screen sent.
        assertEquals("计时器不准", server.feedback.get(0).get("problemDescription"));
    }

    @Test
    public void customerServiceShowsTheQrCodeAndSavesIt() throws Exception {
        open("联系客服");
        ImageView qr = other.findViewById(R.id.kf_img);
        Host.idleUntil(() -> qr.getDrawable() != null);
        other.findViewById(R.id.kf_but).performClick();
        // Saving the image is asynchronous, so the test polls for the toast.
        Host.idleUntil(() -> "已保存到相册".equals(toast()));
    }

    @Test
    public void theAgreementsLoadTheirPages() {
        open("用户协议");
        // Both agreements use the same query of app code and channel; only the path differs by
        // title.
        assertEquals("http://api.vendor.example/app/protocol/user?appCode=jqz_mofang&channelAbbreviation=vivo",
                shadowOf((WebView) other.findViewById(R.id.web)).getLastLoadedUrl());
        open("隐私条款");
        assertEquals("http://api.vendor.example/app/protocol/privacy?appCode=jqz_mofang&channelAbbreviation=vivo",
                shadowOf((WebView) other.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void settingsShowTheVersionAndLogOutOrCancelTheAccount() throws Exception {
        open("系统设置");
        // When logged out, the clear action has zero width and both account buttons are hidden.
        assertEquals(0, other.findViewById(R.id.top_right).getWidth());
        assertEquals("1.0.0", ((TextView) other.findViewById(R.id.version)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.cancellation).getVisibility());

        // The screen decides on its buttons when it is created, so login must come before open().
        String token = logIn("13800000020", "pw");
        open("系统设置");
        other.findViewById(R.id.logout).performClick();
        assertEquals("确定退出登录?", confirm());
        Host.idleUntil(other::isFinishing);
        // After logout the token is gone from preferences, and the server rejects the old token
        // with 401.
        assertTrue(!AppSharedUtil.contains(app, "token"));
        assertEquals("401 登录已失效", call("/app/member/getMemberInfo", "app_sso_token", token));

        logIn("13800000020", "pw");
        open("系统设置");
        // Cancellation asks twice, and each confirm() taps through one dialog. Afterwards the
        // token is cleared, and the same number and password no longer log in.
        other.findViewById(R.id.cancellation).performClick();
        assertEquals("是否注销账号", confirm());
        assertEquals("一旦注销无法还原,是否确定继续注销?", confirm());
        Host.idleUntil(() -> !AppSharedUtil.contains(app, "token"));
        assertEquals("注销账号成功", toast());
        assertEquals("500 手机号或密码错误", call("/app/sso/login", "appCode", MyApplication.getAppCode(),
                "phonenumber", "13800000020", "password", "pw"));
    }
}

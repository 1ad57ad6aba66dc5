/*
 * Checks the first three launcher tabs, each a scene list filled from the server. It covers their
 * first rows, bundled cover images, status-bar padding and the video each row opens. The last test
 * points NetworkRequestInterface.baseUrl at a local server that always answers with an error code,
 * then stops that server.
 */
package com.lanrilia.magic_cube;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.magic_cube.activity.LoginActivity;
import com.lanrilia.magic_cube.activity.VideoActivity;
import com.lanrilia.magic_cube.tools.AppSharedUtil;
import com.lanrilia.magic_cube.tools.NetworkRequestInterface;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The three scene pages of the launcher. */
public class ScenesTest extends AppCase {

    /** The scene page of that tab, once its list is filled. */
    private RecyclerView scene(int tab) throws Exception {
        // Polling for exactly three rows means the list is checked only after its reply has filled
        // it.
        RecyclerView list = launch(tab).getView().findViewById(R.id.recy);
        Host.idleUntil(() -> list.getChildCount() == 3);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPageListsTheFirstThreeOfItsSceneAndOpensTheVideo() throws Exception {
        String[] firstNames = {"三阶1 入门层先法", "四阶1 中心块拼合", "五阶1 中心块拼合"};
        String[] thirdIds = {"3", "9", "13"};
        // There are nine bundled covers, three per tab, so row r of tab t uses index t × 3 + r;
        // e.g. tab 1, row 2 gives index 5, which is scene_6.
        int[] covers = {R.mipmap.scene_1, R.mipmap.scene_2, R.mipmap.scene_3, R.mipmap.scene_4, R.mipmap.scene_5,
                R.mipmap.scene_6, R.mipmap.scene_7, R.mipmap.scene_8, R.mipmap.scene_9};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = scene(tab);
            // 24 is the inset belowStatusBar hands in, so the list keeps exactly that as its top
            // padding.
            assertEquals(24, belowStatusBar(list));
            View first = list.getChildAt(0);
            assertEquals(firstNames[tab], text(first, R.id.text1));
            // Digits are stripped, so any learner count passes as long as the suffix matches.
            assertEquals(text(first, R.id.text2).replaceAll("\\d", ""), "人学习");
            for (int row = 0; row < 3; row++) {
                ImageView cover = list.getChildAt(row).findViewById(R.id.img);
                assertEquals(covers[tab * 3 + row], shadowOf(cover.getDrawable()).getCreatedFromResId());
            }
            list.getChildAt(2).performClick();
            Intent video = nextStarted();
            assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
            assertEquals(thirdIds[tab], video.getStringExtra("id"));
        }
    }

    @Test
    public void withThePaySwitchOnAVideoNeedsALogin() throws Exception {
        // The pay switch is reset to 0 by AppCase after the test.
        MyApplication.setPaySwitch("1");
        RecyclerView list = scene(0);
        list.getChildAt(0).performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Any token in preferences lets the click start the video; no real login is made.
        AppSharedUtil.put(app, "token", "t");
        list.getChildAt(0).performClick();
        assertEquals("1", nextStarted().getStringExtra("id"));
    }

    @Test
    public void anAbnormalReplyShowsItsMessageAndNoReplyShowsAFailure() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress. Every
        // path answers HTTP 200 with a body whose code is 403.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] reply = "{\"code\":403,\"msg\":\"应用已停用\"}".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        refusing.start();
        NetworkRequestInterface.baseUrl = "http://127.0.0.1:" + refusing.getAddress().getPort();
        // On the first pass the server's message is shown. The server is then stopped, so the
        // second launch gets no reply and shows the failure text instead.
        for (String shown : new String[]{"应用已停用", "请求失败"}) {
            ShadowToast.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            // The first two pages ask.
            Host.idleUntil(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(shown, toast());
            refusing.stop(0);
        }
    }
}

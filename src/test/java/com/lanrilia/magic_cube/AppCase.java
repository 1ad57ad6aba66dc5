package com.lanrilia.magic_cube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrilia.magic_cube.tools.AppSharedUtil;
import com.lanrilia.magic_cube.tools.NetworkRequestInterface;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** The host's part and the app's state around each test, and what the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /**
     * Started before each test and stopped after it.
     */
    protected ApiServer server;
    protected Application app;

    @Before
    public void hostUp() throws Exception {
        server = Host.up();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void hostDown() {
        // The MyApplication setters hold static state that outlives this test's Application, so
        // the next test would inherit it. These lines put back pay switch "0", no token and no
        // user name, which the other tests assume.
        server.stop();
        MyApplication.setPaySwitch("0");
        MyApplication.setToken("");
        MyApplication.setUserName("");
    }

    /** Opens the launcher on that tab; its page's fragment. */
    protected static Fragment launch(int tab) {
        // setup() creates, starts and resumes the activity, so the tab bar exists before the tap.
        return tab(Robolectric.buildActivity(MainActivity.class).setup().get(), tab);
    }

    /** Taps the launcher's tab; its page's fragment. */
    protected static Fragment tab(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(tab).performClick();
        // The page switch and its fragment transactions run on the main looper. Idling it lets
        // them finish before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is "android:switcher:<pager id>:<position>". This gives null for a page the
        // pager has not created.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + tab);
    }

    /** Hands the page a device's 24 px status bar, as its window does; the top padding it then keeps. */
    protected static int belowStatusBar(View page) {
        page.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build());
        return page.getPaddingTop();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The message of the dialog showing; taps its positive button. */
    protected static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // android.R.id.button1 is the dialog's positive button. Idling then runs what the click
        // posted.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** A request as the app makes it; the reply's data, or the failure's "code msg" or "error". */
    protected static Object call(String path, String... fields) throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        NetworkRequestInterface request = NetworkRequestInterface.getInterface().setUrl(path);
        // Fields come as name/value pairs. An odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < fields.length; i += 2) {
            request.addData(fields[i], fields[i + 1]);
        }
        request.getState(new NetworkRequestInterface.State() {
            @Override
            public void onSuccess(JSONObject jo) {
                reply.set(jo.opt("data"));
            }

            @Override
            public void onAbnormal(String code, String msg) {
                reply.set(code + " " + msg);
            }

            @Override
            public void onError() {
                reply.set("error");
            }
        }).requestData();
        // The reply arrives asynchronously, through one of the three callbacks above.
        Host.idleUntil(() -> reply.get() != null);
        return reply.get();
    }

    protected static void register(String phonenumber, String password) throws Exception {
        call("/app/sso/registered", "appCode", MyApplication.getAppCode(), "phonenumber", phonenumber,
                "password", password, "repassword", password);
    }

    /** Registers the number and logs it in as LoginActivity does; returns the token. */
    protected String logIn(String phonenumber, String password) throws Exception {
        register(phonenumber, password);
        String token = ((JSONObject) call("/app/sso/login", "appCode", MyApplication.getAppCode(),
                "phonenumber", phonenumber, "password", password)).getString("app_sso_token");
        // Tests read the token from both places: shared preferences and MyApplication.
        AppSharedUtil.put(app, "token", token);
        MyApplication.setToken(token);
        MyApplication.setPhonenumber(phonenumber);
        return token;
    }
}

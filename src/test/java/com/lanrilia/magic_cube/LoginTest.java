/*
 * Drives LoginActivity through its login, registration and forgotten-password pages. Each test
 * opens the screen from the profile tab's name, fills fields, taps the button, then checks toasts,
 * hints and stored state. Every helper reads the activity that open() sets, so open() must run
 * first in each test. Replies come from the server AppCase starts, so the tests poll with
 * Host.idleUntil for a toast or for the activity finishing rather than asserting at once. Each
 * test uses its own phone number for accounts it creates.
 */
package com.lanrilia.magic_cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilia.magic_cube.activity.LoginActivity;
import com.lanrilia.magic_cube.activity.OtherActivity;
import com.lanrilia.magic_cube.tools.AppSharedUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account screen, opened from the profile as the app does. */
public class LoginTest extends AppCase {

    private LoginActivity login;

    /**
     * The activity is built from the intent the profile's name actually starts, so it gets
     * whatever that tap puts in the intent. The assertion fails early if the tap opens some other
     * screen.
     */
    private void open() {
        launch(4).getView().findViewById(R.id.f4_name).performClick();
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private EditText field(int id) {
        return login.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /** Fills the page's fields in order (number, password, confirmation or code) and taps its button. */
    private void submit(boolean ticked, String... values) {
        // The third field depends on the current page: the registration title selects the
        // confirm-password field, and any other title selects the code field. submit therefore
        // takes at most three values and must be called after a page switch. Fields past the last
        // value given keep their text.
        int[] fields = {R.id.login_phone, R.id.login_password, text(R.id.title).equals("注册") ? R.id.confirm_password : R.id.code_edit};
        for (int i = 0; i < values.length; i++) {
            field(fields[i]).setText(values[i]);
        }
        ((CheckBox) login.findViewById(R.id.agr_checkBox)).setChecked(ticked);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void eachPageChecksItsFieldsInOrderAndShowsItsOwnHint() throws Exception {
        open();
        // The page checks its fields in order: a ten-digit number fails first, then an empty
        // password, then an unticked agreement. Each call breaks only one of these, so each toast
        // names that step.
        submit(true, "1380000000", "pw");
        assertEquals("请正确填写手机号", toast());
        submit(true, "13800000001", "");
        assertEquals("请填写密码", toast());
        submit(false, "13800000001", "pw");
        assertEquals("请勾选 同意用户协议和隐私条约", toast());

        // The password hint changes with the page, so it shows that the switch to
        // forgotten-password took effect.
        login.findViewById(R.id.wjmm).performClick();
        assertEquals("请输入新密码", field(R.id.login_password).getHint().toString());
        // The number and password are valid here, so only the empty code can produce this toast.
        submit(true, "13800000001", "pw", "");
        assertEquals("验证码不得为空", toast());

        login.findViewById(R.id.zc).performClick();
        assertEquals("请输入密码", field(R.id.login_password).getHint().toString());
        submit(true, "13800000001", "pw", "pw2");
        assertEquals("再次输入密码不正确", toast());
        // Passing through forgotten-password before returning to login checks that the login tab
        // restores its own hint from another page.
        login.findViewById(R.id.wjmm).performClick();
        login.findViewById(R.id.dl).performClick();
        assertEquals("请输入密码", field(R.id.login_password).getHint().toString());
    }

    @Test
    public void registeringFillsTheLoginPageAndLoggingInStoresTheTokenAndTheMember() throws Exception {
        open();
        login.findViewById(R.id.zc).performClick();
        submit(true, "13800000002", "pw", "pw");
        // The registration reply is asynchronous, so the test polls for its toast. The page then
        // has switched to login with the number and password already filled in.
        Host.idleUntil(() -> "注册成功".equals(toast()));
        assertEquals("登录", text(R.id.title));
        assertEquals("13800000002", text(R.id.login_phone));
        assertEquals("pw", text(R.id.login_password));

        // This taps login with the fields registration filled in; the activity finishes once the
        // reply is handled.
        login.findViewById(R.id.login_button).performClick();
        Host.idleUntil(login::isFinishing);
        // The token must be non-empty and equal in shared preferences and in MyApplication. The
        // expected name ends with the number's last four digits, e.g. 13800000002 gives 0002.
        String token = AppSharedUtil.get(app, "token", "");
        assertEquals(token, MyApplication.getToken());
        assertTrue(token.length() > 0);
        assertEquals("用户0002", MyApplication.getUserName());
        assertEquals("0", MyApplication.getMemberFlag());
        assertEquals("13800000002", MyApplication.getPhonenumber());
    }

    @Test
    public void aRefusedRegistrationOrLoginShowsTheServersMessage() throws Exception {
        // Registering through the helper first makes the server refuse the same number when the
        // screen submits it.
        register("13800000003", "pw");
        open();
        login.findViewById(R.id.zc).performClick();
        submit(true, "13800000003", "pw", "pw");
        Host.idleUntil(() -> "注册失败:  该手机号已注册".equals(toast()));
        login.findViewById(R.id.dl).performClick();
        submit(true, "13800000003", "wrong");
        Host.idleUntil(() -> "登录失败 :手机号或密码错误".equals(toast()));
        // A refused login leaves the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsChangedWithTheTextedCode() throws Exception {
        register("13800000004", "old");
        open();
        login.findViewById(R.id.wjmm).performClick();
        TextView send = login.findViewById(R.id.code_but);
        // The send button applies the same ten-digit number check as submit before anything is
        // sent.
        field(R.id.login_phone).setText("1380000000");
        send.performClick();
        assertEquals("请正确填写手机号", toast());
        field(R.id.login_phone).setText("13800000004");
        send.performClick();
        Host.idleUntil(() -> "发送成功".equals(toast()));
        // After a send the button is disabled and counts down. After 30 s its label is a number no
        // higher than 30, and after 61 s in total it is enabled again with its original label.
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(Integer.parseInt(send.getText().toString()) <= 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
        assertEquals("发送验证码", send.getText().toString());

        // server.authCode returns the code the server issued for this app and number, so the test
        // types the code a user would have received.
        submit(true, "13800000004", "new", server.authCode(MyApplication.getAppCode(), "13800000004"));
        Host.idleUntil(() -> "修改成功".equals(toast()));
        assertEquals("登录", text(R.id.title));
        // A successful change returns to the login page with its hint, and the new password then
        // logs in.
        assertEquals("请输入密码", field(R.id.login_password).getHint().toString());
        submit(true, "13800000004", "new");
        Host.idleUntil(login::isFinishing);
        assertEquals("用户0004", MyApplication.getUserName());
    }

    @Test
    public void theEyesShowAndHideThePasswordsAndTheLinksOpenTheAgreements() throws Exception {
        open();
        // Each tap on an eye toggles its field between plain and masked text; the confirm eye
        // affects only the confirm field.
        login.findViewById(R.id.see).performClick();
        assertTrue(field(R.id.login_password).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.see).performClick();
        assertTrue(field(R.id.login_password).getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.confirm_see).performClick();
        assertTrue(field(R.id.confirm_password).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // Both links start OtherActivity, and each passes the title of its own agreement.
        for (int link : new int[]{R.id.yhxy, R.id.ysty}) {
            login.findViewById(link).performClick();
            Intent other = nextStarted();
            assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
            assertEquals(link == R.id.yhxy ? "用户协议" : "隐私条款", other.getStringExtra("title"));
        }
        // The back arrow finishes the activity.
        login.findViewById(R.id.top_left).performClick();
        assertTrue(login.isFinishing());
    }
}

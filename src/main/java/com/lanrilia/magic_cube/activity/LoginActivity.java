/*
 * Drives a single screen that switches between login, registration and password-reset forms, with
 * the int field state recording which form is showing. changePage sets state and the visibility
 * and text of the shared widgets, and the one main button reads state to choose toLogin,
 * toRegister or toReset. Each of those validates the inputs, shows a progress dialog held in one
 * shared field, and sends a request through the NetworkRequestInterface builder; its callbacks
 * dismiss the dialog and report the result. A successful login saves the token, then getInf loads
 * the member profile into MyApplication and closes the screen.
 */
package com.lanrilia.magic_cube.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrilia.magic_cube.Basics;
import com.lanrilia.magic_cube.MyApplication;
import com.lanrilia.magic_cube.R;
import com.lanrilia.magic_cube.tools.AppSharedUtil;
import com.lanrilia.magic_cube.tools.Bean;
import com.lanrilia.magic_cube.tools.DensityUtil;
import com.lanrilia.magic_cube.tools.MaskUtil;
import com.lanrilia.magic_cube.tools.NetworkRequestInterface;
import com.lanrilia.magic_cube.tools.ShadowDrawable;
import com.lanrilia.magic_cube.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three forms share one layout, one set of phone and password fields, and one main button;
 * only visibility and labels differ between them.
 */
public class LoginActivity extends Basics {

    /**
     * zc switches to registration, wjmm to password reset, and dl back to login.
     */
    private TextView zc, wjmm;//注册、忘记密码
    /**
     * confirm holds the repeat-password row and code holds the verification-code row. assembly and
     * assembly2 are swapped by changePage: the login page shows assembly, and the other two pages
     * show assembly2.
     */
    private LinearLayout confirm, code, assembly, assembly2;
    //登录页面
    private ImageView see, see2;//显隐
    /**
     * When true, the matching password field shows plain text. Both start false, so both fields
     * start masked.
     */
    private boolean isHide, isHide2;
    private EditText phone, password, confirmPassword, codeEdit;
    private Button login;
    private View confirmLine, codeLine;
    private CheckBox checkBox;
    private TextView yhxy, ysty, dl;
    /**
     * Sends a verification code and doubles as the countdown display while a resend is blocked.
     */
    TextView codeBut;
    /**
     * A single field shared by every request. Each callback dismisses the dialog stored here, so a
     * new dialog is assigned only after the previous one has been dismissed.
     */
    private ProgressDialog progressDialog;

    private String TAG = "LoginActivity";
    /**
     * Read by the main button's listener. changePage and a successful registration are the only
     * places that change it.
     */
    private int state = 1;//当前为状态  1为登录  2为注册  3为忘记密码

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected boolean setTopView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // changePage(1) uses views looked up in initView, so it has to come after super.onCreate.
        super.onCreate(savedInstanceState);
        //初始为1  登录界面
        changePage(1);
    }

    @Override
    public void initView() {
        //登录页面控件
        yhxy = findViewById(R.id.yhxy);
        ysty = findViewById(R.id.ysty);
        login = findViewById(R.id.login_button);
        see = findViewById(R.id.see);
        phone = findViewById(R.id.login_phone);
        password = findViewById(R.id.login_password);

        //注册页面
        confirm = findViewById(R.id.confirm);
        see2 = findViewById(R.id.confirm_see);
        confirmPassword = findViewById(R.id.confirm_password);
        confirmLine = findViewById(R.id.confirm_line);

        //忘记密码界面
        code = findViewById(R.id.code);
        codeEdit = findViewById(R.id.code_edit);
        codeBut = findViewById(R.id.code_but);
        codeLine = findViewById(R.id.code_line);

        assembly = findViewById(R.id.assembly);
        assembly2 = findViewById(R.id.assembly2);
        zc = findViewById(R.id.zc);
        wjmm = findViewById(R.id.wjmm);
        dl = findViewById(R.id.dl);
        checkBox = findViewById(R.id.agr_checkBox);

        Log.i(TAG, "initView: " + getApplicationContext().getResources().getConfiguration().uiMode);

        // The shadow is skipped in night mode, whatever the mode's type bits.
        if ((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            ShadowDrawable.setShadowDrawable(login, Color.parseColor("#419DE4"), DensityUtil.dpToPx(10), Color.parseColor("#419DE4"), 4, DensityUtil.dip2pxRatio(-1), DensityUtil.dip2pxRatio(3));
        }

    }

    @Override
    protected void AdjustmentUI() {
        topLeftImg.setImageResource(R.drawable.arrow_left);
    }

    /**
     * i : 1  登录
     * i : 2  注册
     * i : 3  忘记密码
     */
    public void changePage(int i) {
        // Every case clears the phone, password and confirm fields, so switching pages discards
        // any input. An i outside 1 to 3 matches no case and leaves the page unchanged.
        switch (i) {
            case 1:
                state = 1;
                topText.setText("登录");
                code.setVisibility(View.GONE);
                codeLine.setVisibility(View.GONE);

                confirm.setVisibility(View.GONE);
                confirmLine.setVisibility(View.GONE);
                assembly.setVisibility(View.VISIBLE);
                // INVISIBLE hides assembly2 but keeps its space in the layout, while GONE on the
                // other pages removes assembly from the layout completely.
                assembly2.setVisibility(View.INVISIBLE);
                login.setText("登录");
                phone.setText("");
                password.setText("");
                password.setHint("请输入密码");
                confirmPassword.setText("");
                break;
            case 2:
                state = 2;
                topText.setText("注册");

                code.setVisibility(View.GONE);
                codeLine.setVisibility(View.GONE);

                confirm.setVisibility(View.VISIBLE);
                confirmLine.setVisibility(View.VISIBLE);
                assembly.setVisibility(View.GONE);
                assembly2.setVisibility(View.VISIBLE);
                login.setText("立即注册");
                phone.setText("");
                password.setText("");
                password.setHint("请输入密码");
                confirmPassword.setText("");
                break;
            case 3:
                state = 3;
                topText.setText("忘记密码");
                // Only the reset page shows the code row, and only the registration page shows the
                // confirm row.
                code.setVisibility(View.VISIBLE);
                codeLine.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.GONE);
                confirmLine.setVisibility(View.GONE);
                assembly.setVisibility(View.GONE);
                assembly2.setVisibility(View.VISIBLE);
                login.setText("立即修改");
                phone.setText("");
                password.setText("");
                // Pages 1 and 2 put back their own hint.
                password.setHint("请输入新密码");
                confirmPassword.setText("");
                break;
        }
    }

    @Override
    public void setClick() {
        // topLeftImg is the inherited top-bar image that AdjustmentUI sets to a left arrow.
        // Tapping it closes this screen.
        topLeftImg.setOnClickListener(view -> finish());
        //点击注册
        zc.setOnClickListener(view -> {
            changePage(2);
        });
        dl.setOnClickListener(view -> {
            changePage(1);
        });
        wjmm.setOnClickListener(view -> {
            changePage(3);
        });

        //密码显隐
        see.setOnClickListener(view -> {
            // The flag, the icon and the transformation method are flipped together. A tap while
            // the text is masked shows plain text and the display icon. A second tap masks the
            // text again and shows the hide icon.
            if (!isHide) {
                isHide = true;
                see.setImageResource(R.drawable.display);
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isHide = false;
                see.setImageResource(R.drawable.hide);
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the text after the transformation method
            // changes, so the user can keep typing where they stopped.
            password.setSelection(password.length());
        });

        //密码显隐
        see2.setOnClickListener(view -> {
            if (!isHide2) {
                isHide2 = true;
                see2.setImageResource(R.drawable.display);
                confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isHide2 = false;
                see2.setImageResource(R.drawable.hide);
                confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            confirmPassword.setSelection(confirmPassword.length());
        });

        // Both links open OtherActivity, and the "title" extra tells it which document to show.
        yhxy.setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, OtherActivity.class).putExtra("title", "用户协议")));

        ysty.setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, OtherActivity.class).putExtra("title", "隐私条款")));

        //登陆
        login.setOnClickListener(view -> {
            //1表示登录  2表示注册  3表示忘记密码
            if (state == 1) {
                toLogin();
            } else if (state == 2){
                toRegister();
            }else if (state == 3){
                toReset();
            }
        });

        //验证码
        codeBut.setOnClickListener(view -> {
            String phoneNumber = phone.getText().toString();
            // Only the character count is checked. Any 11 characters pass, including non-digits.
            if (phoneNumber.length() != 11) {
                ToastUtil.showToast(this, "请正确填写手机号");
                return;
            }
            //发送验证码
            NetworkRequestInterface.getInterface()
                    .setUrl("/app/resources/sendAuthCode")
                    .addData("appCode", MyApplication.getAppCode())
                    .addData("phonenumber", phoneNumber)
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(JSONObject jo) {
                            ToastUtil.showToast(LoginActivity.this, "发送成功");
                            // The button is disabled only after the server accepts the request. A
                            // failed send leaves it enabled so the user can retry at once.
                            codeBut.setEnabled(false);
                            // Runs for 60 seconds with a tick every second, and the remaining
                            // milliseconds are shown as whole seconds.
                            new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long l) {
                                    // Integer division drops the fraction, so l of 59400 shows
                                    // "59" and l of 999 shows "0".
                                    codeBut.setText(l / 1000 + "");

                                }

                                @Override
                                public void onFinish() {
                                    // When the countdown ends, the button becomes clickable again
                                    // and its label returns to the send text.
                                    codeBut.setEnabled(true);
                                    codeBut.setText("发送验证码");
                                }
                            }.start();
                        }

                        @Override
                        public void onAbnormal(String code, String msg) {
                            ToastUtil.showToast(LoginActivity.this, msg);
                        }

                        @Override
                        public void onError() {

                        }
                    }).requestData();
        });
    }

    private void toLogin() {
        String phoneNumber = phone.getText().toString();
        String passwordText = password.getText().toString();
        // The checks run in order, and only the first failure is shown: phone length, then a
        // non-empty password, then the agreement box.
        if (phoneNumber.length() != 11) {
            Toast.makeText(LoginActivity.this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (passwordText.length() == 0) {
            Toast.makeText(LoginActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkBox.isChecked()) {
            Toast.makeText(LoginActivity.this, "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up until one of the three callbacks below dismisses it.
        progressDialog = MaskUtil.showProgressDialog("登录中", this);
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/login")
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", phoneNumber)
                .addData("password", passwordText)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) throws JSONException {
                        // The login dialog has to be dismissed here because getInf replaces the
                        // shared progressDialog field with its own dialog.
                        progressDialog.dismiss();
                        // The token comes from the response's "data" object. It is saved to shared
                        // preferences, passed to getInf, and stored in MyApplication.
                        Bean bean = new Gson().fromJson(jo.get("data").toString(), Bean.class);
                        AppSharedUtil.put(LoginActivity.this, "token", bean.getApp_sso_token());
                        getInf(bean.getApp_sso_token());
                        MyApplication.setToken(bean.getApp_sso_token());
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(LoginActivity.this, "登录失败 :" + msg);
                        Log.e(TAG, "code:" + code + "   msg:" + msg);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(LoginActivity.this, "登录失败");
                        progressDialog.dismiss();
                    }
                }).requestData();
    }

    private void getInf(String token) {
        // Receives the token as an argument instead of reading it back from MyApplication.
        progressDialog = MaskUtil.showProgressDialog("获取用户信息", this);
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/getMemberInfo")
                .addData("app_sso_token", token)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) throws JSONException {
                        // Uses the same Bean type as the login response, here filled from the
                        // member-info "data" object.
                        Bean bean = new Gson().fromJson(jo.get("data").toString(), Bean.class);
                        progressDialog.dismiss();
                        MyApplication.setUserName(bean.getUserName());
                        MyApplication.setMemberFlag(bean.getMemberFlag());
                        MyApplication.setVipExpirationTime(bean.getVipExpirationTime());
                        MyApplication.setPhonenumber(bean.getPhonenumber());
                        Log.i(TAG, "获取用户信息  : " + bean.getUserInf());
                        // The screen closes only after the profile values have been stored in
                        // MyApplication.
                        finish();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        Log.e(TAG, "code:" + code + "   msg:" + msg);
                        progressDialog.dismiss();
                        // Both failure paths also finish. The token was already saved during
                        // login, so the screen closes even when the profile could not be loaded.
                        finish();
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        finish();
                    }
                }).requestData();
    }

    private void toRegister() {
        String phonenumber = phone.getText().toString();
        String passwordstr = password.getText().toString();
        String repassword = confirmPassword.getText().toString();

        if (phonenumber.length() != 11) {
            Toast.makeText(LoginActivity.this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only an empty password is rejected. A non-empty password that matches the repeat field
        // passes.
        if (passwordstr.length() == 0) {
            Toast.makeText(LoginActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The comparison is exact, so two empty confirm fields cannot pass here because the empty
        // password was rejected above.
        if (!passwordstr.equals(repassword)) {
            Toast.makeText(LoginActivity.this, "再次输入密码不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!checkBox.isChecked()) {
            Toast.makeText(LoginActivity.this, "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = MaskUtil.showProgressDialog("注册中", this);
        // The channel is filled in before the request when it is empty, because its value is sent
        // as channelAbbreviation.
        if (MyApplication.getChannel().length() == 0) {
            MyApplication.setChannel();
        }
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/registered")
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", phonenumber)
                .addData("password", passwordstr)
                .addData("repassword", repassword)
                .addData("channelAbbreviation", MyApplication.getChannel())
                .addData("deviceUniqueCode", MyApplication.getDeviceUniqueCode())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) throws JSONException {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, "注册成功");
                        // Sets the same views as changePage(1) but leaves out the field clearing.
                        // Instead, it puts the new phone number and password back in, so the user
                        // can log in straight away.
                        state = 1;
                        topText.setText("登录");
                        code.setVisibility(View.GONE);
                        codeLine.setVisibility(View.GONE);
                        confirm.setVisibility(View.GONE);
                        confirmLine.setVisibility(View.GONE);
                        assembly.setVisibility(View.VISIBLE);
                        assembly2.setVisibility(View.INVISIBLE);
                        login.setText("登录");
                        // phonenumber and passwordstr are the values captured before the request
                        // was sent, not what the fields contain now.
                        phone.setText(phonenumber);
                        password.setText(passwordstr);
                        confirmPassword.setText("");
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, "注册失败:  " + msg);
                        Log.e(TAG, "code:" + code + "   msg:" + msg);
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, "注册失败");
                    }
                }).requestData();
    }

    private void toReset() {
        String phoneNumber = phone.getText().toString();
        String passwordText = password.getText().toString();
        String codeText = codeEdit.getText().toString();
        if (phoneNumber.length() != 11) {
            Toast.makeText(LoginActivity.this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (passwordText.length() == 0) {
            Toast.makeText(LoginActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emptiness is checked. The code's format and length are left to the server.
        if (codeText.length() == 0) {
            Toast.makeText(LoginActivity.this, "验证码不得为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The reset also requires the agreement box, just like login and registration.
        if (!checkBox.isChecked()) {
            Toast.makeText(LoginActivity.this, "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = MaskUtil.showProgressDialog("修改中", this);
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/forgetPassword")
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", phoneNumber)
                .addData("password", passwordText)
                .addData("code", codeText)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) throws JSONException {
                        // On failure, the form is left as it is so the user can correct the input
                        // and retry.
                        progressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, "修改成功");
                        // changePage(1) clears every field and puts back the login hint, so after
                        // a reset the user must type the new password again.
                        changePage(1);

                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        progressDialog.dismiss();
                        Log.e(TAG, "code:" + code + "   msg:" + msg);
                        ToastUtil.showToast(LoginActivity.this, "修改失败" + msg);
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, "修改失败");
                    }
                }).requestData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and MobclickAgent.onPause below are called in the matching
        // lifecycle methods, so each session is opened and closed in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

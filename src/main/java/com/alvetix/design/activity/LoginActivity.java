/*
 * Logs a user in with a phone number and an SMS verification code. onCreate prepares a cancelable
 * spinner progress dialog, binds the inputs, and routes the login, send-code and agreement views
 * to OnClick, which dispatches by view id. sendSms requests a code and starts a countdown on the
 * send button on success. LoginMeth checks both fields, calls CommonService.login, stores the
 * returned User through App and moves to IndexActivity. The progress dialog is dismissed on the
 * success, failure and exception paths of a login request.
 */
package com.alvetix.design.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvetix.design.R;
import com.alvetix.design.base.App;
import com.alvetix.design.entity.User;
import com.alvetix.design.http.HttpRequestParams;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpResponseListener;
import com.alvetix.design.service.CommonService;
import com.alvetix.design.util.CountDownTimerUtils;
import com.alvetix.design.util.ExitApplication;


import org.apache.commons.lang3.StringUtils;

/**
 * Login
 */
public class LoginActivity extends Activity {
    App app = null;
    private Button login;
    private Button verifySend;
    private EditText input_mobile;
    private EditText input_code;
    private ProgressDialog mpDialog;
    private CountDownTimerUtils mCountDownTimerUtils;
    private TextView agrement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        ExitApplication.getInstance().addActivity(this);
        app = (App) getApplication();
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle(R.string.loadingData);
        mpDialog.setIcon(android.R.drawable.ic_dialog_info);
        mpDialog.setMessage(getString(R.string.loadingAdd));
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(true);

        login = (Button) findViewById(R.id.login);
        verifySend = (Button) findViewById(R.id.verify_send);
        input_mobile = (EditText) findViewById(R.id.input_userMobile);
        input_code = (EditText) findViewById(R.id.input_verifyCode);
        login.setOnClickListener(new OnClick());
        verifySend.setOnClickListener(new OnClick());
        // The timer is set to 60000 ms with a 1000 ms interval, which gives 60 ticks; it is bound
        // to the send button and started only in sendSms's success callback.
        mCountDownTimerUtils = new CountDownTimerUtils(verifySend, 60000, 1000);
        agrement = (TextView)findViewById(R.id.login_remark_agrement);
        agrement.setOnClickListener(new OnClick());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 1 pre-fills the phone field from the "userMobile"
        // extra. data is read without a null check, so such a result must carry an intent.
        if (requestCode == 1 && resultCode == 1) {
            input_mobile.setText(data.getStringExtra("userMobile"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        String userPhone = input_mobile.getText().toString().trim();
        // Only emptiness after trimming is checked; any other text is sent as the phone number
        // without format validation.
        if (StringUtils.isEmpty(userPhone)) {
            app.ShowToast(R.string.noUserMobileErr);
        } else {
            try {
                HttpRequestParams httpRequestParams = app.getHttpRequestParams();
                httpRequestParams.addMap("userPhone", userPhone);
                // userType is always sent as "2" for code requests; LoginMeth does not add it.
                httpRequestParams.addMap("userType","2");
                CommonService.getVerify(httpRequestParams, new HttpResponseListener<Object>(this) {
                    @Override
                    public void handleResult( ) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed request does not start it.
                        mCountDownTimerUtils.start();
                    }

                    @Override
                    public void onFailure(Result res) {
                        app.ShowToast(res.getMessage());
                    }
                });
            } catch (Exception e) {
                // This catches exceptions thrown while the request is built or dispatched;
                // server-side failures arrive in onFailure instead.
                app.ShowToast(R.string.getVerifyFail);
            }
        }
    }

    /**
     * 登陆方法
     */
    private void LoginMeth() {
        String userPhone = input_mobile.getText().toString().trim();
        String verifyCode = input_code.getText().toString().trim();
        if (StringUtils.isEmpty(userPhone)) {
            app.ShowToast(R.string.noUserMobileErr);
        } else if (StringUtils.isEmpty(verifyCode)) {
            app.ShowToast(R.string.noVerifyCodeErr);
        } else {
            // The dialog is shown before the request, so each outcome below must dismiss it or it
            // stays on screen.
            mpDialog.show();
            try {
                HttpRequestParams httpRequestParams = app.getHttpRequestParams();
                httpRequestParams.addMap("userPhone", userPhone);
                httpRequestParams.addMap("verifyCode", verifyCode);
                CommonService.login(httpRequestParams, new HttpResponseListener<User>(this) {
                    @Override
                    public void handleResult( ) {
                        User userInfo = getResult(User.class);
                        // The User is stored in App before StartMain runs, so the login state is
                        // already set when IndexActivity launches; a null parse result is passed
                        // on unchanged.
                        app.loginSet(userInfo);
                        mpDialog.dismiss();
                        StartMain();
                    }

                    @Override
                    public void onFailure(Result res) {
                        app.ShowToast(res.getMessage());
                        mpDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                app.ShowToast(getResources().getString(R.string.sysError));
                mpDialog.dismiss();
            }
        }
    }

    /**
     * Finishing after the launch removes this screen, so pressing back from IndexActivity does not
     * return to login.
     */
    private void StartMain() {
        startActivity(new Intent(this, IndexActivity.class));
        finish();
    }


    /**
     * A separate instance is attached to each of the three views; ids that match no case fall
     * through to default and are ignored.
     */
    class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    LoginMeth();
                    break;
                case R.id.verify_send:
                    sendSms();
                    break;
                case R.id.login_remark_agrement:
                    startActivity(new Intent(LoginActivity.this, AgrementActivity.class));
                    break;
                default:
                    break;
            }
        }
    }
}

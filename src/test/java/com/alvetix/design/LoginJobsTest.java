/*
 * Tests the login screen and session handling: the startup work App does in onCreate, the
 * code-sending countdown, the login field checks and the session a login stores. It also covers
 * the agreement screen, logout and an expired session. Further tests check how
 * HttpResponseListener splits the response envelope into a result or a failure, and how App reads
 * stored user types and ids. Most tests start LoginActivity or IndexActivity and check toasts,
 * stored App values, request parameters and the push log.
 */
package com.alvetix.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvetix.design.activity.AgrementActivity;
import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.activity.LoginActivity;
import com.alvetix.design.base.App;
import com.alvetix.design.base.CrashHandler;
import com.alvetix.design.entity.User;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpResponseListener;
import com.alvetix.design.service.CommonService;
import com.alvetix.design.view.fragment.NewTravelFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LoginJobsTest extends AppTestBase {

    @Test
    public void startUpInstallsTheCrashHandlerRegistersPushAndBindsARemainingToken() {
        // The application was created before the test ran, so its onCreate effects are visible
        // without calling it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(pushLog().get(0).startsWith("register"));
        // A fresh install has no stored token, so nothing is bound.
        assertFalse(pushLog().toString().contains("bindAccount"));
        app.SaveString(App.USER_TOKEN, "earlier");
        // Running onCreate again with a stored token binds push to that token.
        app.onCreate();
        assertTrue(pushLog().contains("bindAccount earlier"));
    }

    @Test
    public void sendCodeCountsDownAndLeavesTheCodeToTheUser() {
        LoginActivity login = start(LoginActivity.class);
        // An empty phone is refused locally and no request reaches the server.
        click(login, R.id.verify_send);
        assertEquals("请输入手机号", toast());
        assertTrue(requests.isEmpty());

        ((EditText) login.findViewById(R.id.input_userMobile)).setText("13800000001");
        // The server returns a code, yet the code field must stay empty.
        answer("get_code", ok("{\"code\":\"123456\"}"));
        click(login, R.id.verify_send);
        assertEquals("13800000001", param("get_code", "userPhone"));
        assertEquals("", ((EditText) login.findViewById(R.id.input_verifyCode)).getText().toString());
        Button send = login.findViewById(R.id.verify_send);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().matches("\\d+秒后重新发送"));
        // 61 seconds of looper time is enough for the countdown to end and re-enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("重新获取验证码", send.getText().toString());
    }

    @Test
    public void loginChecksItsFieldsShowsRefusalsAndOpensTheUsersHome() {
        LoginActivity login = start(LoginActivity.class);
        // Fields are checked in order, phone then code, each with its own toast.
        click(login, R.id.login);
        assertEquals("请输入手机号", toast());
        ((EditText) login.findViewById(R.id.input_userMobile)).setText("13800000001");
        click(login, R.id.login);
        assertEquals("请输入验证码", toast());
        ((EditText) login.findViewById(R.id.input_verifyCode)).setText("000000");
        // A refusal shows the server message unchanged and opens nothing.
        answer("login", fail("验证码错误", "200001"));
        click(login, R.id.login);
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // userType [2] marks a car owner, whose index opens on the new-trip screen titled 代驾.
        answer("login", ok("{\"userId\":7,\"userPhone\":\"13800000001\",\"userType\":[2],\"token\":\"t7\"}"));
        click(login, R.id.login);
        assertEquals("000000", param("login", "verifyCode"));
        // The device identifier sent as sole must differ from this fixed literal.
        assertNotEquals("awifi02:00:00:00:00:00", param("login", "sole"));
        assertTrue(app.getLogin());
        assertEquals("13800000001", app.getUserPhone());
        assertEquals("t7", app.getToken());
        assertEquals(7L, (long) app.getUserid());
        assertTrue(app.isCarOwner());
        // A successful login binds push to the new token.
        assertTrue(pushLog().contains("bindAccount t7"));
        Activity index = follow(login);
        assertTrue(content(index) instanceof NewTravelFragment);
        assertEquals("代驾", ((TextView) index.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void agreementLinkShowsTheFormattedAgreementOrTheFailure() {
        LoginActivity login = start(LoginActivity.class);
        answer("agrement/generation_driver", ok("{\"content\":\"<b>第一条</b> 条款\"}"));
        click(login, R.id.login_remark_agrement);
        Activity agreement = follow(login);
        CharSequence text = ((TextView) agreement.findViewById(R.id.agrement_text)).getText();
        assertEquals("第一条 条款", text.toString());
        // The bold tag becomes a StyleSpan over the first three characters, 第一条.
        assertEquals(1, ((Spanned) text).getSpans(0, 3, StyleSpan.class).length);
        click(agreement, R.id.agrement_return);
        assertTrue(agreement.isFinishing());

        answer("agrement/generation_driver", fail("协议不存在", "1"));
        // Started directly, the agreement screen fetches on startup and toasts a refusal with the
        // 获取数据失败: prefix.
        start(AgrementActivity.class);
        assertEquals("获取数据失败:协议不存在", toast());
        answer("agrement/generation_driver", BROKEN);
        start(AgrementActivity.class);
        assertTrue(toast().startsWith("Unexpected code"));
    }

    @Test
    public void logoutFromTheMenuClearsTheSessionAndOpensLogin() {
        login(7, "13800000001", 2);
        IndexActivity index = start(IndexActivity.class);
        click(index, R.id.title_menu);
        click(index, R.id.logout);
        // Logout calls the server, clears the session and unbinds push with the token login wrote,
        // tk7.
        assertTrue(calls().contains("POST logout"));
        assertFalse(app.getLogin());
        assertEquals("", app.getToken());
        assertTrue(pushLog().contains("unbindAccount tk7"));
        assertFalse(app.isCarOwner() || app.isDriver());
        assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        login(7, "13800000001", 2);
        // A task/current refusal with code 200007 at startup finishes the index and opens login.
        answer("task/current", fail("登录已失效", "200007"));
        IndexActivity index = start(IndexActivity.class);
        assertTrue(index.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Calls account/info with the given body and returns what the listener received: the parsed
     * User on success, the Result on failure.
     */
    private List<Object> accountInfo(String answer) {
        answer("account/info", answer);
        List<Object> seen = new ArrayList<>();
        CommonService.getUserInfo(app.getHttpRequestParams(), new HttpResponseListener<User>(app) {
            @Override
            public void handleResult() {
                seen.add(getResult(User.class));
            }

            @Override
            public void onFailure(Result result) {
                seen.add(result);
            }
        });
        settle();
        return seen;
    }

    @Test
    public void responseListenerReadsTheEnvelope() {
        assertEquals(7L, (long) ((User) accountInfo(ok("{\"userId\":7}")).get(0)).getUserId());
        Result<?> refused = (Result<?>) accountInfo(fail("无此用户", "400001")).get(0);
        assertFalse(refused.isSuccess());
        // Status 0 becomes isSuccess false and status "FAIL".
        assertEquals("FAIL", refused.getStatus());
        assertEquals("无此用户", refused.getMessage());
        assertEquals("400001", refused.getCode());
        // Empty-string content parses to a null user, still delivered through handleResult.
        assertEquals(Collections.singletonList(null), accountInfo(ok("\"\"")));
    }

    @Test
    public void userTypesAndThisUser() {
        // USER_TYPE is a comma list: 1 makes a driver and 2 a car owner, so "1,2" is both.
        app.SaveString(App.USER_TYPE, "1,2");
        assertTrue(app.isDriver() && app.isCarOwner());
        app.SaveString(App.USER_TYPE, "2");
        assertFalse(app.isDriver());
        assertTrue(app.isCarOwner());
        app.SaveString(App.USER_TYPE, "1");
        assertFalse(app.isCarOwner());
        // With no USER_ID stored, id 0 is not this user; null does not match a stored id either.
        assertFalse(app.checkThisUser(0L));
        app.SaveString(App.USER_ID, "7");
        assertTrue(app.checkThisUser(7L));
        assertFalse(app.checkThisUser(8L));
        assertFalse(app.checkThisUser(null));
    }
}

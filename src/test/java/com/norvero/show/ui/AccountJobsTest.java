package com.norvero.show.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvero.show.stub.ApiServer;
import com.norvero.show.ui.activities.MainActivity;
import com.norvero.show.ui.activities.WebContentActivity;
import com.norvero.show.ui.activities.user.CellphoneLoginActivity;
import com.norvero.show.ui.activities.user.LoginActivity;
import com.norvero.show.ui.activities.user.RegisterActivity;
import com.norvero.show.ui.activities.user.ResetPasswordActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.constants.HttpConstants;
import com.norvero.show.ui.entity.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs (J2-J6, J28): register and log in, a refused login, third-party sign-in, reset a
 * password, read the agreement, log out; then the checks they rest on (account and password
 * form, the verification code, a taken phone).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @After
    public void settle() {
        Drive.settle();
    }

    private static final String VIEWER = "13800000003";
    private static final String USERS_AGREEMENT = HttpConstants.SERVER_PATH + "agreement/users.html";


    // ---- jobs ----

    /** J4 then J2: a new phone gets its code, registers, logs in and lands on the main screen. */
    @Test
    public void registeredPhoneLogsInToMainScreen() {
        String phone = Drive.newPhone();
        Activity login = Drive.launch();
        assertEquals(LoginActivity.class, login.getClass());
        Drive.tap(login, R.id.login_btn_phone);
        Activity cellphoneLogin = Drive.next(login);
        Drive.tap(cellphoneLogin, R.id.login_btn_register);
        Activity register = verifyPhone(Drive.next(cellphoneLogin), phone);
        assertEquals(RegisterActivity.class, register.getClass());

        // The user reads the agreement; its box is ticked already.
        Drive.tap(register, R.id.register_user_protocol);
        assertPage(Drive.next(register), USERS_AGREEMENT);
        Drive.type(register, R.id.register_nick_name, "newcomer");
        Drive.type(register, R.id.register_password, "secret123");
        Drive.tap(register, R.id.register_submit);
        Activity loginAgain = answered(register);
        assertEquals(CellphoneLoginActivity.class, loginAgain.getClass());
        assertEquals(phone, Drive.text(loginAgain, R.id.login_et_account));

        Drive.type(loginAgain, R.id.login_et_password, "secret123");
        Drive.tap(loginAgain, R.id.login_btn_login);
        Activity main = answered(loginAgain);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("newcomer", Drive.text(main, R.id.menu_user_name));
        assertTrue(login.isFinishing());
        assertTrue(loginAgain.isFinishing());
    }

    /** J2 refused: a wrong password or an unknown account shows the server's message; no one is logged in. */
    @Test
    public void refusedLoginShowsServerMessage() {
        Activity screen = openCellphoneLogin();
        assertEquals("密码错误", toastOf(logIn(screen, VIEWER, "wrong123")));
        assertEquals("账号不存在", toastOf(logIn(screen, Drive.newPhone(), "viewer123")));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(SkyApplication.getInstance().isUserLogin());
    }

    /** J3: each third-party button signs in through its platform and lands on the main screen. */
    @Test
    public void thirdPartySignInLandsOnMainScreen() {
        int[] buttons = {R.id.login_btn_qq, R.id.login_btn_wechat, R.id.login_btn_sina};
        String[] names = {"qq-user-1", "weixin-user-1", "sina-user-1"};
        for (int i = 0; i < buttons.length; i++) {
            Activity login = Drive.launch();
            assertEquals(LoginActivity.class, login.getClass());
            Drive.tap(login, R.id.login_btn_other);
            Drive.tap(login, buttons[i]);
            Activity main = answered(login);
            assertEquals(MainActivity.class, main.getClass());
            assertEquals(names[i], Drive.text(main, R.id.menu_user_name));
            User user = SkyApplication.getInstance().getCurrentUser();
            assertEquals(names[i], Drive.stubs().getApi().user(user.getSkyId()).getString("nickName"));
            // Signed out again for the next platform.
            SkyApplication.getInstance().saveUser(null);
        }
    }

    /** J5: a forgotten password is reset through a code; the new one logs in and the old one does not. */
    @Test
    public void resetPasswordLogsInAndOldOneDoesNot() {
        String phone = Drive.newPhone();
        Drive.register(phone, "forgetful", "oldpass1");
        Activity screen = openCellphoneLogin();
        Drive.tap(screen, R.id.login_forgot_password);
        Activity verify = Drive.next(screen);
        assertEquals("忘记密码", Drive.text(verify, R.id.title_bar_text));
        Activity reset = verifyPhone(verify, phone);
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        Drive.type(reset, R.id.reset_password, "newpass1");
        Drive.tap(reset, R.id.reset_password_submit);
        Activity loginAgain = answered(reset);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        assertEquals("密码错误", toastOf(logIn(loginAgain, phone, "oldpass1")));
        logIn(loginAgain, phone, "newpass1").run();
        Activity main = answered(loginAgain);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("forgetful", Drive.text(main, R.id.menu_user_name));
    }

    /** J6: the agreement link under the login form opens the terms page. */
    @Test
    public void agreementLinkOpensTermsPage() {
        Activity screen = openCellphoneLogin();
        Drive.tap(screen, R.id.login_btn_agreement);
        Activity page = Drive.next(screen);
        assertPage(page, USERS_AGREEMENT);
        assertEquals("傲娇网服务和隐私条款", Drive.text(page, R.id.title_bar_text));
    }

    /**
     * J28: log out in the settings goes to the login screen with the saved user gone and no screen
     * left under it; a new start goes there too.
     */
    @Test
    public void logoutReturnsToLoginScreen() {
        User user = Drive.login(VIEWER, "viewer123");
        SkyApplication.savePreference("user_pwd", "viewer123");
        // The saved balance is behind the server's, so the personal center shows when its answer came.
        long balance = user.getGoldBalance();
        user.setGoldBalance(balance + 1);
        SkyApplication.getInstance().saveUser(user);

        Activity main = Drive.launch();
        assertEquals(MainActivity.class, main.getClass());
        Drive.tap(main, R.id.menu_header);
        final Activity center = Drive.next(main);
        Drive.until("the balance", () -> ("P豆：" + balance).equals(Drive.text(center, R.id.personal_center_p_point)));
        Drive.tap(center, R.id.personal_center_btn_settings);
        Activity settings = Drive.next(center);
        Drive.tap(settings, R.id.settings_btn_logout);
        Activity login = Drive.next(settings);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(settings.isFinishing());
        assertTrue(center.isFinishing());
        // No screen that needs a user stays under the login screen, so Back leaves the app.
        assertTrue(main.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertFalse(SkyApplication.getInstance().isUserLogin());
        assertNull(SkyApplication.preferences.getString("user_pwd", null));

        assertEquals(LoginActivity.class, Drive.launch().getClass());
    }

    // ---- rules the jobs rest on ----

    /** The login form asks for a phone or e-mail account and a 6-20 letter/digit password before asking the server. */
    @Test
    public void loginChecksAccountAndPassword() {
        Activity screen = openCellphoneLogin();
        assertEquals("请输入手机号/邮箱", toastOf(logIn(screen, "", "secret123")));
        assertEquals("请输入正确的手机号/邮箱", toastOf(logIn(screen, "1380000000", "secret123")));
        assertEquals("请输入6-20位长度的密码", toastOf(logIn(screen, VIEWER, "abc12")));
        // An e-mail account passes the form and is the server's to judge.
        assertEquals("账号不存在", toastOf(logIn(screen, "nobody@example.com", "secret123")));
    }

    /** The code: none is asked for a malformed number; the button counts down; only the code sent lets the user on. */
    @Test
    public void verifyCodeMustBeTheOneSent() {
        Activity screen = openCellphoneLogin();
        Drive.tap(screen, R.id.login_btn_register);
        final Activity verify = Drive.next(screen);
        final TextView getCode = (TextView) verify.findViewById(R.id.verify_cellphone_btn_get_code);
        Drive.type(verify, R.id.verify_cellphone_number, "23800000003");
        assertEquals("请输入正确的手机号码", toastOf(tap(verify, R.id.verify_cellphone_btn_get_code)));
        assertTrue(getCode.isEnabled());

        String phone = Drive.newPhone();
        Drive.type(verify, R.id.verify_cellphone_number, phone);
        Drive.tap(verify, R.id.verify_cellphone_btn_get_code);
        Drive.until("the code to be sent", () -> getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isEnabled());
        int left = Integer.parseInt(getCode.getText().toString().replace("s", ""));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals((left - 1) + "s", getCode.getText().toString());

        String sent = Drive.stubs().getApi().verifyCode(phone);
        Drive.type(verify, R.id.verify_cellphone_et_code, sent.equals("000000") ? "000001" : "000000");
        assertEquals("验证码不正确", toastOf(tap(verify, R.id.verify_cellphone_btn_next_step)));
        assertNull(shadowOf(verify).getNextStartedActivity());

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
    }

    /** Register: the agreement must be ticked, and a phone already registered gets the server's refusal. */
    @Test
    public void registerRefusesUntickedAgreementAndTakenPhone() {
        Activity screen = openCellphoneLogin();
        Drive.tap(screen, R.id.login_btn_register);
        Activity register = verifyPhone(Drive.next(screen), VIEWER);
        Drive.type(register, R.id.register_nick_name, "again");
        Drive.type(register, R.id.register_password, "secret123");
        Drive.tap(register, R.id.register_check_protocol);
        assertEquals("请您勾选阅读并接受《用户协议》", toastOf(tap(register, R.id.register_submit)));
        Drive.tap(register, R.id.register_check_protocol);
        assertEquals("该手机号已注册", toastOf(tap(register, R.id.register_submit)));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(SkyApplication.getInstance().isUserLogin());
    }

    // ---- helpers ----

    /** Start, then the login screen's phone button. */
    private static Activity openCellphoneLogin() {
        Activity login = Drive.launch();
        Drive.tap(login, R.id.login_btn_phone);
        return Drive.next(login);
    }

    /** On the verify screen: types the phone, asks for the code, types the code the SMS brought and goes on. */
    private static Activity verifyPhone(final Activity verify, final String phone) {
        final ApiServer api = Drive.stubs().getApi();
        Drive.type(verify, R.id.verify_cellphone_number, phone);
        Drive.tap(verify, R.id.verify_cellphone_btn_get_code);
        Drive.until("the code to be sent", () -> Drive.text(verify, R.id.verify_cellphone_btn_get_code).matches("\\d+s"));
        Drive.type(verify, R.id.verify_cellphone_et_code, api.verifyCode(phone));
        Drive.tap(verify, R.id.verify_cellphone_btn_next_step);
        assertTrue(verify.isFinishing());
        return Drive.next(verify);
    }

    private static Runnable logIn(final Activity screen, final String account, final String password) {
        return () -> {
            Drive.type(screen, R.id.login_et_account, account);
            Drive.type(screen, R.id.login_et_password, password);
            Drive.tap(screen, R.id.login_btn_login);
        };
    }

    private static Runnable tap(final Activity screen, final int id) {
        return () -> Drive.tap(screen, id);
    }

    /** Does the action and returns the text of the toast it led to, waiting for the server if need be. */
    private static String toastOf(Runnable action) {
        final int shown = ShadowToast.shownToastCount();
        action.run();
        Drive.until("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the server's answer to lead the screen to the next one, and opens it. */
    private static Activity answered(final Activity from) {
        Drive.until(from.getClass().getSimpleName() + " to go on", () -> shadowOf(from).peekNextStartedActivity() != null);
        return Drive.next(from);
    }

    private static void assertPage(Activity page, String url) {
        assertEquals(WebContentActivity.class, page.getClass());
        WebView view = (WebView) page.findViewById(R.id.web_content_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
}

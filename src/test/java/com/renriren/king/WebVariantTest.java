/*
 * Exercises MainActivity, the web build of the app, through the JavaScript interface it registers
 * as "yy" on its WebView, and reads each answer from the last script the page was given. prepare
 * clears the prefs, drains queued activity starts, grants the phone permission and stores a
 * logged-in user. open starts MainActivity and takes the shadow WebView and the interface object
 * from it. Network answers arrive on other threads, so js polls for a script with the expected
 * prefix. The tests cover user info, posts to the backend, reports, the settings and WeChat login
 * screens, the splash ad and loading page, and event unsubscription when screens finish.
 */
package com.renriren.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.SPUtils;
import com.dollkey.hdownload.util.HRxBus;
import com.renriren.king.JsAndroidTrans.JsCallAndroidInfo;
import com.renriren.king.activity.MainActivity;
import com.renriren.king.activity.SettingActivity;
import com.renriren.king.activity.WeChatLoginActivity;
import com.renriren.king.config.AppConfig;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.view.WeakWebViewX5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Base64;

/** The web variant MainActivity, its "yy" interface (JsCallAndroidInfo) and AndroidCallJsUtils. */
@RunWith(RobolectricTestRunner.class)
public class WebVariantTest {
    private AppHost host;
    private MainActivity main;
    /** Robolectric's shadow of the system WebView inside the X5 WebView (no X5 core here). */
    private ShadowWebView web;
    private JsCallAndroidInfo yy;

    /** A user who stored a WeChat login and granted the phone permission; SPUtils keeps its prefs across tests. */
    private void prepare() throws Exception {
        host = AppHost.get();
        SPUtils.getInstance().clear();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each call takes one queued start intent, and the loop ends when the call returns null.
        while (app.getNextStartedActivity() != null) {
            // dropped: what the app's start read from the old prefs
        }
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The stored user carries id, token, openid and nickname; getUserInfo hands the nickname
        // to the page under the key nickName.
        SPUtils.getInstance().put("userInfo", "{\"id\":\"42\",\"token\":\"tk42\",\"openid\":\"o42\",\"nickname\":\"小明\"}");
    }

    private void open() {
        main = (MainActivity) host.driver.start(MainActivity.class, null);
        WeakWebViewX5 x5 = main.findViewById(R.id.web_view);
        // The interface named yy is looked up on the shadow of the inner view returned by getView.
        web = shadowOf((android.webkit.WebView) x5.getView());
        yy = (JsCallAndroidInfo) web.getJavascriptInterface("yy");
    }

    /** Waits for the page to be given a script that starts with start (network answers come on other threads). */
    private String js(String start) {
        // Up to 100 tries of 50 ms, about 5 s, returning the first matching script; the error
        // quotes the last script seen.
        for (int i = 0; i < 100; i++) {
            host.driver.settle(50);
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.startsWith(start)) {
                return js;
            }
        }
        throw new AssertionError("no script " + start + ", last: " + web.getLastEvaluatedJavascript());
    }

    @Test
    public void webVariant() throws Exception {
        prepare();
        // The first start shows the consent screen; after agreeing, open starts MainActivity again
        // and the page loads AppConfig.gameUrl.
        host.driver.start(MainActivity.class, null);
        host.driver.click("同意");
        open();
        assertEquals(AppConfig.gameUrl, web.getLastLoadedUrl());

        yy.getUserInfo();
        // The answer is a call to yy.userInfo with the user JSON passed as an escaped string.
        String user = js("javascript:yy.userInfo(\"{");
        assertTrue(user, user.contains("\\\"nickName\\\":\\\"小明\\\""));

        // post takes a URL, a JSON body and a callback name; the backend logs the path, two spaces
        // and the body, and the page gets yy.onFarm with code 0.
        yy.post(AppHost.backend().url() + "south-farm/game/getFarmInfo", "{\"a\":1}", "onFarm");
        String answer = js("javascript:yy.onFarm(\"{\\\"code\\\":0,\\\"errorMsg\\\":\\\"success\\\"");
        assertTrue(AppHost.backend().requests.contains("/south-farm/game/getFarmInfo  {\"a\":1}"));
        // The regex takes the value of the escaped response field up to the next backslash and
        // decodes it as URL-safe Base64, giving the backend's body with code 0 and a result.
        String response = new String(Base64.getUrlDecoder().decode(answer.replaceAll(".*response\\\\\":\\\\\"([^\\\\]*).*", "$1")));
        assertTrue(response, response.contains("\"code\":0") && response.contains("\"result\":\""));

        yy.report("web_level_up", "{\"level\":\"4\"}");
        host.driver.settle(100);
        assertTrue(ReportUtils.isEventReported("web_level_up"));
        yy.openSettingPage("{\"userId\":42,\"displayUserId\":9042}");
        host.driver.settle(100);
        assertTrue(host.driver.top() instanceof SettingActivity);
        host.driver.back();
        // Installing a package named com.tencent.mm lets wxLogin find WeChat and open
        // WeChatLoginActivity.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        host.driver.settle(1000); // a second tap within 800 ms is ignored
        yy.wxLogin();
        host.driver.settle(100);
        assertTrue(host.driver.top() instanceof WeChatLoginActivity);
        host.driver.back();

        // the splash ad id is used at the next start; after the splash the loading page runs until the game loads
        yy.setSplashAdId("1001");
        host.driver.settle(100);
        host.driver.finishAll();
        open();
        // Closing the splash ad shows the loading page; progress 40 moves the bar to 40 and
        // gameLoadSuccess hides the page.
        host.driver.click("×");
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_page).getVisibility());
        yy.gameLoadProgress(40);
        host.driver.settle(100);
        assertEquals(40, ((ProgressBar) main.findViewById(R.id.progress_bar)).getProgress());
        yy.gameLoadSuccess();
        host.driver.settle(100);
        assertEquals(View.GONE, main.findViewById(R.id.loading_page).getVisibility());

        // finished screens no longer hear the app's events
        host.driver.finishAll();
        // Logs are cleared first, so the check below sees only what the logout event causes after
        // every screen has finished.
        ShadowLog.clear();
        HRxBus.getInstance().post("logout", true);
        host.driver.settle(100);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().noneMatch(l -> l.msg.startsWith("mLogoutDisposable")));
    }

    @After
    public void closeScreens() {
        // Finishes every screen so later tests do not start on top of this test's activities.
        host.driver.finishAll();
    }

    @Test
    public void postFailureAnswersMinusOneAndWxLoginNeedsWeChat() throws Exception {
        prepare();
        // Consent is already stored here, so open goes straight to the page.
        SPUtils.getInstance().put("isAuthorization", true);
        open();
        // An unknown path gets HTTP 404, and the callback receives code -1 with the HTTP status in
        // errorMsg.
        yy.post(AppHost.backend().url() + "south-farm/game/none", "{}", "onNone");
        String answer = js("javascript:yy.onNone(");
        assertTrue(answer, answer.startsWith("javascript:yy.onNone(\"{\\\"code\\\":-1,\\\"errorMsg\\\":\\\"code = 404, HTTP 404"));

        host.driver.toasts();
        // No WeChat package is installed in this test, so wxLogin shows a toast and MainActivity
        // stays on top.
        yy.wxLogin();
        host.driver.settle(100);
        assertTrue(host.driver.toasts().contains("您还未安装微信！"));
        assertTrue(host.driver.top() instanceof MainActivity);
    }
}

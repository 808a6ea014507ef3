/*
 * Exercises the settings screen, opened through the game's openSettingPage call, and the account
 * log-off screen, using AppHost's driver and backend. A shared helper stores a logged-in user,
 * starts the game and opens settings. Each test then clicks rows by their label and checks the top
 * activity, the shown texts, toasts, stored preferences, backend requests and scripts sent to the
 * game. Some tests edit the backend's answers in place and then set them back, so that later
 * requests get the usual answers.
 */
package com.renriren.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.renriren.king.activity.AboutActivity;
import com.renriren.king.activity.AdSettingActivity;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.activity.LogOffActivity;
import com.renriren.king.activity.SettingActivity;
import com.renriren.king.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Settings (from the game's openSettingPage) and account log-off. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /** The game with a user who logged in before, its settings page open. */
    private static AppHost settingsOfLoggedInUser() throws Exception {
        // Resets stored values and click timing first, so the user written below is the only one
        // stored.
        AccountTest.fresh();
        // A stored user with openid o-7; that openid later appears as wechatAccount in the logout
        // request.
        SPUtils.getInstance().put("userInfo",
                "{\"id\":\"7\",\"token\":\"t7\",\"openid\":\"o-7\",\"nickname\":\"老王\",\"headimgurl\":\"\"}");
        AppHost host = AccountTest.startGame();
        // userId 5 and displayUserId 1005 come from the game's call, not from the stored user; the
        // log-off request later carries userId 5.
        host.game("openSettingPage", "{\"userId\":5,\"displayUserId\":1005}");
        // Every test that uses this helper starts on SettingActivity.
        assertTrue(host.driver.top() instanceof SettingActivity);
        return host;
    }

    @Test
    public void settings() throws Exception {
        AppHost host = settingsOfLoggedInUser();
        String screen = host.driver.screen();
        // The nickname comes from the stored user and 1005 comes from the game's arguments, so
        // both sources must reach the screen.
        assertTrue(screen, screen.contains("老王") && screen.contains("1005"));
        // Each pair is a row label and a piece of the URL; screen() prints a WebView as its URL,
        // so the second entry is matched against that URL.
        String[][] pages = {{"用户协议", "farmhouse_agreement.html"}, {"隐私政策", "farmhouse__privacy.html"},
                {"帮助与反馈", "help_center"}};
        for (String[] page : pages) {
            host.driver.click(page[0]);
            assertTrue(host.driver.top() instanceof WebViewActivity);
            assertTrue(host.driver.screen(), host.driver.screen().contains(page[1]));
            // Going back returns to settings; without this step the next label would be searched
            // for on the web screen.
            host.driver.back();
        }
        host.driver.click("关于我们");
        assertTrue(host.driver.top() instanceof AboutActivity);
        assertTrue(host.driver.screen().contains("当前版本：v1.0.0"));
        host.driver.back();
        host.driver.click("账户中心");
        assertTrue(host.driver.top() instanceof LogOffActivity);
        host.driver.back();

        // Logging out returns to the game and leaves the stored user as an empty string.
        host.driver.click("退出登录");
        assertTrue(host.driver.top() instanceof GameActivity);
        assertEquals("", SPUtils.getInstance().getString("userInfo"));
        // The game must have received a script with an empty wechatAccount.
        List<String> scripts = host.scripts();
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.contains("\"wechatAccount\":\"\"")));
    }

    @Test
    public void guestSettingsAdSwitchAndUpdateRow() throws Exception {
        // No user is stored, so settings shows the guest label and the account center is refused
        // with a toast.
        AppHost host = AccountTest.fresh();
        host.driver.start(SettingActivity.class, null);
        assertTrue(host.driver.screen().contains("游客"));
        host.driver.click("账户中心");
        // toasts() only returns toasts shown since its previous call, so older toasts cannot
        // satisfy this check.
        assertTrue(host.driver.toasts().contains("您还未登录"));
        // the server offers version 2: the popup, then the download; then version 1, not newer: the toast
        List<String> requests = AppHost.backend().requests;
        // Records how many requests were logged, so only requests caused by the next click are
        // examined.
        int n = requests.size();
        host.driver.click("检查更新");
        host.driver.settle(300);
        assertTrue(requests.subList(n, requests.size()).stream().anyMatch(r -> r.startsWith("/south-farm/router/appVersionUpdate")));
        assertTrue(host.driver.screen().contains("发现新版本"));
        host.driver.click("立即更新");
        // The download shows up only in the driver's log: follow() prints each started service, so
        // the service's class name appears in out.
        assertTrue(host.driver.out.toString().contains("DownLoadNormalService"));
        // The canned answer is edited in place so the next check is answered with version 1.
        JsonObject version = AppHost.backend().entry("/south-farm/router/appVersionUpdate").getAsJsonObject("data").getAsJsonObject("resp_data");
        version.addProperty("versionCode", 1);
        host.driver.settle(1000);
        host.driver.click("检查更新");
        host.driver.settle(2000);
        // Version 2 is restored before the assertion, so a failing assertion does not leave the
        // backend changed.
        version.addProperty("versionCode", 2);
        assertTrue(host.driver.toasts().contains("当前已是最新版本"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check ends in the network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.driver.click("检查更新");
        assertTrue(host.driver.toasts().contains("网络不可用，请检查网络后重试"));

        host.driver.click("个性化推荐");
        Switch adSwitch = host.driver.top().findViewById(R.id.switch_ad_setting);
        // The switch starts checked when nothing is stored.
        assertTrue(adSwitch.isChecked());
        adSwitch.performClick();
        // The default of true means this only passes if false was actually stored.
        assertFalse(SPUtils.getInstance().getBoolean("adSettingSwitch", true));
        host.driver.back();
        host.driver.click("个性化推荐");
        assertTrue(host.driver.top() instanceof AdSettingActivity);
        // Reopening the screen shows the switch unchecked, so the choice survives leaving the
        // screen.
        assertFalse(((Switch) host.driver.top().findViewById(R.id.switch_ad_setting)).isChecked());
    }

    @Test
    public void logOff() throws Exception {
        AppHost host = settingsOfLoggedInUser();
        host.driver.click("账户中心");
        // The button is looked up once; its visibility then follows the three checkboxes.
        View button = host.driver.top().findViewById(R.id.tv_logoff);
        host.driver.click("checkbox1");
        host.driver.click("checkbox2");
        // Two of three ticks keep the button hidden; the third tick shows it.
        assertEquals(View.INVISIBLE, button.getVisibility());
        host.driver.click("checkbox3");
        assertEquals(View.VISIBLE, button.getVisibility());
        // Drains earlier scripts so the restartGame check below only sees scripts sent after the
        // log-off.
        host.scripts();
        host.driver.click("确认注销");
        host.driver.settle(1500);
        List<String> requests = AppHost.backend().requests;
        // The last logged request must be the logout, carrying userId 5 from openSettingPage and
        // the stored openid o-7; the trailing space after the path keeps the match to that exact
        // path.
        String request = requests.get(requests.size() - 1);
        assertTrue(request, request.startsWith("/south-farm/router/logout ")
                && request.contains("\"userId\":5") && request.contains("\"wechatAccount\":\"o-7\""));
        assertTrue(host.driver.toasts().contains("注销成功"));
        // A successful log-off sends the game a restart with an empty argument.
        assertTrue(host.scripts().contains("restartGame('')"));
    }

    @Test
    public void logOffButtonHidesAgainAndRefusedLogOffRestartsNothing() throws Exception {
        AppHost host = settingsOfLoggedInUser();
        host.driver.click("账户中心");
        View button = host.driver.top().findViewById(R.id.tv_logoff);
        host.driver.click("checkbox1");
        host.driver.click("checkbox2");
        host.driver.click("checkbox3");
        // Unticking any one box hides the button again.
        host.driver.click("checkbox2");
        assertEquals(View.INVISIBLE, button.getVisibility());
        // The box is ticked again so the button can be pressed.
        host.driver.click("checkbox2");
        host.scripts();
        // Setting resp_data to false in the logout answer makes the backend refuse the log-off.
        JsonObject answer = AppHost.backend().entry("/south-farm/router/logout").getAsJsonObject("data");
        answer.addProperty("resp_data", false);
        try {
            host.driver.click("确认注销");
            host.driver.settle(1500);
        } finally {
            answer.addProperty("resp_data", true);
        }
        // A refused log-off shows a toast, sends no restart and leaves the log-off screen open.
        assertTrue(host.driver.toasts().contains("注销失败"));
        assertFalse(host.scripts().contains("restartGame('')"));
        assertTrue(host.driver.top() instanceof LogOffActivity);
    }
}

/*
 * Tests WeChat login and the account tip screens with AppHost's driver, its backend and a
 * WXAPIFactory that records the last request and can be reset. Login flows from the game's wxLogin
 * call to the login screen, which sends a SendAuth request. host.wechatAnswers then feeds in
 * WeChat's answer, which leads to a backend request, stored values and scripts sent back to the
 * game. The static helpers are shared with other test classes: fresh() must run before the game
 * starts, installWeChat() must run before a login click or the not-installed toast appears, and
 * scriptWith() polls the scripts the game has received.
 */
package com.renriren.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import com.blankj.utilcode.util.SPUtils;
import com.pellatra.xftysh.wxapi.WXEntryActivity;
import com.renriren.king.activity.AccountExceptionActivity;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.activity.TipExitAppActivity;
import com.renriren.king.activity.TipWarringActivity;
import com.renriren.king.activity.WeChatLoginActivity;
import com.renriren.king.utils.ClickGuard;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** WeChat login (game -> WeChatLoginActivity -> SendAuth -> WXEntryActivity -> backend -> game), account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static void installWeChat() {
        // Adding a package with WeChat's package name to the shadow package manager makes WeChat
        // count as installed; without it the login shows the not-installed toast.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** A fresh install: stored values (kept by SPUtils across tests) and click times start afresh. */
    static AppHost fresh() throws Exception {
        // lastClickTime is private and static, so it is set through reflection, with a null
        // target, back to 0.
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // Clears stored values before AppHost.get(), so the host returned here starts with nothing
        // stored.
        SPUtils.getInstance().clear();
        return AppHost.get();
    }

    /** The launcher after the user agreed to the consent screen. */
    static AppHost startGame() throws Exception {
        AppHost host = AppHost.get();
        host.driver.start(GameActivity.class, null);
        host.driver.click("同意");
        // Lets startup work run, then drains the scripts so callers only see scripts sent after
        // the start.
        host.driver.settle(500);
        host.scripts();
        return host;
    }

    /** The first script that reached the game containing part, waiting up to about 10 s of real time. */
    static String scriptWith(AppHost host, List<String> seen, String part) {
        // Up to 40 rounds, each running settle(500), which is 11 looper steps of 50 ms; a script
        // is looked for in everything gathered so far.
        for (int i = 0; i < 40; i++) {
            seen.addAll(host.scripts());
            // All of seen is searched, not just the new scripts, because callers reuse one list
            // across calls and a script drained while waiting for another still counts.
            for (String s : seen) {
                if (s.contains(part)) {
                    return s;
                }
            }
            host.driver.settle(500);
        }
        // Returns null when the wait runs out; callers assert on the result.
        return null;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void login() throws Exception {
        installWeChat();
        // The factory is reset before the click, so getLastRequest returns this test's request.
        WXAPIFactory.reset();
        fresh();
        AppHost host = startGame();
        // The game's wxLogin call opens the login screen.
        host.game("wxLogin");
        assertTrue(host.driver.top() instanceof WeChatLoginActivity);
        host.driver.click("微信登录");
        // After the click the login screen finishes, and the game is on top while WeChat answers.
        assertTrue(host.driver.top() instanceof GameActivity);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.getLastRequest()).scope);

        // 0 is the success code; code1 is the code passed on to the backend.
        host.wechatAnswers(0, "code1");
        List<String> seen = new ArrayList<>();
        String user = scriptWith(host, seen, "userInfo.apply");
        // matches() needs the whole line, so the logged wxLogin request must end with code=code1
        // followed by a space.
        assertTrue(AppHost.backend().requests.stream().anyMatch(r -> r.matches("/south-farm/wxLogin .*&code=code1 ")));
        SPUtils sp = SPUtils.getInstance();
        // The nickname, uid and token stored here are all derived from code1, which shows the
        // backend's answer was stored.
        assertEquals("微信用户code1", sp.getString("wxNickName"));
        assertEquals("1code1", sp.getString("uid"));
        assertEquals("t-code1", sp.getString("token"));
        assertTrue(sp.getString("userInfo").contains("\"openid\":\"o-code1\""));
        assertTrue(user, user.contains("\"wechatAccount\":\"o-code1\"") && user.contains("\"nickName\":\"微信用户code1\""));
        // The same seen list is passed, so a setAvatar script drained while waiting for the user
        // script is still found.
        assertTrue(seen.toString(), scriptWith(host, seen, "setAvatar(\"\\/9j\\/") != null);
        assertTrue(host.driver.top() instanceof GameActivity);
    }

    @Test
    public void loginGateNeedsAgreementAndWeChat() throws Exception {
        AppHost host = fresh();
        host.driver.start(WeChatLoginActivity.class, null);
        ((CheckBox) host.driver.top().findViewById(R.id.checkbox)).setChecked(false);
        host.driver.click("微信登录");
        assertTrue(host.driver.toasts().contains("请先勾选同意，才能通过微信登陆"));
        // The box is clicked by its id name.
        host.driver.click("checkbox");
        host.driver.click("微信登录");
        // Agreement is ticked but WeChat is not installed: a toast, and the screen stays open.
        assertTrue(host.driver.toasts().contains("您还未安装微信！"));
        assertTrue(host.driver.top() instanceof WeChatLoginActivity);
        installWeChat();
        host.driver.click("微信登录");
        // With WeChat installed the screen finishes, and because it was started alone no screen is
        // left.
        assertNull(host.driver.top());
    }

    @Test
    public void deniedOrCancelledAnswersStoreNothing() throws Exception {
        AppHost host = fresh();
        // Baseline count, so any request caused by the two answers below would show up.
        int before = AppHost.backend().requests.size();
        host.wechatAnswers(-4, "denied");
        host.wechatAnswers(-2, "cancelled");
        host.driver.settle(1000);
        // The -4 and -2 answers cause no request, store nothing and close the answer screen.
        assertEquals(before, AppHost.backend().requests.size());
        assertEquals("", SPUtils.getInstance().getString("userInfo"));
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertNull(host.driver.top());

        // WeChat's message request keeps the screen open; its login answer then comes as a new intent
        host.driver.start(WXEntryActivity.class, intent(WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX));
        // A screen started with the message command from WeChat stays open.
        assertTrue(host.driver.top() instanceof WXEntryActivity);
        host.wechatAnswers(0, "code2");
        // Waits until the nickname derived from code2 is stored, which shows the second answer was
        // handled.
        RiskTest.waitFor(host, () -> "微信用户code2".equals(SPUtils.getInstance().getString("wxNickName")));
        // The screen closes itself after handling that answer.
        assertNull(host.driver.top());
    }

    @Test
    public void tipScreensShowTipsAndDoWhatTheirButtonsSay() throws Exception {
        // Reset so the state check below reads the request made by this screen.
        WXAPIFactory.reset();
        AppHost host = fresh();
        host.driver.start(AccountExceptionActivity.class, intent(AccountExceptionActivity.class).putExtra("tips", "账号已封禁"));
        assertTrue(host.driver.screen().contains("账号已封禁"));
        host.driver.click("重新登录");
        // Without WeChat, the re-login shows the not-installed toast.
        assertTrue(host.driver.toasts().contains("您还未安装微信！"));
        installWeChat();
        host.driver.click("重新登录");
        // The re-login request carries the state login, and the exception screen finishes.
        assertEquals("login", ((SendAuth.Req) WXAPIFactory.getLastRequest()).state);
        assertNull(host.driver.top());

        host.driver.start(TipWarringActivity.class, intent(TipWarringActivity.class).putExtra("tips", "请勿刷量"));
        assertTrue(host.driver.screen().contains("请勿刷量"));
        host.driver.click("我知道了");
        // The button closes the warning screen.
        assertNull(host.driver.top());

        // Without tips the layout's own text stays (its button ends the process, so it is not pressed here).
        host.driver.start(TipExitAppActivity.class, null);
        assertTrue(host.driver.screen().contains("您的账号暂时无法继续游戏"));
    }
}

package com.renriren.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import com.blankj.utilcode.util.SPUtils;
import com.pellatra.xftysh.wxapi.WXEntryActivity;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.activity.WeChatLoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job: WeChat login (game -> WeChatLoginActivity -> SendAuth -> WXEntryActivity -> backend -> game). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    static void installWeChat(boolean installed) {
        if (installed) {
            PackageInfo wx = new PackageInfo();
            wx.packageName = "com.tencent.mm";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        } else {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mm");
        }
    }

    /** The launcher after the user agreed to the consent screen. */
    static AppHost startGame() throws Exception {
        AppHost host = AppHost.get();
        host.driver.start(GameActivity.class, null);
        host.driver.click("同意");
        host.driver.settle(500);
        host.scripts();
        return host;
    }

    static String script(List<String> scripts, String prefix) {
        for (String s : scripts) {
            if (s.startsWith(prefix)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void login() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (String t : new String[]{"Engine", "DecodeJob", "Request", "Glide", "SingleRequest", "HttpUrlFetcher", "SourceGenerator", "Downsampler", "GlideExecutor", "DecodePath", "DiskLruCacheWrapper", "GlideRuntimeException"}) org.robolectric.shadows.ShadowLog.setLoggable(t, 2);
        installWeChat(true);
        WXAPIFactory.reset();
        AppHost host = startGame();
        host.game("wxLogin");
        assertTrue(host.driver.top() instanceof WeChatLoginActivity);
        host.driver.click("微信登录");
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.getLastRequest();
        assertEquals("snsapi_userinfo", req.scope);
        assertTrue(host.driver.top() instanceof GameActivity);

        host.wechatAnswers(0, "code1");
        host.driver.settle(20000);
        List<String> requests = AppHost.backend().requests;
        assertTrue(requests.get(requests.size() - 1).matches("/south-farm/wxLogin .*&code=code1 "));
        SPUtils sp = SPUtils.getInstance();
        assertEquals("微信用户code1", sp.getString("wxNickName"));
        assertEquals("1code1", sp.getString("uid"));
        assertEquals("t-code1", sp.getString("token"));
        assertTrue(sp.getString("userInfo").contains("\"openid\":\"o-code1\""));
        List<String> scripts = host.scripts();
        String user = script(scripts, "userInfo(");
        assertTrue(scripts.toString(), user.contains("微信用户code1") && user.contains("o-code1"));
        assertTrue(scripts.toString(), script(scripts, "setAvatar(\"") != null);
        assertTrue(host.driver.top() instanceof GameActivity);
    }

    @Test
    public void loginGateNeedsAgreementAndWeChat() throws Exception {
        installWeChat(false);
        WXAPIFactory.reset();
        AppHost host = AppHost.get();
        host.driver.start(WeChatLoginActivity.class, null);
        ((CheckBox) host.driver.top().findViewById(R.id.checkbox)).setChecked(false);
        host.driver.click("微信登录");
        assertEquals("[请先勾选同意，才能通过微信登陆]", host.driver.toasts().toString());
        host.driver.click("checkbox");
        host.driver.click("微信登录");
        assertEquals("[您还未安装微信！]", host.driver.toasts().toString());
        assertTrue(host.driver.top() instanceof WeChatLoginActivity);
        installWeChat(true);
        System.out.println("DBG installed=" + com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mm"));
        host.driver.click("微信登录");
        System.out.println("DBG " + host.driver.toasts() + host.driver.screen());
        assertFalse(host.driver.top() instanceof WeChatLoginActivity);
    }

    @Test
    public void deniedOrCancelledAnswersStoreNothing() throws Exception {
        AppHost host = AppHost.get();
        int before = AppHost.backend().requests.size();
        host.wechatAnswers(-4, "denied");
        host.wechatAnswers(-2, "cancelled");
        host.driver.settle(1000);
        assertEquals(before, AppHost.backend().requests.size());
        assertEquals("", SPUtils.getInstance().getString("userInfo"));
        assertEquals("", SPUtils.getInstance().getString("token"));
    }
}

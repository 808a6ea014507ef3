package com.renriren.king;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    @Test
    public void login() throws Exception {
        ShadowLog.stream = System.out;
        AppHost host = AppHost.get();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        host.driver.echo = true;
        host.driver.start(GameActivity.class, null);
        host.driver.click("同意");
        host.driver.settle(1000);
        host.game("wxLogin");
        host.driver.click("tv_wx_login_btn");
        System.out.println(host.driver.screen());
        host.wechatAnswers(0, "code1");
        host.driver.settle(2000);
        System.out.println(host.driver.screen());
        System.out.println(host.scripts());
        System.out.println(SPUtils.getInstance().getString("userInfo"));
    }
}

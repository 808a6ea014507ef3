package com.renriren.king;

import com.renriren.king.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * The app's start: `mvn -q test -Dstart` (left out of the default test run). Starts the backend
 * stand-in, creates InitApp, starts the launcher GameActivity and prints what the user sees.
 * -Ddo="a;b;..." then acts as the user, one step at a time, printing the screen after each:
 *   click:TEXT-or-id  back  wait:MS  start:CLASS  restart  game:METHOD[:ARG...] (the game calling
 *   CocosCallAndroid)  page:METHOD[:ARG...] (MainActivity's page calling its "yy" interface)
 *   wx:ERRCODE:CODE (WeChat answering the login)  bg / fg (app to back / front); {base} in a step is
 *   the backend's URL
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PageShadow.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = AppHost.get();
        AppDriver driver = host.driver;
        driver.echo = true;
        // The phone has WeChat installed, so its login can be tried.
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        // and an Android id, as a phone has
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4680");
        driver.start(GameActivity.class, null);
        // Lets the launcher's posted work and network answers arrive before the first screen is
        // printed.
        driver.settle(1500);
        show(host);
        String steps = System.getProperty("do", "");
        // An empty -Ddo, or a trailing ";", gives empty pieces; they are skipped rather than run
        // as steps.
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            driver.print("== " + step.trim());
            // A step that ends the app, such as declining consent, leaves no screen to act on, so
            // the remaining steps are dropped.
            if (AppHost.endsApp(() -> host.act(step.trim()))) {
                driver.print("[app ended]");
                break;
            }
            driver.settle(1500);
            show(host);
        }
    }

    /**
     * Order of output: screen text, then toasts, then scripts given to the game, then scripts
     * given to the page.
     */
    private static void show(AppHost host) {
        host.driver.print(host.driver.screen().trim());
        for (String toast : host.driver.toasts()) {
            host.driver.print("[toast] " + toast);
        }
        for (String script : host.scripts()) {
            host.driver.print("[to game] " + script);
        }
        for (String script : host.pageScripts()) {
            host.driver.print("[to page] " + script);
        }
    }
}

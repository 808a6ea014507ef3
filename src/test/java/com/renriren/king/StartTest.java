/*
 * Drives the app's launch in Robolectric through AppHost's driver, covering the consent screen,
 * the start of the app's libraries, the splash ad, the permission prompts, the version-update
 * dialog, the double-back exit and both splash activities. setUp clears the shared preferences and
 * resets InitApp so each test begins unconsented, as in a new process. Request checks take a count
 * for a path first and then assert the difference, so requests already in the backend log do not
 * affect the result. Permission prompts are read from the shadow of the activity's last permission
 * request.
 */
package com.renriren.king;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.renriren.king.activity.AuthorizationActivity;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.activity.SplashActivity;
import com.renriren.king.activity.SplashActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

/** Start: consent screen, init, splash ad, permissions, update check, back twice; the splash screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Paths as they begin backend log entries; count matches them only when followed by a space.
     */
    static final String UPDATE = "/south-farm/router/appVersionUpdate";
    private static final String AD_CONFIG = "/yoyo-ad/config";
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private AppHost host;
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        host = AppHost.get();
        driver = host.driver;
        // Drops the consent flag, the splash ad id and the last update-check time that earlier
        // tests may have stored.
        SPUtils.getInstance().clear();
        // InitApp must be reset before the wait below, so that nothing initialised earlier counts
        // as done.
        freshInit();
        driver.settle(300);
    }

    /** A new process: InitApp not yet initialised. */
    static void freshInit() throws Exception {
        // The flag is private on the InitApp singleton, so reflection clears it; after that the
        // next consent runs init again, which is why firstStartToTheGame sees one more ad-config
        // request.
        Field f = InitApp.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.set(InitApp.getInstance(), false);
        // Cleared so tests can assert that it is only set once the user has agreed.
        InitApp.sIWXAPI = null;
    }

    static int count(String path) {
        // Entries look like "path body", so the trailing space keeps "/yoyo-ad/config" from also
        // matching any longer path that starts with it.
        return (int) AppHost.backend().requests.stream().filter(r -> r.startsWith(path + " ")).count();
    }

    static String[] asked(Activity a) {
        // Gives null when the activity has asked for nothing; only the last request's permission
        // names are returned.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        return r == null ? null : r.requestedPermissions;
    }

    private void consented() throws Exception {
        // Stores consent and runs init directly, skipping the consent screen; the 1000 ms wait
        // lets init's requests finish.
        SPUtils.getInstance().put("isAuthorization", true);
        InitApp.getInstance().init(true);
        driver.settle(1000);
    }

    private boolean updateShown() {
        // The update dialog is recognised by its title text anywhere on screen.
        return driver.screen().contains("发现新版本");
    }

    @Test
    public void firstStartToTheGame() throws Exception {
        int config = count(AD_CONFIG);
        int update = count(UPDATE);
        // Without stored consent the game is not reached: the consent screen opens, no ad config
        // is fetched and sIWXAPI stays null.
        driver.start(GameActivity.class, null);
        assertTrue(driver.screen(), driver.top() instanceof AuthorizationActivity);
        assertEquals(config, count(AD_CONFIG));
        assertNull(InitApp.sIWXAPI);
        CharSequence text = ((TextView) driver.top().findViewById(R.id.tv_text3)).getText();
        // The consent text must carry exactly two clickable links.
        assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length);

        // Agreeing stores the flag, fetches the ad config once, sets sIWXAPI and opens the game,
        // which then asks for the phone permission.
        driver.click("同意");
        assertTrue(SPUtils.getInstance().getBoolean("isAuthorization"));
        assertEquals(config + 1, count(AD_CONFIG));
        assertNotNull(InitApp.sIWXAPI);
        Activity game = driver.top();
        assertTrue(game instanceof GameActivity);
        assertArrayEquals(new String[]{PHONE}, asked(game));
        // Answering the phone prompt leads to the storage prompt, and the update check waits until
        // that one is answered too.
        driver.answerPermissions(true);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked(game)[0]);
        assertEquals(update, count(UPDATE));
        // Even a denied storage permission lets the update check run, and its answer names version
        // 1.1.0.
        driver.answerPermissions(false);
        driver.settle(500);
        assertEquals(update + 1, count(UPDATE));
        assertTrue(driver.screen(), updateShown());
        assertTrue(driver.screen().contains("v1.1.0"));

        // Updating logs the backend's APK URL, opens a content URI for the download and closes the
        // dialog.
        driver.click("立即更新");
        driver.settle(1000);
        assertTrue(driver.out.toString(), driver.out.toString().contains("apk=" + AppHost.backend().url() + "apk/king.apk"));
        assertTrue(driver.opened.toString(), driver.opened.stream().anyMatch(u -> u.startsWith("content://com.pellatra.xftysh.hdownload.apk/")));
        assertFalse(updateShown());

        // The first back only shows the exit toast. After 3 s that toast no longer counts, so the
        // next back does not leave, and only a third back within the window moves the task to the
        // back.
        driver.back();
        assertTrue(driver.toasts().contains("再按一次返回键退出"));
        Thread.sleep(3000);
        driver.back();
        assertFalse(shadowOf(game).isTaskMovedToBack());
        driver.back();
        assertTrue(shadowOf(game).isTaskMovedToBack());
    }

    @Test
    public void declineEndsTheApp() throws Exception {
        int config = count(AD_CONFIG);
        driver.start(GameActivity.class, null);
        // Back does not get past the consent screen.
        driver.back();
        assertTrue(driver.top() instanceof AuthorizationActivity);
        // Declining kills the process without storing consent or fetching the ad config.
        assertTrue(AppHost.endsApp(() -> driver.click("不同意")));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(SPUtils.getInstance().getBoolean("isAuthorization"));
        assertEquals(config, count(AD_CONFIG));
    }

    @Test
    public void splashAdOnlyWhenAnIdIsStored() throws Exception {
        consented();
        Activity game = driver.start(GameActivity.class, null);
        // With no splash ad id stored, the splash layout stays hidden and the phone permission is
        // asked at once.
        assertEquals(View.GONE, game.findViewById(R.id.fl_splash_layout).getVisibility());
        assertArrayEquals(new String[]{PHONE}, asked(game));
        driver.finishAll();

        // With an id stored, the splash ad shows first and the permission prompt waits until it
        // ends, about 3.5 s later.
        SPUtils.getInstance().put("splashAdId", 1001);
        game = driver.start(GameActivity.class, null);
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_splash_layout).getVisibility());
        assertTrue(driver.screen(), driver.screen().contains("Ad"));
        assertNull(asked(game));
        driver.settle(3500);
        assertEquals(View.GONE, game.findViewById(R.id.fl_splash_layout).getVisibility());
        assertArrayEquals(new String[]{PHONE}, asked(game));
    }

    @Test
    public void updateAnswers() throws Exception {
        SPUtils.getInstance().put("isAuthorization", true);
        // All three permissions are granted up front, so the update check runs right at start
        // without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The backend's stored update answer is changed in place; the deep copy puts every saved
        // key back in finally so later tests see the old answer.
        JsonObject data = AppHost.backend().entry(UPDATE).getAsJsonObject("data").getAsJsonObject("resp_data");
        JsonObject saved = data.deepCopy();
        try {
            // With versionCode 1 no dialog is shown, while 2 shows one.
            data.addProperty("versionCode", 1);
            int n = count(UPDATE);
            driver.start(GameActivity.class, null);
            driver.settle(500);
            assertEquals(n + 1, count(UPDATE));
            assertFalse(updateShown());

            data.addProperty("versionCode", 2);
            host.act("restart");
            driver.settle(500);
            assertTrue(updateShown());
            // Choosing "later" closes the dialog and stores the check time, so the restart after
            // it makes no request and the count stays at n + 2.
            driver.click("以后再说");
            assertFalse(updateShown());
            assertTrue(SPUtils.getInstance().getLong("lastCheckUpdateTime") > 0);
            host.act("restart");
            driver.settle(500);
            assertEquals(n + 2, count(UPDATE));

            // Removing the stored time lets the next start check again, now with a forced update
            // and a market URL.
            SPUtils.getInstance().remove("lastCheckUpdateTime");
            data.addProperty("isForce", 1);
            data.addProperty("downloadUrl", "market://details?id=com.pellatra.xftysh");
            host.act("restart");
            driver.settle(500);
            assertTrue(updateShown());
            // A forced dialog has no "later" button, stays open after opening the market URL and
            // stores no check time.
            assertFalse(driver.screen().contains("以后再说"));
            driver.click("立即更新");
            assertTrue(driver.opened.contains("market://details?id=com.pellatra.xftysh"));
            assertTrue(updateShown());
            driver.back(); // a forced update cannot be left with back
            assertTrue(updateShown());
            assertEquals(0L, SPUtils.getInstance().getLong("lastCheckUpdateTime", 0L));
        } finally {
            for (String key : saved.keySet()) {
                data.add(key, saved.get(key));
            }
        }
    }

    @Test
    public void splashScreens() throws Exception {
        // Without consent, SplashActivityNew hands over to the consent screen, and agreeing leaves
        // no activity on top.
        assertFalse(driver.start(SplashActivityNew.class, null) instanceof SplashActivityNew);
        assertTrue(driver.top() instanceof AuthorizationActivity);
        driver.click("同意");
        assertNull(driver.out.toString(), driver.top());

        // Consent is stored now, so with no splash ad id SplashActivity goes straight to the game.
        assertTrue(driver.start(SplashActivity.class, null) instanceof GameActivity);
        SPUtils.getInstance().put("splashAdId", 1001);
        consented();
        // With an id stored, SplashActivity stays to show the ad and opens the game within 5.5 s.
        assertTrue(driver.start(SplashActivity.class, null) instanceof SplashActivity);
        assertTrue(driver.screen(), driver.screen().contains("Ad"));
        driver.settle(5500);
        assertTrue(driver.screen(), driver.top() instanceof GameActivity);
    }
}

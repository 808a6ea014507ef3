/*
 * Checks that attribution events and user-source requests reach the backend once per rule, and
 * that ad show and close reports carry the ad's fields. setUp gets the shared host, resets process
 * state through RiskTest, and clears the stored event times and AdAttributionManager's in-memory
 * time cache and activation time. tearDown turns attribution off and allows ad requests again.
 * Each test drives the app or calls the reporters directly, then counts the backend's logged
 * requests by path and query fragment. It uses RiskTest.waitFor where answers come asynchronously.
 */
package com.renriren.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.renriren.king.RiskTest.count;
import static com.renriren.king.RiskTest.waitFor;

import android.app.Application;
import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.antifraud.AntiFraudReporter;
import com.renriren.king.attribution.AdAttributionManager;
import com.renriren.king.attribution.AdShowReporter;
import com.renriren.king.utils.ServerTimeUtils;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.confusion.AdFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

/** Attribution (activation events, user source) and the ad show/close reports. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    /**
     * Request paths are counted through RiskTest.count together with a query fragment.
     */
    private static final String REPORT = "/yy-monitor/router/report";
    private static final String SOURCE = "/yy-monitor/router/userAttributeSource";
    private static final String AD_REPORT = "/yy-monitor/router/adReport";
    private AppHost host;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host = AppHost.get();
        RiskTest.freshProcess(host);
        SPUtils.getInstance("AdAttribution").clear();
        SPUtils.getInstance("server_config").clear();
        // The static activation time and the static per-event cache outlive a test, so the times
        // held in memory are dropped along with the stored ones.
        RiskTest.set(AdAttributionManager.class, null, "sEventActiveTime", null);
        Field cache = AdAttributionManager.class.getDeclaredField("eventTimeCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Attribution starts off in every test; the tests that need it turn it on themselves.
        AdAttributionManager.enabled = false;
    }

    @After
    public void tearDown() {
        host.driver.finishAll();
        // Default prefs such as isAuthorization, set by some tests, are cleared so they don't
        // reach the next test.
        SPUtils.getInstance().clear();
        AdAttributionManager.enabled = false;
        // The first test's close answer sets this flag; resetting it lets later tests request ads.
        AdFactory.sDisableAdRequest = false;
    }

    @Test
    public void attributionAndReportsJob() throws Exception {
        // First start on a device with an id: the user agrees, the OAID is known, the source is asked once.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        host.driver.start(GameActivity.class, null);
        host.driver.click("同意");
        // The source answer is stored asynchronously, so the test waits for the value 2 before
        // counting requests.
        waitFor(host, () -> ServerTimeUtils.getInstance().getAttributionSource() == 2);
        assertEquals(1, count(SOURCE, "oaid=a1b2c3d4"));
        assertEquals(0, count(REPORT, "")); // attribution is off: nothing sent

        // Attribution switched on: the game screen's activation goes out once.
        AdAttributionManager.enabled = true;
        // The first restart sends the event and stores its time under eventTime_1001. The second
        // must not send it again, so the count stays 1.
        host.act("restart");
        waitFor(host, () -> SPUtils.getInstance("AdAttribution").getLong("eventTime_1001") > 0);
        host.act("restart");
        assertEquals(1, count(REPORT, "eventType=100104"));
        // In a fresh process with the source already stored, init(true) makes no new source
        // request.
        RiskTest.freshProcess(host); // next start: the source is known, not asked again
        InitApp.getInstance().init(true);
        host.driver.settle(300);
        assertEquals(0, count(SOURCE, ""));

        // A shown ad is reported to the attribution server, and shown/closed to the game server.
        SdkInfo info = new SdkInfo("887001", 1004, 6, 3);
        info.setSource("csj", 12);
        info.setECPM("35.5");
        // The backend's canned answer is edited in place. The finally block puts back an empty
        // array so later tests see no punish record.
        JsonObject close = AppHost.backend().entry("/south-farm/report/adCloseReport").getAsJsonObject("data");
        close.add("riskPunishRecords", JsonParser.parseString("[{\"id\":9,\"type\":7,\"sort\":1}]"));
        try {
            AdShowReporter.reportAdShow(app, info, true, 2);
            AntiFraudReporter.reportAdShown(app, info, true, 2);
            AntiFraudReporter.reportAdDismissed(app, info, true, 2);
            waitFor(host, () -> AdFactory.sDisableAdRequest); // the close answer's record stops the ads
        } finally {
            close.add("riskPunishRecords", new JsonArray());
        }
        assertEquals(1, count("/south-farm/report/adCloseReport", "adId=1004&adSource=12&platformAdId=887001"));
        // The attribution report names the type reward_video, while the game-server report sends
        // the number 6 for the same ad.
        assertEquals(1, count(AD_REPORT, "adType=reward_video&adId=1004&adSource=12&platformAdId=887001&ecpm=35.5&adPlacement=3"));
        assertEquals(1, count("/south-farm/report/adReport", "adType=6&adId=1004&adSource=12&platformAdId=887001"));
    }

    @Test
    public void activationEventsGoOutOnce() {
        SPUtils.getInstance().put("isAuthorization", true);
        AdAttributionManager.enabled = true;
        // Each type is reported three times; the checks below expect exactly one request per type.
        int[] types = {100102, 100103, 100105, 100106, 100107, 100113, 100116};
        for (int round = 0; round < 3; round++) {
            for (int type : types) {
                AdAttributionManager.reportActiveIfNeed(app, type);
            }
        }
        // The test waits until an eventType=100117 request appears before counting the rest. The
        // trailing '&' in the checks keeps a type from matching a longer value that starts with
        // the same digits.
        waitFor(host, () -> count(REPORT, "eventType=100117") > 0);
        for (int type : types) {
            assertEquals(1, count(REPORT, "eventType=" + type + "&"));
        }
        // Shown again: the re-exposure events, once too.
        assertEquals(1, count(REPORT, "eventType=100114&"));
        assertEquals(1, count(REPORT, "eventType=100117&"));
    }

    @Test
    public void retentionWindows() throws Exception {
        // Game screen activated yesterday and at least 24 hours ago: both retention events go out.
        long now = System.currentTimeMillis();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        // active is the later of 25 hours ago and yesterday's midnight hour, so it falls on the
        // previous day and is at least 24 hours old. At 10:00 it gives 09:00 yesterday; at 00:30
        // it gives 00:00 yesterday, which is 24.5 hours ago.
        long active = Math.max(now - 25 * 3600_000L, yesterday.getTimeInMillis());
        SPUtils.getInstance("AdAttribution").put("eventTime_100104", active);
        SPUtils.getInstance("AdAttribution").put("eventTime_1001", active);
        SPUtils.getInstance().put("isAuthorization", true);
        AdAttributionManager.enabled = true;
        AdAttributionManager.reportActiveIfNeed(app, 100104);
        waitFor(host, () -> count(REPORT, "eventType=100204&") == 1 && count(REPORT, "eventType=100201&") == 1);
        assertEquals(0, count(REPORT, "eventType=100104&"));

        // Activation more than three days old: attribution turns itself off.
        RiskTest.set(AdAttributionManager.class, null, "sEventActiveTime", null);
        SPUtils.getInstance("AdAttribution").put("eventTime_1001", now - 4 * 24 * 3600_000L);
        AdAttributionManager.reportActiveIfNeed(app, 100116);
        assertFalse(AdAttributionManager.enabled);
        host.driver.settle(300);
        assertEquals(0, count(REPORT, "eventType=100116&"));
    }

    @Test
    public void wrongTimeIsCorrectedAndRetriedOnce() {
        // The ad report answer is changed to status 1206 with a server time one hour ahead. The
        // client should take that time and repeat the request once.
        JsonObject entry = AppHost.backend().entry(AD_REPORT);
        long serverTime = System.currentTimeMillis() + 3600_000L;
        entry.getAsJsonObject("envelope").addProperty("resp_status", "1206");
        entry.getAsJsonObject("data").addProperty("systemTime", serverTime);
        try {
            AdShowReporter.reportAdShow(app, new SdkInfo("887002", 1001, 1, 0), true, 2);
            waitFor(host, () -> count(AD_REPORT, "") == 2);
            // Settling further confirms that no third request follows the single retry.
            host.driver.settle(500);
            assertEquals(2, count(AD_REPORT, ""));
            assertTrue(Math.abs(ServerTimeUtils.getServerTime() - serverTime) < 60_000L);
        } finally {
            entry.getAsJsonObject("envelope").addProperty("resp_status", "1000");
            entry.getAsJsonObject("data").remove("systemTime");
            // Server time is reset so later tests don't run an hour ahead.
            ServerTimeUtils.setServerTime(System.currentTimeMillis());
        }
    }
}

/*
 * Robolectric tests for risk control: fetching and caching the risk config, running stored punish
 * records, reacting to server error codes, and the Shumei anti-fraud manager's intervals and risk
 * levels. setUp calls freshProcess, which drains queued activity starts, resets singletons and
 * static fields by reflection, wipes the default SPUtils store and sets since to the point where
 * this test's backend requests begin. setUp then stores a logged-in user and dates the Shumei
 * starts one minute back. Tests count backend requests by path with count and poll for results
 * with waitFor. tearDown finishes screens, clears the store and turns ad requests back on.
 */
package com.renriren.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renriren.king.activity.AccountExceptionActivity;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.activity.TipExitAppActivity;
import com.renriren.king.activity.TipWarringActivity;
import com.renriren.king.antifraud.RiskConfigUtils;
import com.renriren.king.antifraud.RiskPunishRecordBean;
import com.renriren.king.api.RetrofitClient;
import com.renriren.king.smantifraud.AntiFraudManager;
import com.vallaria.ad.confusion.AdFactory;
import com.vallaria.ad.utils.TimeUtils;
import com.vallaria.yoyoplat.util.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Risk control (config, punish records, error codes) and the Shumei anti-fraud manager. */
@RunWith(RobolectricTestRunner.class)
public class RiskTest {
    /**
     * Backend paths for the risk config and the risk router's call and event endpoints; count
     * matches each logged request by its leading path.
     */
    private static final String CONFIG = "/south-farm/config/getRiskConfig";
    private static final String CALL = "/yy-risk/router/call";
    private static final String EVENT = "/yy-risk/router/event";
    /**
     * Index into the backend's shared request log where the current test begins; set by
     * freshProcess and read by count.
     */
    static int since;
    private AppHost host;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SPUtils sp = SPUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        host = AppHost.get();
        freshProcess(host);
        // An authorized user whose token tk1 is the value the config request is later checked for.
        sp.put("isAuthorization", true);
        sp.put("token", "tk1");
        sp.put("userInfo", "{\"id\":\"7\",\"token\":\"tk1\",\"openid\":\"o1\"}");
        // Shumei started a minute ago: the risk config does not start it again.
        sp.put("lastInitSmTime", System.currentTimeMillis() - 60_000L);
        sp.put("lastStartEventSmTime", System.currentTimeMillis() - 60_000L);
    }

    @After
    public void tearDown() {
        host.driver.finishAll();
        sp.clear();
        AdFactory.sDisableAdRequest = false;
    }

    /** A user with a stored token starts the app; the game then takes a red bag. */
    @Test
    public void riskControlJob() throws Exception {
        // A stored punish record with no punish or cut-off time, whose prompt must show on start.
        sp.put("riskPunishRecordBeans",
                "[{\"id\":5,\"type\":1,\"sort\":1,\"punishTime\":0,\"cutOffTime\":0,\"prompt\":\"上次的警告\"}]");
        // Start-up is expected to fetch the risk config once with the token and save it as
        // sm_config_local.
        InitApp.getInstance().init(true);
        waitFor(host, () -> count(CONFIG, "token=tk1") == 1 && !sp.getString("sm_config_local").isEmpty());
        assertTrue(sp.getString("sm_config_local").contains("\"shieldAdRiskLevel\":[3,4]"));
        assertEquals(2, RiskConfigUtils.getInstance().getExecutionStrategy());
        // The stored record's warning screen shows its prompt; tv_btn dismisses it.
        assertTrue(host.driver.screen(), host.driver.top() instanceof TipWarringActivity);
        assertTrue(host.driver.screen().contains("上次的警告"));
        host.driver.click("tv_btn");

        host.driver.start(GameActivity.class, null);
        // The game posts to the red-bag endpoint; the answer raises a warning screen and stores a
        // new record with id 71.
        host.game("post", "south-farm/game/add/red/bag", "POST", "{\"count\":\"1\"}", "onBag");
        waitFor(host, () -> host.driver.top() instanceof TipWarringActivity);
        assertTrue(host.driver.screen().contains("请勿频繁领取红包"));
        assertTrue(sp.getString("riskPunishRecordBeans").contains("\"id\":71"));
    }

    @Test
    public void firstPunishRecordInForceRuns() {
        RiskConfigUtils risk = RiskConfigUtils.getInstance();
        // type,sort,punishTime,cutOffTime (H = in an hour); sort 0 is over, sort 1 in force.
        risk.executePunishRecords(records("2,3,0,0", "7,1,1,H", "1,2,0,0", "4,0,1,1"), true);
        // That record turns ad requests off and starts no screen.
        assertTrue(AdFactory.sDisableAdRequest);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Records are stored sorted by sort, ascending, so the finished sort-0 record (id 0, type
        // 4) comes first.
        assertTrue(sp.getString("riskPunishRecordBeans").startsWith("[{\"id\":0,\"type\":4"));

        // With the type-7 record expired, the first one in force is sort 2 of type 2, which opens
        // the exit screen with its prompt p2.
        risk.executePunishRecords(records("7,1,1,1", "2,2,1,H", "1,3,0,0"), false);
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(TipExitAppActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("p2", exit.getStringExtra("tips"));

        // An empty list is stored as an empty string rather than left absent; the default x would
        // show if it were absent.
        risk.executePunishRecords(new ArrayList<>(), true);
        assertEquals("", sp.getString("riskPunishRecordBeans", "x"));
    }

    @Test
    public void errorCodesInServerAnswers() throws Exception {
        // The game's post answered with 2002: user cleared, the account exception screen.
        host.driver.start(GameActivity.class, null);
        // The backend's answer is edited in place; the finally block restores code 0 so later
        // requests get normal answers.
        JsonObject envelope = AppHost.backend().entry("/south-farm/game/getFarmInfo").getAsJsonObject("envelope");
        envelope.addProperty("code", 2002);
        try {
            host.game("post", "south-farm/game/getFarmInfo", "POST", "", "onFarm");
            waitFor(host, () -> host.driver.top() instanceof AccountExceptionActivity);
        } finally {
            envelope.addProperty("code", 0);
        }
        // Code 2002 also clears the stored user.
        assertEquals("", sp.getString("userInfo"));

        RiskConfigUtils risk = RiskConfigUtils.getInstance();
        long cutOff = System.currentTimeMillis() + 3600_000L;
        // Codes 2008 and 2014 each open the exit screen, with tips set to the cut-off formatted as
        // yyyy-MM-dd HH:mm:ss, and report the code as handled; code 0 is neither handled nor
        // starts a screen.
        for (int code : new int[]{2008, 2014}) {
            assertTrue(risk.handleErrorCode(code, cutOff));
            Intent exit = nextStarted();
            assertEquals(TipExitAppActivity.class.getName(), exit.getComponent().getClassName());
            assertEquals(TimeUtils.getDate(cutOff, "yyyy-MM-dd HH:mm:ss"), exit.getStringExtra("tips"));
        }
        assertFalse(risk.handleErrorCode(0, cutOff));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void riskConfigKeepsIntervalAndStoredCopy() throws Exception {
        // A new instance, not the singleton, so no interval state is carried over from other
        // tests.
        RiskConfigUtils risk = new RiskConfigUtils();
        int[] results = new int[2];
        RiskConfigUtils.RiskConfigCallback callback = new RiskConfigUtils.RiskConfigCallback() {
            public void onSuccess() {
                results[0]++;
            }

            public void onFailure() {
                results[1]++;
            }
        };
        risk.fetchConfig(app, callback);
        waitFor(host, () -> results[0] == 1);
        // A second fetch inside the interval sends no request yet still calls onSuccess: two
        // successes, one backend request.
        risk.fetchConfig(app, callback);
        host.driver.settle(300);
        assertEquals(1, count(CONFIG, ""));
        assertEquals(2, results[0]);

        // Next start without network (server unreachable): the stored copy is used.
        sp.put("sm_config_local", sp.getString("sm_config_local")
                .replace("[3,4]", "[2]"));
        // The shared Retrofit is swapped for one aimed at an unreachable local address; finally
        // restores it so other tests still reach the backend.
        Field client = RetrofitClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        Object saved = client.get(null);
        client.set(null, RetrofitClient.buildRetrofit(null, "http://127.0.0.1:9/"));
        RiskConfigUtils offline = new RiskConfigUtils();
        try {
            offline.fetchConfig(app, callback);
            waitFor(host, () -> results[1] == 1);
            host.driver.settle(500); // the one retry answers once
            assertEquals(1, results[1]);
        } finally {
            client.set(null, saved);
        }
        assertEquals(1, count(CONFIG, ""));
        // The offline instance loaded the edited stored copy, so its shield levels are [2].
        assertEquals(List.of(2), offline.getShieldAdRiskLevels());
    }

    /** The risk config starts the Shumei SDK; its login report's risk level is applied. */
    @Test
    public void antiFraudJob() throws Exception {
        // event_data in the backend's event answer; its riskLevel is set to REJECT for the login
        // report and put back to PASS in finally.
        JsonObject event = AppHost.backend().entry(EVENT).getAsJsonObject("data").getAsJsonObject("event_data");
        // With no last-start times, the risk config starts Shumei at once.
        sp.remove("lastInitSmTime");
        sp.remove("lastStartEventSmTime");
        RiskConfigUtils.getInstance().fetchConfig(app, null);
        waitFor(host, () -> "B0standin".equals(AntiFraudManager.getDeviceId()) && count(EVENT, "") == 2);
        assertEquals(1, count(CALL, "")); // then activation + login
        assertFalse(AdFactory.sDisableAdRequest);

        host.driver.start(GameActivity.class, null);
        event.addProperty("riskLevel", "REJECT");
        try {
            sp.put("openId", "o1");
            // The REJECT answer to the login report becomes risk level 3; ad requests are turned
            // off and the device is marked registered.
            AntiFraudManager.reportLogin(app, true, "login", "wechat", "");
            waitFor(host, () -> AdFactory.sDisableAdRequest);
        } finally {
            event.addProperty("riskLevel", "PASS");
        }
        assertEquals(3, count(EVENT, ""));
        assertEquals(3, AntiFraudManager.getRiskLevel());
        assertTrue(sp.getBoolean("isSmRegister"));
        host.act("restart"); // the next start of the game screen applies the strategy
        waitFor(host, () -> host.driver.top() instanceof TipExitAppActivity);
        assertTrue(host.driver.screen().contains("账号存在风险，暂时无法游戏"));
    }

    @Test
    public void antiFraudKeepsItsIntervals() throws Exception {
        long now = System.currentTimeMillis();
        // The last init was a minute ago (set in setUp), inside the 30-minute interval, so no init
        // starts.
        AntiFraudManager.initWithInterval(app, 30);
        host.driver.settle(500);
        assertFalse(AntiFraudManager.isInitInProgress());

        // Risk level known and checked a minute ago: punish type 4 makes no new call check.
        sp.put("riskLevel", 4);
        sp.put("lastStartCallCheckTime", now - 60_000L);
        RiskConfigUtils.getInstance().executeAntiFraud(4, "", "");
        host.driver.settle(300);
        assertEquals(0, count(CALL, ""));

        // The level is in the config's shield list: its strategy runs, at most once a minute.
        RiskConfigUtils.getInstance().fetchConfig(app, null);
        waitFor(host, () -> RiskConfigUtils.getInstance().getShieldAdRiskLevels() != null);
        // The first call runs the strategy and opens the exit screen; a second call at once falls
        // inside the one-minute gap and starts nothing.
        AntiFraudManager.excAntiFraudIfNeeded();
        assertEquals(TipExitAppActivity.class.getName(), nextStarted().getComponent().getClassName());
        AntiFraudManager.excAntiFraudIfNeeded();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Past the init interval the SDK starts; the last event is recent so no login is sent.
        sp.put("lastInitSmTime", now - 31 * 60_000L);
        sp.put("lastEventSmTime", now - 60_000L);
        AntiFraudManager.initWithInterval(app, 30);
        host.driver.settle(500);
        assertTrue(AntiFraudManager.isInitInProgress());
        assertTrue(sp.getLong("lastInitSmTime") >= now);
        assertEquals(0, count(EVENT, ""));
    }

    /**
     * Polls up to 80 times with 100 ms settles, about 8 s of UI time; on timeout it fails, showing
     * the screen and the backend's request log.
     */
    static void waitFor(AppHost host, BooleanSupplier done) {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            host.driver.settle(100);
        }
        assertTrue(host.driver.screen() + AppHost.backend().requests, done.getAsBoolean());
    }

    /** This test's requests to the path whose sign parameters contain the given text. */
    static int count(String path, String params) {
        // Only requests logged since the current test began are counted; requiring path plus a
        // space keeps a path from matching a longer one.
        List<String> requests = AppHost.backend().requests;
        return (int) requests.subList(since, requests.size()).stream()
                .filter(r -> r.startsWith(path + " ") && r.contains(params)).count();
    }

    /**
     * Fails when no activity start is queued.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /**
     * Each spec is type,sort,punishTime,cutOffTime; id and prompt reuse the sort, so "2,3,0,0"
     * becomes id 3, sort 3, type 2, prompt p3, and H becomes the epoch ms one hour ahead.
     */
    private static List<RiskPunishRecordBean> records(String... specs) {
        List<String> items = new ArrayList<>();
        for (String spec : specs) {
            String[] v = spec.replace("H", String.valueOf(System.currentTimeMillis() + 3600_000L)).split(",");
            items.add(String.format("{\"id\":%s,\"type\":%s,\"sort\":%1$s,\"punishTime\":%s,\"cutOffTime\":%s,"
                    + "\"prompt\":\"p%1$s\"}", v[1], v[0], v[2], v[3]));
        }
        return GsonUtils.fromJson("[" + String.join(",", items) + "]", new TypeToken<List<RiskPunishRecordBean>>() {
        }.getType());
    }

    /** The app's in-memory and stored state as in a newly installed and started process. */
    static void freshProcess(AppHost host) throws Exception {
        // Settling first lets start-up screens be queued, so the loop below can drain them all.
        host.driver.settle(200);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the test application's own start left to start
        }
        set(InitApp.class, InitApp.getInstance(), "initialized", false);
        set(Class.forName("com.renriren.king.antifraud.RiskConfigUtils$SingletonHolder"), null, "instance",
                new RiskConfigUtils());
        set(AntiFraudManager.class, null, "initInProgress", false);
        set(AntiFraudManager.class, null, "riskLevel", -1);
        set(AntiFraudManager.class, null, "deviceId", null);
        set(AntiFraudManager.class, null, "lastExcAntiFraudTime", 0L);
        AdFactory.sDisableAdRequest = false;
        // The default store is wiped after the field resets, which leaves no stored login or
        // interval times.
        SPUtils.getInstance().clear();
        // Later counts skip requests made before this point.
        since = AppHost.backend().requests.size();
    }

    /**
     * Writes a declared field by reflection, private ones included; pass a null target for static
     * fields.
     */
    static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}

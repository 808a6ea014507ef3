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

/** Risk control (config, punish records, error codes) and the Shumei anti-fraud manager. */
@RunWith(RobolectricTestRunner.class)
public class RiskJobTest {
    private static final String CONFIG = "/south-farm/config/getRiskConfig";
    private static final String CALL = "/yy-risk/router/call";
    private static final String EVENT = "/yy-risk/router/event";
    private AppHost host;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host = AppHost.get();
        host.driver.settle(200);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens an earlier test's run left to start
        }
        freshProcess();
        SPUtils.getInstance().clear();
        SPUtils.getInstance().put("isAuthorization", true);
        SPUtils.getInstance().put("token", "tk1");
        SPUtils.getInstance().put("userInfo", "{\"id\":\"7\",\"token\":\"tk1\",\"openid\":\"o1\"}");
        // Shumei started a minute ago: the risk config does not start it again.
        SPUtils.getInstance().put("lastInitSmTime", System.currentTimeMillis() - 60_000L);
        SPUtils.getInstance().put("lastStartEventSmTime", System.currentTimeMillis() - 60_000L);
    }

    @After
    public void tearDown() {
        host.driver.finishAll();
        SPUtils.getInstance().clear();
        AdFactory.sDisableAdRequest = false;
    }

    /** A user with a stored token starts the app; the game then takes a red bag. */
    @Test
    public void riskControlJob() throws Exception {
        SPUtils.getInstance().put("riskPunishRecordBeans",
                "[{\"id\":5,\"type\":1,\"sort\":1,\"punishTime\":0,\"cutOffTime\":0,\"prompt\":\"上次的警告\"}]");
        int before = count(CONFIG);
        InitApp.getInstance().init(true);
        waitFor(() -> count(CONFIG) > before && !SPUtils.getInstance().getString("sm_config_local").isEmpty());
        assertTrue(SPUtils.getInstance().getString("sm_config_local").contains("\"shieldAdRiskLevel\":[3,4]"));
        assertEquals(2, RiskConfigUtils.getInstance().getExecutionStrategy2());
        assertTrue(host.driver.screen(), host.driver.top() instanceof TipWarringActivity);
        assertTrue(host.driver.screen().contains("上次的警告"));
        host.driver.click("tv_btn");

        host.driver.start(GameActivity.class, null);
        host.game("post", "south-farm/game/add/red/bag", "POST", "{\"count\":\"1\"}", "onBag");
        waitFor(() -> host.driver.top() instanceof TipWarringActivity);
        assertTrue(host.driver.screen().contains("请勿频繁领取红包"));
        assertTrue(SPUtils.getInstance().getString("riskPunishRecordBeans").contains("\"id\":71"));
        host.driver.click("tv_btn");
        assertTrue(host.driver.top() instanceof GameActivity);
    }

    @Test
    public void firstPunishRecordInForceRuns() {
        long now = System.currentTimeMillis();
        RiskConfigUtils risk = RiskConfigUtils.getInstance();
        risk.executePunishRecords(records(now, "[2,3,0,0]", "[7,1,1,%d]", "[1,2,0,0]", "[4,0,1,1]"), true);
        assertTrue(AdFactory.sDisableAdRequest);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(SPUtils.getInstance().getString("riskPunishRecordBeans").startsWith("[{\"id\":0,\"type\":4"));

        risk.executePunishRecords(records(now, "[7,1,1,1]", "[2,2,1,%d]", "[1,3,0,0]"), false);
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(TipExitAppActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("p2", exit.getStringExtra("tips"));

        risk.executePunishRecords(new ArrayList<>(), true);
        assertEquals("", SPUtils.getInstance().getString("riskPunishRecordBeans", "x"));
    }

    @Test
    public void errorCodesInServerAnswers() throws Exception {
        // The game's post answered with 2002: user cleared, the account exception screen.
        host.driver.start(GameActivity.class, null);
        JsonObject envelope = AppHost.backend().entry("/south-farm/game/getFarmInfo").getAsJsonObject("envelope");
        envelope.addProperty("code", 2002);
        try {
            host.game("post", "south-farm/game/getFarmInfo", "POST", "", "onFarm");
            waitFor(() -> host.driver.top() instanceof AccountExceptionActivity);
        } finally {
            envelope.addProperty("code", 0);
        }
        assertEquals("", SPUtils.getInstance().getString("userInfo"));

        RiskConfigUtils risk = RiskConfigUtils.getInstance();
        long cutOff = System.currentTimeMillis() + 3600_000L;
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
        RiskConfigUtils risk = new RiskConfigUtils();
        int before = count(CONFIG);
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
        waitFor(() -> results[0] == 1);
        risk.fetchConfig(app, callback);
        host.driver.settle(300);
        assertEquals(before + 1, count(CONFIG));
        assertEquals(2, results[0]);

        // Next start without network (server unreachable): the stored copy is used.
        SPUtils.getInstance().put("sm_config_local", SPUtils.getInstance().getString("sm_config_local")
                .replace("[3,4]", "[2]"));
        Field client = RetrofitClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        Object saved = client.get(null);
        client.set(null, RetrofitClient.buildRetrofit(null, "http://127.0.0.1:9/"));
        RiskConfigUtils offline = new RiskConfigUtils();
        try {
            offline.fetchConfig(app, callback);
            waitFor(() -> results[1] == 2);
        } finally {
            client.set(null, saved);
        }
        assertEquals(before + 1, count(CONFIG));
        assertEquals(List.of(2), offline.getShieldAdRiskLevels());
    }

    /** The risk config starts the Shumei SDK; its login report's risk level is applied. */
    @Test
    public void antiFraudJob() throws Exception {
        JsonObject event = AppHost.backend().entry(EVENT).getAsJsonObject("data").getAsJsonObject("event_data");
        int calls = count(CALL);
        int events = count(EVENT);
        SPUtils.getInstance().remove("lastInitSmTime");
        SPUtils.getInstance().remove("lastStartEventSmTime");
        RiskConfigUtils.getInstance().fetchConfig(app, null);
        waitFor(() -> "B0standin".equals(AntiFraudManager.getDeviceId()) && count(EVENT) == events + 2);
        assertEquals(calls + 1, count(CALL)); // then activation + login
        assertFalse(AdFactory.sDisableAdRequest);

        host.driver.start(GameActivity.class, null);
        event.addProperty("riskLevel", "REJECT");
        try {
            SPUtils.getInstance().put("openId", "o1");
            AntiFraudManager.reportLogin(app, true, "login", "wechat", "");
            waitFor(() -> AdFactory.sDisableAdRequest);
        } finally {
            event.addProperty("riskLevel", "PASS");
        }
        assertEquals(events + 3, count(EVENT));
        assertEquals(3, AntiFraudManager.getRiskLevel());
        assertTrue(AdFactory.sDisableAdRequest);
        assertTrue(SPUtils.getInstance().getBoolean("isSmRegister"));
        host.act("restart"); // the next start of the game screen applies the strategy
        waitFor(() -> host.driver.top() instanceof TipExitAppActivity);
        assertTrue(host.driver.screen().contains("账号存在风险，暂时无法游戏"));
    }

    @Test
    public void antiFraudKeepsItsIntervals() throws Exception {
        long now = System.currentTimeMillis();
        int calls = count(CALL);
        int events = count(EVENT);
        AntiFraudManager.initWithInterval(app, 30);
        host.driver.settle(500);
        assertEquals(events, count(EVENT));
        assertFalse(AntiFraudManager.isInitInProgress());

        // Risk level known and checked a minute ago: punish type 4 makes no new call check.
        SPUtils.getInstance().put("riskLevel", 4);
        SPUtils.getInstance().put("lastStartCallCheckTime", now - 60_000L);
        RiskConfigUtils.getInstance().executeAntiFraud(4, "", "");
        host.driver.settle(300);
        assertEquals(calls, count(CALL));

        // The level is in the config's shield list: its strategy runs, at most once a minute.
        RiskConfigUtils.getInstance().fetchConfig(app, null);
        waitFor(() -> RiskConfigUtils.getInstance().getShieldAdRiskLevels() != null);
        AntiFraudManager.excAntiFraudIfNeeded();
        assertEquals(TipExitAppActivity.class.getName(), nextStarted().getComponent().getClassName());
        AntiFraudManager.excAntiFraudIfNeeded();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Past the init interval the SDK starts; the last event is recent so no login is sent.
        SPUtils.getInstance().put("lastInitSmTime", now - 31 * 60_000L);
        SPUtils.getInstance().put("lastEventSmTime", now - 60_000L);
        AntiFraudManager.initWithInterval(app, 30);
        host.driver.settle(500);
        assertTrue(AntiFraudManager.isInitInProgress());
        assertTrue(SPUtils.getInstance().getLong("lastInitSmTime") >= now);
        assertEquals(events, count(EVENT));
    }

    private void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            host.driver.settle(100);
        }
        assertTrue(host.driver.screen(), done.getAsBoolean());
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /** Records "[type,sort,punishTime,cutOffTime]" (%d = an hour from now), id = sort, prompt "p"+sort. */
    private static List<RiskPunishRecordBean> records(long now, String... specs) {
        StringBuilder json = new StringBuilder("[");
        for (String spec : specs) {
            String[] v = String.format(spec, now + 3600_000L).replaceAll("[\\[\\]]", "").split(",");
            json.append(json.length() > 1 ? "," : "").append(String.format(
                    "{\"id\":%s,\"type\":%s,\"sort\":%s,\"punishTime\":%s,\"cutOffTime\":%s,\"prompt\":\"p%s\"}",
                    v[1], v[0], v[1], v[2], v[3], v[1]));
        }
        return GsonUtils.fromJson(json.append("]").toString(), new TypeToken<List<RiskPunishRecordBean>>() {
        }.getType());
    }

    private static int count(String path) {
        int n = 0;
        for (String request : AppHost.backend().requests) {
            n += request.startsWith(path + " ") ? 1 : 0;
        }
        return n;
    }

    /** The app's in-memory state as in a newly started process. */
    static void freshProcess() throws Exception {
        set(InitApp.class, InitApp.getInstance(), "initialized", false);
        set(Class.forName("com.renriren.king.antifraud.RiskConfigUtils$SingletonHolder"), null, "instance",
                new RiskConfigUtils());
        set(AntiFraudManager.class, null, "initInProgress", false);
        set(AntiFraudManager.class, null, "riskLevel", -1);
        set(AntiFraudManager.class, null, "deviceId", null);
        set(AntiFraudManager.class, null, "lastExcAntiFraudTime", 0L);
        AdFactory.sDisableAdRequest = false;
    }

    static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}

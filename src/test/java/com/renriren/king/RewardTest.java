/*
 * Robolectric tests for the reward red-packet flow: picking an eligible server config per trigger,
 * the delayed showing of RewardDialog, how it renders and hands the packet to the game,
 * screen-lock bookkeeping, and notification clicks. setUp registers InitApp's background listener
 * on the current instance. It writes CONFIG into the "server_config" store, drops the parsed copy
 * ServerTimeUtils cached, and clears game info and pending dialog work. Tests drive the UI through
 * AppHost's driver and read decisions from the RewardDialogHelper log tag. One test swaps RxJava's
 * computation scheduler for a virtual clock, which tearDown resets.
 */
package com.renriren.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.renriren.king.activity.AuthorizationActivity;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.activity.HandleNotificationClickActivity;
import com.renriren.king.bean.GameInfoBean;
import com.renriren.king.bean.NotificationBean;
import com.renriren.king.bean.RedPacketConfigBean;
import com.renriren.king.external.reward.RewardDialog;
import com.renriren.king.external.reward.RewardDialogHelper;
import com.renriren.king.game.GameInfoHolder;
import com.renriren.king.utils.ExitDialogUtils;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.utils.ServerTimeUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** Reward dialog on background/unlock, screen bookkeeping, notification click. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    /**
     * Trigger names passed to findEligibleConfig and showIfNeeded; the tests expect BG to choose
     * among configs with appHangingBackground and UNLOCK to weigh the screen-off span against
     * unlockStandbyTime.
     */
    private static final String BG = "切换到后台", UNLOCK = "解锁";
    /** Server config: 1 new-user packet, 2 unlock-only (5 min stand-by, 30 min interval), 3 background (60 min). */
    private static final String CONFIG = "{'redPacketConfigs':["
            + "{'id':1,'packetType':1,'packetStyle':2,'appHangingBackground':true,'unlockStandbyTime':0},"
            + "{'id':2,'packetStyle':1,'unlockStandbyTime':5,'displayInterval':30,'hangingDelayTime':10,'delayDisplayTime':1,"
            + "'title':'恭喜获得现金红包','titleFinalKeyword':'现金','titleKeywordColor':'#FF0000','subtitle':'今日还可领3次',"
            + "'executeButton':'立即领取','receiveWay':2,'packetSpecialAmount':['8.88'],'buttonGestureGuide':true},"
            + "{'id':3,'packetStyle':3,'appHangingBackground':true,'unlockStandbyTime':-1,'displayInterval':60,"
            + "'hangingDelayTime':2,'delayDisplayTime':3,'packetRandomMinValue':5,'packetRandomMaxValue':5,'executeButton':'看视频'}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Virtual clock, installed as the computation scheduler only in the delay test; time moves
     * only when advance runs.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Statics outlive each test's Application in one JVM: count this test's activities afresh.
        InitApp.startedActivityCount = null;
        // The method is not accessible, so reflection runs it again for this test's application
        // instance.
        Method listen = InitApp.class.getDeclaredMethod("initBackgroundListener");
        listen.setAccessible(true);
        listen.invoke(InitApp.getInstance());
        // CONFIG is written with single quotes for readability; turning them into double quotes
        // makes the stored text valid JSON.
        SPUtils.getInstance("server_config").put("config", CONFIG.replace('\'', '"'));
        SPUtils.getInstance("exit_dialog").clear();
        // Clearing the cached parsed config makes getConfig read the JSON just stored, not a copy
        // parsed in an earlier test.
        Field cached = ServerTimeUtils.class.getDeclaredField("config");
        cached.setAccessible(true);
        cached.set(ServerTimeUtils.getInstance(), null);
        GameInfoHolder.currentGameInfo = null;
        // Cancels any delayed dialog an earlier test left pending.
        RewardDialogHelper.dispose();
    }

    @After
    public void tearDown() {
        // Puts back the default schedulers so later tests' timers run in real time, not on the
        // virtual clock.
        RxJavaPlugins.reset();
    }

    /**
     * Opens the launcher game screen, taps 同意 if the authorization screen comes first, then lets
     * the UI settle for 500 ms.
     */
    private AppHost startApp() throws Exception {
        AppHost host = AppHost.get();
        host.driver.start(GameActivity.class, null);
        if (host.driver.top() instanceof AuthorizationActivity) {
            host.driver.click("同意");
        }
        host.driver.settle(500);
        return host;
    }

    /**
     * Joins every message under the RewardDialogHelper tag, one per line; the text serves both as
     * the checked value and as the failure message.
     */
    private static String rewardLogs() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RewardDialogHelper")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void backgroundAndUnlockTriggersShowNothingAndScreenTimesAreKept() throws Exception {
        AppHost host = startApp();
        // Going to the background is expected to log needShowRewardDialog：false with this config.
        host.driver.toBackground();
        host.driver.settle(1000);
        assertTrue(rewardLogs(), rewardLogs().contains("needShowRewardDialog：false"));
        host.driver.toForeground();
        assertTrue(host.driver.top() instanceof GameActivity);

        // Screen off stores one timestamp as both lockTime and screenOffTime in the exit_dialog
        // store.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.driver.settle(300);
        long lock = SPUtils.getInstance("exit_dialog").getLong("lockTime");
        assertTrue(lock > 0);
        assertEquals(lock, SPUtils.getInstance("exit_dialog").getLong("screenOffTime"));
        // Screen on resets screenOffTime to 0 but keeps lockTime until the unlock.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.driver.settle(300);
        assertEquals(0L, SPUtils.getInstance("exit_dialog").getLong("screenOffTime"));
        // Logs are cleared so the check below sees only the unlock's decision, not the earlier
        // background one.
        ShadowLog.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.driver.settle(1000);
        long standby = ExitDialogUtils.getStandbyTime();
        // Standby time is the screen-off span measured at unlock; here it must fall between 0 and
        // one minute.
        assertTrue("screen-off duration " + standby, standby >= 0 && standby < 60_000);
        // The unlock consumes lockTime, leaving 0.
        assertEquals(0L, ExitDialogUtils.getLockTime());
        assertTrue(rewardLogs(), rewardLogs().contains("needShowRewardDialog：false"));
        assertTrue(host.driver.top() instanceof GameActivity);
    }

    @Test
    public void rewardDialogFromServerConfigHandsRedBagToGame() throws Exception {
        AppHost host = startApp();
        host.game("gameLoadSuccess");
        host.driver.toBackground();
        host.scripts();
        RedPacketConfigBean config = ServerTimeUtils.getInstance().getConfig().getRedPacketConfigs().stream()
                .filter(c -> c.getId() == 2).findFirst().get(); // the list is kept in priority order
        // Config 2 carries the keyword colour, the fixed amount 8.88 and the button text checked
        // below.
        RewardDialogHelper.showRewardDialog(app, config);
        host.driver.settle(500);
        assertTrue(host.driver.screen(), host.driver.top() instanceof RewardDialog);
        RewardDialog dialog = (RewardDialog) host.driver.top();
        TextView title = dialog.findViewById(R.id.red_packet_tv_title);
        assertEquals("恭喜获得现金红包", title.getText().toString());
        // In 恭喜获得现金红包 the keyword 现金 covers characters 4 and 5, so the span over [4,6) must carry
        // titleKeywordColor #FF0000, which is 0xFFFF0000 as an opaque ARGB int.
        ForegroundColorSpan[] spans = ((Spanned) title.getText()).getSpans(4, 6, ForegroundColorSpan.class);
        assertEquals(0xFFFF0000, spans[0].getForegroundColor());
        String screen = host.driver.screen();
        assertTrue(screen, screen.contains("今日还可领3次") && screen.contains("8.88") && screen.contains("立即领取"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.red_packet_iv_video_play).getVisibility());
        // Showing the dialog records a show time for packet id 2, which the interval rule reads
        // later.
        assertTrue(ExitDialogUtils.getShowTime(2) > 0);

        // Tapping the execute button closes the dialog, and showRedBag with packet id 2 and the
        // fixed amount is sent to the game.
        host.driver.click("立即领取");
        assertTrue(host.driver.top() instanceof GameActivity);
        String scripts = String.join("\n", host.scripts());
        assertTrue(scripts, scripts.contains("showRedBag({\"packetId\":2,") && scripts.contains("\"rewardValue\":\"8.88\""));
    }

    @Test
    public void dialogStylesAndClose() throws Exception {
        AppHost host = AppHost.get();
        // Style 4 has no title view and shows only the reward value; the close button is clicked
        // by its id name.
        new RewardDialog.Builder(app).setDialogStyle(4).setRewardValue("1.23").show();
        host.driver.settle(300);
        RewardDialog dialog = (RewardDialog) host.driver.top();
        assertNull(dialog.findViewById(R.id.red_packet_tv_title));
        assertTrue(host.driver.screen().contains("1.23"));
        host.driver.click("red_packet_iv_close");
        assertNull(host.driver.top());

        // An unknown style, 9, still opens and shows the default title text.
        new RewardDialog.Builder(app).setDialogStyle(9).show();
        host.driver.settle(300);
        assertTrue(host.driver.screen(), host.driver.screen().contains("恭喜获得红包"));
    }

    @Test
    public void eligibleConfigFollowsTriggerPacketTypeIntervalAndStandby() {
        // An empty trigger matches no config.
        assertNull(RewardDialogHelper.findEligibleConfig(""));
        // With no game info, the background trigger picks config 3 over config 1.
        assertEquals(3, RewardDialogHelper.findEligibleConfig(BG).getId());
        GameInfoHolder.currentGameInfo = new GameInfoBean();
        assertEquals(3, RewardDialogHelper.findEligibleConfig(BG).getId()); // the new-user packet comes after the others

        long now = System.currentTimeMillis();
        // Shown 59 minutes ago is inside config 3's 60-minute displayInterval, so new-user config
        // 1 is chosen.
        ExitDialogUtils.saveShowTime(3, now - 59 * 60_000L);
        assertEquals(1, RewardDialogHelper.findEligibleConfig(BG).getId());
        // Once game info says the packet was received, config 1 drops out too and nothing
        // qualifies.
        GameInfoHolder.currentGameInfo = new Gson().fromJson("{\"receivedPacket\":true}", GameInfoBean.class);
        assertNull(RewardDialogHelper.findEligibleConfig(BG));
        // At 61 minutes the 60-minute interval has passed, so config 3 qualifies again.
        ExitDialogUtils.saveShowTime(3, now - 61 * 60_000L);
        assertEquals(3, RewardDialogHelper.findEligibleConfig(BG).getId());

        // A 4-minute screen-off is under config 2's 5-minute unlockStandbyTime, so nothing
        // qualifies; 6 minutes passes it.
        ExitDialogUtils.setScreenOffDuration(4 * 60_000L);
        assertNull(RewardDialogHelper.findEligibleConfig(UNLOCK));
        ExitDialogUtils.setScreenOffDuration(6 * 60_000L);
        assertEquals(2, RewardDialogHelper.findEligibleConfig(UNLOCK).getId());
        // Shown 10 minutes ago is inside config 2's 30-minute interval, so the unlock finds
        // nothing.
        ExitDialogUtils.saveShowTime(2, now - 10 * 60_000L);
        assertNull(RewardDialogHelper.findEligibleConfig(UNLOCK));
    }

    /** Runs app time in 10 ms steps: timers fire, then their main-thread work, which may start the next timer. */
    private Intent advance(long ms) {
        for (long t = 0; t < ms; t += 10) {
            clock.advanceTimeBy(10, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The next queued activity start, or null if none began during the span.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void delaysRunWhileInBackgroundAndAreCancelled() {
        // Computation timers now run on the virtual clock, so delays elapse only through advance.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RewardDialogHelper.showIfNeeded(app, BG);
        // Nothing starts at 4990 ms; the dialog starts at 5000 ms, which matches config 3's
        // hangingDelayTime 2 plus delayDisplayTime 3, in seconds.
        assertNull(advance(4990));
        Intent shown = advance(10);
        assertEquals(RewardDialog.class.getName(), shown.getComponent().getClassName());
        assertEquals(3, shown.getIntExtra("dialog_style", 0));
        // Min and max are both 5, yet the expected text is 4 followed by two decimals.
        assertTrue(shown.getStringExtra("reward_value"), shown.getStringExtra("reward_value").matches("4\\.\\d\\d"));

        // On unlock, config 2 appears at 1000 ms, matching its delayDisplayTime of 1 second; its
        // id arrives as the _id_ extra.
        ExitDialogUtils.setScreenOffDuration(6 * 60_000L);
        RewardDialogHelper.showIfNeeded(app, UNLOCK);
        assertNull(advance(990));
        assertEquals(2, advance(10).getIntExtra("_id_", 0));

        RewardDialogHelper.showIfNeeded(app, BG);
        advance(4000);
        // A started-activity count of 1 when the delay ends means the app is in front again, so no
        // dialog starts; the count is reset afterwards.
        InitApp.startedActivityCount.set(1);
        assertNull(advance(1000));
        InitApp.startedActivityCount.set(0);

        RewardDialogHelper.showIfNeeded(app, BG);
        advance(4000);
        // dispose cancels the pending delay, so nothing starts at the 5 s mark.
        RewardDialogHelper.dispose();
        assertNull(advance(1000));
    }

    @Test
    public void notificationClickReportsWhenAskedOpensDeepLinkAndFinishes() throws Exception {
        AppHost host = AppHost.get();
        NotificationBean bean = new Gson().fromJson("{\"id\":7,\"clickUrl\":\"king://game/sign\","
                + "\"noticeBoardDisplay\":true,\"openSuspension\":true}", NotificationBean.class);
        Intent intent = HandleNotificationClickActivity.getIntent(bean);
        // getIntent tags the intent with show_type "5".
        assertEquals("5", intent.getStringExtra("show_type"));
        host.driver.start(HandleNotificationClickActivity.class, intent);
        // The handling activity opens clickUrl and finishes at once, leaving no screen.
        assertNull(host.driver.top());
        assertEquals("king://game/sign", host.driver.opened.get(0));
        // Without the notification_report_event extra, no click event is reported.
        assertFalse(ReportUtils.isEventReported("report_notification_click"));

        // The two-argument getIntent opens the given URL instead of clickUrl; with the extra set,
        // the click is reported.
        host.driver.start(HandleNotificationClickActivity.class,
                HandleNotificationClickActivity.getIntent(bean, "https://example.com/a").putExtra("notification_report_event", true));
        assertNull(host.driver.top());
        assertEquals("https://example.com/a", host.driver.opened.get(1));
        assertTrue(ReportUtils.isEventReported("report_notification_click"));
    }
}

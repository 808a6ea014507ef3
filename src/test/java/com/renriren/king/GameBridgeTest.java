/*
 * Drives GameActivity through the CocosCallAndroid bridge as the game would, then checks the
 * scripts it sends back, the requests it makes and the screens it opens. startGame clears stored
 * prefs and recorded activity starts, grants phone and storage permissions, and can store a
 * logged-in user. It then starts the game, accepts consent and drains pending scripts. Network
 * answers arrive asynchronously, so script() polls the recorded scripts for a fragment, and
 * lastRequest() finds the newest logged request to a path. The tests cover user info, loading
 * state, signed posts, punish records, error answers, login and splash ad storage.
 */
package com.renriren.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.activity.SettingActivity;
import com.renriren.king.activity.TipWarringActivity;
import com.renriren.king.activity.WeChatLoginActivity;
import com.renriren.king.activity.WebViewActivity;
import com.renriren.king.game.GameInfoHolder;
import com.renriren.king.utils.NetworkStateUtils;
import com.renriren.king.utils.ReportUtils;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The Cocos game calling CocosCallAndroid, GameActivity answering the game. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    /**
     * Written without a leading slash; lastRequest and backend().entry get the "/" added where
     * they are used.
     */
    private static final String FARM = "south-farm/game/getFarmInfo";

    /** Starts the game as a user who agreed and granted permissions; loggedIn stores a WeChat user first. */
    private AppHost startGame(boolean loggedIn) throws Exception {
        AppHost host = AppHost.get();
        // SPUtils keeps its prefs across tests: start clean, dropping what the app's start read from them
        SPUtils.getInstance().clear();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Pops every activity start recorded so far, leaving the queue empty for this test.
        while (app.getNextStartedActivity() != null) {
            // dropped
        }
        app.grantPermissions(PermissionConstants.getPermissions("PHONE"));
        app.grantPermissions(PermissionConstants.getPermissions("STORAGE"));
        if (loggedIn) {
            // The stored user supplies the uid and token that posts are signed with; the tests
            // look for uid=42&token=tk42 in requests.
            SPUtils.getInstance().put("userInfo", "{\"id\":\"42\",\"token\":\"tk42\",\"openid\":\"o42\",\"nickname\":\"小明\"}");
            SPUtils.getInstance().put("uid", "42");
            SPUtils.getInstance().put("token", "tk42");
        }
        host.driver.start(GameActivity.class, null);
        host.driver.click("同意");
        host.driver.settle(500);
        // Scripts sent during start are thrown away so each test's checks start from an empty log.
        host.scripts();
        return host;
    }

    private static String lastRequest(String path) {
        List<String> requests = AppHost.backend().requests;
        // The search runs from the end so the latest request wins. The required space after the
        // path keeps a longer path that shares the prefix from matching.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith("/" + path + " ")) {
                return requests.get(i);
            }
        }
        throw new AssertionError("no request to " + path + " in " + requests);
    }

    /**
     * scripts() hands each script out only once, so scripts read while waiting for another
     * fragment are kept here for the next script() call.
     */
    private final List<String> seen = new ArrayList<>();

    /** Waits for the script to the game that holds part (network answers come on other threads). */
    private String script(AppHost host, String part) {
        // Polls up to 100 rounds of 50 ms settling, 5000 ms in all, then fails with everything
        // seen.
        for (int i = 0; i < 100; i++) {
            seen.addAll(host.scripts());
            for (String s : seen) {
                if (s.contains(part)) {
                    seen.clear();
                    return s;
                }
            }
            host.driver.settle(50);
        }
        throw new AssertionError("no script with " + part + " in " + seen);
    }

    @Test
    public void gameBridge() throws Exception {
        AppHost host = startGame(true);
        Activity game = host.driver.top();
        assertTrue(game instanceof GameActivity);

        host.game("getUserInfo");
        String user = script(host, "userInfo.apply");
        // The stored nickname comes back under the key nickName.
        assertTrue(user, user.contains("\"nickName\":\"小明\"") && user.contains("\"uid\":\"42\"") && user.contains("\"token\":\"tk42\""));

        host.game("setSplashAdId", "{\"adId\":1001,\"yardLevel\":2}");
        // The adId from the JSON argument is stored as an int under splashAdId.
        assertEquals(1001, SPUtils.getInstance().getInt("splashAdId"));

        host.game("gameLoadProgress", "50");
        assertEquals(50, ((ProgressBar) game.findViewById(R.id.loading_progress_bar)).getProgress());
        // checkLoadFinish stays false after progress alone. It turns true only after
        // gameLoadSuccess, which also hides the loading page and sends switchAudio('true').
        assertFalse((Boolean) host.game("checkLoadFinish"));
        host.game("gameLoadSuccess");
        assertEquals(View.GONE, game.findViewById(R.id.loading_page).getVisibility());
        script(host, "switchAudio('true')");
        assertTrue((Boolean) host.game("checkLoadFinish"));

        host.game("showLoading");
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_loading).getVisibility());
        host.game("hideLoading");
        assertEquals(View.GONE, game.findViewById(R.id.fl_loading).getVisibility());

        // The post arguments are the path, the body JSON, extra params JSON, and the name of the
        // game function the answer is applied to.
        host.game("post", FARM, "{\"a\":1}", "{\"k\":\"v\"}", "onFarm");
        String answer = script(host, "onFarm.apply");
        String request = lastRequest(FARM);
        // The signed query starts with the stored uid and token and ends with the extra param k=v,
        // followed by the body.
        assertTrue(request, request.contains("uid=42&token=tk42&") && request.endsWith("&k=v {\"a\":1}"));
        // The backend result reaches the game as a JSON string inside the answer, hence the
        // escaped quotes. The not-login answer carries serverTime 0, so a real answer must not.
        assertTrue(answer, answer.contains("\"code\":0,\"errorMsg\":\"success\"")
                && answer.contains("\"result\":\"{\\\"level\\\":3,\\\"gold\\\":120}\""));
        assertFalse(answer, answer.contains("\"serverTime\":0"));

        host.game("report", "game_level_up", "{\"level\":\"4\"}");
        assertTrue(ReportUtils.isEventReported("game_level_up"));
        host.game("updateGameInfo", "{\"receivedPacket\":true}");
        assertTrue(GameInfoHolder.currentGameInfo != null);
        assertFalse((Boolean) host.game("isDebugMode"));
        // Wifi is made the active network so getNetworkType has a known answer.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkStateUtils.NETWORK_WIFI, host.game("getNetworkType"));
        host.game("showExitDialogCallback", "true");
        assertTrue(SPUtils.getInstance("exit_dialog").getLong("exitDialogTime") > 0);

        host.game("openSettingPage", "{\"userId\":42,\"displayUserId\":9042}");
        assertTrue(host.driver.top() instanceof SettingActivity);
        assertTrue(host.driver.screen(), host.driver.screen().contains("9042"));
        host.driver.back();
        host.game("openUrl", AppHost.backend().url() + "h5/index.html");
        assertTrue(host.driver.top() instanceof WebViewActivity);
        host.driver.back();
        assertTrue(host.driver.top() instanceof GameActivity);

        host.game("onClickExitDialogExit");
        // The exit choice is checked through the shadow's record of moveTaskToBack.
        assertTrue(shadowOf(game).isTaskMovedToBack());
    }

    @Test
    public void withoutUserPostAnswersNotLoginAndWxLoginOpensLogin() throws Exception {
        AppHost host = startGame(false);
        host.game("getUserInfo");
        String user = script(host, "userInfo.apply");
        // Without a stored user every field is present but empty.
        assertTrue(user, user.contains("\"nickName\":\"\"") && user.contains("\"uid\":\"\",\"token\":\"\""));

        host.game("post", FARM, "{}", "", "onFarm");
        String answer = script(host, "onFarm.apply");
        assertTrue(lastRequest(FARM).contains("&token=&"));
        // The post still goes out, with an empty token. The game gets code 0 with "not login",
        // serverTime 0 and an empty result.
        assertTrue(answer, answer.contains("{\"code\":0,\"errorMsg\":\"not login\",\"serverTime\":0,\"result\":\"\"}"));

        host.game("wxLogin");
        assertTrue(host.driver.top() instanceof WeChatLoginActivity);
    }

    @Test
    public void postSignsStoredUserRunsRedBagPunishmentsAndAnswersErrors() throws Exception {
        AppHost host = startGame(true);
        // the game's own uid/token never replace the stored user's in the sign
        host.game("post", FARM, "{}", "{\"uid\":\"99\",\"token\":\"bad\",\"k\":\"v\"}", "onFarm");
        script(host, "onFarm.apply");
        String request = lastRequest(FARM);
        assertTrue(request, request.contains("uid=42&token=tk42&") && request.contains("&k=v ")
                && !request.contains("uid=99") && !request.contains("token=bad"));

        // punish records in a result count only on the red bag / mall paths
        JsonObject farm = AppHost.backend().entry("/" + FARM).getAsJsonObject("data");
        farm.add("riskPunishRecords", AppHost.backend().entry("/south-farm/game/add/red/bag")
                .getAsJsonObject("data").get("riskPunishRecords"));
        try {
            host.game("post", FARM, "{}", "", "onFarm");
            script(host, "onFarm.apply");
            host.driver.settle(100);
            assertTrue(host.driver.top() instanceof GameActivity);
        } finally {
            farm.remove("riskPunishRecords");
        }
        host.game("post", "south-farm/game/add/red/bag", "{}", "", "onRedBag");
        assertTrue(script(host, "onRedBag.apply").contains("riskPunishRecords"));
        host.driver.settle(100);
        // On the red bag path the records open TipWarringActivity with its warning text.
        assertTrue(host.driver.top() instanceof TipWarringActivity);
        assertTrue(host.driver.screen(), host.driver.screen().contains("请勿频繁领取红包"));

        // An unknown path gets HTTP 404. The error still reaches the game's callback, with code
        // 404 and the HTTP message.
        host.game("post", "south-farm/game/none", "{}", "", "onNone");
        String error = script(host, "onNone.apply");
        assertTrue(error, error.contains("\"code\":404,\"errorMsg\":\"code = 404, HTTP 404"));
    }

    @Test
    public void splashAdIdIsStoredOnlyWhenSetAndUsedAtNextStart() throws Exception {
        AppHost host = startGame(false);
        host.game("setSplashAdId", "{\"adId\":0}");
        // An adId of 0 leaves splashAdId at its default of 0.
        assertEquals(0, SPUtils.getInstance().getInt("splashAdId", 0));
        host.game("setSplashAdId", "{\"adId\":1001}");
        // After every activity is finished, the next start reads the stored id and shows the
        // splash layout.
        host.driver.finishAll();
        Activity game = host.driver.start(GameActivity.class, null);
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_splash_layout).getVisibility());
    }
}

package com.renriren.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.ad.AdCacheLoader;
import com.vallaria.ad.main.YoYoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The game loads and shows interstitial, reward, native and banner ads through CocosCallAndroid. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    private AppHost host;

    @Before
    public void startGame() throws Exception {
        host = AppHost.get();
        SPUtils.getInstance().put("isAuthorization", true);
        InitApp.getInstance().init(true); // consent given: the ad config comes from the backend
        host.driver.start(GameActivity.class, null);
        // Gives the game's start and its config requests time to finish.
        host.driver.settle(1500);
        // Ads an earlier test of this class left cached (statics outlive each test's app) are used up first.
        for (int id : new int[] {1001, 1002, 1003}) {
            // true consumes a cached list. Both the type 3 and type 6 lists of each id are
            // emptied.
            AdCacheLoader.getCachedAds(id, 3, true);
            AdCacheLoader.getCachedAds(id, 6, true);
        }
        // Drops the start-up scripts, so each test's expect sees only its own.
        host.scripts();
    }

    private static String js(String fn, String id, String more) {
        // The script sent to the game for callback fn. For example js("f", "1", "") gives
        // (function(){let d = {"adId":"1"};f.apply(null,[d])})(); more is appended inside the
        // object.
        return "(function(){let d = {\"adId\":\"" + id + "\"" + more + "};" + fn + ".apply(null,[d])})()";
    }

    @SuppressWarnings("unchecked")
    private static void storedAgo(String key, Duration age) throws Exception {
        // Keyed "type_adId", for example "6_1003". Backdating an entry ages the cached ads without
        // waiting.
        Field times = AdCacheLoader.class.getDeclaredField("cacheTimes");
        times.setAccessible(true);
        ((Map<String, Long>) times.get(null)).put(key, System.currentTimeMillis() - age.toMillis());
    }

    private void expect(String... scripts) {
        // host.scripts() clears the log, so each expect checks, in order, only the scripts since
        // the last one.
        assertEquals(Arrays.asList(scripts), host.scripts());
    }

    @Test
    public void gameLoadsAndShowsEachAdKind() throws Exception {
        host.game("rewardedVideoAdLoad", "{\"adId\":1003}");
        expect(js("rewardedVideoAdOnLoad", "1003", ""));
        host.game("rewardedVideoAdShow", "1003");
        expect(js("rewardedVideoAdShow", "1003", ""));
        // The × click here grants the reward and then closes, hence isEnded true.
        host.driver.click("×"); // the user closes the finished video
        expect(js("rewardedVideoAdClose", "1003", ",\"isEnded\":true"));

        host.game("interstitialAdLoad", "{\"adId\":1001}");
        host.game("interstitialAdShow", "1001");
        host.driver.click("×");
        expect(js("interstitialAdOnLoad", "1001", ""), js("interstitialAdShow", "1001", ""),
                js("interstitialAdClose", "1001", ",\"isEnded\":true"));
        // the show report carries the GroMore ad's pre-ecpm
        assertTrue(AppHost.backend().requests.stream().anyMatch(r -> r.startsWith("/south-farm/report/adReport")
                && r.contains("adType=5&adId=1001&adSource=12&platformAdId=901001&ecpm=100")));

        GameActivity game = (GameActivity) host.driver.top();
        ViewGroup nativeBox = game.findViewById(R.id.native_ad_container);
        View nativeClose = game.findViewById(R.id.iv_native_close);
        host.game("nativeAdLoad", "{\"adId\":1004}");
        host.game("nativeAdShow", "1004");
        expect(js("nativeAdOnLoad", "1004", ""), js("nativeAdShow", "1004", ""));
        assertTrue(nativeBox.isShown());
        assertEquals(1, nativeBox.getChildCount());
        assertEquals(View.GONE, nativeClose.getVisibility());
        host.driver.settle(3000); // its close button shows after 3 s
        assertEquals(View.VISIBLE, nativeClose.getVisibility());
        host.game("nativeAdClose");
        assertFalse(nativeBox.isShown());
        assertEquals(0, nativeBox.getChildCount());

        ViewGroup banner = game.findViewById(R.id.banner_ad_container);
        host.game("bannerAdLoad", "{\"adId\":1005}");
        List<String> scripts = host.scripts(); // the banner shows as it loads: either may come first
        assertEquals(2, scripts.size());
        assertTrue(scripts.containsAll(Arrays.asList(js("bannerAdShow", "1005", ""), js("bannerAdOnLoad", "1005", ""))));
        assertTrue(banner.isShown());
        assertEquals(1, banner.getChildCount());
        host.game("bannerAdClose");
        assertFalse(banner.isShown());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void showWithoutLoadedAdAnswersShowFailed() throws Exception {
        host.game("interstitialAdShow", "1001");
        host.game("rewardedVideoAdShow", "1003");
        // A non-numeric id still gets a show-failed answer, echoed as given.
        host.game("rewardedVideoAdShow", "x");
        expect(js("interstitialAdShowFailed", "1001", ""), js("rewardedVideoAdShowFailed", "1003", ""),
                js("rewardedVideoAdShowFailed", "x", ""));

        // a failed load leaves nothing to show
        host.game("rewardedVideoAdLoad", "{\"adId\":1099}");
        host.game("rewardedVideoAdShow", "1099");
        // 1099 has no ad source in the backend's config.
        expect(js("rewardedVideoAdLoadFailed", "1099", ",\"errorMsg\":\"no ad source for adId 1099\""),
                js("rewardedVideoAdShowFailed", "1099", ""));

        // a shown ad is used up: showing it again fails
        host.game("interstitialAdLoad", "{\"adId\":1001}");
        host.game("interstitialAdShow", "1001");
        host.driver.click("×");
        host.scripts();
        host.game("interstitialAdShow", "1001");
        expect(js("interstitialAdShowFailed", "1001", ""));

        // a cached list without an ad in it answers show failed too
        Method put = AdCacheLoader.class.getDeclaredMethod("putCache", int.class, int.class, List.class);
        put.setAccessible(true);
        put.invoke(null, 1001, 3, Arrays.asList((YoYoAd) null));
        host.game("interstitialAdShow", "1001");
        expect(js("interstitialAdShowFailed", "1001", ""));
    }

    @Test
    public void rewardCloseIsEndedOnlyAfterReward() throws Exception {
        host.game("rewardedVideoAdLoad", "{\"adId\":1003}");
        // Taken before the show, since a shown ad is no longer served from the cache.
        YoYoAd ad = AdCacheLoader.getCachedAds(1003, 6).get(0);
        host.game("rewardedVideoAdShow", "1003");
        host.scripts();
        ad.setAdDismissed(ad.getSdkInfo(), 0, 0); // the SDK closes the video before its reward
        host.driver.settle(100);
        expect(js("rewardedVideoAdClose", "1003", ",\"isEnded\":false"));
        host.driver.click("×"); // reward, then close
        expect(js("rewardedVideoAdClose", "1003", ",\"isEnded\":true"));

        // the next load of the same ad starts without the earlier reward
        host.game("rewardedVideoAdLoad", "{\"adId\":1003}");
        ad = AdCacheLoader.getCachedAds(1003, 6).get(0);
        host.game("rewardedVideoAdShow", "1003");
        host.scripts();
        ad.setAdDismissed(ad.getSdkInfo(), 0, 0);
        host.driver.settle(100);
        expect(js("rewardedVideoAdClose", "1003", ",\"isEnded\":false"));
        host.driver.click("×");
    }

    @Test
    public void cachedAdsServedUntilConsumedOrStale() throws Exception {
        host.game("rewardedVideoAdLoad", "{\"adId\":1003}");
        List<YoYoAd> ads = AdCacheLoader.getCachedAds(1003, 6);
        assertEquals(1, ads.size());
        host.game("rewardedVideoAdLoad", "{\"adId\":1003}"); // answered from the cache, no new request
        expect(js("rewardedVideoAdOnLoad", "1003", ""), js("rewardedVideoAdOnLoad", "1003", ""));
        assertSame(ads, AdCacheLoader.getCachedAds(1003, 6));
        assertTrue(ads.get(0).getSdkInfo().isCached());
        assertSame(ads, AdCacheLoader.getCachedAds(1003, 6, true)); // consumed: handed out once
        assertNull(AdCacheLoader.getCachedAds(1003, 6));

        // a load answered from the cache keeps the ads' age: they still go stale 15 minutes after their load
        host.game("rewardedVideoAdLoad", "{\"adId\":1003}");
        // 14 minutes old. The reload answered from the cache must not reset this age, so a
        // 13-minute limit finds the ads stale.
        storedAgo("6_1003", Duration.ofMinutes(14));
        host.game("rewardedVideoAdLoad", "{\"adId\":1003}");
        assertNull(AdCacheLoader.getCachedAds(1003, 6, false, Duration.ofMinutes(13).toMillis()));

        // a new-interstitial load is kept under the interstitial key that interstitialAdShow reads
        host.game("newInterstitialAdLoad", "{\"adId\":1002}");
        // Type 4 stays empty; the ads sit under type 3.
        assertNull(AdCacheLoader.getCachedAds(1002, 4));
        assertNotNull(AdCacheLoader.getCachedAds(1002, 3));
        AdCacheLoader.getCachedAds(1002, 3).get(0).show(host.driver.top()); // shown: no longer served
        host.driver.click("×");
        assertNull(AdCacheLoader.getCachedAds(1002, 3));
        host.game("newInterstitialAdLoad", "{\"adId\":1002}");

        // 14 minutes is under the 15-minute limit, so still served; at 15 they are dropped.
        storedAgo("3_1002", Duration.ofMinutes(14));
        assertNotNull(AdCacheLoader.getCachedAds(1002, 3));
        storedAgo("3_1002", Duration.ofMinutes(15)); // stale: dropped
        host.scripts();
        host.game("interstitialAdShow", "1002");
        expect(js("interstitialAdShowFailed", "1002", ""));
        // Null even with no age limit: the stale list was removed, not just skipped.
        assertNull(AdCacheLoader.getCachedAds(1002, 3, false, Long.MAX_VALUE));
    }
}

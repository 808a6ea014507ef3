/*
 * Checks how a request for an app-level ad id is resolved, through YoYoAdManager's configuration
 * from the backend, into placements of SDK sources tried in order. One Rec instance serves as the
 * listener for every ad kind and records each callback as an "event source placement" string, so
 * tests compare whole sequences. ready starts the library and waits for the configuration, and
 * screen gives an activity with a FrameLayout container for ads. A source with an empty placement
 * starts and fails, and the next source is tried; the app hears a failure only when no source
 * remains, and the global disable flag fails requests at once. tearDown resets the disable flag
 * and the disabled source, which outlive a single request.
 */
package com.vallaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.renriren.king.AppHost;
import com.renriren.king.ad.NativeAdListeners;
import com.renriren.king.ad.NativeAdPresenter;
import com.renriren.king.bean.AdConfigBean;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.confusion.AdFactory;
import com.vallaria.ad.confusion.AdSdkInfo;
import com.vallaria.ad.contract.AdContract;
import com.vallaria.ad.main.IAdBannerListener;
import com.vallaria.ad.main.IAdFactory;
import com.vallaria.ad.main.IAdInteractionListener;
import com.vallaria.ad.main.IAdRewardVideoListener;
import com.vallaria.ad.main.IAdView;
import com.vallaria.ad.main.SplashAdapter;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.main.YoYoAdManager;
import com.vallaria.ad.utils.GreenDaoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Ad requests of an ad id go through YoYoAdManager's configuration to the SDK factories. */
@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {

    /** What the app's listeners hear, as "event sourceId placementId". */
    static class Rec extends SplashAdapter implements IAdView, IAdInteractionListener, IAdRewardVideoListener, IAdBannerListener {
        /**
         * ev holds the events in arrival order; ads gathers every ad handed over by a ready-style
         * callback; last is the SdkInfo of the latest event and msg the latest failure message.
         */
        final List<String> ev = new ArrayList<>();
        final List<YoYoAd> ads = new ArrayList<>();
        SdkInfo last;
        String msg;

        void add(String e, SdkInfo i) {
            last = i;
            // A null SdkInfo prints as "-", so "fail 0 null" in a test means an SdkInfo with
            // source 0 and no placement, which is a failure before any source was picked.
            ev.add(e + " " + (i == null ? "-" : i.getSourceInt() + " " + i.getAdPlaceId()));
        }

        /**
         * Each ad kind's interface has its own signatures, so these overloads fold the callbacks
         * into the same words: the success and adReady variants all record "ready", and
         * adDismissed and adClose both record "close".
         */
        @Override public void startRequestAd(int c, SdkInfo i, int t) { add("start", i); }
        @Override public void adReady(int c, SdkInfo i) { add("ready", i); }
        @Override public void adShow(int c, SdkInfo i) { add("show", i); }
        @Override public void adClick(int c, SdkInfo i) { add("click", i); }
        @Override public void adDismissed(int c, boolean end, SdkInfo i) { add("close", i); }
        @Override public void adFail(int c, SdkInfo i, String m) { msg = m; add("fail", i); }
        @Override public void adSuccess(SdkInfo i, int c, long id, List<YoYoAd> l) { ads.addAll(l); add("ready", i); }
        @Override public void adFail(SdkInfo i, int c, long id, String m) { msg = m; add("fail", i); }
        @Override public void adShow(SdkInfo i, int c, long id) { add("show", i); }
        @Override public void onAdClick(SdkInfo i, int c, long id, View v) { add("click", i); }
        @Override public void adReady(SdkInfo i, int c, YoYoAd ad) { ads.add(ad); add("ready", i); }
        @Override public void adShow(SdkInfo i, int c) { add("show", i); }
        @Override public void adClick(SdkInfo i, int c) { add("click", i); }
        @Override public void adDismissed(SdkInfo i, int c) { add("close", i); }
        @Override public void adFail(SdkInfo i, int c, String m) { msg = m; add("fail", i); }
        @Override public void adSuccess(SdkInfo i, int c, YoYoAd ad) { ads.add(ad); add("ready", i); }
        @Override public void adSkip(SdkInfo i, int c) { add("skip", i); }
        @Override public void adRewardVerify(SdkInfo i, int c, List<?> r) { add("reward", i); }
        @Override public void adClose(SdkInfo i, int c) { add("close", i); }
        @Override public void adSuccess(SdkInfo i, int c) { add("ready", i); }
        @Override public void adDislikeSelected(SdkInfo i, int c, String m) { add("dislike", i); }
        @Override public Activity getActivity() { return null; }
    }

    /** The app's start of the ad library: init, then the configuration from the backend. */
    static AppHost ready() throws Exception {
        AppHost h = AppHost.get();
        Application app = RuntimeEnvironment.getApplication();
        // Both the static flag and the disabled source are cleared before init, so an earlier
        // test's settings cannot block requests.
        AdFactory.sDisableAdRequest = false;
        YoYoAdManager.getAdFactory(app).setDisableAdSource(0);
        YoYoAdManager.init(app, "idiom", false, null, "");
        // A one-element array lets the anonymous callback hand back its result.
        String[] res = {null};
        YoYoAdManager.getConfig(app, new AdContract.View() {
            @Override public void onAdSuccess() { res[0] = "ok"; }
            @Override public void onAdFail(String m) { res[0] = m; }
        });
        // Polls up to 200 times at 50 ms, about 10 s, stopping once either callback has fired; a
        // failure message shows up in the assertion.
        for (int i = 0; i < 200 && res[0] == null; i++) {
            h.driver.settle(50);
        }
        assertEquals("ok", res[0]);
        return h;
    }

    /** Sigmob starts 10 s after init (AdSdkInfo), on its own thread. */
    static void waitSigmob() throws InterruptedException {
        // Real sleeps, up to 150 of 100 ms, about 15 s, because the Sigmob flag is set on another
        // thread and not on the driver's loop.
        for (int i = 0; i < 150 && !AdSdkInfo.getInstance().isHasSigmob(); i++) {
            Thread.sleep(100);
        }
        assertTrue(AdSdkInfo.getInstance().isHasSigmob());
    }

    static Activity screen(AppHost h) {
        // The container gets the id android.R.id.custom so tests can find it again for banners and
        // ad views.
        Activity a = h.driver.start(Activity.class, null);
        FrameLayout c = new FrameLayout(a);
        c.setId(android.R.id.custom);
        a.setContentView(c);
        return a;
    }

    @After
    public void tearDown() {
        AdFactory.sDisableAdRequest = false;
        YoYoAdManager.getAdFactory(RuntimeEnvironment.getApplication()).setDisableAdSource(0);
    }

    @Test
    public void rewardVideoOfAnAdIdComesFromItsFirstSource() throws Exception {
        AppHost h = ready();
        assertTrue(AppHost.backend().requests.stream().anyMatch(r -> r.startsWith("/yoyo-ad/config")));
        Activity a = screen(h);
        Rec r = new Rec();
        IAdFactory f = YoYoAdManager.getAdFactory(a);
        f.setAdRewardVideoListener(r);
        f.getRewardVideo(1001, 7, "u1", "o1", 0, true, 0);
        h.driver.settle(300);
        // Ad id 1001's first source, 12 with placement 901001, is ready at once; showing, tapping
        // the ad and closing add show, click, reward and close.
        assertEquals(Arrays.asList("start 12 901001", "ready 12 901001"), r.ev);
        r.ads.get(0).show(a);
        h.driver.settle(100);
        h.driver.click("Ad");
        h.driver.click("×");
        assertEquals(Arrays.asList("start 12 901001", "ready 12 901001", "show 12 901001", "click 12 901001",
                "reward 12 901001", "close 12 901001"), r.ev);
        // requestTimes=1 shows that one source was enough.
        assertTrue(r.last.toString(), r.last.toString().contains("requestTimes=1"));
    }

    @Test
    public void emptyPlacementFallsThroughToTheNextSource() throws Exception {
        AppHost h = ready();
        // The second source has to be started before it can serve the fallback.
        waitSigmob();
        Activity a = screen(h);
        Rec r = new Rec();
        IAdFactory f = YoYoAdManager.getAdFactory(a);
        f.setAdInteractionListener(r);
        f.getInteraction2(1009, 3, 0);
        h.driver.settle(300);
        // Ad id 1009's first placement is empty, so source 12 starts with no placement and source
        // 13 with 902009 serves it; requestTimes=2 counts both tries.
        assertEquals(Arrays.asList("start 12 ", "start 13 902009", "ready 13 902009"), r.ev);
        assertTrue(r.last.toString(), r.last.toString().contains("requestTimes=2"));
        r.ads.get(0).show(a);
        h.driver.settle(100);
        h.driver.click("×");
        // The events after the first three are those of showing and closing the fallback ad.
        assertEquals("[show 13 902009, close 13 902009]", r.ev.subList(3, r.ev.size()).toString());
    }

    @Test
    public void failureReachesTheAppOnlyWhenNoSourceIsLeft() throws Exception {
        AppHost h = ready();
        Activity a = screen(h);
        Rec r = new Rec();
        IAdFactory f = YoYoAdManager.getAdFactory(a);
        f.setAdInteractionListener(r);
        // With Sigmob disabled only the empty placement is left, so the app hears a single failure
        // with its message.
        f.setDisableAdSource(AdSdkInfo.SIGMOB);
        f.getInteraction2(1009, 3, 0);
        h.driver.settle(300);
        assertEquals(Arrays.asList("start 12 ", "fail 12 "), r.ev);
        assertEquals("ad unit id is empty", r.msg);

        f.setAdBannerListener(r);
        // The ad id 4242 is not in the configuration, so no source is picked: the third event is
        // "fail 0 null" and the message names the id.
        f.getBanner(4242, 4, a.findViewById(android.R.id.custom), 300, 100, 0);
        h.driver.settle(100);
        assertEquals("fail 0 null", r.ev.get(2));
        assertTrue(r.msg, r.msg.contains("4242"));
    }

    @Test
    public void disabledAdRequestsFailAtOnce() throws Exception {
        AppHost h = ready();
        Activity a = screen(h);
        Rec r = new Rec();
        IAdFactory f = YoYoAdManager.getAdFactory(a);
        f.setAdRewardVideoListener(r);
        // While the static flag is set, the request fails before any source starts; after clearing
        // it the same request reaches source 12, whose ready is the third event.
        AdFactory.sDisableAdRequest = true;
        f.getRewardVideo(1001, 7, "", "", 0, true, 0);
        h.driver.settle(300);
        assertEquals(Collections.singletonList("fail 0 null"), r.ev);
        AdFactory.sDisableAdRequest = false;
        f.getRewardVideo(1001, 7, "", "", 0, true, 0);
        h.driver.settle(300);
        assertEquals("ready 12 901001", r.ev.get(2));
    }

    @Test
    public void initStartsConfiguredSourcesButNotDisabledOnesOrRowsWithoutAppId() throws Exception {
        ready();
        Application app = RuntimeEnvironment.getApplication();
        AdSdkInfo sdk = new AdSdkInfo();
        // The set passed to init lists Tencent, so that SDK is not started while GroMore is.
        sdk.init(app, new HashSet<>(Collections.singletonList(AdSdkInfo.TENCENT)));
        assertTrue(sdk.isHasGroMore() && !sdk.isHasTencent() && sdk.isHasAd());
        // These flags are checked only after another ready() has run the driver; KS is started
        // apart from init by initKsIfNeed.
        ready();
        assertTrue(sdk.isHasBaidu() && sdk.isHasTouTiao() && sdk.isHasYoyoPlat() && sdk.isHasMbridge());
        sdk.initKsIfNeed(app);
        assertTrue(sdk.isHasKS());
        // Row 1 of the stored source configs is the one whose blank appId stops GroMore from
        // starting, while Tencent now starts because nothing is disabled.
        com.vallaria.ad.bean.AdSourceConfigListBean gromore =
                GreenDaoManager.getInstance().getDaoSession().getAdSourceConfigListBeanDao().load(1L);
        gromore.setAppId("");
        GreenDaoManager.getInstance().getDaoSession().getAdSourceConfigListBeanDao().update(gromore);
        sdk = new AdSdkInfo();
        sdk.init(app, null);
        assertTrue(!sdk.isHasGroMore() && sdk.isHasTencent());
        // A final ready() fetches the configuration from the backend again.
        ready();
    }

    @Test
    public void nativeAdsThroughThePresenterWithDownloadsToTheService() throws Exception {
        AppHost h = ready();
        Activity a = screen(h);
        List<String> ev = new ArrayList<>();
        List<YoYoAd> ads = new ArrayList<>();
        NativeAdPresenter p = new NativeAdPresenter(a, new NativeAdListeners.NativeAdListener() {
            @Override public void onAdClicked(SdkInfo i) { ev.add("click " + i.getAdPlaceId()); }
            @Override public void onAdLoadResult(SdkInfo i, boolean ok, List<YoYoAd> l, String m, long t) {
                ev.add("load " + ok + " " + i.getAdPlaceId());
                if (l != null) {
                    ads.addAll(l);
                }
            }
            @Override public void onAdRequestStarted(int c, SdkInfo i, int n) { ev.add("start " + i.getAdPlaceId()); }
            @Override public void onAdShown(SdkInfo i, int c, long t) { ev.add("show " + i.getECPM()); }
        });
        // Ad id 1003 yields one start and one successful load on placement 901003 with two ads.
        p.requestAd(GsonUtils.fromJson("{\"adId\":1003}", AdConfigBean.class), 1, 2);
        h.driver.settle(300);
        assertEquals(Arrays.asList("start 901003", "load true 901003"), ev);
        assertEquals(2, ads.size());
        FrameLayout c = a.findViewById(android.R.id.custom);
        // The ad reports its show, with eCPM 100, once its view is in the activity, and a tap on
        // "Ad" reports the click.
        c.addView(ads.get(0).getView());
        h.driver.settle(100);
        h.driver.click("Ad");
        assertEquals(Arrays.asList("show 100", "click 901003"), ev.subList(2, 4));

        // a download ad hands its APK to the app's download service
        Field cb = YoYoAd.class.getDeclaredField("mDownloadCallBack");
        cb.setAccessible(true);
        ((YoYoAd.DownloadCallBack) cb.get(ads.get(1))).startDownload("http://127.0.0.1/x.apk", "com.x", "X", 10);
        Intent s = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("com.dollkey.hdownload.serv.DownLoadNormalService", s.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x.apk com.x X", s.getStringExtra("apk") + " " + s.getStringExtra("packname") + " " + s.getStringExtra("title"));
    }
}

/*
 * Takes each kind of ad through each SDK factory: splash, express or native, interstitial, reward
 * video and banner, asserting the event strings that AdMediationTest.Rec records. open readies the
 * library, sets one Rec as every listener and disables one source so requests reach the SDK under
 * test. seen waits 300 ms, then returns and clears the events, so each step checks only its own.
 * vivoPhone fakes a vivo device and starts AdSdkInfo again. adapter registers GroMore custom
 * adapters for chosen placements, and tearDown unregisters them, clears the ROM cache and enables
 * every source again.
 */
package com.vallaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.RomUtils;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.renriren.king.AppHost;
import com.vallaria.ad.confusion.AdSdkInfo;
import com.vallaria.ad.gromore.adapter.tencent.GdtFullVideoAdapter;
import com.vallaria.ad.gromore.adapter.tencent.GdtRewardAdapter;
import com.vallaria.ad.gromore.adapter.tencent.GdtSplashAdapter;
import com.vallaria.ad.gromore.adapter.vivo.VivoFullVideoNewAdapter;
import com.vallaria.ad.gromore.adapter.vivo.VivoInterstitialNewAdapter;
import com.vallaria.ad.gromore.adapter.vivo.VivoNativeAdapter;
import com.vallaria.ad.main.IAdFactory;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.main.YoYoAdManager;
import com.vallaria.ad.vivo.VivoAdFactory;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Each SDK factory serves its kinds of ads through its SDK, and GroMore runs the custom adapters. */
@RunWith(RobolectricTestRunner.class)
public class FactoryKindsTest {
    private AppHost h;
    private Activity a;
    private FrameLayout box;
    private AdMediationTest.Rec r;
    private IAdFactory f;
    /**
     * Placements given custom adapters, kept so tearDown can unregister each one.
     */
    private final List<String> units = new ArrayList<>();

    private void open(int skippedSource) throws Exception {
        h = AdMediationTest.ready();
        a = AdMediationTest.screen(h);
        box = a.findViewById(android.R.id.custom);
        r = new AdMediationTest.Rec();
        f = YoYoAdManager.getAdFactory(a);
        f.setAdSplashListener(r);
        f.setAdView(r);
        f.setAdInteractionListener(r);
        f.setAdRewardVideoListener(r);
        f.setAdBannerListener(r);
        // 0 leaves every source enabled; the GroMore value lets the next source serve the ad ids.
        f.setDisableAdSource(skippedSource);
    }

    /** The events since the last call, each "event sourceId placementId". */
    private String seen() {
        // The wait lets callbacks that arrive asynchronously be recorded before the list is read
        // and cleared.
        h.driver.settle(300);
        String s = r.ev.toString();
        r.ev.clear();
        return s;
    }

    private YoYoAd lastAd() {
        // The most recently delivered ad, which is what each step shows or attaches.
        return r.ads.get(r.ads.size() - 1);
    }

    private void tap(String... keys) {
        for (String k : keys) {
            h.driver.click(k);
        }
    }

    /** The phone is a vivo one (the vivo SDK and adapters only run there). */
    private void vivoPhone() throws Exception {
        ShadowBuild.setBrand("vivo");
        ShadowBuild.setManufacturer("vivo");
        // RomUtils keeps its detected ROM in a static field named bean, so without clearing it the
        // faked brand would not be seen.
        resetRom();
        AdSdkInfo.getInstance().init(RuntimeEnvironment.getApplication());
        h.driver.settle(100);
        assertTrue(AdSdkInfo.getInstance().isHasVivo());
    }

    private static void resetRom() throws Exception {
        Field bean = RomUtils.class.getDeclaredField("bean");
        bean.setAccessible(true);
        bean.set(null, null);
    }

    private void adapter(String unit, String adn, Class<?> cls, int bidding) {
        units.add(unit);
        // Binds the placement to the adapter class; tearDown registers null for each recorded
        // placement.
        GMMediationAdSdk.registerCustomAdapter(unit, new GMCustomServiceConfig(adn, cls.getName(), "adn" + unit, bidding));
    }

    @After
    public void tearDown() throws Exception {
        for (String u : units) {
            GMMediationAdSdk.registerCustomAdapter(u, null);
        }
        resetRom();
        YoYoAdManager.getAdFactory(RuntimeEnvironment.getApplication()).setDisableAdSource(0);
    }

    @Test
    public void groMoreServesSplashExpressInterstitialAndBanner() throws Exception {
        open(0);
        // A splash with a container shows at once after loading, reporting eCPM 100.
        f.getSplash(a, 1001, 1, box, null, 1.0, 3000, 5000);
        assertEquals("[start 12 901001, ready 12 901001, show 12 901001]", seen());
        assertEquals("100", r.last.getECPM());
        tap("Ad", "×");
        assertEquals("[click 12 901001, close 12 901001]", seen());
        f.getSplash(a, 1001, 1, null, null, 1.0, 3000, 5000); // loaded, but nowhere to show it
        assertEquals("[start 12 901001, fail 12 901001, ready 12 901001]", seen());

        // Two express ads arrive, and the view only reports its show once attached to the box.
        f.getExpressAd(1002, 2, 2, 600, 0);
        assertEquals("[start 12 901002, ready 12 901002]", seen());
        assertEquals(2, r.ads.size());
        box.addView(lastAd().getView());
        h.driver.settle(50);
        tap("Ad");
        assertEquals("[show 12 901002, click 12 901002]", seen());
        box.removeAllViews();

        f.getInteraction(1003, 3, 0);
        assertEquals("[start 12 901003, ready 12 901003]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 12 901003, click 12 901003, close 12 901003]", seen());

        // A banner is placed in the box and shows as soon as it is ready.
        f.getBanner(1004, 4, box, 600, 100, 0);
        assertEquals("[start 12 901004, ready 12 901004, show 12 901004]", seen());
        tap("Ad", "×");
        assertEquals("[click 12 901004, close 12 901004]", seen());
    }

    @Test
    public void sigmobServesSplashNativeInterstitialAndRewardVideo() throws Exception {
        // With GroMore disabled, source 13 serves, so the test waits until Sigmob has started.
        open(AdSdkInfo.GRO_MORE);
        AdMediationTest.waitSigmob();
        f.getSplash(a, 1001, 1, box, null, 1.0, 3000, 5000);
        assertEquals("[start 13 902001, ready 13 902001, show 13 902001]", seen());
        tap("Ad", "×");
        assertEquals("[click 13 902001, close 13 902001]", seen());
        box.removeAllViews();

        f.getExpressAd(1003, 2, 1, 600, 0);
        assertEquals("[start 13 902003, ready 13 902003]", seen());
        box.addView(lastAd().getView());
        h.driver.settle(50);
        tap("Ad");
        assertEquals("[show 13 902003, click 13 902003]", seen());
        box.removeAllViews();

        // Ad id 1001's interstitial uses the same placement, 902001, as its splash.
        f.getInteraction(1001, 3, 0);
        assertEquals("[start 13 902001, ready 13 902001]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 13 902001, click 13 902001, close 13 902001]", seen());

        f.getRewardVideo(1003, 6, "u1", "o1", 0, true, 0);
        assertEquals("[start 13 902003, ready 13 902003]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 13 902003, click 13 902003, reward 13 902003, close 13 902003]", seen());
    }

    @Test
    public void vivoServesSplashExpressInterstitialAndRewardVideo() throws Exception {
        open(AdSdkInfo.GRO_MORE);
        // Source 15 serves here only once the faked vivo device has started the vivo SDK.
        vivoPhone();
        f.getSplash(a, 1002, 1, box, null, 1.0, 3000, 5000);
        assertEquals("[start 15 903002, ready 15 903002, show 15 903002]", seen());
        assertEquals("100", r.last.getECPM());
        tap("Ad", "×");
        assertEquals("[click 15 903002, close 15 903002]", seen());
        // Calling the vivo factory directly skips the mediation, so no start event is recorded.
        VivoAdFactory vivo = new VivoAdFactory(a);
        vivo.setAdSplashListener(r);
        vivo.getSplashAd(a, 1002, 1, 0, "903002", box, null, 1.0, false, 3000, 1, 0);
        assertEquals("[ready 15 903002, show 15 903002]", seen());
        // Both fields are private, so reflection fetches the factory's splash ad and its listener,
        // and a close is recorded only when the countdown ends.
        Field splash = VivoAdFactory.class.getDeclaredField("mVivoSplashAd");
        splash.setAccessible(true);
        Field listener = UnifiedVivoSplashAd.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((UnifiedVivoSplashAdListener) listener.get(splash.get(vivo))).onAdTimeOver(); // its countdown ran out
        assertEquals("[close 15 903002]", seen());
        box.removeAllViews();

        f.getExpressAd(1004, 2, 1, 600, 0);
        assertEquals("[start 15 903004, ready 15 903004]", seen());
        box.addView(lastAd().getView());
        h.driver.settle(50);
        tap("Ad");
        assertEquals("[show 15 903004, click 15 903004]", seen());
        box.removeAllViews();

        // For this ad id getInteraction fails on the vivo source while getInteraction2 succeeds.
        f.getInteraction(1002, 3, 0);
        assertEquals("[start 15 903002, fail 15 903002]", seen());
        f.getInteraction2(1002, 3, 0);
        assertEquals("[start 15 903002, ready 15 903002]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 15 903002, click 15 903002, close 15 903002]", seen());

        f.getRewardVideo(1004, 6, "u1", "o1", 0, true, 0);
        assertEquals("[start 15 903004, ready 15 903004]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 15 903004, click 15 903004, reward 15 903004, close 15 903004]", seen());
    }

    @Test
    public void tencentServesInterstitialAndRewardVideo() throws Exception {
        // Ad id 1010 goes to source 2 with placement 904010, which serves interstitials and reward
        // videos but fails a splash.
        open(0);
        f.getInteraction2(1010, 3, 0);
        assertEquals("[start 2 904010, ready 2 904010]", seen());
        assertEquals("100", lastAd().getEcpm());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 2 904010, click 2 904010, close 2 904010]", seen());

        f.getRewardVideo(1010, 6, "u1", "o1", 0, false, 0);
        assertEquals("[start 2 904010, ready 2 904010]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 2 904010, click 2 904010, reward 2 904010, close 2 904010]", seen());

        f.getSplash(a, 1010, 1, box, null, 1.0, 3000, 5000);
        assertEquals("[start 2 904010, fail 2 904010]", seen());
    }

    @Test
    public void gdtAdaptersServeGroMoreSlotsThatNameThem() throws Exception {
        open(0);
        // Each registered placement is served through the named adapter, and the splash's SdkInfo
        // reports gromoreSource=gdt.
        adapter("901001", "gdt", GdtRewardAdapter.class, 1);
        adapter("901003", "gdt", GdtFullVideoAdapter.class, 0);
        adapter("901005", "gdt", GdtSplashAdapter.class, 1);
        f.getRewardVideo(1001, 6, "u1", "o1", 0, true, 0);
        assertEquals("[start 12 901001, ready 12 901001]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 12 901001, click 12 901001, reward 12 901001, close 12 901001]", seen());

        f.getInteraction2(1003, 3, 0);
        assertEquals("[start 12 901003, ready 12 901003]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 12 901003, click 12 901003, close 12 901003]", seen());

        f.getSplash(a, 1005, 1, box, null, 1.0, 3000, 5000);
        assertEquals("[start 12 901005, ready 12 901005, show 12 901005]", seen());
        assertTrue(r.last.toString(), r.last.toString().contains("gromoreSource=gdt"));
        tap("Ad", "×");
        assertEquals("[click 12 901005, close 12 901005]", seen());
    }

    @Test
    public void vivoAdaptersServeGroMoreSlotsThatNameThem() throws Exception {
        open(0);
        // The vivo adapters need the faked vivo device before they are registered and used.
        vivoPhone();
        adapter("901002", "vivo", VivoNativeAdapter.class, 1);
        adapter("901003", "vivo", VivoFullVideoNewAdapter.class, 1);
        adapter("901004", "vivo", VivoInterstitialNewAdapter.class, 0);
        f.getExpressAd(1002, 2, 1, 600, 0);
        assertEquals("[start 12 901002, ready 12 901002]", seen());
        box.addView(lastAd().getView());
        h.driver.settle(50);
        tap("Ad");
        assertEquals("[show 12 901002, click 12 901002]", seen());
        assertEquals("100", r.last.getECPM());
        box.removeAllViews();

        f.getInteraction2(1003, 3, 0);
        assertEquals("[start 12 901003, ready 12 901003]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 12 901003, click 12 901003, close 12 901003]", seen());

        f.getInteraction(1004, 3, 0);
        assertEquals("[start 12 901004, ready 12 901004]", seen());
        lastAd().show(a);
        tap("Ad", "×");
        assertEquals("[show 12 901004, click 12 901004, close 12 901004]", seen());
    }
}

/*
 * Reads a stored splash ad id at creation. An id of 0 goes straight to the game; any other value
 * requests a splash ad through the ad factory, drawn into the splash container with the skip view.
 * The listener reports each ad stage through ReportUtils, and both dismissal and failure lead to
 * jumpToNext. isVisible, kept by onResume and onPause, decides whether the game starts at once or
 * whether finishPending is left for onResume, which starts the game, or for onStop, which only
 * finishes.
 */
package com.renriren.king.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.R;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.ReportUtils;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.main.IAdFactory;
import com.vallaria.ad.main.SplashAdapter;
import com.vallaria.ad.main.YoYoAdManager;
import com.vallaria.ad.utils.CircleBarView;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash screen: shows a splash ad when an ad id is stored, then goes on to the game; back is
 * ignored.
 */
public class SplashActivity extends AppCompatActivity implements Handler.Callback {

    /**
     * Serves as the log tag and, through its hashCode, as the request code passed to getSplash.
     */
    private String tag = "MainActivity";
    private ViewGroup splashLayout;
    private CircleBarView skipButton;
    private IAdFactory adFactory;
    private boolean adRequested = false;
    private boolean adFinished = false;
    private ViewGroup splashContainer;
    private boolean paused = false;
    /**
     * Starts true, so a jump made during onCreate (no stored ad id) happens at once, before
     * onResume has run.
     */
    private boolean isVisible = true;
    private boolean finishPending = false;

    private final String[] requiredPermissions = {"PHONE", "STORAGE", "LOCATION"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SplashTheme);
        setContentView(R.layout.activity_splash);
        bindViews();
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // A jump requested while paused is completed here when the screen returns to the
        // foreground.
        if (finishPending) {
            finishPending = false;
            GameActivity.start(getApplicationContext(), "splash");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the activity stops with a jump still pending, it finishes without starting the game.
        if (finishPending) {
            finish();
        }
    }

    private void loadSplashAd() {
        // The SPUtils default of 0 means no ad id was stored.
        int splashAdId = SPUtils.getInstance().getInt("splashAdId", 0);
        if (splashAdId == 0) {
            jumpToNext();
        } else {
            showSplashAd(splashAdId);
        }

    }

    private void bindViews() {
        splashLayout = findViewById(R.id.cl_splash_layout);
        splashContainer = findViewById(R.id.splash_container);
        skipButton = findViewById(R.id.skip_btn);
    }

    private void showSplashAd(int adId) {
        // adRequested limits each instance to one request, so repeat calls return without
        // registering the listener again.
        if (adRequested) {
            return;
        }
        adRequested = true;
        adFinished = false;
        if (adFactory == null) {
            adFactory = YoYoAdManager.getAdFactory(this);
        }
        adFactory.setAdSplashListener(new SplashAdapter() {

            @Override
            public void adShow(int requestCode, SdkInfo sdkInfo) {
                Logger.debug(tag, "adShow");
                ReportUtils.reportAdEvent("report_splash_ad_show", adId, sdkInfo);
            }

            @Override
            public void adClick(int requestCode, SdkInfo sdkInfo) {
                Logger.debug(tag, "adClick");
                ReportUtils.reportAdEvent("report_splash_ad_click", adId, sdkInfo);
            }


            @Override
            public void adTick(int requestCode, SdkInfo sdkInfo, View skipView, Long leftTimeMillis) {
                Logger.debug(tag, "adTick");
            }

            @Override
            public void adDismissed(int requestCode, boolean isTimeEnd, SdkInfo sdkInfo) {
                Logger.debug(tag, "adDismissed");
                // The close event is reported only when the dismissal came from the countdown
                // ending; other dismissals just move on.
                if (isTimeEnd)
                    ReportUtils.reportAdEvent("report_splash_ad_close", adId, sdkInfo);

                jumpToNext();
            }

            @Override
            public void adFail(int requestCode, SdkInfo sdkInfo, String msg) {
                Logger.debug(tag, "adFail " + msg);
                // Request end is reported with false and the failure message, matching adReady,
                // which reports true and an empty message.
                ReportUtils.reportAdEvent("report_splash_ad_request_end", adId, sdkInfo, false, msg);
                jumpToNext();
            }

            @Override
            public void adReady(int requestCode, SdkInfo sdkInfo) {
                Logger.debug(tag, "adReady ");
                ReportUtils.reportAdEvent("report_splash_ad_request_end", adId, sdkInfo, true, "");
            }

            @Override
            public boolean adReadyShow(int requestCode, SdkInfo sdkInfo) {
                Logger.debug(tag, "adReadyShow ");
                return super.adReadyShow(requestCode, sdkInfo);
            }

            @Override
            public void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes) {
                Logger.debug(tag, "startRequestAd ");
                ReportUtils.reportAdEvent("report_splash_ad_request_start2", adId, sdkInfo);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("adId", String.valueOf(adId));
        // This start event is sent with the ad id before getSplash; the listener's startRequestAd
        // sends a separate second start event.
        ReportUtils.reportEvent("report_splash_ad_request_start", params);
        adFactory.getSplash(this, adId, tag.hashCode(), splashContainer, skipButton, 1.0, 7000L, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Starts the game and finishes at once only while visible; otherwise finishPending defers it
     * to onResume or onStop.
     */
    private void jumpToNext() {
        // Set first and cleared only when the jump happens now.
        finishPending = true;
        if (isVisible) {
            finishPending = false;
            GameActivity.start(getApplicationContext(), "splash");
            finish();
        }
    }
}

/*
 * Hosts a web game inside the WeakWebViewX5 view and bridges its JavaScript to native ads, WeChat
 * login, the settings screen, HTTP posts and event reporting. Setup waits until AppConfig reports
 * authorization: onCreate runs initPage at once when authorized, and otherwise onResume checks
 * again after the authorization screen. initPage starts a saved splash ad, tries to load the game,
 * installs the "yy" JavaScript bridge and subscribes to HRxBus events for user info, logout and X5
 * readiness, which onDestroy disposes and unregisters. JsCallbackCommit receives the page's calls
 * and reposts most of them through handler, and results go back to the page through
 * AndroidCallJsUtils. A loading overlay covers the page until it reports gameLoadSuccess.
 */
package com.renriren.king.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.renriren.king.InitApp;
import com.renriren.king.JsAndroidTrans.AndroidCallJsUtils;
import com.renriren.king.JsAndroidTrans.JsCallAndroidInfo;
import com.renriren.king.R;
import com.renriren.king.ad.AdCacheLoader;
import com.renriren.king.config.AppConfig;
import com.renriren.king.bean.AdConfigBean;
import com.renriren.king.bean.UserIdBean;
import com.renriren.king.bean.WxUserInfoBean;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.ClickGuard;
import com.renriren.king.utils.HttpUtils;
import com.renriren.king.utils.NetworkStateUtils;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.view.WeakWebViewX5;
import com.dollkey.hdownload.util.HRxBus;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.main.IAdFactory;
import com.vallaria.ad.main.SplashAdapter;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.main.YoYoAdManager;
import com.vallaria.ad.utils.CircleBarView;
import com.vallaria.ad.utils.ListUtils;
import com.vallaria.ad.utils.SafeHandler;
import com.vallaria.yoyoplat.util.DisplayUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements Handler.Callback {
    private String logTag = "MainActivity";
    private ViewGroup splashLayout;
    private ViewGroup splashContainer;
    private CircleBarView skipButton;
    private ProgressBar progressBar;
    /**
     * Set on the first showSplashAd call, so this activity instance requests at most one splash
     * ad.
     */
    private boolean splashRequested = false;
    private boolean adShowing = false;
    private WeakWebViewX5 webView;
    private IAdFactory adFactory;
    private ViewGroup loadingPage;
    private LottieAnimationView loadingAnim;
    /**
     * Becomes true only when the page calls gameLoadSuccess and is reset to false whenever the
     * game URL is loaded again; showLoadingPage shows the overlay only while it is false.
     */
    private boolean gameLoaded;
    /**
     * The HRxBus subscriptions below are created in initPage or loadGame, so each pair stays null
     * if that step never ran; onDestroy relies on those null checks.
     */
    private Observable<String> userInfoObservable;
    private Disposable userInfoDisposable;
    private Observable<Boolean> logoutObservable;
    private Disposable logoutDisposable;
    private Observable<Boolean> x5Observable;
    private Disposable x5Disposable;
    private SafeHandler handler;
    /**
     * A null value means no logged-in user; it is passed to the settings screen and sent to the
     * page by callJsUserInfo, and logout clears it.
     */
    private WxUserInfoBean wxUserInfo = null;
    /**
     * Request code for the settings screen; RESULT_OK coming back under it is treated as a logout.
     */
    public static final int CODE_LOGOUT = 124;
    /**
     * Request code for WeChatLoginActivity, handled in onActivityResult.
     */
    public static final int CODE_WX_LOGIN = 125;
    //是否验证
    private boolean mIsAuthorization = false;
    /**
     * True once loadGame has issued loadUrl, which blocks a second load; only onLogout resets it,
     * so the next showLoadingPage can load the game again.
     */
    private boolean mIsLoadGame = false;
    /**
     * Indicator image that updateProgress slides along the progress bar by changing its left
     * margin.
     */
    private ImageView mIvProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so it applies to the inflated layout.
        this.setTheme(R.style.SplashTheme);
        setContentView(R.layout.activity_main);
        bindViews();
        mIsAuthorization = AppConfig.isAuthorized();
        Logger.info(logTag, "mIsAuthorization = " + mIsAuthorization);
        // When not authorized, the authorization screen opens and no page setup happens yet;
        // onResume finishes it once AppConfig reports authorization.
        if (mIsAuthorization) {
            initPage();
        } else {
            AuthorizationActivity.start(InitApp.getAppContext());
            // Passing 0 for both animations turns off the transition animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check only runs while not yet authorized, so initPage runs once whichever of
        // onCreate or onResume gets there first.
        if (!mIsAuthorization) {
            mIsAuthorization = AppConfig.isAuthorized();
            if (mIsAuthorization) {
                initPage();
            }
        }
    }

    private void initPage() {
        // The splash ad id is saved by the page through setSplashAdId, so a value stored during
        // one run is used on the next launch; 0 means none is saved, and then no splash is
        // requested.
        int adId = SPUtils.getInstance().getInt("splashAdId", 0);
        if (adId != 0) {
            showSplashAd(adId);
        }
        // The handler must exist before the JavaScript bridge is installed, because
        // JsCallbackCommit posts through it without a null check.
        handler = new SafeHandler(this);
        // Loads the game only if X5 is already initialized; otherwise loadGame subscribes to the
        // initX5 event and loads later.
        loadGame(false);
        setupJsInterface();
        // User info cached as JSON from an earlier login is restored so the page gets it when it
        // asks.
        String userInfo = SPUtils.getInstance().getString("userInfo");
        if (TextUtils.isEmpty(userInfo)) {
            if (AppConfig.isTestMode()) {
                userInfo = "";
            }
        }
        if (!TextUtils.isEmpty(userInfo)) {
            wxUserInfo = GsonUtils.fromJson(userInfo, WxUserInfoBean.class);
            Logger.info(logTag, "mWxUserInfoBean1 = " + wxUserInfo);
        }
        // An HRxBus "userInfo" event triggers a fresh read of the cached user info; a "logout"
        // event clears it.
        userInfoObservable = HRxBus.getInstance().register("userInfo");
        userInfoDisposable = userInfoObservable.subscribe(this::onUserInfoReceived);
        logoutObservable = HRxBus.getInstance().register("logout");
        logoutDisposable = logoutObservable.subscribe(this::onLogout);
        requestPhonePermission();
    }

    /**
     * The event payload is only logged, and the user info is read again from SPUtils. It only acts
     * while no user is held, so an existing wxUserInfo is never replaced here. With a non-empty
     * openid it sets the reporting user id and pushes the info to the page.
     */
    private void onUserInfoReceived(String result) throws Exception {
        Logger.info(logTag, "subscribe result = " + result);
        if (wxUserInfo == null) {
            String userInfo = SPUtils.getInstance().getString("userInfo");
            if (!TextUtils.isEmpty(userInfo)) {
                wxUserInfo = GsonUtils.fromJson(userInfo, WxUserInfoBean.class);
                Logger.info(logTag, "mWxUserInfoBean1 = " + wxUserInfo);
            }
            if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getOpenid())) {
                ReportUtils.setUserId(wxUserInfo.getOpenid());
                postUserInfo();
            }
        }
    }

    private void onLogout(Boolean result) throws Exception {
        Logger.info(logTag, "mLogoutDisposable result = " + result);
        // On a true logout event, clearing mIsLoadGame lets showLoadingPage call loadGame(true)
        // and reload the game URL, as long as splashLayout was found.
        if (result) {
            wxUserInfo = null;
            if (webView != null) {
                mIsLoadGame = false;
                showLoadingPage();
            }
            ReportUtils.clearUser();
        }
    }

    /**
     * Any of these views can be null if the layout does not contain it, which is why most later
     * uses check for null.
     */
    private void bindViews() {
        splashLayout = findViewById(R.id.cl_splash_layout);
        splashContainer = findViewById(R.id.splash_container);
        skipButton = findViewById(R.id.skip_btn);
        webView = findViewById(R.id.web_view);
        loadingPage = findViewById(R.id.loading_page);
        loadingAnim = findViewById(R.id.loading_anim);
        progressBar = findViewById(R.id.progress_bar);
        mIvProgress = findViewById(R.id.iv_progress_indicator);
        //设置界面
        View settingView = findViewById(R.id.iv_setting);
        if (null != settingView) {
            settingView.setOnClickListener(this::onSettingClick);
        }
    }

    private void onSettingClick(View v) {
        // ClickGuard blocks quick repeated taps from opening the screen twice.
        if (ClickGuard.isClickAllowed()) {
            Intent toSetting = new Intent(getApplicationContext(), SettingActivity.class);
            // Unlike openSettings, which parses a UserIdBean from page JSON, this path fills one
            // with fixed values.
            UserIdBean userIdBean = new UserIdBean();
            userIdBean.setUserId(123L);
            userIdBean.setDisplayUserId(9527L);
            toSetting.putExtra("userIdBean", userIdBean);
            toSetting.putExtra("wxUserInfo", wxUserInfo);
            Logger.error(logTag, "setOnClickListener mWxUserInfoBean: " + wxUserInfo);
            try {
                // Started under CODE_LOGOUT, so onActivityResult treats RESULT_OK from settings as
                // a logout.
                startActivityForResult(toSetting, CODE_LOGOUT);
            } catch (Exception e) {
                Logger.error(logTag, "startActivityForResult Exception: " + e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(logTag, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Logout from settings reloads the game URL directly, and it resets gameLoaded so the
        // overlay logic knows the page is loading again; mIsLoadGame is left as it is.
        if (requestCode == CODE_LOGOUT && resultCode == RESULT_OK) {
            wxUserInfo = null;
            if (webView != null) {
                gameLoaded = false;
                webView.loadUrl(AppConfig.gameUrl);
            }
        } else if (requestCode == CODE_WX_LOGIN && resultCode == RESULT_OK) {
            // Login counts as successful only if wxUserInfo already holds an openid, which
            // onUserInfoReceived sets after reading the cached info. Otherwise the code either
            // sends the WeChat auth request again with wake() or shows a toast saying WeChat is
            // missing.
            if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getOpenid())) {
                //登录成功后刷新页面
                postUserInfo();
            } else {
                //登录失败,判断是否安装微信
                boolean isinstall = AppUtils.isAppInstalled("com.tencent.mm"); //com.tencent.mm 为微信的包名
                if (isinstall)
                    wake();
                else
                    ToastUtils.showShort("您还未安装微信！");
            }
        }
    }

    private void showSplashAd(int adId) {
        if (splashRequested) {
            return;
        }
        splashRequested = true;
        adShowing = false;
        // The ad factory is created lazily and kept for later use.
        if (adFactory == null) {
            adFactory = YoYoAdManager.getAdFactory(this);
        }
        // Both dismissal and failure lead to showLoadingPage, which hides the splash and forces
        // the game to load without waiting for X5; the other callbacks only log.
        adFactory.setAdSplashListener(new SplashAdapter() {
            @Override
            public void adShow(int requestCode, SdkInfo sdkInfo) {
                Logger.info(logTag, "adShow");
            }

            @Override
            public void adClick(int requestCode, SdkInfo sdkInfo) {
                Logger.info(logTag, "adClick");
            }

            @Override
            public void adTick(int requestCode, SdkInfo sdkInfo, View skipView, Long millisUntilFinished) {
                Logger.info(logTag, "adTick");
            }

            @Override
            public void adDismissed(int requestCode, boolean isAutoDismissed, SdkInfo sdkInfo) {
                Logger.info(logTag, "adDismissed");
                showLoadingPage();
            }

            @Override
            public void adFail(int requestCode, SdkInfo sdkInfo, String msg) {
                Logger.info(logTag, "adFail " + msg);
                showLoadingPage();
            }

            @Override
            public void adReady(int requestCode, SdkInfo sdkInfo) {
                Logger.info(logTag, "adReady ");
            }

            @Override
            public boolean adReadyShow(int requestCode, SdkInfo sdkInfo) {
                Logger.info(logTag, "adReadyShow ");
                return super.adReadyShow(requestCode, sdkInfo);
            }

            @Override
            public void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes) {
                Logger.info(logTag, "startRequestAd ");
            }
        });
        // The hash of logTag serves as the request code; the other numeric arguments are passed to
        // the ad SDK as they are.
        adFactory.getSplash(this, adId, logTag.hashCode(), splashContainer,
                skipButton, 1d, 7000, 5000);
    }

    /**
     * isRewarded is a one-element array shared by onAdRewarded and onAdDismissed, so the close
     * callback can tell the page whether a reward was granted; rewardedVideoAdLoad makes a fresh
     * array for each load.
     */
    private void requestRewardAd(AdConfigBean adConfigBean, boolean[] isRewarded) {
        Logger.info(logTag, "requestRewardAd adConfigBean = " + adConfigBean);
        // The type value 6 used here must match the one rewardedVideoAdShow passes to
        // getCachedAds, or the loaded ad is never found.
        AdCacheLoader.loadAds(MainActivity.this, adConfigBean, 6, -1, new AdCacheLoader.AdCallback() {
            @Override
            public void onAdRequestStarted(SdkInfo sdkInfo, int requestCode, int requestTimes, int adId, int adType) {
                //startRequestAd
                Logger.info(logTag, "requestRewardAd startRequestAd2 adId = " + adId);
            }

            @Override
            public void onAdStateChanged(int adId, int adType, boolean isCached) {
                //startRequestAd
                Logger.info(logTag, "requestRewardAd startRequestAd adId = " + adId);
            }

            @Override
            public void onAdLoadResult(boolean isSucceed, List<YoYoAd> ads, SdkInfo
                    sdkInfo, String errorMsg, long requestId, int adId, int adType) {
                //adRequestComplete
                Logger.info(logTag, "requestRewardAd adRequestComplete adId = " + adId + ", isSuccess = " + isSucceed + ", sdkInfo = " + sdkInfo);
                // Each result that reaches the page is posted through handler before it touches
                // the WebView, and it is dropped if handler is null.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSucceed) {
                                // A successful load with no ads is still reported to the page as a
                                // failure, with the message "ad list is empty".
                                if (ads != null && ads.size() > 0) {
                                    //加载成功
                                    AndroidCallJsUtils.jsRewardedVideoAdOnLoad(webView, String.valueOf(adId));
                                } else {
                                    //加载失败
                                    AndroidCallJsUtils.jsRewardedVideoAdLoadFailed(webView, String.valueOf(adId), "ad list is empty");
                                }
                            } else {
                                //加载失败
                                AndroidCallJsUtils.jsRewardedVideoAdLoadFailed(webView, String.valueOf(adId), errorMsg);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdShown(SdkInfo sdkInfo, int requestCode, long requestId, int
                    adId, int adType) {
                //adShow
                Logger.info(logTag, "requestRewardAd adShow adId = " + adId);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AndroidCallJsUtils.jsRewardedVideoAdShow(webView, String.valueOf(adId));
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(SdkInfo sdkInfo, int adId, int adType) {
                //adClick
                Logger.info(logTag, "requestRewardAd adClick adId = " + adId);
            }

            @Override
            public void onAdDismissed(SdkInfo sdkInfo, int requestCode, int adId, int
                    adType) {
                //adClose
                Logger.info(logTag, "requestRewardAd adClose adId = " + adId);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AndroidCallJsUtils.jsRewardedVideoAdClose(webView, String.valueOf(adId), isRewarded[0]);
                        }
                    });
                }
            }

            @Override
            public void onAdRewarded(SdkInfo sdkInfo, int requestCode, int adId, int
                    adType) {
                //adReward
                Logger.info(logTag, "requestRewardAd adReward adId = " + adId);
                // The flag is only set here, and onAdDismissed reads it when the ad closes, so a
                // close without a reward reports false.
                isRewarded[0] = true;
            }
        });
    }

    /**
     * Works like requestRewardAd, but uses type 3 (matching interstitialAdShow) and does not track
     * a reward; dismissal is only logged and not sent to the page.
     */
    private void requestInteractionAd(AdConfigBean adConfigBean) {
        Logger.info(logTag, "requestInteractionAd adConfigBean = " + adConfigBean);
        AdCacheLoader.loadAds(MainActivity.this, adConfigBean, 3, -1, new AdCacheLoader.AdCallback() {
            @Override
            public void onAdRequestStarted(SdkInfo sdkInfo, int requestCode, int requestTimes, int adId, int adType) {
                //startRequestAd
                Logger.info(logTag, "requestInteractionAd startRequestAd2 adId = " + adId);
            }

            @Override
            public void onAdStateChanged(int adId, int adType, boolean isCached) {
                //startRequestAd
                Logger.info(logTag, "requestInteractionAd startRequestAd adId = " + adId);
            }

            @Override
            public void onAdLoadResult(boolean isSucceed, List<YoYoAd> ads, SdkInfo
                    sdkInfo, String errorMsg, long requestId, int adId, int adType) {
                //adRequestComplete
                Logger.info(logTag, "requestInteractionAd adRequestComplete adId = " + adId);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSucceed) {
                                if (ads != null && ads.size() > 0) {
                                    //加载成功
                                    AndroidCallJsUtils.jsInterstitialAdOnLoad(webView, String.valueOf(adId));
                                } else {
                                    //加载失败
                                    AndroidCallJsUtils.jsInterstitialAdLoadFailed(webView, String.valueOf(adId), "ad list is empty");
                                }
                            } else {
                                //加载失败
                                AndroidCallJsUtils.jsInterstitialAdLoadFailed(webView, String.valueOf(adId), errorMsg);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdShown(SdkInfo sdkInfo, int requestCode, long requestId, int
                    adId, int adType) {
                //adShow
                Logger.info(logTag, "requestInteractionAd adShow adId = " + adId);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AndroidCallJsUtils.jsInterstitialAdShow(webView, String.valueOf(adId));
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(SdkInfo sdkInfo, int adId, int adType) {
                //adClick
                Logger.info(logTag, "requestInteractionAd adClick adId = " + adId);
            }

            @Override
            public void onAdDismissed(SdkInfo sdkInfo, int requestCode, int adId, int
                    adType) {
                //adClose
                Logger.info(logTag, "requestInteractionAd adClose adId = " + adId);
            }

            @Override
            public void onAdRewarded(SdkInfo sdkInfo, int requestCode, int adId, int
                    adType) {
                //adReward

            }
        });
    }

    //处理JS调用安卓
    private void setupJsInterface() {
        // The JsCallAndroidInfo object is exposed to page JavaScript under the name "yy", and it
        // forwards calls to JsCallbackCommit.
        if (webView != null) {
            JsCallAndroidInfo jsCallAndroidInfo = new JsCallAndroidInfo();
            jsCallAndroidInfo.setCallback(new JsCallbackCommit());
            webView.addJavascriptInterface(jsCallAndroidInfo, "yy");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each subscription is disposed and its observable unregistered from HRxBus. The null
        // checks cover the cases where initPage never ran, or where loadGame never needed to wait
        // for initX5.
        if (userInfoDisposable != null) {
            userInfoDisposable.dispose();
        }
        if (userInfoObservable != null) {
            HRxBus.getInstance().unregister("userInfo", userInfoObservable);
        }
        if (logoutDisposable != null) {
            logoutDisposable.dispose();
        }
        if (logoutObservable != null) {
            HRxBus.getInstance().unregister("logout", logoutObservable);
        }
        if (x5Disposable != null) {
            x5Disposable.dispose();
        }
        if (x5Observable != null) {
            HRxBus.getInstance().unregister("initX5", x5Observable);
        }
    }

    /**
     * The handler posts the call instead of running it directly; wxUserInfo is sent as it is, even
     * when null.
     */
    private void postUserInfo() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callJsUserInfo();
                }
            });
        }
    }

    private void callJsUserInfo() {
        AndroidCallJsUtils.jsUserInfo(webView, wxUserInfo);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Returning false follows the Handler.Callback contract, which leaves the message to the
        // handler's own handleMessage.
        return false;
    }

    private void requestPhonePermission() {
        // The permission result is only logged; denial does not stop any other setup.
        if (!PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    Logger.info(logTag, "READ_PHONE_STATE onGranted");
                }

                @Override
                public void onDenied() {
                    Logger.info(logTag, "READ_PHONE_STATE onDenied");
                }
            }).request();
        } else {
            Logger.info(logTag, "");
        }
    }

    //微信登录
    public void wake() {
        // If the WeChat API object was never created, the auth request is skipped without any
        // message. The scope "snsapi_userinfo" asks WeChat for user profile authorization.
        if (InitApp.sIWXAPI != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "test";
            InitApp.sIWXAPI.sendReq(req);
        }
    }

    private void showLoadingPage() {
        // The overlay is shown only while the page has not reported a load. The Lottie animation
        // then loops until onGameLoaded cancels it.
        if (loadingPage != null && !gameLoaded) {
            loadingPage.setVisibility(View.VISIBLE);
            if (loadingAnim != null) {
                loadingAnim.setRepeatCount(LottieDrawable.INFINITE);
                loadingAnim.playAnimation();
            }
        }
        // Hiding the splash and forcing the load means the game starts right after the splash ends
        // or fails, even if X5 has not signalled readiness.
        if (splashLayout != null) {
            splashLayout.setVisibility(View.GONE);
            loadGame(true);
        }
    }

    private void loadGame(boolean isForceLoad) {
        // There are three cases. If nothing is loaded yet and either force is set or X5 is ready,
        // the URL loads. If nothing is loaded, X5 is not ready and there is no subscription yet,
        // the code subscribes to "initX5", whose event calls loadGame(false) again. Otherwise it
        // only logs. For example, a first call before X5 is ready subscribes, and a later forced
        // call from showLoadingPage loads regardless.
        if (!mIsLoadGame && (isForceLoad || InitApp.isInitX5())) {
            mIsLoadGame = true;
            Logger.info(logTag, "loadGame");
            // Reset before loading so that showLoadingPage can show the overlay until the new page
            // reports success.
            gameLoaded = false;
            webView.loadUrl(AppConfig.gameUrl);
        } else if (!mIsLoadGame && x5Observable == null) {
            Logger.info(logTag, "initX5 not need loadGame mIsLoadGame = " + mIsLoadGame);
            x5Observable = HRxBus.getInstance().register("initX5");
            x5Disposable = x5Observable.subscribe(this::onX5Ready);
        } else {
            Logger.info(logTag, "not need loadGame mIsLoadGame = " + mIsLoadGame);
        }
    }

    private void onX5Ready(Boolean result) throws Exception {
        Logger.info(logTag, "subscribeX5 result = " + result);
        loadGame(false);
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the WebView and game state are
        // kept.
        moveTaskToBack(true);
    }

    // 更新 ProgressBar 内容
    private void updateProgress(int progress) {
        if (progressBar != null && mIvProgress != null) {
            if (progress >= 100) {
                progressBar.setProgress(100);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvProgress.getLayoutParams();
                float cap = (float) DisplayUtil.dp2px(getApplicationContext(), 230);
                lp.leftMargin = (int) cap;
                mIvProgress.setLayoutParams(lp);
            } else {
                float dps = 230;
                float cap = (float) DisplayUtil.dp2px(getApplicationContext(), dps);
                // The float cast keeps progress/100 from becoming integer division, which would
                // give 0 for any value below 100.
                float curprogress = (cap) * ((float) progress / 100);
                // A margin of zero or less is not applied, so progress 0 or below leaves the
                // indicator where it was, though the bar still gets the value.
                if (curprogress > 0) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvProgress.getLayoutParams();
                    lp.leftMargin = (int) curprogress;
                    mIvProgress.setLayoutParams(lp);
                }
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Receives the page's calls through JsCallAndroidInfo. It uses handler without a null check,
     * relying on initPage creating the handler before setupJsInterface installs the bridge.
     */
    class JsCallbackCommit implements JsCallAndroidInfo.IjsCallback {
        //Js调用接口
        @Override
        public void interstitialAdLoad(String adConfig) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //解析adConfig
                        AdConfigBean adConfigBean = GsonUtils.fromJson(adConfig, AdConfigBean.class);
                        // A missing config or an adId of 0 or less is ignored without any reply to
                        // the page. A parse exception is reported as a load failure with an empty
                        // ad id, and String.valueOf turns a null message into "null".
                        if (adConfigBean != null && adConfigBean.getAdId() > 0) {
                            requestInteractionAd(adConfigBean);
                        }
                    } catch (Exception e) {
                        AndroidCallJsUtils.jsInterstitialAdLoadFailed(webView, "", String.valueOf(e.getMessage()));
                    }
                }
            });
        }

        @Override
        public void interstitialAdShow(String adId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An id that is not numeric, such as "abc", fails Integer.valueOf and leaves
                    // 0, so the call returns without showing anything.
                    int adIdInt = 0;
                    try {
                        adIdInt = Integer.valueOf(adId);
                    } catch (Exception e) {

                    }
                    if (adIdInt == 0) {
                        return;
                    }
                    // Shows the first cached type-3 ad. If none is cached, nothing is shown and
                    // the page gets no callback.
                    List<YoYoAd> ads = AdCacheLoader.getCachedAds(adIdInt, 3);
                    if (!ListUtils.isEmpty(ads)) {
                        YoYoAd yoYoAd = ads.get(0);
                        if (yoYoAd != null) {
                            yoYoAd.show(MainActivity.this);
                            //禁用切换动画
                            MainActivity.this.overridePendingTransition(0, 0);
                        }
                    }
                }
            });
        }

        @Override
        public void rewardedVideoAdLoad(String adConfig) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //解析adConfig
                        AdConfigBean adConfigBean = GsonUtils.fromJson(adConfig, AdConfigBean.class);
                        if (adConfigBean != null && adConfigBean.getAdId() > 0) {
                            // Each load gets its own reward flag, so a reward from an earlier ad
                            // cannot carry over.
                            boolean[] isRewarded = {false};
                            requestRewardAd(adConfigBean, isRewarded);
                        }

                    } catch (Exception e) {
                        AndroidCallJsUtils.jsRewardedVideoAdLoadFailed(webView, "", String.valueOf(e.getMessage()));
                    }
                }
            });
        }

        @Override
        public void rewardedVideoAdShow(String adId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int adIdInt = 0;
                    try {
                        adIdInt = Integer.valueOf(adId);
                    } catch (Exception e) {

                    }
                    if (adIdInt == 0) {
                        return;
                    }
                    // Looks up the type-6 cache filled by requestRewardAd and shows only the first
                    // ad, if one exists.
                    List<YoYoAd> ads = AdCacheLoader.getCachedAds(adIdInt, 6);

                    if (!ListUtils.isEmpty(ads)) {
                        YoYoAd yoYoAd = ads.get(0);
                        if (yoYoAd != null) {
                            yoYoAd.show(MainActivity.this);
                            //禁用切换动画
                            MainActivity.this.overridePendingTransition(0, 0);
                        }
                    }
                }
            });
        }

        @Override
        public void nativeAdLoad(String adConfig) {

        }

        @Override
        public void nativeAdShow(String adId) {

        }

        @Override
        public void getUserInfo() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshUserInfo();
                }
            });
        }

        @Override
        public void wxLogin() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startWxLogin();
                }
            });
        }

        @Override
        public void setSplashAdId(String adId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a nonzero numeric id is stored. It takes effect on the next launch,
                    // because showSplashAd only runs in initPage.
                    int id = 0;
                    try {
                        id = Integer.valueOf(adId);
                    } catch (Exception e) {

                    }
                    if (id != 0) {
                        SPUtils.getInstance().put("splashAdId", id);
                    }
                }
            });
        }

        @Override
        public void gameLoadSuccess() {
            //通知加载完成，隐藏加载动画
            gameLoaded = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onGameLoaded();
                }
            });
        }

        private void onGameLoaded() {
            if (loadingAnim != null) {
                loadingAnim.cancelAnimation();
            }
            if (loadingPage != null) {
                loadingPage.setVisibility(View.GONE);
            }
        }

        @Override
        public void openSettingPage(String userIdBeans) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //设置界面
                    openSettings(userIdBeans);
                }
            });
        }

        @Override
        public void report(String eventId, String eventValue) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportEvent(eventId, eventValue);
                }
            });
        }

        //通知JS POST结果
        @Override
        public void post(String url, String body, String callback) {
            // The response goes back to the page through the callback name given by JavaScript;
            // both outcomes are posted through handler and dropped if it is null.
            HttpUtils.request("POST", url, "", body, true, String.class, new HttpUtils.HttpCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    Logger.error(logTag, "onSuccess response =  " + response);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                jsPostSuccess(callback, response);
                            }
                        });
                    }

                }

                @Override
                public void onFailure(int code, Exception ex) {
                    // For example, code 500 with no exception message gives "code = 500, ", which
                    // jsPostFailure sends with status -1 and an empty body.
                    String msg = "code = " + code + ", " + ((ex != null && !TextUtils.isEmpty(ex.getMessage())) ? ex.getMessage() : "");
                    Logger.error(logTag, "onFailure Exception  " + msg);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                jsPostFailure(callback, msg);
                            }
                        });
                    }
                }
            });
        }

        private void jsPostSuccess(String callback, String response) {
            // Status 0 with "success" marks a good response, while jsPostFailure uses -1.
            AndroidCallJsUtils.jsPostResponse(webView, callback, 0, "success", response);
        }

        private void jsPostFailure(String callback, String msg) {
            AndroidCallJsUtils.jsPostResponse(webView, callback, -1, msg, "");
        }

        @Override
        public int getNetworkType() {
            // Runs on the calling thread and returns the value straight to JavaScript, unlike most
            // bridge calls, which are posted.
            int netWorkType = NetworkStateUtils.getNetworkType(InitApp.getAppContext());
            Logger.error(logTag, "getNetworkType netWorkType = " + netWorkType);
            return netWorkType;
        }

        @Override
        public void gameLoadProgress(int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateLoadProgress(progress);
                }
            });
        }

        private void updateLoadProgress(int progress) {
            updateProgress(progress);
        }

        private void reportEvent(String eventId, String eventValue) {
            // An empty event id is logged and dropped. A value such as {"level":"3"} is parsed
            // into a string map and reported with the event. An empty value, an unparsable value,
            // or one that parses to null is reported without parameters.
            if (TextUtils.isEmpty(eventId)) {
                Logger.error(logTag, "report reportEvent is null");
            } else {
                if (!TextUtils.isEmpty(eventValue)) {
                    Map<String, String> reportMap = null;
                    try {
                        reportMap = GsonUtils.fromJson(eventValue, new TypeToken<Map<String, String>>() {
                        }.getType());
                    } catch (Exception e) {
                        Logger.error(logTag, "report reportMap Exception " + e);
                    }
                    if (reportMap != null){
                        ReportUtils.reportEvent(eventId, reportMap);
                    }  else {
                        ReportUtils.reportEvent(eventId);
                    }
                } else {
                    ReportUtils.reportEvent(eventId);
                }
            }
        }

        private void refreshUserInfo() {
            postUserInfo();
        }

        private void startWxLogin() {
            //微信登录
            boolean isinstall = AppUtils.isAppInstalled("com.tencent.mm"); //com.tencent.mm 为微信的包名
            // WeChat must be installed before WeChatLoginActivity opens, and its result returns to
            // onActivityResult under CODE_WX_LOGIN.
            if (isinstall) {
                if (ClickGuard.isClickAllowed()) {
                    //登录微信
                    Intent toWxLogin = new Intent(getApplicationContext(), WeChatLoginActivity.class);
                    try {
                        startActivityForResult(toWxLogin, CODE_WX_LOGIN);
                        //禁用切换动画
                        MainActivity.this.overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        Logger.error(logTag, "startActivityForResult Exception: " + e);
                    }
                }
            } else {
                ToastUtils.showShort("您还未安装微信！");
            }
        }

        private void openSettings(String userIdBeans) {
            // Unlike onSettingClick, the UserIdBean is parsed from page JSON. An empty string does
            // nothing, and a parse or start failure is only logged.
            if (ClickGuard.isClickAllowed() && !TextUtils.isEmpty(userIdBeans)) {
                try {
                    UserIdBean userIdBean = GsonUtils.fromJson(userIdBeans, UserIdBean.class);
                    Intent toSetting = new Intent(getApplicationContext(), SettingActivity.class);
                    toSetting.putExtra("userIdBean", userIdBean);
                    toSetting.putExtra("wxUserInfo", wxUserInfo);
                    startActivityForResult(toSetting, CODE_LOGOUT);
                } catch (Exception e) {
                    Logger.error(logTag, "startActivityForResult Exception: " + e);
                }
            }
        }
    }

}

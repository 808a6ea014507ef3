/*
 * Hosts the Cocos game and connects it to native Android features. It lays an inflated overlay of
 * splash, loading, native-ad and banner-ad views on top of the game content, then either shows a
 * splash ad or goes straight to the game. It also registers a CocosCallAndroid callback through
 * which game script asks for ads, WeChat login, event reports, signed POST requests and
 * navigation. Most bridge calls are queued on the SafeHandler, and answers go back to script
 * through AndroidCallCocosUtils. The lifecycle callbacks, the bridge and the ad listeners all
 * share the flags authorized, resumed, gameShown, gameLoaded and audioSwitched. Game audio is
 * switched on once, by whichever of onResume, game-load success or showGamePage first finds every
 * required flag set.
 */
package com.renriren.king.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.nativelib.NativeLib;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.cocos.game.AppActivity;
import com.cocos.service.SDKWrapper;
import com.renriren.king.InitApp;
import com.renriren.king.R;
import com.renriren.king.JsAndroidTrans.AndroidCallCocosUtils;
import com.renriren.king.JsAndroidTrans.CocosCallAndroid;
import com.renriren.king.ad.AdCacheLoader;
import com.renriren.king.antifraud.AdReportBean;
import com.renriren.king.antifraud.AntiFraudReporter;
import com.renriren.king.antifraud.RiskConfigUtils;
import com.renriren.king.attribution.AdAttributionManager;
import com.renriren.king.config.AppConfig;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.bean.AdConfigBean;
import com.renriren.king.bean.GameInfoBean;
import com.renriren.king.bean.GameResp;
import com.renriren.king.bean.UpdateBean;
import com.renriren.king.bean.UserIdBean;
import com.renriren.king.bean.WxUserInfoBean;
import com.renriren.king.log.Logger;
import com.renriren.king.game.GameInfoHolder;
import com.renriren.king.popup.UpdatePopupWindow;
import com.renriren.king.update.UpdateChecker;
import com.renriren.king.smantifraud.AntiFraudManager;
import com.renriren.king.utils.BrowserUtil;
import com.renriren.king.utils.ClickGuard;
import com.renriren.king.utils.DecompressUtils;
import com.renriren.king.utils.ExitDialogUtils;
import com.renriren.king.utils.HttpUtils;
import com.renriren.king.utils.NetworkStateUtils;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.view.CustomWeakWebViewX5;
import com.renriren.king.view.UpdateProgressView;
import com.renriren.king.view.WeakWebViewX5;
import com.dollkey.hdownload.serv.DownLoadNormalService;
import com.dollkey.hdownload.util.HRxBus;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.vallaria.ad.bean.SdkInfo;
import com.vallaria.ad.main.IAdFactory;
import com.vallaria.ad.main.SplashAdapter;
import com.vallaria.ad.main.YoYoAd;
import com.vallaria.ad.main.YoYoAdManager;
import com.vallaria.ad.utils.CircleBarView;
import com.vallaria.ad.utils.ListUtils;
import com.vallaria.ad.utils.SafeHandler;
import com.vallaria.ad.utils.StringUtil;
import com.vallaria.yoyoplat.util.DisplayUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameActivity extends AppActivity implements Handler.Callback, UpdateChecker.UpdateCheckListener {
    /**
     * Request code used when WeChatLoginActivity is started for a result. onActivityResult matches
     * it and then either starts WeChat authorization or pushes the cached user info to script.
     */
    public static final int CODE_WX_LOGIN = 125;
    /**
     * Request code used when SettingActivity is opened from the bridge. A RESULT_OK answer under
     * this code clears the held user info and the stored nickname and openId.
     */
    public static final int CODE_LOGOUT = 124;
    /**
     * Serves both as the intent extra key read in handleIntent and as the parameter key in the
     * report_game_start event.
     */
    public static final String START_FROM = "start_from";
    /**
     * Created in initViews before registerJsCallback runs, so every bridge method that posts
     * through it finds it non-null. Ad and HTTP callbacks still check it for null before posting.
     */
    private SafeHandler handler;
    private View splashLayout;
    private ViewGroup nativeAdContainer;
    private ViewGroup splashContainer;
    private CircleBarView splashSkipButton;
    /**
     * Made visible and given a progress listener only in reviewMode. Otherwise hideSplashWeb hides
     * and releases it once the game page is shown or the activity stops.
     */
    private CustomWeakWebViewX5 gameWebView;
    private IAdFactory adFactory;
    private ViewGroup nativeAdParent;
    private View nativeAdCloseButton;
    private ViewGroup loadingLayout;
    private ImageView loadingProgressIndicator;
    private LottieAnimationView loadingAnimation;
    private ViewGroup bannerAdContainer;
    private ViewGroup bannerAdParent;
    private View bannerCloseButton;
    /**
     * Parsed from the "userInfo" preference. Null means no WeChat user is held: loginWithWx then
     * launches the login screen instead of pushing info to script.
     */
    private WxUserInfoBean wxUserInfo = null;

    /**
     * Set on the first showSplashAd call so the splash request runs at most once per activity
     * instance, even though both initViews and the end of the permission chain can trigger it.
     */
    private boolean splashRequested = false;
    /**
     * Cached result of AppConfig.isAuthorized. Once it is true, onResume stops re-reading the
     * config and stops redirecting to AuthorizationActivity.
     */
    private boolean authorized = false;
    /**
     * True between onResume and onPause. It gates the one-time audio switch and the answer of
     * checkLoadFinish.
     */
    private boolean resumed = false;
    /**
     * Set by showGamePage after the splash views are removed, or directly by requestPermissionAt
     * in reviewMode. It also makes showGamePage run its body only once.
     */
    private boolean gameShown = false;
    /**
     * Set once audio has been switched on for script. Nothing resets it, so jsSwitchAudio(true) is
     * sent at most once per activity instance.
     */
    private boolean audioSwitched = false;
    /**
     * Set by the bridge gameLoadSuccess call and never cleared. It decides whether intent data
     * such as a red packet can be delivered to script immediately.
     */
    private boolean gameLoaded;
    /**
     * Guards requestPermissions so the permission chain starts only once, although both onResume
     * and showGamePage call it.
     */
    private boolean permissionRequested = false;
    private boolean pendingExit = false;
    /**
     * The highest progress shown so far. updateLoadingProgress ignores any value not above it, so
     * the bar never moves backwards.
     */
    private int loadingProgressValue;
    /**
     * Built lazily on the first update result and then reused, so later results show the same
     * dialog with its original texts.
     */
    UpdatePopupWindow updateDialog;
    private ViewGroup loadingPage;
    private ProgressBar loadingProgressBar;

    private Disposable userInfoSubscription;
    private Disposable logoutSubscription;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Read from the "pageStyle" intent extra and set back to 0 by resetPageStyle once the game has
     * loaded.
     */
    private int pageStyle;
    /**
     * Red packet payload carried by an intent. It is held until the game has loaded, then sent to
     * script once and cleared.
     */
    private String redPacketData;
    private String startFrom;
    /**
     * Set before the first update check and never reset, so checkAppUpdate asks the server at most
     * once per activity instance.
     */
    private boolean updateChecking;
    private UpdateChecker updateChecker;
    private Observable<String> userInfoObservable;
    private Observable<Boolean> logoutObservable;
    /**
     * requestPermissionAt walks these names in order, one at a time. It maps "PHONE" and "STORAGE"
     * to concrete permissions, and an index past the end ends the chain.
     */
    private final String[] permissionNames = {"PHONE", "STORAGE"};

    /**
     * 启动GameActivity
     *
     * @param context 上下文
     * @param from    启动来源
     */
    public static void start(Context context, String from) {
        // FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity context such as the
        // application context. Any exception from startActivity is swallowed, so the caller gets
        // no sign of failure.
        try {
            Intent intent = new Intent(context, GameActivity.class);
            intent.putExtra(START_FROM, from);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * 页面创建时调用
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // The super call comes first so the Cocos AppActivity sets up its content view. The
        // overlay below is then added into that same content container.
        super.onCreate(savedInstanceState);
        setTheme(R.style.SplashTheme);

        // SDKWrapper is initialised here only when this activity is not the root of its task.
        if (!isTaskRoot()) {
            SDKWrapper.getInstance().init(this);
        }

        // Intent extras are read before any view exists. gameLoaded is still false here, so only
        // the fields are filled and the start source reported; the red packet stays pending.
        handleIntent(getIntent());
        Logger.info("GameActivity", "onCreate");

        View decorView = getWindow().getDecorView();
        ViewGroup contentView = decorView.findViewById(android.R.id.content);
        if (contentView != null) {
            // Inflated with a null parent and then added to android.R.id.content, so the splash,
            // loading and ad layers sit above the game view already in that container.
            View inflateView = getLayoutInflater().inflate(R.layout.game_overload, null);
            if (inflateView != null) {
                contentView.addView(inflateView);
                loadingPage = inflateView.findViewById(R.id.loading_page);
                loadingProgressBar = inflateView.findViewById(R.id.loading_progress_bar);
                loadingLayout = inflateView.findViewById(R.id.fl_loading);
                loadingProgressIndicator = inflateView.findViewById(R.id.iv_progress_indicator);
                loadingAnimation = inflateView.findViewById(R.id.loading_anim);
                Logger.info("GameActivity", "mLoadingPage = " + loadingPage);
                // Both loading layers start hidden. The page is revealed by whatever code path
                // drives it, and the small loading layout only through the bridge showLoading
                // call.
                loadingPage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                nativeAdContainer = inflateView.findViewById(R.id.native_ad_container);
                nativeAdParent = inflateView.findViewById(R.id.native_ad_container_parent);
                nativeAdCloseButton = inflateView.findViewById(R.id.iv_native_close);
                // Each close button only hides and empties its own ad area; neither one notifies
                // script.
                nativeAdCloseButton.setOnClickListener(this::onNativeCloseClick);
                splashLayout = inflateView.findViewById(R.id.fl_splash_layout);
                splashContainer = inflateView.findViewById(R.id.splash_container);
                splashSkipButton = inflateView.findViewById(R.id.skip_btn);
                gameWebView = inflateView.findViewById(R.id.custom_web_view);
                bannerAdContainer = inflateView.findViewById(R.id.banner_ad_container);
                bannerAdParent = inflateView.findViewById(R.id.banner_ad_container_parent);
                bannerCloseButton = inflateView.findViewById(R.id.iv_banner_close);
                bannerCloseButton.setOnClickListener(this::onBannerCloseClick);
            }
        }

        // Must run after the lookups above, because it reads the splash and web views and creates
        // the handler that the bridge registration needs.
        initViews();
        // These calls run once per onCreate, after views and bridge are set up. The number passed
        // to reportActiveIfNeed is handed to the attribution manager unchanged.
        AntiFraudManager.excAntiFraudIfNeeded();
        AdAttributionManager.reportActiveIfNeed(this, 100104);
        ReportUtils.reportEvent("report_splash_page_show");
    }

    /**
     * 原生广告关闭按钮点击回调
     */
    private void onNativeCloseClick(View v) {
        hideNativeAd();
    }

    /**
     * Banner广告关闭按钮点击回调
     */
    private void onBannerCloseClick(View v) {
        hideBannerAd();
    }

    /**
     * 按键按下时调用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and never finishes the activity. handleBackPress either shows a
        // toast or sends the task to the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.error("GameActivity", "onKeyDown KEYCODE_BACK");
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理返回键按下
     */
    private void handleBackPress() {
        // Two presses less than 3000 ms apart send the task back. For example, a press at t=10000
        // shows the toast and records the time; a press at 12500 (a gap of 2500) backgrounds the
        // task, while one at 13500 shows the toast again. Math.abs keeps a clock that moved
        // backwards from blocking the exit forever.
        long currentTimeMillis = System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastBackPressTime) < 3000) {
            moveTaskToBackground();
        } else {
            ToastUtils.showShort("再按一次返回键退出");
            lastBackPressTime = currentTimeMillis;
        }
    }

    /**
     * 将任务移至后台
     */
    private void moveTaskToBackground() {
        // Passing true moves the whole task back even though this activity may not be its root.
        // The activity is kept, not destroyed.
        moveTaskToBack(true);
    }

    /**
     * 处理新的Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Re-reads extras from a new launch intent. Since gameLoaded may already be true, a red
        // packet carried by the intent can reach script at once.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理Intent
     */
    private void handleIntent(Intent intent) {
        // pageStyle is zeroed first so an intent without the extra, or one that throws while
        // reading, leaves it at 0. A non-null intent overwrites startFrom and redPacketData, with
        // null when the extras are absent.
        pageStyle = 0;
        if (intent != null) {
            try {
                startFrom = intent.getStringExtra(START_FROM);
                pageStyle = intent.getIntExtra("pageStyle", 0);
                redPacketData = intent.getStringExtra("red_packet_data");
            } catch (Exception ignored) {
            }
            if (pageStyle > 0 && gameLoaded) {
                resetPageStyle();
            }
            // Before the game has loaded, the red packet stays in redPacketData;
            // handleGameLoadSuccess delivers it later.
            if (gameLoaded) {
                sendPendingRedBag();
            }
            // Reported only when a start source was given. The map is an anonymous HashMap
            // subclass filled in its initializer block.
            if (!TextUtils.isEmpty(startFrom)) {
                ReportUtils.reportEvent("report_game_start",
                        new HashMap<String, String>() {
                            {
                                put(START_FROM, startFrom);
                            }
                        });
            }
        }
    }

    /**
     * 发送待处理的红包数据
     */
    private void sendPendingRedBag() {
        // The field is cleared after sending, so a payload is delivered at most once even though
        // both handleIntent and handleGameLoadSuccess call this.
        if (!TextUtils.isEmpty(redPacketData)) {
            AndroidCallCocosUtils.jsShowRedBag(redPacketData);
            redPacketData = null;
        }
    }

    /**
     * 重置页面样式
     */
    private void resetPageStyle() {
        // Only positive styles are set back to 0; zero or negative values are left as they are.
        if (pageStyle > 0) {
            pageStyle = 0;
        }
    }

    /**
     * 页面恢复时调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set before the authorization check so that every audio condition evaluated later in this
        // call sees the activity as resumed.
        resumed = true;
        Logger.info("GameActivity", "onResume isAuthorization = " + authorized);
        // While not yet authorized, the config is read again on each resume; this covers coming
        // back from AuthorizationActivity. Once it is true, the permission chain starts and in the
        // end leads to the splash ad or the game page.
        if (!authorized) {
            authorized = AppConfig.isAuthorized();
            Logger.info("GameActivity", "onResume mIsAuthorization = " + authorized);
            if (authorized) {
                onAuthorizedResume();
                requestPermissions();
            } else {
                // Launched with the application context and no transition. This activity stays
                // underneath, and the next onResume checks authorization again.
                AuthorizationActivity.start(InitApp.getAppContext());
                overridePendingTransition(0, 0);
            }
        } else {
            onAuthorizedResume();
        }
        // One of the three places that can switch audio on; all of them require loaded, shown,
        // resumed and not reviewMode. audioSwitched keeps the later ones from repeating the call.
        if (authorized && gameLoaded && gameShown && !audioSwitched && !AppConfig.reviewMode) {
            AndroidCallCocosUtils.jsSwitchAudio(true);
            audioSwitched = true;
        }
    }

    /**
     * 授权后恢复处理
     */
    private void onAuthorizedResume() {
    }

    /**
     * 页面暂停时调用
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes checkLoadFinish report false and blocks the audio switch while
        // the activity is in the background.
        resumed = false;
    }

    /**
     * 页面停止时调用
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground releases the web view, if it is still visible outside reviewMode.
        hideSplashWeb();
    }

    @Override
    protected void onDestroy() {
        // Each subscription is disposed, and each observable is unregistered under the same
        // "userInfo" or "logout" tag it was registered with in initUserInfo. The handler and the
        // bridge callback are left as they are.
        super.onDestroy();
        if (userInfoSubscription != null) {
            userInfoSubscription.dispose();
        }
        if (userInfoObservable != null) {
            HRxBus.getInstance().unregister("userInfo", userInfoObservable);
        }
        if (logoutSubscription != null) {
            logoutSubscription.dispose();
        }
        if (logoutObservable != null) {
            HRxBus.getInstance().unregister("logout", logoutObservable);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Authorized users outside reviewMode go straight to the splash decision here. Everyone
        // else reaches it only at the end of the permission chain started from onResume.
        authorized = AppConfig.isAuthorized();
        Logger.info("GameActivity", "mIsAuthorization = " + authorized);
        if (authorized && !AppConfig.reviewMode) {
            // splashAdId is written by the bridge setSplashAdId call, so on a fresh install it is
            // 0 and the game page is shown without a splash ad.
            int splashAdId = SPUtils.getInstance().getInt("splashAdId", 0);
            if (splashAdId != 0) {
                showSplashAd(splashAdId);
            } else {
                showGameAfterSplash();
            }
        }
        // Must be created before registerJsCallback below, since every bridge method posts through
        // this handler.
        handler = new SafeHandler(this);
        // In reviewMode the web view is shown and driven by this listener. Its progress feeds the
        // loading bar, and the loading page is hidden on completion or at progress 100.
        if (AppConfig.reviewMode) {
            if (gameWebView != null) {
                gameWebView.setVisibility(View.VISIBLE);
                gameWebView.setOverrideUrlLoading(false);
                gameWebView.setWebViewListener(new WeakWebViewX5.WebViewListener(getApplicationContext()) {
                    @Override
                    public void onProgress(int progress) {
                        Logger.info("GameActivity", "onProgress " + progress);
                        // Progress of 100 or more only stops the animation and hides the page.
                        // Lower values move the bar through updateLoadingProgress, which keeps it
                        // monotonic.
                        if (progress >= 100) {
                            if (loadingAnimation != null) {
                                loadingAnimation.cancelAnimation();
                            }
                            if (loadingPage != null) {
                                loadingPage.setVisibility(View.GONE);
                            }
                        } else {
                            updateLoadingProgress(progress);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String description) {
                        Logger.info("GameActivity", "onError " + errorCode);
                    }

                    @Override
                    public void onFinish(boolean success) {
                        // The page is hidden whether the load succeeded or not, so a failed load
                        // does not leave the loading screen stuck.
                        Logger.info("GameActivity", "onFinish " + success);
                        if (loadingAnimation != null) {
                            loadingAnimation.cancelAnimation();
                        }
                        if (loadingPage != null) {
                            loadingPage.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                    }

                    @Override
                    public void onConsoleMessage(ConsoleMessage consoleMessage) {
                    }

                    @Override
                    public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                  WebChromeClient.FileChooserParams fileChooserParams) {
                    }

                    @Override
                    public void onReceivedTitle(String title) {
                    }
                });
            }
        }
        // The bridge is registered before the user info subscriptions, so script calls made right
        // away already find the handler and this callback in place.
        registerJsCallback();
        initUserInfo();
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        // With no stored user info, user data is cleared and the "uid" preference is set to "8"
        // with an empty token. The empty token later makes handlePost answer script with "not
        // login".
        String userInfo = SPUtils.getInstance().getString("userInfo");
        if (TextUtils.isEmpty(userInfo)) {
            AppConfig.clearUserData();
            SPUtils.getInstance().put("uid", "8");
            SPUtils.getInstance().put("token", "");
            userInfo = "";
        }
        // Skipped for the blank case above, so wxUserInfo stays null until the "userInfo" event or
        // a later read fills it.
        if (!TextUtils.isEmpty(userInfo)) {
            wxUserInfo = GsonUtils.fromJson(userInfo, WxUserInfoBean.class);
            Logger.info("GameActivity", "mWxUserInfoBean1 = " + wxUserInfo);
        }
        // Subscribes to HRxBus under the tags "userInfo" and "logout". onDestroy disposes these
        // subscriptions and unregisters the observables.
        userInfoObservable = HRxBus.getInstance().register("userInfo");
        userInfoSubscription = userInfoObservable.subscribe(this::onUserInfoChanged);
        logoutObservable = HRxBus.getInstance().register("logout");
        logoutSubscription = logoutObservable.subscribe(this::onLogoutResult);
    }

    /**
     * Acts only while no user is held: the event payload is just logged, and the user data is
     * re-read from the "userInfo" preference. With a non-empty openid it sets the report user id
     * and pushes the info to script with isResume true; if a user is already held, the event is
     * ignored.
     */
    private void onUserInfoChanged(String result) throws Exception {
        Logger.info("GameActivity", "subscribe result = " + result);
        if (wxUserInfo == null) {
            String userInfo = SPUtils.getInstance().getString("userInfo");
            if (!TextUtils.isEmpty(userInfo)) {
                wxUserInfo = GsonUtils.fromJson(userInfo, WxUserInfoBean.class);
                Logger.info("GameActivity", "mWxUserInfoBean1 = " + wxUserInfo);
            }
            if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getOpenid())) {
                ReportUtils.setUserId(wxUserInfo.getOpenid());
                postUserInfoRefresh(true);
            }
        }
    }

    /**
     * A true result drops the held user, asks script to restart the game and clears the report
     * user. A false result is only logged.
     */
    private void onLogoutResult(Boolean result) throws Exception {
        Logger.info("GameActivity", "mLogoutDisposable result = " + result);
        if (result) {
            wxUserInfo = null;
            AndroidCallCocosUtils.jsRestartGame();
            ReportUtils.clearUser();
        }
    }

    /**
     * Each bridge method that changes views or ads posts its work through handler instead of
     * running it on the caller's thread. getNetworkType, checkLoadFinish, isDebugMode and
     * showExitDialogCallback answer directly because they return a value or only store one.
     */
    private void registerJsCallback() {
        CocosCallAndroid jsCallback = new CocosCallAndroid();
        jsCallback.setCallback(new CocosCallAndroid.IjsCallback() {
            /**
             * 加载新的插屏广告
             * @param adConfigBeanStr 广告配置信息JSON
             */
            @Override
            public void newInterstitialAdLoad(String adConfigBeanStr) {
                handler.post(() -> handleNewInterstitialAdLoad(adConfigBeanStr));
            }
            private void handleNewInterstitialAdLoad(String adConfigBeanStr) {
                // Ids of 0 or less are dropped with no reply to script. A JSON parse failure is
                // reported as an interstitial load failure with an empty ad id. The yardLevel is
                // stored only after the request is started.
                try {
                    AdConfigBean adConfigBean = GsonUtils.fromJson(adConfigBeanStr, AdConfigBean.class);
                    if (adConfigBean != null && adConfigBean.getAdId() > 0) {
                        requestInteractionAd(adConfigBean, 4);
                        SPUtils.getInstance().put("yardLevel", adConfigBean.getYardLevel());
                    }
                } catch (Exception e) {
                    AndroidCallCocosUtils.jsInterstitialAdLoadFailed("", String.valueOf(e.getMessage()));
                }
            }

            /**
             * 加载插屏广告
             * @param adConfigBeanStr 广告配置信息JSON
             */
            @Override
            public void interstitialAdLoad(String adConfigBeanStr) {
                handler.post(() -> handleInterstitialAdLoad(adConfigBeanStr));
            }
            private void handleInterstitialAdLoad(String adConfigBeanStr) {
                // Same flow as the method above, but the load is requested with type 3 instead of
                // 4.
                try {
                    AdConfigBean adConfigBean = GsonUtils.fromJson(adConfigBeanStr, AdConfigBean.class);
                    if (adConfigBean != null && adConfigBean.getAdId() > 0) {
                        requestInteractionAd(adConfigBean, 3);
                        SPUtils.getInstance().put("yardLevel", adConfigBean.getYardLevel());
                    }
                } catch (Exception e) {
                    AndroidCallCocosUtils.jsInterstitialAdLoadFailed("", String.valueOf(e.getMessage()));
                }
            }

            /**
             * 显示插屏广告
             * @param adIdStr 广告ID字符串
             */
            @Override
            public void interstitialAdShow(String adIdStr) {
                handler.post(() -> handleInterstitialAdShow(adIdStr));
            }
            private void handleInterstitialAdShow(String adIdStr) {
                // A non-numeric id stays 0, and an id of 0 returns without telling script, unlike
                // the rewarded show path. For "12" the cached type-3 list for id 12 is read, and
                // only its first ad is shown.
                int adIdInt = 0;
                try {
                    adIdInt = Integer.valueOf(adIdStr);
                } catch (Exception ignored) {
                }
                Logger.info("GameActivity", "interstitialAdShow adIdInt = " + adIdInt);
                if (adIdInt != 0) {
                    List<YoYoAd> yoYoAdList = AdCacheLoader.getCachedAds(adIdInt, 3, true);
                    if (!ListUtils.isEmpty(yoYoAdList)) {
                        YoYoAd yoYoAd = yoYoAdList.get(0);
                        Logger.info("GameActivity", "interstitialAdShow yoYoAd = " + yoYoAd);
                        if (yoYoAd != null) {
                            Logger.info("GameActivity", "interstitialAdShow yoYoAdPlaceID = " + yoYoAd.getAdPlaceId());
                            yoYoAd.show(GameActivity.this);
                            // Passing 0 for both animations suppresses the transition into
                            // whatever screen the ad opens.
                            overridePendingTransition(0, 0);
                        } else {
                            AndroidCallCocosUtils.jsInterstitialAdShowFailed(adIdStr);
                        }
                    } else {
                        Logger.info("GameActivity", "interstitialAdShow yoYoAdList is empty");
                        AndroidCallCocosUtils.jsInterstitialAdShowFailed(adIdStr);
                    }
                }
            }

            /**
             * 加载激励视频广告
             * @param adConfigBeanStr 广告配置信息JSON
             */
            @Override
            public void rewardedVideoAdLoad(String adConfigBeanStr) {
                handler.post(() -> handleRewardedVideoAdLoad(adConfigBeanStr));
            }
            private void handleRewardedVideoAdLoad(String adConfigBeanStr) {
                try {
                    AdConfigBean adConfigBean = GsonUtils.fromJson(adConfigBeanStr, AdConfigBean.class);
                    if (adConfigBean != null && adConfigBean.getAdId() > 0) {
                        // A one-element array is used so that the callback's onAdRewarded can flip
                        // it and onAdDismissed can later read it. A new array is made for each
                        // load, so one ad's reward does not carry over to the next.
                        boolean[] isReward = {false};
                        requestRewardAd(adConfigBean, isReward);
                        SPUtils.getInstance().put("yardLevel", adConfigBean.getYardLevel());
                    }
                } catch (Exception e) {
                    AndroidCallCocosUtils.jsRewardedVideoAdLoadFailed("", String.valueOf(e.getMessage()));
                }
            }

            /**
             * 显示激励视频广告
             * @param adIdStr 广告ID字符串
             */
            @Override
            public void rewardedVideoAdShow(String adIdStr) {
                handler.post(() -> handleRewardedVideoAdShow(adIdStr));
            }
            private void handleRewardedVideoAdShow(String adIdStr) {
                // Unlike the interstitial path, every failure is reported to script: a bad or zero
                // id, an empty cache and a null first entry. It looks up type 6, the same type
                // requestRewardAd loads with.
                int adIdInt = 0;
                try {
                    adIdInt = Integer.valueOf(adIdStr);
                } catch (Exception ignored) {
                }
                if (adIdInt != 0) {
                    List<YoYoAd> yoYoAdList = AdCacheLoader.getCachedAds(adIdInt, 6, true);
                    if (!ListUtils.isEmpty(yoYoAdList)) {
                        YoYoAd yoYoAd = yoYoAdList.get(0);
                        if (yoYoAd != null) {
                            yoYoAd.show(GameActivity.this);
                            overridePendingTransition(0, 0);
                        } else {
                            AndroidCallCocosUtils.jsRewardedVideoAdShowFailed(adIdStr);
                        }
                    } else {
                        AndroidCallCocosUtils.jsRewardedVideoAdShowFailed(adIdStr);
                    }
                } else {
                    AndroidCallCocosUtils.jsRewardedVideoAdShowFailed(adIdStr);
                }
            }

            /**
             * 获取用户信息
             */
            @Override
            public void getUserInfo() {
                handler.post(() -> handleGetUserInfo());
            }
            private void handleGetUserInfo() {
                // isResume is false here, unlike the push made from the user-info event.
                postUserInfoRefresh(false);
            }

            /**
             * 微信登录
             */
            @Override
            public void wxLogin() {
                handler.post(() -> handleWxLogin());
            }
            private void handleWxLogin() {
                // Opens the WeChat login screen when no user is held; otherwise it just re-sends
                // the held user info to script.
                loginWithWx();
            }

            /**
             * 设置开屏广告ID
             * @param adConfig 开屏广告配置信息JSON
             */
            @Override
            public void setSplashAdId(String adConfig) {
                handler.post(() -> handleSetSplashAdId(adConfig));
            }
            // Only a positive id is stored. It is read by initViews or by the end of the
            // permission chain on a later start, not for the splash currently shown. Parse errors
            // are swallowed without any reply.
            private static void handleSetSplashAdId(String adConfig) {
                try {
                    AdConfigBean adConfigBean = GsonUtils.fromJson(adConfig, AdConfigBean.class);
                    if (adConfigBean != null && adConfigBean.getAdId() > 0) {
                        SPUtils.getInstance().put("splashAdId", adConfigBean.getAdId());
                        SPUtils.getInstance().put("yardLevel", adConfigBean.getYardLevel());
                    }
                } catch (Exception ignored) {
                }
            }

            /**
             * 游戏加载成功
             */
            @Override
            public void gameLoadSuccess() {
                // The flag is set on the caller's thread before posting, so checkLoadFinish and
                // handleIntent see the game as loaded even before the posted work runs.
                gameLoaded = true;
                handler.post(() -> handleGameLoadSuccess());
            }
            private void handleGameLoadSuccess() {
                Logger.info("GameActivity", "gameLoadSuccess");
                // Delivers any red packet that arrived before loading finished, then hides the
                // loading page. It also tries the one-time audio switch, which still needs the
                // activity resumed and the game page shown.
                resetPageStyle();
                sendPendingRedBag();
                if (loadingAnimation != null) {
                    loadingAnimation.cancelAnimation();
                }
                if (loadingPage != null) {
                    loadingPage.setVisibility(View.GONE);
                }
                if (resumed && gameShown && !audioSwitched && !AppConfig.reviewMode) {
                    AndroidCallCocosUtils.jsSwitchAudio(true);
                    audioSwitched = true;
                }
            }

            /**
             * 打开设置页面
             * @param userIdBeanStr 用户ID信息JSON
             */
            @Override
            public void openSettingPage(String userIdBeanStr) {
                handler.post(() -> handleOpenSettingPage(userIdBeanStr));
            }
            private void handleOpenSettingPage(String userIdBeanStr) {
                // ClickGuard throttles repeated taps, and an empty payload is ignored. The held
                // wxUserInfo, possibly null, goes along with the parsed id bean, and the result
                // returns under CODE_LOGOUT.
                if (ClickGuard.isClickAllowed() && !TextUtils.isEmpty(userIdBeanStr)) {
                    try {
                        UserIdBean userIdBean = GsonUtils.fromJson(userIdBeanStr, UserIdBean.class);
                        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                        intent.putExtra("userIdBean", userIdBean);
                        intent.putExtra("wxUserInfo", wxUserInfo);
                        startActivityForResult(intent, CODE_LOGOUT);
                    } catch (Exception e) {
                        Logger.error("GameActivity", "startActivityForResult Exception: " + e);
                    }
                }
            }

            /**
             * 加载原生广告
             * @param adConfigBeanStr 广告配置信息JSON
             */
            @Override
            public void nativeAdLoad(String adConfigBeanStr) {
                handler.post(() -> handleNativeAdLoad(adConfigBeanStr));
            }
            private void handleNativeAdLoad(String adConfigBeanStr) {
                try {
                    AdConfigBean adConfigBean = GsonUtils.fromJson(adConfigBeanStr, AdConfigBean.class);
                    // Unlike the interstitial and rewarded loads, any non-zero id is accepted
                    // here, negative ones included. Parse failures are swallowed with no reply to
                    // script.
                    if (adConfigBean != null && adConfigBean.getAdId() != 0) {
                        requestNativeAd(adConfigBean);
                        SPUtils.getInstance().put("yardLevel", adConfigBean.getYardLevel());
                    }
                } catch (Exception ignored) {
                }
            }

            /**
             * 显示原生广告
             * @param adIdStr 广告ID字符串
             */
            @Override
            public void nativeAdShow(String adIdStr) {
                handler.post(() -> handleNativeAdShow(adIdStr));
            }
            private void handleNativeAdShow(String adIdStr) {
                int adIdInt = 0;
                try {
                    adIdInt = Integer.valueOf(adIdStr);
                } catch (Exception ignored) {
                }
                Logger.info("GameActivity", "nativeAdShow adIdInt = " + adIdInt);
                // Reads the type-2 cache that requestNativeAd fills. An empty list returns without
                // telling script, and only the first ad is bound into the native container.
                if (adIdInt != 0) {
                    List<YoYoAd> yoYoAdList = AdCacheLoader.getCachedAds(adIdInt, 2, true);
                    Logger.info("GameActivity", "" + yoYoAdList);
                    if (ListUtils.isEmpty(yoYoAdList)) {
                        return;
                    }
                    YoYoAd yoYoAd = yoYoAdList.get(0);
                    Logger.info("GameActivity", "" + yoYoAd);
                    if (yoYoAd != null) {
                        bindNativeAdView(yoYoAd);
                    }
                }
            }

            /**
             * 关闭原生广告
             */
            @Override
            public void nativeAdClose() {
                handler.post(() -> handleNativeAdClose());
            }
            private void handleNativeAdClose() {
                hideNativeAd();
            }

            /**
             * 上报事件
             * @param eventName 事件名称
             * @param reportJson 事件参数JSON
             */
            @Override
            public void report(String eventName, String reportJson) {
                handler.post(() -> handleReport(eventName, reportJson));
            }
            private void handleReport(String eventName, String reportJson) {
                // An empty event name is only logged. A non-empty name is reported with the parsed
                // parameter map, or without parameters when the JSON is empty or fails to parse.
                if (!TextUtils.isEmpty(eventName)) {
                    if (!TextUtils.isEmpty(reportJson)) {
                        Map<String, String> reportMap = null;
                        try {
                            reportMap = GsonUtils.fromJson(reportJson, new TypeToken<Map<String, String>>() {
                            }.getType());
                        } catch (Exception e) {
                            Logger.error("GameActivity", "report reportMap Exception " + e);
                        }
                        if (reportMap != null) {
                            ReportUtils.reportEvent(eventName, reportMap);
                        } else {
                            ReportUtils.reportEvent(eventName);
                        }
                    } else {
                        ReportUtils.reportEvent(eventName);
                    }
                } else {
                    Logger.error("GameActivity", "report reportEvent is null");
                }
            }

            /**
             * 发送POST请求
             * @param url 请求URL
             * @param body 请求体内容
             * @param params 请求参数JSON
             * @param callbackName 回调名称
             */
            @Override
            public void post(String url, String body, String params, String callbackName) {
                handler.post(() -> handlePost(url, body, params, callbackName));
            }
            private void handlePost(String url, String body, String params, String callbackName) {
                // The id hashes the url plus the current time and only links this request's log
                // lines together; it can be negative. For example, the same url called a
                // millisecond apart gives different ids.
                int requestId = (url + System.currentTimeMillis()).hashCode();
                Logger.info("GameActivity", "requestId = " + requestId + ", post params = " + params + ", body = " + body);
                // Script parameters are appended to the common parameter string as key=value
                // pairs, without URL encoding, and the keys "uid" and "token" are skipped. For
                // instance, {"level":"3","uid":"9"} appends only "&level=3". A malformed JSON
                // leaves just the common parameters.
                StringBuilder urlParams = BasePresenter.buildCommonParams(InitApp.getAppContext());
                if (!TextUtils.isEmpty(params)) {
                    try {
                        Map<String, String> stringStringMap = GsonUtils.fromJson(params, new TypeToken<Map<String, String>>() {
                        }.getType());
                        for (String key : stringStringMap.keySet()) {
                            if (!"uid".equals(key) && !"token".equals(key)) {
                                urlParams.append("&");
                                urlParams.append(key);
                                urlParams.append("=");
                                urlParams.append(stringStringMap.get(key));
                            }
                        }
                    } catch (Exception exception) {
                        Logger.info("GameActivity", "requestId = " + requestId + ", fromJson  Exception = " + exception);
                    }
                }
                Logger.info("GameActivity", "requestId = " + requestId + ", urlParams = " + urlParams);
                // The parameter string is passed whole to NativeLib.e, and only its result reaches
                // the URL, as the sign value next to cryptVersion=1; the plain parameters are not
                // sent. A relative url such as "game/x" is first prefixed with AppConfig.BASE_URL.
                String sign = NativeLib.e(getApplicationContext(), urlParams.toString(), 1);
                String newUrl;
                if (!url.startsWith("http")) {
                    newUrl = AppConfig.BASE_URL + url + "?sign=" + sign + "&cryptVersion=1";
                } else {
                    newUrl = url + "?sign=" + sign + "&cryptVersion=1";
                }
                Logger.info("GameActivity", "requestId = " + requestId + ", newUrl = " + newUrl);
                // The script body goes out unchanged as the POST body. Each outcome answers script
                // through jsPostResponse under the given callback name.
                HttpUtils.request("POST", newUrl, "", body, true, String.class, new HttpUtils.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.error("GameActivity", "requestId = " + requestId + ", onSuccess response =  " + response);
                        // With no handler the reply to script is dropped. With an empty stored
                        // token the server response is ignored and script receives code 0 with
                        // "not login".
                        if (handler == null) {
                            return;
                        }
                        String token = SPUtils.getInstance().getString("token");
                        if (TextUtils.isEmpty(token)) {
                            handler.post(() -> handleNotLogin(callbackName));
                            return;
                        }
                        GameResp gameResp = null;
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                gameResp = GsonUtils.fromJson(response, GameResp.class);
                            } catch (Exception exception) {
                                Logger.error("GameActivity", "requestId = " + requestId + ", fromJson Exception =  " + exception);
                            }
                        }
                        if (gameResp != null) {
                            // The server code is passed to RiskConfigUtils before the result is
                            // processed, whatever that code is.
                            RiskConfigUtils.getInstance().handleErrorCode(gameResp.getCode(), 0L);
                            try {
                                // A non-empty result is first run through DecompressUtils. In the
                                // output, '+' becomes '-' and '/' becomes '_', and the string is
                                // then passed to NativeLib.d, whose return replaces the result. If
                                // decompression yields null or any step throws, the result stays
                                // as received.
                                if (!TextUtils.isEmpty(gameResp.getResult())) {
                                    // 先解压结果，再解密
                                    String uncompressData = DecompressUtils.decompress(gameResp.getResult());
                                    Logger.info("GameActivity", "requestId = " + requestId + ", EncryptInterceptor uncompressData is " + uncompressData);
                                    if (uncompressData != null) {
                                        uncompressData = uncompressData.replaceAll("\\+", "-").replaceAll("/", "_");
                                        uncompressData = NativeLib.d(getApplicationContext(), uncompressData, 1);
                                        Logger.info("GameActivity", "requestId = " + requestId + ", EncryptInterceptor uncompressData = " + uncompressData);
                                        gameResp.setResult(uncompressData);
                                    } else {
                                        Logger.info("GameActivity", "requestId = " + requestId + ", EncryptInterceptor uncompressData is null");
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error("GameActivity", "requestId = " + requestId + ", EncryptInterceptor compressData Exception " + e);
                            }
                            Logger.error("GameActivity", "requestId = " + requestId + ", onSuccess gameResp =  " + gameResp);
                            GameResp finalGameResp = gameResp;
                            handler.post(() -> handleSuccessResponse(callbackName, finalGameResp, url, requestId));
                        } else {
                            handler.post(() -> handleNullResponse(callbackName));
                        }
                    }
                    private static void handleNotLogin(String callbackName) {
                        AndroidCallCocosUtils.jsPostResponse(callbackName, 0, "not login", "", 0);
                    }
                    private static void handleSuccessResponse(String callbackName, GameResp gameResp, String url, int requestId) {
                        // Script gets the code, message, result and server time. For urls
                        // containing either of the two fragments, the result is also parsed as an
                        // AdReportBean, and any punish records in it are executed.
                        AndroidCallCocosUtils.jsPostResponse(callbackName, gameResp.getCode(), gameResp.getMessage(), gameResp.getResult(), gameResp.getServerTime());
                        if (url.contains("game/add/red/bag") || url.contains("/mall/game")) {
                            try {
                                AdReportBean adReportBean = GsonUtils.fromJson(gameResp.getResult(), AdReportBean.class);
                                Logger.error("GameActivity", "requestId = " + requestId + ", onSuccess adReportBean =  " + adReportBean);
                                if (adReportBean != null && adReportBean.getRiskPunishRecords() != null) {
                                    RiskConfigUtils.getInstance().executePunishRecords(adReportBean.getRiskPunishRecords(), true);
                                }
                            } catch (Exception exception) {
                                Logger.error("GameActivity", "requestId = " + requestId + ", onSuccess adReportBean Exception =  " + exception);
                            }
                        }
                    }
                    private static void handleNullResponse(String callbackName) {
                        // Used when the body is empty or did not parse into a GameResp; script
                        // gets code -1.
                        AndroidCallCocosUtils.jsPostResponse(callbackName, -1, "response is null", "", 0);
                    }

                    @Override
                    public void onFailure(int code, Exception error) {
                        // The message always begins with the code; for example, code 500 with a
                        // null error gives "code = 500, ". No reply is sent when handler is null.
                        String errorMsg = "code = " + code + ", "
                                + (error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "");
                        Logger.error("GameActivity", "requestId = " + requestId + ", onFailure Exception  " + errorMsg);
                        if (handler != null) {
                            handler.post(() -> handleFailure(callbackName, code, errorMsg));
                        }
                    }
                    private static void handleFailure(String callbackName, int code, String errorMsg) {
                        AndroidCallCocosUtils.jsPostResponse(callbackName, code, errorMsg, "", 0);
                    }
                });
            }

            /**
             * 获取网络类型
             * @return 网络类型
             */
            @Override
            public int getNetworkType() {
                // Runs on the caller's thread because the value is returned straight to script
                // instead of being posted.
                int netWorkType = NetworkStateUtils.getNetworkType(InitApp.getAppContext());
                Logger.error("GameActivity", "getNetworkType netWorkType = " + netWorkType);
                return netWorkType;
            }

            /**
             * 更新游戏加载进度
             * @param progress 加载进度
             */
            @Override
            public void gameLoadProgress(int progress) {
                handler.post(() -> handleGameLoadProgress(progress));
            }
            private void handleGameLoadProgress(int progress) {
                // Uses the same monotonic progress logic as the reviewMode web listener, so a
                // lower value from script is ignored.
                updateLoadingProgress(progress);
            }

            /**
             * 显示加载中页面
             */
            @Override
            public void showLoading() {
                handler.post(() -> handleShowLoading());
            }
            private void handleShowLoading() {
                // Shows only the small loading layout, not the full loading page hidden in
                // handleGameLoadSuccess.
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 隐藏加载中页面
             */
            @Override
            public void hideLoading() {
                handler.post(() -> handleHideLoading());
            }
            private void handleHideLoading() {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            /**
             * 打开网页
             * @param url 网页URL
             */
            @Override
            public void openUrl(String url) {
                handler.post(() -> handleOpenUrl(url));
            }
            private void handleOpenUrl(String url) {
                // Opens the url in WebViewActivity with the application context; the url is not
                // checked here.
                WebViewActivity.start(getApplicationContext(), url, true);
            }

            /**
             * 检查游戏加载是否完成
             * @return 是否加载完成
             */
            @Override
            public boolean checkLoadFinish() {
                // Read on the caller's thread. True only while resumed, shown and loaded outside
                // reviewMode, which are the same conditions used for the audio switch.
                return resumed && gameShown && gameLoaded && !AppConfig.reviewMode;
            }

            /**
             * 更新游戏信息
             * @param gameInfoBeanStr 游戏信息JSON
             */
            @Override
            public void updateGameInfo(String gameInfoBeanStr) {
                handler.post(() -> handleUpdateGameInfo(gameInfoBeanStr));
            }
            private static void handleUpdateGameInfo(String gameInfoBeanStr) {
                // An empty or unparsable payload leaves the game info in GameInfoHolder unchanged.
                if (!TextUtils.isEmpty(gameInfoBeanStr)) {
                    GameInfoBean gameInfoBean = null;
                    try {
                        gameInfoBean = GsonUtils.fromJson(gameInfoBeanStr, GameInfoBean.class);
                    } catch (Exception e) {
                        Logger.info("GameActivity", "updateGameInfo Exception " + e);
                    }
                    Logger.info("GameActivity", "updateGameInfo gameInfoBean =  " + gameInfoBean);
                    if (gameInfoBean != null) {
                        GameInfoHolder.setGameInfo(gameInfoBean);
                    }
                }
            }

            /**
             * 检查是否为调试模式
             * @return 是否为调试模式
             */
            @Override
            public boolean isDebugMode() {
                return AppConfig.isDebugMode();
            }

            /**
             * 显示退出对话框回调
             * @param isShow 是否显示退出对话框
             */
            @Override
            public void showExitDialogCallback(boolean isShow) {
                // Only the time of a shown dialog is saved; a false value changes nothing.
                if (isShow) {
                    ExitDialogUtils.saveExitDialogTime(System.currentTimeMillis());
                }
            }

            /**
             * 退出对话框取消
             */
            @Override
            public void onExitDialogCancel(int isClose) {

            }

            /**
             * 点击退出对话框退出
             */
            @Override
            public void onClickExitDialogExit() {
                handler.post(() -> handleExitDialogExit());
            }
            private void handleExitDialogExit() {
                // Backgrounds the task in the same way as a double back press; the activity is not
                // finished.
                moveTaskToBackground();
            }

            /**
             * 加载Banner广告
             * @param adConfig Banner广告配置信息JSON
             */
            @Override
            public void bannerAdLoad(String adConfig) {
                handler.post(() -> handleBannerAdLoad(adConfig));
            }
            private void handleBannerAdLoad(String adConfig) {
                try {
                    AdConfigBean adConfigBean = GsonUtils.fromJson(adConfig, AdConfigBean.class);
                    // Like native loads, any non-zero id is accepted here, and parse failures are
                    // swallowed.
                    if (adConfigBean != null && adConfigBean.getAdId() != 0) {
                        requestBannerAd(adConfigBean);
                        SPUtils.getInstance().put("yardLevel", adConfigBean.getYardLevel());
                    }
                } catch (Exception ignored) {
                }
            }

            /**
             * 关闭Banner广告
             */
            @Override
            public void bannerAdClose() {
                handler.post(() -> handleBannerAdClose());
            }
            private void handleBannerAdClose() {
                hideBannerAd();
            }
        });
    }

    private void requestRewardAd(AdConfigBean adConfigBean, boolean[] isReward) {
        // Requests type 6 with width -1, where native and banner requests pass a computed pixel
        // width. Callbacks may come from the ad loader's own thread, so every reply to script is
        // posted through the handler.
        Logger.info("GameActivity", "requestRewardAd adConfigBean = " + adConfigBean);
        AdCacheLoader.loadAds(this, adConfigBean, 6, -1, new AdCacheLoader.AdCallback() {
            @Override
            public void onAdStateChanged(int adId, int adType, boolean isCached) {
                Logger.info("GameActivity", "requestRewardAd startRequestAd adId = " + adId);
                // The ad id is sent under an empty-string key. The event name gains a "_cache"
                // suffix when the loader served the request from its cache.
                Map<String, String> map = new HashMap<>();
                map.put("", String.valueOf(adId));
                ReportUtils.reportEvent("report_reward_video_ad_request_start" + (isCached ? "_cache" : ""), map);
            }

            @Override
            public void onAdRequestStarted(SdkInfo sdkInfo, int requestCode, int requestTimes, int adId, int adType) {
                Logger.info("GameActivity", "requestRewardAd startRequestAd2 adId = " + adId);
                ReportUtils.reportAdEvent("report_reward_video_ad_request_start2", adId, sdkInfo);
            }

            @Override
            public void onAdShown(SdkInfo sdkInfo, int requestCode, long requestId, int adId, int adType) {
                Logger.info("GameActivity", "requestRewardAd adShow adId = " + adId);
                ReportUtils.reportAdEvent("report_reward_video_ad_show", adId, sdkInfo);
                // A show event is forwarded to script only when the handler exists; the report
                // event above is sent either way.
                if (handler != null) {
                    handler.post(() -> {
                        AndroidCallCocosUtils.jsRewardedVideoAdShow(String.valueOf(adId));
                    });
                }
            }

            @Override
            public void onAdClicked(SdkInfo sdkInfo, int adId, int adType) {
                Logger.info("GameActivity", "requestRewardAd adClick adId = " + adId);
                ReportUtils.reportAdEvent("report_reward_video_ad_click", adId, sdkInfo);
            }

            @Override
            public void onAdLoadResult(boolean isSuccess, List<YoYoAd> yoYoAdList, SdkInfo sdkInfo, String errMsg, long requestId, int adId, int adType) {
                Logger.info("GameActivity", "requestRewardAd adRequestComplete adId = " + adId + ", isSuccess = " + isSuccess
                        + ", sdkInfo = " + sdkInfo);
                ReportUtils.reportAdEvent("report_reward_video_ad_request_end" + ((sdkInfo != null && sdkInfo.isCached()) ? "_cache" : "")
                        , adId, sdkInfo, isSuccess, errMsg);
                // Success with a non-empty list counts as loaded. Success with an empty list fails
                // with "ad list is empty", and any other failure passes the loader's message on.
                if (handler != null) {
                    handler.post(() -> {
                        if (isSuccess) {
                            if (yoYoAdList != null && yoYoAdList.size() > 0) {
                                AndroidCallCocosUtils.jsRewardedVideoAdOnLoad(String.valueOf(adId));
                            } else {
                                AndroidCallCocosUtils.jsRewardedVideoAdLoadFailed(String.valueOf(adId), "ad list is empty");
                            }
                        } else {
                            AndroidCallCocosUtils.jsRewardedVideoAdLoadFailed(String.valueOf(adId), errMsg);
                        }
                    });
                }
            }

            @Override
            public void onAdDismissed(SdkInfo sdkInfo, int requestCode, int adId, int adType) {
                Logger.info("GameActivity", "requestRewardAd adClose adId = " + adId);
                ReportUtils.reportAdEvent("report_reward_video_ad_close", adId, sdkInfo);
                // Script learns on close whether a reward was granted, through the flag shared
                // with this load's onAdRewarded.
                if (handler != null) {
                    handler.post(() -> {
                        AndroidCallCocosUtils.jsRewardedVideoAdClose(String.valueOf(adId), isReward[0]);
                    });
                }
            }

            @Override
            public void onAdRewarded(SdkInfo sdkInfo, int requestCode, int adId, int adType) {
                Logger.info("GameActivity", "requestRewardAd adReward adId = " + adId);
                ReportUtils.reportAdEvent("report_reward_video_ad_reward", adId, sdkInfo);
                // Only the shared flag is set here. Script learns of the reward when the ad
                // closes, not at this moment.
                isReward[0] = true;
            }
        });
    }

    private void requestInteractionAd(AdConfigBean adConfigBean, int adType) {
        // adType is 3 or 4, depending on which bridge load called this, and it is passed to the
        // loader unchanged. The reporting and reply pattern matches requestRewardAd.
        Logger.info("GameActivity", "requestInteractionAd adConfigBean = " + adConfigBean);
        AdCacheLoader.loadAds(this, adConfigBean, adType, -1, new AdCacheLoader.AdCallback() {
            @Override
            public void onAdStateChanged(int adId, int adType, boolean isCached) {
                Logger.info("GameActivity", "requestInteractionAd startRequestAd adId = " + adId);
                Map<String, String> map = new HashMap<>();
                map.put("", String.valueOf(adId));
                ReportUtils.reportEvent("report_interaction_ad_request_start" + (isCached ? "_cache" : ""), map);
            }

            @Override
            public void onAdRequestStarted(SdkInfo sdkInfo, int requestCode, int requestTimes, int adId, int adType) {
                Logger.info("GameActivity", "requestInteractionAd startRequestAd2 adId = " + adId);
                ReportUtils.reportAdEvent("report_interaction_ad_request_start2", adId, sdkInfo);
            }

            @Override
            public void onAdShown(SdkInfo sdkInfo, int requestCode, long requestId, int adId, int adType) {
                Logger.info("GameActivity", "requestInteractionAd adShow adId = " + adId);
                ReportUtils.reportAdEvent("report_interaction_ad_show", adId, sdkInfo);
                if (handler != null) {
                    handler.post(() -> {
                        AndroidCallCocosUtils.jsInterstitialAdShow(String.valueOf(adId));
                    });
                }
            }

            @Override
            public void onAdClicked(SdkInfo sdkInfo, int adId, int adType) {
                Logger.info("GameActivity", "requestInteractionAd adClick adId = " + adId);
                ReportUtils.reportAdEvent("report_interaction_ad_click", adId, sdkInfo);
            }

            @Override
            public void onAdLoadResult(boolean isSuccess, List<YoYoAd> yoYoAdList, SdkInfo sdkInfo, String errMsg, long requestId, int adId, int adType) {
                Logger.info("GameActivity", "requestInteractionAd adRequestComplete adId = " + adId);
                ReportUtils.reportAdEvent("report_interaction_ad_request_end" + ((sdkInfo != null && sdkInfo.isCached()) ? "_cache" : "")
                        , adId, sdkInfo, isSuccess, errMsg);
                if (handler != null) {
                    handler.post(() -> {
                        if (isSuccess) {
                            if (yoYoAdList != null && yoYoAdList.size() > 0) {
                                AndroidCallCocosUtils.jsInterstitialAdOnLoad(String.valueOf(adId));
                            } else {
                                AndroidCallCocosUtils.jsInterstitialAdLoadFailed(String.valueOf(adId), "ad list is empty");
                            }
                        } else {
                            AndroidCallCocosUtils.jsInterstitialAdLoadFailed(String.valueOf(adId), errMsg);
                        }
                    });
                }
            }

            @Override
            public void onAdDismissed(SdkInfo sdkInfo, int requestCode, int adId, int adType) {
                Logger.info("GameActivity", "requestInteractionAd adClose adId = " + adId);
                ReportUtils.reportAdEvent("report_interaction_ad_close", adId, sdkInfo);
                if (handler != null) {
                    handler.post(() -> {
                        // Close is always reported with true, since interstitials have no reward
                        // state to track.
                        AndroidCallCocosUtils.jsInterstitialAdClose(String.valueOf(adId), true);
                    });
                }
            }

            @Override
            public void onAdRewarded(SdkInfo sdkInfo, int requestCode, int adId, int adType) {
            }
        });
    }

    private void requestNativeAd(AdConfigBean adConfigBean) {
        // The width is the screen width minus 24dp. If 24dp converts to 72 px, a 1080 px screen
        // gives 1008 px. A failed load is reported for analytics but not sent to script.
        AdCacheLoader.loadAds(this, adConfigBean, 2, ScreenUtils.getScreenWidth() - DisplayUtil.dp2px(getApplicationContext(), 24f),
                new AdCacheLoader.AdCallback() {
                    @Override
                    public void onAdStateChanged(int adId, int adType, boolean isCached) {
                        Logger.info("GameActivity", "requestNativeAd startRequestAd adId = " + adId);
                        Map<String, String> map = new HashMap<>();
                        map.put("", String.valueOf(adId));
                        ReportUtils.reportEvent("report_native_ad_request_start" + (isCached ? "_cache" : ""), map);
                    }

                    @Override
                    public void onAdRequestStarted(SdkInfo sdkInfo, int requestCode, int requestTimes, int adId, int adType) {
                        Logger.info("GameActivity", "requestNativeAd startRequestAd2 adId = " + adId);
                        ReportUtils.reportAdEvent("report_native_ad_request_start2", adId, sdkInfo);
                    }

                    @Override
                    public void onAdShown(SdkInfo sdkInfo, int requestCode, long requestId, int adId, int adType) {
                        Logger.info("GameActivity", "requestNativeAd adShow adId = " + adId);
                        ReportUtils.reportAdEvent("report_native_ad_show", adId, sdkInfo);
                        if (handler != null) {
                            handler.post(() -> {
                                AndroidCallCocosUtils.jsNativeAdShow(String.valueOf(adId));
                            });
                        }
                    }

                    @Override
                    public void onAdClicked(SdkInfo sdkInfo, int adId, int adType) {
                        Logger.info("GameActivity", "requestNativeAd adClick adId = " + adId);
                        ReportUtils.reportAdEvent("report_native_ad_click", adId, sdkInfo);
                    }

                    @Override
                    public void onAdLoadResult(boolean isSuccess, List<YoYoAd> yoYoAdList, SdkInfo sdkInfo, String errMsg, long requestId, int adId, int adType) {
                        Logger.info("GameActivity", "requestNativeAd adRequestComplete adId = " + adId + ", isSuccess = "
                                + isSuccess + ", errMsg = " + errMsg);
                        ReportUtils.reportAdEvent("report_native_ad_request_end" +
                                        ((sdkInfo != null && sdkInfo.isCached()) ? "_cache" : ""), adId,
                                sdkInfo, isSuccess, errMsg);
                        if (handler != null) {
                            handler.post(() -> {
                                if (isSuccess) {
                                    if (yoYoAdList != null && yoYoAdList.size() > 0) {
                                        AndroidCallCocosUtils.jsNativeAdOnLoad(String.valueOf(adId));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdDismissed(SdkInfo sdkInfo, int requestCode, int adId, int adType) {
                        // A close is only logged; the native container is cleared through
                        // hideNativeAd instead.
                        Logger.info("GameActivity", "requestNativeAd adClose adId = " + adId);
                    }

                    @Override
                    public void onAdRewarded(SdkInfo sdkInfo, int requestCode, int adId, int adType) {
                    }
                });
    }

    private void requestBannerAd(AdConfigBean adConfigBean) {
        // Same width as native ads, and bannerAdContainer is also handed to the loader.
        AdCacheLoader.loadAds(this, adConfigBean, 7,
                ScreenUtils.getScreenWidth() - DisplayUtil.dp2px(getApplicationContext(), 24f), bannerAdContainer,
                new AdCacheLoader.AdCallback() {
                    @Override
                    public void onAdStateChanged(int adId, int adType, boolean isCached) {
                        Logger.info("GameActivity", "requestBannerAd startRequestAd adId = " + adId);
                        Map<String, String> map = new HashMap<>();
                        map.put("", String.valueOf(adId));
                        ReportUtils.reportEvent("report_banner_ad_request_start" + (isCached ? "_cache" : ""), map);
                    }

                    @Override
                    public void onAdRequestStarted(SdkInfo sdkInfo, int requestCode, int requestTimes, int adId, int adType) {
                        Logger.info("GameActivity", "requestBannerAd startRequestAd2 adId = " + adId);
                        ReportUtils.reportAdEvent("report_banner_ad_request_start2", adId, sdkInfo);
                    }

                    @Override
                    public void onAdShown(SdkInfo sdkInfo, int requestCode, long requestId, int adId, int adType) {
                        Logger.info("GameActivity", "requestBannerAd adShow adId = " + adId);
                        ReportUtils.reportAdEvent("report_banner_ad_show", adId, sdkInfo);
                        if (handler != null) {
                            handler.post(() -> {
                                AndroidCallCocosUtils.jsBannerAdShow(String.valueOf(adId));
                            });
                        }
                    }

                    @Override
                    public void onAdClicked(SdkInfo sdkInfo, int adId, int adType) {
                        Logger.info("GameActivity", "requestBannerAd adClick adId = " + adId);
                        ReportUtils.reportAdEvent("report_banner_ad_click", adId, sdkInfo);
                    }

                    @Override
                    public void onAdLoadResult(boolean isSuccess, List<YoYoAd> yoYoAdList, SdkInfo sdkInfo, String errMsg, long requestId, int adId, int adType) {
                        Logger.info("GameActivity", "requestBannerAd adRequestComplete adId = " + adId + ", isSuccess = "
                                + isSuccess + ", errMsg = " + errMsg);
                        ReportUtils.reportAdEvent("report_banner_ad_request_end" +
                                        ((sdkInfo != null && sdkInfo.isCached()) ? "_cache" : ""), adId,
                                sdkInfo, isSuccess, errMsg);
                        if (handler != null) {
                            handler.post(() -> {
                                if (isSuccess) {
                                    // On success the banner parent is shown at once and the close
                                    // button 3000 ms later, only if the parent is still visible
                                    // then. A banner closed within those 3 s therefore never gets
                                    // its button back.
                                    if (bannerAdParent != null) {
                                        bannerAdParent.setVisibility(View.VISIBLE);
                                    }
                                    if (handler != null) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (bannerCloseButton != null) {
                                                    if (bannerAdParent != null && bannerAdParent.getVisibility() == View.VISIBLE) {
                                                        bannerCloseButton.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        }, 3000);
                                    }
                                    AndroidCallCocosUtils.jsBannerAdOnLoad(String.valueOf(adId));
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdDismissed(SdkInfo sdkInfo, int requestCode, int adId, int adType) {
                        Logger.info("GameActivity", "requestBannerAd adClose adId = " + adId);
                        // On dismissal the container is hidden and emptied; the parent and the
                        // close button are left unchanged.
                        if (bannerAdContainer != null) {
                            bannerAdContainer.setVisibility(View.GONE);
                            bannerAdContainer.removeAllViews();
                        }
                    }

                    @Override
                    public void onAdRewarded(SdkInfo sdkInfo, int requestCode, int adId, int adType) {
                    }
                });
    }

    private void postUserInfoRefresh(boolean isResume) {
        // If handler is null the refresh is dropped without notice. Posting defers the push so it
        // never runs inside the caller.
        if (handler != null) {
            handler.post(() -> sendUserInfoToJs(isResume));
        }
    }

    private void sendUserInfoToJs(boolean isResume) {
        // The info, possibly null, goes to script first. The avatar follows as a separate
        // jsSetAvatar call, and only when a head image url exists.
        AndroidCallCocosUtils.jsUserInfo(wxUserInfo, isResume);
        if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getHeadimgurl())) {
            loadWxAvatar();
        }
    }

    private void loadWxAvatar() {
        // Glide is given the application context, so the load follows the application's lifecycle,
        // not this activity's. The url is read from wxUserInfo when this method is called.
        com.bumptech.glide.Glide.with(InitApp.getAppContext())
                .asBitmap()
                .load(wxUserInfo.getHeadimgurl())
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        Logger.info("GameActivity", "onResourceReady resource = " + resource);
                        // The bitmap is turned into Base64 on the delivery thread. Only a
                        // non-empty string is posted to script; a failed load does nothing beyond
                        // Glide's default.
                        if (resource != null) {
                            String bitmapBase64 = bitmapToBase64(resource);
                            Logger.info("GameActivity", "onResourceReady bitmapBase64 = " + bitmapBase64);
                            if (!TextUtils.isEmpty(bitmapBase64) && handler != null) {
                                handler.post(() -> {
                                    AndroidCallCocosUtils.jsSetAvatar(bitmapBase64);
                                });
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or on any exception. The image is JPEG at quality 100,
        // encoded with Base64.DEFAULT, which inserts line breaks into the string.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes after the close above.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers under the two request codes matter; any other result or code is
        // logged and ignored.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("GameActivity", "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Logout pushes null user info to script and blanks the stored nickname and openId
        // preferences; the "userInfo" preference is not touched here.
        if (requestCode == CODE_LOGOUT && resultCode == RESULT_OK) {
            wxUserInfo = null;
            postUserInfoRefresh(false);
            SPUtils.getInstance().put("wxNickName", "");
            SPUtils.getInstance().put("openId", "");
        } else if (requestCode == CODE_WX_LOGIN && resultCode == RESULT_OK) {
            // If the login screen returned without an openid, authorization goes to the WeChat app
            // when its package is installed, and a toast is shown otherwise. With an openid, the
            // held info is pushed to script.
            if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
                if (AppUtils.isAppInstalled("com.tencent.mm")) {
                    wake();
                } else {
                    ToastUtils.showShort("您还未安装微信！");
                }
            } else {
                postUserInfoRefresh(false);
            }
        }
    }

    public void wake() {
        // Does nothing when the shared WeChat API is null. Otherwise it sends an auth request with
        // scope snsapi_userinfo and state "login".
        if (InitApp.sIWXAPI != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            InitApp.sIWXAPI.sendReq(req);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message to the handler's default handling.
        return false;
    }

    private void updateLoadingProgress(int progress) {
        // Returns early until the loading views exist, and for any value not above the last one
        // shown. The first accepted value is therefore always at least 1.
        if (loadingProgressBar == null || loadingProgressIndicator == null) {
            return;
        }
        if (loadingProgressValue >= progress) {
            return;
        }
        loadingProgressValue = progress;
        // The indicator slides across 205dp. At 100 or more the bar is clamped to 100 and the
        // indicator sits at the full 205dp margin.
        if (progress >= 100) {
            loadingProgressBar.setProgress(100);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) loadingProgressIndicator.getLayoutParams();
            layoutParams.leftMargin = DisplayUtil.dp2px(getApplicationContext(), 205);
            loadingProgressIndicator.setLayoutParams(layoutParams);
        } else {
            // 计算滑块位置
            float indicatorOffset = DisplayUtil.dp2px(getApplicationContext(), 205) * (progress / 100f);
            // Offset = 205dp × progress / 100, truncated to int. If 205dp is 615 px, progress 40
            // puts the indicator's left margin at 246 px.
            if (indicatorOffset > 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) loadingProgressIndicator.getLayoutParams();
                layoutParams.leftMargin = (int) indicatorOffset;
                loadingProgressIndicator.setLayoutParams(layoutParams);
            }
            loadingProgressBar.setProgress(progress);
        }
    }

    private void bindNativeAdView(YoYoAd yoYoAd) {
        // Requires both a view from the ad and a native container; otherwise nothing is shown and
        // script is not told.
        View adView = yoYoAd.getView();
        Logger.info("GameActivity", "bindView  adView = " + adView);
        if (adView != null && nativeAdContainer != null) {
            // The container is emptied first so only one native ad shows at a time. The ad view is
            // also detached from any earlier parent, because addView throws when a child still has
            // a parent.
            nativeAdContainer.removeAllViews();
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            if (nativeAdParent != null) {
                nativeAdParent.setVisibility(View.VISIBLE);
            }
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAdContainer.addView(adView);
            // Exposure is recorded after the view is attached. The same view is then registered as
            // both the container and the clickable view.
            yoYoAd.exposure(adView);
            yoYoAd.onAdClicked((ViewGroup) adView, adView);
            if (handler != null) {
                // The close button appears after 3000 ms, and only if the native area is still
                // visible, so an ad hidden sooner leaves the button hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeAdCloseButton != null) {
                            if (nativeAdParent != null && nativeAdParent.getVisibility() == View.VISIBLE) {
                                nativeAdCloseButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 3000);
            }
        }
    }

    private void requestPermissions() {
        // The flag is set before the chain starts, so a second call during an ongoing request
        // returns at once.
        if (permissionRequested) {
            return;
        }
        permissionRequested = true;
        requestPermissionAt(permissionNames, 0);
    }

    private void requestPermissionAt(String[] permissionName, int index) {
        // Each step asks for one permission and then recurses with index + 1 whether it was
        // granted, denied or threw. An index past the end, or an empty name, ends the chain. For
        // example, with PHONE already granted and STORAGE missing: index 0 skips, index 1
        // requests, and its callback moves on to index 2, which finishes.
        String permName = (permissionName != null && permissionName.length > index) ? permissionName[index] : null;
        if (TextUtils.isEmpty(permName)) {
            // At the end of the chain, reviewMode only removes the splash and marks the game
            // shown. It skips showGamePage, so no update check or audio switch happens from here.
            if (AppConfig.reviewMode) {
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                }
                if (splashLayout != null) {
                    splashLayout.setVisibility(View.GONE);
                }
                gameShown = true;
            } else {
                // Outside reviewMode the attribution report is sent, provided the list was
                // non-empty. Then the same splash-or-game choice as initViews is made;
                // splashRequested and gameShown stop either one from running twice.
                if (permissionName != null && permissionName.length > 0) {
                    AdAttributionManager.reportActiveIfNeed(this, 100106);
                }
                int splashAdId = SPUtils.getInstance().getInt("splashAdId", 0);
                if (splashAdId != 0) {
                    showSplashAd(splashAdId);
                } else {
                    showGameAfterSplash();
                }
            }
        } else {
            // A permission already granted is skipped without any dialog.
            if (com.blankj.utilcode.util.PermissionUtils.isGranted(com.blankj.utilcode.constant.PermissionConstants.getPermissions(permName))) {
                Logger.info("GameActivity", permName + " is onDenied");
                requestPermissionAt(permissionName, index + 1);
            } else {
                try {
                    XXPermissions perm = XXPermissions.with(this);
                    if ("PHONE".equals(permName)) {
                        perm.permission(android.Manifest.permission.READ_PHONE_STATE);
                    } else if ("STORAGE".equals(permName)) {
                        perm.permission(Permission.Group.STORAGE);
                    } else {
                        requestPermissionAt(permissionName, index + 1);
                    }
                    // Both answers continue the chain with the next index. On grant, the next step
                    // runs before the grant is reported, so the report may follow the splash or
                    // game page.
                    perm.request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            Logger.info("GameActivity", permName + " onGranted");
                            requestPermissionAt(permissionName, index + 1);
                            onPermissionGranted(permName);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            Logger.info("GameActivity", permName + " onDenied");
                            requestPermissionAt(permissionName, index + 1);
                        }
                    });
                } catch (Exception e) {
                    Logger.info("GameActivity", "requestPermission Exception " + e);
                    requestPermissionAt(permissionName, index + 1);
                }
            }
        }
    }

    private void onPermissionGranted(String permName) {
        if (permName != null) {
            switch (permName) {
                // Each known name is reported under the "permission_type" key; only PHONE carries
                // a non-empty label.
                case "PHONE":
                    // 获取到手机信息权限
                    reportPermissionGranted("手机信息权限");
                    break;
                case "STORAGE":
                    reportPermissionGranted("");
                    break;
                case "LOCATION":
                    reportPermissionGranted("");
                    break;
            }
        }
    }

    private void reportPermissionGranted(String type) {
        // Sent as an anonymous HashMap filled in its initializer, holding just the given type.
        ReportUtils.reportEvent("report_permission_granted", new HashMap<String, String>() {
            {
                put("permission_type", type);
            }
        });
    }

    private void checkAppUpdate() {
        if (updateChecking) {
            // 已经检查过了，不再检查
            return;
        }
        // Skipped entirely in reviewMode. Outside it, a check runs only when more than 8 × 60 × 60
        // × 1000 = 28,800,000 ms have passed since the stored time. For example, a check 9 hours
        // ago triggers a new one, while one 5 hours ago logs "not in time".
        if (AppConfig.reviewMode) {
            return;
        }
        long lastCheckUpdateTime = SPUtils.getInstance().getLong("lastCheckUpdateTime", 0L);
        long sinceLastCheck = Math.abs(System.currentTimeMillis() - lastCheckUpdateTime);
        // The stored time is written only when a non-forced dialog is shown. After a forced
        // update, or when no update was found, the next activity instance checks again.
        if (sinceLastCheck > 8 * 60 * 60 * 1000L) {
            // 每隔八小时检查一次
            updateChecking = true;
            // The checker is reused and reports back through checkVersionStatus, since this
            // activity is its listener.
            if (updateChecker == null) {
                updateChecker = new UpdateChecker(getApplicationContext(), this);
            }
            updateChecker.check(getApplicationContext(), false);
        } else {
            Logger.info("GameActivity", "checkUpdate not in time");
        }
    }

    @Override
    public void checkVersionStatus(boolean hasUpdate, UpdateBean.RespDataBean respDataBean, long versionCode, String msg, boolean showDialog) {
        // The new version code is saved whenever an update exists, even if the activity has been
        // destroyed or the data is missing. In those two cases nothing is shown.
        if (hasUpdate) {
            SPUtils.getInstance().put("new_version_code", respDataBean != null ? respDataBean.getVersionCode() : 0L);
            if (isDestroyed() || respDataBean == null) {
                return;
            }
            // A forced update keeps the dialog open after download starts and does not record the
            // check time.
            boolean isForce = respDataBean.getIsForce() == 1;
            if (updateDialog == null) {
                String content = respDataBean.getUpdateLog();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Width comes from the display metrics in pixels. An empty update log falls back
                // to a default text, and the first action is wired to noOp.
                updateDialog = new UpdatePopupWindow(this,
                        respDataBean.getVersionName(),
                        StringUtil.notNull(content, "使用最新版本  追求极致体验"),
                        metrics.widthPixels,
                        GameActivity::noOp,
                        new UpdatePopupWindow.UpdateActionListener() {
                            @Override
                            public void onStartDownload(TextView confirmTv, View cancelTv, TextView waitTv, UpdateProgressView progressView) {
                                String downloadUrl = respDataBean.getDownloadUrl();
                                // Network URLs go to DownLoadNormalService with the "apk" and
                                // "packname" extras; anything else opens in the browser.
                                if (URLUtil.isNetworkUrl(downloadUrl)) {
                                    Intent updateIntent = new Intent(getApplicationContext(), DownLoadNormalService.class);
                                    updateIntent.putExtra("apk", respDataBean.getDownloadUrl());
                                    updateIntent.putExtra("packname", getPackageName());
                                    startService(updateIntent);
                                } else {
                                    BrowserUtil.openInBrowser(getApplicationContext(), downloadUrl);
                                }
                                if (!isForce) {
                                    updateDialog.dismiss();
                                }
                            }

                            @Override
                            public void onInstall() {
                                // Install starts the download service again with the same extras
                                // as a download.
                                Intent updateIntent = new Intent(getApplicationContext(), DownLoadNormalService.class);
                                updateIntent.putExtra("apk", respDataBean.getDownloadUrl());
                                updateIntent.putExtra("packname", getPackageName());
                                startService(updateIntent);
                            }
                        }, isForce);
            }
            // Pending toasts are cancelled so none sits over the dialog, and clipping is turned
            // off before showing.
            ToastUtils.cancel();
            updateDialog.setClippingEnabled(false);
            updateDialog.show();
            if (!isForce) {
                SPUtils.getInstance().put("lastCheckUpdateTime", System.currentTimeMillis());
            }
        } else {
            // With no update the stored version code goes back to 0.
            SPUtils.getInstance().put("new_version_code", 0);
        }
    }

    /**
     * The method is synchronized and guarded by a flag, so it runs once even if the initViews and
     * permission-chain paths both reach it. The container is cleared and the skip button hidden
     * before the splash layout is shown.
     */
    private synchronized void showSplashAd(final int adId) {
        if (splashRequested) {
            Logger.info("GameActivity", "已经请求过开屏");
            return;
        }
        splashRequested = true;
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
        if (splashSkipButton != null) {
            splashSkipButton.setVisibility(View.GONE);
        }
        if (splashLayout != null) {
            splashLayout.setVisibility(View.VISIBLE);
        }
        adFactory = YoYoAdManager.getAdFactory(GameActivity.this);
        adFactory.setAdSplashListener(new SplashAdapter() {
            @Override
            public void adShow(int requestCode, SdkInfo info) {
                Logger.info("GameActivity", "adShow");
                // The show start time is filled in only if the SDK left it at 0, so an existing
                // value is kept.
                if (info != null && info.getShowStartTime() == 0) {
                    info.setShowStartTime(System.currentTimeMillis());
                }
                ReportUtils.reportAdEvent("report_splash_ad_show", adId, info);
                AntiFraudReporter.reportAdShown(getApplicationContext(), info, true, 2);
            }

            @Override
            public void adClick(int requestCode, SdkInfo info) {
                Logger.info("GameActivity", "adClick");
                ReportUtils.reportAdEvent("report_splash_ad_click", adId, info);
            }

            @Override
            public void adTick(int requestCode, SdkInfo info, View skipView, Long leftTimeMillis) {
                Logger.info("GameActivity", "adTick");
            }

            @Override
            public void adDismissed(int requestCode, boolean isTimeEnd, SdkInfo info) {
                Logger.info("GameActivity", "adDismissed");
                // A close event is reported only when the splash ran its full time. Either way,
                // dismissal moves on to the game page.
                if (isTimeEnd) {
                    ReportUtils.reportAdEvent("report_splash_ad_close", adId, info);
                }
                showGameAfterSplash();
                AntiFraudReporter.reportAdDismissed(getApplicationContext(), info, true, 2);
            }

            @Override
            public void adFail(int requestCode, SdkInfo info, String msg) {
                Logger.info("GameActivity", "adFail " + msg);
                ReportUtils.reportAdEvent("report_splash_ad_request_end", adId, info, false, msg);
                // A failed splash also opens the game page. Since showGamePage returns early once
                // gameShown is set, a later dismissal cannot repeat its work.
                showGameAfterSplash();
            }

            @Override
            public void adReady(int requestCode, SdkInfo sdkInfo) {
                Logger.info("GameActivity", "adReady ");
                ReportUtils.reportAdEvent("report_splash_ad_request_end", adId, sdkInfo, true, "");
            }

            @Override
            public boolean adReadyShow(int requestCode, SdkInfo sdkInfo) {
                Logger.info("GameActivity", "adReadyShow ");
                return super.adReadyShow(requestCode, sdkInfo);
            }

            @Override
            public void startRequestAd(int requestCode, SdkInfo sdkInfo, int requestTimes) {
                Logger.info("GameActivity", "startRequestAd ");
                ReportUtils.reportAdEvent("report_splash_ad_request_start2", adId, sdkInfo);
            }
        });

        // As in the ad loaders, the request-start event holds the ad id under an empty-string key.
        Map<String, String> splashRequestStart = new HashMap<>();
        splashRequestStart.put("", String.valueOf(adId));
        ReportUtils.reportEvent("report_splash_ad_request_start", splashRequestStart);
        // The request code is the hash of the simple class name "GameActivity", so it is the same
        // on every launch. The splash renders into splashContainer with splashSkipButton as its
        // skip view.
        adFactory.getSplash(this, adId, GameActivity.class.getSimpleName().hashCode(), splashContainer,
                splashSkipButton,
                1, // 比例
                3000L, // 加载超时
                3000, // 最长展示时长
                31
        );
    }

    private void showGamePage() {
        // Runs its body once per activity. After removing the splash, it restarts the permission
        // chain, which does nothing if the chain was already requested. It also checks for
        // updates, releases the web view and tries the audio switch.
        if (gameShown) {
            return;
        }
        Logger.info("GameActivity", "showGamePage");
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
        if (splashLayout != null) {
            splashLayout.setVisibility(View.GONE);
        }
        if (authorized) {
            requestPermissions();
        }
        // Set before checkAppUpdate and the audio check, so a bridge call handled after this sees
        // the page as shown.
        gameShown = true;
        checkAppUpdate();
        hideSplashWeb();
        if (gameLoaded && resumed && !audioSwitched && !AppConfig.reviewMode) {
            AndroidCallCocosUtils.jsSwitchAudio(true);
            audioSwitched = true;
        }
    }

    /**
     * Only acts outside reviewMode and while the view is still visible. After the first release
     * the view is GONE, so repeated calls from onStop and showGamePage do nothing.
     */
    private void hideSplashWeb() {
        // 隐藏开屏网页，且销毁
        if (!AppConfig.reviewMode && gameWebView != null && gameWebView.getVisibility() == View.VISIBLE) {
            gameWebView.setVisibility(View.GONE);
            gameWebView.release();
        }
    }

    private void showGameAfterSplash() {
        // Single entry point used by every splash outcome, and when no splash ad is configured.
        showGamePage();
    }

    private void loginWithWx() {
        // Only starts a new login when no user is held; otherwise script just receives the current
        // info again.
        if (wxUserInfo == null) {
            startWeChatLogin();
        } else {
            postUserInfoRefresh(false);
        }
    }

    private void startWeChatLogin() {
        // Opened with no transition. Its result is handled in onActivityResult under
        // CODE_WX_LOGIN, and a launch failure is only logged.
        Intent intent = new Intent(getApplicationContext(), WeChatLoginActivity.class);
        try {
            startActivityForResult(intent, CODE_WX_LOGIN);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Logger.error("GameActivity", "startActivityForResult Exception: " + e);
        }
    }

    private void hideNativeAd() {
        // The close button is hidden as well, so a later bindNativeAdView waits its 3 s again
        // before showing it.
        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.GONE);
            nativeAdContainer.removeAllViews();
        }
        if (nativeAdParent != null) {
            nativeAdParent.setVisibility(View.GONE);
        }
        if (nativeAdCloseButton != null) {
            nativeAdCloseButton.setVisibility(View.GONE);
        }
    }

    private void hideBannerAd() {
        // Hides the parent, empties the container and hides the close button, so the next
        // successful load starts from a blank state.
        if (bannerAdParent != null) {
            bannerAdParent.setVisibility(View.GONE);
        }
        if (bannerAdContainer != null) {
            bannerAdContainer.setVisibility(View.GONE);
            bannerAdContainer.removeAllViews();
        }
        if (bannerCloseButton != null) {
            bannerCloseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Passed as a method reference to UpdatePopupWindow, so that dialog action does nothing.
     */
    private static void noOp() {
    }
}

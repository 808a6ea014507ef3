/*
 * Settings screen that fills a profile header from two serializable intent extras and sends taps
 * on its rows to web pages, other screens, logout, an account screen and an update check.
 * handleIntent runs from both onCreate and onNewIntent, so a reused instance reads its extras
 * again and rebinds every listener. The update row starts an UpdateChecker with this activity as
 * its listener. checkVersionStatus gets the result, clears the in-flight flag, stores the new
 * version code in SPUtils, and then shows either an UpdatePopupWindow or a latest-version toast.
 * Logout clears the stored user info and returns RESULT_OK to the caller.
 */
package com.renriren.king.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.renriren.king.R;
import com.renriren.king.bean.UpdateBean;
import com.renriren.king.bean.UserIdBean;
import com.renriren.king.bean.WxUserInfoBean;
import com.renriren.king.log.Logger;
import com.renriren.king.popup.UpdatePopupWindow;
import com.renriren.king.update.UpdateChecker;
import com.renriren.king.utils.BrowserUtil;
import com.renriren.king.utils.ClickGuard;
import com.renriren.king.utils.NetworkStateUtils;
import com.renriren.king.utils.UserLicenseManager;
import com.renriren.king.view.UpdateProgressView;
import com.dollkey.hdownload.serv.DownLoadNormalService;
import com.vallaria.ad.utils.StringUtil;

public class SettingActivity extends AppCompatActivity implements UpdateChecker.UpdateCheckListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private ImageView backButton;
    private ViewGroup agreementLayout;
    private ViewGroup privacyLayout;
    private ViewGroup helpLayout;
    private ViewGroup aboutLayout;
    private ViewGroup adSettingLayout;
    private UpdatePopupWindow updateDialog;
    private View updateLayout;
    /**
     * True from the tap that starts a check until checkVersionStatus runs; while it is set,
     * further taps on the update row start no new check.
     */
    private boolean isChecking = false;
    /**
     * Wall-clock time when the latest check started, used to hold back the latest-version toast.
     */
    private long requestStartTime;
    /**
     * Minimum time in ms from the start of a check to showing the latest-version toast.
     */
    private final long checkDelayMillis = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Each extra is read in its own try block, so a failing cast or deserialization leaves only
     * that bean null and the rest of the screen still binds. The id text is set only for a
     * non-zero display id, and the nickname falls back to a fixed label when no user info bean
     * came. Every view lookup is null-checked, so a layout without a given row simply skips it.
     */
    private void handleIntent(Intent intent) {
        UserIdBean userIdBean = null;
        try {
            userIdBean = (UserIdBean) intent.getSerializableExtra("userIdBean");
        } catch (Exception e) {
            Logger.info(TAG, "userIdBean Exception : " + e);
        }
        Logger.info(TAG, "userIdBean = " + userIdBean);
        if (userIdBean != null && userIdBean.getDisplayUserId() != 0) {
            TextView tvId = findViewById(R.id.tv_id);
            if (tvId != null) {
                tvId.setText(String.valueOf(userIdBean.getDisplayUserId()));
            }
        }
        WxUserInfoBean wxUserInfoBean = null;
        try {
            wxUserInfoBean = (WxUserInfoBean) intent.getSerializableExtra("wxUserInfo");
        } catch (Exception e) {
            Logger.info(TAG, "wxUserInfoBean Exception : " + e);
        }
        Logger.info(TAG, "wxUserInfoBean = " + wxUserInfoBean);
        backButton = findViewById(R.id.iv_back);
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClicked);
        }
        if (wxUserInfoBean != null) {
            if (!TextUtils.isEmpty(wxUserInfoBean.getHeadimgurl())) {
                ImageView ivIcon = findViewById(R.id.iv_icon);
                if (ivIcon != null) {
                    Glide.with(this).load(wxUserInfoBean.getHeadimgurl()).into(ivIcon);
                }
            }
            if (!TextUtils.isEmpty(wxUserInfoBean.getNickname())) {
                TextView tvNickName = findViewById(R.id.tv_nick_name);
                if (tvNickName != null) {
                    tvNickName.setText(wxUserInfoBean.getNickname());
                }
            }
        } else {
            TextView tvNickName = findViewById(R.id.tv_nick_name);
            if (tvNickName != null) {
                tvNickName.setText("游客");
            }
        }
        agreementLayout = findViewById(R.id.ll_yhxy);
        if (agreementLayout != null) {
            agreementLayout.setOnClickListener(this::onAgreementClicked);
        }
        privacyLayout = findViewById(R.id.ll_ystk);
        if (privacyLayout != null) {
            privacyLayout.setOnClickListener(this::onPrivacyClicked);
        }
        adSettingLayout = findViewById(R.id.ll_gxhtj);
        if (adSettingLayout != null) {
            adSettingLayout.setOnClickListener(this::onAdSettingClicked);
        }
        aboutLayout = findViewById(R.id.ll_about);
        if (aboutLayout != null) {
            aboutLayout.setOnClickListener(this::onAboutClicked);
        }
        this.helpLayout = findViewById(R.id.ll_help);
        if (helpLayout != null) {
            helpLayout.setOnClickListener(this::onHelpClicked);
        }
        View tvLogout = findViewById(R.id.tv_logout);
        if (tvLogout != null) {
            tvLogout.setOnClickListener(this::onLogoutClicked);
        }
        View llZhzx = findViewById(R.id.ll_zhzx);
        if (llZhzx != null) {
            // The lambda captures the beans read here, so the account row always uses the values
            // from the intent handled most recently.
            UserIdBean finalUserIdBean = userIdBean;
            WxUserInfoBean finalWxUserInfoBean = wxUserInfoBean;
            llZhzx.setOnClickListener(view -> this.onAccountCenterClicked(finalUserIdBean, finalWxUserInfoBean, view));
        }
        updateLayout = findViewById(R.id.ll_update);
        if (updateLayout != null) {
            updateLayout.setOnClickListener(this::onUpdateClicked);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onAgreementClicked(View view) {
        WebViewActivity.start(getApplicationContext(), UserLicenseManager.USER_AGREEMENT_URL, true);
    }

    private void onPrivacyClicked(View view) {
        WebViewActivity.start(getApplicationContext(), UserLicenseManager.PRIVACY_URL, true);
    }

    private void onAdSettingClicked(View view) {
        AdSettingActivity.start(getApplicationContext());
    }

    private void onAboutClicked(View view) {
        AboutActivity.start(getApplicationContext());
    }

    private void onHelpClicked(View view) {
        WebViewActivity.start(getApplicationContext(), "https://help.service.example/html/help_center/index.html#/help_center/", true);
    }

    private void onLogoutClicked(View view) {
        // Stored user info is blanked by writing an empty string, not by removing the key, before
        // RESULT_OK is returned to the opening activity.
        SPUtils.getInstance().put("userInfo", "");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("test", "ttt");
        setResult(Activity.RESULT_OK, resultIntent);
        Logger.debug(TAG, "onActivityResult RESULT_OK");
        finish();
    }

    private void onAccountCenterClicked(UserIdBean userIdBean, WxUserInfoBean wxUserInfoBean, View view) {
        // Both a non-zero user id and a non-empty openid are needed; otherwise a not-logged-in
        // toast is shown and the account screen does not open.
        if (userIdBean != null && userIdBean.getUserId() != 0 && wxUserInfoBean != null && !TextUtils.isEmpty(wxUserInfoBean.getOpenid())) {
            LogOffActivity.start(getApplicationContext(), userIdBean.getUserId(), wxUserInfoBean.getOpenid());
        } else {
            ToastUtils.showShort("您还未登录");
        }
    }

    private void onUpdateClicked(View view) {
        // ClickGuard drops repeated taps.
        if (!ClickGuard.isClickAllowed()) return;
        // With no network a toast is shown and no check starts. With a network, a check starts
        // only if none is in flight, and the start time is recorded first so checkVersionStatus
        // can measure how long the check took.
        if (!NetworkStateUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showShort(R.string.no_network_no_content_tips);
            return;
        } else if (!isChecking) {
            isChecking = true;
            requestStartTime = System.currentTimeMillis();
            new UpdateChecker(getApplicationContext(), this).check(getApplicationContext(), true);
        }

    }

    @Override
    public void checkVersionStatus(boolean hasUpdate, UpdateBean.RespDataBean updateBean, long versionCode, String errorMsg, boolean showDialog) {
        // Cleared first so the row can start another check whatever the outcome.
        isChecking = false;
        Logger.info(TAG, "checkVersionStatus status = " + hasUpdate + ", updateBean = " + updateBean);
        if (hasUpdate) {
            // The stored version code falls back to 0 when the bean is null, and the dialog branch
            // below needs the bean.
            SPUtils.getInstance().put("new_version_code", updateBean != null ? updateBean.getVersionCode() : 0L);
            // isDestroyed keeps a late result from showing a popup on a finished activity.
            if (!isDestroyed() && updateBean != null) {
                if (showDialog) {
                    // A getIsForce value of 1 marks a forced update, and the popup then stays open
                    // after a download starts.
                    boolean isForceUpdate = updateBean.getIsForce() == 1;

                    // The popup is built once and reused on later results, so its listeners keep
                    // the first updateBean and force flag.
                    if (this.updateDialog == null) {
                        String updateReason = updateBean.getUpdateLog();
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        updateDialog = new UpdatePopupWindow(SettingActivity.this, updateBean.getVersionName(), StringUtil.notNull(updateReason, "使用最新版本  追求极致体验"), metrics.widthPixels, () -> {
                        }, new UpdatePopupWindow.UpdateActionListener() {

                            @Override
                            public void onStartDownload(TextView confirmTv, View cancelTv, TextView waitTv, UpdateProgressView progressView) {
                                final String url = updateBean.getDownloadUrl();
                                // An http or https URL goes to the download service together with
                                // this package name; any other string is opened in a browser.
                                if (URLUtil.isNetworkUrl(url)) {
                                    startService(new Intent(getApplicationContext(), DownLoadNormalService.class).putExtra("apk", updateBean.getDownloadUrl()).putExtra("packname", getPackageName()));
                                } else {
                                    BrowserUtil.openInBrowser(getApplicationContext(), url);
                                }
                                if (!isForceUpdate) updateDialog.dismiss();
                            }

                            @Override
                            public void onInstall() {
                                // Install sends the same download request to the service again,
                                // with the same URL and package name.
                                startService(new Intent(getApplicationContext(), DownLoadNormalService.class).putExtra("apk", updateBean.getDownloadUrl()).putExtra("packname", getPackageName()));
                            }
                        }, isForceUpdate);
                    }
                    // Any pending toast is cancelled before the popup shows.
                    ToastUtils.cancel();
                    updateDialog.setClippingEnabled(false);
                    updateDialog.show();
                }
            }
        } else {
            // With no update, the stored version code is reset to 0.
            SPUtils.getInstance().put("new_version_code", 0);
            if (!isDestroyed()) {
                // Show the "latest version" toast no earlier than the minimum check duration
                long delay = checkDelayMillis - (System.currentTimeMillis() - requestStartTime);
                if (showDialog) {
                    // Example: a check that returns after 600 ms gives a delay of 1400, so the
                    // toast is posted 1400 ms later on updateLayout. A check that took 2500 ms
                    // gives a negative delay and the toast shows at once. A delay equal to
                    // checkDelayMillis (zero elapsed time) also shows at once.
                    if (updateLayout != null && delay > 0 && delay < checkDelayMillis) {
                        updateLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(R.string.settings_latest_version);
                            }
                        }, delay);
                    } else {
                        ToastUtils.showShort(R.string.settings_latest_version);
                    }

                }
            }
        }
    }


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so any context can launch the screen. Only the user info extra
     * is set, so the id view keeps its layout text when the screen starts this way. A failure to
     * start is logged, not thrown.
     */
    public static void start(Context context, WxUserInfoBean userInfoBeanEntity) {
        try {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("wxUserInfo", userInfoBeanEntity);
            context.startActivity(intent);
            Logger.info(TAG, "startActivity wxUserInfoBean = " + userInfoBeanEntity);
        } catch (Exception e) {
            Logger.info(TAG, "start Exception: " + e);
        }
    }
}

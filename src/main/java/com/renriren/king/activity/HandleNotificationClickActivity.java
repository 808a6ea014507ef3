/*
 * A screen with no layout that receives notification taps. The static getIntent overloads pack a
 * NotificationBean's fields into intent extras and keep the bean in a static field. When this
 * activity starts, it may report a click event, then tries to open the stored click URL as a deep
 * link, then finishes at once. The report happens only when the boolean extra under reportEventKey
 * is true; getIntent does not write that key, so a caller must add it.
 */
package com.renriren.king.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renriren.king.InitApp;
import com.renriren.king.bean.NotificationBean;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.DeepLinkUtils;
import com.renriren.king.utils.ReportUtils;
import com.vallaria.ad.utils.ListUtils;

import java.util.HashMap;
import java.util.Map;

public class HandleNotificationClickActivity extends Activity {

    public static final String NOTIFICATION_KEY_RUN_STEP = "notification_key_run_step";
    public static final String NOTIFICATION_KEY_NOTIFICATION_FROM = "notification_key_notification_from";
    public static final String NOTIFICATION_KEY_NOTIFICATION_IS_OPEN_SPLASH = "notification_key_notification_is_open_splash";

    /**
     * Every getIntent call overwrites this field, so it holds the bean of the most recently built
     * intent, not necessarily the one tapped.
     */
    public static NotificationBean mNotificationBean;
    String ongoingClickPositionKey = "ongoing_notification_click_position";
    /**
     * This is the key of the boolean extra that turns on click reporting; if the extra is absent,
     * no report is made.
     */
    String reportEventKey = "notification_report_event";
    String buttonClickKey = "notification_is_button_click";
    String positionKey = "notification_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Handling happens in onStart and finish follows at once, so the activity never stays on
        // screen; onCreate adds nothing beyond the superclass.
        handleIntent();
        finish();
    }

    public static Intent getIntent(NotificationBean bean) {
        // The target is the bean's own click URL.
        return getIntent(bean, bean.getClickUrl());
    }

    public static Intent getIntent(NotificationBean bean, String url) {
        // The run step, click count and interval all default to zero.
        return getIntent(bean, url, 0, 0, 0);
    }

    public static Intent getIntent(NotificationBean bean, String url, int runStep, int click, int showTimeDelayInSeconds) {
        Intent intent = new Intent(InitApp.getAppContext(), HandleNotificationClickActivity.class);
        intent.putExtra("click_url"/**直接跳转地址**/, url);
        // show_type is a bit sum of the three display flags (notice board 1, message center 2,
        // suspension 4), sent as a decimal string; notice board plus suspension gives 1 + 4 = "5".
        intent.putExtra("show_type"/**位置：通知栏，通知中心，悬浮窗**/,
                String.valueOf((bean.isNoticeBoardDisplay() ? 1 : 0)
                        + (bean.isMessageCenterDisplay() ? 2 : 0) + (bean.isOpenSuspension() ? 4 : 0)));
        // The ids and the type are stored as strings, and runStep also becomes a string, so
        // readers need getStringExtra for them; the click count and interval stay ints.
        intent.putExtra("_id_", String.valueOf(bean.getId()));
        intent.putExtra("notification_id"/**通知ID**/, String.valueOf(bean.getNotificationId()));
        intent.putExtra("notification_type", String.valueOf(bean.getNoticeType()));
        intent.putExtra("notification_key_tips_click_times", click);
        intent.putExtra("notification_key_tips_interval", showTimeDelayInSeconds);
        intent.putExtra("notification_key_from", "notification_key_from_normal");
        intent.putExtra("notification_report_key_request_code", String.valueOf(runStep));
        intent.putExtra(NOTIFICATION_KEY_NOTIFICATION_FROM, bean.getFrom());
        intent.putExtra(NOTIFICATION_KEY_NOTIFICATION_IS_OPEN_SPLASH, bean.isOpenSplash());

        // The private user path and its delay are added only for a non-empty list, so readers must
        // expect both to be absent.
        if (!ListUtils.isEmpty(bean.getPrivateUserPath())) {
            intent.putIntegerArrayListExtra("notification_key_private_user_path", bean.getPrivateUserPath());
            intent.putExtra("notification_key_private_user_path_delay_time", bean.getPrivateUserPathDelayTime());
        }
        mNotificationBean = bean;
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {

            reportNotificationClick(intent);

            String realActiveUrl = intent.getStringExtra("click_url");
            Logger.log("HandleNotificationActiv", "" + intent.getIntExtra(NOTIFICATION_KEY_NOTIFICATION_FROM, 0));

            // The deep link is opened with the application context, not with this activity, which
            // is about to finish.
            if (DeepLinkUtils.openDeepLink(InitApp.getAppContext(), realActiveUrl)) {
                intent.getStringExtra("notification_id");
                intent.getStringExtra("notification_report_key_request_code");
                intent.getStringExtra("notification_key_from");
                intent.getStringExtra("_id_");
            }
        }
    }

    private void reportNotificationClick(Intent intent) {
        try {
            boolean isReportEvent = intent.getBooleanExtra(reportEventKey, false);
            if (isReportEvent) {
                String realActiveUrl = intent.getStringExtra("click_url");
                final Map<String, String> attributes = new HashMap<String, String>();
                try {
                    // The click URL goes under "deepLink"; a missing URL is stored as null, which
                    // HashMap accepts.
                    attributes.put("deepLink", realActiveUrl);
                } catch (Exception e) {
                }
                ReportUtils.reportEvent("report_notification_click",
                        attributes);

            }
        } catch (Exception e) {
            // Any failure while reporting is logged and swallowed, so handleIntent still goes on
            // to open the deep link.
            Logger.log("HandleNotificationActiv", "startActivityByIntent Exception = " + e);
        }
    }

}

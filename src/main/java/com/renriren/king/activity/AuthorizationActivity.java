/*
 * Asks the user to agree to permission and privacy terms before the app initializes. Showing the
 * screen reports a page-show event. Cancel reports a click of type cancel and kills the process.
 * Agree reports a click, stores "isAuthorization" as true, runs InitApp's init(true), reports
 * activation with code 100105 if needed, and closes. Back is ignored, so only the two buttons
 * leave the screen, and finish suppresses the exit animation.
 */
package com.renriren.king.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.InitApp;
import com.renriren.king.R;
import com.renriren.king.attribution.AdAttributionManager;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.UserLicenseManager;
import com.renriren.king.utils.ReportUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthorizationActivity extends AppCompatActivity {

    private static final String TAG = AuthorizationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);

        initViews();

        // The show event is sent after the views are set up, once for every onCreate, including
        // when the activity is recreated.
        ReportUtils.reportEvent("report_permission_page_show");
    }

    private void initViews() {
        View cancelView = findViewById(R.id.tv_cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(view -> onCancelClick(view));
        }

        View okView = findViewById(R.id.tv_ok);
        if (okView != null) {
            okView.setOnClickListener(view -> onOkClick(view));
        }

        TextView privacyTipsView = findViewById(R.id.tv_text3);
        if (privacyTipsView != null) {
            // agreementText and privacyText must appear verbatim inside fullText to become clickable
            // links.
            String fullText = "3.您可查看完整版《隐私政策》与《用户协议》";
            String agreementText = "《用户协议》";
            String privacyText = "《隐私政策》";
            SpannableStringBuilder spannableString = new UserLicenseManager(getApplication())
                    .createClickableText(fullText, agreementText, privacyText);
            // LinkMovementMethod is what makes the clickable spans respond to taps; without it the
            // text still renders but taps do nothing.
            privacyTipsView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyTipsView.setText(spannableString);
        }
    }

    private static void onCancelClick(View view) {
        Map<String, String> customEventAttributes = new HashMap<>();
        customEventAttributes.put("click_type", "取消");
        ReportUtils.reportEvent("report_permission_page_click",
                customEventAttributes);

        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private void onOkClick(View view) {
        Map<String, String> customEventAttributes = new HashMap<>();
        customEventAttributes.put("click_type", "同意");
        ReportUtils.reportEvent("report_permission_page_click",
                customEventAttributes);

        // The consent flag is stored before initialization and the activation report, so it is
        // already saved even if either of those throws.
        SPUtils.getInstance().put("isAuthorization", true);
        InitApp.getInstance().init(true);
        AdAttributionManager.reportActiveIfNeed(this, 100105);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Swallowing back keeps the screen up until the user taps cancel or agree.
        return;
    }

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AuthorizationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Logger.log(TAG, "startActivity");
        } catch (Exception e) {
            Logger.log(TAG, "start Exception: " + e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the screen vanish with no transition on every
        // finish, including the one after agree.
        overridePendingTransition(0, 0);
    }

}

/*
 * Login prompt whose button returns RESULT_OK to the caller only when the agreement checkbox is
 * ticked and a specific messaging app's package is installed; otherwise a toast says what is
 * missing. The checkbox starts ticked, and UserLicenseManager builds its caption with the two
 * agreement phrases made clickable. Back key events are consumed so the back key cannot close the
 * screen, and finish drops the exit animation.
 */
package com.renriren.king.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.renriren.king.R;
import com.renriren.king.utils.UserLicenseManager;

public class WeChatLoginActivity extends AppCompatActivity {
    private static final String TAG = WeChatLoginActivity.class.getSimpleName();
    private View wxLoginButton;
    private CheckBox agreeCheckBox;
    private TextView agreementTips;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_login);
        initViews();
    }

    private void initViews() {
        wxLoginButton = findViewById(R.id.tv_wx_login_btn);
        if (wxLoginButton != null) {
            wxLoginButton.setOnClickListener(this::onWxLoginClicked);
        }
        agreeCheckBox = findViewById(R.id.checkbox);
        if (agreeCheckBox != null) {
            // Starts ticked, so the first tap works unless the user unticks it.
            agreeCheckBox.setChecked(true);
        }
        agreementTips = findViewById(R.id.tv_checkbox_tips);
        if (agreementTips != null) {
            UserLicenseManager userLicenseManager = new UserLicenseManager(getApplication());
            SpannableStringBuilder spannableString = userLicenseManager.createClickableText("登录代表同意《隐私政策》与《用户协议》", "《用户协议》", "《隐私政策》");
            // LinkMovementMethod lets the clickable spans in the caption receive taps.
            agreementTips.setMovementMethod(LinkMovementMethod.getInstance());
            agreementTips.setText(spannableString);
        }
    }

    private void onWxLoginClicked(View view) {
        // A missing checkbox counts as not agreed.
        if (agreeCheckBox != null && agreeCheckBox.isChecked()) {
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                // The result intent carries no extras; RESULT_OK alone tells the caller that the
                // box was ticked and the app is present.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                ToastUtils.showShort("您还未安装微信！");
            }
        } else {
            ToastUtils.showShort("请先勾选同意，才能通过微信登陆");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and up back events, so super never handles them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that no exit animation plays.
        overridePendingTransition(0, 0);
    }
}

/*
 * Shows an account-problem screen with a light, transparent status bar and two choices. Exit ends
 * the process outright. Login again sends a WeChat authorization request through the shared API
 * object on InitApp and then closes the screen. The message comes from the "tips" intent extra
 * when one is given. Login again needs WeChat installed; otherwise a toast says so and the screen
 * stays open.
 */
package com.renriren.king.activity;

import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.renriren.king.InitApp;
import com.renriren.king.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class AccountExceptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.transparentStatusBar(this);

        setContentView(R.layout.activity_account_exception);


        View exitView = findViewById(R.id.tv_exit_app);
        if (exitView != null) {
            exitView.setOnClickListener(view -> onExitClick(view));
        }

        View loginAgainView = findViewById(R.id.tv_login_again);
        if (loginAgainView != null) {
            loginAgainView.setOnClickListener(view -> onLoginAgainClick(view));
        }

        TextView textView = findViewById(R.id.tv_text);
        if (textView != null) {
            try {
                // An absent or empty extra leaves the layout's own text in place, and the catch
                // swallows any error from reading the intent.
                String text = getIntent().getStringExtra("tips");
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                }
            } catch (Exception e) {
            }
        }

    }

    private static void onExitClick(View view) {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private void onLoginAgainClick(View view) {
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            // The request is sent before finish, and finish runs even when sIWXAPI is null and
            // nothing was sent.
            wake();
            finish();
        } else {
            ToastUtils.showShort("您还未安装微信！");
        }
    }

    public void wake() {
        //判断微信接口是否已创建
        if (InitApp.sIWXAPI != null) {
            SendAuth.Req req = new SendAuth.Req();
            //授权读取用户信息
            req.scope = "snsapi_userinfo";
            //自定义信息
            req.state = "login";
            //向微信发送请求
            InitApp.sIWXAPI.sendReq(req);
        }
    }

}

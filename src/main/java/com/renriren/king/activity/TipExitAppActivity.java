/*
 * Full-screen notice with a light, transparent status bar that shows an optional tips extra in
 * place of the layout's text. Its button clears the stored user info and ends the whole process.
 */
package com.renriren.king.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.R;

public class TipExitAppActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarLightMode(this,true);
        BarUtils.transparentStatusBar(this);

        setContentView(R.layout.activity_tips_exit_app);
        View button = findViewById(R.id.tv_btn);
        if (button != null) {
            button.setOnClickListener(TipExitAppActivity::exitApp);
        }
        TextView tv = findViewById(R.id.tv_text);
        if (tv != null) {
            // Missing or empty tips leave the layout text; exceptions from reading the intent are
            // swallowed.
            try {
                String tips = getIntent().getStringExtra("tips");
                if (!TextUtils.isEmpty(tips)) {
                    tv.setText(tips);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The user info is blanked before the kill because nothing after killProcess can be relied on
     * to run.
     */
    private static void exitApp(View view) {
        SPUtils.getInstance().put("userInfo", "");
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}

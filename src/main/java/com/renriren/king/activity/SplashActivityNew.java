/*
 * Splash screen that inflates the splash layout but loads no ad. On each resume it asks
 * AppConfig.isAuthorized: when true it finishes, and otherwise it starts AuthorizationActivity
 * with no transition animation. Back presses are ignored.
 */
package com.renriren.king.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.renriren.king.InitApp;
import com.renriren.king.R;
import com.renriren.king.config.AppConfig;
import com.vallaria.ad.utils.CircleBarView;

public class SplashActivityNew extends AppCompatActivity implements Handler.Callback {

    private String tag = "MainActivity";
    private ViewGroup splashLayout;
    private CircleBarView skipButton;
    private boolean adRequested = false;
    private boolean adFinished = false;
    private ViewGroup splashContainer;
    private boolean authChecked = false;

    private boolean isVisible = true;
    private boolean finishOnStop = false;

    private final String[] requiredPermissions = {"PHONE", "STORAGE", "LOCATION"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SplashTheme);
        setContentView(R.layout.activity_splash);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        if (!authChecked) {
            // The result is kept in authChecked, so a false result leaves the check to run again
            // on the next resume, and the authorization screen opens again each time.
            authChecked = AppConfig.isAuthorized();

            if (authChecked) {
                finish();

            } else {

                AuthorizationActivity.start(InitApp.getAppContext());
                overridePendingTransition(0, 0);

            }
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
        if (finishOnStop) {
            finish();
        }
    }

    private void bindViews() {
        splashLayout = findViewById(R.id.cl_splash_layout);
        splashContainer = findViewById(R.id.splash_container);
        skipButton = findViewById(R.id.skip_btn);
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
}

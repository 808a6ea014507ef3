/*
 * Shows an about screen with a back button that closes it and a label giving the app's installed
 * version name. start opens it from any Context, adding FLAG_ACTIVITY_NEW_TASK so a caller that is
 * not an activity can launch it, and a failed launch is logged instead of thrown.
 */
package com.renriren.king.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.renriren.king.R;
import com.renriren.king.log.Logger;

public class AboutActivity extends AppCompatActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();

    private ImageView backView;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Views are looked up only after setContentView, since findViewById before the layout is
        // set finds nothing.
        initViews();
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setOnClickListener(view -> onBackClick(view));
        }

        versionView = findViewById(R.id.tv_app_version);
        if (versionView != null) {
            // The label is the prefix, then "v", then the version name, so version name 1.2.0 ends
            // the text with "v1.2.0".
            versionView.setText("当前版本：v" + AppUtils.getAppVersionName());
        }
    }

    private void onBackClick(View view) {
        // Closing is the whole back action; the user returns to whatever lies below in the task.
        finish();
    }

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AboutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Logger.log(TAG, "startActivity");
        } catch (Exception e) {
            Logger.log(TAG, "start Exception: " + e);
        }
    }


}

/*
 * Notice screen with a light, transparent status bar that shows the tips extra when present and
 * the layout's text otherwise. Its button only closes this screen and leaves stored data and the
 * process untouched.
 */
package com.renriren.king.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.renriren.king.R;

public class TipWarringActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarLightMode(this,true);
        BarUtils.transparentStatusBar(this);

        setContentView(R.layout.activity_tips_warring);
        View button = findViewById(R.id.tv_btn);
        if (button != null) {
            button.setOnClickListener(this::onConfirmClicked);
        }
        TextView tv = findViewById(R.id.tv_text);
        if (tv != null) {
            // Empty or missing tips keep the layout text, and any exception while reading the
            // intent is ignored.
            try {
                String tips = getIntent().getStringExtra("tips");
                if (!TextUtils.isEmpty(tips)) {
                    tv.setText(tips);
                }
            } catch (Exception e) {

            }
        }
    }

    private void onConfirmClicked(View view) {
        finish();
    }
}

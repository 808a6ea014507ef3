/*
 * Lets the user toggle one persisted ad preference. The switch starts from the "adSettingSwitch"
 * boolean in the default SPUtils store, and each change writes the new state back at once. start
 * launches the screen from any Context with FLAG_ACTIVITY_NEW_TASK and logs a failed launch
 * instead of throwing.
 */
package com.renriren.king.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.R;
import com.renriren.king.log.Logger;

public class AdSettingActivity extends AppCompatActivity {

    private static final String TAG = AdSettingActivity.class.getSimpleName();

    private ImageView backView;
    private Switch adSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_setting);

        initViews();
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setOnClickListener(view -> onBackClick(view));
        }

        adSwitch = findViewById(R.id.switch_ad_setting);
        if (adSwitch != null) {
            // A missing key counts as enabled, so before the first toggle ever happens the switch
            // shows checked.
            boolean adEnabled = SPUtils.getInstance().getBoolean("adSettingSwitch", true);

            // The stored state is applied before the listener is attached, so restoring it does
            // not trigger a write back.
            adSwitch.setChecked(adEnabled);
            adSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onSwitchChanged(buttonView, isChecked));
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private static void onSwitchChanged(CompoundButton button, boolean checked) {
        // Every change is written, so the last position the user leaves the switch in is the one
        // that persists.
        SPUtils.getInstance().put("adSettingSwitch", checked);
    }

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AdSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Logger.log(TAG, "startActivity");
        } catch (Exception e) {
            Logger.log(TAG, "start Exception: " + e);
        }
    }

}

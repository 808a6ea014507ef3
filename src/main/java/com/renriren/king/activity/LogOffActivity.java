/*
 * A log-off screen. It reads userId and wxOpenid from its intent and shows the log-off button only
 * while all three confirmation checkboxes are ticked. A tap posts a logout request built from the
 * common request parameters plus those two values. The response is handled on the main thread. A
 * true result shows a success toast and posts "logout" on HRxBus; false, null data or an error
 * shows a failure toast. The screen stays open after the request in every case.
 */
package com.renriren.king.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.renriren.king.InitApp;
import com.renriren.king.R;
import com.renriren.king.api.ApiService;
import com.renriren.king.api.RetrofitClient;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.bean.Response;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.ServerTimeUtils;
import com.dollkey.hdownload.util.HRxBus;
import com.vallaria.yoyoplat.util.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LogOffActivity extends AppCompatActivity {

    private static final String TAG = LogOffActivity.class.getSimpleName();

    /**
     * Holds -1 when the intent had no userId extra, and that value is still sent if the user taps
     * log off.
     */
    private long userId;
    private String wxOpenid;

    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;

    private TextView logOffButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff);

        // Parsing runs before initViews, so both fields are set before any button can fire.
        parseIntent(getIntent());

        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces userId and wxOpenid but leaves the checkbox states and the button
        // visibility as they were.
        parseIntent(intent);
    }

    private void initViews() {
        ImageView backView = findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setOnClickListener(view -> onBackClick(view));
        }

        View backButton = findViewById(R.id.tv_back_btn);
        if (backButton != null) {
            backButton.setOnClickListener(view -> onBackButtonClick(view));
        }

        // The button's first visibility comes from the layout; it changes only after the first
        // checkbox change.
        logOffButton = findViewById(R.id.tv_logoff);
        if (logOffButton != null) {
            logOffButton.setOnClickListener(view -> onLogOffClick(view));
        }

        checkBox1 = findViewById(R.id.checkbox1);
        if (checkBox1 != null) {
            checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // All three checkboxes re-run the same check, so the order of ticking does not
                    // matter.
                    updateLogOffButton();
                }
            });
        }

        checkBox2 = findViewById(R.id.checkbox2);
        if (checkBox2 != null) {
            checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateLogOffButton();
                }
            });
        }

        checkBox3 = findViewById(R.id.checkbox3);
        if (checkBox3 != null) {
            checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateLogOffButton();
                }
            });
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onBackButtonClick(View view) {
        finish();
    }

    private void onLogOffClick(View view) {
        logOff(getApplicationContext(), userId, wxOpenid);
    }

    private void parseIntent(Intent intent) {
        try {
            if (intent != null) {
                // A missing extra yields -1, and a null intent leaves the earlier values
                // untouched.
                userId = intent.getLongExtra("userId", -1);
                wxOpenid = intent.getStringExtra("wxOpenid");

            }
        } catch (Exception e) {
        }
    }

    private void logOff(Context context, long userId, String wechatAccount) {
        Logger.log(TAG, "logoff userId = " + userId + ", wechatAccount = " + wechatAccount);

        boolean isTest = "860000000000000".equals(SystemUtil.getIMEI(InitApp.getAppContext()));

        // The common parameters map gets userId and wechatAccount added and is serialized to JSON
        // by Gson as the body; the server time goes in the timestamp query parameter.
        Map<String, Object> params = BasePresenter.getCommonParams(context);
        params.put("userId", userId);
        params.put("wechatAccount", wechatAccount);
        RequestBody requestParams = RequestBody.create(MediaType.parse("application/json;charset=UTF-8")
                , GsonUtils.toJson(params));

        // The network call runs on the io scheduler and results are delivered on the main thread,
        // so both handlers run there.
        RetrofitClient.getRetrofit().create(ApiService.class)
                .logout(requestParams, ServerTimeUtils.getServerTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleLogOffResponse(response),
                        throwable -> {
                            // A network or parse error is logged and shows the failure toast.
                            handleLogOffError(throwable);
                        });

    }

    private static void handleLogOffResponse(Response<Boolean> response) throws Exception {
        if (response != null) {
            Logger.log(TAG, "logoff response is " + response);
            // Only a non-null Boolean true counts as success; the null check comes first, so
            // comparing with true never unboxes a null.
            if (response.getData() != null && response.getData() == true) {
                ToastUtils.showShort("注销成功");
                // The success is broadcast under the "logout" tag with value true; this screen
                // does not finish itself.
                HRxBus.getInstance().post("logout", true);
            } else {
                ToastUtils.showShort("注销失败");
            }
        } else {
            // A null response is only logged and shows no toast.
            Logger.log(TAG, "logoff result is null");
        }
    }

    private static void handleLogOffError(Throwable throwable) throws Exception {
        Logger.log(TAG, "logoff throwable = " + throwable);
        ToastUtils.showShort("注销失败");
    }

    private void updateLogOffButton() {
        if (logOffButton != null) {
            // All three boxes must exist and be checked, so a box missing from the layout keeps
            // the button hidden for good.
            if (checkBox1 != null && checkBox1.isChecked() && checkBox2 != null && checkBox2.isChecked()
                    && checkBox3 != null && checkBox3.isChecked()) {
                logOffButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so nearby
                // views do not shift as it toggles.
                logOffButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * parseIntent reads the extras back under the same keys. FLAG_ACTIVITY_NEW_TASK lets a Context
     * that is not an activity launch the screen, and failures are logged, not thrown.
     */
    public static void start(Context context, long userId, String wxOpenid) {
        try {
            Intent intent = new Intent(context, LogOffActivity.class);

            intent.putExtra("userId", userId);
            intent.putExtra("wxOpenid", wxOpenid);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            Logger.log(TAG, "startActivity userId = " + userId + ", wxOpenid = " + wxOpenid);
        } catch (Exception e) {
            Logger.log(TAG, "start Exception: " + e);
        }
    }

}

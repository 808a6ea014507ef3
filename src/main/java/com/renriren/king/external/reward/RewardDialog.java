/*
 * Shows a full-screen reward prompt as an activity. The static Builder packs display settings into
 * intent extras, readIntent unpacks them in onCreate, and initViews inflates one of four style
 * layouts into a container and binds whatever views that layout contains. Tapping the image button
 * or the text button row hands the stored game parameters to GameActivity and closes the prompt,
 * while the close icon just finishes it. Each show with a packet id records its show time through
 * ExitDialogUtils, and RewardDialogHelper later reads that time to enforce the display interval.
 */
package com.renriren.king.external.reward;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.renriren.king.InitApp;
import com.renriren.king.R;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.ExitDialogUtils;

public class RewardDialog extends AppCompatActivity {
    private static final String TAG = RewardDialog.class.getSimpleName();
    /**
     * Style codes carried in the dialog_style extra; each selects one reward_dialog_style layout
     * in initViews, and any other value falls back to the style 1 layout.
     */
    protected final int style1 = 1;
    protected final int style2 = 2;
    protected final int style3 = 3;
    protected final int style4 = 4;
    protected int dialogStyle = style1;
    protected CharSequence titleText;
    protected CharSequence subtitleText;
    protected String buttonImageUrl;
    protected boolean isDoubleReward;
    protected String rewardValue;
    /**
     * Set from the _id_ extra; -1, the default when the extra is absent, means no show time is
     * saved.
     */
    protected int packetId;
    protected String buttonText;
    /**
     * Set from the receive_way extra, default 1; only the value 2 makes the video-play icon
     * visible.
     */
    protected int receiveWay;
    protected String gameParams;
    protected boolean guideAnimEnabled;
    /**
     * Zero or negative makes the guide animation loop without end; a positive value is passed to
     * setRepeatCount.
     */
    protected int guideRepeatCount;

    FrameLayout flContainer;
    ImageView buttonIv;
    TextView titleTv;
    TextView rewardValueTv;
    TextView subtitleTv;
    TextView buttonTv;
    ImageView videoPlayIv;
    ImageView closeIv;
    LinearLayout buttonLayout;
    LottieAnimationView guideAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base layout must be set before initViews, which looks up fl_container in it.
        // readIntent must also run before initViews, because the style and texts decide what gets
        // inflated and bound.
        setContentView(R.layout.dialog_reward);

        readIntent(getIntent());

        initViews();
    }

    protected void initViews() {
        flContainer = findViewById(R.id.fl_container);
        // Preset to the style 1 layout so an unknown dialogStyle still inflates something.
        int layoutRes = R.layout.reward_dialog_style_1;
        switch (dialogStyle) {
            case style1:
                layoutRes = R.layout.reward_dialog_style_1;
                break;
            case style2:
                layoutRes = R.layout.reward_dialog_style_2;
                break;
            case style3:
                layoutRes = R.layout.reward_dialog_style_3;
                break;
            case style4:
                layoutRes = R.layout.reward_dialog_style_4;
                break;
        }
        // Inflated without a parent and then added by hand, after the container is cleared so only
        // the chosen style is shown.
        View v = getLayoutInflater().inflate(layoutRes, null);
        if (v != null) {
            flContainer.removeAllViews();
            flContainer.addView(v);
        }

        // These lookups run after the style view is attached. A style layout may omit any of them,
        // so every later use is guarded by a null check.
        buttonIv = findViewById(R.id.red_packet_iv_button);
        titleTv = findViewById(R.id.red_packet_tv_title);
        rewardValueTv = findViewById(R.id.red_packet_tv_reward_value);
        subtitleTv = findViewById(R.id.red_packet_tv_subtitle);
        videoPlayIv = findViewById(R.id.red_packet_iv_video_play);
        buttonTv = findViewById(R.id.red_packet_tv_button);
        closeIv = findViewById(R.id.red_packet_iv_close);
        buttonLayout = findViewById(R.id.red_packet_ll_button);
        guideAnim = findViewById(R.id.red_packet_guide_click_anim);

        if (titleTv != null && !TextUtils.isEmpty(titleText)) {
            titleTv.setText(titleText);
        }
        if (subtitleTv != null && !TextUtils.isEmpty(subtitleText)) {
            subtitleTv.setText(subtitleText);
        }

        // The image button is only loaded and made clickable when a URL was supplied; without one
        // it keeps whatever the layout gives it and does nothing on tap.
        if (buttonIv != null && !TextUtils.isEmpty(buttonImageUrl)) {
            Glide.with(this)
                    .load(buttonImageUrl)
                    .into(buttonIv);

            buttonIv.setOnClickListener(this::onButtonClick);
        }

        // The text button row is only made visible and clickable when button text was supplied.
        if (buttonLayout != null && !TextUtils.isEmpty(buttonText)) {
            buttonLayout.setVisibility(View.VISIBLE);
            if (buttonTv != null) {
                buttonTv.setText(buttonText);
            }
            if (videoPlayIv != null) {
                videoPlayIv.setVisibility(receiveWay == 2 ? View.VISIBLE : View.GONE);
            }
            buttonLayout.setOnClickListener(this::onContainerClick);
        }

        if (rewardValueTv != null && !TextUtils.isEmpty(rewardValue)) {
            rewardValueTv.setText(rewardValue);
        }

        if (closeIv != null) {
            closeIv.setOnClickListener(this::onCloseClick);
        }

        // The guide animation runs only when the extra enables it and the layout has the view.
        if (guideAnimEnabled && guideAnim != null) {
            guideAnim.setVisibility(View.VISIBLE);
            if(guideRepeatCount > 0){
                guideAnim.setRepeatCount(guideRepeatCount);
            }else{
                guideAnim.setRepeatCount(ValueAnimator.INFINITE);
            }
            guideAnim.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the guide after its last repeat so it does not stay over the button.
                    guideAnim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            guideAnim.playAnimation();
        }

        // Stores the current time under this packet id; findEligibleConfig compares against it to
        // decide whether the same config may be shown again.
        if (packetId != -1) {
            ExitDialogUtils.saveShowTime(packetId, System.currentTimeMillis());
        }
    }

    private void onButtonClick(View view) {
        startGame();
    }

    private void onContainerClick(View view) {
        startGame();
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Reads every extra the Builder writes, using the same key strings. A null intent leaves the
     * fields at their initial values, so packetId would then be 0 rather than -1.
     */
    protected void readIntent(Intent intent) {
        if (intent != null) {
            dialogStyle = intent.getIntExtra("dialog_style", style1);
            titleText = intent.getCharSequenceExtra("title");
            subtitleText = intent.getCharSequenceExtra("subtitle");
            buttonImageUrl = intent.getStringExtra("button_image_url");
            rewardValue = intent.getStringExtra("reward_value");
            isDoubleReward = intent.getBooleanExtra("is_double_reward", false);
            packetId = intent.getIntExtra("_id_", -1);
            buttonText = intent.getStringExtra("button_text");
            receiveWay = intent.getIntExtra("receive_way", 1);
            gameParams = intent.getStringExtra("game_params");
            guideAnimEnabled = intent.getBooleanExtra("open_guide_click_anim", false);
            guideRepeatCount = intent.getIntExtra("guide_click_anim_repeat_count", 0);
        }
    }

    /**
     * Starts the game only when gameParams is non-empty; otherwise it logs and the prompt stays
     * open.
     */
    private void startGame() {
        if (!TextUtils.isEmpty(gameParams)) {
            // Uses the application context with FLAG_ACTIVITY_NEW_TASK. It finishes this activity
            // afterwards so the prompt does not remain behind the game.
            Intent intent = new Intent(InitApp.getAppContext(), GameActivity.class);
            intent.putExtra("start_from", "red_packet");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("red_packet_data", gameParams);
            startActivity(intent);
            finish();
        } else {
            Logger.log(TAG, "startGameActivity fail: 缺少必要参数");
        }
    }

    /**
     * Collects the extras into an intent for this activity. Calling show launches it as a new
     * task.
     */
    public static class Builder {
        protected Context context;
        protected Intent intent;

        /**
         * Called from the constructor to build the target intent; a subclass can override it to
         * point at another activity.
         */
        public Intent createIntent(Context context) {
            return new Intent(context, RewardDialog.class);
        }

        /**
         * NEW_TASK is set because show may be called with a context that is not an activity, such
         * as the one RewardDialogHelper passes in.
         */
        public Builder(Context context) {
            this.context = context;
            this.intent = createIntent(context);
            if (this.intent != null) {
                this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        /**
         * Each setter writes an extra whose key must match the one readIntent reads; a mismatched
         * key leaves the default in place without any error.
         */
        public Builder setPacketId(int packetId) {
            intent.putExtra("_id_", packetId);
            return this;
        }

        public Builder setDialogStyle(int style) {
            intent.putExtra("dialog_style", style);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            intent.putExtra("title", title);
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            intent.putExtra("subtitle", subtitle);
            return this;
        }

        public Builder setButtonImageUrl(String buttonImageUrl) {
            intent.putExtra("button_image_url", buttonImageUrl);
            return this;
        }

        public Builder setDoubleReward(boolean isDoubleReward) {
            intent.putExtra("is_double_reward", isDoubleReward);
            return this;
        }

        public Builder setRewardValue(String rewardValue) {
            intent.putExtra("reward_value", rewardValue);
            return this;
        }

        public Builder setButtonText(String buttonText) {
            intent.putExtra("button_text", buttonText);
            return this;
        }

        public Builder setReceiveWay(int receiveWay) {
            intent.putExtra("receive_way", receiveWay);
            return this;
        }

        public Builder setGameParams(String gameParams) {
            intent.putExtra("game_params", gameParams);
            return this;
        }

        /**
         * Both values travel together: the switch enables the guide animation and the count
         * becomes its repeat count, with 0 meaning loop forever.
         */
        public Builder setGuideAnim(boolean guideClickAnimSwitch, int guideClickAnimRepeatCount) {
            intent.putExtra("open_guide_click_anim", guideClickAnimSwitch);
            intent.putExtra("guide_click_anim_repeat_count", guideClickAnimRepeatCount);
            return this;
        }

        /**
         * Launch failures are caught and logged, so the caller gets no signal that the prompt did
         * not appear.
         */
        public void show() {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.log(RewardDialog.TAG, "RewardDialog show() error");
            }
        }
    }
}

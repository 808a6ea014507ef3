/*
 * Decides whether a red packet reward prompt should appear for a trigger, then launches
 * RewardDialog after any configured delays. showIfNeeded calls findEligibleConfig, which sorts the
 * server configs and skips type-1 packets when there is no current game info or its packet was
 * already received. It returns the first config whose display interval has passed and whose
 * trigger rule in needShowDialog holds. That config then goes through an optional background-hang
 * delay and a display delay, both kept in the shared static CompositeDisposable. Finally
 * showRewardDialog builds texts, colors and a random reward value and passes them to
 * RewardDialog.Builder.
 */
package com.renriren.king.external.reward;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.renriren.king.InitApp;
import com.renriren.king.bean.ConfigBean;
import com.renriren.king.bean.GameParams;
import com.renriren.king.bean.RedPacketConfigBean;
import com.renriren.king.config.AppConfig;
import com.renriren.king.game.GameInfoHolder;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.DelayHelper;
import com.renriren.king.utils.ExitDialogUtils;
import com.renriren.king.utils.KeywordUtils;
import com.renriren.king.utils.PacketUtils;
import com.renriren.king.utils.ServerTimeUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RewardDialogHelper {
    private static final String TAG = RewardDialogHelper.class.getSimpleName();

    /**
     * Holds every pending delayed show. dispose clears it, which cancels delays not yet fired
     * while leaving the container usable for later adds.
     */
    public static CompositeDisposable disposables = new CompositeDisposable();

    public static void dispose(){
        if(disposables != null){
            disposables.clear();
        }
    }

    /**
     * 0、判断是否h5模式
     * 1、判断是否满足显示间隔
     * 2、用户解锁时，判断是否满足解锁待机时长
     * 3、用户切换到后台时，判断是否配置了后台挂载时长
     * 4、满足以上条件时，读取展示延迟时长，延迟展示红包弹窗
     * @param triggerType
     */
    public static void showIfNeeded(Context context, String triggerType) {
        if(AppConfig.h5Mode){
            Logger.log(TAG, "showRewardDialogIfNeed：is H5_MODE");
            return;
        }
        RedPacketConfigBean config = findEligibleConfig(triggerType);
        if (config != null) {
            if (TextUtils.equals(triggerType, "切换到后台")) {
                // For the switch-to-background trigger the hang delay comes first and the display
                // delay is added on top. A hang delay of 10 seconds and a display delay of 3 give
                // 13 seconds before the prompt.
                if (config.getHangingDelayTime() > 0) {
                    Logger.log(TAG, "showRewardDialogIfNeed：挂后台延迟时间"
                            + config.getHangingDelayTime() + "秒");
                    Disposable disposable = DelayHelper
                            .delay(config.getHangingDelayTime() * 1000L)
                            .subscribe((Long ignored)
                                    -> RewardDialogHelper.showAfterHangDelay(context, config, ignored));
                    disposables.add(disposable);
                } else {
                    showWithDelay(context, config);
                }
            } else {
                showWithDelay(context, config);
            }
        }
    }

    /**
     * Bridge for the subscribe lambda; the emitted value is not used.
     */
    private static void showAfterHangDelay(Context context, RedPacketConfigBean config, Long ignored) throws Exception {
        showWithDelay(context, config);
    }

    private static void showWithDelay(Context context, RedPacketConfigBean config) {
        // The delay is configured in seconds, so 5 becomes 5000 ms; zero or negative shows at once
        // on the calling thread.
        if (config.getDelayDisplayTime() > 0) {
            Disposable disposable = DelayHelper
                    .delay(config.getDelayDisplayTime() * 1000L)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long ignored) throws Exception {
                            RewardDialogHelper.showRewardDialog(context, config);
                        }
                    });
            disposables.add(disposable);
        } else {
            RewardDialogHelper.showRewardDialog(context, config);
        }
    }

    /**
     * 1、判断是否满足显示间隔
     * 2、用户解锁时，判断是否满足解锁待机时长
     * 3、用户切换到后台时，判断是否配置了后台挂载时长
     * @param triggerType
     * @return
     */
    public static RedPacketConfigBean findEligibleConfig(String triggerType) {
        ConfigBean configBean = ServerTimeUtils.getInstance().getConfig();
        if (configBean != null) {
            List<RedPacketConfigBean> list = configBean.getRedPacketConfigs();
            if (list != null && list.size() > 0) {
                //优先级判断
                Collections.sort(list, new Comparator <RedPacketConfigBean>() {
                    @Override
                    public int compare(RedPacketConfigBean o1, RedPacketConfigBean o2) {
                        int i = 0;
                        if (o1.getPacketType() == 1) {
                            i = 1;
                        }
                        if (o2.getPacketType() == 1) {
                            i -= 1;
                        }
                        return i;
                    }
                });

                for(RedPacketConfigBean tmpConfig : list){
                    // A type-1 packet is only eligible while current game info exists and has not
                    // yet received its packet.
                    if(tmpConfig.getPacketType() == 1 && (GameInfoHolder.currentGameInfo == null || GameInfoHolder.currentGameInfo.isReceivedPacket())){
                        Logger.log(TAG, "showRewardDialogIfNeed：getPacketType == PACKET_TYPE_NEW but sGameInfoBean == null or received Packet");
                        continue;
                    }
                    //检查展示时间间隔
                    long lastShowTime = ExitDialogUtils.getShowTime(tmpConfig.getId());
                    // The interval is in minutes: with 30, more than 1,800,000 ms must have passed
                    // since the time RewardDialog saved for this id. Math.abs makes a saved time
                    // in the future count by its distance too.
                    if (Math.abs(System.currentTimeMillis() - lastShowTime) > tmpConfig.getDisplayInterval() * 60 * 1000L) {
                        // The first config that passes both checks wins; later ones are not
                        // examined.
                        if(needShowDialog(tmpConfig, triggerType)){
                            return tmpConfig;
                        }
                    } else {
                        Logger.log(TAG, "showRewardDialogIfNeed：不满足展示间隔");
                    }
                }
            } else {
                Logger.log(TAG, "showRewardDialogIfNeed：RedPacketConfigBeans == null or size = 0");
            }
        } else {
            Logger.log(TAG, "showRewardDialogIfNeed：ConfigBean == null");
        }
        return null;
    }

    /**
     * 1、用户解锁时，判断是否满足解锁待机时长
     * 2、用户切换到后台时，判断是否配置了后台挂载时长
     * @param triggerType
     * @return
     */
    private static boolean needShowDialog(RedPacketConfigBean config, String triggerType){
        // Standby time in milliseconds is compared against the configured minutes, so an unlock
        // standby of 5 requires more than 300,000 ms. A value of -1 turns the unlock trigger off
        // for this config.
        long standbyMillis = ExitDialogUtils.getStandbyTime();
        if (TextUtils.equals(triggerType, "解锁")) {
            if(config.getUnlockStandbyTime() != -1){
                if (standbyMillis > config.getUnlockStandbyTime() * 60 * 1000L) {
                    Logger.log(TAG, "needShowRewardDialog：true 用户解锁");
                    return true;
                } else {
                    Logger.log(TAG, "needShowRewardDialog：false 用户解锁但未达到解锁待机时长");
                }
            }else{
                Logger.log(TAG, "needShowRewardDialog：false 用户解锁但配置未打开");
            }
        } else if(TextUtils.equals(triggerType, "切换到后台")) {
            if(config.isAppHangingBackground()){
                Logger.log(TAG, "needShowRewardDialog：true 切换到后台");
                return true;
            }else{
                Logger.log(TAG, "needShowRewardDialog：false 切换到后台但配置未打开");
            }
        }else{
            Logger.log(TAG, "needShowRewardDialog：false");
        }
        return false;
    }

    public static void showRewardDialog(Context context, RedPacketConfigBean config) {
        // Returns without showing while the app is not in the background, even after the delays
        // have run.
        if(!InitApp.isBackground()){
            Logger.log(TAG, "showRewardDialog：当前不在应用外，不展示");
            return;
        }

        String title = PacketUtils.getTitle(config, null);
        String subtitle = PacketUtils.getSubtitle(config, null);

        RewardDialog.Builder builder = new RewardDialog.Builder(context);

        if (config.getButtonPicInfo() != null && !TextUtils.isEmpty(config.getButtonPicInfo().getUrl())) {
            builder.setButtonImageUrl(config.getButtonPicInfo().getUrl());
        }

        // Fallback keyword color, used when the configured color string is empty or
        // Color.parseColor rejects it.
        int defaultKeywordColor = 0xFFF04A34;

        int titleColor = defaultKeywordColor;
        if (!TextUtils.isEmpty(config.getTitleKeywordColor())) {
            try {
                titleColor = Color.parseColor(config.getTitleKeywordColor());
            } catch (Exception e) {
                Logger.log(TAG, "parseColor Exception : " + e);
            }
        }

        int subtitleColor = defaultKeywordColor;
        if (!TextUtils.isEmpty(config.getSubtitleKeywordColor())) {
            try {
                subtitleColor = Color.parseColor(config.getSubtitleKeywordColor());
            } catch (Exception e) {
                Logger.log(TAG, "parseColor Exception : " + e);
            }
        }

        // A non-empty special amount list is shuffled in place and its first entry taken. This
        // gives a random pick but also reorders the config's list.
        if (config.getPacketSpecialAmount() != null && config.getPacketSpecialAmount().size() > 0) {
            Collections.shuffle(config.getPacketSpecialAmount());
            config.setFinalRewardValue(config.getPacketSpecialAmount().get(0));
        } else {
            // Otherwise the value is built from a random integer part and two random decimal
            // digits.
            int tenthsDigit = PacketUtils.randomInt(0, 9);//十分位
            int hundredthsDigit = PacketUtils.randomInt(0, 9);//百分位
            int integerPart = PacketUtils.randomInt(config.getPacketRandomMinValue(), config.getPacketRandomMaxValue());
            //如果随机出现大随机值，则去掉大随机值，再取随机的十分位，百分位
            if (integerPart == config.getPacketRandomMaxValue()) {
                integerPart -= 1;
            }
            String rewardValue = "" + integerPart + "." + tenthsDigit + hundredthsDigit;
            config.setFinalRewardValue(rewardValue);
        }

        // The final reward value must be stored on config before this block, since setRewardValue
        // reads it back. Any failure while serializing GameParams or building the intent is
        // logged, and nothing is shown.
        try {
            GameParams gp = new GameParams(config);
            String gameParams = com.blankj.utilcode.util.GsonUtils.toJson(gp);
            builder.setPacketId(config.getId())
                    .setTitle(KeywordUtils.highlight(title, config.getTitleFinalKeyword(), titleColor))
                    .setSubtitle(KeywordUtils.highlight(subtitle, config.getSubtitleFinalKeyword(), subtitleColor))
                    .setDialogStyle(config.getPacketStyle())
                    .setDoubleReward(config.isVideoDouble())
                    .setRewardValue(config.getFinalRewardValue())
                    .setButtonText(config.getExecuteButton())
                    .setReceiveWay(config.getReceiveWay())
                    .setGameParams(gameParams)
                    .setGuideAnim(config.isButtonGestureGuide(), config.getGestureDisplayTimes())
                    .show();
        } catch (Exception e) {
            Logger.log(TAG, "showRewardDialog Exception : " + e);
        }
    }
}

/*
 * Turns Android-side events (ad load, show and close results, user and device info, server
 * responses, UI requests) into JavaScript source and runs it inside the Cocos2d-x JS engine. Most
 * public js* methods fill a JSONObject and pass it with a function name to the two-argument
 * doMethodToJs, which wraps it in a self-invoking function that binds the object to d and calls
 * the named function with it. The other public methods build a call string themselves and go
 * straight to the one-argument doMethodToJs. Every path ends in evalStr, which queues the script
 * on the GL thread.
 */
package com.renriren.king.JsAndroidTrans;

import android.os.Build;
import android.util.Base64;

import com.blankj.utilcode.util.AppUtils;
import com.renriren.king.InitApp;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.bean.WxUserInfoBean;
import com.renriren.king.log.Logger;
import com.vallaria.yoyoplat.util.SystemUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class AndroidCallCocosUtils {

    private static final String TAG = "AndroidCallJsUtils";

    /**
     * js调用Android的方法统一回调入口
     * 该方法前面不含「JS」
     * @param method 回调的方法名
     * @param jsonObject 传递到js的参数
     */
    private static void doMethodToJs(String method,JSONObject jsonObject){
        // An empty window prefix makes the three-argument overload call the function as a global
        // name rather than as a member of an object.
        doMethodToJs("",method,jsonObject);
    }

    /**
     * js调用Android的方法统一回调入口
     * @param method 回调的方法名
     * @param jsonObject 传递到js的参数
     */
    private static void doMethodToJs(String window ,String method,JSONObject jsonObject){
        // A null or empty name or a null payload returns before any script is built, so nothing
        // reaches the JS engine.
        if(null == method || method.equals("")){
            Logger.info(TAG,"[doMethodToJs][method is empty]");
            return;
        }
        if(null == jsonObject){
            Logger.info(TAG,"[doMethodToJs][jsonObject is empty]");
            return;
        }
        //拼接jsMethod
        String jsParams = "(function(){"+"let d = "+jsonObject+";";
        // With window "cc" the call becomes cc.interstitialAdOnLoad.apply(null,[d]), so the
        // function is looked up on that object instead of globally.
        if(null != window && !window.equals("")){
            jsParams = jsParams + window + "." +method + ".apply(null,[d])})()";
        }else{
            jsParams = jsParams + method +".apply(null,[d])})()";
        }
        doMethodToJs(jsParams);
    }

    /**
     * 直接执行js方法
     * @param jsParams 传递到js的参数
     */
    private static void doMethodToJs(String jsParams) {
        // Empty scripts are dropped here, so evalStr is only reached with non-empty text.
        if (null == jsParams || jsParams.equals("")) {
            Logger.info(TAG, "[doMethodToJs][jsParams is empty]");
            return;
        }
        evalStr(jsParams);
    }

    /**
     * Both branches put the same keys, so the JS side always gets one object shape; with a null
     * bean the account fields, uid and token are empty strings while the device and version fields
     * are still filled.
     */
    public static void jsUserInfo(WxUserInfoBean bean,boolean isResume){
        JSONObject json = new JSONObject();
        try {
            String imei = SystemUtil.getIMEI(InitApp.getAppContext());
            // One specific hard-coded IMEI value is sent as an empty string instead of being
            // reported.
            if ("866402030341888".equals(imei)) {
                imei = "";//该固定imei不上报, 赋值空
            }
            if(null != bean){
                json.put("wechatAccount", bean.getOpenid()); /** 微信账号 */
                json.put("nickName", bean.getNickname());/** 昵称 */
                json.put("avatar", bean.getHeadimgurl()); /** 头像 */
                json.put("imei", imei); /** 手机imei编号 */
                json.put("androidId",SystemUtil.getAndroidId(InitApp.getAppContext())); /** 手机androidId */
                json.put("appVersion", AppUtils.getAppVersionName()); /** app版本号 */
                json.put("appVersionInt", BasePresenter.getVersionCode()); /** app版本号 */
                json.put("androidVersion", Build.VERSION.SDK_INT); /** android版本号 */
                json.put("phoneModel", Build.MODEL);/** 手机型号 */
                json.put("phoneBrand", Build.BRAND); /** 手机品牌 */
                json.put("uid", bean.getId()); /** 用户id */
                json.put("token", bean.getToken());
            }else{
                json.put("wechatAccount", ""); /** 微信账号 */
                json.put("nickName", "");/** 昵称 */
                json.put("avatar", ""); /** 头像 */
                json.put("imei", imei); /** 手机imei编号 */
                json.put("androidId",SystemUtil.getAndroidId(InitApp.getAppContext())); /** 手机androidId */
                json.put("appVersion", AppUtils.getAppVersionName()); /** app版本号 */
                json.put("appVersionInt", BasePresenter.getVersionCode()); /** app版本号 */
                json.put("androidVersion", Build.VERSION.SDK_INT); /** android版本号 */
                json.put("phoneModel", Build.MODEL);/** 手机型号 */
                json.put("phoneBrand", Build.BRAND); /** 手机品牌 */
                json.put("uid", ""); /** 用户id */
                json.put("token", "");
            }
        } catch (Throwable e) {
            // A failing put leaves json partly filled, and it is still sent on the next line.
            Logger.error(TAG, "[jsInterstitialAdOnLoad][Throwable]" + e);
        }
        doMethodToJs("userInfo", json);
    }

    /** 插屏广告加载成功*/
    public static void jsInterstitialAdOnLoad(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsInterstitialAdOnLoad][Throwable]" + e);
        }
        doMethodToJs("interstitialAdOnLoad", json);
    }

    /** 插屏广告加载失败*/
    public static void jsInterstitialAdLoadFailed(String adId,String errorMsg){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("errorMsg", errorMsg);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsInterstitialAdLoadFailed][Throwable]" + e);
        }
        doMethodToJs("interstitialAdLoadFailed", json);
    }

    /** 插屏广告展示成功*/
    public static void jsInterstitialAdShow(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsInterstitialAdOnLoad][Throwable]" + e);
        }
        doMethodToJs("interstitialAdShow", json);
    }

    /** 激励广告加载成功*/
    public static void jsRewardedVideoAdOnLoad(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsRewardedVideoAdOnLoad][Throwable]" + e);
        }
        doMethodToJs("rewardedVideoAdOnLoad", json);
    }

    /** 激励广告加载失败*/
    public static void jsRewardedVideoAdLoadFailed(String adId,String errorMsg){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("errorMsg", errorMsg);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsRewardedVideoAdLoadFailed][Throwable]" + e);
        }
        doMethodToJs("rewardedVideoAdLoadFailed", json);
    }

    /** 激励广告展示成功*/
    public static void jsRewardedVideoAdShow(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsRewardedVideoAdShow][Throwable]" + e);
        }
        doMethodToJs("rewardedVideoAdShow", json);
    }

    /** 激励广告关闭*/
    public static void jsRewardedVideoAdClose(String adId,boolean isEnded){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("isEnded", isEnded);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsRewardedVideoAdClose][Throwable]" + e);
        }
        doMethodToJs("rewardedVideoAdClose", json);
    }

    /** 原生广告加载成功*/
    public static void jsNativeAdOnLoad(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsNativeAdOnLoad][Throwable]" + e);
        }
        doMethodToJs("nativeAdOnLoad", json);
    }

    /** 原生广告展示成功*/
    public static void jsNativeAdShow(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsNativeAdShow][Throwable]" + e);
        }
        doMethodToJs("nativeAdShow", json);
    }

    /** banner广告加载成功*/
    public static void jsBannerAdOnLoad(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsBannerAdOnLoad][Throwable]" + e);
        }
        doMethodToJs("bannerAdOnLoad", json);
    }

    /** banner广告展示成功*/
    public static void jsBannerAdShow(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsBannerAdShow][Throwable]" + e);
        }
        doMethodToJs("bannerAdShow", json);
    }

    /** 设置头像*/
    public static void jsSetAvatar(String avatar){
        // 转义为js字符串字面量, 防止头像地址中的引号破坏脚本
        String jsMethod = "setAvatar("+JSONObject.quote(String.valueOf(avatar))+")";
        // String.valueOf turns null into the text "null", and quote escapes it into a JS string
        // literal; avatar a"b becomes setAvatar("a\"b").
        doMethodToJs(jsMethod);
    }

    /**
     * method is the JS callback name chosen by the caller and is called globally. result is sent
     * as a JSON string value, not as parsed data, so JS must parse it if it holds JSON.
     */
    public static void jsPostResponse(String method,int code,String errorMsg,String result,long serverTime){
        JSONObject json = new JSONObject();
        try {
            json.put("code", code); /** 后台返回code */
            json.put("errorMsg", errorMsg);/** 失败信息 */
            json.put("serverTime", serverTime);/** 服务器时间 */
            // A null result is sent as the four-letter string "null", so the key is always
            // present, unlike the ad callbacks where a null value drops the key.
            json.put("result", null == result ? "null" : result); /** 返回数据*/
        } catch (Throwable e) {
            Logger.error(TAG, "[jsPostResponse][Throwable]" + e);
        }
        try {
            // This second try only covers dispatching, so a failure while building json is logged
            // and the call still goes out.
            doMethodToJs(method, json);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsPostResponseCall][Throwable]" + e);
        }
    }

    /** 切换游戏音效*/
    public static void jsSwitchAudio (boolean open){
        /** 不拼json，采用全字段字符串调用 */
        String jsParams = "switchAudio('"+String.valueOf(open)+"')";
        // The flag reaches JS as the string 'true' or 'false', not as a boolean.
        doMethodToJs(jsParams);
    }

    public static void jsInterstitialAdShowFailed(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsInterstitialAdShowFailed][Throwable]" + e);
        }
        doMethodToJs("interstitialAdShowFailed", json);
    }


    public static void jsRewardedVideoAdShowFailed(String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsRewardedVideoAdShowFailed][Throwable]" + e);
        }
        doMethodToJs("rewardedVideoAdShowFailed", json);
    }

    /** 插屏广告关闭*/
    public static void jsInterstitialAdClose(String adId,boolean isEnded){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("isEnded", isEnded);
        } catch (Throwable e) {
            Logger.error(TAG, "[jsInterstitialAdClose][Throwable]" + e);
        }
        doMethodToJs("interstitialAdClose", json);
    }
    
    /** 回调js页面重启游戏*/
    public static void jsRestartGame(){
        // restartGame receives an empty string argument.
        String jsMethod = "restartGame('')";
        doMethodToJs(jsMethod);
    }

    /** js首页顶部tabs，或者点击首页返回*/
    public static void jsChangeTab(int tab){
        // The tab number is passed quoted, so tab 2 becomes nav('2') and JS receives a string.
        String jsMethod = "nav('"+tab+"')";
        doMethodToJs(jsMethod);
    }

    /** js启动时广告红包响应*/
    public static void jsShowRedBag(String data) {
        // data is placed into the call unchanged, so it must already be a valid JS expression such
        // as JSON text; "{\"a\":1}" gives showRedBag({"a":1}).
        String jsMethod = "showRedBag(" + data + ")";
        doMethodToJs(jsMethod);
    }

    public static void jsShowExitDialog(){
        String jsMethod = "showExitDialog()";
        doMethodToJs(jsMethod);
    }

    /**
     * Encodes the platform-default bytes of str as URL-safe Base64 without padding or line breaks;
     * "hi" gives "aGk". Null input, or any exception while encoding, yields null.
     */
    private static String strConvertBase(String str){
        String strBased64 = null;
        if(str != null){
            try {
                strBased64 = Base64.encodeToString(str.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (Exception e) { }
        }
        return strBased64;
    }

    public static void evalStr(final String info) {
        // Only the length is logged, not the script text.
        Logger.error(TAG, "evalStr, info length = " + (info == null ? 0 : info.length()));
        try {
            // The Cocos JS engine is driven from the GL thread, so the script is queued there and
            // this method returns before it runs. The catch covers only queuing failures; an
            // exception thrown inside run() happens later on the GL thread and is not caught here.
            Cocos2dxHelper.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(info);
                }
            });
        } catch (Throwable th) {
           Logger.error(TAG, "evalStr exception " + th);
        }
    }
}

/*
 * Delivers Android events (ads, user and device info, server responses) to a web page running in a
 * Tencent X5 WebView by building javascript: URLs. Public js* methods fill a JSONObject and route
 * it through the overload that adds the default "yy" object prefix, then through the overload that
 * quotes the JSON text as a JS string literal. A separate overload builds a call from a plain
 * string argument. All paths end in the two-argument doMethodToJs, which chooses
 * evaluateJavascript or loadUrl by API level. Since JSON arrives as a string, the page must parse
 * it itself.
 */
package com.renriren.king.JsAndroidTrans;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.AppUtils;
import com.renriren.king.InitApp;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.bean.WxUserInfoBean;
import com.renriren.king.log.Logger;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.vallaria.yoyoplat.util.SystemUtil;

import org.json.JSONObject;

public class AndroidCallJsUtils {

    private static final String TAG = "AndroidCallJsUtils";

    /**
     * js调用Android的方法统一回调入口
     * 该方法前面不含「JS」
     * @param webView webView
     * @param method 回调的方法名
     * @param jsonObject 传递到js的参数
     */
    private static void doMethodToJs(WebView webView, String method, JSONObject jsonObject){
        // Every JSON callback in this class is called as a member of the page's yy object, so the
        // page must define yy and each function name on it.
        doMethodToJs(webView,"yy",method,jsonObject);
    }

    /**
     * js调用Android的方法统一回调入口
     * @param webView webView
     * @param method 回调的方法名
     * @param jsonObject 传递到js的参数
     */
    private static void doMethodToJs(WebView webView, String window ,String method,JSONObject jsonObject){
        if(null == method || method.equals("")){
            Logger.info(TAG,"[doMethodToJs][method is empty]");
            return;
        }
        if(null == jsonObject){
            Logger.info(TAG,"[doMethodToJs][jsonObject is empty]");
            return;
        }
        //拼接jsMethod, json以转义后的js字符串传入
        String jsParams = "javascript:";
        if(null != window && !window.equals("")){
            // quote escapes the JSON into one string literal: method "adShow" with {"adId":"a1"}
            // gives javascript:yy.adShow("{\"adId\":\"a1\"}").
            jsParams = jsParams + window + "." +method + "(" + JSONObject.quote(jsonObject.toString()) + ")";
        }else{
            jsParams = jsParams + method + "(" + JSONObject.quote(jsonObject.toString()) + ")";
        }
        doMethodToJs(webView,jsParams);
    }/**
     * js调用Android的方法统一回调入口
     * 该方法前面不含「JS」
     * @param webView webView
     * @param method 回调的方法名
     * @param params 传递到js的参数
     */
    private static void doMethodToJs(WebView webView,String window, String method,String params){
        // Builds a call whose single argument is params placed between double quotes; window "yy",
        // method "m" and params "abc" give javascript:yy.m("abc"). params is not escaped, so it
        // must not contain a double quote or backslash.
        if(null == method || method.equals("")){
            Logger.info(TAG,"[doMethodToJs][method is empty]");
            return;
        }
        if(null == params || params.equals("")){
            // null is normalised to "", so both null and empty params produce a call with no
            // arguments, such as javascript:yy.m().
            params = "";
        }
        String jsParams = "()";
        if(!TextUtils.isEmpty(params)){
            jsParams = "(\""+params+"\")";
        }
        if(null != window && !window.equals("")){
            doMethodToJs(webView,"javascript:"+window+"."+method+jsParams);
        }else{
            doMethodToJs(webView,"javascript:"+method+jsParams);
        }

    }

    /**
     * 直接执行js方法
     * @param webView webView
     * @param jsParams 传递到js的参数
     */
    private static void doMethodToJs(WebView webView,String jsParams){
        // Empty scripts and a null WebView are both logged and skipped, so callers may pass a
        // WebView that is gone without a crash.
        if(null == jsParams || jsParams.equals("")){
            Logger.info(TAG,"[doMethodToJs][jsParams is empty]");
            return;
        }
        if(null == webView){
            Logger.info(TAG,"[doMethodToJs][webView is null]");
            return;
        }
        try {
            Logger.info(TAG,"[doMethodToJs]"+jsParams);
            // JELLY_BEAN_MR2 is API 18, so evaluateJavascript is used from API 19 (Android 4.4)
            // upward. Its result callback is empty, so any return value is ignored. Older levels
            // run the javascript: URL through loadUrl, which returns nothing.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
                //4.4版本以上调用该方法有返回值
                webView.evaluateJavascript(jsParams, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {}
                });
            }else{
                //4.4版本以下调用该方法无返回值
                webView.loadUrl(jsParams);
            }
        } catch (Throwable e) {
            Logger.error(TAG,"[doMethodToJs][Throwable]"+e);
        }
    }

    /**
     * Sends the same device and version fields as the Cocos bridge but without uid or token; with
     * a null bean the account fields are empty strings, so the key set stays the same.
     */
    public static void jsUserInfo(WebView webView, WxUserInfoBean bean){
        JSONObject json = new JSONObject();
        try {
            String imei = SystemUtil.getIMEI(InitApp.getAppContext());
            // One specific hard-coded IMEI value is replaced with an empty string before it is
            // sent.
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
            }
        } catch (Throwable e) {
            Logger.error(TAG,"[jsInterstitialAdOnLoad][Throwable]"+e);
        }
        doMethodToJs(webView,"userInfo",json);
    }

    /** 插屏广告加载成功*/
    public static void jsInterstitialAdOnLoad(WebView webView,String adId){
        JSONObject json = new JSONObject();
        try {
            // A null adId makes JSONObject.put remove the key, so the page receives "{}" in that
            // case; the other ad callbacks behave alike.
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG,"[jsInterstitialAdOnLoad][Throwable]"+e);
        }
        doMethodToJs(webView,"interstitialAdOnLoad",json);
    }

    /** 插屏广告加载失败*/
    public static void jsInterstitialAdLoadFailed(WebView webView,String adId,String errorMsg){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("errorMsg", errorMsg);
        } catch (Throwable e) {
            Logger.error(TAG,"[jsInterstitialAdLoadFailed][Throwable]"+e);
        }
        doMethodToJs(webView,"interstitialAdLoadFailed",json);
    }

    /** 插屏广告展示成功*/
    public static void jsInterstitialAdShow(WebView webView,String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG,"[jsInterstitialAdOnLoad][Throwable]"+e);
        }
        doMethodToJs(webView,"interstitialAdShow",json);
    }

    /** 激励广告加载成功*/
    public static void jsRewardedVideoAdOnLoad(WebView webView,String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG,"[jsRewardedVideoAdOnLoad][Throwable]"+e);
        }
        doMethodToJs(webView,"rewardedVideoAdOnLoad",json);
    }

    /** 激励广告加载失败*/
    public static void jsRewardedVideoAdLoadFailed(WebView webView,String adId,String errorMsg){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("errorMsg", errorMsg);
        } catch (Throwable e) {
            Logger.error(TAG,"[jsRewardedVideoAdLoadFailed][Throwable]"+e);
        }
        doMethodToJs(webView,"rewardedVideoAdLoadFailed",json);
    }

    /** 激励广告展示成功*/
    public static void jsRewardedVideoAdShow(WebView webView,String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG,"[jsRewardedVideoAdShow][Throwable]"+e);
        }
        doMethodToJs(webView,"rewardedVideoAdShow",json);
    }

    /** 激励广告关闭*/
    public static void jsRewardedVideoAdClose(WebView webView,String adId,boolean isEnded){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("isEnded", isEnded);
        } catch (Throwable e) {
            Logger.error(TAG,"[jsRewardedVideoAdClose][Throwable]"+e);
        }
        doMethodToJs(webView,"rewardedVideoAdClose",json);
    }

    /** 原生广告加载成功*/
    public static void jsNativeAdOnLoad(WebView webView,String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG,"[jsNativeAdOnLoad][Throwable]"+e);
        }
        doMethodToJs(webView,"nativeAdOnLoad",json);
    }

    /** 原生广告展示成功*/
    public static void jsNativeAdShow(WebView webView,String adId){
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
        } catch (Throwable e) {
            Logger.error(TAG,"[jsNativeAdShow][Throwable]"+e);
        }
        doMethodToJs(webView,"nativeAdShow",json);
    }

    /**
     * The raw response is Base64-encoded before it is sent, so the page must decode it. A null
     * response encodes to null, and put then drops the response key. method names a function on
     * yy.
     */
    public static void jsPostResponse(WebView webView,String method,int code,String errorMsg,String response){
        JSONObject json = new JSONObject();
        try {
            json.put("code", code); /** 后台返回code */
            json.put("errorMsg", errorMsg);/** 失败信息 */
            json.put("response", strConvertBase(response)); /** Base64编码后的返回数据 */
        } catch (Throwable e) {
            Logger.error(TAG,"[jsPostResponse][Throwable]"+e);
        }
        doMethodToJs(webView,method,json);
    }

    /**
     * Same encoding as in the Cocos bridge: URL-safe Base64 of str's default-charset bytes without
     * padding or wrapping, with null returned for null input or any exception.
     */
    private static String strConvertBase(String str){
        String strBased64 = null;
        if(str!= null){
            try {
                strBased64 = Base64.encodeToString(str.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (Exception e) { }
        }
        return strBased64;
    }
}

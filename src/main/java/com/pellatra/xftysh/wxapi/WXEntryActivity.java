/*
 * Receives WeChat Open SDK callbacks for a login authorization and turns a successful one into a
 * server login. onCreate and onNewIntent both hand the current intent to the shared
 * InitApp.sIWXAPI, and it dispatches to onReq or onResp on this activity. An OK auth response
 * carries a code that loginWithCode sends to the server. The reply is unpacked into a WxLoginBean,
 * whose user fields are saved to SPUtils and announced on HRxBus. The activity finishes after any
 * auth response.
 */
package com.pellatra.xftysh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.nativelib.NativeLib;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.InitApp;
import com.renriren.king.R;
import com.renriren.king.antifraud.RiskConfigUtils;
import com.renriren.king.base.BasePresenter;
import com.renriren.king.bean.GameResp;
import com.renriren.king.bean.WxLoginBean;
import com.renriren.king.config.AppConfig;
import com.renriren.king.utils.DecompressUtils;
import com.renriren.king.utils.HttpUtils;
import com.dollkey.hdownload.util.HRxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private String tag = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wx_contair);
        String openId = SPUtils.getInstance().getString("openId");
        Log.e(tag, "onCreate openId = " + openId);
        // Any non-empty stored openId ends the activity before the SDK sees the intent, so no
        // callback runs in that case.
        if (!TextUtils.isEmpty(openId)) {
            this.finish();
            return;
        }

        registerWxApi();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because registerWxApi reads getIntent(); without it the SDK would be
        // handed the intent that first launched the activity.
        setIntent(intent);
        Log.e(tag, "onNewIntent sIWXAPI = " + InitApp.sIWXAPI);
        registerWxApi();
    }

    private void registerWxApi() {
        try {
            // The API object is created and registered lazily and kept in InitApp's static field,
            // so later deliveries reuse the same instance.
            if (InitApp.sIWXAPI == null) {
                InitApp.sIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

                InitApp.sIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
            }

            // putExtra modifies the activity's own intent before it is passed on; when
            // handleIntent returns false, the activity closes instead of waiting for a callback.
            boolean isHandleIntent = InitApp.sIWXAPI.handleIntent(getIntent().putExtra("wx_token_key", "com.tencent.mm.openapi.token"), this);
            Log.e(tag, "isHandleIntent = " + isHandleIntent);
            if (!isHandleIntent) {
                this.finish();
            }
        } catch (Exception e) {
            // Exceptions are only logged, so the activity stays open if creation or handling
            // throws.
            Log.e(tag, "Exception " + e);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(tag, "onReq  req = " + baseReq);
        // Requests from WeChat are only logged; nothing is sent back.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Log.e(tag, "COMMAND_GETMESSAGE_FROM_WX ");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Log.e(tag, "COMMAND_SHOWMESSAGE_FROM_WX ");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e(tag, "onResp  resp = " + baseResp);
        // Only authorization responses are handled; any other response type neither logs a code
        // nor finishes the activity.
        if (baseResp instanceof SendAuth.Resp) {
            final SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;

            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                    Log.e(tag, "ERR_AUTH_DENIED");
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    Log.e(tag, "ERR_USER_CANCEL");
                    break;
                }
                case BaseResp.ErrCode.ERR_OK: {
                    Log.e(tag, "ERR_OK");
                    if (sendResp != null) {
                        Log.e(tag, "sendResp received, errCode = " + sendResp.errCode);
                        String code = sendResp.code;
                        // An empty code skips the login, but the activity still finishes below.
                        if (!TextUtils.isEmpty(code)) {
                            loginWithCode(code);
                        }
                    }
                    break;
                }
                case -5: {
                    Log.e(tag, "ERR_UN_SUPPORT");
                    break;
                }
                default:
                    Log.e(tag, "ERROR_CODE_UN_KNOW");
                    break;
            }

            // Runs for every SendAuth response, whatever its errCode.
            this.finish();
        }
    }

    private void loginWithCode(String code) {
        // The query string is the common parameters plus "&code=<code>"; the whole string goes
        // through NativeLib.e, and only its result travels in the sign parameter, together with
        // cryptVersion=1.
        StringBuilder urlParams = BasePresenter.buildCommonParams(InitApp.getAppContext());
        urlParams.append("&");
        urlParams.append("code");
        urlParams.append("=");
        urlParams.append(code);

        Log.d(tag, "urlParams built");

        String sign = NativeLib.e(getApplicationContext(), urlParams.toString(), 1);
        String newUrl = AppConfig.BASE_URL + "south-farm/wxLogin" + "?sign=" + sign + "&cryptVersion=1";

        Log.d(tag, "newUrl = " + newUrl);

        // Sends a GET with an empty body and receives the response as a raw String.
        HttpUtils.request("GET", newUrl, "", null, true,
                String.class, new HttpUtils.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e(tag, "onSuccess response =  " + response);
                        if (!TextUtils.isEmpty(response)) {

                            GameResp gameResp = null;
                            try {
                                // A parse failure leaves gameResp null, so the callback ends
                                // without storing anything.
                                gameResp = GsonUtils.fromJson(response,
                                        GameResp.class);
                            } catch (Exception e) {
                                Log.e(tag, "fromJson Exception =  " + e);
                            }

                            WxLoginBean wxLoginBean = null;
                            if (gameResp != null) {
                                try {
                                    // The result passes through four steps in order: decompress,
                                    // replace '+' and '/' with '-' and '_' (so "a+b/c" becomes
                                    // "a-b_c"), NativeLib.d, then JSON parsing; setResult
                                    // overwrites the stored result with the processed string.
                                    String compressData = gameResp.getResult();
                                    String uncompressData = DecompressUtils.decompress(compressData);
                                    Log.d(tag, "EncryptInterceptor uncompressData is " + uncompressData);
                                    if (uncompressData != null) {
                                        // 转为 URL 安全的 Base64 字符
                                        uncompressData = uncompressData.replaceAll("\\+", "-").replaceAll("/", "_");
                                        uncompressData = NativeLib.d(getApplicationContext(), uncompressData, 1);
                                        Log.d(tag, "EncryptInterceptor uncompressData decrypted");
                                        gameResp.setResult(uncompressData);
                                        wxLoginBean = GsonUtils.fromJson(uncompressData,
                                                WxLoginBean.class);
                                        // When handleErrorCode returns true for the response code
                                        // and cutoff time, the callback returns before any user
                                        // data is stored.
                                        if (wxLoginBean != null &&
                                                RiskConfigUtils.getInstance().handleErrorCode(gameResp.getCode(), wxLoginBean.getCutOffTime())) {
                                            return;
                                        }

                                    } else {
                                        Log.d(tag, "EncryptInterceptor uncompressData is null");
                                    }
                                } catch (Exception e) {
                                    // Exceptions are logged and fall through to the storage step,
                                    // which acts only if wxLoginBean was already parsed before the
                                    // throw.
                                    Log.e(tag, "EncryptInterceptor compressData Exception " + e);
                                }
                                Log.e(tag, "onSuccess gameResp =  " + gameResp);
                            }
                            if (wxLoginBean != null) {
                                // Stores the nickname, the user info as JSON, the uid and the
                                // token, then posts the openId on the "userInfo" channel; the
                                // openId itself is not written to SPUtils here.
                                String openId = wxLoginBean.getUserInfoVo().getOpenid();
                                SPUtils.getInstance().put("wxNickName", wxLoginBean.getUserInfoVo().getNickname());
                                String userJson = GsonUtils.toJson(wxLoginBean.getUserInfoVo());
                                SPUtils.getInstance().put("userInfo", userJson);
                                SPUtils.getInstance().put("uid", wxLoginBean.getUserInfoVo().getId());
                                SPUtils.getInstance().put("token", wxLoginBean.getUserInfoVo().getToken());
                                HRxBus.getInstance().post("userInfo", openId);

                                // The login report and the config fetch run only after the user
                                // data has been stored.
                                com.renriren.king.smantifraud.AntiFraudManager.reportLogin(InitApp.getAppContext(),true,"login","signupPlatform","");

                                RiskConfigUtils.getInstance().fetchConfig(InitApp.getAppContext(),null);

                            }

                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Exception exception) {

                        // Builds a message such as "code = 500, timeout", or "code = 500, " when
                        // the exception is null or has no message; the failure is only logged.
                        String errorMessage = "code = " + errorCode + ", " +
                                ((exception != null && !TextUtils.isEmpty(exception.getMessage())) ?
                                        exception.getMessage() : "");

                        Log.e(tag, "onFailure Exception  " + errorMessage);
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        Log.e(tag, "finish ");
    }
}

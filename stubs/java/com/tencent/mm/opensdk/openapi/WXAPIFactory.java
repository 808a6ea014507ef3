/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): creates the API object. There is no WeChat app
 * behind it: sendReq only records the request (getLastRequest), and the answer WeChat would send back is
 * read by handleIntent from plain intent extras:
 *   EXTRA_ERR_CODE "_wxapi_baseresp_errcode" (int) present -> a SendAuth.Resp with errCode, code from
 *     EXTRA_CODE "_wxapi_sendauth_resp_code" and state from EXTRA_STATE "_wxapi_sendauth_resp_state",
 *     dispatched to onResp;
 *   else EXTRA_COMMAND "_wxapi_command_type" (int, a ConstantsAPI command) -> a request of that type to onReq;
 *   neither -> nothing dispatched, false.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";
    public static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
    public static final String EXTRA_COMMAND = "_wxapi_command_type";
    private static final String TAG = "WXAPIFactory";

    private static volatile BaseReq lastRequest;
    private static volatile String registeredAppId;

    private WXAPIFactory() {
    }

    /**
     * context and checkSignature are ignored here, and no WeChat app is checked; the SDK uses them
     * to reach WeChat and verify its signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    /** The request last given to sendReq, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    /** The app id last given to registerApp, or null. */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    /** Forgets the recorded request and app id. */
    public static void reset() {
        lastRequest = null;
        registeredAppId = null;
    }

    private static final class Api implements IWXAPI {
        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Nothing leaves the app: any non-null request gives true, where the SDK hands it to
            // WeChat and gives false when that fails.
            Log.i(TAG, "sendReq appId=" + appId + " req=" + req);
            lastRequest = req;
            return req != null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            if (intent.hasExtra(EXTRA_ERR_CODE)) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
            if (intent.hasExtra(EXTRA_COMMAND)) {
                final int type = intent.getIntExtra(EXTRA_COMMAND, 0);
                handler.onReq(new BaseReq() {
                    @Override
                    public int getType() {
                        return type;
                    }
                });
                return true;
            }
            return false;
        }
    }
}

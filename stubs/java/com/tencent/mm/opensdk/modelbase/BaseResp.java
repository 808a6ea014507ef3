// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): base of the responses WeChat hands back.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    /**
     * The SDK's BaseResp also carries errStr and an abstract getType; this stub has only errCode.
     */
    public int errCode;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errCode=" + errCode + "}";
    }
}

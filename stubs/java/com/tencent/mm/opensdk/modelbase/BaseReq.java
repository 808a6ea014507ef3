// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): base of the requests sent to or from WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + "}";
    }
}

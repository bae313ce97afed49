package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base class: the error code and the response type
 * (5 = pay), with the codes the app handles.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();
}

package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack: FinalHttp calls it on the main thread with the reply text
 * or the failure.
 */
public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}

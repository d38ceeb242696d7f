/*
 * Reports a request's response text, a failure with a network-error flag and message, or
 * completion.
 */
package com.app.android.mingcol.facility.network;

public interface RequestCallBack {
    public void onReqSuccess(String result);

    public void onReqFailure(boolean netWorkError, String content);

    public void onReqFinish();
}

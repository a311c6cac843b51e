package com.dorrirel.library.okhttp;

import com.dorrirel.library.utils.Log;

/**
 * Result of one OKHttpTask, always called on the main thread. T (the type argument of the
 * anonymous subclass) decides how the reply is parsed; see OKHttpTask.
 */
public abstract class OKHttpCallBack<T> {

    /**
     * @param result the parsed reply (may be null)
     * @param response the raw reply text (for a download: the local path)
     */
    public abstract void onSuccess(T result, String response);

    /**
     * Network failure, a non-200 status, or (when T is not an Abs) a reply with success=false;
     * strMsg is readable text. Only logs: the caller decides whether to tell the user.
     */
    public void onFailure(String strMsg) {
        Log.e(strMsg);
    }

    /**
     * Download progress in bytes; total is -1 when the server does not tell the length.
     */
    public void onLoading(long current, long total) {
    }
}

// Stand-in for OkGo 3's Callback: the result hooks its callers override.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * OkGo 3's Callback also declares onStart, onCacheSuccess, onFinish and the upload and download
 * progress hooks; this stub leaves them out.
 */
public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}

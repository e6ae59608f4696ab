// Stand-in for OkGo 3's GetRequest: runs the call on OkHttp's threads and reports on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Enqueues a GET on one shared OkHttp client and posts only onSuccess or onError to the main
 * thread, never onStart or onFinish as OkGo does; any non-2xx status becomes an error.
 */
public class GetRequest<T> {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(final Callback<T> callback) {
        final Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (final IllegalArgumentException e) {
            post(callback, Response.<T>error(e));
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    result = Response.success(callback.convertResponse(response));
                } catch (Throwable e) {
                    result = Response.error(e);
                } finally {
                    response.close();
                }
                post(callback, result);
            }
        });
    }

    /**
     * A null tag throws here, whereas OkGo ignores it.
     */
    public static void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static <T> void post(final Callback<T> callback, final Response<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}

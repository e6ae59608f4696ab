// Stand-in for OkGo 3 (com.lzy.net:okgo, not served): GET requests made with the served OkHttp 3.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    private static final OkGo instance = new OkGo();

    public static OkGo getInstance() {
        return instance;
    }

    /** Cancels the requests made with this tag. */
    public void cancelTag(Object tag) {
        GetRequest.cancelTag(tag);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}

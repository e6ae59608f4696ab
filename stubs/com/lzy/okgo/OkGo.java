// Stand-in for OkGo 3 (com.lzy.net:okgo, not served): GET requests made with the served OkHttp 3.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}

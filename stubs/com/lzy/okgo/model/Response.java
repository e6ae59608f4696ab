// Stand-in for OkGo 3's Response: the body on success, the exception on failure.
package com.lzy.okgo.model;

public final class Response<T> {
    private T body;
    private Throwable exception;

    public static <T> Response<T> success(T body) {
        Response<T> response = new Response<>();
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(Throwable exception) {
        Response<T> response = new Response<>();
        response.exception = exception;
        return response;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T body() {
        return body;
    }
}

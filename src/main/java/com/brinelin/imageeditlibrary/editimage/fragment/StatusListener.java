package com.brinelin.imageeditlibrary.editimage.fragment;

public interface StatusListener {
    void onStart(int duration, String message);
    void onFinish(int total, String message);
}

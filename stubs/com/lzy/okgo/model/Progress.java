// Stand-in for OkGo 3's Progress: the bytes written so far and the body's length.
package com.lzy.okgo.model;

public final class Progress {
    public long currentSize;
    public long totalSize;
}

/*
 * Callbacks for start, with position and file path, and finish, with position and string.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

public interface StatusListener {
    void onStart(int position, String filePath);
    void onFinish(int position, String hexCode);
}

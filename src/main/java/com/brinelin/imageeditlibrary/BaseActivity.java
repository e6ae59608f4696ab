/*
 * Base activity whose only addition is a static factory returning a new LoadingDialog for the
 * given context.
 */
package com.brinelin.imageeditlibrary;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.base.common.loading.LoadingDialog;

public class BaseActivity extends AppCompatActivity {

    /**
     * 创建加载对话框
     */
    public static Dialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }
}

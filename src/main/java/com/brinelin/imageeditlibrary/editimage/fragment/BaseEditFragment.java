package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brinelin.imageeditlibrary.BaseCommonActivity;

public abstract class BaseEditFragment extends Fragment {
    protected BaseCommonActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (BaseCommonActivity) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        activity = null;
    }
}

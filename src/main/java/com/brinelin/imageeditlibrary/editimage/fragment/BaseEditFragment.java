/*
 * Base for edit fragments that caches the host editing activity once it exists and drops that
 * reference when the fragment is destroyed.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

public abstract class BaseEditFragment extends Fragment {
    public EditImageActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any value already assigned to the public field is kept.
        if (activity == null) {
            activity = (EditImageActivity) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        activity = null;
    }
}

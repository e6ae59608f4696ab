/*
 * Bottom menu whose child buttons each open a tool. After the view is inflated, onActivityCreated
 * sets this fragment as the click listener of every direct child of menu_layout. A click then
 * passes that child's id to the inherited activity's openTool.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.R;

/**
 * 底部主菜单：各工具入口
 */
public class MainMenuFragment extends BaseEditFragment implements View.OnClickListener {
    private ViewGroup menuLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_image_main_menu, null);
        menuLayout = (ViewGroup) rootView.findViewById(R.id.menu_layout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only direct children are wired, and menuLayout must already have been set by
        // onCreateView.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        activity.openTool(v.getId());
    }
}

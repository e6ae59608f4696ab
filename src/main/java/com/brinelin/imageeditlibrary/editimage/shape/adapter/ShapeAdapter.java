/*
 * Base RecyclerView adapter for a list of shape thumbnails, which subclasses fill in through
 * getCount, getThumbResId and getItemPath. Each row shows a bundled drawable, or, when the
 * subclass reports -1, an image file whose name is built from the position. Both are loaded with
 * Glide tied to the fragment's lifecycle. A tap stores the position in selectedPosition, rebinds
 * every row so only that one keeps the highlight background, and then asks the ShapeFragment to
 * apply the shape at that index.
 */
package com.brinelin.imageeditlibrary.editimage.shape.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.ShapeFragment;

public abstract class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {
    public ShapeFragment fragment;
    /**
     * Index of the highlighted row; starting at 0 marks the first item before any tap.
     */
    public int selectedPosition = 0;

    protected abstract int getCount();

    /**
     * Receives the one-based, zero-padded item number as time, so subclasses only add their
     * directory and file-name pattern.
     */
    protected abstract String getItemPath(Context mContext, String time);

    protected abstract int getThumbResId(int position);

    public ShapeAdapter(ShapeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public ShapeHolder onCreateViewHolder(ViewGroup parent, int position) {
        final View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_shape_item, parent, false);
        return new ShapeHolder(view);
    }

    @Override
    public void onBindViewHolder(ShapeHolder holder, final int position) {
        int resId = getThumbResId(position);
        if (resId != -1) {
            Glide.with(fragment).load(resId)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.icon);
        } else {
            //图标名称
            String iconName = position + 1 + "";
            // Pads the number to two digits: position 0 gives "1", then "01"; position 9 gives
            // "10", which stays unchanged.
            if (position < 9) {
                iconName = "0" + iconName;
            }
            String localPath =
                getItemPath(fragment.getContext().getApplicationContext(), iconName);
            Glide.with(fragment)
                .load(localPath)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .thumbnail(0.2f)
                .into(holder.icon);
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // A full rebind clears the highlight from the previously selected row, whose view
                // would otherwise keep its background.
                notifyDataSetChanged();
                if (fragment != null) {
                    fragment.applyOptimization(position);
                }
            }
        });
        //标记选中
        if (selectedPosition == position) {
            holder.frameLayout.setBackgroundResource(R.drawable.shape_fliter_item_bg);
        } else {
            holder.frameLayout.setBackgroundResource(0);
        }
    }

    public final class ShapeHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public LinearLayout frameLayout;

        public ShapeHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            frameLayout = (LinearLayout) itemView.findViewById(R.id.frame_item_layout);
        }
    }
}

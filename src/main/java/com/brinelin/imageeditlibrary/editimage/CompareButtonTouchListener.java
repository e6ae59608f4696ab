/*
 * While the compare button is held down, this handler hides the current edit or overlays a
 * comparison image, and it restores the edit on release; the activity's editMode decides which.
 * Some modes toggle compareImage, mode 5 toggles the effect fragment's content view, and mode 7
 * toggles the tag sticker view. In each of those cases the icon shows its pressed drawable until
 * release. Every touch event is consumed.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.EffectFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TagEditFragment;

final class CompareButtonTouchListener implements View.OnTouchListener {
    final EditImageActivity activity;

    CompareButtonTouchListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Modes 2, 6, 9, 11, 12 and 13 go to the else branch and show compareImage. Of the
                // remaining modes only 5 and 7 react, and any other mode leaves everything
                // unchanged on press.
                if (this.activity.editMode != 2 && this.activity.editMode != 9 && this.activity.editMode != 11 && this.activity.editMode != 12 && this.activity.editMode != 6 && this.activity.editMode != 13) {
                    if (this.activity.editMode == 5) {
                        EffectFragment effectFragment;
                        // The fragment's view may not exist yet, so it is checked for null before
                        // it is hidden. The icon switches either way.
                        if ((effectFragment = this.activity.effectFragment).contentView != null) {
                            effectFragment.contentView.setVisibility(View.GONE);
                        }

                        this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                    } else if (this.activity.editMode == 7) {
                        TagEditFragment tagEditFragment;
                        if ((tagEditFragment = this.activity.tagEditFragment).tagStickerView != null) {
                            tagEditFragment.tagStickerView.setVisibility(View.GONE);
                        }

                        this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                    }
                } else {
                    this.activity.compareImage.setVisibility(View.VISIBLE);
                    this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                }
                break;
            // Release mirrors the press branch for branch, so each element hidden or shown on
            // ACTION_DOWN is put back here.
            case MotionEvent.ACTION_UP:
                if (this.activity.editMode != 2 && this.activity.editMode != 9 && this.activity.editMode != 11 && this.activity.editMode != 12 && this.activity.editMode != 6 && this.activity.editMode != 13) {
                    if (this.activity.editMode == 5) {
                        EffectFragment effectFragment;
                        if ((effectFragment = this.activity.effectFragment).contentView != null) {
                            effectFragment.contentView.setVisibility(View.VISIBLE);
                        }

                        this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare);
                        // Returns early because the icon has already been reset in this branch.
                        return true;
                    } else if (this.activity.editMode == 7) {
                        TagEditFragment tagEditFragment;
                        if ((tagEditFragment = this.activity.tagEditFragment).tagStickerView != null) {
                            tagEditFragment.tagStickerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Modes outside the listed set, 5 and 7 return without touching the icon,
                        // which matches the press, where nothing changed for them.
                        return true;
                    }
                } else {
                    this.activity.compareImage.setVisibility(View.GONE);
                }

                // Reached for mode 7 and for the overlay modes. With no break it falls into
                // default, which returns true.
                this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare);
            default:
                return true;
        }
        // Returning true after ACTION_DOWN keeps the view receiving the rest of the gesture,
        // including the ACTION_UP that restores the view.
        return true;
    }
}

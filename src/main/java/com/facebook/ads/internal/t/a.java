/*
 * Builds a native ad view as a vertical LinearLayout inside this FrameLayout, choosing its parts
 * from the height option k. HEIGHT_400 stacks a view.component.h block, a media area and a bottom
 * component. HEIGHT_300 drops the first block, and other options get only the bottom component.
 * The constructor also collects the views that should react to interaction, which
 * getViewsForInteraction hands out.
 */
package com.facebook.ads.internal.t;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.internal.w.b.x;

import java.util.ArrayList;

/**  Wrapper for native ad view components. */
public class a extends FrameLayout implements com.facebook.ads.internal.view.h.c {
    public final e adData;
    private ArrayList<View> viewsForInteraction;
    private final AdOptionsView adOptionsView;
    private final j adConfig;
    /**
     * Used only by the HEIGHT_400 branch; the value is 110 scaled by x.b and is computed once per
     * class load.
     */
    private static final int componentHeight = (int) (110 * x.b);

    public a(
        Context context,
        e adData,
        AdOptionsView adOptionsView,
        MediaView mediaView,
        MediaView iconView,
        k adHeight,
        j adConfig) {
        super(context);

        this.adData = adData;
        this.adOptionsView = adOptionsView;
        this.adConfig = adConfig;
        this.viewsForInteraction = new ArrayList<>();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // HEIGHT_400 deliberately falls into HEIGHT_300, so it gets both the extra block and the
        // media area, in that order.
        switch (adHeight) {
            case HEIGHT_400:
                LinearLayout linearLayout = new com.facebook.ads.internal.view.component.h(
                    context,
                    this.adData,
                    this.adConfig);

                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    componentHeight));

                layout.addView(linearLayout);

                // Fall through on purpose
            case HEIGHT_300:
                // Add the media component.
                RelativeLayout mediaLayout = new RelativeLayout(getContext());

                mediaLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (180 * x.b)));

                x.a(mediaLayout, adConfig.b_3);
                mediaLayout.addView(mediaView);

                RelativeLayout.LayoutParams mediaViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (180 * x.b));
                // The wrapper and the media view both use the same 180 height scaled by x.b, so
                // centering only matters if the media view is measured differently from the
                // wrapper.
                mediaViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mediaView.setLayoutParams(mediaViewParams);

                layout.addView(mediaLayout);

                // Defines the region of the view to be used for interaction.
                this.viewsForInteraction.add(mediaView);

                // Stops HEIGHT_300 and HEIGHT_400 here, so only they register mediaView for
                // interaction.
                break;
            default:
                break;
        }

        // Add the bottom component.
        com.facebook.ads.internal.view.component.d bottomComponent = new com.facebook.ads.internal.view.component.d(
            getContext(),
            this.adData,
            this.adConfig,
            iconView,
            this.adOptionsView,
            adHeight == k.HEIGHT_300 || adHeight == k.HEIGHT_120,
            computeHeight(adHeight));

        // The constructor above gets the unscaled computeHeight value, while the layout height
        // multiplies it by x.b.
        bottomComponent.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int) (computeHeight(adHeight) * x.b)));

        layout.addView(bottomComponent);

        // Defines the parts of the view to be used for interaction.
        viewsForInteraction.add(bottomComponent.getIconView());
        // The icon and the call-to-action are added for every height, after mediaView when
        // present, so the list order is media, icon, call-to-action.
        viewsForInteraction.add(bottomComponent.getCallToActionView());

        addView(layout, new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void a() {
        this.adData.o();
    }

    /**
     * Returns an unscaled height. If adHeight.b() were 400, HEIGHT_400 would give (400 - 180) / 2
     * = 110, and if HEIGHT_300.b() were 300 the result would be 120. Any enum value not listed
     * gets 0.
     */
    private static int computeHeight(k adHeight) {
        switch (adHeight) {
            case HEIGHT_300:
                return adHeight.b() - 180;
            case HEIGHT_400:
                return (adHeight.b() - 180) / 2;
            case HEIGHT_120:
            case HEIGHT_100:
            case HEIGHT_50:
                return adHeight.b();
            default:
                return 0;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ArrayList<View> getViewsForInteraction() {
        // Returns the live list, not a copy, so changes made by callers change this view's
        // interaction set.
        return this.viewsForInteraction;
    }
}

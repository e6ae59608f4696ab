// Stand-in for the Audience Network SDK's AdOptionsView: the "ad choices" view of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context) {
        super(context);
    }
}

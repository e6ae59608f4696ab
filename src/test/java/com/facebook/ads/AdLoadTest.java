/*
 * Runs ad loading and video-player code under Robolectric against the application context, and
 * checks how each run ends. The two load tests set a listener on the object under test, call a
 * load method and then check what was recorded. They expect exactly one error, with a given
 * AdErrorType code, and expect the object's query methods to report nothing loaded. The two tests
 * on c pass if the calls throw nothing, or if a touch leaves the player visible and starts no
 * activity.
 */
package com.facebook.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.t.c;
import com.facebook.ads.internal.view.p;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so this list starts empty every time and a
     * size of 1 means exactly one error callback fired.
     */
    private final List<a_2> errors = new ArrayList<>();

    @Test
    public void interstitialLoadEndsInItsErrorAndNeverShows() {
        e ad = new e(context, "placement");
        // Only the callback taking an a_2 records anything; the other five are empty, so they
        // cannot change what the assertions see.
        ad.a_4.c = new g() {
            public void a() {
            }

            public void a(a_2 error) {
                errors.add(error);
            }

            public void b() {
            }

            public void c() {
            }

            public void e() {
            }

            public void f() {
            }
        };
        ad.a();
        assertEquals(1, errors.size());
        // Compares the error's a field with the numeric code of the expected AdErrorType, not with
        // the enum itself.
        assertEquals(AdErrorType.MISSING_DEPENDENCIES_ERROR.getErrorCode(), errors.get(0).a);
        assertFalse(ad.b());
        assertFalse(ad.c());
    }

    @Test
    public void nativeAdsLoadEndsInNoFill() {
        l manager = new l(context, "placement");
        // The listener is in place before the load call, and the assertions follow with no looper
        // idling, so the error must arrive during the call.
        manager.a = new l.a() {
            public void d() {
            }

            public void b(a_2 error) {
                errors.add(error);
            }
        };
        manager.a(NativeAdBase.MediaCacheFlag.ALL);
        assertEquals(1, errors.size());
        assertEquals(AdErrorType.NO_FILL.getErrorCode(), errors.get(0).a);
        assertEquals(0, manager.a());
        assertNull(manager.b());
    }

    @Test
    public void videoControllerBindsWithNoAd() {
        // Both arguments are null and there is no assertion, so the test passes as long as bind
        // throws nothing.
        new c(context, new FrameLayout(context)).bind(null, null);
    }

    @Test
    public void fullscreenTouchWithNoClientTokenKeepsThePlayer() {
        FrameLayout host = new FrameLayout(context);
        p player = new p(context);
        host.addView(player);
        new c(context, host).enableFullscreenOnTouch();

        // obtain(downTime, eventTime, action, x, y, metaState) builds a lift-up at the origin with
        // zero times, sent straight to the inner video view.
        player.getVideoView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        assertEquals(View.VISIBLE, player.getVisibility());
        // getNextStartedActivity gives null when no start was recorded on the application, so the
        // touch must launch nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

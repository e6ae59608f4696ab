package com.facebook.ads.internal.t;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.InterstitialAdActivity;
import com.facebook.ads.internal.view.i.d_2;
import com.facebook.ads.internal.view.p;
import com.facebook.ads.internal.w.b.x;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handles most of the video-related logic of the View. Keeps some internal state to decide when the video
 * should start playing automatically.
 */
public class c {
    private static final String TAG = c.class.getSimpleName();

    private final View hostView;
    private final com.facebook.ads.internal.view.i.c.g videoLoader;
    private final com.facebook.ads.internal.x.a.a_2 viewabilityListener;
    private final com.facebook.ads.internal.x.a viewabilityTracker;
    private a listener;

    // Reference to the player that's managed.
    private p playerView;

    // Tracks whether the host is resumed; viewability is only tracked while resumed.
    private boolean resumed;
    private boolean wasPaused;
    private boolean autoStartPending;

    // Video in view listener that acts as a flag to indicate
    // whether the video view impl is inflated or not.
    private final d_2.a inflationListener = new d_2.a() {
        @Override
        public final void a() {
            c.this.inflated.set(true);
            if (c.this.listener != null) {
                c.this.listener.onVisibilityChanged(c.this.isVisible.get());
            }
        }
    };

    // Used to keep track of ad view visibility
    private final AtomicBoolean isVisible = new AtomicBoolean(false);

    // Used to indicate whether the video view is inflated or not
    private final AtomicBoolean inflated = new AtomicBoolean(false);

    // A state to determine how video autoplay will behave
    private l autoplayMode = l.DEFAULT;

    // Used to create the video components
    private Context context;

    /**
     * Setup the controller based on the hostView and initial context.
     * In addition, we have to send in a specific hostView to be used to determine the visibility of the parent View.
     *
     * @param context Context used to create the video components
     * @param hostView Host view for the controller to track for visibility and to look up the player view in
     */
    public c(Context context, View hostView) {
        this.context = context;
        this.hostView = hostView;

        this.videoLoader = new com.facebook.ads.internal.view.i.c.g(context);

        this.viewabilityListener = new com.facebook.ads.internal.x.a.a_2() {
            @Override
            public final void a() {
                if (c.this.playerView == null) {
                    return;
                }

                // Auto-start is skipped if the player was already paused when the host last left
                // view. Otherwise it needs either a pending auto-start, or autoplay mode ON with
                // playback not completed.
                if (!c.this.wasPaused &&
                    (c.this.autoStartPending ||
                        c.this.playerView != null &&
                            c.this.playerView.getState() != com.facebook.ads.internal.view.i.d.d.PLAYBACK_COMPLETED &&
                            c.this.autoplayMode == l.ON)) {
                    if (c.this.playerView != null) {
                        c.this.playerView.a(com.facebook.ads.internal.view.i.a.a.AUTO_STARTED);
                    } else {
                        com.facebook.ads.internal.settings.b.e();
                    }
                }

                // Both flags are cleared on every in-view callback, whether or not playback
                // started. A recorded pause therefore blocks only the next auto-start.
                c.this.autoStartPending = false;
                c.this.wasPaused = false;
            }

            @Override
            public final void b() {
                if (c.this.playerView == null) {
                    return;
                }

                c.this.playerView.b();
            }
        };

        // Built before initViews, which sets this tracker's fields.
        this.viewabilityTracker = new com.facebook.ads.internal.x.a(hostView, this.viewabilityListener);

        initViews();
    }

    /**
     * Initialize the views that we need. For video controller, we only need the player view and its internal video view.
     */
    private void initViews() {
        final float density = x.b;
        final int padding = (int) (2 * density);
        final int innerPadding = (int) (25 * density);

        // Create the overlay that is attached to the player
        com.facebook.ads.internal.view.i.c.h autoCTAOverlay = new com.facebook.ads.internal.view.i.c.h(this.context);

        // Layout the overlay so that it's aligned to the bottom left of the view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        autoCTAOverlay.setPadding(padding, innerPadding, innerPadding, padding);
        autoCTAOverlay.setLayoutParams(layoutParams);

        // Find the player view and set the overlay
        int viewGroupChildCount = ((ViewGroup) this.hostView).getChildCount();
        for (int i = 0; i < viewGroupChildCount; i++) {
            View view = ((ViewGroup) this.hostView).getChildAt(i);

            if (view instanceof p) {
                this.playerView = (p) view;
                break;
            }
        }

        // Without a player, the loader and overlay are never attached. Every later method then
        // skips its player work.
        if (this.playerView == null) {
            com.facebook.ads.internal.settings.b.e();
        } else {
            // Attach the component.
            this.playerView.a(this.videoLoader);
            this.playerView.a(autoCTAOverlay);
        }

        // Set some initial lib state.
        this.viewabilityTracker.a_4 = 0;
        this.viewabilityTracker.b_3 = 250;
    }

    /**
     * Call this method to prepare the internal view for playing videos.
     *
     * @param adData the ad to bind
     * @param listener notified about the visibility once the video view is inflated
     */
    public final void bind(e adData, a listener) {
        // Clears the pause state left from any earlier bind, so it cannot block autoplay for this
        // ad.
        this.autoStartPending = false;
        this.wasPaused = false;
        this.listener = listener;

        if (this.playerView != null) {
            ((d_2) this.playerView.getVideoView()).setViewImplInflationListener(this.inflationListener);
        }

        // A null adData, or a null f(), passes null to the loader.
        this.videoLoader.a(
            adData == null || adData.f() == null ? null : adData.f().a,
            new com.facebook.ads.internal.view.c.e() {
                @Override
                public final void a(boolean isVisible) {
                    c.this.isVisible.set(isVisible);

                    // Before inflation the value is only stored; inflationListener reports it once
                    // the video view inflates.
                    if (c.this.inflated.get() && c.this.listener != null) {
                        c.this.listener.onVisibilityChanged(isVisible);
                    }
                }
            });

        // With no ad the mode is DEFAULT, so only a pending auto-start can start playback.
        this.autoplayMode = adData == null ? l.DEFAULT : adData.k();

        // Start tracking viewability.
        this.viewabilityTracker.a();
    }

    /** Call this to unbind from the View. Note that bind must be called again to manipulate the state of the view or autoplay videos. */
    public final void unbind() {
        // With DEFAULT, the in-view callback can no longer auto-start by mode.
        this.autoplayMode = l.DEFAULT;

        if (this.playerView != null) {
            ((d_2) this.playerView.getVideoView()).setViewImplInflationListener(null);
        }
    }

    /**
     * Optional call that attaches the fullscreen event to touch on the native player component.
     */
    public final void enableFullscreenOnTouch() {
        if (this.playerView != null) {
            this.playerView.getVideoView().setOnTouchListener(new View.OnTouchListener() {
              @Override
              public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP opens fullscreen, but every touch event is consumed because the
                // listener always returns true.
                if (c.this.playerView != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                  // Play the video in fullscreen mode
                  p player = c.this.playerView;

                  final Context context = player.getContext();
                  final Intent i = new Intent(context, AudienceNetworkActivity.a());

                  // Each validation failure is reported through player.a(String) and ends handling
                  // without launching.
                  if (player.c_4 == null) {
                    player.a("Must setClientToken first");
                    return true;

                  } else if (player.d == null && player.f == null) {
                    player.a("Must setVideoURI or setVideoMPD first");
                    return true;

                  } else {
                    i.putExtra("useNativeCtaButton", player.g);
                    i.putExtra("viewType", com.facebook.ads.internal.settings.a.a_2.FULL_SCREEN_VIDEO);
                    i.putExtra("videoURL", player.d == null ? null : player.d.toString());
                    i.putExtra("clientToken", player.e == null ? "" : player.e);
                    i.putExtra("videoMPD", player.f);
                    i.putExtra("predefinedOrientationKey", 13);
                    i.putExtra("videoSeekTime", player.getCurrentPositionInMillis());
                    i.putExtra("uniqueId", player.b_4);
                    i.putExtra("videoLogger", player.c_4.i());
                    i.putExtra("video_time_polling_interval", player.getVideoProgressReportIntervalMs());
                    // Needed because the player's context may not be an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  }

                  // If the first activity cannot be found, the intent is retried with
                  // InterstitialAdActivity. Any other exception, including one from the retry, is
                  // only logged.
                  try {
                    try {
                      // Playback stops and the inline player is hidden before the fullscreen
                      // activity starts.
                      player.a(false);
                      player.setVisibility(View.GONE);
                      context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                      i.setClass(context, InterstitialAdActivity.class);
                      context.startActivity(i);
                    }
                  } catch (Exception e) {
                    com.facebook.ads.internal.o.b.a(com.facebook.ads.internal.o.a.a(e, "Error occurred while loading fullscreen video activity."));
                  }
                }

                return true;
              }
            });
        }
    }

    /**
     * Notify the controller whether the host activity is resumed or not.
     * Not calling these methods or not calling them correctly may result in unexpected behavior.
     */
    public final void onResume() {
        this.resumed = true;

        updatePlayback();
    }

    public final void onPause() {
        this.resumed = false;

        updatePlayback();
    }

    /**
     * Based on the current state of the lifecycle and subscription to viewability, we can determine if this is in view or not.
     */
    public final void updatePlayback() {
        // Viewability is tracked only while the host is visible, resumed and has window focus; any
        // other case stops tracking.
        if (this.hostView.getVisibility() == View.VISIBLE && this.resumed && this.hostView.hasWindowFocus()) {
            this.viewabilityTracker.a();
        } else {
            if (this.playerView != null &&
                    this.playerView.getState() == com.facebook.ads.internal.view.i.d.d.PAUSED) {
                // Records that the player was paused when the host went away, which suppresses the
                // next auto-start.
                this.wasPaused = true;
            }

            this.viewabilityTracker.c();
        }
    }

    // Notified with the visibility of the view once the video view has been inflated.
    public interface a {
        void onVisibilityChanged(boolean isVisible);
    }
}

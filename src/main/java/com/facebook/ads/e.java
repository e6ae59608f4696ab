/*
 * Wraps a placement in a controller and exposes load, loaded-check and show operations that
 * delegate to it. a() checks dependencies and passes a state check. It then either forwards to an
 * existing delegate or chooses between binding a messenger service and loading in process. b()
 * reports readiness from the delegate when one exists, and otherwise from the controller state.
 * c() shows through the bound service, an existing delegate or a newly created delegate, and
 * finalize releases the controller.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.internal.ipc.AdsMessengerService;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.protocol.a;

import java.util.EnumSet;

public final class e {
    public final com.facebook.ads.internal.c.g a_4;
    public final com.facebook.ads.internal.c.f b_3;

    public final void a() {
        EnumSet<CacheFlag> cacheFlags = CacheFlag.ALL;
        com.facebook.ads.internal.c.f controller = b_3;
        // A non-null result means dependencies are missing; the load reports
        // MISSING_DEPENDENCIES_ERROR and stops.
        a dependencyError = com.facebook.ads.internal.b.e.a(controller.a_4, Integer.valueOf(0), Integer.valueOf(1));
        if (dependencyError != null) {
            controller.a(AdErrorType.MISSING_DEPENDENCIES_ERROR, dependencyError.b);
        } else if (!controller.d.a(com.facebook.ads.internal.c.a_2.a.LOADING, "load()")) {
            // Reached only when the LOADING state check returns false; this instance is registered
            // before any loading starts.
            controller.e.a(this);
            // An existing delegate takes the cache flags directly; otherwise the flags are stored
            // on controller.e before the process choice below.
            if (controller.f != null) {
                controller.f.a(cacheFlags, null);

            } else {
                controller.e.e = cacheFlags;
                controller.e.f = null;

                Context adContext = controller.e.a_4;

                // Decides whether the ad is loaded through the separate ads process
                boolean useIpc;
                if (com.facebook.ads.internal.settings.b.b) {
                    useIpc = true;
                } else if (com.facebook.ads.internal.settings.b.c) {
                    com.facebook.ads.internal.w.h.a.a(controller.a_4, "ipc", com.facebook.ads.internal.w.h.b.ag, new Exception("Multiprocess support is off"));
                    useIpc = false;
                } else if (!com.facebook.ads.internal.r.a.V(adContext)
                        || com.facebook.ads.internal.settings.b.e++ <= 0 && com.facebook.ads.internal.r.a.W(adContext)) {
                    // Taken when V fails, or when V passes and W holds on the first reach of the
                    // e++ counter (old value 0).
                    useIpc = false;
                } else if (com.facebook.ads.internal.w.d.a.a(controller.a_4) || com.facebook.ads.internal.settings.b.f++ <= 0) {
                    // The first time evaluation reaches f++, its old value 0 passes the test;
                    // later reaches fall through to the else branch.
                    useIpc = com.facebook.ads.internal.n.c.b(controller.a_4);
                } else {
                    // f becomes 3 on the third reach of the increment (old values 0, 1, 2 give 1,
                    // 2, 3), so this logs only when the count hits exactly 3.
                    if (com.facebook.ads.internal.settings.b.f == 3) {
                        com.facebook.ads.internal.w.h.a.a(controller.a_4, "ipc", com.facebook.ads.internal.w.h.b.af,
                                new Exception("Marker file not created after 3 requests."));
                    }
                    useIpc = false;
                }

                // true binds or reuses the messenger service; false loads in process through
                // controller.c().
                if (useIpc) {
                    // An existing binding skips straight to controller.b().
                    if (controller.b_3.b) {
                        controller.b();
                    } else {
                        // Marked before binding and cleared again if bindService returns false.
                        controller.b_3.c = true;
                        com.facebook.ads.internal.c.h serviceBinder = controller.b_3;
                        // BIND_AUTO_CREATE creates the service if it is not running; the boolean
                        // result records whether binding succeeded.
                        serviceBinder.b = serviceBinder.d.bindService(new Intent(serviceBinder.d, AdsMessengerService.class), serviceBinder.f, Context.BIND_AUTO_CREATE);
                        if (!serviceBinder.b) {
                            com.facebook.ads.internal.w.h.a.a(serviceBinder.d, "ipc", com.facebook.ads.internal.w.h.b.ab,
                                    new Exception("Context.bind() returned false."));
                            // On failure the pending flag is reset and serviceBinder.e.c() is
                            // called.
                            serviceBinder.c = false;
                            serviceBinder.e.c();
                        }
                    }

                } else
                    controller.c();
            }
        }
    }

    public final boolean b() {
        com.facebook.ads.internal.c.f controller = b_3;
        // A delegate, when present, answers directly; otherwise readiness means the state equals
        // LOADED.
        if (controller.f != null)
            return controller.f.b_3;
        else
            return controller.d.a_4 == com.facebook.ads.internal.c.a_2.a.LOADED;

    }

    public final boolean c() {
        com.facebook.ads.internal.c.f controller = b_3;
        // A true result from the SHOWING check aborts the show with false.
        if (controller.d.a(com.facebook.ads.internal.c.a_2.a.SHOWING, "show()"))
            return false;
        controller.e.a(this);
        // With the service bound, the show goes through controller.a(1011) and reports true at
        // once.
        if (controller.b_3.b) {
            controller.a(1011);
            return true;
        }
        if (controller.f != null) {
            return controller.f.b();
        }
        // The first show without a delegate creates one and triggers it, yet this call still
        // returns false.
        controller.f = new com.facebook.ads.internal.c.d(controller.e, controller, controller.c);
        controller.f.b();
        return false;
    }

    public e(Context context, String placementId) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained.
        a_4 = new com.facebook.ads.internal.c.g(context.getApplicationContext(), this, placementId);
        b_3 = new com.facebook.ads.internal.c.f(a_4);
    }

    protected final void finalize() {
        // Releases the controller when this object is garbage-collected.
        b_3.e();
    }
}

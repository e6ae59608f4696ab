/*
 * Loads an ad through an adapter of type l, reporting progress by firing tracking URLs. The
 * four-argument a posts a timeout runnable on a shared handler and then starts the adapter's load
 * with a listener. Timeout, load failure and load success each report the request event with the
 * delay since the request started. Success stores the adapter in g_3, and a() later hands it on
 * once it reports itself ready.
 */
package com.facebook.ads.internal.b;

import android.content.Context;

import com.facebook.ads.NativeAdBase$1;
import com.facebook.ads.internal.adapters.a_2;
import com.facebook.ads.internal.adapters.l;
import com.facebook.ads.internal.adapters.t;
import com.facebook.ads.internal.protocol.AdErrorType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class g extends c
{
    public g(Context context, a loaderConfig)
    {
        super(context, loaderConfig);
    }

    @Override
    protected final void a(String value)
    {
        // A non-null error from this check is reported, and the parent's handling of the value is
        // skipped.
        com.facebook.ads.internal.protocol.a adError = e.a(c_3, Integer.valueOf(0), Integer.valueOf(1));
        if(adError != null)
        {
            a(adError);
            return;
        }
        super.a(value);
    }

    @Override
    final com.facebook.ads.internal.protocol.a c()
    {
        // Null means no error: an error is returned only when i.j is set to something other than
        // NONE and d() is false.
        if(i.j != null && i.j != com.facebook.ads.internal.t.d.NONE)
        {
            if(d())
            {
                return null;
            }
            return new com.facebook.ads.internal.protocol.a(AdErrorType.CLEAR_TEXT_SUPPORT_NOT_ALLOWED, "");
        }
        return null;
    }

    @Override
    protected final void a(a_2 adAdapter, com.facebook.ads.internal.m.c adRequestConfig, final com.facebook.ads.internal.m.a eventTypeResolver, Map<String, Object> map)
    {
        final l adapter = (l) adAdapter;
        // Captured once so that every request report from the timeout or the listener measures
        // from the same start.
        final long startTime = System.currentTimeMillis();
        // Reports the request as failed when no response arrives in time.
        final Runnable timeoutRunnable = new Runnable()
        {
            @Override
            public final void run()
            {
                g.a(adapter);
                Map params = g.access$700(startTime);
                params.put("error", "-1");
                params.put("msg", "timeout");
                g.access$800(g.this, eventTypeResolver.a(com.facebook.ads.internal.m.e.REQUEST), params);
                g.this.g();
            }
        };
        // The timeout is posted before the load begins, so it also covers an adapter that never
        // calls back.
        com.facebook.ads.internal.b.c.a_4.postDelayed(timeoutRunnable, adRequestConfig.c.j);
        adapter.a(c_3, new t()
        {
            // Each event is reported only once.
            boolean a = false;
            boolean b = false;
            boolean c = false;

            @Override
            public final void a(l loadedAdapter, com.facebook.ads.internal.protocol.a adError)
            {
                // Callbacks from any adapter other than the current f_3 are dropped and change no
                // state.
                if(loadedAdapter != g.this.f_3)
                {
                    return;
                }
                // Cancelling the timeout first keeps it from later sending a second, "timeout"
                // failure report.
                g.h().removeCallbacks(timeoutRunnable);
                g.a(loadedAdapter);
                if(!this.a)
                {
                    this.a = true;
                    Map params = g.access$700(startTime);
                    params.put("error", String.valueOf(adError.a.getErrorCode()));
                    params.put("msg", String.valueOf(adError.b));
                    g.access$800(g.this, eventTypeResolver.a(com.facebook.ads.internal.m.e.REQUEST), params);
                }
                g.this.g();
            }

            @Override
            public final void a()
            {
                if(!this.b)
                {
                    this.b = true;
                    g.access$800(g.this, eventTypeResolver.a(com.facebook.ads.internal.m.e.IMPRESSION), null);
                }
            }

            @Override
            public final void a(l loadedAdapter)
            {
                if(loadedAdapter != g.this.f_3)
                {
                    return;
                }
                g.h().removeCallbacks(timeoutRunnable);
                // Keeping the loaded adapter in g_3 lets a() find it when the ad is shown.
                g.this.g_3 = loadedAdapter;
                g.this.d_3.a(loadedAdapter);
                if(!this.a)
                {
                    this.a = true;
                    Map params = g.access$700(startTime);
                    g.access$800(g.this, eventTypeResolver.a(com.facebook.ads.internal.m.e.REQUEST), params);
                }
            }

            @Override
            public final void b()
            {
                if(!this.c)
                {
                    this.c = true;
                    g.access$800(g.this, eventTypeResolver.a(com.facebook.ads.internal.m.e.CLICK), null);
                }
                // Click tracking is sent even when d_3 is null; only the forwarding is skipped.
                if(g.this.d_3 != null)
                {
                    g.this.d_3.a();
                }
            }
        }, h_3, map, new NativeAdBase$1());
    }

    // Tracking parameters carrying the time elapsed since the request started.
    static Map access$700(long startTime)
    {
        Map params = new HashMap<>();
        // For example, a start of 1000 and a current time of 1250 give a delay of "250".
        params.put("delay", String.valueOf(System.currentTimeMillis() - startTime));
        return params;
    }

    // Fires each tracking URL with the given parameters.
    static void access$800(g loader, List urls, Map params)
    {
        // A null or empty list sends nothing. Each URL gets its own task, and all of them share
        // the same params map.
        if(urls != null && !urls.isEmpty())
        {
            for(String url : (List<String>) urls)
            {
                new com.facebook.ads.internal.w.e.e(loader.c_3, params).execute(new String[] {url});
            }
        }
    }

    @Override
    protected final void a()
    {
        l loadedAd = (l) this.g_3;
        // Showing requires the adapter's n() to be true; otherwise this throws instead of
        // forwarding.
        if(!loadedAd.n())
        {
            throw new IllegalStateException("ad is not ready or already displayed");
        }
        d_3.a(loadedAd);
    }
}

/*
 * Loads a rewarded ad through an adapter of type n. It configures the adapter from the request map
 * and picks one of three formats: choose-your-own-ad, playable, or plain video. It then registers
 * a local broadcast receiver for rewarded video events and starts media prefetching for the chosen
 * format. A listener passes each adapter event straight on to d_3; a load failure becomes an
 * INTERNAL_ERROR and then calls g(). a() later sets m on the loaded ad and calls its b().
 */
package com.facebook.ads.internal.b;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.ads.internal.adapters.a_2;
import com.facebook.ads.internal.adapters.b.q;
import com.facebook.ads.internal.adapters.n;
import com.facebook.ads.internal.adapters.n$1;
import com.facebook.ads.internal.adapters.n$2;
import com.facebook.ads.internal.adapters.u;
import com.facebook.ads.internal.adapters.x;
import com.facebook.ads.internal.adapters.y;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.view.i.b.aa;

import java.util.Map;

import org.json.JSONObject;

public final class h extends c
{
    public h(Context context, a loaderConfig)
    {
        super(context, loaderConfig);
    }

    @Override
    final com.facebook.ads.internal.protocol.a c()
    {
        // This is the same check as the other loader's, but it is gated on the i.h flag instead of
        // i.j.
        if(i.h)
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
    protected final void a(a_2 adAdapter, com.facebook.ads.internal.m.c adRequestConfig, com.facebook.ads.internal.m.a eventTypeResolver, Map<String, Object> map)
    {
        n rewardedAdapter = (n) adAdapter;
        Context context = this.c_3;
        // Most callbacks forward one-to-one to d_3. b(x) reports INTERNAL_ERROR whatever the
        // cause, then runs h.a on the failed ad and calls g().
        y rewardedVideoListener = new y()
        {
            @Override
            public final void a()
            {
                h.this.d_3.a();
            }

            @Override
            public final void a(x loadedAd)
            {
                h.this.g_3 = loadedAd;
                h.this.d_3.a(loadedAd);
            }

            @Override
            public final void b()
            {
                h.this.d_3.b();
            }

            @Override
            public final void b(x failedAd)
            {
                h.this.d_3.a(new com.facebook.ads.internal.protocol.a(AdErrorType.INTERNAL_ERROR, null));
                h.a(failedAd);
                h.this.g();
            }

            @Override
            public final void c()
            {
                h.this.d_3.g();
            }

            @Override
            public final void d()
            {
                h.this.d_3.h();
            }

            @Override
            public final void e()
            {
                h.this.d_3.i();
            }

            @Override
            public final void f()
            {
                h.this.d_3.j();
            }

            @Override
            public final void g()
            {
                h.this.d_3.k();
            }
        };
        boolean videoCachingEnabled = this.i.h;
        String configData = this.i.e;
        rewardedAdapter.c_3 = context;
        rewardedAdapter.d = rewardedVideoListener;
        // b_3 is reset before each load and is also handed to both prefetch callbacks below.
        rewardedAdapter.b_3.set(false);
        rewardedAdapter.f = (String) map.get("placementId");
        rewardedAdapter.g = (Long) map.get("requestTime");
        int definitionSetting = ((com.facebook.ads.internal.m.d) map.get("definition")).k;
        rewardedAdapter.k = configData;
        // This keeps the text before the first underscore: "123_456" gives "123", a value without
        // an underscore is kept whole, and a null placement id gives "".
        rewardedAdapter.e = rewardedAdapter.f != null ? rewardedAdapter.f.split("_")[0] : "";
        // Only this exact data_model_type selects the choose-your-own-ad path. The same flag tells
        // a.a how to build the data model from "data".
        boolean chooseYourOwnAd = "choose_your_own_ad_rewarded_video".equals(map.get("data_model_type"));
        rewardedAdapter.h = com.facebook.ads.internal.adapters.b.a.a(chooseYourOwnAd, (JSONObject) map.get("data"));
        // Choose-your-own-ad takes priority. Otherwise n.a on the model decides between playable
        // and plain video.
        rewardedAdapter.j = chooseYourOwnAd ? com.facebook.ads.internal.settings.a.a_2.REWARDED_VIDEO_CHOOSE_YOUR_OWN_AD
                : n.a((q) rewardedAdapter.h, true) ? com.facebook.ads.internal.settings.a.a_2.REWARDED_PLAYABLE
                : com.facebook.ads.internal.settings.a.a_2.REWARDED_VIDEO;
        rewardedAdapter.h.b(rewardedAdapter.k);
        rewardedAdapter.h.a(definitionSetting);
        // A plain video whose j().a() string is empty fails at once. It calls a_2.a(2003) and
        // reports failure through the listener, before any receiver is registered or prefetch is
        // started.
        if(rewardedAdapter.j == com.facebook.ads.internal.settings.a.a_2.REWARDED_VIDEO && TextUtils.isEmpty(((q) rewardedAdapter.h).j().a()))
        {
            y listener = rewardedAdapter.d;
            com.facebook.ads.a_2.a(2003);
            listener.b(rewardedAdapter);
            return;
        }
        // The receiver is built and registered only after the early-failure check. Each action
        // comes from one aa constant's a method applied to receiver.a.
        rewardedAdapter.i = new u(rewardedAdapter.a_4, rewardedAdapter, rewardedVideoListener);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(rewardedAdapter.c_3);
        u receiver = rewardedAdapter.i;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(aa.REWARDED_VIDEO_COMPLETE.a(receiver.a));
        intentFilter.addAction(aa.REWARDED_VIDEO_ERROR.a(receiver.a));
        intentFilter.addAction(aa.REWARDED_VIDEO_AD_CLICK.a(receiver.a));
        intentFilter.addAction(aa.REWARDED_VIDEO_IMPRESSION.a(receiver.a));
        intentFilter.addAction(aa.REWARDED_VIDEO_CLOSED.a(receiver.a));
        intentFilter.addAction(aa.REWARD_SERVER_SUCCESS.a(receiver.a));
        intentFilter.addAction(aa.REWARD_SERVER_FAILED.a(receiver.a));
        intentFilter.addAction(aa.REWARDED_VIDEO_ACTIVITY_DESTROYED.a(receiver.a));
        broadcastManager.registerReceiver(receiver, intentFilter);
        // Plain video queues its single model with the prefetcher and then starts it with an n$1
        // callback.
        if(rewardedAdapter.j == com.facebook.ads.internal.settings.a.a_2.REWARDED_VIDEO)
        {
            com.facebook.ads.internal.h.b prefetcher = new com.facebook.ads.internal.h.b(context);
            q videoDataModel = (q) rewardedAdapter.h;
            rewardedAdapter.a(prefetcher, videoDataModel);
            prefetcher.a(new n$1(rewardedAdapter, rewardedAdapter, rewardedAdapter.d, prefetcher, rewardedAdapter.b_3, videoCachingEnabled, videoDataModel, videoCachingEnabled));
            return;
        }
        // The playable format skips the prefetcher here and is handled by the adapter's own a
        // method.
        if(rewardedAdapter.j == com.facebook.ads.internal.settings.a.a_2.REWARDED_PLAYABLE)
        {
            rewardedAdapter.a(context, videoCachingEnabled, (q) rewardedAdapter.h);
            return;
        }
        // The remaining case, choose-your-own-ad, queues every video model in the ad set before
        // one n$2 callback starts the prefetch.
        com.facebook.ads.internal.h.b prefetcher = new com.facebook.ads.internal.h.b(context);
        com.facebook.ads.internal.adapters.b.f adSetDataModel = (com.facebook.ads.internal.adapters.b.f) rewardedAdapter.h;
        for(q videoDataModel : adSetDataModel.j())
        {
            rewardedAdapter.a(prefetcher, videoDataModel);
        }
        prefetcher.a(new n$2(rewardedAdapter, rewardedAdapter, rewardedAdapter.d, prefetcher, rewardedAdapter.b_3, videoCachingEnabled, adSetDataModel));
    }

    @Override
    protected final void a()
    {
        x loadedAd = (x) this.g_3;
        // m is refreshed from i.i just before b() is called, so the current setting is used at
        // display time.
        loadedAd.m = i.i;
        loadedAd.b();
    }
}

// Stand-in for the Audience Network SDK's connection to its ads process (obfuscated as internal.c.h).
package com.facebook.ads.internal.c;

import android.content.Context;
import android.content.ServiceConnection;

public final class h {
    public boolean b;
    public boolean c;
    public Context d;
    public f e;
    public ServiceConnection f;
}

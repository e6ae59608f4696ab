// Stand-in for the in-house ad SDK: a native ad shown in a container, never handed out by AdManager.
package com.mix.ad;

public class AdUnit {
    public void destroy() {
    }
}

// Stand-in for the ad service's banner size, under the one name that the activity uses.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}

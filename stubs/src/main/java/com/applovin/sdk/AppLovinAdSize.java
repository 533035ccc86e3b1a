// Stand-in for AppLovin's AppLovinAdSize: only the interstitial size the apps ask for.
package com.applovin.sdk;

public final class AppLovinAdSize {

    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}

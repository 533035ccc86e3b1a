// Stand-in for AppLovin's AppLovinAdClickListener.
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}

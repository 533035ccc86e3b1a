// Stand-in for AppLovin's AppLovinAd: the apps read nothing from it.
package com.applovin.sdk;

public interface AppLovinAd {
}

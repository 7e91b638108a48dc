// Stand-in for AppLovin MAX (com.applovin, not served here): the members the app calls; no network.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}

// Stand-in for AppLovin MAX (com.applovin, not served here): the members the app calls; no network.
package com.applovin.adview;

/** The full-screen activity MAX ads are shown in (declared in the manifest). */
public class AppLovinFullscreenActivity extends standin.ads.AdScreen {
}

// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.reward.player;

/** Mintegral's rewarded-video activity (declared in the manifest). */
public class MBRewardVideoActivity extends standin.ads.AdScreen {
}

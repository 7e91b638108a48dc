// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.bytedance.sdk.openadsdk.activity;

/** Pangle's rewarded activity (declared in the manifest). */
public class TTRewardExpressVideoActivity extends standin.ads.AdScreen {
}

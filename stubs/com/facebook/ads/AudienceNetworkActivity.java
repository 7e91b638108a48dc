// Stand-in for Meta Audience Network (com.facebook.ads, not served here): the members the app calls. The app never loads these ads (its Facebook loader always refuses), so they stay unloaded.
package com.facebook.ads;

/** Audience Network's full-screen activity (declared in the manifest). */
public class AudienceNetworkActivity extends standin.ads.AdScreen {
}

package app.ads2;

import sl.AdWrapper;

/**
 * Declares no members; behaves exactly as AdWrapper under a distinct type.
 */
public class AdmobNativeInfo extends AdWrapper {}

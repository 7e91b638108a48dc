/*
 * Subclasses AdWrapper without adding or overriding any members.
 */
package app.ads2;

import admodel.AdWrapper;

public class AdmobNativeInfo extends AdWrapper {}

// Stand-in for com.google.mlkit.vision.common.internal.MobileVisionBase (ML Kit, not served here): only the
// obfuscated static field the app reads.
package com.google.mlkit.vision.common.internal;

public class MobileVisionBase {
    public static int g;
}

// Stand-in for Meta Audience Network (com.facebook.ads, not served here): the members the app calls. The app never loads these ads (its Facebook loader always refuses), so they stay unloaded.
package com.facebook.ads;

public class AdSettings {
    private static IntegrationErrorMode mode = IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE;
    private static boolean debugBuild;

    public static void setIntegrationErrorMode(IntegrationErrorMode integrationErrorMode) {
        mode = integrationErrorMode;
    }

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE, INTEGRATION_ERROR_CALLBACK_MODE
    }
}

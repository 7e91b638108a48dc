package ad.manager;

import app.pelrimex.ConfigLoader;

/**
 * Placement id helpers.
 */
public abstract class PlacementNames {

    /**
     * Fixed placement ids. Only getMiOrQdlgPlacement depends on config.
     */
    public static String getMiPlacement() {
        return "mi1";
    }

    /**
     * Returns the main placement when main and quit ad positions are combined,
     * otherwise the quit dialog placement.
     */
    public static String getMiOrQdlgPlacement() {
        // The config is read on every call, so the returned id follows the current value.
        return ConfigLoader.getInstance().isCombineMainQuitAdPos()
                ? "mi1"
                : "qdlg";
    }

    public static String getFnPlacement() {
        return "fn1";
    }

    public static String getPdhrPlacement() {
        return "pdhr1";
    }

    public static String getSpdhrPlacement() {
        return "spdhr1";
    }

    public static String getSdhrPlacement() {
        return "sdhr1";
    }

    // ---- Other names callers use for the members above ----

    public static String getPdhr() {
        return getPdhrPlacement();
    }

    public static String getSdhr() {
        return getSdhrPlacement();
    }

    public static String mainPage() {
        return getMiPlacement();
    }
}

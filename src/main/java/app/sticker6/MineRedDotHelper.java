/*
 * Singleton whose two methods clear the preference flags behind the red dots on the mine
 * navigation entry and mine tab.
 */
package app.sticker6;

import prefs.Prefs;

public final class MineRedDotHelper {
    public static final MineRedDotHelper INSTANCE = new MineRedDotHelper();

    private MineRedDotHelper() {
    }

    public final void hideNavMineRedDot() {
        Prefs.getInstance().clearFlag("nav_mine_red_dot");
    }

    public final void hideTabMineRedDot() {
        Prefs.getInstance().clearFlag("tab_mine_red_dot");
    }
}

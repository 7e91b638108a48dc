/*
 * Maps an integer code to a new Action through one shared factory instance. Codes 701, 102, 103
 * and 104 each get their own Action class, and any other value gets a FallbackAction. Every call
 * builds a fresh object, so callers never share Action state through this factory.
 */
package app.action;

import packstyle.Action;
import app.sticker.packitem.FallbackAction;
import app.sticker.packitem.PackStyle102Action;
import app.sticker.packitem.PackStyle103Action;
import app.sticker.packitem.SpecialAction;
import app.sticker.packitem.PackStyle104Action;

public final class ActionFactory {
    /**
     * The constructor is private, so this field is the only instance.
     */
    public static final ActionFactory instance = new ActionFactory();

    private ActionFactory() {
    }

    public final Action createAction(int what) {
        switch (what) {
            case 701: {
                return new SpecialAction();
            }

            case 102: {
                return new PackStyle102Action();
            }

            case 103: {
                return new PackStyle103Action();
            }

            case 104: {
                return new PackStyle104Action();
            }

            default: {
                return new FallbackAction();
            }
        }
    }
}

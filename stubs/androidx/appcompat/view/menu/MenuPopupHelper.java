// Stand-in for androidx.appcompat's MenuPopupHelper (not served): the popup behind a PopupMenu.
package androidx.appcompat.view.menu;

public class MenuPopupHelper {
    private final android.widget.PopupMenu mMenu;

    public MenuPopupHelper(android.widget.PopupMenu menu) {
        mMenu = menu;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        mMenu.setForceShowIcon(forceShowIcon);
    }
}

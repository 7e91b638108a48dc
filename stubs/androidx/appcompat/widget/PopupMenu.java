// Stand-in for androidx.appcompat's PopupMenu (not served): a framework PopupMenu anchored to a view; items route
// clicks to the listener. Its helper sits in the field mPopup, as callers read it by reflection.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;

public class PopupMenu {
    private final android.widget.PopupMenu mMenu;
    final MenuPopupHelper mPopup;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnDismissListener mOnDismissListener;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        void onDismiss(PopupMenu menu);
    }

    public PopupMenu(Context context, View anchor) {
        this(context, anchor, 0);
    }

    public PopupMenu(Context context, View anchor, int gravity) {
        mMenu = new android.widget.PopupMenu(context, anchor, gravity);
        mPopup = new MenuPopupHelper(mMenu);
        mMenu.setOnMenuItemClickListener(item -> mMenuItemClickListener != null && mMenuItemClickListener.onMenuItemClick(item));
        mMenu.setOnDismissListener(menu -> {
            if (mOnDismissListener != null) mOnDismissListener.onDismiss(PopupMenu.this);
        });
    }

    /**
     * The menu returned is the framework PopupMenu's, not an AppCompat MenuBuilder, so casting it
     * to MenuBuilder fails here, unlike in the library.
     */
    public Menu getMenu() {
        return mMenu.getMenu();
    }

    public MenuInflater getMenuInflater() {
        return mMenu.getMenuInflater();
    }

    public void inflate(int menuRes) {
        mMenu.inflate(menuRes);
    }

    public void show() {
        mMenu.show();
    }

    public void dismiss() {
        mMenu.dismiss();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }
}

/*
 * Contract for a sticker pack entry that a list or menu can drive: it reports whether it is
 * enabled, its title and icon resources, name, id and view type, binds itself into a container
 * with an image-load callback, shows and dismisses a menu dialog anchored to a view, and handles
 * selection and sharing.
 */
package app.sticker.actions2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.bratelio.sticker.pojo.StickerPack;

import kotlin.jvm.functions.Function0;

public interface StickerActions {
    boolean isEnabled();
    int getTitleRes();
    int getIconRes();
    void addToWhatsApp(Context context);
    void bindPackView(String title, ViewGroup container, LifecycleCoroutineScope lifecycleOwner, Function0<kotlin.Unit> imageLoadCallback);
    void showMenuDialog(
            Context context,
            LifecycleCoroutineScope owner,
            Dialog parentDialog,
            ViewGroup contentRoot,
            View anchor,
            ViewGroup menuView
    );
    String getPackName();
    String getPackId();
    int getViewType();
    void onPackSelected(String title);
    void dismissMenu();
    void sharePack(Context context, StickerPack pack, String source);
}

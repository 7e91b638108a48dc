/*
 * Binds a dialog layout with a LinearLayout root to a holder of its back button, refresh button,
 * refresh icon and sticker list. inflate creates the tree detached, adds it to the parent when
 * asked and hands it to bind. bind checks the four children in declaration order and stops at the
 * first absent one, reporting its resource name in a NullPointerException. Every holder it returns
 * therefore has all fields non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class EmotionTemplateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final LinearLayout refreshBtn;

    @NonNull
    public final ImageView refreshIcon;

    @NonNull
    public final RecyclerView stickerRv;

    private EmotionTemplateBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
                                   @NonNull LinearLayout refreshBtn, @NonNull ImageView refreshIcon,
                                   @NonNull RecyclerView stickerRv) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.refreshBtn = refreshBtn;
        this.refreshIcon = refreshIcon;
        this.stickerRv = stickerRv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmotionTemplateBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_emotion_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmotionTemplateBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.back_btn;
            // ViewBindings.findChildViewById searches the root's child views and their
            // descendants, not the root itself, and returns null when no view matches.
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.refresh_btn;
            LinearLayout refreshBtn = ViewBindings.findChildViewById(rootView, id);
            if (refreshBtn == null) {
                break missingId;
            }

            id = R.id.refresh_icon;
            ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
            if (refreshIcon == null) {
                break missingId;
            }

            id = R.id.sticker_rv;
            // The generic lookup casts to the declared type, so a view with this ID but of another
            // class raises ClassCastException rather than taking the missing-ID path.
            RecyclerView stickerRv = ViewBindings.findChildViewById(rootView, id);
            if (stickerRv == null) {
                break missingId;
            }

            return new EmotionTemplateBinding((LinearLayout) rootView, backBtn, refreshBtn,
                    refreshIcon, stickerRv);
        }
        // This is reached only through a break; getResourceName converts the integer ID to its
        // full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

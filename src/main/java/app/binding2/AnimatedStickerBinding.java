/*
 * Binds an existing view to typed references for its Lottie animation view and text view, and
 * keeps the FrameLayout root for getRoot. bind looks up the animation view first and then the text
 * view. The first lookup that finds nothing throws NullPointerException naming that id's resource.
 */
package app.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calrolin.libs.stickerpackuser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AnimatedStickerBinding implements ViewBinding {
    public final LottieAnimationView animationView;
    public final TextView messageText;
    private final FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    private AnimatedStickerBinding(FrameLayout frameLayout, LottieAnimationView lottieAnimationView, TextView textView) {
        this.rootView = frameLayout;
        this.animationView = lottieAnimationView;
        this.messageText = textView;
    }

    public static AnimatedStickerBinding bind(View rootView) {
        LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, R.id.o);
        if (lottieAnimationView != null) {
            TextView textView = ViewBindings.findChildViewById(rootView, R.id.H);
            if (textView != null) {
                return new AnimatedStickerBinding((FrameLayout) rootView, lottieAnimationView, textView);
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.H)));
        }
        // Reached only when the animation view is absent; the text view is never looked up in that
        // case, so its absence would not be reported as well.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.o)));
    }
}

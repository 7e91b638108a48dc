/*
 * Bottom-sheet dialog that gets a group invite link and opens it through WhatsAppHelper. Once the
 * view exists it shows the intro layer, then either reuses a link stored in Prefs or fetches one
 * through GroupJoinApi on the io scheduler, observed on the main thread. A non-empty link shows
 * the success layer and, after a one-second delay, opens the group. It then stores fetched links,
 * notifies the dismiss listener and dismisses. An empty link or an error shows the failed layer
 * with a retry button. dismiss cancels the pending icon animation and the fetch subscription.
 */
package groups.join;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.JoinDialogBinding;
import app.sticker3.GroupJoinApi;
import app.sticker6.WhatsAppHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wastickerkit.stickerkit.R;

import io.reactivex.rxjava3.disposables.Disposable;

import prefs.Prefs;
import io.reactivex.rxjava3.schedulers.Schedulers;

import anim.AnimUtils;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.Single;

public class JoinLinkDialog extends BottomSheetDialogFragment {
    private final Handler handler = new Handler();
    /**
     * Animates the close button, which showOnly has just hidden. It runs only if the error layer
     * is still showing a second later, because every layer switch and dismiss removes it.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animateIcon();
        }
    };
    private JoinDialogBinding binding;
    private DismissListener dismissListener;
    private Disposable disposable;

    private Single<String> createLinkObservable() {
        // Single.create runs the lambda once per subscriber, so each retry issues a fresh join
        // request.
        return Single.create(emitter -> submitLinkRequest(emitter));
    }

    private void bindClickListeners() {
        binding.closeButton.setOnClickListener(v -> onCloseClicked(v));
        binding.failedLayer.retryButton.setOnClickListener(v -> onRetryClicked(v));
    }

    private void submitLinkRequest(SingleEmitter<String> emitter) {
        GroupJoinApi.joinGroup(new JoinLinkCallback(JoinLinkDialog.this, emitter));
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onRetryClicked(View view) {
        loadJoinLink();
    }

    /**
     * Used for stored links, so unlike finishJoinAndCache it does not rewrite the stored link or
     * its expiry.
     */
    private void finishJoin(String link) {
        WhatsAppHelper.joinWhatsAppGroup(getContext(), link);

        if (dismissListener != null) {
            dismissListener.onComplete();
        }

        dismiss();
    }

    private void openCachedLink(String link) {
        showLoadingState();
        // This is a second one-second delay. With the one in loadJoinLink, a stored link opens
        // about two seconds after the intro layer appears.
        binding.getRoot().postDelayed(() -> finishJoin(link), 1000);
    }

    private void finishJoinAndCache(String link) {
        WhatsAppHelper.joinWhatsAppGroup(getContext(), link);
        // cache the link for one day
        Prefs.getInstance().putWithExpiry("WAGROUP_JOIN_LINK", 86400000L, link);

        if (dismissListener != null) {
            dismissListener.onComplete();
        }

        dismiss();
    }

    private void handleFetchedLink(String content) {
        // content is never null: JoinLinkCallback emits an empty string for a missing or
        // unreadable link.
        if (content.isEmpty()) {
            showErrorState();
        } else {
            showLoadingState();
            binding.getRoot().postDelayed(() -> finishJoinAndCache(content), 1000);
        }
    }

    private void onFetchError(Throwable throwable) {
        showErrorState();
    }

    private void loadJoinLink() {
        showIntroState();
        // TextUtils.isEmpty treats null and "" alike, so either one falls through to a fresh
        // fetch.
        String cachedLink = Prefs.getInstance().getString("WAGROUP_JOIN_LINK");
        if (!TextUtils.isEmpty(cachedLink)) {
            binding.getRoot().postDelayed(() -> openCachedLink(cachedLink), 1000);
        } else {
            // The subscription is kept so dismiss can cancel an in-flight request before its
            // callbacks touch the views.
            disposable = createLinkObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(content -> handleFetchedLink(content),
                            throwable -> onFetchError(throwable));
        }
    }

    private void animateIcon() {
        AnimUtils.animate(binding.closeButton, null);
    }

    private void scheduleAnimation() {
        handler.postDelayed(hideRunnable, 1000);
    }

    /**
     * Every child of layerContainer becomes GONE except the target. Each switch also hides the
     * close button and cancels its pending animation, so the button stays hidden unless
     * showErrorState schedules the animation again.
     */
    private void showOnly(View target) {
        binding.closeButton.setVisibility(View.GONE);
        handler.removeCallbacks(hideRunnable);

        ViewGroup container = binding.layerContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == target ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(hideRunnable);
        if (disposable != null) {
            disposable.dispose();
        }

        // DialogFragment.dismiss can throw, for example after the host's state is saved. The
        // exception is logged and the call returns normally.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the sheet. It closes only through the close
        // button, a completed join or an explicit dismiss.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = JoinDialogBinding.inflate(inflater, container, false);
        bindClickListeners();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only here, once the binding exists, because every state switch touches
        // its views.
        loadJoinLink();
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void showErrorState() {
        showOnly(binding.failedLayer.getRoot());
        scheduleAnimation();
    }

    public void showLoadingState() {
        // This is the state shown during the delay before the link opens.
        showOnly(binding.successfulLayer.getRoot());
    }

    public void showIntroState() {
        // The intro state displays the loading layer while the link is being looked up.
        showOnly(binding.loadingLayer.getRoot());
    }

    public interface DismissListener {
        void onComplete();
    }
}

/*
 * Bottom-sheet feedback dialog asked after a group join. The first question branches: yes leads to
 * an interest question, no to a choice of failure reasons. Any final answer logs one analytics
 * event, switches to the done layer and dismisses one second later. Steps switch by the visibility
 * of layerContainer's children. dismiss removes both pending handler callbacks.
 */
package groups.join;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.WaJoinFeedbackDialogBinding;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wastickerkit.stickerkit.R;

import events.Analytics;
import anim.AnimUtils;
import tracking.EventBuilder;

public class JoinResultDialog extends BottomSheetDialogFragment {
    private final Handler handler = new Handler();
    private WaJoinFeedbackDialogBinding binding;
    /**
     * This runnable is posted two seconds after the listeners are bound and delegates to
     * onTimeout.
     */
    private final Runnable autoShowRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void scheduleDismiss() {
        handler.postDelayed(dismissRunnable, 1000);
    }

    private void bindClickListeners() {
        binding.closeButton.setOnClickListener(v -> onCloseClicked(v));
        // "Yes" on the first question moves on to the joined-interest question. "No" moves on to
        // the not-joined reasons.
        binding.question1Layer.yesButton.setOnClickListener(v -> switchStep(binding.question2JoinedLayer.getRoot(), false));
        binding.question1Layer.noButton.setOnClickListener(v -> onFeedbackStepClicked(v));

        binding.question2JoinedLayer.positiveButton.setOnClickListener(v -> onInterestedButtonClicked(v));
        binding.question2JoinedLayer.negativeButton.setOnClickListener(v -> onInterestNoClicked(v));

        binding.question2NotJoinedLayer.linkFailureButton.setOnClickListener(v -> onLinkFailureClicked(v));
        binding.question2NotJoinedLayer.groupFullButton.setOnClickListener(v -> onGroupFullClicked(v));
        binding.question2NotJoinedLayer.otherButton.setOnClickListener(v -> onOtherReasonClicked(v));

        // The timeout is armed as the view is created, before onCreateView returns the root.
        scheduleTimeout();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onFeedbackStepClicked(View view) {
        switchStep(binding.question2NotJoinedLayer.getRoot(), false);
    }

    private void onInterestedButtonClicked(View view) {
        recordInterest(true);
    }

    private void onInterestNoClicked(View view) {
        recordInterest(false);
    }

    private void onLinkFailureClicked(View view) {
        reportFailure(JoinFailureReason.LINK_FAILURE);
    }

    private void onGroupFullClicked(View view) {
        reportFailure(JoinFailureReason.GROUP_FULL);
    }

    private void onOtherReasonClicked(View view) {
        reportFailure(JoinFailureReason.OTHERS);
    }

    private void recordInterest(boolean joined) {
        // For example, the positive button logs WAGroup_Join_Success with interest=y and the
        // negative button logs interest=n.
        Analytics.logEvent("WAGroup_Join_Success", EventBuilder.create().put("interest", joined ? "y" : "n").build());
        switchStep(binding.doneLayer.getRoot(), false);
        // The question layer becomes INVISIBLE and the done layer shows, so a quick second tap
        // cannot reach another answer button. The sheet closes one second later.
        scheduleDismiss();
    }

    private void reportFailure(JoinFailureReason reason) {
        // reason.name() sends the constant's identifier, for example GROUP_FULL. Renaming a
        // constant therefore changes the logged value.
        Analytics.logEvent("WAGroup_Join_Failed", EventBuilder.create().put("reason", reason.name()).build());
        switchStep(binding.doneLayer.getRoot(), false);
        scheduleDismiss();
    }

    private void onTimeout() {
    }

    private void scheduleTimeout() {
        handler.postDelayed(autoShowRunnable, 2000);
    }

    /**
     * The first VISIBLE child counts as the current step, and asking for it again does nothing.
     * Without animation the old step becomes INVISIBLE rather than GONE, so it still takes up
     * layout space. Every caller here passes false.
     */
    private void switchStep(View target, boolean animated) {
        ViewGroup container = binding.layerContainer;
        View currentVisible = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                currentVisible = child;
                break;
            }
        }

        if (target == currentVisible) {
            return;
        }

        if (animated) {
            if (currentVisible != null) {
                AnimUtils.fadeOut(currentVisible, 0, null);
            }
            AnimUtils.fadeIn(target, 0, null);
        } else {
            if (currentVisible != null) {
                currentVisible.setVisibility(View.INVISIBLE);
            }
            target.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        // Removing both runnables stops a scheduled timeout or a second dismiss from running after
        // the sheet has closed.
        handler.removeCallbacks(autoShowRunnable);
        handler.removeCallbacks(dismissRunnable);
        super.dismiss();
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = WaJoinFeedbackDialogBinding.inflate(inflater, container, false);
        bindClickListeners();
        return binding.getRoot();
    }

    /**
     * Constant names are logged verbatim as the failure reason.
     */
    public enum JoinFailureReason {
        LINK_FAILURE,
        GROUP_FULL,
        OTHERS,
    }
}

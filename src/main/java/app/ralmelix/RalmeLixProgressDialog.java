/*
 * A dialog that tracks encoding progress and can switch to an error state with a close button.
 * bindViews runs in onViewCreated, and showError and updateProgress both use the views it binds.
 * They must therefore be called only after the view exists, or they hit null fields.
 */
package app.ralmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.wastickerkit.stickerkit.R;

public class RalmeLixProgressDialog extends DialogFragment {
    private LinearProgressIndicator progressIndicator;
    private LinearLayout encodingInfoArea;
    private LinearLayout errorMessageArea;
    private View closeButton;
    private TextView errorMessageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_anim_maker_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        progressIndicator = view.findViewById(R.id.progress_indicator);
        encodingInfoArea = view.findViewById(R.id.encoding_info_area);
        errorMessageArea = view.findViewById(R.id.error_message_area);
        closeButton = view.findViewById(R.id.close_btn);
        errorMessageText = view.findViewById(R.id.error_message);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Hides the progress bar and encoding info, then shows the message and the close button.
     * Nothing here switches back to the progress state afterwards.
     */
    public void showError(String errorTip) {
        errorMessageText.setText(errorTip);
        encodingInfoArea.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.GONE);

        errorMessageArea.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * The max is set before the progress so the new value is not clamped to an older, smaller max.
     * For example, showing 30 of 50 after a max of 10 would otherwise display as 10.
     */
    public void updateProgress(int curProcess, int totalProgress) {
        progressIndicator.setMax(totalProgress);
        progressIndicator.setProgress(curProcess);
    }
}

/*
 * A bottom sheet that shares one sticker. Its arguments carry the share link, an optional pack id
 * and the image's URL or file URI, read back through arg. onViewCreated loads the preview, shows
 * the pack id row only when there is one, hides the ad area and wires six buttons. WhatsApp, more
 * and copy link use the link alone. Facebook and both Instagram targets first fetch the image as a
 * file on a background thread and share it from the main thread. Every button closes the sheet
 * right after starting its action.
 */
package app.share2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;

import java.io.File;

import app.binding.StickerDetailShareBinding;
import app.sticker6.ShareHelper;
import app.sticker6.WhatsAppHelper;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import events.Analytics;

/**
 * The share sheet of the sticker detail page (dialog_sticker_detail_share): the sticker's preview,
 * its link to WhatsApp, Facebook, Instagram (feed and story) or any app, and copy link.
 */
public class StickerShareDialog extends BottomSheetDialogFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is valid only while the view exists.
     */
    private StickerDetailShareBinding binding;

    /**
     * shareLink is the made link; packId the pack the sticker was added to (may be null); url the
     * sticker's image (its original URL or a file URI).
     */
    public static StickerShareDialog newInstance(String shareLink, String packId, String url) {
        StickerShareDialog dialog = new StickerShareDialog();
        Bundle args = new Bundle();
        args.putString("link", shareLink);
        args.putString("packId", packId);
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    private String arg(String key) {
        // Null when the sheet was made without arguments, and also for a missing key.
        return getArguments() == null ? null : getArguments().getString(key);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = StickerDetailShareBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.logEvent("StickerDetail_Share_Dlg_Show");
        // The preview is not loaded when there is no image URL.
        if (!StringUtils.isEmpty(arg("url"))) {
            ImageLoader.load(binding.preview, arg("url"));
        }
        String packId = arg("packId");
        // The pack id row appears only when the sticker was added to a pack.
        binding.shortIdButton.setVisibility(StringUtils.isEmpty(packId) ? View.GONE : View.VISIBLE);
        binding.shortIdText.setText(packId);
        binding.adRoot.setVisibility(View.GONE);
        binding.waButton.setOnClickListener(v -> onWhatsAppClick());
        binding.fbButton.setOnClickListener(v -> shareFile("Facebook"));
        binding.insButton.setOnClickListener(v -> shareFile("Instagram"));
        binding.insStoryButton.setOnClickListener(v -> shareFile("InstagramStory"));
        binding.moreButton.setOnClickListener(v -> onMoreClick());
        binding.copyLinkButton.setOnClickListener(v -> onCopyLinkClick());
    }

    private void onWhatsAppClick() {
        Analytics.logEvent("StickerDetail_Share_WA_Click");
        // WhatsApp gets the link, not the image file.
        WhatsAppHelper.shareWhatsAppLink(requireContext(), arg("link"));
        dismissAllowingStateLoss();
    }

    /** The image file is fetched off the main thread, then handed to the app. */
    private void shareFile(String target) {
        Analytics.logEvent("StickerDetail_Share_" + target + "_Click");
        // The context and arguments are read now, on the main thread. The sheet is dismissed below
        // before the background work ends, and requireActivity would throw then.
        final Context context = requireActivity();
        final String url = arg("url");
        final String link = arg("link");
        ThreadUtils.runInBackground(() -> {
            File file = ImageLoader.loadFile(context, url);
            if (file == null) {
                // A failed fetch only shows a toast; the sheet is already gone.
                ThreadUtils.runOnMainThread(() -> ToastUtils.showText(context, "Share failed, please try again"));
                return;
            }
            ThreadUtils.runOnMainThread(() -> {
                if ("Facebook".equals(target)) {
                    ShareHelper.shareStickerToFacebook(context, file, link);
                } else if ("Instagram".equals(target)) {
                    ShareHelper.shareImageToInstagram(context, file);
                } else {
                    ShareHelper.shareImageToInstagramStory(context, file, link);
                }
            });
        });
        dismissAllowingStateLoss();
    }

    private void onMoreClick() {
        Analytics.logEvent("StickerDetail_Share_More_Click");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Only text is sent: a fixed prompt with the link on its own line, offered through the
        // system chooser.
        intent.putExtra(Intent.EXTRA_TEXT, "Tap to download sticker\n" + arg("link"));
        startActivity(Intent.createChooser(intent, "Share with"));
        dismissAllowingStateLoss();
    }

    private void onCopyLinkClick() {
        Analytics.logEvent("StickerDetail_Share_CopyLink_Click");
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is copied as plain text labelled link.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", arg("link")));
        ToastUtils.showText(requireContext(), "Link copied");
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the views be collected while the fragment itself lives on.
        binding = null;
    }
}

package app.share2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.StickerDetailShareBinding
import app.mine.source.MineSource
import app.sticker6.ShareHelper
import app.util.ImageLoader
import app.util.ToastUtils
import brand.FacebookShareTarget
import brand.InstagramShareTarget
import brand.MoreShareTarget
import brand.WhatsAppShareTarget
import events.Analytics
import share.ShareData
import share.ShareImage
import java.io.File
import java.lang.ref.WeakReference

/**
 * The sticker detail's share dialog: the sticker (its file or URL) with its link, sent to
 * WhatsApp, Facebook, Instagram (feed or story) or any app; the link and the pack id can be copied.
 */
class StickerShareDialog : DialogFragment() {
    private var binding: StickerDetailShareBinding? = null

    private val shareLink: String? get() = arguments?.getString("shareLink")
    private val packId: String? get() = arguments?.getString("packId")
    private val url: String? get() = arguments?.getString("url")

    /** The sticker as a local file, when url is one. */
    private val file: File? get() = url?.let { File(it) }?.takeIf { it.isFile }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return StickerDetailShareBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding ?: return
        ImageLoader.load(b.preview, url)
        b.shortIdText.text = packId
        b.waButton.setOnClickListener { share(WhatsAppShareTarget()) }
        b.fbButton.setOnClickListener { share(FacebookShareTarget()) }
        b.insButton.setOnClickListener { share(InstagramShareTarget()) }
        b.moreButton.setOnClickListener { share(MoreShareTarget()) }
        b.insStoryButton.setOnClickListener {
            ShareHelper.shareImageToInstagramStory(requireContext(), file, shareLink)
            dismissAllowingStateLoss()
        }
        b.copyLinkButton.setOnClickListener { copy("link", shareLink) }
        b.shortIdButton.setOnClickListener { copy("shortId", packId) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun share(target: MineSource) {
        Analytics.track("StickerDetail_ShareDlg_Item_Click", mapOf("portal" to target.portal()))
        target.share(ShareData(ShareImage(file = file, uri = url), shareLink, null, packId, WeakReference(requireActivity())))
        dismissAllowingStateLoss()
    }

    private fun copy(label: String, text: String?) {
        if (text.isNullOrEmpty()) return
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        ToastUtils.show(requireContext(), "Copied")
    }

    companion object {
        @JvmStatic
        fun newInstance(shareLink: String?, packId: String?, url: String?): StickerShareDialog {
            return StickerShareDialog().apply {
                arguments = Bundle().apply {
                    putString("shareLink", shareLink)
                    putString("packId", packId)
                    putString("url", url)
                }
            }
        }
    }
}

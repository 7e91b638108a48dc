/*
 * Lets the user edit their profile name, website, avatar and background in a full-height bottom
 * sheet, and saves the changes. Stored user info comes from the view model's state flow and fills
 * the inputs unless the user has already edited them. Tapping an image opens a picker, and its
 * fragment result is sent to whichever handler pendingPickCallback holds at that moment. Save
 * uploads any picked image files, uses UploadInfo to wait until both uploads are done, then writes
 * the changes onto the UserCenter current user and syncs it. Every dismissal reports
 * "UPDATE_USER_INFO" to the registered callback.
 */
package mine

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.EditUserInfoBinding
import app.sticker3.UserApi
import app.util.EditTextUtils
import app.util.ImageLoader
import app.util.StringUtils
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import events.Analytics
import java.io.File
import kotlinx.coroutines.launch
import login.LoginCallback
import logging.Logger
import mine2.MineV2ViewModel
import loading.LoadingDialog as LoadingUtils
import user.media.UserMediaApi

class EditUserInfoDialogFragment : FullHeightBottomSheetDialog() {

    /**
     * Set in onCreateView and read with safe calls everywhere, so calls that arrive without a view
     * do nothing.
     */
    private var binding: EditUserInfoBinding? = null
    private val viewModel by viewModels<MineV2ViewModel>()

    /**
     * Baseline values from the first non-empty emission of stored user info, used to tell whether
     * the inputs were edited.
     */
    private var name: String? = ""
    private var website: String? = ""

    /**
     * Local file paths of newly picked images, set only from picker results; a non-empty path
     * means there is an image to upload.
     */
    private var avatarPath: String? = null
    private var bgPath: String? = null

    private var callback: LoginCallback? = null
    /**
     * Avatar and background share one picker result key, so this holds the handler for the image
     * view tapped last.
     */
    private var pendingPickCallback: ((String?, String?) -> Unit)? = null

    /**
     * The callback fires on every dismissal, including cancel and the no-change path, not only
     * after a successful save.
     */
    fun setCallback(callback: LoginCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditUserInfoBinding.inflate(layoutInflater)
        return binding!!.root
    }

    /**
     * Hides the keyboard for both inputs before the caller is notified.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EditTextUtils.hideKeyboard(
            context,
            listOf(
                binding?.nameInput,
                binding?.websiteInput
            )
        )
        callback?.onResult("UPDATE_USER_INFO")
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume re-emits the user state, which observeUserInfo then applies to
        // the views.
        obtainViewModel().loadUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent("Profile_Edit_Show")
        // setupViews runs first so the length-counter watchers are already attached when the
        // observer first sets the input text.
        setupViews()
        observeUserInfo()
    }

    private fun hasChanges(): Boolean {
        // A picked image counts as a change even if it is the same picture as before.
        return isNameChanged() || hasAvatar() || isWebsiteChanged() || hasBackground()
    }

    private fun hasAvatar(): Boolean {
        return !avatarPath.isNullOrEmpty()
    }

    private fun hasBackground(): Boolean {
        return !bgPath.isNullOrEmpty()
    }

    /**
     * An empty name never counts as a change, so clearing the field keeps the stored name.
     */
    private fun isNameChanged(): Boolean {
        val name = binding?.nameInput?.text?.toString() ?: ""
        if (name.isNullOrEmpty()) {
            return false
        }
        if (name == this.name) {
            return false
        }
        return true
    }

    private fun isWebsiteChanged(): Boolean {
        val website = binding?.websiteInput?.text?.toString() ?: ""
        // Unlike the name, clearing a stored website counts as a change: a baseline of "a.com"
        // with an empty input returns true.
        if (TextUtils.isEmpty(website) && TextUtils.isEmpty(this.website)) {
            return false
        }
        if (TextUtils.equals(website, this.website)) {
            return false
        }
        return true
    }

    // Submits the profile once both the avatar and the background uploads are done
    @Synchronized
    private fun handleUploadResult(uploadInfo: UploadInfo) {
        // This runs up to three times per save, once after each upload succeeds and once at the
        // end of saveUserInfo; @Synchronized makes those flag checks run one at a time.
        if (uploadInfo.isUploadedBg && uploadInfo.isUploadedAvatar) {
            uploadUserInfo(uploadInfo.avatar, uploadInfo.bg)
        }
    }

    private fun setDefaultName(name: String) {
        // Only the first non-empty name is kept, so later emissions never move the baseline.
        if (this.name.isNullOrEmpty()) {
            this.name = name
        }
    }

    private fun setDefaultWebsite(website: String?) {
        if (this.website.isNullOrEmpty()) {
            this.website = website
        }
    }

    /**
     * Each emission rewrites the inputs with the stored values unless the user has edited them;
     * onResume triggers a reload, so this runs again after every resume.
     */
    private fun observeUserInfo() {
        lifecycleScope.launch {
            obtainViewModel().getUserInfoState().collect {
                updateAvatarView(it.getUser().photoUrl)
                updateBackgroundView(it.getUser().pgcBackground)
                setNameText(it.getUser().name)
                setWebsiteText(it.getUser().website)
            }
        }
    }

    private fun updateAvatarView(uri: String?) {
        if (uri != null) {
            Logger.info(TAG, "is user login $uri")
            // The tag holds the last loaded URL so repeated emissions do not reload the same
            // image. A picked preview leaves the tag unchanged, so a later emission of the same
            // stored URL does not replace the preview.
            if ((binding?.avatar?.tag ?: "") != uri) {
                binding?.avatar?.tag = uri
                ImageLoader.loadImage(binding?.avatar, uri, R.drawable.ic_avatar_placeholder)
            }
        }
    }

    private fun updateBackgroundView(uri: String?) {
        if (uri != null) {
            Logger.info(TAG, "is user login $uri")
            if ((binding?.bg?.tag ?: "") != uri) {
                binding?.bg?.tag = uri
                ImageLoader.loadBackground(binding?.bg, uri)
            }
        }
    }

    private fun setNameText(name: String?) {
        if (name != null) {
            // Read before the baseline is set, so the input is overwritten only while it is empty
            // or still equals the baseline, meaning it has not been edited.
            val current = binding?.nameInput?.text?.toString() ?: ""
            setDefaultName(name)
            if (current.isEmpty() || current == this.name) {
                binding?.nameInput?.setText(name, TextView.BufferType.EDITABLE)
            }
        }
    }

    private fun setWebsiteText(website: String?) {
        if (website != null) {
            // Computed before setDefaultWebsite: on the first emission both the input and the
            // baseline are "", so the field counts as untouched and is filled.
            val untouched = TextUtils.equals(binding?.websiteInput?.text?.toString() ?: "", this.website)
            setDefaultWebsite(website)
            if (untouched) {
                binding?.websiteInput?.setText(website, TextView.BufferType.EDITABLE)
            }
        }
    }

    private fun saveUserInfo() {
        // With nothing changed, the dialog closes without a loading indicator or any network call.
        if (!hasChanges()) {
            dismiss()
            return
        }
        LoadingUtils.showLoading(context, resources.getString(R.string.tips_saving), false)
        // A picked path whose file no longer exists is skipped, and its upload is marked done
        // below.
        val uploadInfo = UploadInfo(
            needUploadAvatar = hasAvatar() && !avatarPath.isNullOrEmpty() && File(avatarPath!!).exists(),
            needUploadBg = hasBackground() && !bgPath.isNullOrEmpty() && File(bgPath!!).exists(),
        )
        if (uploadInfo.needUploadAvatar) {
            UserMediaApi.uploadAvatar(File(avatarPath!!), object : ResultCallback {
                // A failed upload only hides the loading indicator. handleUploadResult is not
                // called for it, so nothing is submitted and the dialog stays open.
                override fun onError(content: Result?) {
                    Logger.error(TAG, content?.error)
                    LoadingUtils.hideLoading(context)
                }

                override fun onSuccess(result: Result?) {
                    uploadInfo.isUploadedAvatar = true
                    // A callback whose result is not a success leaves an empty URL, so
                    // uploadUserInfo will not apply that image.
                    uploadInfo.avatar = if (result?.isSuccess == true) result.content ?: "" else ""
                    handleUploadResult(uploadInfo)
                }
            })
        } else {
            // Marking skipped uploads done up front lets the final call below submit at once when
            // nothing has to be uploaded.
            uploadInfo.isUploadedAvatar = true
        }
        if (uploadInfo.needUploadBg) {
            UserMediaApi.uploadBackground(File(bgPath!!), object : ResultCallback {
                override fun onError(content: Result?) {
                    Logger.error(TAG, content?.error)
                    LoadingUtils.hideLoading(context)
                }

                override fun onSuccess(result: Result?) {
                    uploadInfo.isUploadedBg = true
                    uploadInfo.bg = if (result?.isSuccess == true) result.content ?: "" else ""
                    handleUploadResult(uploadInfo)
                }
            })
        } else {
            uploadInfo.isUploadedBg = true
        }
        // If an upload is still pending, its flag is false here and this call does nothing; the
        // upload callback submits later.
        handleUploadResult(uploadInfo)
    }


    //-------------------------------------------------------------------------
    // API
    //-------------------------------------------------------------------------

    private fun uploadUserInfo(avatar: String?, bg: String?) {
        // Changes are written onto the shared current-user object in place, then pushed to the
        // server with syncUserInfo.
        var hasInfoChanged = false
        if (isNameChanged()) {
            UserCenter.getInstance().getCurrentUser().setName(binding?.nameInput?.text?.toString())
            hasInfoChanged = true
        }

        if (isWebsiteChanged()) {
            hasInfoChanged = true
        }
        // The website is copied onto the user even when unchanged; only an actual change counts
        // toward hasInfoChanged.
        UserCenter.getInstance().currentUser.website = binding?.websiteInput?.text?.toString()

        if (!avatar.isNullOrEmpty()) {
            UserCenter.getInstance().getCurrentUser().setPhotoUrl(avatar)
            hasInfoChanged = true
        }
        // Example: with only a new background, bg is non-empty, so the sync runs even though
        // hasInfoChanged is false. With no image URLs and no text change, the dialog just closes.
        if (!bg.isNullOrEmpty()) {
            UserCenter.getInstance().getCurrentUser().setPGCBackground(bg)
        } else if (!hasInfoChanged) {
            hideLoadingAndDismiss()
            return
        }
        Logger.info("Info", "Info:${UserCenter.getInstance().getCurrentUser()}:${binding?.websiteInput?.text}")
        UserCenter.getInstance().enableLocalInfoForHour()
        UserApi.syncUserInfo(true, object : ResultCallback {
            // Both outcomes close the dialog, so a failed sync also dismisses it, after logging
            // the error.
            override fun onError(content: Result?) {
                Logger.error(TAG, content?.error)
                LoadingUtils.hideLoading(context)
                hideLoadingAndDismiss()
            }

            override fun onSuccess(result: Result?) {
                Logger.info(TAG, "updateUserInfo =  ${result?.content}")
                // The server response is passed to applyUserUpdate before the change event is
                // logged.
                UserMediaApi.applyUserUpdate(result, true)
                Analytics.logEvent("Settings_UserInfo_Changed")
                LoadingUtils.hideLoading(context)
                hideLoadingAndDismiss()
            }
        })
    }

    private fun hideLoadingAndDismiss() {
        LoadingUtils.hideLoading(context)
        dismiss()
    }

    private fun obtainViewModel(): MineV2ViewModel {
        return viewModel
    }

    private fun setupViews() {
        binding?.commonTitle?.setTitleText(resources.getString(R.string.tips_profile))
        binding?.commonTitle?.backView?.setOnClickListener {
            dismiss()
        }
        binding?.commonTitle?.rightView?.setOnClickListener {
            saveUserInfo()
            Analytics.logEvent("Profile_Save_Action_Click")
        }
        binding?.commonTitle?.setRightText(resources.getString(R.string.save))
        binding?.commonTitle?.rightView?.setTextColor(resources.getColor(R.color.color_3E8EFF))
        // The picker posts its result to childFragmentManager under "RESULT_KEY", carrying a
        // display URI and a file path. The listener is bound to the view lifecycle.
        childFragmentManager.setFragmentResultListener("RESULT_KEY", viewLifecycleOwner) { _, result ->
            val uri = result.getString("RESULT_KEY")
            val filePath = result.getString("RESULT_FILE_KEY")
            pendingPickCallback?.invoke(uri, filePath)
        }
        binding?.avatar?.setOnClickListener {
            // The file path is stored even when null, which drops an earlier pick. The preview is
            // updated only for a non-empty URI.
            pendingPickCallback = { uri, filePath ->
                avatarPath = filePath
                uri?.takeIf { !StringUtils.isEmpty(uri) }?.let {
                    ImageLoader.loadImage(binding?.avatar, Uri.parse(uri), R.drawable.ic_avatar_placeholder)
                }
            }
            AvatarWayDialogFragment().show(childFragmentManager, "MineAvatarWayDialogFragment")
            Analytics.logEvent("Profile_Avatar_Action_Click")
        }
        binding?.bg?.setOnClickListener {
            pendingPickCallback = { uri, filePath ->
                bgPath = filePath
                uri?.takeIf { !StringUtils.isEmpty(uri) }?.let {
                    ImageLoader.loadBackground(binding?.bg, uri)
                }
            }
            AvatarWayDialogFragment().apply {
                // Only the background picker is given setMaxSize(512, 170); the avatar picker
                // keeps its defaults.
                setMaxSize(512, 170)
            }.show(childFragmentManager, "MineAvatarWayDialogFragment")
            Analytics.logEvent("Profile_Bg_Action_Click")
        }
        binding?.nameInput?.let {
            // The length filter caps input at 20 characters and the watcher shows the count, so
            // "Alice" displays "5/20".
            it.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null && s.length > 20) {
                        return
                    }
                    val length = "${s?.length.toString()}/20"
                    binding?.nameTipsUserHint?.setText("$length")
                }

            })
        }
        binding?.websiteInput?.let {
            // Same scheme as the name field, with a 100-character cap and a "n/100" counter.
            it.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null && s.length > 100) {
                        return
                    }
                    val length = "${s?.length.toString()}/100"
                    binding?.websiteTipsUserHint?.setText("$length")
                }
            })
        }
    }

    /**
     * The need flags are fixed when a save starts. The isUploaded flags become true when an upload
     * succeeds or is not needed, and avatar and bg hold the returned URL, or "" for none.
     */
    data class UploadInfo(
        val needUploadAvatar: Boolean,
        var isUploadedAvatar: Boolean = false,
        var avatar: String? = "",

        val needUploadBg: Boolean,
        var isUploadedBg: Boolean = false,
        var bg: String? = "",
    )

    companion object {
        private const val TAG = "EditUserInfoDialogFragment"
    }
}

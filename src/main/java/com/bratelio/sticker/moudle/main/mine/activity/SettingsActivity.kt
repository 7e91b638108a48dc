/*
 * Hosts the settings screen: it shows the profile header, toggles and links, and routes taps to
 * sign-out, data erasure, sharing, rating, feedback and the privacy-options form. onCreate
 * inflates the binding, wires listeners, starts collecting packViewModel.vipFlow and then requests
 * a profile load. Each value from vipFlow switches the layout between the logged-in and logged-out
 * groups and is cached in loggedIn, which onItemClick reads to decide between the edit dialog and
 * the login dialog. Sign-out and erasure both end in signOut, which logs out, reloads the profile,
 * clears caches and resets the create counters.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import app.pelrimex.ConfigLoader
import app.activity.BaseActivity
import app.activity.DefaultListener
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.sticker3.UserApi
import consent.LinkOpener as CmpManager
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.calrolin.common.utils.DensityUtils
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity
import com.bratelio.sticker.moudle.message.function.UserNotificationDataStore
import com.bratelio.sticker.utils.extensions.trackPageOpen
import com.bratelio.sticker.utils.extensions.dpToPx
import app.binding.SettingsBinding
import deleteuser.DeleteUserDialog
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingDialog
import local.CreateCounter
import app.mine.local.LocalMineRepository
import logging.Logger
import login.LoginCallback
import mine2.MineSettingViewModel
import prefs.Prefs
import app.profile.ProfileViewModel
import rate.RateHelper
import app.ugc.StickerPrefs as StickerPrefsHolder
import user.media.UserMediaApi
import mine.EditUserInfoDialogFragment
import config.AppConfig
import app.util.ClickThrottle
import app.util.DebugSettings
import app.util.ImageLoader
import app.util.ToastUtils

class SettingsActivity : BaseActivity() {

    private lateinit var binding: SettingsBinding

    private val userViewModel: MineSettingViewModel by viewModels()
    private val packViewModel: ProfileViewModel by viewModels()
    /**
     * Holds the latest value from vipFlow, starting false, so a tap on the user row before the
     * first emission opens the login dialog.
     */
    private var loggedIn = false
    /**
     * Set once the name and photo collectors are launched, so repeated logged-in emissions do not
     * start duplicate collectors.
     */
    private var profileCollectorsStarted = false

    private val communityGuidelinesUrl =
        "https://blog.maker.example/general/2020/06/10/Community-Guidelines"
    private val privacyPolicyUrl =
        "https://blog.maker.example/general/2019/03/10/Meme-and-sticker-privacy"

    /**
     * Routes result tags from the edit dialog and the login dialog; any tag other than the two
     * checked here is ignored.
     */
    private val editUserInfoListener: LoginCallback = object : LoginCallback {
        override fun onResult(resultTag: String) {
            if ("UPDATE_USER_INFO" == resultTag) {
                packViewModel.loadProfile()
            } else if ("LOGIN_RETURN_MINE_TAG" == resultTag) {
                // After a login return, user info is synced first, and the profile is reloaded
                // only when that sync succeeds.
                fetchUserInfo()
            }
        }
    }

    private fun showEditUserInfoDialog() {
        val dialog = EditUserInfoDialogFragment()
        dialog.show(supportFragmentManager, "EditUserInfoDialogFragment")
        dialog.setCallback(editUserInfoListener)
        Analytics.logEvent("Settings_Item_Click", mapOf("action" to "Edit"))
    }

    /**
     * One shared listener for the rows bound in bindClickListeners; onItemClick tells them apart
     * by view id.
     */
    private val clickListener = View.OnClickListener { view -> onItemClick(view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Listeners are attached before the login collector starts, so rows are clickable in both
        // states.
        initViews()
        bindClickListeners()
        observeLoginState()
        // The vipFlow collector is launched before this load is requested.
        packViewModel.loadProfile()

        trackPageOpen(this, "Settings")
    }

    override fun onResume() {
        super.onResume()
        // Posts a zero-delay check so the "new" avatar badge is re-evaluated each time the screen
        // returns to the foreground.
        scheduleAvatarNewCheck()
    }

    private fun initViews() {
        // 初始化版本信息
        binding.version.setRightText(DensityUtils.getVersionName(this))

        // 调试入口
        DebugSettings.bindDebugTap(this, binding.version)

        // 初始化缓存大小
        binding.clear.setRightText(userViewModel.getCacheSizeText())

        // 初始化通知开关
        binding.switchNoti.isChecked = UserNotificationDataStore.isEnabled()

        // 绑定通知开关变化监听
        binding.switchNoti.setOnCheckedChangeListener { buttonView, isChecked ->
            onNotificationSwitchChanged(buttonView, isChecked)
        }

        // 绑定登出点击
        binding.tipsSignOut.setOnClickListener { onSignOutClick() }

        // 绑定一键清除数据点击
        ClickThrottle.setThrottledClickListener(binding.btEraseUserData) { onEraseUserDataClick() }

        // ToS 点击
        binding.tos.setOnClickListener { onCommunityGuidelinesClick() }

        // Privacy Policy 点击
        binding.privacy.setOnClickListener { onPrivacyPolicyClick() }

        // 返回按钮点击
        binding.commonBack.setOnClickListener { onBackClick() }

        // 调试入口隐藏；满足条件时显示 CMP 入口
        binding.debugView.visibility = View.GONE
        // The CMP row is only made visible here, and only when the privacy options form is
        // required.
        if (CmpManager.isPrivacyOptionsRequired()) {
            binding.cmp.visibility = View.VISIBLE
        }
    }

    private fun onNotificationSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        UserNotificationDataStore.setEnabled(isChecked)
        // 分析
        Analytics.logEvent("Settings_Item_Click", mapOf("action" to "Noti"))
        // 日志
        Logger.info("notification switch", isChecked.toString())
    }

    private fun onSignOutClick() {
        // 执行登出操作
        signOut()
        // 分析
        Analytics.logEvent("Settings_Item_Click", mapOf("action" to "SignOut"))
    }

    private fun onEraseUserDataClick() {
        val deleteDialog = DeleteUserDialog(this)
        deleteDialog.setOnDismissListener { delete -> onEraseUserDataConfirmed(delete) }
        deleteDialog.show()
        Analytics.logEvent("Settings_DeleteUser_Click")
    }

    private fun onEraseUserDataConfirmed(delete: Boolean) {
        if (delete) {
            eraseUserData()
        }
    }

    private fun onCommunityGuidelinesClick() {
        openWebLink(true)
    }

    private fun onPrivacyPolicyClick() {
        openWebLink(false)
    }

    private fun onBackClick() {
        finish()
    }

    private fun fetchUserInfo() {
        // Skips the sync when the "key_user_existed" flag is unset, since the flag defaults to
        // false.
        if (!Prefs.getInstance().getBoolean("key_user_existed", false)) {
            return
        }
        UserApi.syncUserInfo(false, object : ResultCallback {
            override fun onSuccess(result: Result) {
                Logger.info("SettingsActivity", "handleUserInfoRequest onSuccess")
                UserMediaApi.applyUserUpdate(result, false)
                packViewModel.loadProfile()
            }

            // A failed sync is only logged, and the profile on screen keeps its current data.
            override fun onError(result: Result?) {
                Logger.error("SettingsActivity", result?.error)
            }
        })
    }

    /**
     * The flag picks between the two URL fields: true opens the community guidelines, false the
     * privacy policy.
     */
    private fun openWebLink(isCommunityGuidelines: Boolean) {
        try {
            val url = if (isCommunityGuidelines) communityGuidelinesUrl else privacyPolicyUrl
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
        }
    }

    private fun onDebugViewClick() {
        // 空实现
    }

    /**
     * Sign-out, erase, ToS, privacy and back are bound separately in initViews; only these rows go
     * through onItemClick.
     */
    private fun bindClickListeners() {
        binding.clUserInfo.setOnClickListener(clickListener)
        binding.clear.setOnClickListener(clickListener)
        binding.rate.setOnClickListener(clickListener)
        binding.feedback.setOnClickListener(clickListener)
        binding.settingsShareApp.setOnClickListener(clickListener)
        binding.cmp.setOnClickListener(clickListener)
        binding.debugView.setOnClickListener(clickListener)
    }

    private fun shareApp() {
        Analytics.logEvent("Settings_Item_Click", mapOf("action" to "Share"))
        val shareLink = ConfigLoader.getInstance().getShareAppLink()
        val text = getString(R.string.share_app_text)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The body is the share text, a line break, a fixed character, another line break, then
        // the configured link.
        intent.putExtra(Intent.EXTRA_TEXT, text + "\r\n\uD83D\uDC49\r\n" + shareLink)
        intent.type = "text/plain"
        // A null chooser title leaves the chooser heading to the system.
        startActivity(Intent.createChooser(intent, null))
    }

    private fun observeLoginState() {
        lifecycleScope.launch {
            // Each emission is treated as the login state, which both updates the layout and
            // caches the value for click handling.
            packViewModel.vipFlow.collect { login ->
                loggedIn = login
                if (login) {
                    showLoggedInState()
                } else {
                    showLoggedOutState()
                }
            }
        }
    }

    private fun showLoggedInState() {
        binding.groupLoginTips.visibility = View.VISIBLE
        binding.groupNotLoginTips.visibility = View.GONE
        // Posting defers the layout adjustment until after the current layout pass, when
        // binding.version.bottom holds its measured value.
        binding.groupLoginTips.post {
            adjustBottomLayout()
        }
        if (profileCollectorsStarted) return
        profileCollectorsStarted = true
        lifecycleScope.launch {
            packViewModel.nameFlow.collect { firstChar ->
                binding.nickname.text = firstChar
            }
        }
        lifecycleScope.launch {
            packViewModel.photoUrlFlow.collect { photoUrl ->
                photoUrl?.let {
                    ImageLoader.load(binding.avatar, it, R.drawable.ic_avatar_placeholder)
                }
            }
        }
    }

    private fun showLoggedOutState() {
        binding.groupLoginTips.visibility = View.GONE
        binding.groupNotLoginTips.visibility = View.VISIBLE
        binding.tipsSignOut.visibility = View.GONE
        binding.btEraseUserData.visibility = View.GONE

        // Re-checks the badge because logging out can change the result of the check.
        scheduleAvatarNewCheck(0)
    }

    private fun adjustBottomLayout() {
        val screenHeight = DensityUtils.getScreenHeight(this)
        // The margin keeps the sign-out button a fixed distance above the bottom of the screen.
        val margin = 54f.dpToPx()
        val layoutParams = binding.tipsSignOut.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val bottom = binding.version.bottom
            // For example, with screenHeight 2000 px, version.bottom 1500 px and a margin of 162
            // px, the top margin is 338 px; it goes negative once the version row ends lower than
            // screenHeight minus the margin.
            layoutParams.topMargin = screenHeight - bottom - margin
            // The sign-out button and erase button are shown only here, after the margin is set,
            // so they do not appear in their unadjusted position.
            binding.tipsSignOut.visibility = View.VISIBLE

            if (ConfigLoader.getInstance().isEraseUserDataEnabled()) {
                binding.btEraseUserData.visibility = View.VISIBLE
            } else {
                binding.btEraseUserData.visibility = View.GONE
            }
        }
    }

    private fun scheduleAvatarNewCheck(delayMillis: Long = 0) {
        // The delay is counted from when the check is posted to binding.avatarNew.
        binding.avatarNew.postDelayed({ updateAvatarNewBadge() }, delayMillis)
    }

    private fun updateAvatarNewBadge() {
        // The badge shows only when UserCenter reports a login and the badge has not been marked
        // as seen; otherwise it is hidden.
        binding.avatarNew.visibility =
            if (UserCenter.getInstance().isLoggedIn && !StickerPrefsHolder.isAvatarBadgeSeen()) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun signOut() {
        UserCenter.getInstance().logout()
        // Reloading the profile after logout lets vipFlow drive the screen back to the logged-out
        // layout.
        packViewModel.loadProfile()
        userViewModel.clearCache()
        // Scrolls back to the top, since the logged-in-only rows may disappear.
        binding.scrollContainer.smoothScrollTo(0, 0)

        CreateCounter.Type.CreatePack.reset()
        CreateCounter.Type.CreateSticker.reset()
    }

    private fun eraseUserData() {
        // The dialog stays up until onEraseUserDataComplete dismisses it, or is dismissed right
        // away by the fallback below.
        LoadingDialog.show(this)
        val firebaseAuth = FirebaseAuth.getInstance()
        // With no signed-in Firebase user, nothing is deleted and the loading dialog is dismissed.
        firebaseAuth.currentUser?.delete()?.addOnCompleteListener { task ->
            onEraseUserDataComplete(task)
        } ?: LoadingDialog.dismiss()
    }

    /**
     * Handles the result of deleting the remote account; local data is cleared only after that
     * deletion has succeeded.
     */
    private fun onEraseUserDataComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            lifecycleScope.launch {
                // Database and preference clearing runs off the main thread. signOut and the
                // dismiss then run back in lifecycleScope, after the clearing finishes.
                withContext(Dispatchers.IO) {
                    userViewModel.clearLocalCache()
                    LocalMineRepository.clearStickers()
                    LocalMineRepository.clearPacks()
                    Prefs.getInstance().remove("OnlineStickersDownloaded")
                }
                signOut()
                LoadingDialog.dismiss()
            }
        } else {
            // On failure nothing local is cleared and the user stays signed in; 0 is passed as the
            // toast duration.
            ToastUtils.showToast(this, getString(R.string.user_erase_error_hint), 0)
            LoadingDialog.dismiss()
        }
    }

    private fun openFeedback() {
        FeedbackEditActivity.start(this)
    }

    private fun onItemClick(view: View) {
        when (view.id) {
            R.id.cl_user_info -> {
                if (loggedIn) {
                    // Marks the badge as seen, then re-checks it after 500 ms so the badge is
                    // hidden while the edit dialog opens.
                    StickerPrefsHolder.markAvatarBadgeSeen()
                    scheduleAvatarNewCheck(500)
                    showEditUserInfoDialog()
                } else {
                    UserCenter.showLoginDialog(
                        supportFragmentManager,
                        0,
                        "Setting",
                        object : DefaultListener() {
                            override fun onIdReceived(type: String) {
                                // Sends the login result through the same handler as the edit
                                // dialog, so a "LOGIN_RETURN_MINE_TAG" result triggers
                                // fetchUserInfo.
                                editUserInfoListener.onResult(type)
                            }
                        }
                    )
                }
            }

            R.id.clear -> {
                AppConfig.clearCache()
                // Writes a fixed label instead of calling getCacheSizeText again after clearing.
                binding.clear.setRightText("0.0 M")
                // 分析
                Analytics.logEvent("Settings_Item_Click", mapOf("action" to "Clear cache"))
            }

            R.id.settings_share_app -> shareApp()

            R.id.feedback -> {
                Analytics.logEvent("Settings_Item_Click", mapOf("action" to "feedback"))
                openFeedback()
            }

            R.id.rate -> {
                RateHelper.showRateDialog(this, true)
                Analytics.logEvent("Settings_Item_Click", mapOf("action" to "Rate us"))
            }

            R.id.debug_view -> onDebugViewClick()

            R.id.cmp -> {
                CmpManager.showPrivacyOptionsForm(this)
                Analytics.logEvent("Settings_CMP_Click")
            }
        }
    }
}

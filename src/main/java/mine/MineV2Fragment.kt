/*
 * Shows the user's profile screen: a header with background, avatar, name, link and follow counts
 * sits above a two-page pager of stickers and packs, all under a collapsing app bar. onViewCreated
 * wires the views and then starts collecting the user-info state of the activity-shared view
 * model. Each emission picks the logged-in or logged-out header layout and binds the user fields
 * into it. onResume, login-dialog results and the edit dialog all call refreshUserState, which
 * asks the view model to reload, so the header redraws through that same flow. The view binding
 * exists only between onCreateView and onDestroyView, so every view access goes through binding?.
 */
package mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.activity.ContentOpener
import app.activity.DefaultListener
import app.base.BaseFragment
import app.binding.FragmentMineV2Binding
import app.sticker3.UserApi
import app.ugc.StickerPrefs
import app.util.ImageLoader
import app.util.StatusBarHelper
import app.util.UriUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calrolin.common.utils.DensityUtils
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.widgets.AppBarStateChangeListener
import core.AppContext
import events.Analytics
import kotlinx.coroutines.launch
import logging.Logger
import login.LoginCallback
import mine2.MineV2ViewModel
import prefs.Prefs
import tracking.EventBuilder
import user.media.UserMediaApi
import wagroup.WhatsAppGroup

class MineV2Fragment : BaseFragment() {
    /**
     * Scoped to the host activity, so this fragment shares the instance with any other fragment of
     * the same activity that asks for it.
     */
    private val viewModel: MineV2ViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView; outside that window every binding?.apply
     * block is silently skipped.
     */
    private var binding: FragmentMineV2Binding? = null

    private val headerOffset by lazy { (140f.floatDpToPx() - StatusBarHelper.getStatusBarHeight(context)) }
    /**
     * Caches the login flag of the latest state emission; handleClick reads it to choose between
     * the login dialog and the edit dialog. It starts false, so clicks before the first emission
     * open the login dialog.
     */
    private var loggedIn = false

    /**
     * Routes login-dialog results by tag. "LOGIN_RETURN_MINE_TAG" triggers a server sync through
     * fetchUserInfo, "UPDATE_USER_INFO" only reloads state, and any other tag is logged and
     * ignored.
     */
    private val loginListener = object : LoginCallback {
        override fun onLoginResult(resultTag: String) {
            Logger.log(TAG, "on login result $resultTag")
            if (resultTag == "LOGIN_RETURN_MINE_TAG") {
                fetchUserInfo()
            } else if (resultTag == "UPDATE_USER_INFO") {
                refreshUserState()
            }
        }
    }

    /**
     * Returns nothing; the reloaded data reaches the screen through the flow collected in
     * observeLoginState.
     */
    private fun refreshUserState() {
        viewModel.loadUserInfo()
    }

    private fun observeLoginState() {
        // Launched in the view lifecycle scope, so collection stops when the view is destroyed and
        // a recreated view starts a fresh collector.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.getUserInfoState().collect {
                    Logger.log(TAG, "is user login $it")
                    loggedIn = it.isLogin()
                    if (loggedIn) {
                        showLoggedInLayout(it.getUser(), it.getStickerCount(), it.getPackCount())
                    } else {
                        showLoggedOutLayout(it.getUser(), it.getStickerCount(), it.getPackCount())
                    }
                }
            }
        }
    }

    /**
     * Replaced by the instance the adapter creates for position 0, so onActivityResult reaches the
     * page actually attached to the pager. Until then it holds a detached instance.
     */
    private var stickersPage: MineStickersFragment = MineStickersFragment()

    private fun setupViews() {
        binding?.apply {
            // A limit of 2 covers both pages, so neither page is destroyed when the user swipes
            // between them.
            viewPager.offscreenPageLimit = 2
            // Passing this fragment makes the pages child fragments tied to its lifecycle.
            viewPager.adapter = object : FragmentStateAdapter(this@MineV2Fragment) {
                override fun createFragment(position: Int) = when (position) {
                    0 -> MineStickersFragment().also { stickersPage = it }
                    1 -> MinePacksFragment()
                    2 -> stickersPage
                    else -> stickersPage
                }

                // Only positions 0 and 1 are ever requested, giving the Stickers and Packs pages.
                override fun getItemCount() = 2
            }

            // The mediator creates one tab per adapter item and calls configureTab for each, so it
            // must be attached after the adapter is set.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                configureTab(tab, position)
            }.attach()

            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // 当选中“来自WhatsApp”页签时，标记已读
                    if (tab?.position == 2) {
                        Prefs.get().put("mine_from_wa_tab_read", true)
                    }
                    // The tag set in configureTab doubles as the analytics portal value; a tab
                    // without a string tag logs nothing.
                    val portal = tab?.tag as? String
                    portal?.let {
                        Analytics.logEvent("Mine_Tab_Click",
                            mapOf("portal" to portal))
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            userNickname.setOnClickListener(clickListener)
            userLoginTips.setOnClickListener(clickListener)
            avatar.setOnClickListener(clickListener)
            settings.setOnClickListener(clickListener)
            numFollowing.setOnClickListener(clickListener)
            tipsFollowing.setOnClickListener(clickListener)
            numFollows.setOnClickListener(clickListener)
            tipsFollows.setOnClickListener(clickListener)
            clTopStatus.setBackgroundResource(R.drawable.bg_mine_v2_status)
            profile.setOnClickListener(clickListener)
            settingsIv.setOnClickListener(clickListener)

            // The login button uses its own handler rather than clickListener, because handleClick
            // has no branch for its id.
            loginBtn.setOnClickListener {
                onLoginButtonClick(it)
            }

            appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                // The compact toolbar shows only when the bar is fully collapsed. In the EXPANDED
                // and IDLE states the full status header shows instead.
                override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState?) {
                    when (state) {
                        AppBarState.COLLAPSED -> {
                            toolbar.visibility = View.VISIBLE
                            clTopStatus.visibility = View.GONE
                        }

                        AppBarState.EXPANDED -> {
                            toolbar.visibility = View.GONE
                            clTopStatus.visibility = View.VISIBLE
                        }

                        AppBarState.IDLE -> {
                            toolbar.visibility = View.GONE
                            clTopStatus.visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                }
            })

            // The cast requires the toolbar's parent to be a FrameLayout; any other parent throws
            // ClassCastException here.
            val toolbarParam = toolbar.layoutParams as FrameLayout.LayoutParams
            // The height is the status bar plus 56dp, so the toolbar content sits below the status
            // bar.
            toolbarParam.height = DensityUtils.getStatusBarHeight(AppContext.getAppContext()) + 56f.floatDpToPx()
            toolbar.layoutParams = toolbarParam

            userLink.setOnClickListener(mOnLinkClickListener)

            // The listener is attached only when the group entry is shown.
            waGroup.isVisible = WhatsAppGroup.isAvailable()
            if (waGroup.isVisible) {
                waGroup.setOnClickListener { onWaGroupClick(it) }
            }
        }
    }

    /**
     * Reads the URL from the view's tag, which bindUserInfo sets to user.website. A non-string or
     * empty tag does nothing.
     */
    private val mOnLinkClickListener = View.OnClickListener {
        if (it.tag is String) {
            val url = it.tag as String
            if (!TextUtils.isEmpty(url)) {
                val map = EventBuilder.newBuilder().put("portal", "Mine").build()
                Analytics.logEvent("User_Link_Click", map)
                ContentOpener.openUriChooser(context, it.tag as String, "Open Url")
            }
        }
    }

    private fun onWaGroupClick(view: View) {
        // The click is tracked from inside the join callback rather than before calling join.
        WhatsAppGroup.join(activity) {
            // Analytics here
            trackWaGroupClick()
        }
    }

    private fun trackWaGroupClick() {
        Analytics.logEvent("WAGroup_Banner_Click", mapOf("portal" to "Mine"))
    }

    /**
     * Positions 0 and 1 get fixed tags. Any other position falls through to the "FromWA" tag and
     * text.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> {
                tab.tag = "Stickers"
                tab.text = resources.getString(R.string.sticker_hint)
            }

            1 -> {
                tab.tag = "Packs"
                tab.text = resources.getString(R.string.pack_hint)
            }

            else -> {
                tab.tag = "FromWA"
                tab.text = resources.getString(R.string.From_WA)
            }
        }
    }

    private fun onLoginButtonClick(view: View) {
        if (view.isFullyVisible()) {
            return
        }
        if (UserCenter.getInstance().isLoggedIn) {
            return
        }

        // The null check keeps requireActivity from throwing while detached. The dialog's result
        // is forwarded to loginListener, which decides whether to sync or reload.
        if (activity != null) {
            UserCenter.showLoginDialog(requireActivity().supportFragmentManager, 0, "Mine", object : DefaultListener() {
                override fun onIdReceived(type: String) {
                    loginListener.onLoginResult(type)
                }
            })
            Analytics.logAction("Mine_Login")
        }
    }

    /**
     * Syncs only when the "key_user_existed" preference is true; otherwise it returns without
     * reloading.
     */
    private fun fetchUserInfo() {
        Logger.log(TAG, "login return")
        val userExisted = Prefs.get()
            .getBoolean("key_user_existed", false)
        if (!userExisted) {
            Logger.log(TAG, "login return user not exist")
            return
        }
        // Success and error both end in refreshUserState, so the header redraws either way. On
        // success the server result is applied first through applyUserUpdate, so the reload sees
        // it.
        UserApi.syncUserInfo(false, object : ResultCallback {
            override fun onError(result: Result?) {
                Logger.logError(TAG, result?.error)
                refreshUserState()
            }

            override fun onSuccess(result: Result?) {
                Logger.log(TAG, "handleUserInfoRequest onSuccess")
                UserMediaApi.applyUserUpdate(result, false)
                refreshUserState()
            }
        })
    }

    /**
     * Shared by the header views; handleClick dispatches on the clicked view's id.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { view ->
        handleClick(view)
    }

    /**
     * Runs in a view-lifecycle coroutine, and binding is checked again inside it, so nothing is
     * drawn once the view is gone.
     */
    private fun bindUserInfo(isLoggedIn: Boolean, user: User, stickerCount: Int, extraCount: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            binding?.apply {
                ImageLoader.loadBackground(bg, user.pgcBackground)
                Logger.log(TAG, "photoUrl = ${user.photoUrl}")
                ImageLoader.loadAvatar(avatar, user.photoUrl, R.drawable.ic_avatar_placeholder)


                numSticker.text = stickerCount.toString()

                // An empty website hides the link. Otherwise the tag keeps the full URL for
                // mOnLinkClickListener while the text shows only host and path.
                if (TextUtils.isEmpty(user.website)) {
                    userLink.visibility = View.GONE
                } else {
                    userLink.visibility = View.VISIBLE
                    userLink.tag = user.website
                    userLink.text = UriUtils.getHostAndPath(user.website)
                }

                // A logged-out user sees the greeting string as the nickname and an empty pinned
                // name.
                if (isLoggedIn) {
                    userNickname.text = user.name
                    pinNameTv.text = user.name
                } else {
                    userNickname.text = getString(R.string.tips_hi)
                    pinNameTv.text = ""
                }

                numFollows.text = user.followers.toString()
                numFollowing.text = user.followings.toString()
            }
        }
    }

    /**
     * Visibility is set before bindUserInfo runs, and bindUserInfo can then hide userLink again
     * when the website is empty.
     */
    private fun showLoggedInLayout(user: User, stickerCount: Int, extraCount: Int) {
        binding?.apply {
            userLoginTips.visibility = View.GONE
            llFollows.visibility = View.GONE
            userLink.visibility = View.VISIBLE
            profile.visibility = View.VISIBLE
            loginBtn.visibility = View.GONE
        }
        bindUserInfo(true, user, stickerCount, extraCount)
    }

    /**
     * userLink is hidden here, but bindUserInfo shows it again if the user has a non-empty
     * website.
     */
    private fun showLoggedOutLayout(user: User, stickerCount: Int, extraCount: Int) {
        binding?.apply {
            userLoginTips.visibility = View.VISIBLE
            llFollows.visibility = View.GONE
            userLink.visibility = View.GONE
            profile.visibility = View.GONE
            loginBtn.visibility = View.VISIBLE
        }
        bindUserInfo(false, user, stickerCount, extraCount)
    }

    private fun handleClick(view: View) {
        when (view.id) {
            // Each of these four ids opens the login dialog when logged out. When logged in they
            // open the edit dialog, whose callback reloads state.
            R.id.avatar, R.id.profile, R.id.user_login_tips, R.id.user_nickname -> {
                if (!loggedIn) {
                    activity?.run {
                        UserCenter.showLoginDialog(requireActivity().supportFragmentManager, 0, "Mine", object : DefaultListener() {
                            override fun onIdReceived(type: String) {
                                loginListener.onLoginResult(type)
                            }
                        })
                        Analytics.logAction("Mine_Login")
                    }
                } else {
                    StickerPrefs.markNewFeatureClicked()
                    StickerPrefs.markEditFeatureClicked()
                    val dialog = EditUserInfoDialogFragment()
                    dialog.show(childFragmentManager, "EditUserInfoDialogFragment")
                    dialog.setCallback(object : LoginCallback {
                        override fun onLoginResult(resultTag: String) {
                            refreshUserState()
                        }
                    })
                    Analytics.logEvent("Mine_Item_Click", mapOf("action" to "Edit"))
                }
            }

            R.id.num_following, R.id.tips_following -> {
                Logger.log(TAG, "following click")
                // A missing user or the "fake_id" placeholder returns early, so no following list
                // opens.
                val id = UserCenter.getInstance().userId.takeIf { it != "fake_id" } ?: return
                ContentOpener.openFollowing(requireActivity(), id, "Mine")
            }

            R.id.num_follows, R.id.tips_follows -> {
                Logger.log(TAG, "follows click")
                // Same guard as the following branch: the followers list opens only for a real
                // user id.
                val id = UserCenter.getInstance().userId.takeIf { it != "fake_id" } ?: return
                ContentOpener.openFollowers(requireActivity(), id, "Mine")
            }

            R.id.settings, R.id.settings_iv -> {
                // The new-feature mark is set only for a logged-in user; settings opens either
                // way.
                if (UserCenter.getInstance().isLoggedIn) {
                    StickerPrefs.markNewFeatureClicked()
                }
                val intent = Intent(context, SettingsActivity::class.java)
                intent.putExtra("portal", "Mine")
                startActivity(intent)
                Analytics.logEvent("Main_Settings_Action_Click", mapOf("portal" to "Mine"))
            }
        }
    }

    companion object {
        private const val TAG = "MineV2Fragment"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the stickers page, since it is held directly rather than found
        // through the fragment manager.
        stickersPage.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMineV2Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment itself may live on,
        // for example on the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.log(TAG, "onResume")
        // Reloads on every resume, so the header reflects the state at the time the user returns
        // to the screen.
        refreshUserState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and listeners are wired before collection starts, so the first emission already
        // finds the adapter and click handlers in place.
        setupViews()
        observeLoginState()
    }
}

package app.activity

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.libs.stickerpackuser.R
import com.calrolin.uc.MultiAppTracker
import com.calrolin.uc.UserCenter
import com.calrolin.uc.UserCenterPublisher
import com.calrolin.uikit.widget.ITextView
import com.bratelio.sticker.utils.extensions.launchInViewLifecycle
import app.util.CrashReporter
import app.util.EditTextUtils
import app.util.ToastUtils
import app.install.PropertyUserLogin
import app.sticker5.StickerPackLoader
import events.Analytics
import events.EventParams
import config.AppConfig
import config.Connectivity
import login.LoginCallback
import config.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import service.ServiceLocator
import core.AppContext
import prefs.Prefs
import java.util.concurrent.atomic.AtomicBoolean
import android.view.LayoutInflater
import android.widget.ImageView

/**
 * 登录/注册 bottom
 */
abstract class UserLoginDialog2 : BottomSheetDialogFragment() {
    companion object {
        private const val TAG = "UserLoginDialog"
        private const val INDICATOR_EXPAND_FACTOR = 2
    }

    /**
     * Callback target for the dialog's results: count changes from each button, the enabled state
     * from notifyLoginResult, ids forwarded by ResultForwarder, and the scene plus loginType on
     * every dismiss.
     */
    var listener: OpenListener? = null
    private var auth: FirebaseAuth? = null
    /**
     * Besides 0, 1 and 2, the Personal button stores 3. Whatever value is held when the sheet
     * closes is what onDismiss passes to onSceneTriggered.
     */
    private var loginType = 0 // 0缺省状态，1 google登陆，2匿名上传
    /**
     * While true the auto-play loop skips advancing the pager. It is set during drag or settle, in
     * onPause and in onDestroyView, and cleared on idle scroll or in onResume.
     */
    private var paused = AtomicBoolean(false)
    /**
     * Guards the Google flow against a second tap: startGoogleSignIn claims it with compareAndSet,
     * and onSignInFailed sets it back to false.
     */
    private val signingIn = AtomicBoolean(false)
    /**
     * Cleared in onDestroyView; the auto-play loop checks it before each wait and exits when it is
     * false.
     */
    private var active = AtomicBoolean(true)
    /**
     * Mode of the last finishSignIn that completed. A later finishSignIn with the same mode
     * returns at once, and onDismiss checks it for "none".
     */
    private var pendingMode: String? = null
    private var signInStartTime = 0L
    /**
     * When set, it receives every onActivityResult call before the superclass does.
     */
    private var facebookCallbackManager: CallbackManager? = null
    /**
     * Sent as the "portal" analytics parameter on most events here; stays "unknown" unless
     * setPortal is called.
     */
    private var portal: String = "unknown"
    /**
     * Its mode decides which of the anonymous and personal buttons setupViews shows, and it is
     * handed back to the listener on dismiss.
     */
    private var scene: LoginPromptScene = LoginPromptScene.Default

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires before the fragment starts. The data is
     * forwarded even when the user cancels; handleGoogleIntent then throws and takes the failure
     * path.
     */
    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
            val intent = res.data
            handleGoogleIntent(intent)
        }

    /**
     * Call before the sheet is shown so the Login_Dlg_Show event logged in onViewCreated carries
     * this value.
     */
    fun setPortal(portal: String) {
        this.portal = portal
    }

    /**
     * Must be set before onViewCreated, because setupViews reads the mode once to decide button
     * visibility.
     */
    fun setScene(scene: LoginPromptScene) {
        this.scene = scene
    }

    /**
     * Each getter resolves one view of the subclass layout. A null result makes every step that
     * uses it a no-op through the safe calls.
     */
    abstract fun getPagerAdapter(): RecyclerView.Adapter<*>?
    abstract fun getIndicatorContainer(): ViewGroup?
    abstract fun getPager(): ViewPager2?
    abstract fun getTermsText(): ITextView?
    abstract fun getTermsCheckbox(): ImageButton?
    abstract fun getGoogleButton(): View?
    abstract fun getCloseButton(): View?
    abstract fun getLoadingView(): ViewGroup?
    abstract fun getEmailFocusBackground(): FrameLayout?
    abstract fun getPasswordFocusBackground(): FrameLayout?
    abstract fun getEmailInput(): EditText?
    abstract fun getPasswordInput(): EditText?
    abstract fun getChoiceContainer(): ViewGroup?
    abstract fun getPersonalButton(): View?
    abstract fun getAnonymousButton(): View?
    abstract fun getNameLoginButton(): View?
    abstract fun getNameFormContainer(): ViewGroup?
    abstract fun getNameSubmitButton(): View?
    abstract fun getNameAnonymousButton(): View?
    abstract fun getNameBackButton(): View?

    private var currentPage = 0
    /**
     * Assigned in onViewCreated. It is launched on the fragment's lifecycleScope, not the view's,
     * so it has to be cancelled by hand when the view goes away.
     */
    private lateinit var autoPlayWork: Job
    /**
     * Both flags are set before the cancel so the loop stops even if it is between checks. The
     * try/catch also covers the case where the view was destroyed before autoPlayWork was ever
     * assigned.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        active.set(false)
        paused.set(true)
        try {
            autoPlayWork.cancel()
        } catch (e: Exception) {
            Logger.exception(TAG, e)
        }
    }

    /**
     * Wires every button, the pager, the terms checkbox and the input fields. It runs from
     * onViewCreated because all the getters need the inflated view, and it must run before any
     * Google result arrives, since handleGoogleIntent and signInWithCredential dereference auth.
     */
    private fun setupViews() {
        // Anonymous/Personal buttons visibility based on scene
        if (TextUtils.equals(scene.getMode(), "DialogAnonymous") || TextUtils.equals(
                scene.getMode(),
                "FullscreenAnonymous"
            )
        ) {
            // Connectivity is checked once here; the anonymous button does not appear or disappear
            // later if the network changes.
            getAnonymousButton()?.visibility =
                if (Connectivity.isConnected()) View.VISIBLE else View.GONE
            getPersonalButton()?.visibility = View.VISIBLE
        } else if (TextUtils.equals(scene.getMode(), "DialogDefault") || TextUtils.equals(
                scene.getMode(),
                "FullscreenDefault"
            )
        ) {
            // Modes other than these four leave both buttons at whatever visibility the layout
            // declares.
            getAnonymousButton()?.visibility = View.GONE
            getPersonalButton()?.visibility = View.GONE
        }
        getGoogleButton()?.setOnClickListener {
            startGoogleSignIn()
        }

        // Personal skips sign-in entirely. It reports count 3 and sets loginType 3, which
        // onDismiss then passes to the listener.
        getPersonalButton()?.setOnClickListener {
            Analytics.logEvent("Login_Dlg_Personal_Click", mapOf("portal" to portal))
            listener?.onCountChanged(3)
            loginType = 3
            logLoginMode("Personal")
            dismissAllowingStateLoss()
        }
        getAnonymousButton()?.setOnClickListener {
            Analytics.logEvent("Login_Dlg_Anonymous_Click", mapOf("portal" to portal))
            // Anonymous marks uploads as anonymous, reports count 2 and closes; no Firebase call
            // is made.
            UserCenter.getInstance().markAnonymousUpload()
            listener?.onCountChanged(2)
            loginType = 2
            logLoginMode("Anonymous")
            dismissAllowingStateLoss()
        }

        // Visibility comes from AppConfig at setup time only.
        getNameLoginButton()?.visibility =
            if (ServiceLocator.get(AppConfig::class.java).isNameLoginEnabled()) View.VISIBLE else View.GONE

        // Requires the terms checkbox to be ticked, then swaps the choice list for the name form
        // and shows the back button.
        getNameLoginButton()?.setOnClickListener {
            if (!checkTermsChecked()) {
                return@setOnClickListener
            }
            getChoiceContainer()?.visibility = View.GONE
            getNameFormContainer()?.visibility = View.VISIBLE
            getNameBackButton()?.visibility = View.VISIBLE
            logLoginMode("Name")
        }

        // Both branches end in signInWithName; the flag only decides whether the click event is
        // logged first.
        getNameSubmitButton()?.setOnClickListener {
            if (FeatureFlags.isSignInEnabled()) {
                Analytics.logEvent("Login_Name_SignIn_Click")
                signInWithName()
            } else {
                signInWithName()
            }
        }

        // With the flag off, this finishes sign-in as mode "none". finishSignIn then runs in the
        // background and decides success or failure from the current Firebase user alone.
        getNameAnonymousButton()?.setOnClickListener {
            if (FeatureFlags.isSignInEnabled()) {
                Analytics.logEvent("Login_Name_Anonymous_Click", mapOf("portal" to portal))
                UserCenter.getInstance().markAnonymousUpload()
                listener?.onCountChanged(2)
                loginType = 2
                dismissAllowingStateLoss()
            } else {
                onSignInFinished("none")
            }
        }

        getNameBackButton()?.setOnClickListener {
            showAccountChoices()
        }
        getPager()?.setAdapter(getPagerAdapter())
        getPager()?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // currentPage follows the user's swipes as well, so auto-play continues from whichever
            // page is showing.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTabIndicator(position)
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Pauses auto-play while the user drags or the pager is still settling, and
                // resumes it when the pager returns to idle.
                paused.set(state == ViewPager2.SCROLL_STATE_DRAGGING || state == ViewPager2.SCROLL_STATE_SETTLING)
            }
        })

        // The terms start accepted, so checkTermsChecked passes unless the user unticks the box.
        getTermsCheckbox()?.isSelected = true
        getTermsCheckbox()?.setOnClickListener {
            toggleTermsChecked(it)
        }
        // fromHtml turns the string's markup into spans, and LinkMovementMethod makes any links in
        // it clickable.
        getTermsText()?.setText(Html.fromHtml(getString(R.string.p)))
        getTermsText()?.setMovementMethod(LinkMovementMethod.getInstance())

        // Focus callbacks can arrive after the fragment has detached, hence the view/isAdded guard
        // before touching backgrounds.
        getEmailInput()?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (view == null || !isAdded) {
                return@OnFocusChangeListener
            }
            getEmailFocusBackground()?.setBackgroundResource(if (hasFocus) R.drawable.g else R.drawable.f)
        }
        getPasswordInput()?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (view == null || !isAdded) {
                return@OnFocusChangeListener
            }
            getPasswordFocusBackground()?.setBackgroundResource(if (hasFocus) R.drawable.g else R.drawable.f)
        }

        getEmailInput()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Submit is enabled only when both fields hold text. For example, email "a" with an
            // empty password keeps it disabled.
            override fun afterTextChanged(s: Editable?) {
                if (view == null || !isAdded) {
                    return
                }
                getNameSubmitButton()?.isEnabled =
                    !TextUtils.isEmpty(getEmailInput()?.text?.toString()) &&
                            !TextUtils.isEmpty(getPasswordInput()?.text?.toString())
            }
        })

        getPasswordInput()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (view == null || !isAdded) {
                    return
                }
                getNameSubmitButton()?.isEnabled =
                    !TextUtils.isEmpty(getEmailInput()?.text?.toString()) &&
                            !TextUtils.isEmpty(getPasswordInput()?.text?.toString())
            }
        })

        // Starts disabled because the watchers fire only on a change and both fields begin empty.
        getNameSubmitButton()?.isEnabled = false

        getCloseButton()?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Assigned last, after all listeners are set; none of them can fire before setupViews
        // returns.
        auth = FirebaseAuth.getInstance()
    }

    /**
     * Returns from the name form to the choice list and clears both inputs. The back-key handler
     * in onCreateDialog repeats these same steps.
     */
    private fun showAccountChoices() {
        getChoiceContainer()?.visibility = View.VISIBLE
        getNameFormContainer()?.visibility = View.GONE
        getNameBackButton()?.visibility = View.GONE
        EditTextUtils.resetFields(requireContext(), listOf(getEmailInput(), getPasswordInput()))
    }

    // Terms checkbox toggle
    private fun toggleTermsChecked(it: View) {
        // The selected state is the "terms accepted" flag that checkTermsChecked reads.
        it.isSelected = !it.isSelected
    }

    /**
     * Indicator children are matched to pager pages by index. With three dots and position 1, dot
     * 1 is selected and its width becomes twice its height, while dots 0 and 2 stay square.
     * Reassigning layoutParams is what triggers the relayout.
     */
    private fun updateTabIndicator(position: Int) {
        getIndicatorContainer()?.children?.forEachIndexed { index, view ->
            view.isSelected = position == index
            val lp = view.layoutParams
            lp.width = if (position == index) lp.height * INDICATOR_EXPAND_FACTOR else lp.height
            view.layoutParams = lp
        }
    }

    /**
     * Posted to Main inside the view lifecycle, so it can be called from the background thread of
     * finishSignIn. It also blocks cancelling the sheet while a sign-in is running.
     */
    private fun showLoading(msg: String) {
        launchInViewLifecycle(Dispatchers.Main) {
            isCancelable = false
            getLoadingView()?.visibility = View.VISIBLE
        }
    }

    /**
     * Undoes showLoading, making the sheet cancelable again.
     */
    private fun hideLoading() {
        launchInViewLifecycle(Dispatchers.Main) {
            isCancelable = true
            getLoadingView()?.visibility = View.GONE
        }
    }

    /**
     * Shared failure path for credential and Google errors. It hides loading, logs Login_Fail,
     * shows a toast and frees signingIn so the Google button works again. A non-null exception is
     * also sent to the crash reporter.
     */
    private fun onSignInFailed(
        e: Exception?,
    ) {
        launchInViewLifecycle(Dispatchers.Main) {
            Logger.debug(TAG, "signFailed: ")
            hideLoading()
            Analytics.logEvent("Login_Fail", mapOf("portal" to portal))
            ToastUtils.showShortToastRes(AppContext.get(), R.string.i)
            signingIn.set(false)
            e?.let { CrashReporter.logException(it) }
        }
    }

    /**
     * Moves finishSignIn off the caller's thread; the UI work inside it is posted back to Main.
     */
    private fun onSignInFinished(mode: String) {
        Logger.debug(TAG, "signFinish: ")
        ThreadUtils.runInBackground {
            finishSignIn(mode)
        }
    }

    /**
     * Completes a sign-in from whatever Firebase currently holds, not from the result that
     * triggered it. A null or anonymous user counts as failure with loginType 0. Otherwise the
     * user is stored in UserCenter, the listener is told, and the sheet closes.
     */
    private fun finishSignIn(
        mode: String,
    ) {
        // Deduplicates completions. After "google" has finished, pendingMode is "google", so a
        // second "google" call stops here.
        if (TextUtils.equals(pendingMode, mode)) return
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null || user.isAnonymous) {
            Analytics.logEvent("Login_Fail", mapOf("portal" to portal))
            loginType = 0
            notifyLoginResult(false, 0, "FAILED")
            hideLoading()
            launchInViewLifecycle(Dispatchers.Main) {
                dismissAllowingStateLoss()
            }
            return
        }
        // If the account has no display name, it uses the first provider entry whose id contains
        // the mode and has a name. For example, mode "google" matches a provider id of
        // "google.com", and that entry's photo is taken with the name.
        var name = user.displayName
        var photoUrl = user.photoUrl?.toString()
        if (name.isNullOrBlank()) {
            for (p in user.providerData) {
                val providerId = p.providerId
                if (providerId.contains(mode)) {
                    val pName = p.displayName
                    if (!TextUtils.isEmpty(pName)) {
                        name = p.displayName
                        photoUrl = p.photoUrl?.toString()
                        break
                    }
                }
            }
        }
        Prefs.getInstance().put("join_group", false)
        // After the user is stored, the order is: refresh, reset the auth time, tag the tracker
        // with the uid, then sync. The sync reports its tag through ResultForwarder to the
        // listener.
        UserCenter.getInstance().setUser(
            true,
            UserCenter.getInstance()
                .buildUser(user.uid, name, mode, photoUrl)
        )
        UserCenter.getInstance().refreshUser()
        UserCenter.getInstance().resetAuthTime()
        MultiAppTracker.setUid(user.uid)
        UserCenter.getInstance().syncUserInfoWithListener(true, ResultForwarder(this))
        // Mode "none" counts as success for state but does not log Login_Succ.
        if (mode != "none") {
            Analytics.logEvent("Login_Succ", mapOf("portal" to portal))
        }
        loginType = 1
        notifyLoginResult(true, 1, "")
        PropertyUserLogin.instance.update()
        // pendingMode is recorded only after the listener and StickerPackLoader have been notified
        // of success.
        pendingMode = mode
        hideLoading()
        launchInViewLifecycle(Dispatchers.Main) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Checks the terms, then claims signingIn, so a second tap while a flow is running returns at
     * once. The options request an ID token for the web client id in resources; that token is what
     * handleGoogleIntent turns into a Firebase credential.
     */
    private fun startGoogleSignIn() {
        if (!checkTermsChecked()) return
        if (!signingIn.compareAndSet(false, true)) return
        Analytics.logEvent("Login_Start", mapOf("portal" to "google"))
        listener?.onCountChanged(1)
        logLoginMode("GG")
        try {
            signInStartTime = System.currentTimeMillis()
            val msg = getString(R.string.j)
            showLoading(msg)
            val webId = getString(R.string.f)
            val gso =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(webId)
                    .requestEmail()
                    .requestProfile().build()
            val googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
            val intent = googleSignInClient.signInIntent
            googleSignInLauncher.launch(intent)
        } catch (e: Throwable) {
            Analytics.logEvent("Login_Fail", mapOf("portal" to portal))
            ToastUtils.showShortToastRes(AppContext.get(), R.string.k)
            hideLoading()
            CrashReporter.logException(e)
        }
    }

    /**
     * Handles the name form locally. With the flag on, the tester pair (when AppConfig allows it)
     * stores a tester user under the current user id; any other pair of non-blank fields is
     * reported as success type 2 and flagged for anonymous upload. With the flag off, only the
     * tester pair succeeds.
     */
    private fun signInWithName() {
        if (!checkTermsChecked()) {
            return
        }
        if (FeatureFlags.isSignInEnabled()) {
            val username = getEmailInput()?.text?.toString() ?: ""
            val password = getPasswordInput()?.text?.toString() ?: ""
            if (ServiceLocator.get(AppConfig::class.java).isTesterLogin() &&
                    TextUtils.equals(username, "Tester") && TextUtils.equals(password, "test_password")) {
                UserCenter.getInstance().setUser(
                    true,
                    UserCenter.getInstance()
                        .buildUser(UserCenter.getInstance().getUserId(), "Tester", "Test", null)
                )
                ToastUtils.showShortToastRes(AppContext.get(), R.string.l)
                listener?.onCountChanged(2)
                loginType = 2
                Analytics.logEvent("Login_Name_Succ")
                notifyLoginResult(true, 2, "")
                dismissAllowingStateLoss()
            } else if (username.isNotBlank() && password.isNotBlank()) {
                listener?.onCountChanged(2)
                loginType = 2
                Analytics.logEvent("Login_Name_Succ")
                notifyLoginResult(true, 2, "")
                UserCenter.getInstance().markAnonymousUpload()
                dismissAllowingStateLoss()
            } else {
                // Only a missing field shows a toast; each missing field gets its own message.
                // When both are blank nothing is shown, and (false, false) cannot reach here
                // because the previous branch took it.
                when (Pair(username.isBlank(), password.isBlank())) {
                    Pair(true, true) -> {
                        // 情况 1：两个都没输
                    }

                    Pair(false, true) -> {
                        ToastUtils.showShortToastRes(
                            AppContext.get(),
                            R.string.x
                        )
                    }

                    Pair(true, false) -> {
                        ToastUtils.showShortToastRes(
                            AppContext.get(),
                            R.string.w
                        )
                    }
                }
            }
        } else {
            val username = getEmailInput()?.text?.toString() ?: ""
            val password = getPasswordInput()?.text?.toString() ?: ""
            if (ServiceLocator.get(AppConfig::class.java).isTesterLogin() &&
                    TextUtils.equals(username, "Tester") && TextUtils.equals(password, "test_password")) {
                UserCenter.getInstance().setUser(
                    true,
                    UserCenter.getInstance()
                        .buildUser(UserCenter.getInstance().getUserId(), "Tester", "Test", null)
                )
                ToastUtils.showShortToastRes(AppContext.get(), R.string.l)
                loginType = 2
                notifyLoginResult(true, 2, "")
                dismissAllowingStateLoss()
            } else {
                // With the flag off, any pair other than the tester pair shows the failure toast
                // and leaves the sheet open.
                ToastUtils.showShortToastRes(AppContext.get(), R.string.i)
            }
        }
    }

    /**
     * 1. link to current user
     * 2. sign in as a fresh user if linking failed
     * 3. async update current user info
     */
    private fun signInWithCredential(
        curUser: FirebaseUser?,
        credential: AuthCredential?,
        provider: String
    ) {
        // The provider string is matched against providerData ids both here and later in
        // finishSignIn.
        Logger.debug(TAG, "signInWithCredential: $provider")
        if (credential == null) {
            onSignInFailed(Exception("no credential"))
            return
        }
        // account link
        val task = curUser?.linkWithCredential(credential) ?: auth!!.signInWithCredential(credential)
        task.addOnCompleteListener {
            if (!it.isSuccessful) {
                Logger.warn(TAG, "signInWithCredential:failure", it.exception)
                if (curUser != null) {
                    // A failed link is retried once as a fresh sign-in. The retry passes null, so
                    // a second failure goes to onSignInFailed and the recursion stops.
                    signInWithCredential(null, credential, provider)
                } else {
                    onSignInFailed(it.exception)
                }
            } else {
                Logger.debug(TAG, "signInWithCredential:success ")
                ToastUtils.showShortToastRes(AppContext.get(), R.string.l)
                val user = it.result?.user
                if (user != null) {
                    // The profile update is asynchronous and not awaited. onSignInFinished
                    // proceeds immediately, so finishSignIn may still see a blank name and then
                    // uses its own provider fallback.
                    if (user.displayName.isNullOrBlank()) {
                        for (p in user.providerData) {
                            val providerId = p.providerId
                            if (providerId.contains(provider)) {
                                if (!p.displayName.isNullOrBlank()) {
                                    user.updateProfile(
                                        UserProfileChangeRequest.Builder()
                                            .setDisplayName(p.displayName)
                                            .setPhotoUri(p.photoUrl)
                                            .build()
                                    ).addOnCompleteListener {
                                        Logger.debug(TAG, "onComplete: ")
                                    }
                                }
                            }
                        }
                    }
                }
                onSignInFinished(provider)
            }
        }
    }

    /**
     * Forwards every result to the callback manager when one is set, then to the fragment's
     * default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * getResult throws ApiException when the user cancels or Google sign-in fails, which lands in
     * onSignInFailed. Passing the current Firebase user means an existing session, such as an
     * anonymous one, is linked rather than replaced.
     */
    private fun handleGoogleIntent(intent: Intent?) {
        try {
            val task =
                GoogleSignIn.getSignedInAccountFromIntent(intent)
            val head = task.getResult(ApiException::class.java)
            val cre =
                GoogleAuthProvider.getCredential(head?.idToken, null)
            signInWithCredential(auth!!.currentUser, cre, "google")
        } catch (e: Exception) {
            Logger.error(TAG, "authWithGoogle: ", e)
            onSignInFailed(e)
        }
    }

    /**
     * Returns the checkbox state, and true when the checkbox is missing or anything throws. When
     * it is unticked, a long toast and a pulse run first. The pulse scales 1 to 1.8 and back over
     * 250 ms, repeated 5 more times, so about 1.5 s in all.
     */
    private fun checkTermsChecked(): Boolean {
        try {
            if (getTermsCheckbox()?.isSelected != true) {
                ToastUtils.showLongToast(
                    AppContext.get(),
                    getString(R.string.q)
                )
                val animator = ValueAnimator.ofFloat(1f, 1.8f, 1f)
                animator.duration = 250
                animator.repeatCount = 5
                animator.addUpdateListener {
                    val v = it.animatedValue as Float
                    getTermsCheckbox()?.scaleX = v
                    getTermsCheckbox()?.scaleY = v
                    getTermsCheckbox()?.alpha = v
                }
                animator.start()
            }
            // The return value is read after the toast and animation start; neither changes the
            // selected state.
            return getTermsCheckbox()?.isSelected ?: true
        } catch (e: Exception) {
            return true
        }
    }

    /**
     * Records which entry point was chosen, using the shared mode parameter builder.
     */
    private fun logLoginMode(mode: String) {
        Analytics.logEventRaw(
            "Login_Dlg_Mode_Click",
            EventParams.modeParams(mode)
        )
    }

    /**
     * Informs StickerPackLoader and the listener of the outcome. On success the listener also
     * receives the "UPDATE_USER_INFO" id.
     */
    private fun notifyLoginResult(success: Boolean, type: Int, message: String) {
        StickerPackLoader.onLoginResult(success)
        listener?.onEnabledChanged(success)
        if (success) {
            listener?.onIdReceived("UPDATE_USER_INFO")
        }
    }

    /**
     * Keeps a reference to the dialog and forwards whatever tag the user sync reports to the
     * dialog's current listener.
     */
    class ResultForwarder(private val dialog: UserLoginDialog2) : LoginCallback {
        override fun onResult(resultTag: String) {
            dialog.listener?.onIdReceived(resultTag)
        }
    }

    /**
     * Auto-play stops while the fragment is not resumed.
     */
    override fun onPause() {
        super.onPause()
        paused.set(true)
    }

    override fun onResume() {
        super.onResume()
        paused.set(false)
    }

    /**
     * setupViews runs first because the loop reads the pager. The loop waits 1500 ms, then
     * advances once per 1500 ms on Main. With three pages, page 2 wraps to 0 and any other page
     * goes to the next one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        autoPlayWork = lifecycleScope.launch(Dispatchers.Default) {
            if (!active.get()) {
                return@launch
            }
            delay(1500)
            while (true) {
                if (!paused.get()) {
                    withContext(Dispatchers.Main) {
                        val nextPage = if ((getPager()?.adapter?.itemCount ?: 0) - 1 == currentPage) {
                            0
                        } else {
                            currentPage + 1
                        }
                        getPager()?.setCurrentItem(nextPage, true)
                    }
                }
                if (!active.get()) {
                    return@launch
                }
                delay(1500)
            }
        }
        Analytics.logEvent("Login_Dlg_Show", mapOf("portal" to portal))
    }

    /**
     * Runs on every close, including after success, failure, Personal, Anonymous or the close
     * button. The listener receives the scene and the loginType held at that moment, and then
     * UserCenterPublisher is asked to publish.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.debug(TAG, "onDismiss: ")
        // Only a completion recorded as mode "none" leads to another finish attempt with that mode
        // here.
        if (!TextUtils.isEmpty(pendingMode) && TextUtils.equals(pendingMode, "none")) {
            onSignInFinished("none")
        }
        listener?.onSceneTriggered(scene, loginType, true)
        UserCenterPublisher.publishIfLoggedIn()

    }

    /**
     * Only back-key releases are handled. With the name form open, back returns to the choice list
     * and consumes the event; otherwise false lets the dialog handle back normally.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnKeyListener { _, keyCode, event ->
                if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) {
                    return@setOnKeyListener false
                }

                if (getNameFormContainer()?.visibility == View.VISIBLE) {
                    getChoiceContainer()?.visibility = View.VISIBLE
                    getNameFormContainer()?.visibility = View.GONE
                    getNameBackButton()?.visibility = View.GONE
                    EditTextUtils.resetFields(
                        requireContext(),
                        listOf(getEmailInput(), getPasswordInput())
                    )
                    return@setOnKeyListener true
                }

                false
            }
        }
    }

}

/**
 * The login sheet (full-screen scenes): the intro pager and the sign-in choices of
 * UserLoginDialog2 over the dialog_user_login layout.
 */
open class LoginDialog : UserLoginDialog2() {

    /**
     * Showcase images for the intro pager; the adapter's item count and the auto-play wrap point
     * come from this array's size.
     */
    private val pages = intArrayOf(R.drawable.editor_showcase, R.drawable.emoji_editor_showcase, R.drawable.gallery)

    /**
     * Inflates the layout that the find-based getters below look up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_user_login, container, false)

    /**
     * Returns null before the view is created and after it is destroyed, which the safe calls in
     * UserLoginDialog2 rely on.
     */
    private fun <T : View> find(id: Int): T? = view?.findViewById(id)

    /**
     * Builds a new adapter on each call; setupViews calls it once and hands the result to the
     * pager.
     */
    override fun getPagerAdapter(): RecyclerView.Adapter<*> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }) {}

        // Binds page position to the drawable at that index in pages.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).setImageResource(pages[position])
        }

        override fun getItemCount(): Int = pages.size
    }

    /**
     * Each getter maps one role in UserLoginDialog2 to a view id in dialog_user_login.
     */
    override fun getIndicatorContainer(): ViewGroup? = find(R.id.login_indicator)
    override fun getPager(): ViewPager2? = find(R.id.login_pager)
    override fun getTermsText(): ITextView? = find(R.id.login_terms)
    override fun getTermsCheckbox(): ImageButton? = find(R.id.login_terms_check)
    override fun getGoogleButton(): View? = find(R.id.login_google)
    override fun getCloseButton(): View? = find(R.id.login_close)
    override fun getLoadingView(): ViewGroup? = find(R.id.login_loading)
    override fun getEmailFocusBackground(): FrameLayout? = find(R.id.login_email_bg)
    override fun getPasswordFocusBackground(): FrameLayout? = find(R.id.login_password_bg)
    override fun getEmailInput(): EditText? = find(R.id.login_email)
    override fun getPasswordInput(): EditText? = find(R.id.login_password)
    override fun getChoiceContainer(): ViewGroup? = find(R.id.login_choices)
    override fun getPersonalButton(): View? = find(R.id.login_personal)
    override fun getAnonymousButton(): View? = find(R.id.login_anonymous)
    override fun getNameLoginButton(): View? = find(R.id.login_name)
    override fun getNameFormContainer(): ViewGroup? = find(R.id.login_name_form)
    override fun getNameSubmitButton(): View? = find(R.id.login_name_submit)
    override fun getNameAnonymousButton(): View? = find(R.id.login_name_anonymous)
    override fun getNameBackButton(): View? = find(R.id.login_name_back)
}

/**
 * The login sheet of the dialog scenes (DialogDefault, DialogAnonymous and unknown modes).
 */
class OnboardingDialog : LoginDialog()

/**
 * The login sheet opened by UserCenter.showLoginDialog with a login mode instead of a scene.
 */
class UserLoginDialog : LoginDialog() {
    var loginMode = 0
}

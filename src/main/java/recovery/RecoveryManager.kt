/*
 * Decides whether to show RecoveryDialog and holds the resource ids that the dialog reads for its
 * styling. showIfNeeded reads a JSON item from feature flags or remote config and parses it. It
 * shows the dialog at most once per process, and only while a per-version counter in Prefs is
 * below the item's limit. The current dialog is kept in dialog, which RecoveryDialog clears on
 * dismiss.
 */
package recovery

import android.text.TextUtils
import android.util.Log
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.fragment.app.FragmentActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrolin.libs.recovery.R
import config.FeatureFlags
import prefs.Prefs

object RecoveryManager {
    /**
     * Set on the first show and never reset here, so showing is limited to once per process.
     */
    private var shown = false
    var dialog: RecoveryDialog? = null

    @DrawableRes
    var imageRes: Int = R.drawable.recovery_image
        private set

    @DrawableRes
    var rootBackground:Int = R.drawable.recovery_background
        private set

    @DimenRes
    var titleSize: Int = R.dimen.recovery_title_size
        private set

    @ColorRes
    var titleColor: Int = R.color.recovery_title
        private set

    @FontRes
    var titleFont: Int = R.font.recovery_title
        private set

    @DimenRes
    var secondarySize: Int = R.dimen.recovery_subtitle_size
        private set

    /**
     * Copies titleColor's id at initialization, so both start as the same color resource.
     */
    @ColorRes
    var secondaryColor: Int = titleColor
        private set

    @FontRes
    var secondaryFont: Int = R.font.recovery_subtitle
        private set

    @DrawableRes
    var buttonBackground: Int = R.drawable.recovery_button_background
        private set

    @ColorRes
    var buttonColor: Int = R.color.recovery_button_text
        private set

    @DimenRes
    var buttonTextSize: Int = R.dimen.recovery_button_text_size
        private set

    @FontRes
    var buttonFont: Int = titleFont
        private set


    fun withButtonBackground(@DrawableRes res: Int): RecoveryManager {
        buttonBackground = res
        return this
    }

    fun showIfNeeded(activity: FragmentActivity, remoteConfig: FirebaseRemoteConfig?, listener: PackStore?): Boolean {
        val config = remoteConfig ?: FirebaseRemoteConfig.getInstance()
        var json = ""
        try {
            // A null flag becomes an empty string and ends the check without trying remote config;
            // only an exception triggers the fallback.
            json = FeatureFlags.getString("diversion_app") ?: ""
        } catch (e: Throwable) {
            // Fall back to remote config when the flag lookup fails
            try {
                json = config.getString("diversion_app")
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }

        if(TextUtils.isEmpty(json)) {
            return false
        }

        val rc = HeaderItem.parse(json) ?: return false

        // A RecoveryDialog already attached counts as shown: the method returns true without
        // touching the counter.
        if(activity.supportFragmentManager.fragments.filterIsInstance<RecoveryDialog>().isNotEmpty()) {
            return true
        }

        // For example, version 2 with maxShowCount 3 uses the key lib_recovery_v2_cold_show_count;
        // stored counts 0, 1 and 2 allow a show, and 3 does not.
        if (!shown && Prefs.getInstance().getInt("lib_recovery_v${rc.version}_cold_show_count", 0) < rc.maxShowCount) {
            shown = true

            Prefs.getInstance().increment("lib_recovery_v${rc.version}_cold_show_count")
            if (dialog?.dialog?.isShowing == true) {
                dialog?.dismissAllowingStateLoss()
                dialog = null
                Log.d("ReManager", "detached");
            }
            dialog = RecoveryDialog.create(rc, listener).also {
                        it.show(activity.supportFragmentManager, "Recovery")
                    }
            return true
        }
        return false
    }

    fun show(activity: FragmentActivity, listener: PackStore?) = showIfNeeded(activity, null, listener)
}

/*
 * Builds click listeners that run an action only for a logged-in user. Each click launches a
 * coroutine on the activity's lifecycle scope, and the action runs at once when UserCenter reports
 * a login. Otherwise the login dialog is shown, and the dialog listener's callbacks are fed into a
 * callbackFlow whose true values run the action.
 */
package app.clicks

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.activity.DefaultListener
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import logging.Logger

object ClickListenerHelper {
    private const val TAG = "ClickListenerHelper"

    private fun launchOperate(context: AppCompatActivity, operate: () -> Unit, portal: String, view: View?) {
        context.lifecycleScope.launch {
            if (UserCenter.getInstance().isLoggedIn()) {
                operate()
            } else {
                // 未登录时弹出登录框，登录成功后再执行操作
                (callbackFlow<Boolean> {
                    // If the cast fails, a null fragment manager is passed to showLoginDialog.
                    val activity = context as? FragmentActivity
                    UserCenter.showLoginDialog(
                        activity?.supportFragmentManager,
                        0,
                        portal,
                        object : DefaultListener() {
                            override fun onEnabledChanged(enabled: Boolean) {
                                Logger.log(TAG, "setOperateAfterIsLoginCheckClickListener: back $enabled")
                                // trySend does not suspend, so the callback can call it from
                                // outside the coroutine.
                                trySend(enabled)
                            }
                        }
                    )
                    // awaitClose keeps the flow open, so collect suspends until the lifecycle
                    // scope is cancelled and can run the action once for each true callback.
                    awaitClose()
                }).collect { enabled ->
                    if (enabled) {
                        // 登录成功，执行原始操作
                        operate()
                    }
                }
            }
        }
    }

    fun createClickListener(context: AppCompatActivity, portal: String, operate: () -> Unit) = View.OnClickListener {
        launchOperate(context, operate, portal, it)
    }
}

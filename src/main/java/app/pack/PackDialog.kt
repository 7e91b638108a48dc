/*
 * Shows a non-cancelable reward tip dialog whose view binding is inflated in initView. It shows a
 * login button only to logged-out users when rewards are not hidden, a tip toggle that animates
 * the reward tip in and out, and setters for outside handlers. The setters reach buttons through
 * the binding, so they take effect only after initView has run. A login-button click dismisses the
 * dialog and opens the login dialog when the context is an Activity.
 */
package app.pack

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import anim.AnimUtils
import app.binding.RewardTipDialogBinding
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import dialog.BaseDialog

class PackDialog : BaseDialog {

    private var binding: RewardTipDialogBinding? = null
    private var context: Context
    /**
     * initView reads this flag when deciding login-button visibility; only the second constructor
     * sets it.
     */
    private var hideReward: Boolean = false

    constructor(ctx: Context) : super(ctx, R.style.Base_DialogTheme) {
        context = ctx
        setCancelable(false) // 不可取消

        binding?.loginBtn?.let { view ->
            view.isVisible = !UserCenter.getInstance().isLoggedIn() && !hideReward
        }
    }

    constructor(ctx: Context, hideReward: Boolean) : super(ctx, R.style.Base_DialogTheme) {
        context = ctx
        this.hideReward = hideReward
        setCancelable(false) // 不可取消

        binding?.loginBtn?.let { view ->
            view.isVisible = !UserCenter.getInstance().isLoggedIn() && !hideReward

            view.setOnClickListener {
                openPackDetail(ctx, this, it)
            }

        }
    }

    private fun openPackDetail(context: Context, dialog: PackDialog, it: View) {
        if (context is Activity) {
            dialog.dismiss()
            UserCenter.showLoginDialog(
                (context as? FragmentActivity)?.supportFragmentManager,
                0,
                "PackDetail",
                null
            )
        }
    }


    override fun initView() {
        binding = RewardTipDialogBinding.inflate(LayoutInflater.from(getContext()), null, false)
        contentView = binding?.root

        // 购买按钮
        binding?.billingBtn?.isVisible = false

        // 登录按钮
        binding?.loginBtn?.let { view ->
            view.isVisible = !UserCenter.getInstance().isLoggedIn() && !hideReward
            view.setOnClickListener {
                onDetailButtonClick(this, it)
            }
        }


        //tip按钮
        binding?.tipBtn?.let { tip ->
            tip.setOnClickListener {
                onFavoriteClick(tip, this, it)
            }
        }

    }


    private fun onDetailButtonClick(dialog: PackDialog, v: View) {
        if (context is Activity) {
            dialog.dismiss()
            // The fragment manager passed here is null when the Activity is not a
            // FragmentActivity.
            UserCenter.showLoginDialog(
                (context as? FragmentActivity)?.supportFragmentManager,
                0,
                "PackDetail",
                null
            )
        }
    }

    private fun onFavoriteClick(v: ImageView, dialog: PackDialog, it: View) {
        // The selected state works as the toggle: selecting animates the reward tip in and
        // deselecting animates it out, both with the same 400 argument.
        v.isSelected = !v.isSelected
        if (v.isSelected) {
            AnimUtils.animateIn(binding!!.rewardTip, 1, 400, 0L, null)
        } else {
            AnimUtils.animateOut(binding!!.rewardTip, 3, 400, 0L, null)
        }
    }

    
    /**
     * Replaces any listener on the reward button, and does nothing while binding is still null.
     */
    fun setOnRewardClickListener(onRewardClick: View.OnClickListener) {
        binding?.rewardBtn?.setOnClickListener(onRewardClick)
    }

    fun setOnCancelClickListener(onCloseClick: View.OnClickListener) {
        binding?.closeBtn?.setOnClickListener(onCloseClick)
    }

    /**
     * Attaches the handler to billingBtn, which initView hides.
     */
    fun setOnCloseClickListener(onCloseClick: View.OnClickListener) {
        binding?.billingBtn?.setOnClickListener(onCloseClick)
    }

}

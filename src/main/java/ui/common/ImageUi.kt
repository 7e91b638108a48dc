package ui.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amulyakhare.textdrawable.TextDrawable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Runs [block] on [dispatcher] in this context's lifecycle scope (a plain scope when it has none). */
fun Context.launchInLifecycle(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
    ((this as? LifecycleOwner)?.lifecycleScope ?: MainScope()).launch(dispatcher, block = block)

/** Placeholder avatars: the first letter of a name on a round background. */
object AvatarUtils {
    @JvmStatic
    fun getAvatarDrawable(context: Context, name: String, size: Int): Drawable {
        val builder = TextDrawable.builder().beginConfig()
        if (size > 0) builder.width(size).height(size)
        return builder.endConfig().buildRound(name.take(1).uppercase(), Color.LTGRAY)
    }
}

/** Asset sources of the image requests ("asset:///path"). */
object AssetResolver {
    @JvmStatic
    fun isAsset(context: Context, source: String): Boolean = source.startsWith("asset:///")
}

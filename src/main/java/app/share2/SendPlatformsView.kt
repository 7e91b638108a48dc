/*
 * Shows a horizontal row of share functions for a sticker-making result. Callers set the ban list,
 * classification, portal, action lambdas and fragment manager, then call renderFunctions. That
 * call builds the items through ShareItemFactory for MAKER_RESULT_SEND and hands the callbacks to
 * a ShareFunctionAdapter. Changes made after renderFunctions take effect only when it runs again,
 * and portal is read only once, when the adapter is first created.
 */
package app.share2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share3.ShareFunctionAdapter
import app.share4.ShareItemFactory
import app.share4.ShareListProvider
import share.ShareData
import com.wastickerkit.stickerkit.R

class SendPlatformsView : FrameLayout {
    
    /**
     * Entries to leave out, passed unchanged to ShareItemFactory.
     */
    var functionBanList: Set<String> = HashSet()
    var copyLinkFunc: (() -> Unit)? = null
    var copyCodeFunc: (() -> Unit)? = null
    var reportFunc: (() -> Unit)? = null
    var blockFunc: (() -> Unit)? = null
    var collectFunc: (() -> Unit)? = null
    var selectFavFunc: (() -> Unit)? = null
    var noWaterFunc: (() -> Unit)? = null
    var saveToPackFunc: (() -> Unit)? = null
    var editFunc: (() -> Unit)? = null
    var download: (() -> Unit)? = null
    /**
     * Suspending producer of the data to share, given to the adapter as onShareSelected. It may
     * yield null.
     */
    var generateShareData: (suspend () -> ShareData?)? = null
    var publish: (() -> Unit)? = null
    var personalUse: (() -> Unit)? = null
    /**
     * Passed to the adapter as isLoginRequired.
     */
    private var publishState: (() -> Boolean)? = null
    var classification: String = ""
    var portal: String = ""
    var fragmentManager: FragmentManager? = null

    /**
     * Built lazily, so portal must be set before the first call to renderFunctions or
     * getAdapterItemCount.
     */
    private val functionAdapter: ShareFunctionAdapter by lazy { createFunctionAdapter() }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_send_platforms, this)
    }

    fun setPublishState(publishState: (() -> Boolean)?) {
        this.publishState = publishState
    }

    private fun createFunctionAdapter(): ShareFunctionAdapter {
        return ShareFunctionAdapter().apply {
            shareSource = this@SendPlatformsView.portal
        }
    }

    /**
     * Before renderFunctions this creates the adapter and reports its count before any items are
     * assigned.
     */
    fun getAdapterItemCount(): Int = functionAdapter.itemCount

    @Suppress("MaxLineLength")
    fun renderFunctions() {
        // The RecyclerView comes from the layout inflated into this view in the constructor.
        val functionRV = findViewById<RecyclerView>(R.id.function_rv)
        functionRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        functionAdapter.items = (ShareItemFactory.createShareItems(classification, ShareListProvider.ShareType.MAKER_RESULT_SEND, functionBanList, copyLinkFunc, copyCodeFunc, reportFunc, blockFunc, collectFunc, selectFavFunc, noWaterFunc, saveToPackFunc, editFunc, download))
        functionAdapter.onShareSelected = generateShareData
        functionAdapter.onShareStarted = publish
        functionAdapter.fragmentManager = fragmentManager
        functionAdapter.onDismissListener = personalUse
        functionAdapter.isLoginRequired = publishState
        functionRV.adapter = functionAdapter
    }
}

/*
 * Implements the sticker actions contract. It wires pack and menu views to the ad manager and
 * forwards the other calls to prefs, the content opener and an activity. adsByPid keeps one
 * listener per placement id so that listener can be unregistered later. bindPackView creates a
 * banner listener once per id and reuses it, showMenuDialog replaces the popup listener on each
 * call, and onPackSelected drops the id's listener and stops auto refresh.
 */
package ads.pack

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import app.pelrimex.ConfigLoader
import app.activity.ContentOpener
import app.ads.AdConfig
import ad.manager.AdManager
import app.sticker.actions2.StickerActions
import app.ugc.StickerPrefs
import ads.listener.AdBaseListener
import ads.listener.AdCommonListener
import com.bratelio.sticker.moudle.stickers.wa.SAFHintActivity
import com.bratelio.sticker.pojo.StickerPack

class StickerActionsImpl : StickerActions {

    /**
     * Keys are placement ids, with "mpdd1" for the popup. Values are typed Any and cast to the
     * manager's listener types at each use.
     */
    private val adsByPid = mutableMapOf<String, Any>()

    override fun onPackSelected(pid: String) {
        // Only a stored listener is unregistered. stopAutoRefresh runs whether or not one existed.
        if (adsByPid.containsKey(pid)) {
            AdManager.getInstance().removeCacheListener(adsByPid[pid] as AdBaseListener?)
            adsByPid.remove(pid)
        }
        AdManager.getInstance()
            .stopAutoRefresh(AdConfig.getAdInfo(pid))
    }

    override fun dismissMenu() {
        StickerPrefs.enableLocal()
    }

    override fun sharePack(context: Context?, pack: StickerPack?, source: String?) {
        ContentOpener.openPackAsync(context, pack, source)
    }

    override fun isEnabled(): Boolean {
        return StickerPrefs.isLocalEnabled()
    }

    override fun showMenuDialog(
        context: Context,
        scope: LifecycleCoroutineScope,
        dialog: Dialog?,
        adRoot: ViewGroup,
        adBadge: View,
        adLayout: ViewGroup
    ) {
        // The popup listener is created for each call with the dialog and views passed in. Any
        // earlier listener is unregistered before it is replaced.
        if (adsByPid.containsKey("mpdd1")) {
            AdManager.getInstance().removeCacheListener(adsByPid["mpdd1"] as AdBaseListener?)
        }
        // The old entry is overwritten here, so the map holds only the newest popup listener.
        adsByPid["mpdd1"] = PopupAd(context, scope, dialog, adRoot, adBadge, adLayout)
        val adInfo = AdConfig.getAdInfo("mpdd1")
        AdManager.getInstance().loadAdWithCallback(adInfo, adsByPid["mpdd1"] as AdCommonListener?)
    }

    override fun addToWhatsApp(context: Context) {
        context.startActivity(Intent(context, SAFHintActivity::class.java))
    }

    override fun bindPackView(pid: String, viewGroup: ViewGroup, scope: LifecycleCoroutineScope, onLoaded: ()-> Unit) {
        // A later bind for the same pid keeps the first listener, so the first call's viewGroup,
        // scope and onLoaded stay in use until onPackSelected removes it.
        if (!adsByPid.containsKey(pid)) {
            adsByPid[pid] = BannerAdView(pid, viewGroup, scope, onLoaded)
        }
        val adInfo = AdConfig.getAdInfo(pid)
        AdManager.getInstance().loadAdWithCallback(adInfo, adsByPid[pid] as AdCommonListener?)
    }

    override fun getIconRes(): Int {
        return 400001
    }

    override fun getTitleRes(): Int {
        return 200004
    }

    override fun getViewType(): Int {
        // The view type comes from the config loader's wa load flag, not a constant.
        return ConfigLoader.getInstance().getWaLoadFlag()
    }

    /**
     * The pack id is the same key the popup listener is stored and loaded under.
     */
    override fun getPackId(): String = "mpdd1"
    override fun getPackName(): String = "mpb1"
}

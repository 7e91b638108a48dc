/*
 * Hosts the sheets that save a set of sticker files into a sticker pack; the activity itself shows
 * only an empty root layout. start() stores the caller's callbacks in companion fields and passes
 * the sticker paths and a "portal" source through the intent. onCreate hands the paths to the view
 * model, then shows either the editor sheet, when packs exist, or a create-pack sheet that builds
 * a new local pack and selects it. Every path out goes through dismissSheets(), whose finish()
 * reports the view model's selected pack, or null, to the finished callback once and then clears
 * both callbacks.
 */
package com.bratelio.sticker.lib_renrizo.save.to.pack

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import binding.RootOnlyBinding
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.pojo.StickerPack
import app.renrizo.sheet.CreatePackSheetDialog
import app.mine.local.LocalMineNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.config2.StickerPackUtils
import prefs.Prefs
import sticker.savepack.SaveToPackViewModel
import app.util.ToastUtils

class SaveToPackActivity: AppCompatActivity() {

    private val viewModel: SaveToPackViewModel by viewModels()

    private lateinit var binding: RootOnlyBinding

    /**
     * Built once per activity instance. It receives the value dismissCallback holds at that
     * moment, so a later setDismissCallback call does not reach this fragment.
     */
    private val editorFragment by lazy {
        EditorSaveFragment.newInstance(intent?.getStringExtra("portal")).apply {
            setOnPackSaved(dismissCallback)
            setOnDismissed {
                // A rotation also dismisses the sheet; the activity comes back and shows it again.
                if (!isChangingConfigurations) dismissSheets()
            }
        }
    }

    companion object {

        /**
         * Both callbacks are static, so only one caller is served at a time; a second start()
         * before finish() replaces the first caller's callbacks.
         */
        private var dismissCallback: (() -> Unit)? = null

        fun setDismissCallback(onDismiss: (() -> Unit)?) {
            dismissCallback = onDismiss
        }

        private var finishedCallback: ((StickerPack?) -> Unit)? = null

        fun setFinishedCallback(onFinished: ((StickerPack?) -> Unit)?) {
            finishedCallback = onFinished
        }

        /**
         * Callbacks are stored before the activity launches because they are read only in
         * finish(), not through the intent.
         */
        fun start(
            context: Context,
            stickers: ArrayList<String>,
            onDismiss: (() -> Unit)? = null,
            from: String? = null,
            onFinished: (StickerPack?) -> Unit
        ) {
            setFinishedCallback(onFinished)
            setDismissCallback(onDismiss)
            with(Intent(context, SaveToPackActivity::class.java)) {
                putStringArrayListExtra("stickers", stickers)
                putExtra("portal", from)
                context.startActivity(this)
            }
        }
    }

    /**
     * The two tags here must match the ones used when the sheets are added and restored.
     * dismissAllowingStateLoss still works after the state has been saved.
     */
    fun dismissSheets() {
        val saveToPackFragment = supportFragmentManager.findFragmentByTag("SaveToPackBottomSheetDialogFragment")
        if (saveToPackFragment is EditorSaveFragment) {
            saveToPackFragment.dismissAllowingStateLoss()
        }
        val createPackFragment = supportFragmentManager.findFragmentByTag(CreatePackSheetDialog::class.java.name)
        if (createPackFragment is CreatePackSheetDialog) {
            createPackFragment.dismissAllowingStateLoss()
        }

        this.finish()
    }

    /**
     * The callback gets the pack selected at finish time, or null if none was chosen. Clearing
     * both fields means a second finish() reports nothing, and the caller's lambdas are not held
     * afterwards.
     */
    override fun finish() {
        super.finish()
        finishedCallback?.invoke(this@SaveToPackActivity.viewModel.selectedPackFlow.value)
        finishedCallback = null
        dismissCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RootOnlyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing "stickers" extra passes null to the view model.
        viewModel.setPendingFiles(intent?.getStringArrayListExtra("stickers"))
        val from = intent?.getStringExtra("portal")

        if (savedInstanceState != null) {
            // A restored sheet has lost its callbacks; it gives way to the fresh one shown below.
            val restored = listOf("SaveToPackBottomSheetDialogFragment", CreatePackSheetDialog::class.java.name)
                .mapNotNull { supportFragmentManager.findFragmentByTag(it) }
            if (restored.isNotEmpty()) {
                // commitNow removes the restored sheets at once, before the coroutine below adds
                // the new one under the same tag.
                supportFragmentManager.beginTransaction().apply { restored.forEach { remove(it) } }.commitNowAllowingStateLoss()
            }
        }

        lifecycleScope.launch {
            if (viewModel.hasPacks()) {
                supportFragmentManager.beginTransaction()
                    .add(editorFragment, "SaveToPackBottomSheetDialogFragment")
                    .commitAllowingStateLoss()
            } else {
                // With no source given, the create sheet is told "EditorSave". For example,
                // start(..., from = null) leads here to createPackFrom = "EditorSave".
                val createPackFrom = if (from != null) {
                    from
                } else {
                    "EditorSave"
                }
                CreatePackSheetDialog.show(
                    supportFragmentManager,
                    createPackFrom,
                    hasLocalPacks = false,
                    onConfirm = { isNewCreatedSet, packName ->
                        lifecycleScope.launch {
                            // The pack is built on the IO dispatcher, and the steps after it run
                            // back on the lifecycle coroutine's context.
                            val pack = withContext(Dispatchers.IO) {
                                StickerPackUtils.createLocalPack(
                                    packName,
                                    "TAP VIEW MORE \u2B07\uFE0F",
                                    viewModel.isAnimatedPack()
                                ).apply {
                                    // Remember the new pack in the created-pack set
                                    if (isNewCreatedSet) {
                                        // Both branches store a set that holds the new identifier.
                                        // The set form means that storing an identifier already in
                                        // the list adds no duplicate.
                                        val createdPacks = Prefs.getInstance().getArray("key_created_new_pack_set")
                                        if (createdPacks.isEmpty()) {
                                            val newPacks = mutableSetOf<String>()
                                            newPacks.add(identifier)
                                            Prefs.getInstance().putArray("key_created_new_pack_set", newPacks.toTypedArray<String>())
                                        } else {
                                            val newPacks = createdPacks.toMutableSet<String>()
                                            newPacks.add(identifier)
                                            Prefs.getInstance().putArray("key_created_new_pack_set", newPacks.toTypedArray<String>())
                                        }
                                    }
                                }
                            }
                            // Selecting before dismissSheets() makes finish() hand this new pack
                            // to the finished callback.
                            viewModel.selectPack(pack)

                            viewModel.refreshPacks()
                            ToastUtils.show(this@SaveToPackActivity, getString(R.string.pack_created))
                            viewModel.hasPacks()
                            LocalMineNotifier.Event.CreatePack.post()
                            dismissSheets()
                        }
                    },
                    onCancel = {
                        dismissSheets()
                    }
                )
            }
        }
    }
}

package com.bratelio.sticker.moudle.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import binding.ReportFragmentBinding
import binding.ReportItemBinding
import binding.ReportItemPlainBinding
import app.sticker3.BookmarkRepository
import app.sticker3.OnlinePackApi
import app.sticker3.StickerApi
import app.sticker6.FollowHelper
import app.sticker6.LocalStickerHelper
import app.ugc.UgcPackHelper
import app.util.ToastUtils
import app.util.ViewUtils
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.pojo.OnlineSticker
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import report.ReportSectionData
import report.ReportSendEmail
import tenor.TenorReportStore
import core.AppContext
import prefs.Prefs
import loading.LoadingDialog

class ReportFragment : Fragment() {
    companion object {
        /**
         * Stores the data under "report_data", the same key onCreate reads, so ReportData must be
         * Parcelable.
         */
        fun newInstance(reportData: ReportData): ReportFragment {
            val fragment = ReportFragment()
            val args = Bundle()
            args.putParcelable("report_data", reportData)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; every method that touches views returns
     * early while it is null.
     */
    private var binding: ReportFragmentBinding? = null
    /**
     * Rows are added in the same order as items, so a row's position here is the index into items
     * that onItemClick uses.
     */
    private val itemViews = ArrayList<ViewGroup>()
    /**
     * Built on first access, which happens in addItemViews after onCreate has assigned reportData;
     * reading it earlier would throw UninitializedPropertyAccessException.
     */
    private val items by lazy {
        createItems()
    }
    private lateinit var reportData: ReportData
    /**
     * Stays null until a row is tapped, and submitReport does nothing while it is null.
     */
    private var selectedItem: ReportSectionData? = null

    private fun createItemView(item: ReportSectionData): ViewGroup {
        return if (item.isBold) {
            val binding = ReportItemBinding.inflate(layoutInflater)
            binding.title.setText(item.titleId)
            // A descId of 0 means the item has no description text.
            if (item.descId != 0) {
                binding.description.setText(item.descId)
            }
            binding.description.visibility = View.GONE
            binding.root
        } else {
            val binding = ReportItemPlainBinding.inflate(layoutInflater)
            binding.title.setText(item.titleId)
            binding.root
        }
    }

    private fun addItemViews() {
        val binding = binding ?: return
        items.forEach {
            val itemView = createItemView(it)
            binding.reasonContainer.addView(itemView)
            itemViews.add(itemView)
        }
        // Listeners are attached only after every row exists; each listener captures its row's
        // index.
        itemViews.forEachIndexed { idx, item ->
            item.setOnClickListener {
                onItemClick(idx, it)
            }
        }
    }

    private fun onItemClick(idx: Int, view: View) {
        selectItem(idx, items[idx])
    }

    private fun bindListeners() {
        val binding = binding ?: return
        binding.closeButton.setOnClickListener(this::onCloseClick)
        binding.submitButton.setOnClickListener(this::onSubmitClick)
        addItemViews()

        // Only the background changes here; the button stays clickable, and submitReport exits
        // early until a reason is chosen.
        updateSubmitButton(false)
    }


    private fun onCloseClick(view: View) {
        requireActivity().finish()
    }

    private fun onSubmitClick(view: View) {
        submitReport()
    }


    private fun updateSubmitButton(enabled: Boolean) {
        val binding = binding ?: return
        binding.submitBackground.setBackgroundResource(
            if (enabled) {
                R.drawable.report_submit_enabled_bg
            } else {
                R.drawable.report_submit_disabled_bg
            }
        )
    }

    private fun selectItem(idx: Int, item: ReportSectionData) {
        selectedItem = item

        // The checkbox is expected to be the first child of the row's first child, and rows with
        // any other structure are skipped by the safe casts. For example, tapping row 2 checks row
        // 2 and unchecks every other row.
        itemViews.forEachIndexed { index, viewGroup ->
            (viewGroup.getChildAt(0) as? ViewGroup)?.let {
                (it.getChildAt(0) as? CheckBox)?.let {
                    it.isChecked = idx == index
                }


            }
            viewGroup.findViewById<TextView>(R.id.copyright_tip)?.let {
                it.visibility = if(item.tag == "Copyright") View.VISIBLE else View.GONE
            }
        }

        updateSubmitButton(true)
    }

    private fun submitReport() {
        val item = selectedItem ?: return

        val isCopyRight = item.tag == "Copyright"
        Analytics.logEvent("Report_Page_Submit", mapOf("type" to reportData.getTypeName()))

        // Runs in the view's lifecycle scope, so the work is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            when (reportData.reportType) {
                1 -> {
                    val reported =
                        Prefs.getInstance().getArray("report_sticker_ids")
                            .contains(reportData.id)
                    if (!reported) {
                        if (!reportData.valid || isCopyRight) {
                            val s = OnlineSticker()
                            s.id = reportData.id
                            StickerApi.recordOperationWithTags(
                                s,
                                if (isCopyRight) StickerApi.StickerOperation.REPORT_COPYRIGHT else StickerApi.StickerOperation.REPORT,
                                listOf(item.tag),
                                null
                            )
                        }
                        LocalStickerHelper.reportStickers(reportData.id)
                    }
                }

                // Packs follow the same rule as stickers, using the "report_pack_ids" array and
                // togglePackId with 3.
                2 -> {
                    val reported =
                        Prefs.getInstance().getArray("report_pack_ids")
                            .contains(reportData.id)
                    if (!reported) {
                        if (!reportData.valid || isCopyRight) {
                            OnlinePackApi.operatePackWithTags(
                                reportData.id,
                                if (isCopyRight) OnlinePackApi.PackOperation.REPORT_COPYRIGHT else OnlinePackApi.PackOperation.REPORT,
                                listOf(item.tag),
                                null,
                                0,
                            )
                        }
                        UgcPackHelper.togglePackId(reportData.id, 3)
                    }
                }

                4 -> {
                    BookmarkRepository.saveCollectionId(reportData.id, BookmarkRepository.ReportType.REPORT)
                }
                5 -> {
                    FollowHelper.reportUser(reportData.id)
                }

                6 -> {
                    // The prefix is stripped before saving, so "sticker_tenor_123" is stored as
                    // "123".
                    TenorReportStore.saveReportId(reportData.id.replace("sticker_tenor_" , ""))
                }
            }

            // Set for every report type, including types that match no branch and record nothing.
            activity?.setResult(222)
            if (!isCopyRight) {
                ToastUtils.showShortToastRes(AppContext.get(), R.string.report_success)
            } else {
                // Shows the loading dialog on the main thread, fetches the share link on the IO
                // dispatcher, dismisses the dialog in a child coroutine, and then opens the email.
                if (!ViewUtils.isContextInvalid(activity)) {
                    withContext(Dispatchers.Main) {
                        LoadingDialog.show(requireActivity(), "", false, 5000L) {}
                    }
                    val shareLink = withContext(Dispatchers.IO) {
                        reportData.resolveShareLink()
                    }

                    launch(Dispatchers.Main) {
                        LoadingDialog.dismiss(requireActivity())
                    }
                    ReportSendEmail.sendEmail(requireActivity(), shareLink)
                }
            }
            // Closes the activity after the toast, or after the email has been started, so the
            // report screen never stays open after a submit.
            activity?.finish()
        }

    }

    // Profiles have their own reasons; Tenor items get no copyright option.
    private fun createItems(): Array<ReportSectionData> {
        return when (reportData.reportType) {
            5 -> arrayOf(
                ReportSectionData(R.string.report_user_porn, 0, tag = "Porn"),
                ReportSectionData(R.string.report_user_speech, 0, tag = "Speech"),
                ReportSectionData(R.string.report_user_spamming, 0, tag = "Spamming"),
                ReportSectionData(R.string.report_user_meeting, 0, tag = "Meeting"),
                ReportSectionData(R.string.report_user_lewd, 0, tag = "Lewd"),
                ReportSectionData(R.string.report_user_sexual, 0, tag = "Sexual"),
                ReportSectionData(R.string.report_user_suicide, 0, tag = "Suicide"),
                ReportSectionData(R.string.report_user_violation, 0, tag = "Violation"),
                ReportSectionData(R.string.report_user_violating, 0, tag = "Violating"),
                ReportSectionData(R.string.report_user_criticizing, 0, tag = "Criticizing"),
                ReportSectionData(R.string.report_user_intellectual, 0, tag = "Intellectual", isBold = true),
            )
            6 -> arrayOf(
                ReportSectionData(R.string.report_reason_porn, 0, tag = "Porn"),
                ReportSectionData(R.string.report_reason_speech, 0, tag = "Speech"),
                ReportSectionData(R.string.report_reason_terrorist, 0, tag = "Terrorist"),
                ReportSectionData(R.string.report_reason_danger, 0, tag = "Danger"),
                ReportSectionData(R.string.report_reason_sensitive, 0, tag = "Sensitive"),
                ReportSectionData(R.string.report_reason_harass, 0, tag = "Harass"),
                ReportSectionData(R.string.report_reason_arms, 0, tag = "Arms"),
                ReportSectionData(R.string.report_reason_marijuana, 0, tag = "Marijuana"),
                ReportSectionData(R.string.report_reason_atod, 0, tag = "ATOD"),
            )
            else -> arrayOf(
                ReportSectionData(R.string.report_reason_porn, 0, tag = "Porn"),
                ReportSectionData(R.string.report_reason_speech, 0, tag = "Speech"),
                ReportSectionData(R.string.report_reason_terrorist, 0, tag = "Terrorist"),
                ReportSectionData(R.string.report_reason_danger, 0, tag = "Danger"),
                ReportSectionData(R.string.report_reason_sensitive, 0, tag = "Sensitive"),
                ReportSectionData(R.string.report_reason_harass, 0, tag = "Harass"),
                ReportSectionData(R.string.report_reason_arms, 0, tag = "Arms"),
                ReportSectionData(R.string.report_reason_marijuana, 0, tag = "Marijuana"),
                ReportSectionData(R.string.report_reason_atod, 0, tag = "ATOD"),
                ReportSectionData(R.string.report_reason_copyright, R.string.report_reason_copyright_desc, tag = "Copyright", isBold = true),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The `!!` throws if the key is missing. If arguments is null, reportData stays
            // uninitialized and the first read of items fails.
            reportData = it.getParcelable("report_data")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root view.
        binding = ReportFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes the guards in bindListeners, addItemViews and
        // updateSubmitButton skip their work once the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after onCreateView, because bindListeners needs a non-null binding to attach
        // listeners and add rows.
        bindListeners()
    }
}

/*
 * Shows a ReportFragment for one reported item inside a container view built in code. Callers get
 * an Intent from a companion factory, which wraps the item in ReportData and stores it as a
 * parcelable extra. onCreate reads the extra back, passes it to the fragment and logs an analytics
 * event labelled with the type name. The container's view id is saved in onSaveInstanceState so a
 * recreated activity reuses the same id.
 */
package com.bratelio.sticker.moudle.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.activity.BaseActivity
import util.PairFactory
import com.calrolin.uc.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import events.Analytics

class ReportPageActivity : BaseActivity() {

    private lateinit var mReportData: ReportData

    private var mContainerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        setDialogEnabled(true)
        super.onCreate(savedInstanceState)
        val containerView = FrameLayout(this)
        containerView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // The fragment transaction finds its host by view id, so the container gets a generated
        // one, kept across recreation so restored fragments find it again.
        mContainerId = savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID) ?: View.NO_ID
        if (mContainerId == View.NO_ID) {
            mContainerId = View.generateViewId()
        }
        containerView.id = mContainerId
        setContentView(containerView)
        // Throws if the extra is missing. Only buildIntent sets it, so start this activity through
        // the create*Intent factories.
        mReportData = intent.getParcelableExtra(KEY_REPORT_DATA)!!
        // The replace runs on every onCreate, recreation included, so a new ReportFragment built
        // from the intent's data takes the place of any restored one.
        supportFragmentManager.beginTransaction()
            .replace(containerView.id, ReportFragment.newInstance(mReportData))
            .commit()
        // For a pack, the event carries type = Pack, taken from getTypeName.
        Analytics.logEvent(
            "Report_Page_Open",
            mapOf(PairFactory.create("type", mReportData.getTypeName()))
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate. Without it, the container would get a new generated id after
        // recreation.
        outState.putInt(KEY_CONTAINER_ID, mContainerId)
    }

    companion object {
        private const val KEY_REPORT_DATA = "report_data"
        private const val KEY_CONTAINER_ID = "container_id"

        /**
         * This is private, so every entry point goes through one of the factories below, and each
         * factory picks the ReportData factory for its source type.
         */
        private fun buildIntent(context: Context, reportData: ReportData): Intent {
            val intent = Intent(context, ReportPageActivity::class.java)
            intent.putExtra(KEY_REPORT_DATA, reportData)
            return intent
        }

        fun createIntent(context: Context, user: User): Intent {
            return buildIntent(context, ReportData.fromUser(user))
        }

        fun createIntent(context: Context, onlineBookmark: OnlineBookmark): Intent {
            return buildIntent(context, ReportData.fromBookmark(onlineBookmark))
        }

        fun createStickerIntent(context: Context, onlineSticker: OnlineSticker): Intent {
            return buildIntent(context, ReportData.fromSticker(onlineSticker))
        }

        fun newPackIntent(context: Context, onlineStickerPack: OnlineStickerPack): Intent {
            return buildIntent(context, ReportData.fromPack(onlineStickerPack))
        }

        fun createTenorIntent(context: Context, tenorId: String): Intent {
            return buildIntent(context, ReportData.fromTenorId(tenorId))
        }
    }
}

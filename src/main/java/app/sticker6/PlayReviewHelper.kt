/*
 * Offers Google Play's in-app review flow until one flow has completed, and records that fact in
 * the "in_app_review:add_pack" preference. requestReview checks its guards, requests a ReviewInfo,
 * and on success launches the flow. Each path shown ends by calling onComplete so the caller can
 * continue, including a failed request and an exception during setup.
 */
package app.sticker6

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import app.pelrimex.ConfigLoader
import events.Analytics
import logging.Logger
import prefs.Prefs

object PlayReviewHelper {

    private fun launchReview(
        manager: ReviewManager,
        activity: Activity,
        onComplete: () -> Unit,
        task: Task<ReviewInfo>
    ) {
        if (task.isSuccessful) {
            // We got the ReviewInfo object
            val reviewInfo = task.result
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { t ->
                onReviewComplete(onComplete, t)
            }
        } else {
            onComplete()
            Logger.d("PlayReviewHelper", "reviewErrorCode: " + task.exception?.localizedMessage)
        }
    }

    private fun onReviewComplete(onComplete: () -> Unit, it: Any?) {
        Analytics.logEvent("Rate_InAppReview_Complete")
        // Setting the flag here makes every later requestReview return early at the preference
        // check.
        Prefs.getInstance().put("in_app_review:add_pack", true)
        onComplete()
    }

    fun requestReview(activity: Activity?, onComplete: () -> Unit) {
        try {
            if (activity == null) {
                onComplete()
                return
            }
            if (!ConfigLoader.getInstance().isInAppReviewEnabled) {
                onComplete()
                return
            }
            if (Prefs.getInstance().getBoolean("in_app_review:add_pack", false)) {
                onComplete()
                return
            }
            val manager: ReviewManager = ReviewManagerFactory.create(activity)
            val request: Task<ReviewInfo> = manager.requestReviewFlow()
            // The request is asynchronous, so errors raised later inside this listener are not
            // covered by the surrounding try block.
            request.addOnCompleteListener { task ->  launchReview(manager, activity, onComplete, task) }
        } catch (exception: Throwable) {
            onComplete()
        }
    }
}

/*
 * Gathers stored crash report files, keeps the valid ones, sorts them, and sends up to five under
 * "anr_reports", marking those reports uploaded only when the response reports success. initialize
 * runs its body once per process because of an atomic flag: it uploads only when automatic app
 * event logging is on, then starts AnrDetector. Each method first checks CrashHandler.isDisabled
 * and hands any Throwable to CrashHandler.handleError, so failures are reported rather than thrown
 * to callers.
 */
package app.anr

import com.facebook.FacebookSdk
import com.facebook.internal.Utility
import com.facebook.GraphResponse
import app.crashshield.CrashHandler
import app.crash.CrashReport
import app.crash.CrashReportStore
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

object AnrReportUploader {
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun initialize() {
        if (CrashHandler.isDisabled(AnrReportUploader::class.java)) {
            return
        }
        try {
            // getAndSet returns the previous value, so only the first call gets past this point;
            // later calls return even if the first one failed further on.
            if (initialized.getAndSet(true)) {
                return
            }
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                uploadAnrReports()
            }
            AnrDetector.start()
        } catch (e1: Throwable) {
            CrashHandler.handleError(e1, AnrReportUploader::class.java)
        }
    }

    @JvmStatic
    fun uploadAnrReports() {
        if (CrashHandler.isDisabled(AnrReportUploader::class.java)) {
            return
        }
        try {
            // Returns before any report file is read when data processing is restricted.
            if (Utility.isDataProcessingRestricted()) {
                return
            }
            val files = CrashReportStore.reportFiles()
            val arrayList = ArrayList<CrashReport>(files.size)
            for (file in files) {
                arrayList.add(CrashReport.Factory.create(file))
            }
            var anrReports = ArrayList<CrashReport>()
            val iterator = arrayList.iterator()
            while (true) {
                if (!iterator.hasNext()) {
                    break
                }
                val next = iterator.next()
                // Invalid reports are dropped here and are never sent or marked.
                if (next.isValid()) {
                    anrReports.add(next)
                }
            }
            // The order comes from CrashReport.compareWith; if the handler is disabled or a
            // comparison throws, compareReports returns 0 and that pair keeps its current order.
            anrReports = ArrayList(
                anrReports.sortedWith { anrReport, anrReport2 ->
                    compareReports(anrReport, anrReport2)
                }
            )
            // Upload at most the first five reports
            val jSONArray = JSONArray()
            // Caps the batch at five; with 8 valid reports only indices 0 to 4 are sent.
            for (i in 0 until min(anrReports.size, 5)) {
                jSONArray.put(anrReports[i])
            }
            CrashReportStore.upload("anr_reports", jSONArray) { response ->
                handleUploadResponse(anrReports.take(5), response)
            }
        } catch (e1: Throwable) {
            CrashHandler.handleError(e1, AnrReportUploader::class.java)
        }
    }

    private fun compareReports(crashReport: CrashReport, crashReport2: CrashReport): Int {
        if (CrashHandler.isDisabled(AnrReportUploader::class.java)) {
            return 0
        }
        return try {
            crashReport.compareWith(crashReport2)
        } catch (e1: Throwable) {
            CrashHandler.handleError(e1, AnrReportUploader::class.java)
            0
        }
    }

    private fun handleUploadResponse(anrReports: List<CrashReport>, response: GraphResponse) {
        if (CrashHandler.isDisabled(AnrReportUploader::class.java)) {
            return
        }
        try {
            try {
                if (response.error == null) {
                    val jSONObject = response.jsonObject
                    // getBoolean throws JSONException when "success" is missing or not a boolean;
                    // the inner catch swallows it and the reports stay unmarked.
                    if (jSONObject != null && jSONObject.getBoolean("success")) {
                        for (next in anrReports) {
                            next.markUploaded()
                        }
                    }
                }
            } catch (unused: JSONException) {
            }
        } catch (e1: Throwable) {
            CrashHandler.handleError(e1, AnrReportUploader::class.java)
        }
    }
}

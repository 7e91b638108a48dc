/*
 * Schedules a one-time PriviZaWorker through WorkManager after a delay, from a GlobalScope
 * coroutine. Its input data holds this app's package name and the RemoteWorkerService class name
 * under the argument keys read by RemoteListenableWorker. Before waiting, it cancels all work
 * tagged "priviZa"; after the delay, it enqueues the request under a unique name with REPLACE, so
 * any pending work under that name is replaced.
 */
package app.priviza

import android.content.ComponentName
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.multiprocess.RemoteWorkerService
import core.AppContext
import logging.Logger
import com.bratelio.sticker.priviza.PriviZaWorker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PriviZaHelper {
    @JvmStatic
    fun schedulePriviZaWork(delay: Long = 5000) {
        // The try only covers launching the coroutine; exceptions thrown inside the coroutine go
        // to GlobalScope's handler, not to this catch.
        try {
            Logger.info("PriviZaHelper", "start delay=$delay")

            GlobalScope.launch {
                val serviceName: String = RemoteWorkerService::class.java.name
                val componentName = ComponentName(AppContext.get().packageName, serviceName)
                val data: Data = Data.Builder()
                    .putString(
                        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME",
                        componentName.packageName
                    )
                    .putString(
                        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME",
                        componentName.className
                    )
                    .build()

                val request = OneTimeWorkRequest
                    .Builder(PriviZaWorker::class.java)
                    .setInputData(data)
                    .addTag("priviZa")
                    .build()

                // The cancel runs before the wait, so work already queued with the tag stops even
                // if the new request is enqueued later.
                WorkManager.getInstance(AppContext.get())
                    .cancelAllWorkByTag("priviZa")

                kotlinx.coroutines.delay(delay)
                // With REPLACE, any existing work under the same unique name is cancelled and this
                // request takes its place.
                WorkManager.getInstance(AppContext.get())
                    .enqueueUniqueWork(
                        "fat_man",
                        ExistingWorkPolicy.REPLACE,
                        request
                    )
            }
        } catch (e: Throwable) {
            Logger.error("PriviZaHelper", e)
        }
    }
}

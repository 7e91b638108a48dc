/*
 * Queues sticker publish requests made before sign-in and replays them later. recordSimpleDiyTask
 * serialises each request to JSON on an IO coroutine and adds it to a string set in prefs.
 * publishIfLoggedIn and loginSuccessToPublish read both the SimpleDIY and EditSave record sets
 * back as HeaderItem objects. They delete both sets under a lock, then pass each task to
 * publishCallback outside the lock. Publishing is fire-and-forget: callers never wait for the
 * coroutine, and nothing reports failures back.
 */
package com.calrolin.uc

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import prefs.Prefs
import router.ShareRouter
import service.ServiceLocator

object UserCenterPublisher {
    /**
     * Publishes each pending record through the app's ShareRouter, as a signed-in publish does;
     * when null, pending records are still read and removed but nothing is published.
     */
    var publishCallback: ((
        String?,
        String,
        String,
        Boolean,
        String,
        String?,
        String?,
        List<String>?,
        Boolean,
    ) -> Unit)? = { id, imgUri, portal, optionEnabled, bgPath, title, desc, items, extraOptionEnabled ->
        ServiceLocator.get(ShareRouter::class.java).publishSticker(
            id, imgUri, portal, optionEnabled, bgPath, title, desc, items, extraOptionEnabled
        )
    }
        /**
         * Only this object can reassign the callback.
         */
        private set
    private val gson = Gson()

    @JvmStatic
    fun recordSimpleDiyTask(
        id: String?,
        imgUri: String,
        portal: String,
        optionEnabled: Boolean,
        bgPath: String,
        title: String?,
        desc: String?,
        items: List<String>?,
        extraOptionEnabled: Boolean,
    )  {
        Logger.log("UserCenterPublisher", "record SimpleDIY PublishTask : $imgUri")
        // A fresh IO scope per call means the record may not be saved yet when this function
        // returns.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val simpleDIYTask = HeaderItem(
            id,
            imgUri,
            portal,
            optionEnabled,
            bgPath,
            title,
            desc,
            items,
            extraOptionEnabled
            )
            val result = gson.toJson(simpleDIYTask)
            // Written under the same key that loginSuccessToPublish reads and then deletes.
            Prefs.getInstance().addToSet("UserUploadTask:SimpleDIYRecord", result)
        }
    }

    fun publishIfLoggedIn() {
        when (UserCenter.getInstance().loginState) {
            // Only NOT_LOGIN skips publishing; every other login state drains the queue.
            UserCenter.LoginState.NOT_LOGIN -> return
            else -> Unit
        }
        loginSuccessToPublish()
    }

    @JvmStatic
    fun loginSuccessToPublish() {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val simpleDIYTasks = ArrayList<HeaderItem>()
            val editSaveTasks = ArrayList<HeaderItem?>()
            // Locking on the class makes reading and then deleting one step, so two concurrent
            // drains cannot both take the same records.
            synchronized(UserCenterPublisher::class.java) {
                // If any single record fails to parse, map throws before addAll, so the whole set
                // for this key is dropped. The removal below still deletes it.
                try {
                    val records = Prefs.getInstance()
                        .getStringArray("UserUploadTask:SimpleDIYRecord")
                    val simpleDIYTaskType: Type = object : TypeToken<HeaderItem>() {}.type
                    val tasks = records.map { record ->
                        gson.fromJson<HeaderItem>(record, simpleDIYTaskType)
                    }
                    simpleDIYTasks.addAll(tasks)
                } catch (ignored: Exception) {
                }
                try {
                    val records = Prefs.getInstance()
                        .getStringArray("UserUploadTask:EditSaveRecord")
                    // EditSave records use the same HeaderItem shape and replay through the same
                    // callback as SimpleDIY ones.
                    val editSaveTaskType: Type = object : TypeToken<HeaderItem>() {}.type
                    val tasks = records.map { record ->
                        gson.fromJson<HeaderItem>(record, editSaveTaskType)
                    }
                    editSaveTasks.addAll(tasks)
                } catch (ignored: Exception) {
                }

                // Deletion happens even when parsing failed, so queued records are consumed
                // exactly once whether or not they publish.
                Prefs.getInstance().remove("UserUploadTask:SimpleDIYRecord")
                Prefs.getInstance().remove("UserUploadTask:EditSaveRecord")
            }
            // SimpleDIY tasks go first, then EditSave tasks. Null entries, such as a stored
            // "null", are skipped for the edit-save list.
            for (task in simpleDIYTasks + editSaveTasks.filterNotNull()) {
                Logger.log("UserCenterPublisher",
                    "upload SimpleDIY PublishTask : " + task.imgUri)
                publishCallback?.invoke(
                    task.id, task.imgUri, task.portal,
                    task.optionEnabled, task.bgPath, task.title, task.desc, task.items,
                    task.extraOptionEnabled
                    )
            }
        }
    }
}

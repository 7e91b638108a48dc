/*
 * Calls the user-profile HTTP endpoints. Two upload functions post an image file as multipart form
 * data for the current user, and applyUserUpdate merges a user parsed from a response into the
 * locally stored user. The uploads differ only in the endpoint path, and both pass the caller's
 * ResultCallback to HttpApiHelper along with a client_ver parameter taken from AppConfig.
 */
package user.media

import app.sticker3.UserApi
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import config.AppConfig
import service.ServiceLocator
import prefs.Prefs
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.LinkedHashMap

abstract class UserMediaApi {

    companion object {

        /**
         * 上传头像
         */
        fun uploadAvatar(file: File, listener: ResultCallback) {
            // A missing file returns at once without calling the listener. runCatching also drops
            // any exception thrown while building or posting the request, again without notifying
            // the listener.
            if (!file.exists()) return
            runCatching {
                val params = LinkedHashMap<String, Any>()
                params["client_ver"] = ServiceLocator.get(AppConfig::class.java).versionName
                // asRequestBody is called without a media type, so the photoFile part carries no
                // content type of its own.
                val fileBody = file.asRequestBody()
                val body = MultipartBody.Builder()
                    .setType("multipart/form-data".toMediaTypeOrNull()!!)
                    .addFormDataPart("photoFile", file.name, fileBody)
                    .build()
                // The {userId} key in the path is paired with the current user's id in the map
                // passed after the body.
                HttpApiHelper.postWithBody(
                    "/r/u/users/{userId}/uploadAvatar",
                    params,
                    body,
                    mapOf("userId" to UserCenter.getInstance().userId),
                    false,
                    0L,
                    15000L,
                    listener
                )
            }
        }

        /**
         * 上传背景
         */
        fun uploadBackground(file: File, listener: ResultCallback) {
            // Same flow as uploadAvatar, with only the endpoint path changed.
            if (!file.exists()) return
            runCatching {
                val params = LinkedHashMap<String, Any>()
                params["client_ver"] = ServiceLocator.get(AppConfig::class.java).versionName
                val fileBody = file.asRequestBody()
                val body = MultipartBody.Builder()
                    .setType("multipart/form-data".toMediaTypeOrNull()!!)
                    .addFormDataPart("photoFile", file.name, fileBody)
                    .build()
                HttpApiHelper.postWithBody(
                    "/r/u/users/{userId}/uploadBackground",
                    params,
                    body,
                    mapOf("userId" to UserCenter.getInstance().userId),
                    false,
                    0L,
                    15000L,
                    listener
                )
            }
        }

        /**
         * 用接口返回的用户信息更新本地用户并保存
         * @param preserveLocalFollowing 为 true 时不覆盖本地的 followers/followings 信息
         */
        fun applyUserUpdate(result: Result?, preserveLocalFollowing: Boolean) {
            // result must be non-null here, since there is no runCatching around it. If parseUser
            // returns null, nothing changes. Otherwise the current user object is modified field
            // by field and then saved through setUser.
            val old = UserCenter.getInstance().getCurrentUser()
            val newUser = UserApi.parseUser(result!!.content) ?: return
            // groupId is stored in Prefs, and group goes to UserCenter, each only when the server
            // sent it.
            newUser.groupId?.let { Prefs.getInstance().putString("remote_user_group_id", it) }
            newUser.group?.let { UserCenter.getInstance().updateGroup(it) }
            old.role = newUser.role
            // Merge rules: role always comes from the server, and contentLang only when positive,
            // so 0 keeps the local value. snsInfo only fills an empty local value. followers and
            // followings are replaced unless preserveLocalFollowing is true.
            if (newUser.contentLang > 0) old.contentLang = newUser.contentLang
            if (old.snsInfo == null) old.snsInfo = newUser.snsInfo
            if (!preserveLocalFollowing) {
                old.followers = newUser.followers
                old.followings = newUser.followings
            }
            UserCenter.getInstance().setUser(false, old)
        }
    }

}

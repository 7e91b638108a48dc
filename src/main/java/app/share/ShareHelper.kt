/*
 * Sends an image or text to one chosen app through ACTION_SEND intents. Every image path first
 * redraws the picture onto an opaque white background. shareToPackage finds the target activity
 * with a PackageManager query and shares the image through the shared media store. The two
 * background methods share it through a FileProvider content URI instead. All of them do their
 * work in coroutines and log failures rather than rethrowing them.
 */
package app.share

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.bratelio.sticker.utils.extensions.launchOnLifecycle
import core.AppContext
import files.FileCopier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar

object ShareHelper {

  /**
   * Draws the source at the origin over a white fill with no paint, so transparent pixels come out
   * white. The result is a new ARGB_8888 bitmap of the same size.
   */
  private fun drawOnWhite(bitmap: Bitmap): Bitmap {
    val onWhite = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(onWhite)
    canvas.drawColor(Color.WHITE)
    canvas.drawBitmap(bitmap, 0f, 0f, null)
    return onWhite
  }

  /**
   * MediaStore.Images.Media.insertImage is deprecated in the platform API, hence the suppression.
   */
  @Suppress("DEPRECATION")
  private fun buildImageShareIntent(packageName: String, activityName: String, file: File): Intent {
    val intent = Intent(Intent.ACTION_SEND)
    FileInputStream(file).use { fis ->
      val bitmap: Bitmap = BitmapFactory.decodeStream(fis)
      val img = drawOnWhite(bitmap)
      val imgUri: Uri = Uri.parse(
        MediaStore.Images.Media.insertImage(
          AppContext.get().contentResolver,
          img,
          "IMG${Calendar.getInstance().time}",
          null,
        )
      )
      intent.type = "image/*"
      intent.setClassName(packageName, activityName)
      intent.putExtra(Intent.EXTRA_STREAM, imgUri)
    }
    return intent
  }

  /**
   * The message is interpolated after a fixed prefix, so a null shareMsg appears as the text
   * "null".
   */
  private fun buildTextShareIntent(shareMsg: String?, packageName: String, activityName: String): Intent {
    val msgContent = "Tap to download stickers\n$shareMsg"
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.setClassName(packageName, activityName)
    intent.putExtra(Intent.EXTRA_TEXT, msgContent)
    return intent
  }

  /**
   * Whether file is null decides the mode: text when it is null, image otherwise. A null context
   * falls back to the application context.
   */
  fun shareToPackage(
    context: Context? = null,
    pkgName: String,
    file: File? = null,
    shareMsg: String?,
    clzName: String? = null,
  ) {
    // The outer catch covers failures before the coroutine starts; the inner one covers the query,
    // decoding and launch.
    try {
      val myContext: Context = context ?: AppContext.get()
      myContext.launchOnLifecycle(Dispatchers.IO) {
        try {
        val type = if (file == null) "text/plain" else "image/*"
        val pm = myContext.packageManager
        val targetShareIntent = Intent(Intent.ACTION_SEND).apply { this.type = type }
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
        // startActivity requires for implicit intents.
        val resolveInfoList =
          pm.queryIntentActivities(targetShareIntent, PackageManager.MATCH_DEFAULT_ONLY)
        // A non-blank clzName wins and is matched on the activity class name alone; otherwise the
        // first activity in pkgName is taken. No match throws NoSuchElementException, which is
        // logged and nothing is launched.
        val resolveInfo = resolveInfoList.first {
          Logger.debug("Share", "it name = ${it.activityInfo.name}")
          if (!clzName.isNullOrBlank()) {
            clzName == it.activityInfo.name
          } else {
            it.activityInfo.packageName == pkgName
          }
        }
        // The file assertion cannot fail here, because the image type is chosen only when file is
        // non-null.
        val intent = if (type == "image/*") {
          buildImageShareIntent(
            resolveInfo.activityInfo.packageName,
            resolveInfo.activityInfo.name,
            file!!
          )
        } else {
          buildTextShareIntent(
            shareMsg,
            resolveInfo.activityInfo.packageName,
            resolveInfo.activityInfo.name
          )
        }
        // Starting an activity from the Application context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (myContext is Application) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        myContext.startActivity(intent)
        } catch (e: Throwable) {
          Logger.error("ShareCommon", "findIntentAndShare", e)
        }
      }
    } catch (e: Throwable) {
      Logger.error("ShareCommon", "findIntentAndShare", e)
    }
  }

  fun shareImageToApp(pkgName: String, file: File) = shareToPackage(pkgName = pkgName, file = file, shareMsg = null)

  /**
   * No context is passed, so the launch goes through the application context with
   * FLAG_ACTIVITY_NEW_TASK.
   */
  fun shareImageViaIntent(pkgName: String, file: File) = shareImageInBackground(pkgName, file)

  fun shareImageWithText(context: Context?, pkgName: String, file: File, text: String?) =
    shareToPackage(context, pkgName, file, text)

  /**
   * Rewrites imgFile in place as a flattened WEBP image. It then shares that file through a
   * content URI from this app's ".fileProvider" authority, aimed at the first matching activity of
   * targetPkgName.
   */
  fun shareImageInBackground(targetPkgName: String, imgFile: File, context: Context? = null) {
    GlobalScope.launch {
      try {
        val pm = AppContext.get().packageManager
        val targetShareIntent =
          Intent(Intent.ACTION_SEND).apply { type = "image/" }
        val resInfoList =
          pm.queryIntentActivities(targetShareIntent, PackageManager.MATCH_DEFAULT_ONLY)
        // distinctBy keeps the first activity listed for each package, so at most one intent is
        // launched for the target.
        for (resolveInfo in resInfoList.distinctBy { it.activityInfo.packageName }) {
          val activityInfo = resolveInfo.activityInfo
          if (TextUtils.equals(activityInfo.packageName, targetPkgName)) {
            val intent = Intent(Intent.ACTION_SEND)
            val authority = AppContext.get().packageName + ".fileProvider"
            FileInputStream(imgFile).use { fis ->
              val bitmap: Bitmap = BitmapFactory.decodeStream(fis)
              val img = drawOnWhite(bitmap)
              // The source file itself is overwritten at WEBP quality 100, so the shared URI
              // points at the modified file.
              val fos = FileOutputStream(imgFile)
              img.compress(Bitmap.CompressFormat.WEBP, 100, fos)
              fos.close()
              val imgUri: Uri = FileProvider.getUriForFile(AppContext.get(), authority, imgFile)
              // The MIME subtype is whatever FileCopier.getExtension returns for the file's path.
              intent.type = "image/${FileCopier.getExtension(imgFile.absolutePath)}"
              intent.putExtra(Intent.EXTRA_STREAM, imgUri)
              intent.setPackage(activityInfo.packageName)
              intent.setClassName(activityInfo.packageName, activityInfo.name)
              // The apply block runs only when context is null. So FLAG_ACTIVITY_NEW_TASK is added
              // only for the application-context fallback, and a caller's context is used as
              // given.
              val uiContext = context ?: AppContext.get().apply {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              }
              uiContext?.startActivity(intent)
            }
          }
        }
      } catch (t: Throwable) {
        Logger.error("ShareCommon", "pkgName = $targetPkgName ", t)
      }
    }
  }

  /**
   * Leaves the source untouched and shares a new timestamped WEBP copy from
   * filesDir/shareOrSendImg through the FileProvider. The launch always comes from the application
   * context.
   */
  fun shareImageToActivity(targetPkgName: String, imgFile: File, clzName: String = "") {
    GlobalScope.launch {
      try {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        FileInputStream(imgFile).use { fis ->
          val bitmap: Bitmap = BitmapFactory.decodeStream(fis)
          val img = drawOnWhite(bitmap)
          val photoDirectory = File(AppContext.get().filesDir.absolutePath + File.separator + "shareOrSendImg/")
          if (!photoDirectory.exists()) {
            photoDirectory.mkdirs()
          }
          // Date text has one-second resolution, so two shares in the same second reuse the same
          // file name.
          val file = File(photoDirectory, "IMG${Calendar.getInstance().time}.webp")
          FileOutputStream(file).use { img.compress(Bitmap.CompressFormat.WEBP, 100, it) }
          val imageUri = FileProvider.getUriForFile(
            AppContext.get(),
            AppContext.get().packageName + ".fileProvider",
            file
          )
          intent.type = "image/*"
          // With the default empty clzName only the package is fixed, and the system picks the
          // activity. Otherwise the intent names an explicit component.
          if (TextUtils.isEmpty(clzName)) {
            intent.setPackage(targetPkgName)
          } else {
            intent.component = ComponentName(targetPkgName, clzName)
          }
          intent.putExtra(Intent.EXTRA_STREAM, imageUri)
          // Required because the launch below uses the application context rather than an
          // activity.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          AppContext.get().startActivity(intent)
        }
      } catch (t: Throwable) {
        Logger.error("ShareCommon", "pkgName = $targetPkgName ", t)
      }
    }
  }
}

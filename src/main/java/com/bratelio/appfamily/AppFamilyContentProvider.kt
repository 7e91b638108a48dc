/*
 * Serves read-only values to other apps through a content provider: remote-config strings by key,
 * whether notifications are enabled for this app, and cached strings from Prefs by key. onCreate
 * registers three URI patterns under an authority built from the application id, and query and
 * getType dispatch on the matched code. Remote config and Prefs are only fetched on the first
 * query that needs them. Insert, update and delete change nothing and report zero rows or null.
 */
package com.bratelio.appfamily

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import config.FeatureFlags
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.AppConfig
import service.ServiceLocator
import prefs.Prefs

/**
 * 暴露出内部配置信息给其它应用读
 */
class AppFamilyContentProvider : ContentProvider() {
  companion object {
    /**
     * Kept in the companion and filled in onCreate; until then every URI gives NO_MATCH, so query
     * and getType return null.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    private fun createPageCache() = Prefs.getInstance()
    private fun createRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
  }

  /**
   * Lazy, so the remote-config instance is fetched on the first code-100 query rather than when
   * the provider is created.
   */
  private val remoteConfig: FirebaseRemoteConfig by lazy { createRemoteConfig() }
  private val pageCache: Prefs by lazy { createPageCache() }

  // 100: remote config, 200: notification state, 300: lite cache
  override fun getType(uri: Uri): String? = when (uriMatcher.match(uri)) {
    100 -> "vnd.android.cursor.item/remoteconfig"
    200 -> "vnd.android.cursor.item/notification"
    300 -> "vnd.android.cursor.item/litecache"
    else -> null
  }

  override fun onCreate(): Boolean {
    val appConfig = ServiceLocator.get(AppConfig::class.java)
    // For example, an application id of "com.example.app" gives the authority
    // "com.example.app.appfamilycontentprovider".
    val authority = appConfig.applicationId().toString() + ".appfamilycontentprovider"
    // "*" matches exactly one path segment, so "remoteconfig/foo" matches but "remoteconfig" alone
    // or "remoteconfig/a/b" does not.
    uriMatcher.addURI(authority, "remoteconfig/*", 100)
    uriMatcher.addURI(authority, "notification", 200)
    uriMatcher.addURI(authority, "litecache/*", 300)
    return true
  }

  override fun query(
      uri: Uri,
      projection: Array<String>?,
      selection: String?,
      selectionArgs: Array<String>?,
      sortOrder: String?,
  ): Cursor? = when (uriMatcher.match(uri)) {
    100 -> {
      // The key is the final path segment, so ".../remoteconfig/foo" reads key "foo".
      val key = uri.lastPathSegment ?: throw IllegalArgumentException("Unknown uri: $uri")
      MatrixCursor(arrayOf("value")).apply {
        // An unknown key still yields one row holding an empty string, never an empty cursor.
        addRow(arrayOf(FeatureFlags.getStringOrNull(remoteConfig, key) ?: ""))
      }
    }
    200 -> {
      // The value is returned as the integer 1 or 0 in a single "enabled" column.
      val enabled = NotificationManagerCompat.from(context!!).areNotificationsEnabled()
      MatrixCursor(arrayOf("enabled")).apply {
        addRow(arrayOf(if (enabled) 1 else 0))
      }
    }
    300 -> {
      val key = uri.lastPathSegment ?: throw IllegalArgumentException("Unknown uri: $uri")
      MatrixCursor(arrayOf("value")).apply {
        // Same shape as the remote-config branch: one "value" row, with an empty string when Prefs
        // has nothing for the key.
        addRow(arrayOf(pageCache.getString(key) ?: ""))
      }
    }
    else -> null
  }

  /**
   * The provider is read-only, so delete and update always report zero affected rows.
   */
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
    return 0
  }

  override fun update(
      uri: Uri,
      values: ContentValues?,
      selection: String?,
      selectionArgs: Array<out String>?,
  ): Int {
    return 0
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri? {
    return null
  }
}

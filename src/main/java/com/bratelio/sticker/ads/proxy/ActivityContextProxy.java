/*
 * Wraps a single Context held in the inherited mBase field and forwards nearly every Context call
 * to it, writing a log line under TAG before delegating for most of them. The base comes from
 * AppContext.getContext() in the no-argument constructor, from the one-argument constructor, or
 * from attachBaseContext, which accepts it only while mBase is still null. Results such as new
 * contexts, services, streams and databases are returned exactly as the base produces them, so
 * later calls on those objects do not pass through this wrapper. Behaviour departs from plain
 * forwarding only in getBaseContext, getBasePackageName and the two registerReceiver overloads
 * that take no flags.
 */
package com.bratelio.sticker.ads.proxy;

import android.content.AttributionSource;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextParams;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import core.AppContext;
import logging.Logger;

@Keep
public class ActivityContextProxy extends ActivityProxy {
    /**
     * Every Logger.log call here uses this tag, with a message of "By C " plus the method name, so
     * log output can be filtered to this wrapper.
     */
    protected static final String TAG = "ActivityContextProxy";
    /**
     * If AppContext.getContext() yields a non-null context, a later attachBaseContext on this
     * instance throws. If it yields null, every forwarding method throws NullPointerException
     * until attachBaseContext supplies a base.
     */
    public ActivityContextProxy() {
        super();

        // Runs after super(), so this value replaces whatever the superclass constructor left in
        // mBase.
        this.mBase = AppContext.getContext();
    }
    /**
     * The implicit super() runs first, then the given context becomes the base. A null argument
     * leaves the proxy unusable until attachBaseContext supplies a base, and a non-null one makes
     * any later attachBaseContext throw.
     */
    public ActivityContextProxy(Context base) {
        this.mBase = base;
    }

    @Override
    protected void attachBaseContext(Context base) {
        Logger.log(TAG, "By C attachBaseContext");
        // Makes the base write-once: a proxy built with a non-null base, or already attached once,
        // rejects a second attach instead of silently redirecting every forwarded call to another
        // context. The log line is written before this check, so a rejected attach still appears
        // in the log.
        if (this.mBase != null) {
            throw new IllegalStateException("Base context already set");
        }
        this.mBase = base;


    }

    @Override
    public boolean bindIsolatedService(Intent service, int flags, @NonNull String instanceName, @NonNull java.util.concurrent.Executor executor, @NonNull ServiceConnection conn) {
        // Forwarded without a log line; the executor and connection go straight to the base, so
        // connection callbacks arrive on the executor the caller chose.
        return this.mBase.bindIsolatedService(service, flags, instanceName, executor, conn);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        Logger.log(TAG, "By C bindService");
        // The ServiceConnection is bound on mBase, not on this wrapper. It is released by
        // unbindService here, which reaches the same base.
        return this.mBase.bindService(service, conn, flags);
    }

    @Override
    public boolean bindService(@NonNull Intent service, int flags, @NonNull java.util.concurrent.Executor executor, @NonNull ServiceConnection conn) {
        Logger.log(TAG, "By C bindService");
        return this.mBase.bindService(service, flags, executor, conn);
    }

    @Override
    public int checkCallingOrSelfPermission(@NonNull String permission) {
        Logger.log(TAG, "By C checkCallingOrSelfPermission");
        // Checks are answered by mBase, so the result reflects the base's identity.
        // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED is returned unchanged.
        return this.mBase.checkCallingOrSelfPermission(permission);
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        Logger.log(TAG, "By C checkCallingOrSelfUriPermission");
        return this.mBase.checkCallingOrSelfUriPermission(uri, modeFlags);
    }

    @Override
    public int[] checkCallingOrSelfUriPermissions(@NonNull List<Uri> uris, int modeFlags) {
        Logger.log(TAG, "By C checkCallingOrSelfUriPermissions");
        // The returned array holds one result per Uri, in the same order as the input list,
        // exactly as mBase produces it.
        return this.mBase.checkCallingOrSelfUriPermissions(uris, modeFlags);
    }

    @Override
    public int checkCallingPermission(@NonNull String permission) {
        Logger.log(TAG, "By C checkCallingPermission");
        return this.mBase.checkCallingPermission(permission);
    }

    @Override
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        Logger.log(TAG, "By C checkCallingUriPermission");
        return this.mBase.checkCallingUriPermission(uri, modeFlags);
    }

    @Override
    public int[] checkCallingUriPermissions(@NonNull List<Uri> uris, int modeFlags) {
        Logger.log(TAG, "By C checkCallingUriPermissions");
        return this.mBase.checkCallingUriPermissions(uris, modeFlags);
    }

    @Override
    public int checkPermission(@NonNull String permission, int pid, int uid) {
        Logger.log(TAG, "By C checkPermission");
        return this.mBase.checkPermission(permission, pid, uid);
    }

    @Override
    public int checkSelfPermission(@NonNull String permission) {
        Logger.log(TAG, "By C checkSelfPermission");
        return this.mBase.checkSelfPermission(permission);
    }

    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        Logger.log(TAG, "By C checkUriPermission");
        return this.mBase.checkUriPermission(uri, pid, uid, modeFlags);
    }

    @Override
    public int checkUriPermission(Uri uri, @Nullable String readPermission, @Nullable String writePermission, int pid, int uid, int modeFlags) {
        // Forwarded without a log line, as is the checkUriPermissions overload that follows.
        return this.mBase.checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }

    @Override
    public int[] checkUriPermissions(@NonNull List<Uri> uris, int pid, int uid, int modeFlags) {
        return this.mBase.checkUriPermissions(uris, pid, uid, modeFlags);
    }

    @Override
    @Deprecated
    public void clearWallpaper() throws IOException {
        Logger.log(TAG, "By C clearWallpaper");
        // An IOException from the base propagates unchanged. The log line has already been written
        // by then.
        this.mBase.clearWallpaper();
    }

    @Override
    @NonNull
    public Context createAttributionContext(String attributionTag) {
        Logger.log(TAG, "By C createAttributionContext");
        // The new context is returned as the base creates it, not wrapped in another proxy. Calls
        // made through it are therefore not logged, and the same holds for every create*Context
        // method below.
        return this.mBase.createAttributionContext(attributionTag);
    }

    @Override
    @NonNull
    public Context createConfigurationContext(@NonNull Configuration overrideConfiguration) {
        Logger.log(TAG, "By C createConfigurationContext");
        return this.mBase.createConfigurationContext(overrideConfiguration);
    }

    @Override
    @NonNull
    public Context createContext(@NonNull ContextParams contextParams) {
        Logger.log(TAG, "By C createContext");
        return this.mBase.createContext(contextParams);
    }

    @Override
    public Context createDeviceProtectedStorageContext() {
        Logger.log(TAG, "By C createDeviceProtectedStorageContext");
        return this.mBase.createDeviceProtectedStorageContext();
    }

    @Override
    @NonNull
    public Context createDisplayContext(@NonNull Display display) {
        Logger.log(TAG, "By C createDisplayContext");
        return this.mBase.createDisplayContext(display);
    }

    @Override
    @NonNull
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        Logger.log(TAG, "By C createPackageContext");
        // PackageManager.NameNotFoundException from the base passes straight through to the
        // caller.
        return this.mBase.createPackageContext(packageName, flags);
    }

    @Override
    public Context createWindowContext(int type, @Nullable Bundle options) {
        Logger.log(TAG, "By C createWindowContext");
        return this.mBase.createWindowContext(type, options);
    }

    @Override
    public Context createWindowContext(@NonNull Display display, int type, @Nullable Bundle options) {
        Logger.log(TAG, "By C createWindowContext");
        return this.mBase.createWindowContext(display, type, options);
    }

    @Override
    @NonNull
    public String[] databaseList() {
        Logger.log(TAG, "By C databaseList");
        return this.mBase.databaseList();
    }

    @Override
    public boolean deleteDatabase(String name) {
        Logger.log(TAG, "By C deleteDatabase");
        return this.mBase.deleteDatabase(name);
    }

    @Override
    public boolean deleteFile(String name) {
        Logger.log(TAG, "By C deleteFile");
        return this.mBase.deleteFile(name);
    }

    @Override
    public boolean deleteSharedPreferences(String name) {
        Logger.log(TAG, "By C deleteSharedPreferences");
        return this.mBase.deleteSharedPreferences(name);
    }

    @Override
    public void enforceCallingOrSelfPermission(@NonNull String permission, @Nullable String message) {
        // When a check fails, the base throws SecurityException and nothing here catches it. This
        // overload, like most enforce* methods here, writes no log line.
        this.mBase.enforceCallingOrSelfPermission(permission, message);
    }

    @Override
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        this.mBase.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceCallingPermission(@NonNull String permission, @Nullable String message) {
        Logger.log(TAG, "By C enforceCallingPermission");
        // Unlike its neighbouring enforce* overloads, this one logs before delegating. A failing
        // check still throws SecurityException from the base.
        this.mBase.enforceCallingPermission(permission, message);
    }

    @Override
    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        this.mBase.enforceCallingUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforcePermission(@NonNull String permission, int pid, int uid, @Nullable String message) {
        this.mBase.enforcePermission(permission, pid, uid, message);
    }

    @Override
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, @Nullable String message) {
        this.mBase.enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    @Override
    public void enforceUriPermission(@Nullable Uri uri, @Nullable String readPermission, @Nullable String writePermission, int pid, int uid, int modeFlags, @Nullable String message) {
        this.mBase.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

    @Override
    @NonNull
    public String[] fileList() {
        Logger.log(TAG, "By C fileList");
        return this.mBase.fileList();
    }

    @Override
    @NonNull
    public Context getApplicationContext() {
        Logger.log(TAG, "By C getApplicationContext");
        // Returns the base's application context, not this proxy. Code that stores the result
        // stops going through this logging wrapper.
        return this.mBase.getApplicationContext();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        Logger.log(TAG, "By C getApplicationInfo");
        return this.mBase.getApplicationInfo();
    }

    @Override
    @NonNull
    public AssetManager getAssets() {
        Logger.log(TAG, "By C getAssets");
        return this.mBase.getAssets();
    }

    @Override
    public AttributionSource getAttributionSource() {
        Logger.log(TAG, "By C getAttributionSource");
        return this.mBase.getAttributionSource();
    }

    @Override
    @NonNull
    public Context getBaseContext() {
        Logger.log(TAG, "By C getBaseContext");
        // Returns mBase itself rather than asking it for its own base, so callers unwrapping this
        // proxy get exactly the wrapped context. While mBase is unset this returns null.
        return this.mBase;
    }

    @Override
    @NonNull
    public String getBasePackageName() {
        Logger.log(TAG, "By C getBasePackageName");
        // Answered with the base's getPackageName(), so both package-name queries on this proxy
        // return the same string.
        return this.mBase.getPackageName();
    }

    @Override
    @NonNull
    public File getCacheDir() {
        Logger.log(TAG, "By C getCacheDir");
        return this.mBase.getCacheDir();
    }

    @Override
    public ClassLoader getClassLoader() {
        Logger.log(TAG, "By C getClassLoader");
        return this.mBase.getClassLoader();
    }

    @Override
    @NonNull
    public File getCodeCacheDir() {
        Logger.log(TAG, "By C getCodeCacheDir");
        return this.mBase.getCodeCacheDir();
    }

    @Override
    @NonNull
    public ContentResolver getContentResolver() {
        Logger.log(TAG, "By C getContentResolver");
        // Queries made through the returned resolver act for mBase and are not logged here.
        return this.mBase.getContentResolver();
    }

    @Override
    @NonNull
    public File getDataDir() {
        Logger.log(TAG, "By C getDataDir");
        return this.mBase.getDataDir();
    }

    @Override
    public File getDatabasePath(String name) {
        Logger.log(TAG, "By C getDatabasePath");
        return this.mBase.getDatabasePath(name);
    }

    @Override
    public File getDir(String name, int mode) {
        Logger.log(TAG, "By C getDir");
        return this.mBase.getDir(name, mode);
    }

    @Override
    public Display getDisplay() {
        Logger.log(TAG, "By C getDisplay");
        return this.mBase.getDisplay();
    }

    @Override
    public File getExternalCacheDir() {
        Logger.log(TAG, "By C getExternalCacheDir");
        // May be null when shared storage is unavailable. The value is handed back without a
        // check, and getExternalFilesDir below behaves the same way.
        return this.mBase.getExternalCacheDir();
    }

    @Override
    @NonNull
    public File[] getExternalCacheDirs() {
        Logger.log(TAG, "By C getExternalCacheDirs");
        return this.mBase.getExternalCacheDirs();
    }

    @Override
    public File getExternalFilesDir(String type) {
        Logger.log(TAG, "By C getExternalFilesDir");
        return this.mBase.getExternalFilesDir(type);
    }

    @Override
    @NonNull
    public File[] getExternalFilesDirs(String type) {
        Logger.log(TAG, "By C getExternalFilesDirs");
        return this.mBase.getExternalFilesDirs(type);
    }

    @Override
    @NonNull
    public File[] getExternalMediaDirs() {
        Logger.log(TAG, "By C getExternalMediaDirs");
        return this.mBase.getExternalMediaDirs();
    }

    @Override
    public File getFileStreamPath(String name) {
        Logger.log(TAG, "By C getFileStreamPath");
        return this.mBase.getFileStreamPath(name);
    }

    @Override
    @NonNull
    public File getFilesDir() {
        Logger.log(TAG, "By C getFilesDir");
        return this.mBase.getFilesDir();
    }

    @Override
    @NonNull
    public java.util.concurrent.Executor getMainExecutor() {
        Logger.log(TAG, "By C getMainExecutor");
        return this.mBase.getMainExecutor();
    }

    @Override
    @NonNull
    public Looper getMainLooper() {
        Logger.log(TAG, "By C getMainLooper");
        return this.mBase.getMainLooper();
    }

    @Override
    @NonNull
    public File getNoBackupFilesDir() {
        Logger.log(TAG, "By C getNoBackupFilesDir");
        return this.mBase.getNoBackupFilesDir();
    }

    @Override
    @Nullable
    public File getObbDir() {
        Logger.log(TAG, "By C getObbDir");
        // Null from the base, for example when shared storage is unavailable, is passed through
        // unchanged.
        return this.mBase.getObbDir();
    }

    @Override
    @NonNull
    public File[] getObbDirs() {
        Logger.log(TAG, "By C getObbDirs");
        return this.mBase.getObbDirs();
    }

    @Override
    @NonNull
    public String getPackageCodePath() {
        Logger.log(TAG, "By C getPackageCodePath");
        return this.mBase.getPackageCodePath();
    }

    @Override
    @NonNull
    public PackageManager getPackageManager() {
        Logger.log(TAG, "By C getPackageManager");
        return this.mBase.getPackageManager();
    }

    @Override
    public String getPackageName() {
        Logger.log(TAG, "By C getPackageName");
        return this.mBase.getPackageName();
    }

    @Override
    @NonNull
    public String getPackageResourcePath() {
        Logger.log(TAG, "By C getPackageResourcePath");
        return this.mBase.getPackageResourcePath();
    }

    @Override
    @NonNull
    public ContextParams getParams() {
        Logger.log(TAG, "By C getParams");
        return this.mBase.getParams();
    }

    @Override
    @NonNull
    public Resources getResources() {
        Logger.log(TAG, "By C getResources");
        return this.mBase.getResources();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        Logger.log(TAG, "By C getSharedPreferences");
        // Preferences are opened through mBase, so the same name used through this proxy or
        // through the base gives the same preferences.
        return this.mBase.getSharedPreferences(name, mode);
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        Logger.log(TAG, "By C getSystemService");
        // The service object comes from mBase and is not wrapped, so it is obtained for the base
        // context rather than for this proxy.
        return this.mBase.getSystemService(name);
    }

    @Override
    public String getSystemServiceName(@NonNull Class<?> serviceClass) {
        Logger.log(TAG, "By C getSystemServiceName");
        return this.mBase.getSystemServiceName(serviceClass);
    }

    @Override
    public Resources.Theme getTheme() {
        Logger.log(TAG, "By C getTheme");
        // The theme lives on mBase, so setTheme here and getTheme here or on the base all act on
        // the same theme.
        return this.mBase.getTheme();
    }

    @Override
    @Deprecated
    public Drawable getWallpaper() {
        Logger.log(TAG, "By C getWallpaper");
        return this.mBase.getWallpaper();
    }

    @Override
    @Deprecated
    public int getWallpaperDesiredMinimumHeight() {
        Logger.log(TAG, "By C getWallpaperDesiredMinimumHeight");
        return this.mBase.getWallpaperDesiredMinimumHeight();
    }

    @Override
    @Deprecated
    public int getWallpaperDesiredMinimumWidth() {
        Logger.log(TAG, "By C getWallpaperDesiredMinimumWidth");
        return this.mBase.getWallpaperDesiredMinimumWidth();
    }

    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        Logger.log(TAG, "By C grantUriPermission");
        // The grant is made by the base's package. It lasts until revokeUriPermission is called
        // through this proxy or the base.
        this.mBase.grantUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    public boolean isDeviceProtectedStorage() {
        Logger.log(TAG, "By C isDeviceProtectedStorage");
        return this.mBase.isDeviceProtectedStorage();
    }

    @Override
    public boolean isRestricted() {
        Logger.log(TAG, "By C isRestricted");
        return this.mBase.isRestricted();
    }

    @Override
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        Logger.log(TAG, "By C moveDatabaseFrom");
        return this.mBase.moveDatabaseFrom(sourceContext, name);
    }

    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        Logger.log(TAG, "By C moveSharedPreferencesFrom");
        return this.mBase.moveSharedPreferencesFrom(sourceContext, name);
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        // FileNotFoundException from the base propagates. The caller owns the returned stream and
        // must close it, as with openFileOutput below.
        Logger.log(TAG, "By C openFileInput");
        return this.mBase.openFileInput(name);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        Logger.log(TAG, "By C openFileOutput");
        return this.mBase.openFileOutput(name, mode);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        Logger.log(TAG, "By C openOrCreateDatabase");
        return this.mBase.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, @Nullable DatabaseErrorHandler errorHandler) {
        // Forwarded without a log line. A null errorHandler is passed on as is, leaving the choice
        // of handler to the base.
        return this.mBase.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    @Override
    @Deprecated
    public Drawable peekWallpaper() {
        Logger.log(TAG, "By C peekWallpaper");
        return this.mBase.peekWallpaper();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // The caller's flags reach the base unchanged, with no API-level check. On API 34 and
        // above the caller must include an exported or not-exported flag itself.
        return this.mBase.registerReceiver(receiver, filter, flags);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        return this.mBase.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Logger.log(TAG, "By C registerReceiver");
        // Apps targeting API 34 or higher must state whether a runtime-registered receiver is
        // exported, or the platform throws SecurityException for non-system broadcasts. Flagless
        // callers therefore get RECEIVER_EXPORTED added here. For example, on an API 35 device
        // this branch runs, while on API 33 the plain two-argument call is used.
        if (Build.VERSION.SDK_INT >= 34) {
            // With RECEIVER_EXPORTED, the receiver can also get matching broadcasts sent by other
            // apps.
            return ContextCompat.registerReceiver(this.mBase, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        } else {
            return this.mBase.registerReceiver(receiver, filter);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // Makes the same API 34 choice as the two-argument overload and keeps broadcastPermission
        // and the scheduler Handler, but writes no log line.
        if (Build.VERSION.SDK_INT >= 34) {
            return ContextCompat.registerReceiver(this.mBase, receiver, filter, broadcastPermission, scheduler, ContextCompat.RECEIVER_EXPORTED);
        } else {
            return this.mBase.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
        Logger.log(TAG, "By C revokeUriPermission");
        // Revokes grants on mBase. The three-argument overload below limits the revoke to one
        // target package.
        this.mBase.revokeUriPermission(uri, modeFlags);
    }

    @Override
    public void revokeUriPermission(String targetPackage, Uri uri, int modeFlags) {
        Logger.log(TAG, "By C revokeUriPermission");
        this.mBase.revokeUriPermission(targetPackage, uri, modeFlags);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        Logger.log(TAG, "By C sendBroadcast");
        // The broadcast is sent from mBase. The next overload passes receiverPermission, so only
        // receivers holding that permission get the intent.
        this.mBase.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        Logger.log(TAG, "By C sendBroadcast");
        this.mBase.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        Logger.log(TAG, "By C sendBroadcastAsUser");
        this.mBase.sendBroadcastAsUser(intent, user);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
        // Forwarded without a log line, as are all the ordered-broadcast overloads below.
        this.mBase.sendBroadcastAsUser(intent, user, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        this.mBase.sendOrderedBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        // After every ordered receiver has run, resultReceiver runs on scheduler, or on the main
        // thread when scheduler is null. initialCode, initialData and initialExtras seed the
        // result that the receivers pass along.
        this.mBase.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, String receiverAppOp, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        this.mBase.sendOrderedBroadcast(intent, receiverPermission, receiverAppOp, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        this.mBase.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void setTheme(int resid) {
        Logger.log(TAG, "By C setTheme");
        this.mBase.setTheme(resid);
    }

    @Override
    @Deprecated
    public void setWallpaper(Bitmap bitmap) throws IOException {
        Logger.log(TAG, "By C setWallpaper");
        this.mBase.setWallpaper(bitmap);
    }

    @Override
    @Deprecated
    public void setWallpaper(InputStream data) throws IOException {
        Logger.log(TAG, "By C setWallpaper");
        this.mBase.setWallpaper(data);
    }

    @Override
    public void startActivities(Intent[] intents) {
        Logger.log(TAG, "By C startActivities");
        // All intents are launched through mBase in array order. The last one ends up on top.
        this.mBase.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        Logger.log(TAG, "By C startActivities");
        this.mBase.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent) {
        Logger.log(TAG, "By C startActivity");
        // The launch follows the base's rules: if mBase is not an Activity context, the platform
        // requires FLAG_ACTIVITY_NEW_TASK on the intent.
        this.mBase.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        Logger.log(TAG, "By C startActivity");
        this.mBase.startActivity(intent, options);
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        Logger.log(TAG, "By C startForegroundService");
        // Only forwards the request. The started service must then call startForeground itself, as
        // the platform requires.
        return this.mBase.startForegroundService(service);
    }

    @Override
    public boolean startInstrumentation(@NonNull ComponentName instrumentationName, @Nullable String profileFile, @Nullable Bundle withArguments) {
        return this.mBase.startInstrumentation(instrumentationName, profileFile, withArguments);
    }

    @Override
    public void startIntentSender(@NonNull IntentSender intent, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // flagsMask selects which intent flags flagsValues may change. SendIntentException from
        // the base propagates unchanged.
        this.mBase.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSender(@NonNull IntentSender intent, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, @Nullable Bundle options) throws IntentSender.SendIntentException {
        this.mBase.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public ComponentName startService(Intent service) {
        Logger.log(TAG, "By C startService");
        // Returns the ComponentName reported by the base, or null when no matching service exists.
        return this.mBase.startService(service);
    }

    @Override
    public boolean stopService(Intent service) {
        Logger.log(TAG, "By C stopService");
        // Returns the base's answer: true if a running service was stopped, false otherwise.
        return this.mBase.stopService(service);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Logger.log(TAG, "By C unbindService");
        // Works for connections bound through the bindService overloads here, because both reach
        // the same mBase. The base throws IllegalArgumentException for a connection it never
        // bound.
        this.mBase.unbindService(conn);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        Logger.log(TAG, "By C unregisterReceiver");
        // The receiver must have been registered through this proxy or mBase. Otherwise the base
        // throws IllegalArgumentException.
        this.mBase.unregisterReceiver(receiver);
    }

    @Override
    public void updateServiceGroup(@NonNull ServiceConnection conn, int group, int importance) {
        Logger.log(TAG, "By C updateServiceGroup");
        // conn must already be bound through this proxy or the base. group and importance are
        // handed on unchanged.
        this.mBase.updateServiceGroup(conn, group, importance);
    }
}

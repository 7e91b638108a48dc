/*
 * Stands in as an Activity while routing most of the public Activity methods it overrides to
 * another Context held in mBase, which updateContext installs and replaces. Apart from
 * findViewById, each forwarding method first writes a Logger entry tagged ActivityContextProxy
 * with the method name, then casts mBase to Activity and returns whatever that object returns, so
 * results, state and side effects belong to mBase rather than to this instance. Because the work
 * runs on mBase, any callbacks it triggers internally reach mBase's own overrides, not the ones
 * declared here. The protected lifecycle hooks have empty bodies, and getWindow is the only method
 * that checks the type of mBase before using it.
 */
package com.bratelio.sticker.ads.proxy;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DirectAction;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.PictureInPictureUiState;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.app.VoiceInteractor;
import android.app.assist.AssistContent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.LocusId;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.PersistableBundle;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toolbar;

import androidx.annotation.Keep;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.function.Consumer;

import logging.Logger;

@Keep
public class ActivityProxy extends Activity {
    /**
     * Target of nearly every call; it holds null until updateContext stores a value, and
     * updateContext is the only place in this class that changes it. It is typed as Context, so
     * anything can be stored, but the forwarding methods cast it to Activity: a non-Activity value
     * makes them throw ClassCastException, and a null value makes them throw NullPointerException.
     * Being protected, subclasses can read or replace it directly as well.
     */
    protected Context mBase;
    
    /**
     * The view is appended to mBase's content, not to any window of this instance; the three
     * setContentView overloads further down likewise fill mBase's content.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        Logger.log("ActivityContextProxy", "By A addContentView");
        ((Activity) mBase).addContentView(view, params);
    }
    
    @Override
    public void closeContextMenu() {
        Logger.log("ActivityContextProxy", "By A closeContextMenu");
        ((Activity) mBase).closeContextMenu();
    }
    
    @Override
    public void closeOptionsMenu() {
        Logger.log("ActivityContextProxy", "By A closeOptionsMenu");
        ((Activity) mBase).closeOptionsMenu();
    }
    
    /**
     * The PendingIntent is created by mBase, so a result sent through it is delivered to mBase's
     * onActivityResult, not to the empty onActivityResult declared in this class.
     */
    @Override
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        Logger.log("ActivityContextProxy", "By A createPendingResult");
        return ((Activity) mBase).createPendingResult(requestCode, data, flags);
    }
    
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        Logger.log("ActivityContextProxy", "By A dispatchGenericMotionEvent");
        return ((Activity) mBase).dispatchGenericMotionEvent(ev);
    }
    
    /**
     * Dispatch runs entirely inside mBase: the onKeyDown, onKeyUp or shortcut handlers it calls
     * along the way are mBase's own, so overriding those handlers in a subclass of this proxy does
     * not change how dispatched keys are handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A dispatchKeyEvent");
        return ((Activity) mBase).dispatchKeyEvent(event);
    }
    
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A dispatchKeyShortcutEvent");
        return ((Activity) mBase).dispatchKeyShortcutEvent(event);
    }
    
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        Logger.log("ActivityContextProxy", "By A dispatchPopulateAccessibilityEvent");
        return ((Activity) mBase).dispatchPopulateAccessibilityEvent(event);
    }
    
    /**
     * The boolean is mBase's verdict on whether the touch was consumed, passed back unchanged;
     * mBase's onUserInteraction and onTouchEvent take part in that decision, not the forwarding
     * versions here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.log("ActivityContextProxy", "By A dispatchTouchEvent");
        return ((Activity) mBase).dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        Logger.log("ActivityContextProxy", "By A dispatchTrackballEvent");
        return ((Activity) mBase).dispatchTrackballEvent(ev);
    }
    
    /**
     * Writes mBase's state, not this instance's, to the writer, passing prefix, descriptor and
     * args through untouched.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        Logger.log("ActivityContextProxy", "By A dump");
        ((Activity) mBase).dump(prefix, fd, writer, args);
    }
    
    /**
     * This no-argument form returns nothing; the overload taking PictureInPictureParams near the
     * end returns mBase's boolean, and both log the same message, so a log entry alone does not
     * show which one ran.
     */
    @Override
    @Deprecated
    public void enterPictureInPictureMode() {
        Logger.log("ActivityContextProxy", "By A enterPictureInPictureMode");
        ((Activity) mBase).enterPictureInPictureMode();
    }
    
    /**
     * The only forwarding method with no Logger call, so lookups leave no entry. The id is
     * searched in mBase's view hierarchy, and null comes back when mBase holds no view with that
     * id, for example before any setContentView call has reached it.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return ((Activity) mBase).findViewById(id);
    }
    
    /**
     * Finishes mBase, not this proxy; afterwards isFinishing below reports true because it reads
     * the same object.
     */
    @Override
    public void finish() {
        Logger.log("ActivityContextProxy", "By A finish");
        ((Activity) mBase).finish();
    }
    
    /**
     * The requestCode is matched against activities mBase started for a result, including those
     * started through the forwarding startActivityForResult overloads in this class.
     */
    @Override
    public void finishActivity(int requestCode) {
        Logger.log("ActivityContextProxy", "By A finishActivity");
        ((Activity) mBase).finishActivity(requestCode);
    }
    
    @Override
    @Deprecated
    public void finishActivityFromChild(Activity child, int requestCode) {
        Logger.log("ActivityContextProxy", "By A finishActivityFromChild");
        ((Activity) mBase).finishActivityFromChild(child, requestCode);
    }
    
    /**
     * Acts on mBase's task, finishing mBase together with the activities below it that share its
     * affinity.
     */
    @Override
    public void finishAffinity() {
        Logger.log("ActivityContextProxy", "By A finishAffinity");
        ((Activity) mBase).finishAffinity();
    }
    
    @Override
    public void finishAfterTransition() {
        Logger.log("ActivityContextProxy", "By A finishAfterTransition");
        ((Activity) mBase).finishAfterTransition();
    }
    
    @Override
    public void finishAndRemoveTask() {
        Logger.log("ActivityContextProxy", "By A finishAndRemoveTask");
        ((Activity) mBase).finishAndRemoveTask();
    }
    
    @Override
    @Deprecated
    public void finishFromChild(Activity child) {
        Logger.log("ActivityContextProxy", "By A finishFromChild");
        ((Activity) mBase).finishFromChild(child);
    }
    
    
    /**
     * Returns mBase's action bar, which is null when mBase's window has none; setActionBar further
     * down installs a toolbar on that same activity.
     */
    @Override
    public ActionBar getActionBar() {
        Logger.log("ActivityContextProxy", "By A getActionBar");
        return ((Activity) mBase).getActionBar();
    }
    
    /**
     * Not an Activity override: exposes mBase cast to Activity. A null mBase comes back as null,
     * since casting null never fails, while a non-Activity Context makes the cast throw
     * ClassCastException.
     */
    public Activity getActivity() {
        Logger.log("ActivityContextProxy", "By A getActivity");
        return (Activity) this.mBase;
    }
    
    /**
     * Reports the activity that started mBase for a result, and null when mBase was not started
     * that way.
     */
    @Override
    public ComponentName getCallingActivity() {
        Logger.log("ActivityContextProxy", "By A getCallingActivity");
        return ((Activity) mBase).getCallingActivity();
    }
    
    
    @Override
    public String getCallingPackage() {
        Logger.log("ActivityContextProxy", "By A getCallingPackage");
        return ((Activity) mBase).getCallingPackage();
    }
    
    @Override
    public int getChangingConfigurations() {
        Logger.log("ActivityContextProxy", "By A getChangingConfigurations");
        return ((Activity) mBase).getChangingConfigurations();
    }
    
    /**
     * Identity questions such as this one, getLocalClassName and getCallingPackage are answered
     * for mBase, so code asking the proxy who it is receives mBase's component.
     */
    @Override
    public ComponentName getComponentName() {
        Logger.log("ActivityContextProxy", "By A getComponentName");
        return ((Activity) mBase).getComponentName();
    }
    
    @Override
    public Scene getContentScene() {
        Logger.log("ActivityContextProxy", "By A getContentScene");
        return ((Activity) mBase).getContentScene();
    }
    
    
    @Override
    public TransitionManager getContentTransitionManager() {
        Logger.log("ActivityContextProxy", "By A getContentTransitionManager");
        return ((Activity) mBase).getContentTransitionManager();
    }
    
    
    @Override
    public View getCurrentFocus() {
        Logger.log("ActivityContextProxy", "By A getCurrentFocus");
        return ((Activity) mBase).getCurrentFocus();
    }
    
    
    @Override
    @Deprecated
    public FragmentManager getFragmentManager() {
        Logger.log("ActivityContextProxy", "By A getFragmentManager");
        return ((Activity) mBase).getFragmentManager();
    }
    
    
    /**
     * Returns the Intent held by mBase; setIntent later in the class replaces that same Intent, so
     * reads and writes through the proxy stay consistent with mBase.
     */
    @Override
    public Intent getIntent() {
        Logger.log("ActivityContextProxy", "By A getIntent");
        return ((Activity) mBase).getIntent();
    }
    
    
    /**
     * Yields whatever mBase retained across its last configuration change, or null when it
     * retained nothing.
     */
    @Override
    public Object getLastNonConfigurationInstance() {
        Logger.log("ActivityContextProxy", "By A getLastNonConfigurationInstance");
        return ((Activity) mBase).getLastNonConfigurationInstance();
    }
    
    
    /**
     * The inflater is taken from mBase, so views it creates get mBase's context rather than this
     * instance.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        Logger.log("ActivityContextProxy", "By A getLayoutInflater");
        return ((Activity) mBase).getLayoutInflater();
    }
    
    
    @Override
    @Deprecated
    public LoaderManager getLoaderManager() {
        Logger.log("ActivityContextProxy", "By A getLoaderManager");
        return ((Activity) mBase).getLoaderManager();
    }
    
    
    @Override
    public String getLocalClassName() {
        Logger.log("ActivityContextProxy", "By A getLocalClassName");
        return ((Activity) mBase).getLocalClassName();
    }
    
    @Override
    public int getMaxNumPictureInPictureActions() {
        Logger.log("ActivityContextProxy", "By A getMaxNumPictureInPictureActions");
        return ((Activity) mBase).getMaxNumPictureInPictureActions();
    }
    
    
    @Override
    public MenuInflater getMenuInflater() {
        Logger.log("ActivityContextProxy", "By A getMenuInflater");
        return ((Activity) mBase).getMenuInflater();
    }
    
    
    @Override
    public Intent getParentActivityIntent() {
        Logger.log("ActivityContextProxy", "By A getParentActivityIntent");
        return ((Activity) mBase).getParentActivityIntent();
    }
    
    
    /**
     * Activity-private preferences are keyed by the activity's local class name, so this returns
     * mBase's preferences; mode is passed on unchanged.
     */
    @Override
    public SharedPreferences getPreferences(int mode) {
        Logger.log("ActivityContextProxy", "By A getPreferences");
        return ((Activity) mBase).getPreferences(mode);
    }
    
    
    @Override
    public Uri getReferrer() {
        Logger.log("ActivityContextProxy", "By A getReferrer");
        return ((Activity) mBase).getReferrer();
    }
    
    @Override
    public int getRequestedOrientation() {
        Logger.log("ActivityContextProxy", "By A getRequestedOrientation");
        return ((Activity) mBase).getRequestedOrientation();
    }
    
    /**
     * Lookup happens on mBase, so services an Activity resolves itself, such as its window
     * manager, are mBase's.
     */
    @Override
    public Object getSystemService(String name) {
        Logger.log("ActivityContextProxy", "By A getSystemService");
        return ((Activity) mBase).getSystemService(name);
    }
    
    @Override
    public int getTaskId() {
        Logger.log("ActivityContextProxy", "By A getTaskId");
        return ((Activity) mBase).getTaskId();
    }
    
    @Override
    public VoiceInteractor getVoiceInteractor() {
        Logger.log("ActivityContextProxy", "By A getVoiceInteractor");
        return ((Activity) mBase).getVoiceInteractor();
    }
    
    
    /**
     * With an Activity in mBase it returns that activity's own Window. Otherwise, including when
     * mBase is still null because updateContext has not run, the instanceof test is false and a
     * new WindowProxy built from mBase is returned, a fresh object on every call, so two calls
     * never yield the same instance. Example: after updateContext(applicationContext), getWindow
     * gives a WindowProxy, yet getWindowManager just below throws ClassCastException because it
     * has no such check.
     */
    @Override
    public Window getWindow() {
        Logger.log("ActivityContextProxy", "By A getWindow");
        if (mBase instanceof Activity) {
            return ((Activity) mBase).getWindow();
        } else {
            return new WindowProxy(mBase);
        }
    }
    
    
    @Override
    public WindowManager getWindowManager() {
        Logger.log("ActivityContextProxy", "By A getWindowManager");
        return ((Activity) mBase).getWindowManager();
    }
    
    @Override
    public boolean hasWindowFocus() {
        Logger.log("ActivityContextProxy", "By A hasWindowFocus");
        return ((Activity) mBase).hasWindowFocus();
    }
    
    /**
     * Makes mBase rebuild its options menu, which runs mBase's own onCreateOptionsMenu and
     * onPrepareOptionsMenu rather than the forwarding versions here.
     */
    @Override
    public void invalidateOptionsMenu() {
        Logger.log("ActivityContextProxy", "By A invalidateOptionsMenu");
        ((Activity) mBase).invalidateOptionsMenu();
    }
    
    @Override
    public boolean isActivityTransitionRunning() {
        Logger.log("ActivityContextProxy", "By A isActivityTransitionRunning");
        return ((Activity) mBase).isActivityTransitionRunning();
    }
    
    @Override
    public boolean isChangingConfigurations() {
        Logger.log("ActivityContextProxy", "By A isChangingConfigurations");
        return ((Activity) mBase).isChangingConfigurations();
    }
    
    /**
     * Lifecycle queries report mBase's state; the lifecycle methods of this instance have empty
     * bodies, so none of them change these answers.
     */
    @Override
    public boolean isDestroyed() {
        Logger.log("ActivityContextProxy", "By A isDestroyed");
        return ((Activity) mBase).isDestroyed();
    }
    
    @Override
    public boolean isFinishing() {
        Logger.log("ActivityContextProxy", "By A isFinishing");
        return ((Activity) mBase).isFinishing();
    }
    
    @Override
    public boolean isImmersive() {
        Logger.log("ActivityContextProxy", "By A isImmersive");
        return ((Activity) mBase).isImmersive();
    }
    
    @Override
    public boolean isInMultiWindowMode() {
        Logger.log("ActivityContextProxy", "By A isInMultiWindowMode");
        return ((Activity) mBase).isInMultiWindowMode();
    }
    
    @Override
    public boolean isInPictureInPictureMode() {
        Logger.log("ActivityContextProxy", "By A isInPictureInPictureMode");
        return ((Activity) mBase).isInPictureInPictureMode();
    }
    
    @Override
    public boolean isLaunchedFromBubble() {
        Logger.log("ActivityContextProxy", "By A isLaunchedFromBubble");
        return ((Activity) mBase).isLaunchedFromBubble();
    }
    
    @Override
    public boolean isLocalVoiceInteractionSupported() {
        Logger.log("ActivityContextProxy", "By A isLocalVoiceInteractionSupported");
        return ((Activity) mBase).isLocalVoiceInteractionSupported();
    }
    
    @Override
    public boolean isTaskRoot() {
        Logger.log("ActivityContextProxy", "By A isTaskRoot");
        return ((Activity) mBase).isTaskRoot();
    }
    
    @Override
    public boolean isVoiceInteraction() {
        Logger.log("ActivityContextProxy", "By A isVoiceInteraction");
        return ((Activity) mBase).isVoiceInteraction();
    }
    
    @Override
    public boolean isVoiceInteractionRoot() {
        Logger.log("ActivityContextProxy", "By A isVoiceInteractionRoot");
        return ((Activity) mBase).isVoiceInteractionRoot();
    }
    
    /**
     * Moves mBase's task to the back; with nonRoot false this only works when mBase is the root of
     * its task, and the boolean tells whether the move happened.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        Logger.log("ActivityContextProxy", "By A moveTaskToBack");
        return ((Activity) mBase).moveTaskToBack(nonRoot);
    }
    
    /**
     * Navigation up starts from mBase, so mBase is finished on the way to the target named by
     * upIntent.
     */
    @Override
    public boolean navigateUpTo(Intent upIntent) {
        Logger.log("ActivityContextProxy", "By A navigateUpTo");
        return ((Activity) mBase).navigateUpTo(upIntent);
    }
    
    @Override
    @Deprecated
    public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
        Logger.log("ActivityContextProxy", "By A navigateUpToFromChild");
        return ((Activity) mBase).navigateUpToFromChild(child, upIntent);
    }
    
    @Override
    public void onActionModeFinished(ActionMode mode) {
        Logger.log("ActivityContextProxy", "By A onActionModeFinished");
        ((Activity) mBase).onActionModeFinished(mode);
    }
    
    @Override
    public void onActionModeStarted(ActionMode mode) {
        Logger.log("ActivityContextProxy", "By A onActionModeStarted");
        ((Activity) mBase).onActionModeStarted(mode);
    }
    
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        Logger.log("ActivityContextProxy", "By A onActivityReenter");
        ((Activity) mBase).onActivityReenter(resultCode, data);
    }
    
    @Override
    @Deprecated
    public void onAttachFragment(Fragment fragment) {
        Logger.log("ActivityContextProxy", "By A onAttachFragment");
        ((Activity) mBase).onAttachFragment(fragment);
    }
    
    @Override
    public void onAttachedToWindow() {
        Logger.log("ActivityContextProxy", "By A onAttachedToWindow");
        ((Activity) mBase).onAttachedToWindow();
    }
    
    /**
     * Runs mBase's back handling directly, outside any key dispatch, so it happens even if no key
     * event reached mBase.
     */
    @Override
    public void onBackPressed() {
        Logger.log("ActivityContextProxy", "By A onBackPressed");
        ((Activity) mBase).onBackPressed();
    }
    
    /**
     * Hands newConfig straight to mBase's handler; the call only runs mBase's reaction code and
     * does not by itself apply the configuration anywhere.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("ActivityContextProxy", "By A onConfigurationChanged");
        ((Activity) mBase).onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onContentChanged() {
        Logger.log("ActivityContextProxy", "By A onContentChanged");
        ((Activity) mBase).onContentChanged();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Logger.log("ActivityContextProxy", "By A onContextItemSelected");
        return ((Activity) mBase).onContextItemSelected(item);
    }
    
    @Override
    public void onContextMenuClosed(Menu menu) {
        Logger.log("ActivityContextProxy", "By A onContextMenuClosed");
        ((Activity) mBase).onContextMenuClosed(menu);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Logger.log("ActivityContextProxy", "By A onCreateContextMenu");
        ((Activity) mBase).onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public CharSequence onCreateDescription() {
        Logger.log("ActivityContextProxy", "By A onCreateDescription");
        return ((Activity) mBase).onCreateDescription();
    }
    
    @Override
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        Logger.log("ActivityContextProxy", "By A onCreateNavigateUpTaskStack");
        ((Activity) mBase).onCreateNavigateUpTaskStack(builder);
    }
    
    /**
     * Menu callbacks forward the same way: mBase fills or handles the menu, and its boolean
     * decides, as for any Activity, whether the menu is shown or the item counts as consumed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.log("ActivityContextProxy", "By A onCreateOptionsMenu");
        return ((Activity) mBase).onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        Logger.log("ActivityContextProxy", "By A onCreatePanelMenu");
        return ((Activity) mBase).onCreatePanelMenu(featureId, menu);
    }
    
    @Override
    public View onCreatePanelView(int featureId) {
        Logger.log("ActivityContextProxy", "By A onCreatePanelView");
        return ((Activity) mBase).onCreatePanelView(featureId);
    }
    
    @Override
    @Deprecated
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        Logger.log("ActivityContextProxy", "By A onCreateThumbnail");
        return ((Activity) mBase).onCreateThumbnail(outBitmap, canvas);
    }
    
    /**
     * Lets mBase act as the factory for a tag during inflation; a null result, which Activity
     * gives for most tags, leaves creation to LayoutInflater. The four-argument overload near the
     * end also passes the parent view and logs the identical message.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        Logger.log("ActivityContextProxy", "By A onCreateView");
        return ((Activity) mBase).onCreateView(name, context, attrs);
    }
    
    @Override
    public void onDetachedFromWindow() {
        Logger.log("ActivityContextProxy", "By A onDetachedFromWindow");
        ((Activity) mBase).onDetachedFromWindow();
    }
    
    @Override
    public void onEnterAnimationComplete() {
        Logger.log("ActivityContextProxy", "By A onEnterAnimationComplete");
        ((Activity) mBase).onEnterAnimationComplete();
    }
    
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        Logger.log("ActivityContextProxy", "By A onGenericMotionEvent");
        return ((Activity) mBase).onGenericMotionEvent(event);
    }
    
    /**
     * The callback receives mBase's list of direct actions, and cancellation is observed by mBase
     * through the same signal.
     */
    @Override
    public void onGetDirectActions(CancellationSignal cancellationSignal, Consumer<List<DirectAction>> callback) {
        Logger.log("ActivityContextProxy", "By A onGetDirectActions");
        ((Activity) mBase).onGetDirectActions(cancellationSignal, callback);
    }
    
    /**
     * Key callbacks called on the proxy go straight to mBase's handlers with the same keyCode and
     * event, skipping mBase's dispatchKeyEvent; the consumption result is mBase's.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyDown");
        return ((Activity) mBase).onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyLongPress");
        return ((Activity) mBase).onKeyLongPress(keyCode, event);
    }
    
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyMultiple");
        return ((Activity) mBase).onKeyMultiple(keyCode, repeatCount, event);
    }
    
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyShortcut");
        return ((Activity) mBase).onKeyShortcut(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyUp");
        return ((Activity) mBase).onKeyUp(keyCode, event);
    }
    
    @Override
    public void onLocalVoiceInteractionStarted() {
        Logger.log("ActivityContextProxy", "By A onLocalVoiceInteractionStarted");
        ((Activity) mBase).onLocalVoiceInteractionStarted();
    }
    
    @Override
    public void onLocalVoiceInteractionStopped() {
        Logger.log("ActivityContextProxy", "By A onLocalVoiceInteractionStopped");
        ((Activity) mBase).onLocalVoiceInteractionStopped();
    }
    
    /**
     * Memory callbacks reach mBase as if the system had sent them; onTrimMemory below passes the
     * level value on unchanged.
     */
    @Override
    public void onLowMemory() {
        Logger.log("ActivityContextProxy", "By A onLowMemory");
        ((Activity) mBase).onLowMemory();
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Logger.log("ActivityContextProxy", "By A onMenuOpened");
        return ((Activity) mBase).onMenuOpened(featureId, menu);
    }
    
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        Logger.log("ActivityContextProxy", "By A onMultiWindowModeChanged");
        ((Activity) mBase).onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }
    
    @Override
    public boolean onNavigateUp() {
        Logger.log("ActivityContextProxy", "By A onNavigateUp");
        return ((Activity) mBase).onNavigateUp();
    }
    
    @Override
    @Deprecated
    public boolean onNavigateUpFromChild(Activity child) {
        Logger.log("ActivityContextProxy", "By A onNavigateUpFromChild");
        return ((Activity) mBase).onNavigateUpFromChild(child);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.log("ActivityContextProxy", "By A onOptionsItemSelected");
        return ((Activity) mBase).onOptionsItemSelected(item);
    }
    
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        Logger.log("ActivityContextProxy", "By A onOptionsMenuClosed");
        ((Activity) mBase).onOptionsMenuClosed(menu);
    }
    
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Logger.log("ActivityContextProxy", "By A onPanelClosed");
        ((Activity) mBase).onPanelClosed(featureId, menu);
    }
    
    /**
     * mBase runs the action and reports through resultListener; nothing is returned to this class.
     */
    @Override
    public void onPerformDirectAction(String actionId, Bundle arguments, CancellationSignal cancellationSignal, Consumer<Bundle> resultListener) {
        Logger.log("ActivityContextProxy", "By A onPerformDirectAction");
        ((Activity) mBase).onPerformDirectAction(actionId, arguments, cancellationSignal, resultListener);
    }
    
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Logger.log("ActivityContextProxy", "By A onPictureInPictureModeChanged");
        ((Activity) mBase).onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }
    
    @Override
    public boolean onPictureInPictureRequested() {
        Logger.log("ActivityContextProxy", "By A onPictureInPictureRequested");
        return ((Activity) mBase).onPictureInPictureRequested();
    }
    
    @Override
    public void onPictureInPictureUiStateChanged(PictureInPictureUiState pipState) {
        Logger.log("ActivityContextProxy", "By A onPictureInPictureUiStateChanged");
        ((Activity) mBase).onPictureInPictureUiStateChanged(pipState);
    }
    
    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        Logger.log("ActivityContextProxy", "By A onPrepareNavigateUpTaskStack");
        ((Activity) mBase).onPrepareNavigateUpTaskStack(builder);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.log("ActivityContextProxy", "By A onPrepareOptionsMenu");
        return ((Activity) mBase).onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        Logger.log("ActivityContextProxy", "By A onPreparePanel");
        return ((Activity) mBase).onPreparePanel(featureId, view, menu);
    }
    
    @Override
    public void onProvideAssistContent(AssistContent outContent) {
        Logger.log("ActivityContextProxy", "By A onProvideAssistContent");
        ((Activity) mBase).onProvideAssistContent(outContent);
    }
    
    @Override
    public void onProvideAssistData(Bundle data) {
        Logger.log("ActivityContextProxy", "By A onProvideAssistData");
        ((Activity) mBase).onProvideAssistData(data);
    }
    
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        Logger.log("ActivityContextProxy", "By A onProvideKeyboardShortcuts");
        ((Activity) mBase).onProvideKeyboardShortcuts(data, menu, deviceId);
    }
    
    @Override
    public Uri onProvideReferrer() {
        Logger.log("ActivityContextProxy", "By A onProvideReferrer");
        return ((Activity) mBase).onProvideReferrer();
    }
    
    /**
     * Permission results are handed to mBase unchanged, including the empty arrays the platform
     * delivers when a request is interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log("ActivityContextProxy", "By A onRequestPermissionsResult");
        ((Activity) mBase).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Logger.log("ActivityContextProxy", "By A onSearchRequested");
        return ((Activity) mBase).onSearchRequested(searchEvent);
    }
    
    @Override
    @Deprecated
    public void onStateNotSaved() {
        Logger.log("ActivityContextProxy", "By A onStateNotSaved");
        ((Activity) mBase).onStateNotSaved();
    }
    
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        Logger.log("ActivityContextProxy", "By A onTopResumedActivityChanged");
        ((Activity) mBase).onTopResumedActivityChanged(isTopResumedActivity);
    }
    
    /**
     * Calls mBase's handler directly, so the event skips mBase's dispatch chain and its
     * onUserInteraction.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log("ActivityContextProxy", "By A onTouchEvent");
        return ((Activity) mBase).onTouchEvent(event);
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        Logger.log("ActivityContextProxy", "By A onTrackballEvent");
        return ((Activity) mBase).onTrackballEvent(event);
    }
    
    @Override
    public void onTrimMemory(int level) {
        Logger.log("ActivityContextProxy", "By A onTrimMemory");
        ((Activity) mBase).onTrimMemory(level);
    }
    
    /**
     * Invokes mBase's callback directly; no input event is involved.
     */
    @Override
    public void onUserInteraction() {
        Logger.log("ActivityContextProxy", "By A onUserInteraction");
        ((Activity) mBase).onUserInteraction();
    }
    
    @Override
    @Deprecated
    public void onVisibleBehindCanceled() {
        Logger.log("ActivityContextProxy", "By A onVisibleBehindCanceled");
        ((Activity) mBase).onVisibleBehindCanceled();
    }
    
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        Logger.log("ActivityContextProxy", "By A onWindowAttributesChanged");
        ((Activity) mBase).onWindowAttributesChanged(params);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.log("ActivityContextProxy", "By A onWindowFocusChanged");
        ((Activity) mBase).onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Logger.log("ActivityContextProxy", "By A onWindowStartingActionMode");
        return ((Activity) mBase).onWindowStartingActionMode(callback);
    }
    
    /**
     * Opens the menu on the view through mBase; the view is expected to be registered with mBase
     * first, which registerForContextMenu below does.
     */
    @Override
    public void openContextMenu(View view) {
        Logger.log("ActivityContextProxy", "By A openContextMenu");
        ((Activity) mBase).openContextMenu(view);
    }
    
    @Override
    public void openOptionsMenu() {
        Logger.log("ActivityContextProxy", "By A openOptionsMenu");
        ((Activity) mBase).openOptionsMenu();
    }
    
    /**
     * Applies to mBase's most recent startActivity or finish; the two values are animation
     * resource ids, with 0 meaning no animation.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        Logger.log("ActivityContextProxy", "By A overridePendingTransition");
        ((Activity) mBase).overridePendingTransition(enterAnim, exitAnim);
    }
    
    /**
     * Holds back mBase's enter transition until startPostponedEnterTransition further down is
     * called, so the two are meant to be used as a pair.
     */
    @Override
    public void postponeEnterTransition() {
        Logger.log("ActivityContextProxy", "By A postponeEnterTransition");
        ((Activity) mBase).postponeEnterTransition();
    }
    
    /**
     * Recreates mBase with a new instance; mBase keeps pointing at the old object, since nothing
     * here updates it, until updateContext is called with the new one.
     */
    @Override
    public void recreate() {
        Logger.log("ActivityContextProxy", "By A recreate");
        ((Activity) mBase).recreate();
    }
    
    /**
     * Callbacks are registered on mBase and fire for mBase's lifecycle;
     * unregisterActivityLifecycleCallbacks near the end removes them from the same list.
     */
    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        Logger.log("ActivityContextProxy", "By A registerActivityLifecycleCallbacks");
        ((Activity) mBase).registerActivityLifecycleCallbacks(callback);
    }
    
    @Override
    public void registerForContextMenu(View view) {
        Logger.log("ActivityContextProxy", "By A registerForContextMenu");
        ((Activity) mBase).registerForContextMenu(view);
    }
    
    /**
     * Asks the system to drop mBase's instance; the boolean is mBase's answer.
     */
    @Override
    public boolean releaseInstance() {
        Logger.log("ActivityContextProxy", "By A releaseInstance");
        return ((Activity) mBase).releaseInstance();
    }
    
    @Override
    public void reportFullyDrawn() {
        Logger.log("ActivityContextProxy", "By A reportFullyDrawn");
        ((Activity) mBase).reportFullyDrawn();
    }
    
    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent dragEvent) {
        Logger.log("ActivityContextProxy", "By A requestDragAndDropPermissions");
        return ((Activity) mBase).requestDragAndDropPermissions(dragEvent);
    }
    
    @Override
    @Deprecated
    public boolean requestVisibleBehind(boolean visible) {
        Logger.log("ActivityContextProxy", "By A requestVisibleBehind");
        return ((Activity) mBase).requestVisibleBehind(visible);
    }
    
    /**
     * Installs the toolbar as mBase's action bar, which getActionBar above then returns.
     */
    @Override
    public void setActionBar(Toolbar toolbar) {
        Logger.log("ActivityContextProxy", "By A setActionBar");
        ((Activity) mBase).setActionBar(toolbar);
    }
    
    @Override
    public void setContentTransitionManager(TransitionManager tm) {
        Logger.log("ActivityContextProxy", "By A setContentTransitionManager");
        ((Activity) mBase).setContentTransitionManager(tm);
    }
    
    /**
     * Inflates the layout into mBase; afterwards findViewById above finds the new views because it
     * searches the same hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        Logger.log("ActivityContextProxy", "By A setContentView");
        ((Activity) mBase).setContentView(layoutResID);
    }
    
    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        Logger.log("ActivityContextProxy", "By A setEnterSharedElementCallback");
        ((Activity) mBase).setEnterSharedElementCallback(callback);
    }
    
    @Override
    public void setExitSharedElementCallback(SharedElementCallback callback) {
        Logger.log("ActivityContextProxy", "By A setExitSharedElementCallback");
        ((Activity) mBase).setExitSharedElementCallback(callback);
    }
    
    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        Logger.log("ActivityContextProxy", "By A setFinishOnTouchOutside");
        ((Activity) mBase).setFinishOnTouchOutside(finish);
    }
    
    @Override
    public void setImmersive(boolean immersive) {
        Logger.log("ActivityContextProxy", "By A setImmersive");
        ((Activity) mBase).setImmersive(immersive);
    }
    
    @Override
    public void setInheritShowWhenLocked(boolean inheritShowWhenLocked) {
        Logger.log("ActivityContextProxy", "By A setInheritShowWhenLocked");
        ((Activity) mBase).setInheritShowWhenLocked(inheritShowWhenLocked);
    }
    
    /**
     * Replaces mBase's Intent; getIntent, whether called on mBase or on the proxy, then returns
     * newIntent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        Logger.log("ActivityContextProxy", "By A setIntent");
        ((Activity) mBase).setIntent(newIntent);
    }
    
    @Override
    public void setLocusContext(LocusId locusId, Bundle bundle) {
        Logger.log("ActivityContextProxy", "By A setLocusContext");
        ((Activity) mBase).setLocusContext(locusId, bundle);
    }
    
    @Override
    public void setPictureInPictureParams(PictureInPictureParams params) {
        Logger.log("ActivityContextProxy", "By A setPictureInPictureParams");
        ((Activity) mBase).setPictureInPictureParams(params);
    }
    
    /**
     * Sets mBase's orientation request, which getRequestedOrientation above reads back.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        Logger.log("ActivityContextProxy", "By A setRequestedOrientation");
        ((Activity) mBase).setRequestedOrientation(requestedOrientation);
    }
    
    @Override
    public void setShowWhenLocked(boolean showWhenLocked) {
        Logger.log("ActivityContextProxy", "By A setShowWhenLocked");
        ((Activity) mBase).setShowWhenLocked(showWhenLocked);
    }
    
    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        Logger.log("ActivityContextProxy", "By A setTaskDescription");
        ((Activity) mBase).setTaskDescription(taskDescription);
    }
    
    /**
     * Sets the theme on mBase, whose own onApplyThemeResource does the work; the empty override in
     * this class plays no part.
     */
    @Override
    public void setTheme(int resid) {
        Logger.log("ActivityContextProxy", "By A setTheme");
        ((Activity) mBase).setTheme(resid);
    }
    
    /**
     * Updates mBase's title, so mBase's onTitleChanged runs rather than the empty one here;
     * setTitle(int) further down does the same with a string resource id.
     */
    @Override
    public void setTitle(CharSequence title) {
        Logger.log("ActivityContextProxy", "By A setTitle");
        ((Activity) mBase).setTitle(title);
    }
    
    
    @Override
    @Deprecated
    public void setTitleColor(int textColor) {
        Logger.log("ActivityContextProxy", "By A setTitleColor");
        ((Activity) mBase).setTitleColor(textColor);
    }
    
    /**
     * The boolean is mBase's answer on whether the translucency change took effect.
     */
    @Override
    public boolean setTranslucent(boolean translucent) {
        Logger.log("ActivityContextProxy", "By A setTranslucent");
        return ((Activity) mBase).setTranslucent(translucent);
    }
    
    @Override
    public void setTurnScreenOn(boolean turnScreenOn) {
        Logger.log("ActivityContextProxy", "By A setTurnScreenOn");
        ((Activity) mBase).setTurnScreenOn(turnScreenOn);
    }
    
    @Override
    public void setVisible(boolean visible) {
        Logger.log("ActivityContextProxy", "By A setVisible");
        ((Activity) mBase).setVisible(visible);
    }
    
    /**
     * A PackageManager.NameNotFoundException raised by mBase propagates unchanged, as the throws
     * clause allows.
     */
    @Override
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) throws PackageManager.NameNotFoundException {
        Logger.log("ActivityContextProxy", "By A setVrModeEnabled");
        ((Activity) mBase).setVrModeEnabled(enabled, requestedComponent);
    }
    
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        Logger.log("ActivityContextProxy", "By A shouldShowRequestPermissionRationale");
        return ((Activity) mBase).shouldShowRequestPermissionRationale(permission);
    }
    
    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        Logger.log("ActivityContextProxy", "By A shouldUpRecreateTask");
        return ((Activity) mBase).shouldUpRecreateTask(targetIntent);
    }
    
    @Override
    public boolean showAssist(Bundle args) {
        Logger.log("ActivityContextProxy", "By A showAssist");
        return ((Activity) mBase).showAssist(args);
    }
    
    @Override
    public void showLockTaskEscapeMessage() {
        Logger.log("ActivityContextProxy", "By A showLockTaskEscapeMessage");
        ((Activity) mBase).showLockTaskEscapeMessage();
    }
    
    /**
     * Starts the mode on mBase's window; the result is null when mBase does not start one.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        Logger.log("ActivityContextProxy", "By A startActionMode");
        return ((Activity) mBase).startActionMode(callback);
    }
    
    @Override
    public void startActivities(Intent[] intents) {
        Logger.log("ActivityContextProxy", "By A startActivities");
        ((Activity) mBase).startActivities(intents);
    }
    
    /**
     * Launches from mBase, so the new activity sees mBase as its caller and, with no task flags,
     * joins mBase's task; the overload with options later in the class passes its Bundle through
     * unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        Logger.log("ActivityContextProxy", "By A startActivity");
        ((Activity) mBase).startActivity(intent);
    }
    
    /**
     * The result returns to mBase's onActivityResult because mBase made the request, not to the
     * empty onActivityResult in this class; a negative requestCode asks for no result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy", "By A startActivityForResult");
        ((Activity) mBase).startActivityForResult(intent, requestCode);
    }
    
    @Override
    @Deprecated
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy", "By A startActivityFromChild");
        ((Activity) mBase).startActivityFromChild(child, intent, requestCode);
    }
    
    @Override
    @Deprecated
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy", "By A startActivityFromFragment");
        ((Activity) mBase).startActivityFromFragment(fragment, intent, requestCode);
    }
    
    /**
     * True only when a new activity was started; with requestCode of 0 or more the result also
     * returns to mBase.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy", "By A startActivityIfNeeded");
        return ((Activity) mBase).startActivityIfNeeded(intent, requestCode);
    }
    
    /**
     * An IntentSender.SendIntentException from mBase reaches the caller unchanged.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSender");
        ((Activity) mBase).startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }
    
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSenderForResult");
        ((Activity) mBase).startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }
    
    @Override
    @Deprecated
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSenderFromChild");
    }
    
    @Override
    public void startLocalVoiceInteraction(Bundle privateOptions) {
        Logger.log("ActivityContextProxy", "By A startLocalVoiceInteraction");
        ((Activity) mBase).startLocalVoiceInteraction(privateOptions);
    }
    
    /**
     * Pins mBase's task; stopLockTask further down releases the pin on the same activity.
     */
    @Override
    public void startLockTask() {
        Logger.log("ActivityContextProxy", "By A startLockTask");
        ((Activity) mBase).startLockTask();
    }
    
    /**
     * The cursor is managed by mBase's lifecycle; stopManagingCursor near the end hands it back
     * from the same activity.
     */
    @Override
    @Deprecated
    public void startManagingCursor(Cursor c) {
        Logger.log("ActivityContextProxy", "By A startManagingCursor");
        ((Activity) mBase).startManagingCursor(c);
    }
    
    /**
     * Moves on to the next activity matching intent after mBase; false means none was started.
     */
    @Override
    public boolean startNextMatchingActivity(Intent intent) {
        Logger.log("ActivityContextProxy", "By A startNextMatchingActivity");
        return ((Activity) mBase).startNextMatchingActivity(intent);
    }
    
    @Override
    public void startPostponedEnterTransition() {
        Logger.log("ActivityContextProxy", "By A startPostponedEnterTransition");
        ((Activity) mBase).startPostponedEnterTransition();
    }
    
    /**
     * Opens the search UI for mBase, passing all four arguments through unchanged.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        Logger.log("ActivityContextProxy", "By A startSearch");
        ((Activity) mBase).startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
    }
    
    @Override
    public void stopLocalVoiceInteraction() {
        Logger.log("ActivityContextProxy", "By A stopLocalVoiceInteraction");
        ((Activity) mBase).stopLocalVoiceInteraction();
    }
    
    @Override
    public void stopLockTask() {
        Logger.log("ActivityContextProxy", "By A stopLockTask");
        ((Activity) mBase).stopLockTask();
    }
    
    @Override
    @Deprecated
    public void stopManagingCursor(Cursor c) {
        Logger.log("ActivityContextProxy", "By A stopManagingCursor");
        ((Activity) mBase).stopManagingCursor(c);
    }
    
    /**
     * Sets whether mBase receives key events when no view has focus.
     */
    @Override
    public void takeKeyEvents(boolean get) {
        Logger.log("ActivityContextProxy", "By A takeKeyEvents");
        ((Activity) mBase).takeKeyEvents(get);
    }
    
    @Override
    public void triggerSearch(String query, Bundle appSearchData) {
        Logger.log("ActivityContextProxy", "By A triggerSearch");
        ((Activity) mBase).triggerSearch(query, appSearchData);
    }
    
    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        Logger.log("ActivityContextProxy", "By A unregisterActivityLifecycleCallbacks");
        ((Activity) mBase).unregisterActivityLifecycleCallbacks(callback);
    }
    
    @Override
    public void unregisterForContextMenu(View view) {
        Logger.log("ActivityContextProxy", "By A unregisterForContextMenu");
        ((Activity) mBase).unregisterForContextMenu(view);
    }
    
    /**
     * Stores any Context, null included, as given with no check. Every later forwarding call uses
     * the new value, while objects already obtained, such as a Window or ActionBar, still belong
     * to the old one. Example: updateContext(a) then finish() finishes a; updateContext(b) then
     * isFinishing() reports b's state.
     */
    public void updateContext(Context base) {
        Logger.log("ActivityContextProxy", "By A updateContext");
        this.mBase = base;
    }
    
    /**
     * Empty, with no call to super, so the framework-supplied Context is not kept as the base of
     * this wrapper; the class works through mBase set by updateContext instead.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
    
    }
    
    /**
     * Java lets this subclass reach protected Activity members of another object only through
     * references of its own type, so protected callbacks cannot be forwarded to mBase by a cast
     * like the public ones; their bodies here are empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    }
    
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    
    }
    
    @Override
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
    
    }
    
    /**
     * Does nothing; the public two-argument onCreate near the end is the form that forwards to
     * mBase.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
    }
    
    @Override
    protected void onDestroy() {
    
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    
    }
    
    @Override
    protected void onPause() {
    
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    
    }
    
    @Override
    protected void onPostResume() {
    
    }
    
    @Override
    protected void onRestart() {
    
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    
    }
    
    @Override
    protected void onResume() {
    
    }
    
    /**
     * Writes nothing into outState; the two-argument form near the end forwards both bundles to
     * mBase.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    
    }
    
    @Override
    protected void onStart() {
    
    }
    
    @Override
    protected void onStop() {
    
    }
    
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
    
    }
    
    @Override
    protected void onUserLeaveHint() {
    
    }
    
    /**
     * Public in Activity, unlike the one-argument form, so it can be forwarded: both bundles,
     * either of which may be null, go to mBase.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("ActivityContextProxy", "By A onCreate");
        ((Activity) mBase).onCreate(savedInstanceState, persistentState);
    }
    
    
    /**
     * Forwards both bundles to mBase's post-create step, in contrast to the empty one-argument
     * onPostCreate above.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("ActivityContextProxy", "By A onPostCreate");
        ((Activity) mBase).onPostCreate(savedInstanceState, persistentState);
    }
    
    
    /**
     * mBase restores its state from the bundles; this instance restores nothing itself.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("ActivityContextProxy", "By A onRestoreInstanceState");
        ((Activity) mBase).onRestoreInstanceState(savedInstanceState, persistentState);
    }
    
    
    /**
     * mBase writes into the caller's bundles; nothing is added for this instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Logger.log("ActivityContextProxy", "By A onSaveInstanceState");
        ((Activity) mBase).onSaveInstanceState(outState, outPersistentState);
    }
    
    
    @Override
    @Deprecated
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSenderFromChild");
    }
    
    /**
     * Returns whether mBase actually entered picture-in-picture with the given params.
     */
    @Override
    public boolean enterPictureInPictureMode(PictureInPictureParams params) {
        Logger.log("ActivityContextProxy", "By A enterPictureInPictureMode");
        return ((Activity) mBase).enterPictureInPictureMode(params);
    }
    
    
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        Logger.log("ActivityContextProxy", "By A onCreateView");
        return ((Activity) mBase).onCreateView(parent, name, context, attrs);
    }
    
    
    /**
     * Single-argument form without a configuration, forwarded to mBase's matching overload; the
     * log message matches the two-argument form above.
     */
    @Override
    @Deprecated
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Logger.log("ActivityContextProxy", "By A onMultiWindowModeChanged");
        ((Activity) mBase).onMultiWindowModeChanged(isInMultiWindowMode);
    }
    
    @Override
    @Deprecated
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        Logger.log("ActivityContextProxy", "By A onPictureInPictureModeChanged");
        ((Activity) mBase).onPictureInPictureModeChanged(isInPictureInPictureMode);
    }
    
    /**
     * No-argument form; the SearchEvent overload above forwards the same way and logs the same
     * text.
     */
    @Override
    public boolean onSearchRequested() {
        Logger.log("ActivityContextProxy", "By A onSearchRequested");
        return ((Activity) mBase).onSearchRequested();
    }
    
    /**
     * The type argument is passed through, so mBase decides between primary and floating modes.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        Logger.log("ActivityContextProxy", "By A onWindowStartingActionMode");
        return ((Activity) mBase).onWindowStartingActionMode(callback, type);
    }
    
    /**
     * The view becomes mBase's entire content, replacing any earlier setContentView result.
     */
    @Override
    public void setContentView(View view) {
        Logger.log("ActivityContextProxy", "By A setContentView");
        ((Activity) mBase).setContentView(view);
    }
    
    /**
     * The resource id is resolved by mBase when it updates its title.
     */
    @Override
    public void setTitle(int titleId) {
        Logger.log("ActivityContextProxy", "By A setTitle");
        ((Activity) mBase).setTitle(titleId);
    }
    
    
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        Logger.log("ActivityContextProxy", "By A startActionMode");
        return ((Activity) mBase).startActionMode(callback, type);
    }
    
    /**
     * The intents are started from mBase in array order as one back stack, the last ending on top;
     * options applies to the launch.
     */
    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivities");
        ((Activity) mBase).startActivities(intents, options);
    }
    
    /**
     * A null options Bundle is passed on as null, giving the same launch as the single-argument
     * overload.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivity");
        ((Activity) mBase).startActivity(intent, options);
    }
    
    /**
     * As with the two-argument form, the result returns to mBase's onActivityResult, with options
     * applied to the launch.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivityForResult");
        ((Activity) mBase).startActivityForResult(intent, requestCode, options);
    }
    
    @Override
    @Deprecated
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivityFromChild");
        ((Activity) mBase).startActivityFromChild(child, intent, requestCode, options);
    }
    
    @Override
    @Deprecated
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivityFromFragment");
        ((Activity) mBase).startActivityFromFragment(fragment, intent, requestCode, options);
    }
    
    /**
     * Same outcome rules as the two-argument overload above, with options added to the launch.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivityIfNeeded");
        return ((Activity) mBase).startActivityIfNeeded(intent, requestCode, options);
    }
    
    /**
     * Exceptions from mBase propagate, and options is passed through unchanged.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSender");
        ((Activity) mBase).startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
    
    /**
     * The result of the sender's activity returns to mBase under requestCode.
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSenderForResult");
        ((Activity) mBase).startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
    
    /**
     * Same as the one-argument overload, with options applied to the next launch.
     */
    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startNextMatchingActivity");
        return ((Activity) mBase).startNextMatchingActivity(intent, options);
    }
    
    /**
     * The view becomes mBase's content with the given layout params, and addContentView at the top
     * of the class appends to that same content.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Logger.log("ActivityContextProxy", "By A setContentView");
        ((Activity) mBase).setContentView(view, params);
    }
}

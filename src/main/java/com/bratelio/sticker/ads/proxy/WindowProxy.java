/*
 * Subclasses the Android Window and passes most calls through to a wrapped Window held in
 * delegate, logging the method name through Logger under the tag WindowProxy before doing so. When
 * delegate is null, setters and actions do nothing, and getters return a default of null, false or
 * 0. getDecorView differs: with no delegate it builds one invisible FrameLayout on first use and
 * returns that same instance afterwards. Several methods depart from plain forwarding, so read
 * each one before assuming it reaches the delegate.
 */
package com.bratelio.sticker.ads.proxy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import logging.Logger;

public class WindowProxy extends Window {
    /**
     * Wrapped window that receives forwarded calls. Each method tests it for null before use, so
     * while it is null, setters become no-ops and getters return defaults.
     */
    private Window delegate;
    /**
     * Placeholder decor view used only while delegate is null. It is created lazily by
     * getDecorView and then reused, so repeated calls return the same object.
     */
    private FrameLayout fallbackDecor;

    /**
     * The context passed here is kept by Window and later read through getContext when the
     * fallback FrameLayout is built.
     */
    public WindowProxy(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Forwarding methods log before the null check, so the call shows up in the log even when
        // delegate is null and nothing else happens.
        Logger.log("WindowProxy", "setContentView");
        if (delegate != null) delegate.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        Logger.log("WindowProxy", "setContentView");
        if (delegate != null) delegate.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Logger.log("WindowProxy", "setContentView");
        if (delegate != null) delegate.setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        Logger.log("WindowProxy", "addContentView");
        if (delegate != null) delegate.addContentView(view, params);
    }

    @Override
    public View getCurrentFocus() {
        Logger.log("WindowProxy", "getCurrentFocus");
        // With no delegate this returns null, so callers must accept a null focus view.
        return delegate != null ? delegate.getCurrentFocus() : null;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        Logger.log("WindowProxy", "getLayoutInflater");
        // With no delegate the inflater is null, so any caller that inflates through it must check
        // for null first.
        return delegate != null ? delegate.getLayoutInflater() : null;
    }

    @Override
    public void setTitle(CharSequence title) {
        Logger.log("WindowProxy", "setTitle");
        if (delegate != null) delegate.setTitle(title);
    }

    @Override
    public void setTitleColor(int textColor) {
        Logger.log("WindowProxy", "setTitleColor");
        if (delegate != null) delegate.setTitleColor(textColor);
    }

    @Override
    public void openPanel(int featureId, KeyEvent event) {
        Logger.log("WindowProxy", "openPanel");
        if (delegate != null) delegate.openPanel(featureId, event);
    }

    @Override
    public void closePanel(int featureId) {
        Logger.log("WindowProxy", "closePanel");
        if (delegate != null) delegate.closePanel(featureId);
    }

    @Override
    public void togglePanel(int featureId, KeyEvent event) {
        Logger.log("WindowProxy", "togglePanel");
        if (delegate != null) delegate.togglePanel(featureId, event);
    }

    @Override
    public boolean performPanelShortcut(int featureId, int keyCode,
                                        KeyEvent event, int flags) {
        Logger.log("WindowProxy", "performPanelShortcut");
        // Unlike the other boolean methods, this one never consults delegate and always returns
        // false, so every panel shortcut is reported as not handled, with or without a delegate.
        return false;
    }

    @Override
    public boolean performPanelIdentifierAction(int featureId, int id, int flags) {
        Logger.log("WindowProxy", "performPanelIdentifierAction");
        // The && short-circuits, so delegate is only called when it is non-null, and the result is
        // false otherwise.
        return delegate != null && delegate.performPanelIdentifierAction(featureId, id, flags);
    }

    @Override
    public void closeAllPanels() {
        Logger.log("WindowProxy", "closeAllPanels");
        if (delegate != null) delegate.closeAllPanels();
    }

    @Override
    public boolean performContextMenuIdentifierAction(int id, int flags) {
        Logger.log("WindowProxy", "performContextMenuIdentifierAction");
        return delegate != null
                && delegate.performContextMenuIdentifierAction(id, flags);
    }
    @Override
    public View peekDecorView() {
        Logger.log("WindowProxy", "peekDecorView");
        // With no delegate this returns null, while getDecorView returns the placeholder, so the
        // two decor accessors disagree in that state.
        return delegate != null ? delegate.peekDecorView() : null;
    }

    /**
     * onActive is neither logged nor forwarded; it does nothing in every state.
     */
    @Override
    protected void onActive() {
    }

    @Override
    public View getDecorView() {
        Logger.log("WindowProxy", "getDecorView");
        // With a delegate its decor view is returned directly and fallbackDecor is neither created
        // nor touched.
        if (delegate != null) {
            return delegate.getDecorView();
        }
        // Without a real window, hand out a hidden placeholder view
        if (fallbackDecor == null) {
            // The placeholder is built from the context given to the constructor and is created at
            // most once, because later calls find fallbackDecor already set.
            fallbackDecor = new FrameLayout(getContext());
            // INVISIBLE stops the view from drawing, but it still takes up layout space in any
            // parent it is added to.
            fallbackDecor.setVisibility(View.INVISIBLE);
        }
        // The same placeholder is returned even if delegate is set later, but only while delegate
        // is null; once delegate is non-null, the branch above wins.
        return fallbackDecor;
    }

    @Override
    public void takeKeyEvents(boolean get) {
        Logger.log("WindowProxy", "takeKeyEvents");
        if (delegate != null) delegate.takeKeyEvents(get);
    }

    @Override
    public void setResizingCaptionDrawable(Drawable drawable) {
        Logger.log("WindowProxy", "setResizingCaptionDrawable");
        if (delegate != null) delegate.setResizingCaptionDrawable(drawable);
    }

    @Override
    public void setFeatureDrawableResource(int featureId, int resId) {
        Logger.log("WindowProxy", "setFeatureDrawableResource");
        if (delegate != null) delegate.setFeatureDrawableResource(featureId, resId);
    }

    @Override
    public void setFeatureDrawableUri(int featureId, Uri uri) {
        Logger.log("WindowProxy", "setFeatureDrawableUri");
        if (delegate != null) delegate.setFeatureDrawableUri(featureId, uri);
    }

    @Override
    public void setFeatureDrawable(int featureId, Drawable drawable) {
        Logger.log("WindowProxy", "setFeatureDrawable");
        if (delegate != null) delegate.setFeatureDrawable(featureId, drawable);
    }

    @Override
    public void setFeatureDrawableAlpha(int featureId, int alpha) {
        Logger.log("WindowProxy", "setFeatureDrawableAlpha");
        if (delegate != null) delegate.setFeatureDrawableAlpha(featureId, alpha);
    }

    @Override
    public int getVolumeControlStream() {
        Logger.log("WindowProxy", "getVolumeControlStream");
        // With no delegate this returns 0 rather than a value taken from a real window.
        return delegate != null ? delegate.getVolumeControlStream() : 0;
    }

    @Override
    public void setVolumeControlStream(int streamType) {
        Logger.log("WindowProxy", "setVolumeControlStream");
        if (delegate != null) delegate.setVolumeControlStream(streamType);
    }

    @Override
    public int getStatusBarColor() {
        Logger.log("WindowProxy", "getStatusBarColor");
        // With no delegate this returns 0, which as an ARGB color int is fully transparent.
        return delegate != null ? delegate.getStatusBarColor() : 0;
    }

    @Override
    public void setStatusBarColor(int color) {
        Logger.log("WindowProxy", "setStatusBarColor");
        if (delegate != null) delegate.setStatusBarColor(color);
    }

    @Override
    public int getNavigationBarColor() {
        Logger.log("WindowProxy", "getNavigationBarColor");
        // As with the status bar getter, 0 is returned when no delegate is present.
        return delegate != null ? delegate.getNavigationBarColor() : 0;
    }

    @Override
    public void setNavigationBarColor(int color) {
        Logger.log("WindowProxy", "setNavigationBarColor");
        if (delegate != null) delegate.setNavigationBarColor(color);
    }

    @Override
    public void setDecorCaptionShade(int decorCaptionShade) {
        Logger.log("WindowProxy", "setDecorCaptionShade");
        if (delegate != null) delegate.setDecorCaptionShade(decorCaptionShade);
    }

    @Override
    public void setChildDrawable(int featureId, Drawable drawable) {
        Logger.log("WindowProxy", "setChildDrawable");
        if (delegate != null) delegate.setChildDrawable(featureId, drawable);
    }

    @Override
    public void setChildInt(int featureId, int value) {
        Logger.log("WindowProxy", "setChildInt");
        if (delegate != null) delegate.setChildInt(featureId, value);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        Logger.log("WindowProxy", "isShortcutKey");
        // Returns false without a delegate, so no key is treated as a shortcut.
        return delegate != null && delegate.isShortcutKey(keyCode, event);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        Logger.log("WindowProxy", "setBackgroundDrawable");
        if (delegate != null) delegate.setBackgroundDrawable(drawable);
    }

    @Override
    public void setFeatureInt(int featureId, int value) {
        Logger.log("WindowProxy", "setFeatureInt");
        if (delegate != null) delegate.setFeatureInt(featureId, value);
    }

    @Override
    public void takeInputQueue(InputQueue.Callback callback) {
        Logger.log("WindowProxy", "takeInputQueue");
        if (delegate != null) delegate.takeInputQueue(callback);
    }

    @Override
    public boolean isFloating() {
        Logger.log("WindowProxy", "isFloating");
        // Without a delegate the window reports itself as not floating.
        return delegate != null && delegate.isFloating();
    }

    @Override
    public void takeSurface(SurfaceHolder.Callback2 callback) {
        Logger.log("WindowProxy", "takeSurface");
        if (delegate != null) delegate.takeSurface(callback);
    }

    @Override
    public void invalidatePanelMenu(int featureId) {
        Logger.log("WindowProxy", "invalidatePanelMenu");
        if (delegate != null) delegate.invalidatePanelMenu(featureId);
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        Logger.log("WindowProxy", "superDispatchKeyEvent");
        // Without a delegate the key event is reported as not consumed (false), so the caller goes
        // on to its own handling.
        return delegate != null && delegate.superDispatchKeyEvent(event);
    }

    @Override
    public boolean superDispatchKeyShortcutEvent(KeyEvent event) {
        Logger.log("WindowProxy", "superDispatchKeyShortcutEvent");
        return delegate != null && delegate.superDispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent event) {
        Logger.log("WindowProxy", "superDispatchTouchEvent");
        // Touch events follow the same rule: false when delegate is null, otherwise whatever the
        // delegate returns.
        return delegate != null && delegate.superDispatchTouchEvent(event);
    }

    @Override
    public boolean superDispatchTrackballEvent(MotionEvent event) {
        Logger.log("WindowProxy", "superDispatchTrackballEvent");
        return delegate != null && delegate.superDispatchTrackballEvent(event);
    }

    @Override
    public boolean superDispatchGenericMotionEvent(MotionEvent event) {
        Logger.log("WindowProxy", "superDispatchGenericMotionEvent");
        return delegate != null && delegate.superDispatchGenericMotionEvent(event);
    }

    @Override
    public Bundle saveHierarchyState() {
        Logger.log("WindowProxy", "saveHierarchyState");
        // With no delegate this returns a null Bundle, so callers that save state must handle
        // null.
        return delegate != null ? delegate.saveHierarchyState() : null;
    }

    @Override
    public void restoreHierarchyState(Bundle savedInstanceState) {
        Logger.log("WindowProxy", "restoreHierarchyState");
        // A null delegate drops the saved state silently, so nothing is restored.
        if (delegate != null) delegate.restoreHierarchyState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("WindowProxy", "onConfigurationChanged");
        // Configuration changes reach the wrapped window only when one is present; otherwise they
        // are logged and dropped.
        if (delegate != null) delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void alwaysReadCloseOnTouchAttr() {
        // This method and the three after it forward without logging, so their calls never appear
        // in the log.
        if (delegate != null) delegate.alwaysReadCloseOnTouchAttr();
    }

    @Override
    public void clearContentView() {
        if (delegate != null) delegate.clearContentView();
    }

    @Override
    public void onMultiWindowModeChanged() {
        if (delegate != null) delegate.onMultiWindowModeChanged();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // The picture-in-picture flag is passed through unchanged when a delegate exists.
        if (delegate != null) delegate.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }
}

package app.kit.gallery;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import c4.b_2;

import app.gallery.permission.GalleryPermissionTool;

import kotlin.jvm.functions.Function1;

import m0.p3_2;

import w.b0_2;

/**
 * Captures eight values once at construction and forwards them, with the scope, to
 * buildGalleryGridContent on every invoke.
 */
public final class GalleryGridContentLambda implements Function1 {
   public final b_2 items;
   public final Context context;
   public final FragmentActivity fragmentManager;
   public final GalleryHostFragment fragment;
   public final Function1 onSelected;
   public final LifecycleOwner lifecycleOwner;
   public final p3_2 stateHolder;
   public final GalleryPermissionTool permissionTool;

   public GalleryGridContentLambda(b_2 items, Context context, FragmentActivity fragmentManager, GalleryHostFragment fragment, Function1 onSelected, LifecycleOwner lifecycleOwner, p3_2 stateHolder, GalleryPermissionTool permissionTool) {
      this.items = items;
      this.context = context;
      this.fragmentManager = fragmentManager;
      this.fragment = fragment;
      this.onSelected = onSelected;
      this.lifecycleOwner = lifecycleOwner;
      this.stateHolder = stateHolder;
      this.permissionTool = permissionTool;
   }

   @Override
   public final Object invoke(Object scope) {
      // scope must be a b0_2; any other type throws ClassCastException before the grid is built.
      return KitMainCenterGalleryKt.buildGalleryGridContent(this.items, this.context, this.fragmentManager, this.fragment, this.onSelected, this.lifecycleOwner, this.stateHolder, this.permissionTool, (b0_2)scope);
   }
}

/*
 * Adapts a one-argument Kotlin function into the builder for a lazy gallery grid. The constructor
 * stores eight captured values in final fields. Each invoke passes all of them, plus the grid
 * scope it receives, to KitMainCenterGalleryKt.buildGalleryGridContent. No field changes between
 * calls, so every call forwards the same values.
 */
package app.kit.gallery;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import androidx.paging.compose.LazyPagingItems;

import app.gallery.permission.GalleryPermissionTool;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.State;

import androidx.compose.foundation.lazy.grid.LazyGridScope;

public final class GalleryGridContentLambda implements Function1 {
   public final LazyPagingItems items;
   public final Context context;
   public final FragmentActivity activity;
   public final GalleryHostFragment fragment;
   public final Function1 onSelected;
   public final LifecycleOwner lifecycleOwner;
   public final State stateHolder;
   public final GalleryPermissionTool permissionTool;

   public GalleryGridContentLambda(LazyPagingItems items, Context context, FragmentActivity activity, GalleryHostFragment fragment, Function1 onSelected, LifecycleOwner lifecycleOwner, State stateHolder, GalleryPermissionTool permissionTool) {
      this.items = items;
      this.context = context;
      this.activity = activity;
      this.fragment = fragment;
      this.onSelected = onSelected;
      this.lifecycleOwner = lifecycleOwner;
      this.stateHolder = stateHolder;
      this.permissionTool = permissionTool;
   }

   @Override
   public final Object invoke(Object scope) {
      // scope must be a LazyGridScope; any other type throws ClassCastException before the grid is built.
      KitMainCenterGalleryKt.buildGalleryGridContent(this.items, this.context, this.activity, this.fragment, this.onSelected, this.lifecycleOwner, this.stateHolder, this.permissionTool, (LazyGridScope)scope);
      // Function1 must return an Object, so a call that produces no value returns the Kotlin Unit
      // singleton.
      return Unit.INSTANCE;
   }
}

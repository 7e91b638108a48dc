/*
 * Typed holder for the fragment_wa_sticker_new layout, whose root is a FrameLayout. inflate
 * creates the tree and delegates to bind. bind looks up twelve descendant views in a fixed order
 * and builds the instance only if every one is present; otherwise it throws a NullPointerException
 * carrying the resource name of the first absent id. The root is exposed twice, through getRoot
 * and through the rootFrame field, and both are the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DalveRoNewFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final AVLoadingIndicatorView avLoding;

  public final MaterialCardView connectNowBtn;

  public final NestedScrollView connectWaContainer;

  public final LinearLayout contentContainer;

  public final CardView createHeader;

  /**
   * Declared as a plain View, so a view of any class under this id satisfies bind.
   */
  public final View emptyCreateButtonDot2;

  public final NestedScrollView emptyStickerContainer;

  public final RecyclerView fragmentDalveRoNewContentList;

  public final FrameLayout loading;

  public final LinearLayout newPackStyle2;

  /**
   * The same reference as rootView; it is not looked up by id.
   */
  public final FrameLayout rootFrame;

  public final LinearLayout waTip;

  public final ImageView waTipClose;

  private DalveRoNewFragmentBinding(FrameLayout rootView,
      AVLoadingIndicatorView avLoding, MaterialCardView connectNowBtn,
      NestedScrollView connectWaContainer, LinearLayout contentContainer,
      CardView createHeader, View emptyCreateButtonDot2,
      NestedScrollView emptyStickerContainer,
      RecyclerView fragmentDalveRoNewContentList, FrameLayout loading,
      LinearLayout newPackStyle2, FrameLayout rootFrame,
      LinearLayout waTip, ImageView waTipClose) {
    this.rootView = rootView;
    this.avLoding = avLoding;
    this.connectNowBtn = connectNowBtn;
    this.connectWaContainer = connectWaContainer;
    this.contentContainer = contentContainer;
    this.createHeader = createHeader;
    this.emptyCreateButtonDot2 = emptyCreateButtonDot2;
    this.emptyStickerContainer = emptyStickerContainer;
    this.fragmentDalveRoNewContentList = fragmentDalveRoNewContentList;
    this.loading = loading;
    this.newPackStyle2 = newPackStyle2;
    this.rootFrame = rootFrame;
    this.waTip = waTip;
    this.waTipClose = waTipClose;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static DalveRoNewFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false so the root itself comes back and parent only provides layout params; attaching
    // happens manually below.
    View root = inflater.inflate(R.layout.fragment_wa_sticker_new, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static DalveRoNewFragmentBinding bind(View rootView) {
    // Records the id being looked up so a missing view can be reported by name.
    int id;
    // A null result from any lookup breaks out to the throw below, with id still naming the failed
    // view. For example, if new_pack_style_2 is absent, the nine lookups before it succeeded and
    // the message names new_pack_style_2.
    missingId: {
      id = R.id.av_loding;
      AVLoadingIndicatorView avLoding = ViewBindings.findChildViewById(rootView, id);
      if (avLoding == null) {
        break missingId;
      }

      id = R.id.connect_now_btn;
      MaterialCardView connectNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectNowBtn == null) {
        break missingId;
      }

      id = R.id.connect_wa_container;
      NestedScrollView connectWaContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectWaContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.create_header;
      CardView createHeader = ViewBindings.findChildViewById(rootView, id);
      if (createHeader == null) {
        break missingId;
      }

      id = R.id.empty_create_button_dot_2;
      View emptyCreateButtonDot2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButtonDot2 == null) {
        break missingId;
      }

      id = R.id.empty_sticker_container;
      NestedScrollView emptyStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStickerContainer == null) {
        break missingId;
      }

      id = R.id.fragment_wa_sticker_new_content_list;
      RecyclerView fragmentDalveRoNewContentList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDalveRoNewContentList == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.new_pack_style_2;
      LinearLayout newPackStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (newPackStyle2 == null) {
        break missingId;
      }

      // The root is cast rather than looked up because ViewBindings.findChildViewById searches
      // only the root's children, never the root itself. id is not updated here, so a root of the
      // wrong type produces a ClassCastException instead of the missing-view message.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.wa_tip;
      LinearLayout waTip = ViewBindings.findChildViewById(rootView, id);
      if (waTip == null) {
        break missingId;
      }

      id = R.id.wa_tip_close;
      ImageView waTipClose = ViewBindings.findChildViewById(rootView, id);
      if (waTipClose == null) {
        break missingId;
      }

      // rootView and rootFrame receive the same cast reference.
      return new DalveRoNewFragmentBinding((FrameLayout) rootView, avLoding, connectNowBtn,
          connectWaContainer, contentContainer, createHeader, emptyCreateButtonDot2,
          emptyStickerContainer, fragmentDalveRoNewContentList, loading, newPackStyle2, rootFrame,
          waTip, waTipClose);
    }
    // Builds a readable package:type/entry name from the numeric id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

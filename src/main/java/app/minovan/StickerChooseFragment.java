/*
 * Fragment screen for choosing the source image for the sticker editor. A square PhotoView preview
 * sits on top, and below it, inside a coordinator layout, are two three-column grids, one of local
 * sticker ids and one of device gallery photos, switched by a two-entry tab indicator.
 * onViewCreated reads the arguments and builds the views, adapters and tabs. onResume reloads both
 * lists and inserts an "add more" header adapter when gallery access is only partly granted.
 * Tapping a cell previews it, scrolls its grid and schedules a collapse of the layout. Next
 * snapshots the preview, fits it to 512 off the main thread and opens StickerEditorActivity.
 */
package app.minovan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.widgets.ViewPagerIndicator;
import com.bratelio.sticker.widgets.coordinator.CoordinatorLinearLayout;
import com.bratelio.sticker.widgets.coordinator.CoordinatorRecyclerView;

import app.util.BitmapUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.ViewUtils;

import app.gallery.permission.AddMoreAdapter;
import app.gallery.permission.GalleryPermissionTool;
import app.gallery.permission.PermissionState;

import app.base.BaseFragment;
import core.AppContext;
import app.share2.PermissionDialog;
import app.identity.AppIdentity;
import app.identity.IdentityProvider;
import pro.ProLauncher;
import app.image.ImageLoadListener;
import decoration.GridSpacingItemDecoration;

import events.Analytics;
import tracking.EventBuilder;
import tracking.EventParamsBuilder;

import app.pelrimex.ConfigLoader;

import app.sticker6.LocalStickerHelper;
import app.sticker6.PageChangeAdsV2;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class StickerChooseFragment extends BaseFragment {

    // Tab indices
    private static int galleryTab = 1;
    /**
     * These indices must follow the order of addIndicator calls in setupTabs: stickers first,
     * gallery second.
     */
    private static int stickerTab = 0;

    // --- Fields ---
    private PhotoView photoView;
    /**
     * parentLayout receives its bounds in setupLayout and is collapsed by the scale button and by
     * ScrollResetCallback; its state changes turn PhotoView zoom on or off.
     */
    private CoordinatorLinearLayout parentLayout;
    private CoordinatorRecyclerView photoRecyclerView;
    private CoordinatorRecyclerView stickerRecyclerView;
    private ViewPagerIndicator tabIndicator;
    private ImageView closeButton;
    private TextView nextButton;

    /**
     * Both adapters share one click listener, so onStickerClicked relies on currentTab to know
     * which grid was tapped.
     */
    private StickerAdapter photoAdapter;
    private StickerAdapter stickerAdapter;

    /**
     * Read from the "type" argument and passed unchanged to the editor. The value 0 selects the
     * "MEME_" next event and the "meme" extend event; any other value selects the "Mask" ones.
     */
    private int portalType = 0;
    private String portal = "Unknown";
    /**
     * Reported as the event type when Next is pressed on a tab other than the gallery.
     */
    private String defaultTag = "Sticker";
    /**
     * Parcelable read from the "process" argument and forwarded to the editor as is; it is null
     * when there are no arguments.
     */
    private ToolsMakerProcess process = null;

    /**
     * Initialised from the config when the fragment is constructed. The value 0 matches stickerTab
     * and 1 matches galleryTab. Any other value shows the sticker grid, but neither loader
     * previews a first item for it.
     */
    private int currentTab = ConfigLoader.getInstance().getStickerChooseIndex();

    /**
     * Built at construction with a permission-result callback, a callback that re-checks the
     * header adapter, and a method reference that fetches the parent fragment manager only when it
     * is called. Both lambdas return null because they implement Kotlin Unit-returning function
     * types.
     */
    private GalleryPermissionTool permissionHelper =
            new GalleryPermissionTool(AppContext.getContext(), this,
                    permissionState -> {
                        // Only DENIED opens the dialog; every other result reloads the gallery
                        // list.
                        if (permissionState == PermissionState.DENIED) {
                            // The dialog opens the app's settings itself on allow.
                            PermissionDialog dialog = new PermissionDialog();
                            // dismissAllowingStateLoss does not throw after the fragment manager
                            // has saved its state, which dismiss would.
                            dialog.setOnAllowListener(() -> {
                                dialog.dismissAllowingStateLoss();
                                return Unit.INSTANCE;
                            });
                            dialog.setOnCancelListener(() -> {
                                dialog.dismissAllowingStateLoss();
                                return Unit.INSTANCE;
                            });
                            // The child fragment manager ties the dialog to this fragment.
                            dialog.show(getChildFragmentManager(), "PermissionDialog");
                        } else {
                            // Permission granted, refresh gallery
                            loadGalleryImages();
                        }
                        return null;
                    }, () -> {
                        // Lets the helper re-check the header adapter, for example after the user
                        // changes which photos are shared.
                        applyPermissionAdapter();
                        return null;
                    }, this::getParentFragmentManager);
    // --- Lifecycle Methods ---
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain every id that bindViews and bindButtons look up.
        return inflater.inflate(R.layout.fragment_sticker_maker, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from settings or a picker refreshes both lists.
        // Stickers load only once, because loadStickerPacks returns while its adapter already has
        // items.
        loadSourcesAsync();
        // Swaps between the plain and the header-wrapped gallery adapter to match the current
        // permission state.
        applyPermissionAdapter();
    }

    /**
     * Arguments are read before the views are bound. With no bundle, the defaults are type 0,
     * portal "Unknown" and a null process.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Retrieve arguments
        portalType = getArguments() != null ? getArguments().getInt("type", 0) : 0;
        portal = getArguments() != null ? getArguments().getString("portal", "Unknown") : "Unknown";
        process = getArguments() != null ? (ToolsMakerProcess) getArguments().getParcelable("process") : null;
        bindViews(view);

        // Uses the same "Mask" tag that applyPermissionAdapter gives AddMoreAdapter.
        permissionHelper.setSourceTag("Mask");

        super.onViewCreated(view, savedInstanceState);
    }

    // --- Initialization ---

    /**
     * Binds UI elements from the view.
     */
    private void bindViews(View rootView) {
        bindButtons(rootView); // Bind buttons first

        parentLayout = rootView.findViewById(R.id.parent_layout);
        photoRecyclerView = rootView.findViewById(R.id.photo_recycler_view);
        stickerRecyclerView = rootView.findViewById(R.id.sticker_recycler_view);
        photoView = rootView.findViewById(R.id.photo_view);
        tabIndicator = rootView.findViewById(R.id.sticker_indicator);

        // This order matters: setupLayout needs the views found above, and setupTabs schedules
        // updateTabs, which toggles the grids created in setupRecyclerViews.
        setupLayout(rootView);
        setupRecyclerViews();
        setupTabs();

        // Each state change turns PhotoView zoom on or off through onCoordinatorStateChanged.
        parentLayout.setOnStateChanged(this::onCoordinatorStateChanged);
    }

    private void bindButtons(View rootView) {
        closeButton = rootView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this::onCloseClicked);
        nextButton = rootView.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this::onNextClicked);
    }

    /**
     * Sets up the layout parameters for the photo view and coordinates.
     */
    private void setupLayout(View rootView) {
        // The first bound is the square preview plus a 48dp strip; the second is a 48dp header.
        // For example, a 1080px-wide screen at density 3 gives 1080 + 144 = 1224 and 144.
        int someCoordinatesHeight = DensityUtils.getScreenWidth(AppContext.getContext()) + DensityUtils.dpToPx(48);
        int headerHeight = DensityUtils.dpToPx(48);
        parentLayout.setBounds(someCoordinatesHeight, headerHeight);

        // Set PhotoView height to screen width (square)
        photoView.getLayoutParams().width = DensityUtils.getScreenWidth(AppContext.getContext());
        photoView.getLayoutParams().height = DensityUtils.getScreenWidth(AppContext.getContext());

        // Adjust photo view parent height
        View photoViewParent = rootView.findViewById(R.id.photo_view_parent);
        photoViewParent.getLayoutParams().height = DensityUtils.getScreenWidth(AppContext.getContext());

        // Adjust coordinator layout height
        parentLayout.getLayoutParams().height = someCoordinatesHeight + DensityUtils.getScreenHeight(AppContext.getContext());
        // The coordinator's height is now the first bound plus the screen height, for example 1224
        // + 2340 = 3564px, so a grid one screen tall fits below the preview. requestLayout applies
        // the changed sizes.
        photoView.requestLayout();

        photoRecyclerView.getLayoutParams().height = DensityUtils.getScreenHeight(AppContext.getContext());
        // Both grids register the same parentLayout as their coordinator listener, so either grid
        // works with it while visible.
        photoRecyclerView.setCoordinatorListener(parentLayout);
        stickerRecyclerView.getLayoutParams().height = DensityUtils.getScreenHeight(AppContext.getContext());
        stickerRecyclerView.setCoordinatorListener(parentLayout);

        // Setup control buttons
        rootView.findViewById(R.id.rescale_btn).setOnClickListener(this::onScaleClicked);

        // Identity for the extend entry
        AppIdentity identity = IdentityProvider.INSTANCE.getIdentity("maker_choose");
        Logger.debug("StickerEditorChoose", "Android Id : " + identity);

        // Created but never attached to a view
        View.OnClickListener extendClickListener = v -> onExtendClicked(identity, v);
    }

    /**
     * Sets up the RecyclerViews with their adapters and item decorations.
     */
    private void setupRecyclerViews() {
        // Three columns need four gaps, one at each edge and two between columns. For example,
        // (1080 - 4*9) / 3 = 348px, and integer division drops any remainder.
        int itemSpacing = getResources().getDimensionPixelSize(R.dimen.common_3);
        int columnCount = 3;

        // Calculate item size based on screen width
        int itemSize = (DensityUtils.getScreenWidth(AppContext.getContext()) - (columnCount + 1) * itemSpacing) / columnCount;

        // Setup Gallery (Photo) Adapter
        photoAdapter = new StickerAdapter(itemClickListener, itemSize);
        // Each grid gets its own GridLayoutManager, because a layout manager can be attached to
        // only one RecyclerView.
        GridLayoutManager galleryLayoutManager = new GridLayoutManager(AppContext.getContext(), columnCount);
        galleryLayoutManager.setSmoothScrollbarEnabled(true);
        photoRecyclerView.setLayoutManager(galleryLayoutManager);
        // The decoration uses the same spacing as the size calculation, so cells and gaps together
        // fill the screen width.
        photoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(itemSpacing, columnCount));
        photoRecyclerView.setAdapter(photoAdapter);

        // Setup Sticker Adapter
        stickerAdapter = new StickerAdapter(itemClickListener, itemSize);
        GridLayoutManager stickerLayoutManager = new GridLayoutManager(AppContext.getContext(), columnCount);
        stickerLayoutManager.setSmoothScrollbarEnabled(true);
        stickerRecyclerView.setLayoutManager(stickerLayoutManager);
        stickerRecyclerView.addItemDecoration(new GridSpacingItemDecoration(itemSpacing, columnCount));
        stickerRecyclerView.setAdapter(stickerAdapter);
    }

    /**
     * This field initialiser runs at construction, before onViewCreated, so the listener is
     * already set when setupRecyclerViews passes it to the adapters.
     */
    private StickerAdapter.ItemClickListener itemClickListener = this::onStickerClicked;
    private ViewPagerIndicator.IndicatorClickListener tabClickListener = new ViewPagerIndicator.IndicatorClickListener() {
        @Override
        public void onIndicatorDoubleClick(View view, int position) {
        }

        @Override
        public void onIndicatorClick(View view, int position) {
            try {
                // The previous tab is read from the indicator's tag, which updateTabVisibility and
                // this method set; a missing tag counts as 0.
                int old = tabIndicator.getTag() == null ? 0 : (Integer) tabIndicator.getTag();

                // Tapping the selected tab again does nothing and logs no event.
                if (position == old) {
                    return;
                }
                Analytics.logEvent("StickerChoose_Page_Click", EventBuilder.create().put("page", String.valueOf(position)).build());
                tabIndicator.setCurrentItem(position);

                currentTab = position;
                // The tag is updated at once, so a quick second tap compares against the new tab
                // even before updateTabs runs.
                tabIndicator.setTag(currentTab);
                updateTabsAsync();

                if (currentTab == galleryTab) {
                    // Each switch to the gallery tab requests permission again; the helper's
                    // callback then either shows the dialog or reloads the photos.
                    permissionHelper.requestPermissionsWithRationale();
                }
            } catch (Exception e) {
                // Any failure while switching is only logged, and the tab state stays as far as it
                // got.
                Logger.error("StickerEditorChoose", e);
            }
        }
    };

    /**
     * Sets up the ViewPagerIndicator (Tabs).
     */
    private void setupTabs() {
        tabIndicator.setIndicatorClickListener(tabClickListener);
        tabIndicator.addIndicator(getResources().getString(R.string.maker_sticker));
        tabIndicator.addIndicator(getResources().getString(R.string.maker_gallery));

        // Only the visual selection changes here; updateTabVisibility then sets the tag that tab
        // clicks compare against.
        tabIndicator.setCurrentItem(currentTab);

        // Trigger initial tab update
        updateTabsAsync();
    }

    // --- UI Event Handlers ---

    /**
     * Handle back button press
     */
    private void onCloseClicked(View v) {
        // The back event is logged and the activity finished only while an activity is attached.
        if (getActivity() != null) {
            Analytics.logEvent("StickerChoose_Back_Click");
            getActivity().finish();
        }
    }

    private void onNextClicked(View v) {
        openEditor();
    }

    private void onScaleClicked(View v) {
        // When zoomed in, the preview animates back to scale 1. Otherwise it is set to its current
        // scale, which leaves its size unchanged. Both branches then collapse the layout.
        if (photoView.getScale() != 1.0f) {
            photoView.setScale(1.0f, true);
        } else {
            photoView.setScale(photoView.getScale(), true);
        }
        parentLayout.collapse();
        Analytics.logEvent("StickerChoose_Scale_Click");
    }

    private void onExtendClicked(AppIdentity identity, View v) {
        // Opens the pro flow with the "maker_choose" identity id, that source, the app key string
        // and the "maker_extend" action.
        ProLauncher.launch(ProLauncher.builder()
                .setUserId(identity.getId())
                .setSource("maker_choose")
                .setAppKey(getString(R.string.app_key))
                .setAction("maker_extend")
                .build()
        );
        // The portal parameter is "meme" when portalType is 0 and "mask" otherwise.
        Analytics.logEvent("StickerChoose_Extend_Click", EventBuilder.create().put("portal", isStickerType() ? "meme" : "mask").build());
    }

    // --- Data Loading Logic ---

    /**
     * Loads data for both Gallery and Sticker tabs asynchronously.
     */
    private void loadSourcesAsync() {
        ThreadUtils.runOnMain(this::reloadAll);
    }

    private void reloadAll() {
        // Stickers load first, then photos; only the loader whose tab matches currentTab previews
        // its first item.
        loadStickerPacks();
        loadGalleryImages();
        updateTabsAsync();
    }

    /**
     * Loads local gallery images.
     */
    private void loadGalleryImages() {
        try {
            // A null cursor leaves photos empty, and the empty list still replaces the adapter's
            // items.
            Cursor cursor = GalleryPermissionTool.Companion.queryImages();

            List<String> photos = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    // Only images from 100 to 3000px wide, inclusive, are listed; for example,
                    // widths of 99 and 3001 are both skipped.
                    if (width >= 100 && width <= 3000) {
                        // The DATA column holds the file path. bindPreview and loadPreview later
                        // check it with UriUtils.isLocalStoragePath.
                        photos.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    }
                }
                cursor.close();
            }

            photoAdapter.setDatas(photos);

            // The first photo is previewed only while the gallery tab is showing; loadPreview
            // skips it if it is already the preview's tag.
            if (!photos.isEmpty() && currentTab == galleryTab) {
                showPreviewAsync(photos.get(0));
            }
        } catch (Exception e) {
        }
    }

    private void applyPermissionAdapter() {
        // Only GRANTED_PART gets the header adapter; every other state uses the plain photo
        // adapter.
        PermissionState state = GalleryPermissionTool.Companion.getPermissionState(AppContext.getContext());

        if (state == PermissionState.GRANTED_PART) {
            // prepend AddMoreAdapter if not already
            if (!(photoRecyclerView.getAdapter() instanceof ConcatAdapter)) {
                AddMoreAdapter addMoreAdapter = new AddMoreAdapter("Mask", permissionHelper, new int[]{0, 0, 0, 0});
                // ConcatAdapter places the AddMoreAdapter items ahead of the photos in the grid.
                photoRecyclerView.setAdapter(new ConcatAdapter(addMoreAdapter, photoAdapter));
                // The instanceof checks mean the adapter is swapped, and the gallery reloaded,
                // only when the state actually changes, not on every resume.
                loadGalleryImages();
            }
        } else {
            // recover adapter if was added
            if (!(photoRecyclerView.getAdapter() instanceof StickerAdapter)) {
                photoRecyclerView.setAdapter(photoAdapter);
                loadGalleryImages();
            }
        }
    }

    /**
     * Loads local stickers and previews the first one.
     */
    private void loadStickerPacks() {
        try {
            // Stickers load only while the adapter is empty. Because setDatas applies later on
            // the main thread, the count can still be 0 just after a previous call.
            if (stickerAdapter.getItemCount() > 0) {
                return;
            }
            // The ids are reversed so the last one shows first. For example, [a, b, c] becomes [c,
            // b, a], and c is previewed when the sticker tab is showing.
            String[] localIds = LocalStickerHelper.getLocalStickerIds();

            List<String> stickers = new ArrayList<>(Arrays.asList(localIds));

            Collections.reverse(stickers);

            stickerAdapter.setDatas(stickers);

            if (!stickers.isEmpty() && currentTab == stickerTab) {
                showPreviewAsync(stickers.get(0));
            }
        } catch (Exception e) {
        }
    }

    // --- UI State Updates ---

    /**
     * Scrolls RecyclerView to the top of the target position.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        try {
            // The cast expects the GridLayoutManager set in setupRecyclerViews; any failure while
            // scrolling is ignored.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            // For example, with rows showing positions 6 to 14: position 3 scrolls back to it,
            // position 9 scrolls by the top of child 9 - 6 = 3 so it reaches the top, and position
            // 20 scrolls forward.
            if (position <= first) {
                recyclerView.smoothScrollToPosition(position);
            } else if (position <= last) {
                int i = position - first;
                // getChildAt counts from the first visible child, not from adapter position 0,
                // which is why first is subtracted.
                recyclerView.smoothScrollBy(0, recyclerView.getChildAt(i).getTop());
            } else {
                // Fallback for items not visible
                recyclerView.smoothScrollToPosition(position);
            }
        } catch (Exception ignored) {
        }
    }

    private void updateTabsAsync() {
        // Views are touched, so the update runs on the main thread.
        ThreadUtils.runOnMainThread(this::updateTabs);
    }

    private void updateTabs() {
        updateTabVisibility();
    }

    private void updateTabVisibility() {
        // Keeps the tag that tab clicks compare against in step with currentTab.
        tabIndicator.setTag(currentTab);
        // Any value other than galleryTab shows the sticker grid.
        if (currentTab == galleryTab) {
            photoRecyclerView.setVisibility(View.VISIBLE);
            stickerRecyclerView.setVisibility(View.GONE);
        } else {
            photoRecyclerView.setVisibility(View.GONE);
            stickerRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void onStickerClicked(View v, String res, int pos) {
        // The preview starts first; the grid to scroll is then chosen by currentTab, because both
        // adapters report to this one method.
        showPreviewAsync(res);
        try {
            if (currentTab == galleryTab) {
                scrollToPosition(photoRecyclerView, pos);
            } else {
                scrollToPosition(stickerRecyclerView, pos);
            }
            // Schedules ScrollResetCallback with 0 and 500 as its timing arguments; the callback
            // collapses parentLayout.
            ThreadUtils.scheduleRepeating(new ScrollResetCallback(this), 0L, 500L);
        } catch (Exception ignored) {
        }
    }

    private void onCoordinatorStateChanged(int state) {
        if (photoView != null) {
            // Zooming is only allowed in state 0
            photoView.setEnabled(state == 0);
        }
    }

    // --- Bitmap Processing ---

    /**
     * Loads preview image asynchronously.
     */
    private void showPreviewAsync(String res) {
        // The preview path runs showPreviewAsync, then ThreadUtils.runOnMainThread, then
        // loadPreviewInBackground, then loadPreview.
        ThreadUtils.runOnMainThread(() -> {
                    loadPreviewInBackground(res);
                }
        );
    }

    /**
     * Loads the preview image.
     */
    private void loadPreviewInBackground(String res) {
        loadPreview(res);
    }

    private void loadPreview(String res) {
        // The PhotoView's tag stores the last string requested, so repeating the same string skips
        // the reload.
        if (StringUtils.isEqual(res, photoView.getTag())) {
            return;
        }
        // Strings are resolved the same way as in StickerAdapter.bindPreview, so the preview
        // matches the tapped cell.
        Uri uri = UriUtils.isLocalStoragePath(res) ? Uri.fromFile(new File(res)) : StickerPackLoader.getStickerFileUri(res);
        // The tag is set before the load, so repeated calls for the same string are skipped while
        // it is still loading.
        photoView.setTag(res);
        ImageLoader.loadInto(photoView, uri, new ImageLoadListener() {
            @Override
            public void onResourceReady(Drawable resource) {
                photoView.setImageDrawable(resource);
            }
        });
        // Next is enabled once any preview has been requested, not when the image has finished
        // loading.
        nextButton.setEnabled(true);
    }

    // --- Editor Launch ---

    /**
     * Prepares the bitmap and launches the StickerEditorActivity.
     */
    private void openEditor() {
        if (photoView == null) return;

        // The view's drawing cache is built and read on the main thread; only the fitting runs off it.
        final Bitmap captured;
        try {
            // The drawing cache holds what the PhotoView is drawing, including its zoom and pan.
            // The copy therefore matches the view's size, which setupLayout sets to screen width
            // by screen width, for example 1080x1080.
            photoView.setDrawingCacheEnabled(true);
            photoView.buildDrawingCache();
            captured = Bitmap.createBitmap(photoView.getDrawingCache(),
                    0, 0, photoView.getWidth(), photoView.getHeight());

            photoView.setDrawingCacheEnabled(false);
            photoView.destroyDrawingCache();
        } catch (Throwable e) {
            ToastUtils.showShortToastRes(getActivity(), R.string.choose_failed);
            return;
        }
        ThreadUtils.runTask(new ThreadUtils.TaskCallback() {
            // execute stores the fitted bitmap in this field, and callback reads it.
            Bitmap bitmap;

            @Override
            public void execute() {
                bitmap = BitmapUtils.fitTo512Square(captured);
            }

            @Override
            public void callback(Exception e) {
                // Ensure context is valid before launching activity or showing toasts
                if (getActivity() == null) {
                    // If the fragment is detached by the time the callback runs, the result is
                    // dropped silently.
                    return;
                }

                if (bitmap == null) {
                    ToastUtils.showShortToastRes(getActivity(), R.string.choose_failed);
                    return;
                }
                // The event name comes from portalType, and the type is "Gallery" or defaultTag
                // depending on currentTab.
                if (portalType == 0) {
                    Analytics.logEvent("MEME_Choose_Next_Click", new EventParamsBuilder().setType(currentTab == galleryTab ? "Gallery" : defaultTag));
                } else {
                    Analytics.logEvent("Mask_Choose_Next_Click", new EventParamsBuilder().setType(currentTab == galleryTab ? "Gallery" : defaultTag));
                }

                // The bitmap stays in AppContext under "maker_bitmap", and the intent carries only
                // that key as "bitmap_key".
                AppContext.putBitmap("maker_bitmap", bitmap);

                // Pass the bitmap key to the editor activity
                Intent intent = new Intent(getActivity(), StickerEditorActivity.class);
                intent.putExtra("bitmap_key", "maker_bitmap");
                intent.putExtra("portal", portal);
                intent.putExtra("type", portalType);
                intent.putExtra("process", process);

                // The activity is read again inside the runnable, and nothing starts or finishes
                // if ViewUtils.isContextInvalid reports it invalid.
                PageChangeAdsV2.showAdOrNext(() -> {
                    Activity activity = getActivity();
                    if (ViewUtils.isContextInvalid(activity)) {
                        return;
                    }
                    activity.startActivity(intent);
                    // This screen finishes after starting the editor.
                    activity.finish();
                });
            }
        });
    }

    private boolean isStickerType() {
        return portalType == 0;
    }

    /**
     * Static package-level accessor that lets ScrollResetCallback reach the private parentLayout.
     */
    static CoordinatorLinearLayout getParentLayout(StickerChooseFragment fragment) {
        return fragment.parentLayout;
    }

}

/*
 * Shows a two-column grid of online stickers for one tag, hiding stickers that were reported,
 * already downloaded or posted by reported users. Resume, pull to refresh and load more all go
 * through loadInBackground to fetchStickers on a background thread; fetchStickers either refilters
 * the current items or, if the atomic loading flag is free, requests a page and hands the wrapped,
 * filtered results to showResults on the main thread. The host must call setTag with a non-empty
 * tag, because an empty tag makes every load return at once. Tapping an item opens it, and its
 * menu's report action stores the report and removes the item.
 */
package app.sticker.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.callback.LoadCallback;
import app.pelrimex.ConfigLoader;
import app.activity.ContentOpener;
import app.base.BaseFragment;
import app.list.ListItem;
import app.feed.view.StickerFeedAdapter;
import app.sticker.feed.OnlineStickerItem;
import app.sticker.feed.OnlineStickerItem2;
import app.sticker3.StickerApi;
import app.sticker6.FollowHelper;
import app.sticker6.LocalStickerHelper;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util.ViewUtils;
import core.AppContext;
import dialog.WarningDialog;
import events.Analytics;
import events.EventParams;
import tracking.EventBuilder;
import tracking.EventParamsBuilder;
import logging.Logger;
import prefs.Prefs;
import pro.ProLauncher;
import decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerListFragment extends BaseFragment {
	private SwipeRefreshLayout refreshLayout;
	private AVLoadingIndicatorView loadingView;
	private StickerFeedAdapter adapter;
	/**
	 * The request that wins compareAndSet sets this and showResults or a failed request clears it,
	 * so at most one request runs at a time.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);
	/**
	 * Source label used when opening a sticker and in analytics; set by the host through setWhere
	 * and may stay null.
	 */
	private String where;
	/**
	 * Tag whose stickers are requested; while it is empty fetchStickers returns without doing
	 * anything.
	 */
	private String tag = "";
	/**
	 * Page number passed with every list request; it changes only through setPage.
	 */
	private int page = 1;

	// Drops reported stickers, already downloaded stickers and stickers of reported users
	private void removeDownloaded(List list) {
		Set reportedStickerIds = LocalStickerHelper.getReportedStickerIds();

		// The downloaded ids are read from the OnlineStickersDownloaded string array pref and
		// copied into a list so contains can be used on them.
		List<String> downloadedIds = new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("OnlineStickersDownloaded")));
		List<ListItem> toRemove = new ArrayList<>();
		List reportedUserIds = FollowHelper.getReportedUserIds();
		// Only OnlineStickerItem2 entries are checked, and the first matching rule adds an item
		// once; e.g. for A, B, C where B's id is in the downloaded pref and C's user was reported,
		// only A remains.
		for (Object item : list) {
			if (item instanceof OnlineStickerItem2) {
				OnlineStickerItem2 stickerItem = (OnlineStickerItem2) item;
				if (reportedStickerIds.contains(stickerItem.getId())) {
					toRemove.add((ListItem) item);
				} else if (downloadedIds.contains(stickerItem.getId())) {
					toRemove.add((ListItem) item);
				} else if (!StringUtils.isEmpty(stickerItem.getUserId()) && reportedUserIds.contains(stickerItem.getUserId())) {
					toRemove.add((ListItem) item);
				}
			}
		}

		// Removal runs after the loop because removing during the for-each would throw
		// ConcurrentModificationException; the list passed in is changed in place.
		list.removeAll(toRemove);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common_list, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adapter is assigned only in initViews, so it is null when the view was never created.
		if (adapter != null) {
			adapter.clearAdHandles();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume asks for a load with forceUpdate true and userActive false; once the adapter
		// has items, fetchStickers only refilters them, so stickers downloaded or reported since
		// are dropped without a network request.
		loadInBackground("FirstIn", true, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	private void initViews(View view) {
		refreshLayout = view.findViewById(R.id.swipeContainer);
		// The list stays hidden behind loadingView until showResults makes it visible.
		refreshLayout.setVisibility(View.GONE);
		loadingView = view.findViewById(R.id.default_loading);
		ViewUtils.applyRefreshColors(refreshLayout);
		// Pull to refresh passes forceUpdate and userActive both true, which always takes the
		// request branch in fetchStickers.
		refreshLayout.setOnRefreshListener(this::onRefresh);
		RecyclerView recyclerView = view.findViewById(R.id.content_list);
		adapter = new StickerFeedAdapter(getLayoutInflater(), itemListener);
		SafeStaggeredGridLayoutManager staggeredGridLayoutManager = new SafeStaggeredGridLayoutManager(2, 1);
		recyclerView.setLayoutManager(staggeredGridLayoutManager);
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(ViewUtils.getDimensionPixels(R.dimen.common_12), 2));
		adapter.setFooterListener(new FeedViewHolder.ViewHolderListener() {
			@Override
			public void onLoadMore() {
				// forceUpdate and userActive false send fetchStickers straight to the request
				// branch; whether results are appended or replace the list depends on the
				// refreshing flag the callback returns.
				startLoad("loadMore", false, false);
			}

			@Override
			public void onFooterEvent(int footerType) {
				// Footer type 1 opens the pro screen and logs a tap, 3 only logs that the footer
				// was shown, 2 loads more like onLoadMore, and any other value is ignored.
				switch (footerType) {
					case 1:
						ProLauncher.launch(getActivity(), ProLauncher.getDefaultSource(), true);
						Analytics.logEventWithExtras("Footer_GP", EventParams.of("index", "STag"));
						break;
					case 3:
						Analytics.logEventWithExtras("Footer_GP_Show", EventParams.of("index", "STag"));
						break;
					case 2:
						startLoad("loadMore", false, false);
						break;
				}
			}


		});
		recyclerView.setAdapter(adapter);
		// The footer state is set to 1 and then 2 before any data arrives; updateRefreshing sets 2
		// again and showResults later sets 1 or 4.
		adapter.refreshItem(1);
		adapter.refreshItem(2);
	}

	private void startLoad(String scene, boolean forceUpdate, boolean userActive) {
		loadInBackground(scene, forceUpdate, userActive);
	}

	private void onRefresh() {
		loadInBackground("onPull", true, true);
	}

	private void loadData(String scene, boolean forceUpdate, boolean pulling) {
		fetchStickers(scene, forceUpdate, pulling);
	}

	private void postRefreshing(final boolean showLoading) {
		updateRefreshing(showLoading);
	}

	private void postShowResults(final List list, final boolean isRefresh) {
		showResults(list, isRefresh);
	}

	private void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Every load starts here so fetchStickers runs off the main thread; UI changes come back
	 * through showLoading, dispatchResults or the main-thread refilter.
	 */
	private void loadInBackground(final String scene, final boolean forceUpdate, final boolean userActive) {
		ThreadUtils.runInBackground(() -> loadData(scene, forceUpdate, userActive));
	}

	private void showLoading(boolean showLoading) {
		ThreadUtils.runOnMainThread(() -> {
			postRefreshing(showLoading);
		});
	}

	private void updateRefreshing(boolean refreshing) {
		// The spinner stays on while the adapter is empty even when refreshing is false, e.g. a
		// load more on an empty list still shows it.
		refreshLayout.setRefreshing(refreshing || adapter.getItems().isEmpty());
		if (!refreshing) {
			adapter.refreshItem(2);
		}
	}

	private void dispatchResults(List results, boolean isRefresh) {
		ThreadUtils.runOnMainThread(() -> {
			postShowResults(results, isRefresh);
		});
	}

	private void showResults(List results, boolean isRefresh) {
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setRefreshing(false);
		loadingView.setVisibility(View.GONE);
		// Clearing the flag here, on the main thread, lets the next request pass compareAndSet in
		// fetchStickers.
		loading.set(false);
		// Footer state 1 when results arrived, 4 when the result list is empty.
		adapter.refreshItem(!results.isEmpty() ? 1 : 4);
		// An empty refresh empties the grid; an empty append adds nothing and leaves the current
		// items.
		if (isRefresh && results.isEmpty()) {
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			return;
		}
		// Appends notify only the added items, while refreshes replace every item and redraw the
		// whole list.
		if (!isRefresh) {
			adapter.addItems(results);
			adapter.notifyItemsAdded(results);
		} else {
			adapter.clearItems();
			adapter.addItems(results);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles taps on grid items: the primary action opens the sticker, the secondary action shows
	 * its popup menu; both cast the item to OnlineStickerItem.
	 */
	private StickerFeedAdapter.StickerActionListener itemListener = new StickerFeedAdapter.StickerActionListener() {
		@Override
		public void onPrimaryAction(View anchor, OnlineStickerItem2 stickerItem) {
			openSticker(anchor, (OnlineStickerItem) stickerItem);
		}

		@Override
		public void onSecondaryAction(View anchor, OnlineStickerItem2 stickerItem) {
			showItemMenu(anchor, (OnlineStickerItem) stickerItem);
		}

		public void openSticker(View view, OnlineStickerItem stickerItem) {
			String staticPagePos;
			// A where of "Other" is sent to the sticker screen as "online", while the click event
			// below still logs the raw where value.
			if (TextUtils.equals("Other", where)) {
				staticPagePos = "online";
			} else {
				staticPagePos = where;
			}

			ContentOpener.openStickerSimple(AppContext.get(), stickerItem.getData().getId(), false, staticPagePos);
			Analytics.logEventWithParams("STag_List_Item_Click", new EventParamsBuilder().build(where));
		}

		public void showItemMenu(View view, OnlineStickerItem item) {
			PopupMenu popup = ViewUtils.createPopupMenu(view.getContext(), view, R.menu.sticker_detail);
			// When no popup menu can be created, nothing is logged and no click listener is set.
			if (popup == null) {
				return;
			} else {
				Analytics.logEventWithParams("STag_Sticker_Item_Menu_Click", EventBuilder.create().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangId())).build());
				popup.setOnMenuItemClickListener(menuItem -> {
					return onMenuItemSelected(item, menuItem);
				});
			}
		}

		private boolean onMenuItemSelected(OnlineStickerItem stickerItem, MenuItem item) {
			// Only the report item starts an action, but true is returned for every item so the
			// click counts as handled.
			if (item.getItemId() == R.id.action_report) {
				reportAsync(stickerItem);
			}
			return true;
		}

		private void reportAsync(OnlineStickerItem2 stickerItem) {
			// The report dialog is created through a main-thread post.
			ThreadUtils.runOnMainThread(() -> {
				showReportDialogOnMain(stickerItem);
			});
		}

		private void showReportDialogOnMain(OnlineStickerItem2 stickerItem) {
			showReportDialog(stickerItem);
		}

		private void showReportDialog(OnlineStickerItem2 stickerItem) {
			Analytics.logEvent("STag_Sticker_Report_Show");
			WarningDialog warningDialog = new WarningDialog(StickerListFragment.this.getActivity());
			warningDialog.setTitleText(StickerListFragment.this.getString(R.string.warning_tip));
			warningDialog.setMessageText(StickerListFragment.this.getString(R.string.report_pack_tip));
			// Not cancelable, so the dialog closes through the cancel or confirm handlers set
			// below, both of which dismiss it.
			warningDialog.setCancelable(false);
			warningDialog.setOnCancelClickListener(view -> onReportCancel(warningDialog, view));
			warningDialog.setOnConfirmClickListener(view -> onReportSubmit(warningDialog, stickerItem, view));
			warningDialog.show();
		}

		private void onReportSubmit(WarningDialog warningDialog, OnlineStickerItem2 stickerItem, View view) {
			warningDialog.dismiss();
			// Storing the id makes removeDownloaded filter this sticker out of later loads, and
			// removeItem drops it from the grid at once.
			LocalStickerHelper.reportStickers(stickerItem.getId());
			adapter.removeItem(stickerItem);
			Analytics.logEvent("STag_Sticker_Report_Submit");
		}

		private static void onReportCancel(WarningDialog warningDialog, View view) {
			warningDialog.dismiss();
			Analytics.logEvent("STag_Sticker_Report_Cancel");
		}
	};

	public void setWhere(final String where) {
		this.where = where;
	}

	/**
	 * showLoading comes from forceUpdate and fromUser from userActive of the calling load method.
	 */
	private void fetchStickers(String scene, final boolean showLoading, final boolean fromUser) {
		if (StringUtils.isEmpty(tag)) {
			// Refilter only when a forced, non-user load finds items already shown, e.g. onResume
			// after the first page arrived; an empty adapter or a pull to refresh goes to the
			// request branch.
			return;
		} else if (showLoading && !fromUser && !CollectionUtils.isNullOrEmpty(adapter.getItems())) {
			// Items are already loaded: only filter them again
			// The filter and the adapter notification both run on the main thread.
			ThreadUtils.runOnMainThread(() -> {
				removeDownloaded(adapter.getItems());
				notifyAdapter();
			});
		} else {
			Logger.debug("Tag.Sticker.Fragment", "loadData: " + tag);
			// compareAndSet claims the flag only when no request is running; a second call
			// meanwhile, e.g. a resume during load more, returns without starting another request.
			if (!loading.compareAndSet(false, true)) {
				return;
			} else {
				// The refresh spinner state is posted to the main thread before the request
				// starts.
				showLoading(showLoading);
				// The showLoading and fromUser flags are passed on to the list request, and the
				// callback's refreshing flag later decides between replacing and appending.
				StickerApi.loadStickerListWithTags(String.valueOf(hashCode()), scene, 4, tag, null, page, false, showLoading, fromUser, new LoadCallback() {
					@Override
					public void onLoaded(boolean refreshing, boolean success, List list) {
						// Each returned OnlineSticker is wrapped as an OnlineStickerItem and
						// filtered before the results are posted to the main thread.
						final List items = new ArrayList();
						for (Object sticker : list) {
							items.add(new OnlineStickerItem((OnlineSticker) sticker));
						}

						removeDownloaded(items);
						dispatchResults(items, refreshing);
					}

					@Override
					public void onError(List list, String msg) {
						Logger.debug("Tag.Sticker.Fragment", msg);
						// Clearing the flag lets a later load run; the spinner and loading view
						// are not changed here.
						loading.set(false);
					}
				});
			}
		}
	}
}

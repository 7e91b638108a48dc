/*
 * Shows online tags in a vertical list with pull-to-refresh and a paging footer. loadTags asks
 * TagListLoader for tags. Its callbacks wrap each OnlineTag in a TagItem and post the outcome to
 * the UI thread, where showResult or finishLoading set the spinner, the footer state code and the
 * items. A resume loads only when the list is empty, a pull refresh replaces the items, and a
 * footer load appends to them. The views are set up in onViewCreated, which runs before onResume,
 * so adapter and refreshLayout exist by the first load.
 */
package app.sticker.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineTag;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import app.sticker.feed.TagItem;

import events.Analytics;
import events.EventParams;

import app.callback.LoadCallback;

import app.sticker3.TagListLoader;

import app.base.BaseFragment;

import pro.ProLauncher;

import com.calrolin.common.utils.ThreadUtils;

public class TagListFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private TagAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_tag_list, container, false);
    }

    /**
     * Assigns refreshLayout and adapter, which every loading and result method below depends on.
     */
    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        RecyclerView stickerPackList = rootView.findViewById(R.id.sticker_pack_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        stickerPackList.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        ViewUtils.styleRefreshLayout(refreshLayout);

        adapter = new TagAdapter(getLayoutInflater(), this::onTagClick);
        // onLoadMore and state code 2 both request the next page with loadTags(false, true). Code
        // 3 only logs an event, code 1 opens the pro screen and logs, and any other code is
        // ignored.
        adapter.setFooterListener(new FeedViewHolder.ViewHolderListener() {
            @Override
            public void onLoadMore() {
                loadTags(false, true);
            }

            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    case 2:
                        loadTags(false, true);
                        break;
                    case 3:
                        Analytics.logEventWithParams("Footer_GP_Show", EventParams.of("index", "StickerTagList"));
                        break;
                    case 1:
                        ProLauncher.launch(getActivity(), ProLauncher.getDefaultEntry(), true);
                        Analytics.logEventWithParams("Footer_GP", EventParams.of("index", "StickerTagList"));
                        break;
                    default:
                }
            }
        });
        stickerPackList.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void onRefresh() {
        loadTags(true, true);
    }

    private void onTagClick(TagItem tag) {
        Analytics.logEvent("StickerTagList_Tag_Clicked");
        // The tag name is passed as both of the first two arguments.
        TagStickerActivity.start(getActivity(), ((OnlineTag)tag.getData()).getName(), ((OnlineTag)tag.getData()).getName(), "Other", "OnlineSticker");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because reloadIfHasData is false, coming back to a list that already has tags only
        // redraws it and starts no request.
        loadTags(true, false);
    }

    private void handleError(String error) {
        finishLoading(error);
    }

    private void dispatchResult(boolean inRefresh, boolean hasMoreData, List result) {
        showResult(inRefresh, hasMoreData, result);
    }

    /**
     * init marks a refresh and turns on the spinner. reloadIfHasData false stops early whenever
     * the adapter already holds items, so nothing is fetched then.
     */
    private void loadTags(boolean init, boolean reloadIfHasData) {
        if (!reloadIfHasData && !adapter.getItems().isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        }
        refreshLayout.setRefreshing(init);
        // The footer is set to state code 2 before the request goes out. showResult or
        // finishLoading replaces that code once the request ends.
        adapter.refreshItem(2);
        // The string form of this instance's hash code tells the loader which fragment is asking.
        TagListLoader.loadTagList(String.valueOf(hashCode()), init, reloadIfHasData, new LoadCallback() {
            @Override
            public void onSuccess(boolean inRefresh, boolean moreData, List result) {
                List<TagItem> tagItems = new ArrayList<>();
                // The result is cast without a check, so an element that is not an OnlineTag
                // throws a ClassCastException here.
                for(OnlineTag tag : (List<OnlineTag>) result) {
                    tagItems.add(new TagItem(tag));
                }
                // The views are updated only through runOnUiThread, both here and in postError.
                postResult(inRefresh, moreData, tagItems);
            }

            @Override
            public void onError(List result, String error) {
                postError(error);
            }
        });
    }

    private void finishLoading(String error) {
        refreshLayout.setRefreshing(false);
        // The spinner stops in either case. The footer gets code 0 when no items are shown, and
        // code 3 when earlier items are still visible. The error text itself is not used.
        if (adapter.isEmpty()) {
            adapter.refreshItem(0);
        } else {
            adapter.refreshItem(3);
        }
    }

    private void postResult(boolean inRefresh, boolean hasMoreData, List result) {
        ThreadUtils.runOnUiThread(() -> dispatchResult(inRefresh, hasMoreData, result));
    }

    private void showResult(boolean inRefresh, boolean hasMoreData, List result) {
        refreshLayout.setRefreshing(false);
        // The footer gets code 1 when the loader reports more data, otherwise code 4.
        adapter.refreshItem(hasMoreData ? 1 : 4);
        // A refresh with 0 results clears the list. A paged load with 5 results appends those 5
        // and notifies only the inserted rows. A refresh with 5 results replaces the whole list
        // with them.
        if (inRefresh && result.isEmpty()) {
            adapter.clearItems();
            adapter.notifyAllChanged();
        } else if (!inRefresh) {
            adapter.addItems(result);
            adapter.notifyItemsInserted(result);
        } else {
            adapter.clearItems();
            adapter.addItems(result);
            adapter.notifyAllChanged();
        }
    }

    private void postError(String error) {
        ThreadUtils.runOnUiThread(() -> handleError(error));
    }
}

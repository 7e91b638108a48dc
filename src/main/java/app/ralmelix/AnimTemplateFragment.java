/*
 * Lists the files in the "anim" assets folder as templates and, when one is tapped, opens the
 * sticker editor for the matching animated sticker. initViews first builds the adapter over
 * templateNames, then refills that same list from loadTemplateNames and calls
 * notifyDataSetChanged. A tap yields an asset URI, which onTemplateClicked strips back to an id
 * and looks up among StickerApi.loadAnimStickers. As a tab page, the fragment also shows or hides
 * its grid when the enclosing pager selects or leaves it.
 */
package app.ralmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.OnlineSticker;

import anim.AnimUtils;
import app.sticker.feed.TabPageFragment;
import app.sticker3.StickerApi;
import app.util.StringUtils;
import events.Analytics;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnimTemplateFragment extends TabPageFragment {

    private RecyclerView recyclerView;
    /**
     * The adapter shares this list by reference. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the current names.
     */
    List templateNames = new ArrayList();
    private AnimTemplateAdapter adapter;

    private final String tag = "AnimTemplateFragment";
    private final AnimTemplateAdapter.OnTemplateClickListener itemClickListener = this::onTemplateClicked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_template, container, false);
    }

    @Override
    public void onSelectChanged(boolean isSelect) {
        // A selection change can arrive before initViews has set recyclerView, so a null view is
        // skipped.
        RecyclerView view = recyclerView;
        if (view == null) {
            return;
        }
        if (isSelect) {
            AnimUtils.show(view, null);
        } else {
            AnimUtils.hide(view, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * If listing the assets throws, the stack trace is printed and an empty list is returned,
     * which leaves the grid empty.
     */
    private List loadTemplateNames() {
        List list = new ArrayList();
        try {
            String[] assetAnimList = requireContext().getAssets().list("anim");
            List names = Arrays.asList(assetAnimList);
            list.clear();
            list.addAll(names);
            Logger.d(tag, "asset anims:" + Arrays.toString(assetAnimList));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return list;
    }

    private void initViews(View view) {
        adapter = new AnimTemplateAdapter(templateNames, getLayoutInflater(), itemClickListener);
        recyclerView = view.findViewById(R.id.template_rv);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        templateNames.clear();
        templateNames.addAll(loadTemplateNames());
        adapter.notifyDataSetChanged();

        view.findViewById(R.id.back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        Analytics.logEvent("AnimTemplate_Back_Click");
        requireActivity().finish();
    }

    private void onTemplateClicked(String data) {

        Analytics.logEvent("AnimTemplate_Item_Click");

        List<OnlineSticker> list = StickerApi.loadAnimStickers();
        String stickerId = data.replace("asset:///anim/", "").replace(".webp", "");

        Logger.d(tag, "item click: " + stickerId);
        OnlineSticker dst = null;
        for (OnlineSticker item : list) {
            if (StringUtils.equals(item.getId(), stickerId)) {
                dst = item;
                break;
            }
        }
        // When no sticker has that id, the tap does nothing beyond the analytics event and the log
        // line.
        if (dst == null) {
            return;
        }
        ToolsMakerProcess.create()
                .addFlags(64)
                .openStickerEditor(requireActivity(), null, dst, "pe", "PE", null);
    }
}

/*
 * Shows the box packs in a pager, with a header that names the selected pack and a button to add
 * it to WhatsApp. On a resume with no packs loaded, it fills the list from PackHelper in a posted
 * task and then builds the pager on the UI thread, starting at the last pack. Removal requests
 * from the adapter are refused for packs with 3 or fewer stickers. Otherwise the sticker is
 * dropped from ImageRegistry and then from its page. The packs list object is shared with
 * BoxPageAdapter.
 */
package com.bratelio.sticker.moudle.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.ProgressBtn;

import app.util.DimenUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;

import core.AppContext;

import anim.AnimUtils;

import app.sticker6.ImageRegistry;
import app.sticker6.PackHelper;
import app.sticker6.StickerWhitelistChecker;
import app.sticker6.WhatsAppHelper;

public class PackBoxFragment extends BaseFragment {
    
    private BoxPageAdapter  adapter;
    
    private StickerPack selectedPack;
    private View        infoView;
    private ViewPager   pager;
    private TextView    title2;
    private ProgressBtn addButton;
    /**
     * The same list object is handed to BoxPageAdapter, and fetchPacks clears and refills it in
     * place.
     */
    private List<StickerPack>   packs = new ArrayList<>();
    /**
     * Index of the shown page, set when the page changes and set to the last index in showPacks.
     */
    private int selectedIndex = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.fragment_pack_box, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
    
    private void initViews(View view) {
        pager = view.findViewById(R.id.box_container);
        infoView = view.findViewById(R.id.current_info);
        title2 = view.findViewById(R.id.pack_box_title);
        addButton = view.findViewById(R.id.active_pack_btn);
        pager.setPageMargin(DimenUtils.getDimen(R.dimen.common_minus_10));
        // Keeps up to 3 pages on each side created, so the adapter's findViewWithTag can still
        // reach them.
        pager.setOffscreenPageLimit(3);
        pager.setClipChildren(false);
        addButton.setText(R.string.pack_box_active);
        addButton.setOnClickListener(this::onAddClick);
        
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
    
            @Override
            public void onPageSelected(int position) {
                // A position past the list clears the selection, which hides the header.
                if (packs.size() > position) {
                    selectedPack = packs.get(position);
                } else {
                    selectedPack = null;
                }
                selectedIndex = position;
                // The header fades out, its text is refreshed when the fade ends, and it fades
                // back in, so the name is never swapped while fully visible.
                AnimUtils.animateOut(infoView, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AnimUtils.animateIn(infoView, 300, null);
                        updateHeader();
                    }
                });
            }
    
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    
    private void onAddClick(View v) {
        // Rapid repeat clicks are ignored, and nothing happens when no pack is selected.
        if (ViewUtils.isRapidClick(v)) {
            return;
        }
        if (selectedPack != null) {
            WhatsAppHelper.addStickerPackToWhatsApp(getActivity(), selectedPack, "box");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the add button's visibility is checked again against the
        // whitelist.
        updateHeader();
        // Packs load only once, and a resume with packs already present skips reloading.
        if (!packs.isEmpty()) {
            return;
        }
        loadPacksAsync();
    }
    
    private void loadPacksAsync() {
        ThreadUtils.post(this::loadPacks);
    }
    
    private void loadPacks() {
        fetchPacks();
    }
    
    private void fetchPacks() {
        // Only list work is done here; the pager is touched in showPacks, which is dispatched
        // through runOnUiThread.
        packs.clear();
        packs.addAll(PackHelper.getBoxPacks());
        ThreadUtils.runOnUiThread(this::showPacks);
    }
    
    private void removeSticker(StickerPack pack, Sticker sticker) {
        // A pack keeps at least 3 stickers: with 4 stickers one removal goes ahead, while with 3 a
        // tip is shown instead.
        if (pack.getStickers().size() <= 3) {
            ToastUtils.showLongToastRes(getContext(), R.string.pack_box_limit_sticker_tips);
            return;
        }
        // The registry entry is removed first, and the view update is posted separately by the
        // adapter.
        ImageRegistry.removeSticker(pack.getIdentifier(), sticker.getImageFileName());
        adapter.removeStickerAsync(pager, pack, sticker);
    }
    
    private void removeStickerAsync(StickerPack pack, Sticker sticker) {
        ThreadUtils.post(() -> removeSticker(pack, sticker));
    }
    
    private void showPacks() {
        // With no packs the adapter stays null, so isEditMode returns false.
        if (packs.isEmpty()) {
            return;
        }
        adapter = new BoxPageAdapter(getContext(), packs, this::removeStickerAsync);
        pager.setAdapter(adapter);
        // Starts on the last pack, so with 5 packs index 4 is shown. selectedPack is set directly
        // because no page-change callback fires when the index is already current, as with one
        // pack.
        selectedIndex = packs.size() - 1;
        pager.setCurrentItem(selectedIndex);
        selectedPack = packs.get(selectedIndex);
        updateHeader();
    }
    
    private void updateHeader() {
        // With no selection the whole info area is hidden.
        if (selectedPack == null) {
            infoView.setVisibility(View.INVISIBLE);
            return;
        }
        title2.setText(selectedPack.getName());
        // show actions
        if (!StickerWhitelistChecker.isWhitelisted(AppContext
                .get(), selectedPack.getIdentifier())) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.INVISIBLE);
        }
        infoView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Each call flips the adapter's edit mode and returns the new state; before packs are shown it
     * returns false and changes nothing.
     */
    boolean isEditMode() {
        if (adapter == null) {
            return false;
        }
        return adapter.toggleEditMode(pager);
    }
}

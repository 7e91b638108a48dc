// Stand-in for com.youth.banner.adapter.BannerAdapter (youth banner, served only as an AAR): a RecyclerView
// adapter over a list of data, one page per item.
package com.youth.banner.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<T> mDatas = new ArrayList<>();

    public BannerAdapter(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onBindView(holder, getRealData(position), position, mDatas.size());
    }

    @Override
    public int getItemCount() {
        // One page per item with no extra loop pages, so the data getters use positions unchanged,
        // unlike the library's infinite-loop mapping.
        return mDatas.size();
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public T getRealData(int position) {
        return mDatas.get(position);
    }

    public int getRealCount() {
        return mDatas.size();
    }
}

/*
 * Adapter that inflates one item_recommend_info row per RecommendItem, puts the title in the row's
 * text view and loads the cover through Glide. The list given to the constructor or to setData is
 * read directly on each bind and count, with no copy kept.
 */
package com.evralix.videodownload.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evralix.videodownload.R;
import com.evralix.videodownload.model.RecommendItem;

import java.util.List;

/**
 * Shows each recommended video as its cover over its title.
 */
public class RecommendInfoAdapter extends RecyclerView.Adapter<RecommendInfoAdapter.Holder> {
    private List<RecommendItem> items;
    private Context context;

    public RecommendInfoAdapter(List<RecommendItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only swaps the list reference and does not notify the RecyclerView, so the caller must call
     * notifyDataSetChanged or a similar method afterwards.
     */
    public void setData(List<RecommendItem> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recommend_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RecommendItem item = items.get(position);
        holder.title.setText(item.title);
        // Glide ties the load to the context's lifecycle and replaces any earlier load into the
        // recycled cover view.
        Glide.with(context).load(item.cover).into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the two child views so each bind avoids calling findViewById again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}

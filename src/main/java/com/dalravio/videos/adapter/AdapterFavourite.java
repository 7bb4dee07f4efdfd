/*
 * Lists stored favourites with AdapterVideo's VideoHolder, so they look like search results. Every
 * row starts with its toggle selected. A tap deletes the favourite from the database, removes the
 * row from listItems and animates it out. listItems is the caller's list, changed in place.
 */
package com.dalravio.videos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalravio.videos.DBConnection;
import com.dalravio.videos.model.BeanFavourite;

import java.util.ArrayList;

/**
 * Shows the stored favourites in card_video rows; a row's toggle removes its favourite.
 */
public class AdapterFavourite extends RecyclerView.Adapter<AdapterVideo.VideoHolder> {

    private final Context context;
    private final int layoutId;
    private final ArrayList<BeanFavourite> listItems;
    private final DBConnection dbConnection;

    public AdapterFavourite(Context context, int layoutId, ArrayList<BeanFavourite> listItems) {
        this.context = context;
        this.layoutId = layoutId;
        this.listItems = listItems;
        // One DBConnection per adapter, shared by every row's click listener.
        dbConnection = new DBConnection(context);
    }

    @Override
    public AdapterVideo.VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterVideo.VideoHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final AdapterVideo.VideoHolder holder, int position) {
        final BeanFavourite fav = listItems.get(position);
        holder.bind(fav);
        // Every listed row is a favourite, so no database lookup is needed, unlike in
        // AdapterVideo.
        holder.favourite.setSelected(true);
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbConnection.removedFromFav(fav.getVideo_id());
                // The position is read at tap time rather than captured at bind, because
                // notifyItemRemoved shifts later rows up without rebinding them: after removing
                // row 0 of 3, the old row 2 sits at position 1.
                int pos = holder.getAdapterPosition();
                // The list entry is removed before the notice, so the count the RecyclerView then
                // reads matches listItems.
                listItems.remove(pos);
                notifyItemRemoved(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}

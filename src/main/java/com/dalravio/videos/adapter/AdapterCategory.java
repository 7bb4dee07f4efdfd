/*
 * Lists categories from two lists: the full list as given, and a filtered copy that the
 * RecyclerView shows. filter(keyword) rebuilds the copy from the full list by substring match on
 * the lowercased title, then redraws. A row tap pushes a new FragmentVideo, whose ARG_QUERY is the
 * category's keyword, onto the back stack, so Back returns to the categories.
 */
package com.dalravio.videos.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravio.videos.FragmentVideo;
import com.dalravio.videos.R;
import com.dalravio.videos.model.BeanCategory;

import java.util.ArrayList;

/**
 * Shows category titles, filtered by filter(keyword); tapping one opens the Videos screen
 * searching its keyword.
 */
public class AdapterCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int layoutId;
    private final ArrayList<BeanCategory> allItems, shownItems;

    public AdapterCategory(Context context, int layoutId, ArrayList<BeanCategory> listItems) {
        this.context = context;
        this.layoutId = layoutId;
        allItems = listItems;
        // A separate list, so clearing it in filter leaves allItems and the caller's list
        // untouched.
        shownItems = new ArrayList<>(listItems);
    }

    /**
     * Shows the categories whose title contains the keyword (already trimmed and lowercased); ""
     * shows them all.
     */
    public void filter(String keyword) {
        shownItems.clear();
        for (BeanCategory category : allItems) {
            // Only the title is lowercased here, so the keyword must already be lowercase: "push"
            // matches "Pushup", but "Push" would not. An empty keyword is contained in every
            // title.
            if (category.getTitle().toLowerCase().contains(keyword)) {
                shownItems.add(category);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row needs no holder fields, so an empty anonymous subclass of the abstract
        // ViewHolder is enough.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener can capture it; each rebind installs a new listener
        // for the row's new category.
        final BeanCategory category = shownItems.get(position);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(category.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on the context being an AppCompatActivity whose layout has
                // R.id.container; addToBackStack lets Back return to this list.
                Bundle args = new Bundle();
                args.putString(FragmentVideo.ARG_QUERY, category.getKeyword());
                FragmentVideo fragment = new FragmentVideo();
                fragment.setArguments(args);
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }
}

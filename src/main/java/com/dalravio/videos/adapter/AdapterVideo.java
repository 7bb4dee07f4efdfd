/*
 * Binds each YouTube Video in a BeanVideo to a card_video row by first copying its fields into a
 * BeanFavourite, so one VideoHolder.bind serves this adapter and AdapterFavourite. The favourite
 * toggle reads its state from DBConnection on each bind and writes an add or a removal back on
 * tap. Binding the last row while the BeanVideo has a next-page token calls the
 * LastItemReachedListener; that is how paging is driven, and the adapter itself never fetches.
 */
package com.dalravio.videos.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravio.videos.DBConnection;
import com.dalravio.videos.FragmentVideo;
import com.dalravio.videos.R;
import com.dalravio.videos.model.BeanFavourite;
import com.dalravio.videos.model.BeanVideo;
import com.google.api.services.youtube.model.Video;
import com.squareup.picasso.Picasso;

/**
 * Shows the videos of a BeanVideo in card_video rows, each with its favourite toggle, and asks the
 * listener for the next page when the last row is bound.
 */
public class AdapterVideo extends RecyclerView.Adapter<AdapterVideo.VideoHolder> {

    private final BeanVideo video;
    private final FragmentVideo.LastItemReachedListener listener;
    /**
     * Created lazily from the parent's context in onCreateViewHolder, which RecyclerView runs
     * before binding any holder, so onBindViewHolder can use it.
     */
    private DBConnection dbConnection;

    public AdapterVideo(BeanVideo video, FragmentVideo.LastItemReachedListener listener) {
        this.video = video;
        this.listener = listener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (dbConnection == null) {
            dbConnection = new DBConnection(parent.getContext());
        }
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        Video item = video.get(position);
        // The row is built as a BeanFavourite so a toggle tap stores exactly what is shown;
        // String.valueOf turns the API's numeric counts into text, and the thumbnail is the medium
        // size.
        final BeanFavourite fav = new BeanFavourite(item.getId(), item.getSnippet().getTitle(),
                item.getSnippet().getDescription(), item.getContentDetails().getDuration(),
                String.valueOf(item.getStatistics().getViewCount()), String.valueOf(item.getStatistics().getLikeCount()),
                String.valueOf(item.getStatistics().getDislikeCount()), item.getSnippet().getThumbnails().getMedium().getUrl());
        holder.bind(fav);
        // Set on every bind because holders are recycled: a holder reused from a favourite row
        // would otherwise keep looking selected.
        holder.favourite.setSelected(dbConnection.checkIsFav(fav.getVideo_id()));
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's current selection picks removal or addition and is then flipped, so
                // the toggle and the database stay in step without another query.
                if (v.isSelected()) {
                    dbConnection.removedFromFav(fav.getVideo_id());
                } else {
                    dbConnection.addToFav(fav);
                }
                v.setSelected(!v.isSelected());
            }
        });
        // With 10 videos and a token, binding position 9 calls onLastItem(9, token); once the last
        // page has no token, nothing is asked. The check runs on each bind of that row, so
        // rebinding it before the next page arrives calls the listener again.
        if (position == video.size() - 1 && video.getNextPageToken() != null) {
            listener.onLastItem(position, video.getNextPageToken());
        }
    }

    @Override
    public int getItemCount() {
        return video.size();
    }

    /**
     * A card_video row; AdapterFavourite binds the same rows.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final TextView title, duration, stats;
        /**
         * Public so each adapter sets its own selected state and click behaviour.
         */
        public final View favourite;

        public VideoHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
            title = v.findViewById(R.id.title);
            duration = v.findViewById(R.id.duration);
            stats = v.findViewById(R.id.stats);
            favourite = v.findViewById(R.id.favourite);
        }

        public void bind(BeanFavourite fav) {
            title.setText(fav.getTitle());
            duration.setText(fav.getDuration());
            // Counts "1", "2" and "3" show as "1 views  2 likes  3 dislikes", with two spaces
            // between the parts.
            stats.setText(fav.getView_count() + " views  " + fav.getLike_count() + " likes  "
                    + fav.getDislike_count() + " dislikes");
            // Picasso loads into the reused ImageView and cancels any earlier request still
            // pending for that view.
            Picasso.with(itemView.getContext()).load(fav.getImage()).into(thumbnail);
        }
    }
}

/*
 * Immutable carrier of one favourite video's display fields, all stored as strings. AdapterVideo
 * builds it from an API Video, DBConnection stores and reads it, and VideoHolder.bind shows it.
 * The counts are kept as text, so they are shown as given and never compared or summed.
 */
package com.dalravio.videos.model;

/**
 * One row of tb_favourites; the constructor takes the columns in the table's order.
 */
public class BeanFavourite {

    /**
     * video_id is the key DBConnection checks and removes favourites by.
     */
    private final String video_id, title, description, duration, view_count, like_count, dislike_count, image;

    public BeanFavourite(String video_id, String title, String description, String duration,
                         String view_count, String like_count, String dislike_count, String image) {
        this.video_id = video_id;
        this.title = title;
        this.description = description;
        this.duration = duration;
        this.view_count = view_count;
        this.like_count = like_count;
        this.dislike_count = dislike_count;
        this.image = image;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getView_count() {
        return view_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getDislike_count() {
        return dislike_count;
    }

    public String getImage() {
        return image;
    }
}

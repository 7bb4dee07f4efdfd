package com.dalravio.videos.model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

/**
 * The videos loaded so far, with the token of the next page (null when there is none).
 */
public class BeanVideo extends ArrayList<Video> {

    private String nextPageToken;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}

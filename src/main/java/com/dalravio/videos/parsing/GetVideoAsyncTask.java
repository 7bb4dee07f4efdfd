/*
 * Fetches one page of videos on a background thread in two API calls. search.list returns only the
 * video ids for the query and page token. videos.list then fetches the snippet, contentDetails and
 * statistics for those ids. The caller passes the page token first and the query second, and
 * receives the next-page token paired with the videos.
 */
package com.dalravio.videos.parsing;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * execute(pageToken, query) fetches one page of videos matching the query, with their snippet,
 * content details and statistics; the result is (nextPageToken, videos), or null when the fetch
 * fails.
 */
public class GetVideoAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {

    /**
     * At most 10 ids per page: 16 matches arrive as pages of 10 and 6.
     */
    private static final long PAGE_SIZE = 10;
    private final YouTube mYouTubeDataApi;

    public GetVideoAsyncTask(YouTube api) {
        mYouTubeDataApi = api;
    }

    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {
        try {
            // A null params[0] asks for the first page; search results carry no durations or
            // statistics, hence the second call.
            SearchListResponse search = mYouTubeDataApi.search().list(Arrays.asList("id"))
                    .setKey(Constants.API_KEY)
                    .setType(Arrays.asList("video"))
                    .setPageToken(params[0])
                    .setQ(params[1])
                    .setMaxResults(PAGE_SIZE)
                    .execute();
            List<String> ids = new ArrayList<>();
            for (SearchResult result : search.getItems()) {
                ids.add(result.getId().getVideoId());
            }
            // One videos.list call covers the whole page, since setId takes the full id list.
            List<Video> videos = mYouTubeDataApi.videos()
                    .list(Arrays.asList("snippet", "contentDetails", "statistics"))
                    .setKey(Constants.API_KEY)
                    .setId(ids)
                    .execute()
                    .getItems();
            return new Pair<>(search.getNextPageToken(), videos);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

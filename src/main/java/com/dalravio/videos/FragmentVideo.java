/*
 * Searches YouTube through the Data API client and pages the results into a RecyclerView:
 * loadItems starts the first GetVideoAsyncTask, the adapter's LastItemReachedListener starts each
 * later one, and handleGetPlaylistResult appends every page to the shared BeanVideo and stores its
 * next-page token. The BeanVideo survives view recreation, so a returning view reuses the loaded
 * pages instead of fetching again. Fetches start only while Constants.IS_INTERNET is set, the last
 * started task is cancelled in onDestroy, and a banner ad loads a second after the view appears if
 * it is still visible.
 */
package com.dalravio.videos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.dalravio.videos.adapter.AdapterVideo;
import com.dalravio.videos.model.BeanVideo;
import com.dalravio.videos.parsing.ConnectionDetector;
import com.dalravio.videos.parsing.Constants;
import com.dalravio.videos.parsing.GetVideoAsyncTask;

import java.util.List;

/**
 * Pages YouTube videos for the query in its arguments (ARG_QUERY), "gym+training" when it has
 * none, adding each page to the same BeanVideo that the adapter shows.
 */
public class FragmentVideo extends Fragment {

    public static final String ARG_QUERY = "query";
    private String query = "gym+training";

    /**
     * Built once per fragment instance and shared by every client built in onCreateView.
     */
    private final GsonFactory mJsonFactory = new GsonFactory();
    private final HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView.LayoutManager mLayoutManager;
    private AdapterVideo mAdapter;
    private BeanVideo mVideo;
    private ProgressBar progressVideo;
    private YouTube mYouTubeDataApi;
    /**
     * Holds only the most recently started task, which is the one onDestroy cancels.
     */
    private AsyncTask<String, Void, Pair<String, List<Video>>> task;
    private AdView mAdView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_video, container, false);
        getActivity().setTitle(getResources().getString(R.string.app_name));
        try {
            // If building the client throws, the exception is printed and mYouTubeDataApi keeps
            // its earlier value, null on a first view.
            mYouTubeDataApi = new YouTube.Builder(mTransport, mJsonFactory, null)
                    .setApplicationName(getResources().getString(R.string.app_name))
                    .setRootUrl(Constants.ROOT_URL)
                    .build();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getArguments() != null) {
            // Arguments, when present, always replace the default, and Bundle.getString gives null
            // if ARG_QUERY is missing.
            query = getArguments().getString(ARG_QUERY);
        }
        mRecyclerView = v.findViewById(R.id.recyclerViewVideo);
        swipeContainer = v.findViewById(R.id.swipeContainer);
        progressVideo = v.findViewById(R.id.progressVideo);
        mAdView = v.findViewById(R.id.adView);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        loadItems();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FragmentVideo.this.isVisible()) {
                    loadBannerAd();
                }
            }
        }, 1000);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(false);
            }
        });

        return v;
    }

    private void loadItems() {
        if (mVideo != null) {
            // A BeanVideo kept from an earlier view is shown again as it is, with no new request.
            initAdapter(mVideo);
        } else {
            // mVideo is only set when a fetch starts, so a later loadItems after an offline one
            // fetches again.
            if (Constants.IS_INTERNET) {
                mVideo = new BeanVideo();
                // Posting defers setRefreshing until the container has been attached and laid out.
                swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(true);
                    }
                });
                // The adapter is attached to the still-empty BeanVideo first, so the page can be
                // inserted into it when the task finishes.
                initAdapter(mVideo);
                task = new GetVideoAsyncTask(mYouTubeDataApi) {
                    @Override
                    public void onPostExecute(Pair<String, List<Video>> result) {
                        handleGetPlaylistResult(mVideo, result);
                    }
                }.execute(mVideo.getNextPageToken(), query);
            } else {
                Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Constants.IS_INTERNET = new ConnectionDetector(getActivity()).isConnectingToInternet();
    }

    private void initAdapter(final BeanVideo video) {
        mAdapter = new AdapterVideo(video, new LastItemReachedListener() {
            @Override
            public void onLastItem(int pos, String token) {
                if (Constants.IS_INTERNET) {
                    progressVideo.setVisibility(View.VISIBLE);
                    task = new GetVideoAsyncTask(mYouTubeDataApi) {
                        @Override
                        public void onPostExecute(Pair<String, List<Video>> result) {
                            handleGetPlaylistResult(video, result);
                        }
                    }.execute(video.getNextPageToken(), query);

                } else {
                    // Without a connection no request is made and only a short toast is shown.
                    Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void handleGetPlaylistResult(BeanVideo video, Pair<String, List<Video>> result) {
        // A null result or a null list both count as failures: the spinners stop and a toast is
        // shown.
        if (result == null) {
            swipeContainer.setRefreshing(false);
            progressVideo.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Can't Connect to server.Please try again later", Toast.LENGTH_LONG).show();
        } else {
            if (result.second == null) {
                swipeContainer.setRefreshing(false);
                progressVideo.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Can't Connect to server.Please try again later", Toast.LENGTH_LONG).show();
            } else {
                // size is read before addAll so the insert notice starts where the new items
                // begin: with 20 videos and a page of 10, positions 20 to 29 are announced.
                int size = video.size();
                video.setNextPageToken(result.first);
                video.addAll(result.second);
                mAdapter.notifyItemRangeInserted(size, result.second.size());
                swipeContainer.setRefreshing(false);
                progressVideo.setVisibility(View.GONE);
            }
        }
    }

    private void loadBannerAd() {
        MobileAds.initialize(getActivity(), getResources().getString(R.string.banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (isVisible()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // cancel(true) also interrupts the worker, and a cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so no result reaches the views after destruction.
            task.cancel(true);
        }
    }


    /**
     * Passed to AdapterVideo in initAdapter; the implementation there uses neither argument.
     */
    public interface LastItemReachedListener {
        void onLastItem(int position, String token);
    }

}

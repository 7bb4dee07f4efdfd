/*
 * Lists the favourites saved through DBConnection, reloading them from the database on every
 * resume so additions and removals made elsewhere show on return. The DBConnection is opened with
 * the view and closed in onDestroyView, and the banner ad follows the same one-second,
 * visible-only rule as the other fragments.
 */
package com.dalravio.videos;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dalravio.videos.adapter.AdapterFavourite;
import com.dalravio.videos.model.BeanFavourite;

import java.util.ArrayList;

public class FragmentFavourite extends Fragment {


    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView.LayoutManager mLayoutManager;
    private AdapterFavourite adapterFavourite;
    private AdView mAdView;
    /**
     * Replaced wholesale by each load rather than appended to, so repeated resumes never duplicate
     * rows.
     */
    private ArrayList<BeanFavourite> listItems = new ArrayList<>();
    private DBConnection dbConnection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_video, container, false);
        getActivity().setTitle("Favourites");
        dbConnection = new DBConnection(getActivity());

        mRecyclerView = v.findViewById(R.id.recyclerViewVideo);
        swipeContainer = v.findViewById(R.id.swipeContainer);
        mAdView = v.findViewById(R.id.adView);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The banner is requested after 1000 ms and only if the fragment is still visible then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    loadBannerAd();
                }
            }
        }, 1000);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does not reload here; it only stops the spinner, since data is
                // reloaded on each resume.
                swipeContainer.setRefreshing(false);
            }
        });

        return v;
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
    public void onDestroyView() {
        super.onDestroyView();
        // The view made this helper in onCreateView, so it is closed with the view.
        dbConnection.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so dbConnection is set by the time loadItems reads it.
        loadItems();
    }

    private void loadItems() {
        listItems = dbConnection.getFavourites();
        if (listItems.size() > 0) {
            // A new adapter is built for each non-empty load; an empty result instead hides the
            // list and shows a long toast, leaving any earlier adapter attached but invisible.
            adapterFavourite = new AdapterFavourite(getActivity(), R.layout.card_video, listItems);
            mRecyclerView.setAdapter(adapterFavourite);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "There is no data to display :(", Toast.LENGTH_LONG).show();
        }
    }


}

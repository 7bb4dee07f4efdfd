/*
 * Shows a fixed list of workout categories in a RecyclerView, with search filtering,
 * pull-to-refresh and a delayed banner ad. onResume refreshes the shared Constants.IS_INTERNET
 * flag and fills listItems once through loadItems, which hands the list to onItemsLoadComplete to
 * build a new AdapterCategory; later resumes reuse the list with a new adapter. The search view in
 * the options menu passes each trimmed, lower-cased query to the adapter's filter.
 */
package com.dalravio.videos;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dalravio.videos.adapter.AdapterCategory;
import com.dalravio.videos.model.BeanCategory;
import com.dalravio.videos.parsing.ConnectionDetector;
import com.dalravio.videos.parsing.Constants;

import java.util.ArrayList;

public class FragmentCategory extends Fragment {

    private static final String TAG = "FragmentCategory";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeContainer;
    private AdapterCategory adapterCategory;
    private LinearLayoutManager mLayoutManager;
    private SearchView searchView;
    /**
     * listItems belongs to the fragment instance and outlives each view, which is why later
     * resumes can reuse it.
     */
    private ArrayList<BeanCategory> listItems = new ArrayList<>(), listItemsResult = new ArrayList<>();
    /**
     * Holds the last query, trimmed and lower-cased.
     */
    private String keyword = "";
    private ProgressBar progressCategory;
    private View v;
    AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_category, container, false);
        // Makes the host call onCreateOptionsMenu, where the search view is set up.
        setHasOptionsMenu(true);
        getActivity().setTitle("Choose Category");

        //view ID
        swipeContainer = v.findViewById(R.id.swipeContainer);
        mRecyclerView = v.findViewById(R.id.recyclerViewCategory);
        progressCategory = v.findViewById(R.id.progressCategory);
        mAdView = v.findViewById(R.id.adView);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        //pull to refresh recyclerview
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing reloads only when the list is empty, because loadItems appends and
                // would otherwise add every category twice; with items present it just stops the
                // spinner.
                if (listItems.size() == 0) {
                    loadItems();
                } else {
                    swipeContainer.setRefreshing(false);
                }
            }
        });

        // The banner is requested 1000 ms after the view is made, and only if the fragment is
        // visible then, so a fragment left within that second loads no ad.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FragmentCategory.this.isVisible()) {
                    loadBannerAd();
                }
            }
        }, 1000);

        return v;
    }

    /**
     * Appends sixteen fixed categories, each built from two strings, then builds the adapter; a
     * second call would duplicate them, so both callers first check that listItems is empty.
     */
    private void loadItems() {
        listItems.add(new BeanCategory("GYM Workout for Beginners", "GYM Workout for Beginners"));
        listItems.add(new BeanCategory("GYM Workout for Men", "GYM Workout for Men"));
        listItems.add(new BeanCategory("GYM Workout for Women", "GYM Workout for Women"));
        listItems.add(new BeanCategory("GYM Workout at home", "GYM Workout at home"));
        listItems.add(new BeanCategory("GYM Workout Songs", "GYM Workout Songs"));
        listItems.add(new BeanCategory("GYM Workout Schedule", "GYM Workout Schedule"));
        listItems.add(new BeanCategory("GYM Workout for Losing Weight", "GYM Workout for Losing Weight"));
        listItems.add(new BeanCategory("GYM Workout for Gain Weight", "GYM Workout for Gain Weight"));
        listItems.add(new BeanCategory("Front Squat Workout", "Front Squat Workout"));
        listItems.add(new BeanCategory("Three-point dumbell row", "Three-point Dumbbell row"));
        listItems.add(new BeanCategory("Pushup", "Pushup"));
        listItems.add(new BeanCategory("Single Leg Bridge", "Single Leg Bridge"));
        listItems.add(new BeanCategory("Dumbbell pullover", "Dumbbell pullover"));
        listItems.add(new BeanCategory("Plank Workout", "Plank Workout"));
        listItems.add(new BeanCategory("Deadlift Workout", "Deadlift Workout"));
        listItems.add(new BeanCategory("Overhead Press Workout", "Overhead Press Workout"));

        onItemsLoadComplete();
    }

    private void onItemsLoadComplete() {
        // The adapter is built whenever the fragment has its view, which is before the view is in a
        // window on the first resume after the activity is recreated.
        if (getView() != null) {
            // The field is replaced, so later filter calls from the search listener reach this new
            // adapter.
            adapterCategory = new AdapterCategory(getActivity(), R.layout.card_category, listItems);
            mRecyclerView.setAdapter(adapterCategory);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        //inflate menu xml
        getActivity().getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        //required to enabled search on device
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));

        //change hint
        searchView.setQueryHint("Search Category");
        // Submit and each text change filter with the same normalised keyword; the null check
        // covers a search before onItemsLoadComplete has run, and returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                keyword = query.trim().toLowerCase();
                if (adapterCategory != null) {
                    adapterCategory.filter(keyword);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                keyword = newText.trim().toLowerCase();
                if (adapterCategory != null) {
                    adapterCategory.filter(keyword);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // IS_INTERNET is a shared static flag re-read on each resume; the category list itself
        // does not consult it.
        Constants.IS_INTERNET = new ConnectionDetector(getActivity()).isConnectingToInternet();
        if (listItems.size() == 0) {
            loadItems();
        } else {
            // Back from a category's videos: the list is kept, but the view is new.
            onItemsLoadComplete();
        }
    }

    private void showError(String message, int length) {
        if (isVisible()) {
            // A length of 0 picks a short Snackbar and any other value a long one; nothing shows
            // unless the fragment is visible.
            if (length == 0) {
                Snackbar.make(v, message, Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(v, message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    private void loadBannerAd() {
        // The ad is initialised and requested on every call; the view is made visible only when
        // onAdLoaded fires while the fragment is still visible.
        MobileAds.initialize(getActivity(), getResources().getString(R.string.banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (FragmentCategory.this.isVisible()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}

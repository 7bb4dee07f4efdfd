/*
 * Hosts the app's three screens in R.id.container and swaps them from the bottom navigation, each
 * tap replacing the shown fragment with a new instance. onCreate sets Constants.IS_INTERNET before
 * the first screen is added. onResume and onPause report the activity's visibility to
 * MyApplication.
 */
package com.dalravio.videos;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dalravio.videos.parsing.ConnectionDetector;
import com.dalravio.videos.parsing.Constants;

/**
 * The launcher: shows the Videos screen first and switches between Videos, Categories and
 * Favourites from the bottom navigation.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The first screen reads IS_INTERNET before any onResume has refreshed it.
        Constants.IS_INTERNET = new ConnectionDetector(this).isConnectingToInternet();

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_categories:
                        show(new FragmentCategory());
                        break;
                    case R.id.navigation_favourites:
                        show(new FragmentFavourite());
                        break;
                    // Any other item, navigation_videos included, shows Videos.
                    default:
                        show(new FragmentVideo());
                }
                // Returning true marks the tapped item as selected.
                return true;
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the shown fragment
        // itself, and replacing here would swap it for a new Videos screen.
        if (savedInstanceState == null) {
            show(new FragmentVideo());
        }
    }

    private void show(Fragment fragment) {
        // No back-stack entry is added here, unlike the category taps in AdapterCategory.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
}

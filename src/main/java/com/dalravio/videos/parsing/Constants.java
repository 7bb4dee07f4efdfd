package com.dalravio.videos.parsing;

import com.google.api.services.youtube.YouTube;

public class Constants {

    /**
     * Whether the device is online; refreshed by MainActivity, the screens' onResume and
     * CheckConnectivity.
     */
    public static boolean IS_INTERNET;

    /**
     * YouTube Data API key: a placeholder, replace it with the app's own key.
     */
    public static String API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Root URL of the YouTube Data API; a run or test may point it at another server.
     */
    public static String ROOT_URL = YouTube.DEFAULT_ROOT_URL;
}

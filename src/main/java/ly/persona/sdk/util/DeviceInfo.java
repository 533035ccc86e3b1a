package ly.persona.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import ly.persona.sdk.Personaly;

public final class DeviceInfo {

    private static final String PLAY_DETAILS = "https://play.google.com/store/apps/details";

    private DeviceInfo() {
    }

    /**
     * @return true for a store link: market://... or a play.google.com page
     */
    public static boolean isMarketUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Only the exact host play.google.com counts, so other hosts, subdomains included, do not.
        return "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost());
    }

    /**
     * Opens the URL in the app that handles it; a market link falls back to the store's web page
     * when no store app is there.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // NEW_TASK lets a non-activity context, such as the application context, start the
            // activity.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse(url);
            if (!"market".equals(uri.getScheme())) {
                // Only market links have a fallback. Any other unhandled URL rethrows.
                throw e;
            }
            // The market link's query is passed on still encoded. The web URL is not a market
            // link, so this recursion goes one level at most.
            openUrl(context, PLAY_DETAILS + "?" + uri.getEncodedQuery());
        }
    }

    /**
     * @return "wifi", "mobile", another network's type name, or "none" when offline
     */
    public static String getNetworkType() {
        Context context = Personaly.getContext();
        // Before init there is no context, so this gives "none".
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // For example, "ethernet" for an Ethernet connection.
                return info.getTypeName().toLowerCase();
        }
    }
}

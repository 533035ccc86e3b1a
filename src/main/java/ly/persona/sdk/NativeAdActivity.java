/*
 * Turns a native ad's click into a store link and opens it. onCreate shows a centered spinner and
 * reads the extras, then runs resolve in a background task. Back on the UI thread it either opens
 * the link or reports a failure, and finishes in both cases.
 */
package ly.persona.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.net.HttpURLConnection;
import java.net.URL;

import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.util.AdTaskManager;
import ly.persona.sdk.util.DeviceInfo;

/**
 * Opens the store page of a native ad's app: goes through the ad's tracking link (following its
 * redirects up to the store link) while a spinner shows, then leaves for the store. Extras:
 * "placementId", "appId", "trackingUrl".
 */
public class NativeAdActivity extends Activity {

    private static final String MARKET_DETAILS = "market://details?id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);

        final String placementId = getIntent().getStringExtra("placementId");
        final String appId = getIntent().getStringExtra("appId");
        final String trackingUrl = getIntent().getStringExtra("trackingUrl");
        AdTaskManager.execute(new AdTaskManager.AdTask("NATIVE_CLICK", 0, "") {
            @Override
            public void run() {
                final String storeUrl = resolve(trackingUrl, appId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (storeUrl == null) {
                            // Neither the tracking link nor the app id gave a store link. Error 4
                            // goes to the ad NativeAd.get returns for this placement.
                            NativeAd.get(placementId).onFailed(PersonaError.create(4, "No store link for the ad"));
                        } else {
                            DeviceInfo.openUrl(NativeAdActivity.this, storeUrl);
                        }
                        finish();
                    }
                });
            }
        });
    }

    /**
     * @return the store link the tracking link leads to; when it leads nowhere, the store page of
     * the app id; null without either
     */
    static String resolve(String trackingUrl, String appId) {
        String url = trackingUrl;
        try {
            // hops runs from 0 to MAX_REDIRECTS, so at most MAX_REDIRECTS + 1 URLs are checked. A
            // missing or empty Location ends the walk.
            for (int hops = 0; !TextUtils.isEmpty(url) && hops <= SdkDefaults.MAX_REDIRECTS; hops++) {
                if (DeviceInfo.isMarketUrl(url)) {
                    return url;
                }
                // A link that is neither a store link nor http(s) cannot be requested, so the
                // app-id fallback is used.
                if (!url.startsWith("http")) {
                    break;
                }
                HttpURLConnection connection = SdkManager.getInstance().restClient.getHttpClient().openConnection(new URL(url));
                // Turning off automatic redirects lets each hop's Location be inspected, so a
                // store link is caught before any attempt to fetch it.
                connection.setInstanceFollowRedirects(false);
                connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                // A Location without a scheme, such as a bare path, is resolved against the
                // current URL so the next hop is absolute.
                if (location != null && Uri.parse(location).getScheme() == null) {
                    location = new URL(new URL(url), location).toString();
                }
                url = location;
            }
        } catch (Exception e) {
            // Any network or URL error ends the walk and falls through to the app-id store page.
            Logger.error("NativeAdActivity", e);
        }
        return TextUtils.isEmpty(appId) ? null : MARKET_DETAILS + appId;
    }
}

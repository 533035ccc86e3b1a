/*
 * Calls onPageLoaded a single time, when progress first reaches 100.
 */
package ly.persona.sdk.util;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells once when the ad page has fully loaded.
 */
public abstract class AdChromeClient extends WebChromeClient {

    private boolean pageLoaded;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // pageLoaded stays true afterwards, so later reports of 100 on this client never call
        // onPageLoaded again.
        if (newProgress >= 100 && !pageLoaded) {
            pageLoaded = true;
            onPageLoaded();
        }
    }

    public abstract void onPageLoaded();
}

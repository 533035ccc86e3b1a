/*
 * Hosts the app wall page in a web view. The activity finds the cached AppWallAd by the placement
 * id in its launch intent and closes itself if that ad is not ready. Once the layout is built it
 * reports an impression, and it forwards page events to the ad's listener. The JavaScript-facing
 * methods pass straight to the base activity, except reportClick with a JSON payload, which
 * handles the click here.
 */
package ly.persona.sdk;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.util.AdChromeClient;
import ly.persona.sdk.util.DeviceInfo;

public class AppWallActivity extends BaseAdActivity {

    @Override
    @JavascriptInterface
    @Deprecated
    public void click() {
        super.click();
    }

    @Override
    @JavascriptInterface
    public void closeAd() {
        super.closeAd();
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void doAction(String action, String value) {
        super.doAction(action, value);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @JavascriptInterface
    public void replay() {
        super.replay();
    }

    @Override
    @JavascriptInterface
    public void reportClick() {
        super.reportClick();
    }

    @Override
    @JavascriptInterface
    public void reportFinished() {
        super.reportFinished();
    }

    @Override
    @JavascriptInterface
    public void skipAd() {
        super.skipAd();
    }

    @Override
    protected void initLayout(RelativeLayout rlContainer, Bundle savedInstanceState) {
        prepareLayout(rlContainer);
        super.initLayout(rlContainer, savedInstanceState);
        // The impression id comes from the fetched wall, so it is null when no wall was fetched.
        reportImpression();
    }

    /**
     * Gets the appWallAd.
     *
     * @return AppWallAd
     */
    @NonNull
    protected AppWallAd getAppWallAd() {
        // A missing intent extra becomes the empty id, which get() caches as an entry of its own;
        // that entry is never ready, because isReady needs a non-empty id.
        if (ad == null) {
            ad = AppWallAd.get(getIntent().getStringExtra(AppWallAd.TAG));
        }
        return (AppWallAd) ad;
    }

    /**
     * Gets the ad.
     *
     * @return AppWall ad
     */
    @NonNull
    @Override
    protected AdBase getAd() {
        return getAppWallAd();
    }

    @Override
    protected void verifyAdReady() {
        // Tells the listener and logs the same message, then finishes so that no empty wall stays
        // on screen.
        if (!getAppWallAd().isReady()) {
            if (getListener() != null) {
                getListener().onAdFailed(PersonaError.create(1, "Use load() first before show()"));
            }
            Logger.warn("Use load() first before show()");
            finish();
        }
    }

    @Override
    protected void setUpViews() {
        initViews();
        loadContent();
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getListener() != null) {
                    // onPageFinished runs for every page that finishes loading, so navigating
                    // inside the wall can report onAdShowed more than once.
                    getListener().onAdShowed();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only the listener is told about the error; the activity stays open.
                if (getListener() != null) {
                    getListener().onAdFailed(
                            PersonaError.create(3, "Error while loading"));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("shouldOverrideUrlLoading: " + url);
                // Returning true stops the web view from loading a market link itself, since
                // openMarketUrl has already handled it.
                if (DeviceInfo.isMarketUrl(url)) {
                    openMarketUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url); //default
            }

        };
    }

    @Override
    protected WebChromeClient createWebChromeClient() {
        return new AdChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.log("chromium", consoleMessage.message()
                        + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
                // Returning true marks the console message as handled, so only this logger records
                // it.
                return true;
            }

            @Override
            public void onPageLoaded() {
                // Marks the ad as loaded before onAdLoaded, so the listener already sees that
                // state.
                markLoaded();
                if (getListener() != null) {
                    getListener().onAdLoaded();
                }
            }

        };
    }

    protected void reportImpression() {
        getAppWallAd().reportImpressionStarted(getAppWallAd().getImpressionId());
    }

    @JavascriptInterface
    public void reportClick(String jsonString) {
        AppWallResponse.ClickInfo info = AppWallResponse.ClickInfo.parse(jsonString);
        // An invalid or unparsable payload is ignored without any callback. A valid one reports
        // the clicked item's id with the current impression id and then opens its URL.
        if (AppWallResponse.ClickInfo.isValid(info)) {
            getAppWallAd().reportAdClicked(info.id, getAppWallAd().getImpressionId());
            openClickUrl(info.url);
        }
    }

}

package ly.persona.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import ly.persona.sdk.listener.AdListener;
import ly.persona.sdk.util.DeviceInfo;

/**
 * Full-screen page of an ad in a WebView. The page's script reaches the ad through the methods
 * marked @JavascriptInterface, as window.PersonaSdk.
 */
abstract class BaseAdActivity extends Activity {

    /**
     * The page's script reaches the activity as window.PersonaSdk, so the name must stay in step
     * with the ad pages.
     */
    static final String JS_INTERFACE = "PersonaSdk";

    /** the ad shown, set by getAd() */
    protected AdBase ad;
    protected WebView webView;
    /**
     * Set only when onCreate marked the ad as showing, so an activity closed by verifyAdReady does
     * not reset a flag it never set.
     */
    private boolean shown;

    protected abstract AdBase getAd();

    /**
     * Closes the activity (finish()) when its ad is not ready to show.
     */
    protected abstract void verifyAdReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything touches the ad; if it finished the activity, no layout is
        // built.
        verifyAdReady();
        if (isFinishing()) {
            return;
        }
        getAd().setShowing(true);
        shown = true;
        RelativeLayout container = new RelativeLayout(this);
        setContentView(container);
        initLayout(container, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (shown) {
            getAd().setShowing(false);
        }
        // The WebView is null when onCreate returned early.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Puts the WebView into the container.
     */
    void prepareLayout(RelativeLayout rlContainer) {
        // initViews and loadContent use webView, so this must run before setUpViews.
        webView = new WebView(this);
        rlContainer.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void initLayout(RelativeLayout rlContainer, Bundle savedInstanceState) {
        setUpViews();
    }

    protected void setUpViews() {
        // The interface and clients are set before the content loads, so the page's first script
        // can already call PersonaSdk and its first link goes through the client.
        initViews();
        loadContent();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    void initViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, JS_INTERFACE);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
    }

    /**
     * Shows the ad's HTML, relative to the server's address.
     */
    void loadContent() {
        // The base URL lets relative links and resources in the HTML resolve against the server.
        webView.loadDataWithBaseURL(SdkDefaults.SERVER_CONFIG.getBaseUrl(), getAd().getHtml(),
                "text/html", "utf-8", null);
    }

    /**
     * Store links go to the store; other links open in the page.
     */
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (DeviceInfo.isMarketUrl(url)) {
                    openMarketUrl(url);
                    // Returning true keeps the WebView from loading the store link itself.
                    return true;
                }
                return false;
            }
        };
    }

    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient();
    }

    AdListener getListener() {
        return getAd().getListener();
    }

    /**
     * The ad counts as loaded once its page is.
     */
    void markLoaded() {
        getAd().setLoaded(true);
    }

    void openMarketUrl(String url) {
        DeviceInfo.openUrl(this, url);
    }

    void openClickUrl(String url) {
        if (DeviceInfo.isMarketUrl(url)) {
            openMarketUrl(url);
        } else {
            DeviceInfo.openUrl(this, url);
        }
    }

    /**
     * Every ad shown here must also be an AdPresenter, or the page's report calls throw
     * ClassCastException.
     */
    private AdPresenter<?, ?> presenter() {
        return (AdPresenter<?, ?>) getAd();
    }

    /** Old name of {@link #reportClick()}. */
    @JavascriptInterface
    @Deprecated
    public void click() {
        reportClick();
    }

    @JavascriptInterface
    public void reportClick() {
        presenter().reportAdClicked(presenter().getImpressionId());
    }

    /**
     * The user has seen the ad through: the server is told, and decides on a reward.
     */
    @JavascriptInterface
    public void reportFinished() {
        presenter().reportImpressionFinished(presenter().getImpressionId());
    }

    @JavascriptInterface
    public void closeAd() {
        finish();
    }

    /** Leaves the ad without finishing it. */
    @JavascriptInterface
    public void skipAd() {
        // Unlike reportFinished, nothing is reported, so the server gets no finish to reward.
        closeAd();
    }

    /** Shows the page again from its start. */
    @JavascriptInterface
    public void replay() {
        // Interface calls arrive on a WebView worker thread, and the WebView may only be touched
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadContent();
            }
        });
    }

    /**
     * Old single entry of the page's script: "click", "finish", "close" or "open" (value: the
     * URL to open).
     */
    @JavascriptInterface
    @Deprecated
    public void doAction(String action, String value) {
        // An unknown or null action is only logged and otherwise ignored.
        if ("click".equals(action)) {
            reportClick();
        } else if ("finish".equals(action)) {
            reportFinished();
        } else if ("close".equals(action)) {
            closeAd();
        } else if ("open".equals(action)) {
            openClickUrl(value);
        } else {
            Logger.warn("Unknown action " + action);
        }
    }
}

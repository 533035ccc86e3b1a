/*
 * Opens one placement's offer wall page in the base ad activity's web view, taking the address
 * from that placement's OfferWallAd.
 */
package ly.persona.sdk;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.RelativeLayout;

/**
 * Shows the offer wall page of the placement named by the extra {@link OfferWallAd#TAG}.
 */
public class OfferWallActivity extends BaseAdActivity {

    @NonNull
    @Override
    protected AdBase getAd() {
        // Looked up once and then kept; a missing extra resolves to the empty placement through
        // OfferWallAd.get.
        if (ad == null) {
            ad = OfferWallAd.get(getIntent().getStringExtra(OfferWallAd.TAG));
        }
        return ad;
    }

    @Override
    protected void verifyAdReady() {
        // Finishes at once when opened without a ready ad.
        if (!getAd().isReady()) {
            Logger.warn("Use OfferWallAd.show() to open the offer wall");
            finish();
        }
    }

    @Override
    protected void initLayout(RelativeLayout rlContainer, Bundle savedInstanceState) {
        prepareLayout(rlContainer);
        super.initLayout(rlContainer, savedInstanceState);
    }

    @Override
    void loadContent() {
        webView.loadUrl(((OfferWallAd) getAd()).getUrl());
    }
}

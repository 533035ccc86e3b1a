package ly.persona.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import ly.persona.sdk.model.NativeAdConfig;

/**
 * A View of the app that shows a native ad: {@link NativeAd#populateNativeAdLayout} fills the
 * views it returns; a getter may return null for a view the layout does not have.
 */
public interface NativeAdLayout {

    /**
     * The layout's views are all optional: populateNativeAdLayout skips any getter here that
     * returns null.
     */
    TextView getTitleTextView();

    TextView getDescriptionTextView();

    TextView getAppDeveloperTextView();

    ImageView getIconImageView();

    MediaView getMediaView();

    /**
     * Settings for how the media view shows the creative, such as the video's sound and autoplay.
     */
    NativeAdConfig getNativeAdConfig();

    RatingBar getRatingBar();

    TextView getReviewsTextView();

    /** clicking it opens the advertised app in the store */
    View getCallToActionView();

    /** shows the privacy-policy icon; clicking it opens the policy */
    View getPrivacyPolicyView();
}

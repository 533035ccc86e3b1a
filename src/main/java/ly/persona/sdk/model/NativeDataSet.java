package ly.persona.sdk.model;

/**
 * One native ad as loaded by {@link ly.persona.sdk.NativeAd}: the advertised app and its media.
 * File paths point at the local copies, set once the media is cached.
 */
public interface NativeDataSet {

    /**
     * False when the ad lacks an app id or an app name.
     */
    boolean hasData();

    String getPlacementId();

    String getImpressionId();

    /** "image", "video" or empty */
    String getCreativeType();

    String getAppId();

    String getAppName();

    String getAppDescription();

    String getAppDeveloper();

    /**
     * 0 when the server sent no rating.
     */
    float getRating();

    String getReviews();

    String getCTA();

    String getTrackingUrl();

    String getPrivacyPolicyUrl();

    boolean isPreCached();

    String getIconFilePath();

    String getImageFilePath();

    String getVideoFilePath();

    String getPrivacyPolicyFilePath();
}

package ly.persona.sdk.listener;

/**
 * Events of an ad, delivered on the main thread.
 */
public interface AdListener {

    void onAdStartLoading();

    void onAdLoaded();

    /**
     * @param error a {@link ly.persona.sdk.model.PersonaError}, or a RuntimeException when a
     *              load found no ad
     */
    void onAdFailed(Throwable error);

    void onAdShowed();

    void onAdClicked();
}

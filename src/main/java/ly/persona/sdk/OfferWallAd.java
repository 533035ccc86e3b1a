package ly.persona.sdk;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ly.persona.sdk.listener.AdListener;
import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.model.UrlMap;

/**
 * The offer wall of a placement: the server's page of offers for this app's user, opened in
 * {@link OfferWallActivity}. One instance per placement id.
 */
public class OfferWallAd extends AdPresenter<OfferWallAd, AdListener> {

    public static final String TAG = "OfferWallAd";

    /**
     * Guarded by the class lock in get. Entries are never removed, so each placement id keeps one
     * instance for the life of the process.
     */
    private static final Map<String, OfferWallAd> adCache = new HashMap<String, OfferWallAd>();

    protected OfferWallAd() {
    }

    public static OfferWallAd get(@NonNull String placementId) {
        // A null id shares the entry of the empty id, and load then fails it with code 1.
        if (placementId == null) {
            placementId = "";
        }
        synchronized (OfferWallAd.class) {
            OfferWallAd offerWallAd = adCache.get(placementId);
            if (offerWallAd == null) {
                offerWallAd = new OfferWallAd();
                offerWallAd.setAdId(placementId);
                adCache.put(placementId, offerWallAd);
            }
            return offerWallAd;
        }
    }

    /**
     * Opens the offer wall, unless the SDK has no session yet, the placement id is empty, the
     * wall is open already or there is no network; each of these reaches the listener instead.
     */
    @Override
    public void show() {
        // Showing and loading are one step here, since the page is fetched only when the activity
        // opens.
        load();
    }

    @Override
    protected void load() {
        // The checks run in this order, and only the first failure reaches the listener. None of
        // them throws.
        if (!Personaly.isInitialized()) {
            onFailed(PersonaError.create(1, "You should initialize sdk first."));
            return;
        }
        if (TextUtils.isEmpty(getAdId())) {
            onFailed(PersonaError.create(1, "placementId should not be empty."));
            return;
        }
        if (isShowing()) {
            onFailed(PersonaError.create(5, "Advertise already has been showed"));
            return;
        }
        if (!RestClient.isNetworkAvailable(Personaly.getContext())) {
            onFailed(PersonaError.create(3, "No network"));
            return;
        }
        // the page itself is built by the server when the activity opens it
        setLoaded(true);
        Intent intent = new Intent(Personaly.getContext(), OfferWallActivity.class);
        // Needed because the application context, not an activity, starts this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity looks the ad up again by this id.
        intent.putExtra(TAG, getAdId());
        logTest("Starting OfferWall activity");
        Personaly.getContext().startActivity(intent);
    }

    /**
     * @return the address of this placement's offer wall page for the app's user
     */
    String getUrl() {
        // appId is put after the common parameters, so it comes last in the query. If appId were
        // already among them, it would be overwritten in its old place.
        UrlMap<String, Object> parameters = getUrlParameters();
        parameters.put("appId", Personaly.CONFIG.getAppId());
        return SdkDefaults.SERVER_CONFIG.getBaseUrl() + "/offerWall/?" + parameters.toQuery();
    }
}

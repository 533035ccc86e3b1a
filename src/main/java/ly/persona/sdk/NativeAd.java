/*
 * Manages native ads per placement id. A static registry hands out one NativeAd per id, load
 * fetches one to five campaigns on a background task and may precache their media, and
 * populateNativeAdLayout binds a data set into a NativeAdLayout's views. load sets the loading
 * flag, runs cacheNative off the main thread and posts listener callbacks to the main looper.
 * cacheNative fills mNative, which getNativeDataSet, isReady and openGooglePlayById read. Binding
 * always runs on the main thread, after caching the item's media in the background if needed, and
 * wires click, impression and video-finished reporting back to the placement's NativeAd;
 * dispose(id) removes an instance only while it is not loading.
 */
package ly.persona.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.persona.sdk.listener.NativeAdListener;
import ly.persona.sdk.model.NativeAdConfig;
import ly.persona.sdk.model.NativeDataSet;
import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.util.AdTaskManager;
import ly.persona.sdk.util.CollectionUtils;
import ly.persona.sdk.util.DeviceInfo;
import ly.persona.sdk.util.ViewUtils;

/**
 * Facility for Native ads. 
 */
public class NativeAd extends AdPresenter<NativeAd, NativeAdListener> {

    static final String TAG = "NativeAd";

    /** {@link NativeAd} instances by placement id */
    private static final Map<String, NativeAd> adsById = new HashMap<>();

    /**
     * Instances normally come from get, which registers them by placement id.
     */
    @VisibleForTesting protected NativeAd() {
    }

    /**
     * Null means unset: load then sets it from the requested count, true only for exactly one
     * campaign, and cacheNative precaches item media only when it is true.
     */
    private Boolean preCaching;

    // creative type requested when loading
    private String creativeType = "all";

    /**
     * Returns the {@link NativeAd} instance stored for the placement id,
     * creating and storing a new one if there is none yet.
     * 
     * @param adPlacementId the Id helping the Persona platform to find the {@link NativeAd}
     */
    public static NativeAd get(@NonNull String adPlacementId) {
        // A null id is kept under the empty key, and load later rejects that instance because its
        // id is empty.
        if (adPlacementId == null) {
        	adPlacementId = "";
        }
        
        NativeAd result = adsById.containsKey(adPlacementId) ? adsById.get(adPlacementId) : null;
        if (result == null) {
            synchronized (NativeAd.class) {
                // Checked again under the class lock so two threads asking for the same new id
                // share one instance.
                result = adsById.containsKey(adPlacementId) ? adsById.get(adPlacementId) : null;
                if (result == null) {
                    result = new NativeAd();
                    result.setAdId(adPlacementId);
                    adsById.put(adPlacementId, result);
                }
            }
        }
        return result;
    }

    @Override
    public void load() {
        // Requesting one campaign also turns precaching on when it was not set before.
        load(1);
    }

    /**
     * Fetches native ad info and pre-caching it
     */
    @RequiresPermission (Manifest.permission.INTERNET) public void load(int numOfCampaigns) {

        if (preCaching == null) {
            // Decided from the count as requested, before clamping: a first load(0) sets
            // precaching false and then fetches one campaign, and a later load(1) keeps false
            // because only null is replaced.
            preCaching = (numOfCampaigns == 1);
        }
        // Out-of-range counts are reported but loading continues with the clamped value, so
        // load(8) reports an error and fetches five.
        if (numOfCampaigns < 1) {
            numOfCampaigns = 1;
            onFailed(PersonaError.create(1, "numOfCampaigns should be > 0"));
        }
        if (numOfCampaigns > 5) {
            numOfCampaigns = 5;
            onFailed(PersonaError.create(1, "numOfCampaigns should be <= 5"));
        }

        if (!Personaly.isInitialized()) {
            onFailed(PersonaError.create(1, "You should initialize sdk first."));
            return;
        }

        if (TextUtils.isEmpty(getAdId())) {
            onFailed(PersonaError.create(1, "placementId should not be empty."));
            return;
        }
        
        // A second load while one is running is refused with code 5 rather than queued.
        if (isLoading()) {
            onFailed(PersonaError.create(5, "This ad is loading now, please wait some while"));
            return;
        }

        final int count = numOfCampaigns;

        // Set here, not only when the task gets to caching, so a second load meanwhile is refused.
        setLoading(true);
        AdTaskManager.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean hasNetwork = RestClient.isNetworkAvailable(Personaly.getContext());
                    if (hasNetwork) {

                        SdkManager sdkManager = SdkManager.getInstance();
                        if (!sdkManager.isInitialized()) {
                            setLoading(false);
                            onFailed(PersonaError.create(1, "You should initialize sdk first."));
                            return;
                        }

                        // Listener callbacks are posted to the main looper so they run on the UI
                        // thread, while cacheNative runs on this background thread.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                NativeAdListener listener = getListener();
                                if (listener != null) {
                                    listener.onAdStartLoading();
                                }
                            }
                        });
                        cacheNative(count);
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                NativeAdListener listener = getListener();
                                if (listener != null) {
                                    // The posted callback checks isLoaded() when it runs: success
                                    // delivers onAdLoaded followed by the data set list, and
                                    // failure delivers onAdFailed instead of onFailed.
                                    boolean isAdLoaded = isLoaded();
                                    if (isAdLoaded) {
                                        listener.onAdLoaded();
                                        List<NativeDataSet> list = getNativeDataSet();
                                        listener.onNativeDataSetLoaded(list);
                                    } else {
                                        listener.onAdFailed(new RuntimeException("No ads available now"));
                                    }
                                }
                            }
                        });
                    } else {
                        // Without a network both flags are cleared so a later load is not refused
                        // as still loading.
                        setLoading(false);
                        setLoaded(false);
                        onFailed(PersonaError.create(3, "No network"));
                    }

                } catch (Throwable error) {
                    // Any failure clears both flags and reports code 2 with the cause attached.
                    setLoading(false);
                    setLoaded(false);
                    onFailed(PersonaError.create(2, "loadAd", error));
                }
            }
        });
    }

    private void cacheNative(final int adsCount) {

        // The LoadTask hooks prepare, repeat load while shouldLoad is true, and finish by
        // publishing success as the loaded flag.
        new LoadTask<NativeEntity>() {

            @Override
            /* package */ void prepare() {
                NativeAd.this.setLoading(true);
                success = false;
                mNative = null;
            }

            @Override
            /* package */ boolean shouldLoad() {
            	// Stays true until a load has produced an entity with data sets.
            	return !success;
            }

            @Override
            /* package */ void load() {

                // A cached entity is used when present; otherwise a fresh fetch with this
                // placement, count and creative type is saved.
                NativeEntity nativeEntity = getCached();
                if (nativeEntity == null) {
                    nativeEntity = SdkManager.getInstance().restClient.fetchNativeAd(getAdId(), adsCount,
                                                                                     creativeType,
                                                                                     new ArrayList<String>());
                    // A null fetch returns with success still false, leaving mNative null.
                    if (nativeEntity == null) return;
                    save(nativeEntity);
                }

                // An entity counts only if it has data sets, and each item is stamped with this
                // placement id so later lookups through get find this instance.
                if (CollectionUtils.hasItems(nativeEntity.dataSets)) {
                    mNative = nativeEntity;
                    logTest("Got Native entity");
                    for (final NativeEntity.Item item : nativeEntity.dataSets) {
                        if (preCaching) {
                            logTest("Try to cache native ad");
                            MediaCache.cache(item);
                        }
                        item.adId = getAdId();
                    }
                    success = true;
                }
            }
            
            @Override
            /* package */ void finish() {
                NativeAd.this.setLoading(false);
                // The loaded flag reflects only whether a load succeeded, not whether any media
                // was cached.
                NativeAd.this.setLoaded(success);

                String result = isLoaded() ? "Native caching is finished" : "Native caching failed";
                logTest(result);
            }

        }.execute(3);
    }

    public NativeAd setCreativeType(String creativeType) {
        // Empty or unrecognized values are ignored and keep the previous type; accepted values
        // keep their case, so "Video" is sent as is.
        if (!TextUtils.isEmpty(creativeType)) {
            if (creativeType.equalsIgnoreCase("all") ||
                creativeType.equalsIgnoreCase("image") ||
                creativeType.equalsIgnoreCase("video")) {
                this.creativeType = creativeType;
            }
        }
        return this;
    }

    public NativeAd setPreCaching(Boolean value) {
        preCaching = value;
        return this;
    }

    /**
     * @return {@link #preCaching}
     */
    public boolean isPreCaching() {
        // An unset value reads as false.
        return preCaching == null ? false : preCaching;
    }

    /**
     * @return the {@link NativeDataSet list}
     */
    public final List<NativeDataSet> getNativeDataSet() {
        // Reading the field once guards against dispose clearing it between the check and the
        // copy; callers get a new list, but its items are the entity's own objects.
        NativeEntity mNative = this.mNative;
        List<NativeDataSet> dataSets = new ArrayList<>();
        if (mNative != null && CollectionUtils.hasItems(mNative.dataSets)) {
            dataSets.addAll(mNative.dataSets);
        }
        return dataSets;
    }

    /**
     * @return {@code true} if data is loaded without error.
     */
    @Override
    public boolean isReady() {
        // Depends on mNative being present rather than on the loaded flag.
        return Personaly.isInitialized() && !TextUtils.isEmpty(getAdId()) && mNative != null;
    }
    
    @Override
    protected void show() {
    	// not implemented !
    }
    
    @Override
    public NativeAd setListener(NativeAdListener listener) {
    	return super.setListener(listener);
    }

    @Override
    public void reportImpressionStarted(String impressionEventId) {
        super.reportImpressionStarted(impressionEventId);
    }

    @Override
    public void reportAdClicked(String impressionEventId) {
        super.reportAdClicked(impressionEventId);
    }

    @Override
    public void reportImpressionFinished(String impressionEventId) {
        super.reportImpressionFinished(impressionEventId);    
    }

    /**
     * Launches the appropriate Google Play application for the {@link NativeDataSet}
     */
    public void openGooglePlayById(NativeDataSet data) {
        openGooglePlayById(data.getAppId(), data.getTrackingUrl());
    }

    /**
     * Launches the appropriate Google Play application for the Native Ad
     * @param packageName app id of the advertised application
     * @param hitUrl tracking url
     */
    public void openGooglePlayById(@NonNull String packageName, @NonNull String hitUrl) {

        // Checks run in order (network, placement id, already showing, readiness), and each
        // failure reports its code and stops.
        Context context = Personaly.getContext();
        boolean isNetworkAvailable = RestClient.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            onFailed(PersonaError.create(3, "No network"));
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

        boolean isReady = isReady();
        if (!isReady) {
            onFailed(PersonaError.create(4, "No ads available now"));
            return;
        }

        Intent intent = new Intent(context, NativeAdActivity.class);
        // The context from Personaly.getContext() need not be an Activity, and starting an
        // activity from outside one requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("placementId", getAdId());
        intent.putExtra("appId", packageName);
        intent.putExtra("trackingUrl", hitUrl);

        logTest("Starting Native activity");
        context.startActivity(intent);
    }
    
    /**
     * Set by cacheNative and cleared by dispose.
     */
    @VisibleForTesting protected NativeEntity mNative;

    /**
     * @return the {@link NativeEntity}
     */
	/* package */ final NativeEntity getNative() {
		return mNative;
	}

    /**
     * Provide data into the following views
     * {@link NativeAdLayout#getTitleTextView()},
     * {@link NativeAdLayout#getDescriptionTextView()},
     * {@link NativeAdLayout#getIconImageView()},
     * {@link NativeAdLayout#getMediaView()},
     * {@link NativeAdLayout#getRatingBar()},
     * {@link NativeAdLayout#getReviewsTextView()},
     * {@link NativeAdLayout#getCallToActionView()},
     * {@link NativeAdLayout#getAppDeveloperTextView()}
     * @param layout Container view for some sectionView(Title, Icon, Review, Description)
     * @param dataSet set of data for sectionViews(Title, Icon, Review, Description)
     */
	@UiThread
    public static void populateNativeAdLayout(@NonNull final NativeAdLayout layout, @NonNull final NativeDataSet dataSet) {

		// Invalid input returns silently, and the View check matters because bindLayout later
		// casts the layout to View.
		if (dataSet == null || !dataSet.hasData() || !(dataSet instanceof NativeEntity.Item) || layout == null || !(layout instanceof View)) {
            return;
        }

        // Looked up by the data set's placement so errors reach the instance that loaded it.
        final NativeAd nativeAd = get(dataSet.getPlacementId());

        // Precached data binds at once; otherwise media is cached on a background task and binding
        // is posted back to the main thread.
        if (dataSet.isPreCached()) {
            bindLayout(layout, dataSet);
        } else {
            AdTaskManager.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        MediaCache.cache((NativeEntity.Item)dataSet);

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bindLayout(layout, dataSet);
                            }
                        });

                    } catch (Throwable e) {
                        e.printStackTrace();
                        nativeAd.onFailed(PersonaError.create(2, "loadAd", e));
                    }
                }
            });
        }
    }



    private static void bindLayout(@NonNull final NativeAdLayout layout, @NonNull final NativeDataSet dataSet) {

        // Checked again because binding also runs later from the posted runnable.
        if (dataSet == null || !dataSet.hasData() || !(dataSet instanceof NativeEntity.Item) || layout == null || !(layout instanceof View)) {
            return;
        }

        final NativeAd nativeAd = get(dataSet.getPlacementId());

        // Each layout view is optional; null ones are skipped, and an outer catch reports any
        // other failure as code 2.
        try {
            TextView titleTextView = layout.getTitleTextView();
            TextView summaryTextView = layout.getDescriptionTextView();
            ImageView iconImageView = layout.getIconImageView();
            MediaView mediaView = layout.getMediaView();
            RatingBar ratingBar = layout.getRatingBar();
            TextView reviewsTextView = layout.getReviewsTextView();
            View calToActionView = layout.getCallToActionView();
            TextView authorTextView = layout.getAppDeveloperTextView();
            NativeAdConfig adConfig = layout.getNativeAdConfig();
            View privacyPolicyView = layout.getPrivacyPolicyView();

            if (titleTextView != null) {
                titleTextView.setText(dataSet.getAppName());
            }
            if (summaryTextView != null) {
                summaryTextView.setText(dataSet.getAppDescription());
            }
            if (authorTextView != null) {
                authorTextView.setText(dataSet.getAppDeveloper());
            }
            if (iconImageView != null) {
                try {
                    // An icon failure is reported and logged, but the remaining views are still
                    // bound.
                    ViewUtils.setupImageView(iconImageView, iconImageView, dataSet.getIconFilePath());
                } catch (Throwable e) {
                    nativeAd.onFailed(PersonaError.create(2, "Error on populating native view with data set", e));
                    SdkManager.getInstance().restClient.logException(e, "Error on populating native view with data set");
                }
            }
            // The video listener is set before show so the first completion reports the impression
            // as finished; the media view is populated only when the layout supplies a config.
            if (mediaView != null && adConfig != null) {
                mediaView.setVideoListener(new MediaView.VideoListener() {
                    @Override
                    public void onVideoFinished() {

                        final NativeAdListener listener = nativeAd.getListener();
                        if (listener != null) {
                            listener.onImpressionFinished();
                        }
                        nativeAd.reportImpressionFinished(dataSet.getImpressionId());
                    }
                });
                mediaView.setData(dataSet, adConfig);
                mediaView.show();
            }
            if (ratingBar != null) {
                // Five stars, with the data set's rating shown on that scale.
                ratingBar.setNumStars(5);
                ratingBar.setRating(dataSet.getRating());
            }
            if (reviewsTextView != null) {
                Context ctx = reviewsTextView.getContext();
                reviewsTextView.setText(ctx.getString(R.string.p_reviews, dataSet.getReviews()));
            }
            // A MediaView is not used as the call-to-action; otherwise a click marks the item
            // clicked, reports the click and opens the store flow.
            if (calToActionView != null && !(calToActionView instanceof MediaView)) {
                calToActionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((NativeEntity.Item)dataSet).clicked = true;
                        nativeAd.reportAdClicked(dataSet.getImpressionId());
                        nativeAd.openGooglePlayById(dataSet);
                    }
                });
                if (calToActionView instanceof TextView) {
                    ((TextView)calToActionView).setText(dataSet.getCTA());
                }
            }

            final View layoutView = (View) layout;

            // The impression is reported on the first layout pass after binding, and the listener
            // removes itself so it fires once per bind.
            layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    nativeAd.reportImpressionStarted(dataSet.getImpressionId());
                    final NativeAdListener listener = nativeAd.getListener();
                    if (listener != null) {
                        listener.onImpressionStarted();
                        listener.onAdShowed();
                    }

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        layoutView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }

            });

            if (privacyPolicyView != null) {
                try {
                    String ppUrl = dataSet.getPrivacyPolicyFilePath();
                    if (!TextUtils.isEmpty(ppUrl)) {
                        Uri parsed = Uri.parse(ppUrl);
                        // The cached privacy icon is decoded from the file path;
                        // Drawable.createFromPath returns null when the file cannot be decoded.
                        Drawable cached = Drawable.createFromPath(parsed.getPath());
                        ViewUtils.setBackgroundCompat(privacyPolicyView, cached);
                    }
                    final String dataUrl = dataSet.getPrivacyPolicyUrl();
                    if (!TextUtils.isEmpty(dataUrl)) {
                        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Context context = v.getContext();
                                DeviceInfo.openUrl(context, dataUrl);
                            }
                        });
                    }
                } catch (Throwable e) {
                    nativeAd.onFailed(PersonaError.create(2, "Error on populating native view with data set", e));
                    SdkManager.getInstance().restClient.logException(e, "Error on populating native view with data set");
                }
            }

            // Sent after all views are bound, including when some optional parts failed.
            final NativeAdListener listener = nativeAd.getListener();
            if (listener != null) {
                listener.onNativeAdLayoutPopulated(layout);
            }
        } catch (Throwable e) {
            nativeAd.onFailed(PersonaError.create(2, "Error on populating native view with data set", e));
        }
    }

    @Override
    protected void dispose() {
        try {
            logTest("Clear Native CACHE");
            super.dispose();
            // Cleared so isReady turns false and getNativeDataSet returns an empty list.
            mNative = null;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Disposing ad from memory + clear cache for placementId
     */
    public static void dispose(@NonNull String adPlacementId) {
        // Empty ids are ignored, and an instance that is still loading stays registered and
        // undisposed.
        if (TextUtils.isEmpty(adPlacementId)) return;
        NativeAd tmpAd = adsById.containsKey(adPlacementId) ? adsById.get(adPlacementId) : null;

        if (tmpAd != null && !tmpAd.isLoading()) {
            tmpAd.dispose();
            adsById.remove(adPlacementId);
            Logger.log(TAG, "disposed");
        }
    }
}

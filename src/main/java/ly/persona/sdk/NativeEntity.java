/*
 * Turns a native-ads server reply into Item objects and builds the query that asks for them.
 * parseNative copies an error's status, message and code into an entity with no items, or else
 * makes one Item per element of the body's "dataSets" array. Each Item exposes its parsed fields
 * through NativeDataSet. Its placement, click flag, media file paths and pre-cached flag are not
 * set by the constructor.
 */
package ly.persona.sdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ly.persona.sdk.model.NativeDataSet;
import ly.persona.sdk.model.UrlMap;

/**
 * Native ads of a placement: {"status": "ok", "dataSets": [{...}, ...]}.
 */
class NativeEntity extends ImpressionResponse {

    /**
     * parseNative appends to this in the server's array order; it stays empty for an error reply
     * or a body without "dataSets".
     */
    final List<Item> dataSets = new ArrayList<Item>();

    private NativeEntity(String status, String message, int code) {
        super(status, message, code);
    }

    /**
     * @return the data sets, or an error response with none
     */
    static NativeEntity parseNative(HttpClient.HttpResponse response) throws JSONException {
        // An error reply's body is never parsed; the entity gets createError's status, message and
        // code and no data sets.
        if (HttpClient.HttpResponse.hasError(response)) {
            ImpressionResponse error = createError(response);
            return new NativeEntity(error.status, error.message, error.code);
        }
        JSONObject json = new JSONObject(response.getBody());
        // optString gives an empty string for a missing "status" or "message"; the code is taken
        // from the HTTP response, not from the body.
        NativeEntity entity = new NativeEntity(json.optString("status"), json.optString("message"), response.code);
        JSONArray dataSets = json.optJSONArray("dataSets");
        // A missing "dataSets" gives no items, but an element that is not a JSON object makes
        // getJSONObject throw, which abandons the whole parse.
        for (int i = 0; dataSets != null && i < dataSets.length(); i++) {
            entity.dataSets.add(new Item(dataSets.getJSONObject(i)));
        }
        return entity;
    }

    /**
     * A native request: how many ads (1..5) of which creative type ("all", "image", "video").
     */
    static class NativeRequestParams extends CampaignQuery {

        private final int adsCount;
        private final String creativeType;

        NativeRequestParams(String networkType, String adId, int adsCount, String creativeType, List<String> caidArray) {
            super(networkType, adId, 0, caidArray);
            this.adsCount = adsCount;
            this.creativeType = creativeType;
        }

        /**
         * Builds on the base query made with template id 0, drops its "templateId" entry and
         * appends "count" and "creativeType". UrlMap keeps insertion order, so 3 and "video" end
         * the query as count=3&creativeType=video; toQuery leaves out a null creativeType.
         */
        @Override
        UrlMap<String, Object> toParameters() {
            UrlMap<String, Object> parameters = super.toParameters();
            parameters.remove("templateId");
            parameters.put("count", adsCount);
            parameters.put("creativeType", creativeType);
            return parameters;
        }
    }

    /**
     * One native ad. The file paths are file:// URIs of the media {@link MediaCache} saved.
     */
    static final class Item implements NativeDataSet {

        /** the placement it was loaded for */
        String adId;
        boolean clicked;

        final String impressionId;
        final String creativeType;
        final String appId;
        final String appName;
        final String appDescription;
        final String appDeveloper;
        final float rating;
        final String reviews;
        final String cta;
        final String trackingUrl;
        final String privacyPolicyUrl;
        final String iconUrl;
        final String imageUrl;
        final String videoUrl;
        final String privacyPolicyIconUrl;

        /**
         * These and preCached stay null or false until assigned, and the getters return them
         * unchanged.
         */
        String iconFilePath;
        String imageFilePath;
        String videoFilePath;
        String privacyPolicyFilePath;
        boolean preCached;

        /**
         * Each string field uses optString, so a missing key yields an empty string rather than an
         * exception.
         */
        Item(JSONObject json) {
            impressionId = json.optString("impressionId");
            creativeType = json.optString("creativeType");
            appId = json.optString("appId");
            appName = json.optString("appName");
            appDescription = json.optString("appDescription");
            appDeveloper = json.optString("appDeveloper");
            // A missing rating falls back to 0; the double is narrowed to float.
            rating = (float) json.optDouble("rating", 0);
            reviews = json.optString("reviews");
            cta = json.optString("cta");
            trackingUrl = json.optString("trackingUrl");
            privacyPolicyUrl = json.optString("privacyPolicyUrl");
            iconUrl = json.optString("iconUrl");
            imageUrl = json.optString("imageUrl");
            videoUrl = json.optString("videoUrl");
            privacyPolicyIconUrl = json.optString("privacyPolicyIconUrl");
        }

        @Override
        public boolean hasData() {
            // Only appId and appName decide this, so an item with no media or empty text fields
            // still counts as having data.
            return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName);
        }

        @Override
        public String getPlacementId() {
            return adId;
        }

        @Override
        public String getImpressionId() {
            return impressionId;
        }

        @Override
        public String getCreativeType() {
            return creativeType;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getAppName() {
            return appName;
        }

        @Override
        public String getAppDescription() {
            return appDescription;
        }

        @Override
        public String getAppDeveloper() {
            return appDeveloper;
        }

        @Override
        public float getRating() {
            return rating;
        }

        @Override
        public String getReviews() {
            return reviews;
        }

        @Override
        public String getCTA() {
            return cta;
        }

        @Override
        public String getTrackingUrl() {
            return trackingUrl;
        }

        @Override
        public String getPrivacyPolicyUrl() {
            return privacyPolicyUrl;
        }

        @Override
        public boolean isPreCached() {
            return preCached;
        }

        @Override
        public String getIconFilePath() {
            return iconFilePath;
        }

        @Override
        public String getImageFilePath() {
            return imageFilePath;
        }

        @Override
        public String getVideoFilePath() {
            return videoFilePath;
        }

        @Override
        public String getPrivacyPolicyFilePath() {
            return privacyPolicyFilePath;
        }
    }
}

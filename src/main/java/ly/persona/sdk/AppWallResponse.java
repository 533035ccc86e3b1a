package ly.persona.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ly.persona.sdk.model.UrlMap;

/**
 * The AppWall of a placement: {"status": "ok", "impressionId": ..., "html": ...}.
 */
class AppWallResponse extends ImpressionResponse {

    String html;
    String impressionId;

    private AppWallResponse(String status, String message, int code) {
        super(status, message, code);
    }

    /**
     * These are the same two parameters as AdBase.getUrlParameters.
     */
    static UrlMap<String, Object> buildParameters(String adId) {
        UrlMap<String, Object> parameters = new UrlMap<String, Object>();
        parameters.put("placementId", adId);
        parameters.put("userId", Personaly.CONFIG.getUserId());
        return parameters;
    }

    /**
     * @return the wall, or null when the answer holds none (an error, or a wall without HTML):
     * the ad counts as loaded exactly when a wall is returned
     */
    static AppWallResponse parseAppWall(HttpClient.HttpResponse response) throws JSONException {
        // The error is only logged, so the caller sees null for an HTTP error just as for a wall
        // without HTML.
        if (HttpClient.HttpResponse.hasError(response)) {
            Logger.warn("No AppWall: " + createError(response).message);
            return null;
        }
        // A 2xx body that is not JSON throws JSONException to the caller.
        JSONObject json = new JSONObject(response.getBody());
        AppWallResponse wall = new AppWallResponse(json.optString("status"), json.optString("message"), response.code);
        // optString gives "" for a missing field, so a wall without "html" is rejected below.
        wall.html = json.optString("html");
        wall.impressionId = json.optString("impressionId");
        // A body with status "error" counts as no wall even when the HTTP code is 2xx.
        return isError(wall) || TextUtils.isEmpty(wall.html) ? null : wall;
    }

    /**
     * What the wall's page reports on a click: {"id": ..., "url": ...} plus any click parameters.
     */
    static class ClickInfo {

        String id;
        String url;

        /**
         * @return null when the text is not a JSON object
         */
        static ClickInfo parse(String json) {
            try {
                // Any exception here makes the result null rather than reaching the page's call.
                JSONObject object = new JSONObject(json);
                ClickInfo info = new ClickInfo();
                info.id = object.optString("id");
                info.url = object.optString("url");
                return info;
            } catch (Exception e) {
                Logger.warn("Bad click info: " + json);
                return null;
            }
        }

        static boolean isValid(ClickInfo info) {
            // parse can return an info whose id or url is "", so this check is needed before using
            // it.
            return info != null && !TextUtils.isEmpty(info.id) && !TextUtils.isEmpty(info.url);
        }

        /**
         * @return the click's parameters: the fields of a JSON object, or a bare value (such as
         * the click id) as "clickId"
         */
        static Map<String, Object> parseClickParameters(String paramsJsonString) {
            Map<String, Object> parameters = new HashMap<String, Object>();
            try {
                JSONObject object = new JSONObject(paramsJsonString);
                // Values keep their JSON types (numbers, nested objects, JSONObject.NULL) rather
                // than being turned into strings.
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    parameters.put(key, object.get(key));
                }
            } catch (JSONException notAnObject) {
                // Text that is not a JSON object is kept whole, e.g. "abc123" gives
                // {clickId=abc123}.
                parameters.put("clickId", paramsJsonString);
            }
            return parameters;
        }
    }
}

/*
 * Builds the body of the session-opening request and reads its answer. The body gathers app id,
 * user id, package name, platform, OS release, device maker and model, and network type. parseInit
 * copies status, message and session token from a 2xx answer, or the error's status, message and
 * code otherwise.
 */
package ly.persona.sdk;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import ly.persona.sdk.util.DeviceInfo;

/**
 * The session the server opens for this app and user: {"status": "ok", "sessionToken": ...}.
 */
class InitResponse extends ImpressionResponse {

    String sessionToken;

    private InitResponse(String status, String message, int code) {
        super(status, message, code);
    }

    /**
     * @return the app, its user and the device, as JSON
     */
    static String buildRequestBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("appId", Personaly.CONFIG.getAppId());
        body.put("userId", Personaly.CONFIG.getUserId());
        body.put("package", Personaly.getContext().getPackageName());
        body.put("platform", "android");
        body.put("osVersion", Build.VERSION.RELEASE);
        body.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        body.put("network", DeviceInfo.getNetworkType());
        return body.toString();
    }

    static InitResponse parseInit(HttpClient.HttpResponse response) throws JSONException {
        if (HttpClient.HttpResponse.hasError(response)) {
            ImpressionResponse error = createError(response);
            return new InitResponse(error.status, error.message, error.code);
        }
        JSONObject json = new JSONObject(response.getBody());
        InitResponse init = new InitResponse(json.optString("status"), json.optString("message"), response.code);
        // Without a "sessionToken" key the token stays null, as it does for error answers, so
        // callers can test it for null.
        init.sessionToken = json.optString("sessionToken", null);
        return init;
    }
}

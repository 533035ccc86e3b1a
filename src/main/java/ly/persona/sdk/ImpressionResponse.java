package ly.persona.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer: {"status": "ok" or "error", "message": ...}; the other responses add
 * their own fields to it.
 */
class ImpressionResponse {

    static final String ERROR = "error";

    final String status;
    final String message;
    final int code;

    ImpressionResponse(String status, String message, int code) {
        this.status = status;
        this.message = message;
        this.code = code;
    }

    static ImpressionResponse parseImpression(HttpClient.HttpResponse response) throws JSONException {
        if (HttpClient.HttpResponse.hasError(response)) {
            return createError(response);
        }
        JSONObject json = new JSONObject(response.getBody());
        // A 2xx body with status "error" is still an error for isError, and it keeps the HTTP
        // code.
        return new ImpressionResponse(json.optString("status"), json.optString("message"), response.code);
    }

    /**
     * @return an error response carrying the answer's message (the body's "message" when it has
     * one) and HTTP code
     */
    static ImpressionResponse createError(HttpClient.HttpResponse response) {
        if (response == null) {
            // Code 0 marks "no answer", as it does for a request sent without a session.
            return new ImpressionResponse(ERROR, "No response", 0);
        }
        String message = response.message;
        try {
            // The status line is kept when the body has no "message". A null or non-JSON body
            // throws and is caught.
            message = new JSONObject(response.getBody()).optString("message", message);
        } catch (Exception notJson) {
            // the HTTP status line is all there is
        }
        return new ImpressionResponse(ERROR, message, response.code);
    }

    static boolean isError(ImpressionResponse response) {
        // Only the exact status "error" counts, so a missing status ("") is not an error.
        return response != null && ERROR.equals(response.status);
    }
}

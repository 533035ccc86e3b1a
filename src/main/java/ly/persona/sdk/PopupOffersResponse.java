/*
 * Parses a server reply that lists offers, keeping each offer as its raw JSON object for the
 * caller to read.
 */
package ly.persona.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers of a campaign: {"status": "ok", "offers": [{...}, ...]}.
 */
class PopupOffersResponse extends ImpressionResponse {

    /**
     * In server order; empty after an error reply or when the body has no "offers" array.
     */
    final List<JSONObject> offers = new ArrayList<JSONObject>();

    private PopupOffersResponse(String status, String message, int code) {
        super(status, message, code);
    }

    static PopupOffersResponse parseOffers(HttpClient.HttpResponse response) throws JSONException {
        // On an HTTP error the body is skipped and createError's status, message and code are
        // carried over.
        if (HttpClient.HttpResponse.hasError(response)) {
            ImpressionResponse error = createError(response);
            return new PopupOffersResponse(error.status, error.message, error.code);
        }
        JSONObject json = new JSONObject(response.getBody());
        PopupOffersResponse result = new PopupOffersResponse(json.optString("status"), json.optString("message"), response.code);
        JSONArray offers = json.optJSONArray("offers");
        for (int i = 0; offers != null && i < offers.length(); i++) {
            result.offers.add(offers.getJSONObject(i));
        }
        return result;
    }
}

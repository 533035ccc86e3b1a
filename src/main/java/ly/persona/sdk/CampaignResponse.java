/*
 * Turns an HTTP answer into a campaign list. An error answer becomes a response with status
 * "error" and no campaigns. A 2xx body is parsed for its status and message, and each object of
 * its "campaigns" array is kept in order.
 */
package ly.persona.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Campaigns of a placement: {"status": "ok", "campaigns": [{...}, ...]}.
 */
class CampaignResponse extends ImpressionResponse {

    final List<JSONObject> campaigns = new ArrayList<JSONObject>();

    private CampaignResponse(String status, String message, int code) {
        super(status, message, code);
    }

    static CampaignResponse parseCampaigns(HttpClient.HttpResponse response) throws JSONException {
        if (HttpClient.HttpResponse.hasError(response)) {
            ImpressionResponse error = createError(response);
            return new CampaignResponse(error.status, error.message, error.code);
        }
        JSONObject json = new JSONObject(response.getBody());
        CampaignResponse result = new CampaignResponse(json.optString("status"), json.optString("message"), response.code);
        JSONArray campaigns = json.optJSONArray("campaigns");
        // A missing "campaigns" array leaves the list empty. An element that is not an object
        // makes getJSONObject throw JSONException out of the parse.
        for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
            result.campaigns.add(campaigns.getJSONObject(i));
        }
        return result;
    }
}

package ly.persona.sdk;

import android.text.TextUtils;

import java.util.List;

import ly.persona.sdk.model.UrlMap;

/**
 * What an ad request asks for: the placement, the device's network, a template, and the
 * campaigns already shown (caids) so the server can leave them out.
 */
class CampaignQuery {

    private final String networkType;
    private final String adId;
    private final int templateId;
    private final List<String> caidArray;

    CampaignQuery(String networkType, String adId, int templateId, List<String> caidArray) {
        this.networkType = networkType;
        this.adId = adId;
        this.templateId = templateId;
        this.caidArray = caidArray;
    }

    UrlMap<String, Object> toParameters() {
        UrlMap<String, Object> parameters = new UrlMap<String, Object>();
        parameters.put("placementId", adId);
        parameters.put("network", networkType);
        parameters.put("templateId", templateId);
        // With no caids the parameter is left out rather than sent empty.
        if (caidArray != null && !caidArray.isEmpty()) {
            // E.g. ["a", "b"] is sent as caids=a,b.
            parameters.put("caids", TextUtils.join(",", caidArray));
        }
        return parameters;
    }
}

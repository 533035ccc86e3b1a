// Stand-in for the Facebook SDK's GraphRequest: the /me request of the stand-in LoginManager's account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link #executeAsync()} posts the answer on the main looper: the signed-in account's profile,
 * limited to the {@code fields} parameter when one is set.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final void executeAsync() {
        final JSONObject me = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject answer() {
        JSONObject profile = accessToken.profile;
        String fields = parameters.getString("fields");
        try {
            if (fields == null) {
                return new JSONObject(profile.toString());
            }
            JSONObject me = new JSONObject();
            // Copies only the listed fields that the profile has; the Graph API also returns id
            // when it is not asked for.
            for (String field : fields.split(",")) {
                if (profile.has(field)) {
                    me.put(field, profile.get(field));
                }
            }
            return me;
        } catch (JSONException e) {
            return null;
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}

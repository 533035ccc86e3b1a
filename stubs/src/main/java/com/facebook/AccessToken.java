// Stand-in for the Facebook SDK's AccessToken: made by the stand-in LoginManager on a sign-in.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    final JSONObject profile;

    /** The token of the signed-in stand-in account whose Graph {@code /me} answer is {@code profile}. */
    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }
}

// Stand-in for the Facebook SDK's LoginManager: signs in the account set on it, else fails.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONObject;

import java.util.Collection;

/**
 * The Facebook account on this device is whatever a caller sets with
 * {@link #setStandInProfile(JSONObject)}: its Graph {@code /me} answer, e.g.
 * {@code {"id":"1001","first_name":"Ann","last_name":"Lee","name":"Ann Lee","email":"ann@example.com"}}
 * (leave out {@code email} for an account that gives none). {@code null} (the default) means no
 * account.
 * <p>
 * {@link #logInWithReadPermissions} opens no screen: it posts on the main looper, to the callback
 * registered last, {@code onSuccess} with a token of that account, or {@code onError} when none is
 * set. A {@code GraphRequest.newMeRequest} with that token then answers with the profile (also
 * posted). A Robolectric test sets the profile, clicks the sign-in button and idles the main looper.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static JSONObject standInProfile;

    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    /** Sets the account the next sign-ins return (its Graph {@code /me} fields); null for none. */
    public static void setStandInProfile(JSONObject profile) {
        standInProfile = profile;
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callbackManager is ignored; results reach the callback without going through
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final JSONObject profile = standInProfile;
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (profile == null) {
                    target.onError(new FacebookException("No Facebook account on this device"));
                } else {
                    target.onSuccess(new LoginResult(new AccessToken(profile)));
                }
            }
        });
    }

    /**
     * Does nothing here; the SDK clears the current access token and profile.
     */
    public void logOut() {
    }
}

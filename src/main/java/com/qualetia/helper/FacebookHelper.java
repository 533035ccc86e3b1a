/*
 * Puts the Facebook SDK login behind one listener for the host Activity. The constructor creates a
 * CallbackManager and registers this helper's callback on the shared LoginManager. connect() then
 * opens the login, and the host must pass its onActivityResult through so the result is delivered.
 * A successful login leads to an asynchronous Graph profile request, and the listener is called
 * from the cancel, error or profile path.
 */
package com.qualetia.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in for Login: logs in with the public profile and email, then reads the user's
 * profile with a Graph /me request and hands it to the listener (a null error means success).
 */
public class FacebookHelper {

    private Activity activity;
    private OnFbSignInListener fbSignInListener;
    /**
     * Delivers login results only when onActivityResult below is called; without that, none of the
     * registered callbacks run.
     */
    private CallbackManager callbackManager;

    public FacebookHelper(Activity activity, OnFbSignInListener listener) {
        this.activity = activity;
        this.fbSignInListener = listener;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The listener is not told yet: the profile is fetched first, and the success call
                // comes from callGraphAPI.
                callGraphAPI(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancelled login is reported like a failure, with a null response and a fixed
                // message.
                fbSignInListener.OnFbSignInComplete(null, "Facebook login cancelled.");
            }

            @Override
            public void onError(FacebookException error) {
                fbSignInListener.OnFbSignInComplete(null, error.getMessage());
            }
        });
    }

    public void connect() {
        // Opens the login flow; the outcome comes back through the Activity's result, not as a
        // return value.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void signout() {
        // Ends the session held by LoginManager; the listener is not called.
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void callGraphAPI(AccessToken accessToken) {
        // newMeRequest reads the profile of the token's owner; an empty (null) JSON object counts
        // as an error even when a GraphResponse exists.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object == null) {
                    fbSignInListener.OnFbSignInComplete(null, "Facebook profile not available.");
                } else {
                    fbSignInListener.OnFbSignInComplete(response, null);
                }
            }
        });
        Bundle parameters = new Bundle();
        // These fields choose which profile values the response carries; the listener reads them
        // from the GraphResponse.
        parameters.putString("fields", "id,first_name,last_name,name,email");
        request.setParameters(parameters);
        // Runs off the calling thread, and onCompleted above fires once the request finishes.
        request.executeAsync();
    }

    /**
     * This class passes a response with a null message on success, and a null response on cancel,
     * error or empty profile.
     */
    public interface OnFbSignInListener {
        void OnFbSignInComplete(GraphResponse graphResponse, String errorMessage);
    }
}

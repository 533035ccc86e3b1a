/*
 * Drives Google sign-in for an Activity and reports through a two-method listener. connect() must
 * run before signIn() or signOut(), because it builds the GoogleSignInClient they use, while
 * onStart() needs only the Activity. The host forwards its onActivityResult here. The call is
 * matched on the request code that signIn used and turned into exactly one success or error call.
 */
package com.lanretix.helper;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in for Login: opens the sign-in screen and hands the chosen account (name, email,
 * id, photo) or the error to the listener.
 */
public class GoogleSignInHelper {

    /**
     * Request code that ties the sign-in screen's result back to this helper; results with any
     * other code are ignored by onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private Activity activity;
    private OnGoogleSignInListener loginListener;
    private GoogleSignInClient googleSignInClient;

    public GoogleSignInHelper(Activity activity, OnGoogleSignInListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
    }

    public void connect() {
        // requestEmail adds the email to the default sign-in options, so the returned account
        // carries it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Until this runs, googleSignInClient is null and signIn or signOut cannot be used.
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    // An account still signed in from before is handed on at once.
    public void onStart() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            loginListener.OnGSignInSuccess(account);
        }
    }

    public void signIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The result arrives in the host's onActivityResult, which must call this class's
        // onActivityResult with the same values.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void signOut() {
        googleSignInClient.signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException for a failed sign-in, and its status code goes into
            // the message; for example, status 7 gives "Google sign in failed, code 7".
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                loginListener.OnGSignInSuccess(account);
            } catch (ApiException e) {
                loginListener.OnGSignInError("Google sign in failed, code " + e.getStatusCode());
            }
        }
    }

    public interface OnGoogleSignInListener {
        void OnGSignInSuccess(GoogleSignInAccount googleSignInAccount);

        void OnGSignInError(String errorMessage);
    }
}

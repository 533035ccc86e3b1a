// Stand-in for Google Sign-In's GoogleSignInClient (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    /** Targets the stand-in sign-in screen and carries the account set on the stand-in, if any. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInHubActivity.class);
        GoogleSignInAccount account = GoogleSignIn.standInAccount;
        if (account != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ID, account.getId());
            intent.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, account.getDisplayName());
            intent.putExtra(GoogleSignIn.EXTRA_EMAIL, account.getEmail());
            if (account.getPhotoUrl() != null) {
                intent.putExtra(GoogleSignIn.EXTRA_PHOTO_URL, account.getPhotoUrl().toString());
            }
        }
        return intent;
    }

    /**
     * Only clears the stored account and returns nothing; the real call returns a Task.
     */
    public void signOut() {
        GoogleSignIn.lastSignedInAccount = null;
    }
}

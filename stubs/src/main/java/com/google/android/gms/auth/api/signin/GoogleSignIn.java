// Stand-in for Google Sign-In's GoogleSignIn: signs in the account set on it, else fails.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * The Google account on this device is whatever a caller sets with
 * {@link #setStandInAccount(String, String, String, String)}; with none set (the default) a
 * sign-in fails with status 12501 (cancelled).
 * <p>
 * {@code GoogleSignInClient.getSignInIntent()} targets the stand-in screen
 * {@code com.google.android.gms.auth.api.signin.internal.SignInHubActivity} (declared in the app's
 * manifest) and carries the account set at that moment. That screen answers at once: RESULT_OK
 * with the intent's extras, or RESULT_CANCELED when no account was set, and finishes.
 * {@link #getSignedInAccountFromIntent(Intent)} reads the account back from the result data.
 * <p>
 * Robolectric does not deliver results by itself; a test (or the start) hands the result back to
 * the activity that asked, either running the screen:
 * <pre>
 * Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
 * SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
 * shadowOf(activity).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
 * </pre>
 * or handing back what the screen would: {@code shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn)}.
 */
public final class GoogleSignIn {

    static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.id";
    static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.displayName";
    static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.email";
    static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.api.signin.photoUrl";

    private static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount standInAccount;
    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /**
     * Sets the account the next sign-ins return; {@code id == null} means no account.
     * {@code photoUrl} may be null (an account without a photo).
     */
    public static void setStandInAccount(String id, String displayName, String email, String photoUrl) {
        standInAccount = id == null ? null
                : new GoogleSignInAccount(id, displayName, email, photoUrl == null ? null : Uri.parse(photoUrl));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** The account of the last sign-in, until {@code GoogleSignInClient.signOut()}. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return finished(null, new ApiException(new Status(SIGN_IN_CANCELLED, "No Google account on this device")));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL),
                photoUrl == null ? null : Uri.parse(photoUrl));
        // This lives only in static memory, so unlike the SDK's stored sign-in it does not outlive
        // the process.
        lastSignedInAccount = account;
        return finished(account, null);
    }

    private static Task<GoogleSignInAccount> finished(final GoogleSignInAccount account, final Exception failure) {
        return new Task<GoogleSignInAccount>() {
            @Override
            public <X extends Throwable> GoogleSignInAccount getResult(Class<X> exceptionType) throws X {
                if (failure == null) {
                    return account;
                }
                if (exceptionType.isInstance(failure)) {
                    throw exceptionType.cast(failure);
                }
                // The Play services Task throws RuntimeExecutionException here; this stub throws
                // IllegalStateException.
                throw new IllegalStateException(failure);
            }
        };
    }
}

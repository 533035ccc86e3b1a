// Stand-in for Google Mobile Ads' InterstitialAd: a plain full-screen dialog in place of the ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An ad loads at once: {@link #isLoaded()} is true from {@link #loadAd} until {@link #show()}, and
 * {@code onAdLoaded} is posted on the main looper. {@code show()} opens a full-screen
 * {@link Dialog} and posts {@code onAdOpened}. In the dialog the view with id
 * {@code android.R.id.message} is the ad: a click on it is the visit to the advertiser
 * ({@code onAdLeftApplication}). The view with id {@code android.R.id.closeButton} closes it; any
 * closing (that control, back, {@code dismiss()}) reports {@code onAdClosed}. In a Robolectric
 * test: {@code ShadowDialog.getLatestDialog().findViewById(android.R.id.message).performClick()},
 * then the same with {@code android.R.id.closeButton}, then idle the main looper.
 */
public final class InterstitialAd {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The ad unit id is ignored; the SDK's loadAd throws IllegalStateException when none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // isLoaded turns true before onAdLoaded is delivered; in the SDK it does so only once the
        // ad has loaded.
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        TextView close = new TextView(context);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.END);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView ad = new TextView(context);
        ad.setId(android.R.id.message);
        ad.setText("Advertisement\n\nTap to visit the advertiser");
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 213, 79));
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdLeftApplication();
                }
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.DKGRAY);
        layout.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }
}

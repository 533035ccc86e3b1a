// Stand-in for the Adscend Media offer wall (OffersActivity): a plain screen naming the wall, no offers.
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** Apps that open it declare it in their manifest, as the SDK's own manifest would. */
public class OffersActivity extends Activity {

    private static final String EXTRA_PUBLISHER_ID = "publisherId";
    private static final String EXTRA_OFFERWALL_ID = "offerwallId";
    private static final String EXTRA_SUB_ID = "subId";

    public static Intent getIntentForOfferWall(Context context, String publisherId, String offerwallId, String subId) {
        Intent intent = new Intent(context, OffersActivity.class);
        intent.putExtra(EXTRA_PUBLISHER_ID, publisherId);
        intent.putExtra(EXTRA_OFFERWALL_ID, offerwallId);
        intent.putExtra(EXTRA_SUB_ID, subId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setPadding(32, 32, 32, 32);
        // Shows only the ids it was given, unlike Adscend Media's activity, which loads and lists
        // offers.
        text.setText("Offer wall " + intent.getStringExtra(EXTRA_OFFERWALL_ID)
                + "\npublisher " + intent.getStringExtra(EXTRA_PUBLISHER_ID)
                + "\nuser " + intent.getStringExtra(EXTRA_SUB_ID)
                + "\n\nNo offers here.");
        setContentView(text);
    }
}

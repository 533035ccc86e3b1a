/*
 * Tests native ads. load(n) fetches up to n data sets, which reach heard through
 * onNativeDataSetLoaded, and populateNativeAdLayout fills a layout whose getters hand the SDK its
 * views. Some data sets arrive with media already cached; others are cached when bound, and a
 * cached file cut short is completed on a later load. A CTA click goes through NativeAdActivity to
 * a market intent, and finishing an impression makes the server log a reward. Placements are kept
 * by id until dispose; a busy or empty load is reported as an error.
 */
package ly.persona.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import ly.persona.sdk.model.NativeAdConfig;
import ly.persona.sdk.model.NativeDataSet;

public class NativeAdTest extends PersonaSetup {

    @Test
    public void loadedDataSetBindsAndReportsImpressionClickAndFinish() throws Exception {
        init();
        NativeAd ad = NativeAd.get("native-1");
        ad.setListener(heard);
        // Asks for one data set; heard records "dataSets 1" once the list has been delivered.
        ad.load(1);
        waitForHeard("dataSets 1");
        NativeDataSet data = heard.dataSets.get(0);
        assertTrue(data.isPreCached());
        AdLayout layout = show(data);
        assertEquals("Puzzle Garden", layout.title.getText().toString());
        assertEquals("Example Games", layout.developer.getText().toString());
        assertEquals("1200 reviews", layout.reviews.getText().toString());
        assertEquals(4.5f, layout.rating.getRating(), 0);
        assertEquals("Install", layout.cta.getText().toString());
        assertEquals(View.VISIBLE, layout.media.getImageView().getVisibility());
        BitmapDrawable image = (BitmapDrawable) layout.media.getImageView().getDrawable();
        // The bitmap must come from the cached file, so its source path is compared with the path
        // part of the data set's file URI.
        assertEquals(Uri.parse(data.getImageFilePath()).getPath(), shadowOf(image.getBitmap()).getCreatedFromPath());
        String impression = data.getImpressionId();
        waitForEvent("started " + impression);
        assertTrue(heard.containsAll(Arrays.asList("populated", "impression started", "showed")));

        layout.cta.performClick();
        // The CTA click starts NativeAdActivity with the appId. Building that activity then starts
        // the market intent and makes the server log "track" for the impression.
        Intent open = waitForStart();
        assertEquals("com.example.puzzle", open.getStringExtra("appId"));
        Robolectric.buildActivity(NativeAdActivity.class, open).setup();
        assertEquals("market://details?id=com.example.puzzle", waitForStart().getDataString());
        assertTrue(server.persona().events().contains("track " + impression));
        assertTrue(heard.contains("clicked"));

        // Ending the impression by id makes the server log both a reward for the placement and a
        // "finished" event.
        ad.reportImpressionFinished(impression);
        waitForEvent("reward native-1 true");
        assertTrue(server.persona().events().contains("finished " + impression));
    }

    @Test
    public void countIsClampedAndUncachedMediaIsCachedWhenBound() throws Exception {
        init();
        NativeAd ad = NativeAd.get("native-2");
        ad.setListener(heard);
        // 8 is above the limit of 5, so error 1 is heard first and the request goes out for 5. The
        // server event "native native-2 5 3" pairs that 5 with the 3 that arrive as "dataSets 3".
        ad.load(8);
        waitForHeard("dataSets 3");
        assertEquals("PersonaError 1: numOfCampaigns should be <= 5", heard.get(0));
        assertTrue(server.persona().events().contains("native native-2 5 3"));
        NativeDataSet data = heard.dataSets.get(2);
        assertFalse(data.isPreCached());
        final AdLayout layout = show(data);
        // This third data set was not cached ahead, so its image appears only after binding has
        // cached it; the wait idles until a drawable is set.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return layout.media.getImageView().getDrawable() != null;
            }
        });
        assertEquals("Quick Notes", layout.title.getText().toString());
    }

    @Test
    public void noAdFailsAndIsNotKept() throws Exception {
        init();
        server.persona().setNoFill("native-3");
        NativeAd ad = NativeAd.get("native-3").setListener(heard);
        ad.load();
        waitForHeard("java.lang.RuntimeException: No ads available now");
        // Clearing heard makes the second wait need a fresh failure. The server count of 2 shows
        // the second load asked again, so the no-fill result was not kept.
        heard.clear();
        ad.load();
        waitForHeard("java.lang.RuntimeException: No ads available now");
        assertEquals(2, Collections.frequency(server.persona().events(), "native native-3 1 0"));
    }

    @Test
    public void disposeDropsThePlacement() throws Exception {
        init();
        NativeAd ad = NativeAd.get("native-4").setListener(heard);
        ad.load();
        waitForHeard("dataSets 1");
        // dispose removes the instance kept for the id: the old object is no longer ready and
        // get() builds a new one, and the same holds for AppWallAd.
        NativeAd.dispose("native-4");
        assertFalse(ad.isReady());
        assertNotSame(ad, NativeAd.get("native-4"));
        AppWallAd wall = AppWallAd.get("wall-4");
        AppWallAd.dispose("wall-4");
        assertNotSame(wall, AppWallAd.get("wall-4"));
    }

    @Test
    public void aSecondLoadWhileOneRunsIsRefused() throws Exception {
        init();
        NativeAd ad = NativeAd.get("native-5").setListener(heard);
        ad.load();
        // The refused call must not fire onAdStartLoading, which is why "start" is counted exactly
        // once.
        ad.load();
        waitForHeard("PersonaError 5: This ad is loading now, please wait some while");
        waitForHeard("dataSets 1");
        assertEquals(1, Collections.frequency(heard, "start"));
    }

    @Test
    public void aPartlyCachedImageIsCompleted() throws Exception {
        init();
        String path = halveImageAndLoadAgain("native-6");
        // The "from" value in the media event equals the half's length, so the download continued
        // from the bytes already on disk.
        assertTrue(server.persona().events().contains("media /media/com.example.puzzle-image.png from " + path));
        // Runs the same check with replies that carry no Content-Length, so completion must not
        // depend on knowing the total size.
        server.persona().setNoContentLength();
        halveImageAndLoadAgain("native-7");
    }

    @Test
    public void aCreativeTypeInCapitalsIsShown() throws Exception {
        init();
        NativeAd.get("native-8").setListener(heard).load();
        waitForHeard("dataSets 1");
        // "Image" in capitals must still show the image view, as "video" does in the first test.
        AdLayout layout = show(heard.dataSets.get(0), "Image");
        assertEquals(View.VISIBLE, layout.media.getImageView().getVisibility());
    }

    /**
     * Loads the placement, cuts its cached image to half, loads it anew and checks the image is whole
     * again; returns the half's length.
     */
    private String halveImageAndLoadAgain(String placement) throws Exception {
        NativeAd.get(placement).setListener(heard).load();
        waitForHeard("dataSets 1");
        // The data set gives a file URI; its path part names the cached image on disk.
        File image = new File(Uri.parse(heard.dataSets.get(0).getImageFilePath()).getPath());
        byte[] whole = Files.readAllBytes(image.toPath());
        // Keeps the first whole.length / 2 bytes, for example 1000 of 2000; integer division
        // rounds down for an odd length.
        Files.write(image.toPath(), Arrays.copyOf(whole, whole.length / 2));
        // Dropping the placement makes the next get() build a new instance that loads again,
        // rather than reusing the one already ready.
        NativeAd.dispose(placement);
        heard.clear();
        NativeAd.get(placement).setListener(heard).load();
        waitForHeard("dataSets 1");
        assertArrayEquals(whole, Files.readAllBytes(image.toPath()));
        return String.valueOf(whole.length / 2);
    }

    private AdLayout show(NativeDataSet data) {
        // Uses "video" as the creative type; the first test shows the image view still appears
        // with it.
        return show(data, "video");
    }

    private AdLayout show(NativeDataSet data, String creativeType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLayout layout = new AdLayout(activity);
        // Set before population, so populateNativeAdLayout reads this creative type through
        // getNativeAdConfig.
        layout.config.setCreativeType(creativeType);
        activity.setContentView(layout);
        NativeAd.populateNativeAdLayout(layout, data);
        return layout;
    }

    /**
     * Implements NativeAdLayout with one child view per slot, stacked vertically. Field
     * initializers run after super(context), so getContext() is already valid when each add()
     * runs. Each getter returns the matching field for the SDK to fill.
     */
    static class AdLayout extends LinearLayout implements NativeAdLayout {
        final TextView title = add(new TextView(getContext()));
        final TextView description = add(new TextView(getContext()));
        final TextView developer = add(new TextView(getContext()));
        final ImageView icon = add(new ImageView(getContext()));
        final MediaView media = add(new MediaView(getContext()));
        final RatingBar rating = add(new RatingBar(getContext()));
        final TextView reviews = add(new TextView(getContext()));
        final Button cta = add(new Button(getContext()));
        final View privacy = add(new View(getContext()));
        final NativeAdConfig config = new NativeAdConfig();

        AdLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /**
         * Attaches the view and returns it, so each field is created and added in one expression.
         */
        private <V extends View> V add(V view) {
            addView(view);
            return view;
        }

        public TextView getTitleTextView() { return title; }
        public TextView getDescriptionTextView() { return description; }
        public TextView getAppDeveloperTextView() { return developer; }
        public ImageView getIconImageView() { return icon; }
        public MediaView getMediaView() { return media; }
        public NativeAdConfig getNativeAdConfig() { return config; }
        public RatingBar getRatingBar() { return rating; }
        public TextView getReviewsTextView() { return reviews; }
        public View getCallToActionView() { return cta; }
        public View getPrivacyPolicyView() { return privacy; }
    }
}

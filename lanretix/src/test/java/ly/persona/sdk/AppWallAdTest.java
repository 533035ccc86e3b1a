/*
 * Exercises the app wall placement against the server. show() loads, reports "start" and "loaded",
 * and starts an activity whose web view calls back into it. From there the impression and click
 * reach the server, and a click opens the market link. Empty ids, no-fill, a repeat show and a
 * show during loading must all end as listener errors. Each test calls init() first for a new
 * session.
 */
package ly.persona.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

public class AppWallAdTest extends PersonaSetup {

    @Test
    public void showOpensTheWallAndReportsImpressionAndClick() throws Exception {
        init();
        AppWallAd ad = AppWallAd.get("wall-1").setListener(heard);
        ad.show();
        // waitForStart removes the intent it returns, so the later wait after the click sees only
        // the market intent.
        Intent intent = waitForStart();
        assertEquals(Arrays.asList("start", "loaded"), heard);
        AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        // The page is loaded as data with a base URL, and its script reaches the activity, which
        // is registered under the name PersonaSdk.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("PersonaSdk.reportClick("));
        assertSame(activity, web.getJavascriptInterface("PersonaSdk"));
        final String impression = ad.getImpressionId();
        waitForEvent("started " + impression);

        // reportClick takes a JSON object: its url becomes the data of the started intent and its
        // id reaches the server as clickId.
        activity.reportClick("{\"id\":\"com.example.notes\",\"url\":\"market://details?id=com.example.notes\"}");
        assertEquals("market://details?id=com.example.notes", waitForStart().getDataString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String event : server.persona().events()) {
                    if (event.startsWith("click " + impression) && event.contains("clickId=com.example.notes")) {
                        return true;
                    }
                }
                return false;
            }
        });
        waitForHeard("clicked");

        // The placement has already been shown, so a second show is refused with error 5 and opens
        // nothing.
        ad.show();
        waitForHeard("PersonaError 5: Advertise already has been showed");
    }

    @Test
    public void anEmptyIdOrNoAdReachesTheListener() throws Exception {
        init();
        // The empty id fails at once, before any loading, which is why error 1 comes before
        // "start" in the list compared below.
        AppWallAd.get("").setListener(heard).show();
        server.persona().setNoFill("wall-2");
        AppWallAd.get("wall-2").setListener(heard).show();
        waitForHeard("java.lang.RuntimeException: No ads available now");
        // One more idle lets late callbacks arrive before the exact list is compared, so any extra
        // entry would fail the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PersonaError 1: placementId should not be empty.", "start",
                "java.lang.RuntimeException: No ads available now"), heard);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSecondShowWhileTheFirstLoadsIsRefused() throws Exception {
        init();
        AppWallAd ad = AppWallAd.get("wall-3").setListener(heard);
        ad.show();
        // Made while the first load is still running; the server's count of one "appWall wall-3"
        // event shows this refused call sent no request.
        ad.show();
        waitForHeard("PersonaError 5: This ad is loading now, please wait some while");
        waitForStart();
        assertEquals(1, Collections.frequency(server.persona().events(), "appWall wall-3"));
    }
}

package ly.persona.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class AppWallAdTest extends PersonaSetup {

    @Test
    public void showOpensTheWallAndReportsImpressionAndClick() throws Exception {
        init();
        AppWallAd ad = AppWallAd.get("wall-1").setListener(heard);
        ad.show();
        Intent intent = waitForStart();
        assertEquals(Arrays.asList("start", "loaded"), heard);
        AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("PersonaSdk.reportClick("));
        assertSame(activity, web.getJavascriptInterface("PersonaSdk"));
        final String impression = ad.getImpressionId();
        waitForEvent("started " + impression);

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

        ad.show();
        waitForHeard("PersonaError 5: Advertise already has been showed");
    }

    @Test
    public void anEmptyIdOrNoAdReachesTheListener() throws Exception {
        init();
        AppWallAd.get("").setListener(heard).show();
        server.persona().setNoFill("wall-2");
        AppWallAd.get("wall-2").setListener(heard).show();
        waitForHeard("PersonaError 4: No ads available now");
        assertEquals(Arrays.asList("PersonaError 1: placementId should not be empty.", "start",
                "java.lang.RuntimeException: No ads available now", "PersonaError 4: No ads available now"), heard);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Checks SDK start-up. init reports the app id and user to the server, and an unreachable server
 * leaves the SDK uninitialised, so ads fail with error 1. The offer wall opens a page whose URL
 * holds the placement, user and app ids.
 */
package ly.persona.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class PersonalyTest extends PersonaSetup {

    @Test
    public void initStartsTheSession() throws Exception {
        String appId = init();
        assertTrue(server.persona().events().contains("init " + appId + " user-7"));
    }

    @Test
    public void withoutASessionAnAdReportsNotInitialized() throws Exception {
        StandInServer gone = StandInServer.start();
        gone.stop();
        // Points the proxy at a port whose server has already stopped, so init's request cannot be
        // answered.
        System.setProperty("http.proxyPort", String.valueOf(gone.port()));
        Personaly.init(app, "app-offline");
        AppWallAd.get("wall-0").setListener(heard).show();
        waitForHeard("PersonaError 1: You should initialize sdk first.");
        assertFalse(Personaly.isInitialized());
    }

    @Test
    public void offerWallOpensThePlacementsPage() throws Exception {
        init();
        OfferWallAd.get("wall-9").show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OfferWallActivity.class.getName(), intent.getComponent().getClassName());
        OfferWallActivity activity = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        // The app id's number changes from test to test, so only the part up to "appId=app-" is
        // fixed.
        assertTrue(url, url.startsWith("http://api.persona.example/offerWall/?placementId=wall-9&userId=user-7&appId=app-"));
    }
}

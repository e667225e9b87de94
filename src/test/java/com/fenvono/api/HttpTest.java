package com.fenvono.api;

import static org.junit.Assert.assertEquals;

import com.fenvono.Events;
import com.fenvono.StudioRule;
import com.fenvono.Waits;
import com.fenvono.api.curl.HTTPHelper;
import com.fenvono.api.curl.HTTPListener;
import com.fenvono.stubs.StudioServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Requests to the studio's server through HTTPHelper, and what reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    @Rule
    public StudioRule studio = new StudioRule();

    private final HTTPHelper http = new HTTPHelper(RuntimeEnvironment.getApplication());
    private final Events events = new Events();
    private final HTTPListener listener = new HTTPListener() {
        public void onSuccess(String value) {
            events.add("success " + value);
        }

        public void onError(String value) {
            events.add("error " + value);
        }

        public void onInetConnectionFailed() {
            events.add("no connection");
        }
    };

    @Test
    public void postReachesTheServerWithItsAgentAndTheAnswerComesBack() {
        http.helperFunc(listener, http.getL(5), "post=42", http.getU(5));
        assertEquals("success OK", events.next());
        http.helperFunc("money=7");
        Waits.until("the post", () -> studio.server.hits().size() == 2);
        assertEquals(new StudioServer.Hit("fb.php", "SampleStudio FBAPI", "post=42"), studio.server.hits().get(0));
        assertEquals(new StudioServer.Hit("main.php", "SampleStudio API", "money=7"), studio.server.hits().get(1));
    }

    @Test
    public void errorStatusReachesOnError() {
        http.helperFunc(listener, http.getL(3), "bonus=1", http.getU(3), false);
        assertEquals("error HTTP 404", events.next());
    }

    @Test
    public void stoppedServerFailsTheCheckOrTheRequest() {
        studio.server.stop();
        http.helperFunc(listener, "money=1", true);
        assertEquals("no connection", events.next());
        http.helperFunc(listener, "money=1", false);
        assertEquals("error", events.next().split(" ")[0]);
    }

    @Test
    public void serverSettingReplacesOnlySchemeAndHost() {
        assertEquals(studio.server.url() + "/server/android/ads.php", new ApiHelper().getLink(1));
        System.clearProperty("api.server");
        assertEquals("https://api.samplestudio.example/server/android/ads.php", new ApiHelper().getLink(1));
    }
}

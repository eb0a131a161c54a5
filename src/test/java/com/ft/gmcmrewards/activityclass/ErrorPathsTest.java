/*
 * Checks the failure paths of the launcher, notification and detail screens together. With no
 * network, each shows a connection toast and sends nothing. With a refused connection, each shows
 * Server error. With a 404 from the local server, each leaves its screen unfilled.
 */
package com.ft.gmcmrewards.activityclass;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.ServerTest;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What each screen does offline, when the server can't be reached, and on an answer other than 200 OK. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest extends ServerTest {

    /**
     * Every screen gets the same extras, so the detail screen has a point to request.
     */
    private static Activity start(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("PointsId", 7).putExtra("PointsType", "spin");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void offlineEachScreenAsksToCheckTheConnectionAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is what the screens treat as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        for (Class<? extends Activity> screen : new Class[]{MainActivity.class, NotificationActivity.class, DetailActivity.class}) {
            // The toast is reset per screen, so an earlier screen's toast cannot satisfy the
            // check.
            ShadowToast.reset();
            start(screen);
            settle();
            assertEquals(screen.getName(), "Please Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void anUnreachableServerGivesServerError() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, leaving a port that nothing listens on, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This replaces the local server's URL for this test only; stopServer clears it
        // afterwards.
        System.setProperty("api.base.url", "http://127.0.0.1:" + closedPort + "/Service.asmx/");

        for (Class<? extends Activity> screen : new Class[]{MainActivity.class, NotificationActivity.class, DetailActivity.class}) {
            ShadowToast.reset();
            start(screen);
            assertTrue(screen.getName(), waitUntil(() -> "Server error".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void anAnswerOtherThan200ChangesNothingOnScreen() {
        // No answers are set, so every request gets 404.
        Activity main = start(MainActivity.class);
        Activity notifications = start(NotificationActivity.class);
        Activity detail = start(DetailActivity.class);
        // Four requests are expected. The launcher sends the ads request and then, despite the
        // 404, the points request; the other two screens send one each.
        assertTrue(waitUntil(() -> server.getRequestCount() == 4));
        settle();

        assertNull(((RecyclerView) main.findViewById(R.id.recycle_list)).getAdapter());
        // The value is still the default 2, showing that nothing from the failed ads answer was
        // stored.
        assertEquals(2, main.getSharedPreferences("AdsDetails", MODE_PRIVATE).getInt("AdPlatformID", 2));
        assertNull(((RecyclerView) notifications.findViewById(R.id.recycle_list)).getAdapter());
        assertEquals("", ((TextView) detail.findViewById(R.id.txt_heading_title)).getText().toString());
        assertEquals("Claim", ((TextView) detail.findViewById(R.id.btn_claim_text)).getText().toString());
    }
}

/*
 * These tests drive the detail screen against the local server. Loading a point fills its texts
 * from GetSinglePointDetails. Tapping claim sends GetVersionInfo and UpdatePointClicked, then
 * shows a tap message, opens the URL and records the point as claimed, depending on TapTesting and
 * the returned URL. Every screen starts with PointsId 7 and PointsType spin as extras.
 */
package com.ft.gmcmrewards.activityclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.ServerTest;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends ServerTest {

    private DetailActivity open(int id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("PointsId", id).putExtra("PointsType", type);
        // setup creates, starts and resumes the activity before the test inspects it.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePointTheServerSent() throws Exception {
        answer("GetSinglePointDetails", "[{\"PointsTitle\":\"Daily spin\",\"PointsDetails\":\"Spin & win\","
                + "\"PointsDate\":\"17-Dec-2026\",\"PointsButtonTitle\":\"Collect\"}]");
        DetailActivity activity = open(7, "spin");

        assertTrue(waitUntil(() -> text(activity, R.id.btn_claim_text).equals("Collect")));
        assertEquals("Daily spin", text(activity, R.id.txt_heading_title));
        // answer() escaped the & for the XML wrapper, and the screen must show it decoded.
        assertEquals("Spin & win", text(activity, R.id.txt_tilte));
        assertEquals("17-Dec-2026", text(activity, R.id.txt_date));
        RecordedRequest request = server.takeRequest();
        assertEquals("/Service.asmx/GetSinglePointDetails", request.getPath());
        // The body is form-encoded, and UserConfigRSKey is 2 because nothing stored a key.
        assertEquals("PointsID=7&UserConfigRSKey=2&PointsType=spin", request.getBody().readUtf8());
    }

    private DetailActivity claim(String tapTesting, String pointsUrl) {
        // The stored tap messages are seeded so the test can see the version answer overwrite
        // them. TapTesting decides whether a claim only shows a message.
        RuntimeEnvironment.getApplication().getSharedPreferences("AdsDetails", MODE_PRIVATE).edit()
                .putString("TapTesting", tapTesting).putString("TapMessage", "Stored on")
                .putString("TapMessageOff", "Stored off").apply();
        answer("GetSinglePointDetails", "[]");
        // Both messages carry surrounding spaces, and the assertions expect them stored and shown
        // trimmed.
        answer("GetVersionInfo", "[{\"TapMessage\":\" Tap noted \",\"TapMessageOff\":\" Opening your reward \"}]");
        answer("UpdatePointClicked", "[{\"PointsURL\":\"" + pointsUrl + "\"}]");
        // The claim answer comes after the version answer, as it does when the server is quick.
        answers.get("UpdatePointClicked").setBodyDelay(500, TimeUnit.MILLISECONDS);
        DetailActivity activity = open(7, "spin");
        activity.findViewById(R.id.btn_claim).performClick();
        // The button must be disabled straight after the tap, before any answer arrives.
        assertFalse(activity.findViewById(R.id.btn_claim).isEnabled());
        return activity;
    }

    @Test
    public void claimStoresTheIdReenablesTheButtonAndOpensTheUrl() {
        DetailActivity activity = claim("off", "https://rewards.example/7");

        assertTrue(waitUntil(() -> activity.findViewById(R.id.btn_claim).isEnabled()));
        assertEquals("Opening your reward", text(activity, R.id.txt_claimNowtext));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://rewards.example/7", opened.getDataString());
        // The claimed id is stored as a list under Set in the PointsId preferences.
        // MainActivityTest shows the launcher greying points found there.
        assertEquals("[7]", activity.getSharedPreferences("PointsId", MODE_PRIVATE).getString("Set", ""));
        SharedPreferences ads = activity.getSharedPreferences("AdsDetails", MODE_PRIVATE);
        assertEquals("Tap noted", ads.getString("TapMessage", ""));
        assertEquals("Opening your reward", ads.getString("TapMessageOff", ""));
    }

    @Test
    public void claimWithTapTestingOnShowsTheTapMessageAndOpensNothing() {
        // Surrounding spaces are tolerated, so " on " counts as on.
        DetailActivity activity = claim(" on ", "https://rewards.example/7");

        assertTrue(waitUntil(() -> activity.findViewById(R.id.btn_claim).isEnabled()));
        assertEquals("Tap noted", text(activity, R.id.txt_claimNowtext));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void claimWithAnEmptyUrlLeavesTheButtonDisabledAndStoresNothing() {
        DetailActivity activity = claim("off", "");

        // Three requests are expected: point details on start, then version info and the claim on
        // tap.
        assertTrue(waitUntil(() -> server.getRequestCount() == 3));
        // Gives the delayed claim answer time to be handled before the checks that nothing
        // changed.
        settle();
        assertFalse(activity.findViewById(R.id.btn_claim).isEnabled());
        assertEquals("", text(activity, R.id.txt_claimNowtext));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", activity.getSharedPreferences("PointsId", MODE_PRIVATE).getString("Set", ""));
    }
}

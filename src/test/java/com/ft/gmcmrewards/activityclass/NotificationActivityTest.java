/*
 * These tests drive the notification list against GetNotification answers. The screen must send
 * the config key and the stored token, list one row per notification and open the detail screen
 * for a tapped row. When any row lacks a field, it must drop the whole answer.
 */
package com.ft.gmcmrewards.activityclass;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.ServerTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest extends ServerTest {

    private NotificationActivity open() {
        // Stores the token the request must carry, then starts the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("AdsDetails", MODE_PRIVATE).edit()
                .putString("firebaseToken", "token-1").apply();
        return Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    @Test
    public void listsTheNotificationsAndATapOpensThePoint() throws Exception {
        answer("GetNotification", "[" + MainActivityTest.point(1) + "," + MainActivityTest.point(2) + "]");
        NotificationActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycle_list);
        assertTrue(waitUntil(() -> list.getAdapter() != null));

        assertEquals("UserConfigRSKey=2&UserAndroidID=token-1", server.takeRequest().getBody().readUtf8());
        List<View> rows = rows(list);
        // Two notifications give exactly two rows.
        assertEquals(2, rows.size());
        View row = rows.get(1);
        assertEquals("Point 2", ((TextView) row.findViewById(R.id.txt_tilte)).getText().toString());
        assertEquals("02-Dec-2026", ((TextView) row.findViewById(R.id.txt_date)).getText().toString());
        assertEquals("12", ((TextView) row.findViewById(R.id.txt_view)).getText().toString());
        // Each notification row shows its open button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lin_openbtn).getVisibility());

        // Tapping the whole row, not only the button, opens the detail screen with that point's id
        // and type.
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("PointsId", 0));
        assertEquals("type2", started.getStringExtra("PointsType"));
    }

    @Test
    public void a200WithoutTheReasonPhraseOkIsListedToo() {
        answer("GetNotification", "[" + MainActivityTest.point(1) + "]");
        // The status line has an empty reason phrase, and the screen must still treat it as 200.
        answers.get("GetNotification").setStatus("HTTP/1.1 200 ");
        RecyclerView list = open().findViewById(R.id.recycle_list);
        assertTrue(waitUntil(() -> list.getAdapter() != null));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void oneRowMissingAFieldLeavesTheListEmpty() {
        // PointsType is removed from the second row only.
        answer("GetNotification", "[" + MainActivityTest.point(1) + ","
                + MainActivityTest.point(2).replace(",\"PointsType\":\"type2\"", "") + "]");
        NotificationActivity activity = open();

        // Waits for the single request, then settles so its answer is handled. A null adapter
        // shows the valid first row was discarded too.
        assertTrue(waitUntil(() -> server.getRequestCount() == 1));
        settle();
        assertNull(((RecyclerView) activity.findViewById(R.id.recycle_list)).getAdapter());
    }
}

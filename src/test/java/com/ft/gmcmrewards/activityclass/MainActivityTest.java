/*
 * Runs the launcher against canned ads and points answers and checks the whole flow. That covers
 * stored ad settings, requests sent in order with the stored token, an ad row after every third
 * point, claimed points greyed, a tap opening the detail screen, and a reload on resume. point(id)
 * builds one points row and is reused by NotificationActivityTest.
 */
package com.ft.gmcmrewards.activityclass;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    /**
     * Every field derives from id. Point 3 has title Point 3, viewed count 13, date 03-Dec-2026
     * and type type3; the date format assumes a one-digit id.
     */
    static String point(int id) {
        return "{\"PointsID\":" + id + ",\"PointsTitle\":\"Point " + id + "\",\"PointsDetails\":\"Details\","
                + "\"PointsURL\":\"https://rewards.example/" + id + "\",\"PointsUserViewed\":\"" + (10 + id) + "\","
                + "\"PointsUserClicked\":\"0\",\"isNotificationSent\":true,\"isActive\":true,"
                + "\"PointsDate\":\"0" + id + "-Dec-2026\",\"PointsButtonTitle\":\"Collect\",\"PointsType\":\"type" + id + "\"}";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Binds the ad row twice to one holder, as scrolling it off screen and back does. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static int bannersAfterRebinding(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 is requested for position 3, the ad row when four points are listed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 3);
        adapter.bindViewHolder(holder, 3);
        // Lets anything the binds posted to the main looper run before the banner is counted.
        settle();
        return ((ViewGroup) holder.itemView.findViewById(R.id.ad_banner)).getChildCount();
    }

    @Test
    public void launcherStoresAdSettingsThenListsPointsWithAnAdRowAfterEveryThird() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences ads = app.getSharedPreferences("AdsDetails", MODE_PRIVATE);
        ads.edit().putString("firebaseToken", "token-1").apply();
        // Point 2 is marked claimed in the stored set.
        app.getSharedPreferences("PointsId", MODE_PRIVATE).edit().putString("Set", "[\"2\"]").apply();
        String adSettings = "[{\"AdPlatformID\":1,\"ApplicationID\":\"app-id\",\"ListingBanner300px\":\"list-300\","
                + "\"DetailBanner50px\":\"detail-50\",\"DetailBanner300px\":\"detail-300\","
                + "\"DetailInterstitial\":\"detail-full\",\"TapTesting\":\"ON\"}]";
        answer("GetAdsList", adSettings);
        answer("GetPointsList", "[" + point(1) + "," + point(2) + "," + point(3) + "," + point(4) + "]");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycle_list);
        assertTrue(waitUntil(() -> list.getAdapter() != null));

        assertEquals(1, ads.getInt("AdPlatformID", 0));
        assertEquals("app-id", ads.getString("ApplicationID", ""));
        assertEquals("list-300", ads.getString("ListingBanner300px", ""));
        assertEquals("detail-50", ads.getString("DetailBanner50px", ""));
        assertEquals("detail-300", ads.getString("DetailBanner300px", ""));
        assertEquals("detail-full", ads.getString("DetailInterstitial", ""));
        assertEquals("ON", ads.getString("TapTesting", ""));
        // The ads request comes first, then the points request carrying the stored token.
        assertEquals("UserConfigRSKey=2", server.takeRequest().getBody().readUtf8());
        assertEquals("UserConfigRSKey=2&UserAndroidID=token-1", server.takeRequest().getBody().readUtf8());

        List<View> rows = rows(list);
        // Four points plus one ad row after the third.
        assertEquals(5, rows.size());
        View adRow = rows.get(3);
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.ad_banner).getVisibility());
        assertEquals(View.GONE, adRow.findViewById(R.id.lin_item).getVisibility());
        // Maps each row index to the point id it shows. The 0 marks the ad row at index 3, which
        // the loop skips.
        int[] pointAt = {1, 2, 3, 0, 4};
        for (int i : new int[]{0, 1, 2, 4}) {
            View row = rows.get(i);
            assertEquals("Point " + pointAt[i], text(row, R.id.txt_tilte));
            assertEquals("0" + pointAt[i] + "-Dec-2026", text(row, R.id.txt_date));
            assertEquals(String.valueOf(10 + pointAt[i]), text(row, R.id.txt_view));
            assertEquals(View.GONE, row.findViewById(R.id.ad_banner).getVisibility());
            int colour = ((ColorDrawable) row.findViewById(R.id.lin_item).getBackground()).getColor();
            // Claimed point 2 is grey, and the rest are white.
            assertEquals(Color.parseColor(pointAt[i] == 2 ? "#e5e5e5" : "#ffffff"), colour);
        }

        assertEquals(1, bannersAfterRebinding(list));

        rows.get(4).findViewById(R.id.lin_item).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("PointsId", 0));
        assertEquals("type4", started.getStringExtra("PointsType"));

        // Back from the detail screen, where point 4 was claimed, the list is loaded again (now with ad platform 2).
        app.getSharedPreferences("PointsId", MODE_PRIVATE).edit().putString("Set", "[\"2\",4]").apply();
        answer("GetAdsList", adSettings.replace("\"AdPlatformID\":1", "\"AdPlatformID\":2"));
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Pausing and resuming runs onResume again, which reloads both lists.
        controller.pause().resume();
        // Each load installs a new adapter, so a changed adapter means the reload finished.
        assertTrue(waitUntil(() -> list.getAdapter() != before));
        assertEquals(1, bannersAfterRebinding(list));
        View claimed = rows(list).get(4).findViewById(R.id.lin_item);
        // Point 4, now in the set as an unquoted number beside the quoted "2", must also show
        // grey.
        assertEquals(Color.parseColor("#e5e5e5"), ((ColorDrawable) claimed.getBackground()).getColor());
    }
}

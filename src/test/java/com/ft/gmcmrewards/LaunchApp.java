package com.ft.gmcmrewards;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.gmcmrewards.activityclass.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app's launcher screen under Robolectric, its host here, against the web service
 * stand-in (stubs/rewards_service.py), and prints each row the user sees. Not a test: the default
 * test run does not pick it; README's "Run the app" starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void run() {
        String url = System.getProperty("api.base.url", "http://127.0.0.1:8080/Service.asmx/");
        System.setProperty("api.base.url", url);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_list);
        if (!ServerTest.waitUntil(() -> list.getAdapter() != null)) {
            throw new AssertionError("no points list from " + url + " (" + ShadowToast.getTextOfLatestToast() + ")");
        }
        System.out.println("Points list from " + url);
        for (View row : ServerTest.rows(list)) {
            if (row.findViewById(R.id.ad_banner).getVisibility() == View.VISIBLE) {
                System.out.println("  [ad]");
            } else {
                System.out.println("  " + text(row, R.id.txt_tilte) + " | " + text(row, R.id.txt_date)
                        + " | viewed " + text(row, R.id.txt_view));
            }
        }
    }
}

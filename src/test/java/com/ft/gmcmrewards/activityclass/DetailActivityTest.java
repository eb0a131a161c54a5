package com.ft.gmcmrewards.activityclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.ServerTest;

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
        assertEquals("Spin & win", text(activity, R.id.txt_tilte));
        assertEquals("17-Dec-2026", text(activity, R.id.txt_date));
        RecordedRequest request = server.takeRequest();
        assertEquals("/Service.asmx/GetSinglePointDetails", request.getPath());
        assertEquals("PointsID=7&UserConfigRSKey=2&PointsType=spin", request.getBody().readUtf8());
    }
}

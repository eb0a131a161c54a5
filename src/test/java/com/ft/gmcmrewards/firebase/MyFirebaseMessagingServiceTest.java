package com.ft.gmcmrewards.firebase;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ft.gmcmrewards.ServerTest;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends ServerTest {

    @Test
    public void newTokenRegistersTheUserAndIsKeptForTheLists() throws Exception {
        answer("InsertUsers", "[]");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onNewToken("token-9");

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/Service.asmx/InsertUsers", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.startsWith("UserAndroidID=token-9&CountryCode="));
        assertTrue(body, body.endsWith("&isActive=true&UserConfigRSKey=3"));
        assertEquals("token-9", service.getSharedPreferences("AdsDetails", MODE_PRIVATE).getString("firebaseToken", ""));
    }
}

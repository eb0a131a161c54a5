/*
 * Checks the push messaging service. A new token must be sent to InsertUsers and saved under
 * firebaseToken for the list screens. A message must post a notification only when it carries the
 * notification flag, and tapping that notification must open the notification list.
 */
package com.ft.gmcmrewards.firebase;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.ft.gmcmrewards.ServerTest;
import com.ft.gmcmrewards.activityclass.NotificationActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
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
        // buildService().create() runs the service's onCreate without starting it by intent.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onNewToken("token-9");

        // Blocks for up to ten seconds until the registration request reaches the server.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/Service.asmx/InsertUsers", request.getPath());
        String body = request.getBody().readUtf8();
        // Only both ends are checked, since the country code between them is not fixed here. The
        // expected config key is 3, not the screens' default 2.
        assertTrue(body, body.startsWith("UserAndroidID=token-9&CountryCode="));
        assertTrue(body, body.endsWith("&isActive=true&UserConfigRSKey=3"));
        assertEquals("token-9", service.getSharedPreferences("AdsDetails", MODE_PRIVATE).getString("firebaseToken", ""));
    }

    @Test
    public void pushMessagePostsNotificationOneThatOpensTheNotificationList() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("gcm.n.title", "New points");
        data.putString("gcm.n.body", "Claim them today");
        // Without the notification flag it is a data-only message: nothing is posted.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // The value 1 in gcm.n.e is the FCM flag that marks this as a notification message.
        data.putString("gcm.n.e", "1");
        service.onMessageReceived(new RemoteMessage(data));

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification is looked up under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("New points", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Claim them today", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel id is expected to be the app's package name.
        assertEquals(service.getPackageName(), notification.getChannelId());
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

/*
 * Handles Firebase Cloud Messaging events. Incoming messages that carry a notification payload are
 * shown as a local notification that opens NotificationActivity. A newly issued registration token
 * goes to getUserInfo, which saves it in the "AdsDetails" preferences. It then sends the token,
 * with locale, date and device details, to the backend through the Retrofit API service without
 * waiting for a reply.
 */
package com.ft.gmcmrewards.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.activityclass.NotificationActivity;
import com.ft.gmcmrewards.apiclass.ApiClient;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a notification payload, such as data-only messages, are ignored and
        // produce nothing on screen.
        if (remoteMessage.getNotification() != null) {
            SendNotificatios(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
        }
    }



    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        getUserInfo(s);
    }

    public void SendNotificatios(String body, String Header) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses a single pending intent for every
        // notification, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The package name is also the channel id, so on Android O and later the builder matches
        // the channel created below.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getPackageName());
        mBuilder.setSmallIcon(R.drawable.rewards_logo_48);
        mBuilder.setContentTitle(Header).setContentText(body)
                .setAutoCancel(true).setContentIntent(pendingIntent);

        // Both branches post with the fixed id 1, so a new message replaces any notification still
        // showing instead of adding another.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationManager.notify(1, mBuilder.build());
        } else {
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName(),
                    "GM_CM_Rewards", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(body);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(1, mBuilder.build());
        }
    }

    public void getUserInfo(String token) {
        SharedPreferences adsPref = getSharedPreferences("AdsDetails", MODE_PRIVATE);
        adsPref.edit().putString("firebaseToken", token).apply();
        // Defaults to 3 when no config key has been stored yet.
        int configKey = adsPref.getInt("UserConfigRSKey", 3);

        Date c = Calendar.getInstance().getTime();
        // The month is written as an abbreviated name in the default locale, so the same day can
        // produce different text on devices set to different languages.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c);
        // The country comes from the device's configured locale, not from the network, and is an
        // empty string when that locale has no country.
        String countryCode = this.getResources().getConfiguration().locale.getCountry();

        Call<String> call = new ApiClient().getApiService().InsertUsers(token, countryCode, formattedDate,
                "", Build.VERSION.RELEASE, Build.MODEL, true, configKey);
        // enqueue runs the request off the calling thread and returns at once; neither callback
        // acts on the response or on a failure.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

}

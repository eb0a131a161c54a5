/*
 * Lists the notification entries fetched from the server in a vertical RecyclerView. onCreate
 * reads the request key and the stored Firebase token from the shared ads preferences and sets up
 * the list. It calls getNotification only when a network connection is reported. getNotification
 * turns each JSON object of the response into a PointsListModal and hands the whole list to
 * NotiListAdpter in one step.
 */
package com.ft.gmcmrewards.activityclass;

import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.adpterclass.NotiListAdpter;
import com.ft.gmcmrewards.apiclass.ApiClient;
import com.ft.gmcmrewards.modalclass.PointsListModal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {
    RecyclerView recycle_list;
    ImageView btn_back;
    /**
     * Read from the "firebaseToken" preference, empty when none is stored, and sent with
     * config_key in the notification request.
     */
    private String UserAndroidID;
    /**
     * Replaced in onCreate by the stored "UserConfigRSKey", which falls back to 2 when not yet
     * saved.
     */
    private int config_key=0;

    SharedPreferences sharedPrefAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        sharedPrefAds = getSharedPreferences("AdsDetails", MODE_PRIVATE);
        config_key = sharedPrefAds.getInt("UserConfigRSKey", 2);
        UserAndroidID = sharedPrefAds.getString("firebaseToken", "");

        btn_back = findViewById(R.id.btn_back);
        recycle_list = findViewById(R.id.recycle_list);
        // The RecyclerView's own size does not depend on its items, so item changes need no
        // relayout of the view itself.
        recycle_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycle_list.setLayoutManager(layoutManager);
        recycle_list.setItemAnimator(new DefaultItemAnimator());

        NetworkInfo myInfo = ApiClient.isNetworkAvailble(NotificationActivity.this);
        // When offline, only the toast appears and the list stays without an adapter.
        if (myInfo != null && myInfo.isConnected()) {
            getNotification();
        } else {
            Toast.makeText(NotificationActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_LONG).show();
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void getNotification() {
        final ApiClient apiClient = new ApiClient();
        // The list is filled completely before the adapter is set, so the screen shows either
        // every entry or none.
        final ArrayList<PointsListModal> pointsList = new ArrayList<>();
        Call<String> call = apiClient.getApiService().UsersNotificationList(config_key,UserAndroidID);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any status other than 200 shows nothing.
                if (response.code() == 200) {
                    try {
                        // Every key read below is required. A missing key or wrong type throws
                        // JSONException, which skips setting the adapter, so nothing is shown. An
                        // empty array sets an adapter with no rows.
                        JSONArray jsonArray = new JSONArray(response.body());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            PointsListModal pointsListModal = new PointsListModal();
                            pointsListModal.setPointsID(jsonObject.getInt("PointsID"));
                            pointsListModal.setPointsTitle(jsonObject.getString("PointsTitle"));
                            pointsListModal.setPointsDetails(jsonObject.getString("PointsDetails"));
                            pointsListModal.setPointsURL(jsonObject.getString("PointsURL"));
                            pointsListModal.setPointsUserViewed(jsonObject.getString("PointsUserViewed"));
                            pointsListModal.setPointsUserClicked(jsonObject.getString("PointsUserClicked"));
                            // JSONObject.getBoolean also accepts the strings "true" and "false" in
                            // any letter case.
                            pointsListModal.setNotificationSent(jsonObject.getBoolean("isNotificationSent"));
                            pointsListModal.setActive(jsonObject.getBoolean("isActive"));
                            pointsListModal.setPointsDate(jsonObject.getString("PointsDate"));
                            pointsListModal.setPointsButtonTitle(jsonObject.getString("PointsButtonTitle"));

                            pointsListModal.setPointsType(jsonObject.getString("PointsType"));
                            pointsList.add(pointsListModal);

                        }
                        // A new adapter is built on each successful response and holds the
                        // complete list.
                        NotiListAdpter noti_list_adpter = new NotiListAdpter(NotificationActivity.this, pointsList);
                        recycle_list.setAdapter(noti_list_adpter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network error or a body that cannot be converted ends here with a toast and no
                // list.
                Toast.makeText(NotificationActivity.this, "Server error", Toast.LENGTH_LONG).show();
            }
        });
    }
}

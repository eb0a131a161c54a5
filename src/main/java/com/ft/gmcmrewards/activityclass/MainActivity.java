/*
 * Each time the screen resumes, the launcher list loads in two chained requests. onResume checks
 * connectivity, and getAdsList fetches the ad settings and saves the first row into the AdsDetails
 * preferences. Only when that answer arrives does getPointsList fetch the points and install a
 * fresh adapter. The same preferences also supply the config key, read once in onCreate, and the
 * stored push token sent with the points request. A transport failure on either call shows a toast
 * and ends the chain, so no list is built.
 */
package com.ft.gmcmrewards.activityclass;

import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.adpterclass.PointsListAdpter;
import com.ft.gmcmrewards.apiclass.ApiClient;
import com.ft.gmcmrewards.modalclass.PointsListModal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher screen: stores the ad settings the server sends, then lists the points for the
 * stored token and config key, with an ad row after every third point.
 */
public class MainActivity extends AppCompatActivity {
    RecyclerView recycle_list;
    /**
     * onCreate replaces this 0 before any request is sent, with the stored UserConfigRSKey or 2
     * when none is stored.
     */
    private int config_key=0;

    /**
     * The AdsDetails preferences are read for the config key and the push token, and are written
     * with the ad settings row.
     */
    SharedPreferences sharedPrefAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPrefAds = getSharedPreferences("AdsDetails", MODE_PRIVATE);
        config_key = sharedPrefAds.getInt("UserConfigRSKey", 2);

        recycle_list = findViewById(R.id.recycle_list);
        recycle_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycle_list.setLayoutManager(layoutManager);
        recycle_list.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every return, so a point claimed on the detail screen shows as claimed.
        NetworkInfo myInfo = ApiClient.isNetworkAvailble(MainActivity.this);
        // A null NetworkInfo means no active network. Offline, nothing is sent and any list
        // already shown stays.
        if (myInfo != null && myInfo.isConnected()) {
            getAdsList();
        } else {
            Toast.makeText(MainActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_LONG).show();
        }
    }

    /** Stores the first ad settings row under the keys the other screens read, then lists the points. */
    public void getAdsList() {
        final ApiClient apiClient = new ApiClient();
        Call<String> call = apiClient.getApiService().GetAdsList(config_key);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a 200 answer is parsed. Any other status skips storing but still falls
                // through to the points request below.
                if (response.code() == 200) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body());
                        // An empty array leaves earlier stored settings untouched. When the server
                        // sends several rows, only the first is used.
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            SharedPreferences.Editor editor = sharedPrefAds.edit();
                            editor.putInt("AdPlatformID", jsonObject.getInt("AdPlatformID"));
                            // Every key here must be present. A missing one throws JSONException
                            // before apply, so the editor's pending values are dropped and nothing
                            // from this row is saved.
                            for (String key : new String[]{"ApplicationID", "ListingBanner300px", "DetailBanner50px",
                                    "DetailBanner300px", "DetailInterstitial", "TapTesting"}) {
                                editor.putString(key, jsonObject.getString(key));
                            }
                            editor.apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This runs after any ads answer, including non-200 and unparsable ones, so the
                // points list is requested once per ads answer. onFailure never calls it.
                getPointsList();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Server error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests points for the config key and the stored token (an empty string when no token was
     * saved). Each JSON row becomes a PointsListModal, and the list's adapter is replaced with one
     * built from them.
     */
    public void getPointsList() {
        final ApiClient apiClient = new ApiClient();
        final ArrayList<PointsListModal> pointsList = new ArrayList<>();
        Call<String> call = apiClient.getApiService().UsersPointsList(config_key, sharedPrefAds.getString("firebaseToken", ""));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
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
                            pointsListModal.setNotificationSent(jsonObject.getBoolean("isNotificationSent"));
                            pointsListModal.setActive(jsonObject.getBoolean("isActive"));
                            pointsListModal.setPointsDate(jsonObject.getString("PointsDate"));
                            pointsListModal.setPointsButtonTitle(jsonObject.getString("PointsButtonTitle"));

                            pointsListModal.setPointsType(jsonObject.getString("PointsType"));
                            pointsList.add(pointsListModal);

                            // An ad row follows every third point. With four points, i = 2 adds an
                            // ad after point 3, giving P1, P2, P3, ad, P4. With six points, a
                            // second ad ends the list.
                            if ((i + 1) % 3 == 0) {
                                PointsListModal adRow = new PointsListModal();
                                adRow.setAdView(true);
                                pointsList.add(adRow);
                            }
                        }
                        // Each successful load installs a new adapter, so a reload from onResume
                        // shows only this answer's data.
                        PointsListAdpter points_list_adpter = new PointsListAdpter(MainActivity.this, pointsList);
                        recycle_list.setAdapter(points_list_adpter);
                    } catch (JSONException e) {
                        // A missing or mistyped field in any row throws before the adapter is set.
                        // The whole answer is then dropped and the screen keeps whatever list it
                        // had.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Server error", Toast.LENGTH_LONG).show();
            }
        });
    }
}

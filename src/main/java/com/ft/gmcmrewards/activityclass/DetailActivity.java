/*
 * Shows one reward entry fetched from the server and lets the user claim it, with banners and an
 * interstitial from whichever ad platform the stored settings choose. onCreate reads the ad
 * settings and the entry id and type from the launching Intent. It loads ads and details only when
 * a connection is present, and restores the list of already claimed ids from local preferences. A
 * claim tap fires two independent requests: one refreshes the tap messages, the other records the
 * click, appends the id to the stored list and opens the returned URL. Both run asynchronously, so
 * their responses can arrive in either order.
 */
package com.ft.gmcmrewards.activityclass;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.apiclass.ApiClient;
import com.ft.gmcmrewards.apiclass.interfaceclass.AdvertiseInterface;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends AppCompatActivity implements AdvertiseInterface {
    TextView txt_heading_title, txt_title, txt_date, btn_claim_text, txt_claimNowtext;
    ImageView btn_back;
    LinearLayout btn_claim;
    /**
     * Entry id from the Intent, 0 when the extra is absent, sent as is to both entry requests.
     */
    int points_id;
    /**
     * Raw list of claimed entry ids, persisted as JSON under the key "Set". Restored entries are
     * Strings while updatePointsClicked appends the int id, so the list can hold both types.
     */
    ArrayList arryPointsId;
    SharedPreferences sharedPreferences;
    String pointstype;
    /**
     * Key sent with every request, replaced in onCreate by the stored "UserConfigRSKey".
     */
    int config_key=0;
    /**
     * TapTesting decides between only showing TapMessage and showing TapMessageOff plus opening
     * the claim URL.
     */
    private String TapTesting="",TapMessage="",TapMessageOff="";
    //------------------------------- Small Banner Ad----------------------------------------------
    LinearLayout banner_container2;
    private AdView adView2;
    //---------------------------------------- Big Banner Ad---------------------------------------
    LinearLayout banner_container1;
    private AdView adView1;

    //-----------------------------------------Ad Details start------------------------------------
    SharedPreferences sharedPrefAds;
    private String admobappid,detailbanner50px,detailbanner300px,detailinterstitial;
    /**
     * 1 selects AdMob and 2 the Facebook Audience Network; any other value initializes and loads
     * no ads.
     */
    private int adPlatformID;

    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.AdView mAdView;
    private com.google.android.gms.ads.AdView mAdView1;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    //-----------------------------------------Ad Details end--------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        //-----------------------Ads----------start----------------
        sharedPrefAds = getSharedPreferences("AdsDetails", MODE_PRIVATE);
        // Missing keys fall back to 2 for both numeric settings and to an empty string for ad unit
        // ids and tap settings.
        config_key = sharedPrefAds.getInt("UserConfigRSKey", 2);
        adPlatformID = sharedPrefAds.getInt("AdPlatformID", 2);
        admobappid = sharedPrefAds.getString("ApplicationID", "");
        detailbanner50px = sharedPrefAds.getString("DetailBanner50px", "");
        detailbanner300px = sharedPrefAds.getString("DetailBanner300px", "");
        detailinterstitial = sharedPrefAds.getString("DetailInterstitial", "");
        TapTesting = sharedPrefAds.getString("TapTesting", "");
        TapMessage = sharedPrefAds.getString("TapMessage", "");
        TapMessageOff = sharedPrefAds.getString("TapMessageOff", "");

        // The platform SDK is initialized here, before any of the ad views below are built.
        if (adPlatformID == 1) {
            //###########AdMob Initialization############
            MobileAds.initialize(this, admobappid);
        } else if (adPlatformID == 2) {
            //###########Facebook Initialization############
            AudienceNetworkAds.initialize(this);
        }

        //-----------------------Ads----------End----------------

        sharedPreferences = getSharedPreferences("PointsId", MODE_PRIVATE);
        arryPointsId = new ArrayList();
        btn_claim = findViewById(R.id.btn_claim);
        btn_claim.setEnabled(true);
        txt_heading_title = findViewById(R.id.txt_heading_title);
        txt_title = findViewById(R.id.txt_tilte);
        txt_date = findViewById(R.id.txt_date);
        btn_back = findViewById(R.id.btn_back);
        btn_claim_text = findViewById(R.id.btn_claim_text);
        txt_claimNowtext = findViewById(R.id.txt_claimNowtext);
        //Get Intent points ID
        Intent intent = getIntent();
        if (intent != null) {
            // A missing PointsType extra leaves pointstype null, and that null is passed to both
            // entry requests.
            points_id = intent.getIntExtra("PointsId", 0);
            pointstype = intent.getStringExtra("PointsType");
        }

        // Ads and entry details are requested only when a connected network is reported. Otherwise
        // only the toast appears and the screen keeps its layout defaults, though the claimed list
        // is still restored below.
        NetworkInfo myInfo = ApiClient.isNetworkAvailble(DetailActivity.this);
        if (myInfo != null && myInfo.isConnected()) {
            if (adPlatformID == 1) {
                //---------------------------------Google Adds Show-----------------------------------------------
                interstitialAdGoogleAdMob();
                // The big banner is added to the shared AdMob container before the small one, so
                // it sits above it.
                bigBannerGoogleAdMob();
                smallBannerGoogleAdMob();
            } else if (adPlatformID == 2) {
                //---------------------------------Facebook Adds Show---------------------------------------------
                interstitialAd();  //Full Screen Ad
                smallBanner();
                bigBanner();
            }

            getUserPointsInfo(points_id, pointstype);
        } else {
            Toast.makeText(DetailActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_LONG).show();
        }

        // Restores the ids saved by updatePointsClicked; an absent or empty "Set" leaves the list
        // empty.
        Gson gson = new Gson();
        String json = sharedPreferences.getString("Set", "");
        if (json != null && !json.isEmpty()) {
            List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            for (String id : list) {
                arryPointsId.add(id);
            }
        }


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling blocks repeat taps while the requests run; only a successful claim
                // with a non-empty URL re-enables the button.
                btn_claim.setEnabled(false);
                // Both calls are enqueued at once, so updatePointsClicked uses the refreshed
                // message only if GetVersion answers first; otherwise it uses the value loaded in
                // onCreate.
                GetVersion();
                updatePointsClicked();
            }
        });

    }

    /**
     * Records the click for the current entry. Each returned object with a non-empty PointsURL
     * saves the id, re-enables the button, and either shows the test message or opens the URL. A
     * failed call, a non-200 status or an empty URL leaves the button disabled.
     */
    private void updatePointsClicked() {
        final ApiClient apiClient = new ApiClient();
        Call<String> call = apiClient.getApiService().UpdatePointUserClicked(points_id, config_key,pointstype);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any status other than 200 is dropped without telling the user.
                if (response.code() == 200) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String pointsUrl = jsonObject.getString("PointsURL");
                            if (!pointsUrl.equals("")) {
                                // There is no check for an existing entry, so claiming the same id
                                // twice stores it twice. The whole list is rewritten as JSON on
                                // each claim.
                                arryPointsId.add(points_id);
                                Gson gson = new Gson();
                                String json = gson.toJson(arryPointsId);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Set", json);
                                editor.apply();

                                btn_claim.setEnabled(true);

                                // The value is compared after trimming and upper-casing, so " on "
                                // or "On" both count as ON. Any other value, including empty,
                                // opens the URL.
                                if(TapTesting.trim().toUpperCase().equals("ON")){
                                    txt_claimNowtext.setText(TapMessage);
                                }else{
                                    txt_claimNowtext.setText(TapMessageOff);
                                    // ACTION_VIEW lets the system choose an app that handles the
                                    // parsed URL.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(jsonObject.getString("PointsURL")));
                                    startActivity(intent);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged, and the claim button then stays
                        // disabled.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(DetailActivity.this, "Server error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches version info and refreshes both tap messages, trimmed, in preferences and in the
     * fields. If several objects come back, the values of the last one remain.
     */
    public void GetVersion() {
        final ApiClient apiClient = new ApiClient();
        Call<String> call = apiClient.getApiService().GetVersionInfo(232);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SharedPreferences.Editor editor = sharedPrefAds.edit();
                            editor.putString("TapMessage", jsonObject.getString("TapMessage").trim());
                            editor.putString("TapMessageOff", jsonObject.getString("TapMessageOff").trim());
                            editor.apply();
                            TapMessage = jsonObject.getString("TapMessage").trim();
                            TapMessageOff = jsonObject.getString("TapMessageOff").trim();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(DetailActivity.this, "Server error", Toast.LENGTH_LONG).show();
            }
        });
    }

    //--------------------------Get User Points List method--------------------------------------------
    public void getUserPointsInfo(int pointsId, String pointstype) {
        // Fills the heading, details, date and button label from the response. With several
        // objects the last one wins; an empty array leaves the layout text unchanged.
        final ApiClient apiClient = new ApiClient();
        Call<String> call = apiClient.getApiService().UsersPointsDetails(pointsId, config_key,pointstype);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            txt_heading_title.setText(jsonObject.getString("PointsTitle"));
                            txt_title.setText(jsonObject.getString("PointsDetails"));
                            txt_date.setText(jsonObject.getString("PointsDate"));
                            btn_claim_text.setText(jsonObject.getString("PointsButtonTitle"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(DetailActivity.this, "Server error", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // adView1 and adView2 are created only for the Facebook platform while online, so they
        // stay null otherwise and are skipped.
        if (adView1 != null) {
            adView1.destroy();
        }
        if (adView2 != null) {
            adView2.destroy();
        }
        super.onDestroy();
    }

    //----------------------Small Google Ad Mob--------------------------
    public void smallBannerGoogleAdMob() {
        mAdView1 = new com.google.android.gms.ads.AdView(this);
        mAdView1.setAdSize(AdSize.BANNER);
        mAdView1.setAdUnitId(detailbanner50px);

        // Both AdMob banners are added to this one container.
        LinearLayout layout1 = findViewById(R.id.banner_googleads);
        layout1.addView(mAdView1);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
    }

    //----------------------Small Facebook Ad --------------------------
    public void smallBanner() {
        // The Facebook banner uses the same stored 50px unit id as the AdMob one, but goes into
        // its own container.
        adView2 = new AdView(this, detailbanner50px, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        banner_container2 = findViewById(R.id.banner_container2);
        banner_container2.addView(adView2);
        adView2.loadAd();
    }

    //----------------------Big Google Ad Mob--------------------------
    public void bigBannerGoogleAdMob() {
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(detailbanner300px);

        LinearLayout layout = findViewById(R.id.banner_googleads);
        layout.addView(mAdView);

        AdRequest adRequestBig = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestBig);
    }

    //----------------------Big Facebook Ad--------------------------
    public void bigBanner() {
        // The 300px unit id feeds a 250-high Facebook rectangle placed in banner_container1.
        adView1 = new AdView(this, detailbanner300px, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        banner_container1 = findViewById(R.id.banner_container1);
        banner_container1.addView(adView1);
        adView1.loadAd();
    }

    //----------------------Interstitial Google Ad Mob--------------------------
    public void interstitialAdGoogleAdMob() {
        // The AdMob interstitial is shown as soon as it loads, over the detail screen.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(detailinterstitial);

        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    //----------------------Show Interstitial Google Ad Mob--------------------------
    public void displayInterstitial() {
        // isLoaded guards show() against a call made before the ad has finished loading.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    //----------------------Interstitial Facebook Ad--------------------------
    public void interstitialAd() {
        // The same stored detailinterstitial id feeds both platforms' interstitials.
        interstitialAd = new InterstitialAd(DetailActivity.this, detailinterstitial);

        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            // The ad is shown the moment it loads; onError is empty, so a failed load simply shows
            // nothing.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();
    }

}

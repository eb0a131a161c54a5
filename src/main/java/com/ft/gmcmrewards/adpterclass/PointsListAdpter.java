/*
 * Shows the same point rows as the notification list, but an item whose isAdView is true becomes
 * an ad slot instead of content. The "AdsDetails" preferences, read in the constructor, pick the
 * ad network: 1 for AdMob, 2 for Audience Network, 2 if nothing is stored. The constructor also
 * starts that network's SDK. It reads the claimed point ids once, from a JSON list stored under
 * "Set" in the "PointsId" preferences. onBindViewHolder uses those ids to shade claimed rows grey
 * and loads banners through bigBannerGoogleAdMob or bigBanner. Ids claimed after construction
 * don't show until a new adapter is built.
 */
package com.ft.gmcmrewards.adpterclass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AudienceNetworkAds;
import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.activityclass.DetailActivity;
import com.ft.gmcmrewards.modalclass.PointsListModal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PointsListAdpter extends RecyclerView.Adapter<PointsListAdpter.MyViewHolder> {
    SharedPreferences sharedPrefAds;

    private Context context;
    private ArrayList<PointsListModal> pointsListModalList;
    /**
     * 1 selects AdMob and 2 selects Audience Network. With any other value, ad rows show an empty
     * container, because no banner method is called.
     */
    private int adPlatformID;
    private String admobappid = "";
    private String listing300pxbanner = "";
    /**
     * Replaced each time an AdMob banner is built, so it only points to the most recently created
     * one.
     */
    private AdView mAdView;
    /**
     * Stays null when no id set is stored; onBindViewHolder checks for null before using it.
     */
    private List<String> claimedPointsIds;

    public PointsListAdpter(Context context, ArrayList<PointsListModal> pointsListModalList) {
        this.context = context;
        this.pointsListModalList = pointsListModalList;
        sharedPrefAds = context.getSharedPreferences("AdsDetails", Context.MODE_PRIVATE);
        adPlatformID = sharedPrefAds.getInt("AdPlatformID", 2);
        admobappid = sharedPrefAds.getString("ApplicationID", "");
        // Both ad networks use this one ad unit id for their banners.
        listing300pxbanner = sharedPrefAds.getString("ListingBanner300px", "");

        if (adPlatformID == 1) {
            MobileAds.initialize(context, admobappid);
        } else if (adPlatformID == 2) {
            AudienceNetworkAds.initialize(context);
        }

        Gson gson = new Gson();

        SharedPreferences prefpointsData = context.getSharedPreferences("PointsId", Context.MODE_PRIVATE);
        String pointsidset = prefpointsData.getString("Set", "");

        // An empty stored value skips JSON parsing. For example, a stored "[\"12\",\"40\"]"
        // becomes a list of two strings.
        if (pointsidset != null && !pointsidset.isEmpty()) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            claimedPointsIds = gson.fromJson(pointsidset, type);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title, txt_date, txt_view;
        public LinearLayout lin_openbtn, ad_banner, lin_item;


        public MyViewHolder(View view) {
            super(view);
            txt_title = view.findViewById(R.id.txt_tilte);
            txt_date = view.findViewById(R.id.txt_date);
            txt_view = view.findViewById(R.id.txt_view);
            lin_openbtn = view.findViewById(R.id.lin_openbtn);
            ad_banner = view.findViewById(R.id.ad_banner);
            lin_item = view.findViewById(R.id.lin_item);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.points_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        PointsListModal pointsListModal = pointsListModalList.get(position);

        // An ad row hides the content layout and shows the banner container. Building the banner
        // is posted to a Handler on the binding thread, so it runs after the current bind pass
        // ends.
        if (pointsListModal.isAdView()) {
            holder.ad_banner.setVisibility(View.VISIBLE);
            holder.lin_item.setVisibility(View.GONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (adPlatformID == 1) {
                        bigBannerGoogleAdMob(holder.ad_banner);
                    } else if (adPlatformID == 2) {
                        bigBanner(holder.ad_banner);
                    }
                }
            });
        } else {
            holder.ad_banner.setVisibility(View.GONE);
            holder.lin_item.setVisibility(View.VISIBLE);

            // The stored ids are strings, so the point id goes through String.valueOf before the
            // lookup; id 12 matches entry "12". Both branches set a colour, so a recycled grey row
            // turns white again when a non-empty id list is loaded.
            if (claimedPointsIds != null && claimedPointsIds.size() > 0) {

                if (claimedPointsIds.contains(String.valueOf(pointsListModal.getPointsID()))) {
                    holder.lin_item.setBackgroundColor(Color.parseColor("#e5e5e5"));
                }else{
                    holder.lin_item.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }

            holder.txt_title.setText(pointsListModal.getPointsTitle());
            holder.txt_date.setText(pointsListModal.getPointsDate());
            holder.txt_view.setText(pointsListModal.getPointsUserViewed());



            // The listener sits on lin_item rather than the whole row, so ad rows, where lin_item
            // is gone, don't respond to taps.
            holder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("PointsId", pointsListModal.getPointsID());
                    intent.putExtra("PointsType", pointsListModal.getPointsType());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return pointsListModalList.size();
    }


    /**
     * Builds a medium-rectangle AdMob banner on each bind and swaps it into the container. The old
     * child is destroyed before it is removed. The cast to AdView holds because adPlatformID is
     * fixed per adapter, so the container only ever holds AdMob views.
     */
    public void bigBannerGoogleAdMob(LinearLayout ad_banner) {
        mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(listing300pxbanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (ad_banner.getChildCount() > 0) ((AdView) ad_banner.getChildAt(0)).destroy();
        ad_banner.removeAllViews();
        ad_banner.addView(mAdView);
        mAdView.loadAd(adRequest);
    }

    /**
     * Builds an Audience Network banner, 250 high, and swaps it in the same way as the AdMob
     * version. The listener hides the container when loading fails and shows it once an ad loads.
     */
    public void bigBanner(LinearLayout ad_banner) {


        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, listing300pxbanner, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        if (ad_banner.getChildCount() > 0) ((com.facebook.ads.AdView) ad_banner.getChildAt(0)).destroy();
        ad_banner.removeAllViews();
        ad_banner.addView(adView);

        // Set the adListener
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ad_banner.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ad_banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        adView.loadAd();
    }


}

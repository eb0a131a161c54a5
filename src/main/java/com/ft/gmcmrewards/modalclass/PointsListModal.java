/*
 * Holds one points entry that Gson builds from JSON, mapping each field from the key named in its
 * @SerializedName, with a plain getter and setter per field. isAdView has no annotation, so Gson
 * matches it only by its own field name and it stays false when that key is absent.
 */
package com.ft.gmcmrewards.modalclass;

import com.google.gson.annotations.SerializedName;

public class PointsListModal {

    /**
     * When a key is missing from the JSON, primitive fields such as this one keep 0 or false,
     * while String fields stay null, so callers should check strings before use.
     */
    @SerializedName("PointsID")
    int PointsID;

    @SerializedName("PointsTitle")
    String PointsTitle;

    /**
     * Unless the JSON carries a key named exactly isAdView, this is false for parsed entries until
     * setAdView changes it.
     */
    boolean isAdView;

    @SerializedName("PointsDetails")
    String PointsDetails;

    @SerializedName("PointsURL")
    String PointsURL;

    @SerializedName("PointsButtonTitle")
    String PointsButtonTitle;

    /**
     * The viewed and clicked values are kept as strings exactly as received, so any numeric use
     * needs parsing by the caller.
     */
    @SerializedName("PointsUserViewed")
    String PointsUserViewed;

    @SerializedName("PointsUserClicked")
    String PointsUserClicked;

    @SerializedName("isNotificationSent")
    boolean isNotificationSent;

    @SerializedName("PointsType")
    String PointsType;

    @SerializedName("isActive")
    boolean isActive;

    /**
     * The date stays as the raw JSON string, and no parsing or format check happens here.
     */
    @SerializedName("PointsDate")
    String PointsDate;

    public int getPointsID() {
        return PointsID;
    }

    public void setPointsID(int pointsID) {
        PointsID = pointsID;
    }

    public String getPointsTitle() {
        return PointsTitle;
    }

    public void setPointsTitle(String pointsTitle) {
        PointsTitle = pointsTitle;
    }

    public boolean isAdView() {
        return isAdView;
    }

    public void setAdView(boolean adView) {
        isAdView = adView;
    }

    public String getPointsDetails() {
        return PointsDetails;
    }

    public void setPointsDetails(String pointsDetails) {
        PointsDetails = pointsDetails;
    }

    public String getPointsURL() {
        return PointsURL;
    }

    public void setPointsURL(String pointsURL) {
        PointsURL = pointsURL;
    }

    public String getPointsButtonTitle() {
        return PointsButtonTitle;
    }

    public void setPointsButtonTitle(String pointsButtonTitle) {
        PointsButtonTitle = pointsButtonTitle;
    }

    public String getPointsUserViewed() {
        return PointsUserViewed;
    }

    public void setPointsUserViewed(String pointsUserViewed) {
        PointsUserViewed = pointsUserViewed;
    }

    public String getPointsUserClicked() {
        return PointsUserClicked;
    }

    public void setPointsUserClicked(String pointsUserClicked) {
        PointsUserClicked = pointsUserClicked;
    }

    public boolean isNotificationSent() {
        return isNotificationSent;
    }

    public void setNotificationSent(boolean notificationSent) {
        isNotificationSent = notificationSent;
    }

    public String getPointsType() {
        return PointsType;
    }

    public void setPointsType(String pointsType) {
        PointsType = pointsType;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getPointsDate() {
        return PointsDate;
    }

    public void setPointsDate(String pointsDate) {
        PointsDate = pointsDate;
    }
}

/*
 * Declares the service endpoints as Retrofit calls. Each call is a form-encoded POST to a path
 * under the client's base URL, with the @Field names as form keys. Each returns the response body
 * as a String through the client's XML converter. Every endpoint sends a UserConfigRSKey. Requests
 * are only sent when the returned Call is executed or enqueued.
 */
package com.ft.gmcmrewards.apiclass;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface InserUserApi {

    /**
     * The boolean and int arguments are sent as text, so isActive true becomes the form value
     * "true".
     */
    @FormUrlEncoded
    @POST("InsertUsers")
    Call<String> InsertUsers(@Field("UserAndroidID") String UserAndroidID, @Field("CountryCode") String CountryCode,
                             @Field("DateOfRegistration") String DateOfRegistration, @Field("UserToken") String UserToken,
                             @Field("AndroidVersionDetails") String AndroidVersionDetails, @Field("AndroidOtherDetails") String AndroidOtherDetails,
                             @Field("isActive") boolean isActive, @Field("UserConfigRSKey") int UserConfigRSKey);


    /**
     * Sends the same two fields as UsersNotificationList but targets the points list path.
     */
    @FormUrlEncoded
    @POST("GetPointsList")
    Call<String> UsersPointsList(@Field("UserConfigRSKey") int UserConfigRSKey, @Field("UserAndroidID") String UserAndroidID);


    @FormUrlEncoded
    @POST("GetNotification")
    Call<String> UsersNotificationList(@Field("UserConfigRSKey") int UserConfigRSKey, @Field("UserAndroidID") String UserAndroidID);

    /**
     * Sends the same three fields as UpdatePointUserClicked. The two differ only in the path they
     * post to.
     */
    @FormUrlEncoded
    @POST("GetSinglePointDetails")
    Call<String> UsersPointsDetails(@Field("PointsID") int PointsID, @Field("UserConfigRSKey") int UserConfigRSKey, @Field("PointsType") String PointsType);

    @FormUrlEncoded
    @POST("UpdatePointClicked")
    Call<String> UpdatePointUserClicked(@Field("PointsID") int PointsID, @Field("UserConfigRSKey") int UserConfigRSKey, @Field("PointsType") String PointsType);

    /**
     * Like GetVersionInfo, it needs only the config key.
     */
    @FormUrlEncoded
    @POST("GetAdsList")
    Call<String> GetAdsList(@Field("UserConfigRSKey") int UserConfigRSKey);

    @FormUrlEncoded
    @POST("GetVersionInfo")
    Call<String> GetVersionInfo(@Field("UserConfigRSKey") int UserConfigRSKey);
}

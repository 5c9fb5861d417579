/*
 * Declares the REST endpoints that Retrofit turns into an HTTP client, and each method returns a
 * Call that sends nothing until it is executed or enqueued. Most reads and deletes pass a
 * UserAuthority as query parameters. Creates and updates carry an authority object as the request
 * body, which the configured converter serializes. Typed results are parsed into model objects,
 * and ResponseBody results are handed back unparsed.
 */
package com.sellelin.sellelin.network;

import com.sellelin.sellelin.gson.authorities.CardElementEventAuthority;
import com.sellelin.sellelin.gson.authorities.FeedbackEventAuthority;
import com.sellelin.sellelin.gson.authorities.LikeAuthority;
import com.sellelin.sellelin.gson.authorities.LocationEventAuthority;
import com.sellelin.sellelin.gson.authorities.MembershipProgramEventAuthority;
import com.sellelin.sellelin.gson.authorities.OfferEventAuthority;
import com.sellelin.sellelin.gson.authorities.RegisterUserAuthority;
import com.sellelin.sellelin.gson.authorities.ScanEventAuthority;
import com.sellelin.sellelin.gson.authorities.SessionEventAuthority;
import com.sellelin.sellelin.gson.authorities.ShareEventAuthority;
import com.sellelin.sellelin.gson.authorities.SignInUserAuthority;
import com.sellelin.sellelin.gson.authorities.UpdateBirthdateAuthority;
import com.sellelin.sellelin.gson.authorities.UpdateEmailAuthority;
import com.sellelin.sellelin.gson.authorities.UpdateMembershipAuthority;
import com.sellelin.sellelin.gson.authorities.UpdateNameAuthority;
import com.sellelin.sellelin.gson.authorities.UpdatePasswordAuthority;
import com.sellelin.sellelin.gson.authorities.UpdatePhoneAuthority;
import com.sellelin.sellelin.gson.authorities.UpdateZipcodeAuthority;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinContent;
import com.sellelin.sellelin.models.SellelinHistoryDashboard;
import com.sellelin.sellelin.models.SellelinLike;
import com.sellelin.sellelin.models.SellelinLocation;
import com.sellelin.sellelin.models.SellelinMembershipProgram;
import com.sellelin.sellelin.models.SellelinOffer;
import com.sellelin.sellelin.models.SellelinPostSampleSequence;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinScan;
import com.sellelin.sellelin.models.SellelinUser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ClientServices {

    @GET("/api/v1/user")
    Call<SellelinUser> getDetails(@QueryMap UserAuthority userAuthority);

    @GET("/api/v1/post_sample_sequences")
    Call<List<SellelinPostSampleSequence>> getPostSampleSequence(@QueryMap UserAuthority userAuthority);

    @GET("/api/v1/scans")
    Call<List<SellelinScan>> getScans(@QueryMap UserAuthority userAuthority);

    @GET("/api/v1/scans/dashboard")
    Call<SellelinHistoryDashboard> getHistoryDashboard(@QueryMap UserAuthority userAuthority);

    @GET("/api/v1/contents")
    Call<List<SellelinContent>> getContents(@QueryMap UserAuthority userAuthority);

    @GET("/api/v1/offers")
    Call<List<SellelinOffer>> getOffers(@QueryMap UserAuthority userAuthority);

    /**
     * Both getLocations overloads hit the same path. This one sends latitude, longitude and
     * radius, and the next one also sends from_latitude and from_longitude.
     */
    @GET("/api/v1/locations")
    Call<List<SellelinLocation>> getLocations(@QueryMap UserAuthority userAuthority, @Query("latitude") double latitude, @Query("longitude") double longitude, @Query("radius") double searchRadius);

    @GET("/api/v1/locations")
    Call<List<SellelinLocation>> getLocations(@QueryMap UserAuthority userAuthority, @Query("latitude") double latitude, @Query("longitude") double longitude, @Query("from_latitude") double fromLatitude, @Query("from_longitude") double fromLongitude, @Query("radius") double searchRadius);

    /**
     * Retrofit substitutes the id into the path segment and URL-encodes it.
     */
    @GET("/api/v1/locations/{id}")
    Call<SellelinLocation> getLocation(@Path("id") String id, @QueryMap UserAuthority userAuthority);

    @GET("/api/v1/membership_programs")
    Call<ArrayList<SellelinMembershipProgram>> getMembershipPrograms(@QueryMap UserAuthority userAuthority);

    /**
     * A ResponseBody result is returned raw, and OkHttp needs it closed after use to release the
     * connection.
     */
    @PUT("/api/v1/membership_programs/{id}")
    Call<ResponseBody> updateMembershipProgram(@Path("id") String id, @Body UpdateMembershipAuthority updateMembershipAuthority);

    @DELETE("/api/v1/membership_programs/{id}")
    Call<ResponseBody> deleteMembershipProgram(@Path("id") String id, @QueryMap UserAuthority userAuthority);

    /**
     * Registration and sign-in each send their own authority body and return a SellelinUser parsed
     * from the response.
     */
    @POST("/api/v1/users")
    Call<SellelinUser> registerUser(@Body RegisterUserAuthority registerUserAuthority);

    @POST("/api/v1/users/sign_in")
    Call<SellelinUser> signInUser(@Body SignInUserAuthority signInUserAuthority);

    /**
     * The caller supplies the Accept value and the ETag from the previous download. With
     * If-None-Match the server can answer 304 Not Modified instead of resending the code, and
     * Retrofit leaves out a header whose value is null.
     */
    @GET("/api/v1/user/qr")
    Call<ResponseBody> getQRCode(@QueryMap UserAuthority userAuthority, @Header("Accept") String svgAcceptHeader, @Header("If-None-Match") String lastEtag);

    /**
     * Unlike the other user calls, this sends only the email as a query parameter, with no
     * authority object.
     */
    @GET("/api/v1/users/password")
    Call<SellelinResponse> resetPasswordForEmail(@Query("email") String email);

    /**
     * Each user update is a PUT whose response is parsed into a SellelinUser.
     */
    @PUT("/api/v1/user/email")
    Call<SellelinUser> updateEmail(@Body UpdateEmailAuthority updateEmailAuthority);

    @PUT("/api/v1/user/password")
    Call<SellelinUser> updatePassword(@Body UpdatePasswordAuthority updatePasswordAuthority);

    @PUT("/api/v1/user/phone")
    Call<SellelinUser> updatePhoneNumber(@Body UpdatePhoneAuthority updatePhoneAuthority);

    @PUT("/api/v1/user/zip_code")
    Call<SellelinUser> updateZipCode(@Body UpdateZipcodeAuthority updateZipcodeAuthority);

    @PUT("/api/v1/user/birth_date")
    Call<SellelinUser> updateBirthDate(@Body UpdateBirthdateAuthority updateBirthdateAuthority);

    @PUT("/api/v1/user/name")
    Call<SellelinUser> updateUserName(@Body UpdateNameAuthority updateNameAuthority);

    @HTTP(method = "DELETE", path = "/api/v1/like", hasBody = true)
    Call<SellelinLike> sendUnlike(@Body LikeAuthority likeAuthority);

    @POST("/api/v1/like")
    Call<SellelinLike> sendLike(@Body LikeAuthority likeAuthority);

    /**
     * The event endpoints return ResponseBody, so their responses are not parsed into models.
     */
    @POST("/api/v1/session_events")
    Call<ResponseBody> sendSessionEvent(@Body SessionEventAuthority sessionEventAuthority);

    @POST("/api/v1/offer_events")
    Call<ResponseBody> sendOfferEvent(@Body OfferEventAuthority offerEventAuthority);

    @POST("/api/v1/membership_program_events")
    Call<ResponseBody> sendMembershipProgramEvent(@Body MembershipProgramEventAuthority membershipProgramEventAuthority);

    @POST("/api/v1/location_events")
    Call<ResponseBody> sendLocationEvent(@Body LocationEventAuthority locationEventAuthority);

    @POST("/api/v1/card_element_events")
    Call<ResponseBody> sendCardElementEvent(@Body CardElementEventAuthority cardElementEventAuthority);

    @POST("/api/v1/feedback_events")
    Call<ResponseBody> sendFeedbackEvent(@Body FeedbackEventAuthority feedbackEventAuthority);

    @POST("/api/v1/scan_events")
    Call<ResponseBody> sendScanEvent(@Body ScanEventAuthority scanEventAuthority);

    @POST("/api/v1/share_events")
    Call<ResponseBody> sendShareEvent(@Body ShareEventAuthority shareEventAuthority);
}

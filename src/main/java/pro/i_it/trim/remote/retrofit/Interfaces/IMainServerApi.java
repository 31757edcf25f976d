/*
 * Declares the Retrofit contract for the app's backend. Each method maps one HTTP call to a path,
 * and its arguments become path segments, query parameters, JSON bodies, form fields or multipart
 * parts. Retrofit builds the implementation at runtime. Calls that return a parsed body give an
 * RxJava Single, and calls where only success or failure matters give a Completable. No request is
 * sent until the returned stream is subscribed.
 */
package pro.i_it.trim.remote.retrofit.Interfaces;

import android.support.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pro.i_it.trim.remote.retrofit.model.BodgeModel;
import pro.i_it.trim.remote.retrofit.model.PhotoModel;
import pro.i_it.trim.remote.retrofit.model.PurchaseModel;
import pro.i_it.trim.remote.retrofit.model.ResendVerifyRequestModel;
import pro.i_it.trim.remote.retrofit.model.auth.SocialLoginRequest;
import pro.i_it.trim.remote.retrofit.model.auth.UserLoginRequest;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.remote.retrofit.model.chat.ChatDialogResponseModel;
import pro.i_it.trim.remote.retrofit.model.chat.ChatMessageModel;
import pro.i_it.trim.remote.retrofit.model.chat.ChatMessageResponseModel;
import pro.i_it.trim.remote.retrofit.model.chat.ChatSendMessageRequest;
import pro.i_it.trim.remote.retrofit.model.doer.TopDoersResponse;
import pro.i_it.trim.remote.retrofit.model.location.GoogleLocationResponse;
import pro.i_it.trim.remote.retrofit.model.location.LocationResponseModel;
import pro.i_it.trim.remote.retrofit.model.logout.LogoutRequestModel;
import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;
import pro.i_it.trim.remote.retrofit.model.premium.PremiumShowDoersModel;
import pro.i_it.trim.remote.retrofit.model.registration.BaseRegistrationRequest;
import pro.i_it.trim.remote.retrofit.model.registration.LicenseRequest;
import pro.i_it.trim.remote.retrofit.model.review.CommentModel;
import pro.i_it.trim.remote.retrofit.model.review.CommentToReviewRequestModel;
import pro.i_it.trim.remote.retrofit.model.review.GiveReviewRequestModel;
import pro.i_it.trim.remote.retrofit.model.review.IsCanAddReviewModel;
import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;
import pro.i_it.trim.remote.retrofit.model.review.ReviewsResponseModel;
import pro.i_it.trim.remote.retrofit.model.search.SearchConfigResponse;
import pro.i_it.trim.remote.retrofit.model.search.SearchResponseModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfoRequest;
import pro.i_it.trim.remote.retrofit.model.user.complaint.ComplaintModel;
import pro.i_it.trim.remote.retrofit.model.user.email.ChangeEmailModel;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import ua.raldara.trim.network.response.graph.DoerSchedule;
import ua.raldara.trim.network.response.notification.Notification;
import ua.raldara.trim.network.response.orders.AddOrderRequest;
import ua.raldara.trim.network.response.orders.AddOrderResponse;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.network.response.user.UserSettingsData;

public interface IMainServerApi {

    /**
     * A path that starts with a slash, like this one, resolves against the host of the base URL
     * and replaces any path segment the base URL carries.
     */
    @POST ("/login")
    Single<User> login(@Body UserLoginRequest userLoginRequest);

    @POST("/api/v3/social/signup")
    Single<User> socialRegistrationLogin(@Body SocialLoginRequest request);


    @POST ("/logout")
    Completable logout(@Body LogoutRequestModel logoutModel);

    @POST("/api/v3/user/rest")
    Single<User> registration(@Body BaseRegistrationRequest baseRegistrationRequest);

    /**
     * Both paging arguments may be null, and Retrofit then leaves that query parameter out. The
     * second argument is sent as pageSize whatever its Java name.
     */
    @GET("/api/v3/category/rest/")
    Single<ArrayList<WorkCategory>> getCategory(@Nullable @Query("page") Integer page, @Nullable @Query("pageSize") Integer pageName);

    @GET("/api/v3/user/me")
    Single<User> selfUpdate();

    /**
     * An absolute URL overrides the base URL, so this request goes straight to the Google
     * geocoding service. The sensor=true parameter is fixed, and latlng is appended after it as a
     * "lat,lng" pair.
     */
    @GET("http://maps.googleapis.com/maps/api/geocode/json?sensor=true")
    Single<GoogleLocationResponse> getGoogleLocation(@Query("latlng")String latLng);

    /**
     * Primitive doubles cannot be null, so lat and lng are always sent, even when they are 0.0.
     */
    @GET("/api/v3/geocoder/fromLatLng")
    Single<LocationResponseModel> getLocationData(@Query("lat") double lat,
                                                        @Query("lng") double lng);

    @GET ("/api/v3/userSettings/rest/{id}")
    Single<UserSettingsData> getUserSettings(@Path("id") Integer id);

    /**
     * Settings are read and replaced by id on this path, while createUserSettings posts to the
     * collection path without an id.
     */
    @PUT ("/api/v3/userSettings/rest/{id}")
    Single<UserSettingsData> putUserSettings(@Body UserSettingsData userSettingsData, @Path("id") Integer id);

    @POST ("/api/v3/userSettings/rest")
    Single<UserSettingsData> createUserSettings(@Body UserSettingsData settingsData);

    /**
     * Uses the same user resource path as a general update, but the PUT body carries only the
     * license request.
     */
    @PUT ("/api/v3/user/rest/{id}")
    Single<User> licenseStatus(@Body LicenseRequest license, @Path("id") Integer id);

    @GET("/api/v3/recentDoers")
    Single<ArrayList<DoerInfo>> getRecentDoers(@Query("uuid") String uuid);

    /**
     * This path has no leading slash, so Retrofit appends it to the base URL's path instead of
     * replacing that path. The same holds for clientUpdate.
     */
    @POST("api/v3/clientInfo/rest/{id}")
    Single<UserInfo> clientCreate(@Path("id") Integer id, @Body UserInfo userInfo);

    @PUT("api/v3/clientInfo/rest/{id}")
    Single<UserInfo> clientUpdate(@Path("id") Integer id, @Body UserInfo userInfo);


    @POST("/api/v3/clientInfo/{id}/photo")
    Single<UserInfo> clientUploadPhoto(@Path("id") Integer id, @Body PhotoModel photoModel);


    @POST("/api/v3/doerInfo/rest/{id}")
    Single<DoerInfo> masterCreate(@Path("id") Integer id,
                                              @Body DoerInfoRequest doerInfoRequest);

    @PUT("/api/v3/doerInfo/rest/{id}")
    Single<DoerInfo> masterUpdate(@Path("id") Integer id,
                                              @Body DoerInfoRequest doerInfoRequest);


    /**
     * The image is a prebuilt MultipartBody.Part that carries its own form name and filename. The
     * parentId part is named by the annotation and filled from the given RequestBody.
     */
    @Multipart
    @POST("/api/v3/doerInfo/{id}/portfolio/photo")
    Completable doerUploadPortfolioPhoto(@Path("id") Integer id, @Part MultipartBody.Part image, @Part("parentId") RequestBody requestBody);


    /**
     * Two overloads share this folder endpoint. This one sends only the name as a form-encoded
     * field, and the next one sends an image plus the name as multipart. Retrofit uses the
     * annotations of the overload that is called, so that choice decides how the request is
     * encoded.
     */
    @FormUrlEncoded
    @POST("/api/v3/doerInfo/{id}/portfolio/folder")
    Completable doerUploadPortfolioFolderPhoto(@Path("id") Integer id, @Field("name") String name);


    @Multipart
    @POST("/api/v3/doerInfo/{id}/portfolio/folder")
    Completable doerUploadPortfolioFolderPhoto(@Path("id") Integer id, @Part MultipartBody.Part image, @Part("name") RequestBody requestBody);

    /**
     * The folder update mirrors the create pair: a multipart variant with an image and a
     * form-encoded variant with only the name, both on the same PATCH path.
     */
    @Multipart
    @PATCH("/api/v3/doerInfo/{id}/portfolio/{folderId}")
    Completable doerUpdatePortfolioFolderPhoto(@Path("id") Integer id, @Path("folderId") Long folderId, @Part MultipartBody.Part image, @Part("name") RequestBody requestBody);

    @FormUrlEncoded
    @PATCH("/api/v3/doerInfo/{id}/portfolio/{folderId}")
    Completable doerUpdatePortfolioFolderPhoto(@Path("id") Integer id, @Path("folderId") Long folderId, @Field("name") String name);


    /**
     * Shares the /portfolio/{x} path pattern with the folder PATCH and differs only in the HTTP
     * method and the name of the second segment.
     */
    @DELETE("/api/v3/doerInfo/{id}/portfolio/{imageId}")
    Completable doerDeletePortfolioPhoto(@Path("id") Integer id, @Path("imageId") Long imageId);


    @POST("/api/v3/doerInfo/{id}/photo")
    Single<DoerInfo> masterUploadPhoto(@Path("id") Integer id, @Body PhotoModel photoModel);

    /**
     * Each entry of params becomes its own query parameter, and each element of categoryIds
     * repeats categoryIds[]. For example, [3, 7] yields categoryIds[]=3&categoryIds[]=7. The
     * response body is parsed as a single Integer.
     */
    @GET("/api/v3/presearch")
    Single<Integer> getPreSearchSearch(@QueryMap Map<String, String> params, @Query("categoryIds[]") List<Long> categoryIds);

    /**
     * Takes the same parameters as getPreSearchSearch, but parses the response into a
     * SearchResponseModel.
     */
    @GET("/api/v3/search")
    Single<SearchResponseModel> getSearch(@QueryMap Map<String, String> params, @Query("categoryIds[]") List<Long> categoryIds);

    /**
     * Both overloads call the same path. This one adds every map entry as a query parameter, and
     * the one without arguments sends none.
     */
    @GET("/api/v3/country/rest")
    Single<ArrayList<Country>> getCountry(@QueryMap Map<String, String> params);

    @GET("/api/v3/country/rest")
    Single<ArrayList<Country>> getCountry();

    @GET("/api/v3/badge")
    Single<BodgeModel> getBodge();

    @POST("/api/v3/manualRequest/rest")
    Single<AddOrderResponse> createOrder(@Body AddOrderRequest addOrderRequest);



    @POST("/api/v3/user/sendVerifyEmail")
    Completable resendVerifyEmail(@Body ResendVerifyRequestModel resendVerifyRequestModel);


    @POST("/api/v3/user/changeEmail")
    Single<User> changeEmail(@Body ChangeEmailModel changeEmailModel);

    @POST("/api/v3/purchase")
    Completable purchase(@Body PurchaseModel purchaseModel);

    @GET("/api/versions")
    Single<List<String>> getApiVersions();

    /**
     * Boxed Double arguments may be null, and Retrofit then leaves that coordinate out of the
     * query.
     */
    @GET("/api/v3/search-params")
    Single<SearchConfigResponse> getSearchParam(@Query("lat") Double lat, @Query("lng") Double lng);

    @GET("/api/v3/clientInfo/rest/{id}")
    Single<UserInfo> getClientInfoByUserId(@Path("id") Long id);

    /**
     * The user id fills the path, while doer and uuid go into the query. Because doerId is a
     * primitive int, it is always sent.
     */
    @GET("/api/v3/doerInfo/rest/{id}")
    Single<DoerInfo> getDoerInfoByUserId(@Path("id") Long id, @Query("doer") int doerId, @Query("uuid") String uuid);

    @GET("/api/v3/doerInfo/{id}/portfolio")
    Single<ArrayList<PortfolioImageModel>> getDoerPortfolio(@Path("id") Integer id);

    @GET("/api/v3/doerTime/full/{id}")
    Single<DoerSchedule> getDoerSchedule(@Path("id") long doerId);

    /**
     * The id fills the path and doerId is sent as the doer query parameter. The response is parsed
     * as a list of ReviewModel.
     */
    @GET("/api/v3/favorite/{id}")
    Single<ArrayList<ReviewModel>> getFavoriteByUserId(@Path("id") Integer id,
                                                         @Query("doer") long doerId);

    /**
     * All three path segments are required, and Retrofit URL-encodes each value. The DELETE below
     * addresses the same resource path.
     */
    @POST("/api/v3/favorite/{userId}/{favoriteUserId}/{role}")
    Completable addToFavorite(@Path ("userId") Integer userId,@Path("favoriteUserId") long favoriteUserId, @Path("role") String role);

    @DELETE("/api/v3/favorite/{userId}/{favoriteUserId}/{role}")
    Completable removeToFavorite(@Path("userId") Integer userId,@Path("favoriteUserId") long favoriteUserId, @Path("role") String role);


    /**
     * Every argument is boxed, so any of them may be null and is then dropped from the query.
     */
    @GET("/api/v3/message")
    Single<ChatMessageResponseModel> getMessageByUserId(@Query("toUserId") Long toUserId,
                                                                     @Query("role") String role,
                                                                     @Query("page") Long page, @Query("pageSize") Long pageSize);

    /**
     * The argument named uuid is sent as userId. Both arguments are primitive longs, so they are
     * always present.
     */
    @GET("/api/v3/review")
    Single<ReviewsResponseModel> getReviewByUserId(@Query("userId") long uuid, @Query("page") long page);

    /**
     * asDoer is a primitive boolean, so it is always sent as the literal true or false.
     */
    @GET("/api/v3/review/me")
    Single<ReviewsResponseModel> getSelfReviewByRole(@Query("asDoer") boolean asDoer, @Query("page") long page);

    @GET("/api/v3/review/{id}/can-add-review")
    Single<IsCanAddReviewModel> checkIsCanAddReview(@Path("id") Long id);

    /**
     * Retrofit binds arguments by their annotations and not by their order, so the body coming
     * first has no effect. requestId fills the {id} segment.
     */
    @POST("/api/v3/review/{id}")
    Single<ReviewModel> giveFeedback(@Body GiveReviewRequestModel giveReviewRequestModel, @Path("id") Long requestId);

    @POST("/api/v3/message")
    Single<ChatMessageModel> sendPrivateMessage(@Body ChatSendMessageRequest chatSendMessageRequest);

    /**
     * Boxed paging arguments may be null, and are then omitted so the server's defaults apply.
     */
    @GET("/api/v3/conversations")
    Single<ChatDialogResponseModel> getConversations(@Query("role") String role, @Query("page") Long page, @Query("pageSize") Long pageSize);

    @GET("/api/v3/similar-masters/{id}")
    Single<ArrayList<DoerInfo>> getSimilarMasters(@Path("id") Long doerId,
                                                          @Query("lat") double lat,
                                                          @Query("lng") double lng);

    /**
     * No response body is parsed here. Completion only means the server answered with a success
     * status.
     */
    @POST("/api/v3/review/{id}/best")
    Completable reviewBest(@Path("id") Long id);


    @POST("/api/v3/review/{id}/comment")
    Single<CommentModel> sendCommentToReview(@Body CommentToReviewRequestModel commentToReviewRequestModel,
                                                     @Path("id") Long id);

    /**
     * Every argument is boxed, so any of pageSize, page or asObject can be null and is then left
     * out of the query.
     */
    @GET("/api/v3/request/{role}")
    Single<Notification> getRequestNotify(@Path("role") String role,
                                                      @Query("pageSize") Integer pageSize,
                                                      @Query("page") Integer page,
                                                      @Query("asObject") Boolean asObject);

    /**
     * Like getSearchParam, a null coordinate is left out of the query rather than sent as an empty
     * value.
     */
    @GET("/api/v3/topDoers")
    Single<TopDoersResponse> topDoers(@Query("lat") Double lat, @Query("lng") Double lng);


    @POST("/api/v3/premium/doers")
    Completable statisticUserShow(@Body PremiumShowDoersModel premiumShowDoersModel);


    @POST("/api/v3/complaint")
    Completable sendComplaint(@Body ComplaintModel complaintModel);
}

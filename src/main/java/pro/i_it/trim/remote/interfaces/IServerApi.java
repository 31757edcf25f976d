/*
 * Declares the app's server calls. Each returns an RxJava Single that emits one result or an
 * error, or a Completable that reports only success or failure. The calls span sign-in, location
 * lookups, reference data, client and doer profiles, portfolio, favourites, reviews, chat,
 * statistics, purchases, email, license, settings, search and orders. Methods declaring
 * IOException can also throw directly when called, apart from errors their stream reports.
 */
package pro.i_it.trim.remote.interfaces;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.remote.retrofit.model.BodgeModel;
import pro.i_it.trim.remote.retrofit.model.PurchaseModel;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.remote.retrofit.model.chat.ChatDialogResponseModel;
import pro.i_it.trim.remote.retrofit.model.chat.ChatMessageModel;
import pro.i_it.trim.remote.retrofit.model.chat.ChatMessageResponseModel;
import pro.i_it.trim.remote.retrofit.model.chat.ChatSendMessageRequest;
import pro.i_it.trim.remote.retrofit.model.doer.TopDoersResponse;
import pro.i_it.trim.remote.retrofit.model.location.GoogleLocation;
import pro.i_it.trim.remote.retrofit.model.location.Location;
import pro.i_it.trim.remote.retrofit.model.location.LocationResponseModel;
import pro.i_it.trim.remote.retrofit.model.logout.LogoutRequestModel;
import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;
import pro.i_it.trim.remote.retrofit.model.premium.PremiumShowDoersModel;
import pro.i_it.trim.remote.retrofit.model.review.CommentModel;
import pro.i_it.trim.remote.retrofit.model.review.CommentToReviewRequestModel;
import pro.i_it.trim.remote.retrofit.model.review.GiveReviewRequestModel;
import pro.i_it.trim.remote.retrofit.model.review.IsCanAddReviewModel;
import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;
import pro.i_it.trim.remote.retrofit.model.review.ReviewsResponseModel;
import pro.i_it.trim.remote.retrofit.model.search.SearchConfigResponse;
import pro.i_it.trim.remote.retrofit.model.search.SearchRequestModel;
import pro.i_it.trim.remote.retrofit.model.search.SearchResponseModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.remote.retrofit.model.user.complaint.ComplaintModel;
import pro.i_it.trim.remote.retrofit.model.user.email.ChangeEmailModel;

import ua.raldara.trim.network.response.graph.DoerSchedule;
import ua.raldara.trim.network.response.notification.Notification;
import ua.raldara.trim.network.response.orders.AddOrderRequest;
import ua.raldara.trim.network.response.orders.AddOrderResponse;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.network.response.user.UserSettingsData;

public interface IServerApi {

    /**
     * Interface fields are implicitly public, static and final, so this string is a shared
     * constant available to every implementation.
     */
    String currentApiVersion = "v3";

    /**
     * Login and registration take the same email and password pair, and each yields a User on
     * success.
     */
    Single<User> login(String email,
                       String password);

    Single<User> registration(String email,
                              String password);


    Single<User> socialRegistrationLogin(String device,
                                         String accessToken,
                                         String type);


    /**
     * Takes a Google Maps LatLng point, that is latitude and longitude, and yields one
     * LocationResponseModel.
     */
    Single<LocationResponseModel> getLocationData(LatLng point);

    Single<List<GoogleLocation>> getGoogleLocation(Location location);


    Single<ArrayList<WorkCategory>> getCategory();

    /**
     * pageNum is a boxed Integer, so null can be passed; what null means is left to the
     * implementation.
     */
    Single<Notification> getRequestNotify(boolean isNew,
                                          Integer pageNum);

    Single<ArrayList<Country>> getCountry();

    Single<UserInfo> clientCreate(UserInfo userInfo);

    Single<UserInfo> clientUploadPhoto(Uri photo);

    Single<UserInfo> getClientInfoByUserId(Long userId);


    Single<BodgeModel> getBodge();

    /**
     * As a Completable, logout gives the caller only success or failure, with no response body.
     */
    Completable logout(LogoutRequestModel logoutRequestModel);

    Single<List<String>> getApiVersions();

    Single<UserInfo> clientUpdate(UserInfo userInfo);

    /**
     * Takes the same request type as getSearch but yields only an Integer instead of the full
     * SearchResponseModel.
     */
    Single<Integer> getPreSearchSearch(SearchRequestModel searchRequestModel);

    Single<SearchResponseModel> getSearch(SearchRequestModel searchRequestModel);

    /**
     * Both portfolio-photo methods declare IOException, so callers must catch it around the call
     * itself. The update variant also takes a folderId.
     */
    Completable doerUpdatePortfolioFolderPhoto(Uri photo,
                                               String title,
                                               long folderId) throws IOException;

    Completable doerUploadPortfolioFolderPhoto(Uri photo,
                                               String title) throws IOException;

    Single<User> selfUpdate();

    Completable deleteDoerPortfolioPhoto(Long fileId);


    /**
     * User ids are a primitive long here, an Integer in getDoerPortfolio and a Long in other
     * methods, so callers must box or unbox to match each one.
     */
    Single<DoerSchedule> getDoerSchedule(long userId);

    Single<ArrayList<PortfolioImageModel>> getDoerPortfolio(Integer userId);


    /**
     * Two overloads: the second adds an isNeedFull flag before the language string, and both yield
     * one DoerInfo.
     */
    Single<DoerInfo> getDoerInfoByUserId(Long userId,
                                         String language);

    Single<DoerInfo> getDoerInfoByUserId(Long userId,
                                         boolean isNeedFull,
                                         String language);

    /**
     * Takes a user id plus latitude and longitude as primitive doubles, so a missing coordinate
     * cannot be passed as null.
     */
    Single<ArrayList<DoerInfo>> getSimilarMasters(Long userId,
                                                  double latitude,
                                                  double longitude);

    /**
     * Takes all doer ids as one String rather than a list.
     */
    Single<ArrayList<DoerInfo>> getRecentDoers(String doerIds);

    Single<DoerInfo> masterCreate(DoerInfo doerInfo);

    Single<DoerInfo> masterUploadPhoto(Uri photo);

    /**
     * Unlike masterUploadPhoto, which yields DoerInfo, the cover upload is a Completable and
     * declares IOException.
     */
    Completable masterUploadCover(Uri cover) throws IOException;

    Single<DoerInfo> masterUpdate(DoerInfo doerInfo);

    /**
     * The three favourite calls share an isDoer flag. Adding and removing also take a primitive
     * long id next to a boxed Integer.
     */
    Single<ArrayList<ReviewModel>> getFavoriteByUserId(Integer clientId,
                                                       boolean isDoer);

    Completable addToFavorite(Integer clientId,
                              long id,
                              boolean isDoer);

    Completable removeToFavorite(Integer masterId,
                                 long id,
                                 boolean isDoer);

    /**
     * Pages by an int page number, whereas getSelfReviewByRole takes an isDoer flag and id
     * instead.
     */
    Single<ReviewsResponseModel> getReviewByUserId(long userId, int page);

    Single<ReviewsResponseModel> getSelfReviewByRole(boolean isDoer, long id);

    /**
     * reviewId is a boxed Long here and in giveFeedback, reviewBest and sendCommentToReview.
     */
    Single<IsCanAddReviewModel> checkIsCanAddReview(Long reviewId);

    Single<ReviewModel> giveFeedback(GiveReviewRequestModel giveFeedbackRequestModel, Long reviewId);

    Completable reviewBest(Long reviewId);

    Single<CommentModel> sendCommentToReview(CommentToReviewRequestModel reviewReplyRequest, Long reviewId);

    Completable sendComplaint(ComplaintModel complaintModel);

    /**
     * doerId and creatorId are boxed Longs, so null can be passed; how null is treated is left to
     * the implementation.
     */
    Single<ChatDialogResponseModel> getConversations(int page, Long doerId, Long creatorId);

    Single<ChatMessageResponseModel> getMessageByUserId(Long privateId, String direction, Long doerId, Long limit);

    /**
     * Declares IOException, so sending can fail on the call itself as well as through the Single.
     */
    Single<ChatMessageModel> sendPrivateMessage(ChatSendMessageRequest message) throws IOException;

    Completable uploadDoerPortfolioPhoto(Uri photo, Long folderId) throws IOException;

    Completable statisticUserShow(PremiumShowDoersModel showDoersModel);

    Completable purchase(PurchaseModel purchaseModel);

    /**
     * Takes a boxed Boolean flag and yields the resulting User.
     */
    Single<User> license(Boolean isLicenseAccepted);

    Single<User> changeEmail(ChangeEmailModel changeEmailModel);

    Completable resendVerifyEmail(String newEmail);

    /**
     * The settings id is an Integer here and a primitive int in the update, and creation takes no
     * id; all three yield UserSettingsData.
     */
    Single<UserSettingsData> getUserSettings(Integer userId);

    Single<UserSettingsData> updateUserSettings(UserSettingsData userSettingsData, int userId);

    Single<UserSettingsData> createUserSettings(UserSettingsData userSettingsData);

    /**
     * Both coordinate lookups here take boxed Doubles for latitude and longitude, unlike
     * getSimilarMasters.
     */
    Single<SearchConfigResponse> getSearchParam(Double lat,
                                                Double lon);

    Single<TopDoersResponse> getTopDoers(Double lat,
                                         Double lon);

    Single<AddOrderResponse> createOrder(AddOrderRequest addOrderRequest);
}

/*
 * Implements the app's server API as thin wrappers over a Retrofit interface, so most methods just
 * build a request model and return the resulting RxJava Single or Completable without subscribing.
 * Calls that act on the current user read its ID from the key store, which is looked up lazily
 * through ModuleManager on first use and then cached. Photo uploads first load the image through
 * ImageUtils and compress it to JPEG at quality 80, then send it either as a base64 data URL
 * inside a JSON model or as a multipart file part. Because the class implements IServerApi itself,
 * getServerApi hands out this same instance.
 */
package pro.i_it.trim.remote.retrofit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.ExceptionUtils;
import pro.i_it.trim.local.utils.ImageUtils;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.Interfaces.IMainServerApi;
import pro.i_it.trim.remote.retrofit.Interfaces.IRetrofitManager;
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
import pro.i_it.trim.remote.retrofit.model.location.GoogleLocation;
import pro.i_it.trim.remote.retrofit.model.location.Location;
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
import pro.i_it.trim.remote.retrofit.model.search.SearchRequestModel;
import pro.i_it.trim.remote.retrofit.model.search.SearchResponseModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfoRequest;
import pro.i_it.trim.remote.retrofit.model.user.complaint.ComplaintModel;
import pro.i_it.trim.remote.retrofit.model.user.email.ChangeEmailModel;
import pro.i_it.trim.ui.role.interfaces.Roles;

import retrofit2.Retrofit;

import ua.raldara.trim.network.response.graph.DoerSchedule;
import ua.raldara.trim.network.response.notification.Notification;
import ua.raldara.trim.network.response.orders.AddOrderRequest;
import ua.raldara.trim.network.response.orders.AddOrderResponse;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.network.response.user.UserSettingsData;

public class RetrofitManager implements IRetrofitManager, IServerApi {

    private static final String TAG = RetrofitManager.class.getSimpleName();

    private static final int COUNT_ELEMENTS_IN_PAGE = 0;
    /**
     * Sent as a fixed 0 by getRequestNotify, in the argument position before the caller's page
     * number.
     */
    private static final int PAGE_NUMBER = 0;

    /**
     * Used only to load images for upload through ImageUtils.
     */
    private Context context;
    private IMainServerApi mainServerApi;
    /**
     * Null until getKeyStore first runs, so it should always be read through that method rather
     * than directly.
     */
    private IKeyStoreManager keyStore;

    public RetrofitManager(Context c) {
        context = c;
        // The base URL comes from the trim.server system property, with a built-in default when
        // the property is unset. The API proxy is created once here and reused by every call.
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit(System.getProperty("trim.server", "https://api.backend.example"), c);
        mainServerApi = retrofit.create(IMainServerApi.class);
    }

    /**
     * Credentials are wrapped into UserLoginRequest, and the Single emits the User the server
     * returns.
     */
    @Override
    public Single<User> login(String login, String password) {
        return mainServerApi.login(new UserLoginRequest(login, password));
    }

    @Override
    public Single<User> socialRegistrationLogin(String email, String provider, String token) {
        return mainServerApi.socialRegistrationLogin(new SocialLoginRequest(email, provider, token));
    }

    @Override
    public Single<User> registration(String email, String password) {
        return mainServerApi.registration(new BaseRegistrationRequest(email, password));
    }

    @Override
    public Single<UserInfo> clientUpdate(UserInfo userInfo) {
        // getUser reads the logged-in user from the key store, so a null user makes getId throw
        // right here, before any request is built.
        return mainServerApi.clientUpdate(getUser().getId(), userInfo);
    }

    @Override
    public Single<UserInfo> clientCreate(UserInfo userInfo) {
        return mainServerApi.clientCreate(getUser().getId(), userInfo);
    }

    @Override
    public Single<DoerInfo> masterUpdate(DoerInfo info) {
        // The DoerInfo is wrapped in DoerInfoRequest for sending, and the response is parsed back
        // as DoerInfo; masterCreate below follows the same pattern.
        return mainServerApi.masterUpdate(getUser().getId(), new DoerInfoRequest(info));
    }

    @Override
    public Single<DoerInfo> masterCreate(DoerInfo info) {
        return mainServerApi.masterCreate(getUser().getId(), new DoerInfoRequest(info));
    }

    @Override
    public Single<ArrayList<WorkCategory>> getCategory() {
        // Both arguments of the API call are passed as null.
        return mainServerApi.getCategory(null, null);
    }

    @Override
    public Single<DoerInfo> masterUploadPhoto(Uri image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Loading and compressing go through ExceptionUtils, so a failure does not throw out of
        // this method; the empty-stream check below is what detects it.
        ExceptionUtils.runAndConsumeException(() ->
                ImageUtils.getImageToUpload(context, image).compress(Bitmap.CompressFormat.JPEG, 80, baos)
        );
        // An empty stream means nothing was written, so an erroring Single is returned instead of
        // uploading an empty data URL.
        if (baos.size() == 0)
            return Single.error(new IOException("Image could not be loaded"));
        // Base64.DEFAULT wraps its output into lines, so the encoded text contains line breaks; it
        // is then prefixed with data:image/jpeg;base64, to form a data URL.
        String imgString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        // The photo goes in the first PhotoModel field and the second is null; masterUploadCover
        // uses the other field with the same endpoint.
        return mainServerApi.masterUploadPhoto(getKeyStore().getUser().getId(), new PhotoModel("data:image/jpeg;base64," + imgString, null));
    }

    @Override
    public Completable masterUploadCover(Uri photoUri) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Unlike masterUploadPhoto, exceptions from loading the image are not caught and reach the
        // caller synchronously, and an empty result is not checked.
        ImageUtils.getImageToUpload(context, photoUri).compress(Bitmap.CompressFormat.JPEG, 80, baos);
        String imgString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        // The cover travels in PhotoModel's second field on the photo endpoint, and toCompletable
        // discards the DoerInfo response.
        return mainServerApi.masterUploadPhoto(getKeyStore().getUser().getId(), new PhotoModel(null, "data:image/jpeg;base64," + imgString)).toCompletable();
    }

    @Override
    public Completable reviewBest(Long id) {
        return mainServerApi.reviewBest(id);
    }

    @Override
    public Completable statisticUserShow(PremiumShowDoersModel premiumData) {
        return mainServerApi.statisticUserShow(premiumData);
    }

    @Override
    public Completable purchase(PurchaseModel purchaseModel) {
        return mainServerApi.purchase(purchaseModel);
    }

    @Override
    public Completable uploadDoerPortfolioPhoto(Uri photoPath, Long folderId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Portfolio photos are sent as raw bytes in a multipart part named photo with file name
        // Photo.png, not as base64.
        ImageUtils.getImageToUpload(context, photoPath).compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] byteArr = baos.toByteArray();

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/png"), byteArr);

        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("photo", "Photo.png", requestFile);
        // The folder part is always built but is only sent when folderId is non-null; otherwise
        // null is passed in its place.
        RequestBody folder = RequestBody.create(MultipartBody.FORM, String.valueOf(folderId));
        return mainServerApi.doerUploadPortfolioPhoto(getKeyStore().getUser().getId(), fileToUpload, folderId == null ? null : folder);
    }

    @Override
    public Completable doerUploadPortfolioFolderPhoto(Uri photoPath, String folderName) throws IOException {
        MultipartBody.Part fileToUpload = null;

        // A null photoPath skips image loading entirely and leaves fileToUpload null.
        if (photoPath != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageUtils.getImageToUpload(context, photoPath).compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] byteArr = baos.toByteArray();

            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/png"), byteArr);
            fileToUpload = MultipartBody.Part.createFormData("photo", "Photo.png", requestFile);
        }

        // The name becomes a form-encoded part only when present, for use by the multipart call.
        RequestBody folder = folderName == null ? null : RequestBody.create(MultipartBody.FORM, folderName);

        // With a photo, the folder is sent through the multipart overload; without one, only the
        // plain folder name is sent through the other overload.
        return fileToUpload != null
                ? mainServerApi.doerUploadPortfolioFolderPhoto(getKeyStore().getUser().getId(), fileToUpload, folderName == null ? null : folder)
                : mainServerApi.doerUploadPortfolioFolderPhoto(getKeyStore().getUser().getId(), folderName);
    }

    @Override
    public Completable doerUpdatePortfolioFolderPhoto(Uri photoPath, String folderName, long folderId) throws IOException {
        MultipartBody.Part fileToUpload = null;
        if (photoPath != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageUtils.getImageToUpload(context, photoPath).compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] byteArr = baos.toByteArray();

            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/png"), byteArr);
            fileToUpload = MultipartBody.Part.createFormData("photo", "Photo.png", requestFile);
        }
        RequestBody folder = folderName == null ? null : RequestBody.create(MultipartBody.FORM, folderName);

        // Same branching as doerUploadPortfolioFolderPhoto, with folderId identifying the existing
        // folder to update.
        return fileToUpload != null
                ? mainServerApi.doerUpdatePortfolioFolderPhoto(getKeyStore().getUser().getId(), folderId, fileToUpload, folderName == null ? null : folder)
                : mainServerApi.doerUpdatePortfolioFolderPhoto(getKeyStore().getUser().getId(), folderId, folderName);
    }

    @Override
    public Completable deleteDoerPortfolioPhoto(Long photoId) {
        return mainServerApi.doerDeletePortfolioPhoto(getKeyStore().getUser().getId(), photoId);
    }

    @Override
    public Completable addToFavorite(Integer userId, long favoriteId, boolean asDoer) {
        // asDoer selects the list: true sends doerFavorite, false sends clientFavorite.
        // removeToFavorite uses the same mapping, and both take the user ID from the caller rather
        // than the key store.
        return mainServerApi.addToFavorite(userId, favoriteId, asDoer ? "doerFavorite" : "clientFavorite");
    }

    @Override
    public Completable removeToFavorite(Integer userId, long favoriteId, boolean asDoer) {
        return mainServerApi.removeToFavorite(userId, favoriteId, asDoer ? "doerFavorite" : "clientFavorite");
    }

    @Override
    public Single<UserSettingsData> createUserSettings(UserSettingsData userSettingsData) {
        return mainServerApi.createUserSettings(userSettingsData);
    }

    @Override
    public Single<AddOrderResponse> createOrder(AddOrderRequest orders) {
        return mainServerApi.createOrder(orders);
    }

    @Override
    public Single<ArrayList<DoerInfo>> getRecentDoers(String ids) {
        return mainServerApi.getRecentDoers(ids);
    }

    @Override
    public Completable resendVerifyEmail(String email) {
        return mainServerApi.resendVerifyEmail(new ResendVerifyRequestModel(email));
    }

    @Override
    public Single<UserInfo> clientUploadPhoto(Uri image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Same encode-and-check sequence as masterUploadPhoto, sent instead to the client photo
        // endpoint, which returns the updated UserInfo.
        ExceptionUtils.runAndConsumeException(() ->
                ImageUtils.getImageToUpload(context, image).compress(Bitmap.CompressFormat.JPEG, 80, baos)
        );
        if (baos.size() == 0)
            return Single.error(new IOException("Image could not be loaded"));
        String imgString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        return mainServerApi.clientUploadPhoto(getKeyStore().getUser().getId(), new PhotoModel("data:image/jpeg;base64," + imgString, null));
    }

    @Override
    public Single<User> selfUpdate() {
        return mainServerApi.selfUpdate();
    }

    @Override
    public Single<User> license(Boolean accepted) {
        // The user is read before the request is built, so a null user fails synchronously here
        // rather than as an error of the returned Single.
        User user = getKeyStore().getUser();
        return mainServerApi.licenseStatus(new LicenseRequest(accepted), user.getId());
    }

    @Override
    public Single<BodgeModel> getBodge() {
        return mainServerApi.getBodge();
    }

    @Override
    public Single<TopDoersResponse> getTopDoers(Double latitude, Double longitude) {
        return mainServerApi.topDoers(latitude, longitude);
    }

    @Override
    public Single<SearchConfigResponse> getSearchParam(Double latitude, Double longitude) {
        return mainServerApi.getSearchParam(latitude, longitude);
    }

    @Override
    public Single<SearchResponseModel> getSearch(SearchRequestModel searchRequestModel) {
        // The request model is split into a query map and a separate category ID list, which are
        // passed as two arguments.
        return mainServerApi.getSearch(searchRequestModel.toMap(), searchRequestModel.getCategoryIds());
    }

    @Override
    public Single<Integer> getPreSearchSearch(SearchRequestModel searchRequestModel) {
        // Same split as getSearch, but this endpoint's result is a single Integer.
        return mainServerApi.getPreSearchSearch(searchRequestModel.toMap(), searchRequestModel.getCategoryIds());
    }

    @Override
    public Single<LocationResponseModel> getLocationData(LatLng latLng) {
        // The LatLng is unpacked into separate latitude and longitude arguments.
        return mainServerApi.getLocationData(latLng.latitude, latLng.longitude);
    }

    @Override
    public Single<ArrayList<PortfolioImageModel>> getDoerPortfolio(Integer doerId) {
        return mainServerApi.getDoerPortfolio(doerId);
    }

    @Override
    public Single<DoerInfo> getDoerInfoByUserId(Long doerId, boolean asDoer, String asClient) {
        // The boolean is sent as 1 for true and 0 for false.
        return mainServerApi.getDoerInfoByUserId(doerId, asDoer ? 1 : 0, asClient);
    }

    @Override
    public Single<DoerInfo> getDoerInfoByUserId(Long userId, String asClient) {
        // This overload takes the flag from the stored role: 1 when it is Roles.MASTER, 0 for any
        // other role.
        int asDoer = getKeyStore().getRole() == Roles.MASTER ? 1 : 0;
        return mainServerApi.getDoerInfoByUserId(userId, asDoer, asClient);
    }

    @Override
    public Single<UserInfo> getClientInfoByUserId(Long userId) {
        return mainServerApi.getClientInfoByUserId(userId);
    }

    @Override
    public Single<ReviewsResponseModel> getReviewByUserId(long id, int page) {
        return mainServerApi.getReviewByUserId(id, page);
    }

    @Override
    public Single<ReviewsResponseModel> getSelfReviewByRole(boolean asWhat, long page) {
        return mainServerApi.getSelfReviewByRole(asWhat, page);
    }

    @Override
    public Single<ReviewModel> giveFeedback(GiveReviewRequestModel feedback, Long doerId) {
        return mainServerApi.giveFeedback(feedback, doerId);
    }

    @Override
    public Single<IsCanAddReviewModel> checkIsCanAddReview(Long doerId) {
        return mainServerApi.checkIsCanAddReview(doerId);
    }

    @Override
    public Single<ChatDialogResponseModel> getConversations(int userRole, Long page, Long pageSize) {
        // Role 2 maps to client; every other value maps to doer.
        return mainServerApi.getConversations(userRole == 2 ? "client" : "doer", page, pageSize);
    }

    @Override
    public Single<CommentModel> sendCommentToReview(CommentToReviewRequestModel commentModel, Long reviewId) {
        return mainServerApi.sendCommentToReview(commentModel, reviewId);
    }

    @Override
    public Single<ArrayList<DoerInfo>> getSimilarMasters(Long id, double latitude, double longitude) {
        return mainServerApi.getSimilarMasters(id, latitude, longitude);
    }

    @Override
    public Single<ChatMessageResponseModel> getMessageByUserId(Long userId, String role, Long page, Long pageSize) {
        return mainServerApi.getMessageByUserId(userId, role, page, pageSize);
    }

    @Override
    public Single<ChatMessageModel> sendPrivateMessage(ChatSendMessageRequest messageRequest) throws IOException {
        // Wrapping the work in Single.just and flatMap delays image encoding until subscription.
        // Any exception thrown while loading an image then becomes an error of the returned Single
        // instead of escaping this call.
        return Single.just(messageRequest)
                .flatMap(message -> {
                    // Replace each image URI with its base64 data URL before sending
                    for (int i = 0; i < message.getImages().size(); i++) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        ImageUtils.getImageToUpload(context, Uri.parse(message.getImages().get(i))).compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        String imgString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        // The request's own image list is overwritten in place, so the caller's
                        // object holds data URLs once the encoding has run.
                        message.getImages().set(i, "data:image/jpeg;base64," + imgString);
                    }

                    return mainServerApi.sendPrivateMessage(message);
                });
    }

    @Override
    public Single<ArrayList<ReviewModel>> getFavoriteByUserId(Integer userId, boolean asWhat) {
        // asWhat is sent as 1L for true and 0L for false.
        return mainServerApi.getFavoriteByUserId(userId, asWhat ? 1L : 0L);
    }

    @Override
    public Single<ArrayList<Country>> getCountry() {
        return mainServerApi.getCountry();
    }

    @Override
    public IServerApi getServerApi() {
        // The manager implements IServerApi itself, so it returns itself.
        return this;
    }

    /**
     * Used by the client and master create and update calls; other methods call
     * getKeyStore().getUser() directly.
     */
    private User getUser() {
        return getKeyStore().getUser();
    }

    public IKeyStoreManager getKeyStore() {
        // Resolved from the default ModuleManager on the first call, and later calls return the
        // cached instance.
        if (keyStore == null)
            keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();

        return keyStore;
    }

    @Override
    public Completable logout(LogoutRequestModel logoutRequestModel) {
        return mainServerApi.logout(logoutRequestModel);
    }

    @Override
    public Single<UserSettingsData> updateUserSettings(UserSettingsData userSettingsData, int userId) {
        return mainServerApi.putUserSettings(userSettingsData, userId);
    }

    @Override
    public Single<List<GoogleLocation>> getGoogleLocation(Location location) {
        // Builds a latitude,longitude string with Double.toString; for example, 50.45 and 30.52
        // become 50.45,30.52.
        String latLng = Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude());
        // Only the list of locations from the response is emitted.
        return mainServerApi.getGoogleLocation(latLng)
                .map(googleLocation -> googleLocation.getLocations());
    }

    @Override
    public Single<UserSettingsData> getUserSettings(Integer userId) {
        return mainServerApi.getUserSettings(userId);
    }

    @Override
    public Single<List<String>> getApiVersions() {
        return mainServerApi.getApiVersions();
    }

    @Override
    public Single<Notification> getRequestNotify(boolean role, Integer pageNumber) {
        // true selects asDoer and false selects asClient. The constant 0 and the caller's page
        // number are passed in that order, with a fixed true as the last argument.
        return mainServerApi.getRequestNotify(role ? "asDoer" : "asClient", PAGE_NUMBER, pageNumber, true);
    }

    @Override
    public Completable sendComplaint(ComplaintModel complaintModel) {
        return mainServerApi.sendComplaint(complaintModel);
    }

    @Override
    public Single<DoerSchedule> getDoerSchedule(long doerId) {
        return mainServerApi.getDoerSchedule(doerId);
    }

    @Override
    public Single<User> changeEmail(ChangeEmailModel changeEmailModel) {
        return mainServerApi.changeEmail(changeEmailModel);
    }
}

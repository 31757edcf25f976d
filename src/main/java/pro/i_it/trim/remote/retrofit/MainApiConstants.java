/*
 * Holds the REST base addresses, path templates, and query and path parameter names shared by the
 * network layer. The paths are relative to a base address, and most of them write the v3 API
 * segment into the path. Braced segments such as {id} are placeholders that need a value for each
 * call, so a path and its parameter names must stay in step.
 */
package pro.i_it.trim.remote.retrofit;

public interface MainApiConstants {

    public static final String BASE_URL_PROD = "https://api.service.example";
    public static final String BASE_URL_DEV = "https://api.service.example";

    /**
     * These are names of path placeholders and must match the braced text in the templates; for
     * example, ID fills {id} in USER_UPDATE_URL.
     */
    public static final String ID = "id";
    public static final String IMAGE_ID = "imageId";
    public static final String PAGE_QUERY = "page";

    /**
     * Unlike the other URLs this one is absolute and already carries a query parameter, so further
     * parameters must be appended after it.
     */
    public static final String GOOGLE_GEOCODER_URL = "http://maps.googleapis.com/maps/api/geocode/json?sensor=true";
    public static final String PHOTO_PART = "photo";

    /**
     * The templates below write v3 into each path themselves, so changing this value alone does
     * not move them.
     */
    public static final String CURRENT_API_VERSION = "v3";

    public static final String VERSIONS_URL = "/api/versions";

    public static final String USER_LOGIN_URL = "/login";
    public static final String USER_LOGOUT_URL = "/logout";
    public static final String REGISTRATION_URL = "/api/v3/user/rest";
    public static final String UPDATE_MASTER_URL = "/api/v3/doerInfo/rest/{id}";
    public static final String UPDATE_CLIENT_URL = "api/v3/clientInfo/rest/{id}";
    public static final String CLIENT_INFO_URL = "/api/v3/clientInfo/rest/{id}";
    public static final String DOER_INFO_URL = "/api/v3/doerInfo/rest/{id}";
    public static final String USER_UPDATE_URL = "/api/v3/user/rest/{id}";
    /**
     * The role segment is a placeholder, so this one template serves every role.
     */
    public static final String REQUEST_AS_ROEL_URL = "/api/v3/request/{role}";
    public static final String MANUAL_REQUEST_URL = "/api/v3/manualRequest/rest";
    public static final String RESEND_EMAIL_URL = "/api/v3/user/sendVerifyEmail";
    public static final String CHANGE_EMAIL_URL = "/api/v3/user/changeEmail";
    public static final String CREATE_USER_SETTINGS_URL = "/api/v3/userSettings/rest";
    public static final String USER_SETTINGS_URL = "/api/v3/userSettings/rest/{id}";
    public static final String SOCIAL_LOGIN_URL = "/api/v3/social/signup";
    public static final String FAQ_URL = "/api/v3/html/faq";
    public static final String RULES_URL = "/api/v3/html/rules";
    public static final String SELF_URL = "/api/v3/user/me";
    public static final String CATEGORY_URL = "/api/v3/category/rest/";
    public static final String COUNTRY_URL = "/api/v3/country/rest";
    public static final String SEARCH_PARAMS_URL = "/api/v3/search-params";
    public static final String GIVE_FEEDBACK_URL = "/api/v3/review/{id}";
    public static final String PRE_SEARCH_URL = "/api/v3/presearch";
    public static final String RECENT_DOERS_URL = "/api/v3/recentDoers";
    public static final String TOP_DOERS_URL = "/api/v3/topDoers";
    public static final String SIMILAR_MASTERS_URL = "/api/v3/similar-masters/{id}";
    public static final String SEARCH_URL = "/api/v3/search";
    public static final String ABOUT_URL = "/api/v3/html/about";
    public static final String LOCATION_INFO_URL = "/api/v3/geocoder/fromLatLng";
    public static final String DOER_TIME_FULL = "/api/v3/doerTime/full/{id}";
    public static final String FAVORITE_URL = "/api/v3/favorite/{id}";
    public static final String REVIEW_URL = "/api/v3/review";
    /**
     * This template takes the role as a placeholder, while the next two fix it to clientFavorite
     * or doerFavorite and need only userId and favoriteUserId.
     */
    public static final String ADD_FAVORITE_URL = "/api/v3/favorite/{userId}/{favoriteUserId}/{role}";
    public static final String CLIENT_ADD_FAVORITE_URL = "/api/v3/favorite/{userId}/{favoriteUserId}/clientFavorite";
    public static final String MASTER_ADD_FAVORITE_URL = "/api/v3/favorite/{userId}/{favoriteUserId}/doerFavorite";
    public static final String IS_CAN_ADD_REVIEW_URL = "/api/v3/review/{id}/can-add-review";
    public static final String REVIEW_SELF_URL = "/api/v3/review/me";
    public static final String PURCHASE_URL = "/api/v3/purchase";
    public static final String REVIEW_COMMENT_URL = "/api/v3/review/{id}/comment";
    public static final String COMPLAIN_URL = "/api/v3/complaint";
    public static final String REVIEW_BEST_URL = "/api/v3/review/{id}/best";
    public static final String SHOW_DOERS_PREMIUM_URL = "/api/v3/premium/doers";
    public static final String DOER_PORTFOLIO_URL = "/api/v3/doerInfo/{id}/portfolio";
    /**
     * This path needs two values, {id} and {imageId}; IMAGE_ID names the second.
     */
    public static final String DOER_PORTFOLIO_DELETE_PHOTO_URL = "/api/v3/doerInfo/{id}/portfolio/{imageId}";
    public static final String DOER_PORTFOLIO_UPLOAD_URL = "/api/v3/doerInfo/{id}/portfolio/photo";
    /**
     * This path needs {id} plus {folderId}, a placeholder that has no name constant here.
     */
    public static final String DOER_PORTFOLIO_FOLDER_UPDATE_URL = "/api/v3/doerInfo/{id}/portfolio/{folderId}";
    public static final String MASTER_UPLOAD_PHOTO_URL = "/api/v3/doerInfo/{id}/photo";
    public static final String CLIENT_UPLOAD_PHOTO_URL = "/api/v3/clientInfo/{id}/photo";
    public static final String DOER_PORTFOLIO_FOLDER_URL = "/api/v3/doerInfo/{id}/portfolio/folder";
    /**
     * PAGE_SIZE_QUERY holds the same text as PAGE_QUERY, so both name one query parameter.
     */
    public static final String PAGE_SIZE_QUERY = "page";
    public static final String BADGE = "/api/v3/badge";
    public static final String CONVERSATIONS_URL = "/api/v3/conversations";
    public static final String GET_MESSAGE_URL = "/api/v3/message";
    public static final String LNG_QUERY = "lng";
    public static final String LAT_QUERY = "lat";
}

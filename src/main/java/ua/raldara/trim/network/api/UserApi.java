/*
 * Holds the server endpoints as static strings. Login and logout are BASE_URL plus a path; every
 * other URL is BASE_URL + "/api/" + CURRENT_API_VERSION + a path, and the remaining values are
 * plain tokens. Callers fill placeholders such as %1$s with String.format. All these URLs are
 * built once when the class initializes, so they keep the BASE_URL and CURRENT_API_VERSION of that
 * moment even if either field is reassigned later.
 */
package ua.raldara.trim.network.api;

public class UserApi {
    public static final String BASE_URL_DEV ="https://api-dev.example";
    public static final String BASE_URL_PROD = "https://api-prod.example";
    /**
     * Not final and defaults to the dev host, or to the system property "trim.server" where it is
     * set. Code that reads it at call time sees any later reassignment.
     */
    public static String BASE_URL = System.getProperty("trim.server", BASE_URL_DEV);
    /**
     * With "v3" every versioned URL below contains "/api/v3/"; assigning a new value later does
     * not change them.
     */
    public static String CURRENT_API_VERSION = "v3";

    /**
     * Login and logout sit at the host root, outside the versioned /api/ path.
     */
    public static String USER_LOGIN_URL = BASE_URL + "/login";
    public static String USER_LOGOUT_URL = BASE_URL + "/logout";
    /**
     * Same string as USER_REGISTRATION_URL.
     */
    public static String USER_REGISTR_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/user/rest";
    public static String USER_MAIL_CHANGE_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/user/changeEmail";
    public static String USER_PASSWORD_RESET_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/user/recoverPassword";
    public static String USER_AVAILABLE_CATEGORIES = BASE_URL + "/api/" + CURRENT_API_VERSION + "/category/rest/";

    public static String USER_REGISTRATION_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/user/rest";
    /**
     * Formatting with 5 yields .../api/v3/user/rest/5.
     */
    public static String USER_DATA_MANAGE_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/user/rest/%1$s";

    public static String CLIENT_DATA_MANAGE_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/clientInfo/rest/%1$s";
    public static String CLIENT_DATA = BASE_URL + "/api/" + CURRENT_API_VERSION + "/clientInfo/rest/";

    public static String DOER_INFO_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/rest/";
    public static String DOER_DATA_MANAGER_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/rest/%1$s";
    public static String DOER_TIME_FULL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerTime/full/";

    public static String CLIENT_UPLOAD_PHOTO_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/clientInfo/%1$s/photo";
    public static String DOER_UPLOAD_PHOTO_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/%1$s/photo";

    /**
     * These two are bare tokens, not URLs, and carry no host prefix.
     */
    public static String FAVORITE_TYPE_CLIENT_FAVORITES = "clientFavorite";
    public static String FAVORITE_TYPE_DOER_FAVORITES = "doerFavorite";
    public static String FAVORITES_SELECTIVE_GET_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/favorite/%1$s?doer=%2$s";
    public static String FAVORITES_ADD_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/favorite/%1$s/%2$s";
    public static String FAVORITES_ADD_OR_DEL_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/favorite/%1$s/%2$s/%3$s";
    /**
     * Same pattern as FAVORITES_ADD_URL.
     */
    public static String FAVORITES_DELETE_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/favorite/%1$s/%2$s";
    public static String FAVORITES_SEARCH_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/favorite/%1$s?search=%2$s";

    /**
     * String.format inserts values as given, with no URL encoding, so callers must pass text
     * already encoded for a query string.
     */
    public static String SEARCH_LOCATION = BASE_URL + "/api/" + CURRENT_API_VERSION + "/search?cityId=%1$s&categoryId=%2$s&lat=%3$s&lng=%4$s";
    public static String SEARCH_SUBSTRING_CONDITION = "q=";
    /**
     * With city 1, page 2 and text "cut" this gives .../search?cityId=1&page=2&q=cut.
     */
    public static String SEARCH_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/search?cityId=%1$s&page=%2$s&" + SEARCH_SUBSTRING_CONDITION + "%3$s";
    /**
     * This and GLOBAL_DOER_SEARCH_URL end in "q=" with no placeholder, so any search text has to
     * be appended after formatting.
     */
    public static String SEARCH_DOERS_BY_CATEGORY_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/search?cityId=%1$s&page=%2$s&categoryId=%3$s&date=%4$s&time=%5$s&" + SEARCH_SUBSTRING_CONDITION;
    public static String GLOBAL_DOER_SEARCH_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/search?page=%1$s&" + SEARCH_SUBSTRING_CONDITION;

    public static String COUNTRIES_AVAILABLE_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/country/rest";

    public static String COUNTRY_DATA_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/country/rest/%1$s";

    public static String CITIES_AVAILABLE_FOR_COUNTRY_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/city/country/%1$s";
    public static String CITY_DATA_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/city/rest/%1$s";
    public static String SUPPORTED_LOCATION = BASE_URL + "/api/" + CURRENT_API_VERSION + "/geocoder/fromLatLng?lat=%1$s&lng=%2$s";

    public static String DETAIL_INFORMATION_ON_DAY_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/request/asDoer/%1$s";

    public static String ADD_CATEGORY = BASE_URL + "/api/" + CURRENT_API_VERSION + "/propose/rest/";
    public static String ADD_ORDERS = BASE_URL + "/api/" + CURRENT_API_VERSION + "/manualRequest/rest";

    public static String CREATE_REQUEST_TO_SERVICE = BASE_URL + "/api/" + CURRENT_API_VERSION + "/request/rest";
    public static String ORDER_INFO = BASE_URL + "/api/" + CURRENT_API_VERSION + "/request/rest/%1$s";

    public static String MANUAL_REQUEST = BASE_URL + "/api/" + CURRENT_API_VERSION + "/manualRequest/rest/%1$s";
    /**
     * Same pattern as ORDER_INFO.
     */
    public static String REJECTED = BASE_URL + "/api/" + CURRENT_API_VERSION + "/request/rest/%1$s";
    public static String DELETE_MANUAL_REQUEST = BASE_URL + "/api/" + CURRENT_API_VERSION + "/manualRequest/rest/%1$s";

    public static String USER_SETTINGS_REQUEST = BASE_URL + "/api/" + CURRENT_API_VERSION + "/userSettings/rest/%1$s";
    public static String USER_SETTINGS_REQUEST_POST = BASE_URL + "/api/" + CURRENT_API_VERSION + "/userSettings/rest";

    /**
     * pageSize fills %1$s and page fills %2$s, so 20 and 1 give ?pageSize=20&page=1&asObject,
     * where asObject carries no value.
     */
    public static String NOTIFICATIONS_CLIENT = BASE_URL + "/api/" + CURRENT_API_VERSION + "/request/asClient?pageSize=%1$s&page=%2$s&asObject";
    public static String NOTIFICATIONS_DOER = BASE_URL + "/api/" + CURRENT_API_VERSION + "/request/asDoer?pageSize=%1$s&page=%2$s&asObject";
    public static String MARK_NOTIFICATIONS_AS_READ_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/request/viewAll";

    public static String TEXT_INFORMATION_DATA_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/text/%1$s";
    public static String HTML_INFORMATION_DATA_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/html/%1$s";

    public static String TEST_URL_WITH_ERROR = BASE_URL + "/api/" + CURRENT_API_VERSION + "/test";

    /**
     * The album presenter posts here to create an album, both by name alone and with a photo; %1$s
     * fills the doerInfo segment.
     */
    public static String DOER_PORTFOLIO_PHOTO = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/%1$s/portfolio/folder";//post
    /**
     * This, DOER_PORTFOLIO_DELETE_FOLDER and DOER_PORTFOLIO_PHOTO_DELETE share one pattern; the
     * presenter fills it with its id and the album id, so 7 and 12 give
     * .../doerInfo/7/portfolio/12.
     */
    public static String DOER_PORTFOLIO_UPDATE = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/%1$s/portfolio/%2$s";
    public static String DOER_PORTFOLIO_DELETE_FOLDER = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/%1$s/portfolio/%2$s";

    /**
     * Here too %1$s fills the doerInfo segment, as in the other portfolio URLs.
     */
    public static String DOER_PORTFOLIO_FULL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/%1$s/portfolio/full";
    public static String DOER_PORTFOLIO_IMAGE_UPLOAD_URL = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/%1$s/portfolio/photo";
    public static String DOER_PORTFOLIO_IMAGE_DELETE_PHOTOS = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/%1$s/portfolio/batchDelete";
    public static String DOER_PORTFOLIO_PHOTO_DELETE = BASE_URL + "/api/" + CURRENT_API_VERSION + "/doerInfo/%1$s/portfolio/%2$s";
    /**
     * A path fragment only, with no host or API prefix.
     */
    public static String CACHE = "/cache/";
}

/*
 * Shared keys and result codes for passing location data between components, all built on one
 * package prefix, plus a geo URI template that LocationStaticMethods fills in.
 */
package ua.raldara.trim.service.location;

public final class LocationDataConstants {

    public static final String PACKAGE_NAME = "mobi.lorviro.service.location";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    public static final String LOCATION_DETECTION_ENABLED_EVENT = "location_detection_enabled";

    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    /**
     * Arguments in order: centre latitude and longitude, then query latitude and longitude, then
     * an encoded label.
     */
    public static final String MAPS_ACTION_TEMPLATE = "geo:%1$s, %2$s?q=%3$s, %4$s(%5$s)";
}

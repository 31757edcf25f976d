/*
 * Turns a screen identifier into a newly built fragment for the rest of the app to show.
 * getFragment hands the ID to createFragment, whose switch constructs a new instance on every
 * call, so no fragment is cached or reused here. The ID enum lists the screens, and ANIM lists
 * transition kinds that callers pass alongside an ID, as the favorites list does when it opens the
 * search screen with RIGHT_LEFT. Every ID except TEST has a case; TEST falls through to default
 * and yields null.
 */
package ua.raldara.trim.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ua.raldara.trim.fragments.client.ClientDateTimeFilterFragment;
import ua.raldara.trim.fragments.client.ClientDateTimeFragment;
import ua.raldara.trim.fragments.client.ClientDoerProfileFragment;
import ua.raldara.trim.fragments.client.ClientDoersListFragment;
import ua.raldara.trim.fragments.client.ClientFragment;
import ua.raldara.trim.fragments.client.ClientMapFragment;
import ua.raldara.trim.fragments.client.ClientProfileEditFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.fragments.doer.DoerFragment;
import ua.raldara.trim.fragments.doer.DoerProfileEditFragment;
import ua.raldara.trim.fragments.settings.AboutAppFragment;
import ua.raldara.trim.fragments.settings.ChangeAppLanguageFragment;
import ua.raldara.trim.fragments.settings.ChangeEmailFragment;
import ua.raldara.trim.fragments.settings.ChangePasswordFragment;
import ua.raldara.trim.fragments.settings.SendComplaintFragment;
import ua.raldara.trim.fragments.settings.SettingsFragment;
import ua.raldara.trim.fragments.settings.TermsAndConditionsFragment;
import ua.raldara.trim.fragments.settings.UserFeedbackFragment;
import ua.raldara.trim.fragments.tutorial.TutorialFragment;
import ua.raldara.trim.fragments.tutorial.TutorialItemEndFragment;

public class FactoryFragment {

    /**
     * Keys for createFragment. The switch matches by constant, so reordering or inserting
     * constants does not change which fragment an ID produces. A new constant needs a matching
     * case, or createFragment returns null for it.
     */
    public enum ID {
        ABOUT_APP,
        ADD_CATEGORY,
        ADDORDERS,
        CHANGE_EMAIL,
        CHANGE_LANGUAGE,
        CHANGE_PASSWORD,
        CLIENT,
        CLIENT_DOER_PROFILE,
        CLIENT_PROFILE_EDIT,
        CLIENT_DATE_TIME,
        CLIENT_DOERS_LIST,
        CLIENT_LOCATION,
        COUNTRY_SELECTION_FRAGMENT,
        DETAILS_ORDER,
        DETAILS_ORDER_NOTIFICATION,
        DOER,
        DOER_CLIENT_PROFILE,
        DOER_PROFILE_EDIT,
        FILTER_DATE,
        GEOLOCATION_SELECT_CITY,
        LOGIN,
        REGISTRATION,
        RESTORE_PASSWORD,
        SCHEDULE,
        SEARCH,
        SEARCH_IN_FAVORITES,
        SEND_COMPLAINT,
        SETTINGS,
        TERM_OF_USE,
        TUTORIAL,
        TUTORIAL_END,
        TWO_PROFILE,
        USER_FEEDBACK,
        /**
         * Has no case in createFragment, so requesting it returns null.
         */
        TEST,
    }

    /**
     * Transition choices handed to screen launchers together with an ID, as in
     * OneFragmentActivity.start(..., ANIM.RIGHT_LEFT). Nothing in this class reads them.
     */
    public enum ANIM { //typical animation
        BOTTOM_TOP_TOP_BOTTOM, RIGHT_LEFT_TOP_BOTTOM, RIGHT_LEFT, BOTTOM_TOP, TOP_BOTTOM, ROTATION, SCALE_X
    }

    /**
     * Returns createFragment's result unchanged: a new fragment on each call, or null for an ID
     * without a case. Callers must check for null before adding the result to a transaction.
     */
    public static Fragment getFragment(FragmentManager fm, ID id) {
        Fragment fragment = createFragment(id);
        return fragment;
    }

    /**
     * Each branch calls a no-argument constructor, so any arguments a screen needs must be set by
     * the caller afterwards.
     */
    private static Fragment createFragment(ID id) {
        Fragment fragment = null;
        // Switching on a null id throws NullPointerException, so callers must pass a real
        // constant.
        switch (id) {
            case ABOUT_APP:
                fragment = new AboutAppFragment();
                break;
            case ADD_CATEGORY:
                fragment = new AddCategoryFragment();
                break;
            case ADDORDERS:
                fragment = new AddOrderFragment();
                break;
            case CHANGE_EMAIL:
                fragment = new ChangeEmailFragment();
                break;
            case CHANGE_LANGUAGE:
                fragment = new ChangeAppLanguageFragment();
                break;
            case CHANGE_PASSWORD:
                fragment = new ChangePasswordFragment();
                break;
            case CLIENT:
                fragment = new ClientFragment();
                break;
            case CLIENT_DOER_PROFILE:
                fragment = new ClientDoerProfileFragment();
                break;
            case CLIENT_PROFILE_EDIT:
                fragment = new ClientProfileEditFragment();
                break;
            case CLIENT_DATE_TIME:
                fragment = new ClientDateTimeFragment();
                break;
            case CLIENT_DOERS_LIST:
                fragment = new ClientDoersListFragment();
                break;
            // Some IDs map to classes with different names, such as CLIENT_LOCATION to the map
            // fragment and FILTER_DATE to the date-time filter. Check this switch before assuming
            // which class an ID yields.
            case CLIENT_LOCATION:
                fragment = new ClientMapFragment();
                break;
            case COUNTRY_SELECTION_FRAGMENT:
                fragment = new CountrySelectionFragment();
                break;
            case DETAILS_ORDER:
                fragment = new DetailsOrderFragment();
                break;
            case DETAILS_ORDER_NOTIFICATION:
                fragment = new DetailsOrderNotificationFragment();
                break;
            case DOER:
                fragment = new DoerFragment();
                break;
            case DOER_CLIENT_PROFILE:
                fragment = new DoerClientProfileFragment();
                break;
            case DOER_PROFILE_EDIT:
                fragment = new DoerProfileEditFragment();
                break;
            case REGISTRATION:
                fragment = new RegistrationFragment();
                break;
            case FILTER_DATE:
                fragment = new ClientDateTimeFilterFragment();
                break;
            case GEOLOCATION_SELECT_CITY:
                fragment = new SelectGeolocationCityFragment();
                break;
            case LOGIN:
                fragment = new UserLoginFragment();
                break;
            case RESTORE_PASSWORD:
                fragment = new PasswordRestoreFragment();
                break;
            case SCHEDULE:
                fragment = new SelectScheduleFragment();
                break;
            case SEARCH:
                fragment = new SearchFragment();
                break;
            case SEARCH_IN_FAVORITES:
                fragment = new SearchInFavoritesFragment();
                break;
            case SEND_COMPLAINT:
                fragment = new SendComplaintFragment();
                break;
            case SETTINGS:
                fragment = new SettingsFragment();
                break;
            case TERM_OF_USE:
                fragment = new TermsAndConditionsFragment();
                break;
            case TUTORIAL:
                fragment = new TutorialFragment();
                break;
            case TUTORIAL_END:
                fragment = new TutorialItemEndFragment();
                break;
            case TWO_PROFILE:
                fragment = new TwoProfilesFragment();
                break;
            case USER_FEEDBACK:
                fragment = new UserFeedbackFragment();
                break;
            // Reached only by TEST, which leaves fragment null.
            default:
                break;
        }
        return fragment;
    }
}

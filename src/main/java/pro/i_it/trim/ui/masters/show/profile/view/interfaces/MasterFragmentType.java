/*
 * Integer codes from 0 to 11, each distinct, for the sections of the master profile screen. With
 * @IntDef and SOURCE retention, lint can flag other ints passed where a parameter is marked
 * @MasterFragmentType, such as the fragment type of changeFragmentView. The annotation itself is
 * not kept in the class file.
 */
package pro.i_it.trim.ui.masters.show.profile.view.interfaces;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        MasterFragmentType.HEADER,
        MasterFragmentType.RATING,
        MasterFragmentType.COMMENTS,
        MasterFragmentType.STATUS,
        MasterFragmentType.SERVICE,
        MasterFragmentType.CONTACTS,
        MasterFragmentType.GALLERY,
        MasterFragmentType.WORK_TIME,
        MasterFragmentType.REVIEW,
        MasterFragmentType.FEEDBACK_1,
        MasterFragmentType.FEEDBACK_2,
        MasterFragmentType.FEEDBACK_3,
})
@Retention(RetentionPolicy.SOURCE)
public @interface MasterFragmentType {
    int HEADER = 0;
    int RATING = 1;
    int COMMENTS = 2;
    int STATUS = 3;
    int SERVICE = 4;
    int CONTACTS = 5;
    int GALLERY = 6;
    int WORK_TIME = 7;
    int REVIEW = 8;
    int FEEDBACK_1 = 9;
    int FEEDBACK_2 = 10;
    int FEEDBACK_3 = 11;
}

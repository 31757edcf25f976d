/*
 * Decides when to ask the user for a store rating, using the review counters kept in
 * PreferenceUser. initCounters seeds them with the current minute, a five-day wait, one launch and
 * a ten-launch target. showDialogPlayMarketReview checks the login, register, reviewed,
 * launch-count and elapsed-time conditions and, when all of them hold, shows a dialog the user
 * cannot dismiss without choosing. Each button rewrites the counters: rate marks the app reviewed
 * and opens the store, later restarts with a shorter wait and launch target, and cancel restarts
 * with the standard ones.
 */
package ua.raldara.trim.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import java.util.Calendar;

import mobi.lorviro.R;

public class ReviewTools {

    /**
     * 5 days in minutes: 5 × 24 × 60 = 7200.
     */
    public static final int STANDARD_MINUTES_TO_REVIEW = 5 * 24 * 60;
    /**
     * 1000 ms × 60 = 60000 ms per minute, used to turn epoch milliseconds into whole minutes.
     */
    public static final int MILLISECONDS_IN_MINUTE = 1000 * 60;
    public static final int STANDARD_LAUNCHES_TO_REVIEW = 10;

    public static void showDialogPlayMarketReview(final Activity activity) {

        Calendar c = Calendar.getInstance();
        // Whole minutes since the epoch; for example, with a first launch at minute 1,000,000 and
        // a 7200-minute wait, the time check passes only from minute 1,007,201, because 1,007,201
        // − 7200 > 1,000,000.
        long currentTimeInMinutes = c.getTime().getTime() / MILLISECONDS_IN_MINUTE;

        /**
         * Показываем рецензию если пользователь залогинен
         * пользователь еще не ставил оценку приложению в маркете
         * число запусков приложения по крайней мере не меньше оговоренного
         * кол-во минут с начала первого запуска приложения гарантированно больше оговоренного
         */
        if (PreferenceUser.getLoginFlag(activity) &&
                PreferenceUser.getRegisterFlag(activity) &&
                !PreferenceUser.isAppReviewed(activity) &&
                PreferenceUser.getCountLaunch(activity) >= PreferenceUser.getNeedLaunchToReview(activity) &&
                currentTimeInMinutes - PreferenceUser.getMunutesToReview(activity) > PreferenceUser.getFirstLaunchTimeInMinutes(activity)) {

            //show dialog review
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));

            builder.setMessage(R.string.review_play_market_message)
                    .setTitle(R.string.app_name);

            final AlertDialog alertDialog = builder.create();

            // Add the buttons
            builder.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The reviewed flag is saved before the store is opened, so the dialog stays
                    // suppressed even if opening the store then fails.
                    PreferenceUser.setIsAppReviewed(activity, true);
                    final Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it in a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }

                    alertDialog.dismiss();
                }
            });

            builder.setNeutralButton(R.string.later_review, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // "Later" restarts the clock from now with a 3600-minute wait (2.5 days) and a
                    // reset count that must reach 5 launches.
                    PreferenceUser.setFirstLaunchTimeInMinutes(activity, Calendar.getInstance().getTime().getTime() / MILLISECONDS_IN_MINUTE);
                    PreferenceUser.setMunutesToReview(activity, 3600);
                    PreferenceUser.setCountLaunch(activity, 0);
                    PreferenceUser.setNeedLaunchToReview(activity, 5);

                    alertDialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.cancel_review, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // User cancelled the dialog
                    PreferenceUser.setFirstLaunchTimeInMinutes(activity, Calendar.getInstance().getTime().getTime() / MILLISECONDS_IN_MINUTE);
                    // Cancel restarts from now with the standard 7200-minute wait and 10-launch
                    // target.
                    PreferenceUser.setMunutesToReview(activity, STANDARD_MINUTES_TO_REVIEW);
                    PreferenceUser.setCountLaunch(activity, 0);
                    PreferenceUser.setNeedLaunchToReview(activity, STANDARD_LAUNCHES_TO_REVIEW);

                    alertDialog.dismiss();
                }
            });

            // Back presses and outside touches do not close the dialog, so the user has to choose
            // a button, and each button rewrites the counters.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * инициализация счетчиков для рецензии
     *
     * @param activity
     */
    public static void initCounters(Context activity) {

        // Run to seed the counters: now as the start minute, a 7200-minute wait, a count of 1 so
        // the current launch already counts, and a target of 10 launches.
        PreferenceUser.setFirstLaunchTimeInMinutes(activity, Calendar.getInstance().getTime().getTime() / MILLISECONDS_IN_MINUTE);
        PreferenceUser.setMunutesToReview(activity, STANDARD_MINUTES_TO_REVIEW);
        PreferenceUser.setCountLaunch(activity, 1);
        PreferenceUser.setNeedLaunchToReview(activity, STANDARD_LAUNCHES_TO_REVIEW);

    }

}

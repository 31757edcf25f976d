/*
 * Each check returns true while there is room for one more item. At the limit it opens a
 * PortfolioRestrictionErrorDialog with the matching message and returns false, so callers run the
 * check before adding anything. The limits are four folders, ten images per folder and forty
 * images in total.
 */
package ua.raldara.trim.tools.portfolio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mobi.lorviro.R;

import ua.raldara.trim.dialogs.portfolio.PortfolioRestrictionErrorDialog;
import ua.raldara.trim.models.portfolio.DoerPortfolio;
import ua.raldara.trim.models.portfolio.PortfolioFolder;

/**
 * Checks the {@link DoerPortfolio} size restrictions and shows
 * an error dialog when one of them is exceeded.
 */

public class PortfolioRestrictionsTool {

    public static final int PORTFOLIO_MAX_ALBUMS_AMOUNT = 4;
    public static final int PORTFOLIO_MAX_IMAGES_IN_ALBUM = 10;
    public static final int PORTFOLIO_MAX_IMAGES_COUNT = 40;

    public static boolean isPortfolioAlbumsCountOk(AppCompatActivity activity, DoerPortfolio portfolio) {
        // The >= comparison means the check fails once four folders already exist, while three
        // still pass.
        if (portfolio.getFolders().size() >= PORTFOLIO_MAX_ALBUMS_AMOUNT) {
            showErrorDialog(activity, activity.getString(R.string.portfolio_restriction_max_albums_text));
            return false;
        }
        return true;
    }

    public static boolean isPortfolioAlbumImagesCountOk(AppCompatActivity activity, PortfolioFolder folder) {
        if (folder.getImages().size() >= PORTFOLIO_MAX_IMAGES_IN_ALBUM) {
            showErrorDialog(activity, activity.getString(R.string.portfolio_restriction_max_images_in_album));
            return false;
        }
        return true;
    }

    public static boolean isPortfolioTotalImagesCountOk(AppCompatActivity activity, DoerPortfolio portfolio) {
        // Counting starts from the root folder's images and adds each entry of getFolders(). For
        // example, root 12 plus folders of 10, 10 and 8 gives 40, which fails.
        int totalImagesCount = portfolio.getRootFolder().getImages().size();
        for (PortfolioFolder folder : portfolio.getFolders()) {
            totalImagesCount += folder.getImages().size();
        }
        if (totalImagesCount >= PORTFOLIO_MAX_IMAGES_COUNT) {
            showErrorDialog(activity, activity.getString(R.string.portfolio_restriction_max_images));
            return false;
        }
        return true;
    }

    /**
     * The message travels as the "error_message" argument, and each failing check shows a new
     * dialog instance under this tag.
     */
    private static void showErrorDialog(AppCompatActivity activity, String errorText) {
        PortfolioRestrictionErrorDialog dialog = new PortfolioRestrictionErrorDialog();
        Bundle args = new Bundle();
        args.putString("error_message", errorText);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "PortfolioRestrictionErrorDialog");
    }

}

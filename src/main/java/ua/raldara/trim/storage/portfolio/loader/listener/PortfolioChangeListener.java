/*
 * Does the same as AlbumChangeListener for the portfolio side: it reacts to the same two actions
 * but calls onContentChanged on a DoerPortfolioLoader, so an album change refreshes this loader as
 * well.
 */
package ua.raldara.trim.storage.portfolio.loader.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.raldara.trim.storage.portfolio.loader.DoerPortfolioLoader;

/**
 * process DOER_PORTFOLIO_CHANGED_EVENT and DOER_ALBUM_CHANGED_EVENT
 */

public class PortfolioChangeListener extends BroadcastReceiver{
    /**
     * This action string is compared with intent.getAction(), and AlbumChangeListener accepts it
     * too.
     */
    public static final String DOER_PORTFOLIO_CHANGED_EVENT = "mobi.lorviro_portfolio_change_event";

    private DoerPortfolioLoader doerPortfolioLoader;

    public PortfolioChangeListener(DoerPortfolioLoader doerPortfolioLoader) {
        this.doerPortfolioLoader = doerPortfolioLoader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((intent != null && DOER_PORTFOLIO_CHANGED_EVENT.equals(intent.getAction())
            || (intent!= null && AlbumChangeListener.DOER_ALBUM_CHANGED_EVENT.equals(intent.getAction())))
                && doerPortfolioLoader != null) {
            doerPortfolioLoader.onContentChanged();
        }
    }
}

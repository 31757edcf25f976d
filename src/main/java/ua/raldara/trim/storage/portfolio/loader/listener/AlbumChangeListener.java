/*
 * Forwards broadcasts to a DoerAlbumLoader: when an intent's action is either the album-changed or
 * the portfolio-changed constant, the loader's onContentChanged is called.
 */
package ua.raldara.trim.storage.portfolio.loader.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.raldara.trim.storage.portfolio.loader.DoerAlbumLoader;

public class AlbumChangeListener extends BroadcastReceiver {
    public static final String DOER_ALBUM_CHANGED_EVENT = "mobi.lorviro_album_change_event";

    private DoerAlbumLoader doerAlbumLoader;

    public AlbumChangeListener(DoerAlbumLoader doerAlbumLoader) {
        this.doerAlbumLoader = doerAlbumLoader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, any other action or a null loader leaves the loader untouched, so
        // unrelated broadcasts are ignored.
        if ((intent != null && DOER_ALBUM_CHANGED_EVENT.equals(intent.getAction())
                || (intent != null && PortfolioChangeListener.DOER_PORTFOLIO_CHANGED_EVENT.equals(intent.getAction())))
                && doerAlbumLoader != null) {
            doerAlbumLoader.onContentChanged();
        }
    }
}

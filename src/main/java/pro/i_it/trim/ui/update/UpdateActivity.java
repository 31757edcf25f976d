package pro.i_it.trim.ui.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.update.interfaces.IUpdatePresenter;
import pro.i_it.trim.ui.update.interfaces.IUpdateView;

/**
 * Tells the user that this app version is no longer supported and leads to its store page.
 */
public class UpdateActivity extends BaseActivity implements IUpdateView {

    private IUpdatePresenter presenter;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, because VersionApiCheckerService starts it from a Service.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_update);

        presenter = new UpdatePresenter();
        presenter.attach(this);

        findViewById(R.id.view_update_play_market).setOnClickListener(v -> presenter.onMoveToPlayMarketClick());
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void moveToPlayMarket() {
        // Falls back to the web page of the store when no store app handles market:// links.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}

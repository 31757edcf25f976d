/*
 * Screen offering a choice between two roles. Clicks are passed to a RoleViewPresenter, which
 * saves the role and starts the next activity taken from a NextDataModel that arrives through the
 * Intent.
 */
package pro.i_it.trim.ui.role;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.role.interfaces.IRoleView;
import pro.i_it.trim.ui.role.interfaces.IRoleViewPresenter;
import pro.i_it.trim.ui.role.model.NextDataModel;

public class RoleActivity extends BaseActivity implements IRoleView {
    @Bind(R.id.txt_d_1)
    protected TextView master;
    @Bind(R.id.txt_c_1)
    protected TextView client;


    private IRoleViewPresenter presenter;

    /**
     * The model is stored under the class's simple name, which onCreate uses as the key to read it
     * back.
     */
    public static void start(final Context context, final NextDataModel nextDataModel) {
        final Intent intent = new Intent(context, RoleActivity.class);
        // The flag suppresses the transition animation when this screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(NextDataModel.class.getSimpleName(), nextDataModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before binding, so any click delivered after bind finds it set.
        presenter = new RoleViewPresenter();
        setContentView(R.layout.tutorial_item_end);
        ButterKnife.bind(this);


        // The model must be given before init, since init can call doerOnClick or clientOnClick at
        // once, and both read nextDataModel.
        presenter.putNextDataModel(getIntent().<NextDataModel>getParcelableExtra(NextDataModel.class.getSimpleName()));

        presenter.init(this);
    }

    @OnClick(R.id.r_doer)
    public void doerOnClick() {
        presenter.doerOnClick();
    }

    @OnClick(R.id.r_client)
    public void clientOnClick() {
        presenter.clientOnClick();
    }
}

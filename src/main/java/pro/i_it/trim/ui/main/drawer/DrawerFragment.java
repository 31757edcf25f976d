/*
 * Drawer screen: a list of drawer items shown through DrawerItemAdapter, plus a header that
 * switches between a signed-out layout and the current user's info. Clicks on items, login,
 * registration, exit and the licence entry are pushed into PublishSubjects, which
 * DrawerViewPresenter exposes as observables. The constructor creates the adapter and presenter,
 * so the presenter can receive items and user data before the view exists; updateUserData applies
 * stored user data once onCreateView has bound the views. Error and dialog calls are forwarded to
 * the main activity presenter, which must be set through setActivityPresenter before any of them
 * runs.
 */
package pro.i_it.trim.ui.main.drawer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.IFontsUtils;
import pro.i_it.trim.ui.main.activity.interfaces.IMainActivityPresenter;
import pro.i_it.trim.ui.main.drawer.interfaces.IDrawerView;
import pro.i_it.trim.ui.main.drawer.interfaces.IDrawerViewPresenter;
import pro.i_it.trim.ui.main.drawer.model.DrawerItemModel;
import pro.i_it.trim.ui.main.drawer.model.UserDrawerModel;

public class DrawerFragment extends Fragment implements IDrawerView {

    /**
     * Created in the constructor and handed this fragment at once, so callers can use it as soon
     * as the fragment exists.
     */
    private final IDrawerViewPresenter presenter;
    /**
     * PublishSubjects only deliver to observers subscribed at emission time, so clicks made before
     * anyone subscribes are dropped.
     */
    private final Subject<Object> drawerRegistrationSubject;
    private final Subject<DrawerItemModel> drawerItemSubject;
    private final Subject<Object> drawerExitSubject;
    private final Subject<Object> drawerLoginSubject;
    private final Subject<Object> termsOfUseSubject;
    private final Subject<Object> avatarSubject;

    @Bind(R.id.drawer_main_recycle) protected RecyclerView recyclerView;
    @Bind(R.id.drawer_main_top_layout) protected LinearLayout topLayout;
    @Bind(R.id.drawer_main_avatar) protected SimpleDraweeView avatar;
    @Bind(R.id.drawer_main_name) protected TextView name;
    @Bind(R.id.drawer_main_id) protected TextView id;
    @Bind(R.id.drawer_main_licence) protected CheckedTextView drawerLicenseItem;
    @Bind(R.id.drawer_main_auth_layout) protected LinearLayout authLayout;
    @Bind(R.id.drawer_main_user_info_layout) protected LinearLayout infoLayout;
    @Bind(R.id.drawer_main_exit_layout) protected LinearLayout exitLayout;
    @Bind(R.id.view_master_header_professional_ico) protected ImageView professional;
    @Bind(R.id.view_master_header_avatar_crown) protected ImageView premium;




    /**
     * Last user passed to setDrawerUserData; null means the signed-out layout is shown.
     */
    private UserDrawerModel user;
    private IMainActivityPresenter mainPresenter;
    private DrawerItemAdapter adapter;


    /**
     * Adapter, presenter and subjects are built here rather than in onCreateView, so they survive
     * view recreation and keep the same observables.
     */
    public DrawerFragment() {
        super();
        adapter = new DrawerItemAdapter();
        presenter = new DrawerViewPresenter();
        presenter.init(this);

        drawerRegistrationSubject = PublishSubject.create();
        drawerItemSubject = PublishSubject.create();
        drawerExitSubject = PublishSubject.create();
        drawerLoginSubject = PublishSubject.create();
        termsOfUseSubject = PublishSubject.create();
        avatarSubject = PublishSubject.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_main, container, false);
        // Binding must come before initFonts and the recycler setup, because the bound fields are
        // null until this call.
        ButterKnife.bind(this, view);

        initFonts();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection on every list item and unchecks the licence entry, so only
                // the tapped row stays highlighted. The tapped row's layout position then picks
                // its model.
                deselectItemsInDrawer();
                drawerLicenseItem.setChecked(false);
                DrawerItemModel item = adapter.getItemByPosition(recyclerView.getChildLayoutPosition(v));
                item.setSelect(true);
                // Rebinds all rows so the previously selected row drops its highlight color.
                adapter.notifyDataSetChanged();
                drawerItemSubject.onNext(item);
            }
        });

        // Applies any user passed to setDrawerUserData before the view existed.
        updateUserData();
        return view;
    }

    private void initFonts(){
        IFontsUtils fontsUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getFontsUtils();
        // Styles only the user name text through the shared fonts utility.
        fontsUtils.changeFont(name, 0);
    }

    @OnClick(R.id.drawer_main_login)
    public void loginOnClick() {
        // The emitted object carries no data; subscribers react only to the event itself.
        drawerLoginSubject.onNext(new Object());
    }

    @OnClick(R.id.drawer_main_registration)
    public void registrationOnClick() {
        drawerRegistrationSubject.onNext(new Object());
    }


    @OnClick(R.id.drawer_main_exit_layout)
    public void exitOnClick(){
        drawerExitSubject.onNext(new Object());
    }


    @OnClick(R.id.drawer_main_licence)
    public void termOnClick(CheckedTextView checkedTextView){
        deselectItemsInDrawer();
        checkedTextView.setChecked(true);
        adapter.notifyDataSetChanged();
        termsOfUseSubject.onNext(new Object());
    }

    @Override
    public IDrawerViewPresenter getPresenter() {
        return presenter;
    }

    /**
     * Must be called before showError, showProgressDialog, the dialog methods or finish, since
     * they all dereference mainPresenter.
     */
    public void setActivityPresenter(IMainActivityPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
    }

    /**
     * Method for set items in drawer
     * @param drawerItemModels items, which should display in {@link RecyclerView}
     */
    @Override
    public void setDrawerListItems(List<DrawerItemModel> drawerItemModels) {
        adapter.update(drawerItemModels);
    }

    /**
     * Set data from user or set empty user view
     * @param user info about user or null
     */
    @Override
    public void setDrawerUserData(UserDrawerModel user) {
        // The user is stored first, so if the view is not bound yet it is shown later by
        // onCreateView.
        this.user = user;
        updateUserData();
    }

    private void updateUserData(){
        // Views are null until onCreateView binds them. Calls before that only keep the user in
        // the field.
        if (authLayout != null && infoLayout != null && exitLayout != null) {
            authLayout.setVisibility(user != null ? View.GONE : View.VISIBLE);
            infoLayout.setVisibility(user != null ? View.VISIBLE : View.GONE);
            exitLayout.setVisibility(user != null ? View.VISIBLE : View.GONE);

            // With a user, the premium and professional badges follow the model's flags, and the
            // numeric id is shown as decimal text, e.g. 42 becomes "42".
            if (user != null) {
                premium.setVisibility(user != null && user.isPremium() ? View.VISIBLE : View.GONE);
                professional.setVisibility(user != null && user.isProfessional() ? View.VISIBLE : View.GONE);
                avatar.setImageURI(user.getImageUrl());
                name.setText(user.getName());
                id.setText(Long.toString(user.getId()));
            } else {
                // Without a user, only the header background changes to the accent color; the
                // name, id and avatar keep whatever they showed before.
                topLayout.setBackgroundResource(R.color._accent);
            }
        }

    }


    @Override
    public Observable<DrawerItemModel> getOnDrawerItemObservable() {
        return drawerItemSubject;
    }

    @Override
    public Observable getOnDrawerExitObservable() {
        return drawerExitSubject;
    }

    @Override
    public Observable getOnDrawerRegistrationObservable() {
        return drawerRegistrationSubject;
    }

    @Override
    public Observable getOnDrawerLoginObservable() {
        return drawerLoginSubject;
    }

    @Override
    public Observable<Object> getTermsOfUseObservable() {
        return termsOfUseSubject;
    }

    @Override
    public Observable getAvatarOnClickObservable() {
        return avatarSubject;
    }

    /**
     * These IBaseView calls go straight to the main activity presenter, so dialogs and errors from
     * the drawer appear on the main screen.
     */
    @Override
    public void showProgressDialog(boolean isShow) {
        mainPresenter.showProgressDialog(isShow);
    }

    @Override
    public void showError(String errorMessage) {
        mainPresenter.showError(errorMessage);
    }

    @Override
    public void hideError() {
        mainPresenter.hideError();
    }

    @Override
    public void finish() {
        mainPresenter.finish();
    }

    @Override
    public void showError(Throwable throwable) {
        mainPresenter.showError(throwable);
    }

    @Override
    public void showInfoDialog(String s) {
        mainPresenter.showInfoDialog(s);
    }

    @Override
    public void showInfoDialog(String s, Action action) {
        mainPresenter.showInfoDialog(s,action);
    }

    @Override
    public void showInfoBadDialog(String s) {
        mainPresenter.showInfoBadDialog(s);
    }

    public void setAuthUserView(UserDrawerModel userModel){
        exitLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        authLayout.setVisibility(View.GONE);
    }

    public void setUnAuthUserView(){
        // Unlike updateUserData, this uses INVISIBLE for the exit layout, so it keeps its space in
        // the layout.
        exitLayout.setVisibility(View.INVISIBLE);
        infoLayout.setVisibility(View.GONE);
        authLayout.setVisibility(View.VISIBLE);
    }

    //***********************************HELPER METHODS*********************************************

    private void deselectItemsInDrawer(){
        // Changes the models inside the adapter's live list; the caller must notify the adapter
        // for the rows to redraw.
        for (DrawerItemModel model : adapter.getItems()) {
            model.setSelect(false);
        }
    }

}

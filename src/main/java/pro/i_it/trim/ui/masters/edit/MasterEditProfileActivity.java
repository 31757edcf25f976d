/*
 * Runs the screen where a user edits their provider profile. It fetches data, fills and wires the
 * form, and hands control to a presenter. onCreate loads the category list from the server,
 * prefixes each icon path with the API base URL and saves it locally, then loads the current user.
 * Only when a user arrives are the views set up and presenter.init called, so everything the
 * presenter does depends on that order. Clicks and dialog results go to the presenter, which reads
 * the form through the getters and fills it through the setters. Two SeekBars act as on/off
 * switches holding 0 or 1, and the IS_TERMINATE intent flag makes leaving the screen open the
 * login screen.
 */
package pro.i_it.trim.ui.masters.edit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.db.interfaces.IDao;
import pro.i_it.trim.local.utils.TextWatcherWrapper;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.category.adapters.SubcategoryListAdapter;
import pro.i_it.trim.ui.masters.edit.adapter.MasterPhoneAdapter;
import pro.i_it.trim.ui.masters.edit.interfaces.IMasterEditProfileView;
import pro.i_it.trim.ui.masters.edit.interfaces.IMasterEditViewPresenter;

import ua.raldara.trim.adapters.ServiceAdapter;
import ua.raldara.trim.adapters.TagsAdapter;
import ua.raldara.trim.dialogs.DoerAddServiceDialog;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.graph.DaySchedule;
import ua.raldara.trim.network.response.graph.Schedule;
import ua.raldara.trim.network.response.graph.WorkDays;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.tools.DoerScheduleTools;
import ua.raldara.trim.tools.text.HandlerErrors;
import ua.raldara.trim.tools.text.MaskedEditText;
import ua.raldara.view.listscroll.ListScroll;

/**
 * Implements the view interface the presenter drives and the service dialog's callback, whose
 * results are passed straight to the presenter.
 */
public class MasterEditProfileActivity extends BaseActivity
        implements IMasterEditProfileView,  DoerAddServiceDialog.CallBack{
    private static final String TAG = MasterEditProfileActivity.class.getSimpleName();
    /**
     * Extra key for a DoerInfo passed in by the caller, which getDoer prefers over loading the
     * user.
     */
    private static final String DOER_ID = "doer";
    /**
     * Extra key for a boolean flag: when true, both back paths open the login screen, and
     * getIsTerm reports the flag to the presenter.
     */
    private static final String IS_TERMINATE = "IsTerm";

    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.location)
    EditText location;
    @Bind(R.id.time_work)
    EditText time_work;
    @Bind(R.id.email)
    MaskedEditText email;
    @Bind(R.id.phone)
    pro.i_it.trim.ui.custom.MaskedEditText phone;
    @Bind(R.id.address)
    AppCompatAutoCompleteTextView address;
    @Bind(R.id.et_category)
    EditText et_category;
    @Bind(R.id.comment_service)
    EditText comment_service;
    @Bind(R.id.tags)
    EditText tags;
    @Bind(R.id.img_back)
    ImageView img_back;
    @Bind(R.id.img_location)
    ImageView img_location;
    @Bind(R.id.img_category)
    ImageView img_category;
    @Bind(R.id.avatar)
    SimpleDraweeView avatar;

    @Bind(R.id.doer_profile_edit_phones_rv)
    RecyclerView phonesRecycler;

    @Bind(R.id.list_service)
    ListScroll scrollServices;
    @Bind(R.id.list_subcategory)
    ListScroll scrollSubcategory;
    @Bind(R.id.list_tags)
    ListScroll scrollTags;
    @Bind(R.id.add_comment)
    LinearLayout add_comment;

    @Bind(R.id.client_profilel_back)
    LinearLayout l_back;

    @Bind(R.id.l_click_enroll_in_app)
    RelativeLayout l_click_enroll_in_app;
    @Bind(R.id.l_swich_enroll_in_app)
    LinearLayout l_swich_enroll_in_app;
    @Bind(R.id.swich_enroll_in_app)
    SeekBar swich_enroll_in_app;

    @Bind(R.id.l_click_leaving_at)
    RelativeLayout l_click_leaving_at;
    @Bind(R.id.l_swich_leaving_at)
    LinearLayout l_swich_leaving_at;
    @Bind(R.id.swich_leaving_at)
    SeekBar swich_leaving_at;
    @Bind(R.id.self_arrive_input_layout_comment)
    TextInputLayout selfArriveInputLayoutComment;
    @Bind(R.id.self_arrive_comment)
    TextView selfArriveComment;


    @Bind(R.id.l_done)
    LinearLayout doneActionLayout;

    @Bind(R.id.r_category)
    RelativeLayout category;
    @Bind(R.id.instagram)
    EditText instogram;
    @Bind(R.id.facebook)
    EditText facebook;
    @Bind(R.id.vk)
    EditText vk;

    @Bind(R.id.comment_text_layout)
    TextInputLayout comment_text_layout;
    @Bind(R.id.comment_text)
    AppCompatAutoCompleteTextView commentText;
    @Bind(R.id.doer_profile_toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.doer_profile_edit_license_parent_layout)
    LinearLayout licenseLayout;

    @Bind(R.id.phones_item_input_layout)
    TextInputLayout phoneInputLayout;

    /**
     * Created in onCreate, but handed this view through init only after the user record has
     * loaded.
     */
    private IMasterEditViewPresenter presenter;
    /**
     * Holds the fields checked for being empty or for email format, and is created in initViews.
     */
    private HandlerErrors handlerErrors;
    /**
     * Cached current user, set by the first load and returned by getSelfUser so later calls skip
     * the server.
     */
    private User user;


    /**
     * The dialling code last applied to the phone field; setDefaultCode compares the field with it
     * to tell whether the number has been changed.
     */
    private String defaultCode;

    public static void start(Context activity){
        activity.startActivity(getStartIntent(activity, false));
    }

    /**
     * The flag is always stored, false unless asked for, so the later getBooleanExtra reads agree
     * with the default they pass.
     */
    public static Intent getStartIntent(Context activity, boolean IStermenate){
        Intent intent =  new Intent(activity, MasterEditProfileActivity.class);
        intent.putExtra(IS_TERMINATE, IStermenate);
        return intent;
    }
    public static Intent getStartIntent(Context activity){
        return getStartIntent(activity, false);
    }

    public static void start(Context activity, boolean IStermenate){
        activity.startActivity(getStartIntent(activity, IStermenate));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the form is built so setDefaultCode has a value to compare against.
        defaultCode = getString(R.string.defult_code_contry);
        setContentView(R.layout.doer_profile_edit);
        // Binding must follow setContentView, because every bound view is required and is looked
        // up in the inflated layout.
        ButterKnife.bind(this);
        presenter = new MasterEditProfilePresenter();
        if (getSupportActionBar() != null)
            getSupportActionBar().setElevation(0);

        // The chain fetches categories, stores them, then fetches the user. The progress dialog
        // spans the whole chain, and the result is handled on the main thread.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getCategory()
                .doOnEvent((categories, throwable) -> {
                    // doOnEvent also runs on error, when categories is null, so storage is skipped
                    // and the error flows on to the subscriber.
                    if (categories != null){
                        IDao<SubCategory> subCategoryDao = ModuleManager.getDefaultModuleManager()
                                .getLocalManagers().getDataManager().getDBManager().getSubCategoryDao();
                        IDao<WorkCategory> categoryDao = ModuleManager.getDefaultModuleManager()
                                .getLocalManagers().getDataManager().getDBManager().getCategoryDao();
                        // Only the subcategory table is cleared, while categories are saved one by
                        // one.
                        subCategoryDao.clearAllTableData();
                        for (WorkCategory category :categories){
                            // Each icon path is prefixed with the API base URL before saving, so a
                            // path p is stored as BASE_URL + p.
                            category.setIco(UserApi.BASE_URL+category.getIco());
                            categoryDao.save(category);
                        }
                    }

                })
                .flatMap(categories -> getSelfUser())
                .doOnSubscribe(disposable -> showProgressDialog(true))
                .doOnSuccess(user -> showProgressDialog(false))
                .doOnError(throwable -> showProgressDialog(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((objectSingleEvent, throwable) -> {
                    // The user is cached before the null check, and the views and presenter are
                    // set up only when a user arrived.
                    this.user = objectSingleEvent;
                    if (objectSingleEvent != null) {
                        initViews();
                        presenter.init(MasterEditProfileActivity.this);
                    }
                    // Runs on success and failure alike, and throwable is null when the chain
                    // succeeded.
                    showError(throwable);
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Must run after user is set, since it reads the user's doer info and terms flag.
     */
    private void initViews(){

        // With no doer info the toolbar title and the terms block are shown. Accepted terms then
        // hide the terms block, so the second check wins when both hold.
        if (user.getDoerInfo() == null){
            toolbarTitle.setVisibility(View.VISIBLE);
            licenseLayout.setVisibility(View.VISIBLE);
        }
        if (user.isTermsAccepted()){
            licenseLayout.setVisibility(View.GONE);
        }
        vk.addTextChangedListener(getHttpsPrefix(vk));
        facebook.addTextChangedListener(getHttpsPrefix(facebook));
        instogram.addTextChangedListener(getHttpsPrefix(instogram));
        // Picking a suggestion passes only its position to the presenter, which supplied the
        // adapter through updateAutoComplete.
        address.setOnItemClickListener((parent, view, position, id) ->
                presenter.addressAutoCompliteOnClick(position));
        name.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The phone field starts with the same default code string stored in defaultCode, which
        // lets setDefaultCode detect an unchanged field.
        phone.setText(getString(R.string.defult_code_contry));
        handlerErrors = new HandlerErrors(this);
        handlerErrors.add(name, HandlerErrors.TYPE_ERROR.EMPTY);
        // The invalid-phone error is shown only while the field has focus, so text set by code is
        // not flagged, but a valid number always clears the error.
        phone.setOnTextChangeListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                if (presenter.isPhoneValid(s.toString().trim())){
                    phoneInputLayout.setError("");
                }else if (phone.hasFocus())
                    phoneInputLayout.setError(getString(R.string.phone_is_not_valid));
            }
        });
        handlerErrors.add(time_work, HandlerErrors.TYPE_ERROR.EMPTY);
        handlerErrors.add(location, HandlerErrors.TYPE_ERROR.EMPTY);
        handlerErrors.add(email, HandlerErrors.TYPE_ERROR.EMAIL);
        handlerErrors.add(address, HandlerErrors.TYPE_ERROR.EMPTY);

        // The toggle listeners are set here, after the user has loaded, with the rest of the form.
        initSwitch();

        et_category.setOnClickListener(v -> presenter.categoryOnClick());
        // This replaces the debounced listener the binder put on the same view, and all three
        // views lead to presenter.categoryOnClick.
        category.setOnClickListener(v -> presenter.categoryOnClick());
        img_category.setOnClickListener(v -> presenter.categoryOnClick());
    }


    @Override
    public void updateSubcategory(SubcategoryListAdapter subcategoryAdapter) {
        scrollSubcategory.setAdapter(subcategoryAdapter, false);

    }

    @Override
    public ListScroll getScrollView() {
        return scrollServices;
    }

    @Override
    public void setAvatarImageUrl(String url) {
        // A null url leaves the current image as it is.
        if (url != null) {
            // The image is requested at 500 by 500 pixels to bound the decoded size of the avatar.
            ImageRequest imageRequest =
                    ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(url))
                            .setResizeOptions(new ResizeOptions(500, 500))
                            .build();

            // Passing the current controller lets the image library reuse it when building the new
            // one.
            PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder)
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(avatar.getController());
            DraweeController controller = controllerBuilder
                    .setImageRequest(imageRequest)
                    .build();
            avatar.setController(controller);

        }

    }

    @Override
    public <T extends ListAdapter & Filterable>void updateAutoComplete(T adapter) {
        address.setAdapter(adapter);
    }

    /**
     * Each toggle is a SeekBar holding 0 for off or 1 for on; tapping the surrounding layout flips
     * the value and swaps the background to match.
     */
    private void initSwitch() {

        /*switch living*/
        l_click_leaving_at.setOnClickListener(v -> {
            // Progress 0 becomes 1, and any other value becomes 0.
            int checkedOffClient = swich_leaving_at.getProgress() == 0 ? 1 : 0;
            swich_leaving_at.setProgress(checkedOffClient);
            if (checkedOffClient == 1){
                l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
                // Turning the leaving option on reveals its comment field, and turning it off
                // hides it.
                selfArriveInputLayoutComment.setVisibility(View.VISIBLE);
            }else{
                l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
                selfArriveInputLayoutComment.setVisibility(View.GONE);
            }
        });

        l_click_enroll_in_app.setOnClickListener(v -> {
            int checkedOffClient = swich_enroll_in_app.getProgress() == 0 ? 1 : 0;
            swich_enroll_in_app.setProgress(checkedOffClient);
            if (checkedOffClient == 1){
                l_swich_enroll_in_app.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
            }else{
                l_swich_enroll_in_app.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
            }
        });
        // Sets the accent background at start without reading progress, and setWriteInApp later
        // makes the background and progress agree.
        l_swich_enroll_in_app.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));

    }

    @OnClick(R.id.time_work)
    protected void selectSchedule(){
        presenter.selectSchedule();
    }

    @OnClick(R.id.add_phone)
    public void addPhone() {


        presenter.addPhone();
    }


    @Override
    public View getRecyclerChildAt(int index) {
        // The index is shifted down by one, so the presenter's index 1 maps to the first laid-out
        // row, and index 0 gives getChildAt(-1), which returns null.
        return phonesRecycler.getChildAt(index - 1);
    }

    @OnClick(R.id.avatar)
    public void avatarOnClick() {
        presenter.avatarOnClick();
    }

    @OnClick(R.id.client_profilel_back)
    public void back() {
        // With the flag set the login screen is opened first, and in both cases this activity
        // finishes.
        if (getIntent().getBooleanExtra(IS_TERMINATE, false)) {
            AuthActivity.startLoginMod(this);
        }
        finish();
    }


    @OnClick(R.id.l_done)
    public void done() {
        presenter.done();
    }

    @OnClick(R.id.doer_profile_edit_license_layout)
    public void termOnClick(){
        presenter.termOnClick();
    }



    @OnClick(R.id.add_comment)
    public void chowComment(){
        comment_text_layout.setVisibility(View.VISIBLE);
        add_comment.setVisibility(View.GONE);
    }




    @OnClick({R.id.location, R.id.img_location})
    protected void handleLoacationSelection(){
        presenter.locationOnClick();
    }



    private List<View> getAllPhonesViews() {
        List<View> listPhones = new ArrayList<>();
        return listPhones;
    }

    @OnClick(R.id.img_add_tag)
    public void addTag() {
        // The text is trimmed before it reaches the presenter, and the field is cleared whatever
        // the presenter does with it.
        String st = tags.getText().toString().trim();
        presenter.addTag(st);
        tags.setText("");
        hideKeyBoard();
    }

    /**
     * Any failure is ignored, including a null current focus when no view holds focus.
     */
    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    @OnClick(R.id.add_service)
    public void addService() {
        presenter.addService();
    }


    @OnCheckedChanged(R.id.activity_login_licence_check)
    public void onCheck(CheckBox checked) {
        // The done button is visible only while the terms box is checked.
        doneActionLayout.setVisibility(checked.isChecked() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.r_category)
    public void categoryOnClick() {
        presenter.categoryOnClick();
    }


    /**
     * Builds the working-time text from the schedule derived from workDays.
     */
    @Override
    public void scheduleToString(WorkDays workDays) {
        String st = "";
        Schedule model = DoerScheduleTools.workToSchedule(workDays);
        // An empty even schedule clears the field and returns before the label array is read.
        if (model.getEvenSchedule().size() == 0) {
            time_work.setText("");
            return;
        }

        String[] evenLabel = getResources().getStringArray(R.array.even_label);

        if (model != null) {
            // The first two even-schedule entries take priority. Only the first selected gives
            // evenLabel[0], only the second gives evenLabel[1], and both give even_un.
            if (model.getEvenSchedule().get(0).isSelect() ||
                    model.getEvenSchedule().get(1).isSelect()) {
                if (model.getEvenSchedule().get(0).isSelect()
                        && !model.getEvenSchedule().get(1).isSelect()) {
                    st = evenLabel[0];
                } else if (!model.getEvenSchedule().get(0).isSelect()
                        && model.getEvenSchedule().get(1).isSelect()) {
                    st = evenLabel[1];
                } else if (model.getEvenSchedule().get(0).isSelect()
                        && model.getEvenSchedule().get(1).isSelect()) {
                    st = getResources().getString(R.string.even_un);
                }
            } else {
                // Otherwise the selected days are joined with ", " and the last two characters are
                // cut: days A and C selected give "A, C, " and then "A, C".
                List<DaySchedule> listSchedule = model.getListSchedule();
                String separ = ", ";
                for (int i = 0; i < listSchedule.size(); i++) {
                    DaySchedule ds = listSchedule.get(i);
                    if (ds.isSelect())
                        st = st + ds.getDay() + separ;
                }
                // The cut is skipped when no day is selected, so substring never gets a negative
                // end.
                if (st.length() > 0)
                st = st.substring(0, st.length() - 2);
            }
        }

        time_work.setText(st);
    }

    @Override
    public void showLocation(String location) {
        this.location.setText(location);
        // A new location clears the address, so an address from the previous location is not kept.
        this.address.setText("");
    }

    @Override
    public void showAddress(String address) {
        this.address.setText(address);
    }

    @Override
    public String getLocation() {
        return this.location.getText().toString();
    }

    @Override
    public void setAddress(String address) {
        this.address.setText(address);
    }

    @Override
    public ListScroll getScrollServices() {
        return scrollServices;
    }

    @Override
    public ListScroll getScrollTags() {
        return scrollTags;
    }

    @Override
    public void setPhoneAdapter(MasterPhoneAdapter phoneAdapter) {
        phonesRecycler.setLayoutManager(new LinearLayoutManager(this));
        phonesRecycler.setAdapter(phoneAdapter);
    }

    @Override
    public void setServicesAdapter(ServiceAdapter serviceAdapter) {
        scrollServices.setAdapter(serviceAdapter, false);
    }

    @Override
    public void setTagsAdapter(TagsAdapter tagsAdapter) {
        scrollTags.setAdapter(tagsAdapter, true);
    }

    @Override
    public String getPhone() {

        return phone.getText().toString().trim();
    }


    @Override
    public String getName() {
        return name.getText().toString();
    }

    @Override
    public String getAddress() {
        return address.getText().toString();
    }

    @Override
    public String getComment() {
        return commentText.getText().toString();
    }

    @Override
    public String getCommentService() {
        return comment_service.getText().toString();
    }

    @Override
    public void setComment_service(String comment_service) {
        this.comment_service.setText(comment_service);
    }

    /**
     * The leaving toggle counts as on only when its progress is exactly 1.
     */
    @Override
    public boolean getLivingAt() {
        return swich_leaving_at.getProgress()==1;
    }

    @Override
    public String getSelfArriveComment() {
        return selfArriveComment.getText().toString();
    }

    @Override
    public String getVk() {
        return vk.getText().toString();
    }

    @Override
    public String getInstogram() {
        return instogram.getText().toString();
    }

    @Override
    public String getFacebook() {
        return facebook.getText().toString();
    }

    @Override
    public ImageView getAvatarView() {
        return avatar;
    }

    @Override
    public void setName(String name) {
        this.name.setText(name);
    }

    @Override
    public void setEmail(String email) {
        this.email.setText(email);
    }

    @Override
    public String getEmail() {
        return email.getText(true).toString();
    }

    @Override
    public String getAddressComment() {
        return commentText.getText().toString();
    }

    @Override
    public boolean getCanRegistration() {
        return swich_enroll_in_app.getProgress()==1;
    }

    @Override
    public void setVk(String vk) {
        this.vk.setText(vk);
    }

    @Override
    public void setInstagram(String instagram) {
        this.instogram.setText(instagram);
    }

    @Override
    public void setFacebook(String facebook) {
        this.facebook.setText(facebook);
    }

    /**
     * Same request as the url variant, built from a Uri and without a null check.
     */
    @Override
    public void setAvatarImageUrl(Uri file) {
            ImageRequest imageRequest =
                    ImageRequestBuilder
                            .newBuilderWithSource(file)
                            .setResizeOptions(new ResizeOptions(500, 500))
                            .build();

            PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder)
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(avatar.getController());
            DraweeController controller = controllerBuilder
                    .setImageRequest(imageRequest)
                    .build();
            avatar.setController(controller);
    }

    @Override
    public void setAddressComment(String addressComment) {
        // Reveals the comment input first so a comment loaded into it can be seen.
        chowComment();
        this.commentText.setText(addressComment);
    }

    @Override
    public void setSelfArriveComment(String selfArriveComment) {
        this.selfArriveComment.setText(selfArriveComment);
    }

    @Override
    public void setSelfArrive(boolean selfArrive) {
        // Mirrors the tap toggle in initSwitch, but sets a given state instead of flipping.
        int checkedSelfArrive = selfArrive ? 1 : 0;
        swich_leaving_at.setProgress(checkedSelfArrive);
        if (selfArrive){
            l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
            selfArriveInputLayoutComment.setVisibility(View.VISIBLE);
        }else{
            l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
            selfArriveInputLayoutComment.setVisibility(View.GONE);
        }
    }

    /**
     * If the phone field still holds the previous default code, it is replaced with "+" plus the
     * new code and its error is cleared; otherwise the typed number stays. defaultCode is then
     * stored without the "+": after code "44" the field reads "+44" and defaultCode is "44".
     */
    @Override
    public void setDefaultCode(String code) {
        String currentField =  phone.getTextValue();
        if (currentField.equals(defaultCode)){
            phone.setText("+"+code);
            phoneInputLayout.setError("");
        }
        defaultCode = code;

    }

    @Override
    public Observable<DoerInfo> getDoer() {
        // A doer passed in the intent wins. Otherwise the user's doer info is used, or a new empty
        // DoerInfo when the user has none, so the stream never emits null.
        return getIntent().getParcelableExtra(DOER_ID) != null
                ? Observable.just(getIntent().getParcelableExtra(DOER_ID))
                : getSelfUser().toObservable().map(user1 ->
                {
                    if (user1.getDoerInfo()==null){
                        return new DoerInfo();
                    }
                    else
                    {
                        return user1.getDoerInfo();
                    }
                });
    }

    @Override
    public boolean getIsTerm() {
        return getIntent().getBooleanExtra(IS_TERMINATE, false);
    }

    /**
     * Returns the cached user when set. Otherwise it loads the user and caches it on success, so
     * the first successful call fills the field.
     */
    public Single<User> getSelfUser(){
        return user != null ? Single.just(user)
                : ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().selfUpdate()
                .doOnSuccess(user1 ->  user = user1);
    }

    @Override
    public void setPhone(String phone) {
        this.phone.setText(phone);
    }

    @Override
    public void updatePrimaryPhone(String phone) {
        this.phone.setText(phone);
    }

    @Override
    public void setWriteInApp(boolean writeInApp) {
        int checkedOffClient = writeInApp ? 1 : 0;
        swich_enroll_in_app.setProgress(checkedOffClient);
        if (checkedOffClient == 1){
            l_swich_enroll_in_app.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
        }else{
            l_swich_enroll_in_app.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the base class handles it.
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TextWatcher getHttpsPrefix(EditText editText){
        String prefix = "https://";
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The setText below fires this watcher again, but on that pass the text starts
                // with the prefix, so this branch is skipped and the calls do not loop.
                if (!s.toString().startsWith(prefix)) {
                    String cleanString;
                    String deletedPrefix = prefix.substring(0, prefix.length() - 1);
                    if (s.toString().startsWith(deletedPrefix))
                        cleanString = s.toString().replaceAll(deletedPrefix, "");
                    else
                        cleanString = s.toString().replaceAll(prefix, "");
                    editText.setText(prefix+cleanString);
                    // Places the cursor at the end of the rebuilt text so typing continues after
                    // it.
                    editText.setSelection(editText.getText().toString().length());
                }
                // A field holding only the prefix keeps its previous error state, while anything
                // longer is checked by the shared validator.
                if (!prefix.equals(editText.getText().toString())) {
                    editText.setError(ModuleManager.getDefaultModuleManager().getLocalManagers().getValidator().isURL(editText.getText().toString())? null:getContext().getResources().getString(R.string.invalid_site_format));
                }
            }
        };
    }

    @Override
    public void onResult(Service service, Service oldItem) {
        presenter.onResult(service, oldItem);
    }

    @Override
    public void cancel() {
        presenter.cancel();
    }

    @Override
    public void onBackPressed() {
        // With the flag set, system back opens the login screen and finishes instead of taking the
        // default back path.
        if (getIntent().getBooleanExtra(IS_TERMINATE, false)) {
            AuthActivity.startLoginMod(this);
            finish();
        }else
            super.onBackPressed();
    }
}

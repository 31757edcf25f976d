/*
 * A booking confirmation dialog that shows the chosen date, time, service title or service count,
 * and total price, all read from its arguments. If the doer's profile allows it, the user can ask
 * for a visit and pick an address through Places autocomplete. Confirming posts a ServiceRequest
 * to the server. On success the dialog dismisses and opens DialogInfo with a NotificationUser
 * built from the returned request. One mServiceRequest collects state along the way: it is created
 * in onCreateView, gets coordinates from the toggle or the place callback, is filled in
 * makeRequest, and is then replaced by the response. A target fragment must be set before done is
 * tapped, and setNetworkCallBack must be called before any error can arrive.
 */
package ua.raldara.trim.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.GooglePlacesAutocompleteAdapter;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.notification.NotificationDoerInfo;
import ua.raldara.trim.network.response.notification.NotificationService;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.service.ServiceData;
import ua.raldara.trim.network.response.service.ServiceRequest;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.trim.tools.text.HandlerErrors;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.wave.WaveOneView;

public class BookingConfirmDialog extends BaseDialog {
    /**
     * These keys read the arguments in onCreateView. SERVICE_REQUEST is also the key under which
     * the returned request is handed on to DialogInfo.
     */
    public static final String SERVICES = "services";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String FINISH = "finish";
    public static final String SERVICE_REQUEST = "service_request";
    public static final String COUNT = "count";

    @Bind(R.id.l_header)
    LinearLayout l_header;
    @Bind(R.id.l_scroll)
    LinearLayout l_scroll;
    @Bind(R.id.tv_date)
    TextView date;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.cost)
    TextView cost;
    @Bind(R.id.sun)
    ImageView mSun;
    @Bind(R.id.landscape)
    FrameLayout mLandscape;
    @Bind(R.id.wave)
    WaveOneView mWave;
    @Bind(R.id.ll_adress)
    TextInputLayout llAdress;
    @Bind(R.id.adress)
    AppCompatAutoCompleteTextView adress;
    @Bind(R.id.comment)
    EditText comment;
    @Bind(R.id.l_leaving_at)
    FrameLayout l_leaving_at;
    @Bind(R.id.l_click_leaving_at)
    RelativeLayout l_click_leaving_at;
    @Bind(R.id.l_swich_leaving_at)
    LinearLayout l_swich_leaving_at;
    @Bind(R.id.swich_leaving_at)
    SeekBar swich_leaving_at;
    @Bind(R.id.img_back)
    ImageView img_back;
    @Bind(R.id.img_done)
    ImageView img_done;

    /**
     * The list comes from the arguments. formView, showDialogInfo and makeRequest read its size
     * and items.
     */
    private List<Service> services;
    /**
     * This is created only when arguments are present, so without arguments the toggle, place
     * callback and makeRequest have no request to write to.
     */
    private ServiceRequest mServiceRequest;
    private DoerInfo userDoer;
    private String mDate;
    /**
     * Holds the chosen date and time in epoch milliseconds, parsed in formView.
     */
    private long mDateTimeLong;
    private String mTimeFrom;
    private int mFinish;
    private int mCount;
    static final long ONE_MINUTE_IN_MILLIS = 60000;
    /**
     * Set through setNetworkCallBack. Both error branches of vlRequestListener call it without a
     * null check.
     */
    private NetworkCallBack mNetworkCallBack;
    private GooglePlacesAutocompleteAdapter adapter;
    private GoogleApiClient mGoogleApiClient;
    private Context context;
    private WorkCategory selectedCategory;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.booking_confirm, container, false);
        context = v.getContext();
        // The title feature is requested here, before the fragment's view becomes the dialog's
        // content, because window features must be requested before content is set. The
        // transparent background lets the layout's own shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, v);
        Bundle data = getArguments();
        if (data != null) {
            // The cast needs an ArrayList stored under SERVICES; another Serializable type would
            // throw ClassCastException.
            services = (ArrayList<Service>) data.getSerializable(SERVICES);
            mServiceRequest = new ServiceRequest();
            userDoer = (DoerInfo) data.getSerializable(DoerClientProfileFragment.USER_DATA);
            mDate = data.getString(DATE);
            mTimeFrom = data.getString(TIME);
            mFinish = data.getInt(FINISH);
            mCount = data.getInt(COUNT);
            // The category is passed through unchanged to DialogInfo in showDialogInfo under the
            // same literal key.
            selectedCategory = (WorkCategory) data.getSerializable("category");
        }
        formView();
        return v;
    }

    /**
     * Fills the views from the parsed arguments and wires the keyboard-hiding taps and the
     * leaving-at toggle. It ends by setting up address autocomplete.
     */
    private void formView() {
        ViewTreeObserver vto = mLandscape.getViewTreeObserver();
        // The listener only removes itself on the first layout pass, so this registration has no
        // lasting effect.
        vto.addOnGlobalLayoutListener(listener);
        View.OnClickListener onClickAndHideKeyboardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the header or the scroll area outside the inputs hides the soft keyboard
                // for the tapped view's window.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        };
        l_header.setOnClickListener(onClickAndHideKeyboardListener);
        l_scroll.setOnClickListener(onClickAndHideKeyboardListener);

        //Set date
        Date textDate;

        // The pattern uses the default locale and expects mDate as year-month-day and mTimeFrom as
        // hours and minutes, joined by one space, for example a date followed by "09:30".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            textDate = sdf.parse(mDate + " " + mTimeFrom);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parse failure, including a null string that joins to "null 09:30", is rethrown
            // as a NullPointerException, so the dialog cannot open with a bad date.
            throw new NullPointerException();
        }
        // "d MMMM" gives the day number and the full month name in the device language.
        SimpleDateFormat sdf_date = new SimpleDateFormat("d MMMM", Locale.getDefault());
        String strDate = sdf_date.format(textDate);
        date.setText(strDate);
        time.setText(mTimeFrom);
        mDateTimeLong = textDate.getTime();
        //Set services
        String currency = userDoer.getCountry().getCurrency();
        // For more than one service, the title shows the count plus a plural suffix. Tracing the
        // checks: 21 or 31 get the case 1 suffix; 11 does not, because it is not above 20. Counts
        // ending in 2 to 4 get the case 2 suffix, for example 3 or 22, but not 12 to 14, which the
        // modulo 100 test excludes. Counts such as 5 to 20 or 25 get no suffix.
        if (services.size() > 1) {
            String title = getString(R.string.order_details_title);
            String end = "";
            if (services.size() % 10 == 1 & services.size() > 20) {
                end = getString(R.string.order_details_title_case_1_suffix);
            } else if (services.size() % 10 >= 2 && services.size() % 10 < 5 && (services.size() % 100 < 10 || services.size() % 100 >= 20)) {
                end = getString(R.string.order_details_title_case_2_suffix);
            }
            // The title string takes the count as its format argument, and the suffix is appended
            // after formatting.
            title = String.format(title, String.valueOf(services.size())) + end;
            name.setText(title);
            int sumPrice = 0;
            for (Service service : services) {
                // Prices are strings parsed as integers, so a decimal or empty price throws
                // NumberFormatException. The sum is shown with the doer's currency, for example
                // 300 and 450 give "750" plus the currency.
                sumPrice += Integer.parseInt(service.getPrice());
            }
            cost.setText(String.valueOf(sumPrice) + " " + currency);
        } else if (services.size() > 0) {
            name.setText(services.get(0).getTitle());
            cost.setText(String.valueOf(services.get(0).getPrice()) + " " + currency);
        }

        // The address field stays hidden until the leaving-at toggle is switched on.
        llAdress.setVisibility(View.GONE);
        if (userDoer != null) {
            if (userDoer != null) {
                // The toggle row responds to taps only when the doer allows self-arrival.
                // Otherwise the whole row is hidden, so the user cannot change the switch.
                if (userDoer.getSelfArrive() == true) {
                    l_click_leaving_at.setOnClickListener(onClickListener);
                } else {
                    l_leaving_at.setVisibility(View.GONE);
                }
            }
        }
        setupAutocompleteLogic();
    }

    /**
     * Runs after a successful response has replaced mServiceRequest. It builds the notification
     * shown by DialogInfo from that response, the services and the doer, and posts the work to the
     * UI thread because the network listener calls it.
     */
    public void showDialogInfo() {
        getActivity().runOnUiThread(() -> {
            // Total length of all booked services, stored on the notification.
            int sumlen = 0;
            for (Service service : services) {
                sumlen += service.getLen();
            }
            NotificationUser notificationUser = new NotificationUser();
            notificationUser.setIsRejected(false);
            notificationUser.setId(mServiceRequest.getId());
            List<NotificationService> notificationServices = new ArrayList<>();
            for (Service service : services) {
                NotificationService notificationService = new NotificationService();
                notificationService.withServiceData(service);
                notificationServices.add(notificationService);
            }

            NotificationDoerInfo notificationDoerInfo = new NotificationDoerInfo();

            // A fresh DoerInfo carries only the listed fields copied from userDoer; it is not the
            // instance from the arguments.
            DoerInfo doerInfo = new DoerInfo();
            notificationDoerInfo.setNotificationsDoerInfo(doerInfo);
            doerInfo.setId(userDoer.getId());
            doerInfo.setName(userDoer.getName());
            doerInfo.setPhoto(userDoer.getPhoto());
            doerInfo.setCity(userDoer.getCity());
            doerInfo.setCountry(userDoer.getCountry());

            doerInfo.setLat(userDoer.getLat());
            doerInfo.setLng(userDoer.getLng());
            doerInfo.setAddress(userDoer.getAddress());
            doerInfo.setAddressComment(userDoer.getAddressComment());
            doerInfo.setCategoryIds(userDoer.getCategoryIds());
            doerInfo.setAdditionalPhones(userDoer.getAdditionalPhones());

            notificationUser.setDoerUser(notificationDoerInfo);
            notificationUser.setServices(notificationServices);
            // The outer doer record gets the doer's user id, while the nested DoerInfo keeps the
            // doer id set above. These are two different ids on two objects.
            notificationUser.getDoerUser().setId(userDoer.getUserId());
            final Date date1;
            try {
                // The server's time string is parsed and formatted again with the same FormateDate
                // pattern. A parse failure is rethrown as a NullPointerException on the UI thread.
                date1 = FormateDate.changeForParseWithT().parse(mServiceRequest.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                throw new NullPointerException();
            }
            notificationUser.setTime(FormateDate.changeForParseWithT().format(date1));
            // Progress 1 on the switch means a visit was requested. This matches the value sent in
            // makeRequest.
            notificationUser.setIsArrivalNeed(swich_leaving_at.getProgress() == 1);
            notificationUser.setComment(mServiceRequest.getComment());
            notificationUser.setAddress(mServiceRequest.getAddress());
            notificationUser.setAddressComment(mServiceRequest.getAddressComment());
            notificationUser.setLen(sumlen);
            notificationUser.setLat(mServiceRequest.getLat());
            notificationUser.setLng(mServiceRequest.getLng());

            Bundle bundle = new Bundle();
            DialogInfo dlg = new DialogInfo();
            bundle.putString("infomessage", getString(R.string.you_have_written));
            bundle.putBoolean("isback", false);
            // All of these values reach DialogInfo only through its arguments bundle. The
            // notification goes in as a Parcelable and the request, category and doer as
            // Serializables.
            bundle.putInt(GcmService.CODE_NOTIFICATION, 3);
            bundle.putSerializable("mFragmentID", FactoryFragment.ID.DETAILS_ORDER);
            bundle.putParcelable("notificationUser", notificationUser);
            bundle.putSerializable(SERVICE_REQUEST, mServiceRequest);
            bundle.putSerializable("category", selectedCategory);
            bundle.putSerializable("fragmentData", userDoer);
            bundle.putBoolean("jump_fragments", true);
            dlg.setArguments(bundle);
            dlg.setCancelable(false);
            Activity activity = getActivity();
            // The activity is captured before the lambda because this dialog is already dismissed
            // when DialogInfo's done is tapped, and that tap closes the whole activity.
            dlg.setOnDoneClickListener(() -> activity.finish());
            dlg.show(getFragmentManager(), "InfoDialog");
        });

    }

    /**
     * Flips the switch between 0 and 1. Going from 0 to 1 shows the address field, fills it with
     * the current client's saved address and copies that address's coordinates into
     * mServiceRequest. Going from 1 to 0 only hides the field and greys the row, so the earlier
     * coordinates stay on the request.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int progress = swich_leaving_at.getProgress() == 0 ? 1 : 0;
            swich_leaving_at.setProgress(progress);
            if (progress == 1) {
                llAdress.setVisibility(View.VISIBLE);
                User currentUser = TrimApp.getInstance().getSelfUser();
                adress.setText(currentUser.getClientInfo().getAddress());
                mServiceRequest.setLat(currentUser.getClientInfo().getLat());
                mServiceRequest.setLng(currentUser.getClientInfo().getLng());
                // The row background shows the state: the accent shape when on, the gray shape
                // when off.
                l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
            } else {
                llAdress.setVisibility(View.GONE);
                l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
            }
        }
    };

    @OnClick(R.id.img_back)
    public void back() {
        dismiss();
    }

    @OnClick(R.id.img_done)
    public void done() {
        HandlerErrors handlerErrors = new HandlerErrors(getContext());
        if (swich_leaving_at.getProgress() == 1) {
            handlerErrors.add(adress, HandlerErrors.TYPE_ERROR.EMPTY);
        }
        if (handlerErrors.isValid()) {
            // The button stays disabled until a listener callback turns it back on, which prevents
            // a second submission while the request is in flight.
            img_done.setEnabled(false);
            makeRequest();
        }
    }

    /**
     * Fills mServiceRequest from the current form and posts it. The target fragment must be a
     * BaseFragment and must be set, because its activity is used to read the user id.
     */
    private void makeRequest() {
        BaseFragment fragment=(BaseFragment)getTargetFragment();
        if (services != null) {
            List<ServiceData> datas = new ArrayList<>();
            // Only service ids are sent; each Service becomes a ServiceData that holds just its
            // id.
            for (Service s : services) {
                ServiceData data = new ServiceData();
                data.setId(s.getId());
                datas.add(data);
            }
            mServiceRequest.setServices(datas);
        }
        mServiceRequest.setIsArrivalNeed(swich_leaving_at.getProgress() == 1);
        String strComment;
        // A blank comment is sent as null rather than as an empty string.
        if (StringTools.isNotEmptyString(comment.getText().toString())) {
            strComment = comment.getText().toString();
        } else {
            strComment = null;
        }
        // The same comment text goes to the address comment when a visit is requested, and to the
        // general comment otherwise.
        if (swich_leaving_at.getProgress() == 1) {
            mServiceRequest.setAddress(adress.getText().toString());
            mServiceRequest.setAddressComment(strComment);
        } else {
            mServiceRequest.setComment(strComment);
        }
        // Seconds are appended to the stored time, so "09:30" is sent as "09:30:00" after the date
        // and a space.
        mServiceRequest.setTime(mDate + " " + mTimeFrom + ":00");

        mServiceRequest.setUserId(PreferenceUser.getUserId(fragment.getActivity()));
        NetworkRequests.requestPost(networkRequests)
                .withUrl(UserApi.CREATE_REQUEST_TO_SERVICE)
                .withData(mServiceRequest)
                .obtain(ServiceRequest.class, String.class, vlRequestListener);
    }

    /**
     * Handles the server's answer. Every branch except the 401 one re-enables the done button
     * through enableView, because callbacks may arrive after the activity is gone.
     */
    VolleyListener vlRequestListener = new VolleyListener<ServiceRequest, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session and leaves the button disabled. Any other failure re-enables
            // it and passes the error message to mNetworkCallBack.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                enableView(img_done);
                mNetworkCallBack.execute(error.getMessage());
            }
        }

        @Override
        public void onResponse(ServiceRequest response) {
            // The dialog is dismissed before the response is stored. showDialogInfo runs only for
            // a non-null response, because it reads the id and time from it.
            enableView(img_done);
            dismiss();
            mServiceRequest = response;
            if (response != null) {
                showDialogInfo();
            }
        }

        @Override
        public void onApiError(String error) {
            enableView(img_done);
            mNetworkCallBack.execute(error);
        }
    };

    /**
     * Does nothing once the fragment has no activity. Otherwise the enabling is posted to the UI
     * thread.
     */
    private void enableView(final View view) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> view.setEnabled(true));
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists, so the
            // removal call depends on the API level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mLandscape.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mLandscape.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * Must be set before a request fails, because the error callbacks call it directly.
     */
    public void setNetworkCallBack(NetworkCallBack networkCallBack) {
        mNetworkCallBack = networkCallBack;
    }

    /**
     * Setup autoComplete logic
     */
    private void setupAutocompleteLogic() {
        // Initialise the Google Client for getting places suggestions.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext()).addApi(LocationServices.API).addApi(Places.GEO_DATA_API).build();
        // The connection is asynchronous. onDestroy disconnects the client whether or not it has
        // connected.
        mGoogleApiClient.connect();

        // Set up autocompletetextview to get Place suggestions using the places api.
        adress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A chosen suggestion is looked up by place id. The coordinates arrive later in
            // mUpdatePlaceDetailsCallback, not here.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Getting the prediction that was clicked on.
                final AutocompletePrediction rawData = adapter.getDataItem(position);
                final String placeId = rawData.getPlaceId();
                final PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(mGoogleApiClient, placeId);
                placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            }
        });
        // Setting country and city for better autocomplete
        String stCountry = "", stCity = "";
        // The bias comes from the signed-in user's doer profile or client profile, depending on
        // role. It is "Country, City" only when both titles are non-empty, and an empty string
        // otherwise.
        User user = TrimApp.getInstance().getSelfUser();
        City cityN;
        if (PreferenceUser.isDoer(getActivity())) {
            cityN = user.getDoerInfo().getCity();
        } else {
            cityN = user.getClientInfo().getCity();
        }
        if (cityN != null && cityN.getTitle() != null) {
            stCity = cityN.getTitle();
        }
        Country country;
        if (PreferenceUser.isDoer(getActivity())) {
            country = user.getDoerInfo().getCountry();
        } else {
            country = user.getClientInfo().getCountry();
        }
        if (country != null && country.getTitle() != null) {
            stCountry = country.getTitle();
        }
        String location = "";
        if (stCity.length() > 0 && stCountry.length() > 0) {
            String separ = ", ";
            location = stCountry + separ + stCity;
        }
        // The location string is passed to the adapter together with the client, so suggestions
        // are fetched through the same connection.
        adapter = new GooglePlacesAutocompleteAdapter(getContext(), mGoogleApiClient, R.layout.autocomplete_list_item, location);
        adress.setAdapter(adapter);
    }

    /**
     * Callback for results from a Places Geo Data API query that stores
     * the coordinates of the first place result in the service request.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // The buffer is released on both paths because it holds resources until release is
            // called. On failure the request coordinates stay as they were.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);

            LatLng coordinates = place.getLatLng();
            mServiceRequest.setLat(coordinates.latitude);
            mServiceRequest.setLng(coordinates.longitude);
            places.release();
        }
    };

    @Override
    public void onDestroy() {
        // Disconnects the client even if the connection started in
        // setupAutocompleteLogic has not finished yet.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }
}

/*
 * Shows the details of one order that arrived as a push notification, and lets the user reject it
 * or go back. initViews reads a NotificationUser from the fragment arguments and branches on the
 * notification code. It then fills name, photo, phones, address, services and time through shared
 * show* helpers. Rejection first asks for confirmation. handleBackAction(0) then calls delete,
 * which sends a DELETE or a PATCH whose reply lands in vlReject. vlReject updates the shared
 * notificationUser, returns it to the activity as a result and either marks the screen rejected or
 * closes it.
 */
package ua.raldara.trim.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.client.profile.view.ClientFullProfileActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.TrimApp;
import ua.raldara.roundedimageview.RoundedImageView;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.adapters.DoerPhoneStaticAdapter;
import ua.raldara.trim.models.MassageConfirmation;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.notification.NotificationClientInfo;
import ua.raldara.trim.network.response.notification.NotificationDoerInfo;
import ua.raldara.trim.network.response.notification.NotificationService;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.location.LocationStaticMethods;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.text.TrimSansTextView;

/**
 * The fields bound to views are package-visible so the view binder can assign them directly. The
 * notificationUser field is shared by every helper and must be set before any of them runs.
 */
public class DetailsOrderFragment extends BaseFragment implements BackActionFragment<Integer>, IAcceptPressHome {
    protected NotificationUser notificationUser = null;
    /**
     * Argument key under which the order is passed in. The value may be a NotificationUser object
     * or its JSON string.
     */
    public static final String NOTIFICATIONUSER = "notificationUser";
    public static final String JUMP_THROUGHT_BACK_STACK = "jump_fragments";
    /**
     * Key of the result extra through which the updated order goes back to the host activity after
     * a reject request.
     */
    public static final String DETAILS_ORDER_FRAGMENT_ORDER_STATE = "detailsOrderFragmentOrderState";
    @Bind(R.id.img_back) ImageView img_back;
    @Bind(R.id.img_delete) ImageView img_delete;
    @Bind(R.id.l_services) LinearLayout l_services;
    @Bind(R.id.l_tool) RelativeLayout l_tool;
    @Bind(R.id.l_detail_background) RelativeLayout l_detail_background;
    @Bind(R.id.tv_user_name) TrimSansTextView tv_user_name;
    @Bind(R.id.tv_user_id) TextView tv_user_id;
    @Bind(R.id.tv_category) TextView tv_category;
    @Bind(R.id.tv_comment) TextView tv_comment;
    @Bind(R.id.tv_time) TextView tv_time;
    @Bind(R.id.tv_date) TextView tv_date;
    @Bind(R.id.list_phones) ListScroll listPhones;
    @Bind(R.id.l_avatar) RoundedImageView l_avatar;
    @Bind(R.id.img_avatar) ImageView imgAvatar;
    @Bind(R.id.l_delete) LinearLayout lDelete;
    @Bind(R.id.canceled) TextView canceled;
    @Bind(R.id.r_profile) RelativeLayout r_profile;
    @Bind(R.id.l_address) RelativeLayout l_address;
    @Bind(R.id.img_location) ImageView img_location;
    @Bind(R.id.tv_address) TextView tv_address;
    @Bind(R.id.tv_need_arrive) TextView tv_need_arrive;
    @Bind(R.id.tv_address_comment) TextView tv_address_comment;
    /**
     * Kept from onCreateView so that showServices can inflate a row for each service later.
     */
    protected LayoutInflater inflater;
    /**
     * Map action built by showAddress. It stays null when the address is empty or a coordinate is
     * not positive.
     */
    protected String readyMapsAction = null;


    /**
     * A public no-argument constructor lets the framework re-create the fragment. State arrives
     * only through the arguments Bundle.
     */
    public DetailsOrderFragment() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // parentLayout is a field from BaseFragment. Binding must happen before initViews, because
        // initViews writes to the bound views straight away.
        parentLayout = inflater.inflate(R.layout.details_user_profile_orders, container, false);
        ButterKnife.bind(this, parentLayout);
        initViews();
        return parentLayout;
    }

    private void initViews() {

        // The order may arrive as the object itself or as a JSON string. Gson decodes the string
        // form into a NotificationUser. If the key is absent, notificationUser stays null.
        if (getArguments().getSerializable(NOTIFICATIONUSER) != null) {
            Serializable data = getArguments().getSerializable(NOTIFICATIONUSER);
            Gson serializer = TrimApp.getInstance().getSerializer();

            if (data instanceof NotificationUser) {
                notificationUser = (NotificationUser) data;
            } else {
                notificationUser = serializer.fromJson((String) data, NotificationUser.class);
            }
        }
        canceled.setVisibility(View.INVISIBLE);
        // Codes 1 and 3 have their own branches, while 2 and 4 share initDoerData. Any other code
        // skips the switch but still runs the date and comment steps below.
        switch (getArguments().getInt(GcmService.CODE_NOTIFICATION)) {
            // Code 1 shows a placeholder avatar and hides the profile link and category. The phone
            // list comes from the notification's own phone, or is empty. The time range uses the
            // order's own length.
            case 1:
                tv_user_name.setText(notificationUser.getName().toUpperCase());
                l_avatar.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.mister_doer));
                r_profile.setVisibility(View.INVISIBLE);
                tv_category.setVisibility(View.GONE);
                /**
                 *  добавляем єто, так как когда создается новая заявка в PROVIDER_PUSH_CALL_LATER
                 *  приходит нотификация, в которой телефоны берутся из этой нотификации,
                 *  а не из полученной заявки
                 *
                 **/
                List<String> phonesList = new ArrayList<>();
                if (StringTools.isNotEmptyString(notificationUser.getPhone())) {
                    phonesList.add(notificationUser.getPhone());

                }

                showPhones(phonesList);
                showPhoto(null);
                showTime(notificationUser.getLen());
                l_address.setVisibility(View.GONE);
                break;
            case 2:
                initDoerData();
                break;
            // Code 3 shows the doer's data. When arrival is needed, the address is the order's;
            // otherwise it is the doer's own address, and the need-arrive label is hidden.
            case 3:
                DoerInfo notificationDoerUser = notificationUser.getDoerUser().getNotificationsDoerInfo();
                showPhoto(notificationDoerUser.getPhoto());
                tv_user_id.setText("ID " + notificationUser.getDoerUser().getId());
                tv_user_name.setText(notificationDoerUser.getName().toUpperCase());
                if (notificationUser.getIsRejected()) {
                    showRejected();
                }
                tv_category.setVisibility(View.VISIBLE);

                // An empty list makes showPhones hide the phone list, so no phones are shown in
                // this branch.
                showPhones(new ArrayList<String>());
                String address, addressComment;
                double lat, lng;
                if (notificationUser.getIsArrivalNeed()) {
                    address = notificationUser.getAddress();
                    addressComment = notificationUser.getAddressComment();
                    lat = notificationUser.getLat();
                    lng = notificationUser.getLng();
                } else {
                    tv_need_arrive.setVisibility(View.GONE);
                    address = notificationDoerUser.getAddress();
                    addressComment = notificationDoerUser.getAddressComment();
                    lat = notificationDoerUser.getLat();
                    lng = notificationDoerUser.getLng();
                }
                showAddress(address, addressComment, lat, lng, notificationDoerUser.getName());
                // showServices also calls showTime with the summed service length, so the time
                // range here reflects all listed services.
                showServices(getServicesFromNotification());
                break;
            case 4:
                initDoerData();
                break;
        }
        Date date = null;
        try {
            // If the time string cannot be parsed, date stays null and tv_date keeps its layout
            // text.
            date = FormateDate.changeForParseWithT().parse(notificationUser.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null)
            tv_date.setText(FormateDate.changeFinish().format(date));

        tv_time.setTextColor(ContextCompat.getColor(getActivity(), R.color._black_50));
        tv_date.setTextColor(ContextCompat.getColor(getActivity(), R.color._black_50));

        // A non-empty comment is shown. Otherwise its view is removed from the layout entirely.
        if (StringTools.isNotEmptyString(notificationUser.getComment())) {
            tv_comment.setVisibility(View.VISIBLE);
            tv_comment.setText(notificationUser.getComment());
        } else {
            tv_comment.setVisibility(View.GONE);

        }
    }

    /**
     * для разных нотификаций, приходящих докеру "показ данных"
     * объеденен в этот кастомный метод, так как в разных нотификациях
     * данные кнета представляют в разных местах.
     * берем то что есть.
     */
    private void initDoerData() {
        // These defaults matter when no arrival is needed: address stays empty, so showAddress
        // hides the whole address block.
        String address = "";
        String addressComment = "";
        double lat = 0;
        double lng = 0;
        if (notificationUser != null && notificationUser.getUser() != null) {
            UserInfo notificationClientData = notificationUser.getUser().getClientInfo();
            // The client id is copied from the enclosing user object into the client info before
            // the data is displayed.
            notificationClientData.setUserId(notificationUser.getUser().getId());
            tv_user_name.setText(notificationClientData.getName().toUpperCase());
            tv_user_id.setVisibility(View.INVISIBLE);
            showPhoto(notificationClientData.getPhoto());
            // A rejected order gets the rejected styling. Otherwise the toolbar and background
            // take the doer notification colour.
            if (notificationUser.getIsRejected()) {
                showRejected();
            } else {
                l_tool.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.doer_notification_statusbar));
                l_detail_background.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.doer_notification_statusbar));
            }
            tv_category.setVisibility(View.GONE);
            //берем из нотификации данные
            List<String> phones = notificationClientData.getAdditionalPhones();
            showPhones(phones);
            if (notificationUser.getIsArrivalNeed()) {
                address = notificationUser.getAddress();
                addressComment = notificationUser.getAddressComment();
                lat = notificationUser.getLat();
                lng = notificationUser.getLng();
            } else {
                tv_need_arrive.setVisibility(View.GONE);
            }
            showAddress(address, addressComment, lat, lng, notificationClientData.getName());
            showServices(getServicesFromNotification());
        }


    }

    /**
     * метод показа данных пользователя в случае если он указал местоположение
     *
     * @param address        - адрес пользователя
     * @param addressComment - дополнительная инфа о пользователе
     * @param lat            - ширина
     * @param lng            - долгота
     * @param doerName       - его имя
     */
    private void showAddress(String address, String addressComment, double lat, double lng, String doerName) {
        // An empty address hides the whole address block. A present address with an empty comment
        // hides only the comment line.
        if (StringTools.isNotEmptyString(address)) {
            tv_address.setText(address);
            if (StringTools.isNotEmptyString(addressComment)) {
                tv_address_comment.setText(addressComment);
            } else {
                tv_address_comment.setVisibility(View.GONE);
            }
            // A map action is built only when both coordinates are greater than zero. If either is
            // zero or negative, readyMapsAction keeps its previous value, null by default.
            if (lat > 0 & lng > 0) {
                readyMapsAction = LocationStaticMethods.getUserCaseMapAction(doerName, "", lat, lng);

            }
        } else {
            l_address.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the order as cancelled on screen. It hides the delete control, shows the cancelled
     * label, switches both backgrounds to the delete colour and overlays a semi-transparent circle
     * on the avatar.
     */
    private void showRejected() {
        lDelete.setVisibility(View.INVISIBLE);
        canceled.setVisibility(View.VISIBLE);
        l_tool.setBackgroundResource(R.color.delete_order);
        l_detail_background.setBackgroundResource(R.color.delete_order);
        imgAvatar.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_circle_primary_avatar_del_25));
        imgAvatar.setAlpha(0.8f);
        imgAvatar.setVisibility(View.VISIBLE);
    }

    /**
     * A null photo shows the built-in placeholder. Otherwise Glide loads the image from the
     * absolute URL that ImageUtils builds from the stored path.
     */
    protected void showPhoto(String photo) {
        if (photo == null) {
            l_avatar.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.mister_doer));
        } else {
            Glide.with(getActivity())
                    .load(ImageUtils.buildAbsolutePhotoUrl(photo))
                    .into(l_avatar);
        }
    }

    /**
     * An empty list hides the phone list. Otherwise a new adapter is created on each call and
     * attached to the list.
     */
    protected void showPhones(List<String> phonesList) {
        if (phonesList.size() == 0)
            listPhones.setVisibility(View.GONE);
        else {
            listPhones.setVisibility(View.VISIBLE);
            DoerPhoneStaticAdapter phonesAdapter = new DoerPhoneStaticAdapter(this, listPhones, phonesList);
            listPhones.setAdapter(phonesAdapter, true);
        }
    }

    public void showServices(List<Service> services) {
        // The container is cleared first, so calling this method again replaces the rows instead
        // of adding duplicates.
        l_services.removeAllViews();
        int totalServiceLenght=0;
        for (Service service : services) {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.doer_service_info_item, null, false);
            LinearLayout img_done = (LinearLayout) viewGroup.findViewById(R.id.l_done);
            img_done.setVisibility(View.INVISIBLE);
            TextView tv_service = (TextView) viewGroup.findViewById(R.id.tv_service);
            tv_service.setText(service.getTitle());

            TextView tv_len = (TextView) viewGroup.findViewById(R.id.tv_len);

            String hours = ModuleManager.getDefaultModuleManager().getIContext().getContext().getResources().getString(R.string.hours);
            String min = ModuleManager.getDefaultModuleManager().getIContext().getContext().getResources().getString(R.string.min);

            StringBuilder stringBuilder = new StringBuilder();

            // Length is in minutes. For 135, 135 % 60 is 15 and 135 - 15 is 120, giving "2 hours
            // 15 min" with the localised words. For 45, the hour part is 0 and skipped, giving "45
            // min".
            if (service.getLen() - service.getLen() % 60 > 0) {
                stringBuilder.append((service.getLen() - service.getLen() % 60) / 60 + " " + hours + " ");
            }
            stringBuilder.append(service.getLen() % 60 + " " + min);

            tv_len.setText(stringBuilder.toString());

            TextView tv_price = (TextView) viewGroup.findViewById(R.id.tv_price);
            String currency = "";
            // The currency comes from the doer's country when doer info is present, otherwise from
            // the client's country. If neither is present, the price is shown without a currency.
            NotificationDoerInfo doerUser = notificationUser.getDoerUser();
            if (doerUser != null && doerUser.getNotificationsDoerInfo() != null) {
                DoerInfo notificationsDoerInfo = doerUser.getNotificationsDoerInfo();
                currency = notificationsDoerInfo.getCountry().getCurrency();
            } else {
                NotificationClientInfo user = notificationUser.getUser();
                if (user != null && user.getClientInfo() != null) {
                    UserInfo clientInfo = user.getClientInfo();
                    currency = clientInfo.getCountry().getCurrency();
                }
            }
            tv_price.setText(service.getPrice() + " " + currency);
            l_services.addView(viewGroup);
            totalServiceLenght+=service.getLen();
        }

        // The end of the displayed time range is the start time plus the total length of all
        // services.
        showTime(totalServiceLenght);
    }

    /**
     * Builds "start - end" from the order's time string plus len minutes. For a start of 09:30 and
     * len 135, 570 + 135 = 705 gives "09:30 - 11:45". The end minute is zero-padded below 10, but
     * the end hour is not: 08:00 plus 30 gives "08:00 - 8:30".
     */
    protected void showTime(Integer len) {
        if (notificationUser.getTime() != null) {
            Date date = null;
            try {
                date = FormateDate.changeForParseWithT().parse(notificationUser.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                // A time string that cannot be parsed leaves tv_time unchanged.
                return;
            }
            String time = FormateDate.getFormatHHmm().format(date);

            // Converts the HH:mm text into minutes since midnight by splitting at the colon.
            Integer minut = Integer.parseInt(time.substring(0, time.indexOf(":"))) * 60 +
                    Integer.parseInt(time.substring(time.indexOf(":") + 1));
            Integer minutRes = minut + len;
            tv_time.setText(time + " - " + minutRes / 60 + ":" + (minutRes % 60 >= 10 ? minutRes % 60 : "0" + minutRes % 60));
        }
    }

    /**
     * Converts each notification service into a Service through withServiceData, keeping the
     * notification's order.
     */
    private List<Service> getServicesFromNotification() {
        List<Service> serviceList = new ArrayList<>();
        for (NotificationService notificationService : notificationUser.getServices()) {
            Service service = new Service();
            service.withServiceData(notificationService);
            serviceList.add(service);

        }
        return serviceList;

    }

    private void backStackInActivity(Activity ac) {
        MainActivity activity = (MainActivity) ac;
        if (activity != null) {
            int page = activity.getSelectedPage();
            int i = 3;
            if (page == 0) i = 4;
            activity.setSelectedPage(2);
            activity.jumpBackWithProvidedSteps(i);

        }
    }

    /**
     * Only the value 0 triggers the reject request. Any other value does nothing.
     */
    @Override
    public void handleBackAction(Integer params) {
        if (params == 0) {
            delete();
        }
    }

    /**
     * Shared callback for both the DELETE and the PATCH request sent by delete().
     */
    VolleyListener<NotificationUser, ErrorValidationList> vlReject = new VolleyListener<NotificationUser, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session. Every other transport error hides the progress dialog and
            // shows the error message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                dismissLoadingProgress();
                showDialogError(error.getMessage());
            }
        }

        @Override
        public void onResponse(NotificationUser response) {
            dismissLoadingProgress();
            // The rejected flag from the server is copied into the local order. That order is then
            // set as the activity result. A rejected order stays on screen with the rejected
            // styling; otherwise, or with no body, the screen closes.
            if (response != null) {
                notificationUser.setIsRejected(response.getIsRejected());
                Intent intent = new Intent();
                // The cast requires NotificationUser to be Parcelable in order to be put in the
                // Intent.
                intent.putExtra(DETAILS_ORDER_FRAGMENT_ORDER_STATE, (Parcelable) notificationUser);
                getActivity().setResult(Activity.RESULT_OK, intent);
                if (response.getIsRejected()) {
                    showRejected();
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            dismissLoadingProgress();
            // Only the first validation message in the list is shown.
            showDialogError(error.get(0).getMessage());

        }

    };

    /**
     * Code 1 orders are removed with a DELETE request. All other codes send a PATCH that sets
     * isRejected to true. Both replies go to vlReject, which dismisses the progress dialog.
     */
    public void delete() {
        showLoadingProgress("DeleteDialog");
        if (getArguments().getInt(GcmService.CODE_NOTIFICATION) == 1) {
            //необходимо удалить заявку из списка чаевых заявок на кнет
            NetworkRequests.requestDelete(listRequests)
                    .withUrl(String.format(UserApi.DELETE_MANUAL_REQUEST, notificationUser.getId()))
                    .obtain(NotificationUser.class, ErrorValidationList.class, vlReject);
        } else {
            Map<String, Boolean> map = new HashMap<>();
            map.put("isRejected", true);
            NetworkRequests.requestPatch(listRequests)
                    .withUrl(String.format(UserApi.REJECTED, notificationUser.getId()))
                    .withParams((Map) map)
                    .obtain(NotificationUser.class, String.class, vlReject);
        }
    }

    @OnClick(R.id.client_profilel_back)
    protected void onBackPressed() {
        onBack(getActivity());
    }

    private void onBack(Activity activity) {
        // Both branches end by finishing the host activity.
        if (PreferenceUser.isDoer(activity)) {
            activity.finish();
        } else {
            Bundle data = getArguments();
            if (data != null) {
                data.getBoolean(JUMP_THROUGHT_BACK_STACK, false);
            }
            activity.finish();
        }
    }

    @Override
    public void pressHome(Activity ac) {
        onBack(ac);
    }


    @OnClick(R.id.r_profile)
    public void profile() {
        // A client opens the doer's full profile and a master opens the client's. Nothing happens
        // for other roles, or when the matching user is missing.
        if (notificationUser != null) {
            int role = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole();
            if (role == Roles.CLIENT && notificationUser.getDoerUser() != null)
                MasterFullProfileInfoActivity.start(getContext(), notificationUser.getDoerUser().getId());
            else if (role == Roles.MASTER && notificationUser.getUser() != null)
                ClientFullProfileActivity.start(getContext(), notificationUser.getUser().getId());
        }
    }

    @OnClick(R.id.l_delete)
    protected void isRejected() {
        MassageConfirmation confirmation = new MassageConfirmation();
        confirmation.setTextHeader(getString(R.string.confirmation_title));
        confirmation.setTextContent(tv_user_name.getText().toString());
        String fillDate = tv_date.getText().toString();
        if (fillDate.length() > 0) {
            confirmation.setDate(fillDate.substring(0, fillDate.lastIndexOf(" ")));
        }
        String fillTime = tv_time.getText().toString();
        if (fillTime.length() > 0) {
            confirmation.setTime(fillTime.substring(0, fillTime.indexOf("-")));
        }

        // The fragment itself is passed as the callback, so a confirmed dialog reaches
        // handleBackAction.
        showDialogConfirmation(confirmation, this);
    }

    @OnClick(R.id.img_location)
    protected void showUserOnGoogleMaps() {
        LocationStaticMethods.goToGoogleMaps(getActivity(), readyMapsAction);
    }
}

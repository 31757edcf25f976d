package ua.raldara.trim.fragments.doer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.adapters.SellServiceAdapter;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.PagerServiceLifecycle;
import ua.raldara.trim.fragments.PagerTabUpdater;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.ServiceList;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.storage.userlayer.UserDataManager;
import ua.raldara.trim.tools.PreferenceUser;

/**
 * Fragment for show services by category for current doer
 */
public class DoerTabService extends BaseFragment implements PagerTabUpdater<List<ServiceList>>, PagerServiceLifecycle {
    /**
     * Not used by getInstance, which returns a new fragment with its own fields and lists on
     * every call.
     */
    private static DoerTabService sInstance;
    public static final String GROUP = "group";
    public static final String SINGLE = "single";
    private List mSingleService = new ServiceList();
    private List mGroupService = new ServiceList();

    private int mBackground;
    private DoerInfo mDoer;
    private int mDoerId;
    private WorkCategory mWorkCategory;
    private int mWorkFlag;

    private SellServiceAdapter sellServicesAdapter;

    //new fragment for every screen
    public static DoerTabService getInstance() {
        return new DoerTabService();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.doer_tab_service, container, false);

        ButterKnife.bind(this, parentLayout);

        initViews();

        return parentLayout;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Mode 1 reloads the services from the server on every resume. Any other mode keeps the
        // lists that were passed in the arguments. The arguments must be set, or this call throws.
        if (getArguments().getInt("fragment_mode",0) == 1){
            updateContent(null);
        }
    }

    /**
     * The arguments must hold the category, the doer and both service lists. A non-empty category
     * background must be a colour string Color.parseColor accepts, or it throws
     * IllegalArgumentException; an empty one falls back to "#666666", as in the category lists.
     * The single list is sorted in place; the group list keeps the order it was given in. The
     * adapter gets this fragment and is built only after every field above is set.
     */
    public void initViews() {
        Bundle bundle = getArguments();
        //Get data from arguments
        mWorkCategory = (WorkCategory) bundle.getSerializable("category");
        DoerInfo doer = (DoerInfo) bundle.getSerializable(DoerClientProfileFragment.USER_DATA);
        mWorkFlag = bundle.getInt("fragment_mode", 0);
        mDoer = doer;
        mDoerId = doer.getId();
        mBackground = Color.parseColor(mWorkCategory.getBackground() != null && !mWorkCategory.getBackground().isEmpty() ? mWorkCategory.getBackground() : "#666666");

        mSingleService = (List) bundle.getSerializable(SINGLE);
        sortService(mSingleService);
        mGroupService = (List) bundle.getSerializable(GROUP);
        sellServicesAdapter = new SellServiceAdapter(this);
        sellServicesAdapter.initAdapter();
    }


    public List getSingleService() {
        return mSingleService;
    }

    public List getGroupService() {
        return mGroupService;
    }

    public int getBackground() {
        return mBackground;
    }

    public WorkCategory getWorkCategory() {
        return mWorkCategory;
    }

    public DoerInfo getDoer() {
        return mDoer;
    }

    public int getDoerId() {
        return mDoerId;
    }

    public int getWorkFlag() {
        return mWorkFlag;
    }




    /**
     * Only a doer reloads, and dataList is not read. Both lists are emptied before the request, so
     * the old entries are gone even if the request fails.
     */
    @Override
    public void updateContent(List<ServiceList> dataList) {
        if (PreferenceUser.isDoer(getActivity())) {
            mSingleService.clear();
            mGroupService.clear();
            UserDataManager.readDoer(this, userDataListener);
        }

    }

    //MARK callback
    NetworkCallBack<DoerInfo> userDataListener = new NetworkCallBack<DoerInfo>() {
        @Override
        public void execute(DoerInfo data) {

            // When the doer has no services, the lists stay as updateContent left them (empty) and
            // the adapter is still rebuilt. Otherwise all services, sorted newest first, go into
            // the single list and the group list stays empty.
            if (data.getServices() !=null){
                mGroupService.clear();
                mSingleService.clear();


                sortService(data.getServices());

                for (Service s: data.getServices()) {
                    mSingleService.add(s);
                }
            }

            sellServicesAdapter = new SellServiceAdapter(DoerTabService.this);
            sellServicesAdapter.initAdapter();
        }

        @Override
        public void informAboutError(String errorMessage) {
            // A null message shows no dialog.
            if (errorMessage!=null) {
                showDialogError(errorMessage);
            }
        }
    };


    /**
     * Sort list by creation date, newest first
     */
    private void sortService(List<Service> list){
        // Every service must have a non-null creation date. The list is sorted ascending, then
        // reversed: 1, 3, 2 becomes 3, 2, 1. Services with equal dates also end up in reverse
        // order.
        Collections.sort(list, new Comparator<Service>() {
            @Override
            public int compare(Service lService, Service rService) {
                return Long.valueOf(lService.getCreatedAt().getTime()).compareTo(rService.getCreatedAt().getTime());
            }
        });
        Collections.reverse(list);
    }
    @Override
    public void onPause() {
        super.onPause();
        onPauseFragment();
    }

    @Override
    public void onPauseFragment() {
        // The adapter is null until initViews has run, so a pause before that does nothing.
        if (sellServicesAdapter!=null){
            sellServicesAdapter.clearSelectedServices();
        }
    }
}

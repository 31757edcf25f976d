/*
 * Fragment showing a master's work hours and holiday state. It inflates and binds its layout,
 * reads the user's role once, sets up a non-scrolling list backed by WorkTimeAdapter, and attaches
 * itself to a WorkTimePresenter. Doer data and the self-profile flag go to the presenter, which
 * calls back setDays, setHoliday, setFromTo and the visibility setters. The holiday switch and the
 * vacation layout are shown or clickable only when the role is master and the profile is the
 * user's own.
 */
package pro.i_it.trim.ui.masters.show.profile.view.work_time;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.model.PareModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;
import pro.i_it.trim.ui.masters.show.profile.view.work_time.interfaces.IWorkTimePresenter;
import pro.i_it.trim.ui.masters.show.profile.view.work_time.interfaces.IWorkTimeView;
import pro.i_it.trim.ui.role.interfaces.Roles;

public class WorkTimeFragment extends BaseFragment implements IWorkTimeView, IShowMasterInfo {

    private static final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

    private IWorkTimePresenter presenter = new WorkTimePresenter();
    private WorkTimeAdapter adapter = new WorkTimeAdapter();

    private int role;

    @Bind(R.id.view_master_work_time_recycle)
    protected RecyclerView recyclerView;

    @Bind(R.id.view_master_work_time_holiday)
    protected Switch holidaySwitch;

    @Bind(R.id.view_master_work_time_holiday_layout)
    protected LinearLayout holidayLayout;

    @Bind(R.id.view_master_work_time_holiday_from_to)
    protected TextView fromTo;

    private boolean isEnable;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.view_master_work_time, container, false);
        ButterKnife.bind(this, itemView);

        // The role is read once here, and the switch and layout setters below compare against it,
        // so they depend on onCreateView having run.
        role = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // This manager replaces the one set just above; refusing vertical scrolling keeps the list
        // from scrolling on its own.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext()){
            @Override public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);

        presenter.init(this);

        return itemView;
    }

    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        presenter.showMasterInfo(doerInfo);
    }

    @Override
    public void isSelf(boolean isSelfProfile) {
        presenter.isSelfProfile(isSelfProfile);
        fromTo.setVisibility( isSelfProfile ? View.VISIBLE : View.GONE );
        // On the user's own profile, each click sends the switch's new checked state to the
        // presenter; otherwise the listener is removed.
        holidaySwitch.setOnClickListener( isSelfProfile ? view -> {presenter.changeHollyDay(holidaySwitch.isChecked());} : null );
    }

    @Override
    public void setHoliday(boolean isHoliday) {
        holidaySwitch.setChecked(isHoliday);
    }

    @Override
    public void setDays(List<PareModel<String, String>> dayOfWork) {
        adapter.update(dayOfWork);
    }

    @Override
    public void setEnableSwitch(boolean isSelfProfile) {
        // Clickable only for a master viewing their own profile.
        holidaySwitch.setClickable(role ==Roles.MASTER && isSelfProfile ?true: false);
    }

    @Override
    public void setHolidayVisible(boolean isSelfProfile) {
        holidaySwitch.setVisibility(role ==Roles.MASTER && isSelfProfile ? View.VISIBLE:View.GONE);
    }

    @Override
    public void setVacationVisible(boolean isSelfProfile) {
        holidayLayout.setVisibility(role ==Roles.MASTER && isSelfProfile ? View.VISIBLE: View.GONE);
    }

    @Override
    public void setFromTo(String vacationDateFrom, String vacationDateTo) {
        // If either date is missing, the whole range is hidden.
        if(vacationDateFrom==null || vacationDateTo==null){
            fromTo.setVisibility(View.GONE);
        }
        else {
            fromTo.setVisibility(View.VISIBLE);
            StringBuilder fromTOString = new StringBuilder();
            // Splitting at "T" keeps only the part before the first T, so a timestamp that carries
            // a time after a T prints just its date.
            fromTOString.append(getString(R.string.from)).append(" ").append(vacationDateFrom.split("T")[0]).append(" ").append(getString(R.string.to)).append(" ").append(vacationDateTo.split("T")[0]);
            fromTo.setText(fromTOString.toString());
        }
    }
}

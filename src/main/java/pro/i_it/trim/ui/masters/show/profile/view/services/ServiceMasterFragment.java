/*
 * Shows a master's services as a non-scrolling list, with a presenter supplying the rows and the
 * adapter reporting toggles. onCreateView builds the adapter and binds the presenter. It then
 * wires the clicks: a row click asks the presenter to open the comments dialog, and select-icon
 * toggles go, unwrapped to Service, to the listener set by setOnServiceSelectListener. Master info
 * goes through showMasterInfo to the presenter, which pushes rows back through showServices.
 * onStart clears the adapter's toggles and onResume asks the presenter to rebuild the rows.
 */
package pro.i_it.trim.ui.masters.show.profile.view.services;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.data.model.master.service.DoerService;
import pro.i_it.trim.local.utils.interfaces.IOnItemSelectlistener;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.dialog.profile.service.ServiceCommentsDialog;
import pro.i_it.trim.ui.masters.show.profile.view.services.adapter.ServiceAdapter;
import pro.i_it.trim.ui.masters.show.profile.view.services.interfaces.IServiceMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.services.interfaces.IServiceMasterView;

import ua.raldara.trim.network.response.user.Service;

public class ServiceMasterFragment extends BaseFragment implements IServiceMasterView {
	@Bind(R.id.view_master_services_recycle)
	protected RecyclerView recyclerView;
	private ServiceAdapter adapter;

	private IServiceMasterPresenter presenter = new ServiceMasterPresenter();
	private ServiceCommentsDialog serviceCommentsDialog = new ServiceCommentsDialog();
	private boolean isSelfProfile;

	private List<Service> selectedServices = new ArrayList<>();
	private IOnItemSelectlistener<Service> onServiceSelectListener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.view_master_service, container, false);
		ButterKnife.bind(this, rootView);

		adapter = new ServiceAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
		// This second manager replaces the one set above and reports no vertical scrolling, so the
		// list does not scroll by itself.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});

		// init runs updateUi, which can call showServices at once if a DoerInfo is already set, so
		// the adapter has to exist before this call.
		presenter.init(this);

		adapter.update(null);

		adapter.setItemClickListener((data, position) -> {
			presenter.onServiceClick(data.getService());
		});

		adapter.setServiceSelectListener(new IOnItemSelectlistener<DoerService>() {
			@Override
			public void onItemSelect(DoerService data) {
				// Called without a null check, so setOnServiceSelectListener must be used before
				// any select icon can be tapped.
				onServiceSelectListener.onItemSelect(data.getService());
			}

			@Override
			public void onItemRemove(DoerService data) {
				onServiceSelectListener.onItemRemove(data.getService());
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.updateServices();
	}

	@Override
	public void onStart() {
		super.onStart();
		adapter.removeAllServices();
	}

	@Override
	public void showMasterInfo(DoerInfo doerInfo) {
		presenter.updateDoer(doerInfo);
	}

	@Override
	public void isSelf(boolean isSelfProfile) {
		// Select icons react only when viewing another master's profile; the adapter reads this
		// flag when binding rows.
		adapter.setIsEnableClick(!isSelfProfile);
	}

	@Override
	public void showServices(List<DoerService> services) {
		adapter.update(services);
	}

	@Override
	public void showServiceCommentsDialog(String serviceName, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("service_name", serviceName);
		bundle.putString("comment_message", message);
		// The one dialog instance is reused, and each call replaces its arguments with this
		// service's name and comment.
		serviceCommentsDialog.setArguments(bundle);
		serviceCommentsDialog.show(getFragmentManager()," ");
	}

	public ServiceMasterFragment setOnServiceSelectListener(IOnItemSelectlistener<Service> onServiceSelectListener) {
		this.onServiceSelectListener = onServiceSelectListener;
		return this;
	}
}

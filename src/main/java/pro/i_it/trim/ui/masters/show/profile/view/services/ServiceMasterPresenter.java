/*
 * Turns the current DoerInfo into DoerService rows and pushes them to the bound view. init and
 * updateDoer store their input, and they, like updateServices, all end in updateUi, which does
 * nothing until both a view and a DoerInfo are present.
 */
package pro.i_it.trim.ui.masters.show.profile.view.services;

import io.reactivex.Observable;
import io.reactivex.Single;

import pro.i_it.trim.local.data.model.master.service.DoerService;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.masters.show.profile.view.services.interfaces.IServiceMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.services.interfaces.IServiceMasterView;

import ua.raldara.trim.network.response.user.Service;

public class ServiceMasterPresenter implements IServiceMasterPresenter {
	private IServiceMasterView view;
	private DoerInfo doerInfo;

	@Override
	public void init(IServiceMasterView view) {
		this.view = view;
		updateUi();
	}

	@Override
	public void updateDoer(DoerInfo doerInfo) {
		this.doerInfo = doerInfo;
		updateUi();
	}

	@Override
	public void updateServices() {
		updateUi();
	}

	@Override
	public void onServiceClick(Service service) {
		view.showServiceCommentsDialog(service.getTitle(), service.getComment());
	}

	/**
	 * Each Service is paired with the country's currency, or with an empty string when no country
	 * is set. With no scheduler given, the list is built and delivered on the calling thread.
	 */
	private void updateUi() {
		if (view != null && doerInfo != null)
			Observable.fromIterable(doerInfo.getServices())
					.map(service -> new DoerService(service,doerInfo != null && doerInfo.getCountry() != null ? doerInfo.getCountry().getCurrency(): ""))
					.toList()
					.subscribe(
							view::showServices
							, throwable -> {
								throwable.printStackTrace();
								view.showError(throwable);
							});

	}
}

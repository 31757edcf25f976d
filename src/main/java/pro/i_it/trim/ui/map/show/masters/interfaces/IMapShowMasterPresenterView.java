/*
 * View driven by the presenter: beyond the base map operations it takes a doer list, a currency
 * string, and a registration dialog request carrying an RxJava Action.
 */
package pro.i_it.trim.ui.map.show.masters.interfaces;

import io.reactivex.functions.Action;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IMapShowMasterPresenterView extends IMapShowMasterBaseView {

    void showMasters(List<DoerInfo> listDoer);

    void showRegistrationDialog(Action action);

    void setCurrency(String currency);
}

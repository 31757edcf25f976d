/*
 * Contract for the location-picking screen: it shows search matches, returns the chosen location,
 * fills in an auto-detected query and handles back.
 */
package pro.i_it.trim.ui.autocomplete.location.interfaces;

import java.util.List;

import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface ILocationSelectView extends IBaseView {

    void update(List<LocationModel> locations);

    void setResult(LocationModel location);

    void setAutoSelect(String query);

    void onBackPressed();
}

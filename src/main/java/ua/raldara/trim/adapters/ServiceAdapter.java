/*
 * Lists services in a ListScroll, each row with a title, a price with currency and a delete
 * control. The adapter keeps its own copy of the services given to it; deleting a row removes the
 * service from that copy and redraws. getServiceList returns that same list, not a copy. Taps on a
 * row's title record the service and its position, and taps that come with no element view go to
 * the IOnItemClickListener.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;

import ua.raldara.trim.network.response.user.Service;
import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.listscroll.ListScrollAdapter;

public class ServiceAdapter extends ListScrollAdapter<Service> {

  private List<Service> serviceList;
  private Context context;
  private Service service;
  private int servicePosition;
  private boolean isStartingDilog = false;
  private final String currency;
  private final IOnItemClickListener<Service> onItemClickListener;

  public ServiceAdapter(Context context, ListScroll listScroll, List<Service> list, String currency, IOnItemClickListener<Service> onItemClickListener) {
    super(listScroll);
    this.serviceList = new ArrayList<>();
    this.onItemClickListener = onItemClickListener;
    this.context = context;
    this.currency = currency;

    // A null list leaves the adapter empty.
    if (list != null) {
      serviceList.addAll(list);
    }
  }

  public List<Service> getServiceList() {
    return serviceList;
  }

  @Override
  public void updateDataSet(List<Service> items) {
    // A null items list keeps the current services.
    if (items != null) {
      this.serviceList.clear();
      this.serviceList.addAll(items);
    }
  }

  @Override
  public int getCount() {
    return serviceList.size();
  }

  @Override
  public View getView(int position) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.service_item, null);

    // The title goes into the view with id phones_item_masked_edit_text, which is the id
    // onClickView checks for title taps.
    TextView serviceName = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
    TextView currency = (TextView) v.findViewById(R.id.txt_currency);

    Service service = serviceList.get(position);
    // A null service leaves the row's texts as inflated.
    if (service != null){
      serviceName.setText(serviceList.get(position).getTitle());
      currency.setText(serviceList.get(position).getPrice() + " " + this.currency);
    }

    ImageView img = (ImageView) v.findViewById(R.id.phones_item_delete);
    // The delete icon is passed to controlClick, and onClickView matches its id to remove the row.
    controlClick(img);

    return v;
  }

  @Override
  public void onClickView(final View view, View viewElrment, final int position) {
    if (viewElrment != null) {
      switch (viewElrment.getId()) {
        case R.id.phones_item_masked_edit_text:
          service = serviceList.get(position);
          servicePosition = position;
          break;
        case R.id.phones_item_delete:
          servicePosition = position;
          // Removes by index, so each later row shifts down one position before the redraw.
          serviceList.remove(servicePosition);
          notifyDataSetChanged();
          break;
      }

    } else {
      // Without a listener, row taps are ignored.
      if (onItemClickListener != null) {
        onItemClickListener.onClick(serviceList.get(position), position);
      }
    }
  }


}

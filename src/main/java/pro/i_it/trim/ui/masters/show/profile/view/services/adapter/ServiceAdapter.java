/*
 * Renders a master's services as rows of title, price with currency and duration, and tracks which
 * rows were toggled through the select icon. update replaces the row list as a whole, while
 * toggled rows sit in selectedServices and outlast updates until removeAllServices clears them. A
 * tap on a row with a comment goes to the item click listener. A tap on the select icon, wired
 * only when isEnableClick was true at bind time, flips the row in selectedServices and reports it
 * to the select listener.
 */
package pro.i_it.trim.ui.masters.show.profile.view.services.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.model.master.service.DoerService;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.local.utils.interfaces.IOnItemSelectlistener;

import ua.raldara.trim.network.response.user.Service;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.Holder> {
	private List<DoerService> services = new ArrayList<>();
	private List<DoerService> selectedServices = new ArrayList<>();
	private IOnItemClickListener<DoerService> onItemClickListener;
	private IOnItemSelectlistener<DoerService> onServiceSelectListener;
	/**
	 * Both unit labels are read once per adapter from the app context's resources, so
	 * ModuleManager's context must be ready when the adapter is built.
	 */
	private final String hours = ModuleManager.getDefaultModuleManager()
			.getIContext()
			.getContext()
			.getResources()
			.getString(R.string.hours);

	private final String min = ModuleManager.getDefaultModuleManager()
			.getIContext()
			.getContext()
			.getResources()
			.getString(R.string.min);
	private boolean isEnableClick;

	public void update(List<DoerService> services) {
		this.services.clear();
		if (services != null)
			this.services.addAll(services);
		notifyDataSetChanged();
	}

	public void setItemClickListener(IOnItemClickListener<DoerService> onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}


	public void setServiceSelectListener(IOnItemSelectlistener<DoerService> onItemSelectlistener) {
		this.onServiceSelectListener = onItemSelectlistener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.cell_service_master, parent, false);

		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		DoerService doerService = services.get(position);
		Service service = doerService.getService();

		// A row not in selectedServices gets changeSelectIconState(true), which shows select_01; a
		// row in the list shows select_01_active.
		holder.changeSelectIconState(!selectedServices.contains(doerService));

		// Holders are recycled, so each branch sets both the comment icon and the row click
		// listener rather than leaving an earlier row's state.
		if (!TextUtils.isEmpty(service.getComment())) {
			holder.commentIcon.setVisibility(View.VISIBLE);
			holder.childLayout.setOnClickListener(v -> {
				if (onItemClickListener != null)
					onItemClickListener.onClick(doerService, position);
			});
		} else {
			holder.childLayout.setOnClickListener(null);
			holder.disableCommentIcon();
		}

		holder.description.setText(service.getTitle());
		holder.price.setText(service.getPrice() + " " + doerService.getCurrency());
		StringBuilder stringBuilder = new StringBuilder();
		// getLen is treated as minutes and split into hours and the rest: for 135, 135 % 60 = 15
		// and (135 - 15) / 60 = 2, giving "2 " + hours + " 15 " + min; for 45, the hour part is 0
		// and is left out.
		if ((service.getLen() - (service.getLen() % 60)) > 0)
			stringBuilder.append((service.getLen() - (service.getLen() % 60)) / 60 + " " + hours + " ");

		stringBuilder.append((service.getLen() % 60) + " " + min);
		holder.time.setText(stringBuilder.toString());

		// isEnableClick is read here at bind time; setIsEnableClick does not rebind any rows by
		// itself.
		if (isEnableClick)
			holder.selectIcon.setOnClickListener(v -> {
				if (onServiceSelectListener != null)
					if (selectedServices.contains(doerService)) {
						selectService(doerService);
						holder.changeSelectIconState(true);
					} else {
						removeService(doerService);
						holder.changeSelectIconState(false);
					}
			});
	}

	/**
	 * Adds the row and reports it through onItemSelect; the only caller checks the listener for
	 * null first.
	 */
	private void removeService(DoerService selectedService) {
		selectedServices.add(selectedService);
		onServiceSelectListener.onItemSelect(selectedService);
	}

	/**
	 * Removes the row and reports it through onItemRemove; contains and remove rely on DoerService
	 * equality.
	 */
	private void selectService(DoerService selectedService) {
		selectedServices.remove(selectedService);
		onServiceSelectListener.onItemRemove(selectedService);
	}

	/**
	 * Clearing the toggles and rebinding every row returns every icon to select_01.
	 */
	public void removeAllServices() {
		selectedServices.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return services.size();
	}

	public void setIsEnableClick(boolean isEnableClick) {
		this.isEnableClick = isEnableClick;
	}

	public class Holder extends RecyclerView.ViewHolder {

		@Bind(R.id.cell_master_service_description)
		protected TextView description;
		@Bind(R.id.cell_master_service_price)
		protected TextView price;
		@Bind(R.id.cell_master_service_time)
		protected TextView time;
		@Bind(R.id.cell_master_service_child_layout)
		protected LinearLayout childLayout;
		@Bind(R.id.cell_master_service_select_icon)
		protected ImageView selectIcon;
		@Bind(R.id.cell_master_service_comment_icon)
		protected ImageView commentIcon;

		public Holder(View root) {
			super(root);
			ButterKnife.bind(this, root);
		}

		protected void changeSelectIconState(boolean isSelected) {
			if (isSelected)
				selectIcon.setImageResource(R.drawable.select_01);
			else
				selectIcon.setImageResource(R.drawable.select_01_active);
		}

		protected void disableCommentIcon( ) {
			commentIcon.setVisibility(View.GONE);
		}
	}
}

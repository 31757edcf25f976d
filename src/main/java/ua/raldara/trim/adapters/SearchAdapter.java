/*
 * Shows user search results in a RecyclerView, one row per User with a name, an id, a photo and a
 * favourite marker. Rows come from the list passed to the constructor, which the adapter keeps and
 * changes in place through appendItems and deleteItems. Row taps go from each ViewHolder to the
 * listener set by setOnItemClickListener, along with the row's position.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.roundedimageview.RoundedImageView;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.user.User;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Nullable
    @Bind(R.id.img_user)
    public RoundedImageView imageUser;

    @Nullable
    @Bind(R.id.favorite)
    public ImageSVG favorite;

    @Nullable
    @Bind(R.id.name_user)
    public TextView textName;

    @Nullable
    @Bind(R.id.text_id)
    public TextView textId;

    @Nullable
    @Bind(R.id.item_search)
    LinearLayout itemSearch;

    /**
     * Binds the annotated views of the row and makes the whole row tappable.
     */
    public ViewHolder(View v) {
      super(v);
      ButterKnife.bind(this, v);
      v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Taps made before a listener is set are ignored.
      if (mItemClickListener != null) {
        mItemClickListener.onItemClick(v, getPosition());
      }
    }
  }

  private List<User> list;

  private Context context;

  RecycleViewAdapterOnItemClickListener mItemClickListener;

  public SearchAdapter(Context context, List<User> list) {
    this.context = context;
    // The caller's list object is kept rather than copied, so appendItems and deleteItems change
    // the caller's list as well.
    this.list = list;
  }

  public User getItem(int position) {
    return list.get(position);
  }

  public void setOnItemClickListener(RecycleViewAdapterOnItemClickListener itemClickListener) {
    this.mItemClickListener = itemClickListener;
  }

  @Override
  public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.search_list_item, parent, false);
    ViewHolder vh = new ViewHolder(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(SearchAdapter.ViewHolder holder, int position) {

    if (list.get(position) != null) {
      holder.itemSearch.setVisibility(View.VISIBLE);
    }

    // name
    DoerInfo doerInfo = list.get(position).getDoerInfo();
    if (doerInfo != null) holder.textName.setText(doerInfo.getName());
    // id
    Integer id = list.get(position).getId();
    // The id is shown after a label from resources; for example, id 42 gives the label, a space,
    // then "42".
    if (id != null) holder.textId.setText(context.getString(R.string.user_info_id_text) + " " + id.toString());
    // photo
    if (doerInfo != null && doerInfo.getPhoto() != null && doerInfo.getPhoto().length() > 0)  {
      String photo = doerInfo.getPhoto();

      if (photo.startsWith(UserApi.BASE_URL))
        Glide.with(context).load(photo).into(holder.imageUser);
      else
        Glide.with(context).load(UserApi.BASE_URL + photo).into(holder.imageUser);
    }else
      Glide.with(context).load(R.drawable.mister_doer).into(holder.imageUser);
    // favorite
    Boolean isFav = list.get(position).getIsFavorite();
    // Only an explicit true shows the marker; null or false hide it with INVISIBLE, which keeps
    // its layout space.
    if (isFav!= null && isFav == true) {
      holder.favorite.setVisibility(View.VISIBLE);
    } else {
      holder.favorite.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  public void appendItems(List<User> items) {
    // The insert is announced from the old size; for example, 10 items plus 5 new ones give a
    // range that starts at 10 with length 5.
    int sizeOld = getItemCount();
    list.addAll(items);
    notifyItemRangeInserted(sizeOld,  items.size());
  }

  public void deleteItems() {
    list.clear();
    notifyDataSetChanged();
  }

}

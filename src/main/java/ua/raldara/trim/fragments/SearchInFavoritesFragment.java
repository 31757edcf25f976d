/*
 * Filters a favorites list passed in the fragment arguments as the user types, and shows the
 * matches in a child FavoritesListFragment. onCreateView binds the views, colours them for doer or
 * client users, and attaches or recovers the child fragment. The TextWatcher then hands each
 * non-empty query, lowercased, to the child's filterBySearchString, and resets the child with an
 * empty UserList when the text is empty. onResume relies on onCreateView having set
 * favoritesListFragment.
 */
package ua.raldara.trim.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import mobi.lorviro.R;

import ua.raldara.trim.network.response.reference.UserList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ResizeText;
import ua.raldara.trim.tools.text.StringTools;

public class SearchInFavoritesFragment extends BaseFragment {

    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.clear_image)
    ImageView clearImage;
    /**
     * Read from the "favoritesList" argument and passed unchanged to every filter call.
     */
    private ArrayList<User> favoritesList;
    private FavoritesListFragment favoritesListFragment;

    @Bind(R.id.top_bar)
    RelativeLayout topBar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.search_in_favorites, container, false);
        ButterKnife.bind(this, parentLayout);

        // Doers get the primary colour and other users the client colour; the search field below
        // gets the same colour and a different hint string for each group.
        if(PreferenceUser.isDoer(getActivity())){
            topBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._primary));
        }else {
            topBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._client_primary));
        }

        et_search.getViewTreeObserver().addOnGlobalLayoutListener(new ResizeText(getActivity(), et_search));
        et_search.setCustomSelectionActionModeCallback(actionModeCallback);
        et_search.addTextChangedListener(searchInputListener);

        if(PreferenceUser.isDoer(getActivity())) {
            et_search.setHint(getResources().getString(R.string.search_name_id_phone));
            et_search.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._primary));
        }else {
            et_search.setHint(getResources().getString(R.string.search_name_id_phone_tag));
            et_search.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._client_primary));
        }

        // The child fragment manager may already hold a fragment in l_favorites. Reusing it avoids
        // adding a second list and keeps favoritesListFragment pointing at the one shown.
        if (getChildFragmentManager().findFragmentById(R.id.l_favorites) == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            favoritesListFragment = new FavoritesListFragment();
            fragmentTransaction.replace(R.id.l_favorites, favoritesListFragment);
            fragmentTransaction.commit();
        } else {
            favoritesListFragment = (FavoritesListFragment) getChildFragmentManager().findFragmentById(R.id.l_favorites);
        }
        favoritesList = (ArrayList<User>) getArguments().getSerializable("favoritesList");

        return parentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the window's soft input mode so the keyboard is shown while this screen is open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on favoritesListFragment having been set in onCreateView, which runs before
        // onResume.
        favoritesListFragment.hideProgressWithoutAnyData();
    }

    private void showClearButton(CharSequence input) {
        if (input.length() > 0) {
            clearImage.setVisibility(View.VISIBLE);
        } else {
            clearImage.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.client_profilel_back)
    protected void onBack() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.control_clear)
    protected void clearInputText() {
        // Setting empty text runs the TextWatcher, which resets the child list and hides the clear
        // icon.
        et_search.setText("");
    }

    private TextWatcher searchInputListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the field becomes empty, the child is reset with an empty UserList in search
            // mode, so clearing the text empties the list rather than showing all favorites.
            if (!StringTools.isNotEmptyString(s.toString())) {
                favoritesListFragment.initListView(new UserList(), FavoritesListFragment.FILTER_MODE_SEARCH);
            }
            showClearButton(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Matching uses the lowercased query; empty text is handled in onTextChanged instead.
            if (s.toString().length() > 0) {
                favoritesListFragment.filterBySearchString(favoritesList, s.toString().toLowerCase());
            }
        }
    };
}

/*
 * Builds the home screen from two lists read from the local database: the categories and the
 * favorites. Tapping a category replaces the container with a SongListFragment for that category's
 * name and adds the transaction to the back stack, so back returns here. The favorites list uses
 * SongListFragment's row adapter over the static FavoriteFragmentHelper.mFavoriteList. That
 * adapter is stored in FavoriteFragmentHelper, so showdataFavorite can refill and notify the list
 * from other screens.
 */
package com.galtario.ahmeddeedatlectures.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtario.ahmeddeedatlectures.AdNetwork.AdNetworkHelper;
import com.galtario.ahmeddeedatlectures.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import model.Category;
import util.DatabaseHelper;

/**
 * Lists the stored categories and the favorites. A category opens its songs on the back stack.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Read once per view creation, in insertion order; the click listener below indexes this
        // same list.
        List<Category> categories = new DatabaseHelper(getActivity()).getAllDataCategory();
        ListView listCategory = view.findViewById(R.id.list_category);
        listCategory.setAdapter(new ArrayAdapter<Category>(getActivity(), R.layout.item_row, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the list offers one; otherwise item_row is
                // inflated. Each row shows catName and loads catImg, with the round launcher icon
                // as placeholder.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_row, parent, false);
                ((TextView) row.findViewById(R.id.row_title)).setText(getItem(position).catName);
                Picasso.get().load(getItem(position).catImg).placeholder(R.mipmap.ic_launcher_round)
                        .into((ImageView) row.findViewById(R.id.row_image));
                return row;
            }
        });
        // Position maps straight to the Category at that index, because the adapter was built on
        // this list.
        listCategory.setOnItemClickListener((parent, v, position, id) ->
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, SongListFragment.newInstance(categories.get(position).catName))
                        .addToBackStack(null).commit());

        ListView listFavorite = view.findViewById(R.id.list_favorite);
        // The adapter must be set before showdataFavorite runs, since that method notifies it
        // after refilling the list.
        FavoriteFragmentHelper.adapter = SongListFragment.songAdapter(getActivity(), FavoriteFragmentHelper.mFavoriteList);
        listFavorite.setAdapter(FavoriteFragmentHelper.adapter);
        listFavorite.setOnItemClickListener((parent, v, position, id) ->
                SongListFragment.openPlayer(requireActivity(), FavoriteFragmentHelper.mFavoriteList, position));
        // Clears the shared favorites list and refills it from the favorite table, so it reflects
        // any change made while this view was gone.
        FavoriteFragmentHelper.showdataFavorite(getActivity());

        AdNetworkHelper.loadBannerAdTop(requireActivity());
        return view;
    }
}

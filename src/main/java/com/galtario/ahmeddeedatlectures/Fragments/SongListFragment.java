/*
 * Shows the songs of one category, read from the playlist table by type, and starts PlayerActivity
 * on a tapped song. The category name arrives as the "category" argument set by newInstance.
 * onCreateView copies it into the static category field, then loads the static mItemList and
 * adapter, which loadJSON later refills for the same category. songAdapter and openPlayer are
 * shared with the home screen's favorites list.
 */
package com.galtario.ahmeddeedatlectures.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtario.ahmeddeedatlectures.Activity.PlayerActivity;
import com.galtario.ahmeddeedatlectures.AdNetwork.AdNetworkHelper;
import com.galtario.ahmeddeedatlectures.R;

import java.util.ArrayList;
import java.util.List;

import model.Song;
import util.DatabaseHelper;

/**
 * The songs of one category, in catalogue order. The list is static so the player can step
 * through it.
 */
public class SongListFragment extends Fragment {
    /**
     * Static, so it outlives the fragment and holds the songs of whichever category was opened
     * last.
     */
    public static List<Song> mItemList = new ArrayList<>();
    static String category;
    static ArrayAdapter<Song> adapter;

    public static SongListFragment newInstance(String category) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listSong = (ListView) inflater.inflate(R.layout.fragment_song_list, container, false);
        // The static field lets loadJSON reload the same category without a fragment instance.
        category = requireArguments().getString("category");
        // Replaces the list object; loadJSON only works after this, since it refills this list and
        // notifies the adapter built on it.
        mItemList = new DatabaseHelper(getActivity()).getAllDataPlaylistType(category);
        adapter = songAdapter(getActivity(), mItemList);
        listSong.setAdapter(adapter);
        listSong.setOnItemClickListener((parent, v, position, id) -> openPlayer(requireActivity(), mItemList, position));
        AdNetworkHelper.loadBannerSpan(requireActivity());
        return listSong;
    }

    /**
     * Reloads the songs of the category on screen.
     */
    public static void loadJSON(Context context) {
        mItemList.clear();
        mItemList.addAll(new DatabaseHelper(context).getAllDataPlaylistType(category));
        adapter.notifyDataSetChanged();
    }

    static ArrayAdapter<Song> songAdapter(Context context, List<Song> songs) {
        return new ArrayAdapter<Song>(context, R.layout.item_row, songs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every song row shows its title with the launcher icon as image; no per-song
                // artwork is loaded.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_row, parent, false);
                ((TextView) row.findViewById(R.id.row_title)).setText(getItem(position).title);
                ((ImageView) row.findViewById(R.id.row_image)).setImageResource(R.mipmap.ic_launcher_round);
                return row;
            }
        };
    }

    /**
     * Opens the player on a song with the same fields the player itself reads on next and previous.
     */
    static void openPlayer(Activity activity, List<Song> songs, int position) {
        // The interstitial is requested before the player intent is built and started.
        AdNetworkHelper.showInterstitialAd(activity);
        Song song = songs.get(position);
        Intent intent = new Intent(activity, PlayerActivity.class);
        // POSITION is the index in the list passed in, so for a favorite it is the favorite's
        // index; the second song of a category sends 1.
        intent.putExtra("POSITION", position);
        intent.putExtra("ID_AUDIO", song.file);
        intent.putExtra("ID_NAME", song.title);
        intent.putExtra("ID_DESCRIPTION", song.description);
        // ID_IMAGE carries song.type, which for catalogue rows holds the category name.
        intent.putExtra("ID_IMAGE", song.type);
        activity.startActivity(intent);
    }
}

package com.galtario.ahmeddeedatlectures.Fragments;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import model.Song;
import util.DatabaseHelper;

/**
 * Holds the favorites shown on Home, so the player can refresh them after a change.
 */
public class FavoriteFragmentHelper {
    public static final List<Song> mFavoriteList = new ArrayList<>();
    static ArrayAdapter<Song> adapter;

    public static void showdataFavorite(Context context) {
        mFavoriteList.clear();
        mFavoriteList.addAll(new DatabaseHelper(context).getAllDataFavorite());
        adapter.notifyDataSetChanged();
    }
}

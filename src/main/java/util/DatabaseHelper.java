/*
 * Keeps the app's data in the SQLite file lectures.db: a category table and three tables with the
 * same song columns, for the playlist catalogue, the favorites and the history. Songs are written
 * and read only through addSong and getSongs, so the column order in both matches the Song
 * constructor. Every query orders by the autoincrement id, so lists come back in insertion order.
 * SQLiteOpenHelper opens the file on each get*Database call and runs onCreate the first time the
 * file does not exist.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.Category;
import model.Song;

/**
 * The catalogue (categories and their playlist songs), the favorites and the play history.
 * Songs are kept in insertion order.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_CATEGORY = "category";
    private static final String TABLE_PLAYLIST = "playlist";
    private static final String TABLE_FAVORITE = "favorite";
    private static final String TABLE_HISTORY = "history";
    /**
     * Shared by the three song tables; id is used only for ordering and is never read into a Song.
     */
    private static final String SONG_COLUMNS = " (id INTEGER PRIMARY KEY AUTOINCREMENT, file TEXT, title TEXT, description TEXT, type TEXT)";

    public DatabaseHelper(Context context) {
        // Name and version together decide whether onCreate or onUpgrade runs when the file is
        // opened.
        super(context, "lectures.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, catname TEXT, catimg TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST + SONG_COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + SONG_COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + SONG_COLUMNS);
    }

    /**
     * Empty, so a version change would leave existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void AddtoCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("catname", category.catName);
        values.put("catimg", category.catImg);
        // Nothing is unique here, so adding the same category twice stores two rows.
        getWritableDatabase().insert(TABLE_CATEGORY, null, values);
    }

    public List<Category> getAllDataCategory() {
        List<Category> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_CATEGORY, new String[]{"catname", "catimg"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                list.add(new Category(c.getString(0), c.getString(1)));
            }
        }
        return list;
    }

    public void deleteAllDataCategory() {
        getWritableDatabase().delete(TABLE_CATEGORY, null, null);
    }

    public void AddtoPlaylist(Song song) {
        addSong(TABLE_PLAYLIST, song);
    }

    public void deleteAllDataPlaylist() {
        getWritableDatabase().delete(TABLE_PLAYLIST, null, null);
    }

    public List<Song> getAllDataPlaylistType(String type) {
        // Matches type exactly; asking for "Debates" returns only rows whose type is "Debates", in
        // insertion order.
        return getSongs(TABLE_PLAYLIST, "type = ?", new String[]{type});
    }

    public void AddtoFavorite(Song song) {
        addSong(TABLE_FAVORITE, song);
    }

    public void removeFavorite(String file) {
        // Deletes every favorite row with that file, so a song added twice is removed in one call.
        getWritableDatabase().delete(TABLE_FAVORITE, "file = ?", new String[]{file});
    }

    public List<Song> getAllDataFavorite() {
        return getSongs(TABLE_FAVORITE, null, null);
    }

    public List<Song> getSingleFavorite(String file) {
        // The list is empty when no favorite row has that file.
        return getSongs(TABLE_FAVORITE, "file = ?", new String[]{file});
    }

    public void addHistory(Song song) {
        addSong(TABLE_HISTORY, song);
    }

    private void addSong(String table, Song song) {
        ContentValues values = new ContentValues();
        values.put("file", song.file);
        values.put("title", song.title);
        values.put("description", song.description);
        values.put("type", song.type);
        getWritableDatabase().insert(table, null, values);
    }

    private List<Song> getSongs(String table, String selection, String[] args) {
        List<Song> list = new ArrayList<>();
        // Columns are requested in file, title, description, type order, which getString(0) to
        // getString(3) and the Song constructor rely on; try-with-resources closes the cursor even
        // if reading throws.
        try (Cursor c = getReadableDatabase().query(table, new String[]{"file", "title", "description", "type"}, selection, args, null, null, "id")) {
            while (c.moveToNext()) {
                list.add(new Song(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return list;
    }
}

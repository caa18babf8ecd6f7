/*
 * Exercises PlayerActivity against a seeded catalogue: play and pause, the seek bar and time
 * labels, saved positions and play history, audio focus, next and previous, repeat and shuffle
 * modes, favorites and the report mail. seed runs the splash flow so the database holds at least
 * two Debates and two Lectures, keeps the first two of each, and clears the static isPlay flag.
 * Each start first releases the static exoPlayer, then builds a fresh activity from intent extras.
 * Tests therefore reach the current player through player() rather than through the activity.
 */
package com.galtario.ahmeddeedatlectures;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtario.ahmeddeedatlectures.Activity.PlayerActivity;
import com.galtario.ahmeddeedatlectures.Fragments.SongListFragment;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import model.Song;
import util.DatabaseHelper;
import util.PreferenceHelper;

public class PlayerActivityTest extends AppTestBase {
    private DatabaseHelper db;
    /**
     * The first two Debates and the first two Lectures, in database order; tests step between d1
     * and d2, and expect l2 at position 1 to resolve to a bundled asset.
     */
    private Song d1, d2, l1, l2;
    private PlayerActivity act;
    /**
     * Kept so a test can drive the lifecycle itself, as closedPlayerNoLongerUpdatesItsViews does
     * with pause, stop and destroy.
     */
    private ActivityController<PlayerActivity> ctl;

    @Before
    public void seed() throws Exception {
        runSplash();
        db = new DatabaseHelper(context);
        List<Song> debates = db.getAllDataPlaylistType("Debates"), lectures = db.getAllDataPlaylistType("Lectures");
        d1 = debates.get(0);
        d2 = debates.get(1);
        l1 = lectures.get(0);
        l2 = lectures.get(1);
        // Static: a value left by an earlier test would leak in.
        java.lang.reflect.Field isPlay = PlayerActivity.class.getDeclaredField("isPlay");
        // Reflection reaches the private field, and null works as the target only because the
        // field is static.
        isPlay.setAccessible(true);
        isPlay.setBoolean(null, false);
    }

    private void start(Song s, int pos) {
        start(s.file, s.title, s.description, s.type, pos);
    }

    private void start(String file, String name, String desc, String image, int pos) {
        // exoPlayer is static and outlives its activity, so releasing it first keeps one start's
        // player from carrying into the next start.
        if (PlayerActivity.exoPlayer != null) PlayerActivity.exoPlayer.release();
        // POSITION is the index in the list that next and previous walk, ID_AUDIO is the played
        // URI, and ID_DESCRIPTION with ID_IMAGE decide which list that is, as
        // favoritesDescriptionAndAssetImageChooseTheSteppedList shows.
        Intent i = new Intent(context, PlayerActivity.class).putExtra("POSITION", pos).putExtra("ID_AUDIO", file)
                .putExtra("ID_NAME", name).putExtra("ID_DESCRIPTION", desc).putExtra("ID_IMAGE", image);
        ctl = Robolectric.buildActivity(PlayerActivity.class, i).setup();
        act = ctl.get();
    }

    private static ExoPlayer player() {
        return PlayerActivity.exoPlayer;
    }

    /**
     * Fails the test unless waitFor sees STATE_READY within 5000.
     */
    private void ready() {
        assertTrue(waitFor(() -> player().getPlaybackState() == Player.STATE_READY, 5000));
    }

    private void play() {
        // Clicks the activity's own button instead of calling play on the player, so the click
        // handler's effects on the title, icon and adPromo are part of what is tested.
        act.findViewById(R.id.btnPlay).performClick();
        assertTrue(waitFor(() -> player().isPlaying(), 5000));
    }

    private void click(int id) {
        act.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Returns the resource id the button's drawable was created from, so tests compare icons
        // by their R.drawable ids.
        return shadowOf(((ImageButton) act.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String str(int id) {
        return context.getString(id);
    }

    private String uri() {
        return player().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** 65.5 s of 8-bit mono 8 kHz WAV; header bytes stay below 0x80 as the server sends UTF-8. */
    private static String longWav() {
        int n = 0x80000;
        // The first length field is 36 + n and the data length is n, so both follow n if it
        // changes; the data block is n NUL chars.
        return "RIFF" + le(36 + n) + "WAVEfmt " + le(16) + le(0x10001) + le(8000) + le(8000) + le(0x80001)
                + "data" + le(n) + "\0".repeat(n);
    }

    private static String le(int v) {
        // Encodes v as four chars, least significant byte first; 16, for example, gives chars 16,
        // 0, 0, 0. The top byte uses >>> so that a negative v still yields a value in 0..255.
        return "" + (char) (v & 255) + (char) (v >> 8 & 255) + (char) (v >> 16 & 255) + (char) (v >>> 24);
    }

    private List<String> history() {
        List<String> files = new ArrayList<>();
        // Reads every history row in insert order straight from SQLite; tests count starts of a
        // track by these rows.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT file FROM history ORDER BY id", null)) {
            while (c.moveToNext()) files.add(c.getString(0));
        }
        return files;
    }

    @Test
    public void httpLecturePlaysAndPlayButtonTogglesPause() {
        start(d1, 0);
        ready();
        play();
        assertEquals("Debate One", text(R.id.tv_title));
        assertEquals(R.drawable.btn_pause, icon(R.id.btnPlay));
        // A play press stores adPromo, which MainActivity reads to offer its promo.
        assertTrue(PreferenceHelper.getBoolean("adPromo", context));
        click(R.id.btnPlay);
        assertFalse(player().getPlayWhenReady());
        // While paused, the title view shows the btn_pause string in place of the lecture name.
        assertEquals(str(R.string.btn_pause), text(R.id.tv_title));
        assertEquals(R.drawable.btn_play, icon(R.id.btnPlay));
        click(R.id.btnPlay);
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void bundledLecturePlaysFromAssetUri() {
        start(l2, 1);
        play();
        // l2 is served from the bundled asset instead of the test server.
        assertEquals("asset:///lecture2.wav", uri());
    }

    @Test
    public void missingFileShowsServerError() {
        // The server has nothing at this path, so loading fails and the title view shows the
        // server error string instead.
        start(server.base() + "/audio/missing.wav", "Gone", "Debates", "Debates", 0);
        assertTrue(waitFor(() -> text(R.id.tv_title).equals(str(R.string.notif_servererror)), 5000));
    }

    @Test
    public void seekBarSeeksWholeSecondsAndLabelsShowMinutesSeconds() {
        server.put("/audio/long.wav", longWav());
        start(server.base() + "/audio/long.wav", "Long", "Debates", "Debates", 0);
        // 65.5 s shows as 1:05, with seconds padded to two digits and minutes unpadded.
        assertTrue(waitFor(() -> text(R.id.remainingTimeLabel).equals("1:05"), 3000));
        SeekBar bar = act.findViewById(R.id.seekBar);
        // setProgress alone makes no seek; the test calls onStopTrackingTouch itself, and progress
        // 30 becomes a seek to 30000 ms.
        bar.setProgress(30);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(30000, player().getCurrentPosition());
        assertTrue(waitFor(() -> text(R.id.elapsedTimeLabel).equals("0:30"), 3000));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s; an hour field is prefixed and minutes stay
        // unpadded, giving 1:2:05.
        assertEquals("1:2:05", act.createTimeLabel(3725000));
    }

    @Test
    public void positionSavedOnReleaseIsWhereTheNextStartBeginsAndEachStartCounts() {
        start(d1, 0);
        ready();
        // The test seeks to 400 ms and clicks play. releaseExoPlayer must then write that position
        // under "current" plus the file, and the next start of the file resumes there.
        player().seekTo(400);
        click(R.id.btnPlay);
        PlayerActivity.releaseExoPlayer();
        assertEquals(400, PreferenceHelper.getLong("current" + d1.file, context));
        start(d1, 0);
        assertEquals(400, player().getCurrentPosition());
        // Each start adds one history row and bumps the play counter stored under the file URI
        // itself, so two starts give two rows and a count of 2.
        assertEquals(List.of(d1.file, d1.file), history());
        assertEquals(2, PreferenceHelper.getInteger(d1.file, context));
    }

    @Test
    public void focusLossPausesAndFullGainResumesOnlyWhatTheUserPlayed() {
        start(d1, 0);
        ready();
        // Takes the listener from the last focus request the activity made, so the test calls the
        // app's own handler.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(act.getSystemService(AudioManager.class))
                .getLastAudioFocusRequest().listener;
        click(R.id.btnPlay);
        // Focus loss pauses playback and shows the same title as the button does; a later full
        // gain resumes it because the user had pressed play.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player().getPlayWhenReady());
        assertEquals(str(R.string.btn_pause), text(R.id.tv_title));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player().getPlayWhenReady());
        assertEquals(R.drawable.btn_pause, icon(R.id.btnPlay));
        // Once the user has paused, a gain must leave playback off, so only playback stopped by
        // focus loss is resumed.
        click(R.id.btnPlay);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player().getPlayWhenReady());
    }

    @Test
    public void nextAndPreviousStepThroughTheCategoryWithNoSoundAtBothEnds() {
        start(d1, 0);
        // At index 0 there is nothing before, so previous shows a toast and keeps d1; next at d2,
        // the end, toasts too, making two toasts in all.
        click(R.id.btnPrevious);
        assertEquals("No Sound", ShadowToast.getTextOfLatestToast());
        assertEquals(d1.file, uri());
        click(R.id.btn_next);
        assertEquals(d2.file, uri());
        click(R.id.btn_next);
        assertEquals(d2.file, uri());
        assertEquals(2, ShadowToast.shownToastCount());
        click(R.id.btnPrevious);
        assertEquals(d1.file, uri());
    }

    @Test
    public void favoritesDescriptionAndAssetImageChooseTheSteppedList() {
        String fav = str(R.string.nav_favorite) + " ";
        // These favorites' descriptions start with the nav_favorite string, which makes next walk
        // the favorites, so after l1 comes d2 rather than l2.
        db.AddtoFavorite(new Song(l1.file, "Lecture-One", fav + "Lectures", "Lectures"));
        db.AddtoFavorite(new Song(d2.file, "Debate-Two", fav + "Debates", "Debates"));
        start(l1.file, "Lecture-One", fav + "Lectures", "Lectures", 0);
        click(R.id.btn_next);
        assertEquals(d2.file, uri());
        // mItemList is static on SongListFragment; with the image ASSET the player steps through
        // it, so next from l1 reaches the bundled l2.
        SongListFragment.mItemList = new ArrayList<>(List.of(l1, l2));
        start(l1.file, "Lecture-One", "Debates", "ASSET", 0);
        click(R.id.btn_next);
        assertEquals("asset:///lecture2.wav", uri());
    }

    @Test
    public void trackEndPlaysTheNextThenStopsAfterTheLast() {
        start(d1, 0);
        ready();
        List<String> titles = new ArrayList<>();
        // Records the title each time a track becomes ready while meant to play. d1 was already
        // ready before the listener was added, so only the advance to d2 is seen.
        player().addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && player().getPlayWhenReady()) titles.add(text(R.id.tv_title));
            }
        });
        click(R.id.btnPlay);
        // When d2, the last debate, ends there is no next track, so playWhenReady drops to false
        // and the button goes back to the play icon.
        assertTrue(waitFor(() -> !player().getPlayWhenReady(), 8000));
        assertEquals(List.of(d1.file, d2.file), history());
        assertEquals(R.drawable.btn_play, icon(R.id.btnPlay));
        assertEquals(List.of("Debate Two"), titles);
    }

    @Test
    public void openingAnotherLectureStopsTheOneStillPlayingAndReleasesAPausedOne() {
        server.put("/audio/long.wav", longWav());
        String a = server.base() + "/audio/long.wav";
        start(a, "Long", "Debates", "Debates", 0);
        ready();
        // While the long file plays at 30 s, opening d2 in a new activity must idle this player,
        // create a fresh one at 0, and save 30000 for the long file.
        player().seekTo(30000);
        click(R.id.btnPlay);
        ExoPlayer first = player();
        Intent next = new Intent(context, PlayerActivity.class).putExtra("ID_AUDIO", d2.file)
                .putExtra("ID_NAME", d2.title).putExtra("ID_DESCRIPTION", d2.description).putExtra("ID_IMAGE", d2.type);
        Robolectric.buildActivity(PlayerActivity.class, next).setup();
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertNotSame(first, player());
        assertEquals(0, player().getCurrentPosition());
        assertEquals(30000, PreferenceHelper.getLong("current" + a, context));
        start(a, "Long", "Debates", "Debates", 0);
        assertEquals(30000, player().getCurrentPosition());
        // Play then pause, so the second check covers a player that was paused, not playing, when
        // the next lecture opens.
        click(R.id.btnPlay);
        click(R.id.btnPlay);
        ExoPlayer paused = player();
        Robolectric.buildActivity(PlayerActivity.class, next).setup();
        assertEquals(Player.STATE_IDLE, paused.getPlaybackState());
    }

    @Test
    public void closedPlayerNoLongerUpdatesItsViews() {
        start(d1, 0);
        ready();
        // After destroy, the cleared label must still be empty after 1100 ms of looper time, so no
        // update reaches the closed activity's views.
        ctl.pause().stop().destroy();
        TextView elapsed = act.findViewById(R.id.elapsedTimeLabel);
        elapsed.setText("");
        idle(1100);
        assertEquals("", elapsed.getText().toString());
    }

    @Test
    public void trackEndInRepeatOneReplaysTheTrack() {
        start(d1, 0);
        // One click selects repeat-one. Two ends of the same track show that it replays, and the
        // single history row shows replays are not counted as new starts.
        click(R.id.btnRepeat);
        int[] ends = {0};
        player().addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) ends[0]++;
            }
        });
        click(R.id.btnPlay);
        assertTrue(waitFor(() -> ends[0] >= 2, 8000));
        assertEquals(d1.file, uri());
        assertTrue(player().getPlayWhenReady());
        assertEquals(List.of(d1.file), history());
    }

    @Test
    public void trackEndInShufflePicksTracksOfTheListEvenAfterTheLast() {
        start(d2, 1);
        // Two clicks select shuffle. The first history row is the start itself, and the remaining
        // rows must include both debates, even though d2, the last one, is where playback began.
        click(R.id.btnRepeat);
        click(R.id.btnRepeat);
        click(R.id.btnPlay);
        List<String> files = List.of(d1.file, d2.file);
        assertTrue(waitFor(() -> {
            List<String> h = history();
            return h.subList(1, h.size()).containsAll(files);
        }, 10000));
    }

    @Test
    public void repeatButtonCyclesModesAndTheNextStartRestoresThem() {
        start(l2, 1);
        assertEquals(R.drawable.ic_repeat, icon(R.id.btnRepeat));
        int[] icons = {R.drawable.ic_repeat_one, R.drawable.ic_shuffle, R.drawable.ic_repeat};
        // Each click moves on to repeat-one, shuffle, then off, stored as the isRepeat and
        // isShuffle pair; the restart in the loop must show the same icon, so the mode is restored
        // from preferences.
        String[] prefs = {"true false", "false true", "false false"};
        for (int k = 0; k < 3; k++) {
            click(R.id.btnRepeat);
            assertEquals(icons[k], icon(R.id.btnRepeat));
            assertEquals(prefs[k], PreferenceHelper.getBoolean("isRepeat", context) + " "
                    + PreferenceHelper.getBoolean("isShuffle", context));
            start(l2, 1);
            assertEquals(icons[k], icon(R.id.btnRepeat));
        }
    }

    @Test
    public void heartAddsAndRemovesTheFavoriteAndAStartShowsIt() {
        start(d1, 0);
        assertEquals(R.drawable.ic_baseline_favorite_border_24, icon(R.id.btnFavorite));
        // Adding a favorite stores the song with its description prefixed by the nav_favorite
        // string, the same prefix that makes next walk favorites; the later start reads the filled
        // heart back from the database.
        click(R.id.btnFavorite);
        assertEquals("Favorite add", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_baseline_favorite_24, icon(R.id.btnFavorite));
        assertEquals(str(R.string.nav_favorite) + " Debates", db.getSingleFavorite(d1.file).get(0).description);
        start(d1, 0);
        assertEquals(R.drawable.ic_baseline_favorite_24, icon(R.id.btnFavorite));
        click(R.id.btnFavorite);
        assertEquals("Favorite remove", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_baseline_favorite_border_24, icon(R.id.btnFavorite));
        assertTrue(db.getSingleFavorite(d1.file).isEmpty());
    }

    @Test
    public void reportDialogSendsALinkErrorMail() {
        start(d1, 0);
        // The dialog's positive button must send an ACTION_SEND mail to the email resource, with a
        // subject naming the app and the current lecture title.
        click(R.id.btnReport);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent mail = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{str(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Link Error - " + str(R.string.app_name) + " : Debate One", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

/*
 * Plays one lecture at a time from a playlist, either streamed from an http(s) URL or read from
 * the app's bundled assets, through one static ExoPlayer shared by every start of this screen.
 * onCreate picks the playlist from the intent extras, builds the player and its state listener,
 * and then calls startPlaySong, which prepares the current track, starts the one-second seek bar
 * loop and records favorites state, play count and history. The static track fields (music_id,
 * music_name, music_description, music_image, positionPlay) are the shared state that the buttons,
 * the end-of-track listener and startPlaySong all read and rewrite. releaseExoPlayer must run
 * before a new player is built, and the player must exist before startPlaySong is called.
 */
package com.galtario.ahmeddeedatlectures.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galtario.ahmeddeedatlectures.AdNetwork.AdNetworkHelper;
import com.galtario.ahmeddeedatlectures.Fragments.FavoriteFragmentHelper;
import com.galtario.ahmeddeedatlectures.Fragments.SongListFragment;
import com.galtario.ahmeddeedatlectures.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import util.DatabaseHelper;
import util.PreferenceHelper;
import model.Song;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this screen, and releaseExoPlayer can reach it without an instance;
     * each onCreate releases the previous player before building a new one.
     */
    public static ExoPlayer exoPlayer;
    MediaSource mediaSource;
    /**
     * Only clickPlay sets this to true, so focusStart and focusPause do nothing until the user has
     * pressed play; pausing, stopping at the list end and releaseExoPlayer clear it.
     */
    static boolean isPlay;
    DataSource.Factory dataSourceFactory;
    /**
     * isRepeat and isShuffle are restored from preferences in onCreate and persisted by the repeat
     * button; repeat is checked before shuffle whenever a track ends.
     */
    boolean isFavorite = false, isShuffle, isRepeat;

    RoundedImageView img_toolbar;
    TextView titleToolbar, getTitle, elapsedTimeLabel, remainingTimeLabel;

    RelativeLayout progressBar;
    LinearLayoutCompat btnReport;

    AppCompatSeekBar seekBar;
    ImageButton btnPlay, btnPrevious, btn_next, btnRepeat, btnFavorite;

    /**
     * music_id is either an http(s) URL or an asset path; for tracks picked inside this screen,
     * music_image is taken from a Song's type field and is loaded by Picasso as the toolbar image.
     */
    public static String music_id, music_name, music_description, music_image;
    public static Activity activity;
    /**
     * positionPlay is the index in mItemList of the track in sequential order; position is the
     * index last picked, and shuffle picks set only position, so next and previous keep stepping
     * from positionPlay.
     */
    public static int position, positionPlay;
    DatabaseHelper db;
    Handler handler;

    /**
     * Replaced in onCreate by one of three sources; every index used by the buttons and the
     * end-of-track listener refers to this list.
     */
    public List<Song> mItemList = new ArrayList<>();
    Random mRandom = new Random();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        activity = this;
        btnPlay = findViewById(R.id.btnPlay);
        btnRepeat = findViewById(R.id.btnRepeat);
        btnReport = findViewById(R.id.btnReport);
        btnFavorite = findViewById(R.id.btnFavorite);
        btnPrevious = findViewById(R.id.btnPrevious);
        btn_next = findViewById(R.id.btn_next);
        getTitle = findViewById(R.id.tv_title);

        seekBar = findViewById(R.id.seekBar);

        progressBar = findViewById(R.id.progressBar);
        elapsedTimeLabel = findViewById(R.id.elapsedTimeLabel);
        remainingTimeLabel = findViewById(R.id.remainingTimeLabel);
        titleToolbar = findViewById(R.id.titleToolbar);
        img_toolbar = findViewById(R.id.img_toolbar);

        AdNetworkHelper.loadBannerAd(this);
        db = new DatabaseHelper(this);
        // Selecting the title is what lets a TextView with marquee ellipsizing scroll.
        getTitle.setSelected(true);

        final Intent intent = getIntent();
        // Only run when installed under the expected package name
        if (getApplication().getPackageName().replace("ahmeddeedatlectures", "").equals("com.galtario.")) {
            // A lecture still playing from an earlier start stops (its position saved) before the new one.
            releaseExoPlayer();
            // ID_NAME, ID_DESCRIPTION and ID_IMAGE must all be present, because replace and
            // contains are called on them directly and a missing extra throws
            // NullPointerException.
            positionPlay = intent.getIntExtra("POSITION", 0);
            music_id = intent.getStringExtra("ID_AUDIO");
            music_name = intent.getStringExtra("ID_NAME").replace("-", " ");
            music_description = intent.getStringExtra("ID_DESCRIPTION");
            music_image = intent.getStringExtra("ID_IMAGE");

            // Favorites are recognised by the description, because the favorite button stores each
            // favorite with the nav_favorite text in front of its description; an image value
            // containing "ASSET" reuses SongListFragment's static list, and anything else is
            // loaded as a playlist type from the database.
            if (music_description.contains(getResources().getString(R.string.nav_favorite))) {
                mItemList = db.getAllDataFavorite();
            } else if (music_image.contains("ASSET")) {
                mItemList = SongListFragment.mItemList;
            } else {
                mItemList = db.getAllDataPlaylistType(music_description);
            }

            // Stores the last lecture name under the playlist description, and the open time under
            // "time" plus that description, so each playlist keeps its own last-played entry.
            PreferenceHelper.saveString(music_description, music_name, PlayerActivity.this);
            PreferenceHelper.saveLong("time" + music_description, System.currentTimeMillis(), PlayerActivity.this);

            titleToolbar.setText(music_description);
            RequestCreator w = Picasso.get().load(music_image);
            w.placeholder(R.mipmap.ic_launcher_round);
            w.into(img_toolbar);

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);

            ExoPlayer.Builder builder =
                    new ExoPlayer.Builder(this)
                            .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                            .setTrackSelector(trackSelector);
            // A paused player from an earlier start, which releaseExoPlayer leaves, is released here.
            if (exoPlayer != null) exoPlayer.release();
            exoPlayer = builder.build();

            // Handles both the display for each player state and auto-advance when a track ends.
            Player.Listener listener = new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {

                    switch (playbackState) {
                        // READY hides the spinner and shows the play label, then shows the track
                        // name instead if playback is running; the toolbar is reloaded here
                        // because auto-advance may have changed the description and image.
                        case Player.STATE_READY:
                            btnPlay.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            getTitle.setText(getResources().getString(R.string.btn_play));
                            if (exoPlayer.getPlayWhenReady()) {
                                getTitle.setText(music_name);
                                titleToolbar.setText(music_description);
                                RequestCreator w = Picasso.get().load(music_image);
                                w.placeholder(R.mipmap.ic_launcher_round);
                                w.into(img_toolbar);
                            }
                            break;
                        // When a track ends, the checks run in this order: repeat, then shuffle,
                        // then the next track in order, and otherwise stop.
                        case Player.STATE_ENDED:
                            if (isRepeat) {
                                // playWhenReady is still true after the end, so seeking to zero
                                // restarts the same track.
                                exoPlayer.seekTo(0);
                                btnPlay.setImageResource(R.drawable.btn_pause);
                                btnRepeat.setImageResource(R.drawable.ic_repeat_one);
                            } else if (isShuffle) {
                                // (size - 1) + 1 equals size, so the pick ranges over every index,
                                // e.g. 0 to 4 for five tracks; an empty list makes nextInt throw
                                // IllegalArgumentException.
                                int rand = new Random().nextInt((mItemList.size() - 1) + 1);
                                position = rand;
                                music_id = mItemList.get(position).file;
                                music_name = mItemList.get(position).title;
                                music_description = mItemList.get(position).description;
                                music_image = mItemList.get(position).type;

                                startPlaySong();
                            } else if (positionPlay < (mItemList.size() - 1)) {
                                position = positionPlay + 1;
                                music_id = mItemList.get(position).file;
                                music_name = mItemList.get(position).title;
                                music_description = mItemList.get(position).description;
                                music_image = mItemList.get(position).type;
                                positionPlay = position;

                                startPlaySong();
                            } else {
                                // Rewinds and pauses at the end of the list, leaving the last
                                // track ready to play again.
                                exoPlayer.setPlayWhenReady(false);
                                exoPlayer.seekTo(0);
                                isPlay = false;
                                btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            break;

                        case Player.STATE_BUFFERING:
                            // The spinner appears only for streamed URLs; asset tracks buffer
                            // without any visible change.
                            if (music_id.contains("https://") || music_id.contains("http://")) {
                                progressBar.setVisibility(View.VISIBLE);
                                btnPlay.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // Only shows the error text; the player is neither retried nor advanced.
                    getTitle.setText(getResources().getString(R.string.notif_servererror));
                }
            };
            exoPlayer.addListener(listener);

            // Focus is requested before the first track is prepared, so focus changes reach the
            // listener from the start.
            requestAudioFocus();
            startPlaySong();
            btnPlay.setOnClickListener(v -> {
                clickPlay();
                PreferenceHelper.saveBoolean("adPromo", true, getApplicationContext());
            });
            // The shuffle branch picks any index at random, the same way as auto-advance.
            btnPrevious.setOnClickListener(v -> {
                if (isShuffle) {
                    int rand = mRandom.nextInt((mItemList.size() - 1) + 1);
                    position = rand;
                    music_id = mItemList.get(position).file;
                    music_name = mItemList.get(position).title;
                    music_description = mItemList.get(position).description;
                    music_image = mItemList.get(position).type;
                } else {
                    if (positionPlay > 0) {
                        position = positionPlay - 1;
                        music_id = mItemList.get(position).file;
                        music_name = mItemList.get(position).title;
                        music_description = mItemList.get(position).description;
                        music_image = mItemList.get(position).type;
                        positionPlay = position;
                    } else {
                        // At the first index there is nothing earlier to play, so the toast
                        // appears, and startPlaySong below reloads the same track.
                        Toast.makeText(this, "No Sound", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs in every branch, including the "No Sound" case, so the current track is
                // prepared again even when the index does not change.
                startPlaySong();
            });
            // Mirror of previous: shuffle picks a random index; otherwise it steps forward, and at
            // the last index it reloads the current track after the toast.
            btn_next.setOnClickListener(v -> {
                if (isShuffle) {
                    int rand = mRandom.nextInt((mItemList.size() - 1) + 1);
                    position = rand;
                    music_id = mItemList.get(position).file;
                    music_name = mItemList.get(position).title;
                    music_description = mItemList.get(position).description;
                    music_image = mItemList.get(position).type;
                } else {
                    if (positionPlay < (mItemList.size() - 1)) {
                        position = positionPlay + 1;
                        music_id = mItemList.get(position).file;
                        music_name = mItemList.get(position).title;
                        music_description = mItemList.get(position).description;
                        music_image = mItemList.get(position).type;
                        positionPlay = position;
                    } else {
                        Toast.makeText(this, "No Sound", Toast.LENGTH_SHORT).show();
                    }
                }
                startPlaySong();
            });
            // If both stored flags are true, repeat wins; the else branch leaves isShuffle at its
            // default of false.
            if (PreferenceHelper.getBoolean("isRepeat", this)) {
                btnRepeat.setImageResource(R.drawable.ic_repeat_one);
                isRepeat = true;
            } else if (PreferenceHelper.getBoolean("isShuffle", this)) {
                btnRepeat.setImageResource(R.drawable.ic_shuffle);
                isShuffle = true;
            } else {
                btnRepeat.setImageResource(R.drawable.ic_repeat);
                isRepeat = false;
            }
            // Each press moves the mode one step through the cycle repeat, shuffle, off, repeat,
            // and saves both flags so the next start restores it.
            btnRepeat.setOnClickListener(v -> {
                if (isRepeat) {
                    isShuffle = true;
                    isRepeat = false;
                    PreferenceHelper.saveBoolean("isShuffle", true, this);
                    PreferenceHelper.saveBoolean("isRepeat", false, this);
                    btnRepeat.setImageResource(R.drawable.ic_shuffle);
                } else if (isShuffle) {
                    isShuffle = false;
                    PreferenceHelper.saveBoolean("isShuffle", false, this);
                    btnRepeat.setImageResource(R.drawable.ic_repeat);
                } else {
                    isRepeat = true;
                    PreferenceHelper.saveBoolean("isRepeat", true, this);
                    btnRepeat.setImageResource(R.drawable.ic_repeat_one);
                }
            });
            // Toggles on the isFavorite value that checkConfiguration set for the current track.
            btnFavorite.setOnClickListener(v -> {
                if (isFavorite) {
                    db.removeFavorite(music_id);
                    btnFavorite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                    isFavorite = false;
                    Toast.makeText(this, "Favorite remove", Toast.LENGTH_SHORT).show();
                } else {
                    // The nav_favorite text is put in front of the description so that a later
                    // start from the favorites list is detected by the contains check in onCreate.
                    db.AddtoFavorite(new Song(music_id, music_name, getResources().getString(R.string.nav_favorite) + " " + music_description, music_image));
                    btnFavorite.setImageResource(R.drawable.ic_baseline_favorite_24);
                    isFavorite = true;
                    Toast.makeText(this, "Favorite add", Toast.LENGTH_SHORT).show();
                }
                // Refreshing the fragment lists may throw; the exception is printed and ignored so
                // the favorite change still stands.
                try {
                    FavoriteFragmentHelper.showdataFavorite(this);
                    SongListFragment.loadJSON(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Prefills the report with the current track name and a greeting.
            btnReport.setOnClickListener(v -> dialogSendErrorLink(music_name, "Hallo team" + "\n\n"));
        } else finish();
    }

    /**
     * Runs after each startPlaySong. If the lookup returns a first row whose file differs from
     * music_id, the icon and flag are left as they were for the previous track.
     */
    private void checkConfiguration() {
        List<Song> itemList = db.getSingleFavorite(music_id);

        if (itemList.size() == 0) {
            btnFavorite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
            isFavorite = false;
        } else if (itemList.get(0).getFile().equals(music_id)) {
            btnFavorite.setImageResource(R.drawable.ic_baseline_favorite_24);
            isFavorite = true;
        }
        // Counts plays per track under a preference keyed by music_id, then adds the track to
        // history.
        int integer = PreferenceHelper.getInteger(music_id, this);
        PreferenceHelper.saveInteger(music_id, integer + 1, this);
        db.addHistory(new Song(music_id, music_name, music_description, music_image));

        if (PreferenceHelper.getBoolean("swNotification", this)) Log.d("Disable", "Notification");
    }

    /**
     * Toggles playWhenReady rather than stopping the player, so the prepared track and its
     * position are kept across pause and play.
     */
    private void clickPlay() {
        if (exoPlayer.getPlayWhenReady()) {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                isPlay = false;
                getTitle.setText(getResources().getString(R.string.btn_pause));
                btnPlay.setImageResource(R.drawable.btn_play);
            }
        } else {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
                isPlay = true;
                getTitle.setText(music_name);
                btnPlay.setImageResource(R.drawable.btn_pause);
            }
        }
    }

    /**
     * Releases only while the user-started playback is actually running; the position is saved
     * first under "current" plus the track id, and UpdateSeekBar reads that key to resume later.
     */
    public static void releaseExoPlayer() {
        try {
            if (isPlay) {
                if (exoPlayer.getPlayWhenReady()) {
                    isPlay = false;
                    // Uses the static activity as the preferences context, because this method is
                    // static and may be called from outside an instance.
                    PreferenceHelper.saveLong("current" + music_id, exoPlayer.getCurrentPosition(), activity);
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.stop();
                    exoPlayer.release();
                    exoPlayer = null;
                }
            } else {
                // A paused or never-started player is left alive here; onCreate releases it before
                // building the new one.
                Log.v("not_playing", "Not Play Audio");
            }
        } catch (Exception e) {
            // Any failure, such as a null player, is printed and ignored.
            e.printStackTrace();
        }
    }

    private void startPlaySong() {
        // Every track, not only the one the player was opened with, shows dashes as spaces.
        music_name = music_name.replace("-", " ");
        try {
            dataSourceFactory = new DefaultDataSource.Factory(this);

            if (music_id.contains("https://") || music_id.contains("http://")) {
                ProgressiveMediaSource.Factory extractorSource = new ProgressiveMediaSource.Factory(dataSourceFactory);
                mediaSource = extractorSource.createMediaSource(MediaItem.fromUri(music_id));
                getTitle.setText(getResources().getString(R.string.btn_buffering));
            } else {
                ProgressiveMediaSource.Factory extractorSource = new ProgressiveMediaSource.Factory(dataSourceFactory);
                mediaSource = extractorSource.createMediaSource(MediaItem.fromUri("asset:///" + music_id));
            }
            // The order matters: the source is set and prepared before UpdateSeekBar seeks to the
            // saved position and reads the duration.
            exoPlayer.setMediaSource(mediaSource);
            exoPlayer.prepare();
            UpdateSeekBar();
            checkConfiguration();
        } catch (Exception e) {
            // If the source cannot be created, the previous track stays loaded and no play count
            // or history is recorded.
            e.printStackTrace();
        }
    }

    // Pauses on focus loss and also on transient focus gains; resumes only on a full gain
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = (focusChange) -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                focusStart();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                focusPause();
                break;
        }
    };

    /**
     * Resumes at the position saved by releaseExoPlayer, then starts a loop that refreshes the bar
     * and the labels once per second; the bar works in whole seconds and the labels in
     * milliseconds.
     */
    public void UpdateSeekBar() {
        long current = PreferenceHelper.getLong("current" + music_id, this);
        exoPlayer.seekTo(current);
        seekBar.setProgress(0);
        // Right after prepare the duration may not be known yet; the loop below sets the maximum
        // again on each tick.
        seekBar.setMax((int) (exoPlayer.getDuration() / 1000));
        elapsedTimeLabel.setText(createTimeLabel((int) exoPlayer.getCurrentPosition()));
        remainingTimeLabel.setText(createTimeLabel((int) exoPlayer.getDuration()));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's progress is in seconds, so it is scaled to milliseconds, e.g. 75
                // becomes 75000.
                int progressSeconds = seekBar.getProgress();
                PlayerActivity.exoPlayer.seekTo(progressSeconds * 1000);
            }
        });
        // One Handler is reused, so onDestroy can clear every posted tick with a single call.
        if (handler == null) handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loop reposts itself only while the static player exists, so it ends once
                // releaseExoPlayer has set the player to null.
                if (PlayerActivity.exoPlayer != null) {
                    seekBar.setMax((int) PlayerActivity.exoPlayer.getDuration() / 1000);
                    int mCurrentPosition = (int) PlayerActivity.exoPlayer.getCurrentPosition() / 1000;
                    seekBar.setProgress(mCurrentPosition);

                    if (music_id.contains("https://") || music_id.contains("http://")) {
                        // The secondary progress shows how far the stream has buffered, in
                        // seconds.
                        seekBar.setSecondaryProgress((int) (PlayerActivity.exoPlayer.getBufferedPosition() / 1000));
                    }

                    elapsedTimeLabel.setText(createTimeLabel((int) PlayerActivity.exoPlayer.getCurrentPosition()));
                    remainingTimeLabel.setText(createTimeLabel((int) PlayerActivity.exoPlayer.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Hours are shown only when non-zero, and only seconds are padded to two digits: 65000 gives
     * "1:05", and 3725000 gives hour 1, minute 2, second 5, so "1:2:05".
     */
    public String createTimeLabel(int timeInMs) {
        String timeLabel;

        int hour = timeInMs / (1000 * 60 * 60);
        int rest = timeInMs % (1000 * 60 * 60);
        int min = rest / (1000 * 60);
        int sec = rest % (1000 * 60) / 1000;
        timeLabel = min + ":";
        if (sec < 10) timeLabel += "0" + sec;
        else timeLabel += "" + sec;
        return hour > 0 ? (hour + ":") + timeLabel : timeLabel;
    }

    /**
     * Builds an email to the app's support address with the track title in the subject.
     */
    public void dialogSendErrorLink(String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.notif_servererror));
        builder.setPositiveButton(getResources().getString(R.string.btn_report), (dialog, which) -> {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Link Error - " + getResources().getString(R.string.app_name) + " : " + title);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" + message);
            ResolveInfo info = null;
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
            // If several activities match the mail-app test, the last one in the list is chosen;
            // with no match, the intent is started without an explicit class.
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo.packageName.endsWith(".gm") || resolveInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                    info = resolveInfo;
                }
            }
            if (info != null) emailIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            startActivity(emailIntent);
        });
        builder.create().show();
    }

    /**
     * Resumes only if the user had started playback; focusPause does not clear isPlay, so a full
     * focus gain resumes after a pause caused by a focus change.
     */
    public void focusStart() {
        if (isPlay) {
            exoPlayer.setPlayWhenReady(true);
            getTitle.setText(music_name);
            btnPlay.setImageResource(R.drawable.btn_pause);
        }
    }

    public void focusPause() {
        if (isPlay) {
            exoPlayer.setPlayWhenReady(false);
            getTitle.setText(getResources().getString(R.string.btn_pause));
            btnPlay.setImageResource(R.drawable.btn_play);
        }
    }

    /**
     * Asks for transient focus on the music stream; the focus changes that follow are handled by
     * mOnAudioFocusChangeListener.
     */
    public void requestAudioFocus() {
        ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onDestroy() {
        // Ends the seek bar loop and gives up the focus requested in onCreate.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mOnAudioFocusChangeListener);
        super.onDestroy();
    }
}

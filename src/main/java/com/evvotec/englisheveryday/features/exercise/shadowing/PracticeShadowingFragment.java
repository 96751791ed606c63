/*
 * Lets the user hear the reference audio of one ParagraphShadowing, record their own voice any
 * number of times, and replay each take from a list. The record button toggles between
 * startRecording and stopRecording, and its tag "record" marks a running take. Each finished take
 * goes to the front of records, which RecordAdapter shows; its PlaybackListener drives playRecord
 * and stopPlayback on one shared MediaPlayer. While recording, a Handler task updates the
 * elapsed-time label once a second. Takes are written to the temporary speak directory, which
 * onDestroy empties after it releases both players.
 */
package com.evvotec.englisheveryday.features.exercise.shadowing;

import android.Manifest;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.exercise.ParagraphShadowing;
import com.evvotec.englisheveryday.entities.exercise.RecordShadowing;
import com.evvotec.englisheveryday.features.jcplayer.JcAudio;
import com.evvotec.englisheveryday.features.jcplayer.JcPlayerView;
import com.evvotec.englisheveryday.utils.common.FileUtils;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;
import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PracticeShadowingFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, MediaPlayer.OnCompletionListener  {

    /**
     * Called by RecordAdapter when a row's button is tapped; the path identifies the take, though
     * stopping ignores it.
     */
    public interface PlaybackListener {
        void onStop(String path);
        void onPlay(String path);
    }

    private AppCompatImageView recordButton;
    private TextView timerView;

    private RecyclerView recordList;

    private View tipView;

    private ParagraphShadowing paragraph;

    private TextView contentView;
    private JcPlayerView audioPlayer;

    /**
     * Created in onCreate only when a paragraph was found; released and set to null by
     * stopPlayback(true), after which playRecord does nothing.
     */
    private MediaPlayer player;
    /**
     * Non-null only from prepareRecorder until a stop or failure releases it; onStop uses this as
     * the sign that a take is still running.
     */
    private MediaRecorder recorder;
    private String outputPath;
    /**
     * File path of the take being recorded, handed to the RecordShadowing that stopRecording
     * creates.
     */
    private String currentRecordPath = "";
    private ArrayList<RecordShadowing> records;
    private RecordAdapter recordAdapter;
    private String audioUrl = "";

    /**
     * Set when the view is rebuilt from saved state; it is passed to the audio player's playlist
     * setup and prevents the stored speed from being reapplied.
     */
    private boolean isRestored = false;
    private final Handler handler = new Handler();
    private long elapsedMillis = 0; // ms of actual recording
    /**
     * Reposts itself every 1000 ms, so elapsed time grows in whole seconds and the first tick
     * comes one second after the start; after three ticks the label reads 00:03.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += 1000L;
            if (timerView != null) timerView.setText(formatElapsed(elapsedMillis));
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Stores the paragraph under "extra_data", the key onCreate and onSaveInstanceState also use.
     */
    public static PracticeShadowingFragment newInstance(ParagraphShadowing paragraph) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", paragraph);
        PracticeShadowingFragment fragment = new PracticeShadowingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority; with no arguments or no paragraph the method returns early,
        // leaving player and records null.
        if (savedInstanceState == null) {
            if (getArguments() == null)
                return;
            paragraph = getArguments().getParcelable("extra_data");
        } else {
            paragraph = savedInstanceState.getParcelable("extra_data");
        }

        if (paragraph == null)
            return;
        // Setup record directory
        final File recordsDir = new File(FileUtils.getTmpSpeakDir());
        // mkdirs returns false when the directory already exists, so the result is ignored; the
        // directory must exist before MediaRecorder writes a file into it.
        recordsDir.mkdirs();

        // Setup media player
        player = new MediaPlayer();
        records = new ArrayList<>();

        audioUrl = paragraph.getAudioUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_shadowing, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is paused before its speed is read, and the speed is stored so the next
        // practice screen starts at the same rate in onViewCreated.
        if (audioPlayer != null) {
            audioPlayer.pause();
            AppPreferences.getInstance().setSpeedAudio(audioPlayer.getSpeed());
            audioPlayer.release();
            audioPlayer = null;
        }
        // Releases the shared MediaPlayer first, then deletes the temporary directory, so every
        // take from this screen is discarded.
        stopPlayback(true);
        FileUtils.clearTempSpeakDir();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the fragment is being removed, onDestroy pauses and releases the player, so stop is
        // only called when leaving without removal.
        if (audioPlayer != null && !isRemoving()) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on lets EasyPermissions call back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data", paragraph);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only finish a recording that is still running
        if (recorder != null) {
            recordButton.setTag("");
            stopRecording();
        }
    }

    /**
     * The tag, icon and timer are set before prepare and start, so the catch block must undo each
     * of them; prepareRecorder assigns recorder, which the catch releases so onStop will not try
     * to stop it.
     */
    private void startRecording(@NonNull String name) {
        try {
            elapsedMillis = 0L;
            recordButton.setTag("record");
            currentRecordPath = prepareRecorder(name);
            recordButton.setImageResource(R.drawable.ic_stop_record_svg);
            timerView.setText("00:00");
            handler.postDelayed(timerTask, 1000L);
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException | IOException e) {
            elapsedMillis = 0L;
            handler.removeCallbacks(timerTask);
            timerView.setText(R.string.start_record_your_voice);
            recordButton.setImageResource(R.drawable.ic_mic_record_svg);
            recordButton.setTag("");
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            Toasty.error(getContext(), R.string.msg_record_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The timer and icon are reset before the recorder is stopped, so the UI returns to idle even
     * when stopping fails.
     */
    private void stopRecording() {
        // Stop timer
        elapsedMillis = 0L;
        handler.removeCallbacks(timerTask);
        timerView.setText(R.string.start_record_your_voice);

        recordButton.setImageResource(R.drawable.ic_mic_record_svg);
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception ex) {
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            Toasty.error(getContext(), R.string.msg_record_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // Names count from the current size: with two takes saved, this one becomes "Record 3" and
        // goes to index 0, so the newest is listed first.
        RecordShadowing record = new RecordShadowing(currentRecordPath, "Record " + (records.size() + 1));
        records.add(0, record);
        recordAdapter.notifyDataSetChanged();
    }

    public String prepareRecorder(String name) {
        // The name is appended directly to the directory string; the button passes records.size(),
        // so with two takes the file is record2.3gp.
        outputPath = FileUtils.getTmpSpeakDir() + "record" + name + ".3gp";
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(outputPath);
        return outputPath;
    }

    /**
     * Stop and reset put the player back into its idle state, where a new data source may be set;
     * a failure at any step shows the no-record message.
     */
    private void playRecord(@NonNull String path) {
        try {
            if (player != null) {
                player.stop();
                player.reset();
                player.setOnCompletionListener(this);
                player.setDataSource(path);
                player.prepare();
                player.start();
            }
        } catch (Exception ex) {
            Toasty.info(getContext(), R.string.msg_no_record, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With isReset false the player only stops and stays usable, which is how the adapter's stop
     * callback uses it; with true it is released for good.
     */
    private void stopPlayback(boolean isReset) {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (isReset && player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            isRestored = true;
        }

        tipView = view.findViewById(R.id.tip);
        // Once tapped, the tip stays hidden on later visits because the preference is stored.
        tipView.setVisibility(AppPreferences.getInstance().isHideShadowTip() ? View.GONE : View.VISIBLE);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().markHideShadowTip();
                tipView.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        contentView = view.findViewById(R.id.content);
        recordButton = view.findViewById(R.id.btn_record);
        timerView = view.findViewById(R.id.guide_record);
        recordList = view.findViewById(R.id.list_record);
        audioPlayer = view.findViewById(R.id.audio_player);

        // Requires a non-null paragraph, so onCreate must have found one.
        contentView.setText(Html.fromHtml(paragraph.getContent()));

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {
                        Manifest.permission.RECORD_AUDIO
                };
                if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
                    // Have permission, do the thing!
                    if (v.getTag() != null && v.getTag().equals("record")) {
                        v.setTag("");
                        stopRecording();
                    } else {
                        startRecording("" + records.size());
                    }
                } else {
                    // Ask for one permission
                    EasyPermissions.requestPermissions(getActivity(),
                            getString(R.string.msg_permission_record),
                            127,
                            permissions);
                }
            }
        });

        // The adapter reads the same records list, so stopRecording only needs to notify it after
        // adding a take.
        recordAdapter = new RecordAdapter(records, new PlaybackListener() {
            @Override
            public void onStop(String path) {
                stopPlayback(false);
            }

            @Override
            public void onPlay(String path) {
                playRecord(path);
            }
        });
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(spacingInPixels);
        recordList.addItemDecoration(spacingItemDecoration);
        recordList.setLayoutManager(layoutManager);
        recordList.setAdapter(recordAdapter);

        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        // A playlist with one item streams the paragraph's audio URL, with an empty title.
        jcAudios.add(JcAudio.createFromUrl("", audioUrl));
        audioPlayer.initPlaylist(jcAudios, isRestored, "");

        // A fresh view applies the stored speed; a restored one leaves the player as restoration
        // set it.
        if (!isRestored) {
            audioPlayer.setSpeed(AppPreferences.getInstance().getSpeedAudio());
        }
    }

    /**
     * Hours are folded into minutes, so the label never shows hours: 3,725,000 ms gives total 3725
     * s, hours 1, minutes 2 and seconds 5, which prints "62:05".
     */
    public String formatElapsed(long millis) {
        long total = millis / 1000L;
        long hours = total / 3600L;
        long minutes = (total % 3600L) / 60L;
        long seconds = total % 60L;
        return String.format("%02d:%02d", hours * 60 + minutes, seconds);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A plain refusal does nothing; only a permanent denial opens the dialog that leads to
        // system settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The request code is not checked, so any granted request starts a take, named from the
        // current record count.
        startRecording("" + records.size());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (recordAdapter != null) {
            recordAdapter.clearSelection();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs on every attach, so the status bar turns blue whenever this screen is shown.
        EventTracker.applyStatusBarColor(getActivity(), R.color.status_bar_color_blue);
    }
}

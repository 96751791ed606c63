/*
 * Screen where the user picks a word, sees its UK and US phonetic transcriptions, hears it spoken,
 * and records and replays their own voice. onCreate reads the word from saved state or intent
 * extras and wires every button. The enter button either reuses the passed Word or runs a
 * WordSearchRequest whose listener refills the phonetic views. The record button and the play
 * button each toggle on a string kept in the view tag. A single MediaPlayer serves both the word's
 * pronunciation audio and replay of the recording, and onDestroy releases it.
 */
package com.evvotec.englisheveryday.features.listenandspeak;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.features.save.remote.WordSearchRequest;
import com.evvotec.englisheveryday.utils.common.FileUtils;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rm.com.audiowave.AudioWaveView;

public class ListenAndSpeakActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, EasyPermissions.PermissionCallbacks {

    private ImageView recordButton;
    private ImageView playButton;
    private MediaRecorder mediaRecorder;
    /**
     * Set in onCreate to a fixed file in the temporary speak directory. Each recording overwrites
     * it, startPlayback reads it, and onDestroy clears the directory.
     */
    private String recordingPath;
    /**
     * Shared by playAudio and startPlayback. It is null after stopPlayback(true), and both of
     * those methods then do nothing with it.
     */
    private MediaPlayer mediaPlayer;
    private View speakerUkButton;

    private Word currentWord;
    private String searchWord = "";
    private WordSearchRequest wordRepository;
    private EditText wordInput;
    private TextView guideText;
    private View enterButton;
    /**
     * Raw phonetic text, which may hold HTML and "BrE"/"NAmE" markers. updatePhoneticViews parses
     * it. An empty value makes the screen fall back to text-to-speech.
     */
    private String phonetic = "";
    private TextView wordText;
    private TextView ukPhoneticText;
    private TextView usPhoneticText;
    private View ukPhoneticView;
    private View usPhoneticView;
    private View phoneticView;
    /**
     * Last word sent to display or search. Submitting the same text again starts no new search.
     */
    private String lastWord = "";
    private View usSpeakerButton;
    private AudioWaveView waveView;
    private CountDownTimer countDownTimer;
    /**
     * Wall-clock milliseconds around the last recording. Zero in either field means the length is
     * unknown, and startPlayback then skips the wave animation.
     */
    long recordStartTime = 0;
    long recordStopTime = 0;

    /**
     * Picks one of three layouts. If the shown word matches the passed Word and that Word has UK
     * audio, it uses the Word's own transcriptions. If the phonetic text is empty, it offers
     * text-to-speech speakers only. Otherwise it parses the phonetic text.
     */
    private void updatePhoneticViews() {
        if (isInputMatchingWord() && !TextUtils.isEmpty(currentWord.getUkAudio())) {
            speakerUkButton.setVisibility(View.VISIBLE);
            usSpeakerButton.setVisibility(View.VISIBLE);
            usPhoneticView.setVisibility(View.VISIBLE);
            usPhoneticText.setText(currentWord.getUsPhonetics());
            ukPhoneticView.setVisibility(View.VISIBLE);
            ukPhoneticText.setText(currentWord.getUkPhonetics());
        } else if (TextUtils.isEmpty(phonetic)) {  // use tts for phonetic instead
            // With no TTS engine ready and no phonetic text, nothing can be shown or spoken, so
            // the whole phonetic block is hidden.
            if (!TtsManager.getInstance().isReady()) {
                phoneticView.setVisibility(View.GONE);
                return;
            }
            speakerUkButton.setVisibility(View.VISIBLE);
            usSpeakerButton.setVisibility(View.VISIBLE);

            // The UK speaker made visible just above is hidden again when TTS has no UK voice.
            if (TtsManager.getInstance().isUkAvailable()) {
                speakerUkButton.setVisibility(View.VISIBLE);
            } else {
                speakerUkButton.setVisibility(View.GONE);
            }
        } else {
            phoneticView.setVisibility(View.VISIBLE);
            String phonetic = Html.fromHtml(this.phonetic).toString();
            String[] lines = phonetic.split("\n");
            String usPhonetic = "";
            String ukPhonetic = "";
            // Each line is split on "NAmE", and a segment goes to UK only if it contains "BrE".
            // For example, "BrE /a/ NAmE /b/" gives UK " /a/ " and US " /b/". A line with neither
            // marker is added wholly to US.
            for (String line : lines) {
                String[] split = line.split("NAmE");
                for (String s : split) {
                    if (s.contains("BrE")) {
                        ukPhonetic += " " + s.replace("BrE", "");
                    } else {
                        usPhonetic += " " + s;
                    }
                }
            }

            if (TtsManager.getInstance().isReady()) {
                speakerUkButton.setVisibility(View.VISIBLE);
                usSpeakerButton.setVisibility(View.VISIBLE);
            } else {
                speakerUkButton.setVisibility(View.GONE);
                usSpeakerButton.setVisibility(View.GONE);
            }

            // Parts are joined with leading spaces, so the strings are trimmed before the empty
            // check. A side with no text has its row hidden.
            if (TextUtils.isEmpty(usPhonetic.trim())) {
                usPhoneticView.setVisibility(View.GONE);
            } else {
                usPhoneticView.setVisibility(View.VISIBLE);
                usPhoneticText.setText(usPhonetic.trim());
            }

            if (TextUtils.isEmpty(ukPhonetic.trim())) {
                ukPhoneticView.setVisibility(View.GONE);
            } else {
                if (TtsManager.getInstance().isUkAvailable()) {
                    speakerUkButton.setVisibility(View.VISIBLE);
                } else {
                    speakerUkButton.setVisibility(View.GONE);
                }

                ukPhoneticText.setText(ukPhonetic.trim());
                ukPhoneticView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isInputMatchingWord() {
        // Compares the word label, not the edit field, with the passed Word's text. This decides
        // whether the speakers play the Word's audio files or use TTS.
        return currentWord != null && wordText.getText().equals(currentWord.getWord());
    }

    /**
     * Plays a remote pronunciation on the shared player. It returns at once for an empty URL or a
     * released player. Playback begins in the prepared listener once asynchronous preparation
     * finishes.
     */
    private void playAudio(String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            if (mediaPlayer == null) return;
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    return false;
                }
            });
            // This replaces the activity as completion listener, so the play button is not reset
            // by pronunciation audio. startPlayback sets the activity back as listener.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void startWithWord(Context context, Word word) {
        // Unless App.t() returns true, the listen-and-speak counter in AppPreferences goes up
        // before each launch. The same check is made in startWithPhonetic.
        if (!App.t()) {
            AppPreferences.getInstance().incrementListenSpeakNum();
        }
        Intent starter = new Intent(context, ListenAndSpeakActivity.class);
        // The extra keys must match those read in readExtras and written in onSaveInstanceState.
        starter.putExtra("extra_word_object", word);
        context.startActivity(starter);
    }

    public static void startWithPhonetic(Context context, String word, String phonetic) {
        if (!App.t()) {
            AppPreferences.getInstance().incrementListenSpeakNum();
        }
        Intent starter = new Intent(context, ListenAndSpeakActivity.class);
        starter.putExtra("extra_word", word);
        starter.putExtra("extra_phonetic", phonetic);
        context.startActivity(starter);
    }

    /**
     * Saved state wins over the launching intent. A Word object, when present, overrides both the
     * word and the phonetic text with its own values.
     */
    private void readExtras(Bundle bundle) {
        if (bundle != null) {
            searchWord = bundle.getString("extra_word");
            phonetic = bundle.getString("extra_phonetic");
            currentWord = bundle.getParcelable("extra_word_object");
        } else {
            searchWord = getIntent().getStringExtra("extra_word");
            phonetic = getIntent().getStringExtra("extra_phonetic");
            currentWord = getIntent().getParcelableExtra("extra_word_object");
        }
        if (currentWord != null) {
            searchWord = currentWord.getWord();
            phonetic = currentWord.getPhonetic();
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * Replays the recording file synchronously and animates the wave for the recorded length. A
     * missing or unreadable file lands in the catch, which shows a "no record" toast and restores
     * the play icon.
     */
    private void startPlayback() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            playButton.setImageResource(R.drawable.ic_stop);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setOnCompletionListener(ListenAndSpeakActivity.this);
                mediaPlayer.setDataSource(recordingPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            if (recordStopTime != 0 && recordStartTime != 0) {
                long milis = recordStopTime - recordStartTime;
                // Ticks come every twentieth of the recording length, and progress climbs 5, 10, …
                // 100 and then holds at 100. For example, a 4000 ms recording ticks every 200 ms,
                // and onFinish pins the wave at 100.
                countDownTimer = new CountDownTimer(milis, milis / 20) {
                    int progress = 5;

                    @Override
                    public void onTick(long l) {
                        waveView.setProgress(progress);
                        if (progress <= 95) {
                            progress += 5;
                        }
                    }

                    @Override
                    public void onFinish() {
                        waveView.setProgress(100);
                    }
                }.start();
            }
        } catch (Exception e) {
            Toasty.info(this, R.string.msg_no_record, Toast.LENGTH_SHORT).show();
            playButton.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clears the PLAYING tag and the icon on the UI thread, so the next tap on play starts
        // playback instead of stopping it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playButton.setTag("");
                playButton.setImageResource(R.drawable.ic_play);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The directory must exist before the recorder writes recordingPath into it.
        File dir = new File(FileUtils.getTmpSpeakDir());
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        mediaPlayer = new MediaPlayer();
        setContentView(R.layout.activity_listen_speak);
        readExtras(savedInstanceState);
        waveView = findViewById(R.id.wave);
        enterButton = findViewById(R.id.btn_enter);
        wordText = findViewById(R.id.word);
        usPhoneticView = findViewById(R.id.us_phonetic_view);
        ukPhoneticView = findViewById(R.id.uk_phonetic_view);
        ukPhoneticText = findViewById(R.id.uk_phonetic);
        usPhoneticText = findViewById(R.id.us_phonetic);
        speakerUkButton = findViewById(R.id.speaker_uk);
        usSpeakerButton = findViewById(R.id.speaker_us);
        phoneticView = findViewById(R.id.phonetic_view);
        guideText = findViewById(R.id.guide_record);
        recordButton = findViewById(R.id.record);
        playButton = findViewById(R.id.play);
        wordInput = findViewById(R.id.txt_word);
        wordInput.setText(searchWord);
        wordInput.setSelection(wordInput.getText().length());
        recordingPath = FileUtils.getTmpSpeakDir() + "/recording.3gp";
        // Without RECORD_AUDIO this only asks for the permission. The "record" tag marks an active
        // recording, so a tap either starts or stops one.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
                if (!EasyPermissions.hasPermissions(ListenAndSpeakActivity.this, perms)) {
                    EasyPermissions.requestPermissions(ListenAndSpeakActivity.this, getString(R.string.msg_permission_record), 127, perms);
                } else {
                    if (view.getTag() != null && view.getTag().equals("record")) {
                        view.setTag("");
                        // stop recording
                        stopRecording();
                    } else {
                        view.setTag("record");
                        // start recording
                        startRecording();
                    }
                }
            }
        });

        wordRepository = new WordSearchRequest(RetrofitClient.getDefaultApi());

        // An empty entry turns the hint to the incorrect color. A case-insensitive match with the
        // passed Word is shown with no network call. Any other non-empty text that differs from
        // lastWord starts a search.
        enterButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String word = wordInput.getText().toString().trim();
                if (TextUtils.isEmpty(word)) {
                    wordInput.setHintTextColor(getResources().getColor(R.color.color_incorrect));
                } else {
                    wordInput.setHintTextColor(getResources().getColor(R.color.color_second_text));
                }

                if (currentWord != null && word.equalsIgnoreCase(currentWord.getWord())) {
                    lastWord = word.trim();
                    wordText.setText(lastWord);
                    updatePhoneticViews();
                } else if (!TextUtils.isEmpty(word) && !word.equals(lastWord)) {
                    DialogHelper.showDefaultWaitingDialog(ListenAndSpeakActivity.this);
                    // Drops the callbacks of any earlier search, so only this search's result can
                    // update the screen.
                    wordRepository.clearListeners();
                    lastWord = word.trim();
                    wordText.setText(lastWord);
                    wordRepository.search(lastWord);
                    wordRepository.addDataChangeListener(new DataChangeListener() {
                        @Override
                        public void onDataChanged() {
                            DialogHelper.dismissWaitingDialog();
                            // The result can arrive after the user has left the screen, so no
                            // views are touched then. isDestroyed exists only from API 17.
                            if (isFinishing()) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                                return;
                            }
                            // A null result or null data leaves the screen as it was, after the
                            // waiting dialog has been dismissed.
                            if (wordRepository.getResult2() != null && wordRepository.getResult2().getData() != null) {
                                phonetic = wordRepository.getResult2().getData().getPhonetic();
                                if (TextUtils.isEmpty(phonetic)) {
                                    usPhoneticText.setText("");
                                    ukPhoneticText.setText("");
                                    Toasty.error(App.getContext(), R.string.msg_not_found_phonetic, Toast.LENGTH_LONG).show();
                                } else {
                                    updatePhoneticViews();
                                }
                            }
                        }
                    });
                    wordRepository.addErrorListener(new ErrorListener() {
                        @Override
                        public void onError(AppException e) {
                            Toasty.error(App.getContext(), R.string.msg_not_found_phonetic, Toast.LENGTH_LONG).show();
                            DialogHelper.dismissWaitingDialog();
                        }
                    });
                }
            }
        });

        usSpeakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInputMatchingWord()) {
                    playAudio(currentWord.getUsAudio());
                } else {
                    // Without a matching Word, TTS speaks the edit field's current text rather
                    // than the word label.
                    TtsManager.getInstance().speakUs(wordInput.getText().toString().trim());
                }
            }
        });

        speakerUkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInputMatchingWord()) {
                    playAudio(currentWord.getUkAudio());
                } else {
                    TtsManager.getInstance().speakUk(wordInput.getText().toString().trim());
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "PLAYING" tag makes the same button toggle. onCompletion clears the tag when
                // the recording ends by itself.
                if (view.getTag() != null && view.getTag().equals("PLAYING")) {
                    view.setTag("");
                    stopPlayback(false);
                } else {
                    view.setTag("PLAYING");
                    startPlayback();
                }
            }
        });

        // Renders the word that arrived in the extras before the user types anything.
        wordText.setText(searchWord);
        updatePhoneticViews();
    }

    /**
     * With delete true the player is released and set to null, and later playAudio and
     * startPlayback calls skip it. This happens whether or not it was playing.
     */
    private void stopPlayback(boolean delete) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Stop is only called while the player is playing, which keeps stop off a player that was
        // never started.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null && delete) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Each recording builds a new recorder. The start time is stored only after start succeeds. On
     * failure the recorder is released, the tag is cleared so the next tap tries to record again,
     * and the start time goes back to 0 so playback skips the animation.
     */
    private void startRecording() {
        try {
            prepareRecorder();
            recordButton.setImageResource(R.drawable.ic_stop_record_svg);
            guideText.setText(R.string.msg_recording);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordStartTime = System.currentTimeMillis();
        } catch (IllegalStateException | IOException e) {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            recordButton.setTag("");
            recordStartTime = 0;
            guideText.setText(R.string.start_record_your_voice);
            recordButton.setImageResource(R.drawable.ic_mic_record_svg);
            Toasty.error(this, R.string.msg_record_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also called from onStop while a recorder is active; a null recorder is skipped.
     */
    private void stopRecording() {
        recordStopTime = System.currentTimeMillis();
        guideText.setText(R.string.start_record_your_voice);
        recordButton.setImageResource(R.drawable.ic_mic_record_svg);
        // The wave is filled with 200 KiB of random bytes, not with the recorded audio, so it only
        // looks like a waveform.
        final Random random = new Random();
        final byte[] bytes = new byte[200 * 1024];
        random.nextBytes(bytes);
        waveView.setRawData(bytes);
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            // MediaRecorder.stop throws when no valid audio was captured, for example when stop
            // follows start at once. Zeroing the stop time then makes startPlayback skip the wave
            // timer.
            recordStopTime = 0;
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = null;
        }
    }

    /**
     * The setters run in the order MediaRecorder requires: source, then format, then encoder and
     * output file. All of them must run before prepare.
     */
    public void prepareRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(recordingPath);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player, deletes the recording with the temporary directory, and
        // drops the search callbacks so none reaches the destroyed activity.
        stopPlayback(true);
        FileUtils.clearTempSpeakDir();
        if (wordRepository != null) {
            wordRepository.clearListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Once the system will not ask again, only the app settings screen can grant recording.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Granting does not start a recording; the user taps record again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys mirror those that readExtras reads.
        outState.putString("extra_word", searchWord);
        outState.putParcelable("extra_word_object", currentWord);
        outState.putString("extra_phonetic", phonetic);
    }

    @Override
    protected void onStop() {
        // A recording still running when the screen leaves the foreground is stopped, and the tag
        // is cleared so the record button starts fresh on return.
        if (mediaRecorder != null) {
            stopRecording();
            recordButton.setTag("");
        }
        super.onStop();
    }
}

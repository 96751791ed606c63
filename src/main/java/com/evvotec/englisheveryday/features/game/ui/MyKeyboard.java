/*
 * An on-screen letter keyboard for a word game that edits an EditText directly, keeping the system
 * soft keyboard hidden. It also drives a per-turn countdown bar, the loading, retry and end-game
 * overlays, and click and warning sounds. Letter and delete clicks go through onClick, which edits
 * the text at the cursor. setNextChar highlights the key for the letter that must come next, and
 * getSendingWord joins that letter with the typed text. setRule sets the time limit and disables
 * banned keys, and startCountdown and stopCountdown share the timerStopped and timeSoundPlaying
 * flags. After releaseSound the sound pool is gone and every sound call is skipped.
 */
package com.evvotec.englisheveryday.features.game.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameLoginException;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.RepeatClickListener;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.rule.RuleBannedWord;

import java.util.List;

public class MyKeyboard extends LinearLayout implements View.OnClickListener {

    private Button keyQ;
    private Button keyW;
    private Button keyE;
    private Button keyR;
    private Button keyT;
    private Button keyY;
    private Button keyU;
    private Button keyI;
    private Button keyO;
    private Button keyP;
    private Button keyA;
    private Button keyS;
    private Button keyD;
    private Button keyF;
    private Button keyG;
    private Button keyH;
    private Button keyJ;
    private Button keyK;
    private Button keyL;
    private Button keyZ;
    private Button keyX;
    private Button keyC;
    private Button keyV;
    private Button keyB;
    private Button keyN;
    private Button keyM;
    private ImageButton deleteButton;
    private EditText messageInput;
    private TextView nextCharView;
    private View sendingView;
    private TextView msgWordView;
    private ProgressBar progressBar;
    /**
     * Seconds allowed per turn. It starts at 15, is replaced by setRule, and also serves as the
     * progress bar maximum, so progress counts elapsed seconds.
     */
    private int timeLimit = 15;
    private TextView gameRuleView;
    /**
     * Maps each letter button's view id to its lowercase letter. onClick uses it to find the
     * letter to insert, setNextChar to find the key to highlight, and disableBannedKeys to find
     * keys to disable.
     */
    SparseArray<String> keyLetters = new SparseArray<>();
    private TextView msgLockView;
    private View loadingLayout;
    private View endGameLayout;
    private TextView guideTouchView;
    private View retryLayout;
    private View retryButton;

    public MyKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private SoundPool soundPool;
    private int clickSoundId, deleteSoundId, timeSoundId;
    private CountDownTimer countDownTimer = null;
    /**
     * Set by stopCountdown so that ticks or a finish delivered after cancelling neither move the
     * progress bar nor report a timeout.
     */
    private boolean timerStopped = false;
    private ImageButton sendButton;
    private ImageButton audioButton;
    private TextView errorMsgView;
    private TextView loadingMsgView;

    /**
     * The audio button's selected state mirrors the stored audio-enabled flag: when it is selected
     * the sound-off icon is shown, otherwise the sound-on icon.
     */
    private void updateAudioIcon() {
        if (audioButton.isSelected()) {
            audioButton.setImageResource(R.drawable.ic_sound_off);
        } else {
            audioButton.setImageResource(R.drawable.ic_sound_on);
        }
    }

    /**
     * Removes Paste from the text field's selection and insertion menus, so text can only enter
     * through the keys. Returning true lets the trimmed menu appear.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (menu != null) {
                menu.removeItem(android.R.id.paste);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    /**
     * Views must be looked up before any listener is attached or any state is set on them.
     * SoundPool.load runs asynchronously, so a play call made before loading completes makes no
     * sound.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.keyboard, this, true);

        // Uses the attributes builder on API 21 and later and the legacy constructor before that;
        // both paths allow up to 6 streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(6).setAudioAttributes(audioAttributes).build();
        } else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_waiting);
        gameRuleView = (TextView) findViewById(R.id.game_rule);
        progressBar.setMax(timeLimit);
        msgLockView = (TextView) findViewById(R.id.msg_lock);
        endGameLayout = findViewById(R.id.end_game_layout);
        guideTouchView = (TextView) findViewById(R.id.guide_touch);
        loadingLayout = findViewById(R.id.loading_layout);
        retryLayout = findViewById(R.id.retry_layout);
        retryButton = findViewById(R.id.btn_retry);
        loadingMsgView = (TextView) findViewById(R.id.msg_loading);
        errorMsgView = (TextView) findViewById(R.id.error_msg);
        // The loading overlay is shown before the listener is told to retry; showLoading also
        // hides this retry layout.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(App.getContext().getString(R.string.game_msg_connecting));
                if (keyboardListener != null) {
                    keyboardListener.onRetry();
                }
            }
        });

        clickSoundId = soundPool.load(getContext(), R.raw.btn_click, 1);
        deleteSoundId = soundPool.load(getContext(), R.raw.btn_del_click, 1);
        timeSoundId = soundPool.load(getContext(), R.raw.time, 1);
        nextCharView = (TextView) findViewById(R.id.next_char);
        sendingView = findViewById(R.id.sending);
        sendButton = (ImageButton) findViewById(R.id.send_button);
        msgWordView = (TextView) findViewById(R.id.msg_word);
        audioButton = (ImageButton) findViewById(R.id.button_audio);
        keyQ = (Button) findViewById(R.id.button_q);
        keyW = (Button) findViewById(R.id.button_w);
        keyE = (Button) findViewById(R.id.button_e);
        keyR = (Button) findViewById(R.id.button_r);
        keyT = (Button) findViewById(R.id.button_t);
        keyY = (Button) findViewById(R.id.button_y);
        keyU = (Button) findViewById(R.id.button_u);
        keyI = (Button) findViewById(R.id.button_i);
        keyO = (Button) findViewById(R.id.button_o);
        keyP = (Button) findViewById(R.id.button_p);
        keyA = (Button) findViewById(R.id.button_a);
        keyS = (Button) findViewById(R.id.button_s);
        keyD = (Button) findViewById(R.id.button_d);
        keyF = (Button) findViewById(R.id.button_f);
        keyG = (Button) findViewById(R.id.button_g);
        keyH = (Button) findViewById(R.id.button_h);
        keyJ = (Button) findViewById(R.id.button_j);
        keyK = (Button) findViewById(R.id.button_k);
        keyL = (Button) findViewById(R.id.button_l);
        keyZ = (Button) findViewById(R.id.button_z);
        keyX = (Button) findViewById(R.id.button_x);
        keyC = (Button) findViewById(R.id.button_c);
        keyV = (Button) findViewById(R.id.button_v);
        keyB = (Button) findViewById(R.id.button_b);
        keyN = (Button) findViewById(R.id.button_n);
        keyM = (Button) findViewById(R.id.button_m);
        deleteButton = (ImageButton) findViewById(R.id.button_del);
        keyQ.setOnClickListener(this);
        keyW.setOnClickListener(this);
        keyE.setOnClickListener(this);
        keyR.setOnClickListener(this);
        keyT.setOnClickListener(this);
        keyY.setOnClickListener(this);
        keyU.setOnClickListener(this);
        keyI.setOnClickListener(this);
        keyO.setOnClickListener(this);
        keyP.setOnClickListener(this);
        keyA.setOnClickListener(this);
        keyS.setOnClickListener(this);
        keyD.setOnClickListener(this);
        keyF.setOnClickListener(this);
        keyG.setOnClickListener(this);
        keyH.setOnClickListener(this);
        keyJ.setOnClickListener(this);
        keyK.setOnClickListener(this);
        keyL.setOnClickListener(this);
        keyZ.setOnClickListener(this);
        keyX.setOnClickListener(this);
        keyC.setOnClickListener(this);
        keyV.setOnClickListener(this);
        keyB.setOnClickListener(this);
        keyN.setOnClickListener(this);
        keyM.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        keyLetters.put(R.id.button_q,"q");
        keyLetters.put(R.id.button_w,"w");
        keyLetters.put(R.id.button_e,"e");
        keyLetters.put(R.id.button_r,"r");
        keyLetters.put(R.id.button_t,"t");
        keyLetters.put(R.id.button_y,"y");
        keyLetters.put(R.id.button_u,"u");
        keyLetters.put(R.id.button_i,"i");
        keyLetters.put(R.id.button_o,"o");
        keyLetters.put(R.id.button_p,"p");
        keyLetters.put(R.id.button_a,"a");
        keyLetters.put(R.id.button_s,"s");
        keyLetters.put(R.id.button_d,"d");
        keyLetters.put(R.id.button_f,"f");
        keyLetters.put(R.id.button_g,"g");
        keyLetters.put(R.id.button_h,"h");
        keyLetters.put(R.id.button_j,"j");
        keyLetters.put(R.id.button_k,"k");
        keyLetters.put(R.id.button_l,"l");
        keyLetters.put(R.id.button_z,"z");
        keyLetters.put(R.id.button_x,"x");
        keyLetters.put(R.id.button_c,"c");
        keyLetters.put(R.id.button_v,"v");
        keyLetters.put(R.id.button_b,"b");
        keyLetters.put(R.id.button_n,"n");
        keyLetters.put(R.id.button_m,"m");

        // Touches on delete go to RepeatClickListener. Its callback calls callOnClick, so every
        // repeat runs through the delete branch of onClick, including its sound and highlight
        // clearing.
        deleteButton.setOnTouchListener(new RepeatClickListener(400, 100, new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButton.callOnClick();
            }
        }));
        // Seeds the toggle from the stored preference. Each click flips the selected state, saves
        // it and refreshes the icon.
        audioButton.setSelected(AppPreferences.getInstance().isEnableGameAudio());
        updateAudioIcon();
        audioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                audioButton.setSelected(!audioButton.isSelected());
                AppPreferences.getInstance().setEnableGameAudio(audioButton.isSelected());
                updateAudioIcon();
            }
        });
        messageInput = (EditText) findViewById(R.id.message_input);
        // Raw text input type plus setShowSoftInputOnFocus(false) keeps a focusable field with a
        // cursor while the system keyboard stays closed. The version checks match the API levels
        // these methods need: 23 for the insertion callback and 21 for soft-input suppression.
        messageInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        messageInput.setTextIsSelectable(true);
        if (Build.VERSION.SDK_INT >= 23) {
            messageInput.setCustomInsertionActionModeCallback(actionModeCallback);
        }
        messageInput.setCustomSelectionActionModeCallback(actionModeCallback);
        if (Build.VERSION.SDK_INT >= 21) {
            messageInput.setShowSoftInputOnFocus(false);
        }
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-requests focus after every edit so the cursor stays visible in the field.
                messageInput.requestFocus();
            }
        });
        messageInput.requestFocus();
        // onClick ignores every key while this connection is null. Typing itself edits the field's
        // Editable directly rather than going through the connection.
        setInputConnection(messageInput.onCreateInputConnection(new EditorInfo()));


        // The touch tip stays hidden once dismissGuide has stored the hide flag.
        guideTouchView.setVisibility(AppPreferences.getInstance().isHideTipClickGame()? GONE : VISIBLE);
    }

    /**
     * View id of the key currently highlighted as the required next letter; 0 means no key is
     * highlighted.
     */
    private int selectedKeyId = 0;

    InputConnection inputConnection;
    private KeyboardListener keyboardListener;
    private OfflineGameListener offlineGameListener;

    /**
     * onRetry fires from the retry button after the loading overlay is shown. onSessionEnded fires
     * from showError for a GameLoginException.
     */
    public interface KeyboardListener {
        void onRetry();
        void onSessionEnded();
    }

    /**
     * timeSoundPlaying stops the warning sound from starting twice in one countdown. timeStreamId
     * keeps the stream that stopTimeSound stops.
     */
    private boolean timeSoundPlaying = false;
    private int timeStreamId = 0;

    private void playDeleteSound() {
        if (!AppPreferences.getInstance().isEnableGameAudio()) {
            return;
        }
        if (soundPool != null) {
            soundPool.play(deleteSoundId, 1, 1, 0, 0, 1);
        }
    }

    private void playClickSound() {
        if (!AppPreferences.getInstance().isEnableGameAudio()) {
            return;
        }
        if (soundPool != null) {
            soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
        }
    }

    private void playTimeSound() {
        if (!AppPreferences.getInstance().isEnableGameAudio()) {
            return;
        }
        if (soundPool != null && !timeSoundPlaying) {
            timeSoundPlaying = true;
            timeStreamId = soundPool.play(timeSoundId, 1, 1, 0, 0, 1);
        }
    }
    /**
     * Clears the playing flag only while the pool exists. After releaseSound the flag stays as it
     * was, but playTimeSound then does nothing anyway.
     */
    private void stopTimeSound() {
        if (soundPool != null) {
            timeSoundPlaying = false;
            soundPool.stop(timeStreamId);
        }
    }

    /**
     * Cancels any running timer first, so only one countdown ticks. The new timer lasts timeLimit
     * seconds and ticks once per second.
     */
    public void startCountdown() {
        stopCountdown();
        timerStopped = false;
        countDownTimer = new CountDownTimer(timeLimit * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!timerStopped) {
                    // The cast applies before the division, so this equals timeLimit minus whole
                    // seconds left. Example: timeLimit 15 and 5400 ms left give 5, so progress is
                    // 10, 15 - 10 == 5, and the warning sound starts. A second tick inside that
                    // window is absorbed by timeSoundPlaying.
                    progressBar.setProgress(timeLimit - (int) millisUntilFinished / 1000);
                    // Khi còn 5 giây cuối, phát âm thanh "gấp"
                    if (timeLimit - progressBar.getProgress() == 5) {
                        playTimeSound();
                    }
                } else {
                    // A tick arriving after stopCountdown keeps the bar at zero instead of
                    // advancing it.
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onFinish() {
                // The warning sound is always stopped at the end. The offline timeout is reported
                // only if a listener is set and the countdown was not stopped.
                stopTimeSound();
                if (offlineGameListener != null && !timerStopped){
                    offlineGameListener.onOfflineTimeout();
                }

            }
        };
        countDownTimer.start();

    }

    /**
     * Hides retry, swaps the send button for the sending indicator, and shows the loading overlay
     * with the given message.
     */
    public void showLoading(String msg) {
        retryLayout.setVisibility(GONE);
        showSending();
        loadingLayout.setVisibility(VISIBLE);
        loadingMsgView.setText(msg);
    }

    /**
     * Posts to the field's thread, so callers on any thread can report errors. A GameRoom error
     * shows the retry layout with its message, and a GameLoginException ends the session through
     * the listener. Every case ends in the sending state.
     */
    public void showError(final AppException error) {
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                if (error instanceof GameRoom) {
                    retryLayout.setVisibility(VISIBLE);
                    errorMsgView.setText(error.getMessage());
                } else if (error instanceof GameLoginException) {
                    if (keyboardListener != null) {
                        keyboardListener.onSessionEnded();
                    }
                }
                showSending();
            }
        });
    }

    public void hideEndGame() {
        endGameLayout.setVisibility(GONE);
    }

    /**
     * An empty value clears the text but leaves any current highlight in place. Otherwise the old
     * highlight is cleared and the key whose letter ends the string is selected: "ca" highlights
     * A. An upper-case ending matches no key.
     */
    public void setNextChar(String nextCharString) {
        if (TextUtils.isEmpty(nextCharString)) {
            nextCharView.setText("");
        } else {
            if (selectedKeyId != 0) {
                findViewById(selectedKeyId).setSelected(false);
                selectedKeyId = 0;
            }
            nextCharView.setText(nextCharString);
            for (int i = 0; i < keyLetters.size(); i++) {
                int key = keyLetters.keyAt(i);
                if (nextCharString.endsWith(keyLetters.get(key))) {
                    selectedKeyId = key;
                    findViewById(selectedKeyId).setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Both parts are trimmed before joining: next char "t" and typed " able" give "table".
     */
    public String getSendingWord() {
        String nextChar = nextCharView.getText().toString().trim();
        String myMsg = messageInput.getText().toString().trim();
        return nextChar + myMsg;
    }

    /**
     * Can be called at any time, even with no timer. It cancels the timer, marks it stopped,
     * silences the warning sound and empties the bar. startCountdown and showEndGame both rely on
     * it.
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerStopped = true;
        stopTimeSound();
        progressBar.setProgress(0);
    }

    /**
     * Any key hides the result message. Tapping the highlighted key only removes the highlight and
     * types nothing. Any other key clears the highlight before deleting or inserting.
     */
    @Override
    public void onClick(View v) {
        if (inputConnection == null) return;
        msgWordView.setVisibility(GONE);
        if (v.getId() == selectedKeyId) {
            playClickSound();
            selectedKeyId = 0;
            v.setSelected(false);
            return;
        }
        if (selectedKeyId != 0) {
            findViewById(selectedKeyId).setSelected(false);
            selectedKeyId = 0;
        }
        if (v.getId() == R.id.button_del) {
            playDeleteSound();
            int length = messageInput.getText().length();
            int index = messageInput.getSelectionStart();
            // Deletes the character before the cursor. With text present and the cursor at 0,
            // nothing is removed.
            if (length > 0 && index > 0) {
                messageInput.getText().delete(index - 1, index);
            } else if (length == 0) {
                messageInput.requestFocus();
            }
        } else {
            playClickSound();
            int curIndex = messageInput.getSelectionStart();
            String letter = keyLetters.get(v.getId());
            // Appends when the cursor is at the end; otherwise the letter goes in at the cursor,
            // so typing "b" at index 1 of "at" gives "abt".
            if (curIndex == messageInput.length()) {
                messageInput.append(letter);
            } else {
                messageInput.getText().insert(curIndex, letter);
            }
        }
    }

    public void hideLoading() {
        hideSending();
        loadingLayout.setVisibility(View.GONE);
    }

    public void dismissGuide() {
        guideTouchView.setVisibility(GONE);
        AppPreferences.getInstance().markHideTipClickGame();
    }

    /**
     * True only while the loading overlay is visible.
     */
    public boolean isLoading() {
        return loadingLayout.getVisibility() == VISIBLE;
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    /**
     * Null or empty hides the result message; any other text shows it. onClick hides it again on
     * the next key press.
     */
    public void setMsgResultWord(String msgResultWord) {
        if (TextUtils.isEmpty(msgResultWord)) {
            msgWordView.setVisibility(GONE);
        } else {
            msgWordView.setText(msgResultWord);
            msgWordView.setVisibility(VISIBLE);
        }
    }

    public void setOnKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setOnKeyboardOfflineGameListener(OfflineGameListener offlineGameListener) {
        this.offlineGameListener = offlineGameListener;
    }

    /**
     * Shows the rule text and hides the guide tip. Only a RuleBannedWord disables keys. The new
     * time limit sets the bar maximum; the next startCountdown also uses it as the timer length.
     */
    public void setRule(IBaseRuleGame gameRelayWord) {
        gameRuleView.setVisibility(VISIBLE);
        guideTouchView.setVisibility(GONE);
        if (gameRelayWord instanceof RuleBannedWord) {
            disableBannedKeys(gameRelayWord.getBannedWords());
        }
        timeLimit = gameRelayWord.getTimeLimit();
        progressBar.setMax(timeLimit);
        gameRuleView.setText(gameRelayWord.getDescription());
    }
    /**
     * Vô hiệu hóa các phím chứa ký tự bị cấm.
     * Hiện tại chỉ tắt phím nếu ký tự bị cấm là đơn ký tự và trùng với một phím.
     */
    private void disableBannedKeys(List<String> bannedWords) {
        for (int i = 0; i < keyLetters.size(); i++) {
            int keyId = keyLetters.keyAt(i);
            // Matching is an exact lookup of the lower-case letter, so only a single-letter entry
            // in lower case, such as "x", disables a key; "X" or "cat" disable none.
            String keyChar = keyLetters.get(keyId).toLowerCase();
            if (bannedWords.contains(keyChar)) {
                findViewById(keyId).setEnabled(false);
            }
        }
    }

    /**
     * Stops the countdown first. lockInput shows the waiting-for-your-turn text; otherwise the
     * lock message is cleared.
     */
    public void showEndGame(boolean lockInput) {
        stopCountdown();
        if (lockInput) {
            msgLockView.setText(R.string.msg_watiting_your_turn);
        } else {
            msgLockView.setText("");
        }
        endGameLayout.setVisibility(VISIBLE);
    }

    /**
     * hideSending and showSending toggle opposite states, so exactly one of the sending indicator
     * and the send button is visible after either call.
     */
    public void hideSending() {
        sendingView.setVisibility(GONE);
        sendButton.setVisibility(VISIBLE);
    }

    public void showSending() {
        sendingView.setVisibility(VISIBLE);
        sendButton.setVisibility(GONE);
    }

    /**
     * Frees the sound pool and nulls it, so every play and stop method skips from then on. Nothing
     * here creates it again, so call this only when the keyboard makes no more sounds.
     */
    public void releaseSound() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Told from the countdown's onFinish when a turn runs out without stopCountdown having been
     * called.
     */
    public interface OfflineGameListener {

        void onOfflineTimeout();
    }
}

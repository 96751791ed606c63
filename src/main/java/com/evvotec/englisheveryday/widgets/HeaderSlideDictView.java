/*
 * A header bar above a dictionary lookup that shows the current query. It sends the query to one
 * of two places depending on the short-dictionary preference: a WordLookupSheet, or a
 * WordLookupFragment placed in frame_lookup. showWord records the query, source key and paragraph
 * flag, which the buttons reuse later. Close slides the panel shut and notifies the CloseListener,
 * the short-dict button reopens the sheet, more-functions offers listening and history, and save
 * starts SavingWordActivity. The query and source key survive view recreation through SavedState;
 * the panel, listener and host do not.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.features.dictionary.DictionarySettingActivity;
import com.evvotec.englisheveryday.features.dictionary.WordLookupFragment;
import com.evvotec.englisheveryday.features.dictionary.shortdict.WordLookupSheet;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.evvotec.englisheveryday.features.listenandspeak.ListenAndSpeakActivity;
import com.evvotec.englisheveryday.features.save.SavingWordActivity;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;

/**
 * Header above a sliding dictionary panel; it inflates its own layout in the constructor. setup()
 * must supply the panel, close listener and host, because the buttons rely on them.
 */
public class HeaderSlideDictView extends RelativeLayout {
    private TextView titleView;
    private SlidingUpPanelLayout slidingPanel;
    private CloseListener closeListener;
    /**
     * Holds showWord's isChapter argument. When true, the inline lookup uses
     * WordLookupFragment.newParagraphInstance instead of newInstance.
     */
    private boolean isWord;
    private String query;
    /**
     * The source key handed to the lookup sheet and fragment. The save button leaves two marker
     * values out of the saved word.
     */
    private String sourceKey;
    /**
     * The activity whose fragment manager hosts the sheet and fragment. While it is null, both
     * show methods return without doing anything.
     */
    private FragmentActivity host;

    public HeaderSlideDictView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_header_slide_dict, this, true);
        titleView = (TextView) view.findViewById(R.id.ab_title);
        view.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offset 0 is the collapsed position. The panel and the listener are each optional
                // and are skipped when null.
                if (slidingPanel != null) {
                    slidingPanel.smoothSlideTo(0f, 0);
                }
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        view.findViewById(R.id.edit_order).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DictionarySettingActivity.launch(host);
            }
        });
        view.findViewById(R.id.btn_short_dict).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the panel before reopening the sheet. fromDialog is false here, unlike
                // the automatic open in showWord.
                if (slidingPanel != null) {
                    slidingPanel.smoothSlideTo(0f, 0);
                }
                showDictionaryDialog(query, sourceKey, isWord, false);
            }
        });
        view.findViewById(R.id.btn_more_func).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers two actions on the current query: practising it in ListenAndSpeakActivity
                // with an empty phonetic, or searching for it in history.
                DialogHelper.showQuickDictionaryDialog(getContext(), query, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListenAndSpeakActivity.startWithPhonetic(getContext(), query, "");
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HistoryActivity.startWordSearch(getContext(), query);
                    }
                });
            }
        });
        view.findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Special source keys are markers, not a meaning to save with the word.
                Word word = new Word(query, "", "",
                        !"jdoexingdungshowbtn".equalsIgnoreCase(sourceKey)
                                && !"GLOSBE_KEY_jdoe_1122".equalsIgnoreCase(sourceKey) ? sourceKey : "");
                // The id is the current time in milliseconds written as a decimal string.
                word.setId("" + System.currentTimeMillis());
                // Request code 1 marks this launch for the host's onActivityResult. The word goes
                // into the folder currently chosen in preferences.
                SavingWordActivity.startForResult(host, 1, word, AppPreferences.getInstance().getCurFolderVocab());
            }
        });
    }

    /**
     * Shows the full lookup inline by replacing whatever is in frame_lookup. Then, only if the
     * panel is fully collapsed at offset 0, it slides the panel to 0.8. A panel that is already
     * partly or fully open keeps its position.
     */
    private void showDictionaryFragment(String word, String src, boolean isWord, boolean fromDialog) {
        if (host == null) return;
        FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_lookup, isWord ? WordLookupFragment.newParagraphInstance(word, src, isWord, fromDialog)
                : WordLookupFragment.newInstance(word, src, fromDialog));
        // commit() schedules the replace to run later on the main thread rather than running it
        // immediately.
        transaction.commit();
        if (slidingPanel != null && slidingPanel.getSlideOffset() == 0f) {
            slidingPanel.smoothSlideTo(0.8f, 0);
        }
    }

    /**
     * Shows the short lookup as a sheet and wires up its callbacks. The source key and paragraph
     * flag captured here are reused if the user switches to the full dictionary.
     */
    private void showDictionaryDialog(String word, String src, boolean isWord, boolean fromDialog) {
        if (host == null) return;
        WordLookupSheet fragment = WordLookupSheet.newInstance(word, src, fromDialog);
        fragment.show(host.getSupportFragmentManager(), "");
        fragment.setCallback(new WordLookupSheet.WordLookupListener() {
            @Override
            public void openFullDict(String query) {
                // dismissAllowingStateLoss avoids an exception if the host has already saved its
                // state when the user picks the full dictionary.
                fragment.dismissAllowingStateLoss();
                // Opens the inline fragment with the query the sheet reports, not the header's
                // stored query.
                HeaderSlideDictView.this.showDictionaryFragment(query, src, isWord, false);
            }

            @Override
            public void openSettings() {
                DictionarySettingActivity.launchAlternate(host);
            }

            @Override
            public void onDismiss() {
                // Dismissing the sheet notifies the same CloseListener as the close button.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void hideMoreButton() {
        findViewById(R.id.btn_more_func).setVisibility(GONE);
    }

    /**
     * Clears the title view reference, query, source key, panel and listener. host is kept.
     */
    public void reset() {
        titleView = null;
        query = null;
        sourceKey = null;
        slidingPanel = null;
        closeListener = null;
    }

    public void setup(SlidingUpPanelLayout slidingPanel, CloseListener listener, FragmentActivity host) {
        this.slidingPanel = slidingPanel;
        this.closeListener = listener;
        this.host = host;
    }

    /**
     * Entry point for a plain word lookup. Null or empty input is ignored, and the paragraph flag
     * is always false.
     */
    public void show(String word, String src) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        showWord(word, src, false);
    }

    /**
     * Stores the query and source key for later button clicks and sets the title before choosing
     * where to show the lookup.
     */
    public void showWord(String query, String src, boolean isChapter) {
        this.query = query;
        this.sourceKey = src;
        titleView.setText(query);
        this.isWord = isChapter;

        // With the short dictionary enabled, the panel is collapsed and the sheet opens. Otherwise
        // the full fragment opens inline. Both paths pass fromDialog as true.
        if (AppPreferences.getInstance().isEnableShortDict()) {
            if (slidingPanel != null) {
                slidingPanel.smoothSlideTo(0f, 0);
            }
            showDictionaryDialog(query, src, isChapter, true);
        } else {
            showDictionaryFragment(query, src, isChapter, true);
        }
    }

    /**
     * Calls showWord with the same three arguments.
     */
    public void displayWord(String word, String src, boolean isChapter) {
        showWord(word, src, isChapter);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state not produced by onSaveInstanceState below goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restores the query and source key. isWord is not saved, so it keeps its current value.
        // The title is set only while the view reference is still held.
        String query = this.query = ss.word;
        this.sourceKey = ss.source;
        if (titleView != null) {
            titleView.setText(query);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves only the query and source key; the panel, listener, host and isWord are left out.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.word = this.query;
        ss.source = this.sourceKey;
        return ss;
    }

    /**
     * The saved state is written and read in the same order, word then source. Changing one order
     * without the other would swap the two values on restore.
     */
    private static class SavedState extends BaseSavedState {
        String word;
        String source;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.word = in.readString();
            this.source = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.word);
            out.writeString(this.source);
        }

        /**
         * Parcelable needs this CREATOR so the framework can rebuild SavedState from a parcel,
         * including as an array.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Called when the close button is pressed or when the lookup sheet is dismissed.
     */
    public interface CloseListener {
        void onClose();
    }

}

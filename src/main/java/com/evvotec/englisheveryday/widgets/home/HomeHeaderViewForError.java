/*
 * Builds a home header with a search box that suggests words as the user types, a grid of shortcut
 * tiles and a saved-vocabulary card. Typing posts a delayed search to a WordSearchLoader, whose
 * results come back through a data-change listener into showSuggestions; there they become a
 * MatrixCursor for the drop-down adapter. An empty box instead reads recent history words from the
 * database on a background thread. lastQuery is shared by the text watcher and showSuggestions and
 * decides whether a result still matches what was typed. User actions go to the HomeHeaderCallback
 * given to setHomeHeaderCallback, and each is skipped while none is set.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.database.HistoryWordDao;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.entities.WordMeaning;
import com.evvotec.englisheveryday.entities.home.ShortCutHomeItem;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.brief.loaders.WordSearchLoader;
import com.evvotec.englisheveryday.features.dictionary.floatdict.WordSuggestionAdapter;
import com.evvotec.englisheveryday.features.home.adapters.ShortcutAdapter;
import com.evvotec.englisheveryday.features.home.loaders.RecentVocabLoader;
import com.evvotec.englisheveryday.features.home.loaders.VocabCountLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CountCallback so that VocabCountLoader.fetchTotal can hand the total-word text back
 * to onResult.
 */
public class HomeHeaderViewForError extends RelativeLayout implements VocabCountLoader.CountCallback {
    private LayoutInflater inflater;
    private View rootView;
    private AppCompatAutoCompleteTextView searchInput;
    private View searchButton;
    private View clearButton;
    private View speakButton;
    /**
     * The one delayed search still waiting on handler; it is replaced on each keystroke and
     * removed before a new one is posted.
     */
    private Runnable pendingSearch;
    /**
     * Trimmed text of the last search that ran, or the trimmed empty text after the box is
     * emptied; showSuggestions drops results whose first word does not contain it.
     */
    private String lastQuery = "";
    /**
     * Bound to the main looper, so delayed searches run on the UI thread and can touch the adapter
     * and views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private WordSuggestionAdapter suggestAdapter;
    private WordSearchLoader wordPresenter;
    private HomeHeaderView.HomeHeaderCallback callback;
    private SavedVocabularyHomeItemView recentSavedWord;
    private RecyclerView shortcutRecycler;
    private List<ShortCutHomeItem> shortcutItems;
    private ShortcutAdapter shortcutAdapter;

    public HomeHeaderViewForError(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setupViews();
    }

    /**
     * A null cursor empties the drop-down list; CursorAdapter.changeCursor also closes the cursor
     * it replaces.
     */
    private void clearSuggestions() {
        suggestAdapter.changeCursor(null);
    }

    private void setupViews() {
        // With attachToRoot true, the layout's children are added directly under this
        // RelativeLayout, and the returned rootView is this view.
        rootView = inflater.inflate(R.layout.layout_header_home_for_error, this, true);
        LinearLayout header = rootView.findViewById(R.id.header);

        recentSavedWord = rootView.findViewById(R.id.recent_saved_word);
        rootView.findViewById(R.id.btn_dict_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDictionarySettingClick();
                }
            }
        });

        shortcutRecycler = rootView.findViewById(R.id.shortcut_list);
        // Item animations are off because reloadShortcuts redraws the whole list at once with
        // notifyDataSetChanged.
        shortcutRecycler.setItemAnimator(null);
        // The column count is computed once here from the screen width, so it does not change
        // later for this view.
        shortcutRecycler.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        shortcutItems = new ArrayList<>();
        shortcutAdapter = new ShortcutAdapter(getContext(), shortcutItems, new ShortcutAdapter.OnShortcutClickListener() {
            @Override
            public void onShortcutClick(ShortCutHomeItem item) {
                if (callback != null) {
                    callback.onShortcutClicked(item);
                }
            }
        });
        shortcutRecycler.setAdapter(shortcutAdapter);
        // Runs after the adapter is attached, so its notifyDataSetChanged reaches the adapter; it
        // also appends the add-button tile.
        reloadShortcuts();

        searchInput = rootView.findViewById(R.id.edt_search);
        searchButton = rootView.findViewById(R.id.btn_search);
        clearButton = rootView.findViewById(R.id.btn_clear);
        speakButton = rootView.findViewById(R.id.btn_speak);

        // The "title" and "type" columns of the cursor built in showSuggestions map to the title
        // text and the type icon of each row.
        String[] from = {"title", "type"};
        int[] to = {R.id.tv_title, R.id.ic_type};

        // Starts with no cursor. A tapped suggestion empties the list, closes the drop-down and
        // submits that word.
        suggestAdapter = new WordSuggestionAdapter(getContext(), R.layout.item_dict_suggetion, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, new WordSuggestionAdapter.WordClickListener() {
            @Override
            public void onWordClick(String word) {
                suggestAdapter.changeCursor(null);
                searchInput.dismissDropDown();
                if (callback != null) {
                    callback.onSearchSubmitted(word);
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Cancels the previous delayed search, so only the last keystroke within a 300 ms
                // window leads to a lookup.
                if (pendingSearch != null) {
                    handler.removeCallbacks(pendingSearch);
                }
                // Empty box: shows the speak button instead of the clear button, resets lastQuery
                // and, if the box has focus, loads recent history words.
                if (TextUtils.isEmpty(text.toString())) {
                    clearButton.setVisibility(GONE);
                    speakButton.setVisibility(VISIBLE);
                    lastQuery = text.toString().trim();
                    if (searchInput.isFocused()) {
                        showRecentWords();
                    }
                } else {
                    clearButton.setVisibility(VISIBLE);
                    speakButton.setVisibility(GONE);
                    pendingSearch = new Runnable() {
                        public void run() {
                            // Skips the lookup when the text at run time equals the last search.
                            // For example, with lastQuery "cat", the text "cat" returns here, but
                            // "cat " still runs because the comparison does not trim.
                            if (text.toString().equals(lastQuery)) return;

                            lastQuery = text.toString().trim();
                            // Text that is only spaces trims to empty, so suggestions are cleared
                            // instead of searched.
                            if (wordPresenter == null || TextUtils.isEmpty(lastQuery)) {
                                suggestAdapter.changeCursor(null);
                            } else {
                                // The loader gets the untrimmed text, while lastQuery keeps the
                                // trimmed form.
                                wordPresenter.search(text.toString());
                            }

                        }
                    };
                    // A 300 ms delay: each keystroke pushes the lookup back until typing pauses.
                    handler.postDelayed(pendingSearch, 300);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set up before any touch or text change can reach showRecentWords, which calls
        // DatabaseManager.getInstance().
        DatabaseManager.initializeInstance2(new DatabaseHelper(getContext()));
        searchInput.setAdapter(suggestAdapter);
        // A threshold of 1 lets a single typed character fill the drop-down.
        searchInput.setThreshold(1);
        // The drop-down spans the screen width less two margin_safe_base margins; see
        // getSuggestWidth.
        searchInput.setDropDownWidth(getSuggestWidth());
        float margin = getResources().getDimension(R.dimen.margin_safe_base);
        searchInput.setDropDownVerticalOffset(5);

        searchInput.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dropdown_search));

        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus empties the suggestion cursor, so no old list remains when focus
                // comes back.
                if (!hasFocus) {
                    clearSuggestions();
                }
            }
        });

        searchInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch asks for recent words, but showRecentWords does nothing unless the
                // box is empty. Returning false lets normal touch handling, such as focus and
                // caret placement, go on.
                showRecentWords();
                return false;
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action submits, using the trimmed text even when it is
                // empty. Returning true consumes every editor action, including the ones not
                // handled here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    suggestAdapter.changeCursor(null);
                    searchInput.dismissDropDown();
                    if (callback != null) {
                        callback.onSearchSubmitted(searchInput.getText().toString().trim());
                    }

                }
                return true;
            }
        });

        // Search results reach showSuggestions with clear false, so their rows get type 10 and
        // showDropDown is not called for them.
        wordPresenter = new WordSearchLoader();
        wordPresenter.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (wordPresenter.getResults() != null) {
                    showSuggestions(wordPresenter.getResults(), false);
                }
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or space-only query is ignored, and the drop-down stays as it is.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    return;
                }
                searchInput.dismissDropDown();
                if (callback != null) {
                    callback.onSearchSubmitted(searchInput.getText().toString().trim());
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires the text watcher's empty branch while the box still has focus.
                // clearFocus then fires the focus listener, which clears the suggestions again.
                clearSuggestions();
                searchInput.setText("");
                searchInput.clearFocus();
            }
        });

        speakButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSpeakClick();
                }
            }
        });

        // Listeners registered on the singleton loaders reach this view only through a weak
        // reference, so they do not keep it reachable; once the view is collected they do nothing.
        WeakReference<HomeHeaderViewForError> viewRef = new WeakReference<>(this);
        RecentVocabLoader.getInstance().addDataChangeListener(savedWordsListener(viewRef));
        RecentVocabLoader.getInstance().addErrorListener(savedWordsErrorListener(viewRef));
        // Loaded items reach showSavedWords through the data listener; a failure shows the card's
        // empty state through the error listener.
        RecentVocabLoader.getInstance().refresh();
        // The total arrives later in onResult.
        VocabCountLoader.getInstance().fetchTotal(this);
        recentSavedWord.setSuggestWordCallback(new SavedVocabularyHomeItemView.SuggestWordCallback() {
            @Override
            public void onWordTapped(String word) {
                // Only a tapped word is passed on, to onSavedWordSuggested; dismissing a word and
                // tapping a suggestion have no effect here.
                onSavedWordSuggested();
            }

            @Override
            public void onWordDismissed(String word) {
            }

            @Override
            public void onSuggestionTapped(String word) {
            }
        });
    }

    /**
     * Static, so the anonymous listener does not capture this view implicitly and holds it only
     * through viewRef.
     */
    private static DataChangeListener savedWordsListener(final WeakReference<HomeHeaderViewForError> viewRef) {
        return new DataChangeListener() {
            @Override
            public void onDataChanged() {
                HomeHeaderViewForError view = viewRef.get();
                if (view != null) {
                    view.showSavedWords(RecentVocabLoader.getInstance().getItems());
                }
            }
        };
    }

    /**
     * On a load error the card is switched to its empty state by refreshSavedWords, if the view
     * still exists.
     */
    private static ErrorListener savedWordsErrorListener(final WeakReference<HomeHeaderViewForError> viewRef) {
        return new ErrorListener() {
            @Override
            public void onError(AppException error) {
                HomeHeaderViewForError view = viewRef.get();
                if (view != null) {
                    view.refreshSavedWords();
                }
            }
        };
    }

    /**
     * Works only while the box is empty. It reads recent history words on DatabaseManager's
     * background work, then posts them to the UI thread, where showSuggestions runs with clear
     * true and opens the drop-down.
     */
    private void showRecentWords() {
        if (searchInput.getText().toString().length() == 0) {
            DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                @Override
                public long runInBackground(SQLiteDatabase db) {
                    // With no database it returns -1 and shows nothing; onResult ignores both
                    // return values.
                    if (db == null) return -1L;

                    HistoryWordDao saveWordDAO = new HistoryWordDao(db);
                    final List<WordMeaning> words = saveWordDAO.getRecentWords();
                    // The loaded list is handed back to the UI thread because the adapter and
                    // drop-down must be changed there.
                    searchInput.post(new Runnable() {
                        public void run() {
                            showSuggestions(words, true);
                        }
                    });

                    return 0L;
                }

                @Override
                public long onResult(long results) {
                    return 0L;
                }
            });
        }
    }

    private void showSuggestions(List<WordMeaning> words, boolean clear) {
        // Nếu không có dữ liệu
        if (lastQuery == null || words == null || words.size() == 0 || words.get(0) == null || words.get(0).getWord() == null) {
            return;
        }

        // Nếu dữ liệu trả về không khớp từ search thì xoá gợi ý.
        if (words != null && words.size() > 0 && !words.get(0).getWord().toLowerCase().contains(lastQuery.toLowerCase())) {
            clearSuggestions();
            return;
        }

        String[] columnNames = new String[]{"_id", "title", "mean", "type"};
        // CursorAdapter needs an "_id" column; the row index fills it, so ids run 0, 1, 2 and so
        // on.
        MatrixCursor cursor = new MatrixCursor(columnNames);
        for (int i = 0; i < words.size(); i++) {
            // The type column is 100 for recent history words and 10 for search results; it feeds
            // the ic_type view.
            cursor.addRow(new Object[]{i, words.get(i).getWord(), words.get(i).getMean(), clear ? 100 : 10});
        }

        suggestAdapter.changeCursor(cursor);

        // Only recent-word lists open the drop-down explicitly.
        if (clear && searchInput != null) {
            searchInput.showDropDown();
        }
    }

    @Override
    public void onResult(String totalWordText) {
        if (recentSavedWord != null) {
            if (!TextUtils.isEmpty(totalWordText)) {
                recentSavedWord.setWordCounterText(totalWordText);
            } else {
                recentSavedWord.setWordCounterText("");
            }
        }
    }

    /**
     * Uses the full system display width, not this view's width. For example, 1080 px with a 48 px
     * margin gives 1080 - 96 = 984 px.
     */
    protected int getSuggestWidth() {
        return (int) (Resources.getSystem().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.margin_safe_base) * 2);
    }

    /**
     * When preferences return items, the list is rebuilt from the enabled ones, and
     * editor's-choice and blog tiles are kept only under a Vietnamese locale. An add-button tile
     * is then appended last. The list is the same object the adapter holds, so the notify call
     * shows the change.
     */
    public void reloadShortcuts() {
        List<ShortCutHomeItem> items = AppPreferences.getInstance().getShortCuts();
        if (items.size() > 0) {
            if (shortcutItems != null) {
                shortcutItems.clear();
            }
            for (ShortCutHomeItem shortCutHomeItem : items) {
                if (shortCutHomeItem.isEnable()) {
                    if (shortCutHomeItem.isEditorChoice() || shortCutHomeItem.isBLog()) {
                        if (AppPreferences.getInstance().isVietnameseLocale()) {
                            shortcutItems.add(shortCutHomeItem);
                        }
                    } else {
                        shortcutItems.add(shortCutHomeItem);
                    }
                }
            }
        }
        ShortCutHomeItem shortCutHomeItem = new ShortCutHomeItem();
        shortCutHomeItem.setBtnAdd(true);
        shortcutItems.add(shortCutHomeItem);
        if (shortcutAdapter != null) {
            shortcutAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts how many tiles fit across the screen, in dp. For example, 1080 px at density 3 is 360
     * dp; with a 60 dp tile and a 16 dp margin, 360 / 76 = 4.7, cut to 4 columns.
     */
    protected int getSpanCount() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float density = getResources().getDisplayMetrics().density;
        float itemSize = metrics.widthPixels / density;
        float itemDimen = getResources().getDimension(R.dimen.size_shortcut) / density;
        float margin = getResources().getDimension(R.dimen.margin_safe_base) / density;
        return (int) (itemSize / (itemDimen + margin));
    }

    public void setHomeHeaderCallback(HomeHeaderView.HomeHeaderCallback callback) {
        this.callback = callback;
    }

    public void onSavedWordSuggested() {
    }

    /**
     * Called from the saved-words error listener; shows the card's empty state.
     */
    public void refreshSavedWords() {
        if (recentSavedWord != null) {
            recentSavedWord.showEmptyState();
        }
    }

    public void showSavedWords(List<Word> words) {
        if (recentSavedWord != null) {
            recentSavedWord.setWords(words);
        }
    }
}

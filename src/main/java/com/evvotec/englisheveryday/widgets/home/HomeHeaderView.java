/*
 * Builds the home screen header: a dictionary search box with suggestions, a grid of shortcut
 * tiles, and a saved-vocabulary panel that can open a related news strip. All wiring happens in
 * onFinishInflate, after the XML children exist. It creates the loaders and listeners, then starts
 * the first loads of saved words, the word count and the suggested words. Typing is debounced on a
 * main-thread Handler. An empty box shows history words read from the database in the background,
 * and non-empty text runs WordSearchLoader, whose results pass through showSuggestions. Shortcuts
 * are stored in AppPreferences and copied into the adapter's list by refreshShortcuts, while user
 * actions go out through HomeHeaderCallback, which stays null until setHomeHeaderCallback is
 * called.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.database.HistoryWordDao;
import com.evvotec.englisheveryday.entities.SuggestionNewVocab;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.entities.WordMeaning;
import com.evvotec.englisheveryday.entities.home.ShortCutHomeItem;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.brief.loaders.WordSearchLoader;
import com.evvotec.englisheveryday.features.dictionary.floatdict.WordSuggestionAdapter;
import com.evvotec.englisheveryday.features.home.adapters.ShortcutAdapter;
import com.evvotec.englisheveryday.features.home.loaders.BriefLoader;
import com.evvotec.englisheveryday.features.home.loaders.HomeFeedLoader;
import com.evvotec.englisheveryday.features.home.loaders.RecentVocabLoader;
import com.evvotec.englisheveryday.features.home.loaders.VocabCountLoader;
import com.evvotec.englisheveryday.utils.common.Logs;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderView extends RelativeLayout implements VocabCountLoader.CountCallback {

    private LayoutSuggestVocabInNews newsSuggestView;
    private SavedVocabularyHomeItemView savedVocabView;
    private WordSearchLoader suggestLoader;
    private WordSuggestionAdapter suggestAdapter;
    private View searchButton;
    private View clearButton;
    private View speakButton;
    private AppCompatAutoCompleteTextView searchInput;
    private HomeHeaderCallback callback;
    private RecyclerView shortcutList;
    private ShortcutAdapter shortcutAdapter;
    private List<ShortCutHomeItem> shortcutItems;
    /**
     * Trimmed text of the last lookup actually run, or "" when the box is empty; showSuggestions
     * compares result words against it to drop stale results.
     */
    private String lastQuery = "";
    private HomeFeedLoader suggestWordsLoader;
    /**
     * Handler on the main looper, so debounced lookups run on the UI thread; pendingSearch holds
     * the one lookup currently scheduled so the next keystroke can cancel it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSearch;

    /**
     * Actions the host screen handles; every call site checks for a null callback first.
     */
    public interface HomeHeaderCallback {
        void onSearchSubmitted(String word);

        void onSpeakClick();

        void onDictionarySettingClick();

        void onShortcutClicked(ShortCutHomeItem item);
    }

    /**
     * Only the XML inflation constructor exists, and it does no setup; views are looked up in
     * onFinishInflate.
     */
    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows history words only while the box is empty. The DAO query runs on the DatabaseManager
     * background path and its result is posted back through searchInput to the UI thread. A null
     * database returns -1 and shows nothing, and the value from onResult is not used.
     */
    private void loadRecentWords() {
        if (searchInput.getText().toString().length() == 0) {
            DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                @Override
                public long runInBackground(SQLiteDatabase db) {
                    if (db == null) {
                        return -1;
                    }

                    HistoryWordDao historyWordDao = new HistoryWordDao(db);
                    final List<WordMeaning> recent = historyWordDao.getRecentWords();
                    searchInput.post(new Runnable() {
                        @Override
                        public void run() {
                            showSuggestions(recent, true);
                        }
                    });

                    return 0;
                }

                @Override
                public long onResult(long id) {
                    return 0;
                }
            });
        }
    }

    /**
     * Word whose news load last succeeded; showNewsSuggestions consumes it and resets it to "",
     * and a load error also resets it.
     */
    private String pendingNewsQuery = "";

    private BriefLoader newsLoader;

    /**
     * Each call replaces newsLoader with a fresh loader for the tapped word. Both listeners are
     * attached before getItemCount is called, so a result from that call reaches them.
     */
    private void searchNews(String word) {
        newsLoader = new BriefLoader(
                com.evvotec.englisheveryday.RetrofitClient.getDefaultApi(),
                word);
        newsLoader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                pendingNewsQuery = word;
            }
        });
        newsLoader.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                pendingNewsQuery = "";
            }
        });
        newsLoader.getItemCount();
    }

    /**
     * Builds a cursor for the dropdown. Null or empty input is ignored. If the first word doesn't
     * contain lastQuery (case-insensitive), the list is cleared instead: with lastQuery "app",
     * results starting with "banana" are treated as stale and dropped. History calls arrive with
     * lastQuery "", which every word contains.
     */
    private void showSuggestions(List<WordMeaning> suggestions, boolean isHistory) {
        if (lastQuery == null || suggestions == null || suggestions.size() == 0 || suggestions.get(0) == null || suggestions.get(0).getWord() == null) {
            return;
        }
        if ((suggestions != null && suggestions.size() > 0 && !suggestions.get(0).getWord().toLowerCase().contains(lastQuery.toLowerCase()))) {
            clearSuggestions();
            return;
        }
        // Column names must match the from array given to WordSuggestionAdapter ("title", "type");
        // "type" holds 100 for history rows and 10 for search rows, and is mapped to R.id.ic_type.
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "title", "mean", "type"});
        for (int i = 0; i < suggestions.size(); i++) {
            cursor.addRow(new Object[]{i, suggestions.get(i).getWord(), suggestions.get(i).getMean(), isHistory ? 100 : 10});
        }
        suggestAdapter.changeCursor(cursor);
        // History is loaded with an empty box, where the threshold of 1 won't open the dropdown by
        // itself, so it is opened here; search results open it through normal filtering.
        if (isHistory) {
            if (searchInput != null) {
                searchInput.showDropDown();
            }
        }
    }

    private void clearSuggestions() {
        suggestAdapter.changeCursor(null);
    }

    /**
     * Grows the view from height 0 to its measured height over 300 ms: with a target of 400 px,
     * interpolatedTime 0.5 gives 200 px. The last frame sets WRAP_CONTENT instead of a fixed pixel
     * height, so later content changes can resize the view.
     */
    private void expandView(View view) {
        view.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Writes the default tile set to AppPreferences; tiles appear in the grid in this list order
     * once refreshShortcuts reads them back. Each tile gets an id, a label, an icon, an enabled
     * flag and a screen type code passed through to the click callback.
     */
    private void initDefaultShortcuts() {
        Logs.log("XXXXXXXXXXX", "initDefaultShortcutData");
        List<ShortCutHomeItem> shortCutHomeItemList = new ArrayList<>();
        ShortCutHomeItem news = new ShortCutHomeItem();
        news.setId("news");
        news.setName(getContext().getString(R.string.news));
        news.setIcon(R.drawable.ic_news_shortcut_svg);
        news.setEnable(true);
        news.setScreenType(1);
        shortCutHomeItemList.add(news);

        ShortCutHomeItem songngu = new ShortCutHomeItem();
        songngu.setName(getContext().getString(R.string.song_ngu));
        songngu.setId("songngu");
        songngu.setIcon(R.drawable.ic_songngu_shortcut_svg);
        songngu.setEnable(true);
        songngu.setScreenType(6);
        shortCutHomeItemList.add(songngu);

        ShortCutHomeItem video = new ShortCutHomeItem();
        video.setName(getContext().getString(R.string.video));
        video.setId("video");
        video.setIcon(R.drawable.ic_video_shortcut_svg);
        video.setEnable(true);
        video.setScreenType(3);
        shortCutHomeItemList.add(video);

        ShortCutHomeItem book = new ShortCutHomeItem();
        book.setId("book");
        book.setName(getContext().getString(R.string.book));
        book.setIcon(R.drawable.ic_books_shortcut_svg);
        book.setEnable(true);
        book.setScreenType(2);
        shortCutHomeItemList.add(book);

        ShortCutHomeItem podcast = new ShortCutHomeItem();
        podcast.setName(getContext().getString(R.string.podcast));
        podcast.setId("podcast");
        podcast.setIcon(R.drawable.ic_podcast_shortcut_svg);
        podcast.setEnable(true);
        podcast.setScreenType(5);
        shortCutHomeItemList.add(podcast);

        ShortCutHomeItem game = new ShortCutHomeItem();
        game.setId("game");
        game.setName(getContext().getString(R.string.game));
        game.setIcon(R.drawable.ic_game_shortcut_svg);
        game.setEnable(true);
        game.setScreenType(9);
        shortCutHomeItemList.add(game);

        ShortCutHomeItem vocab = new ShortCutHomeItem();
        vocab.setId("vocab");
        vocab.setName(getContext().getString(R.string.vocabulary));
        vocab.setIcon(R.drawable.ic_topicvocab_shortcut_svg);
        vocab.setEnable(true);
        vocab.setShowFullScreen(true);
        vocab.setScreenType(11);
        shortCutHomeItemList.add(vocab);

        ShortCutHomeItem exercise = new ShortCutHomeItem();
        exercise.setId("exercise");
        exercise.setName(getContext().getString(R.string.exercise));
        exercise.setIcon(R.drawable.ic_exercises_shortcut_svg);
        exercise.setEnable(true);
        exercise.setShowFullScreen(true);
        exercise.setScreenType(10);
        shortCutHomeItemList.add(exercise);

        ShortCutHomeItem website = new ShortCutHomeItem();
        website.setId("website");
        website.setName(getContext().getString(R.string.websites));
        website.setIcon(R.drawable.ic_web_shortcut_svg);
        website.setEnable(true);
        website.setScreenType(4);
        shortCutHomeItemList.add(website);

        // The EPUB/PDF tile is disabled for the Vietnamese locale and enabled otherwise.
        ShortCutHomeItem fileComponent = new ShortCutHomeItem();
        fileComponent.setName(getContext().getString(R.string.epub_pdf));
        fileComponent.setId("file");
        fileComponent.setIcon(R.drawable.ic_books_shortcut_svg);
        if (AppPreferences.getInstance().isVietnameseLocale()) {
            fileComponent.setEnable(false);
        } else {
            fileComponent.setEnable(true);
        }
        fileComponent.setScreenType(7);
        shortCutHomeItemList.add(fileComponent);

        // Blog is stored disabled, so refreshShortcuts skips it until something enables it in
        // preferences.
        ShortCutHomeItem blog = new ShortCutHomeItem();
        blog.setName("Blog");
        blog.setId("blog");
        blog.setIcon(R.drawable.ic_blog_shortcut_svg);
        blog.setEnable(false);
        blog.setShowFullScreen(true);
        blog.setScreenType(8);
        shortCutHomeItemList.add(blog);

        AppPreferences.getInstance().setShortCuts(shortCutHomeItemList);
    }

    /**
     * These setters and onResult do nothing until onFinishInflate has found savedVocabView.
     */
    public void setSavedWords(List<Word> words) {
        if (savedVocabView != null) {
            savedVocabView.setWords(words);
        }
    }

    public void setSuggestWords(List<SuggestionNewVocab> words) {
        if (savedVocabView != null) {
            savedVocabView.setSuggestions(words);
        }
    }

    public void setSearchText(String text) {
        if (searchInput != null) {
            searchInput.setText(text);
        }
    }

    /**
     * Count callback from VocabCountLoader; a null or empty text is passed on as "" so the counter
     * is blanked rather than left with an old value.
     */
    @Override
    public void onResult(String counterText) {
        if (savedVocabView != null) {
            if (!TextUtils.isEmpty(counterText)) {
                savedVocabView.setWordCounterText(counterText);
            } else {
                savedVocabView.setWordCounterText("");
            }
        }
    }

    /**
     * Dropdown width is the full screen width minus the safe margin on both sides: 1080 px with a
     * 48 px margin gives 984 px.
     */
    protected int getSuggestWidth() {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float margin = getResources().getDimension(R.dimen.margin_safe_base) * 2;
        return (int) (screenWidth - margin);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LinearLayout header = findViewById(R.id.header);
        newsSuggestView = findViewById(R.id.suggest_news_in_vocab);
        savedVocabView = findViewById(R.id.recent_saved_word);

        View dictSetting = findViewById(R.id.btn_dict_setting);
        dictSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logEvent("home_dictionary_setting_clicked");
                if (callback != null) {
                    callback.onDictionarySettingClick();
                }
            }
        });

        // The grid's column count is computed once here from the screen width, and item animations
        // are turned off.
        shortcutList = findViewById(R.id.shortcut_list);
        shortcutList.setItemAnimator(null);
        shortcutList.setLayoutManager(new GridLayoutManager(getContext(), columnCount()));
        // Defaults are written when no shortcuts are stored, or when isClearOldShortCut reports
        // false even though some are; clearOldShortCut is then called on the same preferences.
        if (AppPreferences.getInstance().getShortCuts() == null || AppPreferences.getInstance().getShortCuts().size() == 0 || (AppPreferences.getInstance().getShortCuts().size() > 0 && !AppPreferences.getInstance().isClearOldShortCut())) {
            initDefaultShortcuts();
            AppPreferences.getInstance().clearOldShortCut();
        }
        // The adapter keeps this exact list instance, so refreshShortcuts must change it in place
        // rather than assign a new list.
        shortcutItems = new ArrayList<>();
        shortcutAdapter = new ShortcutAdapter(getContext(), shortcutItems, item -> {
            if (callback != null) {
                callback.onShortcutClicked(item);
            }
        });
        shortcutList.setAdapter(shortcutAdapter);
        refreshShortcuts();

        searchInput = findViewById(R.id.edt_search);
        searchButton = findViewById(R.id.btn_search);
        clearButton = findViewById(R.id.btn_clear);
        speakButton = findViewById(R.id.btn_speak);

        final String[] from = new String[]{"title", "type"};
        final int[] to = new int[]{R.id.tv_title, R.id.ic_type};
        // Tapping a suggestion empties the cursor and closes the dropdown before submitting the
        // word.
        suggestAdapter = new WordSuggestionAdapter(getContext(),
                R.layout.item_dict_suggetion, null, from, to,
                2, new WordSuggestionAdapter.WordClickListener() {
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every change cancels the lookup still waiting. Typing "c", "ca", "cat" within 300 ms
            // therefore runs only one lookup, for "cat".
            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {
                if (pendingSearch != null) {
                    handler.removeCallbacks(pendingSearch);
                }

                // The clear and speak buttons swap: an empty box shows speak, any text shows
                // clear.
                if (TextUtils.isEmpty(text.toString())) {
                    clearButton.setVisibility(GONE);
                    speakButton.setVisibility(VISIBLE);

                    lastQuery = text.toString().trim();

                    if (searchInput.isFocused()) {
                        loadRecentWords();
                    }
                } else {
                    clearButton.setVisibility(VISIBLE);
                    speakButton.setVisibility(GONE);

                    // Debounce lookups while the user is still typing
                    pendingSearch = new Runnable() {
                        @Override
                        public void run() {
                            // Skips the lookup when the text equals the last one run. Empty
                            // trimmed text clears the dropdown instead of searching.
                            if (text.toString().equals(lastQuery)) {
                                return;
                            }

                            lastQuery = text.toString().trim();
                            if (suggestLoader != null && !TextUtils.isEmpty(lastQuery)) {
                                suggestLoader.search(text.toString());
                            } else {
                                suggestAdapter.changeCursor(null);
                            }
                        }
                    };

                    handler.postDelayed(pendingSearch, 300);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The database manager is set up here, before any touch, focus or text event can reach
        // loadRecentWords.
        DatabaseHelper dbHelper = new DatabaseHelper(getContext());
        DatabaseManager.initializeInstance2(dbHelper);

        searchInput.setAdapter(suggestAdapter);
        // A threshold of 1 makes the dropdown filter from the first typed character.
        searchInput.setThreshold(1);
        searchInput.setDropDownWidth(getSuggestWidth());

        getResources().getDimension(R.dimen.margin_safe_base);

        searchInput.setDropDownVerticalOffset(5);
        searchInput.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dropdown_search));

        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus empties the suggestion cursor so no stale list remains.
                if (!b) {
                    clearSuggestions();
                }
            }
        });

        searchInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so the normal touch handling (cursor placement, keyboard) still
                // runs after the history load starts.
                loadRecentWords();
                return false;
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // Only the IME search action submits, and it submits the trimmed text even when
                // empty. True is returned for every action, so other actions are consumed too.
                if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                    suggestAdapter.changeCursor(null);
                    searchInput.dismissDropDown();
                    if (callback != null) {
                        callback.onSearchSubmitted(searchInput.getText().toString().trim());
                    }
                }

                return true;
            }
        });

        suggestWordsLoader = new HomeFeedLoader(com.evvotec.englisheveryday.RetrofitClient.getDefaultApi());
        suggestWordsLoader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // Any missing part of the response yields an empty list, and the error path below
                // does the same, so the panel always gets a list.
                List<SuggestionNewVocab> words = suggestWordsLoader != null && suggestWordsLoader.getResult2() != null && suggestWordsLoader.getResult2().getSuggestionWords() != null && suggestWordsLoader.getResult2().getSuggestionWords().size() > 0 ? suggestWordsLoader.getResult2().getSuggestionWords() : new ArrayList<>();
                setSuggestWords(words);
            }
        });

        suggestWordsLoader.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                List<SuggestionNewVocab> words = new ArrayList<>();
                setSuggestWords(words);
            }
        });
        // Created after the text watcher, which checks suggestLoader for null before using it.
        suggestLoader = new WordSearchLoader();
        suggestLoader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (suggestLoader.getResults() != null) {
                    showSuggestions(suggestLoader.getResults(), false);
                }
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the keyboard action, the button ignores blank input.
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    searchInput.dismissDropDown();
                    if (callback != null) {
                        callback.onSearchSubmitted(searchInput.getText().toString().trim());
                    }
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") runs the watcher's empty branch while the box still has focus;
                // clearFocus then runs the focus listener, which clears suggestions again.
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

        RecentVocabLoader.getInstance().addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                List<Word> words = RecentVocabLoader.getInstance().getItems();
                setSavedWords(words);
            }
        });

        // A failed recent-words load shows the panel's empty state instead of leaving old words.
        RecentVocabLoader.getInstance().addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                refreshSavedVocab();
            }
        });

        // First loads of suggested words, saved words and the word count; refresh() repeats the
        // same three calls.
        if (suggestWordsLoader != null) {
            suggestWordsLoader.getItemCount();
        }
        RecentVocabLoader.getInstance().refresh();
        VocabCountLoader.getInstance().fetchTotal(this);

        // A dismissed word shows any news already loaded for a tapped word, and both tap kinds
        // start a news load for that word.
        savedVocabView.setSuggestWordCallback(new SavedVocabularyHomeItemView.SuggestWordCallback() {
            @Override
            public void onWordDismissed(String word) {
                showNewsSuggestions();
            }

            @Override
            public void onSuggestionTapped(String word) {
                searchNews(word);
            }

            @Override
            public void onWordTapped(String word) {
                searchNews(word);
            }
        });
    }

    /**
     * Removing any child from this layout clears the listener lists on the two singleton loaders.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        RecentVocabLoader.getInstance().clearListeners();
        VocabCountLoader.getInstance().clearListeners();
    }

    /**
     * Rebuilds the adapter's list from preferences. A tile is added only if enabled, and then only
     * if it is neither editor-choice nor blog, or if the locale is Vietnamese; so an enabled
     * editor-choice tile shows only in Vietnamese. When the stored list is empty, the old items
     * are not cleared, but an add button is still appended.
     */
    public void refreshShortcuts() {
        List<ShortCutHomeItem> shortCutHomeItemList = AppPreferences.getInstance().getShortCuts();
        if (shortCutHomeItemList.size() > 0) {
            if (shortcutItems != null) {
                shortcutItems.clear();
            }

            for (ShortCutHomeItem item : shortCutHomeItemList) {
                if (item.isEnable()) {
                    if (!item.isEditorChoice() && !item.isBLog() || AppPreferences.getInstance().isVietnameseLocale()) {
                        shortcutItems.add(item);
                    }
                }
            }
        }

        // Trailing "add" button
        ShortCutHomeItem item = new ShortCutHomeItem();
        // The add button is always the last item, after the stored tiles.
        item.setBtnAdd(true);
        shortcutItems.add(item);

        if (shortcutAdapter != null) {
            shortcutAdapter.notifyDataSetChanged();
        }
    }

    public void setHomeHeaderCallback(HomeHeaderCallback callback) {
        this.callback = callback;
    }

    // Number of shortcut columns that fit in the screen width
    protected int columnCount() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = getResources().getDisplayMetrics().density;
        float width = displayMetrics.widthPixels / density;
        float shortcutSize = getResources().getDimension(R.dimen.size_shortcut) / density;
        float margin = getResources().getDimension(R.dimen.margin_safe_base) / density;

        float items = shortcutSize + margin;
        int result = (int) (width / items);
        return result;
    }

    /**
     * Hides the strip unless a news load has produced a list and pendingNewsQuery is set. A
     * non-empty list is shown for that word and animates open only if the strip is not already
     * visible. pendingNewsQuery is then reset, so the same result is not shown again until another
     * load succeeds.
     */
    public void showNewsSuggestions() {
        if (newsSuggestView == null || newsLoader == null || newsLoader.getResult2() == null || newsLoader.getResult2().getData() == null || newsLoader.getResult2().getData().getNewsV2List() == null || TextUtils.isEmpty(pendingNewsQuery)) {
            if (newsSuggestView != null) {
                newsSuggestView.setVisibility(View.GONE);
            }
            return;
        }

        if (newsLoader.getResult2().getData().getNewsV2List().size() > 0) {
            newsSuggestView.showNews(newsLoader.getResult2().getData().getNewsV2List(), pendingNewsQuery);
            if (newsSuggestView.getVisibility() != View.VISIBLE) {
                expandView(newsSuggestView);
            }
        } else {
            if (newsSuggestView != null) {
                newsSuggestView.setVisibility(View.GONE);
            }
        }

        pendingNewsQuery = "";
    }

    /**
     * Reloads the same three data sources as the first load in onFinishInflate; the shortcut grid
     * and search box are left unchanged.
     */
    public void refresh() {
        RecentVocabLoader.getInstance().refresh();
        VocabCountLoader.getInstance().fetchTotal(this);
        if (suggestWordsLoader != null) {
            suggestWordsLoader.getItemCount();
        }
    }

    /**
     * Shows the saved-words panel's empty state when it exists; used when the recent-words load
     * fails.
     */
    public void refreshSavedVocab() {
        if (savedVocabView != null) {
            savedVocabView.showEmptyState();
        }
    }
}

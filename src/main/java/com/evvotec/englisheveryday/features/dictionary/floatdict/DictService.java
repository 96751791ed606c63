/*
 * Runs a foreground service that draws a floating dictionary over other apps through
 * WindowManager. One root window switches between an expanded popup and a small draggable bubble.
 * The popup holds a search box with suggestions and tabbed dictionary pages. Clipboard changes,
 * typed queries and picked suggestions all go through searchWord, which records history and asks
 * the visible page to search; switching tabs re-runs the current word on the new page. The shared
 * layoutParams object is replaced on each mode switch and changed in place by the drag and resize
 * handlers. Dragging the bubble onto a trash target, the notification or the menu closes the
 * service.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NotificationCompat;
import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.tabs.TabLayout;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.database.HistoryWordDao;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.entities.DictionaryConfig;
import com.evvotec.englisheveryday.entities.DictionarySource;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.entities.WordMeaning;
import com.evvotec.englisheveryday.features.brief.loaders.WordSearchLoader;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.save.SavingWordActivity;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.utils.common.ScreenUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's state lives in its fields and is changed only from view listeners, the clipboard
 * listener and the broadcast receiver. The fields are written and read without synchronization.
 */
public class DictService extends Service implements View.OnClickListener {

    /**
     * Returned from onBind. LocalBinder declares no members, so a bound client gets nothing from
     * it beyond the binder itself.
     */
    private final IBinder binder = new LocalBinder();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DictPagerAdapter pagerAdapter;

    /**
     * Window parameters of floatRootView for the current mode. minimize and setExpanded replace
     * this object, so handlers must read the field each time instead of keeping a reference.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private NotificationManager notificationManager;
    /**
     * Word last passed to searchWord; empty until the first search. The save button and
     * onPageSelected both read it.
     */
    private String currentWord = "";
    /**
     * Popup size captured by minimize. setExpanded reuses it only when both sides exceed 100dp,
     * and a fullscreen expand resets both to 0.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;
    /**
     * Shared by the drag and resize handlers: drag stores the window position here, resize stores
     * its width and height. Each ACTION_DOWN overwrites them.
     */
    private int startX;
    private int startY;
    private float touchStartRawX, touchStartRawY;
    /**
     * Last dragged position of each mode, kept apart because the bubble and the popup use
     * different gravity. The pair 0,0 is treated as never dragged, and then the defaults are used.
     */
    private int popupX = 0;
    private int popupY = 0;
    private int bubbleX = 0;
    private int bubbleY = 0;
    private PopupMenu popupMenu;
    private AppCompatAutoCompleteTextView searchInput;
    /**
     * When true, a clipboard change expands the popup; otherwise the bubble only animates. It is
     * set only from the menu toggles.
     */
    private boolean autoSearchEnabled = false;
    /**
     * Pages behind the pager, one per enabled source. searchWord may insert or remove a
     * GoogleTranslateView at index 0.
     */
    private List<ViewGroup> resultViews;

    private View floatRootView;
    private View popupView;
    private View bubbleButton;
    private View resizeButton;
    private View clearButton;
    private View tutorialView;
    private View menuButton;
    private BubbleTrashView overlayLayout;
    public WindowManager.LayoutParams overlayParams;

    /**
     * Handles the broadcast sent by the notification's PendingIntent. The action string must match
     * both createExitIntent and the filter in registerExitReceiver.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            if (intent.getAction().equals("4english.dict.exit.click")) {
                closeDictionary();
            }
        }
    };

    private ClipboardManager clipboardManager;
    private WordSuggestionAdapter suggestionAdapter;
    /**
     * Fires on every primary clip change and searches the trimmed text of the first clip item,
     * marking the search as coming from the clipboard.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemAt(0).getText() != null) {
                String copiedText = clipData.getItemAt(0).getText().toString().trim();
                searchWord(copiedText, true);
                if (autoSearchEnabled) {
                    setExpanded(false);
                } else {
                    playMagnetismAnimation();
                }
            }
        }
    };
    /**
     * Trimmed text of the last edit in the search box. It skips repeat edits and lets showResults
     * drop stale suggestion results.
     */
    private String lastQuery;
    /**
     * Created at the end of createFloatView. Until then, text changes only clear the suggestions.
     */
    private WordSearchLoader wordRepository;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Registers the exit receiver, posts the foreground notification and starts clipboard
     * listening. No window is drawn until onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(R.style.AppTheme);
        registerExitReceiver();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        startForegroundNotification();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    /**
     * Reverses the registrations made in onCreate. closeDictionary's stopSelf leads here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }

    /**
     * The first start builds and attaches the window; later starts only re-expand the existing
     * one. START_NOT_STICKY keeps the system from recreating the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (floatRootView == null) createFloatView();
        else setExpanded(false);
        return START_NOT_STICKY;
    }

    /**
     * Only the menu button is wired to this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_menu) {
            showMenu(v);
        }
    }

    /**
     * Builds the whole floating UI once. From API 23 on, the window and the trash overlay are
     * added only if overlay permission is already granted; otherwise the later updateViewLayout
     * calls fail and are caught.
     */
    private void createFloatView() {
        floatRootView = LayoutInflater.from(this).inflate(R.layout.float_dict, null);
        tutorialView = floatRootView.findViewById(R.id.tutorial);
        viewPager = floatRootView.findViewById(R.id.view_pager);
        tabLayout = floatRootView.findViewById(R.id.tab_layout);
        menuButton = floatRootView.findViewById(R.id.btn_menu);
        searchInput = floatRootView.findViewById(R.id.edt_search);
        clearButton = floatRootView.findViewById(R.id.btn_clear);
        popupView = floatRootView.findViewById(R.id.float_popup);
        popupView.setOnTouchListener(touchListener);
        bubbleButton = floatRootView.findViewById(R.id.float_btn);
        resizeButton = floatRootView.findViewById(R.id.btn_resize);

        menuButton.setOnClickListener(this);

        // TYPE_APPLICATION_OVERLAY is required for app overlays from API 26, and TYPE_PHONE is
        // used below that. FLAG_NOT_TOUCH_MODAL passes touches outside the window to the apps
        // beneath. FLAG_WATCH_OUTSIDE_TOUCH reports them as ACTION_OUTSIDE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        }
        layoutParams.gravity = Gravity.NO_GRAVITY;
        // setLayoutSize changes the same object in place. The initial size is 350x400dp, for
        // example 1050x1200 px at density 3.
        layoutParams = setLayoutSize(dpToPx(this, 350), dpToPx(this, 400));
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // canDrawOverlays exists only from API 23. Below that, the permission is granted at
        // install.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            createOverlay();
            windowManager.addView(floatRootView, layoutParams);
        }

        // Search suggestions
        String[] from = {"title"};
        int[] to = {R.id.tv_title};
        suggestionAdapter = new WordSuggestionAdapter(this, R.layout.item_float_dict_suggetion, null, from, to, 2, new WordSuggestionAdapter.WordClickListener() {
            @Override
            public void onWordClick(String word) {
                // Closes the list before searching, so the picked suggestion does not leave the
                // dropdown open.
                suggestionAdapter.changeCursor(null);
                searchInput.dismissDropDown();
                searchWord(word, false);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares the raw text with the trimmed lastQuery. Typing "cat" and then a space
                // therefore does not match, and "cat " is sent to the loader untrimmed.
                if (editable.toString().equals(lastQuery)) {
                    return;
                }

                lastQuery = editable.toString().trim();

                // An empty or all-space query clears the suggestions instead of searching.
                if (wordRepository != null && !TextUtils.isEmpty(lastQuery)) {
                    wordRepository.search(editable.toString());
                } else {
                    suggestionAdapter.changeCursor(null);
                }
            }
        });
        searchInput.setAdapter(suggestionAdapter);
        // The dropdown width is in pixels and follows the window width. It is reset after a resize
        // and in setExpanded.
        searchInput.setDropDownWidth(layoutParams.width);
        // Suggestions may show after a single character.
        searchInput.setThreshold(1);

        // Sharing touchListener makes the tutorial and the search box drag handles too. A touch
        // shorter than 200 ms becomes performClick, which on the search box focuses it and opens
        // the keyboard.
        tutorialView.setOnTouchListener(touchListener);
        searchInput.setOnTouchListener(touchListener);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.requestFocus();
                // The keyboard is requested 200 ms after focus, not at once.
                searchInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                }, 200);
            }
        });
        // Back minimizes the popup instead of passing on. Both the search box and the popup get
        // this listener because key events go to whichever has focus.
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    minimize();
                    return true;
                }
                return false;
            }
        });
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    minimize();
                    return true;
                }
                return false;
            }
        });
        // Gives the popup focus so its key listener can receive Back.
        popupView.requestFocus();
        // Returns true for every IME action, so non-search actions are consumed as well and only
        // the search action runs a lookup.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    suggestionAdapter.changeCursor(null);
                    searchInput.dismissDropDown();
                    searchWord(v.getText().toString().trim(), false);
                }

                return true;
            }
        });
        // Clearing the text goes through the TextWatcher, which hides this button and clears the
        // suggestions.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInput != null) {
                    searchInput.setText("");
                }
            }
        });

        // Sources come from saved preferences first and fall back to the remote config JSON. If
        // neither yields entries, no pages are built and searchWord returns early.
        resultViews = new ArrayList<>();
        List<DictionarySource> dictionarySources = AppPreferences.getInstance().getDictionarySources();
        if (dictionarySources == null || dictionarySources.size() == 0) {
            dictionarySources = new ArrayList<>();
            Gson gson = new Gson();
            DictionaryConfig dictionaryConfig = gson.fromJson(RemoteConfigManager.getInstance().getAndroidDictionaries(), DictionaryConfig.class);
            if (dictionaryConfig.getDictionaries() != null) {
                dictionarySources.addAll(dictionaryConfig.getDictionaries());
            }
        }

        // Tab order follows source order, and disabled sources are skipped.
        for (DictionarySource source : dictionarySources) {
            if (!source.isEnable()) continue;
            // Oxford and anhviet each choose an offline view when the local database is available
            // and offline mode is on, and an online view otherwise.
            if (source.getUniqueName().equals("oxford")) {
                if (BaseDatabase.isDatabaseAvailable(true) && App.isOfflineDictionaryEnabled()) {
                    resultViews.add(new EnglishDictView(this));
                } else {
                    resultViews.add(new OxfordDictView(this));
                }
            } else if (source.getUniqueName().equals("anhviet")) {
                if (BaseDatabase.isOfflineDictEnabled() && App.isOfflineDictionaryEnabled()) {
                    resultViews.add(new AnhVietDictView(this));
                } else {
                    resultViews.add(new AnhVietLegacyDictView(this));
                }
            } else if (source.getUniqueName().equals("glosbe")) {
                resultViews.add(new GlosbeDictView(this, source.getTitle()));
            } else if (source.getUniqueName().equals("google_translate")) {
                // Added on demand in searchWord for multi-word clipboard text
            } else if (source.getUniqueName().equals("google_search")) {
                resultViews.add(new GoogleSearchDictView(this, source.getTitle()));
            } else {
                // Any unrecognised source name becomes a generic web page built from its format
                // URL.
                resultViews.add(new WebDictView(this, source.getTitle(), source.getFormatUrl()));
            }
        }

        // searchWord changes resultViews later and then refreshes or rebuilds this adapter.
        pagerAdapter = new DictPagerAdapter(resultViews, this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter != null && pagerAdapter.pages != null && pagerAdapter.pages.size() > 0
                        && pagerAdapter.pages.size() > position
                        && pagerAdapter.pages.get(position) instanceof DictView && !TextUtils.isEmpty(currentWord))
                    ((DictView) pagerAdapter.pages.get(position)).search(currentWord);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        bubbleButton.setOnTouchListener(touchListener);
        floatRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because of FLAG_WATCH_OUTSIDE_TOUCH. A tap anywhere
                // outside shrinks the popup to the bubble, and minimize ignores it when already
                // minimized.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    minimize();
                    return true;
                }
                return false;
            }
        });
        // Reached through touchListener's performClick on a short tap.
        bubbleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
            }
        });
        // New size = start size + finger travel. For example, width 1050 with the finger 100 px
        // right of where it went down gives 1150. The window follows on each move and consumes
        // every event.
        resizeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.width;
                        startY = layoutParams.height;
                        touchStartRawX = event.getRawX();
                        touchStartRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int addW = (int) (event.getRawX() - touchStartRawX);
                        int addH = (int) (event.getRawY() - touchStartRawY);
                        layoutParams.width = startX + addW;
                        layoutParams.height = startY + addH;
                        windowManager.updateViewLayout(floatRootView, layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Match the suggestion dropdown to the new width once resizing ends.
                        searchInput.setDropDownWidth(layoutParams.width);
                        break;
                }
                return true;
            }
        });
        // Acts only after a search. The saved Word gets the current time in milliseconds, as a
        // string, for its id.
        floatRootView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(currentWord)) {
                    minimize();
                    Word word = new Word(currentWord, "", "", "");
                    word.setId(System.currentTimeMillis() + "");
                    SavingWordActivity.startFromContext(DictService.this, word, AppPreferences.getInstance().getCurFolderVocab());
                }
            }
        });

        // Loader results arrive through this listener and are turned into suggestion rows by
        // showResults.
        wordRepository = new WordSearchLoader();
        wordRepository.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (wordRepository.getResults() != null) {
                    showResults(wordRepository.getResults());
                }
            }
        });
    }

    /**
     * Moves the whole window by finger travel and turns touches under 200 ms into clicks. In
     * bubble mode, holding for 200 ms shows the trash overlay, and releasing over it closes the
     * dictionary.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Kept per listener instance, so one press time is shared by every view that uses it.
        private long downTime;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    touchStartRawX = event.getRawX();
                    touchStartRawY = event.getRawY();
                    if (bubbleButton.getVisibility() == View.VISIBLE) {
                        // The overlay appears only if the finger is still down after 200 ms.
                        // ACTION_UP cancels the pending show.
                        handler.postDelayed(showOverlayRunnable, 200);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(showOverlayRunnable);
                    long time = System.currentTimeMillis() - downTime;
                    if (bubbleButton.getVisibility() == View.VISIBLE) {
                        // hideOverlay closes the dictionary only when the overlay is visible and
                        // the bubble lies in the target. A quick tap, which never shows the
                        // overlay, cannot close it.
                        hideOverlay(bubbleButton);
                    }

                    if (time < 200) {
                        view.performClick();
                        return true;
                    }
                    // A long press falls through and ends as a drag.
                case MotionEvent.ACTION_MOVE:
                    // For example, start x 300 with the finger moved from 500 to 560 gives x 360.
                    // A long press ending in ACTION_UP also lands here and applies the final
                    // position.
                    layoutParams.x = startX + (int) (event.getRawX() - touchStartRawX);
                    layoutParams.y = startY + (int) (event.getRawY() - touchStartRawY);
                    // Stores the position under the current mode, so each mode reopens where it
                    // was last left.
                    if (bubbleButton.getVisibility() == View.GONE) {
                        popupX = layoutParams.x;
                        popupY = layoutParams.y;
                    } else {
                        bubbleX = layoutParams.x;
                        bubbleY = layoutParams.y;
                    }
                    // updateViewLayout throws when the window was never attached. That error is
                    // swallowed so a drag cannot crash the service.
                    try {
                        windowManager.updateViewLayout(floatRootView, layoutParams);
                        if (bubbleButton.getVisibility() == View.VISIBLE) {
                            // Pulls the bubble onto the trash target once it is close enough.
                            snapIfInside(floatRootView);
                        }
                    } catch (Exception ignore) {
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * Main-looper handler used only for the delayed trash overlay.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    Runnable showOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            showOverlay(floatRootView);
        }
    };

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Changes the current layoutParams in place and returns the same object. Callers assigning the
     * result back get no new instance.
     */
    private WindowManager.LayoutParams setLayoutSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
        return layoutParams;
    }

    /**
     * Swaps the popup for a 50dp bubble and records the popup size so setExpanded can restore it.
     * Calling it again while minimized does nothing.
     */
    private void minimize() {
        if (layoutParams == null || windowManager == null || floatRootView == null)
            return;
        // Not change if minimized.
        if (bubbleButton.getVisibility() == View.VISIBLE) {
            return;
        }
        popupView.setVisibility(View.GONE);
        bubbleButton.setVisibility(View.VISIBLE);
        savedWidth = layoutParams.width;
        savedHeight = layoutParams.height;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With LEFT|TOP gravity, x and y count from the screen's top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The default bubble position is 50dp in from the right edge and 50dp above the vertical
        // middle. For example, on a 1080x1920 screen at density 3, that gives x 930 and y 810.
        if (bubbleX == 0 && bubbleY == 0) {
            layoutParams.x = ScreenUtils.getScreenWidth(App.getAppContext()) - dpToPx(this, 50);
            layoutParams.y = ScreenUtils.getScreenHeight(App.getAppContext()) / 2 - dpToPx(this, 50);
        } else {
            layoutParams.x = bubbleX;
            layoutParams.y = bubbleY;
        }
        layoutParams = setLayoutSize(dpToPx(this, 50), dpToPx(this, 50));
        windowManager.updateViewLayout(floatRootView, layoutParams);
    }

    /**
     * Shows the popup, either full screen or at the saved or default size, and restores the last
     * popup position.
     */
    private void setExpanded(boolean isFullscreen) {
        if (layoutParams == null || windowManager == null || floatRootView == null) {
            return;
        }
        popupView.setVisibility(View.VISIBLE);
        bubbleButton.setVisibility(View.GONE);
        popupView.requestFocus();
        // Check Clipboard when really expand dictionary
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            popupView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null && clipData.getItemAt(0).getText() != null) {
                        String copiedText = clipData.getItemAt(0).getText().toString().trim();
                        searchWord(copiedText, true);
                    }
                }
            }, 300);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(isFullscreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    isFullscreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(isFullscreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    isFullscreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        }
        layoutParams.gravity = Gravity.NO_GRAVITY;
        if (!isFullscreen) {
            // Reuses the saved size only if both sides exceed 100dp. For example, at density 3, a
            // saved 1050x1200 is kept, while 0x0, or MATCH_PARENT saved after a fullscreen view,
            // falls back to 350x400dp.
            int width = (savedHeight > dpToPx(this, 100) && savedWidth > dpToPx(this, 100)) ? savedWidth : dpToPx(this, 350);
            int height = (savedHeight > dpToPx(this, 100) && savedWidth > dpToPx(this, 100)) ? savedHeight : dpToPx(this, 400);
            layoutParams = setLayoutSize(width, height);
            if (popupX != 0 || popupY != 0) {
                layoutParams.x = popupX;
                layoutParams.y = popupY;
            }
        } else {
            // Resetting makes the next non-fullscreen expand use the default size instead of a
            // fullscreen value.
            savedWidth = savedHeight = 0;
        }
        // updateViewLayout throws when the root view was never added, e.g. without overlay
        // permission at creation.
        try {
            windowManager.updateViewLayout(floatRootView, layoutParams);
        } catch (Exception ignore) {
        }
        // Keep the suggestion dropdown as wide as the window.
        searchInput.setDropDownWidth(layoutParams.width);
    }

    /**
     * Posts the notification, then promotes the service with the same id 10 that closeDictionary
     * cancels.
     */
    private void startForegroundNotification() {
        createNotificationChannel();
        Notification notification = buildNotification();
        notificationManager.notify(10, notification);
        startForeground(10, notification);
    }

    /**
     * The channel id "4EnglishDict" must match the one given to the builder in buildNotification.
     */
    private void createNotificationChannel() {
        // Notification channels only exist on API 26+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("4EnglishDict",
                    getString(R.string.quick_dictionary),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.quick_dictionary));
            channel.enableLights(true);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Tapping the notification sends the exit broadcast. Ongoing keeps it from being swiped away.
     * Priority 2 is PRIORITY_MAX, which applies only below API 26, where channels do not set
     * importance.
     */
    public Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "4EnglishDict");
        builder.setSmallIcon(R.drawable.ic_stat_logo);
        builder.setPriority(2);
        builder.setContentTitle(App.getAppContext().getString(R.string.quick_dictionary));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(App.getAppContext().getString(R.string.click_to_quit));
        builder.setStyle(bigTextStyle);
        builder.setContentText(App.getAppContext().getString(R.string.click_to_quit));
        builder.setContentIntent(createExitIntent());
        builder.setOngoing(true);
        return builder.build();
    }

    /**
     * Static, so the notification's exit intent can be built without a service instance. It
     * targets the action that exitReceiver listens for.
     */
    public static PendingIntent createExitIntent() {
        Intent exitIntent = new Intent("4english.dict.exit.click");
        return PendingIntent.getBroadcast(App.getAppContext(), 0, exitIntent, 0);
    }

    /**
     * Gives visible feedback on the bubble when a copy was caught but auto-expand is off.
     */
    private void playMagnetismAnimation() {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.btn_float_magnetism_animator);
        set.setTarget(bubbleButton);
        set.start();
    }

    // Listens for the exit action sent from the notification.
    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("4english.dict.exit.click");
        registerReceiver(exitReceiver, filter);
    }

    /**
     * Removes both windows, drops the notification and stops the service, which then runs
     * onDestroy to unregister the receiver and the clipboard listener.
     */
    public void closeDictionary() {
        if (windowManager != null && floatRootView != null) {
            try {
                windowManager.removeView(overlayLayout);
                windowManager.removeView(floatRootView);
            } catch (Exception ignore) {

            }
        }
        stopForeground(true);
        if (notificationManager != null) notificationManager.cancel(10);
        stopSelf();
    }

    /**
     * Runs one lookup. It skips empty text or a missing pager, switches the Google Translate page
     * on or off for clipboard text, records the word in history and sends it to the visible page.
     */
    private void searchWord(String word, boolean isClip) {
        if (this.viewPager == null || this.pagerAdapter == null || TextUtils.isEmpty(word.trim()))
            return;

        if (resultViews == null || resultViews.size() == 0) return;
        tutorialView.setVisibility(View.GONE);
        this.currentWord = word;
        if (isClip) {
            // Splitting on single spaces: "hello world" gives 2 parts and gets the translate page,
            // while "hello" gives 1. The early return skips the history insert and the direct
            // search, leaving the page search to the page change.
            if (word.split(" ").length > 1) {
                if (resultViews != null && !(resultViews.get(0) instanceof GoogleTranslateView)) {
                    resultViews.add(0, new GoogleTranslateView(this, "Google Translate"));
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(0, true);
                    return;
                }
            } else {
                // Removing the front page shifts every tab left by one. The pager is rebuilt and
                // moved back one place, so the dictionary that was showing stays selected; for
                // example, tab 2 becomes tab 1.
                if (resultViews != null && (resultViews.get(0) instanceof GoogleTranslateView)) {
                    int position = viewPager.getCurrentItem();
                    viewPager.setAdapter(null);
                    resultViews.remove(0);
                    pagerAdapter = new DictPagerAdapter(resultViews, getApplicationContext());
                    viewPager.setAdapter(pagerAdapter);
                    pagerAdapter.notifyDataSetChanged();
                    if (position > 0) {
                        viewPager.setCurrentItem(position - 1, true);
                    }
                }
            }
        }
        // The history insert uses the word captured when the work is queued.
        final String historyWord = currentWord;
        // The database manager is initialised again on every search before the history row is
        // queued. The result callback ignores the return value.
        DatabaseManager.initializeInstance2(new DatabaseHelper(this));
        DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
            @Override
            public long runInBackground(SQLiteDatabase db) {
                HistoryWordDao dao = new HistoryWordDao(db);
                dao.insertWord(historyWord);
                return 0;
            }

            @Override
            public long onResult(long value) {
                return 0;
            }
        });
        // Only the visible page searches now; the others search when selected.
        if (viewPager.getCurrentItem() < this.pagerAdapter.pages.size()
                && this.pagerAdapter.pages.get(this.viewPager.getCurrentItem()) instanceof DictView)
            ((DictView) (this.pagerAdapter.pages.get(this.viewPager.getCurrentItem()))).search(word);
    }

    /**
     * Calling this again on a running service reaches onStartCommand, which re-expands the window.
     */
    public static void startDictService(Context context) {
        Intent intent = new Intent(context, DictService.class);
        context.startService(intent);
    }

    /**
     * For example, 350dp at density 3.0 gives 1050 px. The cast drops any fraction.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public class LocalBinder extends Binder {

    }

    /**
     * The menu is built once and reused, but the visibility of the auto-search toggles is worked
     * out again on every show.
     */
    public void showMenu(View view) {
        if (popupMenu == null) {
            popupMenu = new PopupMenu(this, view);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_minimize: {
                            minimize();
                            break;
                        }
                        case R.id.menu_maximize: {
                            setExpanded(true);
                            break;
                        }
                        // NEW_TASK is needed because the activity is started from a Service
                        // context.
                        case R.id.menu_open: {
                            minimize();
                            Intent intent = new Intent(DictService.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                        }
                        case R.id.menu_close: {
                            closeDictionary();
                            break;
                        }
                        case R.id.menu_auto_on: {
                            autoSearchEnabled = true;
                            break;
                        }
                        case R.id.menu_auto_off: {
                            autoSearchEnabled = false;
                            break;
                        }
                    }
                    return false;
                }
            });
            popupMenu.inflate(R.menu.float_dict_menu);
        }
        // From API 29 both toggles are hidden. That is the same cutoff at which setExpanded reads
        // the clipboard itself.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            popupMenu.getMenu().findItem(R.id.menu_auto_on).setVisible(false);
            popupMenu.getMenu().findItem(R.id.menu_auto_off).setVisible(false);
        } else if (autoSearchEnabled) {
            popupMenu.getMenu().findItem(R.id.menu_auto_on).setVisible(false);
            popupMenu.getMenu().findItem(R.id.menu_auto_off).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.menu_auto_on).setVisible(true);
            popupMenu.getMenu().findItem(R.id.menu_auto_off).setVisible(false);
        }
        popupMenu.show();
    }

    // Creates the trash target shown while dragging the bubble.
    private void createOverlay() {
        overlayLayout = new BubbleTrashView(this);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            overlayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            overlayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        overlayParams.gravity = Gravity.BOTTOM;
        overlayLayout.setLayoutParams(overlayParams);
        overlayLayout.setVisibility(View.GONE);
        windowManager.addView(overlayLayout, overlayParams);
    }

    /**
     * Runs 200 ms into a hold. If the window already sits on the target, it is highlighted and
     * snapped to the centre.
     */
    public void showOverlay(View view) {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.VISIBLE);
            if (isInsideBounds(view)) {
                overlayLayout.showMagnetism();
                centerOverlayOn(view);
            } else {
                overlayLayout.hideMagnetism();
            }
        }
    }

    /**
     * Runs on finger up and closes the service when the window lies inside the target. Either way
     * the overlay is hidden afterwards.
     */
    public void hideOverlay(View bubbleButton) {
        if (overlayLayout != null) {
            if (isInsideBounds(bubbleButton)) {
                closeDictionary();
            }
            overlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the given window, not the overlay, so its centre matches the anchor's centre. For
     * example, an anchor at left 465 and width 150 has its centre at 540, so a 150 px bubble gets
     * x 465.
     */
    private void centerOverlayOn(View view) {
        final View anchor = getAnchorView();
        final int _x = anchor.getLeft() + (anchor.getMeasuredWidth() / 2);
        final int _y = anchor.getTop() + (anchor.getMeasuredHeight() / 2);
        layoutParams.x = _x - (view.getMeasuredWidth() / 2);
        layoutParams.y = _y - (view.getMeasuredHeight() / 2);
        windowManager.updateViewLayout(view, layoutParams);
    }

    /**
     * The target box is the anchor grown by half its size on every side, and the window must fit
     * wholly inside it. For example, an anchor at left 465 with width 150 allows x from 390 to
     * 690, so a 150 px bubble needs x between 390 and 540.
     */
    private boolean isInsideBounds(View view) {
        if (overlayLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        final View anchor = getAnchorView();
        final int width = anchor.getMeasuredWidth();
        final int height = anchor.getMeasuredHeight();
        final int targetXLeft = anchor.getLeft() - (width / 2);
        final int targetXRight = anchor.getLeft() + width + (width / 2);
        final int targetYTop = anchor.getTop() - (height / 2);
        final int targetYBottom = anchor.getTop() + height + (height / 2);
        final int selfWidth = view.getMeasuredWidth();
        final int selfHeight = view.getMeasuredHeight();
        final boolean x = layoutParams.x >= targetXLeft && (layoutParams.x + selfWidth) <= targetXRight;
        final boolean y = layoutParams.y >= targetYTop && (layoutParams.y + selfHeight) <= targetYBottom;
        return x && y;
    }

    /**
     * Called on every drag move while the bubble is shown.
     */
    private void snapIfInside(View view) {
        if (isInsideBounds(view)) {
            overlayLayout.showMagnetism();
            centerOverlayOn(view);
        }
    }

    /**
     * The target is the first child of the trash view.
     */
    private View getAnchorView() {
        return overlayLayout.getChildAt(0);
    }

    /**
     * Results whose first word does not contain lastQuery are treated as stale. For example, with
     * "dog" typed, late results starting with "cat" clear the list. Otherwise each result becomes
     * a row with its index as _ID.
     */
    private void showResults(List<WordMeaning> results) {
        // Drop results that no longer match the current query.
        if (results != null && results.size() > 0 && !results.get(0).getWord().contains(lastQuery)) {
            clearSuggestions();
        } else {
            final MatrixCursor mc = new MatrixCursor(new String[]{BaseColumns._ID,
                    "title", "mean"});
            for (int i = 0; i < results.size(); i++)
                mc.addRow(new Object[]{i, results.get(i).getWord(), results.get(i).getMean()});
            suggestionAdapter.changeCursor(mc);
        }
    }

    /**
     * A null cursor empties the dropdown.
     */
    private void clearSuggestions() {
        suggestionAdapter.changeCursor(null);
    }
}

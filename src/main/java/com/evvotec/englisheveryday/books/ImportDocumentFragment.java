/*
 * Lists the user's imported books, lets pro users import book files found on the device, and opens
 * a chosen book in FolioReader at its last saved position. The FolioReader set up in onCreate
 * calls back into this fragment to save read positions, toggle night mode and fetch strings. The
 * book list is shared with a MyBookAdapter whose item actions call onBookSelected or
 * confirmDeleteBook. Loads, imports and deletes run as async DatabaseManager jobs whose result
 * step updates the list, and selectedBook ties the open book to the positions the reader saves.
 */
package com.evvotec.englisheveryday.books;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.folioreader.Config;
import com.folioreader.model.locators.ReadLocator;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.database.BookDao;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.events.BookChangeEvent;
import com.evvotec.englisheveryday.events.BookOpenEvent;
import com.evvotec.englisheveryday.events.NightModeEvent;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.helpers.analytics.FileScanner;
import com.evvotec.englisheveryday.utils.common.AdsHelper;
import com.evvotec.englisheveryday.utils.common.NativeUtils;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImportDocumentFragment extends BaseFragment implements FlashSaleHost, com.folioreader.util.OnHighlightListener,
        com.folioreader.util.ReadLocatorListener, com.folioreader.FolioReader.OnClosedListener, com.folioreader.FolioReader.VocabScriptProvider, com.folioreader.FolioReader.OnNightModeToggleListener,
        com.folioreader.FolioReader.OnHighlightChangeListener {

    /**
     * Shared by reference with bookAdapter. It is created empty in onViewCreated, then filled by
     * the initial load and by each successful import, with the newest import first.
     */
    private List<Book> books;

    private RecyclerView recyclerView;
    private View emptyView;
    private View titleRecent;
    private FrameLayout adContainer;
    private FrameLayout flashSaleContainer;

    /**
     * The book most recently passed to onBookSelected; saveReadLocator stores each reported
     * position under this book's id.
     */
    private Book selectedBook;
    private MyBookAdapter bookAdapter;

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * permission request under code 4334 and returns false, and onRequestPermissionsResult
     * restarts the import if the user grants it.
     */
    private boolean hasReadPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4334);
            return false;
        } else {
            return true;
        }
    }

    /**
     * There is no pro check here; it happens at the button, so the restart after a permission
     * grant imports directly. Each file the scanner reports gets its own async database job.
     */
    private void importLocalBooks() {
        FileScanner scanner = new FileScanner(getContext());
        if (hasReadPermission()) {
            scanner.findFiles(new FileScanner.FileFoundListener() {
                @Override
                public void onFileFound(final File file) {
                    DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                        private Book addedBook;
                        @Override
                        public long runInBackground(SQLiteDatabase db) {
                            // Every ".epub" occurrence is stripped before the name check, while
                            // the title keeps the full file name.
                            String fileName = file.getName().replace(".epub","");
                            // find() is true when the name holds any character other than letters,
                            // digits, '-', '_' and '.'. "Pride_and_Prejudice.epub" is checked as
                            // "Pride_and_Prejudice" (19 characters) and passes, while "My
                            // Book.epub" fails on the space and returns -2, as does any name
                            // longer than 30 characters.
                            Matcher matcher = Pattern.compile("[^-_.A-Za-z0-9]").matcher(fileName);
                            boolean b = matcher.find();
                            if (b || fileName.length() > 30 ) {
                                return -2;
                            }
                            Book book = new Book();
                            // The id is the current time in milliseconds, written as a decimal
                            // string.
                            book.setBookId(System.currentTimeMillis() + "");
                            book.setBookOfflineUrl(file.getAbsolutePath());
                            book.setTitle(file.getName());
                            book.setIsMyBook(1);

                            BookDao bookDao = new BookDao(db);
                            // BookOpenEvent is posted before the insert, whatever the insert's
                            // outcome.
                            EventBus.getDefault().post(new BookOpenEvent(book));
                            // A positive row id counts as success and keeps the book for onResult.
                            // Any other value returns -1, which onResult neither adds to the list
                            // nor reports.
                            long id = bookDao.insertBook(book);
                            if (id > 0) {
                                addedBook = book;
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                        @Override
                        public long onResult(long resultCode) {
                            if (resultCode == 0) {
                                // The adapter check skips the update if the view was never built.
                                // notifyDataSetChanged redraws every row because the new book goes
                                // in at index 0.
                                if (bookAdapter != null) {
                                    books.add(0, addedBook);
                                    emptyView.setVisibility(View.GONE);
                                    titleRecent.setVisibility(View.VISIBLE);
                                    bookAdapter.notifyDataSetChanged();
                                }
                            }
                            if (resultCode == -2 ) {
                                DialogHelper.showErrorNoticeDialog(getActivity(), getString(R.string.msg_warning_book_name));
                            }
                            return 0;
                        }
                    });
                }
            }, getString(R.string.search_local_book), false, Book.getFileExtensionRX());
        }
    }

    private com.folioreader.FolioReader folioReader;

    /**
     * Returns null when there is no book or no stored locator string. Otherwise the stored JSON is
     * parsed back with ReadLocator.fromJson.
     */
    private ReadLocator getReadLocator(Book book) {
        if (book == null || TextUtils.isEmpty(book.getLastReadLocator())) return null;
        return ReadLocator.fromJson(book.getLastReadLocator());
    }

    /**
     * Needs folioReader from onCreate. A saved reader Config is reused when one exists, but the
     * allowed direction is always set to vertical and horizontal, and night mode always follows
     * the app preference.
     */
    private void openBook(Book book) {
        EventTracker.logEvent("read_book");

        ReadLocator readLocator = getReadLocator(book);
        Config config = com.folioreader.util.AppUtil.getSavedConfig(App.getInstance());
        if ( config == null) {
            config = new Config();
        }
        config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
        config.setNightMode(AppPreferences.getInstance().isNightMode());
        folioReader.setReadLocator(readLocator);
        folioReader.setConfig(config, true)
                   .openBook(book.getBookOfflineUrl());
    }

    /**
     * Stores the value from readLocator.toJson() as selectedBook's last read position, both in the
     * database and on the object. Does nothing when no book is selected.
     */
    @Override
    public void saveReadLocator(final ReadLocator readLocator) {
        DatabaseManager.getInstance().execute(new DatabaseManager.DbWork() {
            @Override
            public long run(SQLiteDatabase db) {
                if (selectedBook != null) {
                    BookDao bookDao = new BookDao(db);
                    bookDao.updateLastReadLocator(selectedBook.getBookId(), readLocator.toJson());
                    // The in-memory copy is given the same JSON, so selectedBook agrees with the
                    // database.
                    selectedBook.setLastReadLocator(readLocator.toJson());
                }
                return 0;
            }
        });
    }

    /**
     * Each vocabin getter passes the app signing hash from AuthHelper to the matching NativeUtils
     * function and returns that function's string to FolioReader.
     */
    @Override
    public String getVocabin1Script() {
        return NativeUtils.vocabin1(AuthHelper.getSigningHash(App.getInstance()));
    }

    @Override
    public String getVocabin0Script() {
        return NativeUtils.vocabin0(AuthHelper.getSigningHash(App.getInstance()));
    }

    @Override
    public void onFolioReaderClosed() {

    }

    @Override
    public String getVocabin3Script() {
        return NativeUtils.vocabin3(AuthHelper.getSigningHash(App.getInstance()));
    }

    @Override
    public void onHighlight(com.folioreader.model.HighLight result, com.folioreader.model.HighLight.HighLightAction type) {

    }

    public void confirmDeleteBook(Book book) {
        DialogHelper.showDeleteConfirmDialog(getContext(), R.string.msg_confirm_del_my_book, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (bookAdapter != null && book != null) {

                    // The database delete runs as an async job, but the adapter removal below runs
                    // at once, so the row leaves the list before the delete finishes.
                    // BookChangeEvent is posted when the job reports back.
                    DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                        @Override
                        public long runInBackground(SQLiteDatabase db) {
                            BookDao bookDao = new BookDao(db);
                            bookDao.deleteBook(book);
                            return 0;
                        }

                        @Override
                        public long onResult(long resultCode) {
                            EventBus.getDefault().post(new BookChangeEvent());
                            return 0;
                        }
                    });
                    bookAdapter.removeBook(book.getBookId());
                    // With no view there is nothing more to update. Otherwise the empty message
                    // and the recent title swap depending on whether any rows remain.
                    if (emptyView == null) return;
                    if (bookAdapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        titleRecent.setVisibility(View.VISIBLE);
                    } else if (bookAdapter == null || bookAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        titleRecent.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onHighlightChange(String highlightId, String type) {

    }

    @Override
    public void addFlashSaleView() {
    }

    /**
     * selectedBook is set before the pro check, so it changes even when a paid book is refused to
     * a free user. For an allowed book, the last read locator is reloaded from the database and
     * the book is opened inside the same database job, so openBook sees the latest stored
     * position.
     */
    public void onBookSelected(Book book) {
        if (book == null) return;
        selectedBook = book;
        if (!App.isPro() && !selectedBook.isFree()) {
            DialogHelper.showProRequiredDialog(getContext(), R.string.mag_update_pro_download_book, "book");
            return;
        }
        DatabaseManager.getInstance().execute(new DatabaseManager.DbWork() {
            @Override
            public long run(SQLiteDatabase db) {
                BookDao bookDao = new BookDao(db);
                selectedBook.setLastReadLocator(bookDao.getLastReadLocator(selectedBook.getBookId()));
                openBook(selectedBook);
                return 0;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it folioReader and selectedBook, across configuration
        // changes; the view is still rebuilt each time.
        setRetainInstance(true);
        EventBus.getDefault().register(this);
        // This fragment is installed as every FolioReader listener and provider, so reader
        // callbacks such as saveReadLocator arrive here. openBook relies on this having run.
        folioReader = com.folioreader.FolioReader.get()
                .setOnHighlightListener(this)
                .setReadLocatorListener(this)
                .setOnClosedListener(this)
                .setVocabScriptProvider(this)
                .setOnNightModeToggleListener(this)
                .setOnHighlightChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_import_document, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code used in hasReadPermission is handled. A grant restarts the import from the
        // top; a denial or an empty result shows a toast asking for the permission.
        if (requestCode == 4334) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importLocalBooks();
            } else {
                es.dmoral.toasty.Toasty.normal(getContext(), R.string.request_permission_to_read_file, 1).show();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        view.findViewById(R.id.btn_find_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (!App.isPro()) {
                     DialogHelper.showProRequiredDialog(getContext(), R.string.msg_update_pro, "import_book");
                     return;
                 }
                 importLocalBooks();
            }
        });

        if (!App.isPro() && AdsHelper.canShowAds(getActivity())) {
            adContainer = view.findViewById(R.id.ad_container);
        }
        flashSaleContainer = view.findViewById(R.id.flash_sale_view);
        recyclerView = view.findViewById(R.id.content_layout);
        emptyView = view.findViewById(R.id.msg_no_content);
        titleRecent = view.findViewById(R.id.title_recent);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.list_divider_height_small));
        recyclerView.addItemDecoration(itemDecoration);

        RecyclerViewHeader header = (RecyclerViewHeader) view.findViewById(R.id.header);
        header.attachTo(recyclerView, null);

        // The adapter holds this list, not a copy; the load and each import write into it on the
        // main thread.
        books = new ArrayList<>();
        bookAdapter = new MyBookAdapter(books, new MyBookAdapter.BookActionListener() {
            @Override
            public void onBookOpen(Book book) {
                onBookSelected(book);
            }
            @Override
            public void onBookDelete(Book book) {
                confirmDeleteBook(book);
            }
        });
        recyclerView.setAdapter(bookAdapter);
        DatabaseManager.initializeInstance2(new DatabaseHelper(App.getInstance()));
        DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
            // Rows are gathered in this private list during the job and copied into books only in
            // onResult, so the shared list is touched on the result side alone.
            private final List<Book> loaded = new ArrayList<>();
            @Override
            public long runInBackground(SQLiteDatabase db) {
                BookDao bookDao = new BookDao(db);
                loaded.addAll(bookDao.getBooks(true, false));
                return 0;
            }
            @Override
            public long onResult(long resultCode) {
                // The guards skip the update when a view field is missing. books starts empty in
                // this method, so after addAll its size equals the number of rows loaded.
                if (emptyView != null && bookAdapter != null && recyclerView != null && books != null) {
                    books.addAll(loaded);
                    if (books.size() == 0 ) {
                        emptyView.setVisibility(View.VISIBLE);
                        titleRecent.setVisibility(View.GONE);
                    } else {
                        bookAdapter.notifyDataSetChanged();
                        titleRecent.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return 0;
            }
        });

       addFlashSaleView();
    }

    @Override
    public void onNightModeToggle() {
        // The reader's toggle flips the stored preference rather than passing a value. It applies
        // the preference app-wide and posts NightModeEvent for other screens, and openBook reads
        // the same preference the next time a book opens.
        boolean nightMode = !AppPreferences.getInstance().isNightMode();
        AppPreferences.getInstance().setNightMode(nightMode);
        App.getInstance().applyNightMode();
        EventBus.getDefault().post(new NightModeEvent());
    }

}

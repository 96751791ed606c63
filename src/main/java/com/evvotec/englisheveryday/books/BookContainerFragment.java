/*
 * Hosts the books home screen: a horizontal row of the user's saved books with an upload entry, a
 * category list built by BookCategoriesListPresenter and BookCategoriesAdapter, and a search box.
 * Other screens are reached through EventBus events (BookOpenEvent, BookCategoriesClickEvent,
 * BookChangeEvent), each of which pushes a child fragment onto the back stack. Opening a readable
 * book stores it in selectedBook, loads its last read position through BookDao and hands it to the
 * FolioReader instance set up in onCreate. FolioReader then calls saveReadLocator to store
 * positions for that same book. The saved-books row is rebuilt from the database on every resume
 * and on each BookChangeEvent.
 */
package com.evvotec.englisheveryday.books;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.folioreader.Config;
import com.folioreader.FolioReader;
import com.folioreader.model.locators.ReadLocator;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.database.BookDao;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.entities.BookCategories;
import com.evvotec.englisheveryday.events.BookCategoriesClickEvent;
import com.evvotec.englisheveryday.events.BookChangeEvent;
import com.evvotec.englisheveryday.events.BookOpenEvent;
import com.evvotec.englisheveryday.events.NightModeEvent;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.AdsHelper;
import com.evvotec.englisheveryday.utils.common.NativeUtils;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class BookContainerFragment extends ListFragment implements FlashSaleHost, com.folioreader.util.OnHighlightListener, com.folioreader.util.ReadLocatorListener,
        FolioReader.OnClosedListener, FolioReader.VocabScriptProvider, FolioReader.OnNightModeToggleListener, FolioReader.OnHighlightChangeListener {

    /**
     * Backing list for the saved-books row; onViewCreated seeds it with only the upload entry, and
     * reloadBooks later clears and refills this same object rather than assigning a new list.
     */
    private List<Book> books;

    private BookUploadAdapter myBookAdapter;
    private BookCategoriesAdapter bookListAdapter;
    private View seeAllView;
    private FrameLayout flashSaleView;
    private RecyclerView bookList;
    private BookCategoriesListPresenter bookListPresenter;
    private View toolbarTitle;
    private SearchView searchView;
    private FrameLayout adContainer;

    private FolioReader folioReader;
    /**
     * Book picked by the last BookOpenEvent that was not the upload entry; saveReadLocator writes
     * positions against its id.
     */
    private Book selectedBook;

    /**
     * Returns null when there is no book or no stored locator, so the reader gets no position to
     * resume; otherwise parses the stored JSON.
     */
    private ReadLocator parseLastLocator(Book book) {
        if (book != null && !TextUtils.isEmpty(book.getLastReadLocator())) {
            return ReadLocator.fromJson(book.getLastReadLocator());
        }
        return null;
    }

    private void reloadBooks() {
        DatabaseManager.initializeInstance2(new DatabaseHelper(App.getInstance()));
        // The background step fills its own list, and books is only changed in onResult, after
        // that step has finished.
        DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
            private final List<Book> loaded = new ArrayList<>();

            @Override
            public long runInBackground(SQLiteDatabase db) {
                BookDao bookDao = new BookDao(db);
                Book btnUpload = new Book();
                btnUpload.setBtnUpload(true);
                // Layout of the result: a blank Book, the upload entry, the saved books from
                // BookDao, then another blank Book.
                loaded.add(new Book());
                loaded.add(btnUpload);
                loaded.addAll(bookDao.getBooks(false, true));
                loaded.add(new Book());
                return 0;
            }

            @Override
            public long onResult(long r) {
                if (books == null) {
                    books = new ArrayList<>();
                } else {
                    books.clear();
                }
                books.addAll(loaded);
                // more than the three fixed entries means at least one saved book
                if (books != null && books.size() > 3) {
                    // With that layout, two saved books give size 5 and show the see-all link,
                    // while no saved books give size 3 and hide it.
                    if(seeAllView != null)
                    seeAllView.setVisibility(View.VISIBLE);
                }
                else {
                    if(seeAllView != null)
                    seeAllView.setVisibility(View.GONE);
                }
                if(myBookAdapter != null)
                myBookAdapter.notifyDataSetChanged();
                return 0;
            }
        });
    }

    private void openBookInReader(Book book) {
        EventTracker.logEvent("read_book");
        ReadLocator readLocator = parseLastLocator(book);
        // Starts from the reader's saved Config when one exists, else a default one; direction and
        // night mode are overwritten on every open, so the reader follows the app's current
        // night-mode preference.
        Config config = com.folioreader.util.AppUtil.getSavedConfig(App.getInstance());

        if (config == null) {
            config = new Config();
        }

        config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
        config.setNightMode(AppPreferences.getInstance().isNightMode());
        // The locator is set before openBook so the reader opens at the stored position for this
        // book.
        folioReader.setReadLocator(readLocator);
        folioReader
                .setConfig(config, true)
                .openBook(book.getBookOfflineUrl());
    }

    @Override
    public void saveReadLocator(final ReadLocator readLocator) {

        DatabaseManager.getInstance().execute(new DatabaseManager.DbWork() {
            @Override
            public long run(SQLiteDatabase db) {
                if (selectedBook != null) {
                    new BookDao(db).updateLastReadLocator(selectedBook.getBookId(), readLocator.toJson());
                    selectedBook.setLastReadLocator(readLocator.toJson());
                }
                return 0;
            }
        });
    }

    /**
     * Each vocab script getter passes the signing hash from AuthHelper to the matching NativeUtils
     * call and returns that result to FolioReader.
     */
    @Override
    public String getVocabin1Script() {
        return NativeUtils.vocabin1(AuthHelper.getSigningHash(App.getInstance()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_container;
    }

    @Subscribe
    public void MyBookChangeEvent(BookChangeEvent event) {
        reloadBooks();
    }

    @Override
    public String getVocabin0Script() {
        return NativeUtils.vocabin0(AuthHelper.getSigningHash(App.getInstance()));
    }

    @Subscribe
    public void OpenBookEvent(BookOpenEvent event) {
        Book book = event.book;
        if (book == null) return;
        if (book.isBtnUpload()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // The transaction uses add with addToBackStack, so the new screen sits over this
            // fragment and back returns here.
            transaction.add(getContainerId(), new ImportDocumentFragment(), "ImportMyDocumentFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            selectedBook = book;
            if (!book.getOffline() && !(book.getIsMyBook() == 1)) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.add(getContainerId(), BookDetailFragment.newInstance(getContainerId(), book), "BookDetailFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
            else {
                if (!App.isPro() && !selectedBook.isFree()) {
                    DialogHelper.showProRequiredDialog(getContext(), R.string.mag_update_pro_download_book, "book");
                    return;
                }
                // open in reader

                DatabaseManager.getInstance().execute(new DatabaseManager.DbWork() {
                    @Override
                    public long run(SQLiteDatabase db) {
                        BookDao bookDao = new BookDao(db);
                        // The locator is read fresh from the database before opening, so positions
                        // saved by saveReadLocator after the list was loaded are used.
                        selectedBook.setLastReadLocator(bookDao.getLastReadLocator(selectedBook.getBookId()));
                        openBookInReader(selectedBook);
                        return 0;
                    }
                });
            }
        }
    }

    public void getDataOnStart() {

    }

    @Subscribe
    public void SeeAllBookEvent(BookCategoriesClickEvent event) {
        BookCategories categories = event.categories;
        if (categories == null) return;
        EventTracker.logBookCategory(categories.getUniqueName());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(getContainerId(), BookCategoriesFragment.newInstance(getContainerId(),categories), "BooksByCategoryFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public String getVocabin3Script() {
        return NativeUtils.vocabin3(AuthHelper.getSigningHash(App.getInstance()));
    }

    public void onTitleChanged(String title, String subTitle) {
        getActivity();
    }

    @Override
    public int getDividerHeight() {
        // Category rows are spaced by the list_divider_height_none dimension.
        return getResources().getDimensionPixelSize(R.dimen.list_divider_height_none);
    }

    @Override
    protected boolean shouldHideOnError() {
        return false;
    }

    @Override
    public void hideProgress() {

    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        // Keeps the created adapter in bookListAdapter as well as returning it to ListFragment.
        bookListAdapter = new BookCategoriesAdapter(getContext(), dataSource);
        return bookListAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // for the whole fragment lifetime, including while its view is not created.
        EventBus.getDefault().register(this);
        // This fragment takes every FolioReader callback: highlights, read positions, closing,
        // vocab scripts, the night-mode toggle and highlight changes.
        folioReader = FolioReader.get()
                .setOnHighlightListener(this)
                .setReadLocatorListener(this)
                .setOnClosedListener(this)
                .setVocabScriptProvider(this)
                .setOnNightModeToggleListener(this)
                .setOnHighlightChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears each listener set in onCreate by passing null.
        FolioReader.get()
                .setOnHighlightListener(null)
                .setReadLocatorListener(null)
                .setOnClosedListener(null)
                .setVocabScriptProvider(null)
                .setOnNightModeToggleListener(null)
                .setOnHighlightChangeListener(null);
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
        // Only a completed purchase hides the ad container; the field is then nulled so later
        // purchase events skip it.
        if (event.purchased) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
                adContainer = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadBooks();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // adContainer is only looked up for non-pro users when AdsHelper allows ads; otherwise it
        // stays null and purchase events change nothing.
        if (!App.isPro()) {
            if (AdsHelper.canShowAds(getActivity())) {
                adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
            }
        }
        RecyclerViewHeader header = (RecyclerViewHeader) view.findViewById(R.id.header);
        // Attaches the header to recyclerView and refreshLayout inherited from ListFragment.
        header.attachTo(recyclerView, refreshLayout);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Until reloadBooks finishes, the row shows only the upload entry.
        books = new ArrayList<>();
        Book btnUpload = new Book();
        btnUpload.setBtnUpload(true);
        books.add(btnUpload);
        seeAllView = view.findViewById(R.id.my_book_see_all);
        bookList = (RecyclerView) view.findViewById(R.id.my_book_list);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        searchView = (SearchView) view.findViewById(R.id.search_view);
        flashSaleView = (FrameLayout) view.findViewById(R.id.flash_sale_view);

        bookList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        myBookAdapter = new BookUploadAdapter(books, getContext());
        bookList.setAdapter(myBookAdapter);
        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                int containerId = getContainerId();
                RecentBooksFragment fragment = new RecentBooksFragment();
                // Gives the new fragment this fragment's container id before it is added to that
                // same container.
                BaseFragment.withContainerId(getContainerId(), fragment);
                transaction.add(containerId, fragment, "MyBookFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        AutoCompleteTextView textSearch = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        textSearch.setTextSize(14);
        textSearch.setHint(getString(R.string.hint_search_book));
        // A threshold of 1 lets suggestions start after a single typed character.
        textSearch.setThreshold(1);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets SearchView carry out its normal close after the title is
                // shown again.
                toolbarTitle.setVisibility(View.VISIBLE);
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarTitle.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Empty queries are not searched; a non-empty query is logged and opens
                // BookListFragment with it.
                if (TextUtils.isEmpty(s))
                    return false;
                EventTracker.logBookSearchWord(s);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.add(getContainerId(), BookListFragment.newInstance(s), "SearchResultBookFragment");
                transaction.addToBackStack(null);
                transaction.commit();
                return false;
            }
        });
        addFlashSaleView();
    }

    @Override
    public void onNightModeToggle() {
        // Flips the stored night-mode flag, applies it app-wide, then announces the change on
        // EventBus with a NightModeEvent.
        boolean nightMode = !AppPreferences.getInstance().isNightMode();
        AppPreferences.getInstance().setNightMode(nightMode);
        App.getInstance().applyNightMode();
        EventBus.getDefault().post(new NightModeEvent());
    }

    @Override
    public ListPresenter createPresenter() {
        bookListPresenter = new BookCategoriesListPresenter(getContext(), this);
        return bookListPresenter;
    }

    @Override
    public void onHighlight(com.folioreader.model.HighLight locator, com.folioreader.model.HighLight.HighLightAction extra) {

    }

    @Override
    public void addFlashSaleView() {

    }
}

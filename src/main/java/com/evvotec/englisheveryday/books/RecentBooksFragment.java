/*
 * Shows the user's recent books in a grid whose column count is worked out from the screen width,
 * with a sale view or banner ad alongside. On view creation it registers with EventBus, creates an
 * empty list shared with a BookAdapter, and fills it from BookDao in an async database job. A
 * BookDeleteEvent asks for confirmation, deletes the book from the database and drops it from the
 * adapter, and a BookChangeEvent is posted when the delete job reports back. The empty message
 * shows whenever the list has no rows.
 */
package com.evvotec.englisheveryday.books;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.AdView;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.database.BookDao;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.events.BookChangeEvent;
import com.evvotec.englisheveryday.events.BookDeleteEvent;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.utils.common.AdsHelper;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.SaleOffView;
import com.evvotec.englisheveryday.widgets.SpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class RecentBooksFragment extends BaseFragment {

    private List<Book> books;

    private RecyclerView recyclerView;
    private View emptyView;

    private FrameLayout adContainer;
    private FrameLayout flashSaleContainer;

    private BookAdapter bookAdapter;

    /**
     * Called by EventBus for each posted BookDeleteEvent while the view exists, because
     * registration happens in onViewCreated and ends in onDestroyView.
     */
    @Subscribe
    public void DelMyBookEvent(BookDeleteEvent event) {
        Book book = event.book;
        DialogHelper.showDeleteConfirmDialog(getContext(), R.string.msg_confirm_del_my_book, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (bookAdapter != null && book != null) {

                    // The delete runs as an async job, while the adapter removal below happens at
                    // once, so the row disappears before the delete finishes. BookChangeEvent is
                    // posted only when the job's result comes back.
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
                    // emptyView is null until onViewCreated has run. Once the row is gone, the
                    // empty message shows exactly when the adapter has no items left.
                    if (emptyView == null) return;
                    if (bookAdapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else if (bookAdapter == null || bookAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Divides the screen width by one slot, made of the item width plus its grid margin plus a
     * safety margin, and truncates the result. With a 360dp screen, a 100dp item, an 8dp margin
     * and a 10dp safety margin, 360 / 118 = 3.05, which gives 3 columns. Each length is divided by
     * density to turn pixels into dp.
     */
    protected int calculateColumnCount() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = getResources().getDisplayMetrics().density;
        float dpWidth = displayMetrics.widthPixels / density;
        float dpWidthItem = getResources().getDimension(R.dimen.book_small_width) / density;
        float dpMargin = getResources().getDimension(R.dimen.margin_grid_item_book) / density;
        float safe = getResources().getDimension(R.dimen.margin_safe_for_book_grid) / density;
        return (int) (dpWidth / (dpWidthItem + dpMargin + safe));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, but the view is rebuilt, so onViewCreated
        // runs again and builds a new list and adapter each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_recent_book, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // adContainer stays null for pro users or when ads may not be shown, which stops setupAds
        // from adding a banner.
        if (!App.isPro() && AdsHelper.canShowAds(getActivity())) {
            adContainer = view.findViewById(R.id.ad_container);
        }
        flashSaleContainer = view.findViewById(R.id.flash_sale_view);
        recyclerView = view.findViewById(R.id.content_layout);
        emptyView = view.findViewById(R.id.msg_no_content);
        // The span count comes from calculateColumnCount, which needs the attached activity's
        // display.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), calculateColumnCount()));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(), R.dimen.margin_grid_item_book);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter holds this same list, not a copy, so the load below fills it on the main
        // thread and only a notify is needed afterwards.
        books = new ArrayList<>();
        bookAdapter = new BookAdapter(books);
        recyclerView.setAdapter(bookAdapter);
        // Set up again on each view creation, before the getInstance call that queues the load.
        DatabaseManager.initializeInstance2(new DatabaseHelper(App.getInstance()));
        DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
            private List<Book> loaded;

            @Override
            public long runInBackground(SQLiteDatabase db) {
                BookDao bookDao = new BookDao(db);
                loaded = bookDao.getBooks(false,false);
                return 0;
            }
            @Override
            public long onResult(long resultCode) {
                // The guards skip the update when a view field is missing. The list is new in this
                // onViewCreated, so addAll starts from empty and no clear is needed.
                if (emptyView != null && bookAdapter != null && recyclerView != null && books != null) {
                    books.addAll(loaded);
                    if (books.size() == 0 ) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        bookAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return 0;
            }
        });

        setupAds();
    }

    /**
     * When its container exists, the sale view is added and the ad container is hidden. A banner
     * is then loaded into adContainer and made visible only if ads were allowed in onViewCreated,
     * the user is not pro and PromoPopupManager.shouldShow() is false. This banner step can make
     * adContainer visible again after the sale step hid it.
     */
    public void setupAds() {
        if (flashSaleContainer != null) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            SaleOffView saleOffView = PromoPopupManager.getInstance().getPopupView(getContext());
            flashSaleContainer.addView(saleOffView);
        }
        if (adContainer != null && !App.isPro() && !PromoPopupManager.getInstance().shouldShow()) {
            AdView bannerAdView = BannerAdManager.getInstance().loadBannerAd(getActivity(), RemoteConfigManager.getInstance().getAdmobBannerLargeWebList());
            adContainer.addView(bannerAdView);
            adContainer.setVisibility(View.VISIBLE);
        }
    }
}

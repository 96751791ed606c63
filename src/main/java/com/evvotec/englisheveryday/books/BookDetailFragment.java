/*
 * Shows one book's details and lets the user download it for offline reading or open it. The book
 * comes from the arguments or saved state. BookDetailPresenter then fetches a fresh record, and
 * onDataLoaded replaces the book and fills the views. updateButtons chooses between the download
 * and read buttons, using the book's offline URL or, failing that, the path stored through
 * BookDao. A download is a chain: the thumbnail first, then the book file, under one progress
 * dialog whose cancel stops both. On success the book is written to the database and a
 * BookChangeEvent is posted. Taps on words in the description or excerpt post LookupWordEvent.
 */
package com.evvotec.englisheveryday.books;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.database.BookDao;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.entities.LogoutDeviceInfo;
import com.evvotec.englisheveryday.events.BookChangeEvent;
import com.evvotec.englisheveryday.events.BookOpenEvent;
import com.evvotec.englisheveryday.events.LookupWordEvent;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailView;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.utils.common.FileUtils;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.widgets.WordClickableTextView;

import org.greenrobot.eventbus.EventBus;

public class BookDetailFragment extends RefreshBaseFragment<BookListRequest> implements NewsDetailView {

    private TextView bookName, author;
    private TextView size;
    private WordClickableTextView description;
    private ImageView thumb;
    private Book book;
    private TextView category;
    private WordClickableTextView excerpt;
    private View btnDownload, btnRead;
    /**
     * Stays -1 until the book file download starts; the dialog's cancel button passes it to
     * PRDownloader.cancel.
     */
    private int bookDownloadId = -1;
    /**
     * Id of the thumbnail download, which always runs before the book file download.
     */
    private int thumbDownloadId = -1;
    /**
     * One dialog spans both downloads: created in showDownloadDialog, updated by progress, closed
     * on completion, error or destroy.
     */
    private com.afollestad.materialdialogs.MaterialDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_detail;
    }

    /**
     * "extra_book" is the key restoreBook and onSaveInstanceState also use.
     */
    public static BookDetailFragment newInstance(int containerId, Book book) {
        BookDetailFragment fragment = new BookDetailFragment();
        Bundle args = new Bundle();
        args.putInt("extra_container_id", containerId);
        args.putParcelable("extra_book", book);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The book is restored before super.onCreate so createPresenter can read its id; with no
        // book the presenter gets an empty id.
        restoreBook(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The database manager is set up here, before updateButtons and the download completion
        // call DatabaseManager.getInstance().
        DatabaseManager.initializeInstance2(new DatabaseHelper(App.getInstance()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookName = view.findViewById(R.id.book_name);
        author = view.findViewById(R.id.author);
        size = view.findViewById(R.id.size);
        description = view.findViewById(R.id.description);
        thumb = view.findViewById(R.id.book_thumb);
        category = view.findViewById(R.id.category);
        excerpt = view.findViewById(R.id.excerpt);
        btnDownload = view.findViewById(R.id.btn_download);
        btnRead = view.findViewById(R.id.btn_read);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current book, which updateButtons may already have given a local path
                // and a last-read locator.
                EventBus.getDefault().post(new BookOpenEvent(book));
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission a request is made and the download waits for
                // onRequestPermissionsResult.
                if (checkStoragePermission()) {
                    downloadBook();
                }
            }
        });
        description.setOnWordClickListener(new WordClickableTextView.OnWordClickListener() {
            @Override
            public void onWordClick(String text) {
                EventBus.getDefault().post(new LookupWordEvent(text, "", false));
            }
        });
        excerpt.setOnWordClickListener(new WordClickableTextView.OnWordClickListener() {
            @Override
            public void onWordClick(String text) {
                EventBus.getDefault().post(new LookupWordEvent(text, "", false));
            }
        });
    }

    @Override
    public com.evvotec.englisheveryday.fragments.ModelPresenter<BookListRequest> createPresenter() {
        // An empty id is sent when no book was passed in.
        String bookId = book != null ? book.getBookId() : "";
        return new BookDetailPresenter(getContext(), this, bookId);
    }

    /**
     * A null result only hides progress and keeps earlier content. Otherwise the server's book
     * replaces the one from the arguments. Then a logout response with a device list shows the
     * logout dialog, with that list and the maximum device count, instead of binding.
     */
    @Override
    public void onDataLoaded(BookListRequest model) {
        super.onDataLoaded(model);
        if (model.getResult2() != null) {
            book = model.getResult2().getData();
            LogoutDeviceInfo logoutDeviceInfo = model.getResult2().getLogoutDeviceInfo();
            if (model.getResult2().isLogout() && logoutDeviceInfo != null && logoutDeviceInfo.getLoggedInDevices() != null) {
                hideProgress();
                DialogHelper.showLogoutDialog(getActivity(), logoutDeviceInfo.getLoggedInDevices(), logoutDeviceInfo.getMaxConcurrentLoginDeviceNumber(), true);
                return;
            }
        } else {
            hideProgress();
            return;
        }
        // A result with no book data just ends loading; otherwise every view is filled from the
        // new book.
        if (book == null) {
            hideProgress();
        } else {
            size.setText(book.getFileSize());
            author.setText(book.getAuthor());
            description.setClickableText(book.getDescription());
            bookName.setText(book.getTitle());
            category.setText(book.getCategory());
            excerpt.setClickableText(book.getExcerpt());
            // The server record lacks local state, so updateButtons re-reads the offline path and
            // locator before the user can open it.
            updateButtons();
            // The thumbnail loads through Glide with the app context, no animation and the
            // no-image book placeholder while loading.
            com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(App.getInstance()).load(book.getThumb());
            requestBuilder.dontAnimate();
            requestBuilder.placeholder(R.drawable.ic_no_image_book);
            requestBuilder.into(this.thumb);
        }
    }

    private void updateButtons() {
        if (book == null) {
            return;
        }
        // Download callbacks can arrive after the fragment has left its activity; touching the
        // buttons then is skipped.
        if (isDetached() || !isAdded()) {
            return;
        }
        // An offline URL already on the book means it is downloaded, so only Read is shown without
        // a database lookup.
        if (!TextUtils.isEmpty(book.getBookOfflineUrl())) {
            btnDownload.setVisibility(View.GONE);
            btnRead.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the stored path and last-read locator for this book id are looked up
            // through BookDao.
            DatabaseManager.getInstance().execute(new DatabaseManager.DbWork() {
                @Override
                public long run(SQLiteDatabase db) {
                    BookDao bookDao = new BookDao(db);
                    String bookOfflineUrl = bookDao.getBookPath(book.getBookId());
                    String locator = bookDao.getLastReadLocator(book.getBookId());
                    if (TextUtils.isEmpty(bookOfflineUrl)) {
                        btnDownload.setVisibility(View.VISIBLE);
                        btnRead.setVisibility(View.GONE);
                    } else {
                        // An empty locator is not copied, so an existing one on the book is never
                        // blanked.
                        if (!TextUtils.isEmpty(locator)) {
                            book.setLastReadLocator(locator);
                        }
                        book.setBookOfflineUrl(bookOfflineUrl);
                        book.setOffline(true);
                        btnDownload.setVisibility(View.GONE);
                        btnRead.setVisibility(View.VISIBLE);
                    }
                    return 0;
                }
            });
        }
    }

    private void downloadBook() {
        if (this.book == null) {
            return;
        }
        // Non-pro users can only download free books; paid ones get the pro-required dialog
        // instead.
        if (!App.isPro() && !book.isFree()) {
            DialogHelper.showProRequiredDialog(getContext(), R.string.mag_update_pro_download_book, "book");
            return;
        }

        // The thumbnail is saved in the book directory as the book id plus the thumb URL's
        // extension; for id 42 and extension jpg that is "42.jpg" under FileUtils.getBookPath().
        com.downloader.request.DownloadRequest request = com.downloader.PRDownloader.download(book.getThumb(), FileUtils.getBookPath(), book.getBookId() + "." + FileUtils.getFileExtension(book.getThumb())).build();
        request.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
                // A cancel removes the partial thumbnail and restores the buttons.
                FileUtils.deleteFile(FileUtils.getBookPath() + "/" + book.getBookId() + "." + FileUtils.getFileExtension(book.getThumb()));
                updateButtons();
            }
        });
        thumbDownloadId = request.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The offline thumbnail now points at the local file, and the book file download
                // follows.
                book.setThumbOffline(FileUtils.getBookPath() + "/" + book.getBookId() + "." + FileUtils.getFileExtension(book.getThumb()));
                downloadBookFile();
            }

            @Override
            public void onError(com.downloader.Error error) {
                Logs.log("JaneRoe", "download Pic onError :" + error.toString());
                // A failed thumbnail falls back to the remote URL and the book download still goes
                // ahead.
                book.setThumbOffline(book.getThumb());
                FileUtils.deleteFile(FileUtils.getBookPath() + "/" + book.getBookId() + "." + FileUtils.getFileExtension(book.getThumb()));
                downloadBookFile();
            }
        });
        // The dialog appears right after the thumbnail starts. Its cancel button cancels both ids,
        // covering whichever download is running.
        showDownloadDialog(getContext(), new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                com.downloader.PRDownloader.cancel(thumbDownloadId);
                com.downloader.PRDownloader.cancel(bookDownloadId);
            }
        });
    }

    private void downloadBookFile() {
        // The book file uses the same id with the extension of the book URL, so it can sit beside
        // the thumbnail; "42.jpg" and, say, "42.epub".
        com.downloader.request.DownloadRequest request = com.downloader.PRDownloader.download(book.getUrl(), FileUtils.getBookPath(), book.getBookId() + "." + FileUtils.getFileExtension(book.getUrl())).build();

        request.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
                FileUtils.deleteFile(FileUtils.getBookPath() + "/" + book.getBookId() + "." + FileUtils.getFileExtension(book.getUrl()));
                updateButtons();
            }
        });
        request.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                // totalBytes becomes the bar maximum and currentBytes the current position.
                updateDownloadProgress((int) progress.totalBytes, (int) progress.currentBytes);
            }
        });
        bookDownloadId = request
                .start(new com.downloader.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The download counter in AppPreferences is only raised for non-pro users.
                        if (!App.isPro()) {
                            AppPreferences.getInstance().incrementDownloadPodcastNum();
                        }
                        // The local path is set on the book and the record inserted on a
                        // background thread. onResult then posts BookChangeEvent, closes the
                        // dialog and refreshes the buttons, which now find the offline URL and
                        // show Read. A success toast follows.
                        DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                            @Override
                            public long runInBackground(SQLiteDatabase db) {
                                book.setBookOfflineUrl(FileUtils.getBookPath() + "/" + book.getBookId() + "." + FileUtils.getFileExtension(book.getUrl()));
                                book.setOffline(true);
                                BookDao bookDao = new BookDao(db);
                                bookDao.insertBook(book);
                                return 0;
                            }

                            @Override
                            public long onResult(long result) {
                                EventBus.getDefault().post(new BookChangeEvent());
                                dismissProgressDialog();
                                updateButtons();
                                es.dmoral.toasty.Toasty.success(App.getInstance(), App.getInstance().getString(R.string.msg_download_book_sc), Toast.LENGTH_SHORT, true).show();
                                return 0;
                            }
                        });
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // nếu k thành công thì xoá file đã tải
                        FileUtils.deleteFile(FileUtils.getBookPath() + "/" + book.getBookId() + "." + FileUtils.getFileExtension(book.getUrl()));
                        Logs.log("JaneRoe", "downloadBookFile onError :" + error.toString());
                        // Closing the dialog and refreshing the buttons brings Download back so
                        // the user can retry.
                        dismissProgressDialog();
                        updateButtons();
                        es.dmoral.toasty.Toasty.error(App.getInstance(), App.getInstance().getString(R.string.msg_download_fail), Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current book, which may be the server version loaded in onDataLoaded.
        outState.putParcelable("extra_book", book);
    }

    private void restoreBook(@Nullable Bundle savedInstanceState) {
        // Saved state wins; otherwise the arguments are used, and a null result leaves the field
        // as it was.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments() == null ? null : getArguments();
        if (bundle == null) {
            return;
        }
        book = bundle.getParcelable("extra_book");
    }

    private void showDownloadDialog(Context cxt, final com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback callback) {
        try {
            // Any earlier dialog is closed first so only one stays in progressDialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(cxt);
            builder.titleGravity(com.afollestad.materialdialogs.GravityEnum.CENTER);
            builder.title(R.string.downloading);
            // The dialog cannot be cancelled or closed automatically, so the negative handler
            // closes it itself and then runs the caller's callback.
            builder.autoDismiss(false);
            builder.customView(R.layout.dialog_download, true);
            builder.cancelable(false);
            builder.negativeText(R.string.cancel_download);
            builder.onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
                    materialDialog.dismiss();
                    callback.onClick(materialDialog, dialogAction);
                }
            });

            progressDialog = builder.show();
            // The bar spins until the first progress callback gives real byte counts.
            setProgressIndeterminate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the dialog is gone. Otherwise the bar becomes determinate with the total
     * as its maximum; a total of 2000000 and 500000 received shows it a quarter full.
     */
    private void updateDownloadProgress(int totalSize, int downloadBytes) {
        if (progressDialog != null && progressDialog.isShowing()
                && progressDialog.getCustomView() != null) {
            View view = progressDialog.getCustomView();
            ProgressBar progressBar = view.findViewById(com.facebook.R.id.progress_bar);

            progressBar.setIndeterminate(false);
            progressBar.setMax(totalSize);
            progressBar.setProgress(downloadBytes);
        }
    }

    private void setProgressIndeterminate() {
        if (progressDialog != null && progressDialog.isShowing()) {
            View view = progressDialog.getCustomView();
            if (view != null) {
                ProgressBar progressBar = view.findViewById(com.facebook.R.id.progress_bar);
                progressBar.setIndeterminate(true);
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean checkStoragePermission() {
        // Only READ_EXTERNAL_STORAGE is checked. Request code 1001 is the one
        // onRequestPermissionsResult matches.
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            // On a grant the whole download flow restarts, including the pro check. A denial or
            // empty result only shows a long toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadBook();
            } else {
                es.dmoral.toasty.Toasty.normal(getContext(), R.string.request_permission_to_read_file, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before teardown so it does not outlive the fragment.
        dismissProgressDialog();
        super.onDestroy();
    }
}

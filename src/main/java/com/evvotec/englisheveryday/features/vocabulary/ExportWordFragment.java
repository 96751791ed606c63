/*
 * Manages a shareable export link for one vocabulary folder and lets the user download the file it
 * points to. On view creation it shows the "not generated" state, then asks
 * FetchVocabFolderRequest for the folder's current link; pro users can make a new one through
 * UpdateFolderRequest. Both requests report through listeners into updateLinkState, which stores
 * linkUrl and enables the download, copy and share buttons only while a link exists. Downloading
 * goes through PRDownloader into the vocabulary download folder, with a progress dialog that can
 * cancel it and a storage-permission check first. onDestroy cancels both requests, any running
 * download and the dialog.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.UrlCheckResponse;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.FetchVocabFolderRequest;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.UpdateFolderRequest;
import com.evvotec.englisheveryday.utils.common.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportWordFragment extends BaseFragment {
    private VocabFolder folder;
    private TextView linkView;
    private TextView noticeView;
    private TextView createdTimeView;
    private TextView downloadFolderText;
    private TextView getLinkButton;
    private View downloadButton;
    private View copyButton;
    private View shareButton;
    private View downloadFolderContainer;
    private View linkNoteView;
    private TextView titleView;
    private TextView linkStatusView;
    private TextView downloadStatusView;
    private com.afollestad.materialdialogs.MaterialDialog downloadDialog;
    private FetchVocabFolderRequest fetchRequest;
    private UpdateFolderRequest updateRequest;
    private String linkUrl;
    private String downloadFolder;
    private String fileName;
    /**
     * Id of the running download; -1 means none has been started, so onDestroy has nothing to
     * cancel.
     */
    private int downloadId = -1;

    /**
     * Returns true only when write permission is already granted; otherwise it asks with request
     * code 1001 and returns false, and the download then starts from onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1001);
            return false;
        }
        return true;
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    private void showDownloadFailed() {
        downloadFolderContainer.setVisibility(View.VISIBLE);
        downloadStatusView.setText(getString(R.string.msg_download_file_failed));
        downloadStatusView.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Downloads the file at linkUrl into downloadFolder, naming it after the URL's last path
     * segment.
     */
    private void startDownload() {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        downloadFolderContainer.setVisibility(View.GONE);
        // The file name is the text after the last slash; for example, "a/b/words.csv" gives
        // "words.csv".
        String[] names = linkUrl.split("/");
        fileName = names[names.length - 1];
        com.downloader.request.DownloadRequest downloadRequest = com.downloader.PRDownloader
                .download(linkUrl, downloadFolder, fileName).build();
        downloadRequest.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                // Progress reaches the dialog only while it is showing, and the byte counts are
                // narrowed to int.
                updateDownloadProgress((int) progress.totalBytes, (int) progress.currentBytes);
            }
        });
        downloadRequest.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
                // A cancelled download removes its partial file so no incomplete export is left in
                // the folder.
                FileUtils.deleteFile(downloadFolder + "/" + fileName);
                dismissDownloadDialog();
            }
        });
        // The id is kept so the dialog's cancel button and onDestroy can stop this download.
        downloadId = downloadRequest.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                dismissDownloadDialog();
                showDownloadSuccess();
            }

            @Override
            public void onError(com.downloader.Error error) {
                FileUtils.deleteFile(downloadFolder + "/" + fileName);
                dismissDownloadDialog();
                showDownloadFailed();
            }
        });

        // The dialog opens after the download has started; its cancel button deletes the partial
        // file and cancels by downloadId.
        showDownloadDialog(getContext(), new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                FileUtils.deleteFile(downloadFolder + "/" + fileName);
                com.downloader.PRDownloader.cancel(downloadId);
            }
        });
    }

    private void showDownloadSuccess() {
        downloadFolderContainer.setVisibility(View.VISIBLE);
        downloadStatusView.setText(getString(R.string.msg_download_file_success));
        downloadStatusView.setTextColor(getResources().getColor(R.color.green));
    }

    /**
     * Sets linkUrl from the server data and syncs the text and buttons with it; null data resets
     * everything to the "not generated" state.
     */
    private void updateLinkState(UrlCheckResponse.UrlCheckData data) {
        if (data != null) {
            this.linkUrl = data.getUrl();
            if (TextUtils.isEmpty(data.getCreatedTime())) {
                createdTimeView.setText(getString(R.string.btn_not_gen));
            } else {
                // createdTime is parsed as epoch milliseconds and shown as hours:minutes, then
                // day/full month name/year.
                SimpleDateFormat formatGenerator = new SimpleDateFormat("HH:mm dd/MMMM/yyyy");
                Date date = new Date(Long.valueOf(data.getCreatedTime()));
                String time = formatGenerator.format(date);
                createdTimeView.setText(time);
            }
            // An empty URL still counts as "no link", even when a created time is present, so the
            // buttons that need the link stay disabled.
            if (TextUtils.isEmpty(linkUrl)) {
                getLinkButton.setText(getString(R.string.btn_gen_link));
                linkView.setText(getString(R.string.btn_not_gen));
                linkNoteView.setVisibility(View.GONE);
                setViewsEnabled(false, downloadButton, copyButton, shareButton);
            } else {
                getLinkButton.setText(getString(R.string.btn_gen_link_again));
                linkNoteView.setVisibility(View.VISIBLE);
                setViewsEnabled(true, downloadButton, copyButton, shareButton);
                linkView.setText(linkUrl);
            }
        } else {
            getLinkButton.setText(getString(R.string.btn_gen_link));
            createdTimeView.setText(getString(R.string.btn_not_gen));
            linkView.setText(getString(R.string.btn_not_gen));
            linkNoteView.setVisibility(View.GONE);
            setViewsEnabled(false, downloadButton, copyButton, shareButton);
        }
    }

    /**
     * Switches the dialog's bar to determinate so it can show real progress as soon as the dialog
     * opens.
     */
    private void resetDialogProgressStyle() {
        if (downloadDialog != null && downloadDialog.isShowing()
                && downloadDialog.getCustomView() != null) {
            ProgressBar progressBar = downloadDialog.getCustomView()
                    .findViewById(com.facebook.R.id.progress_bar);
            progressBar.setIndeterminate(false);
        }
    }

    public static ExportWordFragment newInstance(VocabFolder item) {
        Bundle bundle = new Bundle();
        ExportWordFragment fragment = new ExportWordFragment();
        bundle.putParcelable("extra_folder", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setViewsEnabled(boolean enable, View... views) {
        for (View view : views) {
            view.setEnabled(enable);
        }
    }

    /**
     * Shows a single modal download dialog; any dialog already showing is closed first, so there
     * is never more than one.
     */
    private void showDownloadDialog(Context context,
                                    final com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback callback) {
        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(
                    context);
            builder.titleGravity(com.afollestad.materialdialogs.GravityEnum.CENTER);
            builder.title(R.string.downloading);
            // With auto-dismiss and cancelling both off, the negative button is the only way to
            // close the dialog, and it always runs the cancel callback.
            builder.autoDismiss(false);
            builder.customView(R.layout.dialog_download, true);
            builder.cancelable(false);
            builder.negativeText(R.string.cancel_download);
            builder.onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                              com.afollestad.materialdialogs.DialogAction which) {
                    dialog.dismiss();
                    callback.onClick(dialog, which);
                }
            });
            downloadDialog = builder.show();
            resetDialogProgressStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bar's maximum is the total byte count and its progress the bytes received so far; the
     * call does nothing when no dialog is showing.
     */
    private void updateDownloadProgress(int total, int current) {
        if (downloadDialog != null && downloadDialog.isShowing()
                && downloadDialog.getCustomView() != null) {
            ProgressBar progressBar = downloadDialog.getCustomView().findViewById(com.facebook.R.id.progress_bar);
            progressBar.setIndeterminate(false);
            progressBar.setMax(total);
            progressBar.setProgress(current);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle;
        // The saved state takes priority because onSaveInstanceState writes the same folder under
        // the same key; if there is no bundle, folder stays null.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }
        if (bundle != null) {
            folder = bundle.getParcelable("extra_folder");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_export_word, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled so their listeners, which update views, do not run after the
        // fragment is gone.
        if (fetchRequest != null) {
            fetchRequest.cancel();
        }
        if (updateRequest != null) {
            updateRequest.cancel();
        }
        if (downloadId != -1) {
            com.downloader.PRDownloader.cancel(downloadId);
        }
        dismissDownloadDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code sent by checkStoragePermission is handled; a grant continues the download
        // the user asked for.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                es.dmoral.toasty.Toasty.normal(getContext(), R.string.request_permission_to_save_file,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_folder", folder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.ab_title);
        linkNoteView = view.findViewById(R.id.link_note);
        downloadFolderContainer = view.findViewById(R.id.download_folder_view);
        noticeView = view.findViewById(R.id.notice);
        downloadStatusView = view.findViewById(R.id.download_status);
        linkStatusView = view.findViewById(R.id.get_link_status);
        downloadFolderText = view.findViewById(R.id.download_folder);
        linkView = view.findViewById(R.id.link_file);
        createdTimeView = view.findViewById(R.id.created_time);
        copyButton = view.findViewById(R.id.btn_copy);
        downloadButton = view.findViewById(R.id.btn_download);
        shareButton = view.findViewById(R.id.btn_share);
        getLinkButton = view.findViewById(R.id.btn_get_link);

        // Both requests are keyed by folder.getKey(), so folder must already have been restored in
        // onCreate.
        fetchRequest = new FetchVocabFolderRequest(RetrofitClient.getDefaultApi(), folder.getKey());
        fetchRequest.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (fetchRequest.getResult2() != null) {
                    updateLinkState(fetchRequest.getResult2().getData());
                }
            }
        });
        updateRequest = new UpdateFolderRequest(RetrofitClient.getDefaultApi(),
                folder.getKey(), folder.getName());
        updateRequest.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // All four buttons are re-enabled first; updateLinkState then disables download,
                // copy and share again if the new link is empty.
                setViewsEnabled(true, downloadButton, copyButton, shareButton, getLinkButton);
                if (updateRequest.getResult2() != null) {
                    updateLinkState(updateRequest.getResult2().getData());
                    linkStatusView.setVisibility(View.VISIBLE);
                    linkStatusView.setText(getString(R.string.msg_gen_link_success));
                }
            }
        });
        updateRequest.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // After a failed generation, the link buttons keep their earlier state: they stay
                // enabled only if a previous link is still held.
                setViewsEnabled(!TextUtils.isEmpty(linkUrl), downloadButton, copyButton, shareButton);
                setViewsEnabled(true, getLinkButton);
                linkStatusView.setVisibility(View.VISIBLE);
                linkStatusView.setText(getString(R.string.msg_gen_link_failed));
            }
        });
        downloadFolder = FileUtils.getVocabDownloadDir();
        titleView.setText(folder.getName());
        String noteText = getString(R.string.msg_export_file);
        noticeView.setText(String.format(noteText, folder.getName()));
        // linkUrl is still null on first view creation, but it keeps its last value if the view is
        // recreated.
        linkView.setText(linkUrl);
        downloadFolderText.setText(downloadFolder);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()) {
                    startDownload();
                }
            }
        });
        view.findViewById(R.id.ab_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResumed()) {
                    getActivity().onBackPressed();
                }
            }
        });
        getLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Generating a link is for pro users only; other users get the upgrade dialog,
                // tagged with this feature's name.
                if (!App.isPro()) {
                    DialogHelper.showProRequiredDialog(getContext(), R.string.msg_update_pro, "get_link_vocabulary");
                } else {
                    // Every button is disabled until the update listener or error listener
                    // re-enables them, which blocks a second request while one is pending.
                    setViewsEnabled(false, downloadButton, copyButton, shareButton, getLinkButton);
                    linkStatusView.setText(getString(R.string.mag_wait_get_link));
                    linkStatusView.setVisibility(View.VISIBLE);
                    updateRequest.getItemCount();
                    downloadFolderContainer.setVisibility(View.GONE);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the link as plain text, with the folder name as the subject.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, folder.getName());
                intent.putExtra(Intent.EXTRA_TEXT, linkUrl);
                startActivity(Intent.createChooser(intent, "Share URL"));
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard entry is labelled with the "vocabulary" string, and the success
                // toast shows only when the clipboard service was found.
                ClipData clip = ClipData.newPlainText(getString(R.string.vocabulary), linkUrl);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    es.dmoral.toasty.Toasty.success(getContext(), R.string.msg_copied, Toast.LENGTH_SHORT, true).show();
                }
            }
        });


        // The empty state is shown first, and the listeners are all registered before the fetch
        // starts, so its result is applied through updateLinkState.
        updateLinkState(null);
        fetchRequest.getItemCount();
    }
}

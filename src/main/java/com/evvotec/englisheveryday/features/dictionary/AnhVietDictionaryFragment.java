/*
 * Shows a word's online dictionary entry as HTML in a WebView, with a banner that offers to
 * download the offline dictionary. newInstance picks either this fragment or the offline one. The
 * presenter from createPresenter fetches the word, and onDataLoaded renders the result. Links
 * inside the page come back through shouldOverrideUrlLoading and open new dictionary screens. The
 * banner's download button checks for pro, then shows a size dialog, and startDownload then
 * fetches a link and starts the download service. A receiver registered in onCreate and removed in
 * onDestroy keeps the banner's visibility in step with the offline dictionary.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.entities.DictionaryResponse;
import com.evvotec.englisheveryday.entities.LinkDownload;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.dictionary.detail.AnhVietDictFragment;
import com.evvotec.englisheveryday.features.dictionary.lookup.AnhVietRequest;
import com.evvotec.englisheveryday.features.download.DownloadDictService;
import com.evvotec.englisheveryday.features.download.DownloadLinkLoader;
import com.evvotec.englisheveryday.features.download.notification.DownloadActionReceiver;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import es.dmoral.toasty.Toasty;
import org.greenrobot.eventbus.EventBus;

public class AnhVietDictionaryFragment extends RefreshBaseFragment<AnhVietRequest> implements DictionaryMarker {

    private String word;
    private View downloadButton, hideButton, downloadView;
    private WebView webView;
    private DownloadActionReceiver downloadReceiver;

    /**
     * Fetches download links asynchronously, and only the listener callbacks act on the result.
     * Both callbacks check getContext or getActivity first, because they may run after the
     * fragment has left its activity.
     */
    private void startDownload() {
        final DownloadLinkLoader downloadLinkLoader = new DownloadLinkLoader();
        downloadLinkLoader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // A null link, or a link with an empty URL, counts as not found and only shows an
                // error toast.
                LinkDownload linkDownload = downloadLinkLoader.getNextLink(false);
                if (linkDownload == null || TextUtils.isEmpty(linkDownload.getLink())) {
                    if (getContext() != null) Toasty.error(getContext(), R.string.cannot_find_link, Toast.LENGTH_SHORT, true).show();
                } else  {
                    // A trailing "?dl=0" is stripped, and the result reaches the service through
                    // the static App.avDictUrl.
                    App.avDictUrl = linkDownload.getLink().replace("?dl=0", "");
                    if (getActivity() != null) DownloadDictService.startAvDownload(getActivity());
                }
            }
        });
        downloadLinkLoader.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                if (getContext() != null) Toasty.error(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT, true).show();
            }
        });
        downloadLinkLoader.loadLinks();
    }

    /**
     * Returns the offline fragment only when the offline dictionary exists and the user is pro,
     * and returns this online fragment otherwise. Either one gets the word under "extra_word". The
     * cast below requires both choices to be RefreshBaseFragment subclasses.
     */
    public static DictionaryMarker newInstance(String s) {
        DictionaryMarker markerFragment;
        Bundle arguments = new Bundle();
        arguments.putString("extra_word", s);
        if (BaseDatabase.isOfflineDictEnabled() && App.isPro()) {
            markerFragment = new AnhVietDictFragment();
        } else {
            markerFragment = new AnhVietDictionaryFragment();
        }
        ((RefreshBaseFragment<?>) markerFragment).setArguments(arguments);
        return markerFragment;
    }

    /**
     * The word comes from the fragment arguments, which are kept across recreation. Without
     * arguments, word stays null.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null)
            word = this.getArguments().getString("extra_word");
    }

    @Override
    protected int getBlankLayoutId() {
        return R.layout.dict_blank_layout;
    }

    /**
     * Compares the remote-config size in megabytes with free storage. For "50" the need is 50 ×
     * 1024 × 1024 = 52,428,800 bytes, and if fewer bytes are free the storage-full text replaces
     * the download prompt. The download button is offered in both cases.
     */
    private void showDownloadDialog() {
        String megaByte = RemoteConfigManager.getInstance().getAnhvietMbSize();
        String avaiableMemo = EventTracker.getAvailableStorageText();
        long avaiableMemoBytes = EventTracker.getAvailableStorageBytes();

        int message = R.string.download_av;
        if (Integer.valueOf(megaByte) * 1024 * 1024 > avaiableMemoBytes) {
            message = R.string.msg_storage_full;
        }

        DialogHelper.showConfirmDialog(getContext(), message, String.format(getString(R.string.msg_memo_requried), megaByte, avaiableMemo), R.string.btn_cancel, R.string.btn_download, null, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                downloadView.setVisibility(View.GONE);
                startDownload();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anh_viet_dict;
    }

    @Override
    public void onDataLoaded(AnhVietRequest model) {
        super.onDataLoaded(model);
        // The result can arrive after the fragment is detached or while it is being removed, and
        // in that case nothing touches the WebView.
        if (isDetached() || !isAdded() || isRemoving()) {
            return;
        }
        if (model.getResult2() != null && model.getResult2().getData() != null) {
            DictionaryResponse.DictionaryEntry entry = model.getResult2().getData();
            if (entry.isFound()) {
                word = entry.getWord();
                String content = entry.getDictHtml(App.getInstance());
                webView.loadDataWithBaseURL("file:///", content, "text/html", "UTF-8", null);
            } else {
                hideProgress();
            }
        } else {
            hideProgress();
        }
    }

    @Override
    public ModelPresenter<AnhVietRequest> createPresenter() {
        // A null word becomes an empty string, so the presenter always gets a non-null word to
        // fetch.
        return new DictionaryPresenter(getContext(), this, (word == null) ? "" : word);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // On each "action.cancel.notification" broadcast the banner's visibility is rebuilt.
        // Broadcasts flagged isoxford are ignored. For the others, the banner is hidden if the
        // offline dictionary is now present and shown otherwise.
        downloadReceiver = new DownloadActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Not for "Oxford dictionary"
                if (intent.getBooleanExtra("isoxford", false) == false) {
                    if (BaseDatabase.isOfflineDictEnabled()) {
                        downloadView.setVisibility(View.GONE);
                    } else {
                        downloadView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // This registration must stay paired with the unregisterReceiver call in onDestroy. Each
        // fragment instance holds its own receiver.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter("action.cancel.notification"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops loading, clears the clients and destroys the view. Any exception is swallowed, so
        // the presenter teardown and unregistering below still run.
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.clearHistory();
                webView.setTag(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {

            }
        }

        if (presenter != null) {
            ((ModelPresenter<?>) presenter).destroy();
        }
        word = null;
        downloadView = null;
        downloadButton = null;
        webView = null;
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideButton = view.findViewById(R.id.btn_hide);
        downloadView = view.findViewById(R.id.view_download);
        downloadButton = view.findViewById(R.id.btn_download);
        // The banner is hidden if the offline dictionary exists, the app flag hides it, or the user
        // dismissed it earlier. Only pro users get the hide button.
        if (BaseDatabase.isOfflineDictEnabled() || App.getInstance().hideDictionaryDownload || AppPreferences.getInstance().isHideDownloadAv()) {
            downloadView.setVisibility(View.GONE);
        } else {
            if (App.isPro()) {
                hideButton.setVisibility(View.VISIBLE);
            } else {
                hideButton.setVisibility(View.GONE);
            }
            downloadView.setVisibility(View.VISIBLE);
        }
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadView.setVisibility(View.GONE);
                // The dismissal is stored in preferences, so isHideDownloadAv keeps the banner
                // hidden on later views.
                AppPreferences.getInstance().markHideDownloadAv();
            }
        });
        webView = (WebView) view.findViewById(R.id.content_layout);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("file:///")) {
                    String word = Uri.decode(url.substring(8));
                    AnhVietDictActivity.start(getContext(), word);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-pro users get only the upgrade dialog. For pro users, the banner is simply
                // hidden if the offline dictionary already exists, and otherwise the size dialog
                // leads to startDownload.
                if (!App.isPro()) {
                    DialogHelper.showProRequiredDialog(getContext(), R.string.msg_update_pro_required_dict, "download_dict");
                    return;
                }
                if (BaseDatabase.isOfflineDictEnabled()) {
                    downloadView.setVisibility(View.GONE);
                } else {
                    showDownloadDialog();
                }
            }
        });
    }

}

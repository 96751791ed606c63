/*
 * Shows the dictionary settings screen: rows to download, update or delete the AV and Oxford
 * offline dictionaries, plus switches for the short and floating dictionaries. Each dictionary row
 * keeps an int state (1 download, 2 delete, 3 downloading, 4 need update) that updateAvStatus and
 * updateOxfordStatus derive from database availability, the App download flags and the installed
 * version read in onCreate. The row's click handler then acts on that state. A download runs
 * through a pro check, a storage dialog, a link lookup through DownloadLinkLoader, and then
 * DownloadDictService. Progress and cancel broadcasts and EventBus success or failure events feed
 * back into the same status methods, so the rows refresh without user action.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.DictionaryConfig;
import com.evvotec.englisheveryday.entities.DictionarySource;
import com.evvotec.englisheveryday.entities.LinkDownload;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.events.DownloadCompleteEvent;
import com.evvotec.englisheveryday.events.DownloadFailEventMsg;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.features.dictionary.floatdict.DictService;
import com.evvotec.englisheveryday.features.download.DownloadDictService;
import com.evvotec.englisheveryday.features.download.DownloadLinkLoader;
import com.evvotec.englisheveryday.features.download.notification.DownloadActionReceiver;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.order.OrderDictionaryActivity;
import com.evvotec.englisheveryday.database2.AvDatabase;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.local.database.DatabaseVersionReader;
import com.evvotec.englisheveryday.database2.OxfordDatabase;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.gson.Gson;
import es.dmoral.toasty.Toasty;

/**
 * Reads its mode from the "extra_mode" argument: 1 by default shows every section, and 2 and 3
 * hide some sections in onViewCreated.
 */
public class DictionarySettingsFragment extends BaseFragment {

    private SwitchCompat sShortDict;
    private SwitchCompat floatDictSwitch;
    private View avProgressView;
    private View oxProgressView;
    private ImageView avDownloadIcon;
    private ImageView oxDownloadIcon;
    private ProgressBar avProgressBar;
    private ProgressBar oxProgressBar;
    private DownloadActionReceiver cancelReceiver;
    private BroadcastReceiver avProgressReceiver;
    private BroadcastReceiver oxProgressReceiver;
    /**
     * -1 means no version is known; onCreate replaces it with the version read from the installed
     * database or, for short Oxford data, with the remote version. The status methods flag an
     * update only when this is above 0 and below the remote version.
     */
    private int oxfordInstalledSize = -1;
    private int avInstalledSize = -1;
    private View oxfordButton;
    private View avButton;
    private TextView oxfordStatus;
    private TextView avStatus;
    private TextView oxfordMemoText;
    private TextView avMemoText;
    /**
     * Row states set by the status methods: 1 download, 2 delete, 3 downloading, 4 need update;
     * the click handlers act on 1, 2 and 4 only.
     */
    private int oxfordState;
    private int avState;
    /**
     * Filled in onViewCreated with the formatted size text, and put back on the memo line each
     * time a status method runs.
     */
    private String avMemoRequired = "";
    private String oxfordMemoRequired = "";
    /**
     * Stays 1 unless the arguments or saved state say otherwise; it is restored in onCreate and
     * saved in onSaveInstanceState under "extra_mode".
     */
    private int mode = 1;

    /**
     * Result code 100 shows a sign-in toast in onActivityResult; code 1222 is used separately for
     * the overlay permission page.
     */
    private static final int REQUEST_ACT_CODE = 100;

    /**
     * Opens the system overlay permission page for this package. The result returns to
     * onActivityResult with request code 1222, where the floating dictionary service starts only
     * if permission was granted.
     */
    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getContext().getPackageName()));
        startActivityForResult(intent, 1222);
    }

    private void confirmDeleteDict(boolean isOxford) {
        // After the user confirms, EventTracker.deleteDictionary is called and both rows are
        // refreshed, because the status methods re-read database availability to pick the new
        // state.
        DialogHelper.showDeleteConfirmDialog(getContext(),
                R.string.sure_to_delete_dict, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventTracker.deleteDictionary(isOxford);
                DictionarySettingsFragment.this.updateAvStatus();
                DictionarySettingsFragment.this.updateOxfordStatus();
            }
        });
    }

    /**
     * Pro users go on to the storage dialog; others see only the pro-required dialog tagged
     * "download_dict", so no download starts.
     */
    private void downloadDict(boolean isOxford) {
        if (App.isProUser()) {
            showStorageDialog(isOxford);
        } else {
            DialogHelper.showProRequiredDialog(getContext(),
                    R.string.msg_update_pro_required_dict,
                    "download_dict");
        }
    }

    /**
     * Asks DownloadLinkLoader for links and reacts through listeners. On data, the next link for
     * this dictionary is taken, "?dl=0" is removed, and the result is stored in App.oxDictUrl or
     * App.avDictUrl; only after that is the download service started and the row refreshed.
     */
    private void downloadDictFromLink(boolean isOxford) {
        DownloadLinkLoader downloadLinkLoader = new DownloadLinkLoader();
        downloadLinkLoader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                LinkDownload linkDownload = downloadLinkLoader.getNextLink(isOxford);
                // A null link or empty link text shows the cannot_find_link toast instead of
                // starting a download.
                if (linkDownload != null && !TextUtils.isEmpty(linkDownload.getLink())) {
                    // Every "?dl=0" occurrence is removed, so a link ending in "file.zip?dl=0"
                    // ends in "file.zip".
                    String link = linkDownload.getLink().replace("?dl=0", "");
                    if (isOxford) {
                        App.oxDictUrl = link;
                    } else {
                        App.avDictUrl = link;
                    }
                    // The loader can answer after the fragment has left its activity. With no
                    // activity, no service is started, but the URL is still stored.
                    if (getActivity() != null) {
                        if (isOxford) {
                            DownloadDictService.startOxDownload(getActivity());
                            updateOxfordStatus();
                        } else {
                            DownloadDictService.startAvDownload(getActivity());
                            updateAvStatus();
                        }
                    }
                } else if (getContext() != null) {
                    Toasty.error(DictionarySettingsFragment.this.getContext(), R.string.cannot_find_link,
                            Toast.LENGTH_SHORT, true).show();
                }
            }
        });
        downloadLinkLoader.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException ex) {
                if (getContext() != null) {
                    Toasty.error(DictionarySettingsFragment.this.getContext(), R.string.something_wrong,
                            Toast.LENGTH_SHORT, true).show();
                }
            }
        });
        // Both listeners are added before loading starts, so either outcome reaches them.
        downloadLinkLoader.loadLinks();
    }

    /**
     * Factory that stores the mode in the arguments under "extra_mode", which onCreate reads when
     * there is no saved state.
     */
    public static DictionarySettingsFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("extra_mode", mode);
        DictionarySettingsFragment fragment = new DictionarySettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showStorageDialog(boolean isOxford) {
        // Size text to display: for Oxford it is the full size when isEnableDownloadOx is on and
        // the short size otherwise; AV always uses its single size.
        String mb = isOxford ? (AppPreferences.getInstance().isEnableDownloadOx() ? RemoteConfigManager.getInstance().getOxfordMbSize() : RemoteConfigManager.getInstance().getOxfordShortMbSize()) : RemoteConfigManager.getInstance().getAnhvietMbSize();
        String canUse = EventTracker.getAvailableStorageText();
        long canSave = EventTracker.getAvailableStorageBytes();
        RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
        // The configured MB string is parsed as an integer and scaled to bytes, so "120" gives
        // 1024 * 1024 * 120 = 125829120.
        long requiredSpace = 1024 * 1024 * Integer.valueOf(isOxford ? remoteConfigManager.getOxfordMbSize() : remoteConfigManager.getAnhvietMbSize());
        // Only the title changes when space is short: 125829120 required against 100000000
        // available picks msg_storage_full. The download button is still offered either way.
        int title = requiredSpace > canSave ? R.string.msg_storage_full : (isOxford ? R.string.download_oxford : R.string.download_av);
        DialogHelper.showConfirmDialog(getContext(), title, String.format(getString(R.string.msg_memo_requried), mb, canUse),
                R.string.btn_cancel, R.string.btn_download, null, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        downloadDictFromLink(isOxford);
                    }
                });
    }

    /**
     * Derives avState and the row's texts, icon and progress visibility from avInstalledSize,
     * App.downloadingAv and BaseDatabase.isOfflineDictEnabled. It needs the views bound in
     * onViewCreated before it runs.
     */
    private void updateAvStatus() {
        avMemoText.setText(avMemoRequired);
        // With offline data present, the row offers an update or a delete; without it, the row
        // offers a download or shows progress.
        if (BaseDatabase.isOfflineDictEnabled()) {
            // Installed 3 with remote version 5 gives state 4. Installed -1 or 0 is never treated
            // as outdated and falls through to the delete state.
            if (avInstalledSize > 0 && avInstalledSize < RemoteConfigManager.getInstance().getAnhvietVersion()) {
                avState = 4; //need update
                avStatus.setText(R.string.need_update_av);
                avMemoText.setVisibility(View.VISIBLE);
            } else {
                avState = 2; // delete
                avStatus.setText(R.string.delete_data_av);
                avMemoText.setText(R.string.msg_delete_dict);
            }
            avProgressView.setVisibility(View.GONE);
            avDownloadIcon.setImageResource(R.drawable.ic_check_dict_svg);
        } else {
            avDownloadIcon.setImageResource(R.drawable.ic_download_excel_svg);
            // The flag lives on the App instance, so a download started earlier still shows as in
            // progress when this screen is opened again.
            if (App.getInstance().downloadingAv) {
                avState = 3; // downloading
                avStatus.setText(R.string.downloading_av);
                avMemoText.setVisibility(View.VISIBLE);
                avProgressView.setVisibility(View.VISIBLE);
            } else {
                avState = 1; // Download
                avStatus.setText(R.string.download_av_for_offline);
                avMemoText.setVisibility(View.VISIBLE);
                avProgressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same logic as updateAvStatus, but for Oxford: availability comes from
     * BaseDatabase.isDatabaseAvailable(false), and the flag is downloadingOx.
     */
    private void updateOxfordStatus() {
        oxfordMemoText.setText(oxfordMemoRequired);
        if (BaseDatabase.isDatabaseAvailable(false)) {
            // When only the short Oxford data is enabled, onCreate sets oxfordInstalledSize to the
            // remote version itself. This test is then false, and the row never shows state 4.
            if (oxfordInstalledSize > 0 && oxfordInstalledSize < RemoteConfigManager.getInstance().getOxfordVersion()) {
                oxfordState = 4; //need update
                oxfordStatus.setText(R.string.need_update_ox);
                oxfordMemoText.setVisibility(View.VISIBLE);
            } else {
                oxfordState = 2; // delete
                oxfordStatus.setText(R.string.delete_ox_data);
                oxfordMemoText.setText(R.string.msg_delete_dict);
            }
            oxProgressView.setVisibility(View.GONE);
            oxDownloadIcon.setImageResource(R.drawable.ic_check_dict_svg);
        } else {
            oxDownloadIcon.setImageResource(R.drawable.ic_download_excel_svg);
            if (App.getInstance().downloadingOx) {
                oxfordState = 3; // downloading
                oxfordStatus.setText(R.string.downloading_ox);
                oxfordMemoText.setVisibility(View.VISIBLE);
                oxProgressView.setVisibility(View.VISIBLE);
            } else {
                oxfordState = 1; // Download
                oxfordStatus.setText(R.string.download_ox_for_offline);
                oxfordMemoText.setVisibility(View.VISIBLE);
                oxProgressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pro users get EventTracker.deleteDictionary and then downloadDict, which checks pro again
     * and opens the storage dialog; non-pro users get only the pro-required dialog.
     */
    private void upgradeAndDownloadDict(boolean isOxford) {
        if (App.isProUser()) {
            EventTracker.deleteDictionary(isOxford);
            downloadDict(isOxford);
        } else {
            DialogHelper.showProRequiredDialog(getContext(), R.string.msg_update_pro_required_dict,
                    "download_dict");
        }
    }

    /**
     * EventBus handler registered in onCreate. The event's isOxford picks which row to refresh,
     * leaving the other row's state as it was.
     */
    @Subscribe
    public void DownloadFailEvent(DownloadFailEventMsg event) {
        if (event.isOxford) {
            updateOxfordStatus();
        } else {
            updateAvStatus();
        }
    }

    @Subscribe
    public void DownloadSuccessEvent(DownloadCompleteEvent event) {
        if (event.isOxford) {
            updateOxfordStatus();
        } else {
            updateAvStatus();
        }
    }

    /**
     * The AV row is shown only for users marked Vietnamese in AppPreferences; this runs again on
     * logout.
     */
    public void updateAvButtonVisibility() {
        avButton.setVisibility(AppPreferences.getInstance().isVietnamese() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the sign-in result, a success toast appears only on RESULT_OK; any other result does
        // nothing.
        if (requestCode == REQUEST_ACT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Toasty.success(getActivity(), R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
            }
        }

        // Overlay permission exists from API 23 onward. The service starts only if the user
        // actually granted permission on the settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 1222) {
                if (Settings.canDrawOverlays(getActivity())) {
                    DictService.startDictService(App.getInstance());
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so the mode survives recreation.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("extra_mode");
        } else {
            if (getArguments() == null) {
                return;
            }
            mode = getArguments().getInt("extra_mode");
        }
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so download events reach this fragment
        // until it is destroyed.
        EventBus.getDefault().register(this);
        // Dictionary sources are seeded from the remote config JSON only when none are stored yet.
        // The "anhviet" entry is enabled only for Vietnamese users, and the config version is
        // saved along with the list.
        List<DictionarySource> currentDics = AppPreferences.getInstance().getDictionarySources();
        if (currentDics == null || currentDics.size() == 0) {
            DictionaryConfig config = new Gson().fromJson(RemoteConfigManager.getInstance().getAndroidDictionaries(), DictionaryConfig.class);
            List<DictionarySource> ls = new ArrayList<>();
            // If the config has no dictionaries list, nothing is saved, so seeding is tried again
            // the next time the fragment is created.
            if (config.getDictionaries() != null) {
                for (DictionarySource i : config.getDictionaries()) {
                    if (i.getUniqueName().equals("anhviet")) {
                        i.setEnable(AppPreferences.getInstance().isVietnamese());
                    }
                    ls.add(i);
                }
                AppPreferences.getInstance().setVerDict(config.getVersion());
                AppPreferences.getInstance().setDictionarySources(ls);
            }
        }

        // Reads the installed AV version through a job on the main database. A null db leaves -1,
        // and a database with no version leads to EventTracker.deleteDictionary(false). The status
        // methods use whatever value is stored when they run.
        if (AppPreferences.getInstance().hasAvOffline()) {
            AvDatabase.getInstance().runJob(new BaseDatabase.DbJob() {
                @Override
                public long execute(SQLiteDatabase db) {
                    if (db == null) {
                        avInstalledSize = -1;
                        return 0;
                    }
                    DatabaseVersionReader reader = new DatabaseVersionReader(db);
                    avInstalledSize = reader.readVersion();
                    if (avInstalledSize == DatabaseVersionReader.NO_VERSION) {
                        EventTracker.deleteDictionary(false);
                    }
                    return 0;
                }
            }, BaseDatabase.TYPE_MAIN);
        }
        // Full Oxford data is version-checked the same way; with only the short data, the remote
        // version is copied in so no update is ever offered.
        if (AppPreferences.getInstance().hasOxfordOffline()) {
            if (AppPreferences.getInstance().isEnableDownloadOx()) {
                OxfordDatabase.getInstance().runJob(new BaseDatabase.DbJob() {
                    @Override
                    public long execute(SQLiteDatabase db) {
                        if (db == null) {
                            oxfordInstalledSize = -1;
                            return 0;
                        }
                        DatabaseVersionReader reader = new DatabaseVersionReader(db);
                        oxfordInstalledSize = reader.readVersion();
                        if (oxfordInstalledSize == DatabaseVersionReader.NO_VERSION) {
                            EventTracker.deleteDictionary(true);
                        }
                        return 0;
                    }
                }, BaseDatabase.TYPE_OXFORD);
            } else {
                oxfordInstalledSize = RemoteConfigManager.getInstance().getOxfordVersion();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dictonary, container, false);
    }

    /**
     * Releases the three receivers registered in onViewCreated and the EventBus registration made
     * in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(cancelReceiver);
            getActivity().unregisterReceiver(avProgressReceiver);
            getActivity().unregisterReceiver(oxProgressReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        updateAvButtonVisibility();
    }

    /**
     * Rows are refreshed on every resume. This picks up the versions read in onCreate and any
     * download that finished or was cancelled while the screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateAvStatus();
        updateOxfordStatus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps mode so that onCreate can restore it after recreation.
        outState.putInt("extra_mode", mode);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is rebuilt, the receivers from the previous view are removed before new
        // ones are created. This way each action has one registered receiver, bound to the current
        // views.
        if (cancelReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(cancelReceiver);
            getActivity().unregisterReceiver(avProgressReceiver);
            getActivity().unregisterReceiver(oxProgressReceiver);
        }
        // vung dictionary
        this.sShortDict = view.findViewById(R.id.sw_short_dict);
        this.floatDictSwitch = view.findViewById(R.id.sw_float_dict);
        this.avDownloadIcon = (ImageView) view.findViewById(R.id.download_av);
        this.oxDownloadIcon = (ImageView) view.findViewById(R.id.download_ox);
        this.avProgressBar = (ProgressBar) view.findViewById(R.id.av_progressBar);
        this.avProgressView = view.findViewById(R.id.av_progressBar_view);
        this.oxProgressBar = (ProgressBar) view.findViewById(R.id.ox_progressBar);
        this.oxProgressView = view.findViewById(R.id.ox_progressBar_view);

        // When a cancel broadcast arrives, clears the matching App downloading flag and refreshes
        // that row; a missing "isoxford" extra counts as AV.
        this.cancelReceiver = new DownloadActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("isoxford", false)) {
                    App.getInstance().downloadingOx = false;
                    updateOxfordStatus();
                } else {
                    App.getInstance().downloadingAv = false;
                    updateAvStatus();
                }
            }
        };
        // Mode 3 hides the floating and quick dictionary sections, and mode 2 also hides the sort
        // section; any other mode shows all of them.
        if (mode == 3) {
            view.findViewById(R.id.float_dict_view).setVisibility(View.GONE);
            view.findViewById(R.id.quick_dict_view).setVisibility(View.GONE);
        } else if (mode == 2) {
            view.findViewById(R.id.quick_dict_view).setVisibility(View.GONE);
            view.findViewById(R.id.float_dict_view).setVisibility(View.GONE);
            view.findViewById(R.id.sort_dict_view).setVisibility(View.GONE);
        }
        // Progress broadcasts carry "total_byte" and "current_byte". A missing total (-1) makes
        // the bar indeterminate, and a positive total sets max and progress, so total 2048 with
        // current 512 fills a quarter. A total of 0 only clears indeterminate and leaves the
        // values unchanged.
        this.avProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    long total = intent.getLongExtra("total_byte", -1);
                    long current = intent.getLongExtra("current_byte", -1);
                    avProgressBar.setIndeterminate(total < 0);
                    if (total > 0) {
                        avProgressBar.setMax((int) total);
                        avProgressBar.setProgress((int) current);
                    }
                }
            }
        };
        // Same handling as the AV receiver, applied to the Oxford bar.
        this.oxProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    long total = intent.getLongExtra("total_byte", -1);
                    long current = intent.getLongExtra("current_byte", -1);
                    oxProgressBar.setIndeterminate(total < 0);
                    if (total > 0) {
                        oxProgressBar.setMax((int) total);
                        oxProgressBar.setProgress((int) current);
                    }
                }
            }
        };
        // Registered on the activity, so these receivers stay active until onDestroy or the next
        // onViewCreated removes them.
        if (getActivity() != null) {
            getActivity().registerReceiver(cancelReceiver, new IntentFilter("action.cancel.notification"));
            getActivity().registerReceiver(avProgressReceiver, new IntentFilter("action.av.progress"));
            getActivity().registerReceiver(oxProgressReceiver, new IntentFilter("action.ox.progress"));
        }
        // The cancel buttons send the same action the cancel receiver listens for. Besides
        // reaching any other receiver of that action, this resets the fragment's own flag and row.
        view.findViewById(R.id.btn_cancel_av).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent("action.cancel.notification");
                intent.putExtra("isoxford", false);
                getActivity().sendBroadcast(intent);
            }
        });
        view.findViewById(R.id.btn_cancel_ox).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent("action.cancel.notification");
                intent.putExtra("isoxford", true);
                getActivity().sendBroadcast(intent);
            }
        });
        this.oxfordButton = view.findViewById(R.id.btn_oxford);
        this.avButton = view.findViewById(R.id.btn_av);
        this.oxfordStatus = (TextView) view.findViewById(R.id.txt_oxford_setting);
        this.oxfordMemoText = (TextView) view.findViewById(R.id.txt_oxford_me_setting);
        this.avStatus = (TextView) view.findViewById(R.id.txt_av_setting);
        this.avMemoText = (TextView) view.findViewById(R.id.txt_av_me_setting);
        // The memo texts use the same size choice as the storage dialog: full or short Oxford
        // size, depending on isEnableDownloadOx.
        this.oxfordMemoRequired = String.format(getString(R.string.require_memo), (AppPreferences.getInstance().isEnableDownloadOx() ? RemoteConfigManager.getInstance().getOxfordMbSize() : RemoteConfigManager.getInstance().getOxfordShortMbSize()));
        this.avMemoRequired = String.format(getString(R.string.require_memo), RemoteConfigManager.getInstance().getAnhvietMbSize());
        oxfordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 3 (downloading) has no case, so taps during a download do nothing, and
                // cancelling goes through btn_cancel_ox. Progress is reset to 0 before a new
                // download so old progress is not shown.
                switch (oxfordState) {
                    case 1:
                        oxProgressBar.setProgress(0);
                        downloadDict(true);
                        break;
                    case 2:
                        confirmDeleteDict(true);
                        break;
                    case 4:
                        upgradeAndDownloadDict(true);
                        break;
                }
            }
        });

        avButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dispatch as the Oxford row, applied to the AV state and views.
                switch (avState) {
                    case 1:
                        avProgressBar.setProgress(0);
                        downloadDict(false);
                        break;
                    case 2:
                        confirmDeleteDict(false);
                        break;
                    case 4:
                        upgradeAndDownloadDict(false);
                        break;
                }
            }
        });
        // Must run after avButton is bound above, since it sets that view's visibility.
        updateAvButtonVisibility();
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.dict_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDictionaryActivity.start(getActivity(), 0);
            }
        });
        view.findViewById(R.id.quick_dict).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("float_dict");
                // Below API 23 no overlay permission is needed, so the service starts directly.
                // Otherwise, a dialog explains the need and leads to the permission page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
                    DialogHelper.showCancelConfirmDialog(getContext(), R.string.msg_per_dict,
                            R.string.btn_got_it, new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            requestOverlayPermission();
                        }
                    });
                } else {
                    DictService.startDictService(App.getInstance());
                }
            }
        });
        // The initial value is set before the listener is attached, so restoring it does not write
        // the preference back.
        sShortDict.setChecked(AppPreferences.getInstance().isEnableShortDict());
        sShortDict.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setEnableShortDict(isChecked);
            }
        });
        view.findViewById(R.id.short_dict).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row flips the switch, and the change listener then saves the new
                // value.
                sShortDict.setChecked(!sShortDict.isChecked());
            }
        });
        // Same ordering as the short dictionary switch: the listener, which also toggles the
        // MainActivity translate button, fires only on user changes.
        floatDictSwitch.setChecked(AppPreferences.getInstance().isEnableFloatDict());
        floatDictSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setEnableFloatDict(isChecked);
                // Only MainActivity gets the translate button update; under any other host, only
                // the preference changes.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setTranslateButtonVisible(isChecked);
                }
            }
        });
    }
}

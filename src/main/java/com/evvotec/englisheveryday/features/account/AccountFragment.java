/*
 * Builds the account tab. It shows who is signed in, which of four subscription layouts applies,
 * and the app settings: a daily reminder time, the speaker (text-to-speech) toggle and night mode.
 * It also links to settings screens and outside pages. onViewCreated binds every view, loads
 * AppPreferences into the labels and switches, attaches listeners and then calls
 * updateAccountInfo, which fills the identity views and ends in refreshProStatus to pick the
 * visible subscription layout. The ignoreCheckChanges flag is shared by the three switch
 * listeners, and the fragment stays registered with EventBus from onCreate to onDestroy.
 */
package com.evvotec.englisheveryday.features.account;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.base.ActionBarHost;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.events.AccountUpdateEvent;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.features.dictionary.floatdict.DictService;
import com.evvotec.englisheveryday.features.home.AllTopicFragment;
import com.evvotec.englisheveryday.features.main.EditSettingActivity;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.main.WidgetHolder;
import com.evvotec.englisheveryday.features.main.account.requests.RegisterDeviceTask;
import com.evvotec.englisheveryday.features.main.account.requests.RegisterNotificationTask;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.features.save.remote.VocabSyncManager;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordLoader;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.receivers.RemindReceiver;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.widgets.MainActionBarView;
import com.evvotec.englisheveryday.widgets.SaleOffView;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Satisfies FlashSaleHost and ActionBarHost by inserting shared widget views into its own
 * containers, flashSaleView and actionbarLayout.
 */
public class AccountFragment extends BaseFragment implements FlashSaleHost, ActionBarHost {

    /**
     * Row holding the copyable user ID; updateAccountInfo shows it only while signed in, and every
     * use null-checks it first.
     */
    private View getIdView;
    private TextView userId, userName;
    private View logoutButton, infoView;
    private View loginButton;
    private AppCompatTextView loginType;
    private AppCompatImageView typeIcon;

    private View buyProLayout;
    private ImageView avatar;

    private SwitchCompat reminderSwitch, ttsSwitch, nightModeSwitch;
    /**
     * When true, all three switch listeners return without acting. It is set only when the
     * fragment is rebuilt from saved state and is cleared in onResume. This keeps listeners from
     * firing while the framework restores checked states after onViewCreated.
     */
    private boolean ignoreCheckChanges = false;
    private TextView versionView;

    /**
     * Text for the version label: a fixed version string plus an optional status suffix chosen in
     * onViewCreated.
     */
    private StringBuilder versionText;
    private TextView timerValue;
    private View timerView;
    private FrameLayout flashSaleView, actionbarLayout;
    private TextView dayLeft;


    /**
     * Together with buyProLayout these are the four subscription layouts; each refreshProStatus
     * callback leaves exactly one of the four visible.
     */
    private View lifetimeLayout, proExpiredLayout, proLayout;


    /**
     * Kept in a field rather than inline so onResume can detach it, set the switch, and reattach
     * the same instance.
     */
    private CompoundButton.OnCheckedChangeListener nightModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Returning here skips the theme change, the activity recreation and the preference
            // write, so a restored check state changes nothing.
            if (ignoreCheckChanges)
                return;
            // setDefaultNightMode applies app-wide, and recreate() rebuilds the host activity so
            // the new theme takes effect; the preference then records the choice for later
            // launches.
            AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            getActivity().recreate();
            AppPreferences.getInstance().setNightMode(isChecked);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dayLeft = view.findViewById(R.id.day_left);
        typeIcon = view.findViewById(R.id.ic_type);
        loginType = view.findViewById(R.id.login_type);

        lifetimeLayout = view.findViewById(R.id.lifetime_layout);
        proExpiredLayout = view.findViewById(R.id.pro_expired_layout);
        proLayout = view.findViewById(R.id.pro_layout);
        buyProLayout = view.findViewById(R.id.buy_pro_layout);
        // proLayout is left as the layout defines it until a refreshProStatus callback sets all
        // four visibilities.
        lifetimeLayout.setVisibility(View.GONE);
        proExpiredLayout.setVisibility(View.GONE);
        buyProLayout.setVisibility(View.GONE);

        infoView = view.findViewById(R.id.info_view);
        versionView = view.findViewById(R.id.version);
        flashSaleView = view.findViewById(R.id.flash_sale_view);
        actionbarLayout = view.findViewById(R.id.actionbar_layout);

        // Init view
        logoutButton = view.findViewById(R.id.btn_logout);
        avatar = view.findViewById(R.id.avatar);
        reminderSwitch = view.findViewById(R.id.sw_reminder);
        nightModeSwitch = view.findViewById(R.id.sw_night_mode);
        ttsSwitch = view.findViewById(R.id.sw_tts);
        getIdView = view.findViewById(R.id.view_get_id);
        userName = view.findViewById(R.id.user_name);
        userId = view.findViewById(R.id.user_id);
        loginButton = view.findViewById(R.id.btn_login);
        versionView = view.findViewById(R.id.version);
        timerValue = view.findViewById(R.id.timer_value);
        timerView = view.findViewById(R.id.timer_view);

        versionText = new StringBuilder();
        // Suffix rule on the stored latest version: above 128 appends the out-of-date text, any
        // other nonzero value appends the latest-version text, and 0 appends nothing.
        versionText.append("2.1.9");
        if (AppPreferences.getInstance().getLatestVersion() > 128) {
            versionText.append(getString(R.string.out_date_version));
        } else if (AppPreferences.getInstance().getLatestVersion() != 0) {
            //latest
            versionText.append(getString(R.string.latest_version));
        }

        // Writes back exactly what the getters return for hour and minute, so those values are
        // stored.
        AppPreferences.getInstance().setReminderHour(AppPreferences.getInstance().getReminderHour());
        AppPreferences.getInstance().setReminderMinute(AppPreferences.getInstance().getReminderMinute());
        // Shown as 24-hour HH:mm through formatTwoDigits; for example hour 7 and minute 5 become
        // "07:05".
        timerValue.setText(formatTwoDigits(AppPreferences.getInstance().getReminderHour()) + ":" + formatTwoDigits(AppPreferences.getInstance().getReminderMinute()));
        versionView.setText(versionText.toString());
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version label and the rate row open the same store listing; only the rate
                // row logs an analytics event.
                EventTracker.openPlayStore(getContext(), "YOUR_APP_PACKAGE_NAME");
            }
        });

        View rate = view.findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("goto_store_rate");
                EventTracker.openPlayStore(getContext(), "YOUR_APP_PACKAGE_NAME");
            }
        });


        view.findViewById(R.id.tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("goto_how_to_use");
                // The user's primary language is appended as the lang query value, so the
                // instruction page opens in that language.
                EventTracker.openUrl(getContext(), "https://guide.example/v1/webs/instruction?lang=" + AppPreferences.getInstance().getPrimaryLanguage());
            }
        });


        view.findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.openUrl(getActivity(), "https://studio.example/policy/");
            }
        });


        view.findViewById(R.id.term).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.openUrl(getActivity(), "https://studio.example/terms-conditions");
            }
        });
        view.findViewById(R.id.btn_upgrade_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProVersion();
            }
        });

        view.findViewById(R.id.btn_extend_pro_expired).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProVersion();
            }
        });

        view.findViewById(R.id.btn_extend_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProVersion();
            }
        });
        // Tapping the time row opens a picker; choosing a time updates the preference, the label,
        // the local alarm and the server-side notification setting.
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hourOfDay = AppPreferences.getInstance().getReminderHour();
                int minute = AppPreferences.getInstance().getReminderMinute();

                // The picker opens at the stored time, and the final true puts it in 24-hour mode,
                // matching the HH:mm label.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Hour and minute must be stored before scheduleReminder runs, because
                        // that method reads the time from preferences rather than from these
                        // parameters.
                        AppPreferences.getInstance().setReminderHour(hourOfDay);
                        AppPreferences.getInstance().setReminderMinute(minute);
                        if (timerValue != null) {
                            timerValue.setText(formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minute));
                        }
                        // When reminders are switched off, this call does nothing, so picking a
                        // time then only saves it and updates the label and the sync call below.
                        scheduleReminder();

                        VocabSyncManager vocabSyncManager = new VocabSyncManager();
                        // Sends the current enabled flag together with the newly picked hour and
                        // minute.
                        vocabSyncManager.updateNotification(AppPreferences.getInstance().isEnableReminder(), hourOfDay, minute);
                    }
                }, hourOfDay, minute, true);
                timePickerDialog.setTitle("");
                timePickerDialog.show();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
        // A rebuilt fragment suppresses the switch listeners until onResume, so restored checked
        // states are not treated as user taps.
        if (savedInstanceState != null) {
            ignoreCheckChanges = true;
        }

        // Initial values are set before any listener is attached, so these calls never trigger the
        // listener logic.
        reminderSwitch.setChecked(AppPreferences.getInstance().isEnableReminder());
        nightModeSwitch.setChecked(AppPreferences.getInstance().isNightMode());
        ttsSwitch.setChecked(AppPreferences.getInstance().isShowSpeaker());

        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ignoreCheckChanges)
                    return;
                // The preference is written first, and turning the switch off cancels the alarm
                // through the same PendingIntent identity that scheduling used.
                AppPreferences.getInstance().setEnableReminder(isChecked);
                if (isChecked)
                    scheduleReminder();
                else
                    cancelReminder();

                // Unlike the time picker path, this passes -1 for hour and minute instead of the
                // stored time.
                new VocabSyncManager().updateNotification(isChecked, -1, -1);
            }

        });

        ttsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ignoreCheckChanges)
                    return;
                AppPreferences.getInstance().setShowSpeaker(isChecked);
            }
        });

        // The night-mode listener is the shared field instance so onResume can swap it off and on.
        nightModeSwitch.setOnCheckedChangeListener(nightModeListener);

        addActionBar();
        addFlashSaleView();

        //Add view event
        view.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });
        view.findViewById(R.id.native_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditSettings();
            }
        });
        view.findViewById(R.id.goal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditSettingActivity.launchMode2(getActivity());
            }
        });
        view.findViewById(R.id.level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditSettingActivity.launchMode1(getActivity());
            }
        });
        view.findViewById(R.id.topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopicFragment();
            }
        });
        view.findViewById(com.facebook.R.id.page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.openFacebookPage(getContext(), "YOUR_FACEBOOK_PAGE_ID");
            }
        });

        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.shareAppLink(getContext());
            }
        });

        // infoView is visible only while signed in, per updateAccountInfo, so this row starts
        // sign-in when signed out and opens the account editor when signed in.
        view.findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoView.getVisibility() != View.VISIBLE)
                    startSignIn();
                else
                    showSignFragment();
            }
        });
        // Copies the user ID with an "A" prefix. The stored short ID is preferred and the auth
        // user ID is the fallback, so a short ID of "123" is copied as "A123". Nothing happens
        // when signed out.
        view.findViewById(R.id.btn_get_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != null && AuthHelper.isSignedIn()) {
                    String fuid;
                    if (AppPreferences.getInstance().getUserIdResponse() != null && !TextUtils.isEmpty(AppPreferences.getInstance().getUserIdResponse().getShortUserId())) {
                        fuid = AppPreferences.getInstance().getUserIdResponse().getShortUserId();
                    } else {
                        fuid = AuthHelper.getUserId();
                    }
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText(getString(R.string.copy_id), "A" + fuid);
                    // Without a clipboard service, nothing is copied and no success toast appears.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        es.dmoral.toasty.Toasty.success(getContext(), R.string.msg_copied, Toast.LENGTH_SHORT, true).show();
                    }
                }
            }
        });

        // Passing true also makes refreshProStatus call addFlashSaleView.
        updateAccountInfo(true);


        // register notification nếu account chưa register
        final OSPermissionSubscriptionState notification = OneSignal.getPermissionSubscriptionState();

        // The current OneSignal push token is compared with the one stored after the last
        // successful registration.
        String pushTokenOneSignal = notification.getSubscriptionStatus().getPushToken();

        if (!AppPreferences.getInstance().getPushTokenOneSignal().equals(pushTokenOneSignal)) {
            // An empty current token ends onViewCreated here, so in that case the promo dismiss
            // listener further down is not set.
            if (TextUtils.isEmpty(notification.getSubscriptionStatus().getPushToken())) {
                return;
            }

            // Registers this device's Android ID with the push token and OneSignal user ID. The
            // token is stored only on success, so a failed call is retried on the next view
            // creation because the tokens still differ.
            RegisterNotificationTask registerNotificationTask = new RegisterNotificationTask(RetrofitClient.getDefaultApi());
            registerNotificationTask.registerNotification(CommonUtils.getAndroidId(getActivity()), notification.getSubscriptionStatus().getPushToken(), notification.getSubscriptionStatus().getUserId());
            registerNotificationTask.addDataChangeListener(new DataChangeListener() {
                @Override
                public void onDataChanged() {
                    AppPreferences.getInstance().setPushTokenOneSignal(pushTokenOneSignal);
                    AppPreferences.getInstance().markPushNotificationReg();
                }
            });
        }
        // On promo popup dismissal, the ID label is rewritten with the plain "A" prefix, unlike
        // the "AF" used while the promo should show. onDestroyView clears this listener, so the
        // singleton manager does not call into a destroyed view.
        PromoPopupManager.getInstance().setDismissListener(new PromoPopupManager.DismissListener() {
            @Override
            public void onDismiss() {
                if (AuthHelper.isSignedIn()) {
                    if (getIdView != null) {
                        if (AppPreferences.getInstance().getUserIdResponse() != null && !TextUtils.isEmpty(AppPreferences.getInstance().getUserIdResponse().getShortUserId())) {
                            userId.setText("A" + AppPreferences.getInstance().getUserIdResponse().getShortUserId());
                        } else
                            userId.setText("");
                        getIdView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    private void openProVersion() {
        EventTracker.logEvent("account_open_pro_version");
        Intent intent = new Intent(getContext(), PurchaseActivity.class);
        startActivity(intent);
    }

    /**
     * Numbers 0 to 9 gain a leading zero and larger ones are returned as they are; for example 9
     * becomes "09" and 30 stays "30".
     */
    private String formatTwoDigits(int number) {
        String digit = "";
        if (number < 10) {
            digit = "0";
        }
        return digit + number;
    }

    /**
     * Builds the same broadcast Intent to RemindReceiver with request code 0 as scheduleReminder,
     * so the PendingIntents match and cancel removes the scheduled daily alarm. Without an alarm
     * service it does nothing.
     */
    private void cancelReminder() {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null)
            return;

        Intent intent = new Intent(getContext(), RemindReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Logout runs only after the user confirms and a waiting dialog is shown. Local sign-out
     * happens only when RegisterDeviceTask reports success; on error the user gets a failure toast
     * and stays signed in. Both paths dismiss the waiting dialog.
     */
    private void confirmLogout() {
        DialogHelper.showCancelConfirmDialog(getContext(), R.string.confirm_logout, R.string.logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showDefaultWaitingDialog(getActivity());
                RegisterDeviceTask registerDeviceTask = new RegisterDeviceTask(RetrofitClient.getDefaultApi());
                registerDeviceTask.addDataChangeListener(new DataChangeListener() {
                    @Override
                    public void onDataChanged() {
                        // Signs out of both Firebase Auth and the Google Sign-In client so neither
                        // keeps the account.
                        FirebaseAuth.getInstance().signOut();
                        GoogleSignInOptions gso = new GoogleSignInOptions
                                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .build();
                        GoogleSignInClient signInClient = GoogleSignIn.getClient(getContext(), gso);
                        signInClient.signOut();
                        es.dmoral.toasty.Toasty.success(App.getAppContext(), R.string.logout_done, Toast.LENGTH_SHORT, true).show();
                        // Session and stored user data are cleared before LogoutEvent is posted
                        // and before updateAccountInfo runs, so subscribers and this view both see
                        // the signed-out state.
                        App.resetSession();
                        AppPreferences.getInstance().clearUserData();
                        EventBus.getDefault().post(new LogoutEvent());
                        updateAccountInfo(true);
                        DialogHelper.dismissWaitingDialog();
                    }
                });
                registerDeviceTask.addErrorListener(new ErrorListener() {
                    @Override
                    public void onError(AppException exception) {
                        es.dmoral.toasty.Toasty.error(App.getAppContext(), R.string.msg_logout_fail, Toast.LENGTH_SHORT, true).show();
                        DialogHelper.dismissWaitingDialog();
                    }
                });
                // Both listeners are attached before this call.
                registerDeviceTask.getItemCount();

            }
        });
    }

    private void openEditSettings() {
        EditSettingActivity.launchMode0(getActivity());
    }


    /**
     * Adds the account editor over container_all with the slide animations; addToBackStack lets
     * Back pop it and return here.
     */
    private void showSignFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        EditAccountFragment EditAccountFragment = new EditAccountFragment();
        fragmentTransaction.add(R.id.container_all, EditAccountFragment,
                "EditAccountFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Feedback is delegated to MainActivity; when the fragment is not hosted there, the tap does
     * nothing.
     */
    private void openFeedback() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).checkPromptsOnResume(true);
        }
    }


    /**
     * Adds the topic list into this tab's container on the back stack. withContainerId gives the
     * new fragment the same container ID that is used for the add.
     */
    private void openTopicFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        AllTopicFragment allTopicFragment = new AllTopicFragment();
        BaseFragment.withContainerId(R.id.tab_account_container, allTopicFragment);
        fragmentTransaction.add(R.id.tab_account_container, allTopicFragment,
                "EditAccountFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Request code 100 is the value onActivityResult checks to recognise a finished sign-in.
     */
    private void startSignIn() {
        Intent signInIntent = AuthHelper.buildSignInIntent();
        startActivityForResult(signInIntent, 100);
    }

    /**
     * Does nothing while reminders are disabled, so the reminder switch stores the enabled
     * preference before calling this.
     */
    private void scheduleReminder() {
        if (!AppPreferences.getInstance().isEnableReminder())
            return;

        // Intent, target RemindReceiver and request code 0 must stay identical to cancelReminder,
        // or cancelling would no longer find this alarm.
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getContext(), RemindReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, 0);

        // Starts from today's date and the current seconds, and replaces only hour and minute with
        // the stored values. A time already passed today moves to tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, AppPreferences.getInstance().getReminderHour());
        calendar.set(Calendar.MINUTE, AppPreferences.getInstance().getReminderMinute());
        // Example: at 20:30 with a stored 08:00, today's 08:00 is already past, so the first
        // trigger is 08:00 tomorrow.
        if (calendar.getTimeInMillis() < System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        // The alarm service is checked only after the trigger time is computed; without it nothing
        // is scheduled.
        if (alarmManager == null)
            return;
        // From KitKat on, the repeat is inexact so the system may batch it and the daily firing
        // can drift; older devices get an exact repeating alarm. Both repeat every INTERVAL_DAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the fragment's whole life, not just its view, and is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    /**
     * Passing false refreshes the identity and subscription views without inserting the flash-sale
     * view again.
     */
    @Subscribe
    public void onAccountUpdateSuccess(AccountUpdateEvent event) {
        updateAccountInfo(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in shows the toast and refreshes; a cancelled sign-in leaves the
        // screen unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            es.dmoral.toasty.Toasty.success(getActivity(), R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
            updateAccountInfo(true);
        }
        // Overlay permission exists only from Android M. When the settings screen for request code
        // 1222 returns, the floating dictionary service starts only if the permission is now
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // overlay permission request for the floating dictionary
            if (requestCode == 1222) {
                if (Settings.canDrawOverlays(getActivity())) {
                    DictService.startDictService(App.getAppContext());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the popup manager's reference to this fragment's listener, which touches views
        // that are gone after this point.
        PromoPopupManager.getInstance().setDismissListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes identity and subscription state each time the tab returns, since sign-in or
        // purchase may have changed them elsewhere.
        updateAccountInfo(false);
        ignoreCheckChanges = false;
        // The listener is detached before setChecked so syncing the switch with the stored
        // preference cannot trigger setDefaultNightMode and another activity recreation.
        nightModeSwitch.setOnCheckedChangeListener(null);
        nightModeSwitch.setChecked(AppPreferences.getInstance().isNightMode());
        nightModeSwitch.setOnCheckedChangeListener(nightModeListener);
    }


    /**
     * Fills the identity views from AuthHelper, AppPreferences and the Firebase user, then always
     * refreshes subscription status. The ID label gets an "AF" prefix while the promo manager says
     * it should show, otherwise "A". A missing short ID leaves the label empty.
     */
    public void updateAccountInfo(boolean updateProInfo) {

        if (AuthHelper.isSignedIn()) {
            if (getIdView != null) {
                if (AppPreferences.getInstance().getUserIdResponse() != null && !TextUtils.isEmpty(AppPreferences.getInstance().getUserIdResponse().getShortUserId())) {
                    userId.setText((PromoPopupManager.getInstance().shouldShow() ? "AF" : "A") + AppPreferences.getInstance().getUserIdResponse().getShortUserId());
                } else
                    userId.setText("");
                getIdView.setVisibility(View.VISIBLE);
            }
            if (userName != null) {
                logoutButton.setVisibility(View.VISIBLE);
                // Display name fallback order: the stored name, then the Firebase user's name,
                // then the literal "Welcome!".
                String displayName = AppPreferences.getInstance().getCurrentDisplayName();
                if (TextUtils.isEmpty(displayName)) {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getDisplayName())) {
                        displayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
                    } else {
                        displayName = "Welcome!";
                    }
                }
                userName.setText(displayName);
                String emailAddress = FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getEmail()) ? FirebaseAuth.getInstance().getCurrentUser().getEmail() : "";
                int type = 0;
                // Every linked provider is checked in list order, and each known one overwrites
                // the icon, so the last known provider wins. Unknown providers leave type
                // unchanged, and a type still at 0 hides the icon.
                if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().getProviderData().size() > 0) {
                    List<? extends UserInfo> providerData = FirebaseAuth.getInstance().getCurrentUser().getProviderData();
                    for (int i = 0; i < providerData.size(); i++) {
                        if (providerData.get(i).getProviderId().equals("google.com")) {
                            type = R.drawable.ic_google_svg;
                        } else if (providerData.get(i).getProviderId().equals("password")) {
                            type = R.drawable.ic_mail_type_account_svg;
                        } else if (providerData.get(i).getProviderId().equals("facebook.com")) {
                            type = R.drawable.ic_facebook_svg;
                        } else if (providerData.get(i).getProviderId().equals("apple.com")) {
                            type = R.drawable.ic_apple_type_account_svg;
                        }
                    }
                }
                loginType.setText(emailAddress);
                if (type != 0) {
                    typeIcon.setImageResource(type);
                    typeIcon.setVisibility(View.VISIBLE);
                } else
                    typeIcon.setVisibility(View.GONE);


                loginButton.setVisibility(View.GONE);
            }
            infoView.setVisibility(View.VISIBLE);
            // A signature built from the current time gives each load a new cache key, so Glide
            // fetches the avatar again instead of reusing a cached image; the placeholder shows
            // until it arrives.
            com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(App.getAppContext()).load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
            builder.placeholder(R.drawable.img_avatar);
            builder.dontAnimate();
            builder.signature(new com.bumptech.glide.signature.StringSignature(System.currentTimeMillis() + ""));
            builder.into(avatar);

        } else {
            // Signed-out state: identity block and ID row hidden, login button shown and logout
            // hidden.
            infoView.setVisibility(View.GONE);
            if (getIdView != null) {
                userId.setText("");
                getIdView.setVisibility(View.GONE);
            }
            if (userName != null) {
                logoutButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            }
        }
        // The same flag decides whether the flash-sale view is added again.
        refreshProStatus(updateProInfo);
    }

    @Override
    public void addFlashSaleView() {
        // Only non-premium users get the sale view, taken from the shared PromoPopupManager and
        // appended to the container.
        if (flashSaleView != null && !App.isPremium()) {
            SaleOffView saleView = PromoPopupManager.getInstance().getPopupView(getContext());
            flashSaleView.addView(saleView);
        }
    }


    @Override
    public void addActionBar() {
        if (actionbarLayout != null) {
            // The action bar widget comes from the shared WidgetHolder and is appended to this
            // fragment's container.
            MainActionBarView actionBarView = WidgetHolder.getInstance().getWidget(getContext());
            actionbarLayout.addView(actionBarView);
        }

    }

    /**
     * Resets the avatar to the placeholder when signed out, then asks App for the subscription
     * status and shows the layout matching the callback. A true flag also adds the flash-sale
     * view. Any NullPointerException raised in this block is caught and ignored.
     */
    public void refreshProStatus(boolean animation) {
        try {
            if (!AuthHelper.isSignedIn()) {
                avatar.setImageResource(R.drawable.img_avatar);
            }
            App.getAppContext().checkProStatus(new App.ProStatusCallback() {
                @Override
                public void onPro(String proDate) {
                    // The expiry date from the callback fills the placeholder in the notice
                    // string.
                    dayLeft.setText(String.format(getString(R.string.msg_notice_pro_date), proDate));
                    lifetimeLayout.setVisibility(View.GONE);
                    proLayout.setVisibility(View.VISIBLE);
                    buyProLayout.setVisibility(View.GONE);
                    proExpiredLayout.setVisibility(View.GONE);
                }

                @Override
                public void onExpired() {
                    lifetimeLayout.setVisibility(View.GONE);
                    proLayout.setVisibility(View.GONE);
                    buyProLayout.setVisibility(View.GONE);
                    proExpiredLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLifetime() {
                    // Lifetime status also dismisses any open promo popup.
                    PromoPopupManager.getInstance().dismiss();

                    lifetimeLayout.setVisibility(View.VISIBLE);
                    proLayout.setVisibility(View.GONE);
                    buyProLayout.setVisibility(View.GONE);
                    proExpiredLayout.setVisibility(View.GONE);
                }

                @Override
                public void onNotPro() {
                    lifetimeLayout.setVisibility(View.GONE);
                    proLayout.setVisibility(View.GONE);
                    buyProLayout.setVisibility(View.VISIBLE);
                    proExpiredLayout.setVisibility(View.GONE);

                }
            });


            if (animation) {
                addFlashSaleView();
            }

        } catch (NullPointerException ex) {
        }
    }

}

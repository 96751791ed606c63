/*
 * Builds and shows the app's dialogs, toasts and a tooltip through static methods. Each kind of
 * dialog keeps the one on screen in a static field, so a new call first dismisses or cancels the
 * previous one of that kind. Each method builds either a MaterialDialog or a
 * MaterialAlertDialogBuilder around an inflated layout, finds views by id, fills them and attaches
 * click handlers. Those handlers close the dialog and pass the choice back through a
 * View.OnClickListener or one of the three nested listener interfaces. Eight methods share
 * noticeDialog, so only one of those dialogs is tracked at a time. Several small wrappers supply
 * fixed titles, button labels and tracking names to the general confirm and notice dialogs.
 */
package com.evvotec.englisheveryday.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.entities.LoggedInDevice;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.utils.common.IntentUtils;
import com.evvotec.englisheveryday.view.VocabInfoView;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import es.dmoral.toasty.Toasty;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;

public class DialogHelper {
    /**
     * Holds the dialog from showLogoutDialog or showForceUpdateDialog. Each dismisses whatever
     * this field holds before showing its own, so a logout notice and a force-update prompt
     * replace each other.
     */
    private static MaterialDialog alertDialog;
    /**
     * Holds the dialog from showFeedbackDialog. Its send callback and text watcher read this field
     * rather than a local, so they act on whichever feedback dialog is current and stop early once
     * clearDialogs has set it to null.
     */
    private static MaterialDialog feedbackDialog;
    /**
     * Holds the dialog from showGameResultDialog. Its three button handlers dismiss it through
     * this field.
     */
    private static MaterialDialog resultDialog;
    /**
     * Holds the share prompt from showShareFacebookDialog, so that a repeated call dismisses the
     * earlier prompt first.
     */
    private static MaterialDialog shareDialog;
    /**
     * Holds the dialog from showReportErrorDialog. The send callback reads the comment and contact
     * fields through it, and the text watcher toggles the send button through it.
     */
    private static MaterialDialog reportDialog;

    /**
     * Shared by showQuickDictionaryDialog and showTranslateDialog, so opening either one dismisses
     * the other if it is showing.
     */
    private static AlertDialog dictionaryDialog;
    /**
     * Holds the dialog from showFavoriteWebDialog. Its two text watchers enable or disable the add
     * button through this field.
     */
    private static MaterialDialog favoriteDialog;

    /**
     * Shared by showAddDictionaryDialog and showAddWriterDialog. Opening either one dismisses the
     * other, and both send callbacks read the input through this field.
     */
    private static MaterialDialog addItemDialog;
    /**
     * Holds the waiting dialog. dismissWaitingDialog sets it back to null, so
     * isWaitingDialogShowing reports false afterwards even if dismissing threw.
     */
    private static MaterialDialog waitingDialog;

    /**
     * Shared by the notice, word preview, confirm, three-button, register-email, buy-pro-success,
     * require-pro and error dialogs. Each of those methods cancels the one showing before creating
     * its own. Their button handlers cancel it and, except in showThreeButtonDialog, also set it
     * to null.
     */
    private static AlertDialog noticeDialog;


    /**
     * Signs the user out and clears local data before anything is shown, so the logout happens
     * even when no dialog follows. With an empty device list, the activity is left at once.
     * Otherwise a non-cancelable info dialog lists each device, and the activity is left only
     * after OK is tapped. fromBack chooses onBackPressed over finish. A null list throws inside
     * the try after sign-out has already run; the exception is only printed.
     */
    public static void showLogoutDialog(final Activity activity, List<LoggedInDevice> loggedInDevices, int maxLoggedIn, boolean fromBack) {
        try {
            // Clears any force-update or earlier logout dialog, so that alertDialog tracks just
            // the one shown below.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Order matters: sign out of Firebase, reset the in-memory session and clear the
            // stored user data first, then post LogoutEvent. Subscribers then run after the
            // cleared state is in place.
            FirebaseAuth.getInstance().signOut();
            App.resetSession();
            AppPreferences.getInstance().clearUserData();
            EventBus.getDefault().post(new LogoutEvent());
            // With no devices to list there is nothing to explain, so the activity is left without
            // a dialog.
            if (loggedInDevices.size() == 0) {
                if (activity != null) {
                    if (fromBack) {
                        activity.onBackPressed();
                    } else {
                        activity.finish();
                    }
                }
                return;
            }
            // The message is msg_logout formatted with maxLoggedIn, followed by one line per
            // device in the form "- name, os". For example, maxLoggedIn 2 with two devices gives
            // three lines in total.
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(App.getInstance().getString(R.string.msg_logout), maxLoggedIn));
            for (LoggedInDevice device : loggedInDevices) {
                builder.append("\n");
                builder.append("- ").append(device.getDeviceName()).append(", ").append(device.getOsInfo());
            }

            // autoDismiss(false) and cancelable(false) mean that neither the button nor back
            // closes the dialog by itself. The positive callback therefore dismisses it explicitly
            // before leaving the activity.
            MaterialDialog.Builder builder1 = new MaterialDialog.Builder(activity)
                    .title(R.string.info)
                    .content(builder.toString())
                    .autoDismiss(false)
                    .cancelable(false)
                    .positiveText(R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            // activity may be null, since the builder was handed it unchecked. In
                            // that case the button only closes the dialog.
                            if (activity != null) {
                                if (fromBack) {
                                    activity.onBackPressed();
                                } else {
                                    activity.finish();
                                }
                            }
                        }
                    });

            // Kept so that the next logout or force-update call can dismiss this dialog first.
            alertDialog = builder1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking update prompt. autoDismiss and cancelable are both false and the positive
     * callback never dismisses, so the dialog stays up after the update intent starts and also
     * when no app can handle it. Only WindowManager.BadTokenException is caught, the error Android
     * throws when the context's window token is no longer valid.
     */
    public static void showForceUpdateDialog(final Context context) {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(R.string.title_force_update)
                    .content(R.string.msg_force_update)
                    .autoDismiss(false)
                    .cancelable(false)
                    .positiveText(R.string.btn_force_update)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The intent starts only when some activity can resolve it. Otherwise
                            // tapping the button does nothing visible.
                            Intent intent = IntentUtils.getUpdateIntent(context);
                            if (IntentUtils.isIntentAvailable(context, intent)) {
                                context.startActivity(intent);
                            }
                        }
                    });
            alertDialog = builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a help-video notice with an empty listener. The notice dialog cancels itself when its
     * button is tapped, so nothing more is needed here.
     */
    public static void showHelpVideoDialog(Context context) {
        try {
            DialogHelper.showCustomNoticeDialog(context, R.string.dialog_title_help_video, App.getInstance().getResources().getString(R.string.dialog_msg_help_video), R.string.ok, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps showCustomNoticeDialog with the info title and the "got it" label. listener may be
     * null and runs before the dialog closes.
     */
    public static void showInfoDialog(Context context, String message, View.OnClickListener listener) {
        showCustomNoticeDialog(context, R.string.info, message, R.string.btn_got_it, listener);
    }

    /**
     * Offers speak and search actions for a selected word in a cancelable popup. Each action runs
     * the caller's listener first and then dismisses the popup. Both listeners are called without
     * a null check, so callers must pass non-null ones.
     */
    public static void showQuickDictionaryDialog(Context context, String word, final View.OnClickListener onSpeak, final View.OnClickListener onSearch) {
        try {
            // Dismisses a previous quick-dictionary or translate dialog, since both live in
            // dictionaryDialog.
            if (dictionaryDialog != null && dictionaryDialog.isShowing()) {
                dictionaryDialog.dismiss();
            }
            // Logged on every open. showTranslateDialog logs the same event name.
            EventTracker.logEvent("quick_dictionary");
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(true).setView(R.layout.dialog_more_function_dict);
            dictionaryDialog = builder.show();
            // Without a window the focus flags and soft-input mode below cannot be set, so the
            // dialog stays up with no handlers attached.
            if (dictionaryDialog == null || dictionaryDialog.getWindow() == null) {
                return;
            }
            // let the soft keyboard open while this dialog is shown
            dictionaryDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Asks for the soft keyboard to be shown while this dialog has focus.
            dictionaryDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            final View viewSpeak = dictionaryDialog.findViewById(R.id.speak);
            final View viewSearch = dictionaryDialog.findViewById(R.id.search);
            TextView tvWord = dictionaryDialog.findViewById(R.id.word);
            // If either action view is missing from the layout, the dialog is left showing without
            // click handlers.
            if (viewSpeak == null || viewSearch == null) {
                return;
            }
            // Shows the word wrapped in double quotes; for example apple is displayed as "apple"
            // with the quote marks.
            tvWord.setText("\"" + word + "\"");

            viewSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss goes through the static field. That field points at this popup
                    // unless another quick-dictionary or translate call has replaced it in the
                    // meantime.
                    onSpeak.onClick(v);
                    dictionaryDialog.dismiss();
                }
            });
            viewSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearch.onClick(v);
                    dictionaryDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a new dictionary name and passes it, with a fixed prefix, to listener.onSubmit.
     * Cancel dismisses the dialog and calls onCancel. The send button starts disabled and is
     * enabled only while the field holds non-blank text. Both listener methods are called without
     * a null check.
     */
    public static void showAddDictionaryDialog(Context context, final FeedbackListener listener) {
        try {
            if (addItemDialog != null && addItemDialog.isShowing()) {
                addItemDialog.dismiss();
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .titleGravity(GravityEnum.CENTER)
                    .title(R.string.title_add_dict)
                    .autoDismiss(false)
                    .customView(R.layout.dialog_new_dict, true)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.dialog_feedback_send)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            listener.onCancel();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The input is read through the shared field. If the view is missing,
                            // the tap does nothing and the dialog stays open, because autoDismiss
                            // is off.
                            if (addItemDialog != null && addItemDialog.getCustomView() != null) {
                                EditText input = addItemDialog.getCustomView().findViewById(com.facebook.R.id.text);
                                if (input != null) {
                                    String comment = input.getText().toString().trim();
                                    // The submitted text is the fixed prefix followed by the
                                    // trimmed input; for example "  Oxford " becomes the prefix
                                    // plus "Oxford".
                                    StringBuilder builder = new StringBuilder("Từ điển mới: ").append(comment);

                                    listener.onSubmit(builder.toString());
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
            // Stored so that the text watcher and the send callback can reach this dialog's views
            // and buttons.
            addItemDialog = builder.show();
            if (addItemDialog == null) {
                return;
            }
            // The field is empty when the dialog opens, so sending is disabled until the watcher
            // sees text.
            addItemDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            final EditText editText = addItemDialog.getCustomView().findViewById(com.facebook.R.id.text);

            // Re-evaluates on every change: trimmed length 0 disables send, anything else enables
            // it. Typing "   " therefore keeps send disabled.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() == 0) {
                        // The null check covers edits that arrive after clearDialogs has set
                        // addItemDialog to null.
                        if (addItemDialog == null) return;
                        addItemDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    } else {
                        if (addItemDialog == null) return;
                        addItemDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as showAddDictionaryDialog but uses the writer layout and title and
     * prefixes the text with "WRITER: ". It shares addItemDialog, so this dialog and the
     * add-dictionary dialog replace each other.
     */
    public static void showAddWriterDialog(Context context, final FeedbackListener listener) {
        try {
            if (addItemDialog != null && addItemDialog.isShowing()) {
                addItemDialog.dismiss();
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .titleGravity(GravityEnum.CENTER)
                    .title(R.string.title_add_writer)
                    .autoDismiss(false)
                    .customView(R.layout.dialog_new_writer, true)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.dialog_feedback_send)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            listener.onCancel();
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (addItemDialog != null && addItemDialog.getCustomView() != null) {
                                EditText input = addItemDialog.getCustomView().findViewById(com.facebook.R.id.text);
                                if (input != null) {
                                    String comment = input.getText().toString().trim();
                                    // For example, an input of " abc " is sent as "WRITER: abc".
                                    StringBuilder builder = new StringBuilder("WRITER: ").append(comment);

                                    listener.onSubmit(builder.toString());
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
            addItemDialog = builder.show();
            if (addItemDialog == null) {
                return;
            }
            // Sending starts disabled because the field opens empty.
            addItemDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            final EditText editText = addItemDialog.getCustomView().findViewById(com.facebook.R.id.text);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule as the add-dictionary watcher: only non-blank trimmed text enables
                    // send.
                    if (s.toString().trim().length() == 0) {
                        if (addItemDialog == null) return;
                        addItemDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    } else {
                        if (addItemDialog == null) return;
                        addItemDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps showCustomNoticeDialog with the notice title and the "got it" label.
     */
    public static void showNoticeDialog(Context context, String message, View.OnClickListener listener) {
        showCustomNoticeDialog(context, R.string.title_notice, message, R.string.btn_got_it, listener);
    }

    /**
     * Shows a general single-button notice. title and btnResId are string resource ids, and
     * message is plain text. The dialog is not cancelable, so it closes through its button: that
     * runs listener, when it is non-null, then cancels the dialog and clears noticeDialog.
     * BadTokenException and IllegalArgumentException from showing are caught and printed.
     */
    public static void showCustomNoticeDialog(Context context, int title, String message, int btnResId, final View.OnClickListener listener) {
        try {
            // Calling cancel rather than dismiss also fires any cancel listener on whichever
            // shared dialog was showing before this one replaces it.
            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.cancel();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(false).setView(R.layout.dialog_notice);

            noticeDialog = builder.show();
            if (noticeDialog == null) {
                return;
            }
            TextView tvTitle = noticeDialog.findViewById(com.facebook.R.id.title);
            TextView tvMsg = noticeDialog.findViewById(R.id.msg);
            View btnOK = noticeDialog.findViewById(R.id.btn_ok);
            TextView tvRight = noticeDialog.findViewById(R.id.txt_btn_right);
            // If any expected view is missing, the method returns and the layout keeps its default
            // text with no handler on the button.
            if (btnOK == null || tvMsg == null || tvRight == null || tvTitle == null) {
                return;
            }
            tvTitle.setText(title);
            tvRight.setText(btnResId);
            tvMsg.setText(message);
            btnOK.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }

                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                        // Setting the field to null after cancelling means the next shared-dialog
                        // call finds nothing to cancel.
                        noticeDialog = null;
                    }
                }
            });
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a word card in a cancelable dialog, so back or an outside tap closes it. Like the
     * other notice-style dialogs it uses noticeDialog, so opening it cancels any of them that is
     * showing.
     */
    public static void showWordPreviewDialog(Context context, Word word, DialogInterface.OnDismissListener dismissListener) {
        try {
            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.cancel();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(true).setView(R.layout.dialog_preview_word);

            noticeDialog = builder.show();
            if (noticeDialog == null) {
                return;
            }
            VocabInfoView vocabInfoView = noticeDialog.findViewById(R.id.item_word);
            if (vocabInfoView == null) {
                return;
            }
            if (dismissListener != null) {
                // Attached only when non-null. It runs on every way the dialog closes, including
                // when a later shared-dialog call cancels it.
                noticeDialog.setOnDismissListener(dismissListener);
            }
            // The word is bound after the dismiss listener is set; the binding itself happens in
            // VocabInfoView.
            vocabInfoView.bindWord(word);
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a non-cancelable waiting dialog that stays until dismissWaitingDialog is called. It
     * first dismisses a previous one, so only one waiting dialog is ever tracked.
     */
    public static void showWaitingDialog(Context context, String message) {
        try {
            dismissWaitingDialog();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .autoDismiss(false)
                    .customView(R.layout.game_waiting_dialog, true)
                    .cancelable(false);
            waitingDialog = builder.show();
            // A transparent window background lets only the custom layout show.
            waitingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a purchase-failed dialog with a chat button and a cancel button. It returns early for
     * a null or finishing activity, since a dialog cannot be shown on it. The dialog is not stored
     * in a field. isVN selects resource strings when true and fixed strings when false.
     */
    public static void showPurchaseErrorDialog(final Activity activity, boolean isVN) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String msg;
        String title;
        String btnOK;
        if (isVN) {
            msg = App.getInstance().getResources().getString(R.string.msg_purchase_error);
            // Removes the literal "(%s)" from the title_error string rather than formatting it.
            // showYoutubeErrorDialog formats the same string with a video id instead.
            title = App.getInstance().getResources().getString(R.string.title_error).replace("(%s)", "");
            btnOK = App.getInstance().getResources().getString(R.string.btn_chat);

        } else {
            // Fixed strings used when isVN is false.
            title = "Mua thất bại";
            msg = "Chat với team nếu bạn không có thẻ tín dụng";
            btnOK = "Chat với team";
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(title)
                .content(msg)
                .cancelable(false)
                .positiveText(btnOK)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Records the cancel before closing. autoDismiss is not turned off for
                        // this builder.
                        EventTracker.logEvent("not_inbox_page_after_cancel_buying");
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Any exception from logging or from opening the page is swallowed, so a
                        // failed open leaves the user where they were.
                        try {
                            EventTracker.logEvent("inbox_page_after_cancel_buying");
                            EventTracker.openFacebookPage(activity, "YOUR_FACEBOOK_PAGE_ID");
                        } catch (Exception e) {
                        }
                    }
                });
        builder.show();
    }

    /**
     * Shows the rate prompt through showConfirmDialog with the hi title, which selects the titled
     * layout. The "later" button only closes the dialog, and OK forwards to listener.
     */
    public static void showRateUsDialog(Context context, final View.OnClickListener listener) {
        showConfirmDialog(context, R.string.hi, context.getResources().getString(R.string.rate_us),
                R.string.later, R.string.ok, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listener is called without a null check, so callers must pass one.
                        listener.onClick(v);
                    }
                });
    }

    /**
     * Collects an error report with an optional contact field. message is a string resource shown
     * as the hint. Send starts disabled and follows whether the comment is non-blank; the contact
     * field does not affect it. The submitted text always ends with device information.
     */
    public static void showReportErrorDialog(Context context, int message, final FeedbackListener listener) {
        try {
            if (reportDialog != null && reportDialog.isShowing()) {
                reportDialog.dismiss();
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .titleGravity(GravityEnum.CENTER)
                    .title(R.string.title_report_error)
                    .autoDismiss(false)
                    .customView(R.layout.custom_edittext, true)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.dialog_feedback_send)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            listener.onCancel();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Guards against clearDialogs having set reportDialog to null while
                            // the dialog was still on screen.
                            if (reportDialog == null) {
                                return;
                            }
                            EditText input = reportDialog.getCustomView().findViewById(com.facebook.R.id.text);
                            EditText editContact = reportDialog.getCustomView().findViewById(R.id.contact);
                            if (input == null || editContact == null) {
                                return;
                            }
                            StringBuilder builder = new StringBuilder();
                            String comment = input.getText().toString().trim();
                            String contact = editContact.getText().toString().trim();
                            // With no contact, only the comment is sent. With a contact, it
                            // becomes "Comment : text || Contact : contact", using spaces around
                            // both colons.
                            if (TextUtils.isEmpty(contact)) {
                                builder.append(comment);
                            } else {
                                builder.append("Comment : ").append(comment).append(" || Contact : ").append(contact);
                            }
                            // Device details are always appended. For example, comment crash with
                            // no contact gives "crash || Device Info: MAKER-MODEL || OS version:
                            // 34" on an API 34 device.
                            builder.append(" || Device Info: ").append(Build.MANUFACTURER).append("-").append(Build.MODEL)
                                    .append(" || OS version: ").append(Build.VERSION.SDK_INT);

                            listener.onSubmit(builder.toString());
                            dialog.dismiss();
                        }
                    });
            reportDialog = builder.show();
            if (reportDialog == null) {
                return;
            }
            // Disabled on open because the comment field starts empty.
            reportDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            TextView tvHint = reportDialog.getCustomView().findViewById(R.id.msg);
            tvHint.setText(message);
            final EditText editText = reportDialog.getCustomView().findViewById(com.facebook.R.id.text);

            // Only the comment field is watched; text in the contact field alone never enables
            // send.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() == 0) {
                        if (reportDialog == null) return;
                        reportDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    } else {
                        if (reportDialog == null) return;
                        reportDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to share the app. autoDismiss is off, so both buttons dismiss explicitly; the
     * positive button then calls EventTracker.shareAppLink with the same context.
     */
    public static void showShareFacebookDialog(final Context context) {
        try {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .titleGravity(GravityEnum.CENTER)
                    .title(R.string.dialog_title_share_fb)
                    .content(R.string.dialog_msg_share_fb)
                    .autoDismiss(false)
                    .cancelable(false)
                    .negativeText(R.string.dialog_share_fb_no)
                    .positiveText(R.string.dialog_share_fb_btn_ok)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            EventTracker.shareAppLink(context);
                        }
                    });
            shareDialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the application context, so it can be called without an activity. Shows a short
     * success-styled toast.
     */
    public static void showToast(int resTextId) {
        Toasty.success(App.getInstance(), resTextId, Toast.LENGTH_SHORT, true).show();
    }

    /**
     * Told when a rewarded ad was asked for before one has loaded.
     */
    public static void showRewardAdNotReady(Context context) {
        // Uses the caller's context and a long duration, unlike showToast.
        Toasty.error(context, R.string.msg_load_video_ads, Toast.LENGTH_LONG, true).show();
    }

    /**
     * Shows a tooltip anchored to a view and returns it so the caller can keep or hide it. It
     * closes on a touch anywhere without consuming that touch, and has an arrow, an overlay and
     * the default floating animation. The text comes from the given string resource.
     */
    public static Tooltip.TooltipView showTooltip(Context context, View anchorView, int resTextId, Tooltip.Gravity anchorMode) {
        Tooltip.Builder builder = new Tooltip.Builder(101);
        builder.anchor(anchorView, anchorMode);
        builder.closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, 0L);
        builder.activateDelay(800L);
        builder.withStyleId(R.style.ToolTipLayoutCustomStyle);
        builder.showDelay(300L);
        builder.text(context.getText(resTextId));
        builder.maxWidth(500);
        builder.withArrow(true);
        builder.withOverlay(true);
        builder.floatingAnimation(Tooltip.AnimationBuilder.DEFAULT);
        builder.build();
        // Tooltip.make takes the configured builder; show is called before the view is returned.
        Tooltip.TooltipView toolTip = Tooltip.make(context, builder);
        toolTip.show();
        return toolTip;
    }

    /**
     * Asks for text to translate in a cancelable popup that shares dictionaryDialog with the quick
     * dictionary, so the two replace each other. It uses the same keyboard setup. Only
     * listener.onSubmit is ever called here; backing out triggers no callback.
     */
    public static void showTranslateDialog(Context context, FeedbackListener listener) {
        try {
            if (dictionaryDialog != null && dictionaryDialog.isShowing()) {
                dictionaryDialog.dismiss();
            }
            EventTracker.logEvent("quick_dictionary");
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(true).setView(R.layout.dialog_trans);
            dictionaryDialog = builder.show();
            // Without a window the keyboard flags cannot be applied, so the method stops with the
            // dialog shown and no submit handler.
            if (dictionaryDialog == null || dictionaryDialog.getWindow() == null) {
                return;
            }
            // let the soft keyboard open while this dialog is shown
            dictionaryDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dictionaryDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            final View viewSubmit = dictionaryDialog.findViewById(R.id.btn_accept);
            final EditText input = dictionaryDialog.findViewById(com.facebook.R.id.text);

            if (viewSubmit == null || input == null) {
                return;
            }
            viewSubmit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (dictionaryDialog != null) {
                        // Blank input such as "  " closes the popup without calling onSubmit.
                        // Otherwise the trimmed text is passed on and then the popup closes.
                        if (!TextUtils.isEmpty(input.getText().toString().trim())) {
                            listener.onSubmit(input.getText().toString().trim());
                        }
                        dictionaryDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a general two-button confirm dialog. title 0 selects the untitled layout and hides the
     * title view; any other value selects the titled layout. The left button shows btnCancelResId
     * and runs listenerCancel; the right button shows btnAcceptResId and runs listenerAccept.
     * Either listener may be null. After a listener runs, the dialog is cancelled and noticeDialog
     * cleared. BadTokenException and IllegalArgumentException are caught.
     */
    public static void showConfirmDialog(final Context context, final int title, final String message, final int btnCancelResId, final int btnAcceptResId, final View.OnClickListener listenerCancel, final View.OnClickListener listenerAccept) {
        try {

            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.cancel();
            }

            // The layout choice must agree with the title handling below, since only the titled
            // layout is meant to carry a visible title.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(false)
                    .setView(title == 0 ? R.layout.dialog_confirm : R.layout.dialog_confirm_with_title);

            noticeDialog = builder.show();
            if (noticeDialog == null) {
                return;
            }
            View btnCancel = noticeDialog.findViewById(R.id.btn_cancel);

            View btnAccept = noticeDialog.findViewById(R.id.btn_accept);
            TextView tvTitle = noticeDialog.findViewById(com.facebook.R.id.title);
            TextView tvRight = noticeDialog.findViewById(R.id.txt_btn_right);
            TextView tvLeft = noticeDialog.findViewById(R.id.txt_cancel);
            TextView tvMsg = noticeDialog.findViewById(R.id.msg_confirm);

            // If any of these views is missing, the dialog stays with its layout defaults and no
            // button handlers.
            if (btnAccept == null || tvRight == null || btnCancel == null || tvMsg == null) {
                return;
            }
            if (title == 0) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }

            tvLeft.setText(btnCancelResId);
            tvRight.setText(btnAcceptResId);
            tvMsg.setText(message);

            // The caller's listener runs before the dialog is cancelled, so it can still read
            // state tied to the dialog.
            btnAccept.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listenerAccept != null) {
                        listenerAccept.onClick(v);
                    }

                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                        noticeDialog = null;
                    }
                }
            });

            btnCancel.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listenerCancel != null) {
                        listenerCancel.onClick(v);
                    }

                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                        noticeDialog = null;
                    }
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showConfirmDialog but always uses the layout with a close button, which runs
     * listenerClose. These handlers cancel the dialog but do not set noticeDialog to null. The
     * field keeps the closed dialog until the next shared call, whose isShowing check then skips
     * it. Only BadTokenException is caught.
     */
    public static void showThreeButtonDialog(final Context context, final int title, final String message, final int btnCancelResId, final int btnAcceptResId, final View.OnClickListener listenerClose, final View.OnClickListener listenerCancel, final View.OnClickListener listenerAccept) {

        try {

            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.cancel();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(false)
                    .setView(R.layout.dialog_two_btn_with_close);

            noticeDialog = builder.show();
            if (noticeDialog == null) {
                return;
            }
            View btnCancel = noticeDialog.findViewById(R.id.btn_cancel);

            View btnAccept = noticeDialog.findViewById(R.id.btn_accept);
            View btnClose = noticeDialog.findViewById(R.id.btn_close);

            TextView tvTitle = noticeDialog.findViewById(com.facebook.R.id.title);
            TextView tvRight = noticeDialog.findViewById(R.id.txt_btn_right);
            TextView tvLeft = noticeDialog.findViewById(R.id.txt_cancel);
            TextView tvMsg = noticeDialog.findViewById(R.id.msg_confirm);

            if (btnAccept == null || tvRight == null || btnCancel == null || tvMsg == null) {
                return;
            }
            // Same rule as showConfirmDialog: title 0 hides the title view, any other id is shown.
            if (title == 0) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }

            tvLeft.setText(btnCancelResId);
            tvRight.setText(btnAcceptResId);
            tvMsg.setText(message);

            // The close button follows the same pattern as the other two: the optional listener
            // first, then cancel.
            btnClose.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listenerClose != null) {
                        listenerClose.onClick(v);
                    }

                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                    }
                }
            });

            btnAccept.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listenerAccept != null) {
                        listenerAccept.onClick(v);
                    }

                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                    }
                }
            });

            btnCancel.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listenerCancel != null) {
                        listenerCancel.onClick(v);
                    }

                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                    }
                }
            });

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a video playback error and offers to open YouTube. It returns early for a null or
     * finishing activity. The title is title_error formatted with videoId.
     */
    public static void showYoutubeErrorDialog(final Activity activity, String videoId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String title = String.format(App.getInstance().getResources().getString(R.string.title_error), videoId);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(title)
                .content(R.string.msg_youtube_error)
                .cancelable(false)
                .positiveText(R.string.btn_open)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            // Opens the YouTube home page restricted to the YouTube app package,
                            // then finishes this activity. If the app is missing, startActivity
                            // throws, the exception is swallowed, and the activity stays open.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://www.youtube.com/"));
                            intent.setPackage("com.google.android.youtube");
                            activity.startActivity(intent);
                            activity.finish();
                        } catch (Exception e) {
                        }
                    }
                });
        builder.show();
    }

    /**
     * Shows the waiting dialog with the standard waiting text, taken from the given context.
     */
    public static void showDefaultWaitingDialog(Context context) {
        showWaitingDialog(context, context.getString(R.string.waiting));
    }

    /**
     * Drops the references in six fields without dismissing the dialogs, so their watchers and
     * callbacks stop at their null checks. dictionaryDialog, favoriteDialog, waitingDialog and
     * noticeDialog are left as they are.
     */
    public static void clearDialogs() {
        alertDialog = null;
        feedbackDialog = null;
        resultDialog = null;
        shareDialog = null;
        reportDialog = null;
        addItemDialog = null;
    }

    /**
     * Asks the user to confirm the email address for registration. Only the email text is filled
     * in; both button labels come from the layout. Each button runs its optional listener, then
     * cancels the dialog and clears noticeDialog.
     */
    public static void showConfirmRegisterEmailDialog(final Context context, String email, final View.OnClickListener listenerCancel, final View.OnClickListener listenerAccept) {
        try {

            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.cancel();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(false)
                    .setView(R.layout.dialog_confirm_register_email);

            noticeDialog = builder.show();
            if (noticeDialog == null) {
                return;
            }
            View btnCancel = noticeDialog.findViewById(R.id.btn_cancel);

            View btnAccept = noticeDialog.findViewById(R.id.btn_accept);
            TextView tvRight = noticeDialog.findViewById(R.id.txt_btn_right);
            TextView tvEmail = noticeDialog.findViewById(R.id.email);

            // tvRight is only checked for presence here; its text is left as the layout sets it.
            if (btnAccept == null || tvRight == null || btnCancel == null || tvEmail == null) {
                return;
            }

            tvEmail.setText(email);

            btnAccept.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listenerAccept != null) {
                        listenerAccept.onClick(v);
                    }

                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                        noticeDialog = null;
                    }
                }
            });

            btnCancel.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listenerCancel != null) {
                        listenerCancel.onClick(v);
                    }

                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                        noticeDialog = null;
                    }
                }
            });
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when no waiting dialog exists. Exceptions from dismiss are swallowed, and the
     * field is cleared whether or not the dialog was showing.
     */
    public static void dismissWaitingDialog() {
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                try {
                    waitingDialog.dismiss();
                } catch (Exception e) {
                }
            }
            waitingDialog = null;
        }
    }

    /**
     * Reports false after dismissWaitingDialog, because that method clears the field.
     */
    public static boolean isWaitingDialogShowing() {
        return waitingDialog != null && waitingDialog.isShowing();
    }

    /**
     * Either shows the interstitial ad straight away or first shows a notice offering to remove
     * ads, depending on how many notices have been stored. When isExit is true, the activity
     * finishes after the ad is dismissed or after the purchase screen is opened.
     */
    public static void showAdOrProDialog(final Activity activity, final InterstitialAd ad, final boolean isExit) {
        try {
            int number = AppPreferences.getInstance().getNumAdsNotice();
            // For example, stored counts of 0, 1 and 2 each show the notice and increment the
            // count. From a count of 3 on, the ad is shown directly. A null ad at that point shows
            // nothing, and the activity is not finished.
            if (number >= 3) {
                if (ad != null) {
                    // When the user closes the ad, the activity finishes only if isExit is true.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (isExit) {
                                activity.finish();
                            }
                        }
                    });
                    ad.show(activity);
                }
            } else {
                AppPreferences.getInstance().increaseNumAdsNotice();
                // The left "got it" button carries the AdClickListener, which shows the ad. The
                // right "remove ad" button logs an event and opens PurchaseActivity.
                showConfirmDialog(activity, R.string.hi, activity.getResources().getString(R.string.msg_ads_notice),
                        R.string.btn_got_it, R.string.btn_remove_ad,
                        new AdClickListener(ad, isExit, activity), new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                EventTracker.logEvent("view_remove_ads_when_show_ads");
                                Intent intent = new Intent(activity, PurchaseActivity.class);
                                activity.startActivity(intent);
                                // Finishing after startActivity means back from the purchase
                                // screen does not return to this activity.
                                if (isExit) {
                                    activity.finish();
                                }

                            }
                        });
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes empty tracking, so no tracking events are logged.
     */
    public static void showUpdateProDialog(final Context context) {
        showProRequiredDialog(context, R.string.msg_update_pro, "");
    }

    /**
     * Shows the require-pro dialog with the given message and a button that opens
     * PurchaseActivity. If the user is not signed in but a stored user id exists, an info toast is
     * shown first. The dialog appears in either case.
     */
    public static void showProRequiredDialog(final Context context, int resTextId, String tracking) {
        if (!AuthHelper.isSignedIn()) {
            if (AppPreferences.getInstance().getUserIdResponse() != null) {
                Toasty.info(App.getInstance(), R.string.msg_not_logged_in, Toast.LENGTH_LONG, true).show();
            }
        }
        // A non-empty tracking name prefixes two events. For example, tracking lesson logs
        // lesson_show_buy_pro now and lesson_view_purchase when the buy button is tapped.
        if (!TextUtils.isEmpty(tracking)) {
            EventTracker.logEvent(tracking + "_show_buy_pro");
        }
        showRequireProDialog(context, context.getResources().getString(resTextId),new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(tracking)) {
                    EventTracker.logEvent(tracking + "_view_purchase");
                }
                Intent intent = new Intent(context, PurchaseActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same as showProRequiredDialog, then calls PromoPopupManager.scheduleNext.
     */
    public static void showProRequiredDialogWithTracking(Context context, int resTextId, String tracking) {
        showProRequiredDialog(context, resTextId, tracking);
        PromoPopupManager.getInstance().scheduleNext();
    }

    /**
     * Uses the untitled confirm dialog: a cancel button with no listener, and an
     * R.string.btn_xem_pro button that opens PurchaseActivity.
     */
    public static void showProForEditorChoice(final Context context) {
        showCancelConfirmDialog(context, R.string.msg_pro_for_editor_choice, R.string.btn_xem_pro, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(context, PurchaseActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Confirms a completed purchase and shows which account it is tied to. The email is preferred
     * over the display name, and the login type comes from the Firebase provider list. The dialog
     * is not cancelable; OK cancels it and clears noticeDialog.
     */
    public static void showBuyProSuccessDialog(final Context context)
    {
        try {

            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.cancel();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(false)
                    .setView(R.layout.dialog_buy_pro_success);

            noticeDialog = builder.show();
            if (noticeDialog == null) {
                return;
            }
            TextView tvEmailOrName = noticeDialog.findViewById(R.id.email_or_name);
            TextView tvTitleEmailOrName = noticeDialog.findViewById(R.id.title_email_or_name);
            TextView tvLoginType = noticeDialog.findViewById(R.id.login_type);
            View btnOk = noticeDialog.findViewById(R.id.btn_ok);
            if (btnOk == null || tvEmailOrName == null || tvLoginType == null || tvTitleEmailOrName == null) {
                return;
            }
            String emailOrName = "";
            String loginType = "";
            // The current user's email, when present, is shown with the "Email: " label.
            if (FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getEmail())) {
                emailOrName = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            }
            // With no email, the display name is shown with the "Name: " label. With neither, both
            // views keep the layout's text.
            if (TextUtils.isEmpty(emailOrName)) {
                if (FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getDisplayName())) {
                    emailOrName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
                    tvTitleEmailOrName.setText("Name: ");
                    tvEmailOrName.setText(emailOrName);
                }
            }
            else {
                tvTitleEmailOrName.setText("Email: ");
                tvEmailOrName.setText(emailOrName);
            }

            // Each recognised provider id overwrites loginType, so the last recognised one in list
            // order wins. For example, google.com then password gives Email. Unrecognised ids
            // leave the value unchanged, and loginType stays empty if none match.
            if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().getProviderData().size() > 0) {
                List<? extends UserInfo> providersInfoList = FirebaseAuth.getInstance().getCurrentUser().getProviderData();
                for (int i = 0; i < providersInfoList.size(); i++) {
                    if (providersInfoList.get(i).getProviderId().equals("google.com")) {
                        loginType = "Google";
                    } else if (providersInfoList.get(i).getProviderId().equals("password")) {
                        loginType = "Email";
                    } else if (providersInfoList.get(i).getProviderId().equals("facebook.com")) {
                        loginType = "Facebook";
                    } else if (providersInfoList.get(i).getProviderId().equals("apple.com")) {
                        loginType = "Apple";
                    }
                }
            }
            tvLoginType.setText(loginType);

            btnOk.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                        noticeDialog = null;
                    }
                }
            });
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers replay, result and cancel after a game. Each button dismisses the dialog before
     * calling the listener. listener may be null, and cancel only closes. autoDismiss and
     * cancelable are off, so these buttons are the only way out.
     */
    public static void showGameResultDialog(Context context, final ReplayResultListener listener) {
        try {
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .titleGravity(GravityEnum.CENTER)
                    .autoDismiss(false)
                    .customView(R.layout.custom_dialog_button, true)
                    .cancelable(false);
            resultDialog = builder.show();
            if (resultDialog == null) {
                return;
            }
            // A missing button id throws here; the exception is caught and printed, and the dialog
            // stays without the remaining handlers.
            resultDialog.getCustomView().findViewById(R.id.btn_replay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (resultDialog != null) {
                        resultDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onReplay();
                    }
                }
            });
            resultDialog.getCustomView().findViewById(R.id.btn_result).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (resultDialog != null) {
                        resultDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onResult();
                    }
                }
            });
            resultDialog.getCustomView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (resultDialog != null) {
                        resultDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps showCancelConfirmDialog with a Delete label on the accept button.
     */
    public static void showDeleteConfirmDialog(Context context, int msg, View.OnClickListener listener) {
        showCancelConfirmDialog(context, msg, R.string.delete, listener);
    }

    /**
     * Calls showConfirmDialog with title 0, so the untitled layout is used. The left button is
     * labelled Cancel and has no listener; the right button uses btnTitle and runs listener.
     */
    public static void showCancelConfirmDialog(Context context, int msg, int btnTitle, View.OnClickListener listener) {
        showConfirmDialog(context, 0, context.getResources().getString(msg), R.string.cancel, btnTitle, null, listener);
    }

    /**
     * Shows the toast for a signed-out user who has a stored user id, calls
     * PromoPopupManager.scheduleNext, then opens the three-button dialog with the info title,
     * btn_buy_pro on the left and watch on the right. The listeners are passed in order as the
     * close, left and right handlers: listenerBuy, listenerWatch, then listenerFree.
     */
    public static void showBuyProDialog(Context context, String msg, View.OnClickListener listenerBuy, View.OnClickListener listenerWatch, View.OnClickListener listenerFree) {
        if (!AuthHelper.isSignedIn()) {
            if (AppPreferences.getInstance().getUserIdResponse() != null) {
                Toasty.info(App.getInstance(), R.string.msg_not_logged_in, Toast.LENGTH_LONG, true).show();
            }
        }
        PromoPopupManager.getInstance().scheduleNext();
        DialogHelper.showThreeButtonDialog(context, R.string.info, msg, R.string.btn_buy_pro, R.string.watch, listenerBuy, listenerWatch, listenerFree);
    }

    /**
     * Backs showProRequiredDialog with the sale layout. Only the message text is set; button
     * labels come from the layout. Accept runs its optional listener and then closes; cancel just
     * closes. Both clear noticeDialog.
     */
    private static void showRequireProDialog(final Context context, final String message, final View.OnClickListener listenerAccept) {
        try {

            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.cancel();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(false)
                    .setView(R.layout.dialog_require_pro_with_sale);

            noticeDialog = builder.show();
            if (noticeDialog == null) {
                return;
            }
            View btnCancel = noticeDialog.findViewById(R.id.btn_cancel);

            View btnAccept = noticeDialog.findViewById(R.id.btn_accept);
            TextView tvRight = noticeDialog.findViewById(R.id.txt_btn_right);
            TextView tvMsg = noticeDialog.findViewById(R.id.msg_confirm);

            if (btnAccept == null || tvRight == null || btnCancel == null || tvMsg == null) {
                return;
            }

            tvMsg.setText(message);

            btnAccept.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listenerAccept != null) {
                        listenerAccept.onClick(v);
                    }

                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                        noticeDialog = null;
                    }
                }
            });

            btnCancel.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                        noticeDialog = null;
                    }
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a plain error message with a single OK button that cancels the dialog and clears
     * noticeDialog. The dialog is not cancelable. Only BadTokenException is caught.
     */
    public static void showErrorNoticeDialog(final Context context, final String message) {
        try {

            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.cancel();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.customCornersTheme).setCancelable(false)
                    .setView(R.layout.dialog_error_notice);

            noticeDialog = builder.show();
            if (noticeDialog == null) {
                return;
            }
            TextView tvMsg = noticeDialog.findViewById(R.id.msg);
            View btnOk = noticeDialog.findViewById(R.id.btn_ok);

            if (btnOk == null || tvMsg == null) {
                return;
            }

            tvMsg.setText(message);

            btnOk.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (noticeDialog != null) {
                        noticeDialog.cancel();
                        noticeDialog = null;
                    }
                }
            });

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits a favourite site's title and URL, prefilled from titleValue and urlValue. Add passes
     * both trimmed values to listener.onSubmit; cancel calls onCancel. The add button is enabled
     * only while both fields are non-blank.
     */
    public static void showFavoriteWebDialog(Context context, String titleValue, String urlValue, final FavoriteListener listener) {
        try {
            if (favoriteDialog != null && favoriteDialog.isShowing()) {
                favoriteDialog.dismiss();
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .titleGravity(GravityEnum.CENTER)
                    .title(R.string.web_favor)
                    .autoDismiss(false)
                    .customView(R.layout.dialog_fav_web, true)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.add_fav)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            listener.onCancel();
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // If either field cannot be found, the tap does nothing and the dialog
                            // stays open, because autoDismiss is off.
                            if (favoriteDialog != null && favoriteDialog.getCustomView() != null) {
                                EditText etTitle = favoriteDialog.getCustomView().findViewById(com.facebook.R.id.title);
                                EditText etUrl = favoriteDialog.getCustomView().findViewById(R.id.url);
                                if (etTitle != null && etUrl != null) {
                                    listener.onSubmit(etTitle.getText().toString().trim(), etUrl.getText().toString().trim());
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
            favoriteDialog = builder.show();
            if (favoriteDialog == null || favoriteDialog.getCustomView() == null) {
                return;
            }
            // The prefill happens before the watchers are attached, so it does not run the enable
            // check. The button keeps its default state until the first edit.
            final EditText etTitle = favoriteDialog.getCustomView().findViewById(com.facebook.R.id.title);
            final EditText etUrl = favoriteDialog.getCustomView().findViewById(R.id.url);

            etTitle.setText(titleValue);
            etUrl.setText(urlValue);

            etTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Both fields must be non-blank after trimming. For example, title News with
                    // an empty URL keeps add disabled until a URL is typed.
                    if (s.toString().trim().length() == 0 || etUrl.getText().toString().trim().length() == 0) {
                        if (favoriteDialog == null) return;
                        favoriteDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    } else {
                        if (favoriteDialog == null) return;
                        favoriteDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            etUrl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Mirrors the title watcher, checking this field's text together with the
                    // current title.
                    if (s.toString().trim().length() == 0 || etTitle.getText().toString().trim().length() == 0) {
                        if (favoriteDialog == null) return;
                        favoriteDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    } else {
                        if (favoriteDialog == null) return;
                        favoriteDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects feedback with an optional contact, in the same shape as showReportErrorDialog. Here
     * hint is plain text rather than a resource id, and the dialog uses the feedback title and
     * cancel label. Send starts disabled and follows whether the comment is non-blank.
     */
    public static void showFeedbackDialog(Context context, String hint, final FeedbackListener listener) {
        try {
            if (feedbackDialog != null && feedbackDialog.isShowing()) {
                feedbackDialog.dismiss();
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .titleGravity(GravityEnum.CENTER)
                    .title(R.string.dialog_feedback_title)
                    .autoDismiss(false)
                    .customView(R.layout.custom_edittext, true)
                    .cancelable(false)
                    .negativeText(R.string.dialog_feedback_btn_cancel)
                    .positiveText(R.string.dialog_feedback_send)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            listener.onCancel();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Also guards against a missing custom view, which the report dialog's
                            // callback does not check.
                            if (feedbackDialog == null || feedbackDialog.getCustomView() == null) {
                                return;
                            }
                            EditText input = feedbackDialog.getCustomView().findViewById(com.facebook.R.id.text);
                            EditText editContact = feedbackDialog.getCustomView().findViewById(R.id.contact);
                            if (input == null || editContact == null) {
                                return;
                            }
                            StringBuilder builder = new StringBuilder();
                            String comment = input.getText().toString().trim();
                            String contact = editContact.getText().toString().trim();
                            if (TextUtils.isEmpty(contact)) {
                                builder.append(comment);
                            } else {
                                // The spacing differs from the report format: "Comment: text ||
                                // Contact:contact", with no space after either colon.
                                builder.append("Comment: ").append(comment).append(" || Contact:").append(contact);
                            }
                            // Device details are appended in the same form as in the report
                            // dialog.
                            builder.append(" || Device Info: ").append(Build.MANUFACTURER).append("-").append(Build.MODEL)
                                    .append(" || OS version: ").append(Build.VERSION.SDK_INT);

                            listener.onSubmit(builder.toString());
                            dialog.dismiss();
                        }
                    });
            feedbackDialog = builder.show();
            if (feedbackDialog == null) {
                return;
            }
            feedbackDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            TextView tvHint = feedbackDialog.getCustomView().findViewById(R.id.msg);
            tvHint.setText(hint);
            final EditText editText = feedbackDialog.getCustomView().findViewById(com.facebook.R.id.text);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() == 0) {
                        if (feedbackDialog == null) return;
                        feedbackDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    } else {
                        if (feedbackDialog == null) return;
                        feedbackDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "got it" handler for showAdOrProDialog's notice. It keeps the ad, the exit flag and the
     * activity so that the dismiss callback can read them. A null ad means the click only closes
     * the notice.
     */
    static class AdClickListener extends DebouncedClickListener {
        final InterstitialAd ad;
        final boolean isExit;
        final Activity activity;

        AdClickListener(InterstitialAd ad, boolean isExit, Activity activity) {
            this.ad = ad;
            this.isExit = isExit;
            this.activity = activity;
        }

        @Override
        public void onDebouncedClick(View v) {
            if (ad != null) {
                // The callback is set before show so that closing the ad can finish the activity
                // when isExit is true.
                ad.setFullScreenContentCallback(new AdDismissCallback(this));
                ad.show(activity);
            }
        }
    }

    /**
     * Reads isExit and the activity from the AdClickListener that created it, rather than holding
     * its own copies.
     */
    static class AdDismissCallback extends FullScreenContentCallback {

        final AdClickListener adClickListener;

        AdDismissCallback(AdClickListener listener) {
            this.adClickListener = listener;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (adClickListener.isExit) {
                adClickListener.activity.finish();
            }
        }
    }

    /**
     * Used by the add-dictionary, add-writer, report, feedback and translate dialogs. onCancel
     * runs after the cancel button dismisses the dialog. onSubmit receives the composed or trimmed
     * text; the translate dialog calls only onSubmit.
     */
    public interface FeedbackListener {

        void onCancel();

        void onSubmit(String message);
    }


    /**
     * Used by showFavoriteWebDialog. onSubmit receives the trimmed title and URL, both non-blank
     * when the enabled add button is tapped.
     */
    public interface FavoriteListener {
        void onCancel();

        void onSubmit(String title, String url);
    }

    /**
     * Used by showGameResultDialog. Each method is called after the dialog has been dismissed.
     */
    public interface ReplayResultListener {
        void onReplay();

        void onResult();
    }
}

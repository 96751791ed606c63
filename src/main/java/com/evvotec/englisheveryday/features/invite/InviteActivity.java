/*
 * Lets the user share their own short invite code and redeem a friend's six-character code for a
 * reward counted in days. The short id comes from cached preferences; if none is cached, it comes
 * from an AccountNewsLoader whose callback updates the shown code. Redeeming sends an
 * InviteFriendRequest. On success, or on server error code 7, it hides the input and records in
 * AppPreferences that a code was entered. The ForceUpdateEvent subscription is active only between
 * onStart and onStop.
 */
package com.evvotec.englisheveryday.features.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.error.ApiException;
import com.evvotec.englisheveryday.events.ForceUpdateEvent;
import com.evvotec.englisheveryday.features.account.news.AccountNewsLoader;
import com.evvotec.englisheveryday.features.invite.friends.InviteFriendRequest;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InviteActivity extends BaseActivity {
    private TextView inputTitleText;

    private EditText inputCodeField;

    private View inputCodeLayout;

    private TextView codeIdText;

    private View getFreeButton;

    /**
     * Empty until known. The share and copy buttons use whatever value it holds when tapped, and
     * copy does nothing while it is empty.
     */
    private String shortUserId = "";

    private int rewardDays;

    public InviteActivity() {
        // Read once when the activity object is built, before onCreate. Every invite text and the
        // success message use this value.
        rewardDays = App.getInstance().getInviteRewardDays();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        if (AppPreferences.getInstance().getUserIdResponse() != null) {
            shortUserId = AppPreferences.getInstance().getUserIdResponse().getShortUserId();
        } else {
            AccountNewsLoader loader = new AccountNewsLoader(RetrofitClient.getDefaultApi());
            // Runs only when no id is cached. If this fires before codeIdText is looked up below,
            // the null check skips it, and the setText after the lookup shows the id already
            // stored.
            loader.addDataChangeListener(() -> {
                DialogHelper.dismissWaitingDialog();
                // The loader's own result: its listener that stores it may run after this one.
                shortUserId = loader.getResult2().getData().getShortUserId();
                if (codeIdText != null) {
                    codeIdText.setText(shortUserId);
                }
            });

            // On error the dialog closes and the id stays empty, so copy stays inactive.
            loader.addErrorListener(
                    appException -> DialogHelper.dismissWaitingDialog());
            DialogHelper.showDefaultWaitingDialog(this);
            loader.getItemCount();
        }
        inputCodeField = findViewById(R.id.input_code);
        getFreeButton = findViewById(R.id.btn_get_free);
        inputCodeLayout = findViewById(R.id.layout_input_code);
        TextView introText = findViewById(R.id.intro_invite);
        inputTitleText = findViewById(R.id.title_input_code);
        codeIdText = (TextView) findViewById(R.id.code_id);
        codeIdText.setText(shortUserId);
        this.inputTitleText
                .setText(String.format(getString(R.string.input_your_friend_code_to_get_d_day_pro_version), rewardDays));
        introText.setText(String.format(getString(R.string.intro_invite), rewardDays, rewardDays));
        findViewById(R.id.btn_invite).setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent
                    .putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.subject_invite), rewardDays));
            sendIntent
                    .putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.msg_invite), shortUserId, rewardDays));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.title_invite)));
        });
        // The input is offered only while neither flag is set. A successful redeem or error code 7
        // sets the first flag, so the input is hidden on later visits.
        if (!AppPreferences.getInstance().isInputInvitedCode() && !AppPreferences.getInstance().isUserInvitedCode()) {
            inputCodeLayout.setVisibility(View.VISIBLE);
        } else {
            inputCodeLayout.setVisibility(View.GONE);
        }
        getFreeButton.setOnClickListener(v -> {
            String inputCode = inputCodeField.getText().toString().trim();
            // Only exactly six characters after trimming go ahead. For example, " ab12cd " becomes
            // "ab12cd" and is sent, while "ab12c" is ignored without any message.
            if (TextUtils.isEmpty(inputCode) || inputCode.length() != 6) {
                return;
            }
            EventTracker.logEvent("invite_click_invite_friend_button");
            String oneSignalId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
            // The OneSignal id and the signed-in user's email are sent with the code. This line
            // assumes a Firebase user is signed in.
            String userEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            DialogHelper.showWaitingDialog(this, getString(R.string.waiting));
            InviteFriendRequest request = new InviteFriendRequest(RetrofitClient.getDefaultApi());
            final InviteFriendRequest finalRequest = request;
            request.addDataChangeListener(() -> {
                DialogHelper.dismissWaitingDialog();
                // A response with no result counts as a failure, the same as an explicit
                // unsuccessful one. Only isSuccess() hides the input and stores the flag.
                if (finalRequest.getResult2() == null) {
                    Toast.makeText(InviteActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                } else if (finalRequest.getResult2().isSuccess()) {
                    EventTracker.logEvent("invite_success");
                    inputCodeLayout.setVisibility(View.GONE);
                    AppPreferences.getInstance().setInputInvitedCode();
                    Toast.makeText(InviteActivity.this,
                            String.format(InviteActivity.this.getString(R.string.msg_input_code_success), rewardDays),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(InviteActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                }
            });
            ErrorListener finalErrorListener = appException -> {
                int resId;
                DialogHelper.dismissWaitingDialog();
                // Anything that isn't an ApiException shows the generic message. Code 7 hides and
                // flags the input as success does, but with its own message. Code 8 reports an
                // invalid code. Any other API code returns without a toast, after the dialog has
                // already been dismissed.
                if (!(appException instanceof ApiException)) {
                    resId = R.string.something_wrong;
                } else {
                    ApiException exception = (ApiException) appException;
                    if (exception.getCode() == 7) {
                        this.inputCodeLayout.setVisibility(View.GONE);
                        AppPreferences.getInstance().setInputInvitedCode();
                        resId = R.string.msg_invite_code_7;
                    } else if (exception.getCode() == 8) {
                        resId = R.string.msg_invalid_code;
                    } else {
                        return;
                    }
                }
                Toast.makeText(InviteActivity.this, resId, Toast.LENGTH_LONG).show();
            };
            request.addErrorListener(finalErrorListener);
            request.inviteFriend(inputCode, oneSignalId, userEmail);
        });
        findViewById(R.id.btn_copy).setOnClickListener(view -> {
            if (!TextUtils.isEmpty(shortUserId)) {
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE. If the service is null,
                // both the copy and the toast are skipped.
                ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
                ClipData clip = ClipData.newPlainText(getString(R.string.copy_id), shortUserId);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(this, R.string.msg_copied, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Subscribe
    public void onForceUpdate(ForceUpdateEvent forceUpdateEvent) {
        // Delivered only while the activity is registered with EventBus, between onStart and
        // onStop.
        DialogHelper.showForceUpdateDialog(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume rather than once in onCreate.
        EventTracker.setNoStatusBarStyle(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}

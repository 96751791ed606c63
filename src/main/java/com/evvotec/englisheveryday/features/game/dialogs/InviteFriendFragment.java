/*
 * Shows a full-screen dialog for finding another player by a six-character id and challenging them
 * to a game. The user's own short id is shown and can be shared as plain text through the system
 * chooser. Typing exactly six characters, or tapping search when the field holds exactly six,
 * starts a lookup through GameHistoryRequest. The lookup's listeners switch between the loading,
 * result and error views. A successful lookup stores the friend's UserInfo, and the challenge
 * button passes that friend's id and name to the InviteListener. Listeners on the shared lookup
 * object are cleared after each result and when the fragment is destroyed.
 */
package com.evvotec.englisheveryday.features.game.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.UserInfo;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameHistoryRequest;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

public class InviteFriendFragment extends DialogFragment {
    private InviteListener listener;
    private EditText friendIdInput;
    private ImageView avatarView;
    private View resultView;
    private TextView friendNameView;
    private View closeButton;
    private View shareButton;
    private TextView myIdView;
    private View challengeButton;
    /**
     * Set only by a successful lookup and never cleared here, so it keeps the last friend found
     * even after a later search fails.
     */
    private UserInfo friendInfo;
    /**
     * Created once in onCreate and reused for every search; each search adds a fresh pair of
     * listeners to it.
     */
    private GameHistoryRequest friendLookup;
    private TextView errorView;
    private View loadingView;
    private View searchButton;

    /**
     * Logs the search event, hides any old error, shows the loading view and adds result and error
     * listeners. Only then does it fetch, so the listeners are in place before a result can
     * arrive.
     */
    private void searchUser() {
        EventTracker.logGameFriendSearch();
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        friendLookup.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // Listeners are removed on the first callback, so repeated searches do not stack
                // duplicate handlers on the shared request.
                if (friendLookup != null) {
                    friendLookup.clearListeners();
                }
                // Success needs a result whose isSuccess is true and whose data is non-null. Any
                // other result, including a successful response with no data, falls through to the
                // not-found message.
                if (friendLookup != null && friendLookup.getResult2() != null && friendLookup.getResult2().isSuccess()
                        && friendLookup.getResult2().getData() != null) {
                    resultView.setVisibility(View.VISIBLE);
                    friendInfo = friendLookup.getResult2().getData();
                    // The avatar URL is built from the friend's user id. The current-time
                    // signature gives each load a new cache key, so a changed avatar is fetched
                    // again.
                    DrawableTypeRequest<String> req = Glide.with(App.getInstance()).load(EventTracker.getAvatarUrl(friendInfo.getUserId()));
                    req.placeholder(R.drawable.img_avatar);
                    req.dontAnimate();
                    req.signature(new StringSignature(System.currentTimeMillis()+""));
                    req.into(avatarView);
                    friendNameView.setText(friendInfo.getDisplayName());
                    resultView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                } else {
                    resultView.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                    errorView.setText(getString(R.string.msg_search_user_not_found));
                }
            }
        });
        // A request error shows the same not-found message as an empty result, then removes the
        // listeners.
        friendLookup.addErrorListener(new ErrorListener() {
            @Override
            public void onError(final AppException e) {
                resultView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                errorView.setText(R.string.msg_search_user_not_found);
                if (friendLookup != null) {
                    friendLookup.clearListeners();
                }
            }
        });
        // The id is trimmed before fetching, though the six-character checks count the untrimmed
        // text.
        friendLookup.fetch(friendIdInput.getText().toString().trim());
    }

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, com.facebook.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Runs on every creation, including after recreation, so a lookup started before
        // recreation is not carried over.
        friendLookup = new GameHistoryRequest(RetrofitClient.getDefaultApi());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Both Back events are consumed. ACTION_UP returns true, and although ACTION_DOWN returns
        // false, the dialog is not cancelable, so Back still does not close it.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Consume the back key so the dialog stays open.
                    return true;
                }
                // Otherwise, do nothing else
                else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_invite_for_game, container, false);
        avatarView = dialogView.findViewById(R.id.friend_avatar);
        friendNameView = dialogView.findViewById(R.id.friend_name);
        closeButton = dialogView.findViewById(R.id.btn_close);
        shareButton = dialogView.findViewById(R.id.btn_share_id);
        friendIdInput = dialogView.findViewById(R.id.input_friend_id);
        myIdView = dialogView.findViewById(R.id.my_id);
        challengeButton = dialogView.findViewById(R.id.btn_challenge);
        searchButton = dialogView.findViewById(R.id.btn_search);
        resultView = dialogView.findViewById(R.id.result_success);
        errorView = dialogView.findViewById(R.id.result_error);
        loadingView = dialogView.findViewById(R.id.result_loading);
        // If the stored user-id response is missing, my_id keeps whatever text the layout gives
        // it, and sharing sends that text.
        if (AppPreferences.getInstance().getUserIdResponse() != null) {
            myIdView.setText(AppPreferences.getInstance().getUserIdResponse().getShortUserId());
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                shareIntent.setType("text/plain");

                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.msg_share_id));

                // Shares the id text as currently shown rather than re-reading preferences.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, myIdView.getText().toString());

                startActivity(Intent.createChooser(shareIntent, "Share ID"));
            }
        });
        challengeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The challenge button does nothing until a lookup has succeeded and a listener is
                // set; only then does it pass the friend's details and dismiss.
                if (listener != null && friendInfo != null) {
                    listener.onChallenge(friendInfo.getUserId(), friendInfo.getDisplayName());
                    dismiss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly six characters are required. Other lengths, for example "12345" or
                // "1234567", show the not-found error without any request.
                if (friendIdInput.getText().length() == 6) {
                    searchUser();
                } else {
                    resultView.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                    errorView.setText(R.string.msg_search_user_not_found);
                }
            }
        });
        friendIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searching fires whenever the text reaches exactly six characters. Typing a
                // seventh does not trigger it, but deleting back to six searches again.
                if (s.length() == 6) {
                    searchUser();
                }
            }
        });
        return dialogView;
    }

    /**
     * Clears any pending listeners so a late lookup result no longer reaches this destroyed
     * fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (friendLookup != null) {
            friendLookup.clearListeners();
        }
    }

    /**
     * Receives the found friend's user id and display name when the user taps challenge.
     */
    public interface InviteListener {
        void onChallenge(String oponenttId, String opponentName);
    }
}

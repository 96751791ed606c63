/*
 * Shows the signed-in player's profile header and recent opponents, and starts friend games from
 * there. onViewCreated binds the views, wires the buttons and builds two loaders whose change
 * listeners fill the header texts and the friends list that the adapter shares. Both loaders are
 * asked to reload on resume, half a second after the host activity reports ready, and after a
 * sign-in returns OK with request code 100. Before a random or invited game starts, the player
 * must be signed in and have a stored display name; otherwise a login dialog or the profile dialog
 * opens instead. Each game fragment is added over this one in R.id.container with a back-stack
 * entry, so pressing back returns here.
 */
package com.evvotec.englisheveryday.features.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.UserInfo;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.account.news.AccountListLoader;
import com.evvotec.englisheveryday.features.game.dialogs.GameAlertFragment;
import com.evvotec.englisheveryday.features.game.dialogs.InviteFriendFragment;
import com.evvotec.englisheveryday.features.game.dialogs.UpdateInfoFragment;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import es.dmoral.toasty.Toasty;

/**
 * Gets onReady from GameActivity once it registers itself in onAttach.
 */
public class SoloGameFragment2 extends Fragment implements GameActivity.GameReadyCallback {
  private RecentPlayersAdapter friendsAdapter;
  private RecyclerView friendsList;
  /**
   * The same list instance is handed to the adapter, so it is only cleared and refilled in place,
   * never replaced.
   */
  private List<UserInfo> friends;
  private AccountListLoader userInfoPresenter;
  private GameListRequest friendsPresenter;
  private TextView myNameText;
  private TextView myWinText;
  private TextView myLoseText;
  private TextView myIdText;
  private TextView noDataText;
  private ImageView myAvatar;

  private View avatarView;

  public SoloGameFragment2() {
  }

  /**
   * Both loaders are null until onViewCreated builds them, so an early call does nothing instead
   * of failing.
   */
  private void refreshData() {
    if (friendsPresenter != null) {
      // Loads the recent opponents for the current user id; the result arrives through the
      // listener set up in onViewCreated.
      friendsPresenter.fetch(AuthHelper.getUserId());
    }

    if (userInfoPresenter != null)
      userInfoPresenter.getItemCount();
  }


  @Override
  public void onReady() {
    // The reload runs 500 ms after the activity signals ready; posting through friendsList puts it
    // on the UI thread and needs that view to exist already.
    int delay = 500;
    friendsList.postDelayed(new Runnable() {
      @Override
      public void run() {
        refreshData();
      }
    }, delay);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 100 is the request code that showLoginRequiredDialog passes to startActivityForResult, so
    // this branch handles a finished sign-in.
    if (requestCode == 100) {
      if (resultCode == Activity.RESULT_OK) {
        Activity activity = getActivity();
        // Passes the sign-in result on to the host activity as well, so that it sees the same
        // outcome.
        if (activity instanceof GameActivity) {
          ((GameActivity) activity).onActivityResult(requestCode, resultCode, data);
        }

        // Reloads profile and opponents for the account that just signed in; both loaders exist
        // here because the login dialog can only open after onViewCreated.
        userInfoPresenter.getItemCount();
        friendsPresenter.fetch(AuthHelper.getUserId());
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Activity activity = getActivity();
    // Registers this fragment as the activity's ready callback; any other host activity never
    // calls onReady.
    if (activity instanceof GameActivity) {
      ((GameActivity) activity).setCallback(this);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_game_welcome_solo, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the listeners so a late loader response does not touch views of a destroyed
    // fragment.
    if (userInfoPresenter != null) {
      userInfoPresenter.clearListeners();
    }

    if (friendsPresenter != null) {
      friendsPresenter.clearListeners();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Refreshes on every return to the foreground, for example when a game fragment above it is
    // popped.
    refreshData();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    myAvatar = view.findViewById(R.id.my_avatar);
    avatarView = view.findViewById(R.id.avatar_view);
    myNameText = view.findViewById(R.id.my_name);
    myWinText = view.findViewById(R.id.my_win);
    myLoseText = view.findViewById(R.id.my_lose);
    myIdText = view.findViewById(R.id.my_id);
    noDataText = view.findViewById(R.id.no_data);
    friendsList = view.findViewById(R.id.list_friends);

    // Loads the avatar for the current user id, showing the placeholder until it arrives.
    DrawableTypeRequest<String> request = Glide
            .with(App.getAppContext())
            .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
    request.placeholder(R.drawable.img_useravatar);
    request.dontAnimate();
    // A signature built from the current time gives each load a new cache key, so Glide fetches
    // the avatar again instead of reusing a cached copy.
    request.signature(new StringSignature("" + System.currentTimeMillis()));
    request.into(myAvatar);

    view.findViewById(R.id.btn_back).setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        getActivity().onBackPressed();
      }
    });

    view.findViewById(R.id.btn_copy).setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Copying does nothing while signed out, since no id is shown then.
        if (!AuthHelper.isSignedIn()) {
          return;
        }

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the short user id that the profile listener put into myIdText.
        ClipData clip = ClipData.newPlainText(getString(R.string.copy_id), myIdText.getText());
        if (clipboard != null) {
          clipboard.setPrimaryClip(clip);
          Toasty.success(getContext(), R.string.msg_copied, Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    view.findViewById(R.id.btn_find_friend).setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (AuthHelper.isSignedIn()) {
          // Prompt for update user info
          if (ensureLoggedIn()) {
            return;
          }

          InviteFriendFragment currentFragment = new InviteFriendFragment();
          currentFragment.setListener(new InviteFriendFragment.InviteListener() {
            @Override
            public void onChallenge(String id, String name) {
              // The chosen id and name go into an inviting PlayGameFragment that is pushed onto
              // the back stack.
              FragmentTransaction transaction = getFragmentManager().beginTransaction();
              transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                      R.anim.enter_from_left, R.anim.exit_to_right);
              transaction.add(R.id.container, PlayGameFragment.newInvitingInstance(id, name), "PlayGameSoloFragment");
              transaction.addToBackStack(null);
              transaction.commit();
            }
          });
          currentFragment.show(getFragmentManager(), "dialogInviteFriendFragment");
        } else {
          showLoginRequiredDialog();
        }
      }
    });


    // Same checks as the invite button, then opens a PlayGameFragment with no opponent set.
    view.findViewById(R.id.btn_play_random).setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (AuthHelper.isSignedIn()) {
          if (ensureLoggedIn()) {
            return;
          }

          FragmentTransaction transaction = getFragmentManager().beginTransaction();
          transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                  R.anim.enter_from_left, R.anim.exit_to_right);
          transaction.add(R.id.container, new PlayGameFragment(), "PlayGameSoloFragment");
          transaction.addToBackStack(null);
          transaction.commit();
        } else {
          showLoginRequiredDialog();
        }
      }
    });

    View.OnClickListener onAvatarClick = new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // A signed-out player gets the login dialog instead of the profile editor.
        if (!AuthHelper.isSignedIn()) {
          showLoginRequiredDialog();
          return;
        }

        showAvatarUpdateDialog();
      }
    };

    avatarView.setOnClickListener(onAvatarClick);

    friends = new ArrayList<>();

    // Tapping a recent opponent invites that user directly, without the sign-in or display-name
    // checks the other buttons make.
    friendsAdapter = new RecentPlayersAdapter(new RecentPlayersAdapter.OnChallengeListener() {
      @Override
      public void onChallenge(UserInfo userInfo) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.container, PlayGameFragment.newInvitingInstance(userInfo.getUserId(), userInfo.getDisplayName()), "PlayGameSoloFragment");
        transaction.addToBackStack(null);
        transaction.commit();
      }
    }, friends);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    friendsList.setLayoutManager(linearLayoutManager);
    friendsList.setAdapter(friendsAdapter);

    // Init host user data
    userInfoPresenter = new AccountListLoader(RetrofitClient.getDefaultApi());
    userInfoPresenter.addDataChangeListener(new DataChangeListener() {
      @Override
      public void onDataChanged() {
        // A null result means nothing has been loaded yet, so the header is left as it is.
        if (userInfoPresenter.getResult2() != null) {
          UserInfo me = userInfoPresenter.getResult2().getData();

          if (me != null) {
            myNameText.setText(me.getDisplayName());
            myWinText.setText(me.getWin() + "");
            myLoseText.setText(me.getLose() + "");
            myIdText.setText(me.getShortUserId());
          } else {
            myWinText.setText("0");
            myLoseText.setText("0");
            myIdText.setText("");
          }
        }
      }
    });

    // Load recent played players
    friendsPresenter = new GameListRequest(RetrofitClient.getDefaultApi());
    friendsPresenter.addDataChangeListener(new DataChangeListener() {
      @Override
      public void onDataChanged() {
        // Only a response that carries a list replaces the friends; anything else hides the
        // empty-state text and leaves the old list.
        if (friendsPresenter != null &&
                friendsPresenter.getResult2() != null &&
                friendsPresenter.getResult2().getData() != null) {
          friends.clear();
          friends.addAll(friendsPresenter.getResult2().getData());

          // An empty list shows the no-data text; for example 0 players shows it and 3 players
          // hides it.
          noDataText.setVisibility(friends.size() == 0 ? View.VISIBLE : View.GONE);

          // The no-recent-player message is set only for a signed-in user; otherwise the text from
          // the layout stays.
          if (friends.size() == 0 && AuthHelper.isSignedIn()) {
            noDataText.setText(R.string.msg_no_recent_player);
          }

          friendsAdapter.notifyDataSetChanged();
        } else {
          noDataText.setVisibility(View.GONE);
        }
      }
    });

    // On a loading error, only the empty-state text is hidden; the list keeps its previous rows.
    friendsPresenter.addErrorListener(new ErrorListener() {
      @Override
      public void onError(AppException e) {
        noDataText.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Starts sign-in from this fragment with request code 100, so onActivityResult above gets the
   * result.
   */
  private void showLoginRequiredDialog() {
    final GameAlertFragment dialog = GameAlertFragment.newInstance(getString(R.string.title_require_login),
            getString(R.string.cancel), getString(R.string.btn_login));
    dialog.setListener(new GameAlertFragment.AlertListener() {
      @Override
      public void onConfirm() {
        startActivityForResult(AuthHelper.buildSignInIntent(), 100);
      }

      @Override
      public void onLeftClick() {

      }
    });
    dialog.show(getFragmentManager(), "");
  }

  /**
   * Despite its name, this checks only for a stored display name; it returns true when that name
   * is empty and the profile dialog has been opened, telling the caller to stop.
   */
  private boolean ensureLoggedIn() {
    if (TextUtils.isEmpty(AppPreferences.getInstance().getCurrentDisplayName())) {
      showAvatarUpdateDialog();
      return true;
    }

    return false;
  }

  private void showAvatarUpdateDialog() {
    // The dialog opens with the stored display name filled in.
    final UpdateInfoFragment dialog = UpdateInfoFragment.newInstance(AppPreferences.getInstance().getCurrentDisplayName(), false);
    dialog.setListener(new UpdateInfoFragment.UpdateInfoListener() {
      @Override
      public void onUpdated(String name) {
        // After an update, the avatar is loaded again with a fresh signature so that the new
        // picture shows instead of a cached one.
        DrawableTypeRequest<String> request = Glide
                .with(App.getAppContext())
                .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
        request.placeholder(R.drawable.img_useravatar);
        // Glide first shows the same image at 0.7 of its size as a thumbnail while the full image
        // loads.
        request.thumbnail(0.7f);
        request.dontAnimate();
        request.signature(new StringSignature("" + System.currentTimeMillis()));
        request.into(myAvatar);

        // Shows the name the dialog returned right away, without waiting for a profile reload.
        myNameText.setText(name);
      }

      @Override
      public void onCancel() {

      }
    });
    dialog.show(getFragmentManager(), "DialogUpdateFragment");
  }
}

/*
 * Shows the entry screen for the online game: a play button, a feedback button, a back button and
 * the count of players online. Two Firebase child listeners under realtime_config fill shared
 * fields. The android_game node sets whether play is allowed for this app build. The gameStatus
 * node sets maintenance mode and its localized message, and the status view is redrawn after each
 * of its events. Pressing play reads those fields and then asks the user to update, asks them to
 * sign in, or pushes GameLobbyFragment onto the back stack. Both listeners are attached in
 * onViewCreated and detached in onDestroyView.
 */
package com.evvotec.englisheveryday.features.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.entities.RoomDetailResponse;
import com.evvotec.englisheveryday.features.game.dialogs.FeedbackFragment;
import com.evvotec.englisheveryday.features.game.dialogs.GameAlertFragment;

import java.util.Locale;
import es.dmoral.toasty.Toasty;

public class OnlineGameFragment extends Fragment {

  /**
   * Created in onViewCreated, which runs before onResume, so the call in onResume always finds it
   * set; its data-change listener writes the player count into the view.
   */
  private UserProfileRequest onlineTracker;
  private TextView playerNumberText;
  private View viewNumPlayer;
  private View btnPlay;
  private TextView btnFeedback;
  private TextView serverStatusText;
  /**
   * Stays null until the enable child of android_game is read; isGameAvailable treats null as
   * allowed.
   */
  private Boolean gameEnabled;
  /**
   * Stays null until the isMaintain child of gameStatus is read; isMaintenance treats null as no
   * maintenance.
   */
  private Boolean maintenanceMode;
  private String versionFailMessage;
  private String vietnameseStatusMessage;
  private String englishStatusMessage;
  /**
   * Both listener references are kept so onDestroyView can detach the exact instances that were
   * added.
   */
  private ChildEventListener gameConfigListener;
  private ChildEventListener gameStatusListener;

  /**
   * Devices with the language "vi" get the Vietnamese text and every other language gets the
   * English text; either can still be null if its child has not arrived yet.
   */
  private String getStatusMessage() {
    if (Locale.getDefault().getLanguage().equals("vi")) {
      return vietnameseStatusMessage;
    }
    return englishStatusMessage;
  }

  /**
   * Worked cases: null gives true; true with a null or empty fail text gives true; true with text
   * containing 128 gives false; true with other text falls through to return true; false always
   * gives false.
   */
  private boolean isGameAvailable() {
    if (gameEnabled == null) return true;
    if (gameEnabled) {
      if (versionFailMessage == null || TextUtils.isEmpty(versionFailMessage)) return true;
      // the remote config may mark this version as failing
      if (versionFailMessage.contains(String.valueOf(128))) return false;
    }
    // Reached when the game is disabled, or when it is enabled and the fail text is non-empty but
    // lacks 128.
    return gameEnabled;
  }

  private boolean isMaintenance() {
    if (maintenanceMode == null) return false;
    return maintenanceMode;
  }

  /**
   * INVISIBLE keeps the play button's space in the layout during maintenance, while GONE removes
   * the status text entirely when there is none.
   */
  private void updateStatusView() {
    if (isMaintenance()) {
      btnPlay.setVisibility(View.INVISIBLE);
      serverStatusText.setVisibility(View.VISIBLE);
      serverStatusText.setText(getStatusMessage());
    } else {
      btnPlay.setVisibility(View.VISIBLE);
      serverStatusText.setVisibility(View.GONE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 100 is the one passed by the sign-in prompt in the play button handler, so only
    // a successful sign-in started here reaches this branch.
    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
      ((GameActivity) getActivity()).onActivityResult(requestCode, resultCode, data);

      FragmentManager fragmentManager = getFragmentManager();
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
          R.anim.exit_to_right);
      // The lobby is opened with an empty string id here, whereas the signed-in path in the click
      // handler passes the user id.
      ft.add(com.karumi.dexter.R.id.container, GameLobbyFragment.newInstance(""), "PlayGameFragment");
      ft.addToBackStack(null);
      ft.commit();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_online_game, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume, including when the user comes back from the lobby; the shown
    // count is updated only through the listener registered in onViewCreated.
    onlineTracker.getItemCount();
  }

  @Override
  public void onDestroyView() {
    // Detaching here keeps later Firebase events from calling updateStatusView on views of a
    // destroyed layout; the references must match the paths used when adding.
    FirebaseDatabase.getInstance().getReference("realtime_config").child("android_game")
        .removeEventListener(gameConfigListener);
    FirebaseDatabase.getInstance().getReference("realtime_config").child("gameStatus")
        .removeEventListener(gameStatusListener);
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    playerNumberText = (TextView) view.findViewById(R.id.player_number);
    serverStatusText = (TextView) view.findViewById(R.id.server_status);
    viewNumPlayer = view.findViewById(R.id.view_num_player);
    btnFeedback = (TextView) view.findViewById(R.id.btn_feedback);

    btnPlay = view.findViewById(R.id.btn_play);
    btnPlay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EventTracker.logEvent("game_play_button_clicked");
        // The check uses whatever config has arrived by the time of the click, so play is allowed
        // before any config is received.
        if (!isGameAvailable()) {
          GameAlertFragment alertDialog =
              GameAlertFragment.newInstance(getString(R.string.game_msg_require_update_app),
                  getString(R.string.cancel), getString(R.string.btn_update));
          alertDialog.setListener(new GameAlertFragment.AlertListener() {
            @Override public void onConfirm() {
              // Confirm opens the store page for the given package; the left button has no action
              // of its own here.
              EventTracker.openPlayStore(getContext(), "com.app4english.learnenglishwithnews");
            }

            @Override public void onLeftClick() {

            }
          });
          alertDialog.show(getFragmentManager(), "requireUpdate");
        }
        else {
          // Signed-in users go straight to the lobby with their user id.
          if (AuthHelper.isSignedIn()) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right);
            ft.add(com.karumi.dexter.R.id.container, GameLobbyFragment.newInstance(AuthHelper.getUserId()),
                "WelcomeGameFragment");
            ft.addToBackStack(null);
            ft.commit();
          }
          else {
            GameAlertFragment alertDialog =
                GameAlertFragment.newInstance(getString(R.string.title_require_login),
                    getString(R.string.cancel), getString(R.string.btn_login));
            alertDialog.setListener(new GameAlertFragment.AlertListener() {
              @Override public void onConfirm() {
                // The sign-in result comes back through onActivityResult with request code 100,
                // which then opens the lobby.
                startActivityForResult(AuthHelper.buildSignInIntent(), 100);
              }

              @Override public void onLeftClick() {

              }
            });
            alertDialog.show(getFragmentManager(), "");
          }
        }
      }
    });
    btnFeedback.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FeedbackFragment fragment = FeedbackFragment.newInstance("");
        fragment.setListener(new FeedbackFragment.FeedbackListener() {
          @Override public void onSubmit() {
            Toasty.success(App.getInstance(), R.string.thanks_feedback, Toast.LENGTH_LONG, true)
                .show();
          }

          @Override public void onCancel() {
          }
        });
        fragment.show(getFragmentManager(), "");
      }
    });
    String defaultWeb = "public_1";
    // The second argument is passed through as given; the count appears only after this request
    // reports a data change.
    onlineTracker = new UserProfileRequest(RetrofitClient.getDefaultApi(), defaultWeb);
    onlineTracker.addDataChangeListener(new DataChangeListener() {
      @Override public void onDataChanged() {
        viewNumPlayer.setVisibility(View.VISIBLE);
        // The result is cast to RoomDetailResponse, and appending an empty string turns the online
        // user number into text.
        playerNumberText.setText(
            ((RoomDetailResponse) onlineTracker.getResult2()).getData().getOnlineUserNumber() + "");
      }
    });

    view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        getActivity().onBackPressed();
      }
    });

    EventTracker.setStatusBarColorCompat(getActivity(),
        ContextCompat.getColor(getActivity(), R.color.bg_welcome_game));

    FirebaseDatabase.getInstance()
        .getReference("realtime_config")
        .child("android_game")
        .addChildEventListener(gameConfigListener = new ChildEventListener() {
          @Override public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
            try {
              if (dataSnapshot.getKey().equalsIgnoreCase("enable")) {
                gameEnabled = dataSnapshot.getValue(Boolean.class);
                // An absent or null value counts as enabled.
                if (gameEnabled == null) gameEnabled = true;
              }
              if (dataSnapshot.getKey().equalsIgnoreCase("version_fail")) {
                versionFailMessage = dataSnapshot.getValue(String.class);
                if (versionFailMessage == null) versionFailMessage = "";
              }
            } catch (Exception e) {
              // A snapshot whose value cannot be converted ends up here, and both fields fall back
              // to enabled with no fail text, leaving play usable.
              gameEnabled = true;
              versionFailMessage = "";
            }
          }

          // Later edits are parsed the same way; no view refresh is needed because these values
          // are read only when play is clicked.
          @Override public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            try {
              if (dataSnapshot.getKey().equalsIgnoreCase("enable")) {
                gameEnabled = dataSnapshot.getValue(Boolean.class);
                if (gameEnabled == null) gameEnabled = true;
              }
              if (dataSnapshot.getKey().equalsIgnoreCase("version_fail")) {
                versionFailMessage = dataSnapshot.getValue(String.class);
                if (versionFailMessage == null) versionFailMessage = "";
              }
            } catch (Exception e) {
              gameEnabled = true;
              versionFailMessage = "";
            }
          }

          // Errors, moves and removals are ignored, so a removed child leaves its last value in
          // the field.
          @Override public void onCancelled(DatabaseError error) {

          }

          @Override public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

          }

          @Override public void onChildRemoved(DataSnapshot dataSnapshot) {

          }
        });

    FirebaseDatabase.getInstance()
        .getReference("realtime_config")
        .child("gameStatus")
        .addChildEventListener(gameStatusListener = new ChildEventListener() {
          // Each child of gameStatus updates one field: isMaintain, en or vi.
          @Override public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
            try {
              if (dataSnapshot.getKey().equalsIgnoreCase("isMaintain")) {
                maintenanceMode = dataSnapshot.getValue(Boolean.class);
                if (maintenanceMode == null) maintenanceMode = false;
              }
              if (dataSnapshot.getKey().equalsIgnoreCase("en")) {
                englishStatusMessage = dataSnapshot.getValue(String.class);
                if (englishStatusMessage == null) englishStatusMessage = "";
              }
              if (dataSnapshot.getKey().equalsIgnoreCase("vi")) {
                vietnameseStatusMessage = dataSnapshot.getValue(String.class);
                if (vietnameseStatusMessage == null) vietnameseStatusMessage = "";
              }
            } catch (Exception e) {
              // Any conversion failure clears maintenance and both messages, which hides the
              // status text on the next redraw.
              maintenanceMode = false;
              englishStatusMessage = "";
              vietnameseStatusMessage = "";
            }

            // The view is redrawn after every child, so the message appears once maintenance is on
            // and is replaced as the en and vi children arrive.
            updateStatusView();
          }

          @Override public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            try {
              if (dataSnapshot.getKey().equalsIgnoreCase("isMaintain")) {
                maintenanceMode = dataSnapshot.getValue(Boolean.class);
                if (maintenanceMode == null) maintenanceMode = false;
              }
              if (dataSnapshot.getKey().equalsIgnoreCase("en")) {
                englishStatusMessage = dataSnapshot.getValue(String.class);
                if (englishStatusMessage == null) englishStatusMessage = "";
              }
              if (dataSnapshot.getKey().equalsIgnoreCase("vi")) {
                vietnameseStatusMessage = dataSnapshot.getValue(String.class);
                if (vietnameseStatusMessage == null) vietnameseStatusMessage = "";
              }
            } catch (Exception e) {
              maintenanceMode = false;
              englishStatusMessage = "";
              vietnameseStatusMessage = "";
            }
            // Live changes, such as maintenance being switched on or off, take effect on screen
            // immediately.
            updateStatusView();
          }

          @Override public void onCancelled(DatabaseError error) {

          }

          @Override public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

          }

          // A removed isMaintain child leaves maintenanceMode at its last value, so the screen
          // keeps its current state.
          @Override public void onChildRemoved(DataSnapshot dataSnapshot) {

          }
        });
  }
}

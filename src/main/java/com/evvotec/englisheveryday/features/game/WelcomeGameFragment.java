/*
 * Entry screen of the game, with a button for each mode, plus feedback, avatar and back. Each mode
 * button logs an event and adds its fragment over this one in R.id.container with a back-stack
 * entry; the offline and public modes open for anyone, while the friend mode needs sign-in and
 * otherwise shows a login dialog. Sign-in starts from the host activity with request code 100, so
 * the result goes to that activity, not to this fragment. The avatar is visible only when signed
 * in, and tapping it opens the profile dialog, whose update reloads the picture.
 */
package com.evvotec.englisheveryday.features.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.features.game.dialogs.FeedbackFragment;
import com.evvotec.englisheveryday.features.game.dialogs.GameAlertFragment;
import com.evvotec.englisheveryday.features.game.dialogs.UpdateInfoFragment;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import es.dmoral.toasty.Toasty;

public class WelcomeGameFragment extends Fragment {
  private TextView feedbackButton;
  private ImageView avatarView;

  private View offlineModeButton;

  public WelcomeGameFragment() {

  }

  /**
   * Unlike the solo screen, sign-in starts from the activity, so request code 100 comes back to
   * the activity's onActivityResult and not to this fragment's.
   */
  private void showLoginRequiredDialog() {
    final GameAlertFragment dialog = GameAlertFragment.newInstance(getString(R.string.title_require_login),
            getString(R.string.cancel), getString(R.string.btn_login));
    dialog.setListener(new GameAlertFragment.AlertListener() {
      @Override
      public void onConfirm() {
        getActivity().startActivityForResult(AuthHelper.buildSignInIntent(), 100);
      }

      @Override
      public void onLeftClick() {

      }
    });
    // The dialog is skipped when the fragment is no longer attached and has no fragment manager.
    if (getFragmentManager() != null) {
      dialog.show(getFragmentManager(), "");
    }
  }

  /**
   * Reloads the avatar for the current user id with a time-based signature that skips Glide's
   * cache; the name argument is not used here.
   */
  public void updateAvatar(String name) {
    DrawableTypeRequest<String> request = Glide
            .with(App.getAppContext())
            .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
    request.placeholder(R.drawable.img_useravatar);
    request.thumbnail(0.7f);
    request.dontAnimate();
    request.signature(new StringSignature("" + System.currentTimeMillis()));
    request.into(avatarView);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_welcome_game, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    feedbackButton = view.findViewById(R.id.btn_feedback);
    avatarView = view.findViewById(R.id.avatar);
    offlineModeButton = view.findViewById(R.id.btn_offline_mode);

    // Signed-out players get no avatar at all, so the tap handler below can only fire while signed
    // in.
    if (AuthHelper.isSignedIn()) {
      avatarView.setVisibility(View.VISIBLE);

      DrawableTypeRequest<String> request = Glide
              .with(App.getAppContext())
              .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
      request.placeholder(R.drawable.img_useravatar);
      request.dontAnimate();
      request.signature(new StringSignature("" + System.currentTimeMillis()));
      request.into(avatarView);
    } else {
      avatarView.setVisibility(View.GONE);
    }

    // Opens the profile dialog with the stored display name, and on update reloads the avatar.
    avatarView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Prompt for update user info
        final UpdateInfoFragment dialog = UpdateInfoFragment.newInstance(AppPreferences.getInstance().getCurrentDisplayName(), false);
        dialog.setListener(new UpdateInfoFragment.UpdateInfoListener() {
          @Override
          public void onUpdated(String name) {
            updateAvatar(name);
          }

          @Override
          public void onCancel() {

          }
        });
        dialog.show(getFragmentManager(), "DialogUpdateFragment");
      }
    });

    // Offline play against bots opens without any sign-in check.
    offlineModeButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        EventTracker.logEvent("game_mode_offline_clicked");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.container, new BotGameListFragment(), "ListBotGameRuleFragment");
        transaction.addToBackStack(null);
        transaction.commit();
      }
    });

    view.findViewById(R.id.btn_public_mode).setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        EventTracker.logEvent("game_mode_online_clicked");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.container, new OnlineGameFragment(), "OnlinePublicGameFragment");
        transaction.addToBackStack(null);
        transaction.commit();
      }
    });

    // Only the friend mode needs sign-in before its fragment opens; otherwise the login dialog is
    // shown.
    view.findViewById(R.id.btn_solo_mode).setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        EventTracker.logEvent("game_mode_friend_clicked");

        if (AuthHelper.isSignedIn()) {
          FragmentTransaction transaction = getFragmentManager().beginTransaction();
          transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
              R.anim.enter_from_left, R.anim.exit_to_right);
          transaction.add(R.id.container, new SoloGameFragment2(), "SoloGameFragment");
          transaction.addToBackStack(null);
          transaction.commit();
        } else {
          showLoginRequiredDialog();
        }
      }
    });

    feedbackButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // The feedback dialog opens with an empty string argument, and a success toast thanks the
        // user after a submit.
        FeedbackFragment dialog = FeedbackFragment.newInstance("");
        dialog.setListener(new FeedbackFragment.FeedbackListener() {
          @Override
          public void onSubmit() {
            // The application context lets the toast show even if this fragment is gone by the
            // time of the submit.
            Toasty.success(App.getAppContext(), R.string.thanks_feedback, Toast.LENGTH_LONG, true).show();
          }

          @Override
          public void onCancel() {

          }
        });
        dialog.show(getFragmentManager(), "");
      }
    });

    view.findViewById(R.id.btn_back).setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Back closes the whole activity here, while the mode screens above use onBackPressed to
        // pop back to this one.
        getActivity().finish();
      }
    });

    // Colours the status bar to match this screen each time its view is created.
    EventTracker.setStatusBarColorCompat(getActivity(),
            ContextCompat.getColor(getActivity(), R.color.bg_welcome_game));
  }
}

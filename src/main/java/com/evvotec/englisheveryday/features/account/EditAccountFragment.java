/*
 * Profile screen for the signed-in user. It fills the name, email, sign-in provider icon, short
 * user id and avatar from AppPreferences and the current Firebase user. The user can edit the name
 * or pick a cropped square avatar, then save both through UpdateProfileTask. Three fields share
 * state. savedUserName and selectedImagePath decide whether the save button shows, and email is
 * passed to the recovery screen. The screen also opens ChangePasswordFragment and the password
 * recovery activity. Logout first runs RegisterDeviceTask, and only its success signs the user
 * out.
 */
package com.evvotec.englisheveryday.features.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.ui.email.RecoverPasswordActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.events.ProfileUpdatedEvent;
import com.evvotec.englisheveryday.features.main.account.requests.RegisterDeviceTask;
import com.evvotec.englisheveryday.features.main.account.requests.UpdateProfileTask;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EditAccountFragment extends BaseFragment {

    private EditText userNameInput;
    private View passwordLayout;
    private ImageView avatarImage;
    private View forgotPasswordButton;
    private TextView userIdText;
    private View saveButton;
    private View logoutButton;
    private View userIdContainer;

    private AppCompatImageView loginTypeIcon;
    private AppCompatTextView loginTypeText;

    /**
     * Set by refreshProfile only when the Firebase user has an email; handed to the password
     * recovery screen.
     */
    private String email;

    /**
     * File path of the picked avatar. It is null until an image is chosen and reset to null after
     * a successful save.
     */
    private String selectedImagePath;
    /**
     * Name last loaded or saved, which the text watcher compares against the trimmed input.
     */
    private String savedUserName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_account, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        forgotPasswordButton = view.findViewById(R.id.btn_forgot_password);
        logoutButton = view.findViewById(R.id.btn_logout);
        loginTypeIcon = view.findViewById(R.id.ic_type);
        loginTypeText = view.findViewById(R.id.login_type);
        avatarImage = view.findViewById(R.id.avatar);
        userNameInput = view.findViewById(R.id.user_name);
        passwordLayout = view.findViewById(R.id.password_layout);
        userIdText = view.findViewById(R.id.user_id);
        userIdContainer = view.findViewById(R.id.view_get_id);

        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Save shows when the trimmed text differs from savedUserName or an avatar is
                // pending. Example: with "Anna" saved and no image, typing "Anna " trims to "Anna"
                // and keeps it hidden. saveButton is assigned below before refreshProfile first
                // sets the text, so it is set when this runs.
                if (charSequence.toString().trim().equals(savedUserName) && TextUtils.isEmpty(selectedImagePath)) {
                    saveButton.setVisibility(View.GONE);

                } else {
                    saveButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        view.findViewById(R.id.btn_change_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four animations cover enter, exit, pop-enter and pop-exit. The fragment is
                // added over container_all instead of replacing this one, and the back stack entry
                // lets back remove it.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.add(R.id.container_all, new ChangePasswordFragment(), "ChangePasswordFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing email becomes an empty string, so the recovery form opens blank
                // instead of receiving null.
                if (email == null) {
                    email = "";
                }
                if (getActivity() == null || getActivity().getIntent() == null) {
                    return;
                }
                // FlowParameters are rebuilt from the app's sign-in intent, which
                // RecoverPasswordActivity needs to create its intent.
                startActivity(RecoverPasswordActivity.createIntent(
                        getContext(), FlowParameters.fromIntent(AuthHelper.buildSignInIntent()), email));
            }
        });

        saveButton = view.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty trimmed name only turns the hint red and stops. A non-empty one
                // restores the normal hint color before saving.
                savedUserName = userNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(savedUserName)) {
                    userNameInput.setHintTextColor(getResources().getColor(R.color.color_incorrect));
                    return;
                } else {
                    userNameInput.setHintTextColor(getResources().getColor(R.color.color_second_txt_in_white));
                }
                saveProfile();
            }
        });

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Debounced, so rapid taps on the avatar open the source dialog once.
        view.findViewById(R.id.avatar_bound).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showPhotoSourceDialog();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });

        refreshProfile();
    }

    /**
     * Option 0 opens the camera and option 1 in openGalleryPicker opens the gallery. Both lock a
     * 1:1 crop, cap the bitmap at 500x500 and use request code 101, which onActivityResult checks.
     */
    private void openCameraPicker() {
        Intent intent = new Intent(getContext(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        //setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 500);
        intent.putExtra("max_height", 500);

        startActivityForResult(intent, 101);
    }

    private void openGalleryPicker() {
        Intent intent = new Intent(getContext(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        //setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 500);
        intent.putExtra("max_height", 500);

        startActivityForResult(intent, 101);
    }


    /**
     * Shows a confirm dialog, and only its confirm button starts the logout. If RegisterDeviceTask
     * fails, the user stays signed in and only an error toast shows.
     */
    private void confirmLogout() {
        DialogHelper.showCancelConfirmDialog(getContext(), R.string.confirm_logout, R.string.logout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showDefaultWaitingDialog(getActivity());

                RegisterDeviceTask task = new RegisterDeviceTask(RetrofitClient.getDefaultApi());
                task.addDataChangeListener(new DataChangeListener() {
                    @Override
                    public void onDataChanged() {
                        // Signing out of the Google client as well clears its cached account, so
                        // the next Google sign-in asks which account to use.
                        FirebaseAuth.getInstance().signOut();
                        GoogleSignIn.getClient(getContext(), new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()).signOut();
                        es.dmoral.toasty.Toasty.success(App.getAppContext(), R.string.logout_done, Toast.LENGTH_SHORT, true).show();
                        // Session, stored user data and a LogoutEvent are cleared or posted before
                        // the screen closes, so other screens see the signed-out state.
                        App.resetSession();
                        AppPreferences.getInstance().clearUserData();
                        EventBus.getDefault().post(new LogoutEvent());
                        DialogHelper.dismissWaitingDialog();
                        getActivity().onBackPressed();
                    }
                });
                task.addErrorListener(new ErrorListener() {
                    @Override
                    public void onError(AppException ex) {
                        es.dmoral.toasty.Toasty.error(App.getAppContext(), R.string.msg_logout_fail, Toast.LENGTH_SHORT, true).show();
                        DialogHelper.dismissWaitingDialog();
                    }
                });
                // Both listeners are attached before this call, which is the one call made on the
                // task after setup.
                task.getItemCount();
            }
        });
    }


    private void showPhotoSourceDialog() {
        ImagePickerActivity.showImagePickerOptions(getString(R.string.lbl_set_profile_photo), getContext(), new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onCameraSelected() {
                openCameraPicker();
            }

            @Override

            public void onGallerySelected() {
                openGalleryPicker();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the picker started with code 101 is handled. The cropped
        // image's Uri is read from the "path" extra.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            if (uri != null) {
                selectedImagePath = uri.getPath();
                // A new avatar alone is enough to show save, even when the name is unchanged.
                saveButton.setVisibility(View.VISIBLE);
                // The preview loads from the local file with the default avatar as placeholder and
                // no fade, so it swaps in at once.
                com.bumptech.glide.DrawableTypeRequest<String> avatarRequest = com.bumptech.glide.Glide.with(App.getAppContext()).load(selectedImagePath);
                avatarRequest.placeholder(R.drawable.img_avatar);
                avatarRequest.dontAnimate();
                avatarRequest.into(avatarImage);
            }
        }
    }

    /**
     * On success it clears the pending image and its cache, hides save, stores the new name, sets
     * the updated-info flag and posts ProfileUpdatedEvent for other screens. On failure it shows
     * the message ErrorMessages derives from the AppException.
     */
    private void saveProfile() {
        DialogHelper.showDefaultWaitingDialog(getContext());

        savedUserName = userNameInput.getText().toString().trim();

        UpdateProfileTask task = new UpdateProfileTask(RetrofitClient.getDefaultApi());
        task.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                selectedImagePath = null;
                saveButton.setVisibility(View.GONE);
                ImagePickerActivity.clearCache(FacebookSdk.getApplicationContext());
                DialogHelper.dismissWaitingDialog();
                AppPreferences.getInstance().setCurrentDisplayName(savedUserName);
                AppPreferences.getInstance().setUpdatedInfoGame(true);
                es.dmoral.toasty.Toasty.success(App.getAppContext(), R.string.msg_update_profile, Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new ProfileUpdatedEvent());
            }
        });
        task.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException ex) {
                DialogHelper.dismissWaitingDialog();
                DialogHelper.showErrorNoticeDialog(getContext(), ErrorMessages.getAppErrorMessage(ex));
            }
        });

        // selectedImagePath is null when only the name changed.
        task.updateProfile(selectedImagePath, savedUserName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Public, so it may run before the views exist; the null checks on userIdContainer and
     * userNameInput cover that case. It returns at once when no user is signed in.
     */
    public void refreshProfile() {
        if (!AuthHelper.isSignedIn()) {
            return;
        }
        if (userIdContainer != null) {
            if (AppPreferences.getInstance().getUserIdResponse() != null && !TextUtils.isEmpty(AppPreferences.getInstance().getUserIdResponse().getShortUserId())) {
                // The prefix depends on PromoPopupManager: with short id "123", the text is
                // "AF123" when shouldShow is true and "A123" otherwise.
                userIdText.setText(((PromoPopupManager.getInstance().shouldShow() ? "AF" : "A") + AppPreferences.getInstance().getUserIdResponse().getShortUserId()));
            } else {
                userIdText.setText("");
            }
            userIdContainer.setVisibility(View.VISIBLE);
        }
        if (userNameInput != null) {
            String userName = AppPreferences.getInstance().getCurrentDisplayName();
            // The name comes from the stored display name first, then the Firebase display name,
            // and finally the literal "Welcome!".
            if (TextUtils.isEmpty(userName)) {
                if (FirebaseAuth.getInstance().getCurrentUser() != null &&
                        !TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getDisplayName())) {
                    userName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
                } else {
                    userName = "Welcome!";
                }
            }

            // savedUserName is set before setText, so the watcher fired by setText sees an equal
            // name and hides save unless an image is pending.
            savedUserName = userName;
            userNameInput.setText(userName);

            String userEmail;
            if (FirebaseAuth.getInstance().getCurrentUser() != null &&
                    !TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getEmail())) {
                userEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                // email is only overwritten when one exists, so an earlier value stays when the
                // user has none.
                email = userEmail;
            } else {
                userEmail = "";
            }


            int iconRes = 0;
            if (FirebaseAuth.getInstance().getCurrentUser() != null &&
                    FirebaseAuth.getInstance().getCurrentUser().getProviderData().size() > 0) {
                List<? extends UserInfo> infoUser = FirebaseAuth.getInstance().getCurrentUser().getProviderData();
                // Every linked provider is checked, and a later match replaces an earlier icon.
                // The password provider also reveals the password section and forgot button.
                // Nothing here hides them again.
                for (int i = 0; i < infoUser.size(); i++) {
                    if (infoUser.get(i).getProviderId().equals("google.com")) {
                        iconRes = R.drawable.ic_google_svg;
                    } else if (infoUser.get(i).getProviderId().equals("password")) {
                        iconRes = R.drawable.ic_mail_type_account_svg;
                        passwordLayout.setVisibility(View.VISIBLE);
                        forgotPasswordButton.setVisibility(View.VISIBLE);

                    } else if (infoUser.get(i).getProviderId().equals("facebook.com")) {
                        iconRes = R.drawable.ic_facebook_svg;
                    } else if (infoUser.get(i).getProviderId().equals("apple.com")) {
                        iconRes = R.drawable.ic_apple_type_account_svg;
                    }
                }
            }

            loginTypeText.setText(userEmail);
            // An iconRes of 0 means no known provider matched, so the icon is hidden.
            if (iconRes != 0) {
                loginTypeIcon.setImageResource(iconRes);
                loginTypeIcon.setVisibility(View.VISIBLE);
            } else {
                loginTypeIcon.setVisibility(View.GONE);
            }

        }

        com.bumptech.glide.DrawableTypeRequest<String> avatarRequest = com.bumptech.glide.Glide.with(App.getAppContext())
                .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
        avatarRequest.placeholder(R.drawable.img_avatar);
        avatarRequest.dontAnimate();
        // a time-based signature forces the avatar to reload instead of using the cached image
        avatarRequest.signature(new com.bumptech.glide.signature.StringSignature(System.currentTimeMillis() + ""));
        avatarRequest.into(avatarImage);
    }
}

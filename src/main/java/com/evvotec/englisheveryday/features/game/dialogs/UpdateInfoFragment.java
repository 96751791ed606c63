/*
 * Shows a full-screen dialog where a player edits their display name and optionally picks a new
 * square avatar before the profile is sent to the server. Tapping the avatar opens a
 * camera-or-gallery chooser. ImagePickerActivity returns a cropped image under request code 101,
 * and its path is kept for the next submit. Submitting a non-blank name shows a waiting dialog and
 * runs UpdateProfileTask. On success the new name is saved in AppPreferences, the game-info flag
 * is set, the dialog closes and the listener receives the name. On error the server message is
 * shown and the dialog stays open.
 */
package com.evvotec.englisheveryday.features.game.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.facebook.FacebookSdk;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.account.ImagePickerActivity;
import com.evvotec.englisheveryday.features.main.account.requests.UpdateProfileTask;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;
import com.evvotec.englisheveryday.utils.common.KeyboardUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

public class UpdateInfoFragment extends DialogFragment {
    private UpdateInfoListener listener;
    private EditText nameInput;
    private ImageView avatarView;
    private View cancelButton;
    private View updateButton;
    /**
     * Starts as the name passed in or restored from saved state, then is overwritten with the
     * trimmed input on each submit attempt.
     */
    private String userName;
    private TextView errorView;
    /**
     * Null until an image is picked in this fragment instance, and not written to saved state.
     */
    private String avatarPath;
    private boolean needFull;

    /**
     * Picker option 0 with a locked 1:1 crop and a 500x500 maximum. The result comes back to this
     * fragment under request code 101, the code onActivityResult checks.
     */
    private void launchCamera() {
        Intent intent = new Intent(getContext(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 500);
        intent.putExtra("max_height", 500);

        startActivityForResult(intent, 101);
    }

    /**
     * Identical to launchCamera except for picker option 1, so both sources produce the same 1:1
     * image capped at 500 pixels.
     */
    private void launchGallery() {
        Intent intent = new Intent(getContext(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 500);
        intent.putExtra("max_height", 500);

        startActivityForResult(intent, 101);
    }

    /**
     * Arguments are attached before being filled; this works because the fragment and this method
     * share the same Bundle object.
     */
    public static UpdateInfoFragment newInstance(String userName, boolean needFull) {
        UpdateInfoFragment fragment = new UpdateInfoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putString("extra_user_name", userName);
        bundle.putBoolean("extra_need_full", needFull);
        return fragment;
    }

    private void pickAvatar() {
        showImagePicker();
    }

    private void showImagePicker() {
        // The chooser's callbacks route to launchCamera or launchGallery, and both deliver their
        // image to onActivityResult.
        ImagePickerActivity.showImagePickerOptions(getString(R.string.lbl_set_profile_photo), getContext(),
                new ImagePickerActivity.PickerOptionListener() {
                    @Override
                    public void onCameraSelected() {
                        launchCamera();
                    }

                    @Override
                    public void onGallerySelected() {
                        launchGallery();
                    }
                });
    }

    /**
     * The name is read again here so the value sent matches the field at submit time. The waiting
     * dialog is shown first and is dismissed on both the success and the error path.
     */
    private void submitUpdate() {
        DialogHelper.showDefaultWaitingDialog(getContext());
        userName = nameInput.getText().toString().trim();
        UpdateProfileTask updateTask = new UpdateProfileTask(RetrofitClient.getDefaultApi());
        updateTask.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // Clears the picker's cached images once the upload has succeeded; this runs on
                // the success path only.
                ImagePickerActivity.clearCache(FacebookSdk.getApplicationContext());
                DialogHelper.dismissWaitingDialog();
                // Stores the new display name and marks the game profile as updated so other code
                // can read them from preferences.
                AppPreferences.getInstance().setCurrentDisplayName(userName);
                AppPreferences.getInstance().setUpdatedInfoGame(true);
                // Dismisses before notifying, so the listener runs with this dialog already on its
                // way out.
                dismiss();
                if (listener != null) {
                    listener.onUpdated(userName);
                }
            }
        });
        updateTask.addErrorListener(new ErrorListener() {
            @Override
            public void onError(final AppException e) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(ErrorMessages.getAppErrorMessage(e));
                DialogHelper.dismissWaitingDialog();
            }
        });
        // avatarPath is null when no new image was picked, so only the name is passed in that
        // case.
        updateTask.updateProfile(avatarPath, userName);
    }

    public void setListener(UpdateInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled; a cancelled pick leaves the previous
        // avatar and avatarPath unchanged.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getParcelableExtra("path");
                if (uri != null) {
                    // Stores the file path for the next submit and previews that local file at
                    // once, before anything is uploaded.
                    avatarPath = uri.getPath();
                    DrawableTypeRequest<String> req = Glide.with(App.getInstance()).load(avatarPath);
                    req.placeholder(R.drawable.img_avatar);
                    req.dontAnimate();
                    req.into(avatarView);
                }
            }
        }
    }

    /**
     * Saved state is read first and the creation arguments only when there is none; without
     * either, userName stays null and the field starts empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, com.facebook.R.style.Theme_AppCompat_Light_Dialog_Alert);
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
            if (bundle == null) {
                return;
            }
            userName = bundle.getString("extra_user_name");
        } else {
            userName = bundle.getString("extra_user_name");
        }
        needFull = bundle.getBoolean("extra_need_full");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is full-screen, transparent and non-cancelable, so only Cancel or a
        // successful update closes it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key-up is consumed. Together with setCancelable(false), this keeps Back
                // from closing the dialog.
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
        View dialogView = inflater.inflate(R.layout.dialog_update_info_game, container, false);
        avatarView = dialogView.findViewById(R.id.avatar);
        nameInput = dialogView.findViewById(R.id.user_name);
        cancelButton = dialogView.findViewById(R.id.btn_cancel);
        updateButton = dialogView.findViewById(R.id.btn_update);
        errorView = dialogView.findViewById(R.id.error_msg);
        nameInput.setText(userName);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatar();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = nameInput.getText().toString().trim();
                // A blank name turns the hint red and stops there; the hint is visible because the
                // field is empty, so the red color marks it as required.
                if (TextUtils.isEmpty(userName)) {
                    nameInput.setHintTextColor(getResources().getColor(R.color.red));
                    return;
                }
                // The hint color is reset on a valid attempt so an earlier red warning does not
                // stay.
                nameInput.setHintTextColor(getResources().getColor(R.color.txt_hint_update_info));
                submitUpdate();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first and dismiss is posted 300 ms later, giving the
                // keyboard time to close before the dialog goes.
                KeyboardUtils.hideKeyboard(nameInput);
                nameInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }, 300);
            }
        });
        // The current avatar is loaded from the signed-in user's id. The current-time signature
        // makes each load use a new cache key, so a recently uploaded picture is fetched again
        // instead of served from cache.
        DrawableTypeRequest<String> req = Glide.with(App.getInstance()).load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
        req.placeholder(R.drawable.img_avatar);
        req.dontAnimate();
        req.signature(new StringSignature(System.currentTimeMillis()+""));
        req.into(avatarView);
        return dialogView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys onCreate reads first; avatarPath is not included.
        outState.putString("extra_user_name", userName);
        outState.putBoolean("extra_need_full", needFull);
    }

    /**
     * onUpdated receives the trimmed name after a successful update; onCancel fires after the
     * delayed dismiss from the cancel button.
     */
    public interface UpdateInfoListener {
        void onUpdated(String displayName);

        void onCancel();
    }
}

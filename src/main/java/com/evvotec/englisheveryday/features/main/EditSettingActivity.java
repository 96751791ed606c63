/*
 * Hosts one settings step, chosen by an int mode: 0 native language, 1 level, 2 goal, and topics
 * for any other value. The step fragment reports choices through the MainFragmentListener
 * callbacks, which write into userSetting and enable or disable the save button. Save stores the
 * setting in AppPreferences, sends it through UpdateUserSettingTask and switches the app locale.
 * Success marks the update and finishes with RESULT_OK. Failure shows a toast and keeps the screen
 * open. The mode is kept across recreation through the saved-instance bundle.
 */
package com.evvotec.englisheveryday.features.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.UserSetting;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.main.account.requests.UpdateUserSettingTask;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class EditSettingActivity extends BaseActivity implements MainFragmentListener {
	private UpdateUserSettingTask settingsPresenter;
	private int mode = 0;
	private UserSetting userSetting;
	private View saveButton;
	private View backButton;
	private List<String> topics;

	private void readMode(Bundle savedInstanceState) {
		// Saved state wins over the launch intent. An intent without the extra falls back to mode
		// 0, the native-language step.
		mode = savedInstanceState != null ? savedInstanceState.getInt("extra_mode") : getIntent().getIntExtra("extra_mode", 0);
	}

	public static void launchMode2(Activity activity) {
		Intent intent = new Intent(activity, EditSettingActivity.class);
		intent.putExtra("extra_mode", 2);

		// Modes 1 and 2 share request code 1003, while mode 0 below uses 1004.
		activity.startActivityForResult(intent, 1003);
	}

	public static void launchMode1(Activity activity) {
		Intent intent = new Intent(activity, EditSettingActivity.class);
		intent.putExtra("extra_mode", 1);

		activity.startActivityForResult(intent, 1003);
	}

	public static void launchMode0(Activity activity) {
		Intent intent = new Intent(activity, EditSettingActivity.class);
		intent.putExtra("extra_mode", 0);

		activity.startActivityForResult(intent, 1004);
	}

	private void updateSaveEnabledForText(String language) {
		if (saveButton == null) {
			return;
		}
		// Language, goal and level steps need only a non-empty value to allow saving.
		if (TextUtils.isEmpty(language)) {
			saveButton.setEnabled(false);
		} else {
			saveButton.setEnabled(true);
		}
	}

	private void updateSaveEnabledForTopics(List<String> topics) {
		if (saveButton == null) {
			return;
		}
		// Topics need at least three entries, so two followed topics keep save disabled. The list
		// is copied into userSetting only once it passes this check.
		if (topics == null || topics.size() < 3) {
			saveButton.setEnabled(false);
		} else {
			if (userSetting != null) {
				userSetting.setTopics(topics);
			}
			saveButton.setEnabled(true);
		}
	}

	@Override
	public void onNativeLanguageSelected(String code) {
		if (userSetting != null) {
			userSetting.setNativeLanguage(code);
		}
		updateSaveEnabledForText(code);
	}

	@Override
	public void onTopicUnfollowed(String id) {
		if (topics != null) {
			// The id is a String, so this removes by value, not by index.
			topics.remove(id);
		}

		updateSaveEnabledForTopics(topics);
	}

	@Override
	public void onGoalSelected(String id) {
		if (userSetting != null) {
			userSetting.setGoal(id);
		}
		updateSaveEnabledForText(id);
	}

	@Override
	public void onTopicFollowed(String id) {
		// The contains check keeps ids distinct, so the size test above counts unique topics.
		if (topics != null && !topics.contains(id)) {
			topics.add(id);
		}
		updateSaveEnabledForTopics(topics);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_setting_user);
		readMode(savedInstanceState);

		// The fragment is added only on first creation; after recreation the FragmentManager
		// restores the one already shown.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content_layout, mode == 0 ? new NativeLanguageFragment() : mode == 2 ? new GoalSelectFragment() :
					mode == 1 ? new LevelFragment() : new TopicSelectFragment());
			transaction.commit();
		}
		backButton = findViewById(R.id.btn_back);

		// Until preferences report a completed update, editing starts from an empty UserSetting;
		// otherwise the stored setting is loaded, with a blank one if none comes back.
		userSetting = !AppPreferences.getInstance().isUpdateUserSetting() ? new UserSetting() :
				AppPreferences.getInstance().getUserSetting();
		if (userSetting == null) {
			userSetting = new UserSetting();
		}
		// A topic list exists only in mode 3. In other modes the topic callbacks find it null, and
		// save stays disabled.
		if (mode == 3) {
			topics = userSetting.getTopics();
			if (topics == null) {
				topics = new ArrayList<>();
			}
		}

		saveButton = findViewById(R.id.btn_save);
		// The handler reads settingsPresenter, which is assigned further down in onCreate before
		// any click can be delivered.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (userSetting != null) {
					DialogHelper.showDefaultWaitingDialog(EditSettingActivity.this);


					// Preferences and locale are written before the server answers. Only
					// markUpdateUserSetting waits for the success callback.
					AppPreferences.getInstance().setManualPrimaryLanguage(userSetting.getNativeLanguage());
					AppPreferences.getInstance().setUserSetting(userSetting);
					settingsPresenter.updateSettings(userSetting);
					App.localeManager.setLanguage(App.getInstance().getBaseContext(), userSetting.getNativeLanguage());
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});

		settingsPresenter = new UpdateUserSettingTask(RetrofitClient.getDefaultApi());
		settingsPresenter.addDataChangeListener(new DataChangeListener() {
			@Override
			public void onDataChanged() {
				DialogHelper.dismissWaitingDialog();
				AppPreferences.getInstance().markUpdateUserSetting();
				setResult(RESULT_OK);
				finish();
			}
		});
		// On failure the waiting dialog closes but the activity stays open, so the user can press
		// save again.
		settingsPresenter.addErrorListener(new ErrorListener() {
			@Override
			public void onError(AppException error) {
				DialogHelper.dismissWaitingDialog();
				Toast t = es.dmoral.toasty.Toasty.error(App.getInstance(), R.string.msg_update_failed, Toast.LENGTH_LONG);
				t.show();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.applyStatusBarColor(this, R.color.bg_main_color);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that readMode reads back after recreation.
		outState.putInt("extra_mode", mode);
	}

	@Override
	public void onLevelSelected(String id) {
		if (userSetting != null) {
			userSetting.setLevel(id);
		}
		// A level choice follows the same non-empty rule as language and goal.
		updateSaveEnabledForText(id);
	}
}

/*
 * Shows a paragraph with an optional highlighted word, along with its translation into the user's
 * primary language, which can be changed in a picker dialog. The text comes from the intent, or
 * from the saved state after recreation, and an empty text ends the activity at once. translate()
 * normally sends it through GoogleTranslateApiService. For 30 minutes after that service fails, it
 * uses TranslationApiService instead, with the failure time kept in the shared static
 * MainActivity.lastSyncTime. Each service reports through its own error and data listeners, which
 * write into the translation view, and onDestroy cancels both calls and clears the listeners.
 */
package com.evvotec.englisheveryday.features.website;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.athkalia.emphasis.EmphasisTextView;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.utils.common.AdsHelper;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;

import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import retrofit2.Call;

public class TransParagraphActivity extends BaseActivity {
	/**
	 * Key under which both the intent and the saved state carry the paragraph. EXTRA_WORD does the
	 * same for the word to highlight.
	 */
	public static final String EXTRA_PARAGRAPH = "extra_text";
	private static final String EXTRA_WORD = "extra_word";

	private String paragraphText;
	private String highlightWord;

	private TextView translatedTextView;
	private TextView languageView;
	private EmphasisTextView originalTextView;

	private GoogleTranslateApiService paragraphPresenter;
	private TranslationApiService translatorPresenter;
	private Call<TranslateResponse> translateCall;
	private Call<ParagraphTranslationResponse> paragraphCall;

	/**
	 * Saved state takes precedence over the intent, so after recreation the activity keeps the
	 * values written by onSaveInstanceState.
	 */
	private void readExtras(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			paragraphText = savedInstanceState.getString(EXTRA_PARAGRAPH);
			highlightWord = savedInstanceState.getString(EXTRA_WORD);
		} else {
			paragraphText = getIntent().getStringExtra(EXTRA_PARAGRAPH);
			highlightWord = getIntent().getStringExtra(EXTRA_WORD);
		}
	}

	private void showLanguagePicker() {
		String language = AppPreferences.getInstance().getPrimaryLanguage();
		final List<String> codes = LanguageRepository.getInstance(getApplicationContext()).getLanguageCodes();
		final List<String> displays = LanguageRepository.getInstance(getApplicationContext()).getLanguageNames();
		// An unknown or unset language code gives -1, which falls back to the first language in
		// the list.
		int position = codes.indexOf(language);

		if (position == -1) {
			position = 0;
		}

		MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
		dialog.title(R.string.select_your_language);
		dialog.items(displays);
		dialog.alwaysCallSingleChoiceCallback();

		dialog.itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
			@Override
			public boolean onSelection(MaterialDialog materialDialog, View v, final int which, CharSequence text) {
				// The chosen code is stored, the label is updated and the paragraph is translated
				// again at once into the new language.
				AppPreferences.getInstance().setManualPrimaryLanguage(codes.get(which));

				languageView.setText(displays.get(which));

				translatedTextView.setText(R.string.loading);

				translate(paragraphText);

				return false;
			}
		});

		dialog.show();
	}

	/**
	 * Cancels both pending calls first, so the older request is stopped before the new one starts,
	 * for example after a language change.
	 */
	public void translate(String text) {
		if (translateCall != null) {
			translateCall.cancel();
		}

		if (paragraphCall != null) {
			paragraphCall.cancel();
		}

		String request = text.trim().replaceAll("\ufeff", " ");

		// Within 30 minutes of a failure of the primary service, use the fallback service
		if (MainActivity.lastSyncTime != 0 && System.currentTimeMillis()
				- MainActivity.lastSyncTime < 30 * 60 * 1000) {
			// The window is 30 * 60 * 1000 = 1,800,000 ms. A failure at time T sends every request
			// made before T + 1,800,000 to the fallback service.
			paragraphCall = translatorPresenter.translateParagraph(request);
		} else {
			// Past the window, the failure time is reset to 0 so the primary service is tried
			// again. The error listener only records a time while the value is 0, so the next
			// primary failure starts a fresh window.
			MainActivity.lastSyncTime = 0;
			translateCall = paragraphPresenter.translate(request);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readExtras(savedInstanceState);

		// A null or empty paragraph closes the activity. The return keeps the rest of onCreate
		// from using views that were never inflated.
		if (TextUtils.isEmpty(paragraphText)) {
			finish();
			return;
		}

		setContentView(R.layout.activity_trans_paragraph);
		originalTextView = (EmphasisTextView) findViewById(R.id.org_text);
		translatedTextView = (TextView) findViewById(R.id.trans_text);
		originalTextView.setText(paragraphText);
		originalTextView.setTextToHighlight(highlightWord);
		originalTextView.setTextHighlightColor(R.color.high_light);

		// Highlighting only runs when a word was supplied.
		if (!TextUtils.isEmpty(paragraphText)
				&& !TextUtils.isEmpty(highlightWord)) {
			originalTextView.highlight();
		}

		translatedTextView.setText(R.string.loading);

		languageView = (TextView) findViewById(R.id.language);
		languageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLanguagePicker();
			}
		});
		// Fallback service on the default API. Its errors are shown as messages, with no further
		// retry.
		translatorPresenter = new TranslationApiService(RetrofitClient.getDefaultApi());
		translatorPresenter.addErrorListener(new ErrorListener() {
			@Override
			public void onError(AppException exception) {
				if (translatedTextView != null) {
					translatedTextView.setText(ErrorMessages.getAppErrorMessage(exception));
				}
			}
		});

		translatorPresenter.addDataChangeListener(new DataChangeListener() {
			@Override
			public void onDataChanged() {
				if (translatedTextView != null) {
					translatedTextView.setText(
							translatorPresenter.getResult2().getTranslatedText());
				}
			}
		});

		paragraphPresenter = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
		paragraphPresenter.addErrorListener(new ErrorListener() {
			@Override
			public void onError(AppException appException) {
				// Errors other than WrappedException count as a failure of the primary service.
				// The first one records the time for translate()'s window, and the same text goes
				// to the fallback at once. WrappedException errors are shown as a message instead.
				if (!(appException instanceof WrappedException)) {
					if (MainActivity.lastSyncTime == 0) {
						MainActivity.lastSyncTime = System.currentTimeMillis();
					}

					// A pending fallback call is cancelled before a new one is started from this
					// listener.
					if (paragraphCall != null) {
						paragraphCall.cancel();
					}

					// The retry sends paragraphText cleaned the same way as in translate().
					paragraphCall = translatorPresenter.translateParagraph(
							paragraphText.trim().replaceAll("\ufeff", " "));
				} else if (translatedTextView != null) {
					translatedTextView.setText(ErrorMessages.getAppErrorMessage(appException));
				}
			}
		});

		paragraphPresenter.addDataChangeListener(new DataChangeListener() {
			@Override
			public void onDataChanged() {
				// The translated text arrives asynchronously through a JsCallback. A failure there
				// writes its message into the same view.
				if (translatedTextView != null && paragraphPresenter.getResult2() != null) {
					paragraphPresenter.getResult2().getTranslatedText(new JsCallback() {
						@Override
						public void onResult(String text) {
							translatedTextView.setText(text);
						}

						@Override
						public void onError(String message) {
							translatedTextView.setText(message);
						}
					});
				}
			}
		});

		// The first translation starts only after both services and their listeners exist, since
		// the error listener of one service uses the other.
		translate(paragraphText);

		// The banner is added only for non-premium users, and only when AdsHelper allows ads.
		if (!App.isPremiumUser()
				&& AdsHelper.canShowAds(this)) {
			FrameLayout adplaceholder = (FrameLayout) findViewById(R.id.ad_container);
			adplaceholder.addView(
					BannerAdManager.getInstance().loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerDictionaryId()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks here and below cover an early finish() in onCreate, where neither call
		// nor service was created.
		if (translateCall != null) {
			translateCall.cancel();
		}

		if (paragraphCall != null) {
			paragraphCall.cancel();
		}

		if (paragraphPresenter != null) {
			paragraphPresenter.clearListeners();
		}

		if (translatorPresenter != null) {
			translatorPresenter.clearListeners();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String language = AppPreferences.getInstance().getPrimaryLanguage();
		// Maps the stored language code to its display name for the label.
		String display = LanguageRepository.getInstance(getApplicationContext()).getLanguageMap().get(language);
		languageView.setText(display);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys readExtras checks first, so a recreated activity shows the
		// same paragraph and word.
		outState.putString(EXTRA_PARAGRAPH, paragraphText);
		outState.putString(EXTRA_WORD, highlightWord);
	}
}

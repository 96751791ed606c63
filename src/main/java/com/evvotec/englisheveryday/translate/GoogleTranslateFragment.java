/*
 * Shows the translation of a text passed in the arguments into the user's primary language, with a
 * copy button and a language picker. The text is read in onCreate and handed to
 * GoogleTranslatePresenter, which reports through showTranslation and showErrorMessage;
 * onDataLoaded also evaluates the Google response itself. Loading starts only once the fragment is
 * visible, through shouldRefreshOnStart or setUserVisibleHint. Picking a language saves it and
 * reloads the model. onDestroy drops the view references and destroys the presenter, so late
 * callbacks find null views and skip.
 */
package com.evvotec.englisheveryday.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evgenii.jsevaluator.interfaces.JsCallback;

import java.util.List;
import es.dmoral.toasty.Toasty;

public class GoogleTranslateFragment extends RefreshBaseFragment<GoogleTranslateApiService> implements GoogleTranslateView {

    private String extraText;
    private TextView translatedView;
    private TextView languageView;
    private View copyButton;

    /**
     * The text is stored under "extra_text"; a null text is allowed and becomes "" when the
     * presenter is created.
     */
    public static GoogleTranslateFragment newInstance(String extraText) {
        GoogleTranslateFragment fragment = new GoogleTranslateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", extraText);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            extraText = getArguments().getString("extra_text");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_google_translate;
    }

    @Override
    protected boolean shouldRefreshOnStart() {
        // userVisible starts as false, so a fragment that was never shown does not load on start.
        return userVisible;
    }

    @Override
    public void showTranslation(String translation) {
        // translatedView is null after onDestroy, so a late result only switches the state.
        showData();
        if (translatedView != null) {
            translatedView.setText(translation);
        }
    }

    @Override
    public void showErrorMessage(String error) {
        showError(error);
    }

    @Override
    public void onDataLoaded(GoogleTranslateApiService model) {
        super.onDataLoaded(model);
        // With a result, the text is evaluated asynchronously and the original text is shown if
        // that fails; with none, only the progress is hidden.
        if (model.getResult2() != null) {
            if (model.getResult2() != null) {
                model.getResult2().getTranslatedText(new JsCallback() {
                    @Override
                    public void onResult(String translatedText) {
                        if (translatedView != null) {
                            translatedView.setText(translatedText);
                        }
                    }

                    @Override
                    public void onError(String originalText) {
                        if (translatedView != null) {
                            translatedView.setText(originalText);
                        }
                    }
                });
            }
        } else {
            hideProgress();
        }
    }

    @Override
    public ModelPresenter<GoogleTranslateApiService> createPresenter() {
        // The presenter never receives null text: a missing argument becomes "".
        return new GoogleTranslatePresenter(getContext(), this, extraText == null ? "" : extraText );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final String language = AppPreferences.getInstance().getPrimaryLanguage();
        // A code missing from the language map gives a null name, which the TextView shows as
        // empty text.
        String name = LanguageRepository.getInstance(getContext()).getLanguageMap().get(language);
        languageView.setText(name);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so extraText is already set if the base class
        // creates the presenter during that call.
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these lets callbacks that arrive later skip the UI through their null checks.
        extraText = null;
        translatedView = null;
        languageView = null;
        // Destroying the presenter cancels its requests and removes its listeners.
        if (presenter != null) {
            ((ModelPresenter) presenter).destroy();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        translatedView = (TextView) view.findViewById(R.id.content_layout);
        languageView = (TextView) view.findViewById(R.id.language);
        copyButton = view.findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text is copied; the clip label comes from R.string.copy_id.
                if (translatedView != null && !TextUtils.isEmpty(translatedView.getText().toString())) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.copy_id), translatedView.getText().toString());
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        Toasty.success(App.getInstance(), R.string.msg_copied, Toast.LENGTH_SHORT, true).show();
                    }
                }
            }
        });
        languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguagePicker();
            }
        });
    }

    private void showLanguagePicker() {
        String language = AppPreferences.getInstance().getPrimaryLanguage();
        final List<String> codes = LanguageRepository.getInstance(getContext()).getLanguageCodes();
        final List<String> names = LanguageRepository.getInstance(getContext()).getLanguageNames();
        // The picker preselects the saved language, or the first entry when that code is not in
        // the list.
        int position = codes.indexOf(language);
        if (position == -1) {
            position = 0;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.select_your_language);
        builder.items(names);
        // With this option the callback runs on each tap, so a choice takes effect at once.
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                // The chosen code is saved first, so the reload translates into the new language.
                AppPreferences.getInstance().setManualPrimaryLanguage(codes.get(position));
                if (languageView != null) {
                    languageView.setText(names.get(position));
                }
                showLoading();
                if (presenter != null) {
                    ((ModelPresenter) presenter).reloadModel();
                }
                return false;
            }
        });
        builder.show();
    }

    /**
     * Last value given to setUserVisibleHint; shouldRefreshOnStart reads it.
     */
    private boolean userVisible;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Loads only on the first time the fragment is shown; a model that is already loaded is
        // left as it is.
        if (isVisibleToUser && presenter != null) {
            if (!((ModelPresenter) presenter).isLoaded()) {
                ((GoogleTranslatePresenter) presenter).loadData();
            }
        }
    }
}

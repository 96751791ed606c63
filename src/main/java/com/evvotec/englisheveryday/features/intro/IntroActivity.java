/*
 * Runs a four-page onboarding carousel and, in the background, decides the app's primary language
 * from the device language and a fetched config. onCreate builds the slides, attaches two
 * listeners to a FetchConfigTask and starts it, then wires a sign-in link and a start button.
 * onPageSelected records the current page, which onBackPressed reads, and plays that page's
 * animation. The start button, done, skip and a successful sign-in result each mark the guideline
 * as shown and finish. onDestroy detaches the loader's listeners.
 */
package com.evvotec.englisheveryday.features.intro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app4english.learnenglishwithnews.R;
import com.github.appintro.AppIntro;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.main.account.requests.FetchConfigTask;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class IntroActivity extends AppIntro {
    /**
     * Kept as fields, one for each page index from 0 to 3, so onPageSelected can start the
     * matching slide's animation.
     */
    private IntroSlideFragment firstSlide;

    private IntroSlideFragment secondSlide;

    private IntroSlideFragment thirdSlide;

    private IntroSlideFragment fourthSlide;
    private Button getStartedButton;

    private TextView loginText;

    /**
     * Index of the last page reported by onPageSelected. It starts at 0, so back is blocked on the
     * first page before any page event arrives.
     */
    private int currentPage = 0;
    private FetchConfigTask dataLoader;

    /**
     * Device language set in onCreate, with "en" as the fallback when empty. Both listeners read
     * it, so they depend on onCreate having run first.
     */
    private String languageCode;
    // Picks the primary language from the detected country, falling back to the device language
    private DataChangeListener dataListener = () -> {
        // A missing result, data or country is handled like a failed fetch: the device language is
        // stored only if no manual primary language exists. When a country is present, the manual
        // choice is not checked. Example: country "VN" with device "en" takes the second branch.
        // Country "us" with "en", or "vn" with "vi", stores the device language as it is.
        if (dataLoader.getResult2() == null || dataLoader.getResult2().getData() == null ||
                dataLoader.getResult2().getData().getCountry() == null) {
            if (TextUtils.isEmpty(AppPreferences.getInstance().getManualPrimaryLanguage())) {
                AppPreferences.getInstance().setPrimaryLanguage(languageCode);
            }
        } else if (dataLoader.getResult2().getData().getCountry().equalsIgnoreCase("vn") && languageCode
                .equalsIgnoreCase("en")) {
            AppPreferences.getInstance().setVietnamesePrimary();
        } else {
            AppPreferences.getInstance().setPrimaryLanguage(languageCode);
        }
    };
    /**
     * On any fetch error this uses the same fallback as a missing country: a manual primary
     * language is kept, otherwise the device language is stored.
     */
    private ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onError(AppException exception) {
            if (TextUtils.isEmpty(AppPreferences.getInstance().getManualPrimaryLanguage())) {
                AppPreferences.getInstance().setPrimaryLanguage(languageCode);
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the btn_login and get_start views that onCreate looks up.
        return R.layout.custom_layout_appintro_intro_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when sign-in is launched in onCreate. Only RESULT_OK closes
        // the intro; any other result leaves the user on the slides.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                AppPreferences.getInstance().markGuidelineShown();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing on the first page. On later pages AppIntro handles it, without marking
        // the guideline shown.
        if (currentPage == 0) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources.getSystem() gives the device-wide locale rather than the app's resources.
        languageCode = Resources.getSystem().getConfiguration().locale.getLanguage();
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = "en";
        }
        showStatusBar(true);
        // Each slide gets a title, a text and a Lottie asset file name, which the fragment loads
        // once its view exists.
        firstSlide =
                IntroSlideFragment.newInstance(getString(R.string.title_step1), getString(R.string.step1), "dict.json");
        secondSlide =
                IntroSlideFragment.newInstance(getString(R.string.title_step2), getString(R.string.step2), "videos.json");
        thirdSlide =
                IntroSlideFragment
                        .newInstance(getString(R.string.title_step3), getString(R.string.step3), "flashcards.json");
        fourthSlide =
                IntroSlideFragment.newInstance(getString(R.string.title_step4), getString(R.string.step4), "games.json");

        addSlide(firstSlide);
        addSlide(secondSlide);
        addSlide(thirdSlide);
        addSlide(fourthSlide);
        setNextArrowColor(getResources().getColor(R.color.color_text_action));
        setIndicatorColor(getResources().getColor(R.color.color_text_action),
                getResources().getColor(R.color.color_second_text));
        showSeparator(false);
        setSkipButtonEnabled(false);
        setDoneText(getString(R.string.get_started));

        // Both listeners are attached before getItemCount() is called, so any result or error it
        // produces reaches them.
        dataLoader = new FetchConfigTask(RetrofitClient.getDefaultApi());
        dataLoader.addDataChangeListener(dataListener);
        dataLoader.addErrorListener(errorListener);
        dataLoader.getItemCount();
        loginText = findViewById(R.id.btn_login);
        loginText.setOnClickListener(view -> {
            EventTracker.logEvent("onboarding_sign_in");

            startActivityForResult(AuthHelper
                            .buildSignInIntentWithSmartLock(), 100);
        });

        getStartedButton = findViewById(R.id.get_start);
        getStartedButton.setOnClickListener(v -> {
            EventTracker.logEvent("onboarding_get_started");
            AppPreferences.getInstance().markGuidelineShown();
            finish();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataLoader is null only if onCreate stopped before creating it. Detaching keeps a late
        // result from calling this destroyed activity's listeners.
        if (dataLoader != null) {
            dataLoader.removeDataChangeListener(dataListener);
            dataLoader.removeErrorListener(errorListener);
            dataLoader.clearListeners();
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        EventTracker.logEvent("onboarding_get_started");
        AppPreferences.getInstance().markGuidelineShown();
        finish();
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        EventTracker.logEvent("onboarding_swipe_tutorial");
        // Set before the null checks, so onBackPressed sees the new page even when a slide is
        // missing. Positions outside 0 to 3 only update the page.
        currentPage = position;
        switch (position) {
            case 0:
                if (firstSlide == null) {
                    return;
                }
                firstSlide.playAnimation();
                break;
            case 1:
                if (secondSlide == null) {
                    return;
                }
                secondSlide.playAnimation();
                break;
            case 2:
                if (thirdSlide == null) {
                    return;
                }
                thirdSlide.playAnimation();
                break;
            case 3:
                if (fourthSlide == null) {
                    return;
                }
                fourthSlide.playAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSkipPressed(Fragment currentFragment) {
        // Ends the same way as done, but logs a separate skip event.
        super.onDonePressed(currentFragment);
        EventTracker.logEvent("onboarding_skip");
        AppPreferences.getInstance().markGuidelineShown();
        finish();
    }
}

/*
 * Shows one looked-up word across a tabbed ViewPager of dictionary sources and feeds user actions
 * back to the caller, the history database and the ad system. onCreate reads the word, example and
 * flags, then builds parallel title and fragment lists. On first run the sources come from the
 * remote JSON config and are saved to preferences; after that they come from the stored list,
 * merged with the config when the config version is newer. A marker example value moves the Glosbe
 * and Google tabs to the front, a paragraph tab can be placed at position 0, and a settings tab
 * always comes last. googleSearchIndex is shared by onCreate, onResume, the page listener and
 * onPostResume2 to pause the search web view and to hide the banner. onActivityResult sets
 * needReload, and onResume then rebuilds the tabs the same way.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.database.HistoryWordDao;
import com.evvotec.englisheveryday.entities.DictionaryConfig;
import com.evvotec.englisheveryday.entities.DictionarySource;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.features.dictionary.detail.AnhVietDictFragment;
import com.evvotec.englisheveryday.features.dictionary.detail.OxfordDictFragment;
import com.evvotec.englisheveryday.features.dictionary.pager.DictionaryPagerAdapter;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.evvotec.englisheveryday.features.listenandspeak.ListenAndSpeakActivity;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.features.save.SavingWordActivity;
import com.evvotec.englisheveryday.model.vocab.VocabPlaceholder;
import com.evvotec.englisheveryday.translate.GoogleTranslateFragment;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements AvailabilityChecker so a page can ask isAvailable before a paragraph web translation;
 * the same instance also owns the banner container and the rewarded ad that isAvailable may offer.
 */
public class DictionaryContainerActivity extends BaseActivity implements AvailabilityChecker {
    ViewPager viewPager;
    TabLayout tabLayout;
    FrameLayout adContainer;
    DictionaryPagerAdapter pagerAdapter;
    /**
     * Holds the most recently created Oxford page; every tab rebuild in onCreate or onResume
     * reassigns it.
     */
    private DictionaryListener oxfordFragment;
    /**
     * Holds the most recently created Anh-Viet page, reassigned on each rebuild like
     * oxfordFragment.
     */
    private DictionaryMarker anhVietFragment;
    /**
     * Set by readArguments before any tab is built; every fragment factory below receives it.
     */
    private String word;
    /**
     * Besides holding real example text, this field can hold one of two marker values: one
     * reorders the tabs and the other hides the short-dictionary button. onActionClick removes
     * both markers before saving.
     */
    private String example;
    private boolean hasParagraph;
    /**
     * Defaults to true, so the ab_right action stays visible unless a bundle or intent explicitly
     * sets the flag to false.
     */
    private boolean hasSavingAble = true;
    List<Fragment> fragments;
    List<String> tabTitles;
    List<DictionarySource> dictionarySources;
    /**
     * Pager position of the Google search tab, read by the page listener, onResume and
     * onPostResume2. It keeps the default 3 when no build step sets it. Inserting the paragraph
     * tab adds one to it. The page listener checks the bounds and the fragment type before using
     * it.
     */
    private int googleSearchIndex = 3;
    /**
     * When true, onCreate inserts the word into the history table; callers that use the Fragment
     * start overload leave it at this default.
     */
    private boolean needSave = true;
    /**
     * Starts empty and is passed both to the listen-and-speak screen and to the Word built in
     * onActionClick.
     */
    private String phonetic = "";
    /**
     * Set by onActivityResult for request code 200 with RESULT_OK, and cleared by onResume before
     * it rebuilds the tabs, so each result causes one rebuild.
     */
    private boolean needReload = false;

    /**
     * Null until a load succeeds, and set back to null after the ad is dismissed; isAvailable and
     * the watch button both check it before use.
     */
    private RewardedAd rewardedAd;
    /**
     * Recorded when the user chooses to watch an ad, because the reward callback runs later and
     * must know which usage counter to reset.
     */
    private AdType mCurrentAdType;

    private enum AdType {
        SPEAK, TRANS_PARA, SEARCH_WORD;
    }

    /**
     * Loads only for non-premium users and only when no ad is held, so calling it from every
     * onResume does not replace a ready ad. The ad unit id comes from remote config and the
     * request comes from the shared banner manager.
     */
    private void loadRewardedAd() {
        if ((!App.isPremiumUser()) && rewardedAd == null) {
            RewardedAd.load(this, RemoteConfigManager.getInstance().getAdmobRewardAdId(), BannerAdManager.getInstance().buildAdRequest(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    // When a shown ad is dismissed, the used instance is dropped and the next load
                    // starts at once, so an ad is usually ready for the next offer.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            rewardedAd = null;
                            loadRewardedAd();
                        }
                    });
                }
            });
        }
    }

    // The example text doubles as a marker that puts Glosbe and Google tabs first
    private boolean hasGlosbeKey() {
        // The constant is on the left of equals, so a null example returns false instead of
        // throwing.
        if ("GLOSBE_KEY_sample_1122".equals(example)) {
            return true;
        }
        return false;
    }

    /**
     * Trims the word before sending it, so " run " arrives as "run". The paragraph travels as the
     * example extra and no has-paragraph extra is set, so readArguments leaves hasParagraph false.
     * The result comes back under request code 1100.
     */
    public static void start(Activity activity, String word, String paragraph, boolean needSave) {
        String w = word.trim();
        Intent starter = new Intent(activity, DictionaryContainerActivity.class);
        starter.putExtra("extra_word", w);
        starter.putExtra("extra_example", paragraph);
        starter.putExtra("extra_need_save", needSave);
        activity.startActivityForResult(starter, 1100);
    }

    /**
     * Like the Activity overload, but it sends no need-save extra, so needSave keeps its default
     * true. The result goes to the fragment's own onActivityResult.
     */
    public static void start(Fragment fragment, String word, String paragraph) {
        String w = word.trim();
        Intent starter = new Intent(fragment.getContext(), DictionaryContainerActivity.class);
        starter.putExtra("extra_word", w);
        starter.putExtra("extra_example", paragraph);
        fragment.startActivityForResult(starter, 1100);
    }

    /**
     * A saved-state bundle takes priority over the intent. In both paths each boolean is read only
     * when its key is present, so the field defaults above still apply to missing keys. Only the
     * intent path checks the text-selection extra.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            word = bundle.getString("extra_word");
            example = bundle.getString("extra_example");
            if (bundle.containsKey("extra_has_paragraph")) {
                hasParagraph = bundle.getBoolean("extra_has_paragraph");
            }
            if (bundle.containsKey("extra_has_saving_able")) {
                hasSavingAble = bundle.getBoolean("extra_has_saving_able");
            }
            if (bundle.containsKey("extra_need_save")) {
                needSave = bundle.getBoolean("extra_need_save");
            }
        } else {
            word = getIntent().getStringExtra("extra_word");
            example = getIntent().getStringExtra("extra_example");
            if (getIntent().hasExtra("extra_has_paragraph")) {
                hasParagraph = getIntent().getBooleanExtra("extra_has_paragraph", false);
            }
            if (getIntent().hasExtra("extra_has_saving_able")) {
                hasSavingAble = getIntent().getBooleanExtra("extra_has_saving_able", true);
            }
            if (getIntent().hasExtra("extra_need_save")) {
                needSave = getIntent().getBooleanExtra("extra_need_save", true);
            }

            // On API 23 and above, a text-selection launch replaces the word with the selected
            // text, using an empty string when the extra is null, and clears the example so no
            // paragraph context is kept.
            if (getIntent() != null && getIntent().hasExtra(Intent.EXTRA_PROCESS_TEXT) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                word = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT) != null ? getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT).toString() : "";
                example = "";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_word_container);
        // This must run before the views are wired and the tabs are built, because every step
        // below reads word, example and the flags.
        readArguments(savedInstanceState);

        viewPager = findViewById(R.id.view_pager);

        tabLayout = findViewById(R.id.tab_layout);
        // Opens the dictionary settings screen from the toolbar.
        findViewById(R.id.edit_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DictionarySettingActivity.launch(DictionaryContainerActivity.this);
            }
        });
        findViewById(R.id.btn_more_func).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The quick dialog gets two actions: practising the word with its phonetic, and
                // searching history for the word.
                DialogHelper.showQuickDictionaryDialog(DictionaryContainerActivity.this, word
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ListenAndSpeakActivity.startWithPhonetic(DictionaryContainerActivity.this, word, phonetic);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HistoryActivity.startWordSearch(DictionaryContainerActivity.this, word);
                            }
                        });
            }
        });
        // When the example is the short-dictionary marker, the short-dictionary button is hidden.
        // The float translate button below launches nested lookups with this marker. isEmpty keeps
        // a null example from reaching equalsIgnoreCase.
        if (!TextUtils.isEmpty(example) && example.equalsIgnoreCase("samplexingdungshowbtn")) {
            findViewById(R.id.btn_short_dict).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_short_dict).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the word and example back to the caller with result code 1123 and closes
                // this screen.
                Intent data = new Intent();
                data.putExtra("word", word);
                data.putExtra("example", example);
                setResult(1123, data);
                finish();
            }
        });

        if (hasSavingAble) {
            findViewById(R.id.ab_right).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ab_right).setVisibility(View.GONE);
        }

        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        // Sources saved by an earlier run, and the config version they were built from; the two
        // together choose between the first-run branch and the stored-list branch below.
        dictionarySources = AppPreferences.getInstance().getDictionarySources();
        Gson gson = new Gson();
        int verDict = AppPreferences.getInstance().getVerDict();
        // Parses the remote dictionary config JSON. A null result closes the activity before any
        // tab exists, so onResume later finds the tab lists still null and skips its rebuild.
        DictionaryConfig dictionaryConfig = gson.fromJson(RemoteConfigManager.getInstance().getAndroidDictionaries(), DictionaryConfig.class);
        if (dictionaryConfig == null) {
            finish();
            return;
        }
        // Collects the glosbe, google_search and google_translate entries in list order, whether
        // or not they are enabled; only the marker reordering below uses it.
        List<DictionarySource> temp = new ArrayList<>();
        // First-run branch: with no stored sources, the tabs and the stored list are both built
        // from the remote config.
        if (dictionarySources == null || dictionarySources.size() == 0) {
            dictionarySources = new ArrayList<>();
            if (dictionaryConfig.getDictionaries() != null) {
                for (DictionarySource dictionary : dictionaryConfig.getDictionaries()) {
                    if (dictionary.getUniqueName().equals("glosbe")) {
                        temp.add(dictionary);

                    }
                    if (dictionary.getUniqueName().equals("google_search")) {
                        temp.add(dictionary);

                    }
                    if (dictionary.getUniqueName().equals("google_translate")) {
                        temp.add(dictionary);

                    }
                    // Only enabled entries produce tabs here. When the marker is present, the
                    // Glosbe and Google Translate tabs are skipped in this pass and inserted at
                    // the front afterwards.
                    if (dictionary.isEnable()) {
                        if (dictionary.getUniqueName().equals("oxford")) {
                            oxfordFragment = OxfordDictionaryFragment2.newInstance(word);
                            if (oxfordFragment instanceof OxfordDictionaryFragment2) {
                                tabTitles.add(dictionary.getDisplayName());
                                fragments.add((OxfordDictionaryFragment2) oxfordFragment);
                            } else {
                                tabTitles.add("English Dictionary");
                                fragments.add((OxfordDictFragment) oxfordFragment);
                            }
                        } else if (dictionary.getUniqueName().equals("anhviet")) {
                            // Outside a Vietnamese locale, the Anh-Viet entry is switched off in
                            // the list that is about to be saved, so later launches, which read
                            // the stored flags, also leave it out.
                            if (AppPreferences.getInstance().isVietnameseLocale()) {
                                tabTitles.add(dictionary.getDisplayName());

                                anhVietFragment = AnhVietDictionaryFragment.newInstance(word);

                                if (anhVietFragment instanceof AnhVietDictionaryFragment) {
                                    fragments.add((AnhVietDictionaryFragment) anhVietFragment);
                                } else {
                                    fragments.add((AnhVietDictFragment) anhVietFragment);
                                }
                            } else {
                                dictionary.setEnable(false);
                            }
                        } else if (dictionary.getUniqueName().equals("glosbe")) {
                            if (!hasGlosbeKey()) {
                                tabTitles.add(dictionary.getDisplayName());
                                fragments.add(GlosbeDictionaryFragment.newInstance(word));
                            }
                        } else if (dictionary.getUniqueName().equals("google_translate")) {
                            if (!hasGlosbeKey()) {
                                tabTitles.add(dictionary.getDisplayName());
                                fragments.add(GoogleTranslateFragment.newInstance(word));
                            }
                        } else {
                            // A google_search entry gets its own tab, and its position is
                            // recorded. Any other unique name is shown through
                            // OxfordDictionaryFragment, built from that source's format URL.
                            if (!hasGlosbeKey() && dictionary.getUniqueName().equals("google_search")) {
                                tabTitles.add(dictionary.getDisplayName());
                                fragments.add(GoogleSearchFragment.newInstance(word));
                                // Records the position just appended; for example, with Oxford,
                                // Anh-Viet and then Google search enabled, this is 2.
                                googleSearchIndex = fragments.size() - 1;
                            } else {
                                tabTitles.add(dictionary.getDisplayName());
                                fragments.add(OxfordDictionaryFragment.newInstance(dictionary.getFormatUrl(), word));
                            }
                        }
                    }
                    // Every config entry is kept, enabled or not, so the settings screen can list
                    // and reorder all of them.
                    dictionarySources.add(dictionary);
                }
                // With the marker, the three special tabs are inserted at positions 0, 1, 2… in
                // the order they appear in the config, pushing the other tabs right. For example,
                // temp [google_translate, glosbe] puts Google Translate at 0 and Glosbe at 1.
                // These inserts ignore the enabled flag.
                if (hasGlosbeKey()) {
                    if (temp.size() > 0) {
                        for (int i = 0; i < temp.size(); i++) {
                            if (temp.get(i).getUniqueName().equals("glosbe")) {
                                tabTitles.add(i, "Glosbe");
                                fragments.add(i, GlosbeDictionaryFragment.newInstance(word));

                            } else if (temp.get(i).getUniqueName().equals("google_search")) {
                                tabTitles.add(i, "Google search");
                                fragments.add(i, GoogleSearchFragment.newInstance(word));
                                googleSearchIndex = i;
                            } else if (temp.get(i).getUniqueName().equals("google_translate")) {
                                tabTitles.add(i, "Google Translate");
                                fragments.add(i, GoogleTranslateFragment.newInstance(word));
                            }
                        }

                    } else {
                        tabTitles.add(0, "Glosbe");

                        fragments.add(0, GlosbeDictionaryFragment.newInstance(word));
                        tabTitles.add(1, "Google Translate");
                        fragments.add(1, GoogleTranslateFragment.newInstance(word));
                        tabTitles.add(2, "Google search");
                        fragments.add(2, GoogleSearchFragment.newInstance(word));
                        googleSearchIndex = 2;
                    }

                }
                // The settings tab is appended after every other tab, so it is always last.
                tabTitles.add(getString(R.string.title_setting_dict));
                fragments.add(DictionarySettingsFragment.newInstance(1));
                // Saving the version and the list makes the next launch take the stored-list
                // branch.
                AppPreferences.getInstance().setVerDict(dictionaryConfig.getVersion());
                AppPreferences.getInstance().setDictionarySources(dictionarySources);
            }
        } else {
            // The stored list is merged only when the remote config version is higher. New unique
            // names are appended at the end, and stored entries whose names have left the config
            // are removed. Kept entries keep the user's order and enabled flags. For example,
            // stored [oxford, glosbe] with remote [oxford, google_search] becomes [oxford,
            // google_search].
            if (verDict < dictionaryConfig.getVersion()) {
                List<DictionarySource> source = dictionaryConfig.getDictionaries();
                List<DictionarySource> temp1 = new ArrayList<>();
                for (DictionarySource o : source) {
                    boolean checked = false;
                    for (DictionarySource p : dictionarySources) {
                        if (o.getUniqueName().equals(p.getUniqueName())) {
                            checked = true;
                        }
                    }
                    if (!checked) {
                        temp1.add(o);
                    }
                }
                if (temp1.size() > 0) {
                    dictionarySources.addAll(temp1);
                }

                // The Iterator's remove is used here because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                Iterator<DictionarySource> iterator = dictionarySources.iterator();
                while (iterator.hasNext()) {
                    Object o = iterator.next();
                    if (o instanceof DictionarySource) {
                        boolean checked = false;
                        Iterator her = source.iterator();
                        while (her.hasNext()) {
                            DictionarySource p = (DictionarySource) her.next();
                            if (((DictionarySource) o).getUniqueName().equals(p.getUniqueName())) {
                                checked = true;
                            }
                        }
                        if (!checked) {
                            iterator.remove();
                        }
                    }

                }
                AppPreferences.getInstance().setDictionarySources(dictionarySources);
            }
            // Builds tabs from the stored list, following the same rules as the first-run branch.
            // The Anh-Viet tab here depends only on its stored enabled flag, with no locale check.
            for (DictionarySource dictionary : dictionarySources) {
                if (dictionary.getUniqueName().equals("glosbe")) {
                    temp.add(dictionary);

                }
                if (dictionary.getUniqueName().equals("google_search")) {
                    temp.add(dictionary);

                }
                if (dictionary.getUniqueName().equals("google_translate")) {
                    temp.add(dictionary);

                }
                if (dictionary.isEnable()) {
                    if (dictionary.getUniqueName().equals("oxford")) {
                        oxfordFragment = OxfordDictionaryFragment2.newInstance(word);
                        if (oxfordFragment instanceof OxfordDictionaryFragment2) {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add((OxfordDictionaryFragment2) oxfordFragment);
                        } else {
                            tabTitles.add("English Dictionary");
                            fragments.add((OxfordDictFragment) oxfordFragment);
                        }
                    } else if (dictionary.getUniqueName().equals("anhviet")) {
                        tabTitles.add(dictionary.getDisplayName());
                        anhVietFragment = AnhVietDictionaryFragment.newInstance(word);
                        if (anhVietFragment instanceof AnhVietDictionaryFragment) {
                            fragments.add((AnhVietDictionaryFragment) anhVietFragment);
                        } else {
                            fragments.add((AnhVietDictFragment) anhVietFragment);
                        }
                    } else if (dictionary.getUniqueName().equals("glosbe")) {
                        if (!hasGlosbeKey()) {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add(GlosbeDictionaryFragment.newInstance(word));
                        }
                    } else if (dictionary.getUniqueName().equals("google_translate")) {
                        if (!hasGlosbeKey()) {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add(GoogleTranslateFragment.newInstance(word));
                        }
                    } else {
                        if (!hasGlosbeKey() && dictionary.getUniqueName().equals("google_search")) {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add(GoogleSearchFragment.newInstance(word));
                            googleSearchIndex = fragments.size() - 1;
                        } else {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add(OxfordDictionaryFragment.newInstance(dictionary.getFormatUrl(), word));
                        }
                    }
                }

            }
            // Moves the Glosbe and Google tabs to the front when the marker is present, using the
            // same position rules as the first-run branch.
            if (hasGlosbeKey()) {
                if (temp.size() > 0) {
                    for (int i = 0; i < temp.size(); i++) {
                        if (temp.get(i).getUniqueName().equals("glosbe")) {
                            tabTitles.add(i, "Glosbe");
                            fragments.add(i, GlosbeDictionaryFragment.newInstance(word));

                        } else if (temp.get(i).getUniqueName().equals("google_search")) {
                            tabTitles.add(i, "Google search");
                            fragments.add(i, GoogleSearchFragment.newInstance(word));
                            googleSearchIndex = i;
                        } else if (temp.get(i).getUniqueName().equals("google_translate")) {
                            tabTitles.add(i, "Google Translate");
                            fragments.add(i, GoogleTranslateFragment.newInstance(word));
                        }
                    }

                } else {
                    tabTitles.add(0, "Glosbe");

                    fragments.add(0, GlosbeDictionaryFragment.newInstance(word));
                    tabTitles.add(1, "Google Translate");
                    fragments.add(1, GoogleTranslateFragment.newInstance(word));
                    tabTitles.add(2, "Google search");
                    fragments.add(2, GoogleSearchFragment.newInstance(word));
                    googleSearchIndex = 2;
                }

            }

            tabTitles.add(getString(R.string.title_setting_dict));
            fragments.add(DictionarySettingsFragment.newInstance(1));
        }
        // The paragraph tab goes to position 0, which shifts every tab, including Google search,
        // one place right. The pager then opens on position 1, so the first dictionary tab shows
        // first.
        if (hasParagraph) {
            tabTitles.add(0, getString(R.string.trans_para));
            fragments.add(0, ParagraphTranslationFragment.newInstance(example, word));
            googleSearchIndex++;
        }

        pagerAdapter = new DictionaryPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps as many neighbouring pages alive as there are configured sources; ViewPager raises
        // any value below 1, such as an empty list's 0, to 1.
        viewPager.setOffscreenPageLimit(dictionarySources != null ? dictionarySources.size() : 1);
        if (hasParagraph && fragments.size() > 1) {
            viewPager.setCurrentItem(1, true);
        }
        // Entering the Google search page resumes its web view and hides the banner for
        // non-premium users. Selecting any other page pauses that web view and shows the banner
        // again. Both steps check the bounds and the type, because the index may still be the
        // default 3.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter != null) {
                    if (position < pagerAdapter.getCount() && pagerAdapter.getItem(position) != null && pagerAdapter.getItem(position) instanceof GoogleSearchFragment) {
                        ((GoogleSearchFragment) pagerAdapter.getItem(position)).resumeWebView();
                        if (!App.isPremiumUser()) {
                            if (adContainer != null) {
                                adContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (position != googleSearchIndex) {

                        if (googleSearchIndex < pagerAdapter.getCount() && pagerAdapter.getItem(googleSearchIndex) != null && pagerAdapter.getItem(googleSearchIndex) instanceof GoogleSearchFragment) {
                            ((GoogleSearchFragment) pagerAdapter.getItem(googleSearchIndex)).pauseWebView();
                            if (!App.isPremiumUser()) {
                                if (adContainer != null) {
                                    adContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binds the tabs after the adapter is set, so the tab titles come from the adapter's
        // lists.
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.btn_trans).bringToFront();
        // The floating translate button is shown only when the float-dictionary preference is on,
        // and it is brought above the pager.
        findViewById(R.id.btn_trans).setVisibility(AppPreferences.getInstance().isEnableFloatDict() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showTranslateDialog(DictionaryContainerActivity.this, new DialogHelper.FeedbackListener() {
                    @Override
                    public void onSubmit(String text) {
                        // Text submitted from the dialog opens another instance of this screen
                        // with the short-dictionary marker as its example, so that instance hides
                        // its short-dictionary button and still saves to history.
                        DictionaryContainerActivity.start(DictionaryContainerActivity.this, text, "samplexingdungshowbtn", true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        if (needSave) {
            // The manager is initialized with a helper before getInstance is used. The insert runs
            // in the background, and its returned value is ignored.
            DatabaseManager.initializeInstance2(new DatabaseHelper(this));
            DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                @Override
                public long runInBackground(SQLiteDatabase sqLiteDatabase) {
                    HistoryWordDao historyWordDao = new HistoryWordDao(sqLiteDatabase);
                    historyWordDao.insertWord(word);
                    return 0;
                }

                @Override
                public long onResult(long data) {
                    return 0;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the toolbar title to the word on every resume.
        getActionBarHelper().setTitle(word);
        // Rebuilds the tabs once after a settings result. It returns early when nothing is stored
        // or onCreate ended before the lists existed. That early return also skips the banner
        // update and the ad load at the end of onResume.
        if (needReload) {
            needReload = false;
            dictionarySources = AppPreferences.getInstance().getDictionarySources();
            if (dictionarySources == null) {
                return;
            }
            if (fragments == null || tabTitles == null) return;
            // Reuses the same list objects and gives the pager a new adapter. The config version
            // merge from onCreate is not repeated here; only the stored list is read.
            fragments.clear();
            tabTitles.clear();
            List<DictionarySource> temp = new ArrayList<>();
            for (DictionarySource dictionary : dictionarySources) {
                if (dictionary.getUniqueName().equals("glosbe")) {
                    temp.add(dictionary);

                }
                if (dictionary.getUniqueName().equals("google_search")) {
                    temp.add(dictionary);

                }
                if (dictionary.getUniqueName().equals("google_translate")) {
                    temp.add(dictionary);

                }
                if (dictionary.isEnable()) {
                    if (dictionary.getUniqueName().equals("oxford")) {
                        oxfordFragment = OxfordDictionaryFragment2.newInstance(word);
                        if (oxfordFragment instanceof OxfordDictionaryFragment2) {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add((OxfordDictionaryFragment2) oxfordFragment);
                        } else {
                            tabTitles.add("English Dictionary");
                            fragments.add((OxfordDictFragment) oxfordFragment);
                        }
                    } else if (dictionary.getUniqueName().equals("anhviet")) {
                        tabTitles.add(dictionary.getDisplayName());
                        anhVietFragment = AnhVietDictionaryFragment.newInstance(word);
                        if (anhVietFragment instanceof AnhVietDictionaryFragment) {
                            fragments.add((AnhVietDictionaryFragment) anhVietFragment);
                        } else {
                            fragments.add((AnhVietDictFragment) anhVietFragment);
                        }
                    } else if (dictionary.getUniqueName().equals("glosbe")) {
                        if (!hasGlosbeKey()) {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add(GlosbeDictionaryFragment.newInstance(word));
                        }
                    } else if (dictionary.getUniqueName().equals("google_translate")) {
                        if (!hasGlosbeKey()) {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add(GoogleTranslateFragment.newInstance(word));
                        }
                    } else {
                        if (!hasGlosbeKey() && dictionary.getUniqueName().equals("google_search")) {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add(GoogleSearchFragment.newInstance(word));
                            googleSearchIndex = fragments.size() - 1;
                        } else {
                            tabTitles.add(dictionary.getDisplayName());
                            fragments.add(OxfordDictionaryFragment.newInstance(dictionary.getFormatUrl(), word));
                        }
                    }
                }

            }
            if (hasGlosbeKey()) {
                if (temp.size() > 0) {
                    for (int i = 0; i < temp.size(); i++) {
                        if (temp.get(i).getUniqueName().equals("glosbe")) {
                            tabTitles.add(i, "Glosbe");
                            fragments.add(i, GlosbeDictionaryFragment.newInstance(word));

                        } else if (temp.get(i).getUniqueName().equals("google_search")) {
                            tabTitles.add(i, "Google search");
                            fragments.add(i, GoogleSearchFragment.newInstance(word));
                            googleSearchIndex = i;
                        } else if (temp.get(i).getUniqueName().equals("google_translate")) {
                            tabTitles.add(i, "Google Translate");
                            fragments.add(i, GoogleTranslateFragment.newInstance(word));
                        }
                    }

                } else {
                    tabTitles.add(0, "Glosbe");

                    fragments.add(0, GlosbeDictionaryFragment.newInstance(word));
                    tabTitles.add(1, "Google Translate");
                    fragments.add(1, GoogleTranslateFragment.newInstance(word));
                    tabTitles.add(2, "Google search");
                    fragments.add(2, GoogleSearchFragment.newInstance(word));
                    googleSearchIndex = 2;
                }

            }
            if (hasParagraph) {
                tabTitles.add(0, getString(R.string.trans_para));
                fragments.add(0, ParagraphTranslationFragment.newInstance(example, word));
                googleSearchIndex++;
            }
            // The settings tab is added last again, after the optional paragraph tab, so it stays
            // at the end.
            tabTitles.add(getString(R.string.title_setting_dict));
            fragments.add(DictionarySettingsFragment.newInstance(1));

            pagerAdapter = new DictionaryPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(pagerAdapter);
            if (hasParagraph && fragments.size() > 1) {
                viewPager.setCurrentItem(1, true);
            }
            tabLayout.setupWithViewPager(viewPager);

        }
        // The banner is visible for non-premium users unless the current page is the Google search
        // tab.
        if (adContainer != null) {
            adContainer.setVisibility((!App.isPremiumUser())
                    && (viewPager == null || viewPager.getCurrentItem() != googleSearchIndex)
                    ? View.VISIBLE : View.GONE);
        }
        // Called on every resume; it does nothing while an ad is already held or the user is
        // premium.
        loadRewardedAd();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The bundle is cleared after super and refilled with only word, example and the paragraph,
        // saving and need-save flags.
        outState.clear();
        // These keys match the ones readArguments reads, so a restored activity takes its bundle
        // path and rebuilds the same tabs.
        outState.putString("extra_word", word);
        outState.putString("extra_example", example);
        outState.putBoolean("extra_has_paragraph", hasParagraph);
        outState.putBoolean("extra_has_saving_able", hasSavingAble);
        outState.putBoolean("extra_need_save", needSave);

    }

    /**
     * Gives the current page the first chance to handle Back; for example, a page can go back
     * inside its own content. The activity closes only when the page does not consume the event.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter != null && viewPager != null) {
            int pos = viewPager.getCurrentItem();
            if (pagerAdapter.getItem(pos) != null) {
                if (pagerAdapter.getItem(pos) instanceof BackPressHandler) {
                    boolean consumed = ((BackPressHandler) pagerAdapter.getItem(pos)).handleBackPress();
                    if (consumed) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Builds a Word from the word and phonetic. The example is left blank when it holds either
     * marker value, and the id is the current time in milliseconds as a string. A successful save
     * returns under request code 100.
     */
    @Override
    public void onActionClick() {
        super.onActionClick();
        Word w = new Word(word, "", phonetic, example.equalsIgnoreCase("samplexingdungshowbtn") || example.equalsIgnoreCase("GLOSBE_KEY_sample_1122") ? "" : example);
        w.setId(System.currentTimeMillis() + "");
        SavingWordActivity.startForResult(this, 100, w, AppPreferences.getInstance().getCurFolderVocab());
    }

    @Override
    protected void onPostResume2() {
        // For non-premium users, a banner is placed in ad_container; it is hidden when loading
        // fails and shown when it loads. The first visibility hides it only when Google search is
        // the first tab.
        if (!App.isPremiumUser()) {
            adContainer = findViewById(R.id.ad_container);
            AdView adView = BannerAdManager.getInstance().loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerDictionaryId());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    if (adContainer != null) {
                        adContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            adContainer.addView(adView);
            adContainer.setVisibility(googleSearchIndex == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The limit comes from remote config and the count comes from preferences. The method shows
     * the watch-ad dialog and returns true only when the count has reached the limit, the user is
     * not premium and a rewarded ad is loaded. For example, a limit of 5, a count of 5 and a ready
     * ad give true; a count of 4 gives false.
     */
    @Override
    public boolean isAvailable() {
        int limit = RemoteConfigManager.getInstance().getFreeTranslateParagraphInWebNum();
        if (AppPreferences.getInstance().getTransParaWebNum() >= limit && (!App.isPremiumUser())
                && rewardedAd != null && rewardedAd.isLoaded()) {
            watchAdToContinue(limit, AdType.TRANS_PARA);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful save posts a VocabPlaceholder event for other screens and closes this one.
        // A RESULT_OK under request code 200 only sets the flag, and onResume acts on it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new VocabPlaceholder());
            finish();
        }
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                needReload = true;
            }
        }

    }

    /**
     * Logs that an award offer was shown, then opens a dialog with three choices. Cancel logs a
     * cancel for the type. Buy logs a pro view for SPEAK and TRANS_PARA, then opens the purchase
     * screen. Watch plays the rewarded ad, and earning the reward resets that type's usage
     * counter.
     */
    private void watchAdToContinue(int limit, final AdType type) {
        EventTracker.AwardType ad;
        if (type == AdType.SPEAK) {
            ad = EventTracker.AwardType.LISTEN_AND_SPEAK;
            EventTracker.logShowAward(ad);
        } else if (type == AdType.TRANS_PARA) {
            ad = EventTracker.AwardType.TRANS_PARA_WEB;
            EventTracker.logShowAward(ad);
        } else if (type == AdType.SEARCH_WORD) {
            ad = EventTracker.AwardType.SEARCH_WORD;
            EventTracker.logShowAward(ad);
        }
        DialogHelper.showBuyProDialog(DictionaryContainerActivity.this, getResources().getString(R.string.watch_ad_to_continue, limit), new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.AwardType ad;
                        if (type == AdType.SPEAK) {
                            ad = EventTracker.AwardType.LISTEN_AND_SPEAK;
                        } else if (type == AdType.TRANS_PARA) {
                            ad = EventTracker.AwardType.TRANS_PARA_WEB;
                        } else if (type == AdType.SEARCH_WORD) {
                            ad = EventTracker.AwardType.SEARCH_WORD;
                        } else {
                            return;
                        }
                        EventTracker.logCancelAward(ad);
                    }
                }, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.AwardType ad;
                        if (type == AdType.SPEAK) {
                            ad = EventTracker.AwardType.LISTEN_AND_SPEAK;
                            EventTracker.logViewPro(ad);
                        } else if (type == AdType.TRANS_PARA) {
                            ad = EventTracker.AwardType.TRANS_PARA_WEB;
                            EventTracker.logViewPro(ad);
                        }
                        Intent i = new Intent(DictionaryContainerActivity.this, PurchaseActivity.class);
                        startActivity(i);
                    }
                },
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Stored in a field before showing the ad, because the reward callback
                        // reads it after the ad closes.
                        mCurrentAdType = type;
                        if (rewardedAd != null) {
                            rewardedAd.show(DictionaryContainerActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    Logs.log("DevTag", "DictionaryContainerActivity mCurrentAdType " + mCurrentAdType);
                                    EventTracker.logEvent("ad_watched_video");
                                    // Nothing is reset or logged as an award when no type was
                                    // recorded.
                                    if (mCurrentAdType == null) return;
                                    switch (mCurrentAdType) {
                                        case SPEAK:
                                            EventTracker.logAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
                                            AppPreferences.getInstance().resetListenSpeakNum();
                                            break;
                                        case TRANS_PARA:
                                            EventTracker.logAward(EventTracker.AwardType.TRANS_PARA_WEB);
                                            AppPreferences.getInstance().resetTransParaWebNum();
                                            break;
                                        case SEARCH_WORD:
                                            EventTracker.logAward(EventTracker.AwardType.SEARCH_WORD);
                                            AppPreferences.getInstance().resetSearchWordNum();
                                            break;
                                    }
                                }
                            });
                        } else {
                            // When no ad is held, the user sees a message instead, and no counter
                            // is reset.
                            Toast.makeText(DictionaryContainerActivity.this, R.string.msg_load_video_ads, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}

/*
 * Shows lookups of one word as tabbed pages in a ViewPager: one page per enabled dictionary
 * source, an optional paragraph-translation page at the front and, outside simple mode, a settings
 * page at the end. The factory methods put the word and flags into arguments. onViewCreated reads
 * them, takes the source list from preferences or from the remote config (merging the two when the
 * config version is newer), builds parallel fragment and title lists and hands them to the pager
 * adapter. reloadTabs repeats the build from stored sources and needs onViewCreated to have
 * created the lists and views first. A page listener resumes and pauses the search page's web
 * view, and the word may be written to history in the background.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.database.HistoryWordDao;
import com.evvotec.englisheveryday.entities.DictionaryConfig;
import com.evvotec.englisheveryday.entities.DictionarySource;
import com.evvotec.englisheveryday.features.dictionary.detail.AnhVietDictFragment;
import com.evvotec.englisheveryday.features.dictionary.detail.OxfordDictFragment;
import com.evvotec.englisheveryday.features.dictionary.pager.DictionaryPagerAdapter;
import com.evvotec.englisheveryday.translate.GoogleTranslateFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pages are built from sources in several near-identical loops, one in reloadTabs and three in
 * onViewCreated, so a change to how one source type becomes a page has to be repeated in each of
 * them.
 */
public class WordLookupFragment extends BaseFragment {
    /**
     * Bundle keys used by the factory methods and by readArguments; the same names are looked up
     * in both the saved-state bundle and the arguments.
     */
    private static final String EXTRA_WORD = "extra_word";
    private static final String EXTRA_EXAMPLE = "extra_example";
    private static final String EXTRA_HAS_PARAGRAPH = "extra_has_paragraph";
    private static final String EXTRA_NEED_SAVE = "extra_need_save";
    private static final String EXTRA_SIMPLE = "extra_simple";

    /**
     * Parallel lists: the title at index i labels the fragment at index i. Every insertion
     * therefore adds to both lists at the same position, and the adapter receives them together.
     */
    List<Fragment> fragments;
    List<String> titles;
    /**
     * Sources currently driving the tabs, either read from preferences or built from the remote
     * config; its size also sets the pager's offscreen page limit.
     */
    List<DictionarySource> sources;
    TabLayout tabLayout;
    DictionaryPagerAdapter pagerAdapter;
    private String word;
    private String example;
    /**
     * Defaults to true, so a lookup is saved to history unless a bundle explicitly says otherwise.
     */
    private boolean needSave = true;
    private boolean hasParagraph;
    /**
     * Tab position of the Google search page, so its web view can be paused when another page is
     * selected. It keeps this default, apart from the paragraph tab shift, until a Google search tab is added.
     */
    private int googleSearchIndex = 3;
    private ViewPager viewPager;
    /**
     * Hold the most recently created Oxford and English-Vietnamese pages; each rebuild overwrites
     * them.
     */
    private DictionaryListener lookupResult;
    private DictionaryMarker anhVietResult;
    /**
     * Only set from the EXTRA_SIMPLE bundle key. When true, onViewCreated caps the dictionary
     * pages at five and adds no settings page.
     */
    private boolean simpleMode = false;

    /**
     * True only when the example text equals this exact fixed string. In that case fixed-title
     * glosbe, google_translate and google_search pages are inserted at the front in source-list
     * order, whether or not those sources are enabled, and the main loops skip enabled glosbe and
     * google_translate entries.
     */
    private boolean usesBuiltInGlosbeKey() {
        return "GLOSBE_KEY_user_1122".equals(example);
    }

    /**
     * Trims the word before storing it, so the lookup pages and the history row both see it
     * without surrounding whitespace. No paragraph flag is written, so hasParagraph stays false
     * and no paragraph page appears.
     */
    public static WordLookupFragment newInstance(String text, String example, boolean needSave) {
        text = text.trim();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_WORD, text);
        bundle.putString(EXTRA_EXAMPLE, example);
        bundle.putBoolean(EXTRA_NEED_SAVE, needSave);
        WordLookupFragment fragment = new WordLookupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance, but also stores hasParagraph. When that flag is true, a paragraph
     * translation page built from exmp and the word is placed first, and the pager opens on the
     * page after it.
     */
    public static WordLookupFragment newParagraphInstance(String text, String exmp, boolean hasParagraph, boolean needSave) {
        text = text.trim();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_WORD, text);
        bundle.putString(EXTRA_EXAMPLE, exmp);
        bundle.putBoolean(EXTRA_HAS_PARAGRAPH, hasParagraph);
        bundle.putBoolean(EXTRA_NEED_SAVE, needSave);
        WordLookupFragment fragment = new WordLookupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A saved-state bundle that holds the word takes precedence and the arguments are then ignored completely. A key
     * missing from whichever bundle is read leaves the field's default in place.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_WORD)) {
            word = savedInstanceState.getString(EXTRA_WORD);
            example = savedInstanceState.getString(EXTRA_EXAMPLE);
            // Each flag is read only when its key is present, because getBoolean on a missing key
            // returns false and would overwrite needSave's default of true.
            if (savedInstanceState.containsKey(EXTRA_HAS_PARAGRAPH)) {
                hasParagraph = savedInstanceState.getBoolean(EXTRA_HAS_PARAGRAPH);
            }
            if (savedInstanceState.containsKey(EXTRA_NEED_SAVE)) {
                needSave = savedInstanceState.getBoolean(EXTRA_NEED_SAVE);
            }
            if (savedInstanceState.containsKey(EXTRA_SIMPLE)) {
                simpleMode = savedInstanceState.getBoolean(EXTRA_SIMPLE);
            }
        } else if (getArguments() != null) {
            word = getArguments().getString(EXTRA_WORD);
            example = getArguments().getString(EXTRA_EXAMPLE);
            if (getArguments().containsKey(EXTRA_HAS_PARAGRAPH)) {
                hasParagraph = getArguments().getBoolean(EXTRA_HAS_PARAGRAPH, false);
            }
            if (getArguments().containsKey(EXTRA_NEED_SAVE)) {
                needSave = getArguments().getBoolean(EXTRA_NEED_SAVE, true);
            }
            if (getArguments().containsKey(EXTRA_SIMPLE)) {
                simpleMode = getArguments().getBoolean(EXTRA_SIMPLE, false);
            }
        }
    }

    // rebuilds the displayed tabs from the stored dictionary sources
    public void reloadTabs() {
        // Re-reads sources from preferences on each call, so changes stored since the view was
        // created are picked up. Nothing is rebuilt when no sources are stored, or when
        // onViewCreated has not yet created the lists.
        sources = AppPreferences.getInstance().getDictionarySources();
        if (sources == null) return;
        if (fragments == null || titles == null) return;
        // Both lists are cleared in place and refilled; a new adapter is created over them below.
        fragments.clear();
        titles.clear();
        // Collects the glosbe, google_search and google_translate entries in source order,
        // regardless of their enable flag; these drive the fixed-position insertions when
        // usesBuiltInGlosbeKey is true.
        List<DictionarySource> sourceList = new ArrayList<>();
        for (DictionarySource source : sources) {
            if (source.getUniqueName().equals("glosbe"))
                sourceList.add(source);
            if (source.getUniqueName().equals("google_search"))
                sourceList.add(source);
            if (source.getUniqueName().equals("google_translate"))
                sourceList.add(source);
            // Only enabled sources become pages here. A unique name not matched by an earlier
            // branch falls to the last branch, which builds a generic page from the source's
            // format URL.
            if (source.isEnable()) {
                if (source.getUniqueName().equals("oxford")) {
                    lookupResult = OxfordDictionaryFragment2.newInstance(word);
                    if (lookupResult instanceof OxfordDictionaryFragment2) {
                        titles.add(source.getDisplayName());
                        fragments.add((OxfordDictionaryFragment2) lookupResult);
                    } else {
                        titles.add("English Dictionary");
                        fragments.add((OxfordDictFragment) lookupResult);
                    }
                } else if (source.getUniqueName().equals("anhviet")) {
                    titles.add(source.getDisplayName());
                    anhVietResult = AnhVietDictionaryFragment.newInstance(word);
                    if (anhVietResult instanceof AnhVietDictionaryFragment) {
                        fragments.add((AnhVietDictionaryFragment) anhVietResult);
                    } else {
                        fragments.add((AnhVietDictFragment) anhVietResult);
                    }
                } else if (source.getUniqueName().equals("glosbe")) {
                    // continue skips this source because a fixed-title page for it is inserted
                    // after the loop instead.
                    if (usesBuiltInGlosbeKey())
                        continue;
                    titles.add(source.getDisplayName());
                    fragments.add(GlosbeDictionaryFragment.newInstance(word));
                } else if (source.getUniqueName().equals("google_translate")) {
                    if (usesBuiltInGlosbeKey())
                        continue;
                    titles.add(source.getDisplayName());
                    fragments.add(GoogleTranslateFragment.newInstance(word));
                } else if (source.getUniqueName().equals("google_search") && !usesBuiltInGlosbeKey()) {
                    titles.add(source.getDisplayName());
                    fragments.add(GoogleSearchFragment.newInstance(word));
                    // Recorded as the position just appended. Later pages go after it, so the
                    // index stays valid until the paragraph page shifts it.
                    googleSearchIndex = (fragments.size() - 1);
                } else {
                    titles.add(source.getDisplayName());
                    fragments.add(OxfordDictionaryFragment.newInstance(source.getFormatUrl(), word));
                }
            }
        }
        // Example: sources [oxford (enabled), google_translate, glosbe] give sourceList
        // [google_translate, glosbe] and pages [Oxford]. Inserting at 0 and then at 1 yields
        // [Google Translate, Glosbe, Oxford]. Positions only increase, so an index recorded for
        // google_search is not shifted by later insertions.
        if (usesBuiltInGlosbeKey()) {
            if (sourceList.size() > 0) {
                for (int i = 0; i < sourceList.size(); i++) {
                    if (sourceList.get(i).getUniqueName().equals("glosbe")) {
                        titles.add(i, "Glosbe");
                        fragments.add(i, GlosbeDictionaryFragment.newInstance(word));
                    } else if (sourceList.get(i).getUniqueName().equals("google_search")) {
                        titles.add(i, "Google search");
                        fragments.add(i, GoogleSearchFragment.newInstance(word));
                        googleSearchIndex = i;
                    } else if (sourceList.get(i).getUniqueName().equals("google_translate")) {
                        titles.add(i, "Google Translate");
                        fragments.add(i, GoogleTranslateFragment.newInstance(word));
                    }
                }
            } else {
                // With none of the three sources listed, all three pages are inserted at fixed
                // positions 0 to 2, which puts the search page at 2.
                titles.add(0, "Glosbe");
                fragments.add(0, GlosbeDictionaryFragment.newInstance(word));
                titles.add(1, "Google Translate");
                fragments.add(1, GoogleTranslateFragment.newInstance(word));
                titles.add(2, "Google search");
                fragments.add(2, GoogleSearchFragment.newInstance(word));
                googleSearchIndex = 2;
            }
        }
        // The paragraph page goes in front of everything and pushes every page one place right.
        // That is why the index is incremented, even when it still holds its default.
        if (hasParagraph) {
            titles.add(0, getString(R.string.trans_para));
            fragments.add(0, ParagraphTranslationFragment.newInstance(example, word));
            googleSearchIndex++;
        }
        // In reloadTabs the settings page is always the last tab.
        titles.add(getString(R.string.title_setting_dict));
        fragments.add(DictionarySettingsFragment.newInstance(1));
        // A new adapter over the refilled lists replaces the old one, and the tab layout is set up
        // again afterwards so its tabs match.
        pagerAdapter = new DictionaryPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // Opens on the first dictionary page rather than the paragraph page, provided a page
        // exists after it.
        if (hasParagraph) {
            if (fragments.size() > 1) {
                viewPager.setCurrentItem(1, true);
            }
        }
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance) {
        // Inflates the container that holds the pager and the tab strip; all other setup waits for
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_dict_container, viewGroup, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Arguments must be read before any page is built, because every page is created with word
        // and the paragraph flag decides what goes at the front.
        readArguments(savedInstance);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        tabLayout = v.findViewById(R.id.tab_layout);
        // Fresh lists are made on every view creation, so a recreated view does not keep pages
        // from the previous one; reloadTabs relies on these being non-null.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        sources = AppPreferences.getInstance().getDictionarySources();
        // load new sources from config
        Gson gson = new Gson();
        // The stored config version and the remote config's dictionary list; comparing the two
        // below decides whether the stored sources are refreshed.
        int verDict = AppPreferences.getInstance().getVerDict();
        String dictConfig = RemoteConfigManager.getInstance().getAndroidDictionaries();
        // Gson maps the remote JSON string into a config object that holds a version number and a
        // list of sources.
        DictionaryConfig dictionaryConfig = gson.fromJson(dictConfig, DictionaryConfig.class);

        List<DictionarySource> sourceList = new ArrayList<>();
        // Simple mode never writes the source list or the version to preferences and never applies
        // the fixed-string insertions.
        if (simpleMode) {
            if (sources == null || sources.size() == 0) {
                sources = new ArrayList<>();
                if (dictionaryConfig.getDictionaries() != null) {
                    for (DictionarySource source : dictionaryConfig.getDictionaries()) {
                        // Checked before each source, and each source adds at most one page, so at
                        // most five pages are built. The break also stops later sources from being
                        // added to sources, which lowers the offscreen page limit.
                        if (fragments.size() >= 5)
                            break;
                        if (source.getUniqueName().equals("glosbe"))
                            sourceList.add(source);
                        if (source.getUniqueName().equals("google_search"))
                            sourceList.add(source);
                        if (source.getUniqueName().equals("google_translate"))
                            sourceList.add(source);
                        if (source.isEnable()) {
                            if (source.getUniqueName().equals("oxford")) {
                                lookupResult = OxfordDictionaryFragment2.newInstance(word);
                                if (lookupResult instanceof OxfordDictionaryFragment2) {
                                    titles.add(source.getDisplayName());
                                    fragments.add((OxfordDictionaryFragment2) lookupResult);
                                } else {
                                    titles.add("English Dictionary");
                                    fragments.add((OxfordDictFragment) lookupResult);
                                }
                            } else if (source.getUniqueName().equals("anhviet")) {
                                // The English-Vietnamese page is shown only for a Vietnamese
                                // locale. Otherwise the source is marked disabled, and outside
                                // simple mode that state is what gets saved.
                                if (AppPreferences.getInstance().isVietnameseLocale()) {
                                    titles.add(source.getDisplayName());
                                    anhVietResult = AnhVietDictionaryFragment.newInstance(word);
                                    if (anhVietResult instanceof AnhVietDictionaryFragment) {
                                        fragments.add((AnhVietDictionaryFragment) anhVietResult);
                                    } else {
                                        fragments.add((AnhVietDictFragment) anhVietResult);
                                    }
                                } else
                                    source.setEnable(false);
                            } else if (source.getUniqueName().equals("glosbe")) {
                                if (!usesBuiltInGlosbeKey()) {
                                    titles.add(source.getDisplayName());
                                    fragments.add(GlosbeDictionaryFragment.newInstance(word));
                                }
                            } else if (source.getUniqueName().equals("google_translate")) {
                                if (!usesBuiltInGlosbeKey()) {
                                    titles.add(source.getDisplayName());
                                    fragments.add(GoogleTranslateFragment.newInstance(word));
                                }
                            } else if (source.getUniqueName().equals("google_search") && !usesBuiltInGlosbeKey()) {
                                titles.add(source.getDisplayName());
                                fragments.add(GoogleSearchFragment.newInstance(word));
                                googleSearchIndex = (fragments.size() - 1);
                            } else {
                                titles.add(source.getDisplayName());
                                fragments.add(OxfordDictionaryFragment.newInstance(source.getFormatUrl(), word));
                            }
                        }
                        // Every config source reached before the cap is kept, enabled or not.
                        sources.add(source);
                    }
                }
            } else {
                // Stored sources are used as they are; simple mode does no version check or merge.
                sourceList = new ArrayList<>();
                for (DictionarySource source : sources) {
                    if (fragments.size() >= 5)
                        break;
                    if (source.getUniqueName().equals("glosbe"))
                        sourceList.add(source);
                    if (source.getUniqueName().equals("google_search"))
                        sourceList.add(source);
                    if (source.getUniqueName().equals("google_translate"))
                        sourceList.add(source);
                    if (source.isEnable()) {
                        if (source.getUniqueName().equals("oxford")) {
                            lookupResult = OxfordDictionaryFragment2.newInstance(word);
                            if (lookupResult instanceof OxfordDictionaryFragment2) {
                                titles.add(source.getDisplayName());
                                fragments.add((OxfordDictionaryFragment2) lookupResult);
                            } else {
                                titles.add("English Dictionary");
                                fragments.add((OxfordDictFragment) lookupResult);
                            }
                        } else if (source.getUniqueName().equals("anhviet")) {
                            titles.add(source.getDisplayName());
                            anhVietResult = AnhVietDictionaryFragment.newInstance(word);
                            if (anhVietResult instanceof AnhVietDictionaryFragment) {
                                fragments.add((AnhVietDictionaryFragment) anhVietResult);
                            } else {
                                fragments.add((AnhVietDictFragment) anhVietResult);
                            }
                        } else if (source.getUniqueName().equals("glosbe")) {
                            if (usesBuiltInGlosbeKey())
                                continue;
                            titles.add(source.getDisplayName());
                            fragments.add(GlosbeDictionaryFragment.newInstance(word));
                        } else if (source.getUniqueName().equals("google_translate")) {
                            if (usesBuiltInGlosbeKey())
                                continue;
                            titles.add(source.getDisplayName());
                            fragments.add(GoogleTranslateFragment.newInstance(word));
                        } else if (source.getUniqueName().equals("google_search") && !usesBuiltInGlosbeKey()) {
                            titles.add(source.getDisplayName());
                            fragments.add(GoogleSearchFragment.newInstance(word));
                            googleSearchIndex = (fragments.size() - 1);
                        } else {
                            titles.add(source.getDisplayName());
                            fragments.add(OxfordDictionaryFragment.newInstance(source.getFormatUrl(), word));
                        }
                    }
                }
            }
        } else {
            if (sources == null || sources.size() == 0) {// no stored sources yet: build them from the remote config
                sources = new ArrayList<>();
                // Nothing is built or saved when the config has no dictionary list. The pager then
                // holds only the settings page, plus the paragraph page if one was requested.
                if (dictionaryConfig.getDictionaries() != null) {
                    for (DictionarySource source : dictionaryConfig.getDictionaries()) {
                        if (source.getUniqueName().equals("glosbe"))
                            sourceList.add(source);
                        if (source.getUniqueName().equals("google_search"))
                            sourceList.add(source);
                        if (source.getUniqueName().equals("google_translate"))
                            sourceList.add(source);
                        if (source.isEnable()) {
                            if (source.getUniqueName().equals("oxford")) {
                                lookupResult = OxfordDictionaryFragment2.newInstance(word);
                                if (lookupResult instanceof OxfordDictionaryFragment2) {
                                    titles.add(source.getDisplayName());
                                    fragments.add((OxfordDictionaryFragment2) lookupResult);
                                } else {
                                    titles.add("English Dictionary");
                                    fragments.add((OxfordDictFragment) lookupResult);
                                }
                            } else if (source.getUniqueName().equals("anhviet")) {
                                if (AppPreferences.getInstance().isVietnameseLocale()) {
                                    titles.add(source.getDisplayName());
                                    anhVietResult = AnhVietDictionaryFragment.newInstance(word);
                                    if (anhVietResult instanceof AnhVietDictionaryFragment) {
                                        fragments.add((AnhVietDictionaryFragment) anhVietResult);
                                    } else {
                                        fragments.add((AnhVietDictFragment) anhVietResult);
                                    }
                                } else
                                    source.setEnable(false);
                            } else if (source.getUniqueName().equals("glosbe")) {
                                if (!usesBuiltInGlosbeKey()) {
                                    titles.add(source.getDisplayName());
                                    fragments.add(GlosbeDictionaryFragment.newInstance(word));
                                }
                            } else if (source.getUniqueName().equals("google_translate")) {
                                if (!usesBuiltInGlosbeKey()) {
                                    titles.add(source.getDisplayName());
                                    fragments.add(GoogleTranslateFragment.newInstance(word));
                                }
                            } else if (source.getUniqueName().equals("google_search") && !usesBuiltInGlosbeKey()) {
                                titles.add(source.getDisplayName());
                                fragments.add(GoogleSearchFragment.newInstance(word));
                                googleSearchIndex = (fragments.size() - 1);
                            } else {
                                titles.add(source.getDisplayName());
                                fragments.add(OxfordDictionaryFragment.newInstance(source.getFormatUrl(), word));
                            }
                        }
                        // Sources are kept with any enable change made above, so the saved copy
                        // reflects the locale decision.
                        sources.add(source);
                    }
                    // The same fixed-position insertion as in reloadTabs, applied after the whole
                    // config list has been walked.
                    if (usesBuiltInGlosbeKey()) {
                        if (sourceList.size() > 0) {
                            for (int i = 0; i < sourceList.size(); i++) {
                                if (sourceList.get(i).getUniqueName().equals("glosbe")) {
                                    titles.add(i, "Glosbe");
                                    fragments.add(i, GlosbeDictionaryFragment.newInstance(word));
                                } else if (sourceList.get(i).getUniqueName().equals("google_search")) {
                                    titles.add(i, "Google search");
                                    fragments.add(i, GoogleSearchFragment.newInstance(word));
                                    googleSearchIndex = i;
                                } else if (sourceList.get(i).getUniqueName().equals("google_translate")) {
                                    titles.add(i, "Google Translate");
                                    fragments.add(i, GoogleTranslateFragment.newInstance(word));
                                }
                            }
                        } else {
                            titles.add(0, "Glosbe");
                            fragments.add(0, GlosbeDictionaryFragment.newInstance(word));
                            titles.add(1, "Google Translate");
                            fragments.add(1, GoogleTranslateFragment.newInstance(word));
                            titles.add(2, "Google search");
                            fragments.add(2, GoogleSearchFragment.newInstance(word));
                            googleSearchIndex = 2;
                        }
                    }
                    // Version and sources are saved together, so the next view takes the
                    // stored-sources branch below.
                    AppPreferences.getInstance().setVerDict(dictionaryConfig.getVersion());
                    AppPreferences.getInstance().setDictionarySources(sources);
                }
            } else {// stored sources exist
                if (verDict < dictionaryConfig.getVersion()) {  // newer config version: add new sources and drop removed ones
                    // Example: stored [oxford, anhviet, old] and server [oxford, anhviet, glosbe]
                    // first append glosbe, giving [oxford, anhviet, old, glosbe], then drop old,
                    // giving [oxford, anhviet, glosbe]. Existing entries keep their stored enable
                    // flags and order, while new ones take the server's flags and go at the end.
                    List<DictionarySource> newSourceList = new ArrayList<>();
                    List<DictionarySource> serverSources = dictionaryConfig.getDictionaries();
                    for (DictionarySource remoteSource : serverSources) {
                        boolean exist = false;
                        for (DictionarySource localSource : sources) {
                            if (remoteSource.getUniqueName().equals(localSource.getUniqueName()))
                                exist = true;
                        }
                        if (!exist)
                            newSourceList.add(remoteSource);
                    }
                    if (newSourceList.size() > 0)
                        sources.addAll(newSourceList);
                    // Removal goes through the iterator, because removing from the list inside a
                    // for-each loop would throw ConcurrentModificationException.
                    Iterator<DictionarySource> it = sources.iterator();
                    while (it.hasNext()) {
                        Object o = it.next();
                        if (o instanceof DictionarySource) {
                            DictionarySource source = (DictionarySource) o;
                            boolean exist = false;
                            for (DictionarySource serverSource : serverSources) {
                                if (source.getUniqueName().equals(serverSource.getUniqueName())) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist)
                                it.remove();
                        }
                    }
                    // Only the merged sources are saved and the stored version is not updated
                    // here. The comparison therefore stays true on later views while the config
                    // version is unchanged, and a repeated merge adds and removes nothing once the
                    // names match.
                    AppPreferences.getInstance().setDictionarySources(sources);
                }
                // Stored sources are built without the locale check used for config-built lists,
                // so an enabled anhviet entry is shown in any locale.
                sourceList = new ArrayList<>();
                for (DictionarySource source : sources) {
                    if (source.getUniqueName().equals("glosbe"))
                        sourceList.add(source);
                    if (source.getUniqueName().equals("google_search"))
                        sourceList.add(source);
                    if (source.getUniqueName().equals("google_translate"))
                        sourceList.add(source);
                    if (source.isEnable()) {
                        if (source.getUniqueName().equals("oxford")) {
                            lookupResult = OxfordDictionaryFragment2.newInstance(word);
                            if (lookupResult instanceof OxfordDictionaryFragment2) {
                                titles.add(source.getDisplayName());
                                fragments.add((OxfordDictionaryFragment2) lookupResult);
                            } else {
                                titles.add("English Dictionary");
                                fragments.add((OxfordDictFragment) lookupResult);
                            }
                        } else if (source.getUniqueName().equals("anhviet")) {
                            titles.add(source.getDisplayName());
                            anhVietResult = AnhVietDictionaryFragment.newInstance(word);
                            if (anhVietResult instanceof AnhVietDictionaryFragment) {
                                fragments.add((AnhVietDictionaryFragment) anhVietResult);
                            } else {
                                fragments.add((AnhVietDictFragment) anhVietResult);
                            }
                        } else if (source.getUniqueName().equals("glosbe")) {
                            if (usesBuiltInGlosbeKey())
                                continue;
                            titles.add(source.getDisplayName());
                            fragments.add(GlosbeDictionaryFragment.newInstance(word));
                        } else if (source.getUniqueName().equals("google_translate")) {
                            if (usesBuiltInGlosbeKey())
                                continue;
                            titles.add(source.getDisplayName());
                            fragments.add(GoogleTranslateFragment.newInstance(word));
                        } else if (source.getUniqueName().equals("google_search") && !usesBuiltInGlosbeKey()) {
                            titles.add(source.getDisplayName());
                            fragments.add(GoogleSearchFragment.newInstance(word));
                            googleSearchIndex = (fragments.size() - 1);
                        } else {
                            titles.add(source.getDisplayName());
                            fragments.add(OxfordDictionaryFragment.newInstance(source.getFormatUrl(), word));
                        }
                    }
                }
                if (usesBuiltInGlosbeKey()) {
                    if (sourceList.size() > 0) {
                        for (int i = 0; i < sourceList.size(); i++) {
                            if (sourceList.get(i).getUniqueName().equals("glosbe")) {
                                titles.add(i, "Glosbe");
                                fragments.add(i, GlosbeDictionaryFragment.newInstance(word));
                            } else if (sourceList.get(i).getUniqueName().equals("google_search")) {
                                titles.add(i, "Google search");
                                fragments.add(i, GoogleSearchFragment.newInstance(word));
                                googleSearchIndex = i;
                            } else if (sourceList.get(i).getUniqueName().equals("google_translate")) {
                                titles.add(i, "Google Translate");
                                fragments.add(i, GoogleTranslateFragment.newInstance(word));
                            }
                        }
                    } else {
                        titles.add(0, "Glosbe");
                        fragments.add(0, GlosbeDictionaryFragment.newInstance(word));
                        titles.add(1, "Google Translate");
                        fragments.add(1, GoogleTranslateFragment.newInstance(word));
                        titles.add(2, "Google search");
                        fragments.add(2, GoogleSearchFragment.newInstance(word));
                        googleSearchIndex = 2;
                    }
                }
            }
            // Outside simple mode the settings page is always appended last, after any
            // fixed-position insertions.
            titles.add(getString(R.string.title_setting_dict));
            fragments.add(DictionarySettingsFragment.newInstance(1));
        }

        // Inserted at the front after all other pages, so the increment covers both a recorded
        // search position and the default.
        if (hasParagraph) {
            titles.add(0, getString(R.string.trans_para));
            fragments.add(0, ParagraphTranslationFragment.newInstance(example, word));
            googleSearchIndex++;
        }

        pagerAdapter = new DictionaryPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps as many neighbouring pages alive as there are sources, so switching tabs does not
        // recreate them; when sources is null the limit is 1.
        viewPager.setOffscreenPageLimit(sources != null ? sources.size() : 1);
        if (hasParagraph) {
            if (fragments.size() > 1) {
                viewPager.setCurrentItem(1, true);
            }
        }
        // Only page selection is handled; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter == null)
                    return;
                // The bounds and type checks guard against googleSearchIndex still holding its
                // default or pointing at a page of another type.
                if (position < pagerAdapter.getCount()) {
                    if (pagerAdapter.getItem(position) != null) {
                        if (pagerAdapter.getItem(position) instanceof GoogleSearchFragment)
                            ((GoogleSearchFragment) pagerAdapter.getItem(position)).resumeWebView();
                    }
                }
                // The search page's web view is paused whenever any other page is selected and
                // resumed when the search page is selected again.
                if (position != googleSearchIndex) {
                    if (googleSearchIndex < pagerAdapter.getCount()) {
                        if (pagerAdapter.getItem(googleSearchIndex) != null) {
                            if (pagerAdapter.getItem(googleSearchIndex) instanceof GoogleSearchFragment)
                                ((GoogleSearchFragment) pagerAdapter.getItem(googleSearchIndex)).pauseWebView();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Links the tabs to the pager after the adapter is set, so the tab labels come from the
        // adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        // History is written once per view creation when needSave is true, so a recreated view
        // inserts the word again.
        if (needSave) {
            // The manager is initialised with a helper for this context before getInstance is
            // used.
            DatabaseManager.initializeInstance2(new DatabaseHelper(getContext()));
            DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                @Override
                public long runInBackground(SQLiteDatabase database) {
                    // The insert runs against the database handed to the background callback; its
                    // return value of 0 is ignored, and onResult does nothing with it.
                    HistoryWordDao dao = new HistoryWordDao(database);
                    dao.insertWord(word);
                    return 0;
                }

                @Override
                public long onResult(long result) {
                    return 0;
                }
            });
        }
    }
}

/*
 * Lets the user choose a native language from a searchable list of countries supplied by the
 * language repository. onCreate picks the starting language and builds the adapter with it and the
 * listener found in onAttach. The starting language comes from the stored user setting, or else
 * from the stored primary language. onViewCreated wires up the list and a search box that filters
 * the adapter on each change, then scrolls to the starting language.
 */
package com.evvotec.englisheveryday.features.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.Country;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.List;

public class NativeLanguageFragment extends BaseFragment {

    private RecyclerView countryList;
    private String nativeLanguage = "";
    private List<Country> countries;
    private CountryAdapter adapter;
    private MainFragmentListener listener;
    private int selectedIndex;

    /**
     * Looks up the starting language in the repository's list of language codes and uses that
     * index as the position to scroll to, marking the language as selected in the adapter at the
     * same time. A code missing from the list gives -1, and then nothing is selected or scrolled.
     */
    private void scrollToSelectedLanguage() {
        selectedIndex = LanguageRepository.getInstance(getContext()).getLanguageCodes().indexOf(nativeLanguage);
        if (selectedIndex < 0) return;
        if (countryList.getLayoutManager() == null) return;
        if (adapter != null) {
            adapter.setSelectedCode(nativeLanguage);
            countryList.getLayoutManager().scrollToPosition(selectedIndex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() instanceof MainFragmentListener) {
            listener = (MainFragmentListener) getParentFragment();
        } else if (context instanceof MainFragmentListener) {
            listener = (MainFragmentListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countries = LanguageRepository.getInstance(getContext()).getCountries();
        if (AppPreferences.getInstance().getUserSetting() != null) {
            nativeLanguage = AppPreferences.getInstance().getUserSetting().getNativeLanguage();
        }
        // Covers both a missing user setting and a setting whose native language is null or empty.
        if (TextUtils.isEmpty(nativeLanguage)) {
            nativeLanguage = AppPreferences.getInstance().getPrimaryLanguage();
        }
        adapter = new CountryAdapter(countries, nativeLanguage, listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_native_lang, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView nativeText = (TextView) view.findViewById(R.id.txt_native_language);
        TextView nativeMsgText = (TextView) view.findViewById(R.id.txt_native_language_msg);

        countryList = (RecyclerView) view.findViewById(R.id.list_view_country);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        countryList.setLayoutManager(layoutManager);
        countryList.setAdapter(adapter);

        EditText searchText = (EditText) view.findViewById(R.id.edt_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters with the whole current text, not just the typed characters,
                // so deleting text widens the list again.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the adapter and layout manager are attached so the starting language is
        // highlighted and scrolled to when the screen first appears; the index used is from the
        // unfiltered code list.
        scrollToSelectedLanguage();

    }
}

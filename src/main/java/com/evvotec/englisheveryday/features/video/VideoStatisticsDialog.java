package com.evvotec.englisheveryday.features.video;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.R;
import com.google.android.material.tabs.TabLayout;
import com.evvotec.englisheveryday.entities.SubtitleHiddenWord;
import com.evvotec.englisheveryday.features.video.videowithgame.HiddenWordListFragment;

import java.util.ArrayList;

/**
 * Full-screen dialog that cannot be cancelled, summing up a hidden-word round: the total word
 * count plus tabs for correct and skipped words.
 */
public class VideoStatisticsDialog extends DialogFragment {
    private StatisticsPagerAdapter         pagerAdapter;
    private ArrayList<SubtitleHiddenWord>  skippedWords;
    private ArrayList<SubtitleHiddenWord>  correctWords;
    private int                            totalWords  = 0;
    private TabLayout                      tabLayout;
    private ViewPager                      viewPager;

    /**
     * hiddenWords become the skipped list and userRecognizedHiddenWords the correct list. All
     * three values share their keys with the saved state.
     */
    public static VideoStatisticsDialog newInstance(int totalWords, ArrayList<SubtitleHiddenWord> hiddenWords, ArrayList<SubtitleHiddenWord> userRecognizedHiddenWords) {
        VideoStatisticsDialog dialog = new VideoStatisticsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_list_skipped", hiddenWords);
        bundle.putParcelableArrayList("extra_list_ok", userRecognizedHiddenWords);
        bundle.putInt("extra_list_total_word", totalWords);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Saved state takes priority over the arguments, so a recreated dialog shows what was saved.
     * If both are null, the fields keep their current values.
     */
    private void restoreWords(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            correctWords = savedInstanceState.getParcelableArrayList("extra_list_ok");
            skippedWords = savedInstanceState.getParcelableArrayList("extra_list_skipped");
            totalWords = savedInstanceState.getInt("extra_list_total_word");
        } else if (getArguments() != null) {
            correctWords = getArguments().getParcelableArrayList("extra_list_ok");
            skippedWords = getArguments().getParcelableArrayList("extra_list_skipped");
            totalWords = getArguments().getInt("extra_list_total_word", 0);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
        restoreWords(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window matches the parent and has a transparent background, so the layout draws its
        // own full-screen frame.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Only the close button dismisses; Back and touches outside do nothing.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.dialog_video_statics_word_video, container, false);
        // Empty lists are the fallback when neither saved state nor arguments are present.
        skippedWords = new ArrayList<>();
        correctWords = new ArrayList<>();
        restoreWords(savedInstanceState);

        ((TextView) view.findViewById(com.app4english.learnenglishwithnews.R.id.total_word)).setText(String.format(getString(com.app4english.learnenglishwithnews.R.string.total_words_d), totalWords));
        view.findViewById(com.app4english.learnenglishwithnews.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tabLayout = view.findViewById(com.app4english.learnenglishwithnews.R.id.tab_layout);
        viewPager = view.findViewById(com.app4english.learnenglishwithnews.R.id.view_pager);

        pagerAdapter = new StatisticsPagerAdapter(getChildFragmentManager());
        pagerAdapter.setCorrectWords(correctWords);
        pagerAdapter.setSkippedWords(skippedWords);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);



        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("extra_list_ok", correctWords);
        outState.putParcelableArrayList("extra_list_skipped", skippedWords);
        outState.putInt("extra_list_total_word", totalWords);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager makes show a no-op, and a null tag is stored as "".
        if (manager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag == null ? "" : tag);
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Exactly two pages: position 0 lists the correct words, position 1 the skipped words.
     */
    private class StatisticsPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<SubtitleHiddenWord> skippedWords = new ArrayList<>();
        private ArrayList<SubtitleHiddenWord> correctWords = new ArrayList<>();


        public StatisticsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setCorrectWords(ArrayList<SubtitleHiddenWord> correctWords) {
            this.correctWords = correctWords;
        }


        public void setSkippedWords(ArrayList<SubtitleHiddenWord> skippedWords) {
            this.skippedWords = skippedWords;

        }


        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // The flag is false for the correct-words page and true for the skipped-words page.
            return HiddenWordListFragment.newInstance(position == 0 ? correctWords : skippedWords, position != 0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                // Titles carry the list sizes; for example, 3 correct and 5 skipped words fill the
                // two format strings with 3 and 5.
                return String.format(getString(com.app4english.learnenglishwithnews.R.string.correct_words), correctWords.size());
            } else {
                return String.format(getString(com.app4english.learnenglishwithnews.R.string.skipped_words), skippedWords.size());

            }
        }
    }
}

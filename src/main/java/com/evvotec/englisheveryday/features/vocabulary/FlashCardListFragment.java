/*
 * Shows a word list as swipeable flash cards in a ViewPager, with native ad pages mixed in unless
 * the app is ad-free. The list comes from an activity-scoped WordListViewModel. Each change
 * rebuilds every page through loadCards, and the shuffle button rebuilds them through
 * reshuffleCards or loadCards. Both builders share words, pages and adCount, and the title counter
 * reads them on each page change. Shuffle and flip-all states are read from and saved to
 * AppPreferences, speak events on the default EventBus go to TtsManager, and reload adds a banner
 * ad.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.AdView;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.Reloadable;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.ItemWordAd;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.PlaySpeakerEvent;
import com.evvotec.englisheveryday.model.vocab.VocabSentinel;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.features.vocabulary.adapter.VocabPagerAdapter;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlashCardListFragment extends BaseFragment implements Reloadable, View.OnClickListener {
    private AppCompatImageView shuffleButton;
    private AppCompatImageView flipAllButton;
    private FrameLayout adContainer;
    private TextView titleView;
    private ViewPager viewPager;
    /**
     * Pages in pager order, word cards and ad pages together; cleared and refilled on every
     * rebuild and handed to a fresh VocabPagerAdapter.
     */
    private ArrayList<BaseFragment> pages = new ArrayList<>();
    private VocabPagerAdapter adapter;
    private boolean flipAllOn = false;
    private boolean shuffleOn = false;
    /**
     * Number of ad pages currently in pages, reset at each rebuild; pages.size() minus adCount is
     * the card total shown in the title.
     */
    private int adCount = 0;
    /**
     * Ad spacing read from remote config in onViewCreated; used only to map a page position back
     * to a card number.
     */
    private int adInterval = 0;

    /**
     * Copy of the last list received, in received order. It is created in onViewCreated, before
     * the observer is registered, because loadCards clears it.
     */
    private ArrayList<Word> words;
    private WordListViewModel viewModel;

    /**
     * Kept in a field so onDestroy can remove this same instance.
     */
    private Observer<List<Word>> wordsObserver = new Observer<List<Word>>() {
        @Override
        public void onChanged(List<Word> rs) {
            loadCards(rs);
        }
    };

    /**
     * Rebuilds every page and sets a new adapter each time the word list changes. A null list is
     * ignored. With shuffle on, the pages follow a shuffled copy of the received list.
     */
    private void loadCards(List<Word> rs) {
        if (rs == null) {
            return;
        }
        adCount = 0;
        words.clear();
        words.addAll(rs);

        // Pages are built from a copy, so shuffling and ad insertion never reorder or pad words;
        // this is what lets turning shuffle off restore the received order.
        List<Object> words2 = new ArrayList<>(words);
        if (shuffleOn) {
            Collections.shuffle(words2);
        }

        // Insert ad placeholders between the words
        if (!App.isAdFree()) {
            try {
                EventTracker.fillList(words2, ItemWordAd.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (pages != null) {
            pages.clear();
            for (Object word : words2) {
                if (word instanceof ItemWordAd) {
                    adCount++;
                    pages.add(new NativeAdFragment());
                    continue;
                }
                pages.add(FlashCardFragment.newInstance((Word) word));
            }
            // An empty list leaves the previous adapter and title in place.
            if (pages != null && pages.size() > 0) {
                adapter = new VocabPagerAdapter(getChildFragmentManager(), pages);
                viewPager.setAdapter(adapter);
                // The title counts word cards only: 10 words with 2 ads inserted give 12 pages and
                // the text 1/10.
                titleView.setText(String.format("%s/%s", 1, pages.size() - adCount));
            }
        }
    }

    /**
     * Shuffles the saved words again without waiting for a new list, then rebuilds pages, ads and
     * adapter the same way loadCards does. A null words list, before the view exists, is ignored.
     * Unlike loadCards, it sets an adapter even when there are no pages.
     */
    private void reshuffleCards() {
        if (words == null) {
            return;
        }
        if (pages != null) {
            pages.clear();
            adCount = 0;
            // words itself stays in received order; only this copy is shuffled.
            ArrayList<Word> rs = new ArrayList<>(words);
            Collections.shuffle(rs);

            List<Object> words2 = new ArrayList<>(rs);

            if (!App.isAdFree()) {
                try {
                    EventTracker.fillList(words2, ItemWordAd.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (Object word : words2) {
                if (word instanceof ItemWordAd) {
                    adCount++;
                    pages.add(new NativeAdFragment());
                    continue;
                }
                pages.add(FlashCardFragment.newInstance((Word) word));
            }
            adapter = new VocabPagerAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter(adapter);
            // The counter restarts at 1 to match the new adapter's first page.
            titleView.setText(String.format("%s/%s", 1, pages.size() - adCount));
        }

    }

    @Override
    public void reload() {
        // Adds a banner only while the fragment is attached and not being removed, once the ad
        // container has been bound, and only when the app shows ads.
        if (!App.isAdFree() && !isDetached() && !isRemoving() && adContainer != null) {
            if (!App.isAdFree()) {
                AdView adView = BannerAdManager.getInstance().loadBannerAd(getActivity(), RemoteConfigManager.getInstance().getAdmobBannerLargeWebList());
                adContainer.addView(adView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the action bar back button is routed here; the shuffle and flip buttons have their
        // own listeners.
        if (view.getId() == R.id.ab_left) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the same WordListViewModel instance is returned to any
        // fragment that asks with this activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(WordListViewModel.class);
        // Registered for the whole fragment life, not just its view, and unregistered in
        // onDestroy; onSpeakEvent is the subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_flash_card, container, false);
    }

    @Override
    public void onDestroy() {
        // The observer is bound to the activity lifecycle, so it must be removed here or the
        // LiveData would keep calling loadCards on a destroyed fragment.
        viewModel.getWords().removeObserver(wordsObserver);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Speaks the event's word with the UK voice when isUk is set and the US voice otherwise.
     */
    @Subscribe
    public void onSpeakEvent(PlaySpeakerEvent event) {
        String word = event.word;
        if (event.isUk) {
            TtsManager.getInstance().speakUk(word);
        } else {
            TtsManager.getInstance().speakUs(word);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both toggles start from saved preferences, and the tints below show their state before
        // any click.
        shuffleOn = AppPreferences.getInstance().isShuffleFlashCard();
        flipAllOn = AppPreferences.getInstance().isFlipAll();

        words = new ArrayList<>();

        view.findViewById(R.id.ab_left).setOnClickListener(this);
        adContainer = view.findViewById(R.id.ad_container);
        titleView = view.findViewById(R.id.ab_title);
        shuffleButton = view.findViewById(R.id.shuffle_mode);
        flipAllButton = view.findViewById(R.id.flip_all);
        adInterval = RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief();

        if (shuffleOn) {
            shuffleButton.setSelected(true);
            ImageViewCompat.setImageTintList(shuffleButton,
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.color_text_action)));
        } else {
            shuffleButton.setSelected(false);
            ImageViewCompat.setImageTintList(shuffleButton,
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.icon_color)));
        }

        if (flipAllOn) {
            flipAllButton.setSelected(true);
            ImageViewCompat.setImageTintList(flipAllButton,
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.color_text_action)));
        } else {
            flipAllButton.setSelected(false);
            ImageViewCompat.setImageTintList(flipAllButton,
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.icon_color)));
        }

        // Tells the user on each view creation whether shuffle is on.
        es.dmoral.toasty.Toasty.normal(App.getInstance(), getString(shuffleOn ? R.string.shuffe_on : R.string.shuffe_off), Toast.LENGTH_LONG).show();

        // Toggles flip-all, saves it, and posts a VocabSentinel on the default bus so subscribers
        // can apply the new state; the pages themselves are not rebuilt.
        flipAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipAllOn = !flipAllOn;
                if (flipAllOn) {
                    flipAllButton.setSelected(true);
                    flipAllButton.setColorFilter(getResources().getColor(R.color.color_text_action));
                } else {
                    flipAllButton.setSelected(false);
                    flipAllButton.setColorFilter(getResources().getColor(R.color.icon_color));
                }
                AppPreferences.getInstance().setFlipAll(flipAllOn);
                EventBus.getDefault().post(new VocabSentinel());
            }
        });

        shuffleButton.findViewById(R.id.shuffle_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuffleOn = !shuffleOn;
                if (shuffleOn) {
                    shuffleButton.setSelected(true);
                    shuffleButton.setColorFilter(getResources().getColor(R.color.color_text_action));
                } else {
                    shuffleButton.setSelected(false);
                    shuffleButton.setColorFilter(getResources().getColor(R.color.icon_color));
                }
                AppPreferences.getInstance().setShuffleFlashCard(shuffleOn);
                // Turning shuffle on reshuffles the saved words; turning it off rebuilds from them
                // in received order.
                if (shuffleOn) {
                    reshuffleCards();
                } else {
                    // A copy is passed because loadCards clears words before adding the list back;
                    // passing words itself would leave it empty.
                    loadCards(new ArrayList<>(words));
                }
                es.dmoral.toasty.Toasty.normal(App.getInstance(), getString(shuffleOn ? R.string.shuffe_on : R.string.shuffe_off), Toast.LENGTH_LONG).show();
            }
        });

        // The pager is bound before the observer is added below, since LiveData may deliver the
        // current list at once, and loadCards needs viewPager and titleView.
        viewPager = view.findViewById(R.id.view_pager);
        // Keeps three pages on each side of the current one alive, so nearby cards and ad pages
        // are not recreated while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin((int) CommonUtils.dpToPx(getContext(), 2));
        viewPager.setClipToPadding(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example with ads present and adInterval 5: position 7 gives 7 - 7/5 = 6, shown
                // as 7/N, where N is the card total. With no ads the position is the card index
                // itself.
                if (pages.get(position) instanceof FlashCardFragment) {
                    // Number the cards without counting the ad pages before them
                    int wordIndex = adCount > 0 ? position - (position / adInterval) : position;

                    titleView.setText(String.format("%s/%s",
                            wordIndex + 1, pages.size() - adCount));
                } else {
                    // Ad pages show no counter.
                    titleView.setText("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewModel.getWords().observe(requireActivity(), wordsObserver);

        // Requests the banner now that the ad container is bound.
        reload();
    }
}

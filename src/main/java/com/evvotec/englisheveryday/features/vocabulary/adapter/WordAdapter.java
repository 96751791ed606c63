/*
 * Shows a list of Word items mixed with native ad rows. The list can switch between all words and
 * favorites only, be filtered by prefix, and be sorted by time or alphabetically. The data
 * source's item list is the master copy. The displayed list in words is that same list, a
 * favorites list built from it, or a filter result, and all three hold the same Word objects.
 * Mutators change the master list and, where needed, the displayed one, then send an adapter
 * notification. A running favorite count goes to the listener on every change.
 */
package com.evvotec.englisheveryday.features.vocabulary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.ItemWordAd;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.ItemVocabView;
import com.evvotec.englisheveryday.widgets.NativeAdsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WordAdapter extends DataAdapter implements Filterable {
    public interface FavoriteCountListener {
        void onFavoriteCountChanged(int count);
    }

    /**
     * Displayed list, read by getItemCount and binding. It may be the source list itself,
     * favoriteWords or a WordFilter result, and removeWord checks its identity against the source.
     */
    private List<Word> words;
    /**
     * Ids toggled by toggleSelection; membership is passed to each word row at bind time.
     */
    private Set<String> favoriteIds = new HashSet<>();
    /**
     * Reused buffer that getWords and setShowAll refill; after setShowAll(false) it is also the
     * displayed list.
     */
    private ArrayList<Word> favoriteWords;
    private List<NativeAd> nativeAds;
    /**
     * Maps a row position to an ad index, so a row bound again later shows the same ad.
     */
    private HashMap<Integer, Integer> adPositions;
    private FavoriteCountListener listener;
    private Filter filter;
    private boolean selectionMode = false;
    /**
     * Round-robin cursor into nativeAds for rows without a stored ad; it wraps to 0 when it
     * reaches the list size.
     */
    private int nextAdIndex = 0;
    private boolean showAll = true;
    /**
     * Counted from the list only at construction; after that it is kept by steps of one in
     * updateFavorite and removeWord.
     */
    private int favoriteCount = 0;

    public WordAdapter(Context context, PagedListDataSource<?> dataSource, boolean fromDictionary, FavoriteCountListener listener) {
        super(context, dataSource);

        this.selectionMode = fromDictionary;
        this.listener = listener;
        // The source list is shown as-is at first. The listener must be non-null because it is
        // called right away with the initial count.
        this.words = (List<Word>) dataSource.getItems();
        favoriteWords = new ArrayList<>();

        if (words != null) {
            for (Word word : words) {
                if (word.isFavorited()) {
                    favoriteWords.add(word);
                }
            }
        }
        favoriteCount = favoriteWords.size();
        listener.onFavoriteCountChanged(favoriteCount);

        adPositions = new HashMap<>();
        // Ads are read once here; setNativeAds replaces them later.
        nativeAds = NativeAdManager.getInstance().getNativeAds();
    }

    private void notifyFavoriteCount() {
        // A count of zero or below turns favorites-only mode off, but the displayed list is not
        // rebuilt here.
        if (favoriteCount <= 0) {
            showAll = true;
        }
        listener.onFavoriteCountChanged(favoriteCount);
    }

    @Override
    public int getItemViewType(int position) {
        // 3 is the view type of a native ad row
        if (getItem(position) instanceof ItemWordAd) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        // Positions beyond the displayed list are ignored.
        if (position >= words.size()) return;

        if (holder.getItemViewType() == 3) {
            NativeAdsView adView = (NativeAdsView) holder.getView();
            if (nativeAds != null && nativeAds.size() > 0) {
                // With 2 ads and ad rows first bound at positions 5, 12 and 19, they get ads 0, 1
                // and 0, and binding row 12 again reuses ad 1 from adPositions. The cursor
                // advances on every bind, reuse included, and a stored index no longer inside the
                // list is replaced.
                if (nextAdIndex >= nativeAds.size()) {
                    nextAdIndex = 0;
                }
                if (adPositions.get(position) == null || adPositions.get(position) >= nativeAds.size()) {
                    adView.populate(nativeAds.get(nextAdIndex), true);
                    adPositions.put(position, nextAdIndex);
                } else {
                    adView.populate(nativeAds.get(adPositions.get(position)), true);
                }
                nextAdIndex++;
            } else {
                adView.populate(null, true);
            }
        } else {
            // The type check reads the source list at this position, while the bound word comes
            // from the displayed list.
            if (dataSource.getItem(position) instanceof Word) {
                ItemVocabView itemView = (ItemVocabView) holder.getView();
                Word word = words.get(position);
                itemView.bindWord(word, favoriteIds.contains(word.getId()), selectionMode);
            }
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return inflater.inflate(R.layout.native_ads_view_word, parent, false);
        }
        return inflater.inflate(R.layout.item_vocab_view, parent, false);
    }

    @Override
    public int getItemCount() {
        // The count follows the displayed list, so filtering and favorites-only mode change it
        // without touching the source.
        return words.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new WordFilter();
        }
        return filter;
    }

    public void updateFavorite(Word w) {
        List<Object> items = (List<Object>) dataSource.getItems();
        if (items == null || items.size() == 0 || w == null) return;

        // The count moves by one per call according to the new flag, so each change must be
        // reported exactly once.
        if (w.isFavorited()) {
            favoriteCount++;
        } else {
            favoriteCount--;
        }

        notifyFavoriteCount();

        //update in source list
        for (Object o : items) {
            if (!(o instanceof Word)) continue;
            Word word = (Word) o;
            if (w.getId().equals(word.getId())) {
                word.setFavorited(w.isFavorited());
                break;
            }
        }

        // The displayed lists share objects with the source, so word.isFavorited() below already
        // shows the new state. In favorites-only mode, a word that was just unfavorited loses its
        // row.
        if (showAll || favoriteCount > 0) {
            //remove item if currently isn't show all items and it is not favorited
            if (words != null) {
                int index = 0;
                for (Iterator<Word> iterator = words.iterator(); iterator.hasNext(); ) {
                    Object o = iterator.next();
                    if (o instanceof Word) {
                        Word word = (Word) o;
                        if (w.getId().equals(word.getId())) {
                            if (!showAll && !word.isFavorited()) {
                                iterator.remove();
                                notifyItemRemoved(index);
                            }
                            return;
                        }
                    }
                    index++;
                }
            }
        } else {
            setShowAll(true);
        }
    }

    public ArrayList<Word> getWords() {
        if (dataSource == null) return null;
        // Show-all returns the source list itself; otherwise favoriteWords is rebuilt from the
        // source, replacing its contents even while it is displayed. The source must be an
        // ArrayList for these casts.
        if (showAll) return (ArrayList<Word>) dataSource.getItems();

        favoriteWords.clear();
        for (Word word : (ArrayList<Word>) dataSource.getItems()) {
            if (word.isFavorited()) {
                favoriteWords.add(word);
            }
        }

        return favoriteWords;
    }

    public void removeWord(String pinId, boolean isFavorited) {
        List<Object> items = (List<Object>) dataSource.getItems();
        if (items == null || items.size() == 0 || pinId == null) return;

        Iterator<Object> itemIterator = items.iterator();

        // The caller states whether the word was a favorite; the count is not checked against the
        // list.
        if (isFavorited) {
            favoriteCount--;
            notifyFavoriteCount();
        }

        //remove item in source list
        int index = 0;
        while (itemIterator.hasNext()) {
            Object item = itemIterator.next();
            if (item instanceof Word && pinId.equals(((Word) item).getId())) {
                itemIterator.remove();
                // Notify here only when the source is the displayed list. In that case the loop
                // below finds nothing left to remove, so the row is reported once.
                if ((Object) words == items) notifyItemRemoved(index);
                break;
            }
            index++;
        }

        //remove item in filtered list
        if (words != null) {
            // Otherwise the displayed list is searched on its own and its own index is notified.
            index = 0;
            for (Iterator<Word> iterator = words.iterator(); iterator.hasNext(); ) {
                Object o = iterator.next();
                if (o instanceof Word && pinId.equals(((Word) o).getId())) {
                    iterator.remove();
                    notifyItemRemoved(index);
                    return;
                }
                index++;
            }
        }
    }

    public void setNativeAds(List<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        notifyDataSetChanged();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;

        if (showAll) {
            words = (List<Word>) dataSource.getItems();
        } else {
            // Favorites-only mode filters the current displayed list, so an active prefix filter
            // stays applied.
            if (words != null) {
                favoriteWords.clear();
                for (Word word : words) {
                    if (word.isFavorited()) {
                        favoriteWords.add(word);
                    }
                }
                words = favoriteWords;
            }
        }

        notifyDataSetChanged();
    }

    public void sortWords(boolean sortByTimeAdded) {
        if (words != null) {
            // Both the source and the displayed list are sorted, so the order holds after
            // switching modes or clearing a filter; when they are one list it is simply sorted
            // twice.
            if (sortByTimeAdded) {
                //sort in source list
                Collections.sort((ArrayList<Word>) dataSource.getItems(), new Comparator<Word>() {
                    @Override
                    public int compare(Word word1, Word word2) {
                        // Newest first: createdAt 200 sorts before 100 because compare(100, 200)
                        // returns 1.
                        return (word2.getCreatedAt() > word1.getCreatedAt()) ? 1 : (word2.getCreatedAt() < word1.getCreatedAt()) ? -1 : 0;
                    }
                });

                //sort in filtered list
                Collections.sort(words, new Comparator<Word>() {
                    @Override
                    public int compare(Word word1, Word word2) {
                        return (word2.getCreatedAt() > word1.getCreatedAt()) ? 1 : (word2.getCreatedAt() < word1.getCreatedAt()) ? -1 : 0;
                    }
                });
            } else {
                //sort in source list
                Collections.sort((ArrayList<Word>) dataSource.getItems(), new Comparator<Word>() {
                    @Override
                    public int compare(Word word1, Word word2) {
                        if (word1.getWord() != null && word2.getWord() != null) {
                            return word1.getWord().compareToIgnoreCase(word2.getWord());
                        }
                        // Null words sort last: a null first word against "a" gives 1 - 0 = 1, and
                        // two nulls give 0.
                        return (word1.getWord() == null ? 1 : 0) - (word2.getWord() == null ? 1 : 0);
                    }
                });

                //sort in filtered list
                Collections.sort(words, new Comparator<Word>() {
                    @Override
                    public int compare(Word word1, Word word2) {
                        if (word1.getWord() != null && word2.getWord() != null) {
                            return word1.getWord().compareToIgnoreCase(word2.getWord());
                        }
                        return (word1.getWord() == null ? 1 : 0) - (word2.getWord() == null ? 1 : 0);
                    }
                });
            }
            notifyDataSetChanged();
        }
    }

    public void updateWord(Word word) {
        List<Object> items = (List<Object>) dataSource.getItems();
        if (items == null || items.size() == 0 || word == null) return;

        int index = 0;
        for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
            // The incoming word's id must be non-null.
            if (o instanceof Word && word.getId().equals(((Word) o).getId())) {
                Word other = (Word) o;
                other.setWord(word.getWord());
                other.setNote(word.getNote());
                other.setPhonetic(word.getPhonetic());
                other.setImage(word.getImage());
                other.setExample(word.getExample());
                other.setVietExample(word.getVietExample());
                other.setVietNote(word.getVietNote());
                other.setCreatedAt(word.getCreatedAt());

                // Changing the list inside the loop is valid only because the method returns right
                // after. The word moves to the front of the source list, so it shows first only
                // while that list is displayed.
                items.remove(index);
                items.add(0, other);
                notifyDataSetChanged();
                return;
            }
            index++;
        }
    }

    public void refresh() {
        // Favorites-only mode is not redrawn.
        if (showAll) {
            notifyDataSetChanged();
        }
    }

    /**
     * Flips membership of the id in the selection set. The row is found by equality in the displayed
     * list.
     */
    public void toggleSelection(Word word) {
        List<Object> items = (List<Object>) dataSource.getItems();
        if (items == null || items.size() == 0) return;

        if (favoriteIds.contains(word.getId())) {
            favoriteIds.remove(word.getId());
        } else {
            favoriteIds.add(word.getId());
        }
        notifyItemChanged(words.indexOf(word));
    }

    /**
     * Builds a new displayed list from the source list; Android runs performFiltering off the main
     * thread and publishResults on it.
     */
    private class WordFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                // An empty query restores either the source list itself or a fresh favorites list,
                // and the count is the source size in both cases.
                if (showAll) {
                    results.values = dataSource.getItems();
                } else {
                    ArrayList<Word> favorites = new ArrayList<>();
                    for (Word word : (List<Word>) dataSource.getItems()) {
                        if (word.isFavorited()) {
                            favorites.add(word);
                        }
                    }
                    results.values = favorites;
                }
                results.count = dataSource.getItemCount();
            } else {
                ArrayList<Word> filteredWords = new ArrayList<>();

                // Matching is a trimmed, case-insensitive prefix test: "  ap" matches "Apple".
                // It reads the source list, so a shorter query brings back what a longer one hid.
                for (Word word : (List<Word>) dataSource.getItems()) {
                    // getWord() must be non-null here, and favorites-only mode also requires the
                    // favorite flag.
                    if (word.getWord().toUpperCase().trim().startsWith(constraint.toString().toUpperCase().trim()) && (showAll || word.isFavorited())) {
                        filteredWords.add(word);
                    }
                }
                results.count = filteredWords.size();
                results.values = filteredWords;
            }
            // Return our FilterResults object
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After an empty query in show-all mode this is the source list again, which restores
            // the identity that removeWord checks.
            words = (ArrayList<Word>) results.values;
            notifyDataSetChanged();
        }
    }
}

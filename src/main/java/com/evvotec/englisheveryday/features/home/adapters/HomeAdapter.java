/*
 * Drives the home screen list, in which each element of the paged data source becomes a header, a
 * native ad, one of several content sections, or padding. getItemViewType picks a type code from
 * the element's class and, for HomeItemResponse, from which of its fields is set.
 * createContentView turns that code into a layout, and bindContent casts the view and binds the
 * matching field. The header and trending views are captured when they are bound, and the public
 * header methods act on those captured instances. Ad rows share the same position-to-ad rotation
 * that the other adapters here use, kept in adIndex and adPositionMap.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.home.HomeBlogItem;
import com.evvotec.englisheveryday.entities.home.HomeHeaderItem;
import com.evvotec.englisheveryday.entities.home.HomeInstructionItem;
import com.evvotec.englisheveryday.entities.home.HomeItemResponse;
import com.evvotec.englisheveryday.entities.home.HomeNativeAdItem;
import com.evvotec.englisheveryday.entities.home.HomeNotificationItem;
import com.evvotec.englisheveryday.entities.home.HomePodcastItem;
import com.evvotec.englisheveryday.entities.home.HomeQuickQuizItem;
import com.evvotec.englisheveryday.entities.home.HomeSuggestVocabInNewsItem;
import com.evvotec.englisheveryday.entities.home.HomeTrendingWordItem;
import com.evvotec.englisheveryday.entities.home.HomeVideoItem;
import com.evvotec.englisheveryday.entities.home.HomeWebsiteItem;
import com.evvotec.englisheveryday.entities.home.WriterStatusItem;
import com.evvotec.englisheveryday.entities.writer.ListSuggestWriterItem;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.BriefNewsView;
import com.evvotec.englisheveryday.widgets.NativeAdsView;
import com.evvotec.englisheveryday.widgets.home.BlogHomeItemView;
import com.evvotec.englisheveryday.widgets.home.HomeHeaderView;
import com.evvotec.englisheveryday.widgets.home.HomePodcastItemView;
import com.evvotec.englisheveryday.widgets.home.HomeSuggestVocabInNewsItemView;
import com.evvotec.englisheveryday.widgets.home.HomeTrendingItemView;
import com.evvotec.englisheveryday.widgets.home.HomeVideoItemView;
import com.evvotec.englisheveryday.widgets.home.HomeWebsiteItemView;
import com.evvotec.englisheveryday.widgets.home.IntroHomeItemView;
import com.evvotec.englisheveryday.widgets.home.NotificationHomeItemView;
import com.evvotec.englisheveryday.widgets.home.QuickQuizHomeItemView;
import com.evvotec.englisheveryday.widgets.home.WriterStatusItemView;
import com.evvotec.englisheveryday.widgets.writer.SuggestWriterItemView;

import java.util.HashMap;
import java.util.List;

public class HomeAdapter extends DataAdapter {
    /**
     * Set each time a type-113 row is bound, so it holds the most recently bound header. It stays
     * null until then, which turns the header methods into no-ops.
     */
    private HomeHeaderView headerView;
    /**
     * Captured in bindContent when a trending-words row is bound, and used only by
     * pauseHeaderAndTrending.
     */
    private HomeTrendingItemView trendingView;
    /**
     * Not used as an adapter here. It is handed to IntroHomeItemView.setInstruction as the click
     * callback for instruction rows.
     */
    private HomeItemCallback blogAdapter;
    private HomeHeaderView.HomeHeaderCallback headerCallback;
    /**
     * Next ad index for an ad row with no stored entry. It wraps to 0 when it reaches
     * nativeAds.size().
     */
    private int adIndex = 0;
    /**
     * Position to nativeAds index, so a row that scrolls back into view shows the ad it showed
     * before.
     */
    private HashMap<Integer, Integer> adPositionMap;
    private List<NativeAd> nativeAds;

    public HomeAdapter(Context context, HomeHeaderView.HomeHeaderCallback headerCallback, PagedListDataSource<?> dataSource,
                       HomeItemCallback blogAdapter) {
        super(context, dataSource);
        this.blogAdapter = blogAdapter;
        this.headerCallback = headerCallback;
        adPositionMap = new HashMap<>();
        nativeAds = NativeAdManager.getInstance().getNativeAds();

    }

    @Override
    public Object getItem(int location) {
        return super.getItem(location);
    }

    @Override
    public int getItemViewType(int position) {
        // 3: native ad, 113: header, 101-114: home sections, 11009: padding
        if (getItem(position) instanceof HomeNativeAdItem) {
            return 3;
        } else if (getItem(position) instanceof HomeHeaderItem) {
            return 113;
        } else if (getItem(position) instanceof HomeItemResponse) {
            // A HomeItemResponse carries one section in one of several nullable fields. The first
            // non-null field in this order decides the type, so an element with both an
            // instruction and a blog item becomes 101.
            HomeItemResponse item = ((HomeItemResponse)getItem(position));
            if (item.getHomeInstructionItem() != null) {
                return 101;
            } else if (item.getHomeBlogItem() != null) {
                return 102;
            } else if (item.getRecentNews() != null) {
                return 103;
            } else if (item.getHomeNotificationItem() != null) {
                return 104;
            } else if (item.getSuggestionPodcasts() != null) {
                return 105;
            } else if (item.getSuggestionVideos() != null) {
                return 106;
            } else if (item.getSuggestionWeb() != null && PromoPopupManager.promoVisible) {
                return 107;
            } else if (item.getHomeSuggestVocabInNewsItem() != null) {
                return 109;
            } else if (item.getSuggestionMultiChoice() != null) {
                return 110;
            } else if (item.getShortWriting() != null) {
                return 111;
            } else if (item.getSuggestWriterItem() != null) {
                return 112;
            } else if (item.getTrendingWordsItem() != null) {
                return 114;
            }
        }

        // Covers elements of other classes and HomeItemResponse objects with none of the checked
        // fields set. Both get the item_padding layout and no binding.
        return 11009;
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        if (holder.getItemViewType() == 113) {
            headerView = (HomeHeaderView) holder.getView();
            // Re-attached on every bind because a recycled header view may belong to a fresh
            // holder.
            headerView.setHomeHeaderCallback(headerCallback);
        } else if (holder.getItemViewType() == 3) {
            NativeAdsView adView = (NativeAdsView) holder.getView();
            if (nativeAds != null && nativeAds.size() > 0) {
                // Example with 2 ads: ad rows first bound at positions 3, 8 and 14 get ads 0, 1
                // and 0, because adIndex reaches 2 before position 14 and wraps.
                if (adIndex >= nativeAds.size())
                    adIndex = 0;
                // An entry at or beyond the list size, which is possible after setNativeAds
                // supplies a shorter list, is treated as missing and reassigned from adIndex.
                if (adPositionMap.get(position) == null || adPositionMap.get(position) >= nativeAds.size()) {
                    adView.populate(nativeAds.get(adIndex), false);
                    adPositionMap.put(position, adIndex);

                } else {
                    adView.populate(nativeAds.get(adPositionMap.get(position)), false);
                }
                // Incremented on every ad bind, even when the stored ad is reused.
                adIndex++;
            } else {
                adView.populate(null, false);
            }

        } else {
            // The else branch serves every type other than 113 and 3. Elements that are not
            // HomeItemResponse, such as padding rows, are skipped.
            if (dataSource.getItem(position) instanceof HomeItemResponse) {
                HomeItemResponse item = (HomeItemResponse) dataSource.getItem(position);
                if (item == null) return;
                // The order of these branches mirrors getItemViewType: news is bound only when no
                // instruction or blog is set, and a blog only when no instruction is set. The view
                // cast therefore matches the layout inflated for types 103 and 102.
                if (item.getRecentNews() != null && item.getHomeInstructionItem() == null
                        && item.getHomeBlogItem() == null) {
                    BriefNewsView itemView = (BriefNewsView) holder.getView();
                    NewsV2 newsV2 = item.getRecentNews();
                    boolean showDivider = false;
                    // A divider is drawn only when another row follows. If the next element is
                    // another HomeItemResponse, it must also carry recent news, while any other
                    // class of element always gets a divider.
                    if (position + 1 < dataSource.getItemCount()) {
                        // Example: news at 4 and news at 5 gives a divider, news at 4 with a blog
                        // section at 5 gives none, and news in the last row gives none.
                        if (dataSource.getItem(position + 1) instanceof HomeItemResponse) {
                            HomeItemResponse nextItem = (HomeItemResponse) dataSource.getItem(position + 1);
                            if (nextItem != null && nextItem.getRecentNews() != null) {
                                showDivider = true;
                            }
                        } else {
                            showDivider = true;
                        }
                    }

                    if (newsV2 != null) {
                        itemView.bindWithDividers(newsV2, showDivider, true, false);
                    }
                } else if (item.getHomeBlogItem() != null && item.getHomeInstructionItem() == null) {
                    BlogHomeItemView itemView = (BlogHomeItemView) holder.getView();
                    HomeBlogItem homeBlogItem = item.getHomeBlogItem();
                    if (homeBlogItem != null) {
                        itemView.bindItem(homeBlogItem, position, true, false);
                    }
                } else if (item.getHomeInstructionItem() != null) {
                    IntroHomeItemView introHomeItemView = (IntroHomeItemView) holder.getView();
                    HomeInstructionItem homeInstructionItem = item.getHomeInstructionItem();
                    if (homeInstructionItem != null) {
                        introHomeItemView.setInstruction(homeInstructionItem, position, blogAdapter);
                    }
                } else if (item.getHomeNotificationItem() != null) {
                    NotificationHomeItemView notificationHomeItemView = (NotificationHomeItemView) holder.getView();
                    HomeNotificationItem homeNotificationItem = item.getHomeNotificationItem();
                    if (homeNotificationItem != null) {
                        notificationHomeItemView.bind(homeNotificationItem, position);
                    }
                } else if (item.getSuggestionPodcasts() != null) {
                    HomePodcastItemView homePodcastItemView = (HomePodcastItemView) holder.getView();
                    HomePodcastItem items = item.getSuggestionPodcasts();
                    if (items != null) {
                        homePodcastItemView.bind(items);
                    }

                } else if (item.getSuggestionVideos() != null) {
                    HomeVideoItemView homeVideoItemView = (HomeVideoItemView) holder.getView();
                    HomeVideoItem items = item.getSuggestionVideos();
                    if (items != null) {
                        homeVideoItemView.bindSuggestions(items);
                    }
                } else if (item.getSuggestionWeb() != null && PromoPopupManager.promoVisible) {
                    HomeWebsiteItemView itemView = (HomeWebsiteItemView) holder.getView();
                    HomeWebsiteItem webItem = item.getSuggestionWeb();
                    if (webItem != null) {
                        itemView.bind(webItem);
                    }
                } else if (item.getHomeSuggestVocabInNewsItem() != null) {
                    HomeSuggestVocabInNewsItemView itemView = (HomeSuggestVocabInNewsItemView) holder.getView();
                    HomeSuggestVocabInNewsItem homeItem = item.getHomeSuggestVocabInNewsItem();
                    if (homeItem != null) {
                        itemView.bind(homeItem);
                    }
                } else if (item.getSuggestionMultiChoice() != null) {
                    QuickQuizHomeItemView quickQuizHomeItemView = (QuickQuizHomeItemView) holder.getView();
                    HomeQuickQuizItem quickQuizs = item.getSuggestionMultiChoice();
                    if (quickQuizs != null) {
                        quickQuizHomeItemView.bind(quickQuizs);
                    }
                } else if (item.getShortWriting() != null) {
                    WriterStatusItemView itemView = (WriterStatusItemView) holder.getView();
                    WriterStatusItem writerStatusItem = item.getShortWriting();
                    if (writerStatusItem != null) {
                        // Type 111 row. It is bound with its position and fixed flag values.
                        itemView.bind(writerStatusItem, position, true, true, false);
                    }
                } else if (item.getSuggestWriterItem() != null) {
                    SuggestWriterItemView itemView = (SuggestWriterItemView) holder.getView();
                    ListSuggestWriterItem listSuggestWriterItem = item.getSuggestWriterItem();
                    if (listSuggestWriterItem != null) {
                        itemView.showSuggestions(listSuggestWriterItem);
                    }
                } else if (item.getTrendingWordsItem() != null) {
                    // Kept in a field so that pauseHeaderAndTrending can reach this view later.
                    trendingView = (HomeTrendingItemView) holder.getView();
                    HomeTrendingWordItem homeTrendingWordItem = item.getTrendingWordsItem();
                    if (homeTrendingWordItem != null) {
                        trendingView.bind(homeTrendingWordItem);
                    }
                }
            }
        }
    }

    @Override
    protected View createContentView(ViewGroup view, int viewType) {
        View convertView;
        // Each code set in getItemViewType maps to one layout here. Code 108 is never produced,
        // and any unmatched code, including 11009, gets item_padding.
        if (viewType == 113) {
            convertView = inflater.inflate(R.layout.layout_header_home, view,
                    false);
        } else if (viewType == 3) {
            convertView = inflater.inflate(R.layout.native_ads_view, view,
                    false);
        } else if (viewType == 101) {
            convertView = inflater.inflate(R.layout.item_intro_home_view, view,
                    false);
        } else if (viewType == 102) {
            convertView = inflater.inflate(R.layout.item_blog_home_view, view,
                    false);
        } else if (viewType == 103) {
            convertView = inflater.inflate(R.layout.home_brief_news_view, view,
                    false);
        } else if (viewType == 104) {
            convertView = inflater.inflate(R.layout.item_notification_home_view, view,
                    false);
        } else if (viewType == 105) {
            convertView = inflater.inflate(R.layout.item_podcasts_home_view, view,
                    false);
        } else if (viewType == 106) {
            convertView = inflater.inflate(R.layout.item_video_home_view, view,
                    false);
        } else if (viewType == 107) {
            convertView = inflater.inflate(R.layout.item_website_home_view, view,
                    false);
        } else if (viewType == 109) {
            convertView = inflater.inflate(R.layout.item_suggest_vocab_in_news_home_view, view,
                    false);
        } else if (viewType == 110) {
            convertView = inflater.inflate(R.layout.item_quick_quiz_home_view, view,
                    false);
        } else if (viewType == 111) {
            convertView = inflater.inflate(R.layout.item_writer_status_view, view,
                    false);
        } else if (viewType == 112) {
            convertView = inflater.inflate(R.layout.item_suggest_writer_view, view,
                    false);
        } else if (viewType == 114) {
            convertView = inflater.inflate(R.layout.item_trending_word_home_view, view,
                    false);
        } else {
            convertView = inflater.inflate(R.layout.item_padding, view,
                    false);
        }

        return convertView;
    }

    /**
     * Empties the captured header's child views. The header is not rebuilt until it is bound
     * again.
     */
    public void clearHeader() {
        if (headerView != null)
            headerView.removeAllViews();
    }

    /**
     * Switches the captured header and trending views to their news-suggestion display. Either
     * view is skipped if it has not been bound yet.
     */
    public void pauseHeaderAndTrending() {
        if (headerView != null) {
            headerView.showNewsSuggestions();
        }
        if (trendingView != null) {
            trendingView.showSuggestedNews();
        }
    }

    /**
     * Calls refresh on the captured header, if one has been bound.
     */
    public void resumeHeader() {
        if (headerView != null) {
            headerView.refresh();
        }
    }

    /**
     * Replaces the ad list and rebinds every row. adPositionMap is kept, and entries no longer
     * inside the new list are reassigned when their rows bind.
     */
    public void setNativeAds(List<NativeAd> ads) {
        this.nativeAds = ads;
        notifyDataSetChanged();
    }

    /**
     * Asks the captured header to reload its shortcuts.
     */
    public void refreshHeader() {
        if (headerView != null) {
            headerView.refreshShortcuts();
        }
    }

    /**
     * Pushes text into the captured header's search field. Nothing happens before a header row has
     * been bound.
     */
    public void updateHeaderText(String text) {
        if (headerView != null) {
            headerView.setSearchText(text);
        }
    }

    /**
     * Reports a position chosen inside an instruction row. It is passed through bindContent to
     * IntroHomeItemView.
     */
    public interface HomeItemCallback {
        void onPositionChosen(int position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}

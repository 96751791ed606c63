/*
 * Presenter that picks a paged NewsV2 data source according to the kind of SelectedSource it was
 * given. It passes the default Retrofit API together with names taken from the source.
 */
package com.evvotec.englisheveryday.features.brief;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.SelectedSource;
import com.evvotec.englisheveryday.entities.SelectedTopic;
import com.evvotec.englisheveryday.entities.SelectedWebsite;
import com.evvotec.englisheveryday.features.brief.loaders.DateBriefLoader;
import com.evvotec.englisheveryday.features.brief.loaders.FilteredBriefLoader;
import com.evvotec.englisheveryday.features.brief.loaders.SourceBriefLoader;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class SelectedSourceNewsLoader extends ListPresenter<NewsV2> {

    private SelectedSource source;

    public SelectedSourceNewsLoader(Context context, ListView view, SelectedSource source) {
        super(context, view);
        this.source = source;
    }

    @Override
    protected PagedListDataSource<NewsV2> createModel() {
        // A source that is neither a SelectedTopic nor a SelectedWebsite, including null, falls
        // through, and null is returned.
        PagedListDataSource<NewsV2> model = null;

        if (source instanceof SelectedTopic) {
            // Topic sources always use SourceBriefLoader; the all-items case passes getAllTopic
            // instead of the chosen topic's unique name.
            if (((SelectedTopic) source).isAllItem()) {
                model = new SourceBriefLoader(
                        RetrofitClient.getDefaultApi(),
                        ((SelectedTopic) source).getWebsites(),
                        ((SelectedTopic) source).getAllTopic()
                );

            } else {
                model = new SourceBriefLoader(
                        RetrofitClient.getDefaultApi(),
                        ((SelectedTopic) source).getWebsites(),
                        ((SelectedTopic) source).getTopic().getUniqueName()
                );
            }
        } else if (source instanceof SelectedWebsite) {
            // The all-items check comes before the podcast check, so an all-items podcast source
            // still uses FilteredBriefLoader. The all-items page filters by getWebsites with an
            // empty category, matching the first page NewsPaperDetailFragment builds.
            if (((SelectedWebsite) source).isAllItem()) {
                model = new FilteredBriefLoader(
                        RetrofitClient.getDefaultApi(),
                        ((SelectedWebsite) source).getWebsites(),
                        ""
                );

            } else if (((SelectedWebsite) source).isPodCasts()) {
                // Podcast pages use DateBriefLoader with the category's unique name, so
                // getCategory must be non-null here.
                model = new DateBriefLoader(
                        RetrofitClient.getDefaultApi(),
                        ((SelectedWebsite) source).getWebsites(),
                        ((SelectedWebsite) source).getCategory().getUniqueName()
                );
            } else {
                // Other category pages filter by the newspaper's unique name and the category's
                // unique name; setupPager sets both.
                model = new FilteredBriefLoader(
                        RetrofitClient.getDefaultApi(),
                        ((SelectedWebsite) source).getNewsPaper().getUniqueName(),
                        ((SelectedWebsite) source).getCategory().getUniqueName()
                );
            }
        }
        return model;
    }
}

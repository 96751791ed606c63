/*
 * Screen for reordering the categories of one news website, which is passed in as a Parcelable.
 * The site comes from saved state or from the launching intent under "extra_source", and its
 * category list feeds a draggable adapter. Only the save button applies the new order: it stores
 * the list on the site, returns the site under "result_website" with RESULT_OK, then either saves
 * an audio site to preferences or sends the category names to CategoriesLoader. Back closes the
 * screen without a result.
 */
package com.evvotec.englisheveryday.features.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.NewsPaper;
import com.evvotec.englisheveryday.entities.WebsiteCategories;
import com.evvotec.englisheveryday.features.order.adapter.OrderAdapter;
import com.evvotec.englisheveryday.home.news.CategoriesLoader;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;
import com.evvotec.englisheveryday.widgets.touch.OnStartDragListener;
import com.evvotec.englisheveryday.widgets.touch.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

public class OrderItemsActivity extends BaseActivity implements OnStartDragListener {
    private NewsPaper newsPaper;
    private List<WebsiteCategories> categories;
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred so a recreated screen keeps the same site. If both sources give
        // null, no adapter is set and the save button only closes the screen.
        newsPaper = (NewsPaper) (savedInstanceState != null ? savedInstanceState.getParcelable("extra_source") : getIntent().getParcelableExtra("extra_source"));
        setContentView(R.layout.activity_order_items);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a site or its categories nothing is returned, but the finish call below
                // still closes the screen.
                if (newsPaper != null && categories != null) {
                    newsPaper.setCategories(categories);
                    Intent data = new Intent();
                    data.putExtra("result_website", newsPaper);
                    setResult(Activity.RESULT_OK, data);
                    if (newsPaper.isAudioNews()) {
                        AppPreferences.getInstance().setVoaAudioWebsite(newsPaper);
                    } else {
                        // Names are collected in the list's current order, so the order sent
                        // matches what the user arranged on screen.
                        List<String> newsIds = new ArrayList<>();
                        // An empty category list sends nothing to CategoriesLoader.
                        if (categories != null && categories.size() > 0) {
                            for (WebsiteCategories category : categories) {
                                newsIds.add(category.getUniqueName());
                            }
                            CategoriesLoader categoriesLoader = new CategoriesLoader(RetrofitClient.getDefaultApi());
                            categoriesLoader.loadCategories(newsPaper.getUniqueName(), newsIds);
                        }
                    }
                }
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int itemSpacing = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        // Row spacing uses the list divider height dimension.
        recyclerView.addItemDecoration(new SpacingItemDecoration(itemSpacing));
        if (newsPaper != null) {
            categories = newsPaper.getCategories();
            // These are built only when a site exists, so itemTouchHelper is set only in that
            // case.
            OrderAdapter orderAdapter = new OrderAdapter(categories, this);
            recyclerView.setAdapter(orderAdapter);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(orderAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the site for recreation, and onCreate reads it back first.
        outState.putParcelable("extra_source", newsPaper);
    }

    /**
     * Started from the fragment, so the result is delivered to that fragment's onActivityResult.
     */
    public static void start(Fragment fragment, int requestCode, NewsPaper newsPaper) {
        Intent intent = new Intent(fragment.getContext(), OrderItemsActivity.class);
        intent.putExtra("extra_source", newsPaper);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackClick() {
        // Unlike the save button, this path sets no result, so the caller receives no updated
        // site.
        super.onBackClick();
        finish();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }
}

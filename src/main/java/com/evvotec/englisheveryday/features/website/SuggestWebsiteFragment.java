/*
 * Shows suggested websites grouped by category, with a spinner to pick the category and a list
 * below it for that category's sites. The presenter creates a LoadRecentWebsRequest. onDataLoaded
 * passes its suggestion groups to populateCategories, which rebuilds the category names and the
 * map from category to sites, then selects the first entry. The spinner's selection listener
 * copies the chosen category's sites into the list that SuggestWebAdapter shows. A tap on a site
 * comes back through onWebSelected and opens TranslateBrowserActivity. populateCategories relies
 * on the category list, adapter and spinner that onViewCreated creates.
 */
package com.evvotec.englisheveryday.features.website;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.evvotec.englisheveryday.entities.SuggestionWebsite;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.website.adapter.SuggestWebAdapter;
import com.evvotec.englisheveryday.features.website.request.LoadRecentWebsRequest;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SuggestWebsiteFragment extends RefreshBaseFragment<LoadRecentWebsRequest> implements OnWebClickListener {
	/**
	 * Backing list of websiteAdapter. The spinner listener clears and refills this same object, so
	 * the adapter never needs a new list.
	 */
	private List<Web> webs;
	private SuggestWebAdapter websiteAdapter;
	private Spinner categorySpinner;
	/**
	 * Maps each category name to its websites. It is rebuilt by populateCategories on each load
	 * and read by the spinner listener when a category is chosen.
	 */
	private HashMap<String, List<Web>> websByCategory;
	/**
	 * Backing list of categoryAdapter, created in onViewCreated. It is cleared and refilled in
	 * place, so the adapter always points at current data.
	 */
	private List<String> categories;
	private ArrayAdapter<String> categoryAdapter;

	/**
	 * The map and the category list are rebuilt on every call. If
	 * two categories share a name, the later website list wins in the map. Null data leaves the
	 * map empty and still refreshes the spinner.
	 */
	private void populateCategories(List<SuggestionWebsite> data) {
		websByCategory = new HashMap<>();
		categories.clear();

		if (data != null) {
			for (SuggestionWebsite category : data) {
				categories.add(category.getCategory());
				websByCategory.put(category.getCategory(), category.getWebsites());
			}
		}

		categoryAdapter.notifyDataSetChanged();
		categorySpinner.setSelection(0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_suggestion_website;
	}

	@Override
	public void onDataLoaded(LoadRecentWebsRequest model) {
		super.onDataLoaded(model);

		// Each link from the model down to the suggestion list is checked. If any is null, the
		// previous categories and sites stay on screen.
		if (model != null && model.getResult2() != null &&
				model.getResult2().getData() != null &&
				model.getResult2().getData().getSuggestionWebsites() != null) {
			populateCategories(model.getResult2().getData().getSuggestionWebsites());
		}
	}

	@Override
	public ModelPresenter<LoadRecentWebsRequest> createPresenter() {
		return new SuggestWebsitePresenter(getContext(), this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subscription lasts from onCreate until onDestroy, so events can arrive while no view
		// exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onPurchaseRefreshEvent(PurchaseRefreshEvent e) {
		boolean purchased = e.purchased;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		categorySpinner = view.findViewById(R.id.website_category);
		RecyclerView list = view.findViewById(R.id.list);
		categories = new ArrayList<>();
		// The adapter wraps categories itself. That is why populateCategories edits that list and
		// calls notifyDataSetChanged instead of building a new adapter.
		categoryAdapter = new ArrayAdapter<>(getContext(), R.layout.item_category_suggest_web, categories);
		categorySpinner.setAdapter(categoryAdapter);

		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting position p shows websByCategory for categories[p]. With categories
				// [News, Sport], choosing position 1 replaces the shown sites with the Sport list.
				webs.clear();
				webs.addAll(websByCategory.get(categories.get(position)));

				if (websiteAdapter != null) {
					websiteAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		webs = new ArrayList<>();
		// The adapter gets this fragment as its OnWebClickListener, so taps on a site come back to
		// onWebSelected.
		websiteAdapter = new SuggestWebAdapter(webs, this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
		list.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
		list.setLayoutManager(linearLayoutManager);
		list.setAdapter(websiteAdapter);
	}

	@Override
	public void onWebSelected(Web web) {
		// Opens the tapped site's URL in TranslateBrowserActivity.
		TranslateBrowserActivity.launch(getContext(), web.getUrl());
	}
}

/*
 * Home screen of the website feature: a list of the user's favourite sites plus seven fixed
 * recommendation slots, all filled from one LoadSavedWebsRequest created by
 * WebsiteContainerPresenter. onDataLoaded replaces the favourites that back FavWebAdapter and
 * fills the slots, storing each site's URL as its slot's tag. A shared click listener reads that
 * tag and opens TranslateBrowserActivity. The favourites list and adapter are made in onCreate and
 * the views are bound in onViewCreated. FavWebEvent posts on the EventBus remove a favourite by
 * URL between onCreate and onDestroy. A button pushes SuggestWebsiteFragment onto the back stack
 * in the same container, and a one-time tip stays hidden once tapped.
 */
package com.evvotec.englisheveryday.features.website;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.entities.WebsitesResponse;
import com.evvotec.englisheveryday.events.FavWebEvent;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.website.adapter.FavWebAdapter;
import com.evvotec.englisheveryday.features.website.request.LoadSavedWebsRequest;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebsiteContainerFragment extends RefreshBaseFragment<LoadSavedWebsRequest> {
	/**
	 * One-time hint shown until the user taps it. The dismissal is stored in AppPreferences, so it
	 * stays hidden on later visits.
	 */
	private View tipView;
	private View favoriteTitle;
	private RecyclerView favoriteList;

	/**
	 * Created in onCreate together with the favourites list, so both outlive view recreation and
	 * are reattached to the new RecyclerView in onViewCreated.
	 */
	private FavWebAdapter favoriteAdapter;

	/**
	 * Backing list of favoriteAdapter. onDataLoaded clears and refills this same object rather
	 * than assigning a new list.
	 */
	private List<Web> favorites;
	/**
	 * Seven fixed recommendation slots. Slot n uses recommItemN, recommNameN and recommImageN, all
	 * bound in onViewCreated.
	 */
	private TextView recommName1;
	private TextView recommName2;
	private TextView recommName3;
	private TextView recommName4;
	private TextView recommName5;
	private TextView recommName6;
	private TextView recommName7;
	private ImageView recommImage1;
	private ImageView recommImage2;
	private ImageView recommImage3;
	private ImageView recommImage4;
	private ImageView recommImage5;
	private ImageView recommImage6;
	private ImageView recommImage7;

	/**
	 * Each recommendation slot carries its URL as its tag. A slot that the latest load did not fill
	 * has no tag and ignores taps.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				TranslateBrowserActivity.launch(getActivity(), (String) v.getTag());
			}
		}
	};

	private View recommItem1;
	private View recommItem2;
	private View recommItem3;
	private View recommItem4;
	private View recommItem5;
	private View recommItem6;
	private View recommItem7;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_website_container;
	}

	/**
	 * Favourites are replaced on each load, so the list holds only what the latest load returned. The
	 * title shows only when at least one favourite arrives. INVISIBLE keeps the title's space in
	 * the layout.
	 */
	@Override
	public void onDataLoaded(LoadSavedWebsRequest model) {
		super.onDataLoaded(model);

		// A null model, result or data leaves everything on screen as it was.
		if (model != null && model.getResult2() != null) {
			WebsitesResponse webLists = model.getResult2();

			if (webLists.getData() != null) {
				WebsitesResponse.WebsiteLists response = webLists.getData();


				favorites.clear();
				if (response.getFavoriteWebsites() != null && response.getFavoriteWebsites().size() > 0) {
					favorites.addAll(response.getFavoriteWebsites());
					favoriteTitle.setVisibility(View.VISIBLE);
				} else {
					favoriteTitle.setVisibility(View.INVISIBLE);
				}
				favoriteAdapter.notifyDataSetChanged();

				// A null recommendation list leaves the slots untouched. Any non-null list, even
				// an empty one, first resets all seven.
				if (response.getRecommendWebsites() != null) {
					// Every slot is reset before filling, so a slot left over from a longer
					// earlier list keeps no old title, image or URL tag.
					clearRecommSlot(recommItem1, recommName1, recommImage1);
					clearRecommSlot(recommItem2, recommName2, recommImage2);
					clearRecommSlot(recommItem3, recommName3, recommImage3);
					clearRecommSlot(recommItem4, recommName4, recommImage4);
					clearRecommSlot(recommItem5, recommName5, recommImage5);
					clearRecommSlot(recommItem6, recommName6, recommImage6);
					clearRecommSlot(recommItem7, recommName7, recommImage7);
					// Only the first seven recommendations are shown, one per fixed slot; extra
					// entries are ignored. With five entries, slots 1 to 5 are filled and slots 6
					// and 7 are cleared, hidden and have no tag.
					for (int i = 0; i < response.getRecommendWebsites().size() && i < 7; i++) {
						Web web = response.getRecommendWebsites().get(i);

						// The index picks the slot. Each branch shows the item, sets its title and
						// URL tag, and loads the thumbnail into the matching image.
						if (i == 0) {
							recommItem1.setVisibility(View.VISIBLE);
							recommName1.setText(web.getTitle());
							recommItem1.setTag(web.getUrl());
							// The thumbnail loads without a fade and shows ic_web_thumb_none while
							// it is loading.
							DrawableTypeRequest<String> request = Glide.with(getContext()).load(web.getThumb());
							request.dontAnimate();
							request.placeholder(R.drawable.ic_web_thumb_none);
							request.into(recommImage1);
						} else if (i == 1) {
							recommItem2.setVisibility(View.VISIBLE);
							recommName2.setText(web.getTitle());
							recommItem2.setTag(web.getUrl());
							DrawableTypeRequest<String> request = Glide.with(getContext()).load(web.getThumb());
							request.dontAnimate();
							request.placeholder(R.drawable.ic_web_thumb_none);
							request.into(recommImage2);
						} else if (i == 2) {
							recommItem3.setVisibility(View.VISIBLE);
							recommName3.setText(web.getTitle());
							recommItem3.setTag(web.getUrl());
							DrawableTypeRequest<String> request = Glide.with(getContext()).load(web.getThumb());
							request.dontAnimate();
							request.placeholder(R.drawable.ic_web_thumb_none);
							request.into(recommImage3);
						} else if (i == 3) {
							recommItem4.setVisibility(View.VISIBLE);
							recommName4.setText(web.getTitle());
							recommItem4.setTag(web.getUrl());
							DrawableTypeRequest<String> request = Glide.with(getContext()).load(web.getThumb());
							request.dontAnimate();
							request.placeholder(R.drawable.ic_web_thumb_none);
							request.into(recommImage4);
						} else if (i == 4) {
							recommItem5.setVisibility(View.VISIBLE);
							recommName5.setText(web.getTitle());
							recommItem5.setTag(web.getUrl());
							DrawableTypeRequest<String> request = Glide.with(getContext()).load(web.getThumb());
							request.dontAnimate();
							request.placeholder(R.drawable.ic_web_thumb_none);
							request.into(recommImage5);
						} else if (i == 5) {
							recommItem6.setVisibility(View.VISIBLE);
							recommName6.setText(web.getTitle());
							recommItem6.setTag(web.getUrl());
							DrawableTypeRequest<String> request = Glide.with(getContext()).load(web.getThumb());
							request.dontAnimate();
							request.placeholder(R.drawable.ic_web_thumb_none);
							request.into(recommImage6);
						} else if (i == 6) {
							recommItem7.setVisibility(View.VISIBLE);
							recommName7.setText(web.getTitle());
							recommItem7.setTag(web.getUrl());
							DrawableTypeRequest<String> request = Glide.with(getContext()).load(web.getThumb());
							request.dontAnimate();
							request.placeholder(R.drawable.ic_web_thumb_none);
							request.into(recommImage7);
						}
					}
				}
			}
		}
	}

	/**
	 * Empties one slot. It gets no tag, so taps do nothing; it becomes GONE, so it takes no space;
	 * and its image goes back to the placeholder.
	 */
	private void clearRecommSlot(View item, TextView name, ImageView image) {
		item.setTag(null);
		item.setVisibility(View.GONE);
		name.setText(null);
		// Clearing Glide's request for the image first stops a pending load from filling a slot
		// that is now hidden.
		Glide.clear(image);
		image.setImageResource(R.drawable.ic_web_thumb_none);
	}

	@Override
	public ModelPresenter<LoadSavedWebsRequest> createPresenter() {
		return new WebsiteContainerPresenter(getContext(), this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered from onCreate to onDestroy, so FavWebEvent removals also reach the adapter
		// while the view is gone.
		EventBus.getDefault().register(this);
		favorites = new ArrayList<>();
		favoriteAdapter = new FavWebAdapter(favorites, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Subscribe
	public void onPurchaseRefreshEvent(PurchaseRefreshEvent e) {
		boolean purchased = e.purchased;
	}

	@Subscribe
	public void onUnFavWebEvent(FavWebEvent e) {
		// Any FavWebEvent that carries a web removes the favourite whose URL matches, whatever the
		// event was posted for.
		if (e.web != null && favoriteAdapter != null) {
			favoriteAdapter.removeByUrl(e.web.getUrl());
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		favoriteList = (RecyclerView) view.findViewById(R.id.list_favorite);
		tipView = view.findViewById(R.id.tip_click_word);
		favoriteTitle = view.findViewById(R.id.title_fav);
		recommImage1 = (ImageView) view.findViewById(R.id.img_recomm_1);
		recommImage2 = (ImageView) view.findViewById(R.id.img_recomm_2);
		recommImage3 = (ImageView) view.findViewById(R.id.img_recomm_3);
		recommImage4 = (ImageView) view.findViewById(R.id.img_recomm_4);
		recommImage5 = (ImageView) view.findViewById(R.id.img_recomm_5);
		recommImage6 = (ImageView) view.findViewById(R.id.img_recomm_6);
		recommImage7 = (ImageView) view.findViewById(R.id.img_recomm_7);
		recommName1 = (TextView) view.findViewById(R.id.name_recomm_1);
		recommName2 = (TextView) view.findViewById(R.id.name_recomm_2);
		recommName3 = (TextView) view.findViewById(R.id.name_recomm_3);
		recommName4 = (TextView) view.findViewById(R.id.name_recomm_4);
		recommName5 = (TextView) view.findViewById(R.id.name_recomm_5);
		recommName6 = (TextView) view.findViewById(R.id.name_recomm_6);
		recommName7 = (TextView) view.findViewById(R.id.name_recomm_7);
		recommItem1 = view.findViewById(R.id.item_recomm_1);
		recommItem2 = view.findViewById(R.id.item_recomm_2);
		recommItem3 = view.findViewById(R.id.item_recomm_3);
		recommItem4 = view.findViewById(R.id.item_recomm_4);
		recommItem5 = view.findViewById(R.id.item_recomm_5);
		recommItem6 = view.findViewById(R.id.item_recomm_6);
		recommItem7 = view.findViewById(R.id.item_recomm_7);

		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		view.findViewById(R.id.btn_show_browser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the browser with an empty URL rather than a chosen site.
				TranslateBrowserActivity.launch(getActivity(), "");
			}
		});

		// The tip shows on every visit until markGuideBrowserShown has been stored by the first
		// tap.
		tipView.setVisibility(AppPreferences.getInstance().isGuideBrowserShown() ? View.GONE : View.VISIBLE);

		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipView.setVisibility(View.GONE);
				AppPreferences.getInstance().markGuideBrowserShown();
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		SpacingItemDecoration dividerItemDecoration =
				new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.list_divider_height));
		favoriteList.setLayoutManager(layoutManager);
		// With no item animator, removals from onUnFavWebEvent and full reloads update the list
		// without animation.
		favoriteList.setItemAnimator(null);
		favoriteList.addItemDecoration(dividerItemDecoration);

		RecyclerViewHeader header = (RecyclerViewHeader) view.findViewById(R.id.header);
		// The header is attached to the favourites list and to the refresh layout inherited from
		// RefreshBaseFragment.
		header.attachTo(favoriteList, refreshLayout);
		favoriteList.setAdapter(favoriteAdapter);

		// All seven slots share one listener, which reads the URL from the tapped slot's tag.
		recommItem1.setOnClickListener(itemClickListener);
		recommItem2.setOnClickListener(itemClickListener);
		recommItem3.setOnClickListener(itemClickListener);
		recommItem4.setOnClickListener(itemClickListener);
		recommItem5.setOnClickListener(itemClickListener);
		recommItem6.setOnClickListener(itemClickListener);
		recommItem7.setOnClickListener(itemClickListener);

		view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds SuggestWebsiteFragment on top of this one in the same container, with slide
				// animations in both directions. Because the fragment is added rather than
				// replaced, this one stays underneath, and the back stack entry lets Back return
				// here.
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
				int containerId = getContainerId();
				int fragmentContainerId = getContainerId();
				SuggestWebsiteFragment fragment = new SuggestWebsiteFragment();
				// The new fragment is given the same container id this fragment uses.
				BaseFragment.withContainerId(fragmentContainerId, fragment);
				transaction.add(containerId, fragment, "SuggestWebsiteFragment");
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
	}

}

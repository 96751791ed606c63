/*
 * Shows countries as single-choice radio rows and narrows them by a name filter. The selection is
 * tracked by country code rather than by position. Binding records which row holds that code, so a
 * click can redraw just the old and new rows. A click also reports the code to the
 * MainFragmentListener. CountryFilter builds a new visible list from the full list, and publishing
 * it swaps filteredCountries and redraws every row.
 */
package com.evvotec.englisheveryday.features.main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> implements Filterable {
	private List<Country> countries;
	/**
	 * Starts as the very same list as countries; later it holds whatever list the filter
	 * publishes.
	 */
	private List<Country> filteredCountries;
	private MainFragmentListener listener;
	private String selectedCode = "";
	/**
	 * Learned while binding: the last bound row whose code matches selectedCode is remembered
	 * here, so a click knows which previously checked row to redraw.
	 */
	private int selectedPosition;

	public CountryAdapter(List<Country> countries, String code, MainFragmentListener listener) {
		this.countries = countries;
		this.filteredCountries = countries;
		this.listener = listener;

		if (!TextUtils.isEmpty(code)) {
			selectedCode = code;
		}
	}

	@Override
	public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.item_country_view, null);
		return new CountryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CountryViewHolder holder, int position) {
		holder.nameText.setText(filteredCountries.get(position).getName());

		// The code comparison ignores case, so a stored "us" checks the row whose code is "US".
		if (filteredCountries.get(position).getCode().equalsIgnoreCase(selectedCode)) {
			selectedPosition = position;
		}
		holder.radioButton.setChecked(filteredCountries.get(position).getCode().equalsIgnoreCase(selectedCode));
		holder.container.setSelected(filteredCountries.get(position).getCode().equalsIgnoreCase(selectedCode));
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The old position is saved before it is overwritten, so the two notifyItemChanged
				// calls uncheck the old row and check the new one without a full refresh.
				int lastSelectedPosition = selectedPosition;
				selectedPosition = position;
				selectedCode = filteredCountries.get(selectedPosition).getCode();
				if (listener != null) {
					listener.onNativeLanguageSelected(selectedCode);
				}
				notifyItemChanged(lastSelectedPosition);
				notifyItemChanged(selectedPosition);
			}
		});
	}

	/**
	 * A code set from outside has no known old row, so every row is redrawn. The listener is told
	 * here as well, just as on a click.
	 */
	public void setSelectedCode(String code) {
		this.selectedCode = code;
		if (listener != null) {
			listener.onNativeLanguageSelected(code);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return filteredCountries.size();
	}

	@Override
	public Filter getFilter() {
		// Created lazily on first request and then reused for later queries.
		if (filter == null) {
			filter = new CountryFilter();
		}
		return filter;
	}

	private Filter filter;

	public class CountryViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		View container;
		RadioButton radioButton;

		public CountryViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.container);
			nameText = itemView.findViewById(R.id.name);
			radioButton = itemView.findViewById(R.id.radio);
			// Not clickable, so taps fall through to the container's listener, which owns the
			// selection logic.
			radioButton.setClickable(false);

		}
	}


	private class CountryFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults filterResults = new FilterResults();

			int count;
			// A null or empty query publishes the full country list itself, not a copy.
			if (charSequence == null || charSequence.length() == 0) {
				filterResults.values = countries;
				count = countries.size();
			} else {
				// The query and each name are upper-cased and trimmed, so matching is a
				// case-insensitive substring test: "fra" becomes "FRA", which is found in
				// "FRANCE".
				String filterString = charSequence.toString().toUpperCase().trim();

				List<Country> listResult = new ArrayList<>();

				for (Country item : countries) {
					String uns = item.getName().toUpperCase().trim();
					if (uns.contains(filterString)) {
						listResult.add(item);
					}
				}
				filterResults.values = listResult;
				count = listResult.size();
			}
			filterResults.count = count;
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

			// Android runs publishResults on the main thread after performFiltering finishes, so
			// the list swap and redraw happen where the RecyclerView expects them.
			filteredCountries = (ArrayList<Country>) filterResults.values;
			notifyDataSetChanged();
		}
	}
}

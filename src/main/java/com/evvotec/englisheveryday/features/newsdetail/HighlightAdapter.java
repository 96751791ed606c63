/*
 * Shows a list of highlight options as rows with a name and a radio button, and keeps track of
 * which single row is selected. The constructor preselects the row whose unique name matches the
 * current highlight. Tapping a radio button moves the selection and redraws only the old and new
 * rows. Callers read the choice back through getSelectedPosition, and setSelectionEnabled locks or
 * unlocks the buttons.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.HighlightInfo;

import java.util.ArrayList;

public class HighlightAdapter extends RecyclerView.Adapter<HighlightAdapter.HighlightViewHolder> {
  private final ArrayList<HighlightInfo> highlights;
  /**
   * Stays at the first row when no current highlight is given or no row matches it.
   */
  private int selectedPosition = 0;
  private boolean selectionEnabled = false;

  public HighlightAdapter(ArrayList<HighlightInfo> list, HighlightInfo current, boolean enabled) {
    highlights = list;
    selectionEnabled = enabled;

    if (current != null && list != null) {
      for (int i = 0; i < highlights.size(); i++) {
        // Names are compared ignoring case, and the loop does not stop at a match, so if several
        // rows match, the last one wins.
        if (current.getStandardUniqueName().equalsIgnoreCase(highlights.get(i).getStandardUniqueName())) {
          selectedPosition = i;
        }
      }
    }
  }

  public int getSelectedPosition() {
      return selectedPosition;
  }

  @Override public void onBindViewHolder(HighlightViewHolder holder, int position) {
    holder.nameView.setText(highlights.get(position).getStandardDisplayName());
    holder.radioButton.setChecked(position == selectedPosition);
    // With selection disabled, each button still shows the checked row but cannot be tapped.
    holder.radioButton.setEnabled(selectionEnabled);
  }

  @Override
  public HighlightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = View.inflate(parent.getContext(), R.layout.item_highlight, null);
    return new HighlightViewHolder(v);
  }

  public void setSelectionEnabled(boolean enabled) {
    selectionEnabled = enabled;
    // Every row is rebound so each button picks up the new enabled state.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return highlights.size();
  }

  public class HighlightViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    RadioButton radioButton;

    public HighlightViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.name);
      radioButton = itemView.findViewById(com.facebook.R.id.radio);
      radioButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          int lastSelectedPosition = selectedPosition;
          // Notifying both the previous and the new row unchecks the old button and checks the new
          // one on rebind.
          selectedPosition = getAdapterPosition();
          notifyItemChanged(lastSelectedPosition);
          notifyItemChanged(selectedPosition);
        }
      });
    }
  }
}

/*
 * Flattens a two-level goal tree into one list, putting each parent's children right after it. The
 * constructor marks each child and records its parent id, and collapses every parent and child.
 * Row types are parent (1), child (2) and plain goal (0). Tapping a parent toggles it and its
 * children and may request a scroll; tapping any other row selects it by id and reports it to the
 * listener. setSelectedId opens the path to a given child.
 */
package com.evvotec.englisheveryday.features.main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.UserGoal;

import java.util.ArrayList;
import java.util.List;

public class GoalAdapter extends RecyclerView.Adapter<GoalAdapter.GoalViewHolder> {
	private List<UserGoal> goals;
	private MainFragmentListener listener;
	private GoalSelectFragment.OnScrollRequestListener expandCallback;
	private String selectedId = "";
	/**
	 * This class only ever assigns "en", so rows show the getEn text unless that changes.
	 */
	private String language = "en";
	private int selectedPosition;

	public GoalAdapter(List<UserGoal> goals, MainFragmentListener listener, GoalSelectFragment.OnScrollRequestListener expandCallback) {
		// A new list is built, so the caller's list keeps its shape, but the goal objects
		// themselves are changed (flags and parent ids).
		this.goals = new ArrayList<>();
		this.listener = listener;
		this.expandCallback = expandCallback;

		// For goals [A with a1, a2; B] the flat list becomes [A, a1, a2, B].
		for (UserGoal goal : goals) {
			if (goal.getItems() == null || goal.getItems().size() == 0) {
				this.goals.add(goal);
			} else {
				goal.setExpanded(false);
				this.goals.add(goal);
				for (UserGoal sub : goal.getItems()) {
					sub.setChild(true);
					sub.setExpanded(false);
					sub.setParentId(goal.getId());
					this.goals.add(sub);
				}
			}
		}
	}

	@Override
	public GoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View type 2 uses the child layout, 1 the parent layout, and 0 the plain goal layout.
		View view = viewType == 2 ? View.inflate(parent.getContext(), R.layout.item_goal_child_view, null) :
				View.inflate(parent.getContext(),
				viewType == 1 ? R.layout.item_goal_parent_view : R.layout.item_goal_view,
				null
		);
		return new GoalViewHolder(view);
	}

	@Override
	public void onBindViewHolder(GoalViewHolder holder, int adapterPosition) {
		final int position = adapterPosition;
		UserGoal goal = goals.get(position);
		holder.nameText.setText(language.equals("vi") ? goal.getVi() : goal.getEn());
		if (goal.getId().equalsIgnoreCase(selectedId)) {
			selectedPosition = position;
		}
		holder.radioButton.setChecked(goal.getId().equalsIgnoreCase(selectedId));
		if (goal.isChild()) {
			if (goal.isExpanded() == true) {
				// Only some layouts hold child_bound and ic_more_less, so each use checks for
				// null.
				if (holder.childBound != null) {
					holder.childBound.setVisibility(View.VISIBLE);
					RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
							RecyclerView.LayoutParams.WRAP_CONTENT);
					holder.childBound.setLayoutParams(params);
				}
			} else {
				if (holder.childBound != null) {
					holder.childBound.setVisibility(View.GONE);
					// The collapsed child gets both GONE and 0x0 layout params, so the row takes
					// no room in the list.
					RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
					holder.childBound.setLayoutParams(params);
				}
			}
		}

		if (goal.hasChild()) {
			if (goal.isExpanded() == true)  {
				// The host is asked to scroll only when a parent opens, not on every bind.
				if (holder.expandIcon != null) {
					holder.expandIcon.setImageResource(R.drawable.ic_less_goal_svg);
				}
			} else {
				if (holder.expandIcon != null) {
					holder.expandIcon.setImageResource(R.drawable.ic_more_down_svg);
				}
			}
		}

		holder.clickBound.setSelected(goal.getId().equalsIgnoreCase(selectedId));
		holder.clickBound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (goals.get(position).hasChild()) {
					// Parent rows toggle their own and their children's expanded state
					goals.get(position).setExpanded(!goals.get(position).isExpanded());
					for (UserGoal goal : goals) {
						if (goal.isChild() && goal.getParentId().equals(goals.get(position).getId())) {
							goal.setExpanded(!goal.isExpanded());
						}
					}
					// Many rows can change height here, so the whole list is redrawn before the
					// scroll request.
					notifyDataSetChanged();
					if (goals.get(position).isExpanded() && expandCallback != null) {
						expandCallback.onScrollRequested(position);
					}
				} else {
					// Selection works as in the country list: the remembered old row and the new
					// row are redrawn.
					int lastSelectedPosition = selectedPosition;
					selectedPosition = position;
					selectedId = goals.get(selectedPosition).getId();
					if (listener != null) {
						listener.onGoalSelected(selectedId);
					}
					notifyItemChanged(lastSelectedPosition);
					notifyItemChanged(selectedPosition);
				}
			}
		});
	}

	/**
	 * First pass expands only the matching child and records its parent. Second pass expands that
	 * parent, asks for a scroll to its index, collapses all other rows, and then re-opens the
	 * selected child's siblings. Selecting a2 leaves A, a1 and a2 expanded and B collapsed.
	 */
	public void setSelectedId(String id) {
		this.selectedId = id;
		if (listener != null) {
			listener.onGoalSelected(id);
		}

		if (goals != null) {
			String parentId = "";
			for (UserGoal goal : goals) {
				if (goal.isChild()) {
					if (goal.getId().equals(id)) {
						goal.setExpanded(true);
						parentId = goal.getParentId();
					} else {
						goal.setExpanded(false);
					}
				}
			}

			for (UserGoal goal : goals) {
				if (!TextUtils.isEmpty(parentId) && parentId.equals(goal.getId())) {
					goal.setExpanded(true);
					if (expandCallback != null) {
						expandCallback.onScrollRequested(goals.indexOf(goal));
					}
				} else {
					goal.setExpanded (false);
				}
				if (goal.isChild() && !TextUtils.isEmpty(parentId) && parentId.equals(goal.getParentId())) {
					goal.setExpanded(true);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return goals.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A row with children is reported as a parent before the child flag is checked.
		if (goals.get(position).hasChild()) {
			return 1;
		} else if (goals.get(position).isChild()) {
			return 2;
		} else {
			return 0;
		}
	}

	public class GoalViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		View clickBound;
		View childBound;
		RadioButton radioButton;
		ImageView expandIcon;

		public GoalViewHolder(View itemView) {
			super(itemView);

			childBound = itemView.findViewById(R.id.child_bound);
			clickBound = itemView.findViewById(R.id.click_bound);
			nameText = itemView.findViewById(R.id.name);
			expandIcon = itemView.findViewById(R.id.ic_more_less);
			radioButton = (RadioButton) itemView.findViewById(R.id.radio);
			// Not clickable, so taps reach click_bound, whose listener decides between expanding
			// and selecting.
			radioButton.setClickable(false);
		}
	}
}

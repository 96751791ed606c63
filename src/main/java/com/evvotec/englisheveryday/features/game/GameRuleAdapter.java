/*
 * Backs a RecyclerView list of game rules, one row per IBaseRuleGame, shown with its name,
 * description and icon. onCreateViewHolder inflates each row and attaches a single debounced click
 * handler, and onBindViewHolder then points that holder at the rule for its position. A rule
 * counts as open when App.isProUser() is true or its getPoints() is 0; open rows look enabled and
 * report the rule through RuleActionListener.onRuleSelected, and the other rows look disabled and
 * call onLockedRuleClicked. Pro status is read again on every bind and every click, so a change
 * shows on the next bind while a click already acts on it.
 */
package com.evvotec.englisheveryday.features.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.List;

public class GameRuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Callbacks for row taps: a rule the player may pick, or a tap on a row that is locked.
   */
  public interface RuleActionListener {
    void onRuleSelected(IBaseRuleGame rule);

    void onLockedRuleClicked();
  }

  private RuleActionListener listener;
  private List<IBaseRuleGame> items;

  /**
   * The list is held by reference, so a caller that changes it must notify the adapter itself; the
   * size argument is not stored.
   */
  public GameRuleAdapter(RuleActionListener listener, List<IBaseRuleGame> items, int size) {
    this.items = items;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // The cast holds because onCreateViewHolder only ever creates RuleViewHolder instances.
    final RuleViewHolder ruleViewHolder = (RuleViewHolder) holder;
    IBaseRuleGame rule = items.get(position);
    ruleViewHolder.bindRule(rule);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule_bot_game, parent, false);

    final RuleViewHolder holder = new RuleViewHolder(view);

    return holder;
  }

  /**
   * Keeps the rule that was last bound in a field so that the click listener, which is created
   * once per holder, acts on the row's current rule after the view is recycled.
   */
  public class RuleViewHolder extends RecyclerView.ViewHolder {
    private View container;
    private TextView contentText;
    private TextView nameText;
    private ImageView ruleIcon;
    private ImageView disableIcon;
    private ImageView enableIcon;

    private IBaseRuleGame rule;

    public RuleViewHolder(View itemView) {
      super(itemView);
      contentText = itemView.findViewById(R.id.rule_content);
      nameText = itemView.findViewById(R.id.rule_name);
      ruleIcon = itemView.findViewById(R.id.ic_rule);
      enableIcon = itemView.findViewById(R.id.rule_enable);
      disableIcon = itemView.findViewById(R.id.rule_disable);
      container = itemView.findViewById(R.id.container);
      // Set up once per holder, this handler reads the rule field at click time, not at
      // construction; a click that came before any bind would find rule null.
      container.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
          // Pro users may pick any rule, whatever its points.
          if (App.isProUser()) {
            listener.onRuleSelected(rule);
            return;
          }

          // Without pro, only rules with 0 points are open, matching the enabled look that
          // bindRule gives them; for example a rule with 50 points calls onLockedRuleClicked.
          if (rule.getPoints() == 0) {
            listener.onRuleSelected(rule);
          } else {
            listener.onLockedRuleClicked();
          }
        }
      });
    }

    /**
     * Each branch sets the icons, the enabled state and the background again, because a recycled
     * holder still shows what it held for its previous rule.
     */
    public void bindRule(IBaseRuleGame rule) {
      this.rule = rule;

      contentText.setText(rule.getDescription());
      nameText.setText(rule.getName());
      ruleIcon.setImageResource(rule.getIconRes());

      // Same open or locked test as the click handler, so the look of a row and the result of
      // tapping it agree.
      if (App.isProUser()) {
        // PRO

        enableIcon.setVisibility(View.VISIBLE);
        disableIcon.setVisibility(View.GONE);
        nameText.setEnabled(true);
        container.setBackgroundResource(R.drawable.bg_item_rule_game);
      } else {
        // NOT PRO
        if (rule.getPoints() == 0) {
          enableIcon.setVisibility(View.VISIBLE);
          disableIcon.setVisibility(View.GONE);
          nameText.setEnabled(true);
          contentText.setEnabled(true);
          container.setBackgroundResource(R.drawable.bg_item_rule_game);
        } else {
          enableIcon.setVisibility(View.GONE);
          disableIcon.setVisibility(View.VISIBLE);
          nameText.setEnabled(false);
          contentText.setEnabled(false);
          container.setBackgroundResource(R.drawable.bg_item_rule_game_disable);
        }
      }
    }
  }
}

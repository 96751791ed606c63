/*
 * Shows one bot opponent's name, avatar and a list of five game rules picked by the bot's level,
 * and opens a solo game for the rule the player taps. The bot arrives as a Parcelable argument
 * from newInstance. onCreate reads it back, from saved state when there is any and from the
 * arguments otherwise, and onSaveInstanceState writes it again under the same key, so it survives
 * re-creation. onViewCreated builds the rule list and hands it, with the level, to
 * GameRuleAdapter. The adapter's callbacks either push the game fragment onto the back stack, ask
 * the player to sign in, or offer the purchase screen.
 */
package com.evvotec.englisheveryday.features.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.features.game.bot.BaseBotGame;
import com.evvotec.englisheveryday.features.game.bot.BotGame;
import com.evvotec.englisheveryday.features.game.dialogs.GameAlertFragment;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.rule.RuleBannedWord;
import com.evvotec.englisheveryday.features.game.rule.RuleEndingWith;
import com.evvotec.englisheveryday.features.game.rule.RuleFastest;
import com.evvotec.englisheveryday.features.game.rule.RuleFirstPointWin;
import com.evvotec.englisheveryday.features.game.rule.RuleLessTimeOut;
import com.evvotec.englisheveryday.features.game.rule.RuleMaxLength;
import com.evvotec.englisheveryday.features.game.rule.RuleMinLength;
import com.evvotec.englisheveryday.features.game.rule.RuleStartChar;
import com.evvotec.englisheveryday.features.game.rule.RuleWithOutEnding;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate sets the bot field and onViewCreated fills every other field; the view fields point
 * into the layout inflated by onCreateView.
 */
public class BotRulesFragment extends Fragment {
    /**
     * Replaced with a new list on every onViewCreated, so rules from an earlier view never pile
     * up.
     */
    private List<IBaseRuleGame> rules;
    private RecyclerView ruleList;
    private GameRuleAdapter ruleAdapter;
    /**
     * Set only in onCreate, and onViewCreated uses it without a null check, so the fragment must
     * be made through newInstance or restored from saved state.
     */
    private BotGame bot;
    private ImageView botAvatar;
    private TextView botName;

    /**
     * The empty public constructor lets the framework re-create the fragment, which then gets its
     * data back through getArguments.
     */
    public BotRulesFragment() {
    }

    /**
     * The key used here must match the one read in onCreate and written in onSaveInstanceState; if
     * any one of them changes, the bot is lost on restore.
     */
    public static BotRulesFragment newInstance(BaseBotGame bot) {
        Bundle args = new Bundle();
        args.putParcelable("extra_bot_name", bot);
        BotRulesFragment fragment = new BotRulesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state takes priority over the original arguments; both hold the bot under the same
        // key, so either source works.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            this.bot = savedInstanceState.getParcelable("extra_bot_name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list_rule_game, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gives onCreate's saved-state branch the bot to read after the fragment is re-created.
        outState.putParcelable("extra_bot_name", bot);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Behaves like the system back key, so this button and the hardware key leave the
                // screen the same way.
                getActivity().onBackPressed();
            }
        });

        rules = new ArrayList<>();
        EventTracker.logOfflineCharacter(bot.getName());
        // Levels 1 to 6 each get five rules, and the second constructor argument runs on across
        // levels: 0 to 4 for level 1, 5 to 9 for level 2, up to 25 to 29 for level 6. A level
        // outside 1 to 6 matches no case, and the adapter then receives an empty list.
        switch (bot.getLevel()) {
            case 1:
                rules.add(new RuleFirstPointWin(getString(R.string.bb_level0), 0, 40));
                rules.add(new RuleMaxLength(getString(R.string.bb_l1), 1, 6, 40));
                rules.add(new RuleWithOutEnding(getString(R.string.bb_l2), 2, "s", 50));
                rules.add(new RuleLessTimeOut(getString(R.string.bb_l3), 3, 15));
                rules.add(new RuleFirstPointWin(getString(R.string.bb_l4), 4, 50));
                break;
            case 2:
                rules.add(new RuleStartChar(getString(R.string.bb_l5), 5, "t", 50));
                rules.add(new RuleWithOutEnding(getString(R.string.bb_l6), 6, "ing", 50));
                // RuleBannedWord takes a variable number of string arguments after its numbers:
                // one here, two on the next line, and three in the last rule of level 4.
                rules.add(new RuleBannedWord(getString(R.string.lv7), 7, 50, "a"));
                rules.add(new RuleBannedWord(getString(R.string.lv8), 8, 50, "a", "b"));
                rules.add(new RuleFirstPointWin(getString(R.string.lv9), 9, 40));
                break;
            case 3:
                rules.add(new RuleFastest(getString(R.string.lv10), 10, 4, 20));
                rules.add(new RuleMaxLength(getString(R.string.lv11), 11, 5, 30));
                rules.add(new RuleStartChar(getString(R.string.lv12), 12, "P", 50));
                rules.add(new RuleLessTimeOut(getString(R.string.lv13), 13, 15));
                rules.add(new RuleBannedWord(getString(R.string.lv_14), 14, 50, "i", "o"));
                break;
            case 4:
                rules.add(new RuleStartChar(getString(R.string.lv_15), 15, "s", 50));
                rules.add(new RuleFirstPointWin(getString(R.string.lv_16), 16, 60));
                rules.add(new RuleWithOutEnding(getString(R.string.lv_17), 17, "g", 50));
                rules.add(new RuleMinLength(getString(R.string.lv_18), 18, 5, 50));
                rules.add(new RuleBannedWord(getString(R.string.lv_19), 19, 50, "i", "o", "u"));
                break;
            case 5:
                rules.add(new RuleEndingWith(getString(R.string.lv_20), 20, "ing", 50));
                rules.add(new RuleBannedWord(getString(R.string.lv_21), 21, 30, "e"));
                rules.add(new RuleLessTimeOut(getString(R.string.lv_22), 22, 10));
                rules.add(new RuleStartChar(getString(R.string.lv_23), 23, "h", 50));
                rules.add(new RuleFastest(getString(R.string.lv_24), 24, 4, 30));
                break;
            case 6:
                rules.add(new RuleStartChar(getString(R.string.lv_25), 25, "q", 50));
                rules.add(new RuleEndingWith(getString(R.string.lv_26), 26, "ly", 50));
                rules.add(new RuleBannedWord(getString(R.string.lv_27), 27, 40, "l", "s"));
                rules.add(new RuleFirstPointWin(getString(R.string.lv_28), 28, 30));
                rules.add(new RuleMaxLength(getString(R.string.lv_29), 29, 7, 50));
                break;
        }

        // Besides its two callbacks, the adapter gets the rules and bot.getLevel(). One callback
        // reports a chosen rule and the other a tap on a locked rule.
        ruleAdapter = new GameRuleAdapter(new GameRuleAdapter.RuleActionListener() {
            @Override
            public void onRuleSelected(IBaseRuleGame rule) {
                // Only a signed-in player can start a game; anyone else gets a dialog that offers
                // sign-in instead.
                if (AuthHelper.isSignedIn()) {
                    EventTracker.logGameOfflineRule(rule);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The first two animations play when the game opens, and the last two play
                    // when back returns to this screen.
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    // add rather than replace keeps this fragment alive under the game, and the
                    // tag lets the game fragment be looked up later by name.
                    fragmentTransaction.add(com.karumi.dexter.R.id.container, SoloGameFragment.newInstance(bot, rule), "PlayGameOfflineFragment");
                    // With a null back-stack name, back simply undoes this one transaction and
                    // shows the rule list again.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    GameAlertFragment dialog = GameAlertFragment.newInstance(getString(R.string.title_require_login), getString(R.string.cancel), getString(R.string.btn_login));
                    dialog.setListener(new GameAlertFragment.AlertListener() {
                        @Override
                        public void onConfirm() {
                            // The request goes through the activity's startActivityForResult with
                            // code 100, so the sign-in result comes back to the activity, not to
                            // this fragment.
                            getActivity().startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
                    dialog.show(getFragmentManager(), "");
                }
            }

            @Override
            public void onLockedRuleClicked() {
                // A locked rule leads to a purchase prompt, not a game.
                GameAlertFragment dialog = GameAlertFragment.newInstance(getString(R.string.msg_pro_for_game), getString(R.string.cancel), getString(R.string.btn_buy_pro));
                dialog.setListener(new GameAlertFragment.AlertListener() {
                    @Override
                    public void onConfirm() {
                        // The purchase screen is opened with a plain startActivity, so nothing
                        // here waits for its result.
                        Intent intent = new Intent(getContext(), PurchaseActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
                dialog.show(getFragmentManager(), "");
            }
        }, rules, bot.getLevel());

        botAvatar = view.findViewById(R.id.bot_avatar);
        botName = view.findViewById(R.id.name);
        ruleList = view.findViewById(R.id.rule_list_view);
        // The row spacing comes from a dimension resource, converted to whole pixels for
        // SpacingItemDecoration.
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.list_divider_height);

        SpacingItemDecoration mDividerItemDecoration = new SpacingItemDecoration(dividerHeight);
        ruleList.addItemDecoration(mDividerItemDecoration);

        ruleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ruleList.setAdapter(ruleAdapter);

        // The header reads the same bot as the rules above, so it too needs bot to be non-null by
        // now.
        botName.setText(bot.getName());
        botAvatar.setImageResource(bot.getImageRes());
    }
}

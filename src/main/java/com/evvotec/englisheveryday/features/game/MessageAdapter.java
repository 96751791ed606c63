/*
 * Renders a game chat as a RecyclerView whose row layout is picked by each GameMessage's view
 * type. Types 0 and 1 are other players' words, 3 is the user's own word, 2 is an animated typing
 * indicator, and 4 or any other type is a header row; only 0, 1 and 3 are bound with data. Word
 * rows show the word's length as a plus score, colour the letters the active IBaseRuleGame cares
 * about, and report taps to an OnMessageClickListener. setRule swaps the rule for rows bound
 * afterwards.
 */
package com.evvotec.englisheveryday.features.game;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.rule.RuleEndingWith;
import com.evvotec.englisheveryday.features.game.rule.RuleStartChar;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;

import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GameMessage> messages;
    private OnMessageClickListener clickListener;
    private IBaseRuleGame rule;

    public MessageAdapter(OnMessageClickListener pickListener, List<GameMessage> messages, IBaseRuleGame rule) {
        this.messages = messages;
        this.clickListener = pickListener;
        this.rule = rule;
    }

    /**
     * Only rows bound after this call use the new rule. Rows already on screen are recoloured only
     * once the adapter is notified.
     */
    public void setRule(IBaseRuleGame rule) {
        this.rule = rule;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Types 2 and 4 have no branch because their rows carry no per-message data. The casts
        // rely on onCreateViewHolder mapping 3 to MyMessageViewHolder, and 0 and 1 to
        // TheirMessageViewHolder.
        if(getItemViewType(position) == 3) {
            GameMessage message = messages.get(position);
            ((MyMessageViewHolder)holder).bindMessage(message.getMessage(), rule, clickListener);
        ((MyMessageViewHolder)holder).hideUsername(message.getUsername());
        } else if (getItemViewType(position) == 0) {
            GameMessage message = messages.get(position);
            ((TheirMessageViewHolder)holder).bindMessage(message.getMessage()
            , false, rule, clickListener
            );
        } else if (getItemViewType(position) == 1) {
            GameMessage message = messages.get(position);
            ((TheirMessageViewHolder)holder).bindMessage(message.getMessage()
            , true, rule, clickListener
            );
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the stored message, so a position keeps the same
        // holder class as long as the list is unchanged.
        GameMessage item = messages.get(position);
        return item.getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType)
        {
            // Types 0 and 1 share a layout and holder; they differ only in the isOfflineRoom flag
            // passed at bind time.
            case 0:
                View readView = LayoutInflater.from(parent.getContext()).inflate(R.layout.their_message_offline, parent, false);
                return new TheirMessageViewHolder(readView);
            case 1:
                View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.their_message_offline, parent, false);
                return new TheirMessageViewHolder(newView);
            case 2:
                View typingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_typing, parent, false);
                return new TypingViewHolder(typingView);
            case 3:
                View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message, parent, false);
                return new MyMessageViewHolder(myView);
            case 4:
            // Any view type outside 0 to 3 falls through to the header layout with a plain
            // ItemViewHolder.
            default:
                View spaceView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_chat_list, parent, false);
                return new ItemViewHolder(spaceView);
        }
    }

    public class TypingViewHolder extends RecyclerView.ViewHolder {
        private ImageView typingImage;

        public TypingViewHolder(@NonNull View itemView) {
            super(itemView);
            typingImage = (ImageView)itemView.findViewById(R.id.img_typing);
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(typingImage);
            // The drawable is chosen from the night mode preference when the holder is created, so
            // holders made before a mode change keep the old image.
            Glide.with(itemView.getContext()).load(AppPreferences.getInstance().isNightMode() ? R.drawable.ic_typing_night : R.drawable.ic_typing).into(imageViewTarget);
        }
    }

    public class MyMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView messageText;
        private TextView usernameText;
        private TextView numberText;

        public MyMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.numberText = (TextView) itemView.findViewById(R.id.number);
            this.usernameText = (TextView) itemView.findViewById(R.id.username);
            this.messageText = (TextView) itemView.findViewById(com.facebook.R.id.message);
        }              

        public void bindMessage(final String message
                    , final IBaseRuleGame rule, final OnMessageClickListener clickListener) 
        {
            // Skips binding entirely when the layout has no message view.
            if (messageText == null) return;
            // The score is the word length; for example, "apple" shows +5.
            numberText.setText("+" + message.length());
            // Words shorter than 2 characters are shown without colouring.
            if (message.length() >= 2) {
                
                SpannableString spannableString = new SpannableString(message);
                // For RuleStartChar the colour covers the first getRequiredChar().length()
                // characters, so "apple" with "ap" colours 0 to 2. For RuleEndingWith it covers
                // the last getEnding().length() characters, so an ending of "le" colours 3 to 5.
                // Otherwise it covers only the last character, 4 to 5, which is "e".
                if (rule instanceof RuleStartChar)
                    spannableString.setSpan(
                        new ForegroundColorSpan(messageText.getContext().getResources().getColor(R.color.next_char)),
                                0, rule.getRequiredChar().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                else if (rule instanceof RuleEndingWith)
                    spannableString.setSpan(
                        new ForegroundColorSpan(messageText.getContext().getResources().getColor(R.color.next_char)),
                                message.length() - ((RuleEndingWith)rule).getEnding().length(), message.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    spannableString.setSpan(
                        new ForegroundColorSpan(messageText.getContext().getResources().getColor(R.color.next_char)),
                                message.length() - 1, message.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.setText(spannableString);
            } else
                messageText.setText(message);

            // A new listener is set on each bind, so a tap reports the word of the row now shown,
            // not one from before the holder was recycled. A null listener makes taps do nothing.
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onMessageClick(message);
                }
            });
        }

        /**
         * Hides the username view, so the user's own words appear without a name label.
         */
        public void hideUsername(String username) {
            if (usernameText == null) return;
            usernameText.setVisibility(View.GONE);
        }
    }

    public class TheirMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView messageText;
        private TextView numberText;

        public TheirMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.messageText = (TextView)itemView.findViewById(com.facebook.R.id.message);
            this.numberText = (TextView)itemView.findViewById(R.id.number);
        }

        public void bindMessage(final String message,boolean isOfflineRoom,
            final IBaseRuleGame rule, final OnMessageClickListener clickListener) 
        {
            // A null word returns early and leaves the row as it was last bound, including its old
            // click listener.
            if (message == null) return;
            // Offline rooms show the plain word with no colouring, and the score text is left
            // untouched.
            if (!isOfflineRoom)
            {
                numberText.setText("+" + message.length());
                if (message.length() >= 2) {
                    
                    // Uses the same colouring as MyMessageViewHolder.bindMessage: the start
                    // characters, the ending or the last character, depending on the rule.
                    SpannableString spannableString = new SpannableString(message);
                    if (rule instanceof RuleStartChar)
                        spannableString.setSpan(
                            new ForegroundColorSpan(messageText.getContext().getResources().getColor(R.color.next_char)),
                                    0, rule.getRequiredChar().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else if (rule instanceof RuleEndingWith)
                        spannableString.setSpan(
                            new ForegroundColorSpan(messageText.getContext().getResources().getColor(R.color.next_char)),
                                    message.length() - ((RuleEndingWith)rule).getEnding().length(), message.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else
                        spannableString.setSpan(
                            new ForegroundColorSpan(messageText.getContext().getResources().getColor(R.color.next_char)),
                                    message.length() - 1, message.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageText.setText(spannableString);
                } else
                    messageText.setText(message);
            } else {
                messageText.setText(message);
            }
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onMessageClick(message);
                }
            });
        }
    }

    /**
     * Receives the full word of a tapped message row.
     */
    public interface OnMessageClickListener {
        void onMessageClick(String word);
    }
}

/*
 * Shows a game chat in a RecyclerView, one row per GameMessage, and the message's own view type
 * picks the row layout: sent, received, log, typing indicator, or a header for any other type.
 * Sent and received rows colour the last character of the word, and a tap on the word goes to a
 * WordClickListener. Received rows also show a count, a name and an avatar loaded through Glide.
 * The adapter keeps the list it is given rather than a copy, so a caller that changes that list
 * must notify the adapter itself.
 */
package com.evvotec.englisheveryday.features.game;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.signature.StringSignature;

/**
 * The type codes in onCreateViewHolder and onBindViewHolder must agree: 0 is received, 1 is log, 2
 * is typing, 3 is sent, and 4 or any other value is the header.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller; getItemCount, getItemViewType and every bind read it directly.
     */
    private List<GameMessage> messages;

    // Word click listener
    private WordClickListener wordClickListener;

    /**
     * Set once per adapter from the current time and attached to every avatar request as a Glide
     * cache signature. Rows of one adapter share cached avatars, but a new adapter instance loads
     * them again.
     */
    private String signature;

    public ChatAdapter(WordClickListener wordClickListener, List<GameMessage> messages) {
        this.messages = messages;
        this.wordClickListener = wordClickListener;
        signature = "" + System.currentTimeMillis();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /*
    Each message carries its own view type, which decides the ViewHolder
    created in onCreateViewHolder
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getViewType();
    }

    /*
    Responsible for rendering out each row based on the following:
    1. the position starting from 0 to getItemCount(): 1 and
    2. the ViewHolder that was previously returned as determined by getItemViewType(int)
     */

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 3: sent, 0: received, 1: log
        if (getItemViewType(position) == 3) {
            GameMessage message = messages.get(position);
            MyMessageViewHolder holder = (MyMessageViewHolder) viewHolder;
            // A sent row gets only its text and name; no avatar or count is bound for it.
            holder.bindMessage(message.getMessage(), wordClickListener);
            holder.setUsername(message.getUsername());
        } else if (getItemViewType(position) == 0) {
            GameMessage message = messages.get(position);
            TheirMessageViewHolder holder = (TheirMessageViewHolder) viewHolder;
            holder.bindMessage(message, wordClickListener);
        } else if (getItemViewType(position) == 1) {
            GameMessage message = messages.get(position);
            LogViewHolder holder = (LogViewHolder) viewHolder;
            // Typing (2) and header rows match no branch here, so they keep whatever their holder
            // set up when it was created.
            holder.bindLog(message.getMessage());
        }
    }

    /*
    Creates and inflates a new view based on the type of ViewHolder that has been returned and
    inflates the needed view as a RowView
     */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View chatView;
        // Type 4 and any unknown type both fall through to the header layout, so this method never
        // returns null.
        switch (viewType) {
            case 0: // received
                chatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.their_message, parent, false);
                return new TheirMessageViewHolder(chatView);
            case 3: // sent
                chatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message, parent, false);
                return new MyMessageViewHolder(chatView);
            case 2: // typing
                chatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_typing, parent, false);
                return new TypingViewHolder(chatView);
            case 1: // log
                chatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log, parent, false);
                return new LogViewHolder(chatView);
            case 4: // header
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_chat_list, parent, false);
                return new ItemViewHolder(view);
        }
    }


    // Implementation of the ViewHolder
    public class MyMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView username;
        private TextView message;


        public MyMessageViewHolder(View itemView) {
            super(itemView);
            // Perform findViewById lookups
            username = (TextView) itemView.findViewById(R.id.username);
            message = (TextView) itemView.findViewById(com.facebook.R.id.message);

        }

        public void bindMessage(final String text, WordClickListener listener) {
            // If the layout has no message view, the row is left as it is, and no click listener
            // is set either.
            if (message == null) return;
            // Texts of two or more characters get their last character coloured. For "apple"
            // (length 5) the span covers index 4 to 5, the final "e". Shorter texts are shown
            // plain.
            if (text.length() >= 2) {
                SpannableString spannableStr = new SpannableString(text);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                        message.getContext().getResources().getColor(R.color.next_char_mine));
                // EXCLUSIVE_EXCLUSIVE stops the span from growing when text is added at either
                // edge.
                spannableStr.setSpan(foregroundColorSpan, text.length() - 1, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                message.setText(spannableStr);
            } else {
                message.setText(text);
            }

            // The listener is set again on every bind, so a recycled view reports its current
            // text. It passes the whole word, not only the coloured character.
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps are ignored.
                    if (listener != null) listener.onWordClick(text);
                }
            });
        }

        public void setUsername(String username) {
            // Guards layouts that have no username view.
            if (this.username == null) return;
            this.username.setText(username);
        }
    }

    public class TheirMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView username;
        private TextView message;
        private TextView numberWord;
        private ImageView avatar;

        public TheirMessageViewHolder(View itemView) {
            super(itemView);

            username = (TextView) itemView.findViewById(R.id.username);
            message = (TextView) itemView.findViewById(com.facebook.R.id.message);
            numberWord = (TextView) itemView.findViewById(R.id.number_word);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        }

        /**
         * Unlike the sent row, this method does not check its views for null, so the received
         * layout must contain all four views.
         */
        public void bindMessage(final GameMessage gameMessage, WordClickListener listener) {
            if (gameMessage == null) {
                return;
            }

            numberWord.setText("" + gameMessage.getFormattedCount());
            username.setText(gameMessage.getUsername());
            // The stored avatar value is passed through EventTracker.getAvatarUrl before loading.
            // The request is then set up step by step, and into starts it.
            DrawableTypeRequest<String> request = Glide.with(App.getAppContext()).load(EventTracker.getAvatarUrl(gameMessage.getAvatarUrl()));
            request.dontAnimate();
            // thumbnail(0.7f) first loads a copy at 70 percent of the target size. The placeholder
            // shows the default avatar until loading ends, and dontAnimate skips the fade-in.
            request.thumbnail(0.7f);
            request.signature(new StringSignature(signature));
            request.placeholder(R.drawable.img_avatar);
            request.into(avatar);

            // Uses the same last-character colouring as sent rows, but with the next_char colour
            // instead of next_char_mine.
            if (gameMessage.getMessage().length() >= 2) {
                SpannableString spannableStr = new SpannableString(gameMessage.getMessage());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                        message.getContext().getResources().getColor(R.color.next_char));
                spannableStr.setSpan(foregroundColorSpan, gameMessage.getMessage().length() - 1, gameMessage.getMessage().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                message.setText(spannableStr);
            } else {
                message.setText(gameMessage.getMessage());
            }

            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the message captured at bind time, so the listener reports the word
                    // this row currently shows.
                    if (listener != null) listener.onWordClick(gameMessage.getMessage());
                }
            });
        }

    }

    public class TypingViewHolder extends RecyclerView.ViewHolder {
        private ImageView typingImage;

        public TypingViewHolder(View itemView) {
            super(itemView);

            typingImage = (ImageView) itemView.findViewById(R.id.img_typing);

            // Load the animated typing indicator, night variant in night mode.
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(typingImage);
            // The day or night image is chosen once, when the holder is created. A holder made
            // before a mode change keeps the old image until new holders are inflated.
            Glide.with(itemView.getContext())
                    .load(AppPreferences.getInstance().isNightMode() ? R.drawable.ic_typing_night : R.drawable.ic_typing)
                    .into(imageViewTarget);
        }

    }

    public class LogViewHolder extends RecyclerView.ViewHolder {
        private TextView logText;

        public LogViewHolder(View itemView) {
            super(itemView);
            logText = itemView.findViewById(R.id.log);
        }

        public void bindLog(String log) {
            // Log rows show the message text as it is, with no span and no tap handling.
            logText.setText(log);
        }
    }

    public interface WordClickListener {
        /**
         * Receives the full text of the tapped message, from either a sent or a received row.
         */
        void onWordClick(String word);
    }

}

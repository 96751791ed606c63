/*
 * Binds one vocabulary Word into a row and turns taps on it into EventBus posts. onFinishInflate
 * caches the child views and attaches every listener once, and bindWord then fills and shows or
 * hides those views for a given word, so the row can be bound again for another word. Each
 * listener reads the currentWord field at tap time, so it acts on the word bound last, and
 * bindWord must run before any tap. Edit and delete go through a context menu that the view builds
 * for itself.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppSettings;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.LookupWordEvent;
import com.evvotec.englisheveryday.events.PlayAudioEvent;
import com.evvotec.englisheveryday.events.PlayWordAudioEvent;
import com.evvotec.englisheveryday.events.ShowWordDetailEvent;
import com.evvotec.englisheveryday.events.TranslationEvent;
import com.evvotec.englisheveryday.model.vocab.SelectableWord;
import com.evvotec.englisheveryday.model.vocab.WordHolder;
import com.evvotec.englisheveryday.model.vocab.WordWrapper;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.main.TtsManager;

import org.greenrobot.eventbus.EventBus;

public class ItemVocabView extends RelativeLayout implements View.OnClickListener, View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

    private WordClickableTextView noteView;
    private WordClickableTextView exampleView;
    private TextView wordView;
    private ImageView imageView;

    private ImageButton showMoreButton;
    private ImageButton menuButton;
    private TextView noteTitleView;
    private TextView exampleTitleView;

    private View imageContainer;
    private View moreView;

    private View usSpeakerView;
    private View ukSpeakerView;

    private TextView ukPhoneticView;
    private TextView usPhoneticView;

    private View ukPhoneticLayout;
    private View usPhoneticLayout;
    private View phoneticLayout;

    private View translationView;
    /**
     * Word last passed to bindWord; read by every listener and toggled in place by the mark
     * button.
     */
    private Word currentWord;
    private ImageButton markButton;
    private View thumbBoundView;

    public ItemVocabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Title and body are shown or hidden as a pair; null or "" hides both, and only trimmed text
     * reaches the clickable body.
     */
    private void setOptionalText(TextView titleView, WordClickableTextView bodyView, String text) {
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
            bodyView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setClickableText(text.trim());
        }
    }

    /**
     * Highlights currentWord's word inside the example, so currentWord must already be set, as
     * bindWord does first. Empty text also hides the translation control, whatever showTrans says.
     */
    private void setExampleText(TextView titleView, WordClickableTextView bodyView, String text, boolean showTrans) {
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
            bodyView.setVisibility(View.GONE);
            translationView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setTextAndHighlightClickable(text.trim(), currentWord.getWord());
            if (showTrans) {
                translationView.setVisibility(VISIBLE);
            } else {
                translationView.setVisibility(GONE);
            }
        }
    }

    /**
     * showMore selects the expanded state and the toggle icon; isFavDisabled hides the menu and
     * mark buttons together. Each check sets visibility in both branches, so binding a new word
     * overrides what the earlier word left.
     */
    public void bindWord(Word word, boolean showMore, boolean isFavDisabled) {
        currentWord = word;
        if (isFavDisabled) {
            menuButton.setVisibility(GONE);
            markButton.setVisibility(GONE);
        } else {
            markButton.setVisibility(VISIBLE);
            menuButton.setVisibility(VISIBLE);
        }
        // Phonetics come from one of three sources: stored UK audio or UK phonetics (last branch),
        // else the combined getPhonetic() text, else TtsManager speakers with blank
        // transcriptions.
        if (TextUtils.isEmpty(word.getUkAudio()) && TextUtils.isEmpty(word.getUkPhonetics())) {
            if (TextUtils.isEmpty(word.getPhonetic())) {
                if (!TtsManager.getInstance().isReady()) {
                    phoneticLayout.setVisibility(View.GONE);
                } else {
                    // Both rows appear with empty text, so only the speakers are usable; the UK
                    // speaker is then narrowed to isUkAvailable(), overriding the VISIBLE set just
                    // above.
                    phoneticLayout.setVisibility(View.VISIBLE);
                    usPhoneticLayout.setVisibility(VISIBLE);
                    ukPhoneticLayout.setVisibility(VISIBLE);
                    usPhoneticView.setText("");
                    ukPhoneticView.setText("");
                    ukSpeakerView.setVisibility(View.VISIBLE);
                    usSpeakerView.setVisibility(View.VISIBLE);
                    if (TtsManager.getInstance().isUkAvailable()) {
                        ukSpeakerView.setVisibility(VISIBLE);
                    } else {
                        ukSpeakerView.setVisibility(GONE);
                    }
                }
            } else {
                phoneticLayout.setVisibility(View.VISIBLE);
                String uk = "";
                String ip = "";
                // Markup is stripped, then the text is split into lines and each line on "NAmE".
                // Segments containing "BrE" go into ip with "BrE" removed, and ip is shown in the
                // UK row; all other segments go into uk, shown in the US row. Example: "BrE /a/
                // NAmE /b/" splits into "BrE /a/ " and " /b/", giving ip "/a/" and uk "/b/" after
                // trim. A line without "NAmE" stays a single segment.
                String phonetic = Html.fromHtml(word.getPhonetic()).toString();
                String[] phonetics = phonetic.split("\n");
                for (String t : phonetics) {
                    String[] l = t.split("NAmE");
                    for (String ll : l) {
                        if (ll.contains("BrE")) {
                            ip += " " + ll.replace("BrE", "");
                        } else {
                            uk += " " + ll;
                        }
                    }
                }
                // Here both speakers follow TtsManager readiness; the UK one is narrowed further
                // below when UK text exists.
                if (TtsManager.getInstance().isReady()) {
                    ukSpeakerView.setVisibility(View.VISIBLE);
                    usSpeakerView.setVisibility(View.VISIBLE);
                } else {
                    ukSpeakerView.setVisibility(View.GONE);
                    usSpeakerView.setVisibility(View.GONE);
                }
                // A blank uk, for example when each segment contained "BrE", hides the US row.
                if (TextUtils.isEmpty(uk.trim())) {
                    usPhoneticLayout.setVisibility(GONE);
                } else {
                    usPhoneticLayout.setVisibility(View.VISIBLE);
                    usPhoneticView.setText(uk.trim());
                }

                if (TextUtils.isEmpty(ip.trim())) {
                    ukPhoneticLayout.setVisibility(GONE);
                } else {
                    if (TtsManager.getInstance().isUkAvailable()) {
                        ukSpeakerView.setVisibility(VISIBLE);
                    } else {
                        ukSpeakerView.setVisibility(GONE);
                    }
                    ukPhoneticView.setText(ip.trim());
                    ukPhoneticLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With UK audio or UK phonetics stored, both rows and speakers show the stored
            // transcriptions whatever TtsManager's state; the speaker listeners prefer stored
            // audio.
            ukSpeakerView.setVisibility(View.VISIBLE);
            usSpeakerView.setVisibility(View.VISIBLE);
            phoneticLayout.setVisibility(View.VISIBLE);
            usPhoneticLayout.setVisibility(VISIBLE);
            usPhoneticView.setText(word.getUsPhonetics());
            ukPhoneticLayout.setVisibility(VISIBLE);
            ukPhoneticView.setText(word.getUkPhonetics());
        }

        // The headword is shown only while AppSettings.isNotificationEnabled() is true.
        if (AppSettings.getInstance().isNotificationEnabled()) {
            wordView.setVisibility(View.VISIBLE);
            wordView.setText(word.getWord());
        } else {
            wordView.setVisibility(View.GONE);
        }


        setOptionalText(noteTitleView, noteView, word.getNote());

        // The extra section collapses only when showMore is false and that setting is on, so with
        // the setting off it is always expanded. Example text is bound only in this branch, and
        // the translation control is offered only when getVietExample() is empty.
        if (!showMore && AppSettings.getInstance().isNotificationEnabled()) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            setExampleText(exampleTitleView, exampleView, word.getExample(), TextUtils.isEmpty(word.getVietExample()));
        }
        
        // The toggle is hidden when the setting is off, because the section is then always
        // expanded, and when there is no example to show.
        showMoreButton.setImageResource(showMore ? R.drawable.ic_less_svg : R.drawable.ic_seemore_svg);
        showMoreButton.setVisibility(AppSettings.getInstance().isNotificationEnabled() ? VISIBLE : View.GONE);
        if (TextUtils.isEmpty(word.getExample())) {
            showMoreButton.setVisibility(View.GONE);
        }

        markButton.setImageResource(word.isFavorited() ? R.drawable.ic_marked_vocab_svg : R.drawable.ic_mark_vocab_svg);

        if (!TextUtils.isEmpty(word.getImage())) {
            com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(App.getAppContext()).load(word.getImage());
            requestBuilder.placeholder(R.drawable.ic_no_image_rec);
            // The int cast applies before doubling, so a 40.5px dimension gives h = 80 and w = 40.
            // Glide's override takes width then height, so the image is sized 80 wide by 40 tall.
            int h = (int) getResources().getDimension(R.dimen.brief_thumb_width) * 2;
            int w = (int) getResources().getDimension(R.dimen.brief_thumb_width);
            requestBuilder.override(h, w);
            requestBuilder.dontAnimate();
            requestBuilder.into(imageView);
            imageContainer.setVisibility(View.VISIBLE);
            thumbBoundView.setVisibility(VISIBLE);
        } else {
            // Clearing cancels any load still pending for imageView, so an image requested for an
            // earlier word cannot appear for a word that has none.
            com.bumptech.glide.Glide.clear(imageView);
            imageView.setImageDrawable(null);
            thumbBoundView.setVisibility(GONE);
            imageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // show_more posts a detail event. The menu button opens this view's own context menu,
        // which onCreateContextMenu fills because onFinishInflate registered this view as its
        // listener.
        switch (v.getId()) {
            case R.id.show_more:
                EventBus.getDefault().post(new ShowWordDetailEvent(currentWord));
                break;
            case R.id.menu:
                showContextMenuForChild(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, R.id.menu_edit, 0, R.string.menu_edit).setOnMenuItemClickListener(this);
        menu.add(0, R.id.menu_delete, 1, R.string.menu_delete).setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the two known items so the click counts as handled: edit posts the word
        // in a WordWrapper and delete posts it in a WordHolder. Any other item returns false.
        if (item.getItemId() == R.id.menu_edit) {
            EventBus.getDefault().post(new WordWrapper(currentWord));
            return true;
        } else if (item.getItemId() == R.id.menu_delete) {
            EventBus.getDefault().post(new WordHolder(currentWord));
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        usPhoneticLayout = findViewById(R.id.us_phonetic_view);
        ukPhoneticLayout = findViewById(R.id.uk_phonetic_view);
        ukPhoneticView = (TextView) findViewById(R.id.uk_phonetic);
        usPhoneticView = (TextView) findViewById(R.id.us_phonetic);
        ukSpeakerView = findViewById(R.id.speaker_uk);
        usSpeakerView = findViewById(R.id.speaker_us);

        phoneticLayout = findViewById(R.id.phonetic_view);

        menuButton = (ImageButton) findViewById(R.id.menu);
        imageContainer = findViewById(R.id.view_img);
        wordView = (TextView) findViewById(R.id.word);
        thumbBoundView = findViewById(R.id.bound_thumb);
        noteTitleView = (TextView) findViewById(R.id.note_title);
        noteView = (WordClickableTextView) findViewById(R.id.note);
        imageView = (ImageView) findViewById(com.facebook.R.id.image);
        exampleTitleView = (TextView) findViewById(R.id.example_title);
        exampleView = (WordClickableTextView) findViewById(R.id.example);
        translationView = findViewById(R.id.trans_para);
        // A tap on one word of the example or note posts a lookup with that word, the whole
        // sentence it came from, and true.
        exampleView.setOnWordClickListener(new WordClickableTextView.OnWordClickListener() {
            @Override
            public void onWordClick(String word) {
                EventBus.getDefault().post(new LookupWordEvent(word, currentWord.getExample(), true));
            }
        });
        noteView.setOnWordClickListener(new WordClickableTextView.OnWordClickListener() {
            @Override
            public void onWordClick(String word) {
                EventBus.getDefault().post(new LookupWordEvent(word, currentWord.getNote(), true));
            }
        });
        moreView = findViewById(R.id.more);
        showMoreButton = (ImageButton) findViewById(R.id.show_more);
        setOnCreateContextMenuListener(this);
        showMoreButton.setOnClickListener(this);
        findViewById(R.id.menu).setOnClickListener(this);
        translationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new TranslationEvent(currentWord.getExample(), ""));
            }
        });

        findViewById(R.id.search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search runs only from MainActivity, and only when tryShowSearchAd() returns
                // false; other contexts do nothing.
                if (getContext() == null) return;
                if (getContext() instanceof MainActivity) {
                    if (!((MainActivity) getContext()).tryShowSearchAd()) {
                        HistoryActivity.startWordSearch(getContext(), currentWord.getWord());
                    }
                }
            }
        });
        // A stored audio URL is played first; otherwise PlayWordAudioEvent is posted with the
        // headword and false. The UK speaker below sends true.
        usSpeakerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(currentWord.getUsAudio())) {
                    EventBus.getDefault().post(new PlayAudioEvent(currentWord.getUsAudio()));
                } else {
                    EventBus.getDefault().post(new PlayWordAudioEvent(currentWord.getWord(), false));
                }
            }
        });
        ukSpeakerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(currentWord.getUkAudio())) {
                    EventBus.getDefault().post(new PlayAudioEvent(currentWord.getUkAudio()));
                } else {
                    EventBus.getDefault().post(new PlayWordAudioEvent(currentWord.getWord(), true));
                }
            }
        });

        markButton = (ImageButton) findViewById(R.id.mark);
        markButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag on currentWord itself, redraws the icon from the new value,
                // then posts a SelectableWord with false.
                currentWord.setFavorited(!currentWord.isFavorited());
                markButton.setImageResource(currentWord.isFavorited() ? R.drawable.ic_marked_vocab_svg : R.drawable.ic_mark_vocab_svg);
                EventBus.getDefault().post(new SelectableWord(currentWord, false));
            }
        });

        wordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup flag is true only when the word has an example sentence to send
                // along.
                EventBus.getDefault().post(new LookupWordEvent(currentWord.getWord(), currentWord.getExample(), !TextUtils.isEmpty(currentWord.getExample())));
            }
        });

        // A tap elsewhere on the row posts the same detail event as the show-more button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShowWordDetailEvent(currentWord));
            }
        });
    }
}

/*
 * A review-card layout for a Word. It shows the pronunciation rows with speaker buttons, the
 * headword when the setting allows, and optional note and example sections, with no image. It
 * inflates word_review_view into itself once and keeps references to the children, and bindWord
 * refills them each time a new word is shown. Speaker clicks read the currently bound word: they
 * post a PlayAudioEvent for a stored audio URL, or have TtsManager speak the word when no URL is
 * present.
 */
package com.evvotec.englisheveryday.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.AppSettings;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.PlayAudioEvent;
import com.evvotec.englisheveryday.features.main.TtsManager;

import org.greenrobot.eventbus.EventBus;

public class WordReviewView extends RelativeLayout {

    private TextView wordText;

    private TextView noteTitle;
    private TextView noteText;
    private TextView exampleTitle;
    private TextView exampleText;
    private View moreView;
    private LayoutInflater inflater;
    private View rootView;
    private TextView ukPhoneticText;
    private TextView usPhoneticText;
    private View speakerUkView;
    private View speakerUsView;
    private View ukPhoneticView;
    private View usPhoneticView;
    private View phoneticView;
    private Word word;

    public WordReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Null and empty strings both count as missing, and then the heading and body disappear
     * together. Real content is trimmed before display.
     */
    private void setOptionalText(TextView title, TextView text, String data){
        if(TextUtils.isEmpty(data)){
            title.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
        else{
            title.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            text.setText(data.trim());
        }
    }

    public void bindWord(Word item) {
        word = item;
        // A UK audio URL means the stored US and UK phonetic strings are used unchanged, with both
        // speakers visible whatever the TTS state.
        if(!TextUtils.isEmpty(item.getUkAudio())){
            phoneticView.setVisibility(VISIBLE);
            speakerUkView.setVisibility(VISIBLE);
            speakerUsView.setVisibility(VISIBLE);
            usPhoneticView.setVisibility(VISIBLE);
            usPhoneticText.setText(item.getUsPhonetics());
            ukPhoneticView.setVisibility(VISIBLE);
            ukPhoneticText.setText(item.getUkPhonetics());
        }
        else if(TextUtils.isEmpty(item.getPhonetic())){
            if(!TtsManager.getInstance().isReady()){
                phoneticView.setVisibility(GONE);
            }else{
                speakerUkView.setVisibility(VISIBLE);
                speakerUsView.setVisibility(VISIBLE);
                if(TtsManager.getInstance().isUkAvailable()){
                    speakerUkView.setVisibility(VISIBLE);
                }else{
                    speakerUkView.setVisibility(GONE);
                }
            }
        }else{
            phoneticView.setVisibility(VISIBLE);
            Spanned sp = Html.fromHtml(item.getPhonetic());
            String usPhonetic = "";
            String ukPhonetic = "";
            // Parts marked "BrE" are British, the rest (split on "NAmE") American
            for(String s:sp.toString().split("\n")) {
                // Each line is split on NAmE. With "BrE /x/ NAmE /y/", the pieces "BrE /x/ " and "
                // /y/" become UK "/x/" and US "/y/" once BrE is removed and the leading spaces are
                // trimmed below.
                for(String data: s.split("NAmE")) {
                    if(data.contains("BrE")) {
                        ukPhonetic += " " + data.replace("BrE", "");
                    }
                    else {
                        usPhonetic += " " + data;
                    }
                }
            }
            // Both speakers follow TTS readiness here. The UK one can still be hidden below when
            // the UK part is present but no UK voice is available.
            if(TtsManager.getInstance().isReady()){
                speakerUkView.setVisibility(VISIBLE);
                speakerUsView.setVisibility(VISIBLE);
            }else{
                speakerUkView.setVisibility(GONE);
                speakerUsView.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(usPhonetic.trim())) {
                usPhoneticView.setVisibility(VISIBLE);
                usPhoneticText.setText(usPhonetic.trim());
            }else{
                usPhoneticView.setVisibility(GONE);
            }
            // An empty UK part hides only the UK row. The UK speaker keeps the visibility set just
            // above.
            if(!TextUtils.isEmpty(ukPhonetic.trim())) {
                if(TtsManager.getInstance().isUkAvailable())
                    speakerUkView.setVisibility(VISIBLE);
                else
                    speakerUkView.setVisibility(GONE);
                ukPhoneticText.setText(ukPhonetic.trim());
                ukPhoneticView.setVisibility(VISIBLE);
            }else{
                ukPhoneticView.setVisibility(GONE);
            }
        }
        // Showing the headword depends on the notification setting, not on the word itself.
        if(AppSettings.getInstance().isNotificationEnabled()) {
            wordText.setVisibility(VISIBLE);
            wordText.setText(item.getWord());
        }else{
            wordText.setVisibility(GONE);
        }
        setOptionalText(noteTitle, noteText, item.getNote());
        moreView.setVisibility(VISIBLE);
        setOptionalText(exampleTitle, exampleText, item.getExample());
    }

    public void initViews(){
        // Because attachToRoot is true, inflate returns this view itself, so lookups through
        // rootView and plain findViewById search the same children.
        rootView = inflater.inflate(R.layout.word_review_view,this, true);
        usPhoneticView = rootView.findViewById(R.id.us_phonetic_view);
        ukPhoneticView = rootView.findViewById(R.id.uk_phonetic_view);
        ukPhoneticText = rootView.findViewById(R.id.uk_phonetic);
        usPhoneticText = rootView.findViewById(R.id.us_phonetic);
        speakerUkView = rootView.findViewById(R.id.speaker_uk);
        speakerUsView = rootView.findViewById(R.id.speaker_us);
        phoneticView = rootView.findViewById(R.id.phonetic_view);
        wordText = rootView.findViewById(R.id.word);
        noteTitle = rootView.findViewById(R.id.note_title);
        noteText = rootView.findViewById(R.id.note);
        exampleTitle = rootView.findViewById(R.id.example_title);
        exampleText = (TextView) findViewById(R.id.example);
        moreView = rootView.findViewById(R.id.more);
        speakerUsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded audio comes before TTS. A non-empty URL is handed off through the
                // default EventBus, and only an empty one makes TTS read the word in a US voice.
                if(!TextUtils.isEmpty(word.getUsAudio())) {
                    EventBus.getDefault().post(new PlayAudioEvent(word.getUsAudio()));
                } else {
                    TtsManager.getInstance().speakUs(word.getWord());
                }
            }
        });
        speakerUkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(word.getUkAudio())) {
                    EventBus.getDefault().post(new PlayAudioEvent(word.getUkAudio()));
                } else {
                    TtsManager.getInstance().speakUk(word.getWord());
                }
            }
        });
    }

}

/*
 * A custom layout that shows one vocabulary entry: pronunciation rows with speaker buttons, the
 * headword, optional note and example sections, and an optional picture loaded through Glide. The
 * constructor inflates word_info_view into this layout and caches its children. bindWord fills
 * them from a Word and decides which pronunciation rows and speakers appear. A speaker tap plays
 * the bound word's recorded audio via an EventBus PlayAudioEvent when a URL exists, and otherwise
 * speaks the word with TtsManager, so bindWord has to run before any speaker is tapped.
 */
package com.evvotec.englisheveryday.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppSettings;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.PlayAudioEvent;
import com.evvotec.englisheveryday.features.main.TtsManager;

import org.greenrobot.eventbus.EventBus;

public class VocabInfoView extends RelativeLayout {

    private TextView wordText;

    private ImageView imageView;
    private View boundThumbView;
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
    private View imageContainer;

    public VocabInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Null and empty text both hide the heading along with the body, so no bare section title is
     * left. Present text is shown trimmed.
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
        // Three cases follow. A UK audio URL means the stored US and UK phonetic strings are shown
        // as they are, with both speakers. No phonetic text at all leaves only the speakers, and
        // only when TTS is ready. Otherwise the phonetic HTML is parsed into US and UK parts.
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
            // Without a working TTS there is nothing to play or read in this case, so the whole
            // pronunciation block is hidden.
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
                // For example, "BrE /a/ NAmE /b/" splits into "BrE /a/ " and " /b/". The first
                // goes to UK with BrE removed and the second goes to US, so the trimmed results
                // are UK "/a/" and US "/b/".
                for(String data: s.split("NAmE")) {
                    if(data.contains("BrE")) {
                        ukPhonetic += " " + data.replace("BrE", "");
                    }
                    else {
                        usPhonetic += " " + data;
                    }
                }
            }
            // Speakers first follow TTS readiness. The UK one may be hidden again below when a UK
            // part exists but no UK voice is available.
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
        // The headword row depends on the notification setting, not on the word being bound.
        if(AppSettings.getInstance().isNotificationEnabled()) {
            wordText.setVisibility(VISIBLE);
            wordText.setText(item.getWord());
        }else{
            wordText.setVisibility(GONE);
        }
        setOptionalText(noteTitle, noteText, item.getNote());
        moreView.setVisibility(VISIBLE);
        setOptionalText(exampleTitle, exampleText, item.getExample());
        if(!TextUtils.isEmpty(item.getImage())){
            // The request is tied to the application context, so it follows the app's lifecycle
            // rather than the hosting activity's. The placeholder fills the slot while loading,
            // and dontAnimate skips the fade into the ImageView.
            com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getInstance())
                    .load(item.getImage());
            request.placeholder(R.drawable.ic_no_image_rec);
            request.dontAnimate();
            request.into(imageView);
            imageContainer.setVisibility(VISIBLE);
            boundThumbView.setVisibility(VISIBLE);
        }else{
            boundThumbView.setVisibility(GONE);
            imageContainer.setVisibility(GONE);
        }
    }

    public void initViews(){
        // With attachToRoot true, inflate returns this layout itself, so rootView lookups and
        // plain findViewById search the same children.
        rootView = inflater.inflate(R.layout.word_info_view,this, true);
        usPhoneticView = rootView.findViewById(R.id.us_phonetic_view);
        ukPhoneticView = rootView.findViewById(R.id.uk_phonetic_view);
        ukPhoneticText = rootView.findViewById(R.id.uk_phonetic);
        usPhoneticText = rootView.findViewById(R.id.us_phonetic);
        speakerUkView = rootView.findViewById(R.id.speaker_uk);
        speakerUsView = rootView.findViewById(R.id.speaker_us);
        phoneticView = rootView.findViewById(R.id.phonetic_view);
        imageContainer = rootView.findViewById(R.id.view_img);
        wordText = rootView.findViewById(R.id.word);
        boundThumbView = rootView.findViewById(R.id.bound_thumb);
        noteTitle = rootView.findViewById(R.id.note_title);
        noteText = rootView.findViewById(R.id.note);
        imageView = rootView.findViewById(com.facebook.R.id.image);
        exampleTitle = rootView.findViewById(R.id.example_title);
        exampleText = (TextView) findViewById(R.id.example);
        moreView = rootView.findViewById(R.id.more);
        speakerUsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorded US audio URL takes priority and is posted for another component to
                // play. TTS reads the word in a US voice only when that URL is empty.
                if(!TextUtils.isEmpty(word.getUsAudio())){
                    EventBus.getDefault().post(new PlayAudioEvent(word.getUsAudio()));
                }else {
                    TtsManager.getInstance().speakUs(word.getWord());
                }
            }
        });
        speakerUkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(word.getUkAudio())){
                    EventBus.getDefault().post(new PlayAudioEvent(word.getUkAudio()));
                }else {
                    TtsManager.getInstance().speakUk(word.getWord());
                }
            }
        });
    }

}

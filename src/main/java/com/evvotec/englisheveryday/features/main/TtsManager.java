/*
 * Wraps one shared TextToSpeech engine for speaking English words and text in a British or
 * American voice. init creates the engine, and the engine's asynchronous init callback then probes
 * both locales and sets ukAvailable, usAvailable and ready, so until it runs every speak call does
 * nothing. Each speak method sets its locale on the shared engine right before speaking, since one
 * engine serves both accents. speakUk and speakUs flush anything queued and speak at once, while
 * speakUsWithId queues text behind earlier utterances under a caller-given id.
 */
package com.evvotec.englisheveryday.features.main;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.evvotec.englisheveryday.AppSettings;

import java.util.HashMap;
import java.util.Locale;

public class TtsManager {
    /**
     * Created lazily on the first getInstance call and then held in this static field.
     */
    private static TtsManager instance;
    private TextToSpeech tts;
    private boolean ukAvailable;
    private boolean usAvailable;
    /**
     * True only when the engine initialised successfully and at least one of the two locales
     * works.
     */
    private boolean ready;

    public static TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    public boolean isUkAvailable() {
        return ukAvailable;
    }

    public void init(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // isLanguageAvailable returns 0 or more for a supported language and a
                    // negative code otherwise; setLanguage is then tried as well, since it can
                    // still report missing data or throw.
                    if (tts.isLanguageAvailable(Locale.UK) >= TextToSpeech.LANG_AVAILABLE) {
                        try {
                            int error = tts.setLanguage(Locale.UK);
                            if (error == TextToSpeech.LANG_MISSING_DATA || error == TextToSpeech.LANG_NOT_SUPPORTED) {
                                ukAvailable = false;
                            } else {
                                ukAvailable = true;
                            }
                        } catch (IllegalArgumentException e) {
                            ukAvailable = false;
                        }
                    } else {
                        ukAvailable = false;
                    }

                    // The US probe runs second, so when both succeed the engine is left on US
                    // English; the speak methods set their locale again anyway.
                    if (tts.isLanguageAvailable(Locale.US) >= TextToSpeech.LANG_AVAILABLE) {
                        try {
                            int error = tts.setLanguage(Locale.US);
                            if (error == TextToSpeech.LANG_MISSING_DATA || error == TextToSpeech.LANG_NOT_SUPPORTED) {
                                usAvailable = false;
                            } else {
                                usAvailable = true;
                            }
                        } catch (IllegalArgumentException e) {
                            usAvailable = false;
                        }
                    } else {
                        usAvailable = false;
                    }

                    // Example: UK missing but US present gives ready true, usAvailable true and
                    // ukAvailable false, so speakUk stays silent while speakUs works.
                    if (usAvailable || ukAvailable) {
                        ready = true;
                    } else {
                        ready = false;
                    }
                } else {
                    ready = false;
                }
            }
        });
        // Applied as soon as the engine is constructed, using the rate from AppSettings; setRate
        // changes it later.
        tts.setSpeechRate(AppSettings.getInstance().getVideoSubRatio());
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isSpeaking() {
        if (tts != null) {
            return tts.isSpeaking();
        }
        return false;
    }

    public void setUtteranceListener(final UtteranceProgressListener progressListener) {
        if (tts != null) {
            tts.setOnUtteranceProgressListener(progressListener);
        }
    }

    public void setRate(float rate) {
        if (tts != null) {
            tts.setSpeechRate(rate);
        }
    }

    private void speakWord(String word) {
        // Needs ready as well as a non-empty word; QUEUE_FLUSH drops whatever is still queued or
        // playing, so a new word cuts off the previous one.
        if (tts != null && !TextUtils.isEmpty(word) && ready) {
            // Lollipop and later use the Bundle-based speak, and older versions use the HashMap
            // form; both tag the utterance with the id "word".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle bundle = new Bundle();
                bundle.putString(
                        TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "word"
                );
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, bundle, "word");
            } else {
                HashMap<String, String> myHashAlarm = new HashMap<String, String>();
                myHashAlarm.put(
                        TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "word"
                );
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
            }
        }
    }
    private void speakUtterance(String text, String utteranceId) {
        // QUEUE_ADD appends to the queue, so successive calls play in order, each reported to the
        // utterance listener under its own id.
        if (tts != null && !TextUtils.isEmpty(text)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle bundle = new Bundle();
                bundle.putString(
                    TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                    utteranceId
            );
            tts.speak(text, TextToSpeech.QUEUE_ADD, bundle, utteranceId);
            } else {
                HashMap<String, String> myHashAlarm = new HashMap<String, String>();
                myHashAlarm.put(
                        TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        utteranceId
                );
                tts.speak(text, TextToSpeech.QUEUE_ADD, myHashAlarm);
            }
        }
    }

    public void speakUk(String word) {
        if (tts != null && ukAvailable) {
            // The locale is set on every call because the engine is shared with the US methods.
            tts.setLanguage(Locale.UK);
            speakWord(word);
        }
    }

    public void speakUs(String word) {
        if (tts != null && usAvailable) {
            tts.setLanguage(Locale.US);
            speakWord(word);
        }
    }

    public void speakUsWithId(String text, String utteranceId) {
        if (tts != null && usAvailable) {
            tts.setLanguage(Locale.US);
            speakUtterance(text, utteranceId);
        }
    }

    /**
     * Stops current speech and clears the queue for both accents.
     */
    public void stop() {
        if (tts != null) {
            tts.stop();
        }
    }
}

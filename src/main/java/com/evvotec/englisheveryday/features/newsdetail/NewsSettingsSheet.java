/*
 * Shows the reading settings bottom sheet for the news detail screen: night mode, font size and,
 * for non-audio content once the text-to-speech manager is ready, a speaker switch with a speech
 * speed scale. The audio flag comes from the arguments or saved state, and onAttach takes the
 * listener from the host context. Controls are filled from stored preferences before their
 * listeners are attached, so only user changes produce callbacks. The speaker switch and the speed
 * are stored here, while night mode and font size changes are only reported to the listener.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvotec.englisheveryday.AppSettings;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;
import java.util.List;

public class NewsSettingsSheet extends BottomSheetDialogFragment {

    /**
     * Seek bar position for the stored font size, from 0 to 3.
     */
    private int fontSizeStep = 0;

    private SwitchCompat nightModeSwitch;

    private boolean nightMode;

    private SwitchCompat ttsSwitch;
    private TickSeekBar fontSeekBar;
    private TickSeekBar speedSeekBar;

    private View ttsOptionsView;

    /**
     * True for audio content, which hides the text-to-speech section.
     */
    private boolean isAudio;

    private SettingsListener listener;

    public NewsSettingsSheet() {
    }

    public static NewsSettingsSheet newInstance(boolean isAudio) {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_audio", isAudio);
        NewsSettingsSheet fragment = new NewsSettingsSheet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement SettingsListener leaves listener null, and every listener
        // callback below is then skipped. In that case a speed change is not saved either, because
        // its storing sits inside the same check.
        if (context instanceof SettingsListener) {
            this.listener = (SettingsListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments.
        if (savedInstanceState != null) {
            isAudio = savedInstanceState.getBoolean("extra_is_audio");
        } else if (getArguments() != null) {
            isAudio = getArguments().getBoolean("extra_is_audio");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_setting_news_detail, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra_is_audio", isAudio);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nightMode = AppPreferences.getInstance().isNightMode();
        View configTtsView = view.findViewById(R.id.view_config_tts);
        nightModeSwitch = view.findViewById(R.id.sw_night_mode);
        ttsSwitch = view.findViewById(R.id.sw_tts);
        fontSeekBar = view.findViewById(R.id.font_seek_bar);
        speedSeekBar = view.findViewById(R.id.speed_seek_bar);

        ttsOptionsView = view.findViewById(R.id.config_text_to_speech);

        nightModeSwitch.setChecked(nightMode);
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new checked value b is not passed on; the listener is only told that night
                // mode changed.
                if (listener != null) {
                    listener.onNightModeChanged();
                }
            }
        });

        // Stored sizes 16, 20, 24 and 26 map to steps 0 to 3. Any other value, such as 18, shows
        // step 1, the position for 20.
        int fontSize = AppPreferences.getInstance().getDetailFontSize();
        switch (fontSize) {
            case 16:
                fontSizeStep = 0;
                break;
            case 20:
                fontSizeStep = 1;
                break;
            case 24:
                fontSizeStep = 2;
                break;
            case 26:
                fontSizeStep = 3;
                break;
            default:
                fontSizeStep = 1;
                break;
        }

        fontSeekBar.setMax(3);
        fontSeekBar.setProgress(fontSizeStep);

        fontSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // fromUser filters out changes made by setProgress, so opening the sheet reports
                // nothing.
                if (listener != null && seekParams.fromUser) {
                    // Reverses the mapping above, so for example thumb 2 reports 24. size starts
                    // at 20, so an unexpected thumb position reports 20.
                    int size = 20;
                    switch (seekParams.thumbPosition) {
                        case 0: {
                            size = 16;
                            break;
                        }
                        case 1:
                            size = 20;
                            break;
                        case 2:
                            size = 24;
                            break;
                        case 3:
                            size = 26;
                            break;
                    }
                    // The font size is not stored here; it only goes to the listener.
                    listener.onFontSizeChanged(size);
                }
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });

        // The text-to-speech section appears only for non-audio content when TtsManager reports
        // ready; otherwise the whole section is hidden.
        if (!isAudio && TtsManager.getInstance().isReady()) {
            configTtsView.setVisibility(View.VISIBLE);

            ttsSwitch.setChecked(AppPreferences.getInstance().isShowSpeaker());
            if (ttsSwitch.isChecked()) {
                ttsOptionsView.setVisibility(View.VISIBLE);
            } else {
                ttsOptionsView.setVisibility(View.GONE);
            }
            // Seven speeds from 0.4 to 1.0 in steps of 0.1. The seek bar index equals the list
            // index, so the maximum is 6.
            final List<Float> speedValues = new ArrayList<>();
            speedValues.add(0.4f);
            speedValues.add(0.5f);
            speedValues.add(0.6f);
            speedValues.add(0.7f);
            speedValues.add(0.8f);
            speedValues.add(0.9f);
            speedValues.add(1f);
            float ttsSpeed = AppSettings.getInstance().getVideoSubRatio();
            // indexOf compares Float values exactly, so a stored 0.7f gives index 3, while a value
            // not in the list gives -1.
            int index = speedValues.indexOf(ttsSpeed);
            speedSeekBar.setMax(speedValues.size() - 1);
            speedSeekBar.setProgress(index);

            speedSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (listener != null && seekParams.fromUser) {
                        // Maps the thumb back to its speed, stores it through setVideoSubRatio and
                        // then reports it.
                        float speed = speedValues.get(seekParams.thumbPosition);
                        AppSettings.getInstance().setVideoSubRatio(speed);
                        listener.onSpeedChanged(speed);
                    }
                }

                @Override
                public void onStartTrackingTouch(TickSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(TickSeekBar seekBar) {

                }
            });

            ttsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Shows or hides the speed options and stores the choice, then notifies the
                    // listener. The first two steps happen even without a listener.
                    ttsOptionsView.setVisibility(b ? View.VISIBLE : View.GONE);
                    AppPreferences.getInstance().setShowSpeaker(b);
                    if (listener != null) {
                        listener.onTtsToggled(b);
                    }
                }
            });
        } else {
            configTtsView.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host context. Every method here is called only for changes made by the
     * user.
     */
    public interface SettingsListener {
        void onNightModeChanged();

        void onFontSizeChanged(int fontSize);

        void onTtsToggled(boolean isEnabled);

        void onSpeedChanged(float speed);
    }
}

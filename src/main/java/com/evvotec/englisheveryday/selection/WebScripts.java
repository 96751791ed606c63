/*
 * Holds only string constants for the WebView screens, with no state and no methods, so nothing in
 * this class runs or changes at run time. Each field is a static final String set from a literal,
 * so Java treats it as a compile-time constant and copies its value into every class that reads
 * it. After changing a value, rebuild those classes too, or they keep the old one.
 */
package com.evvotec.englisheveryday.selection;

/**
 * The scripts that the article, exercise and browser screens run in their WebViews, with the
 * colors and icons they pass to them. They are the app's own hidden page scripts and are not
 * part of this source: each is empty here, so the pages show as served, without the app's
 * reading aids.
 */
public class WebScripts {
    /**
     * Upper-case names come first. Some have a JS_-prefixed namesake further down, such as
     * APPLY_THEME and JS_APPLY_THEME; these are separate fields and can hold different values.
     */
    public static final String APPLY_THEME = "";
    public static final String CLEAR_SELECTION = "";
    public static final String COMMON_COLOR = "";
    public static final String DAY_ACCENT_COLOR = "";
    public static final String DAY_BORDER_COLOR = "";
    /**
     * The numbered colors run from 1 to 4, both here and in the NIGHT_ set below.
     */
    public static final String DAY_COLOR_1 = "";
    public static final String DAY_COLOR_2 = "";
    public static final String DAY_COLOR_3 = "";
    public static final String DAY_COLOR_4 = "";
    public static final String DAY_HIGHLIGHT_COLOR = "";
    public static final String DAY_LINK_COLOR = "";
    public static final String ENABLE_AUDIO_SECTIONS = "";
    public static final String HIGHLIGHT_SEARCH_WORD = "";
    public static final String INIT_PAGE = "";
    public static final String INJECT_STYLE = "";
    public static final String JS_APPLY_THEME = "";
    public static final String JS_PODCAST_SPEAKER_CLICKED = "";
    public static final String JS_SEARCH_SELECTION = "";
    public static final String JS_SEEK_TO = "";
    public static final String JS_SETUP_AUDIO = "";
    public static final String JS_SETUP_AUDIO_SECTIONS = "";
    public static final String JS_SETUP_PAGE = "";
    public static final String JS_SET_AUDIO_PAUSED = "";
    public static final String JS_SET_FONT_SIZE = "";
    public static final String JS_SET_LANGUAGE = "";
    public static final String JS_SET_NIGHT_MODE = "";
    public static final String JS_TRANSLATE_PAGE = "";
    /**
     * Each DAY_ name above has a NIGHT_ name with the same suffix: accent, border, colors 1 to 4,
     * highlight and link. Adding or renaming a name in one set without the other leaves the two
     * sets unmatched.
     */
    public static final String NIGHT_ACCENT_COLOR = "";
    public static final String NIGHT_BORDER_COLOR = "";
    public static final String NIGHT_COLOR_1 = "";
    public static final String NIGHT_COLOR_2 = "";
    public static final String NIGHT_COLOR_3 = "";
    public static final String NIGHT_COLOR_4 = "";
    public static final String NIGHT_HIGHLIGHT_COLOR = "";
    public static final String NIGHT_LINK_COLOR = "";
    public static final String OFFLINE_MODE = "";
    public static final String RESET_PLAYING_STYLE = "";
    public static final String SEARCH_SELECTION = "";
    public static final String SEEK_AUDIO_POSITION = "";
    public static final String SETUP_AUDIO_SECTIONS = "";
    public static final String SET_FONT_SIZE = "";
    public static final String SET_PAUSED = "";
    public static final String SHOW_SPEAKERS = "";
    public static final String SPEAK_ARTICLE = "";
    public static final String THEME_SHARED_STYLE = "";
    /**
     * From here the names switch to lower camel case. They are still public static final constants
     * and are read the same way as the upper-case ones.
     */
    public static final String adjustFontSizeScript = "";
    public static final String appendInvalidTagsForClickWordScript = "";
    public static final String changeColorInWebScript = "";
    /**
     * The embeddedPngImage fields are in alphabetical order, not numeric order: the unsuffixed one
     * comes first, then Eight through Two, and there is no One.
     */
    public static final String embeddedPngImage = "";
    public static final String embeddedPngImageEight = "";
    public static final String embeddedPngImageFive = "";
    public static final String embeddedPngImageFour = "";
    public static final String embeddedPngImageNine = "";
    public static final String embeddedPngImageSeven = "";
    public static final String embeddedPngImageSix = "";
    public static final String embeddedPngImageThree = "";
    public static final String embeddedPngImageTwo = "";
    public static final String getAllHtmlForOfflineScript = "";
    public static final String getAllTextInSectionsScript = "";
    public static final String getSelectedPhrasesScript = "";
    public static final String highlightWordScript = "";
    public static final String resetSectionColorsScript = "";
    public static final String resetSpeakerMuteImageScript = "";
    public static final String resetSpeakerRepeatClickedImageScript = "";
    public static final String setHostVersionScript = "";
    public static final String showSpeakerImagesScript = "";
    public static final String showSpeakerRepeatImagesScript = "";
}

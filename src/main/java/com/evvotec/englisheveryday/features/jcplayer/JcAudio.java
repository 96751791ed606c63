package com.evvotec.englisheveryday.features.jcplayer;

/**
 * One playlist item: a title and the path of its sound, read according to its origin.
 */
public class JcAudio {
    private final String title;
    private final String path;
    private final AudioOrigin origin;

    private JcAudio(String title, String path, AudioOrigin origin) {
        this.title = title;
        this.path = path;
        this.origin = origin;
    }

    public static JcAudio createFromUrl(String title, String url) {
        return new JcAudio(title, url, AudioOrigin.URL);
    }

    public static JcAudio createRemote(String title, String url) {
        return new JcAudio(title, url, AudioOrigin.URL);
    }

    /**
     * A downloaded file, played from its path on the device.
     */
    public static JcAudio createLocal(String title, String filePath) {
        return new JcAudio(title, filePath, AudioOrigin.FILE_PATH);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public AudioOrigin getOrigin() {
        return origin;
    }
}

package com.evvotec.englisheveryday;

/**
 * Addresses of the app's own servers and the limits of a free account. The addresses are
 * settings: the system properties "app.server.url" and "app.socket.url", by default a server on
 * this machine's loopback address, and "app.dictionary.url", by default unset.
 */
public class AppConfig {

    /** Base of the REST API, the avatars and the page scripts; ends with a slash. */
    public static final String baseUrl = System.getProperty("app.server.url", "http://localhost:8089/");
    public static final String BASE_URL = baseUrl;
    /** The word game's socket.io server. */
    public static final String SOCKET_URL = System.getProperty("app.socket.url", "http://localhost:8090");
    /** Base of the online dictionary API; while it is empty the dictionary pages are read directly. */
    public static final String DICTIONARY_API_URL = System.getProperty("app.dictionary.url", "");

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /** How many folders beyond the first a free user may have. */
    public int getMaxFreeFolders() {
        return 3;
    }
}

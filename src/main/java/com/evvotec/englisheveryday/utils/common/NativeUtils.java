/*
 * Declares static methods whose bodies live in the native library named amazing, loaded when this
 * class is first initialised; if the library cannot be found, that first use fails with
 * UnsatisfiedLinkError.
 */
package com.evvotec.englisheveryday.utils.common;

public class NativeUtils {

    static {
        System.loadLibrary("amazing");
    }

    public static native String AvKey(String value);

    public static native String OxfordKey(String value);

    public static native String dbKey(String value);

    public static native String secret(String s, String p);

    public static native String vocabin0(String v);

    public static native String vocabin1(String v);

    public static native String vocabin3(String v);

    public static native String youtubeKey(String value);

}

package com.evvotec.englisheveryday.analytics;

import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.Map;

/**
 * Turns an entry of an offline dictionary into the markup its page template shows. The entries
 * are stored like the online Oxford ones: compressed with Zstd and Base64 encoded, next to their
 * uncompressed size.
 */
public class DictHtmlFormatter {

    public static String format(String content, int size) {
        return CommonUtils.decompressBase64Zstd(content, size);
    }

    /**
     * The mapping table that the Oxford database carries belongs to the dictionary's own encoding
     * of its entries, which this app does not decode; the entry is returned as stored, only
     * uncompressed.
     */
    public static String applyMapping(Map<String, String> mapping, String content, int size) {
        return format(content, size);
    }
}

/*
 * Holds one word's dictionary entry, looked up in the `AvDatabase`, and turns it into an HTML page
 * built from a bundled asset template. The presenter calls `loadWord`. When the lookup finds an
 * entry, the model notifies its listeners, and the fragment then reads `getWordDict` and
 * `buildContent`.
 */
package com.evvotec.englisheveryday.features.dictionary.detail;

import android.content.Context;
import android.text.TextUtils;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DictHtmlFormatter;
import com.evvotec.englisheveryday.data.BaseDataSource;
import com.evvotec.englisheveryday.database2.AvDatabase;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.database2.OfflineDictReader;
import com.evvotec.englisheveryday.entities.OfflineWordDict;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import net.sqlcipher.database.SQLiteDatabase;

public class AnhVietDictModel extends BaseDataSource {

    protected OfflineWordDict wordDict;
    protected String cssCache = null;

    private String word;

    public AnhVietDictModel(String word) {
        // A null word is stored as "", so the lookup is never given null.
        this.word = word == null ? "" : word;
    }

    private String loadCss(Context context) {
        // The template is read once per model, so the night-mode choice made on that first read
        // stays in force even if the preference changes later.
        if (cssCache == null) {
            cssCache = CommonUtils.readAssetText(context, AppPreferences.getInstance().isNightMode() ? "css/av_content_night_mode.html" : "css/av_content.html");
        }
        return cssCache;
    }

    @Override
    public boolean hasData() {
        return BaseDatabase.isOfflineDictEnabled();
    }

    public OfflineWordDict getWordDict() {
        return wordDict;
    }

    public String buildContent(Context context) {
        // The template's "word" placeholder is replaced by the formatted entry
        return (wordDict != null && !TextUtils.isEmpty(wordDict.getM()))
                ? loadCss(context).replace("word", DictHtmlFormatter.format(wordDict.getM(), wordDict.getS()))
                : "";
    }

    public void loadWord() {
        AvDatabase.getInstance().runAsyncWithType(new BaseDatabase.DbJobCallback() {
            @Override
            public long execute(SQLiteDatabase database) {
                OfflineDictReader reader = new OfflineDictReader(database);
                // `wordDict` is overwritten with whatever this lookup returns.
                wordDict = reader.lookupWord(word);
                return 0;
            }

            @Override
            public long onResult(long result) {
                // A null result sends no change notification, so listeners are not told about a
                // miss.
                if (wordDict != null) {
                    notifyDataChanged();
                }
                return 0;
            }
        }, BaseDatabase.TYPE_MAIN);
    }
}

/*
 * Looks up a word in the `OxfordDatabase` and rewrites the entry markup using an encoding mapping
 * stored in the same database. It then wraps the result in a bundled HTML template. `loadWord` can
 * be called repeatedly with different words. Each call replaces `wordDict`, and each completed
 * call notifies listeners, who then read `getWordDict` and `buildContent`.
 */
package com.evvotec.englisheveryday.features.dictionary.detail;

import android.content.Context;
import android.text.TextUtils;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DictHtmlFormatter;
import com.evvotec.englisheveryday.data.BaseDataSource;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.database2.EncodeMappingReader;
import com.evvotec.englisheveryday.database2.OxfordDatabase;
import com.evvotec.englisheveryday.database2.OxfordDictReader;
import com.evvotec.englisheveryday.entities.OfflineWordDict;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import net.sqlcipher.database.SQLiteDatabase;

public class OxfordWordModel extends BaseDataSource {
    /**
     * This field is public and is reassigned by every lookup, so it reflects only the most recent
     * word.
     */
    public OfflineWordDict wordDict;
    protected String cssCache = null;

    private String loadCss(Context context) {
        // The template is read once per instance, so night mode at first use decides the template
        // for the whole life of the model, which `OxfordDictPresenter` reuses.
        if (cssCache == null) {
            cssCache = CommonUtils.readAssetText(context, AppPreferences.getInstance().isNightMode() ? "css/oxford_content_night.html" : "css/oxford_content.html");
        }
        return cssCache;
    }

    @Override
    public boolean hasData() {
        return BaseDatabase.isDatabaseAvailable(true);
    }

    public OfflineWordDict getWordDict() {
        return wordDict;
    }

    public String buildContent(Context context) {
        // The template's "data" placeholder is replaced by the entry markup
        return (wordDict != null && !TextUtils.isEmpty(wordDict.getM()))
                ? loadCss(context).replace("data", wordDict.getM())
                : "";
    }

    public void loadWord(String word) {
        OxfordDatabase.getInstance().runAsyncWithType(new BaseDatabase.DbJobCallback() {
            @Override
            public long execute(SQLiteDatabase database) {
                OxfordDictReader reader = new OxfordDictReader(database);
                EncodeMappingReader mappingReader = new EncodeMappingReader(database);
                wordDict = reader.lookupWord(word);
                if (wordDict != null && !TextUtils.isEmpty(wordDict.getM())) {
                    // The mapping is applied inside the database job, before the notification, so
                    // `buildContent` only ever sees rewritten markup. A missing or empty meaning
                    // skips this step.
                    wordDict.setM(DictHtmlFormatter.applyMapping(mappingReader.getMapping(), wordDict.getM(), wordDict.getS()));
                }
                return 0;
            }

            @Override
            public long onResult(long result) {
                // A miss notifies too; buildContent then returns "".
                notifyDataChanged();
                return 0;
            }
        }, BaseDatabase.TYPE_OXFORD);
    }
}

package com.evvotec.englisheveryday.features.brief.loaders;

import android.text.TextUtils;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.data.FirebaseSingleDataSource;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.database2.MainDatabase;
import com.evvotec.englisheveryday.database2.WordPrefixSearch;
import com.evvotec.englisheveryday.entities.WordMeaning;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Word lookups come from the local word database rather than from a snapshot, so handleSnapshot
 * does nothing.
 */
public class WordSearchLoader extends FirebaseSingleDataSource {
    private List<WordMeaning> results = new ArrayList<>();

    @Override
    protected void handleSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot) {

    }

    public List<WordMeaning> getResults() {
        return results;
    }

    public void search(String query) {
        // Cleared first so an empty query leaves no earlier words behind. query must not be null,
        // since trim is called on it.
        results.clear();
        if (TextUtils.isEmpty(query.trim()))
            return;

        // Only the emptiness check uses the trimmed text; the lowercased query keeps its
        // surrounding spaces.
        final String lowerQuery = query.toLowerCase();
        boolean success = AppPreferences.getInstance().isCopySuggestGameSuccess();
        if (success) {
            MainDatabase.getInstance().runAsync(new BaseDatabase.DbJobCallback() {
                private final List<WordMeaning> found = new ArrayList<>();

                @Override
                public long execute(SQLiteDatabase database) {
                    WordPrefixSearch wordPrefixSearch = new WordPrefixSearch(database);
                    // Collected into a list of this job only; the shared list is replaced in onResult.
                    found.addAll(wordPrefixSearch.searchWords(lowerQuery));
                    return 0;
                }

                @Override
                public long onResult(long result) {
                    // Cleared again before filling, so words added by another search after the
                    // outer clear do not stay mixed in.
                    results.clear();
                    results.addAll(found);
                    notifyDataChanged();
                    return 0;
                }
            });
        } else {
            // the word database has not been copied yet: copy it now, no search this time
            boolean copySuccess = CommonUtils.copyAssetToFile(App.getInstance(), "word_entry_encrypted.db");
            // If the copy fails the flag stays false, so the next search tries the copy again.
            if (copySuccess) {
                AppPreferences.getInstance().setCopySuggestGameSuccess(true);
                MainDatabase.initialize();
            }
        }
    }
}

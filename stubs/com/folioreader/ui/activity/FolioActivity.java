// Stands in for com.folioreader.ui.activity.FolioActivity (FolioReader, not served): the reader's screen,
// here a plain one that names the open book file, as no EPUB renderer is to be had.
package com.folioreader.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.folioreader.FolioReader;

import java.io.File;

public class FolioActivity extends Activity {
    public static final String EXTRA_BOOK_PATH = "com.folioreader.extra.BOOK_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_BOOK_PATH);
        TextView title = new TextView(this);
        title.setText(path == null ? "" : new File(path).getName());
        setContentView(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) FolioReader.get().onClosed();
    }
}

/*
 * Lets the user create a vocabulary folder or rename an existing one, depending on whether a
 * folder was passed to newInstance. The folder is kept under "extra_data" in both the arguments
 * and the saved state, so it survives recreation. Save trims the name, stores the folder through
 * VocabFolderLoader and posts a FolderWrapper on the default EventBus, plus a VocabMarker for new
 * folders. Close either pops the back stack or posts a FolderWrapper holding null, which
 * subscribers can tell apart from a saved folder.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.model.vocab.FolderWrapper;
import com.evvotec.englisheveryday.model.vocab.VocabMarker;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabFolderLoader;

import org.greenrobot.eventbus.EventBus;

public class NewFolderDialogFragment extends BaseFragment {
    private VocabFolder folder;
    private TextView saveButton;
    private EditText folderNameInput;
    /**
     * Fixed when the view is built, from whether a folder was supplied. The save handler reads
     * this rather than checking folder for null, because that handler assigns folder before it
     * posts its events.
     */
    private boolean isNewFolder;

    public static NewFolderDialogFragment newInstance(VocabFolder folder) {
        NewFolderDialogFragment fragment = new NewFolderDialogFragment();
        Bundle data = new Bundle();
        data.putParcelable("extra_data", folder);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra;
        // Saved state wins over arguments, so after recreation the dialog resumes with whatever
        // folder it last held, including one created by an earlier save.
        if (savedInstanceState == null) {
            extra = getArguments();
        } else {
            extra = savedInstanceState;
        }
        folder = extra.getParcelable("extra_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_new_folder, null);

        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        folderNameInput = (EditText) view.findViewById(R.id.folder_name);
        saveButton = (TextView) view.findViewById(R.id.btn_save);
        if (folder != null) {
            isNewFolder = false;
            folderNameInput.setText(folder.getName());
            // An existing folder already has a name, so saving is allowed at once; a new folder
            // stays disabled until the text watcher sees valid input.
            saveButton.setEnabled(true);
            title.setText(R.string.title_edit_folder_name);
        } else {
            isNewFolder = true;
            saveButton.setEnabled(false);
            title.setText(R.string.new_folder);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folder == null) {
                    folder = new VocabFolder();
                    // The key is the current time in milliseconds as a decimal string; for
                    // example, 1234567 ms gives the key "1234567".
                    folder.setKey(System.currentTimeMillis() + "");
                }
                folder.setName(folderNameInput.getText().toString().trim());
                // If the folder being saved is the one currently selected in preferences, the
                // stored copy is replaced so it carries the new name.
                if (folder.getKey().equals(AppPreferences.getInstance().getCurFolderVocab().getKey())) {
                    AppPreferences.getInstance().setCurFolderVocab(folder);
                }
                VocabFolderLoader folderLoader = new VocabFolderLoader();
                folderLoader.saveFolder(folder);
                EventBus.getDefault().post(new FolderWrapper(folder));
                if (isNewFolder) {
                    EventBus.getDefault().post(new VocabMarker());
                }
            }
        });

        folderNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank input such as "   " trims to length 0 and disables save, and 61 or more
                // characters also disable it. The length limit is checked on the untrimmed text,
                // so a 59-character name followed by two spaces (61) is rejected even though the
                // saved name would be 59 characters.
                if (s.toString().trim().length() == 0 || s.toString().length() > 60) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        View closeButton = view.findViewById(R.id.btn_back);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FolderDialog", "getBackStackEntryCount() : " + getFragmentManager().getBackStackEntryCount());
                // Only a new-folder flow with more than one back stack entry pops itself; edits,
                // and new folders opened as the only entry, post a null FolderWrapper instead.
                if (folder == null && getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    EventBus.getDefault().post(new FolderWrapper(null));
                }
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same key that onCreate reads back.
        outState.putParcelable("extra_data", folder);
    }
}

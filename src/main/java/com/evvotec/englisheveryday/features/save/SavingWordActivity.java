/*
 * Lets the user edit a word's text, example, note, image and target folder, then save it. Initial
 * state comes from the launching intent, or from the saved-state bundle after recreation. While
 * the screen is open, remote loaders fetch phonetics, suggested images, and example sentences and
 * notes, and their listeners fill the views when results arrive. The save action (onActionClick)
 * checks sign-in and the free save limit, uploads a newly chosen image if needed, and hands off to
 * saveWord, which writes through VocabSyncManager and returns the word as the activity result.
 * Folder choices arrive as EventBus FolderWrapper events, which are received only between onStart
 * and onStop.
 */
package com.evvotec.englisheveryday.features.save;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.entities.ImageSearchResponse;
import com.evvotec.englisheveryday.entities.PronunciationResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.account.ImagePickerActivity;
import com.evvotec.englisheveryday.features.save.remote.VocabSyncManager;
import com.evvotec.englisheveryday.features.save.remote.WordImageUploadRequest;
import com.evvotec.englisheveryday.features.save.remote.WordInfoRequest;
import com.evvotec.englisheveryday.features.save.remote.WordTranslationRequest;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.ImageSearchRequest;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabFolderRepository;
import com.evvotec.englisheveryday.features.vocabulary.FolderDialogFragment;
import com.evvotec.englisheveryday.features.vocabulary.dialogs.WordSavedDialog;
import com.evvotec.englisheveryday.model.vocab.WordLabel;
import com.evvotec.englisheveryday.model.vocab.FolderWrapper;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;
import com.evvotec.englisheveryday.utils.common.FileUtils;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.widgets.ExpandableTextView;
import com.evvotec.englisheveryday.widgets.SpaceItemDecoration;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own TextWatcher for the word field, so each edit of the word updates
 * savedWord and re-highlights the example for the new spelling.
 */
public class SavingWordActivity extends BaseActivity implements TextWatcher {

    /**
     * Request code for the sign-in screen; onActivityResult only shows a toast for it.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 100;

    /**
     * Request code shared by both image-picker launchers; onActivityResult reads the picked file's
     * Uri back under it.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 101;

    /**
     * Folder the word will be saved into. It starts as the restored choice or originalFolder, is
     * replaced by folder events, and falls back to the stored preference in saveWord if still
     * null.
     */
    private VocabFolder currentFolder;
    private EditText noteInput;
    private EditText wordInput;
    private EditText exampleInput;
    private FolderDialogFragment folderDialog;

    private View tipView;
    /**
     * The word being edited. It is changed in place by the phonetics listener and afterTextChanged
     * before saveWord copies the inputs into it, and it is the object returned in the result
     * intent.
     */
    private Word savedWord;
    private TextView folderText;
    /**
     * Folder the word was opened from. For downloaded folders readInitialState may move its key
     * into parentFolderID, and saveWord compares its key with currentFolder's to detect a move.
     */
    private VocabFolder originalFolder;
    private FrameLayout adContainer;
    private InterstitialAd interstitialAd;
    /**
     * Current image choice. Empty means no image; otherwise it is a suggested image path, a picked
     * file path, the word's stored image, or a base64 data URL. saveWord's caller uploads only
     * when it differs from savedWord.getImage().
     */
    private String imagePath = "";
    private WordTranslationRequest examplesLoader;
    private ImageSearchRequest suggestImageLoader;
    private WordInfoRequest phoneticsLoader;
    private WordImageUploadRequest imageUploader;
    private RecyclerView imageList;
    /**
     * Backing list shared with imageAdapter. It is rebuilt in place, with a blank ImageInfo placed
     * ahead of the search hits, so the adapter sees the new items after notifyDataSetChanged.
     */
    private List<ImageSearchResponse.ImageInfo> suggestedImages;
    private ImageWordAdapter imageAdapter;
    private View example1View;
    private View example2View;
    private View note1View;
    private View note2View;
    private ExpandableTextView example1Text;
    private ExpandableTextView example2Text;
    private ExpandableTextView note1Text;
    private ExpandableTextView note2Text;
    private View revertExampleButton;
    private View revertImageButton;
    private ImageView previewImage;
    private View deleteImageButton;
    private View loadingExamples;
    private View loadingNotes;
    private View loadingImage;

    private View moreExampleBound;
    private View moreNoteBound;
    private View suggestionsSection;

    private View moreExampleSection;
    private View moreNoteSection;
    private View imageSection;

    /**
     * Each of the three launchers puts the word and folder under "extra_word" and "extra_folder",
     * the keys readInitialState reads back.
     */
    public static void startForResult(Activity activity, int requestCode, Word word, VocabFolder folder) {
        Intent intent = new Intent(activity, SavingWordActivity.class);
        intent.putExtra("extra_word", word);
        intent.putExtra("extra_folder", folder);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; no result comes back to
     * the caller on this path.
     */
    public static void startFromContext(Context context, Word word, VocabFolder folder) {
        Intent intent = new Intent(context, SavingWordActivity.class);
        intent.putExtra("extra_word", word);
        intent.putExtra("extra_folder", folder);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starting through the fragment sends the result to the fragment's onActivityResult instead of
     * its host activity's.
     */
    public static void startFromFragment(Fragment fragment, int requestCode, Word word, VocabFolder folder) {
        Intent intent = new Intent(fragment.getContext(), SavingWordActivity.class);
        intent.putExtra("extra_word", word);
        intent.putExtra("extra_folder", folder);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The saved-state bundle takes priority over the intent, so edits made before recreation
     * (phonetics, typed word) survive rotation.
     */
    private void readInitialState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedWord = savedInstanceState.getParcelable("extra_word");
            originalFolder = savedInstanceState.getParcelable("extra_folder");
        } else {
            savedWord = getIntent().getParcelableExtra("extra_word");
            originalFolder = getIntent().getParcelableExtra("extra_folder");
        }
        VocabFolder restoredFolder = null;
        // "extra_current_folder" exists only in a bundle written by onSaveInstanceState, so a
        // fresh launch always uses originalFolder as the current folder.
        boolean hasRestoredFolder = savedInstanceState != null
                && savedInstanceState.containsKey("extra_current_folder");
        if (hasRestoredFolder) {
            restoredFolder = savedInstanceState.getParcelable("extra_current_folder");
        }
        if (originalFolder != null) {
            // For a downloaded folder whose key differs from the word's folder id, the folder's
            // key becomes its parent id and the word's folder id becomes its key. Example: key "A"
            // with word folder "B" gives parent "A" and key "B". The bundle then stores the
            // re-keyed folder, so after recreation the keys match and this step does nothing. It
            // requires savedWord and its folder id to be non-null.
            if (originalFolder.isDownloaded() && !savedWord.getFolderId()
                    .equals(originalFolder.getKey())) {
                originalFolder.setParentFolderID(originalFolder.getKey());
                originalFolder.setKey(savedWord.getFolderId());
            }
        }
        // When a restored choice key is present it wins even if its value is null, which leaves
        // currentFolder null until saveWord's fallback.
        currentFolder = hasRestoredFolder ? restoredFolder : originalFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so they are already set while the base
        // class's onCreate runs.
        readInitialState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // finish() only schedules the close; the rest of onCreate still runs, which is why later
        // steps check savedWord for null.
        if (savedWord == null) {
            finish();
        }
        setContentView(R.layout.activity_saving_word);
        suggestedImages = new ArrayList<>();


        tipView = findViewById(R.id.tip_save_word);
        suggestionsSection = findViewById(R.id.note_imge);
        moreExampleBound = findViewById(R.id.more_example_bound);
        loadingExamples = findViewById(R.id.loading_ex);
        moreNoteBound = findViewById(R.id.more_note_bound);
        loadingNotes = findViewById(R.id.loading_note);
        loadingImage = findViewById(R.id.loading_img);
        example1View = findViewById(R.id.example1_view);
        example2View = findViewById(R.id.example2_view);
        note1View = findViewById(R.id.note1_view);
        note2View = findViewById(R.id.note2_view);

        moreNoteSection = findViewById(R.id.more_note_section);
        moreExampleSection = findViewById(R.id.more_example_section);
        imageSection = findViewById(R.id.image_section);

        revertExampleButton = findViewById(R.id.btn_revert);
        deleteImageButton = findViewById(R.id.del_img);
        revertExampleButton = findViewById(R.id.btn_revert);
        revertImageButton = findViewById(R.id.btn_revert_img);
        previewImage = (ImageView) findViewById(com.facebook.R.id.image);
        example1Text = (ExpandableTextView) findViewById(R.id.example1);
        example2Text = (ExpandableTextView) findViewById(R.id.example2);
        note1Text = (ExpandableTextView) findViewById(R.id.note1);
        note2Text = (ExpandableTextView) findViewById(R.id.note2);

        imageList = (RecyclerView) findViewById(R.id.listview_image);
        // The tip stays visible until tapped once; the tap hides it and records that in
        // preferences, so it stays hidden on later launches.
        if (AppPreferences.getInstance().isCloseTipSaveWord()) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
                AppPreferences.getInstance().closeTipSaveWord();
            }
        });
        imageList.setItemAnimator(null);
        // Column count is the screen width in dp divided by 120. Example: 1080 px at density 2.75
        // gives about 392 dp, and 392 / 120 gives 3 columns.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager((int) dpWidth / 120,
                StaggeredGridLayoutManager.VERTICAL);
        imageList.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(this,
                R.dimen.list_divider_height_small);
        imageList.addItemDecoration(itemDecoration);
        imageList.setHasFixedSize(true);
        imageList.setDrawingCacheEnabled(true);
        int highQuality = 1024 * 1024;
        imageList.setDrawingCacheQuality(highQuality);
        // Selections from the suggestion grid go through checkProImageAllowed first, so
        // non-premium users can neither pick a suggestion nor open the picker.
        imageAdapter = new ImageWordAdapter(suggestedImages,
                new ImageWordAdapter.OnImageSelectListener() {

                    @Override
                    public void onImageSelected(String path) {
                        if (checkProImageAllowed()) {
                            // The "add" path is the adapter's signal to open the camera/gallery
                            // choice; any other path becomes the current image and enables
                            // reverting to the stored one.
                            if ("add".equals(path)) {
                                pickImage();
                            } else {
                                revertImageButton.setVisibility(View.VISIBLE);
                                imagePath = path;
                                loadImage(imagePath);
                            }
                        }
                    }

                    // Clearing a selection removes the image. The revert button is shown only if
                    // the word has a stored image to go back to.
                    @Override
                    public void onImageCleared() {
                        revertImageButton
                                .setVisibility(savedWord != null && !TextUtils.isEmpty(
                                        savedWord.getImage()) ? View.VISIBLE : View.INVISIBLE);
                        imagePath = "";
                        loadImage(imagePath);
                    }
                });
        imageList.setAdapter(imageAdapter);
        wordInput = (EditText) findViewById(R.id.word);
        exampleInput = (EditText) findViewById(R.id.example);
        noteInput = (EditText) findViewById(R.id.note);
        // Inputs are filled from the word. The example goes through highlightExample so its
        // occurrences of the word are colored from the start.
        if (savedWord != null) {
            noteInput.setText(savedWord.getNote());
            wordInput.setText(savedWord.getWord());
        } else {
            finish();
        }
        if (savedWord != null && !TextUtils.isEmpty(savedWord.getImage())) {
            imagePath = savedWord.getImage();
            loadImage(imagePath);
        }
        // The watcher is attached after the initial setText, so filling the field does not trigger
        // afterTextChanged.
        wordInput.addTextChangedListener(this);
        highlightExample(savedWord != null ? savedWord.getExample() : "");
        folderText = (TextView) findViewById(R.id.sp_folder);
        if (currentFolder != null) {
            folderText.setText(currentFolder.getName());
        }
        folderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a folder requires sign-in. The dialog's result does not come back here
                // but as a FolderWrapper event handled by onCloseDialogFolderEvent.
                if (AuthHelper.isSignedIn()) {
                    folderDialog = FolderDialogFragment.newInstance(currentFolder, false);
                    folderDialog.show(getSupportFragmentManager(), "ss");
                } else {
                    Toasty.info(getApplicationContext(), R.string.sign_in_to_save_words, Toast.LENGTH_LONG,
                            true)
                            .show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
                }
            }
        });
        exampleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Spannable spannable = (Spannable) s;

                    ForegroundColorSpan[] foregroundSpans = spannable.getSpans(start, spannable.length(),
                            ForegroundColorSpan.class);

                    for (ForegroundColorSpan span : foregroundSpans) {
                        spannable.removeSpan(span);
                    }
                    if (savedWord != null && savedWord.getWord() != null) {
                        Pattern p = Pattern.compile(quoteWord(savedWord.getWord()));

                        Matcher m = p.matcher(spannable);
                        while (m.find()) {
                            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.high_light)),
                                    m.start(),
                                    m.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Banner ads are added only for non-premium users.
        if (!App.isPremium()) {
            adContainer = (FrameLayout) findViewById(R.id.ad_container);
            AdView mAdView = BannerAdManager.getInstance()
                    .loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerSavingWordId());
            adContainer.addView(mAdView);
        }

        // The interstitial is requested only once the saved-word counter reaches the remote
        // threshold. It is kept in interstitialAd and shown only after the saved-word dialog
        // closes.
        if (shouldShowInterstitial()) {
            InterstitialAd.load(this,
                    RemoteConfigManager.getInstance().getAdmobFullAdId(),
                    BannerAdManager.getInstance().buildAdRequest(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    });
        }


        // Phonetics are fetched only when the word lacks a US phonetic. The listener returns early
        // if the activity is finishing or destroyed (isDestroyed exists from API 17), since the
        // reply can arrive after the screen closes.
        if (savedWord != null && TextUtils.isEmpty(savedWord.getUsPhonetics())) {
            phoneticsLoader = new WordInfoRequest(
                    RetrofitClient.getDefaultApi());
            phoneticsLoader.loadInfo(savedWord.getWord());
            phoneticsLoader.addDataChangeListener(new DataChangeListener() {
                @Override
                public void onDataChanged() {
                    if (isFinishing()
                    ) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (isDestroyed()) {
                            return;
                        }
                    }
                    // All four audio and phonetic fields are copied only when the reply carries a
                    // non-empty US phonetic; a partial reply leaves the word unchanged.
                    if (savedWord != null && phoneticsLoader.getResult2() != null
                            && phoneticsLoader.getResult2().getData() != null
                            && !TextUtils.isEmpty(phoneticsLoader.getResult2().getData().getUsPhonetic())) {
                        PronunciationResponse.PronunciationData phoneticsInfo = phoneticsLoader.getResult2()
                                .getData();
                        savedWord.setUkAudio(phoneticsInfo.getUkAudio());
                        savedWord.setUsAudio(phoneticsInfo.getUsAudio());
                        savedWord.setUkPhonetics(phoneticsInfo.getUkPhonetic());
                        savedWord.setUsPhonetics(phoneticsInfo.getUsPhonetic());
                    }
                }
            });
        }

        // Delete removes the current image choice and clears the grid selection. Revert is offered
        // only if the word had a stored image.
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revertImageButton
                        .setVisibility(savedWord != null && !TextUtils.isEmpty(
                                savedWord.getImage()) ? View.VISIBLE : View.INVISIBLE);
                imagePath = "";
                loadImage(imagePath);
                if (imageAdapter != null) {
                    imageAdapter.clearSelection();
                }
            }
        });

        // Revert restores the word's stored image, or none if it had none, then hides itself
        // because there is nothing left to revert.
        revertImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePath = savedWord != null && !TextUtils.isEmpty(savedWord.getImage()) ? savedWord.getImage()
                        : "";
                loadImage(imagePath);
                revertImageButton.setVisibility(View.INVISIBLE);
                if (imageAdapter != null) {
                    imageAdapter.clearSelection();
                }
            }
        });

        // Restores the example stored on the word, discarding a chosen suggestion.
        revertExampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revertExampleButton.setVisibility(View.INVISIBLE);
                highlightExample(savedWord != null ? savedWord.getExample() : "");
            }
        });
        // Both example select buttons copy the shown suggestion into the example field through
        // highlightExample and make revert available.
        findViewById(R.id.btn_select_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revertExampleButton.setVisibility(View.VISIBLE);
                highlightExample(example1Text.getText().toString());
            }
        });
        findViewById(R.id.btn_select_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revertExampleButton.setVisibility(View.VISIBLE);
                highlightExample(example2Text.getText().toString());
            }
        });
        // Note suggestions replace the note text directly and have no revert.
        findViewById(R.id.btn_select_note_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteInput.setText(note1Text.getText().toString());
            }
        });
        findViewById(R.id.btn_select_note_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteInput.setText(note2Text.getText().toString());
            }
        });
        // isImageFeatureEnabled returns true, so the image, example and note sections are set up
        // whenever a word is present.
        if (savedWord != null && isImageFeatureEnabled()) {
            imageSection.setVisibility(View.VISIBLE);
            suggestImageLoader = new ImageSearchRequest(
                    RetrofitClient.getSingleStringApi());

            suggestImageLoader.addDataChangeListener(new DataChangeListener() {
                // Hides the spinner and shows the list whether or not the reply has data.
                @Override
                public void onDataChanged() {
                    loadingImage.setVisibility(View.GONE);
                    imageList.setVisibility(View.VISIBLE);
                    if (suggestImageLoader != null) {
                        if (suggestImageLoader.getResult2() != null) {
                            // The reply text comes back asynchronously through a JsCallback as a
                            // JSON array, which Gson parses into ImageInfo objects using a
                            // TypeToken for the generic list type.
                            suggestImageLoader.getResult2().getTranslatedText(new com.evgenii.jsevaluator.interfaces.JsCallback() {
                                @Override
                                public void onResult(String r) {
                                    Logs.log("getSuggestImgUseCase", r);
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<ImageSearchResponse.ImageInfo>>() {
                                    }.getType();
                                    // The list is rebuilt with a blank entry first. The
                                    // suggestions section is shown only when the search returned
                                    // at least one hit; it is never hidden again here.
                                    suggestedImages.clear();
                                    suggestedImages.add(new ImageSearchResponse.ImageInfo());
                                    List<ImageSearchResponse.ImageInfo> imageHits = gson.fromJson(r,
                                            type);
                                    suggestedImages.addAll(imageHits);
                                    if (imageHits.size() > 0) {
                                        suggestionsSection.setVisibility(View.VISIBLE);
                                    }
                                    imageAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    Logs.log("getSuggestImgUseCase", errorMessage);
                                }
                            });
                        }
                    }
                }
            });
            // On failure the spinner is hidden and the list is shown with whatever it holds
            // (initially empty), so the screen does not stay in a loading state.
            suggestImageLoader.addErrorListener(new ErrorListener() {

                @Override
                public void onError(AppException e) {
                    if (loadingImage != null) {
                        loadingImage.setVisibility(View.GONE);
                    }
                    imageList.setVisibility(View.VISIBLE);
                }
            });
            // With an empty word no search is sent, and the loading state is cleared directly.
            if (!TextUtils.isEmpty(savedWord.getWord())) {
                suggestImageLoader.searchImage(savedWord.getWord());
            } else {
                if (loadingImage != null) {
                    loadingImage.setVisibility(View.GONE);
                }
                imageList.setVisibility(View.VISIBLE);

            }
            moreExampleSection.setVisibility(View.VISIBLE);
            moreNoteSection.setVisibility(View.VISIBLE);
            examplesLoader = new WordTranslationRequest(RetrofitClient.getDefaultApi());
            // At most two examples and two notes fill the inline slots; the loops break at index
            // 2. The full lists stay in the loader's result for the "more" dialogs.
            examplesLoader.addDataChangeListener(new DataChangeListener() {
                @Override
                public void onDataChanged() {
                    loadingExamples.setVisibility(View.GONE);
                    loadingNotes.setVisibility(View.GONE);
                    if (examplesLoader.getResult2() != null && examplesLoader.getResult2()
                            .getData() != null) {
                        List<String> examples = examplesLoader.getResult2().getData().getExamples();
                        if (examples != null && examples.size() > 0) {
                            moreExampleBound.setVisibility(View.VISIBLE);
                            for (int i = 0; i < examples.size(); i++) {
                                if (i == 0) {
                                    // Examples are highlighted with the word, while notes pass an
                                    // empty string and are shown without highlighting.
                                    example1Text.setHighlightText(
                                            examplesLoader.getResult2().getData().getExamples()
                                                    .get(i), savedWord.getWord());
                                    example1View.setVisibility(View.VISIBLE);
                                } else if (i == 1) {
                                    example2View.setVisibility(View.VISIBLE);
                                    example2Text.setHighlightText(
                                            examplesLoader.getResult2().getData().getExamples()
                                                    .get(i), savedWord.getWord());
                                } else {
                                    break;
                                }

                            }
                        }
                        List<String> notes = examplesLoader.getResult2().getData().getNotes();
                        if (notes != null && notes.size() > 0) {
                            moreNoteBound.setVisibility(View.VISIBLE);
                            // The first note is put into the note field only when the word has no
                            // note yet, so an existing note is never overwritten automatically.
                            if (savedWord != null && TextUtils.isEmpty(savedWord.getNote())) {
                                noteInput.setText(notes.get(0));
                            }
                            for (int i = 0; i < notes.size(); i++) {
                                if (i == 0) {
                                    note1Text.setHighlightText(notes.get(i), "");
                                    note1View.setVisibility(View.VISIBLE);
                                } else if (i == 1) {
                                    note2View.setVisibility(View.VISIBLE);
                                    note2Text.setHighlightText(notes.get(i), "");
                                } else {
                                    break;
                                }

                            }
                        }

                    }
                }
            });
            // Failure only clears both spinners; the example and note slots stay hidden.
            examplesLoader.addErrorListener(new ErrorListener() {
                @Override
                public void onError(AppException e) {
                    if (loadingExamples != null) {
                        loadingExamples.setVisibility(View.GONE);
                    }
                    if (loadingNotes != null) {
                        loadingNotes.setVisibility(View.GONE);
                    }
                }
            });
            // An empty word skips the request, and the spinners are hidden directly.
            if (!TextUtils.isEmpty(savedWord.getWord())) {
                examplesLoader.translate(savedWord.getWord());
            } else {
                if (loadingExamples != null) {
                    loadingExamples.setVisibility(View.GONE);
                }
                if (loadingNotes != null) {
                    loadingNotes.setVisibility(View.GONE);
                }
            }
        } else {
            imageSection.setVisibility(View.GONE);
            moreExampleSection.setVisibility(View.GONE);
            moreNoteSection.setVisibility(View.GONE);
        }
        // The uploader is created on every path; onActionClick uses it when the chosen image is
        // new.
        imageUploader = new WordImageUploadRequest(RetrofitClient.getDefaultApi());
        findViewById(R.id.more_example).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreExamples();
            }
        });
        findViewById(R.id.more_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreNotes();
            }
        });

    }

    /**
     * Gate for the image, example and note sections; it returns true unconditionally.
     */
    private boolean isImageFeatureEnabled() {
        return true;
    }

    /**
     * Save flow. Sign-in comes first, then an empty word is ignored. Non-premium users are then
     * checked against the free save limit; for example, with a limit of 10 and 10 saves already
     * made, the pro dialog shows and nothing is saved. After that, either the new image is
     * uploaded or the current imagePath goes straight to saveWord.
     */
    @Override
    public void onActionClick() {
        super.onActionClick();
        if (AuthHelper.isSignedIn()
        ) {
            if (TextUtils.isEmpty(getTrimmedText(wordInput))) {
                return;
            }
            if (!App.isPremium()) {
                int currentNumSaveWoRd = AppPreferences.getInstance().getFreeWordSavedNum();
                int freeNumSail = RemoteConfigManager.getInstance().getFreeNumberSaveWord();
                if (currentNumSaveWoRd >= freeNumSail) {
                    DialogHelper.showProRequiredDialogWithTracking(this, R.string.msg_update_pro,
                            "save_word");
                    return;
                }
            }

            // Upload is needed only when there is an image and it differs from the stored one. An
            // unchanged URL or an empty path is saved as is.
            if (!TextUtils.isEmpty(imagePath)
                    && (savedWord.getImage() == null || !savedWord.getImage()
                    .equals(imagePath))) {
                showProgress();
                // Old listeners are cleared before the new ones are added, so repeated taps do not
                // run saveWord more than once per reply.
                imageUploader.clearListeners();
                imageUploader.upload(imagePath, getTrimmedText(wordInput));
                imageUploader.addDataChangeListener(new DataChangeListener() {
                    @Override
                    public void onDataChanged() {
                        dismissProgress();
                        // A reply that is present but unsuccessful opens the error dialog, using
                        // the large-size message when its code is 12. Any other reply saves the
                        // word with the returned URL, or with no image if the URL is missing.
                        if (imageUploader != null && imageUploader.getResult2() != null
                                && !imageUploader.getResult2().isSuccess()) {

                            showImageError(getString(
                                    imageUploader.getResult2().getCode() == 12 ? R.string.msg_image_large_size
                                            : R.string.something_wrong));
                        } else {
                            String imageUrl = "";
                            if (imageUploader != null && imageUploader.getResult2() != null
                                    && imageUploader.getResult2().getData() != null && !TextUtils.isEmpty(
                                    imageUploader.getResult2().getData().getImageUrl())) {
                                imageUrl = imageUploader.getResult2().getData().getImageUrl();
                            }
                            saveWord(imageUrl, false);
                        }
                    }
                });
                // Transport failures also open the error dialog, with a message from
                // ErrorMessages, so the user can skip the image or stay and edit it.
                imageUploader.addErrorListener(new ErrorListener() {

                    @Override
                    public void onError(AppException e) {
                        dismissProgress();
                        String message = ErrorMessages.getAppErrorMessage(e);
                        showImageError(message);
                    }
                });
            } else {
                saveWord(imagePath, false);
            }

        } else {
            Toasty.info(this, R.string.sign_in_to_save_words, Toast.LENGTH_LONG,
                    true).show();
            startActivityForResult(AuthHelper.buildSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
        }
    }

    /**
     * Returns true for premium users. Otherwise it clears the grid selection so no image looks
     * chosen, shows the pro dialog, and returns false.
     */
    private boolean checkProImageAllowed() {
        if (App.isPremium()) {
            return true;
        }
        if (imageAdapter != null) {
            imageAdapter.clearSelection();
        }
        DialogHelper.showProRequiredDialog(this, R.string.msg_pro_image, "select_image_save_word");
        return false;
    }

    /**
     * Copies the inputs into savedWord, decides the target folder, writes the word, updates
     * counters, and sets the result. Translations are cleared, sync state is reset, and the
     * creation time is set to now on every save.
     */
    private void saveWord(String imageUrl, boolean isImageFailed) {
        if (currentFolder == null) {
            currentFolder = AppPreferences.getInstance().getCurFolderVocab();
        }

        savedWord.setWord(getTrimmedText(wordInput));
        savedWord.setNote(getTrimmedText(noteInput));
        savedWord.setVietNote("");
        savedWord.setExample(getTrimmedText(exampleInput));
        savedWord.setVietExample("");
        savedWord.setImage(imageUrl);
        savedWord.setSync_state("");
        savedWord.setCreatedAt(System.currentTimeMillis());
        savedWord.setDownloadedPackEdited(false);
        boolean needRemove = false;
        // Moving a word out of a downloaded folder sets its folder id to the new folder, marks it
        // deleted, and sets needRemove. Staying in the downloaded folder marks it as an edited
        // pack word. A word from a non-downloaded or null folder always takes currentFolder's key,
        // which requires a folder to exist by now.
        if (originalFolder != null && originalFolder.isDownloaded()) {
            if (currentFolder != null && !currentFolder.getKey().equals(originalFolder.getKey())) {
                savedWord.setFolderId(currentFolder.getKey());
                savedWord.setDeleted(true);
                needRemove = true;
            } else {
                savedWord.setDownloadedPackEdited(true);
            }
        } else {
            savedWord.setFolderId(currentFolder.getKey());
        }

        VocabFolderRepository folderRepository = new VocabFolderRepository();
        // Called on every save with the word's id and the original folder, which may be null.
        folderRepository.removeFolder(savedWord.getId(), originalFolder);

        // Alongside the move, a minimal Word carrying only the id and the deleted flag is saved
        // into the original downloaded folder.
        if (originalFolder != null && currentFolder != null && originalFolder.isDownloaded()
                && !currentFolder.getKey().equals(originalFolder.getKey())) {
            Word tempWord = new Word();
            tempWord.setDeleted(true);
            tempWord.setId(savedWord.getId());
            VocabSyncManager wordSyncRequest = new VocabSyncManager();
            wordSyncRequest.saveWord(tempWord, originalFolder);
        }

        VocabSyncManager wordSyncRequest = new VocabSyncManager();
        wordSyncRequest.saveWord(savedWord, currentFolder);

        // A WordLabel event carrying the word and target folder key is posted when phonetics are
        // still missing and the target folder is not downloaded.
        if (TextUtils.isEmpty(savedWord.getUsPhonetics()) && !currentFolder.isDownloaded()) {
            EventBus.getDefault()
                    .post(new WordLabel(savedWord, currentFolder.getKey()));
        }

        if (isImageFailed) {
            Toasty.error(App.getContext(),
                    R.string.save_img_failed, Toast.LENGTH_SHORT, true).show();
        }

        // The interstitial counter grows only for non-premium users and is reset to 0 when an ad
        // is shown. The free-save and rate counters grow for every save.
        if (!App.isPremium()) {
            int currentSaveWoRd = AppPreferences.getInstance().getWordSavedNum();
            AppPreferences.getInstance().setWordSavedNum(currentSaveWoRd + 1);
        }
        AppPreferences.getInstance().incrementFreeWordSavedNum();
        AppPreferences.getInstance().incrementWordSavedNumForRate();
        AppPreferences.getInstance().setHasNewWord(true);
        // The caller gets the edited word plus needRemove, which is true only when the word left a
        // downloaded folder.
        Intent intent = new Intent();
        intent.putExtra("extra_word", savedWord);
        intent.putExtra("extra_need_remove", needRemove);
        setResult(Activity.RESULT_OK, intent);
        // Non-premium users see the saved-word dialog; closing it shows the interstitial if one
        // loaded, otherwise the screen finishes. Premium users get a toast, unless the image
        // failed, and the screen finishes at once.
        if (!App.isPremium()) {
            WordSavedDialog saveWordDialogFragment = WordSavedDialog
                    .newInstance(savedWord);
            saveWordDialogFragment.setListener(new WordSavedDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    if (isInterstitialLoaded()) {
                        AppPreferences.getInstance().setWordSavedNum(0);
                        DialogHelper.showAdOrProDialog(SavingWordActivity.this, interstitialAd, true);
                    } else {
                        finish();
                    }
                }
            });
            saveWordDialogFragment
                    .show(getSupportFragmentManager(), "DialogPreviewWordAfterSaveFragment");
        } else {
            if (!isImageFailed) {
                Toasty.success(App.getContext(), R.string.saved, Toast.LENGTH_SHORT, true)
                        .show();
            }
            finish();
        }
    }

    /**
     * Example: with 3 non-premium saves counted and a remote threshold of 3, this returns true and
     * the ad is requested on this launch.
     */
    private boolean shouldShowInterstitial() {
        if (App.isPremium()) {
            return false;
        }
        int wordSavedNum = AppPreferences.getInstance().getWordSavedNum();
        int numNeedShowAds = RemoteConfigManager.getInstance().getShowAdAfterWordSavedNum();
        return wordSavedNum >= numNeedShowAds;
    }

    private boolean isInterstitialLoaded() {
        return interstitialAd != null;
    }

    /**
     * Skip saves the word with no image. Edit only closes the dialog, leaving the screen open to
     * choose another image.
     */
    private void showImageError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_img_failed));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.btn_skip_img),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveWord("", false);
                    }
                });
        builder.setNegativeButton(getString(R.string.btn_edit_img),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Opens only after examples have loaded. The dialog gets the full example list and the trimmed
     * word for highlighting.
     */
    private void showMoreExamples() {
        if (examplesLoader.getResult2() != null && examplesLoader.getResult2()
                .getData() != null && examplesLoader.getResult2().getData().getExamples() != null) {
            MoreExampleDialogFragment exampleDialogFragment = MoreExampleDialogFragment
                    .newInstance(
                            new ArrayList<String>(
                                    examplesLoader.getResult2().getData().getExamples()),
                            getTrimmedText(wordInput),
                            false
                    );
            exampleDialogFragment.setListener(
                    new MoreExampleDialogFragment.OnWordSelectedListener() {
                        @Override
                        public void onWordSelected(String word) {
                            // highlightExample and then setText both write the field; the example
                            // field's own watcher recolors the word after the plain setText.
                            highlightExample(word);
                            exampleInput.setText(word);
                            revertExampleButton.setVisibility(View.VISIBLE);
                            if (exampleDialogFragment != null) {
                                exampleDialogFragment.dismiss();
                            }
                        }
                    });
            exampleDialogFragment
                    .show(getSupportFragmentManager(), "seeMoreExampleDialogFragment");
        }
    }

    /**
     * Both options start ImagePickerActivity with the same request code, so either result is
     * handled in onActivityResult.
     */
    private void pickImage() {
        ImagePickerActivity.showImagePickerOptions(
                getString(R.string.title_select_img_size),
                this, new ImagePickerActivity.PickerOptionListener() {
                    @Override
                    public void onCameraSelected() {
                        launchCameraPicker();
                    }

                    @Override
                    public void onGallerySelected() {
                        launchGalleryPicker();
                    }
                });
    }

    /**
     * Camera capture cropped to a locked 1:1 ratio and scaled to at most 500 by 500.
     */
    private void launchCameraPicker() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 500);
        intent.putExtra("max_height", 500);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Same crop and size limits as the camera path; only the picker option differs.
     */
    private void launchGalleryPicker() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 500);
        intent.putExtra("max_height", 500);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Same dialog as for examples but filled with notes, with no highlight word and the final flag
     * set to true. A pick replaces the note text.
     */
    private void showMoreNotes() {
        if (examplesLoader.getResult2() != null && examplesLoader.getResult2()
                .getData() != null && examplesLoader.getResult2().getData().getNotes() != null) {
            MoreExampleDialogFragment exampleDialogFragment = MoreExampleDialogFragment
                    .newInstance(
                            new ArrayList<String>(
                                    examplesLoader.getResult2().getData().getNotes()), "", true
                    );
            exampleDialogFragment.setListener(
                    new MoreExampleDialogFragment.OnWordSelectedListener() {
                        @Override
                        public void onWordSelected(String word) {
                            noteInput.setText(word);
                            if (exampleDialogFragment != null) {
                                exampleDialogFragment.dismiss();
                            }
                        }
                    });
            exampleDialogFragment.show(getSupportFragmentManager(), "seeMoreNoteDialog");
        }
    }

    /**
     * The delete button is shown only when there is an image. Base64 data URLs are decoded to
     * bytes and loaded as a bitmap; every other value, including an empty path, goes to Glide as a
     * string, with a placeholder and no animation.
     */
    private void loadImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            deleteImageButton.setVisibility(View.VISIBLE);
        } else {
            deleteImageButton.setVisibility(View.INVISIBLE);
        }
        if (FileUtils.isBase64DataUrl(imagePath)) {
            byte[] imageAsBytes = Base64.decode(FileUtils.getBase64Data(imagePath), Base64.DEFAULT);
            Glide.with(App.getContext()).load(imageAsBytes).asBitmap()
                    .into(previewImage);
        } else {
            com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = Glide.with(App.getContext())
                    .load(imagePath);
            requestBuilder.dontAnimate();
            requestBuilder.placeholder(R.drawable.ic_no_image_rec);
            requestBuilder.into(previewImage);
        }
    }

    /**
     * Colors every literal occurrence of the current word and writes the result to the example
     * field. A null example is ignored, and nothing is written while the word is unknown. Example:
     * word "go" in "go and go" gives two colored ranges.
     */
    private void highlightExample(String example) {
        if (example == null) {
            return;
        }
        SpannableString spannable = new SpannableString(example);
        if (savedWord != null && savedWord.getWord() != null) {
            Pattern p = Pattern.compile(quoteWord(savedWord.getWord()));

            Matcher m = p.matcher(spannable);
            while (m.find()) {
                spannable.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.high_light)),
                        m.start(),
                        m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            exampleInput.setText(spannable);
        }
    }

    /**
     * All saved text fields go through this, so leading and trailing spaces are never stored.
     */
    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Keeps savedWord's word in step with the untrimmed input and re-colors the example. Example:
     * typing "run" to "runs" makes "runs" the highlighted text.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        savedWord.setWord(editable.toString());
        highlightExample(exampleInput.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    /**
     * A successful sign-in only shows a toast; the user has to press save again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            Toasty.success(this, R.string.sign_in_done, Toast.LENGTH_SHORT, true)
                    .show();
        }

        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker returns a Uri under "path". Its file path replaces the current choice,
            // deselects any suggestion, and enables revert.
            Uri uri = data.getParcelableExtra("path");
            if (uri != null) {
                imageAdapter.clearSelection();
                imagePath = uri.getPath();
                loadImage(imagePath);
                revertImageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe
    public void onCloseDialogFolderEvent(FolderWrapper folderWrapper) {
        if (folderDialog != null) {
            folderDialog.dismiss();
        }
        if (folderWrapper.folder == null) {
            return;
        }
        AppPreferences.getInstance().setCurFolderVocab(folderWrapper.folder);
        currentFolder = folderWrapper.folder;
        folderText.setText(currentFolder.getName());
    }

    /**
     * Clearing loader listeners keeps late replies from touching this activity's views after it is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneticsLoader != null) {
            phoneticsLoader.clearListeners();
        }
        wordInput.removeTextChangedListener(this);
        if (imageUploader != null) {
            imageUploader.clearListeners();
        }
        if (examplesLoader != null) {
            examplesLoader.clearListeners();
        }
        if (suggestImageLoader != null) {
            suggestImageLoader.clearListeners();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The folder the screen first opened with and the user's current choice are saved
        // separately, so after recreation readInitialState restores each to its own field.
        super.onSaveInstanceState(outState);
        // savedWord is stored with its in-place edits, such as fetched phonetics and the typed
        // word, so they survive recreation.
        outState.putParcelable("extra_word", savedWord);
        outState.putParcelable("extra_folder", originalFolder);
        outState.putParcelable("extra_current_folder", currentFolder);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so folder events posted while the activity is
        // stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Quoting makes the word match literally, so a word like "C++" or "e.g." is not read as regex
     * syntax.
     */
    private String quoteWord(String string) {
        return Pattern.quote(string);
    }

}

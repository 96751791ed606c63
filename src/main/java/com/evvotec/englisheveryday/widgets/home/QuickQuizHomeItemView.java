/*
 * A fill-in-the-blank quiz card: the example sentence with the answer word blanked, an optional
 * note and image, and up to four answer buttons. Answer state (answered, correct, selectedAnswer)
 * lives on the view, so bind re-applies the result styling when it runs again on the same view.
 * answerClickListener accepts only the first answer, colors the buttons through showResult and
 * reveals the action view, which posts OpenListFolderEvent when clicked.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.home.HomeQuickQuizItem;
import com.evvotec.englisheveryday.events.OpenListFolderEvent;
import com.evvotec.englisheveryday.features.home.loaders.ArticleLoader;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class QuickQuizHomeItemView extends RelativeLayout {
    private HomeQuickQuizItem quizItem;
    /**
     * Set only by answerClickListener; bind does not reset them, so after the first answer the
     * view keeps showing a result.
     */
    private boolean answered = false, correct = false;
    private String selectedAnswer = "";
    /**
     * selectedView is the clicked button; correctView is the button whose text matches the word,
     * set in bindChoice.
     */
    private View selectedView, correctView;
    private TextView exampleView, noteView, noteTitleView;
    private TextView suggest1View, suggest2View, suggest3View, suggest4View;
    private ImageView imageView, resultIcon;
    private TextView resultText;
    private View actionView;
    /**
     * Ignores clicks once answered or before bind. Each button's tag holds its choice text, set in
     * bindChoice.
     */
    private View.OnClickListener answerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (answered || quizItem == null) {
                return;
            }
            EventTracker.logEvent("home_quiz_answered");
            selectedView = v;
            answered = true;
            selectedAnswer = (String) v.getTag();
            // Exact, case-sensitive match of the tag against the quiz word.
            if (v.getTag().equals(quizItem.getWord().getWord())) {
                correct = true;
                v.setBackground(getResources().getDrawable(R.drawable.bg_answer_quiz_correct));
                // Only a correct answer calls ArticleLoader.loadArticle with the quiz id.
                new ArticleLoader(RetrofitClient.getDefaultApi()).loadArticle(quizItem.getId());
            } else {
                correct = false;
                v.setBackground(getResources().getDrawable(R.drawable.bg_answer_quiz_incorrect));
            }
            showResult(correct);
        }
    };

    public QuickQuizHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows one choice and remembers the button when the choice equals the word. When answered, it
     * repaints only the button whose choice was selected; showResult handles the correct button
     * after a wrong answer.
     */
    private void bindChoice(TextView textView, String choice) {
        if (quizItem == null || quizItem.getWord() == null) {
            return;
        }
        // A button is only ever assigned here, never cleared, so correctView keeps an earlier
        // button if no choice in this bind matches.
        if (choice.equals(quizItem.getWord().getWord())) {
            correctView = textView;
        }
        textView.setText(choice);
        textView.setTag(choice);
        textView.setVisibility(VISIBLE);
        if (answered && selectedAnswer.equals(choice) && correct) {
            textView.setBackground(getResources().getDrawable(R.drawable.bg_answer_quiz_correct));
        }
        if (answered && selectedAnswer.equals(choice) && !correct) {
            textView.setBackground(getResources().getDrawable(R.drawable.bg_answer_quiz_incorrect));
        }
    }

    /**
     * The parameter shadows the field. A wrong answer colors both the selected button and the
     * correct button; a right one colors only the selected button.
     */
    private void showResult(boolean correct) {
        if (correct) {
            if (selectedView != null) {
                selectedView.setBackground(getResources().getDrawable(R.drawable.bg_answer_quiz_correct));
            }
            actionView.setVisibility(VISIBLE);
            resultIcon.setImageResource(R.drawable.ic_correct_quiz_svg);
            ImageViewCompat.setImageTintList(resultIcon, ColorStateList.valueOf(
                    ContextCompat.getColor(getContext(), R.color.color_quiz_correct_icon)));
            resultText.setText(R.string.correct_quiz);
            resultText.setTextColor(getResources().getColor(R.color.color_quiz_correct_icon));
        } else {
            if (selectedView != null) {
                selectedView.setBackground(getResources().getDrawable(R.drawable.bg_answer_quiz_incorrect));
            }
            if (correctView != null) {
                correctView.setBackground(getResources().getDrawable(R.drawable.bg_answer_quiz_correct));
            }
            actionView.setVisibility(VISIBLE);
            resultIcon.setImageResource(R.drawable.ic_wrong_quiz_svg);
            ImageViewCompat.setImageTintList(resultIcon, ColorStateList.valueOf(
                    ContextCompat.getColor(getContext(), R.color.color_quiz_incorrect_icon)));
            resultText.setText(R.string.incorrect_quiz);
            resultText.setTextColor(getResources().getColor(R.color.color_quiz_incorrect_icon));
        }
    }

    /**
     * Returns early on a null item or word, leaving the previous content on screen.
     */
    public void bind(HomeQuickQuizItem homeQuickQuizItem) {
        if (homeQuickQuizItem == null || homeQuickQuizItem.getWord() == null) {
            return;
        }
        quizItem = homeQuickQuizItem;
        // A null example leaves exampleView with its previous text.
        if (homeQuickQuizItem.getWord().getExample() != null) {
            // hide the answer word in the example sentence
            StringBuilder dot = new StringBuilder();
            // One underscore per character: for "cat", "The cat sat" becomes "The ___ sat".
            // String.replace changes every literal, case-sensitive match.
            for (int i = 0; i < homeQuickQuizItem.getWord().getWord().length(); i++) {
                dot.append("_");
            }
            String sentence = homeQuickQuizItem.getWord().getExample().replace(
                    homeQuickQuizItem.getWord().getWord(),
                    dot.toString());
            exampleView.setText(sentence);
        }
        if (TextUtils.isEmpty(homeQuickQuizItem.getWord().getNote())) {
            noteTitleView.setVisibility(GONE);
            noteView.setVisibility(GONE);
        } else {
            noteView.setText(homeQuickQuizItem.getWord().getNote());
            noteTitleView.setVisibility(VISIBLE);
            noteView.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(homeQuickQuizItem.getWord().getImage())) {
            imageView.setVisibility(GONE);
        } else {
            DrawableTypeRequest<String> builder = Glide.with(App.getContext()).load(
                    homeQuickQuizItem.getWord().getImage());
            builder.placeholder(R.drawable.ic_no_image_rec);
            // Requests twice brief_thumb_width wide by one brief_thumb_width high, for example
            // 200×100 pixels when the dimension is 100.
            builder.override((int) getResources().getDimension(R.dimen.brief_thumb_width) * 2,
                    (int) getResources().getDimension(R.dimen.brief_thumb_width));
            // Glide first shows a copy at 0.7 of the requested size while the full image loads.
            builder.thumbnail(0.7f);
            builder.dontAnimate();
            builder.into(imageView);
            imageView.setVisibility(VISIBLE);
        }
        // Answers 0 to 3 go to the four buttons in order; any beyond four are skipped.
        for (int i = 0; i < homeQuickQuizItem.getAnswers().size(); i++) {
            TextView suggest;
            if (i == 0) {
                suggest = suggest1View;
            } else if (i == 1) {
                suggest = suggest2View;
            } else if (i == 2) {
                suggest = suggest3View;
            } else if (i == 3) {
                suggest = suggest4View;
            } else {
                continue;
            }
            bindChoice(suggest, homeQuickQuizItem.getAnswers().get(i));
        }
        // Two or fewer answers remove buttons 3 and 4 from layout (GONE); exactly three keeps
        // button 4's space but hides it (INVISIBLE); four leaves all as bindChoice set them.
        if (homeQuickQuizItem.getAnswers().size() <= 2) {
            suggest3View.setVisibility(GONE);
            suggest4View.setVisibility(GONE);
        } else if (homeQuickQuizItem.getAnswers().size() == 3) {
            suggest4View.setVisibility(INVISIBLE);
        }
        // Re-applies the result colors and action view on a rebind after answering.
        if (answered) {
            showResult(correct);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        exampleView = findViewById(R.id.example);
        noteView = findViewById(R.id.note);
        noteTitleView = findViewById(R.id.note_title);
        suggest1View = findViewById(R.id.suggest1);
        suggest2View = findViewById(R.id.suggest2);
        suggest3View = findViewById(R.id.suggest3);
        suggest4View = findViewById(R.id.suggest4);
        imageView = findViewById(com.facebook.R.id.image);
        resultIcon = findViewById(R.id.img_result);
        resultText = findViewById(R.id.status_result);
        actionView = findViewById(R.id.action);
        // Hidden until showResult reveals it after an answer.
        actionView.setVisibility(GONE);
        actionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventBus.getDefault().post(new OpenListFolderEvent());
            }
        });

        // Buttons stay invisible until bindChoice shows the ones that receive a choice.
        suggest1View.setVisibility(INVISIBLE);
        suggest2View.setVisibility(INVISIBLE);
        suggest3View.setVisibility(INVISIBLE);
        suggest4View.setVisibility(INVISIBLE);

        // All four buttons share one listener, which reads the clicked button's tag.
        suggest1View.setOnClickListener(answerClickListener);
        suggest2View.setOnClickListener(answerClickListener);
        suggest3View.setOnClickListener(answerClickListener);
        suggest4View.setOnClickListener(answerClickListener);
    }
}

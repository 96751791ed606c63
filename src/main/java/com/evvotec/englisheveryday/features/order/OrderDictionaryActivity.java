/*
 * Screen for reordering the dictionary sources kept in AppPreferences and for asking for a new
 * dictionary. The list is loaded from preferences into an adapter whose rows can be dragged
 * through an ItemTouchHelper, and any drag start or adapter action sets the changed flag. Both the
 * toolbar back and system back go through saveAndFinish, which writes the list back and returns
 * RESULT_OK only when changed is set. The add button opens a dialog whose message is sent as
 * "dict" feedback.
 */
package com.evvotec.englisheveryday.features.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.entities.DictionarySource;
import com.evvotec.englisheveryday.features.dictionary.DictionaryCallback;
import com.evvotec.englisheveryday.features.main.account.requests.SendFeedbackTask;
import com.evvotec.englisheveryday.features.order.adapter.DictionaryOrderAdapter;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.widgets.touch.OnStartDragListener;
import com.evvotec.englisheveryday.widgets.touch.SimpleItemTouchHelperCallback;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class OrderDictionaryActivity extends BaseActivity implements OnStartDragListener {
    private ItemTouchHelper itemTouchHelper;
    private List<DictionarySource> dictionarySources;
    /**
     * Set by drags and adapter callbacks and never reset, so a single change during the screen's
     * life saves the whole list.
     */
    private boolean changed = false;
    private View tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_dict_items);
        tipView = findViewById(R.id.tip_order);
        // Dismissing the tip also records it in preferences, so the check further down keeps it
        // hidden on later visits.
        findViewById(R.id.btn_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
                AppPreferences.getInstance().markDictOrderGuidelineShown();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(com.facebook.R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAddDictionaryDialog(OrderDictionaryActivity.this, new DialogHelper.FeedbackListener() {
                    @Override
                    public void onSubmit(String msg) {
                        // Requests for a TFlat dictionary are pointed to the built-in English - Vietnamese one
                        if (!TextUtils.isEmpty(msg) && (msg.toUpperCase().contains("TFLAT") || msg.toUpperCase().contains("T-FLAT") || msg.toUpperCase().contains("T FLAT"))) {
                            // The notice's click listener does nothing, and the return below skips
                            // the feedback request.
                            DialogHelper.showCustomNoticeDialog(OrderDictionaryActivity.this, R.string.hi, "Từ điển bạn muốn cũng tương tự từ điển Anh - Việt trong app, bạn hãy thử dùng xem nhé!", R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            return;
                        }
                        // The device's Android id is sent with the message, an empty third
                        // argument and the "dict" tag.
                        new SendFeedbackTask(RetrofitClient.getDefaultApi()).sendFeedback(CommonUtils.getAndroidId(OrderDictionaryActivity.this), msg, "", "dict");
                        // The thanks toast is shown as soon as sendFeedback returns, with no check
                        // of the request's outcome.
                        Toasty.normal(App.getAppContext(), "Thanks you!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        if (!AppPreferences.getInstance().isDictOrderGuidelineShown()) {
            // The tip stays visible until "got it" is tapped, which records that it was shown.
            tipView.setVisibility(View.VISIBLE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dictionarySources = AppPreferences.getInstance().getDictionarySources();
        // The adapter gets the same list that saveAndFinish later writes back.
        DictionaryOrderAdapter dictionaryOrderAdapter = new DictionaryOrderAdapter(dictionarySources, this, new DictionaryCallback() {
            @Override
            public void onAction() {
                changed = true;
            }
        });
        recyclerView.setAdapter(dictionaryOrderAdapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(dictionaryOrderAdapter);
        // Dragging is handled by SimpleItemTouchHelperCallback, which is built around the adapter.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Started for a result, so the caller can tell from RESULT_OK that a new order was saved.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, OrderDictionaryActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackClick() {
        saveAndFinish();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // changed is set when a drag starts, so a drag that drops the row back in place still
        // triggers a save.
        changed = true;
        itemTouchHelper.startDrag(viewHolder);
    }

    private void saveAndFinish() {
        // With no loaded list there is nothing to save, so the screen closes with no result set.
        if (dictionarySources == null) {
            finish();
            return;
        }
        if (changed) {
            AppPreferences.getInstance().setDictionarySources(dictionarySources);
            // When nothing changed, no result is set and the caller gets the default
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back also saves, so both ways out keep the user's order.
        saveAndFinish();
    }
}

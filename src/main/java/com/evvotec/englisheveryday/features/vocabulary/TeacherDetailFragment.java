/*
 * Shows one teacher's profile (avatar, name, linked description) and a list of that teacher's
 * vocabulary packs. The teacher arrives as a parcelable argument and is saved again in
 * onSaveInstanceState. Tapping a pack opens another fragment: its children if it has any, or else
 * its words. A Realtime Database listener on the downloaded-vocabulary query keeps each pack's
 * downloaded flag current. The listener is added in onViewCreated and removed in onDestroyView. An
 * EventBus sync event, received between onCreate and onDestroy, also marks a single pack as
 * downloaded.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.Teacher;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.VocabPack;
import com.evvotec.englisheveryday.model.vocab.FolderBox;
import com.evvotec.englisheveryday.features.vocabulary.adapter.VocabPackAdapter;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordLoader;
import com.evvotec.englisheveryday.analytics.EventTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class TeacherDetailFragment extends BaseFragment {

    private VocabPackAdapter vocabAdapter;
    private RecyclerView recyclerView;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView aboutView;
    private Teacher teacher;
    private List<VocabPack> vocabPacks;
    /**
     * The query and listener are kept together so the same listener can be removed in
     * onDestroyView.
     */
    private Query downloadedRef;
    private ValueEventListener downloadedListener;

    public static TeacherDetailFragment newInstance(Teacher teacher) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_teacher", teacher);
        TeacherDetailFragment fragment = new TeacherDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A saved state, when present, takes priority over the original arguments; both store the
        // teacher under the same key.
        Bundle bundleReceive = savedInstanceState;
        if (bundleReceive == null) {
            bundleReceive = getArguments();
        }
        if (bundleReceive != null) {
            teacher = bundleReceive.getParcelable("extra_teacher");
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops snapshot callbacks from reaching the adapter after the view
        // is gone.
        if (downloadedRef != null && downloadedListener != null) {
            downloadedRef.removeEventListener(downloadedListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_teacher", teacher);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ab_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        avatarView = view.findViewById(R.id.avatar);
        nameView = view.findViewById(R.id.name);
        aboutView = view.findViewById(R.id.about);
        recyclerView = view.findViewById(R.id.content_layout);

        aboutView.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // With no teacher or no pack list, the fragment shows only the toolbar and an empty list
        // without adapter, header, avatar or listener.
        if (teacher == null) return;

        // Connect data
        vocabPacks = teacher.getVocabularyCollections();

        if (vocabPacks == null) return;

        vocabAdapter = new VocabPackAdapter(vocabPacks, new VocabPackAdapter.VocabPackClickListener() {
            @Override
            public void onPackSelected(VocabPack vocabPack) {
                // Packs with children open a nested pack list. A leaf pack is turned into a
                // VocabFolder that copies its id, display name, parent id, teacher flag and
                // downloaded flag.
                if (vocabPack.hasChildrens()) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right);
                    fragmentTransaction.add(R.id.container_all, VocabPackChildFragment.newInstance(vocabPack), "ListVocabularyPreviewFragment");
                    // Each screen is added on top and placed on the back stack, so the back button
                    // returns to this list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    VocabFolder folder = new VocabFolder();
                    folder.setKey(vocabPack.getId());
                    folder.setName(vocabPack.getDisplayName());
                    folder.setParentFolderID(vocabPack.getParentId());
                    folder.setBelongTeacher(vocabPack.isBelongTeacher());
                    folder.setDownloaded(vocabPack.isDownloaded());

                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right);
                    // Downloaded packs open VocabularyFragment; packs not yet downloaded open
                    // VocabularyListFragment.
                    if (vocabPack.isDownloaded()) {
                        fragmentTransaction.add(R.id.container_all, VocabularyFragment.newInstance(folder), "ListVocabularyPreviewFragment");
                    } else {
                        fragmentTransaction.add(R.id.container_all, VocabularyListFragment.newInstance(folder), "ListVocabularyPreviewFragment");
                    }
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
        recyclerView.setAdapter(vocabAdapter);

        nameView.setText(teacher.getDisplayName());
        aboutView.setText(teacher.getDescription());

        // Glide loads the avatar with the application instance as its context, without animation
        // and with a placeholder image while it loads.
        com.bumptech.glide.DrawableTypeRequest<String> avatarRequest = com.bumptech.glide.Glide
                .with(App.getInstance())
                .load(teacher.getAvatar());

        avatarRequest.dontAnimate();
        avatarRequest.placeholder(R.drawable.ic_no_image_rec);
        avatarRequest.into(avatarView);

        EventTracker.logTeacherOpened(teacher.getDisplayName());

        // The listener is only attached when WordLoader returns a query.
        if (WordLoader.getDownloadedVocabRef() != null) {
            downloadedRef = WordLoader.getDownloadedVocabRef();
            downloadedRef.addValueEventListener(downloadedListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Every leaf pack is counted as downloaded only when a child key in the
                    // snapshot equals its id. For example, packs A and B with snapshot children A
                    // and C give A true and B false. Packs with children keep their flag. The
                    // adapter is redrawn on every change.
                    if (teacher != null && vocabPacks != null) {
                        for (VocabPack pack : vocabPacks) {
                            if (pack.hasChildrens()) continue;
                            boolean isDownloaded = false;
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                if (pack.getId().equals(snapshot.getKey())) {
                                    isDownloaded = true;
                                }
                            }
                            pack.setDownloaded(isDownloaded);
                        }
                    }
                    if (vocabAdapter != null) {
                        vocabAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * A sync event marks a pack as downloaded through a VocabPack that holds only the synced
     * folder's key as its id.
     */
    @Subscribe
    public void syncVocabSuccessEvent(FolderBox folderBoxEvent) {
        VocabFolder folder = folderBoxEvent.folder;
        if (folder != null) {
            VocabPack pack = new VocabPack();
            pack.setId(folder.getKey());

            if (vocabAdapter != null) {
                vocabAdapter.markDownloaded(pack);
            }
        }
    }
}

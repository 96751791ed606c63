/*
 * Lists teachers with a name, description and avatar, and adds one extra row at the end that
 * invites the user to contribute. getItemCount, getItemViewType and onBindViewHolder all treat the
 * position equal to the teacher count as that extra row, and onCreateViewHolder picks the layout
 * from the view type, so these methods must stay in step. A tap on a teacher row passes that
 * teacher to the TeacherClickListener, and a tap on the last row calls onContributeClicked.
 */
package com.evvotec.englisheveryday.features.vocabulary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.Teacher;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {
    private List<Teacher> teachers;
    private TeacherClickListener listener;

    /**
     * View type codes for teacher rows and for the single trailing contribute row; the code only
     * needs the two values to differ.
     */
    private int typeTeacher = 1;
    private int typeContribute = 2;

    public TeacherAdapter(final List<Teacher> teachers, TeacherClickListener listener) {
        this.teachers = teachers;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int position) {
        // Positions past the teacher list can only be the contribute row, which needs nothing
        // bound except its click listener. For example, with three teachers, position 3 lands
        // here.
        if (position >= teachers.size()) {
            holder.contentView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    listener.onContributeClicked();
                }
            });
            return;
        }

        final Teacher teacher = teachers.get(position);
        holder.nameView.setText(teacher.getDisplayName());
        holder.descView.setText(teacher.getDescription());

        // Loads the avatar through the application context with no animation, and shows a
        // placeholder until the image arrives.
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getAppContext()).load(teacher.getAvatar());
        request.dontAnimate();
        request.placeholder(R.drawable.ic_no_image_rec);
        request.into(holder.avatarView);

        holder.contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onTeacherSelected(teacher);
            }
        });
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == typeContribute) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_teacher_contribute, parent,false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_teacher, parent,false);
        }

        return new TeacherViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // One more than the number of teachers, so the contribute row shows even when the teacher
        // list is empty.
        return teachers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == teachers.size()) {
            return typeContribute;
        } else {
            return typeTeacher;
        }
    }

    public static class TeacherViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CircleImageView avatarView;
        public TextView descView;
        public View contentView;

        /**
         * Contribute rows use this same holder type. Only contentView is used for them, while the
         * name, avatar and description views are read only on teacher rows.
         */
        public TeacherViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            avatarView = v.findViewById(R.id.avatar);
            descView = v.findViewById(R.id.desc);
            contentView = v.findViewById(R.id.content);
        }
    }

    public interface TeacherClickListener {
        void onTeacherSelected(Teacher teacher);

        void onContributeClicked();
    }
}

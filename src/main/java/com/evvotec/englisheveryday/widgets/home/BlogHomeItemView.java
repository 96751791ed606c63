/*
 * Home-feed row for one blog post: bindItem shows the title, an expandable body, a save or delete
 * button and a thumbnail grid picked by how many images the item has, with a count of any images
 * past the fourth. bindItem also stores the images, blog id, favorite flag and tracking flag in
 * fields that the click handlers set up in onFinishInflate read later. A thumbnail tap opens the
 * image viewer at that image's index, the favorite button posts a save or unbookmark event on the
 * default EventBus, and the show-more button posts an open-all event.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.home.HomeBlogItem;
import com.evvotec.englisheveryday.entities.home.HomeItemImage;
import com.evvotec.englisheveryday.events.FavBlogEvent;
import com.evvotec.englisheveryday.events.OpenAllBlogEvent;
import com.evvotec.englisheveryday.events.UnBookmarkEvent;
import com.evvotec.englisheveryday.features.home.ActivityViewImage;
import com.evvotec.englisheveryday.widgets.SeeMoreTextView;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BlogHomeItemView extends RelativeLayout {
    private SeeMoreTextView contentView;
    private TextView titleView;
    private TextView favoriteTextView;
    private ImageView favoriteIcon;
    /**
     * Created once per view in onFinishInflate and passed with the list position to the content
     * view on every bind, so it is not shared with other rows.
     */
    private SparseBooleanArray expandedStates;
    private ImageView singleThumb;
    private ImageView twoThumbFirst;
    private ImageView twoThumbSecond;
    private View twoThumbLayout;
    private View threeThumbLayout;
    private View fourThumbLayout;
    private ImageView threeThumbFirst;
    private ImageView threeThumbSecond;
    private ImageView threeThumbThird;
    private ImageView fourThumbFirst;
    private ImageView fourThumbSecond;
    private ImageView fourThumbThird;
    private ImageView fourThumbFourth;
    private TextView moreImagesCountView;
    private View imageContainer;
    /**
     * Kept from the last bind so openImage can build the URL list; null when the item had no image
     * list.
     */
    private List<HomeItemImage> images;
    private boolean isFavorite;
    private String blogId;
    /**
     * Gates the analytics calls and the show-more event; set on each bind.
     */
    private boolean trackEvents;

    public BlogHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the height that keeps the image's w:h ratio at a width of the full screen width
     * minus the base margin. The width comes from the system display metrics, not from this view's
     * measured size. Example: a 1080 px screen with a 32 px margin gives 1048; an 800x600 image
     * then gets 1048 * 600 / 800 = 786.
     */
    protected int getScaledHeight(int w, int h) {
        float imageScaledWidth = Resources.getSystem().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.margin_safe_base);
        return (int) (imageScaledWidth * h / w);
    }

    /**
     * A null item returns at once and leaves whatever the view showed before. The position is used
     * only as the key for the content view's expanded state.
     */
    public void bindItem(HomeBlogItem item,int position,boolean trackEvents,boolean isFavorite) {
        if(item==null){
            return;
        }
        this.isFavorite=isFavorite;
        this.trackEvents=trackEvents;
        this.images=item.getImages();
        this.blogId=item.getBlogId();
        // The same flag decides what the favorite button posts when tapped, so the label, icon and
        // action always match the last bind.
        if(isFavorite){
            favoriteTextView.setText(R.string.delete);
            favoriteIcon.setImageResource(R.drawable.ic_delete_svg);
        }else {
            favoriteTextView.setText(R.string.save_to_favorite);
            favoriteIcon.setImageResource(R.drawable.ic_favorite_svg);
        }
        // A null or empty list hides the whole image container along with every grid layout.
        if(item.getImages()==null||item.getImages().size()==0){
            singleThumb.setVisibility(GONE);
            twoThumbLayout.setVisibility(GONE);
            threeThumbLayout.setVisibility(GONE);
            fourThumbLayout.setVisibility(GONE);
            imageContainer.setVisibility(GONE);
        }else{
            imageContainer.setVisibility(VISIBLE);
            // One image is shown full width: the height is written into the existing layout
            // params, and requestLayout is needed for that change to take effect. The load is
            // overridden to the image's own pixel size.
            if(item.getImages().size()==1){
                singleThumb.setVisibility(View.VISIBLE);
                twoThumbLayout.setVisibility(GONE);
                threeThumbLayout.setVisibility(GONE);
                fourThumbLayout.setVisibility(GONE);
                // A null entry clears the view so no image from an earlier bind remains.
                if(item.getImages().get(0)==null){
                    Glide.clear(singleThumb);
                    singleThumb.setImageDrawable(null);
                }else{
                    ViewGroup.LayoutParams lp = singleThumb.getLayoutParams();
                    lp.height = getScaledHeight(item.getImages().get(0).getWidth(),item.getImages().get(0).getHeight());
                    singleThumb.requestLayout();
                    DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(0).getUrl());
                    task.dontAnimate();
                    task.override(item.getImages().get(0).getWidth(),item.getImages().get(0).getHeight());
                    task.placeholder(R.drawable.ic_no_image_large);
                    task.into(singleThumb);
                }
            }else if(item.getImages().size()==2){
                singleThumb.setVisibility(GONE);
                twoThumbLayout.setVisibility(View.VISIBLE);
                threeThumbLayout.setVisibility(GONE);
                fourThumbLayout.setVisibility(GONE);
                // A null entry clears that thumbnail, so it shows nothing from an earlier bind.
                if(item.getImages().get(0)!=null){
                    DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(0).getUrl());
                    task.dontAnimate();
                    // The thumbnail call loads a copy at 70% size first and shows it until the
                    // full image is ready.
                    task.thumbnail(0.7f);
                    task.placeholder(R.drawable.ic_no_image_rec);
                    task.into(twoThumbFirst);
                }else{
                    Glide.clear(twoThumbFirst);
                    twoThumbFirst.setImageDrawable(null);
                }

                if(item.getImages().get(1)!=null){
                    DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(1).getUrl());
                    task.dontAnimate();
                    task.thumbnail(0.7f);
                    task.placeholder(R.drawable.ic_no_image_rec);
                    task.into(twoThumbSecond);
                }else{
                    Glide.clear(twoThumbSecond);
                    twoThumbSecond.setImageDrawable(null);
                }
            }else if(item.getImages().size()==3){
                singleThumb.setVisibility(GONE);
                twoThumbLayout.setVisibility(GONE);
                threeThumbLayout.setVisibility(View.VISIBLE);
                fourThumbLayout.setVisibility(GONE);

                // The first of three images loads without the reduced preview that the other two
                // use.
                if(item.getImages().get(0)!=null){
                    DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(0).getUrl());
                    task.dontAnimate();
                    task.placeholder(R.drawable.ic_no_image_rec);
                    task.into(threeThumbFirst);
                }else{
                    Glide.clear(threeThumbFirst);
                    threeThumbFirst.setImageDrawable(null);
                }

                if(item.getImages().get(1)!=null){
                    DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(1).getUrl());
                    task.dontAnimate();
                    task.thumbnail(0.7f);
                    task.placeholder(R.drawable.ic_no_image_rec);
                    task.into(threeThumbSecond);
                }else{
                    Glide.clear(threeThumbSecond);
                    threeThumbSecond.setImageDrawable(null);
                }

                if(item.getImages().get(2)!=null){
                    DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(2).getUrl());
                    task.dontAnimate();
                    task.thumbnail(0.7f);
                    task.placeholder(R.drawable.ic_no_image_rec);
                    task.into(threeThumbThird);
                }else{
                    Glide.clear(threeThumbThird);
                    threeThumbThird.setImageDrawable(null);
                }

            }else {
                // Four or more images use the four-cell grid, which shows only the first four
                // entries; openImage still passes every URL to the viewer.
                if(item.getImages().size()>=4){
                    singleThumb.setVisibility(GONE);
                    twoThumbLayout.setVisibility(GONE);
                    threeThumbLayout.setVisibility(GONE);
                    fourThumbLayout.setVisibility(View.VISIBLE);

                    if(item.getImages().get(0)!=null){
                        DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(0).getUrl());
                        task.dontAnimate();
                        task.thumbnail(0.7f);
                        task.placeholder(R.drawable.ic_no_image_rec);
                        task.into(fourThumbFirst);
                    }else{
                        Glide.clear(fourThumbFirst);
                        fourThumbFirst.setImageDrawable(null);
                    }

                    if(item.getImages().get(1)!=null){
                        DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(1).getUrl());
                        task.dontAnimate();
                        task.thumbnail(0.7f);
                        task.placeholder(R.drawable.ic_no_image_rec);
                        task.into(fourThumbSecond);
                    }else{
                        Glide.clear(fourThumbSecond);
                        fourThumbSecond.setImageDrawable(null);
                    }

                    if(item.getImages().get(2)!=null){
                        DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(2).getUrl());
                        task.dontAnimate();
                        task.thumbnail(0.7f);
                        task.placeholder(R.drawable.ic_no_image_rec);
                        task.into(fourThumbThird);
                    }else{
                        Glide.clear(fourThumbThird);
                        fourThumbThird.setImageDrawable(null);
                    }

                    if(item.getImages().get(3)!=null){
                        DrawableTypeRequest<String> task= Glide.with(App.getContext()).load(item.getImages().get(3).getUrl());
                        task.dontAnimate();
                        task.thumbnail(0.7f);
                        task.placeholder(R.drawable.ic_no_image_rec);
                        task.into(fourThumbFourth);
                    }else{
                        Glide.clear(fourThumbFourth);
                        fourThumbFourth.setImageDrawable(null);
                    }

                    if(item.getImages().size()>4){
                        moreImagesCountView.setVisibility(VISIBLE);
                        // For 7 images this shows "3+"; with exactly four the count view is hidden
                        // so a reused row loses its old count.
                        moreImagesCountView.setText(String.format("%d+",item.getImages().size()-4));
                    }else{
                        moreImagesCountView.setVisibility(GONE);
                    }
                }
            }
        }

        titleView.setText(item.getTitle());
        // Empty or null content hides the body; the content view is bound only when there is text.
        if(TextUtils.isEmpty(item.getContent())){
            contentView.setVisibility(GONE);
        }else{
            contentView.setVisibility(VISIBLE);
            contentView.bindText(item.getContent(),expandedStates,position);
        }
    }

    /**
     * Builds a URL list with one entry per image, null entries included, so index keeps matching
     * the image's position in the item. Example: tapping the fourth cell of a 7-image post opens
     * the viewer at index 3 with all 7 URLs. Returns with nothing logged when no image list was
     * bound.
     */
    private void openImage(int index){
       if(images==null){
           return;
       }
        if(trackEvents){
            EventTracker.logEvent("home_blog_image_viewed");
        }
      ArrayList<String> urls=new ArrayList<>();
       for (HomeItemImage i:
       images) {
           // A null image adds a null URL instead of being dropped, which would shift every later
           // index.
           urls.add(i==null?null:i.getUrl());
        }

       ActivityViewImage.launch(getContext(),index,urls);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created here rather than in the constructor, next to the view lookups, so it exists
        // before the first bindItem.
        expandedStates = new SparseBooleanArray();
        favoriteTextView=findViewById(R.id.txt_btn_fav);
        favoriteIcon=findViewById(R.id.ic_fav);
        titleView =findViewById(R.id.title);
        moreImagesCountView = findViewById(R.id.number_img);
        imageContainer = findViewById(R.id.image_container);
        contentView =  findViewById(R.id.content);
        singleThumb=findViewById(R.id.thumb_only_one);
        twoThumbFirst=findViewById(R.id.thumb_2_1);
        twoThumbSecond=findViewById(R.id.thumb_2_2);
        twoThumbLayout=findViewById(R.id.layout_thumb_has_two);
        threeThumbLayout=findViewById(R.id.layout_thumb_has_three);
        fourThumbLayout=findViewById(R.id.layout_thumb_has_four);
        threeThumbFirst=findViewById(R.id.thumb_3_1);
        threeThumbSecond=findViewById(R.id.thumb_3_2);
        threeThumbThird=findViewById(R.id.thumb_3_3);
        fourThumbFirst=findViewById(R.id.thumb_4_1);
        fourThumbSecond=findViewById(R.id.thumb_4_2);
        fourThumbThird=findViewById(R.id.thumb_4_3);
        fourThumbFourth=findViewById(R.id.thumb_4_4);

        // Each thumbnail is wired to a fixed index; the debounced listener is used for every tap
        // in this view.
        singleThumb.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(0);
            }
        });

        twoThumbFirst.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(0);
            }
        });

        twoThumbSecond.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(1);
            }
        });

        threeThumbFirst.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(0);
            }
        });
        threeThumbSecond.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(1);
            }
        });
        threeThumbThird.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(2);
            }
        });

        fourThumbFirst.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(0);
            }
        });
        fourThumbSecond.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(1);
            }
        });
        fourThumbThird.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(2);
            }
        });
        fourThumbFourth.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openImage(3);
            }
        });

        // "home_blog_favorite" is logged only while tracking is on, but "blog_favorite" is logged
        // for every save. The flag in this view is not changed here, so the label and icon switch
        // only when the row is bound again.
        findViewById(R.id.btn_fav).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(trackEvents){
                    EventTracker.logEvent("home_blog_favorite");
                }
                // For a saved post the tap posts an unbookmark event; otherwise it posts a save
                // event, both with the bound blog id.
                if(isFavorite){
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UnBookmarkEvent(blogId));
                }else{
                    EventTracker.logEvent("blog_favorite");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FavBlogEvent(blogId));
                }

            }
        });

        // The open-all event is posted only when tracking was on at the last bind; otherwise the
        // tap does nothing.
        findViewById(R.id.show_more_blog).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(trackEvents){
                    org.greenrobot.eventbus.EventBus.getDefault().post(new OpenAllBlogEvent());
                }
            }
        });
    }
}

/*
 * Feed card that renders one writer status: avatar and name, text with tappable words and links, a
 * relative time, and either a video thumbnail or a grid of one to four images. onFinishInflate
 * looks up every child view and attaches the click listeners once, so it must run before bind.
 * bind stores the item's ids, URL, position and flags in fields that those listeners read at tap
 * time, then lays out the media. Taps become EventBus events, analytics calls or activity launches
 * for the image viewer, the in-app browser and the status detail screen.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.home.HomeItemImage;
import com.evvotec.englisheveryday.entities.home.WriterStatusItem;
import com.evvotec.englisheveryday.entities.writer.OpenMenuPostData;
import com.evvotec.englisheveryday.events.FavStatusEvent;
import com.evvotec.englisheveryday.events.FavoriteRemoveEvent;
import com.evvotec.englisheveryday.events.FollowWriterEvent;
import com.evvotec.englisheveryday.events.LookupWordEvent;
import com.evvotec.englisheveryday.events.OpenMenuWriterEvent;
import com.evvotec.englisheveryday.features.home.ActivityViewImage;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.features.writer.ReadStatusDetailActivity;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.SeeMoreTextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class WriterStatusItemView extends RelativeLayout {
    private SeeMoreTextView contentView;
    private TextView timeView;
    /**
     * Created once in onFinishInflate and passed with the position to SeeMoreTextView on each
     * bind, so its per-position booleans outlive rebinding this view to other items.
     */
    private SparseBooleanArray expandedStates;
    private View layoutThumbTwo;
    private View layoutThumbThree;
    private View layoutThumbFour;
    private View videoBound;
    private ImageView videoThumbView;
    /**
     * Favorite state from the latest bind; it picks both the button's label and icon and which
     * event the button posts.
     */
    private boolean isFavorite;

    private View imageContainer;

    private ImageView thumbOnlyOne;
    private ImageView thumbTwoLeft;
    private ImageView thumbTwoRight;
    private ImageView thumbThreeLeft;
    private ImageView thumbThreeMiddle;
    private ImageView thumbThreeRight;

    private ImageView thumbFourOne;
    private ImageView thumbFourTwo;
    private ImageView thumbFourThree;
    private ImageView thumbFourFour;

    private ImageView avatarView;

    /**
     * These fields are copied from the latest bind call and read by the click listeners set in
     * onFinishInflate; before the first bind they hold Java defaults (null, 0, false).
     */
    private String postUrl;
    private int position;
    private boolean allowMenu;
    private boolean isClickable;

    private TextView writerNameView;
    private TextView imageCountView;
    private String writerId;
    private TextView tipClickView;
    /**
     * Images of the current item, null entries included, read by openImageViewer.
     */
    private List<HomeItemImage> images;

    /**
     * No setup here; child views are only resolved in onFinishInflate, which runs when this view
     * is inflated from a layout.
     */
    public WriterStatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the video area, then opens the viewer at pos with the URLs of all images. Null entries
     * become null URLs rather than being skipped, so indexes still line up: for images [a, null,
     * c] the list is [a's URL, null, c's URL] and the third thumbnail opens index 2.
     */
    private void openImageViewer(int pos) {
        videoBound.setVisibility(View.GONE);
        if(images==null)
            return;
        ArrayList<String> urls = new ArrayList<>();
        for(HomeItemImage item: images) {
            urls.add(item == null ? null : item.getUrl());
        }
        ActivityViewImage.launch(getContext(), pos, urls);
    }

    private TextView favButtonText;

    private ImageView favIcon;

    /**
     * Id of the bound status, carried by the favorite and menu events.
     */
    private String shortWritingId;

    /**
     * Binds one status. A null item or a null writer returns at once and leaves whatever the
     * previous bind showed. pos serves both the menu event and the key into expandedStates;
     * clickable gates analytics and the follow taps; isFavor picks the favorite button's state.
     */
    public void bind(final WriterStatusItem item, int pos, boolean clickable, boolean isAllowMenu, boolean isFavor) {
        if(item==null || item.getWriter()==null)
            return;
        postUrl = item.getPostUrl();
        isFavorite = isFavor;
        position = pos;
        allowMenu = isAllowMenu;
        isClickable = clickable;
        images = item.getImages();
        shortWritingId = item.getShortWritingId();
        writerId = item.getWriter().getWriterId();
        if(isFavorite) {
            favButtonText.setText(R.string.delete);
            favIcon.setImageResource(R.drawable.ic_delete_svg);
        } else {
            favButtonText.setText(R.string.save_to_favorite);
            favIcon.setImageResource(R.drawable.ic_favorite_svg);
        }
        // A video takes priority over images: when present every image grid is hidden even if the
        // item also has images, and the container shows only if the video has a thumbnail image.
        if(item.getVideo()!=null) {
            HomeItemImage homeItemImage = item.getVideo().getHomeItemImage();
            if(homeItemImage!=null) {
                imageContainer.setVisibility(View.VISIBLE);
                videoBound.setVisibility(View.VISIBLE);
                // The thumbnail is sized to the screen width with the image's aspect ratio; see
                // calculateImageHeight for the arithmetic.
                int height = calculateImageHeight(homeItemImage.getWidth(), homeItemImage.getHeight());
                videoThumbView.getLayoutParams().height = height;
                videoThumbView.requestLayout();
                if(!TextUtils.isEmpty(homeItemImage.getUrl())) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(homeItemImage.getUrl());
                    request.dontAnimate();
                    // override asks Glide for the image's own pixel size instead of the size of
                    // the target view.
                    request.override(homeItemImage.getWidth(), homeItemImage.getHeight());
                    request.placeholder(R.drawable.ic_no_image_large);
                    request.into(videoThumbView);
                } else {
                    // With no URL the old request is cleared and the drawable removed, so a reused
                    // view does not keep the previous item's thumbnail.
                    Glide.clear(videoThumbView);
                    videoThumbView.setImageDrawable(null);
                }

                // A new listener is set on every bind, so it captures the current item's video.
                videoBound.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Video links containing facebook.com go to EventTracker.openUrl; all
                        // others open in TranslateBrowserActivity.
                        if(item.getVideo().getUrl().contains("facebook.com")) {
                            EventTracker.openUrl(getContext(), item.getVideo().getUrl());
                        } else {
                            TranslateBrowserActivity.launch(getContext(), item.getVideo().getUrl());
                        }
                    }
                });
            } else {
                imageContainer.setVisibility(View.GONE);
            }
            thumbOnlyOne.setVisibility(View.GONE);
            layoutThumbTwo.setVisibility(View.GONE);
            layoutThumbThree.setVisibility(View.GONE);
            layoutThumbFour.setVisibility(View.GONE);
        } else if(item.getImages()!=null) {
            imageContainer.setVisibility(View.VISIBLE);
            videoBound.setVisibility(View.GONE);
            if(item.getImages().size()==0) {
                thumbOnlyOne.setVisibility(View.GONE);
                layoutThumbTwo.setVisibility(View.GONE);
                layoutThumbThree.setVisibility(View.GONE);
                layoutThumbFour.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
            } else if(item.getImages().size()==1) {
                thumbOnlyOne.setVisibility(View.VISIBLE);
                layoutThumbTwo.setVisibility(View.GONE);
                layoutThumbThree.setVisibility(View.GONE);
                layoutThumbFour.setVisibility(View.GONE);
                // A null entry clears its cell instead of loading, so the cell stays blank rather
                // than showing an image from an earlier bind.
                if(item.getImages().get(0)==null) {
                    Glide.clear(thumbOnlyOne);
                    thumbOnlyOne.setImageDrawable(null);
                } else {
                    int height = calculateImageHeight(item.getImages().get(0).getWidth(), item.getImages().get(0).getHeight());
                    thumbOnlyOne.getLayoutParams().height = height;
                    thumbOnlyOne.requestLayout();
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(0).getUrl());
                    request.dontAnimate();
                    request.override(item.getImages().get(0).getWidth(), item.getImages().get(0).getHeight());
                    request.placeholder(R.drawable.ic_no_image_large);
                    request.into(thumbOnlyOne);
                }
            } else if(item.getImages().size()==2) {
                thumbOnlyOne.setVisibility(View.GONE);
                layoutThumbTwo.setVisibility(View.VISIBLE);
                layoutThumbThree.setVisibility(View.GONE);
                layoutThumbFour.setVisibility(View.GONE);
                // Each grid cell below handles a null entry the same way as the single-image case.
                if(item.getImages().get(0)!=null) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(0).getUrl());
                    request.dontAnimate();
                    // thumbnail(0.7f) lets Glide first show a copy at 70% of the target size while
                    // the full image loads.
                    request.thumbnail(0.7f);
                    request.placeholder(R.drawable.ic_no_image_rec);
                    request.into(thumbTwoLeft);
                } else {
                    Glide.clear(thumbTwoLeft);
                    thumbTwoLeft.setImageDrawable(null);
                }
                if(item.getImages().get(1)!=null) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(1).getUrl());
                    request.dontAnimate();
                    request.thumbnail(0.7f);
                    request.placeholder(R.drawable.ic_no_image_rec);
                    request.into(thumbTwoRight);
                } else {
                    Glide.clear(thumbTwoRight);
                    thumbTwoRight.setImageDrawable(null);
                }
            } else if(item.getImages().size()==3) {
                thumbOnlyOne.setVisibility(View.GONE);
                layoutThumbTwo.setVisibility(View.GONE);
                layoutThumbThree.setVisibility(View.VISIBLE);
                layoutThumbFour.setVisibility(View.GONE);
                if(item.getImages().get(0)!=null) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(0).getUrl());
                    request.dontAnimate();
                    request.placeholder(R.drawable.ic_no_image_rec);
                    request.into(thumbThreeLeft);
                } else {
                    Glide.clear(thumbThreeLeft);
                    thumbThreeLeft.setImageDrawable(null);
                }
                if(item.getImages().get(1)!=null) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(1).getUrl());
                    request.dontAnimate();
                    request.thumbnail(0.7f);
                    request.placeholder(R.drawable.ic_no_image_rec);
                    request.into(thumbThreeMiddle);
                } else {
                    Glide.clear(thumbThreeMiddle);
                    thumbThreeMiddle.setImageDrawable(null);
                }
                if(item.getImages().get(2)!=null) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(2).getUrl());
                    request.dontAnimate();
                    request.thumbnail(0.7f);
                    request.placeholder(R.drawable.ic_no_image_rec);
                    request.into(thumbThreeRight);
                } else {
                    Glide.clear(thumbThreeRight);
                    thumbThreeRight.setImageDrawable(null);
                }
            } else if(item.getImages().size()>=4) {
                thumbOnlyOne.setVisibility(View.GONE);
                layoutThumbTwo.setVisibility(View.GONE);
                layoutThumbThree.setVisibility(View.GONE);
                layoutThumbFour.setVisibility(View.VISIBLE);
                if(item.getImages().get(0)!=null) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(0).getUrl());
                    request.dontAnimate();
                    request.thumbnail(0.7f);
                    request.placeholder(R.drawable.ic_no_image_rec);
                    request.into(thumbFourOne);
                } else {
                    Glide.clear(thumbFourOne);
                    thumbFourOne.setImageDrawable(null);
                }
                if(item.getImages().get(1)!=null) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(1).getUrl());
                    request.dontAnimate();
                    request.thumbnail(0.7f);
                    request.placeholder(R.drawable.ic_no_image_rec);
                    request.into(thumbFourTwo);
                } else {
                    Glide.clear(thumbFourTwo);
                    thumbFourTwo.setImageDrawable(null);
                }
                if(item.getImages().get(2)!=null) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(2).getUrl());
                    request.dontAnimate();
                    request.thumbnail(0.7f);
                    request.placeholder(R.drawable.ic_no_image_rec);
                    request.into(thumbFourThree);
                } else {
                    Glide.clear(thumbFourThree);
                    thumbFourThree.setImageDrawable(null);
                }
                if(item.getImages().get(3)!=null) {
                    DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getImages().get(3).getUrl());
                    request.dontAnimate();
                    request.thumbnail(0.7f);
                    request.placeholder(R.drawable.ic_no_image_rec);
                    request.into(thumbFourFour);
                } else {
                    Glide.clear(thumbFourFour);
                    thumbFourFour.setImageDrawable(null);
                }
                // the counter shows how many images are not displayed
                if(item.getImages().size()>4) {
                    imageCountView.setVisibility(View.VISIBLE);
                    // Counts the images past the four shown, e.g. seven images give 3+.
                    imageCountView.setText(String.format("%d+", item.getImages().size() - 4));
                } else {
                    imageCountView.setVisibility(View.GONE);
                }
            }
        } else {
            // With neither a video nor an image list, all media views are hidden, the video area
            // included.
            thumbOnlyOne.setVisibility(View.GONE);
            layoutThumbTwo.setVisibility(View.GONE);
            layoutThumbThree.setVisibility(View.GONE);
            layoutThumbFour.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
            videoBound.setVisibility(View.GONE);
        }

        if(item.getWriter()!=null) {
            // The avatar is loaded on every bind, with the placeholder shown until the image
            // arrives.
            DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(item.getWriter().getWriterAvatar());
            request.dontAnimate();
            request.placeholder(R.drawable.ic_no_image_rec);
            request.into(avatarView);
            writerNameView.setText(item.getWriter().getWriterName());
        }

        // Empty content hides the text view; otherwise a new word listener is set on each bind so
        // its callbacks use this item's content and id.
        if(TextUtils.isEmpty(item.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setOnWordClickListener(new SeeMoreTextView.WordClickListener() {
                @Override
                public void onUrlClick(String url) {
                    TranslateBrowserActivity.launch(getContext(), url);
                }

                @Override
                public void onWordClick(String word) {
                    // The clickable argument only gates this analytics event; the preference mark,
                    // tip hiding and lookup always run.
                    if(clickable)
                        EventTracker.logEvent("home_social_network_tap_word");
                    // onFinishInflate reads this preference to decide whether new cards show the
                    // tip; on this card the tip is hidden right away.
                    AppPreferences.getInstance().markClickWordInStatus();
                    tipClickView.setVisibility(View.GONE);
                    // The lookup event carries the whole status text along with the tapped word.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LookupWordEvent(word, item.getContent(), false));
                }

                @Override
                public void onSeeMoreClick() {
                    ReadStatusDetailActivity.start(getContext(), item.getShortWritingId());
                }
            });
            contentView.setVisibility(VISIBLE);
            // pos selects this item's entry in expandedStates.
            contentView.bindTextWithLinks(item.getContent(), expandedStates, pos);
        }

        // A timestamp of 0 hides the time; any other value is shown relative to now, e.g. 5
        // minutes ago.
        if(item.getTimeStamp() == 0) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(DateUtils.getRelativeTimeSpanString(item.getTimeStamp()).toString());
            timeView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the height that keeps the image's aspect ratio at the available width: the system
     * display width in pixels minus margin_safe_base, times height over width, truncated to int.
     * For a 1080 px display, a 32 px margin and an 800 by 600 image: (1080 - 32) * 600 / 800 =
     * 786.
     */
    protected int calculateImageHeight(int width, int height) {
        // Resources.getSystem gives the metrics of the whole display, not those of this view or
        // its window.
        Resources r = Resources.getSystem();
        return (int) ((r.getDisplayMetrics().widthPixels - getResources()
                .getDimension(R.dimen.margin_safe_base)) * height / width);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expandedStates = new SparseBooleanArray();
        timeView = findViewById(R.id.time);
        videoBound = findViewById(R.id.video_bound);
        videoThumbView = findViewById(R.id.thumb_video);
        tipClickView = findViewById(R.id.tip_click);
        favButtonText = findViewById(R.id.txt_btn_fav);
        favIcon = findViewById(R.id.ic_fav);
        writerNameView = findViewById(R.id.writer_name);
        imageCountView = findViewById(R.id.number_img);
        imageContainer = findViewById(R.id.image_container);
        contentView = findViewById(R.id.content);
        avatarView = findViewById(R.id.avatar);
        thumbOnlyOne = findViewById(R.id.thumb_only_one);
        thumbTwoLeft = findViewById(R.id.thumb_2_1);
        thumbTwoRight = findViewById(R.id.thumb_2_2);
        layoutThumbTwo = findViewById(R.id.layout_thumb_has_two);
        layoutThumbThree = findViewById(R.id.layout_thumb_has_three);
        layoutThumbFour = findViewById(R.id.layout_thumb_has_four);
        thumbThreeLeft = findViewById(R.id.thumb_3_1);
        thumbThreeMiddle = findViewById(R.id.thumb_3_2);
        thumbThreeRight = findViewById(R.id.thumb_3_3);
        thumbFourOne = findViewById(R.id.thumb_4_1);
        thumbFourTwo = findViewById(R.id.thumb_4_2);
        thumbFourThree = findViewById(R.id.thumb_4_3);
        thumbFourFour = findViewById(R.id.thumb_4_4);

        // Each thumbnail opens the viewer at its own index in the item's image list; cells in
        // different grids share indexes 0 to 3.
        thumbOnlyOne.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(0);
            }
        });

        thumbTwoLeft.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(0);
            }
        });

        thumbTwoRight.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(1);
            }
        });

        thumbThreeLeft.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(0);
            }
        });

        thumbThreeMiddle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(1);
            }
        });

        thumbThreeRight.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(2);
            }
        });

        thumbFourOne.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(0);
            }
        });

        thumbFourTwo.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(1);
            }
        });

        thumbFourThree.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(2);
            }
        });

        thumbFourFour.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openImageViewer(3);
            }
        });

        // Removal posts FavoriteRemoveEvent with no extra log; saving logs social_network_favorite
        // and posts FavStatusEvent. Both carry the short writing id from the latest bind, and
        // isClickable only adds the home analytics event.
        findViewById(R.id.btn_fav).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if(isClickable)
                    EventTracker.logEvent("home_social_network_favorite");
                if(isFavorite) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteRemoveEvent(shortWritingId));
                } else {
                    EventTracker.logEvent("social_network_favorite");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FavStatusEvent(shortWritingId));
                }
            }
        });

        // Avatar and name taps post FollowWriterEvent only when the item was bound as clickable.
        findViewById(R.id.avatar).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if(isClickable)
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FollowWriterEvent(writerId));
            }
        });

        findViewById(R.id.writer_name).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if(isClickable)
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FollowWriterEvent(writerId));
            }
        });

        // The menu tap is not gated by isClickable; allowMenu, position and postUrl travel inside
        // the event for the subscriber to use.
        findViewById(R.id.btn_menu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new OpenMenuWriterEvent(new OpenMenuPostData(shortWritingId, writerId, allowMenu, position, postUrl)));
            }
        });
        // the tip stays hidden once the user has tapped a word in a status
        if(AppPreferences.getInstance().isClickWordInStatus()) {
            tipClickView.setVisibility(GONE);
        } else {
            tipClickView.setVisibility(VISIBLE);
        }
    }
}

/*
 * Models one home-screen shortcut that is read from JSON through Gson keys and passed between
 * Android components as a Parcelable. The integer screenType drives behaviour: isBLog, isGame,
 * isEditorChoice and getTargetFragment all test the same codes, so a new screen needs its code
 * added in getTargetFragment and in any matching check. getName replaces the stored name with a
 * localized string chosen by id, and getIcon turns the stored drawable name back into a resource
 * ID. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.evvotec.englisheveryday.entities.home;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.app4english.learnenglishwithnews.R;
import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.TitleProvider;
import com.evvotec.englisheveryday.features.editorchoice.EditorChoiceContainerFragment;
import com.evvotec.englisheveryday.features.exercise.ExerciseContainerFragment;
import com.evvotec.englisheveryday.features.home.AllBlogFragment;
import com.evvotec.englisheveryday.features.home.SeeAllVocabPackFragment;
import com.evvotec.englisheveryday.features.video.VideoContainerFragment;
import com.evvotec.englisheveryday.features.website.WebsiteContainerFragment;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.books.BookContainerFragment;
import com.evvotec.englisheveryday.books.ImportDocumentFragment;
import com.evvotec.englisheveryday.home.news.NewsPaperListFragment;
import com.evvotec.englisheveryday.newsfeed.PodcastContainerFragment;

public class ShortCutHomeItem implements Parcelable, TitleProvider {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("action")
    private int action;
    @SerializedName("position")
    private int position;
    /**
     * Screen code read by getTargetFragment and the is-checks; for example 8 makes isBLog true and
     * opens AllBlogFragment, while an unmapped code such as 0 yields no fragment.
     */
    @SerializedName("screenType")
    private int screenType;
    /**
     * Holds a drawable entry name rather than an int ID; setIcon derives it from an ID and getIcon
     * resolves it back, so the icon travels through JSON and Parcel as text.
     */
    @SerializedName("icon")
    private String iconResName;
    @SerializedName("isEnable")
    private boolean isEnable;
    /**
     * Marks the add-shortcut button: getIcon then returns the fixed add icon and getName returns
     * an empty string.
     */
    @SerializedName("isBtnAdd")
    private boolean isBtnAdd;
    @SerializedName("targetGo")
    private String targetGo;
    @SerializedName("isHide")
    private boolean isHide;
    @SerializedName("showFullScreen")
    private boolean showFullScreen;

    /**
     * No-argument constructor that lets Gson or callers create an empty item to fill from JSON or
     * through the setters.
     */
    public ShortCutHomeItem() {
    }

    /**
     * Code 8 is the same one getTargetFragment maps to AllBlogFragment.
     */
    public boolean isBLog() {
        return screenType == 8;
    }

    /**
     * Code 9 is the one getTargetFragment maps to a plain BaseFragment.
     */
    public boolean isGame() {
        return screenType == 9;
    }

    /**
     * Code 6 is the one getTargetFragment maps to EditorChoiceContainerFragment.
     */
    public boolean isEditorChoice() {
        return screenType == 6;
    }

    /**
     * Reads action, id, position, screenType, name, iconResName, then the flags and targetGo in
     * writeToParcel's order; swapping any two reads would shift every later value into the wrong
     * field.
     */
    protected ShortCutHomeItem(Parcel in) {
        action = in.readInt();
        id = in.readString();
        position = in.readInt();
        screenType = in.readInt();
        name = in.readString();
        iconResName = in.readString();
        // Each boolean travels as one byte written as 1 or 0; any nonzero byte reads back as true.
        isBtnAdd = in.readByte() != 0;
        isEnable = in.readByte() != 0;
        targetGo = in.readString();
        isHide = in.readByte() != 0;
        showFullScreen = in.readByte() != 0;
    }

    public int getAction() {
        return action;
    }

    /**
     * For a normal shortcut, getIdentifier searches the app package for a drawable named
     * iconResName and returns 0 when none exists.
     */
    public int getIcon() {
        if (isBtnAdd) {
            return R.drawable.ic_add_shortcut_svg;
        }
        // icon is stored as a drawable entry name and resolved at runtime
        return App.getInstance().getResources().getIdentifier(iconResName, "drawable", "com.app4english.learnenglishwithnews");
    }

    public String getId() {
        return id;
    }

    /**
     * Resolves the display name and also stores it, so it has a side effect on the name field.
     */
    public String getName(Context context) {
        // A null context or the add button yields the empty string instead of the stored name.
        if (!isBtnAdd() && context != null) {
            if (!TextUtils.isEmpty(id)) {
                // Known ids overwrite the name field with a localized string, so getTitle
                // afterwards returns that text; for example id video stores the R.string.video
                // text. Unknown or empty ids keep the name from JSON.
                switch (id) {
                    case "file":
                        name = context.getResources().getString(R.string.epub_pdf);
                        break;
                    case "book":
                        name = context.getResources().getString(R.string.book);
                        break;
                    case "video":
                        name = context.getResources().getString(R.string.video);
                        break;
                    case "game":
                        name = context.getResources().getString(R.string.game);
                        break;
                    case "website":
                        name = context.getResources().getString(R.string.websites);
                        break;
                    case "podcast":
                        name = context.getResources().getString(R.string.podcast);
                        break;
                    case "news":
                        name = context.getResources().getString(R.string.news);
                        break;
                    case "songngu":
                        name = context.getResources().getString(R.string.song_ngu);
                        break;
                    case "vocab":
                        name = context.getResources().getString(R.string.vocabulary_pack);
                        break;
                    case "exercise":
                        name = context.getResources().getString(R.string.exercise);
                        break;
                }
            }
            return name;
        }
        return "";
    }

    @Override
    public String getTitle() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getScreenType() {
        return screenType;
    }

    /**
     * Builds a new fragment instance on every call; codes 1 through 11 are mapped and any other
     * code returns null, so callers must handle null.
     */
    public Fragment getTargetFragment() {
        switch (screenType) {
            case 7:
                return new ImportDocumentFragment();
            case 2:
                return new BookContainerFragment();
            case 3:
                return new VideoContainerFragment();
            case 9:
                return new BaseFragment();
            case 4:
                return new WebsiteContainerFragment();
            case 5:
                return new PodcastContainerFragment();
            case 1:
                return new NewsPaperListFragment();
            case 6:
                return new EditorChoiceContainerFragment();
            case 8:
                return new AllBlogFragment();
            case 11:
                return new SeeAllVocabPackFragment();
            case 10:
                return new ExerciseContainerFragment();
            default:
                return null;
        }
    }

    public boolean isShowFullScreen() {
        return showFullScreen;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isBtnAdd() {
        return isBtnAdd;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    /**
     * Stores the entry name of resId; for example the ID of R.drawable.ic_add_shortcut_svg becomes
     * ic_add_shortcut_svg, which getIcon looks up again. An ID that is not a resource makes
     * getResourceEntryName throw.
     */
    public void setIcon(int resId) {
        iconResName = App.getInstance().getResources().getResourceEntryName(resId);
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setBtnAdd(boolean btnAdd) {
        isBtnAdd = btnAdd;
    }

    public void setTargetGo(String targetGo) {
        this.targetGo = targetGo;
    }

    public String getTargetGo() {
        return targetGo;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public void setShowFullScreen(boolean showFullScreen) {
        this.showFullScreen = showFullScreen;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them; a change here must be
     * mirrored there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(id);
        dest.writeInt(position);
        dest.writeInt(screenType);
        dest.writeString(name);
        dest.writeString(iconResName);
        dest.writeByte((byte) (isBtnAdd ? 1 : 0));
        dest.writeByte((byte) (isEnable ? 1 : 0));
        dest.writeString(targetGo);
        dest.writeByte((byte) (isHide ? 1 : 0));
        dest.writeByte((byte) (showFullScreen ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds items from a Parcel through this static CREATOR, which delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ShortCutHomeItem> CREATOR = new Parcelable.Creator<ShortCutHomeItem>() {
        @Override
        public ShortCutHomeItem createFromParcel(Parcel in) {
            return new ShortCutHomeItem(in);
        }

        @Override
        public ShortCutHomeItem[] newArray(int size) {
            return new ShortCutHomeItem[size];
        }
    };
}

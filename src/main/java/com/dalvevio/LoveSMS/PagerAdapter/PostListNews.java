package com.dalvevio.LoveSMS.PagerAdapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of a list or pager page. An item whose message is "Adview" stands for an ad row.
 * It travels to MessageFragment as a Parcelable; the fields are written and read in one order.
 */
public final class PostListNews implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PostListNewsCreator();

    public String message;
    public int favorite;
    public int isNew;
    public int categoryId;
    public String author;
    public String objectId;
    /** Sum of the stars given to the message. */
    public int stars;
    /** Number of users who rated it. */
    public int usersRate;
    /** Category name, shown under search results. */
    public String category;
    int state;

    public PostListNews(Parcel parcel) {
        message = parcel.readString();
        favorite = parcel.readInt();
        isNew = parcel.readInt();
        categoryId = parcel.readInt();
        author = parcel.readString();
        objectId = parcel.readString();
        stars = parcel.readInt();
        usersRate = parcel.readInt();
        category = parcel.readString();
        state = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(message);
        parcel.writeInt(favorite);
        parcel.writeInt(isNew);
        parcel.writeInt(categoryId);
        parcel.writeString(author);
        parcel.writeString(objectId);
        parcel.writeInt(stars);
        parcel.writeInt(usersRate);
        parcel.writeString(category);
        parcel.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

package com.dalvevio.LoveSMS.PagerAdapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PostListNews from a parcel; newArray gives an array of size nulls.
 */
final class PostListNewsCreator implements Parcelable.Creator {
    PostListNewsCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PostListNews(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PostListNews[size];
    }
}

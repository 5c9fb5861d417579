/*
 * Holds the like state of one likeable item: its type and id, whether it is liked, and the like
 * count. It is read from JSON and passed between components as a Parcelable. Only liked and
 * likeCount have setters, so the item's type and id are fixed once the object is built.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinLike implements Parcelable {

    private static final String TAG = "SellelinLike";

    @Expose
    @SerializedName("likeable_type")
    private String likeableType;

    @Expose
    @SerializedName("likeable_id")
    private String likeableId;

    @Expose
    @SerializedName("liked")
    private boolean liked;

    @Expose
    @SerializedName("like_count")
    private int likeCount;

    public SellelinLike() { }

    protected SellelinLike(Parcel in) {
        likeableType = in.readString();
        likeableId = in.readString();
        // liked travels as a byte. writeToParcel writes 1 or 0, and any non-zero byte reads back
        // as true.
        liked = in.readByte() != 0;
        // This must stay the last read, matching writeToParcel's order of type, id, liked flag,
        // count.
        likeCount = in.readInt();
    }

    public static final Creator<SellelinLike> CREATOR = new Creator<SellelinLike>() {
        @Override
        public SellelinLike createFromParcel(Parcel in) {
            return new SellelinLike(in);
        }

        @Override
        public SellelinLike[] newArray(int size) {
            return new SellelinLike[size];
        }
    };

    public String getLikeableType() {
        // The type and id getters turn null into "", so callers can compare them without a null
        // check.
        return likeableType == null ? "" : likeableType;
    }

    public String getLikeableId() {
        return likeableId == null ? "" : likeableId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(likeableType);
        dest.writeString(likeableId);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(likeCount);
    }
}

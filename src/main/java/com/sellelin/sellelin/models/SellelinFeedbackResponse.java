/*
 * Holds one feedback answer that Gson reads from the server and that can be passed between
 * components as a Parcelable. writeToParcel and CREATOR write and read the same three fields in
 * the same order, each as a value that may be null.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answer a user can pick for a SellelinFeedback, shown as its emoji and name.
 */
public class SellelinFeedbackResponse implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("emoji")
    private String emoji;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue carries nulls; the order must match createFromParcel.
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(emoji);
    }

    public static final Parcelable.Creator<SellelinFeedbackResponse> CREATOR = new Parcelable.Creator<SellelinFeedbackResponse>() {
        public SellelinFeedbackResponse createFromParcel(Parcel in) {
            SellelinFeedbackResponse response = new SellelinFeedbackResponse();
            // readValue returns Object, so each field is cast back; a null written for a field
            // reads back as null.
            response.id = (Integer) in.readValue(Integer.class.getClassLoader());
            response.name = (String) in.readValue(String.class.getClassLoader());
            response.emoji = (String) in.readValue(String.class.getClassLoader());
            return response;
        }

        // Parcelable requires this to build typed arrays of this class.
        public SellelinFeedbackResponse[] newArray(int size) {
            return new SellelinFeedbackResponse[size];
        }
    };
}

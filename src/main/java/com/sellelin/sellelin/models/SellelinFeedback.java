/*
 * Holds a feedback prompt: its id, its submission URL, the prompt text, an optional image with its
 * size, and a list of allowed response types. Gson maps it from JSON and it is passed between
 * components as a Parcelable. writeToParcel and the CREATOR must handle the seven values in the
 * same order. Boxed Integer fields combined with writeValue let nulls survive the round trip.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SellelinFeedback implements Parcelable
{

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("feedback_url")
    private String feedbackUrl;

    @Expose
    @SerializedName("prompt")
    private String prompt;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("image_width")
    private Integer imageWidth;

    @Expose
    @SerializedName("image_height")
    private Integer imageHeight;

    /**
     * Starts as an empty list so the parcel reader can fill it in place. JSON or setResponseTypes
     * may replace it.
     */
    @Expose
    @SerializedName("response_types")
    private ArrayList<SellelinFeedbackResponse> responseTypes = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list change this object.
     */
    public ArrayList<SellelinFeedbackResponse> getResponseTypes() {
        return responseTypes;
    }

    public void setResponseTypes(ArrayList<SellelinFeedbackResponse> responseTypes) {
        this.responseTypes = responseTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null id, URL or size comes back as null
        // rather than as 0 or "".
        dest.writeValue(id);
        dest.writeValue(feedbackUrl);
        dest.writeValue(prompt);
        dest.writeValue(imageUrl);
        dest.writeValue(imageWidth);
        dest.writeValue(imageHeight);
        dest.writeList(responseTypes);
    }

    public static final Parcelable.Creator<SellelinFeedback> CREATOR = new Parcelable.Creator<SellelinFeedback>() {
        public SellelinFeedback createFromParcel(Parcel in) {
            // The no-argument constructor runs the field initializer, which gives readList a
            // non-null list to append to. The fields are then read back in the order they were
            // written.
            SellelinFeedback feedback = new SellelinFeedback();
            feedback.id = (Integer) in.readValue(Integer.class.getClassLoader());
            feedback.feedbackUrl = (String) in.readValue(String.class.getClassLoader());
            feedback.prompt = (String) in.readValue(String.class.getClassLoader());
            feedback.imageUrl = (String) in.readValue(String.class.getClassLoader());
            feedback.imageWidth = (Integer) in.readValue(Integer.class.getClassLoader());
            feedback.imageHeight = (Integer) in.readValue(Integer.class.getClassLoader());
            // The class loader of SellelinFeedbackResponse is passed so that Parcel can rebuild
            // the list's elements.
            in.readList(feedback.responseTypes, SellelinFeedbackResponse.class.getClassLoader());

            return feedback;
        }

        public SellelinFeedback[] newArray(int size) {
            return new SellelinFeedback[size];
        }
    };
}

/*
 * Holds a card's elements, read through Gson from the "elements" key, and carries them across
 * Android parcels. A caller must run updateElements before getElements returns anything. That pass
 * keeps only elements with content, stamps each with the owning cardable type and id, and lets an
 * optional ElementUpdater adjust them. The elementsUpdated flag records that the pass has run and
 * is written into the parcel, so a copy made after preparation can still be read.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SellelinCard implements Parcelable {

    // Static

    private static final String TAG = "Card";
    private static final String KEY_ELEMENTS = "elements";

    public static final Creator<SellelinCard> CREATOR = new Creator<SellelinCard>() {
        @Override
        public SellelinCard createFromParcel(Parcel source) {
            return new SellelinCard(source);
        }

        @Override
        public SellelinCard[] newArray(int size) {
            return new SellelinCard[size];
        }
    };

    /**
     * Runs on each kept element after its cardable id and type are set, so it can rely on them.
     */
    public interface ElementUpdater {

        void updateElement(@NonNull SellelinCardElement element);
    }

    // Members

    @SerializedName(KEY_ELEMENTS)
    @Expose
    private List<SellelinCardElement> elements;

    /**
     * Gates getElements and is set only by updateElements or by reading a parcel.
     */
    private boolean elementsUpdated;

    // Constructor/Initialization

    public SellelinCard() {
        elementsUpdated = false;
    }

    protected SellelinCard(Parcel parcel) {
        elementsUpdated = false;
        // A leading byte of 1 means a list follows. This must mirror writeToParcel, which writes 0
        // for a null list.
        if (parcel.readByte() == 1) {
            elements = new ArrayList<SellelinCardElement>();
            parcel.readList(elements, SellelinCardElement.class.getClassLoader());
        } else {
            elements = null;
        }
        elementsUpdated = parcel.readByte() != 0;
    }

    // Public

    @Nullable
    public List<SellelinCardElement> getElements() {
        // Returns null before preparation, even when Gson has filled the list.
        return !elementsUpdated ? null : elements;
    }

    public void updateElements(@NonNull String cardableType, int cardableId,
                               @Nullable ElementUpdater updater) {

        List<SellelinCardElement> updatedElements = new ArrayList<SellelinCardElement>();
        // A card sent without elements is prepared with none.
        for (SellelinCardElement element : elements != null ? elements : new ArrayList<SellelinCardElement>()) {
            // Example: of three elements, one is a header with neither title nor image; it is
            // dropped and two remain in the new list.
            if (element.hasContent()) {
                element.setCardableId(cardableId);
                element.setCardableType(cardableType);
                if (updater != null) {
                    updater.updateElement(element);
                }
                updatedElements.add(element);
            }
        }
        // The filtered list replaces the original, so dropped elements are gone for good.
        elements = updatedElements;
        elementsUpdated = true;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (elements == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(elements);
        }
        // Written last, after the optional list, to match the read order in the parcel
        // constructor.
        dest.writeByte((byte) (elementsUpdated ? 1 : 0));
    }
}

/*
 * Abstract base for card elements. Each subclass reports a layout view type, a type name, an
 * identifier, whether it has content, and the cardable id and type it belongs to. sendEvent
 * combines these values with the current user into an event sent over the network.
 */
package com.sellelin.sellelin.models;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.sellelin.sellelin.gson.authorities.CardElementEventAuthority;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;

/**
 * Base class for card elements; provides nominal and fall back functionality.
 */
public abstract class SellelinCardElement implements Parcelable {

    // Static

    public final static int LAYOUT_CELL_HEADER = 101;

    public final static int LAYOUT_CELL_IMAGE = 102;

    public final static int LAYOUT_CELL_OFFER = 103;

    public final static int LAYOUT_CELL_PRODUCT = 104;

    public final static int LAYOUT_CELL_SAMPLE = 105;

    public final static int LAYOUT_CELL_SOCIAL = 106;

    public final static int LAYOUT_CELL_TEXT = 107;

    public final static int LAYOUT_CELL_TITLE_SUBTITLE = 108;

    public final static int LAYOUT_CELL_URL = 109;

    public final static int LAYOUT_CELL_VIDEO = 110;

    public static String KEY_TYPE = "type";

    /**
     * Reads the cardable id and type, so the event carries real values only after
     * SellelinCard.updateElements has stamped them. The request is enqueued with a default
     * callback and is not awaited.
     */
    public void sendEvent(@NonNull Context context, final @NonNull String name) {
        CardElementEventAuthority trigger = new CardElementEventAuthority(
                SellelinUser.currentUser(context), getCardableId(),
                getCardableType(), elementType(), elementIdentifier(), name
        );
        RetrofitClient.clientBuilder(context).sendCardElementEvent(trigger).enqueue(
                new RetrofitCallback.DefaultCallback<>()
        );
    }

    /**
     * Returns one of the LAYOUT_CELL_ constants above.
     */
    public abstract int getViewType();

    /**
     * When this is false, SellelinCard.updateElements drops the element.
     */
    public abstract boolean hasContent();

    public abstract String elementType();

    public abstract String elementIdentifier();

    public abstract int getCardableId();

    public abstract String getCardableType();

    /**
     * Set by SellelinCard.updateElements before any ElementUpdater runs.
     */
    public abstract void setCardableId(int id);

    public abstract void setCardableType(String type);
}

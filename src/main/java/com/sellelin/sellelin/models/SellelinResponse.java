/*
 * Wraps a server response whose "response" JSON object becomes a properties object holding reason,
 * title, message and buttons, and shows it as an Android AlertDialog. defaultInstance and the
 * static displayAlert build responses in code. The setters and the properties constructor replace
 * null or empty text with the same fallback strings. displayAlert maps up to three buttons, in
 * list order, to the positive, negative and neutral dialog buttons, all sharing one click
 * listener.
 */
package com.sellelin.sellelin.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class SellelinResponse {

    @Expose
    @SerializedName("response")
    private SellelinResponseProperties properties;

    private static List<SellelinResponseButton> defaultButton() {
        // Builds a new one-element list on each call, holding an "OK" button with no action. The
        // list is immutable, so callers cannot add to it.
        return Collections.singletonList(new SellelinResponseButton("OK", null));
    }

    /**
     * Produces a generic error response with reason "unknown", title "Error", the fallback message
     * and the single OK button.
     */
    public static SellelinResponse defaultInstance() {
        SellelinResponse response = new SellelinResponse();
        response.setProperties(new SellelinResponseProperties("unknown", "Error", "Oops! Something isn't working quite right. Please try again later.", defaultButton()));
        return response;
    }

    public static void displayAlert(final Activity activity, String reason, String title, String message) {

        // Shows nothing once the activity is finishing, so no dialog is attached to a closing
        // screen. Null or empty arguments are replaced by the defaults in the properties
        // constructor.
        if (activity.isFinishing()) return;

        SellelinResponse response = new SellelinResponse();
        response.setProperties(new SellelinResponseProperties(reason, title, message, defaultButton()));
        response.displayAlert(activity);
    }

    private void setProperties(SellelinResponseProperties properties) {
        this.properties = properties;
    }

    /**
     * The getters and setters dereference properties, which is set only through setProperties or
     * by Gson from the "response" key.
     */
    public String getReason() {
        return properties.reason;
    }

    public void setReason(String reason) {
        properties.reason = ((reason == null) || (reason.isEmpty())) ? "unknown" : reason;
    }

    public String getTitle() {
        return properties.title;
    }

    public void setTitle(String title) {
        properties.title = ((title == null) || (title.isEmpty())) ? "Error" : title;
    }

    public String getMessage() {
        return properties.message;
    }

    public void setMessage(String message) {
        properties.message = ((message == null) || (message.isEmpty())) ? "Oops! Something isn't working quite right. Please try again later." : message;
    }

    public List<SellelinResponseButton> getButtons() {
        // A response sent without buttons gets the default OK button.
        return properties.buttons != null ? properties.buttons : defaultButton();
    }

    public void setButtons(List<SellelinResponseButton> buttons) {
        properties.buttons = buttons;
    }

    public void displayAlert(final Activity activity) {
        displayAlert(activity, null);
    }

    public void displayAlert(final Activity activity, final DialogInterface.OnClickListener listener) {

        // Returns without a dialog when the activity is finishing.
        if (activity.isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getTitle());
        builder.setMessage(getMessage());

        // The button's position picks its slot. For example, ["Retry", "Cancel"] gives a positive
        // Retry and a negative Cancel, and a fourth button is ignored. The listener tells the
        // buttons apart by the which value it receives, and with a null listener a press only
        // closes the dialog.
        if (getButtons().size() > 0) {
            builder.setPositiveButton(getButtons().get(0).getText(), listener);
        }

        if (getButtons().size() > 1) {
            builder.setNegativeButton(getButtons().get(1).getText(), listener);
        }

        if (getButtons().size() > 2) {
            builder.setNeutralButton(getButtons().get(2).getText(), listener);
        }

        builder.create().show();
    }

    public static class SellelinResponseProperties {

        private final static String DEFAULT_REASON = "unknown";
        private final static String DEFAULT_TITLE = "Error";
        private final static String DEFAULT_MESSAGE = "Oops! Something isn't working quite right. Please try again later.";

        @Expose
        @SerializedName("reason")
        private String reason;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("message")
        private String message;

        @Expose
        @SerializedName("buttons")
        private List<SellelinResponseButton> buttons = null;

        /**
         * Replaces null or empty text with the defaults above but stores buttons as given, even
         * null; getButtons then supplies the OK button.
         */
        public SellelinResponseProperties(String reason, String title, String message, List<SellelinResponseButton> buttons) {
            this.reason = ((reason == null) || (reason.isEmpty())) ? DEFAULT_REASON : reason;
            this.title = ((title == null) || (title.isEmpty())) ? DEFAULT_TITLE : title;
            this.message = ((message == null) || (message.isEmpty())) ? DEFAULT_MESSAGE : message;
            this.buttons = buttons;
        }
    }

    public static class SellelinResponseButton {

        public final static String ACTION_SIGN_IN = "sign_in";
        public final static String ACTION_TERMS = "terms";

        @Expose
        @SerializedName("text")
        private String text;

        @Expose
        @SerializedName("action")
        private String action;

        public SellelinResponseButton(String text, String action) {
            this.text = text;
            this.action = action;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Compares without regard to case, so an action of "SIGN_IN" matches ACTION_SIGN_IN. A
         * null action always gives false.
         */
        public boolean isAction(String action) {
            return (getAction() != null) && (getAction().equalsIgnoreCase(action));
        }
    }
}

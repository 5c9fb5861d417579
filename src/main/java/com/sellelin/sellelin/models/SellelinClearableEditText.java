/*
 * Wraps an edit field in a frame with a clear button that is shown only while the field has text.
 * The constructor inflates the clear-button layout into this frame and adds the given field at the
 * bottom of the inner text frame. It then hooks up a click handler and a text watcher so that
 * clearing and typing keep the button's visibility in step with the text. AccountEditText is the
 * field type it takes, preset with text, a hint, vertically centered gravity and the cursor at the
 * end.
 */
package com.sellelin.sellelin.models;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.sellelin.sellelin.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

public class SellelinClearableEditText extends FrameLayout {

    public SellelinClearableEditText(Context context, final AccountEditText editText) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the inflated views become children of this frame and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.view_clear_button, this, true);
        ImageView imageView = findViewById(R.id.image_button);
        imageView.setImageDrawable(new IconicsDrawable(context, GoogleMaterial.Icon.gmd_clear).
                color(ContextCompat.getColor(context, R.color.white)));

        final FrameLayout textLayout = findViewById(R.id.textview_frame);
        // Sets the starting state, because the watcher reacts only to later edits. A field passed
        // in with text keeps the button visible.
        if (editText.getText().length() == 0) {
            findViewById(R.id.button_frame).setVisibility(View.GONE);
        }

        findViewById(R.id.button_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged with length 0, which hides the button
                // again.
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0)
                    findViewById(R.id.button_frame).setVisibility(View.GONE);
                else
                    findViewById(R.id.button_frame).setVisibility(View.VISIBLE);
            }
        });

        // MATCH_PARENT in both directions makes the field fill the text frame it is added to next.
        editText.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Index 0 places the field ahead of any children the layout already put in the frame, so
        // those draw on top of it. The field must not have a parent yet, because Android rejects
        // adding a view that already has one.
        textLayout.addView(editText, 0);
    }

    public static class AccountEditText extends AppCompatEditText{

        public AccountEditText(Context context,AttributeSet attrs,
                               int defStyle, String text, String hintText){
            super(context, attrs, defStyle);
            this.setText(text);
            this.setHint(hintText);
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.setTypeface(Typeface.DEFAULT);
            int textLength=this.getText().length();
            // Using the same start and end puts the cursor after the last character; for the text
            // "abc" the selection is 3 to 3.
            this.setSelection(textLength, textLength);
        }

        public AccountEditText(Context context,AttributeSet attrs,
                               int defStyle,String text, String hintText, TextWatcher watcher){
            super(context, attrs, defStyle);
            // The watcher is attached before setText, so it also sees the initial text. The other
            // constructor sets its text with no watcher attached.
            this.addTextChangedListener(watcher);
            this.setText(text);
            this.setHint(hintText);
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.setTypeface(Typeface.DEFAULT);
            int textLength = this.getText().length();
            this.setSelection(textLength, textLength);
        }
    }
}

// Stand-in for MaterialBarcodeScanner's builder (a camera scanner; the camera is the device): keeps the texts and the listener;
// the camera options (auto focus, back camera, centre tracker) have no camera to apply to.
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {
    Activity activity;
    String headerText, promptText, manualText;
    MaterialBarcodeScanner.OnResultListener resultListener;

    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enabled) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withCenterTracker() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withHeaderText(String text) {
        headerText = text;
        return this;
    }

    public MaterialBarcodeScannerBuilder withPromptText(String text) {
        promptText = text;
        return this;
    }

    public MaterialBarcodeScannerBuilder withManualText(String text) {
        manualText = text;
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) {
        resultListener = listener;
        return this;
    }

    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(this);
    }
}

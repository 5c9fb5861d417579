// Stand-in for MaterialBarcodeScanner (the camera is the device): startScan() asks for the code as typed text in a dialog with the
// header text as title, the prompt text as message and the manual text as hint; OK hands it on as a Barcode whose rawValue is that text.
package com.edwardvanraak.materialbarcodescanner;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScanner {
    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    private final MaterialBarcodeScannerBuilder builder;

    MaterialBarcodeScanner(MaterialBarcodeScannerBuilder builder) {
        this.builder = builder;
    }

    public void startScan() {
        final EditText input = new EditText(builder.activity);
        input.setSingleLine(true);
        input.setHint(builder.manualText);
        new AlertDialog.Builder(builder.activity)
                .setTitle(builder.headerText)
                .setMessage(builder.promptText)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString();
                    if (!text.isEmpty() && builder.resultListener != null) {
                        Barcode barcode = new Barcode();
                        barcode.rawValue = text;
                        barcode.displayValue = text;
                        builder.resultListener.onResult(barcode);
                    }
                })
                .show();
    }
}

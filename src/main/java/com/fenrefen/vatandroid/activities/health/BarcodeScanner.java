/*
 * Hosts a ZXing scanner view in the content frame and runs the camera only while the screen is in
 * front. A decoded code ends the screen with its text as the result, and the toolbar's left button
 * ends it without setting one.
 */
package com.fenrefen.vatandroid.activities.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.activities.AnimationBaseActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Camera barcode scanner: the first code read goes back as RESULT_OK with its text under "result".
 */
public class BarcodeScanner extends AnimationBaseActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {

    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_qr_scan);
        initToolbar(getString(R.string.barcode_scanner));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // The scanner view is built in code and added to the frame, so the layout only needs an
        // empty container.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on each resume before the camera starts, so decoded codes reach
        // handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here frees the camera whenever another screen or app covers this one.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }
}

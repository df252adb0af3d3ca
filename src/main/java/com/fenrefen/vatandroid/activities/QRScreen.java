/*
 * Runs a camera barcode scanner and hands an accepted code back to the activity that started it
 * for a result. The camera runs only between onResume and onPause. Each decoded value goes to
 * handleQRResult on the UI thread, which either returns the text tagged "QR" or "NUMBER" through
 * setResult and finishes, or asks whether the user was asked to pay. On that question, Yes opens
 * ReportCategoryScreen and finishes, and No resumes scanning.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.Result;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.activities.report.ReportCategoryScreen;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRScreen extends AnimationBaseActivity implements ZXingScannerView.ResultHandler,View.OnClickListener{

    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_qr_scan);
        initToolbar(getString(R.string.qr_scanner));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon,this);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on each resume together with the camera start, and the camera
        // is released in onPause.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    public  void onDetected(final String s){
        Log.d("QREader", "Value : " + s);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QRScreen.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void handleResult(final Result result) {
        // The result is posted to the UI thread before classification, because classification can
        // show a dialog or finish the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleQRResult(result.getText());
            }
        });
    }

    public void showCustomAlertWithYes(final Context context, int mesage) {
        SweetAlertDialog dialog = new SweetAlertDialog(context)
                .setTitleText(context.getString(R.string.error))
                .setContentText(context.getString(mesage))
                .setConfirmText(context.getString(R.string.yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        context.startActivity(new Intent(context, ReportCategoryScreen.class));
                        finish();

                    }
                })
                .setCancelText(context.getString(R.string.no))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // The scanner pauses after delivering a result, so No must resume the
                        // preview before any further codes arrive.
                        mScannerView.resumeCameraPreview(QRScreen.this);
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back finishes without setting a result, so the caller receives RESULT_CANCELED.
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }


    void handleQRResult(String result) {
        // Text containing the fixed verification address prefix counts as a QR code. Otherwise,
        // text of exactly 15 characters, such as a 15-digit string, is returned as a number.
        // Anything else, such as a 10-character string, brings up the payment question.
        if(result.contains("http://ecr.mci.gov.sa/Verfication")){
            returnResultToActivity(result,"QR");
        } else if (result.toString().length()==15) {
            returnResultToActivity(result,"NUMBER");
        } else {
            showCustomAlertWithYes(QRScreen.this, R.string.title_were_you_asked_to_pay);
        }
    }

    void returnResultToActivity(String result, String type) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("type", type);
        setResult(RESULT_OK,intent);
        finish();
    }


}

package com.daldato.BarCode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

/**
 * Barcode scanner that AddNewItemActivity starts for a result. It shows the back camera's preview
 * and returns the first barcode that the Mobile Vision detector finds, as the Parcelable extra
 * "Barcode" with result code CommonStatusCodes.SUCCESS. Without a camera, the camera permission or
 * a working detector it shows a message instead, and Back returns with no data.
 */
public class BarcodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final String AUTO_FOCUS = "AutoFocus";
    public static final String USE_FLASH = "UseFlash";
    public static final String BARCODE_OBJECT = "Barcode";

    private static final String TAG = "BarcodeCapture";
    private static final int CAMERA_PERMISSION_REQUEST = 100;

    private SurfaceView preview;
    private TextView messageTextView;

    private BarcodeDetector detector;
    private CameraSource cameraSource;
    private boolean autoFocus;
    /**
     * The camera can only start once the preview surface exists and the camera source is built;
     * whichever comes last starts it.
     */
    private boolean surfaceAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);

        preview = (SurfaceView) findViewById(R.id.barcode_preview_surfaceview);
        messageTextView = (TextView) findViewById(R.id.barcode_message_textview);
        preview.getHolder().addCallback(this);

        autoFocus = getIntent().getBooleanExtra(AUTO_FOCUS, false);
        // The CameraSource of play-services-vision has no flash setting, so the flash stays off.
        if (getIntent().getBooleanExtra(USE_FLASH, false)) {
            Log.w(TAG, "Flash requested, but CameraSource cannot switch it on");
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            showMessage(R.string.barcode_scanner_unavailable);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    /**
     * Builds the detector and the camera source that feeds it. A detector that is not operational
     * (its native part is missing or still downloading) cannot read anything, so the camera is not
     * started then.
     */
    private void createCameraSource() {
        detector = new BarcodeDetector.Builder(getApplicationContext()).build();
        if (!detector.isOperational()) {
            showMessage(R.string.barcode_scanner_unavailable);
            return;
        }
        detector.setProcessor(new FirstBarcodeProcessor());

        cameraSource = new CameraSource.Builder(getApplicationContext(), detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(autoFocus)
                .build();
        startCameraSource();
    }

    private void startCameraSource() {
        if (cameraSource == null || !surfaceAvailable) {
            return;
        }
        try {
            cameraSource.start(preview.getHolder());
        } catch (IOException | RuntimeException e) {
            // No camera to open, or it is held by another app.
            Log.e(TAG, "Unable to start the camera", e);
            cameraSource.release();
            cameraSource = null;
            detector = null;
            showMessage(R.string.barcode_scanner_unavailable);
        }
    }

    private void showMessage(int messageRes) {
        messageTextView.setText(messageRes);
        messageTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread. Later detections of the same scan find the activity finishing and are
     * dropped.
     */
    private void returnBarcode(Barcode barcode) {
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(BARCODE_OBJECT, barcode);
        setResult(CommonStatusCodes.SUCCESS, data);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createCameraSource();
            } else {
                showMessage(R.string.barcode_camera_permission_denied);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        startCameraSource();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The surface goes away whenever the screen is hidden, so the camera is stopped here and
     * started again in surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAvailable = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Releasing the camera source releases its detector too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        } else if (detector != null) {
            detector.release();
        }
    }

    /**
     * Receives the detector's results on the camera's frame thread and hands the first barcode to
     * the UI thread.
     */
    private class FirstBarcodeProcessor implements Detector.Processor<Barcode> {

        @Override
        public void receiveDetections(Detector.Detections<Barcode> detections) {
            SparseArray<Barcode> barcodes = detections.getDetectedItems();
            if (barcodes.size() > 0) {
                final Barcode barcode = barcodes.valueAt(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        returnBarcode(barcode);
                    }
                });
            }
        }

        @Override
        public void release() {
        }
    }
}

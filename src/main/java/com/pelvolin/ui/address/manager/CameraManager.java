package com.pelvolin.ui.address.manager;

import android.content.Context;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The back camera of the ID card capture: opening, flash, the shot (written to a file handed to
 * the capture page) and closing.
 */
public class CameraManager {

    /**
     * The page that shows the shot taken.
     */
    public interface CaptureInterface {
        void onShowStillshot(File file);
    }

    private final Context mContext;
    private CaptureInterface capture;
    private Camera camera;

    public CameraManager(Context context) {
        mContext = context;
    }

    public void init(CaptureInterface capture) {
        this.capture = capture;
    }

    public void openCamera() {
        camera = Camera.open();
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The flash modes the camera has, as 0 off, 1 on, 2 auto.
     */
    public List<Integer> getSupportedFlashModes(Context context) {
        List<Integer> modes = new ArrayList<Integer>();
        List<String> supported = camera.getParameters().getSupportedFlashModes();
        if (supported != null) {
            if (supported.contains(Camera.Parameters.FLASH_MODE_OFF)) modes.add(0);
            if (supported.contains(Camera.Parameters.FLASH_MODE_ON)) modes.add(1);
            if (supported.contains(Camera.Parameters.FLASH_MODE_AUTO)) modes.add(2);
        }
        return modes;
    }

    public void setFlashMode(String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /**
     * Height over width of the preview size: 0 stands for 4:3, 1 for 16:9.
     */
    public float getViewDimension() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        float ratio = (float) size.width / size.height;
        if (Math.abs(ratio - 4f / 3f) < 0.01f) {
            return 0.0f;
        }
        if (Math.abs(ratio - 16f / 9f) < 0.01f) {
            return 1.0f;
        }
        return ratio;
    }

    public void takeStillshot() {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                File file = new File(mContext.getExternalCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    capture.onShowStillshot(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the preview while the page is in the background.
     */
    public void lockCamera() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}

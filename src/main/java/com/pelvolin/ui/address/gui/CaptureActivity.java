/*
 * Runs a full-screen camera screen that takes a photo and returns only the band of it lying under
 * the capture window. onResume builds a new CameraManager, opens the camera and puts a
 * CameraPreview sized to the camera's ratio at index 0 of the container. When the window gains
 * focus, the capture window's top offset is measured. The stillshot button asks CameraManager for
 * a photo, and CameraManager hands the saved file back through onShowStillshot, which switches the
 * controls to review mode. Upload crops and saves the band and returns its path as the "imagePath"
 * result extra; cancel in review mode deletes the shot and reopens the camera.
 */
package com.pelvolin.ui.address.gui;
import com.pelvolin.ui.JPMallDeliverAddressActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.Logger;
import com.base.ib.gui.BaseFragmentActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.manager.CameraManager;
import com.pelvolin.ui.address.manager.ICallback;
import com.pelvolin.ui.address.manager.ImageUtils;
import com.pelvolin.ui.address.view.CameraPreview;

import java.io.File;
import java.util.List;

public final class CaptureActivity extends BaseFragmentActivity implements View.OnClickListener, CameraManager.CaptureInterface {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Page name passed to PageStatManager when the page starts and ends.
     */
    private final String page_name = "page_identification_scan";

    private RelativeLayout container;
    private RelativeLayout captureWindow;
    private CameraManager cameraManager;
    private CameraPreview mPreviewView;
    /**
     * Flash mode codes supported by the camera. When this is empty, the flash button is hidden.
     */
    private List<Integer> mFlashModes;
    // 0 = off, 1 = on, 2 = auto
    private int mFlashMode = 2;
    private ImageButton flash;
    private ImageButton stillshot;
    private TextView uploadImage;
    private RelativeLayout captureCorner;
    private TextView captureCancel;
    private boolean mIsAutoFocusing;

    /**
     * 0 means live preview and 1 means reviewing a taken shot. Only updateUI sets it, and onClick
     * branches on it.
     */
    private int cameraStatus;

    /**
     * The still handed over by CameraManager. It is deleted on retake or after a successful
     * upload.
     */
    private File captureImgFile;

    /**
     * Pixel distance from the top of the visible window frame to the capture window, set in
     * onWindowFocusChanged and used in saveUploadImage to find where the crop starts.
     */
    private int previewStart; //预览框开始的位置

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from sleeping while the camera preview is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        initView();
    }

    private void initView() {
        container = (RelativeLayout) findViewById(R.id.container);
        flash = (ImageButton) findViewById(R.id.flash);
        stillshot = (ImageButton) findViewById(R.id.stillshot);
        captureWindow = (RelativeLayout) findViewById(R.id.capture_window);
        captureCorner = (RelativeLayout) findViewById(R.id.capture_corner);
        captureCancel = (TextView) findViewById(R.id.capture_cancel);
        uploadImage = (TextView) findViewById(R.id.upload_image);

        // The capture window's height follows its width. For example, a width of 1080 gives 1080 /
        // 375 * 234 = 673.92, stored as 673.
        int wdith = CommonUtils.getScreenWidth();
        int height = (int) (wdith / 375.0f * 234.0f);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) captureWindow.getLayoutParams();
        layoutParams.height = height;

        // Matches the starting mFlashMode value of 2, which is auto.
        flash.setImageResource(R.drawable.flash_auto);

        stillshot.setOnClickListener(this);
        flash.setOnClickListener(this);
        uploadImage.setOnClickListener(this);
        captureCancel.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that a focus request left pending on the closed camera cannot block taps on
        // the new one.
        mIsAutoFocusing = false;
        // A new manager is made on every resume because onPause closes the camera.
        cameraManager = new CameraManager(this);
        cameraManager.init(this);
        try {
            cameraManager.openCamera();
            mFlashModes = cameraManager.getSupportedFlashModes(this);
            if (CommonUtils.isEmpty(mFlashModes)) {
                flash.setVisibility(View.GONE);
            }
            mPreviewView = new CameraPreview(this, cameraManager.getCamera());
            // onResume also runs again after a pause and on retake, so the old preview is removed
            // first. Index 0 keeps the preview beneath the controls.
            if (container.getChildCount() > 0 && container.getChildAt(0) instanceof CameraPreview) {
                container.removeViewAt(0);
            }
            container.addView(mPreviewView, 0);

            int screenWidth = CommonUtils.getScreenWidth();
            float viewDimension = cameraManager.getViewDimension();
            // 0 = 4:3, 1 = 16:9, otherwise the height/width ratio itself
            if (viewDimension == 0.0f) {
                // With a screen width of 1080, 4:3 gives 1440 and 16:9 gives 1920; multiplying
                // before dividing keeps the integer result exact.
                mPreviewView.setAspectRatio(CommonUtils.getScreenWidth(), screenWidth * 4 / 3);
            } else if (viewDimension == 1.0f) {
                mPreviewView.setAspectRatio(CommonUtils.getScreenWidth(), screenWidth * 16 / 9);
            } else {
                mPreviewView.setAspectRatio(CommonUtils.getScreenWidth(), (int) (viewDimension * screenWidth));
            }
        } catch (Exception e) {
            // Any failure while opening or setting up the camera shows a message and closes the
            // screen.
            displayFrameworkBugMessageAndExit("无法获取摄像头数据，请检查是否已打开摄像头权限");
        }
        // Puts the controls back into preview mode on every resume.
        updateUI(true);
    }

    @Override
    protected void onPause() {
        // The camera is locked and released here; onResume opens a new one.
        cameraManager.lockCamera();
        cameraManager.closeCamera();
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true, page_name, "");
        PageStatistics.recordPageTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraManager.closeCamera();
        try {
            // Releases the preview surface; any error from it is ignored.
            mPreviewView.getHolder().getSurface().release();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            Rect rect = new Rect();
            captureWindow.getGlobalVisibleRect(rect);
            // Measured from the visible frame's top rather than the screen's top, so that it uses
            // the same origin as the preview's height in saveUploadImage. It is measured again on
            // each focus gain.
            previewStart = rect.top - frame.top;
        }
    }

    private void displayFrameworkBugMessageAndExit(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(message);
        }
        finish();
    }

    @Override
    public void onShowStillshot(File file) {
        // Called by CameraManager with the saved still; keeps the file and switches to review
        // controls.
        this.captureImgFile = file;
        updateUI(false);
    }

    private void saveUploadImage(File file) {
        if (file == null) {
            return;
        }
        Point temp = mPreviewView.getViewParams();
        Logger.log(TAG, "temp:w x h " + temp.x + " x " + temp.y);

        // 预览中的局部图片缩放和截取
        Bitmap bitmap = null;
        // The crop starts at the same fraction of the photo's height as previewStart is of the
        // preview's height. For example, 400 / 1920 ≈ 0.208 on a 1000-pixel-high photo gives start
        // 208, and a width of 750 gives end = 750 / 375 * 234 = 468. The band begins 5dp above
        // start and is 10dp taller than end.
        final float ration = (float) previewStart / temp.y;
        final Bitmap sampleBitmap = ImageUtils.getRotatedBitmap(file.getAbsolutePath(), 1000, 1000);
        int start = (int) (sampleBitmap.getHeight() * ration);
        int end = (int) ((sampleBitmap.getWidth() / 375f) * 234);
        bitmap = Bitmap.createBitmap(sampleBitmap, 0, start - CommonUtils.dip2px(5.0f), sampleBitmap.getWidth(), end + CommonUtils.dip2px(10.0f));

        final File outputPic = new File(ImageUtils.getRealPathFromUri(mContext, ImageUtils.getImageUri(mContext)));

        if (bitmap != null && outputPic != null) {
            // On success, the path goes back as the "imagePath" extra with RESULT_OK, and the raw
            // still is deleted and rescanned so it leaves the media store. On failure, a toast is
            // shown and the screen stays open.
            ImageUtils.saveBitToDisk(bitmap, outputPic, new ICallback() {
                @Override
                public void done(Exception e) {
                    if (e == null) {
                        Intent intent = new Intent(CaptureActivity.this, JPMallDeliverAddressActivity.class);
                        intent.putExtra("imagePath", outputPic.getAbsolutePath());
                        setResult(Activity.RESULT_OK, intent);
                        if (captureImgFile != null) {
                            captureImgFile.delete();
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(captureImgFile)));
                            captureImgFile = null;
                        }
                        finish();
                    } else {
                        ToastUtils.showToast("图片保存失败");
                    }
                }
            });
        }
    }

    /**
     * true shows the preview controls with state 0; false shows the review controls with state 1.
     * The stillshot button, disabled on tap, is enabled again here while hidden.
     */
    private void updateUI(boolean isPreview) {
        if (isPreview) {
            cameraStatus = 0;
            uploadImage.setVisibility(View.GONE);
            captureCorner.setVisibility(View.VISIBLE);
            flash.setVisibility(CommonUtils.isEmpty(mFlashModes) ? View.GONE : View.VISIBLE);
            stillshot.setVisibility(View.VISIBLE);
            captureCancel.setText("取消");
        } else {
            cameraStatus = 1;
            uploadImage.setVisibility(View.VISIBLE);
            captureCorner.setVisibility(View.GONE);
            flash.setVisibility(View.GONE);
            stillshot.setVisibility(View.GONE);
            stillshot.setEnabled(true);

            captureCancel.setText("重拍");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_cancel:
                // In preview, cancel closes the screen. In review, it deletes the shot, closes the
                // camera, releases the surface and calls onResume directly to open a new camera
                // and preview.
                if (cameraStatus == 0) {
                    finish();
                } else if (cameraStatus == 1) { // 预览
                    if (captureImgFile != null) {
                        captureImgFile.delete();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(captureImgFile)));
                        captureImgFile = null;
                    }

                    updateUI(true);
                    cameraManager.closeCamera();
                    try {
                        mPreviewView.getHolder().getSurface().release();
                    } catch (Throwable e) {
                    }
                    onResume();
                }
                break;
            case R.id.container:
                // A tap on the preview area asks for an autofocus cycle.
                Camera camera = cameraManager.getCamera();
                // The flag blocks overlapping focus requests and is cleared in the focus
                // callback, on a failed request, or when the camera is reopened.
                if (camera != null && !mIsAutoFocusing) {
                    try {
                        mIsAutoFocusing = true;
                        camera.cancelAutoFocus();
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                mIsAutoFocusing = false;
                            }
                        });
                    } catch (Throwable e) {
                        mIsAutoFocusing = false;
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.flash:
                if (mFlashModes != null) {
                    // Steps to the next supported mode and wraps around. With modes [0, 1, 2] and
                    // the current mode 2, the index goes from 2 to 3, and 3 % 3 = 0, which selects
                    // off. A current mode missing from the list gives index -1, which becomes 0,
                    // the first mode.
                    int curIndex = mFlashModes.indexOf(mFlashMode);
                    mFlashMode = mFlashModes.get(++curIndex % mFlashModes.size());
                    String setValue = null;
                    switch (mFlashMode) {
                        case 2:
                            setValue = "auto";
                            flash.setImageResource(R.drawable.flash_auto);
                            break;
                        case 1:
                            setValue = "on";
                            flash.setImageResource(R.drawable.flash_on);
                            break;
                        case 0:
                            setValue = "off";
                            flash.setImageResource(R.drawable.flash_off);
                            break;
                        // An unknown code shows the off icon and leaves the camera's flash setting
                        // unchanged.
                        default:
                            flash.setImageResource(R.drawable.flash_off);
                            break;
                    }
                    if (null != setValue) cameraManager.setFlashMode(setValue);
                }
                break;
            case R.id.stillshot:
                // Disabled so that repeated taps cannot start a second capture before
                // onShowStillshot switches to review.
                stillshot.setEnabled(false);
                try {
                    cameraManager.takeStillshot();
                } catch (Exception e) {
                    displayFrameworkBugMessageAndExit("拍照异常");
                }
                break;
            case R.id.upload_image:
                try {
                    // Any exception while cropping or saving is treated as a capture failure and
                    // closes the screen.
                    saveUploadImage(captureImgFile);
                } catch (Exception e) {
                    displayFrameworkBugMessageAndExit("拍照异常");
                }
                break;
        }
    }
}

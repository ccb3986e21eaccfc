package com.lorrono.lovelockscreen.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes one still picture with the front camera, without showing a preview, and saves it as
 * name_yyyyMMdd_HHmmss.jpg in the app's own pictures folder.
 */
public class TakePhoto {
    private static final String TAG = "TakePhoto";

    public static void takePhoto(final String name, final Context context) {
        int frontId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontId = i;
                break;
            }
        }
        if (frontId < 0) {
            Log.d(TAG, "no front camera");
            return;
        }
        final Camera camera;
        try {
            // Throws when another app holds the camera.
            camera = Camera.open(frontId);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera not available", e);
            return;
        }
        try {
            // A picture needs a running preview; an off-screen texture receives it.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    savePicture(name, context, data);
                    cam.release();
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
            camera.release();
        }
    }

    private static void savePicture(String name, Context context, byte[] data) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(dir, name + "_" + time + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "could not save " + file, e);
        }
    }
}

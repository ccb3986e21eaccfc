package com.lorrono.lovelockscreen.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.util.FileUtils;
import com.lorrono.lovelockscreen.util.ImageHelper;
import com.lorrono.lovelockscreen.util.PlatformUtils;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user crop a picked image to a fixed 1:1 square, scales it and writes it as a PNG into
 * the cache directory under the name passed in the intent.
 */
public class CropActivity extends Activity {

    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    private static final int ON_TOUCH = 1;
    /**
     * The X and Y values are equal, so the ratio is 1:1. Their absolute size does not matter.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private static final int ROTATE_NINETY_DEGREES = 90;

    CropImageView cropImageView;
    Bitmap croppedImage;
    String output;

    public static final String KEY_SOURCE = "KEY_SOURCE";

    public static final String KEY_NODE_DIAMETER = "KEY_NODE_DIAMETER";
    public static final String KEY_OUTPUT_NAME = "KEY_OUTPUT_NAME";

    float nodeDiameter;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keep the current aspect ratio
        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Retrieve the previously saved aspect ratio.
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);

        Uri source = getIntent().getParcelableExtra(KEY_SOURCE);

        output = getIntent().getStringExtra(KEY_OUTPUT_NAME);

        // Defaults to 100 when the caller passes no diameter, which gives a 200x200 result.
        nodeDiameter = getIntent().getFloatExtra(KEY_NODE_DIAMETER, 100f);

        ViewGroup group = (ViewGroup) findViewById(R.id.mylayout);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);

        Point d = PlatformUtils.getDimension(this);

        // An empty path means the URI could not be resolved to a local file. The screen closes
        // instead of showing an empty cropper.
        String filePath = FileUtils.getPath(source, this);

        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, "Image is not stored in your phone", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            File imgFile = new File(filePath);
            // If the file is missing, no bitmap is set but the buttons are still wired up.
            if (imgFile.exists()) {
                try {
                    InputStream ip = new FileInputStream(imgFile);
                    // Decoding is sampled to the screen size so a large photo does not have to be
                    // loaded at full resolution.
                    cropImageView.setImageBitmap(
                            ImageHelper.decodeSampledBitmapFromResourceMemOpt(ip, d.x, d.y));
                    cropImageView.setGuidelines(2);
                } catch (Exception e) {
                    finish();
                }
            }

            Button rotateButton = (Button) findViewById(R.id.Button_rotate);
            rotateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
                }
            });

            // Sets the aspect ratio to 1:1 and keeps it fixed
            cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
            cropImageView.setFixedAspectRatio(true);

            Button cropButton = (Button) findViewById(R.id.Button_crop);
            cropButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    croppedImage = cropImageView.getCroppedImage();
                    // The cast binds before the multiplication, so the fraction is dropped first.
                    // For example, a diameter of 45.7 gives (int) 45.7 * 2 = 90 pixels per side.
                    croppedImage = Bitmap.createScaledBitmap(croppedImage, (int) nodeDiameter * 2,
                            (int) nodeDiameter * 2, true);

                    // The file is written before RESULT_OK is sent, so the caller can read it as
                    // soon as it gets the result. A failed write is only logged, so RESULT_OK does
                    // not prove the file exists.
                    saveImage();

                    setResult(RESULT_OK);
                    finish();
                }
            });

            findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    /**
     * Overwrites any cache file that already has the same name. Errors are logged and never thrown
     * to the caller.
     */
    private void saveImage() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getCacheDir() + "/" + output);

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the view tree recursively. EditText and Button are subclasses of TextView, so the
     * first check alone already matches them.
     */
    public void setFont(ViewGroup group, Typeface font) {
        int count = group.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView) v).setTypeface(font);
            } else if (v instanceof ViewGroup) {
                setFont((ViewGroup) v, font);
            }
        }
    }
}

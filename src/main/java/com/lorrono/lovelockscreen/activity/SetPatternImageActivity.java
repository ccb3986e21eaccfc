/*
 * Lets the user attach a picked and cropped image to each cell of a pattern grid. Tapping a cell
 * records its index, opens a system image picker, and passes the picked Uri to CropActivity, which
 * writes "cropped_temp<index>" into the cache. handleCrop then shows that file on the cell.
 * processingImageIndex carries the tapped cell across both activity results and is set to -1 once
 * no pick is in progress. OK copies each crop into files/pattern, while Cancel and back delete
 * every temporary crop.
 */
package com.lorrono.lovelockscreen.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.internal.widget.SetPatternView;
import com.lorrono.lovelockscreen.util.AdMobInterstitialHelper;
import com.lorrono.lovelockscreen.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user pick and crop one image per cell of the pattern grid. Crops are kept in the cache
 * as "cropped_temp<i>" until OK moves them to files/pattern/"cropped<i>", or Cancel or back deletes
 * them.
 */
public class SetPatternImageActivity extends Activity {
    /**
     * Request codes that tell onActivityResult whether a picker result or a crop result has come
     * back.
     */
    private static final int REQUEST_PICK = 10;
    private static final int REQUEST_CROP = 11;

    SetPatternView patternView;
    /**
     * -1 means no cell is waiting for an image.
     */
    private int processingImageIndex = -1;
    private AdMobInterstitialHelper adMobInterstitialHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_image_pattern);
        patternView = (SetPatternView) findViewById(R.id.pattern);
        patternView.setOnPatternListener(new SetPatternView.OnClickListener() {

            @Override
            public void onPatternClicked(int x, int y) {
                // Flattens the cell to one index; with a grid length of 3, x = 1 and y = 2 give 3
                // * 1 + 2 = 5, so the file is "cropped_temp5".
                processingImageIndex = patternView.getGridLength() * x + y;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*");
                try {
                    startActivityForResult(intent, REQUEST_PICK);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SetPatternImageActivity.this, "error",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.cancel_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Covers every index from 0 to gridLength² - 1, so crops made for any cell
                        // in this session are removed.
                        for (int i = 0; i < patternView.getGridLength()
                                * patternView.getGridLength(); i++) {
                            File f = new File(getCacheDir(), "cropped_temp" + i);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        finish();
                    }
                });

        findViewById(R.id.ok_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only cells cropped in this session have a temporary file; other cells
                        // keep whatever "cropped<i>" was saved before.
                        for (int i = 0; i < patternView.getGridLength()
                                * patternView.getGridLength(); i++) {
                            File file = new File(getCacheDir(), "cropped_temp" + i);
                            File des = new File(getFilesDir() + "/pattern/", "cropped" + i);

                            // Creates the pattern folder if needed before the first copy into it.
                            File parent = new File(getFilesDir() + "/pattern/");
                            if (!parent.exists()) {
                                parent.mkdir();
                            }

                            if (file.exists()) {  // Cop file và xoa cũ lưu mới
                                // An old crop for the same cell is removed before the new one is
                                // written.
                                if (des.exists()) {
                                    des.delete();
                                }

                                try {
                                    FileUtils.copyFile(new FileInputStream(file),
                                            new FileOutputStream(des));
                                    // The crop is deleted only once it is copied, so a failed
                                    // copy keeps it for another OK.
                                    file.delete();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A failed copy shows a toast and the loop continues with the
                                    // next cell, and the activity still finishes.
                                    Toast.makeText(SetPatternImageActivity.this, "error",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        finish();
                        // The interstitial is shown after finish has been requested.
                        if (adMobInterstitialHelper != null) {
                            adMobInterstitialHelper.show();
                        }
                    }
                });
        adMobInterstitialHelper = new AdMobInterstitialHelper(this);
        adMobInterstitialHelper.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        patternView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == REQUEST_PICK) {
            // A cancelled or failed pick clears the pending cell, so no crop is started.
            if (resultCode == RESULT_OK) {
                beginCrop(result.getData());
            } else {
                processingImageIndex = -1;
            }
        } else if (requestCode == REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        Intent intent = new Intent(this, CropActivity.class);

        // The output name embeds the tapped cell's index, which ties the crop file to that cell.
        intent.putExtra(CropActivity.KEY_SOURCE, source);
        intent.putExtra(CropActivity.KEY_OUTPUT_NAME, "cropped_temp" + processingImageIndex);

        startActivityForResult(intent, REQUEST_CROP);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            // This path assumes CropActivity writes KEY_OUTPUT_NAME into getCacheDir(). This is
            // the same location the OK and Cancel handlers read.
            patternView.setImageURI(getCacheDir() + "/cropped_temp" + processingImageIndex,
                    processingImageIndex);
            processingImageIndex = -1;
        } else {
            // The pending cell is cleared whatever the crop outcome, so the next tap starts a
            // fresh pick.
            processingImageIndex = -1;
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown before the crops are removed and the activity is closed.
        if (adMobInterstitialHelper != null) {
            adMobInterstitialHelper.show();
        }
        // Leaving with back drops this session's crops, as Cancel does.
        for (int i = 0; i < patternView.getGridLength() * patternView.getGridLength(); i++) {
            new File(getCacheDir(), "cropped_temp" + i).delete();
        }
        super.onBackPressed();
    }
}

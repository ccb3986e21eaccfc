/*
 * Lists built-in and user-added wallpapers in a grid and opens SetWallpaperActivity for the one
 * tapped. getBitmapFromUser decodes every thumbnail up front, nine drawables followed by each file
 * in files/bg, and WallpaperAdapter only displays them. The host activity's floating button starts
 * an image picker. onActivityResult copies the picked image to files/bg/bg_tmp and opens
 * SetWallpaperActivity on that path. Because bg_tmp sits in files/bg, it shows up as a user
 * wallpaper the next time the grid is built.
 */
package com.lorrono.lovelockscreen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.activity.MainActivity;
import com.lorrono.lovelockscreen.activity.SetWallpaperActivity;
import com.lorrono.lovelockscreen.util.FileUtils;
import com.lorrono.lovelockscreen.util.UtilView;
import com.andexert.library.RippleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends Fragment {
    int widthCal;
    int heightCal;
    WallpaperAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wallpaper_tab, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The 70dp thumbnail size must be set before getBitmapFromUser runs below, since its
        // decodes read widthCal and heightCal.
        widthCal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                getActivity().getResources().
                        getDisplayMetrics());
        heightCal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                getActivity().getResources().
                        getDisplayMetrics());
        GridView gridView = (GridView) view.findViewById(R.id.grid_view);
        adapter = new WallpaperAdapter(getContext(), getBitmapFromUser());
        gridView.setAdapter(adapter);
        // The button lives in the host activity's layout, so this fragment replaces its click
        // listener whenever its view is created.
        getActivity().findViewById(R.id.float_action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // PICK_IMAGE is the request code onActivityResult checks for.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), MainActivity.PICK_IMAGE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the activity's shared floating button each time this tab resumes.
        FloatingActionButton floatBtn = (FloatingActionButton) getActivity()
                .findViewById(R.id.float_action_btn);
        floatBtn.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results the user confirmed are handled; a cancelled pick or another request
        // code does nothing.
        if (requestCode == MainActivity.PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri selectedImageUri = data.getData();
            if (selectedImageUri == null) {
                return;
            }
            // Resolves the content Uri to a file path through FileUtils, then copies that file
            // into app storage.
            String path = FileUtils.getPath(selectedImageUri, getActivity());
            File srcFile = new File(path);
            File filePath = new File(getActivity().getFilesDir() + "/bg/", "bg_tmp");
            File directory = new File(getActivity().getFilesDir() + "/bg/");
            if (!directory.exists()) {
                // mkdir creates only the bg folder itself and relies on getFilesDir already
                // existing.
                directory.mkdir();
            }
            if (filePath.exists()) {
                // The previous copy is removed so that bg_tmp holds only the newly picked image.
                filePath.delete();
            }

            // On a copy failure SetWallpaperActivity is not started with the missing or partial
            // file.
            try {
                FileUtils.copyFile(new FileInputStream(srcFile), new FileOutputStream(filePath));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // adapter is assigned in onViewCreated, and the copied file is passed on only once
            // that has happened.
            if (adapter == null) {
                System.out.println("adapter null");
            } else {
                Intent intent = new Intent(getActivity(),
                        SetWallpaperActivity.class);
                intent.putExtra(SetWallpaperActivity.KEY_RES, filePath.getPath());
                startActivity(intent);
            }
        }
    }

    private MyBitmap[] getBitmapFromUser() {
        int tmp[] = {R.drawable.wall1, R.drawable.wall2, R.drawable.wall3,
                R.drawable.wall4, R.drawable.wall5, R.drawable.wall6,
                R.drawable.wall7, R.drawable.wall8, R.drawable.wall9};
        File bgDir = new File(getActivity().getFilesDir() + "/bg/");
        // The user's pictures copied to files/bg; none when the folder is missing.
        File[] bgListFile = bgDir.isDirectory() ? bgDir.listFiles() : new File[0];
        // Built-in drawables fill the first slots and files follow. With 9 drawables and 2 files
        // the array has 11 entries, and index 9 maps to bgListFile[0].
        MyBitmap[] result = new MyBitmap[bgListFile.length + tmp.length];

        for (int i = 0; i < result.length; i++) {
            result[i] = new MyBitmap();
            if (i < tmp.length) {
                result[i].data = UtilView.decodeSampledBitmapFromResource(getResources(),
                        tmp[i], widthCal, heightCal);
                // originData holds an Integer resource id here and a String path below, and the
                // adapter's click handler branches on that type.
                result[i].originData = tmp[i];
            } else {
                result[i].data =
                        UtilView.decodeSampledBitmapFromFile(
                                bgListFile[i - tmp.length].getPath(), widthCal, heightCal);
                // Files appear in whatever order File.listFiles returns them, which it does not
                // guarantee.
                result[i].originData = bgListFile[i - tmp.length].getPath();
            }
        }
        return result;
    }


    /**
     * Pairs a decoded thumbnail with what SetWallpaperActivity needs to load the full image.
     */
    private static class MyBitmap {
        Bitmap data;
        Object originData;

        public MyBitmap() {
        }

        public MyBitmap(Bitmap data, Object originData) {
            this.data = data;
            this.originData = originData;
        }
    }

    /**
     * Copies the given array into its own list; getBitmapsList returns that same list, not a copy.
     */
    private static class WallpaperAdapter extends BaseAdapter {
        private List<MyBitmap> bitmapsList = new ArrayList<>();
        Context mContext;

        public WallpaperAdapter(Context context, MyBitmap[] bitmaps) {
            mContext = context;

            for (MyBitmap tmp : bitmaps) {
                bitmapsList.add(tmp);
            }
        }

        public List<MyBitmap> getBitmapsList() {
            return bitmapsList;
        }

        @Override
        public int getCount() {
            return bitmapsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.image_wall_item, parent, false);
            }
            ImageView mImageView = (ImageView) v.findViewById(R.id.image_view);
            // Only sets the bitmap decoded in getBitmapFromUser; nothing is decoded here.
            mImageView.setImageBitmap(bitmapsList.get(position).data);

            // As in the frame grid, the root of image_wall_item must be a RippleView. The listener
            // is set again on every bind, so a recycled cell opens the right entry.
            RippleView rippleView = (RippleView) v;
            rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Intent intent = new Intent(mContext, SetWallpaperActivity.class);
                    // KEY_RES carries an int resource id for built-in wallpapers and a String path
                    // for user files, so the receiving activity gets one of two types under the
                    // same key.
                    if (bitmapsList.get(position).originData instanceof Integer) {
                        int resId = (int) bitmapsList.get(position).originData;
                        intent.putExtra(SetWallpaperActivity.KEY_RES, resId);
                    } else {
                        String filePath = (String) bitmapsList.get(position).originData;
                        intent.putExtra(SetWallpaperActivity.KEY_RES, filePath);
                    }
                    mContext.startActivity(intent);
                }
            });
            return v;
        }
    }
}

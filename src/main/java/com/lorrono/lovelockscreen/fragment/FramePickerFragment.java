/*
 * Shows a grid of eight password-frame shapes and saves the one the user confirms. onViewCreated
 * builds the fixed Node array in initNode and hands it to FrameAdapter, which decodes each
 * thumbnail. A finished ripple on a cell opens a confirmation dialog. Accepting it writes that
 * Node's typeId under SHAPE_TYPE in the SettingPreference file.
 */
package com.lorrono.lovelockscreen.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.activity.SetPasswordActivity;
import com.lorrono.lovelockscreen.util.UtilView;
import com.andexert.library.RippleView;

public class FramePickerFragment extends Fragment {
    /**
     * Must equal the number of Nodes that initNode adds. Adding a ninth without raising this
     * throws ArrayIndexOutOfBoundsException, and adding fewer leaves null slots that getView would
     * dereference.
     */
    private final static int MAX_FRAME_SIZE = 8;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frame_picker_tab, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        GridView gridView = (GridView) view.findViewById(R.id.grid_view);

        FrameAdapter adapter = new FrameAdapter(getContext(), initNode());
        gridView.setAdapter(adapter);
    }

    private Node[] initNode() {
        Node[] nodeList = new Node[MAX_FRAME_SIZE];
        int index = 0;
        // The third argument is the value saved as SHAPE_TYPE, one of SetPasswordActivity's SHAPE_
        // ids (1, then 3 to 9) that the keypads read; the position in the grid does not count.
        nodeList[index++] = new Node(R.drawable.circle_selected, R.drawable.circle_selected, SetPasswordActivity.SHAPE_CIRCLE);
        nodeList[index++] = new Node(R.drawable.egg_select, R.drawable.egg_select, SetPasswordActivity.SHAPE_EGG);
        nodeList[index++] = new Node(R.drawable.heart_select, R.drawable.heart_select, SetPasswordActivity.SHAPE_HEART);
        nodeList[index++] = new Node(R.drawable.hex_select, R.drawable.hex_select, SetPasswordActivity.SHAPE_HEX);
        nodeList[index++] = new Node(R.drawable.mul_select, R.drawable.mul_select, SetPasswordActivity.SHAPE_MUL);
        nodeList[index++] = new Node(R.drawable.star_select, R.drawable.star_select, SetPasswordActivity.SHAPE_STAR);
        nodeList[index++] = new Node(R.drawable.frame_16, R.drawable.frame_16, SetPasswordActivity.SHAPE_16);
        nodeList[index++] = new Node(R.drawable.frame_18, R.drawable.frame_18, SetPasswordActivity.SHAPE_18);
        return nodeList;
    }

    /**
     * Binds Nodes to grid cells by position. getItem and getItemId carry no data, so everything a
     * cell needs is read straight from nodeList.
     */
    private static class FrameAdapter extends BaseAdapter {
        Context mContext;
        Node[] nodeList;

        int widthCal;
        int heightCal;

        SharedPreferences prefs;

        public FrameAdapter(Context context, Node[] list) {
            mContext = context;
            nodeList = list;
            // 70dp converted to pixels as the decode target for the thumbnails. At a density of
            // 2.0 this gives 140 px, and at 3.0 it gives 210 px; both dimensions are the same, so
            // the target is square.
            widthCal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 70
                    , mContext.getResources().getDisplayMetrics());
            heightCal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 70
                    , mContext.getResources().getDisplayMetrics());

            // Private preferences file that the dialog's positive button writes SHAPE_TYPE into.
            prefs = mContext.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        }

        @Override
        public int getCount() {
            return nodeList.length;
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
                v = inflater.inflate(R.layout.image_frame_item, parent, false);
            }
            // Captured as final for the anonymous listener. Because the listener is set again on
            // every bind, a recycled view always fires for the Node it currently shows.
            final Node frameNodeFinal = nodeList[position];
            ImageView mImageView = (ImageView) v.findViewById(R.id.image_view);
            // Decodes a downsampled bitmap on every bind, with no cache, sized against the 70dp
            // target.
            mImageView.setImageBitmap(UtilView.decodeSampledBitmapFromResource(mContext.getResources(),
                    nodeList[position].frameId, widthCal, heightCal));
            // The cast assumes the root of image_frame_item is a RippleView; otherwise it throws
            // ClassCastException.
            RippleView rippleView = (RippleView) v;
            rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    // The back key or a touch outside cannot dismiss the dialog. Only the positive
                    // button saves; the negative button just closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.str_19)
                            .setMessage(R.string.str_18)
                            .setPositiveButton(R.string.str_11, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // commit writes synchronously, so the new shape is stored
                                    // before the click handler returns.
                                    prefs.edit().putInt("SHAPE_TYPE", frameNodeFinal.typeId).commit();
                                }
                            })
                            .setNegativeButton(R.string.str_06, null)
                            .setCancelable(false);

                    builder.show();
                }
            });
            return v;
        }
    }

    /**
     * Holds two drawable ids and the shape id to save. The two-argument constructor leaves typeId
     * at 0.
     */
    private static class Node {
        public Node(int frame, int mask) {
            frameId = frame;
            maskId = mask;
        }

        public Node(int frame, int mask, int typeId ) {
            frameId = frame;
            maskId = mask;
            this.typeId = typeId;
        }

        int frameId;
        int maskId;
        int typeId;
    }
}

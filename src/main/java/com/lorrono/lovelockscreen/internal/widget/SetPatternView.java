package com.lorrono.lovelockscreen.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorrono.lovelockscreen.internal.Point;

/**
 * The node grid of LockPatternView without drawing: a tap on a node reports its cell, and
 * setImageURI shows a new picture on a node.
 */
public class SetPatternView extends LockPatternView {

    public interface OnClickListener {
        void onPatternClicked(int x, int y);
    }

    private OnClickListener clickListener;

    public SetPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getGridLength() {
        return GRID;
    }

    public void setOnPatternListener(OnClickListener listener) {
        clickListener = listener;
    }

    /** Shows the picture at path on the node of cell index (x*3+y). */
    public void setImageURI(String path, int index) {
        nodes[index / GRID][index % GRID].setImage(path);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && nodes != null && clickListener != null) {
            Point cell = cellAt(event.getX(), event.getY());
            if (cell != null) {
                clickListener.onPatternClicked(cell.x, cell.y);
            }
        }
        return true;
    }
}

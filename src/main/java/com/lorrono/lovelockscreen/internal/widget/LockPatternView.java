package com.lorrono.lovelockscreen.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrono.lovelockscreen.internal.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of CustomNodeDrawable nodes that a finger draws a pattern across. A cell is
 * Point(x, y) with x the row and y the column, so LockPatternUtils saves it as x*3+y; a node shows
 * files/pattern/cropped(x*3+y) when that file exists.
 */
public class LockPatternView extends View {
    static final int GRID = 3;

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Point> pattern);

        void onPatternDetected(List<Point> pattern);
    }

    CustomNodeDrawable[][] nodes;
    private Bitmap mask, border;
    private final List<Point> pattern = new ArrayList<Point>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fingerX, fingerY;
    private boolean drawing, practiceMode, displayPracticeResult, tactileFeedback;
    private OnPatternListener listener;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(0xAAFFFFFF);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** In practice mode a detected pattern stays on screen, touches ignored, until resetPractice(). */
    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
    }

    public boolean IsDisplayPracticeResult() {
        return displayPracticeResult;
    }

    public void resetPractice() {
        displayPracticeResult = false;
        clearPattern();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** Nodes are made for the view's size: a white disc as mask and a grey ring as border. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        onDestroy();
        float diameter = Math.min(w, h) / GRID * 0.6f;
        int size = (int) diameter * 2;
        mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        border = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        new Canvas(mask).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 16f);
        paint.setColor(0xFF999999);
        new Canvas(border).drawCircle(size / 2f, size / 2f, size / 2f - size / 32f, paint);
        linePaint.setStrokeWidth(diameter / 8);

        nodes = new CustomNodeDrawable[GRID][GRID];
        for (int x = 0; x < GRID; x++) {
            for (int y = 0; y < GRID; y++) {
                Point center = new Point(w * (2 * y + 1) / (2 * GRID), h * (2 * x + 1) / (2 * GRID));
                nodes[x][y] = new CustomNodeDrawable(getContext(), diameter, center, true, mask, border);
                nodes[x][y].setImage(getContext().getFilesDir() + "/pattern/cropped" + (x * GRID + y));
            }
        }
    }

    /** The cell whose node holds the pixel, or null. */
    Point cellAt(float px, float py) {
        for (int x = 0; x < GRID; x++) {
            for (int y = 0; y < GRID; y++) {
                Point c = nodes[x][y].getCenter();
                if (Math.hypot(px - c.x, py - c.y) < nodes[x][y].diameter / 2) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    private void addCellAt(float px, float py) {
        Point cell = cellAt(px, py);
        if (cell == null || nodes[cell.x][cell.y].getNodeState() != CustomNodeDrawable.STATE_UNSELECTED) {
            return;
        }
        Point c = nodes[cell.x][cell.y].getCenter();
        if (!pattern.isEmpty()) {
            // the previous node's arrow points at this one
            Point last = pattern.get(pattern.size() - 1);
            Point l = nodes[last.x][last.y].getCenter();
            nodes[last.x][last.y].setExitAngle((float) Math.atan2(l.y - c.y, l.x - c.x));
        }
        nodes[cell.x][cell.y].setNodeState(CustomNodeDrawable.STATE_SELECTED);
        pattern.add(cell);
        if (tactileFeedback) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<Point>(pattern));
        }
    }

    private void clearPattern() {
        for (Point p : pattern) {
            nodes[p.x][p.y].setNodeState(CustomNodeDrawable.STATE_UNSELECTED);
        }
        pattern.clear();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (nodes == null || displayPracticeResult) {
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty()) {
                    // set first: the listener may call resetPractice() at once
                    displayPracticeResult = practiceMode;
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<Point>(pattern));
                    }
                    if (!practiceMode) {
                        clearPattern();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (nodes == null) {
            return;
        }
        for (int i = 0; i < pattern.size(); i++) {
            Point a = nodes[pattern.get(i).x][pattern.get(i).y].getCenter();
            if (i + 1 < pattern.size()) {
                Point b = nodes[pattern.get(i + 1).x][pattern.get(i + 1).y].getCenter();
                canvas.drawLine(a.x, a.y, b.x, b.y, linePaint);
            } else if (drawing) {
                canvas.drawLine(a.x, a.y, fingerX, fingerY, linePaint);
            }
        }
        for (CustomNodeDrawable[] row : nodes) {
            for (CustomNodeDrawable node : row) {
                node.draw(canvas);
            }
        }
    }

    /** Frees the nodes' bitmaps; the view draws nothing until it is sized again. */
    public void onDestroy() {
        if (nodes == null) {
            return;
        }
        for (CustomNodeDrawable[] row : nodes) {
            for (CustomNodeDrawable node : row) {
                ((BitmapDrawable) node.heart).getBitmap().recycle();
            }
        }
        mask.recycle();
        border.recycle();
        nodes = null;
        pattern.clear();
    }
}

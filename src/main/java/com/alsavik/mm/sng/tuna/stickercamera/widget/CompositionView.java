/*
 * Keeps the background photo, the committed stickers and one sticker being placed, and draws them
 * in that order. setForegroundBitmap starts a placement, touches edit the foreground matrix, and
 * addStickerComponentObject commits a copy of it to the list. In delete mode the list is edited
 * and then rebuilt by mergeStickerComponentList. getPublishBitmap renders the background and
 * committed stickers, without the foreground, into a bitmap cropped to the background; write saves
 * that bitmap as a PNG.
 */
package com.alsavik.mm.sng.tuna.stickercamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavik.mm.sng.tuna.stickercamera.CameraActivity;
import com.alsavik.mm.sng.tuna.stickercamera.data.Point;
import com.alsavik.mm.sng.tuna.stickercamera.data.StickerComponentData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The photo with its stickers. The background is drawn fitted and centred; placed stickers and the
 * sticker being added (the foreground) are drawn with their own matrices, in view coordinates.
 * In MODE_ADD one finger moves the foreground and two fingers scale and rotate it.
 */
public class CompositionView extends View {
    /**
     * One paint serves every draw; bitmap filtering smooths the scaled and rotated bitmaps.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Bitmap mBackgroundBitmap;
    private final Matrix mBackgroundMatrix = new Matrix();

    private Bitmap mForegroundBitmap;
    /**
     * Replaced, not reset, for each new foreground, so a matrix fetched earlier through
     * getForegroundMatrix no longer affects drawing.
     */
    private Matrix mForegroundMatrix = new Matrix();
    private ImageView mForegroundFlipImageView;

    private ArrayList<StickerComponentData> mStickerComponentList = new ArrayList<>();

    /**
     * Touch edits happen only in MODE_ADD.
     */
    private int mTouchMode = CameraActivity.MODE_MAIN;
    // Touch state: the last finger position, and for two fingers their start and the matrix then.
    private float mLastX;
    private float mLastY;
    /**
     * True from the second finger's down until a finger lifts; while it is true, each move is
     * rebuilt from mStartMatrix instead of adding up.
     */
    private boolean mTwoFingers;
    private float mStartDistance;
    private float mStartAngle;
    private float mMidX;
    private float mMidY;
    private final Matrix mStartMatrix = new Matrix();

    public CompositionView(Context context) {
        super(context);
    }

    public CompositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        mBackgroundBitmap = bitmap;
        // Fits at once; before layout the size is zero, the matrix stays identity, and
        // onSizeChanged fits it later.
        fitBackground();
        invalidate();
    }

    public boolean isLoadedBackground() {
        return mBackgroundBitmap != null;
    }

    private void fitBackground() {
        mBackgroundMatrix.reset();
        // Resetting first means a missing bitmap or an unmeasured view leaves identity rather than
        // an old fit.
        if (mBackgroundBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit inside, centred. A 2000x1000 bitmap in a 1080x1920 view: scale = min(0.54, 1.92) =
        // 0.54, giving 1080x540, then a translation of (0, 690).
        float scale = Math.min((float) getWidth() / mBackgroundBitmap.getWidth(),
                (float) getHeight() / mBackgroundBitmap.getHeight());
        mBackgroundMatrix.setScale(scale, scale);
        mBackgroundMatrix.postTranslate((getWidth() - mBackgroundBitmap.getWidth() * scale) / 2f,
                (getHeight() - mBackgroundBitmap.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is redone on every size change.
        fitBackground();
    }

    /**
     * The sticker being added starts centred in the view, at its own size.
     */
    public void setForegroundBitmap(Bitmap bitmap) {
        mForegroundBitmap = bitmap;
        mForegroundMatrix = new Matrix();
        // Needs a non-null bitmap. In a 1080x1920 view, a 200x200 sticker starts translated by
        // (440, 860); before layout the width is zero and the sticker starts off the top-left.
        mForegroundMatrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        invalidate();
    }

    public Matrix getForegroundMatrix() {
        return mForegroundMatrix;
    }

    /**
     * Tapping the flip control mirrors the sticker being added left to right about its own centre.
     */
    public void setForegroundFlipImageView(ImageView imageView) {
        mForegroundFlipImageView = imageView;
        // Each call sets a new listener on the given view, replacing any earlier one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preScale applies the flip in the bitmap's own coordinates, before the existing
                // transform, so the pivot is the bitmap centre and the sticker mirrors in place
                // whatever its rotation or position. Needs a foreground bitmap at click time.
                mForegroundMatrix.preScale(-1f, 1f, mForegroundBitmap.getWidth() / 2f, mForegroundBitmap.getHeight() / 2f);
                invalidate();
            }
        });
    }

    public ImageView getForegroundFlipImageView() {
        return mForegroundFlipImageView;
    }

    public void clearForegroundBitmap() {
        mForegroundBitmap = null;
        // A fresh identity matrix, so the next placement starts clean.
        mForegroundMatrix = new Matrix();
        mForegroundFlipImageView = null;
        invalidate();
    }

    /**
     * Commits the sticker being added, where it is now.
     */
    public void addStickerComponentObject() {
        if (mForegroundBitmap != null) {
            // The matrix is copied so that the committed sticker stays where it is. With no
            // foreground, nothing is added but the clear below still runs.
            mStickerComponentList.add(new StickerComponentData(mForegroundBitmap, new Matrix(mForegroundMatrix)));
        }
        // Also drops the flip control reference, so placeFlipImageView stops moving it.
        clearForegroundBitmap();
    }

    public ArrayList<StickerComponentData> getStickerComponentList() {
        // Returns the live list, not a copy.
        return mStickerComponentList;
    }

    /**
     * The list is copied, since the caller clears its own right after.
     */
    public void setStickerComponentList(ArrayList<StickerComponentData> list) {
        // Copying also keeps later changes to this view's list out of the caller's list.
        mStickerComponentList = new ArrayList<>(list);
        invalidate();
    }

    public void removeStickerComponentObject(StickerComponentData data) {
        // StickerComponentData does not override equals, so this removes by identity, the first
        // matching entry only.
        mStickerComponentList.remove(data);
        invalidate();
    }

    /**
     * Confirms delete mode: of the copies taken when it started, those whose sticker was not
     * removed stay, in their order and where they were.
     */
    public void mergeStickerComponentList(ArrayList<StickerComponentData> restorationList) {
        // A working copy; taking each match out means one current sticker pairs with at most one
        // restored entry, so duplicates pair off one to one.
        ArrayList<StickerComponentData> remaining = new ArrayList<>(mStickerComponentList);
        ArrayList<StickerComponentData> merged = new ArrayList<>();
        for (StickerComponentData restored : restorationList) {
            for (StickerComponentData current : remaining) {
                // Bitmap by identity, matrix by value. Restored [A', B', C'] against current [A,
                // C] gives merged [A', C'].
                if (current.getBitmap() == restored.getBitmap() && current.getMatrix().equals(restored.getMatrix())) {
                    merged.add(restored);
                    // Removing during the for-each is only safe because break leaves that loop at
                    // once; without it the next step would throw ConcurrentModificationException.
                    remaining.remove(current);
                    break;
                }
            }
        }
        // The merged list holds the restoration objects, not the ones that were current.
        mStickerComponentList = merged;
        invalidate();
    }

    public float[] getMatrixValue(Matrix matrix) {
        // getValues fills the 3x3 matrix in row-major order, indexed by the Matrix.M* constants.
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Where the centre of a bitmap of that size lands under the matrix.
     */
    public Point getCenterPoint(Matrix matrix, int width, int height) {
        float[] center = { width / 2f, height / 2f };
        // mapPoints maps the array in place.
        matrix.mapPoints(center);
        return new Point(center[0], center[1]);
    }

    public float getScaledWidth(Matrix matrix, int width) {
        float[] v = getMatrixValue(matrix);
        // The length of the mapped x axis, the first column, so rotation does not change it. A
        // scale of 2 rotated 90°: MSCALE_X = 0, MSKEW_Y = 2, hypot = 2, result 2 × width.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]) * width;
    }

    public float getScaledHeight(Matrix matrix, int height) {
        float[] v = getMatrixValue(matrix);
        // The same for the second column, the mapped y axis.
        return (float) Math.hypot(v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y]) * height;
    }

    public void setTouchMode(int mode) {
        mTouchMode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In other modes, or with no sticker being placed, the event gets the plain View handling.
        if (mTouchMode != CameraActivity.MODE_ADD || mForegroundBitmap == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture starts as a one-finger drag.
                mTwoFingers = false;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; its baseline distance, angle, midpoint
                // and matrix are recorded here, and a third finger changes none of them.
                if (event.getPointerCount() == 2) {
                    mTwoFingers = true;
                    mStartDistance = distance(event);
                    mStartAngle = angle(event);
                    mMidX = (event.getX(0) + event.getX(1)) / 2f;
                    mMidY = (event.getY(0) + event.getY(1)) / 2f;
                    // A snapshot; each move rebuilds from it.
                    mStartMatrix.set(mForegroundMatrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTwoFingers && event.getPointerCount() >= 2) {
                    // Relative to the start, with zero start distance giving 1. Fingers 200 px
                    // apart at the start and 300 now give 1.5; the angle difference rotates about
                    // the start midpoint, which stays fixed while the fingers move.
                    float scale = mStartDistance > 0 ? distance(event) / mStartDistance : 1f;
                    // Reset to the snapshot on each move so scale and rotation do not compound
                    // across events.
                    mForegroundMatrix.set(mStartMatrix);
                    mForegroundMatrix.postScale(scale, scale, mMidX, mMidY);
                    mForegroundMatrix.postRotate(angle(event) - mStartAngle, mMidX, mMidY);
                } else if (!mTwoFingers) {
                    // One finger: translate by the change since the last event, then store the new
                    // position.
                    mForegroundMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                // The flip control follows the sticker on every move, including a move while
                // mTwoFingers is set but only one pointer is reported, when the sticker itself
                // does not change.
                placeFlipImageView();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on moving the sticker from where it is.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                // Ending the pinch here makes later moves plain drags; taking the remaining
                // finger's position keeps the first drag from jumping by the gap to where the
                // lifted finger was.
                mTwoFingers = false;
                mLastX = event.getX(left);
                mLastY = event.getY(left);
                break;
            default:
                break;
        }
        // Every event in this mode is consumed, so the rest of the gesture keeps arriving.
        return true;
    }

    private static float distance(MotionEvent event) {
        // Only pointers 0 and 1 are measured.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        // atan2 gives -180 to 180 degrees; a change across that boundary, say 170 to -170, gives
        // -340, which postRotate draws the same as +20.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Keeps the flip control where CameraActivity put it: a quarter of the sticker's scaled width
     * right of its centre and a quarter of its scaled height above it.
     */
    private void placeFlipImageView() {
        if (mForegroundFlipImageView == null) {
            return;
        }
        int w = mForegroundBitmap.getWidth();
        int h = mForegroundBitmap.getHeight();
        Point center = getCenterPoint(mForegroundMatrix, w, h);
        // getLeft and getTop turn view coordinates into the parent's, which the margins below are
        // measured in.
        float cx = getLeft() + center.getX() + getScaledWidth(mForegroundMatrix, w) / 4f;
        float cy = getTop() + center.getY() - getScaledHeight(mForegroundMatrix, h) / 4f;
        // The cast needs MarginLayoutParams, and the icon below needs a drawable.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mForegroundFlipImageView.getLayoutParams();
        Drawable icon = mForegroundFlipImageView.getDrawable();
        // Half the icon size is taken off so the icon is centred on the point.
        lp.setMargins((int) cx - icon.getIntrinsicWidth() / 2, (int) cy - icon.getIntrinsicHeight() / 2, 0, 0);
        mForegroundFlipImageView.setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawComposition(canvas);
        if (mForegroundBitmap != null) {
            // The foreground is drawn last, above every committed sticker.
            canvas.drawBitmap(mForegroundBitmap, mForegroundMatrix, paint);
        }
    }

    private void drawComposition(Canvas canvas) {
        // Background first, then stickers in list order, so later stickers cover earlier ones.
        if (mBackgroundBitmap != null) {
            canvas.drawBitmap(mBackgroundBitmap, mBackgroundMatrix, paint);
        }
        for (StickerComponentData sticker : mStickerComponentList) {
            canvas.drawBitmap(sticker.getBitmap(), sticker.getMatrix(), paint);
        }
    }

    /**
     * The composed picture: the part of the view that the background covers, with the placed
     * stickers; null without a background.
     */
    public Bitmap getPublishBitmap() {
        if (mBackgroundBitmap == null) {
            return null;
        }
        // Refitted so the crop matches the current view size.
        fitBackground();
        RectF area = new RectF(0, 0, mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
        // The background's rectangle on screen; the result has that size in view pixels, not the
        // photo's own size. In the 1080x1920 example it is 1080x540 at (0, 690).
        mBackgroundMatrix.mapRect(area);
        // Rounded, and kept at least 1 because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(area.width())), Math.max(1, Math.round(area.height())),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the background's corner to the bitmap origin; sticker parts outside the background
        // are cut off.
        canvas.translate(-area.left, -area.top);
        // Uses drawComposition, so the sticker being placed is left out.
        drawComposition(canvas);
        return bitmap;
    }

    /**
     * Saves the composed picture as a PNG in the device's pictures folder and tells the media
     * scanner; true on success.
     */
    public boolean write() {
        Bitmap bitmap = getPublishBitmap();
        if (bitmap == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Fails only when the folder is missing and cannot be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // The name carries the time in milliseconds.
        File file = new File(dir, "cats_go_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The scan adds the file to the media store; the null callback means no reply is awaited.
        MediaScannerConnection.scanFile(getContext(), new String[] { file.getAbsolutePath() }, new String[] { "image/png" }, null);
        return true;
    }
}

/*
 * Robolectric tests for the sticker camera: least-recently-used eviction in ImagePool,
 * width-capped downscaling in ImageHelper, and CompositionView's matrix helpers, background
 * fitting, touch gestures by mode and sticker-list merging. Each test builds its own view through
 * view(), so expected centres and sizes come from its 400×300 box. touch() builds multi-finger
 * MotionEvents, which are fed to dispatchTouchEvent in the order a real gesture sends them: down,
 * pointer down, moves, pointer up.
 */
package com.alsavik.mm.sng.tuna.stickercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.alsavik.mm.sng.tuna.common.ImageHelper;
import com.alsavik.mm.sng.tuna.stickercamera.data.Point;
import com.alsavik.mm.sng.tuna.stickercamera.data.StickerComponentData;
import com.alsavik.mm.sng.tuna.stickercamera.image.ImagePool;
import com.alsavik.mm.sng.tuna.stickercamera.widget.CompositionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StickerRulesTest {

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private static CompositionView view() {
        CompositionView view = new CompositionView(RuntimeEnvironment.getApplication());
        // Gives the view its 400×300 size without a window; the centre (200, 150) and the
        // 300-pixel fit below follow from it.
        view.layout(0, 0, 400, 300);
        return view;
    }

    /**
     * Takes x, y pairs, one per finger, and an odd count drops the last number. Each pointer's id
     * is its index, so a finger keeps its id across events while the fingers before it stay down.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theImagePoolDropsTheLeastRecentlyUsed() {
        ImagePool pool = new ImagePool(2);
        Bitmap a = bitmap(1, 1);
        pool.putImage("a", a);
        pool.putImage("b", bitmap(1, 1));
        // Reading "a" makes it the most recently used, so adding "c" to the full two-slot pool
        // evicts "b" instead.
        assertSame(a, pool.getImage("a"));
        pool.putImage("c", bitmap(1, 1));
        assertNull(pool.getImage("b"));
        assertSame(a, pool.getImage("a"));
    }

    @Test
    public void onlyWiderBitmapsAreScaledDown() {
        ImageHelper helper = new ImageHelper();
        Bitmap resized = helper.resizeBitmapImage(bitmap(1024, 768), 512);
        assertEquals(512, resized.getWidth());
        // The aspect ratio is kept: 768 × 512 / 1024 = 384.
        assertEquals(384, resized.getHeight());
        Bitmap narrow = bitmap(300, 200);
        // A bitmap no wider than the limit comes back as the same object, not a copy.
        assertSame(narrow, helper.resizeBitmapImage(narrow, 512));
    }

    @Test
    public void matrixGeometry() {
        CompositionView view = view();
        Matrix matrix = new Matrix();
        matrix.setScale(2, 3);
        matrix.postRotate(90);
        matrix.postTranslate(100, 50);
        assertEquals(9, view.getMatrixValue(matrix).length);
        Point center = view.getCenterPoint(matrix, 10, 20);
        // (5, 10) scaled to (10, 30), turned to (-30, 10), moved to (70, 60).
        assertEquals(70, center.getX(), 0.001f);
        assertEquals(60, center.getY(), 0.001f);
        // The quarter turn moves the scale factors off the diagonal (MSCALE_X becomes 0), so 20 =
        // 10 × 2 and 60 = 20 × 3 check that the sizes survive rotation.
        assertEquals(20, view.getScaledWidth(matrix, 10), 0.001f);
        assertEquals(60, view.getScaledHeight(matrix, 20), 0.001f);
    }

    @Test
    public void theBackgroundIsFittedAndCentredAndThePictureComposedOnIt() {
        CompositionView view = view();
        assertFalse(view.isLoadedBackground());
        // With no background set there is nothing to publish.
        assertNull(view.getPublishBitmap());
        view.setBackgroundBitmap(bitmap(200, 200));
        assertTrue(view.isLoadedBackground());
        Bitmap picture = view.getPublishBitmap();
        // 300 matches fitting the 200-pixel square by the smaller of 400 / 200 and 300 / 200, that
        // is 1.5, so it fills the view's height.
        assertEquals(300, picture.getWidth());
        assertEquals(300, picture.getHeight());
    }

    @Test
    public void onlyAddModeMovesScalesAndTurnsTheSticker() {
        CompositionView view = view();
        view.setForegroundBitmap(bitmap(40, 20));
        Point start = view.getCenterPoint(view.getForegroundMatrix(), 40, 20);
        // A new sticker starts centred in the 400×300 view.
        assertEquals(200, start.getX(), 0.001f);
        assertEquals(150, start.getY(), 0.001f);

        view.setTouchMode(CameraActivity.MODE_DELETE);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 150));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 150));
        // In delete mode the 50-pixel drag leaves the sticker where it was.
        assertEquals(200, view.getCenterPoint(view.getForegroundMatrix(), 40, 20).getX(), 0.001f);

        view.setTouchMode(CameraActivity.MODE_ADD);
        // Two fingers around the centre: twice as far apart, and turned a quarter.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 190, 150));
        // Pointer index 1 sits in the action's index bits: the second finger goes down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 190, 150, 210, 150));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 130, 200, 170));
        Matrix matrix = view.getForegroundMatrix();
        // The fingers go from 20 apart to 40 apart, so the 40-pixel width doubles to 80.
        assertEquals(80, view.getScaledWidth(matrix, 40), 0.01f);
        // After a quarter turn at scale 2, MSKEW_Y is 2 × sin 90° = 2.
        assertEquals(2, view.getMatrixValue(matrix)[Matrix.MSKEW_Y], 0.01f);
        // Both finger pairs have their midpoint at (200, 150), so the centre does not move.
        assertEquals(200, view.getCenterPoint(matrix, 40, 20).getX(), 0.01f);
        assertEquals(150, view.getCenterPoint(matrix, 40, 20).getY(), 0.01f);

        // The finger left on the screen goes on moving it.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 130, 200, 170));
        // Finger 1 has lifted; finger 0 goes from (200, 130) to (210, 130), moving the centre 10
        // to the right.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 210, 130));
        assertEquals(210, view.getCenterPoint(view.getForegroundMatrix(), 40, 20).getX(), 0.01f);
    }

    @Test
    public void confirmingDeletesKeepsTheStickersLeftWhereTheyWere() {
        CompositionView view = view();
        Bitmap cat = bitmap(10, 10);
        ArrayList<StickerComponentData> restoration = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            view.setForegroundBitmap(cat);
            view.addStickerComponentObject();
            Matrix copy = new Matrix();
            // Copying by values keeps each saved matrix apart from the sticker's own Matrix
            // object.
            copy.setValues(view.getMatrixValue(view.getStickerComponentList().get(i).getMatrix()));
            restoration.add(new StickerComponentData(cat, copy));
        }
        // Three identical stickers in one place: removing one leaves two.
        view.removeStickerComponentObject(view.getStickerComponentList().get(1));
        // Merging the three saved entries still leaves two: the removed sticker is not brought
        // back, although all three entries are equal.
        view.mergeStickerComponentList(restoration);
        assertEquals(2, view.getStickerComponentList().size());
    }
}

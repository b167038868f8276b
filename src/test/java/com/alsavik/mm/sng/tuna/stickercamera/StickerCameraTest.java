/*
 * Robolectric tests of the sticker camera. The engine calls CameraLauncher.launchCamera with a
 * sticker JSON and an entry count, which starts CameraActivity; the activity then takes its
 * stickers from StickerExtraDataHolder. A background comes from a camera capture or a gallery
 * pick, each followed by a crop. The user picks a category and then a sticker through two dialogs,
 * drags, flips, commits or deletes stickers on a CompositionView, and finally saves the picture or
 * shares it. The helpers drive the UI by view id and call idle() after each click, so work posted
 * to the main looper has run before any assertion.
 */
package com.alsavik.mm.sng.tuna.stickercamera;

import static com.alsavik.mm.sng.tuna.TestSupport.idle;
import static com.alsavik.mm.sng.tuna.TestSupport.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.TestSupport;
import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.stickercamera.data.Point;
import com.alsavik.mm.sng.tuna.stickercamera.data.StickerComponentData;
import com.alsavik.mm.sng.tuna.stickercamera.data.StickerListData;
import com.alsavik.mm.sng.tuna.stickercamera.extra.StickerExtraDataHolder;
import com.alsavik.mm.sng.tuna.stickercamera.widget.CatSelectDialog;
import com.alsavik.mm.sng.tuna.stickercamera.widget.CompositionView;
import com.alsavik.mm.sng.tuna.stickercamera.widget.StickerSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StickerCameraTest {
    /**
     * Set by launch. It is needed where an intent is started from the game activity instead of the
     * camera, as in the Facebook share.
     */
    private Tuna tuna;

    /**
     * Creates the parent directories and writes a blank PNG of the given size.
     */
    private static void writePng(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Stickers in four runs of categories: 1 (a locked and an unlocked one), 2 (locked), 3
     * (unlocked), then 1 again.
     */
    private static String stickerJson() throws Exception {
        // Widths are 40 plus the index, so a.png is 40 wide and b.png is 41; all are 20 high. The
        // 41 by 20 size of b.png is reused in later getCenterPoint calls.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers");
        String[] names = { "a.png", "b.png", "c.png", "d.png", "e.png" };
        for (int i = 0; i < names.length; i++) {
            writePng(new File(dir, names[i]), 40 + i, 20);
        }
        // The "ci" values give the category indices that the category dialog later reports; "wp"
        // is the directory with a trailing slash, and each "ip" is a file name in it.
        return "{\"wp\":\"" + dir + "/\",\"l\":["
                + "{\"ci\":1,\"ul\":0,\"u\":false,\"ip\":\"a.png\"},"
                + "{\"ci\":1,\"ul\":0,\"u\":true,\"ip\":\"b.png\"},"
                + "{\"ci\":2,\"ul\":5,\"u\":false,\"ip\":\"c.png\"},"
                + "{\"ci\":3,\"ul\":0,\"u\":true,\"ip\":\"d.png\"},"
                + "{\"ci\":1,\"ul\":0,\"u\":true,\"ip\":\"e.png\"}]}";
    }

    /** The engine's call, then CameraActivity started with the intent that it sent. */
    private CameraActivity launch(String json, int count) {
        tuna = TestSupport.startTuna();
        CameraLauncher.getInstance().launchCamera(json, count);
        // The launcher starts the activity from tuna, so the intent is taken from tuna's shadow
        // and replayed into a real CameraActivity. setup() runs it through create, start and
        // resume.
        Intent started = shadowOf(tuna).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        idle();
        return camera;
    }

    private CameraActivity launch() throws Exception {
        // Five is the number of entries in stickerJson.
        return launch(stickerJson(), 5);
    }

    private static CompositionView composition(Activity camera) {
        return camera.findViewById(R.id.view_activity_camera_compositionview);
    }

    /**
     * Sets a 200 by 100 background directly, skipping capture and crop. Adding a sticker needs a
     * loaded background, as addingAStickerNeedsAPhoto shows.
     */
    private static CameraActivity withBackground(CameraActivity camera) {
        composition(camera).setBackgroundBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        return camera;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static GridView grid(Dialog dialog) {
        return dialog.findViewById(R.id.grid_dialog_sticker_select_list);
    }

    private static void tap(Dialog dialog, int position) {
        GridView grid = grid(dialog);
        // The position is passed as both the item position and its id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    private static boolean nextEnabled(Dialog dialog) {
        return dialog.findViewById(R.id.btn_dialog_sticker_select_next).isEnabled();
    }

    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Picks category 1, then its unlocked sticker b.png: the sticker is in add mode. */
    private static void addSticker(CameraActivity camera) {
        click(camera, R.id.btn_activity_camera_add_sticker);
        Dialog cats = ShadowDialog.getLatestDialog();
        // The sticker grid for category 1 holds all three of its stickers, a, b and e, across both
        // of its runs; position 1 there is b.png.
        tap(cats, 0);
        press(cats, R.id.btn_dialog_sticker_select_next);
        Dialog stickers = ShadowDialog.getLatestDialog();
        tap(stickers, 1);
        press(stickers, R.id.btn_dialog_sticker_select_next);
    }

    private static void clearFileProviderCache() throws Exception {
        // FileProvider keeps its roots statically, and each test has a new external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Plays the crop app: it writes a 1024 by 768 PNG where EXTRA_OUTPUT points and returns
     * RESULT_OK. cropped[0] hands that file back so the caller can check the activity deleted it.
     */
    private static ShadowActivity.IntentForResult cropWith(CameraActivity camera, File[] cropped) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        cropped[0] = new File(output.getPath());
        writePng(cropped[0], 1024, 768);
        shadowOf(camera).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
        return crop;
    }

    @Test
    public void launchReadsTheStickersAndClearsTheHolder() throws Exception {
        CameraActivity camera = withBackground(launch());
        // Launch empties the holder: pulling gives null and the size is 0.
        assertNull(StickerExtraDataHolder.PullStickerData());
        assertEquals(0, StickerExtraDataHolder.GetStickerDataSize());

        click(camera, R.id.btn_activity_camera_add_sticker);
        GridView cats = grid(ShadowDialog.getLatestDialog());
        // There is one row per consecutive run of a category, not per distinct category, so
        // category 1 appears twice: 1, 2, 3, 1. A run counts as unlocked when any sticker in it is
        // unlocked, so the first run (a locked, b unlocked) is true and the category 2 run (c
        // locked) is false.
        assertEquals(4, cats.getAdapter().getCount());
        boolean[] unlocked = new boolean[4];
        int[] index = new int[4];
        for (int i = 0; i < 4; i++) {
            StickerListData cat = (StickerListData) cats.getAdapter().getItem(i);
            unlocked[i] = cat.isUnlock();
            index[i] = cat.catIndex;
        }
        assertArrayEquals(new int[] { 1, 2, 3, 1 }, index);
        assertArrayEquals(new boolean[] { true, false, true, true }, unlocked);
    }

    /**
     * Launches with the given JSON and count, then returns how many category rows the dialog
     * lists.
     */
    private int categoriesOf(String json, int count) {
        CameraActivity camera = withBackground(launch(json, count));
        click(camera, R.id.btn_activity_camera_add_sticker);
        return grid(ShadowDialog.getLatestDialog()).getAdapter().getCount();
    }

    @Test
    public void aMalformedEntryEndsTheListAndNoCountReadsNothing() {
        String json = "{\"wp\":\"/stickers/\",\"l\":[{\"ci\":1,\"u\":true,\"ip\":\"a.png\"},"
                + "{\"ci\":2,\"u\":false,\"ip\":\"b.png\"},7,{\"ci\":3,\"u\":true,\"ip\":\"c.png\"}]}";
        // The bare 7 at index 2 stops the reading, so only the category 1 and 2 entries are kept
        // even with a count of 4. A count of 0 reads nothing, and in both cases the holder ends up
        // empty.
        assertEquals(2, categoriesOf(json, 4));
        assertEquals(0, categoriesOf(json, 0));
        assertNull(StickerExtraDataHolder.PullStickerData());
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheBackground() throws Exception {
        // Needed before the capture intent builds its FileProvider uri on this test's storage.
        clearFileProviderCache();
        CameraActivity camera = launch();
        click(camera, R.id.btn_activity_camera_take_picture);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        // Taking a picture first asks for the camera permission under code 3.
        assertEquals(3, asked.requestCode);

        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the capture intent carries a content uri from the app's
        // FileProvider authority.
        camera.onRequestPermissionsResult(3, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals("com.alsavik.mm.sng.tuna.fileprovider", photo.getAuthority());

        // The camera app writes the photo where the uri points.
        File taken = new File(Environment.getExternalStorageDirectory(), photo.getLastPathSegment());
        writePng(taken, 1024, 768);
        // The capture result leads straight to a crop request on the same uri.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        File[] cropped = new File[1];
        ShadowActivity.IntentForResult crop = cropWith(camera, cropped);
        assertEquals(photo, crop.intent.getData());

        // The cropped image becomes the background, and both the captured file and the cropped
        // file are deleted.
        assertTrue(composition(camera).isLoadedBackground());
        assertFalse(taken.exists());
        assertFalse(cropped[0].exists());
    }

    @Test
    public void theCameraPermissionRefusedForGoodShowsAToast() throws Exception {
        CameraActivity camera = launch();
        // A denial under code 3 shows the refusal toast. With no rationale reported, the next
        // click asks for nothing and shows the same toast again.
        camera.onRequestPermissionsResult(3, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(string(R.string.camera_permission_dined), ShadowToast.getTextOfLatestToast());
        // Reset so the second assertion sees a new toast instead of the first one.
        ShadowToast.reset();
        click(camera, R.id.btn_activity_camera_take_picture);
        assertNull(shadowOf(camera).getLastRequestedPermission());
        assertEquals(string(R.string.camera_permission_dined), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoFromTheGalleryBecomesTheBackground() throws Exception {
        // A gallery activity that handles ACTION_PICK of images is installed, so the chooser has a
        // target.
        TestSupport.installActivity("com.example.gallery", TestSupport.filter(Intent.ACTION_PICK, "vnd.android.cursor.dir/image"));
        CameraActivity camera = launch();
        click(camera, R.id.btn_activity_camera_gallery);
        ShadowActivity.IntentForResult chooser = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked uri is passed to the crop request unchanged, as its data.
        shadowOf(camera).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        File[] cropped = new File[1];
        ShadowActivity.IntentForResult crop = cropWith(camera, cropped);
        assertEquals(picked, crop.intent.getData());
        assertTrue(composition(camera).isLoadedBackground());
        assertFalse(cropped[0].exists());

        // Without an activity that crops, the photo isn't loaded.
        click(camera, R.id.btn_activity_camera_gallery);
        chooser = shadowOf(camera).getNextStartedActivityForResult();
        // With checkActivities on, starting an intent that no activity handles fails, so the crop
        // can't start and the load-failure toast is shown.
        shadowOf(camera.getApplication()).checkActivities(true);
        shadowOf(camera).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(string(R.string.camera_fail_load_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAStickerNeedsAPhoto() throws Exception {
        CameraActivity camera = launch();
        // Without a background, the button shows a toast and opens no dialog.
        click(camera, R.id.btn_activity_camera_add_sticker);
        assertEquals(string(R.string.camera_need_add_photo), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStickerIsPickedPlacedAndCommitted() throws Exception {
        CameraActivity camera = withBackground(launch());
        click(camera, R.id.btn_activity_camera_add_sticker);
        Dialog cats = ShadowDialog.getLatestDialog();
        assertTrue(cats instanceof CatSelectDialog);
        // Next stays disabled until an unlocked category is tapped. Position 1 is the locked
        // category 2 run, which shows the lock icon and leaves the button disabled.
        assertFalse(nextEnabled(cats));
        View locked = grid(cats).getChildAt(1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.image_item_stickerlist_lock).getVisibility());
        tap(cats, 1);
        assertFalse(nextEnabled(cats));
        tap(cats, 0);
        assertTrue(nextEnabled(cats));
        press(cats, R.id.btn_dialog_sticker_select_next);

        Dialog stickers = ShadowDialog.getLatestDialog();
        assertTrue(stickers instanceof StickerSelectDialog);
        // Category 1 holds a, b and e.
        assertEquals(3, grid(stickers).getAdapter().getCount());
        // Cancelling the sticker dialog returns to the category dialog, which is still showing.
        press(stickers, R.id.btn_dialog_sticker_select_cancel);
        assertSame(cats, ShadowDialog.getLatestDialog());
        assertTrue(cats.isShowing());

        tap(cats, 0);
        press(cats, R.id.btn_dialog_sticker_select_next);
        // The same sticker dialog object is used on the second pass.
        tap(stickers, 1);
        press(stickers, R.id.btn_dialog_sticker_select_next);

        CompositionView view = composition(camera);
        assertTrue(visible(camera, R.id.layout_activity_camera_layout_add_menu));
        // Add mode puts a flip control into the composition layout.
        ImageView flip = view.getForegroundFlipImageView();
        assertSame(camera.findViewById(R.id.layout_activity_camera_layout_composition), flip.getParent());

        // The drag from (100, 100) to (130, 110) moves the sticker 30 right and 10 down. The 41 by
        // 20 b.png starts centred in the view, so its centre ends at width/2 + 30, height/2 + 10.
        view.dispatchTouchEvent(StickerRulesTest.touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(StickerRulesTest.touch(MotionEvent.ACTION_MOVE, 130, 110));
        Point center = view.getCenterPoint(view.getForegroundMatrix(), 41, 20);
        assertEquals(view.getWidth() / 2f + 30, center.getX(), 0.01f);
        assertEquals(view.getHeight() / 2f + 10, center.getY(), 0.01f);

        // OK commits the sticker into the list, removes the flip control and brings back the main
        // menu.
        click(camera, R.id.btn_activity_camera_ok_add);
        assertEquals(1, view.getStickerComponentList().size());
        assertNull(flip.getParent());
        assertTrue(visible(camera, R.id.layout_activity_camera_layout_main_menu));
    }

    @Test
    public void theFlipControlMirrorsTheStickerAndFollowsIt() throws Exception {
        CameraActivity camera = withBackground(launch());
        addSticker(camera);
        CompositionView view = composition(camera);
        ImageView flip = view.getForegroundFlipImageView();
        Point before = view.getCenterPoint(view.getForegroundMatrix(), 41, 20);
        // Flipping sets the x scale to -1 around the sticker's centre, so the centre point does
        // not move.
        flip.performClick();
        assertEquals(-1f, view.getMatrixValue(view.getForegroundMatrix())[Matrix.MSCALE_X], 0.001f);
        Point after = view.getCenterPoint(view.getForegroundMatrix(), 41, 20);
        assertEquals(before.getX(), after.getX(), 0.01f);
        assertEquals(before.getY(), after.getY(), 0.01f);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flip.getLayoutParams();
        int left = lp.leftMargin;
        int top = lp.topMargin;
        // The same 30 by 10 drag moves the flip control's margins by the same amounts, so it
        // follows the sticker.
        view.dispatchTouchEvent(StickerRulesTest.touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(StickerRulesTest.touch(MotionEvent.ACTION_MOVE, 130, 110));
        assertEquals(left + 30, ((FrameLayout.LayoutParams) flip.getLayoutParams()).leftMargin);
        assertEquals(top + 10, ((FrameLayout.LayoutParams) flip.getLayoutParams()).topMargin);

        click(camera, R.id.btn_activity_camera_ok_add);
        // The committed sticker keeps the mirroring.
        assertEquals(-1f, view.getMatrixValue(view.getStickerComponentList().get(0).getMatrix())[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void cancellingDropsTheSticker() throws Exception {
        CameraActivity camera = withBackground(launch());
        addSticker(camera);
        ImageView flip = composition(camera).getForegroundFlipImageView();
        // Cancel drops the sticker from the list, removes the flip control and shows the main
        // menu.
        click(camera, R.id.btn_activity_camera_cancel_add);
        assertTrue(composition(camera).getStickerComponentList().isEmpty());
        assertNull(flip.getParent());
        assertTrue(visible(camera, R.id.layout_activity_camera_layout_main_menu));
    }

    /**
     * The matrix values of each committed sticker, in list order.
     */
    private static List<float[]> placements(CompositionView view) {
        List<float[]> values = new ArrayList<>();
        for (StickerComponentData sticker : view.getStickerComponentList()) {
            values.add(view.getMatrixValue(sticker.getMatrix()));
        }
        return values;
    }

    @Test
    public void deleteModeRemovesTappedStickersUntilCancelled() throws Exception {
        CameraActivity camera = withBackground(launch());
        CompositionView view = composition(camera);
        FrameLayout layout = camera.findViewById(R.id.layout_activity_camera_layout_composition);
        for (int i = 0; i < 2; i++) {
            addSticker(camera);
            // The second sticker is moved 20 px to the right so the two placements differ; the
            // first one gets an offset of 0.
            view.getForegroundMatrix().postTranslate(20 * i, 0);
            click(camera, R.id.btn_activity_camera_ok_add);
        }
        List<float[]> before = placements(view);

        click(camera, R.id.btn_activity_camera_delete_sticker);
        assertTrue(visible(camera, R.id.layout_activity_camera_layout_delete_menu));
        // Delete mode adds views to the layout, giving three children where there is otherwise
        // one. Tapping child 1 removes the first sticker.
        assertEquals(3, layout.getChildCount());
        layout.getChildAt(1).performClick();
        assertEquals(1, view.getStickerComponentList().size());
        // Cancel undoes the deletion and brings back both stickers with unchanged matrices.
        click(camera, R.id.btn_activity_camera_cancel_delete);
        assertEquals(1, layout.getChildCount());
        assertEquals(2, view.getStickerComponentList().size());
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(before.get(i), placements(view).get(i), 0f);
        }

        click(camera, R.id.btn_activity_camera_delete_sticker);
        layout.getChildAt(1).performClick();
        // OK keeps the deletion, and the sticker left is the one that was second.
        click(camera, R.id.btn_activity_camera_ok_delete);
        assertEquals(1, view.getStickerComponentList().size());
        assertArrayEquals(before.get(1), placements(view).get(0), 0f);
        assertTrue(visible(camera, R.id.layout_activity_camera_layout_main_menu));
    }

    @Test
    public void theComposedPictureIsSavedToTheGallery() throws Exception {
        CameraActivity camera = withBackground(launch());
        // Saving writes one non-empty file to the public Pictures directory and shows the
        // completion alert.
        click(camera, R.id.btn_activity_camera_save_to_gallery);
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.camera_complete_save_to_gallery), shadowOf(saved).getMessage().toString());
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void publishingSharesTheComposedPictureOnFacebook() throws Exception {
        CameraActivity camera = withBackground(launch());
        // Publish opens an SNS popup. Facebook starts an intent from tuna with one bitmap in its
        // photos extra, while Instagram only shows a toast.
        click(camera, R.id.btn_activity_camera_publish);
        PopupWindow sns = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sns.isShowing());

        sns.getContentView().findViewById(R.id.btn_popup_sns_facebook).performClick();
        idle();
        Intent share = shadowOf(tuna).getNextStartedActivity();
        ArrayList<Bitmap> photos = share.getParcelableArrayListExtra("com.facebook.platform.extra.PHOTOS");
        assertEquals(1, photos.size());

        sns.getContentView().findViewById(R.id.btn_popup_sns_instagram).performClick();
        idle();
        assertEquals(string(R.string.camera_on_the_anvil), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTooltipOpensAndClosesAndBackFinishes() throws Exception {
        CameraActivity camera = withBackground(launch());
        addSticker(camera);
        // The tooltip bar shows in add mode. Info opens a popup and hides the info button; close
        // dismisses the popup and shows the button again.
        assertTrue(visible(camera, R.id.layout_activity_camera_layout_tooltip));
        click(camera, R.id.btn_activity_camera_tooltip_info);
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertFalse(visible(camera, R.id.btn_activity_camera_tooltip_info));
        click(camera, R.id.btn_activity_camera_tooltip_close);
        assertFalse(tooltip.isShowing());
        assertTrue(visible(camera, R.id.btn_activity_camera_tooltip_info));

        // Cancel leaves add mode, then back finishes the activity.
        click(camera, R.id.btn_activity_camera_cancel_add);
        click(camera, R.id.btn_activity_camera_back);
        assertTrue(camera.isFinishing());
    }
}

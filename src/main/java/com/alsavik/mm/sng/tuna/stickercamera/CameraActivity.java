/*
 * Lets the user take or pick a photo, crop it square, show it as the background of a
 * CompositionView, and then place, remove, save and share stickers over it. init pulls a sticker
 * catalogue as JSON from StickerExtraDataHolder once, building a flat sticker list and a
 * per-category list that feed the category and sticker selection dialogs. One shared click
 * listener routes every button to an action method, and viewChange swaps the main, add and delete
 * panels while telling CompositionView the matching touch mode. A photo arrives through two
 * activity results in turn: capture or pick first, then crop, after which the cropped file is
 * decoded, resized, set as background and its temporary files are deleted. Delete mode copies the
 * current stickers into mRestorationList so that cancelling can hand them back unchanged.
 */
package com.alsavik.mm.sng.tuna.stickercamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.common.Common;
import com.alsavik.mm.sng.tuna.common.ImageHelper;
import com.alsavik.mm.sng.tuna.facebook.FacebookPlatform;
import com.alsavik.mm.sng.tuna.permission.PermissionPlatform;
import com.alsavik.mm.sng.tuna.stickercamera.data.Point;
import com.alsavik.mm.sng.tuna.stickercamera.data.StickerComponentData;
import com.alsavik.mm.sng.tuna.stickercamera.data.StickerListData;
import com.alsavik.mm.sng.tuna.stickercamera.extra.StickerExtraDataHolder;
import com.alsavik.mm.sng.tuna.stickercamera.widget.CatSelectDialog;
import com.alsavik.mm.sng.tuna.stickercamera.widget.CompositionView;
import com.alsavik.mm.sng.tuna.stickercamera.widget.StickerSelectDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends Activity{

    public CameraActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be in place before init runs, because init finds every panel and
        // button by id in this inflated layout.
        setScaleContentView(R.layout.activity_stickercamera);
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this activity's window is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
    }

    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the PermissionPlatform singleton, and resume passes
        // this activity to it.
        PermissionPlatform.getInstance().onResume(this);
    }

    public void onPause() {
        super.onPause();
        PermissionPlatform.getInstance().onPause();
    }

    public void onDestroy() {
        // Both popups are dismissed before super.onDestroy so no popup window stays attached to a
        // destroyed activity; each dismiss method returns early when its popup is null.
        dismissPopupTooltip();
        dismissPopupSNS();
        super.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Inflates the layout and scales the whole view tree so a 360 dp wide design fits the device's
     * shorter side.
     */
    private void setScaleContentView(int resId) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resId, null);
        setContentView(view);

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        disp.getMetrics(dm);

        // The shorter side is used so the scale does not change with orientation. For example,
        // 1080x2340 px at density 3 gives 1080 / 3 = 360 dp and scale 1.0, while 1440 px at
        // density 3.5 gives 411 dp and scale about 1.14.
        int width = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        int pixel = (int)((float)width / dm.density);
        float scale = (float)pixel / 360;

        Common.scalingView(view, scale);
    }

    /**
     * Builds the sticker catalogue from the pending holder data, then binds the views and attaches
     * one shared click listener.
     */
    private void init() {
        mStickerComponentList = new ArrayList<>();
        mRestorationList = new ArrayList<>();
        mDeleteButtonList = new ArrayList<>();
        
        catArray = new ArrayList<>();
        stickerArray = new ArrayList<>();
        
        // Parsing runs only when the holder returns non-null data and reports a positive size;
        // otherwise both catalogue lists stay empty and the dialogs get empty arrays.
        String stickerData = StickerExtraDataHolder.PullStickerData();
        int stickerDataSize = StickerExtraDataHolder.GetStickerDataSize();
        if (stickerData != null && stickerDataSize > 0) {

            try {

                // getString and getJSONArray throw when "wp" or "l" is missing, which lands in the
                // catch with both lists empty; an element in "l" that is not an object also
                // throws, keeping only the entries parsed before it.
                JSONObject jsonData = new JSONObject(stickerData);
                String prefixPath = jsonData.getString("wp");
                JSONArray jsonArray = jsonData.getJSONArray("l");
                StickerListData stickerListData = null;
                int previousCatIndex = 0;
                // Each entry's image path is the shared "wp" prefix joined to its own "ip" value,
                // and optInt/optBoolean give 0 or false when a key is missing.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objStickerList = jsonArray.getJSONObject(i);
                    int catIndex = objStickerList.optInt("ci");
                    int needCardId = objStickerList.optInt("ul");
                    boolean is_unlockable = objStickerList.optBoolean("u");
                    String stickerPath = prefixPath + objStickerList.optString("ip");
                
                    StickerListData obj = new StickerListData(catIndex, needCardId, is_unlockable, stickerPath);
                    stickerArray.add(obj);
                    
                    // A new category record starts whenever ci differs from the previous entry's
                    // ci, starting from 0, so the list is expected to be grouped by ci. For ci
                    // values 1,1,2,2 catArray gets two records, each built from the first entry of
                    // its run.
                    if (previousCatIndex != catIndex) {
                        previousCatIndex = catIndex;
                        stickerListData = new StickerListData(catIndex, needCardId, is_unlockable, stickerPath);
                        catArray.add(stickerListData);
                    } 
                    // A category record ends up with unlock true if any entry in its run has "u"
                    // true, not only its first entry.
                    if (stickerListData != null) {
                        if (is_unlockable == true) {
                            stickerListData.unlock = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        }
        // The holder is cleared after reading, whether parsing succeeded or not, so its data is
        // consumed once per creation of this activity.
        StickerExtraDataHolder.ClearStickerData();

        mCompositionView = (CompositionView)findViewById(R.id.view_activity_camera_compositionview);
        mLayoutComposition = (FrameLayout)findViewById(R.id.layout_activity_camera_layout_composition);
        mLayoutTopMenu = (LinearLayout)findViewById(R.id.layout_activity_camera_layout_top_menu);
        mLayoutMainMenu = (LinearLayout)findViewById(R.id.layout_activity_camera_layout_main_menu);
        mLayoutAddMenu = (LinearLayout)findViewById(R.id.layout_activity_camera_layout_add_menu);
        mLayoutDeleteMenu = (LinearLayout)findViewById(R.id.layout_activity_camera_layout_delete_menu);
        mLayoutTooltip = (LinearLayout)findViewById(R.id.layout_activity_camera_layout_tooltip);
        mBackButton = (Button)findViewById(R.id.btn_activity_camera_back);
        mTooltipButton = (Button)findViewById(R.id.btn_activity_camera_tooltip_info);
        mTooltipCloseButton = (Button)findViewById(R.id.btn_activity_camera_tooltip_close);
        mPublishButton = (Button)findViewById(R.id.btn_activity_camera_publish);

        // A single listener instance serves all buttons and dispatches on the view id.
        OnClickListener listener = getClickListener();

        mBackButton.setOnClickListener(listener);
        mTooltipButton.setOnClickListener(listener);
        mTooltipCloseButton.setOnClickListener(listener);
        findViewById(R.id.btn_activity_camera_take_picture).setOnClickListener(listener);
        findViewById(R.id.btn_activity_camera_gallery).setOnClickListener(listener);
        findViewById(R.id.btn_activity_camera_add_sticker).setOnClickListener(listener);
        findViewById(R.id.btn_activity_camera_delete_sticker).setOnClickListener(listener);
        findViewById(R.id.btn_activity_camera_save_to_gallery).setOnClickListener(listener);
        mPublishButton.setOnClickListener(listener);
        findViewById(R.id.btn_activity_camera_ok_add).setOnClickListener(listener);
        findViewById(R.id.btn_activity_camera_cancel_add).setOnClickListener(listener);
        findViewById(R.id.btn_activity_camera_ok_delete).setOnClickListener(listener);
        findViewById(R.id.btn_activity_camera_cancel_delete).setOnClickListener(listener);
    }

    // 카메라, 앨범 등
    public static final int MODE_MAIN = 11;
    // 합성 모드
    public static final int MODE_ADD = 12;
    // 삭제 모드
    public static final int MODE_DELETE = 13;

    /**
     * Any request code other than these four is passed on to FacebookPlatform in onActivityResult,
     * so these values must not match the codes that class uses.
     */
    private static final int REQ_CODE_TAKE_PICTURE = 100;
    private static final int REQ_CODE_GALLERY = 101;
    private static final int REQ_CODE_CROP_FROM_TAKE_PICTURE = 102;
    private static final int REQ_CODE_CROP_FROM_GALLERY = 103;

    /**
     * Passed to ImageHelper.resizeBitmapImage as the width limit when the cropped photo becomes
     * the background.
     */
    private static final int BACKGROUND_IMAGE_MAX_WIDTH = 512;

    public static final String EXTRA_BUNDLE = "bundle";
    public static final String EXTRA_STICKER_ARRAY = "sticker_array";
    public static final String EXTRA_STICKER_ARRAY_SIZE = "sticker_array_size";

    /**
     * Capture and gallery URIs hold the crop step's input between two activity results; the crop
     * URI is a file URI whose path is decoded and then deleted.
     */
    private Uri mImageCaptureUri;
    private Uri mImageGalleryUri;
    private Uri mImageCropUri;

    /**
     * Each popup is null whenever it is not shown; the dismiss methods reset it to null.
     */
    private PopupWindow popupTooltip;
    private PopupWindow popupSNS;

    private View mMainView;
    private Button mBackButton;
    private Button mTooltipButton;
    private Button mTooltipCloseButton;
    private Button mPublishButton;
    private FrameLayout mLayoutComposition;
    private CompositionView mCompositionView;
    private LinearLayout mLayoutTopMenu;
    private LinearLayout mLayoutMainMenu;
    private LinearLayout mLayoutAddMenu;
    private LinearLayout mLayoutDeleteMenu;
    private LinearLayout mLayoutTooltip;

    /**
     * mRestorationList holds copies of the stickers taken when delete mode starts, and
     * mDeleteButtonList holds the close buttons added to mLayoutComposition for that mode.
     */
    private ArrayList<StickerComponentData> mStickerComponentList;
    private ArrayList<StickerComponentData> mRestorationList;
    private ArrayList<ImageView> mDeleteButtonList;
    
    /**
     * stickerArray holds every parsed entry in order; catArray holds one record per run of equal
     * ci values.
     */
    private ArrayList<StickerListData> stickerArray;
    private ArrayList<StickerListData> catArray;

    /**
     * Both dialogs are created on first use and then reused with a fresh array.
     */
    private CatSelectDialog mCatSelectDialog;
    private StickerSelectDialog mStickerSelectDialog;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled or failed result at any step ends the flow here, before the switch runs.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_CODE_TAKE_PICTURE:
                // The camera saved its photo to mImageCaptureUri, which actionCrop uses as the
                // crop input.
                actionCrop(REQ_CODE_CROP_FROM_TAKE_PICTURE);

                break;
            case REQ_CODE_CROP_FROM_TAKE_PICTURE:
                // mImageCropUri is set by actionCrop before the crop activity starts, so it is
                // null here only if no crop was ever started by this instance.
                if (mImageCropUri == null) {
                    Toast.makeText(this, R.string.camera_fail_load_photo, Toast.LENGTH_SHORT).show();
                    return;
                }

                // If decoding or resizing gives null, the previous background stays, but the
                // temporary files below are still deleted.
                Bitmap bitmap = BitmapFactory.decodeFile(mImageCropUri.getPath());
                if (bitmap != null) {
                    ImageHelper imageHelper = new ImageHelper();
                    Bitmap resizedBitmap = imageHelper.resizeBitmapImage(bitmap, BACKGROUND_IMAGE_MAX_WIDTH);

                    if (resizedBitmap != null) {
                        mCompositionView.setBackgroundBitmap(resizedBitmap);
                    }
                }

                if (mImageCaptureUri != null) {
                    // The capture uri is the FileProvider's: its last segment names the file.
                    File file = new File(Environment.getExternalStorageDirectory(), mImageCaptureUri.getLastPathSegment());

                    if (file.exists()) {
                        file.delete();
                    }
                }

                // The crop output is deleted after decoding, since the resized bitmap now holds
                // the image.
                if (mImageCropUri != null) {
                    File file = new File(mImageCropUri.getPath());

                    if (file.exists()) {
                        file.delete();
                    }
                }

                break;
            case REQ_CODE_GALLERY:
                // The picked image's content URI is stored so actionCrop can hand it to the crop
                // activity.
                mImageGalleryUri = intent.getData();
                actionCrop(REQ_CODE_CROP_FROM_GALLERY);

                break;
            case REQ_CODE_CROP_FROM_GALLERY:
                if (mImageCropUri == null) {
                    Toast.makeText(this, R.string.camera_fail_load_photo, Toast.LENGTH_SHORT).show();
                    return;
                }

                Bitmap bitmapFromGallery = BitmapFactory.decodeFile(mImageCropUri.getPath());
                if (bitmapFromGallery != null) {
                    ImageHelper imageHelper = new ImageHelper();
                    Bitmap resizedBitmapFromGallery = imageHelper.resizeBitmapImage(bitmapFromGallery, BACKGROUND_IMAGE_MAX_WIDTH);

                    if (resizedBitmapFromGallery != null) {
                        mCompositionView.setBackgroundBitmap(resizedBitmapFromGallery);
                    }
                }

                if (mImageCropUri != null) {
                    File f = new File(mImageCropUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                }

                break;
            default:
                // Request codes not handled above are assumed to belong to FacebookPlatform's own
                // flows.
                FacebookPlatform.getInstance().onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    private OnClickListener getClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any button tap closes the share popup first; tapping publish then reopens it
                // through showPopupSNS.
                dismissPopupSNS();

                int id = v.getId();
                switch (id) {
                    case R.id.btn_activity_camera_back:
                        actionBack();
                        break;

                    case R.id.btn_activity_camera_tooltip_info:
                        showPopupTooltip();
                        break;

                    case R.id.btn_activity_camera_tooltip_close:
                        dismissPopupTooltip();
                        break;

                    case R.id.btn_activity_camera_take_picture:
                        actionCamera();
                        break;

                    case R.id.btn_activity_camera_gallery:
                        actionGallery();
                        break;

                    case R.id.btn_activity_camera_add_sticker:
                        actionAddSticker();
                        break;

                    case R.id.btn_activity_camera_delete_sticker:
                        actionDeleteSticker();
                        break;

                    case R.id.btn_activity_camera_save_to_gallery:
                        actionSaveToGallery();
                        break;

                    case R.id.btn_activity_camera_publish:
                        actionPublishToSNS();
                        break;

                    case R.id.btn_activity_camera_ok_add:
                        actionAddCompositionView();
                        break;

                    case R.id.btn_activity_camera_cancel_add:
                        actionCancelAdd();
                        break;

                    case R.id.btn_activity_camera_ok_delete:
                        actionDeleteCompositionView();
                        break;

                    case R.id.btn_activity_camera_cancel_delete:
                        actionCancelDelete();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Shows the panel set for the given mode: main shows the top and main menus and the back
     * button, add shows the add menu and tooltip bar, delete shows only the delete menu.
     */
    private void viewChange(int mode) {
        switch (mode) {
            case MODE_MAIN:
                mLayoutTopMenu.setVisibility(View.VISIBLE);
                mLayoutMainMenu.setVisibility(View.VISIBLE);
                mLayoutAddMenu.setVisibility(View.GONE);
                mLayoutDeleteMenu.setVisibility(View.GONE);
                mLayoutTooltip.setVisibility(View.GONE);
                mBackButton.setVisibility(View.VISIBLE);
                // Leaving add mode closes an open tooltip popup and restores the info and close
                // buttons.
                dismissPopupTooltip();
                break;

            case MODE_ADD:
                mLayoutTopMenu.setVisibility(View.GONE);
                mLayoutMainMenu.setVisibility(View.GONE);
                mLayoutAddMenu.setVisibility(View.VISIBLE);
                mLayoutDeleteMenu.setVisibility(View.GONE);
                mLayoutTooltip.setVisibility(View.VISIBLE);
                mBackButton.setVisibility(View.GONE);
                break;

            case MODE_DELETE:
                mLayoutTopMenu.setVisibility(View.GONE);
                mLayoutMainMenu.setVisibility(View.GONE);
                mLayoutAddMenu.setVisibility(View.GONE);
                mLayoutDeleteMenu.setVisibility(View.VISIBLE);
                mLayoutTooltip.setVisibility(View.GONE);
                mBackButton.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // The mode is passed to CompositionView even when it matches no case, in which case the
        // panels are left as they were.
        mCompositionView.setTouchMode(mode);
    }

    /**
     * Removes each close button created for delete mode from the layout and empties the list, so
     * the next delete mode starts with none.
     */
    private void clearDeleteButtonList() {
        for (int i = 0; i < mDeleteButtonList.size(); i++) {
            mLayoutComposition.removeView(mDeleteButtonList.get(i));
        }
        mDeleteButtonList.clear();
    }

    private void setStickerComponentList(StickerListData[] objs) {
        AssetManager am = getAssets();

        for (int i = 0; i < objs.length; i++) {
            try {
                StickerListData obj = objs[i];

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream inputStream = am.open(obj.imagePath);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), options);

                mStickerComponentList.add(new StickerComponentData(bitmap, obj.unlock));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Makes the bitmap the pending foreground sticker, places a close icon near its upper right,
     * and switches to add mode until the user confirms or cancels.
     */
    public void setCompositionViewStickerBitmap(Bitmap bitmap) {
        mCompositionView.setForegroundBitmap(bitmap);

        Matrix matrix = mCompositionView.getForegroundMatrix();

        Point centerPoint = mCompositionView.getCenterPoint(matrix, bitmap.getWidth(),
                bitmap.getHeight());
        // The icon point sits a quarter of the scaled size right of and above the sticker's
        // center. With center (300, 400) and scaled size 200x160, this gives (350, 360).
        float cx = centerPoint.getX() + mCompositionView.getScaledWidth(matrix, bitmap.getWidth()) / 4f;
        float cy = centerPoint.getY() - mCompositionView.getScaledHeight(matrix, bitmap.getHeight()) / 4f;

        // CompositionView coordinates are shifted by half the spare space around it in the frame
        // layout, so the view is assumed to be centered there. A 1080 px frame around a 1000 px
        // view adds 40 px, moving x to 390.
        float spaceWidth = (float)(mLayoutComposition.getWidth() - mCompositionView.getWidth()) / 2f;
        float spaceHeight = (float) (mLayoutComposition.getHeight() - mCompositionView.getHeight()) / 2f;
        cx += spaceWidth;
        cy += spaceHeight;

        ImageView imageView = new ImageView(this);
        Resources resources = getResources();
        Bitmap b = BitmapFactory.decodeResource(resources, R.drawable.close);
        imageView.setImageBitmap(b);

        // Margins put the icon's center on the computed point: a 48x48 icon at (390, 360) gets
        // margins (366, 336).
        int x = (int)cx - (b.getWidth() / 2);
        int y = (int)cy - (b.getHeight() / 2);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
        lp.setMargins(x, y, 0, 0);
        imageView.setLayoutParams(lp);

        // The icon is registered with CompositionView and later removed from the layout through
        // getForegroundFlipImageView on confirm or cancel.
        mCompositionView.setForegroundFlipImageView(imageView);
        mLayoutComposition.addView(imageView);

        viewChange(MODE_ADD);
    }

    void actionBack() {
        finish();
    }

    /**
     * Opens the camera only with permission; otherwise it asks for permission if the platform
     * allows another request, and onRequestPermissionsResult opens the camera once every
     * permission is granted.
     */
    void actionCamera() {
        if (PermissionPlatform.getInstance().isAllowedCameraPermission() == true){
            intentCamera();
        } else {
            if (PermissionPlatform.getInstance().checkCanRequestCameraPermission() == true) {
                PermissionPlatform.getInstance().requestCameraPermission();
            } else {
                Toast.makeText(this, R.string.camera_permission_dined, Toast.LENGTH_SHORT).show();
            }
        }

    }

    void intentCamera() {
        // A timestamp in the name gives each capture its own file in the external storage root.
        String fileName = "cats_go_pic_tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is exposed through the FileProvider authority so the camera app can write to
        // it; the URI is kept for the crop step.
        mImageCaptureUri = FileProvider.getUriForFile(this, "com.alsavik.mm.sng.tuna.fileprovider", new File(Environment.getExternalStorageDirectory(), fileName));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(cameraIntent, REQ_CODE_TAKE_PICTURE);
    }

    /**
     * Starts an image picker through a chooser with an empty title; if no activity can handle the
     * pick intent, nothing happens.
     */
    void actionGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);

            galleryIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            if (galleryIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(Intent.createChooser(galleryIntent, ""), REQ_CODE_GALLERY);
            }

    }

    /**
     * Stickers can be added only after a background photo is loaded; the category dialog is the
     * next step.
     */
    void actionAddSticker() {
        boolean loadedBackground = mCompositionView.isLoadedBackground();
        if (loadedBackground == false) {
            Toast.makeText(this, R.string.camera_need_add_photo, Toast.LENGTH_SHORT).show();
            return;
        }

        showCatDialog();
    }

    /**
     * Enters delete mode: copies every sticker for a possible cancel, then puts a close button on
     * each one that removes that sticker when tapped.
     */
    void actionDeleteSticker() {
        boolean loadedBackground = mCompositionView.isLoadedBackground();
        if (loadedBackground == false) {
            Toast.makeText(this, R.string.camera_need_add_photo, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<StickerComponentData> stickerComponentDataList = mCompositionView.getStickerComponentList();

        // Each copy gets a new Matrix filled from the original's values, so moves made in delete
        // mode do not alter the saved copy through a shared matrix.
        for (int i = 0; i < stickerComponentDataList.size(); i++) {
            StickerComponentData stickerComponentData = stickerComponentDataList.get(i);
            Bitmap ssBitmap = stickerComponentData.getBitmap();
            Matrix ssMatrix = stickerComponentData.getMatrix();

            float[] matrixValue = mCompositionView.getMatrixValue(ssMatrix);

            Matrix matrix = new Matrix();
            matrix.setValues(matrixValue);

            StickerComponentData scd = new StickerComponentData(ssBitmap, matrix);
            mRestorationList.add(scd);
        }

        for (int i = 0; i < stickerComponentDataList.size(); i++) {
            StickerComponentData stickerComponentData = stickerComponentDataList.get(i);
            Bitmap ssBitmap = stickerComponentData.getBitmap();
            Matrix ssMatrix = stickerComponentData.getMatrix();

            // The button position uses the same quarter-offset and centering math as
            // setCompositionViewStickerBitmap, here with each sticker's own matrix.
            Point centerPoint = mCompositionView.getCenterPoint(ssMatrix, ssBitmap.getWidth(), ssBitmap.getHeight());
            float cx = centerPoint.getX() + mCompositionView.getScaledWidth(ssMatrix, ssBitmap.getWidth()) / 4f;
            float cy = centerPoint.getY() - mCompositionView.getScaledHeight(ssMatrix, ssBitmap.getHeight()) / 4f;

            float spaceWidth = (float) (mLayoutComposition.getWidth() - mCompositionView.getWidth()) / 2f;
            float spaceHeight = (float) (mLayoutComposition.getHeight() - mCompositionView.getHeight()) / 2f;
            cx += spaceWidth;
            cy += spaceHeight;

            ImageView imageView = new ImageView(this);
            Resources resources = getResources();
            Bitmap b = BitmapFactory.decodeResource(resources, R.drawable.close);
            imageView.setImageBitmap(b);

            int x = (int) cx - (b.getWidth() / 2);
            int y = (int) cy - (b.getHeight() / 2);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
            lp.setMargins(x, y, 0, 0);
            imageView.setLayoutParams(lp);

            stickerComponentData.setDeleteButtonView(imageView);

            // The tag links the button back to its sticker so the shared click logic knows which
            // sticker to remove.
            imageView.setTag(stickerComponentData);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    StickerComponentData stickerComponentData = (StickerComponentData) v.getTag();

                    // The sticker and its button are removed at once, but the button stays in
                    // mDeleteButtonList until clearDeleteButtonList runs.
                    mCompositionView.removeStickerComponentObject(stickerComponentData);
                    mLayoutComposition.removeView(v);
                }

            });
            mLayoutComposition.addView(imageView);
            mDeleteButtonList.add(imageView);
        }

        viewChange(MODE_DELETE);
    }

    /**
     * Starts a square crop of the captured or picked image, writing the result to a new file whose
     * URI is kept in mImageCropUri.
     */
    void actionCrop(int actionCode) {
        final Intent intent = new Intent("com.android.camera.action.CROP");

        // The request code selects the input: the camera file for a captured photo, the picked
        // content URI otherwise.
        if(actionCode == REQ_CODE_CROP_FROM_TAKE_PICTURE) {
            intent.setDataAndType(mImageCaptureUri, "image/*");
        } else {
            intent.setDataAndType(mImageGalleryUri, "image/*");
        }

        // A new timestamped name each time keeps a new crop from writing over an earlier output.
        String fileName = "cats_go_tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        mImageCropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));

        // Equal aspect values ask the crop activity for a 1:1 selection.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCropUri);
        // Read permission lets the crop activity open the FileProvider or content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Without an activity that crops, the photo can't be loaded.
        try {
            startActivityForResult(intent, actionCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.camera_fail_load_photo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves through CompositionView.write; the confirmation dialog appears only on success, and a
     * failure shows nothing.
     */
    void actionSaveToGallery() {
        boolean writeSuccess = mCompositionView.write();

        if (writeSuccess == true) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.camera_save_to_gallery)
                    .setMessage(R.string.camera_complete_save_to_gallery)
                    .setPositiveButton(R.string.dialog_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create()
                    .show();
        }
    }

    /**
     * Sharing needs a loaded background; the share choices open in a popup under the publish
     * button.
     */
    void actionPublishToSNS() {
        boolean loadedBackground = mCompositionView.isLoadedBackground();
        if (loadedBackground == false) {
            Toast.makeText(this, R.string.camera_need_add_photo, Toast.LENGTH_SHORT).show();
            return;
        }

        showPopupSNS();
    }

    /**
     * Confirming removes the placement icon and commits the pending foreground as a sticker before
     * returning to main mode.
     */
    void actionAddCompositionView() {
        mLayoutComposition.removeView(mCompositionView.getForegroundFlipImageView());
        mCompositionView.addStickerComponentObject();
        viewChange(MODE_MAIN);
    }

    /**
     * Cancelling removes the placement icon and drops the pending foreground, so no sticker is
     * added.
     */
    void actionCancelAdd() {
        mLayoutComposition.removeView(mCompositionView.getForegroundFlipImageView());
        mCompositionView.clearForegroundBitmap();
        viewChange(MODE_MAIN);
    }

    /**
     * Confirming deletion hands the saved copies to mergeStickerComponentList, then empties the
     * copies and removes all remaining close buttons.
     */
    void actionDeleteCompositionView() {
        mCompositionView.mergeStickerComponentList(mRestorationList);
        mRestorationList.clear();
        clearDeleteButtonList();

        viewChange(MODE_MAIN);
    }

    /**
     * Cancelling hands the saved copies back through setStickerComponentList, which brings back
     * stickers removed in this delete mode.
     */
    void actionCancelDelete() {
        mCompositionView.setStickerComponentList(mRestorationList);
        mRestorationList.clear();
        clearDeleteButtonList();

        viewChange(MODE_MAIN);
    }

    /**
     * Any open tooltip popup is dismissed first, so at most one exists, then the info button is
     * swapped for the close button.
     */
    void showPopupTooltip() {
        if (popupTooltip != null) {
            dismissPopupTooltip();
        }

        int width = mTooltipButton.getWidth();

        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_tooltip, null);

        popupTooltip = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The x offset of minus three button widths shifts the popup left of the info button.
        popupTooltip.showAsDropDown(mTooltipButton, -width*3, 0);

        mTooltipButton.setVisibility(View.GONE);
        mTooltipCloseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Also restores the info button and hides the close button, whether or not a popup was open.
     */
    void dismissPopupTooltip() {
        if (popupTooltip != null) {
            popupTooltip.dismiss();
            popupTooltip = null;
        }

        mTooltipButton.setVisibility(View.VISIBLE);
        mTooltipCloseButton.setVisibility(View.GONE);
    }


    void showPopupSNS() {
        if (popupSNS != null) {
            dismissPopupTooltip();
        }


        Display disp = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        disp.getMetrics(dm);
        // This uses the full width rather than the shorter side, so the offsets below follow
        // orientation. At 360 dp wide the scale is 1.0, giving offsets of -124 and 10 px.
        int pixel = (int)((float)dm.widthPixels / dm.density);
        float scaleWidth = (float)pixel / 360;

        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_sns, null);

        popupSNS = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button fbButton = (Button)popupView.findViewById(R.id.btn_popup_sns_facebook);
        Button igButton = (Button)popupView.findViewById(R.id.btn_popup_sns_instagram);

        fbButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If getPublishBitmap returns null, nothing is posted.
                Bitmap bitmap = mCompositionView.getPublishBitmap();

                if (bitmap != null) {
                    FacebookPlatform.getInstance().actionPostPhoto(bitmap);
                }
            }
        });

        igButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is posted to the main looper with zero delay, so it runs after the
                // current click has been handled.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(CameraActivity.this, R.string.camera_on_the_anvil, Toast.LENGTH_SHORT).show();
                    }

                }, 0);
            }
        });
        popupSNS.showAsDropDown(mPublishButton, (int)((float)-124 * scaleWidth), (int)((float)10 * scaleWidth));
    }

    void dismissPopupSNS() {
        if (popupSNS != null) {
            popupSNS.dismiss();
            popupSNS = null;
        }
    }

    /**
     * The dialog gets the current catArray each time it is shown.
     */
    public void showCatDialog() {

        if (mCatSelectDialog == null) {
            mCatSelectDialog = new CatSelectDialog(this, catArray);
        } else {
            mCatSelectDialog.setStickerArray(catArray);
        }
        mCatSelectDialog.show();
    }

    /**
     * Filters stickerArray to the entries whose catIndex equals the given index, keeping their
     * order; an index that matches nothing gives the dialog an empty list.
     */
    public void showStickerDialog(int catIndex) {

        ArrayList<StickerListData> newStickerArray = new ArrayList<>();

        for (int i=0;i<stickerArray.size();i++) {
            StickerListData data = stickerArray.get(i);
            if (catIndex == data.catIndex) {
                newStickerArray.add(data);
            }
        }

        if (mStickerSelectDialog == null) {
            mStickerSelectDialog = new StickerSelectDialog(this, newStickerArray);
        } else {
            mStickerSelectDialog.setStickerArray(newStickerArray);
        }
        mStickerSelectDialog.show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The platform is told of the camera permission result first, and the camera opens only
        // when every requested permission was granted.
        switch (requestCode) {
            case PermissionPlatform.REQUEST_PERMISSION_CODE_CAMERA_PERMISSIONS : {
                PermissionPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

                // An empty grantResults, as when the request is interrupted, does nothing; a
                // single denied permission makes allGettedPermission false.
                if (grantResults.length > 0) {
                    boolean allGettedPermission = true;
                    for (int i=0;i<grantResults.length;i++) {
                        allGettedPermission &= (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    }

                    if (allGettedPermission) {
                        intentCamera();
                    } else {
                        Toast.makeText(this, R.string.camera_permission_dined, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }
}

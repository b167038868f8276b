/*
 * Connects the native side of the app to Android UI work. A single shared instance keeps the
 * current context and does several jobs: picking and cropping a profile picture, clipboard copies,
 * Wi-Fi checks and confirm dialogs, most of them on the UI thread. Results go back through the
 * native methods. The profile flow is a chain of calls. setProfileImage checks camera permission
 * and opens a gallery pick. onActivityResult stores the picked Uri and starts a crop, and the crop
 * result becomes PNG bytes for jniOnResultProfileImage. The host must call setCurrentContext with
 * an Activity and forward onActivityResult and onRequestPermissionsResult here, or the chain
 * stops.
 */
package com.alsavik.mm.sng.tuna.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.common.Common;
import com.alsavik.mm.sng.tuna.common.ImageHelper;
import com.alsavik.mm.sng.tuna.google.PaymentService;
import com.alsavik.mm.sng.tuna.network.HttpHelper;
import com.alsavik.mm.sng.tuna.network.HttpParser;
import com.alsavik.mm.sng.tuna.permission.PermissionPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Widget {
    private static Widget itsMe;

    /**
     * The instance is created on the first call and the same one is returned afterwards, so the
     * context and the stored Uris set by one caller are shared by every caller.
     */
    public static Widget getInstance() {
        if (itsMe==null) {
            itsMe = new Widget();
        }
        return itsMe;
    }

    /**!
     @brief Context
     */
    private Context context;

    /**!
     @brief Set Current Context
     @param ctx Current Context
     */
    public void setCurrentContext(Context ctx) {
        // Must be an Activity before any picker or crop step, because those steps cast it to
        // Activity to call startActivityForResult. The clipboard, the toast and the
        // resolveActivity check also read it.
        context = ctx;
    }

    //!< Image Helper
    private ImageHelper mImageHelper = new ImageHelper();

    /**!
     @brief Set Profile Image
     */
    public void setProfileImage() {
        // Three cases: with permission the picker opens at once; if a request can still be made,
        // the system prompt is shown; otherwise only a toast appears.
        if (PermissionPlatform.getInstance().isAllowedCameraPermission()) {
            actionSetProfileImage();
        } else {
            if (PermissionPlatform.getInstance().checkCanRequestCameraPermission()) {
                // The answer arrives through onRequestPermissionsResult, which opens the picker
                // only when every requested permission was granted.
                PermissionPlatform.getInstance().requestCameraPermissionByProfile();
            } else {
                // Posting to the main looper shows the toast on the UI thread whatever thread
                // called this method. A delay of 0 runs it on the looper's next pass.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.camera_permission_dined, Toast.LENGTH_SHORT).show();
                    }
                }, 0);
            }
        }
    }

    /**!
     @brief Action of Set Profile Image
     */
    private void actionSetProfileImage() {
        ((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks for a pick of image content. The chosen item's Uri comes back in
                // onActivityResult under REQUEST_CODE_PROFILE_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                // If no installed app can handle the pick, nothing is launched and no result ever
                // arrives, so the flow ends quietly here.
                if (null != intent.resolveActivity(context.getPackageManager())) {
                    ((Activity) context).startActivityForResult(Intent.createChooser(intent, ""), REQUEST_CODE_PROFILE_GALLERY);
                }
            }
        });
    }

    /**
     * Set from the gallery result just before cropProfileImage reads it as the crop input.
     */
    private Uri mImageGalleryUri;
    /**
     * Assigned only on the pre-Q crop path. returnProfileImage reads it to find the cropped file
     * and skips that path when it is still null.
     */
    private Uri mImageCropUri;
    //!< Request Code - REQUEST_CODE_PROFILE_GALLERY
    public final static int REQUEST_CODE_PROFILE_GALLERY = 101;
    //!< Request Code - REQUEST_CODE_PROFILE_CROP
    public final static int REQUEST_CODE_PROFILE_CROP = 102;
    //!< None Crop Scale
    private static final int NONE_CROP_SCALE = 1;
    //!< Output X
    private static final int OUTPUT_X = 194;
    //!< Output Y
    private static final int OUTPUT_Y = 194;
    /**!
     @brief Crop Profile Image
     */
    private void cropProfileImage() {
        Log.d("Tuna", "Widget] cropProfileImage)");
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(mImageGalleryUri, "image/*");
        // On Q and later, the crop activity is asked to hand back the bitmap inside the result
        // through "return-data". Older versions instead get a file Uri to write a PNG to. Both
        // paths ask for a 1:1 crop scaled to 194 by 194.
        if (Build.VERSION_CODES.Q<=Build.VERSION.SDK_INT) {
            try {
                cropIntent.putExtra("crop", true);
                cropIntent.putExtra("aspectX", NONE_CROP_SCALE);
                cropIntent.putExtra("aspectY", NONE_CROP_SCALE);
                cropIntent.putExtra("outputX", OUTPUT_X);
                cropIntent.putExtra("outputY", OUTPUT_Y);
                cropIntent.putExtra("return-data", true);
            } catch (ActivityNotFoundException e) {
                Log.d("Tuna", "Widget] cropProfileImage) Error: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Adding the current time in milliseconds gives each crop its own file name, so an
            // earlier temporary file is not overwritten.
            String fileName = "cats_go_tmp_" + String.valueOf(System.currentTimeMillis());
            mImageCropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName + ".png"));
            cropIntent.putExtra("aspectX", NONE_CROP_SCALE);
            cropIntent.putExtra("aspectY", NONE_CROP_SCALE);
            cropIntent.putExtra("outputX", OUTPUT_X);
            cropIntent.putExtra("outputY", OUTPUT_Y);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCropUri);
            // Grants the crop activity read access to the picked image Uri passed as the intent's
            // data.
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Without an activity that crops, the picked picture is dropped and no result comes back.
        try {
            ((Activity) context).startActivityForResult(cropIntent, REQUEST_CODE_PROFILE_CROP);
        } catch (ActivityNotFoundException e) {
            Log.d("Tuna", "Widget] cropProfileImage) Error: " + e.getMessage());
        }
    }

    /**!
     @brief Return Profile Image
     @param data Intent Data
     */
    private void returnProfileImage(Intent data) {
        Bitmap photo = null;
        // The Q-and-later branch matches the return-data request above: the cropped bitmap is read
        // from the "data" extra. A null intent or missing extras throws a NullPointerException,
        // which is logged, so nothing reaches the native side.
        if (Build.VERSION_CODES.Q<=Build.VERSION.SDK_INT) {
            try {
                Bundle extras = data.getExtras();
                photo = extras.getParcelable("data");
                if (null != photo) {
                    byte[] byteArray = bitmapToByteArray(photo);
                    jniOnResultProfileImage(byteArray);
                }
            } catch (NullPointerException e) {
                Log.d("Tuna", "Widget] returnProfileImage) Error: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // The older branch reads the file whose Uri was set in cropProfileImage. If decoding
            // fails and returns null, no bytes are sent.
            if (null != mImageCropUri) {
                photo = BitmapFactory.decodeFile(mImageCropUri.getPath());
                if (null != photo) {
                    File f = new File(mImageCropUri.getPath());

                    FileOutputStream fos = null;
                    try {
                        // Re-encodes the decoded bitmap as PNG over the same file, so the bytes
                        // read next are this app's own PNG encoding.
                        fos = new FileOutputStream(f);
                        photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (null != fos) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The buffer is sized to the file's length after the rewrite. The whole array
                    // is then passed to the native callback.
                    byte[] byteArray = new byte[(int)f.length()];
                    FileInputStream fis = null;
                    try {
                        File file = new File(mImageCropUri.getPath());
                        fis = new FileInputStream(file);
                        fis.read(byteArray);
                        jniOnResultProfileImage(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (null!= fis) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs in the finally block, so the temporary crop file is removed whether
                        // the read succeeded or threw.
                        File file = new File(mImageCropUri.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }
    /**!
     @brief Bitmap To Byte Array
     @param bitmap Bitmap
     @return byte array
     */
    public byte[] bitmapToByteArray(Bitmap bitmap) {
        // PNG is lossless, so the quality value 100 has no effect on the output. The result is the
        // full encoded PNG file in memory.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return byteArray;
    }

    /**!
     @brief Set Clipboard
     @param text Text
     */
    public void setClipboard(final String text) {
        ((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. The clip is labelled "clip" and replaces whatever was on
                // the primary clipboard.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("clip", text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    /**!
     @brief Is Allowed Wifi
     @return isAllowedWifi
     */
    public boolean isAllowedWifi() {
        // Returns false unless the device is on Wi-Fi. In that case it fetches an address lookup
        // over HTTP, parses it with parsingLocalIp and lets Common.isAllowedWifi decide. A null
        // parser also leaves the result false.
        boolean isAllowedWifi = false;
        if (Common.isNetworkState(Tuna.APP_CONTEXT, ConnectivityManager.TYPE_WIFI)) {
            HttpHelper httpHelper = new HttpHelper();
            httpHelper.requestUrl("http://api.ipify.org?format=json");
            String httpConnResponse = httpHelper.getHttpConnResponse();
            HttpParser httpParser = httpHelper.getParser();
            if (httpParser != null) {
                String myIp = httpParser.parsingLocalIp(httpConnResponse);
                isAllowedWifi = Common.isAllowedWifi(Tuna.APP_CONTEXT, myIp);
            }
        }

        return isAllowedWifi;
    }

    /**!
     @brief Is Connected Wifi
     @return isConnectedWifi
     */
    public boolean isConnectedWifi() {
        // Only checks the network state through Common.isNetworkState. Unlike isAllowedWifi, it
        // makes no HTTP request.
        boolean isConnectedWifi = false;
        if (Common.isNetworkState(Tuna.APP_CONTEXT, ConnectivityManager.TYPE_WIFI)) {
            isConnectedWifi = true;
        }
        return isConnectedWifi;
    }

    //!< Dialog
    Dialog dialog;
    /**!
     @brief Back Key Pressed
     */
    public void backKeyPressed() {
        ((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The native call runs on the UI thread, and its boolean result is discarded.
                jniOnKeyBackPressed();
            }
        });
    }

    /**!
     @brief Show Finish Dialog
     */
    public void showFinishDialog() {
        ((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on Tuna.APP_CONTEXT, which these methods cast to Tuna, the Activity used
                // for runOnUiThread and finish. Confirming calls jniOnAppFinish before finish(),
                // so the native side is told before the activity ends.
                AlertDialog dialog = new AlertDialog.Builder(Tuna.APP_CONTEXT)
                    .setMessage(R.string.app_finish_msg)
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jniOnAppFinish();
                            ((Tuna) Tuna.APP_CONTEXT).finish();
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .show();
                // The dialog's buttons exist only after show(), so their layout params are read
                // here. Setting the same params object with weight 10 on both buttons gives them
                // equal weights in their row.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog.getButton(DialogInterface.BUTTON_POSITIVE).getLayoutParams();
                params.weight = 10;
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(params);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(params);
            }
        });
    }

    /**!
     @brief Show Purchase Error Dialog
     @param msgId Message resource id
     */
    public void showPurchaseErrorDialog(final int msgId) {
        ((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the message given by the resource id. The confirm button's listener is
                // empty, so pressing it only closes the dialog.
                new AlertDialog.Builder(Tuna.APP_CONTEXT)
                    .setMessage(msgId)
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            }
        });
    }

    /**!
     @brief Show Owned Purchase Dialog
     */
    public void showOwnedPurchasesDialog() {
        ((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(Tuna.APP_CONTEXT)
                    .setMessage(R.string.payment_inventory_msg)
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming starts PaymentService's consume retry. The dialog has no
                            // cancel button.
                            PaymentService.getInstance().retryConsumeAsync();
                        }
                    })
                    .show();
            }
        });
    }

    /**!
     @brief On Activity Result
     @param requestCode Request Code
     @param resultCode Result Code
     @param data Intent Data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick or crop, is ignored, so the
        // profile flow just stops.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PROFILE_GALLERY:
                    // The picked Uri must be stored before cropProfileImage runs, because the crop
                    // intent reads it as its data.
                    mImageGalleryUri = data.getData();
                    cropProfileImage();
                    break;
                case REQUEST_CODE_PROFILE_CROP:
                    returnProfileImage(data);
                    break;
            }
        }
    }

    /**!
     @brief On Request Permission Result
     @param requestCode Request Code
     @param permissions Permissions
     @param grantResults Grant Results
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the camera request made for the profile image is handled. Other request codes fall
        // through without any action.
        switch (requestCode) {
            // camera permission requested for the profile image
            case PermissionPlatform.REQUEST_PERMISSION_CODE_CAMERA_BY_PROFILE:
                boolean isAllowedPermissions = false;
                // Every entry must be granted. For example, [GRANTED, DENIED] ends with false at
                // the second entry. An empty array, as when the request is interrupted, also
                // leaves false, so the picker does not open.
                for (int grantResult : grantResults) {
                    if (PackageManager.PERMISSION_GRANTED == grantResult) {
                        isAllowedPermissions = true;
                    } else {
                        isAllowedPermissions = false;
                        break;
                    }
                }

                if (isAllowedPermissions) {
                    actionSetProfileImage();
                }
                break;
        }
    }

    /**!
     @brief On Key Back Pressed, JNI
     */
    public native boolean jniOnKeyBackPressed();
    /**!
     @brief On App Finish, JNI
     */
    public native void jniOnAppFinish();
    /**!
     @brief Callback of Profile image, JNI
     @param byteArray Image bytes
     */
    public native void jniOnResultProfileImage(byte[] byteArray);
}

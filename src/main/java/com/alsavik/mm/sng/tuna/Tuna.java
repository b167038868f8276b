/*
 * Runs the game as a Cocos2d-x activity that loads the native "Tuna" library and starts the
 * platform services the game uses. onCreate starts each service once. The lifecycle callbacks
 * forward start, resume, pause, stop and destroy to some of those services. onActivityResult and
 * onRequestPermissionsResult route results to a service by request code. onCreateView builds the
 * GL surface and attaches an EGL chooser that first tries the requested bit sizes, then one looser
 * spec, and returns null if nothing fits.
 */
package com.alsavik.mm.sng.tuna;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeOption;
import co.ab180.airbridge.AirbridgeOptionBuilder;

import com.alsavik.mm.sng.tuna.admob.AdmobService;
import com.alsavik.mm.sng.tuna.appsflyer.AppsFlyerService;
import com.alsavik.mm.sng.tuna.facebook.FacebookPlatform;
import com.alsavik.mm.sng.tuna.google.CrashlyticsService;
import com.alsavik.mm.sng.tuna.google.GCMService;
import com.alsavik.mm.sng.tuna.google.GooglePlusService;
import com.alsavik.mm.sng.tuna.google.PaymentService;
import com.alsavik.mm.sng.tuna.kakao.KakaoLinkServiceV2;
import com.alsavik.mm.sng.tuna.line.LineService;
import com.alsavik.mm.sng.tuna.permission.PermissionPlatform;
import com.alsavik.mm.sng.tuna.widget.WebViewWidget;
import com.alsavik.mm.sng.tuna.widget.Widget;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Tuna extends Cocos2dxActivity {
    static {
        // Runs once when the class is first initialized, so the native code is loaded before any
        // activity method can call into it.
        System.loadLibrary("Tuna");
    }
    /**
     * Static and set in onCreate, so it always holds the most recently created activity; the
     * Firebase token callback reads it instead of capturing the activity.
     */
    public static Context APP_CONTEXT;
    /**
     * Delay in milliseconds (2000) before naviRun runs, used by both onKeyDown and
     * setNavVisibility.
     */
    private final int delayTime = 2000;
    private Runnable naviRun = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Updates the security provider through Google Play services before the base class
            // starts. If the services are unavailable, the error is only printed; if they can be
            // repaired, a system notification shows the status code. Startup continues in both
            // cases.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().showErrorNotification(this, e.getConnectionStatusCode());
        }

        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Locks the screen to landscape and lets the sensor pick either landscape direction.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Assigned before any service is started, so listeners registered below, such as the token
        // callback, find it already set.
        APP_CONTEXT = this;

        // Facebook init
        FacebookPlatform.getInstance().startFaceBook(this, savedInstanceState);

        // Google cloud messaging
        GCMService.getInstance().register();
        GCMService.getInstance().clearNotification(this);

        // Payment Start
        PaymentService.getInstance().startService(this);

        // Google Plus Service
        GooglePlusService.getInstance().build(this);

        // The instance ID is fetched asynchronously, and the listener fires after onCreate has
        // returned. On success the token is passed to GCMService together with APP_CONTEXT; on
        // failure only a warning with the exception is logged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
            new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // getResult is read only after isSuccessful, because a failed Task throws from
                    // getResult instead of returning null.
                    if (task.isSuccessful())
                    {
                        String token = task.getResult().getToken();
                        // Save the token
                        GCMService.getInstance().storeRegistrationId(APP_CONTEXT, token);
                    }
                    else
                    {
                        Log.w("Tuna", "Tuna] onCreate) push token error: " + task.getException());
                    }
                }
            }
        );

        //카카오톡 링크 API V2 init
        KakaoLinkServiceV2.getInstance().startService(this);
        LineService.getInstance().startService(this);

        // widget
        Widget.getInstance().setCurrentContext(this);

        // admob
        AdmobService.getInstance().startService(this);

        // firebase analytics
        FirebaseAnalytics.getInstance(this);
        CrashlyticsService.getInstance().Initialize(this);

        //AppsFlyer init
        AppsFlyerService.getInstance().Initialize(getApplication());

        //권한 Init
        PermissionPlatform.getInstance().startPermission(this);

        //Airbridge Init
        AirbridgeOption option = new AirbridgeOptionBuilder("YOUR_AIRBRIDGE_APP_NAME", "YOUR_AIRBRIDGE_APP_TOKEN").build();
        // Given the Application rather than the activity, as AppsFlyer is above; this is the last
        // step of onCreate.
        Airbridge.initializeSDK(getApplication(), option);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, not only on first launch.
        GCMService.getInstance().checkPlayServices();

        FacebookPlatform.getInstance().onResume(this);

        PermissionPlatform.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        FacebookPlatform.getInstance().onPause(this);

        PermissionPlatform.getInstance().onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        //Google Plus service
        GooglePlusService.getInstance().onStart();

        FacebookPlatform.getInstance().setContext(this);

    }

    @Override
    public void onStop() {
        // Stops the Google service before the base class stops, the reverse of onStart, where it
        // starts after the base class.
        GooglePlusService.getInstance().onStop();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Payment resources are disposed and Facebook is shut down only after the base class
        // teardown has run.
        super.onDestroy();

        // 구글 결제 리소스 해제
        PaymentService.getInstance().disposeService();

        FacebookPlatform.getInstance().finishFaceBook();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Only volume keys schedule naviRun. Every key, volume included, is still passed to the
        // base class, so the default handling keeps working.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // A Handler made with no arguments binds to the looper of the calling thread, which is
            // the main thread for key events.
            Handler handler = new Handler();
            handler.removeCallbacks(naviRun);
            handler.postDelayed(naviRun, delayTime);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Requests 5-6-5 RGB, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        int red = 5, green = 6, blue = 5, alpha = 0;
        int depth = 16;
        int stencil = 8;
        // EGLConfigChooser reads this array as r, g, b, a, depth, stencil.
        int[] attr = { red, green, blue, alpha, depth, stencil };
        // A translucent surface format is set only when alpha bits are requested; with alpha 0, as
        // here, the surface keeps its opaque default.
        if (attr[3] > 0)
            glSurfaceView.getHolder().setFormat(
                    PixelFormat.TRANSLUCENT);

        // The chooser keeps this same array and indexes it 0 to 5 as r, g, b, a, depth, stencil.
        glSurfaceView
                .setEGLConfigChooser(new EGLConfigChooser(attr));

        return glSurfaceView;
    }

    private boolean detectOpenGLES20() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the high 16 bits and the minor version in the
        // low 16 bits, so 0x20000 is 2.0; any device reporting 2.0 or later returns true.
        if (info.reqGlEsVersion >= 0x20000)
            return true;
        else
            return false;
    }

    /**
     * Picks an OpenGL ES 2 capable EGLConfig by minimum channel, depth and stencil sizes, falling
     * back to a looser spec chosen by whether alpha was requested.
     */
    public class EGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
        /**
         * Six minimum sizes in order r, g, b, a, depth, stencil; chooseConfig and selectConfig
         * depend on this order.
         */
        protected int configAttribs[];

        public EGLConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            this.configAttribs = new int[] { r, g, b, a, depth, stencil };
        }

        /**
         * Keeps the caller's array as given, without copying it.
         */
        public EGLConfigChooser(int[] attribs) {
            this.configAttribs = attribs;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // Query total number of configurations.
            int[] totalConfigurations = new int[1];
            // Called with a null array and size 0, this only counts the configs on the display. If
            // the call fails, an error is logged and null is returned.
            if (egl.eglGetConfigs(display, null, 0, totalConfigurations) == false) {
                Log.e("device_policy",
                        "Can not select an EGLConfig for rendering.");
                return null;
            }

            // Sized to the total count so eglChooseConfig can write back every match.
            EGLConfig[] resultConfigurations = new EGLConfig[totalConfigurations[0]];
            // Fifteen ints: six size pairs, one renderable-type pair and the EGL_NONE terminator.
            int[] configurationSpec = new int[15];
            configurationSpec[0] = EGL10.EGL_RED_SIZE;
            configurationSpec[1] = configAttribs[0];
            configurationSpec[2] = EGL10.EGL_GREEN_SIZE;
            configurationSpec[3] = configAttribs[1];
            configurationSpec[4] = EGL10.EGL_BLUE_SIZE;
            configurationSpec[5] = configAttribs[2];
            configurationSpec[6] = EGL10.EGL_ALPHA_SIZE;
            configurationSpec[7] = configAttribs[3];
            configurationSpec[8] = EGL10.EGL_DEPTH_SIZE;
            configurationSpec[9] = configAttribs[4];
            configurationSpec[10] = EGL10.EGL_STENCIL_SIZE;
            configurationSpec[11] = configAttribs[5];
            configurationSpec[12] = EGL10.EGL_RENDERABLE_TYPE;
            // Every spec in this method asks for ES 2 renderable configs.
            configurationSpec[13] = EGL14.EGL_OPENGL_ES2_BIT;
            configurationSpec[14] = EGL10.EGL_NONE;

            // Number of configurations matching the requested spec.
            int[] matchedConfigurations = new int[1];
            // The boolean result is ignored; success is judged only by the match count written
            // into matchedConfigurations.
            egl.eglChooseConfig(display, configurationSpec, resultConfigurations,
                    totalConfigurations[0], matchedConfigurations);
            // EGL treats the sizes as minimums, so matches may have larger buffers; selectConfig
            // then returns the first match whose attributes meet configAttribs.
            if (matchedConfigurations[0] > 0) {
                // Find EGL configuration that match specification.
                return selectConfig(egl, display, resultConfigurations,
                        configAttribs);
            }

            // Reduce minimum required bit per channel to 5.
            int[] defaultConfig = new int[] { EGL10.EGL_RED_SIZE, 5,
                    EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                    EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE };

            // Reduce minimum required bit per channel to 4.
            int[] minimumConfigurationSpec = new int[] { EGL10.EGL_RED_SIZE, 4,
                    EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
                    EGL10.EGL_ALPHA_SIZE, 4, EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE };

            // With no alpha requested, the second query keeps 5-6-5 and drops depth and stencil to
            // 0; otherwise it asks for 4-4-4-4. For example, with {5,6,5,0,16,8} and no ES 2
            // config offering 16-bit depth and 8-bit stencil, the second query matches on 5-6-5
            // alone and selection uses {5,6,5,0,0,0}.
            int[] fallbackConfiguration = null;
            if (configAttribs[3] == 0) {
                egl.eglChooseConfig(display, defaultConfig, resultConfigurations,
                        totalConfigurations[0], matchedConfigurations);
                fallbackConfiguration = new int[] { 5, 6, 5, 0, 0, 0 };

            } else {
                egl.eglChooseConfig(display, minimumConfigurationSpec,
                        resultConfigurations, totalConfigurations[0],
                        matchedConfigurations);
                fallbackConfiguration = new int[] { 4, 4, 4, 4, 0, 0 };
            }

            // The fallback array mirrors the spec just queried, so selectConfig re-checks the same
            // minimums that EGL matched against.
            if (matchedConfigurations[0] > 0) {
                return selectConfig(egl, display, resultConfigurations,
                        fallbackConfiguration);
            }

            Log.e("device_policy",
                    "Can not select an EGLConfig for rendering.");
            // Reached only when both the requested spec and the fallback spec match nothing.
            return null;
        }

        /**
         * Walks the configs in array order and returns the first one whose depth, stencil, red,
         * green, blue and alpha sizes are each at least the matching entry of attribs. It returns
         * null if no config qualifies. For example, with attribs {5,6,5,0,16,8}, a config with
         * 24-bit depth and 8-bit stencil passes the first test and is returned if its colour sizes
         * are at least 5, 6, 5 and 0.
         */
        public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                                      EGLConfig[] configurations, int[] attribs) {
            for (EGLConfig config : configurations) {
                int d = findConfigAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config,
                        EGL10.EGL_STENCIL_SIZE, 0);

                // Depth and stencil are checked first, so the four colour queries are made only
                // for configs that pass.
                if ((d >= attribs[4]) && (s >= attribs[5])) {
                    int r = findConfigAttrib(egl, display, config,
                            EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config,
                            EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config,
                            EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl, display, config,
                            EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r >= attribs[0]) && (g >= attribs[1])
                            && (b >= attribs[2]) && (a >= attribs[3])) {
                        return config;
                    }
                }
            }

            return null;
        }

        /**
         * Returns defaultValue when the query fails. Every caller passes 0, so an unreadable
         * attribute counts as zero bits and meets only a minimum of 0.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                                     EGLConfig configuration, int attribute, int defaultValue) {
            int[] value = new int[1];
            if (egl.eglGetConfigAttrib(display, configuration, attribute, value)) {
                return value[0];
            }

            return defaultValue;
        }
    }

    /**
     * Watches system UI visibility on the decor view and shows the navigation state again whenever
     * both the sticky-immersive and hide-navigation bits are clear.
     */
    private void setNavigationListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int isVisible) {

                if ((isVisible & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0) {
                    // Navigation bar is now visible
                    setNavVisibility(true);
                }

            }

        });

    }

    /**
     * Passing false sets sticky immersive mode with the navigation bar hidden. Passing true clears
     * every flag, with newVis at 0, and schedules naviRun after delayTime.
     */
    private void setNavVisibility(boolean shouldBeVisible) {
        int newVis = 0;
        if (!shouldBeVisible) {
            newVis = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (shouldBeVisible) {
            Handler handler =new Handler();

            handler.removeCallbacks(naviRun);
            handler.postDelayed(naviRun, delayTime);

        }

        getWindow().getDecorView().setSystemUiVisibility(newVis);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are tested in order, and the first matching request code wins. Any code not
        // listed falls through to PaymentService.
        if(requestCode == GooglePlusService.REQUEST_CODE_SIGN_IN || requestCode == GooglePlusService.REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES || requestCode == GooglePlusService.REQUEST_CODE_REFRESH_AUTH)
        {
            GooglePlusService.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == Widget.REQUEST_CODE_PROFILE_GALLERY || requestCode == Widget.REQUEST_CODE_PROFILE_CROP)
        {
            Widget.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == 301 || requestCode == 302)
        {
            WebViewWidget.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == GooglePlusService.REQUEST_ACHIEVEMENTS || requestCode == GooglePlusService.REQUEST_LEADERBOARD)
        {
            GooglePlusService.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == FacebookPlatform.REQUEST_CODE_FACEBOOK_OPEN_FOR_READ || requestCode == FacebookPlatform.REQUEST_CODE_FACEBOOK_ACTIVE_SESSION)
        {
            FacebookPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            // Receives every code the branches above do not claim, not only payment requests.
            PaymentService.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        {
            // Each permission code reaches PermissionPlatform; the profile-camera code also reaches
            // Widget. Any other code is ignored.
            if(requestCode == PermissionPlatform.REQUEST_PERMISSION_CODE_ESSENTIAL_PERMISSIONS)
            {
                PermissionPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            else if(requestCode == PermissionPlatform.REQUEST_PERMISSION_CODE_LOCATION_PERMISSIONS || requestCode == PermissionPlatform.REQUEST_PERMISSION_CODE_CAMERA_PERMISSIONS || requestCode == PermissionPlatform.REQUEST_PERMISSION_CODE_NOTIFICATION_PERMISSIONS)
            {
                PermissionPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            else if(requestCode == PermissionPlatform.REQUEST_PERMISSION_CODE_CAMERA_BY_PROFILE)
            {
                // For the profile-camera code, PermissionPlatform handles the result first and
                // Widget receives the same arrays right after.
                PermissionPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                Widget.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}

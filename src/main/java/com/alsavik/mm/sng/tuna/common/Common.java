/*
 * Static Android helpers used across the app: recursive view scaling, a font-size search that fits
 * text to a view's width, network-type and Wi-Fi IP checks, and a test for whether another app can
 * be launched. None of them keeps state, so each depends only on its arguments and on what the
 * context reports.
 */
package com.alsavik.mm.sng.tuna.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.mm.sng.tuna.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Common {


    // view 크기변경
    public static void scalingView(View view, float _scale) {
        // A view with no layout params is not resized itself, but its children are still visited.
        ViewGroup.LayoutParams param = view.getLayoutParams();
        if (param != null) {
            // FILL_PARENT and WRAP_CONTENT are negative flags rather than sizes, so only explicit
            // pixel sizes are scaled.
            if (param.width != ViewGroup.LayoutParams.FILL_PARENT && param.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The compound assignment truncates back to int, so a width of 101 at scale 1.5
                // becomes 151, not 152.
                param.width *= _scale;
            }
            if (param.height != ViewGroup.LayoutParams.FILL_PARENT && param.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                param.height *= _scale;
            }
            view.setLayoutParams(param);
        }

        // The recursion reaches every descendant, so each nested size is scaled once by the same
        // factor.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                scalingView(vg.getChildAt(i), _scale);
            }
        }
    }

    // text autoFit
    private static int searchAutoFitSize(TextView textView) {
        // The paint is copied so that trying out sizes never changes the TextView's own paint.
        Paint paint = new Paint(textView.getPaint());

        int min = 2;               // do not go below this size
        int max = 99;   // do not go above this size
        int fontSize;
        fontSize = min;
        // Binary search over sizes 2 to 99; if the text fits at every size, min climbs through 51,
        // 76, 88, 94, 97, 99 and 100, and 99 is returned.
        while (min <= max) {
            int mid = (min + max) >>> 1;
            paint.setTextSize(mid);
            // The check is against the view's current width, so the result depends on the view
            // already having been laid out.
            if (paint.measureText(textView.getText().toString()) >= textView.getWidth()) {
                max = mid - 1;
                fontSize = max;
            } else {
                fontSize = min;
                min = mid + 1;
            }
        }
        return fontSize;
    }

    /**
     * _networktype is compared with the active network's type, such as
     * ConnectivityManager.TYPE_WIFI; with no active network the result is false.
     */
    public static boolean isNetworkState(Context _context, int _networktype) {
        ConnectivityManager connectivityManger = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManger.getActiveNetworkInfo();
        if (networkinfo != null) {
            if (networkinfo.getType() == _networktype) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only an exact, case-sensitive string match against the allowed_wifi_ip resource array counts
     * as allowed.
     */
    public static boolean isAllowedWifi(Context _context, String _ipstring) {
        String ipList[] = _context.getResources().getStringArray(R.array.allowed_wifi_ip);

        ArrayList<String> lists = new ArrayList<String>(Arrays.asList(ipList));

        for (int i = 0; i < lists.size(); i++) {
            if (_ipstring.equals(lists.get(i))) {
                return true;
            }
        }

        return false;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        // A null launch intent means the package is absent or has no launchable activity, and both
        // cases count as not installed.
        Intent info = pm.getLaunchIntentForPackage(packagename);

        if (info == null) {
            return false;
        }

        // MATCH_DEFAULT_ONLY restricts the query to activities that accept the default category.
        List<ResolveInfo> list = pm.queryIntentActivities(info, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
        
    }
}

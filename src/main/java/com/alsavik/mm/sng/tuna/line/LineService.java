package com.alsavik.mm.sng.tuna.line;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.common.Common;

public class LineService {

    static LineService lineService = null;

    private Context context;

    public LineService() {
        lineService = null;
    }

    public static LineService getInstance() {
        if (lineService == null) {
            lineService = new LineService();
        }
        return lineService;
    }

    public void startService(Context context) {
        this.context = context;
    }

    public void sendMessage(String message) {
        if (context == null) {
            return;
        }

        // Puts the message in double quotes between two string resources, so "hi" becomes
        // before-text + "\"hi\"" + after-text.
        final String lineText = context.getString(R.string.kakao_link_text_before)
                + "\"" + message + "\"" + context.getString(R.string.kakao_link_text_after);

        final Tuna activity = (Tuna) Tuna.APP_CONTEXT;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean lineNotInstalled = !Common.isPackageInstalled(context, context.getString(R.string.line_package_text));
                if (lineNotInstalled) {
                    // The toast is posted to the main looper with zero delay, so it shows after
                    // the current UI runnable returns.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Tuna.APP_CONTEXT, R.string.line_need_install, Toast.LENGTH_SHORT).show();
                        }
                    }, 0L);
                    return;
                }

                try {
                    Intent intent = Intent.parseUri("line://msg/text/" + Uri.encode(lineText), Intent.URI_INTENT_SCHEME);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }
}

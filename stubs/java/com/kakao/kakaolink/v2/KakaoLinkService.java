// Stand-in for KakaoLink v2 (a share service, not rebuilt): where KakaoTalk is installed, it starts
// KakaoTalk with the template as JSON and reports success; otherwise it reports a failure.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkService {
    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    public static final int ERROR_NOT_INSTALLED = -777;
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        if (context.getPackageManager().getLaunchIntentForPackage(KAKAOTALK_PACKAGE) == null) {
            callback.onFailure(new ErrorResult(ERROR_NOT_INSTALLED, "KakaoTalk is not installed."));
            return;
        }
        String json = template.toJson().toString();
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("kakaolink://send"))
                .setPackage(KAKAOTALK_PACKAGE)
                .putExtra("template_json", json)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        callback.onSuccess(new KakaoLinkResponse());
    }
}

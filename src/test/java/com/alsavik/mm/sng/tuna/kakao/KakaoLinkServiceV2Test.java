/*
 * Tests KakaoLinkServiceV2.sendMessage with and without the KakaoTalk package installed. When it
 * is present, the started intent targets that package and carries a feed template as JSON in the
 * "template_json" extra, which the test parses and checks field by field. When it is absent, no
 * activity starts and an alert dialog reports the failure.
 */
package com.alsavik.mm.sng.tuna.kakao;

import static com.alsavik.mm.sng.tuna.TestSupport.idle;
import static com.alsavik.mm.sng.tuna.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.TestSupport;
import com.alsavik.mm.sng.tuna.Tuna;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KakaoLinkServiceV2Test {

    @Test
    public void kakaoTalkStartsWithTheFeedTemplate() throws Exception {
        // The package is installed before the game starts, and its presence decides which path
        // sendMessage takes.
        TestSupport.installApp("com.kakao.talk");
        Tuna tuna = TestSupport.startTuna();
        // The arguments are the inviter's name, the image url and the invite link, in that order,
        // as the assertions below show.
        KakaoLinkServiceV2.getInstance().sendMessage("Nabi", "https://example.com/cat.png", "https://example.com/invite");

        Intent sent = shadowOf(tuna).getNextStartedActivity();
        assertEquals("com.kakao.talk", sent.getPackage());
        JSONObject template = new JSONObject(sent.getStringExtra("template_json"));
        JSONObject content = template.getJSONObject("content");
        // The name is wrapped in double quotes inside a fixed Korean sentence.
        assertEquals("고양이 다방에서 \"Nabi\" 님이 초대합니다!", content.getString("description"));
        assertEquals("https://example.com/cat.png", content.getString("image_url"));
        assertEquals("https://example.com/invite", content.getJSONObject("link").getString("web_url"));
        // The first button opens the invite link on the web. The second launches the app with the
        // fixed execution params "key1=value1".
        JSONArray buttons = template.getJSONArray("buttons");
        assertEquals(string(R.string.kakao_link_text_web_link), buttons.getJSONObject(0).getString("title"));
        assertEquals("https://example.com/invite", buttons.getJSONObject(0).getJSONObject("link").getString("web_url"));
        assertEquals(string(R.string.kakao_link_text_app_link), buttons.getJSONObject(1).getString("title"));
        assertEquals("key1=value1", buttons.getJSONObject(1).getJSONObject("link").getString("android_execution_params"));
    }

    @Test
    public void withoutKakaoTalkTheFailureIsShown() {
        Tuna tuna = TestSupport.startTuna();
        KakaoLinkServiceV2.getInstance().sendMessage("Nabi", "https://example.com/cat.png", "https://example.com/invite");
        idle();
        // Without the package nothing is started, and the latest alert dialog carries the English
        // failure text.
        assertNull(shadowOf(tuna).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("KakaoTalk is not installed.", shadowOf(alert).getMessage().toString());
    }
}

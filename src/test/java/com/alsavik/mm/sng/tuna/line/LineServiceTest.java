package com.alsavik.mm.sng.tuna.line;

import static com.alsavik.mm.sng.tuna.TestSupport.idle;
import static com.alsavik.mm.sng.tuna.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.TestSupport;
import com.alsavik.mm.sng.tuna.Tuna;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LineServiceTest {

    @Test
    public void lineOpensWithTheQuotedMessage() {
        TestSupport.installApp("jp.naver.line.android");
        Tuna tuna = TestSupport.startTuna();
        LineService.getInstance().sendMessage("Nabi");
        Intent sent = shadowOf(tuna).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The expected uri is built with Uri.encode as well, so the quotes and other characters in
        // the resource texts are escaped the same way.
        assertEquals("line://msg/text/" + Uri.encode(string(R.string.kakao_link_text_before) + "\"Nabi\"" + string(R.string.kakao_link_text_after)),
                sent.getData().toString());
    }

    @Test
    public void withoutLineAToastAsksToInstallIt() {
        Tuna tuna = TestSupport.startTuna();
        LineService.getInstance().sendMessage("Nabi");
        idle();
        // No activity is started; only the install toast is shown.
        assertNull(shadowOf(tuna).getNextStartedActivity());
        assertEquals(string(R.string.line_need_install), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Sends a KakaoTalk link message through the older KakaoLink SDK. startService must succeed first:
 * it creates the KakaoLink, a message builder and stores the context, and sendMessage returns
 * silently while the context is null. The message text wraps the quoted contents in string
 * resources, then the builder is filled and sent on the UI thread of Tuna.APP_CONTEXT, after which
 * a fresh builder replaces the used one. SDK parameter errors are shown in an alert dialog.
 */
package com.alsavik.mm.sng.tuna.kakao;

import android.app.AlertDialog;
import android.content.Context;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.Tuna;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;

public class KakaoLinkService {
	static KakaoLinkService kakaoLinkService = null;

	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	private Context context;

	public KakaoLinkService() {
		kakaoLinkService = null;
	}
	
	public static KakaoLinkService getInstance() {
		if ( kakaoLinkService == null ) {
			kakaoLinkService = new KakaoLinkService();
		}
		
		return kakaoLinkService;
	}
	
	public void startService( Context context ) {
		try {
			kakaoLink = KakaoLink.getKakaoLink(context.getApplicationContext());
			kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
			// The context is stored only after both SDK calls succeed, so a failed setup leaves it
			// null and sendMessage does nothing.
			this.context = context;
		} catch (KakaoParameterException e) {
			alert(e.getMessage());
		}
	}
	
	public void sendMessage(String contents, String imageUrl, String link) {
		if ( context == null ) {
			return;
		}
		sendKakaoTalkLink(context.getString(R.string.kakao_link_text_before)
				+ "\"" + contents + "\""
				+ context.getString(R.string.kakao_link_text_after),
				imageUrl,
				context.getString(R.string.kakao_link_text_web_link),
				link,
				context.getString(R.string.kakao_link_text_app_link));
	}
	
	private void sendKakaoTalkLink( final String text, final String imageUrl, final String webLinkText, final String webLinkUrl, final String appLinkText) {
		Tuna tuna = (Tuna)Tuna.APP_CONTEXT;
		// Filling and sending the builder runs on the UI thread; Tuna.APP_CONTEXT has to be a Tuna
		// for this cast to work.
		tuna.runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	try {
		    		kakaoTalkLinkMessageBuilder.addText(text);
		    		// The image is added at 384 by 384.
		    		kakaoTalkLinkMessageBuilder.addImage(imageUrl, 384, 384);
		    		kakaoTalkLinkMessageBuilder.addWebLink(webLinkText, webLinkUrl);
		    		kakaoTalkLinkMessageBuilder.addAppButton(appLinkText);
		    		
		    		kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, context);
				} catch (KakaoParameterException e) {
					alert(e.getMessage());
				}
		    	
		    	// A new builder is made after each send, failed or not, so parts added for one
		    	// message never carry into the next.
		    	kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
		     }
		});	
	}

	
	/**
	 * Shows the message in an OK-only dialog titled with the app name, posted to the UI thread so
	 * it can be called from any thread.
	 */
	private void alert(final String message) {
		Tuna tuna = (Tuna)Tuna.APP_CONTEXT;
		tuna.runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 new AlertDialog.Builder(Tuna.APP_CONTEXT)
			         .setIcon(android.R.drawable.ic_dialog_alert)
			         .setTitle(R.string.app_name)
			         .setMessage(message)
			         .setPositiveButton(android.R.string.ok, null)
			         .create()
			         .show();
		     }
		});	
	}
}

/*
 * Sends a KakaoTalk feed message through the v2 KakaoLink SDK. startService stores the context and
 * a callback that shows any send failure in an alert dialog, while success is ignored. sendMessage
 * must come after it, because it reads the context with no null check. The text wraps the quoted
 * contents in string resources and becomes the description of a feed template with a fixed title,
 * the given image and two buttons leading to the same URL.
 */
package com.alsavik.mm.sng.tuna.kakao;

import android.app.AlertDialog;
import android.content.Context;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.Tuna;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkServiceV2 {
	static KakaoLinkServiceV2 kakaoLinkServiceV2 = null;

	private ResponseCallback<KakaoLinkResponse> callback;
	private Context context;

	public KakaoLinkServiceV2() {
		kakaoLinkServiceV2 = null;
	}

	public static KakaoLinkServiceV2 getInstance() {
		if ( kakaoLinkServiceV2 == null ) {
			kakaoLinkServiceV2 = new KakaoLinkServiceV2();
		}

		return kakaoLinkServiceV2;
	}

	public void startService( Context context ) {
		// No SDK object is created here; sending only needs this context and the callback below.
		this.context = context;
		// 전송 결과 처리를 위한 callback
		callback = new ResponseCallback<KakaoLinkResponse>() {
			@Override
			public void onFailure(ErrorResult errorResult) {
				alert( errorResult.getErrorMessage() );
			}

			@Override
			public void onSuccess(KakaoLinkResponse result) {
			}
		};
	}
	
	public void sendMessage(String contents, String imageUrl, String link) {
		// Needs startService first: context is dereferenced here directly.
		sendKakaoTalkLink(context.getString(R.string.kakao_link_text_before)
				+ "\"" + contents + "\""
				+ context.getString(R.string.kakao_link_text_after),
				imageUrl,
				context.getString(R.string.kakao_link_text_web_link),
				link,
				context.getString(R.string.kakao_link_text_app_link));
	}
	
	/**
	 * The content link and both buttons point at webLinkUrl for web and mobile web; only the app
	 * button also carries Android and iOS execution parameters.
	 */
	private void sendKakaoTalkLink( final String text, final String imageUrl, final String webLinkText, final String webLinkUrl, final String appLinkText) {
		//파라미터에 callback 을 지정하면 에러 / 결과 처리 가능하다.
		FeedTemplate params = FeedTemplate
				.newBuilder(ContentObject.newBuilder("고양이 다방", imageUrl,
						LinkObject.newBuilder().setWebUrl(webLinkUrl)
								.setMobileWebUrl(webLinkUrl)
								.build())
						.setDescrption(text)
						.build())
				.addButton(new ButtonObject(webLinkText, LinkObject.newBuilder()
						.setWebUrl(webLinkUrl)
						.setMobileWebUrl(webLinkUrl)
						.build()))
				.addButton(new ButtonObject(appLinkText, LinkObject.newBuilder()
						.setWebUrl(webLinkUrl)
						.setMobileWebUrl(webLinkUrl)
                        .setAndroidExecutionParams("key1=value1")
                        .setIosExecutionParams("key1=value1")
						.build()))
				.build();

		// Sends through the SDK's shared KakaoLinkService, and the callback set in startService
		// receives the result.
		com.kakao.kakaolink.v2.KakaoLinkService.getInstance().sendDefault(context, params, callback );
	}

	
	/**
	 * Shows the message in an OK-only dialog titled with the app name, posted to the UI thread of
	 * Tuna.APP_CONTEXT, since the SDK callback may arrive on another thread.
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

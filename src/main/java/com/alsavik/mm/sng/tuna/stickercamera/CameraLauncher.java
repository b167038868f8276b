/*
 * Starts the sticker camera screen after storing the sticker data in StickerExtraDataHolder; one
 * lazily created instance is shared.
 */
package com.alsavik.mm.sng.tuna.stickercamera;

import android.content.Intent;

import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.stickercamera.data.StickerListData;
import com.alsavik.mm.sng.tuna.stickercamera.extra.StickerExtraDataHolder;

public class CameraLauncher
{
	private static CameraLauncher mInstance = null;
	
	private CameraLauncher(){}
	
	public static CameraLauncher getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new CameraLauncher();
		}
		
		return mInstance;
	}
	
	public void launchCamera(String stickerData, int stickerDataSize)
	{
		// Stored before startActivity so the data is already in place when CameraActivity starts.
		StickerExtraDataHolder.PutStickerData(stickerData, stickerDataSize);
		Intent in = new Intent(Tuna.APP_CONTEXT, CameraActivity.class);
		
		// Tuna.APP_CONTEXT is the Tuna activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
		Tuna.APP_CONTEXT.startActivity(in);
	}
	
	public void launchCamera(StickerListData[] stickerDatas, int catIndex)
	{
		
	}
	
}

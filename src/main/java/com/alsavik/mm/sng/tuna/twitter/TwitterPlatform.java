/*
 * Shares game content to Twitter through the Twitter SDK's TweetComposer, running each share on
 * the UI thread of the Tuna activity. startService must be called first to store the context;
 * every share method does nothing until then. Screenshot sharing takes two steps:
 * prepareBuyCatPost asks the Cocos2d-x renderer to keep a frame, and a later sendBuyCatPost or
 * sendCatStatePost reads that bitmap, stores it through ImageHelper and opens the composer.
 * actionPostPhoto starts the composer for a result, and onActivityResult then deletes the stored
 * image remembered in SaveUri and rescans its path.
 */
package com.alsavik.mm.sng.tuna.twitter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.common.Common;
import com.alsavik.mm.sng.tuna.common.ImageHelper;
import com.alsavik.mm.sng.tuna.widget.Widget;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class TwitterPlatform
{
	/**
	 * Created lazily on the first getInstance call and then kept in this static field.
	 */
	private static TwitterPlatform itsMe;
	/**
	 * Set only by startService; while it is null every share method returns without acting.
	 */
	private Context context;
	
	public static TwitterPlatform getInstance()
	{
		if (itsMe == null)
		{
			itsMe = new TwitterPlatform();
		}
		
		return itsMe;
	}
	
	public void startService(Context context)
	{
		this.context=context;
	}
	
	/**
	 * Uri of the last image written for a screenshot or photo share; sendTwitterLink sets it to
	 * null so onActivityResult has nothing to delete for a bundled resource.
	 */
	private Uri SaveUri;
	/**
	 * Passed to startActivityForResult in actionPostPhoto and matched in onActivityResult to
	 * recognise the composer's return.
	 */
	public static final int REQUEST_CODE_TWEET_COMPOSER = 201;
	
	/**
	 * First step of screenshot sharing; the kept bitmap is read later by sendBuyCatPost or
	 * sendCatStatePost, so those must follow a rendered frame.
	 */
	public void prepareBuyCatPost()
	{
		if (context != null)
		{
			((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	            	// Ask the renderer to keep the next frame for sharing
	            	Cocos2dxGLSurfaceView glSurface = ((Tuna)Tuna.APP_CONTEXT).getGlSurfaceView();
					if (glSurface != null)
					{					
						Cocos2dxRenderer cocos2dxRenderer = glSurface.getCocos2dxRenderer();
						if (cocos2dxRenderer != null)
						{
							// The flag is set before requestRender so that the frame drawn for
							// this request is the one kept; a missing surface or renderer just
							// skips the request.
							cocos2dxRenderer.setSaveFrame(true);
							glSurface.requestRender();
						}
					}	            	
	            }
	    	});
	    }
	}
	
	/**
	 * Shows the install dialog when the Twitter app is missing; otherwise posts the saved frame,
	 * and a null surface, renderer, bitmap or stored Uri ends the run silently.
	 */
	public void sendBuyCatPost()
	{
		if (context != null)
		{
			((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	            	try
	    			{
	    				// The package name comes from a string resource, so the check follows
	    				// whatever that resource holds.
	    				if (!Common.isPackageInstalled(context, context.getString(R.string.twitter_package_text)))
	    				{
	    					Widget.getInstance().showTwitterAppInstallDialog();
	    				} else {
	    					// Save screen shot image
	    					ImageHelper imageHelper = new ImageHelper();
	        				
	        				Cocos2dxGLSurfaceView glSurface = ((Tuna)Tuna.APP_CONTEXT).getGlSurfaceView();
	        				if (glSurface != null)
	        				{
	        	            	Cocos2dxRenderer cocos2dxRenderer = glSurface.getCocos2dxRenderer();
	        	            	if (cocos2dxRenderer != null)
	        	            	{
	        	            		Bitmap saveBitmap = cocos2dxRenderer.getSaveBitmap();
	        	            		if (saveBitmap != null)
	        	            		{
	        	            			// ImageHelper writes the bitmap and returns its Uri; a
	        	            			// null Uri means no composer is shown.
	        	            			Uri uri = imageHelper.getImageUri(context, saveBitmap);
	        		            		if (uri != null)
	        		    				{
	        		            			// Remembered for onActivityResult, although show()
	        		            			// itself does not use REQUEST_CODE_TWEET_COMPOSER.
	        		            			SaveUri = uri;
	        		            			
	        		            			// Message and hashtags each end in a newline, e.g.
	        		            			// texts "A" and "#B" give "A\n#B\n"; the store URL is
	        		            			// attached separately.
	        		            			String pushTextFormat = context.getString(R.string.twitter_buy_cat_text) + "\n" + context.getString(R.string.twitter_hash_tag_text) + "\n";
	        		            			// new URL throws MalformedURLException when the
	        		            			// resource is not a valid URL, which skips the
	        		            			// composer and only prints the trace.
	        		            			TweetComposer.Builder builder = new TweetComposer.Builder(context).text(pushTextFormat).image(uri).url(new URL(context.getString(R.string.twitter_market_tuna_url_text)));
	        		            			builder.show();
	        		    				}
	        	            		}        	            		
	        	            	}
	        				}
	    				}
	    			} catch (MalformedURLException e) {
	    				e.printStackTrace();
	    			}
	            }
	    	});
	    }
	}
	
	/**
	 * Same flow as sendBuyCatPost, but with the cat-state text and hashtags and the shortened
	 * store URL.
	 */
	public void sendCatStatePost()
	{
		if (context != null)
		{
			((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	            	try
	    			{
	    				if (!Common.isPackageInstalled(context, context.getString(R.string.twitter_package_text)))
	    				{
	    					Widget.getInstance().showTwitterAppInstallDialog();
	    				} else {
	    					// Save screen shot image
	    					ImageHelper imageHelper = new ImageHelper();
	        				
	        				Cocos2dxGLSurfaceView glSurface = ((Tuna)Tuna.APP_CONTEXT).getGlSurfaceView();
	        				if (glSurface != null)
	        				{
	        	            	Cocos2dxRenderer cocos2dxRenderer = glSurface.getCocos2dxRenderer();
	        	            	if (cocos2dxRenderer != null)
	        	            	{
	        	            		Bitmap saveBitmap = cocos2dxRenderer.getSaveBitmap();
	        	            		if (saveBitmap != null)
	        	            		{
	        	            			Uri uri = imageHelper.getImageUri(context, saveBitmap);
	        		            		if (uri != null)
	        		    				{
	        		            			SaveUri = uri;
	        		            			
	        		            			String pushTextFormat = context.getString(R.string.twitter_cat_state_text) + "\n" + context.getString(R.string.twitter_cat_state_hash_tag_text) + "\n";
	        		            			TweetComposer.Builder builder = new TweetComposer.Builder(context).text(pushTextFormat).image(uri).url(new URL(context.getString(R.string.twitter_market_tuna_shorten_url_text)));
	        		            			builder.show();
	        		    				}
	        	            		}        	            		
	        	            	}
	        				}
	    				}
	    			} catch (MalformedURLException e) {
	    				e.printStackTrace();
	    			}
	            }
	    	});
	    }
	}
	
	/**
	 * Shares a bundled drawable rather than a screenshot, so no prepareBuyCatPost call is needed
	 * first.
	 */
	public void sendTwitterLink(final String catName)
	{
		if (context != null)
		{
			((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	            	try
	    			{
	    				if (!Common.isPackageInstalled(context, context.getString(R.string.twitter_package_text)))
	    				{
	    					Widget.getInstance().showTwitterAppInstallDialog();
	    				} else {					
							// Share the bundled image resource
	    					Uri uri = Uri.parse("android.resource://" + 
	    				            context.getResources().getResourcePackageName(R.drawable.share_twitter) 	+ "/" +
	    				            context.getResources().getResourceTypeName(R.drawable.share_twitter) 		+ "/" +
	    				            context.getResources().getResourceEntryName(R.drawable.share_twitter));
	        				
	    					if (uri != null)
		    				{		            			
		            			SaveUri = null;
		            			
		            			String pushTextFormatBefore = context.getString(R.string.twitter_link_text_before);
								String pushTextFormatAfter = context.getString(R.string.twitter_link_text_after);
		            			// catName sits between the two texts: "Meet ", "Tom", " now" give
		            			// "Meet Tom now\n" followed by the hashtag line.
		            			String pushText = pushTextFormatBefore + catName + pushTextFormatAfter + "\n" + context.getString(R.string.twitter_hash_tag_text) + "\n";
		            			
		        	            TweetComposer.Builder builder = new TweetComposer.Builder(context).text(pushText).image(uri).url(new URL(context.getString(R.string.twitter_market_url_text)));
		        	            builder.show();		            			
		    				}
	        				
	    				}
	    			} catch (MalformedURLException e) {
	    				e.printStackTrace();
	    			}
	            }
	    	});
	    }
	}
	
	/**
	 * Unlike the other share methods, this checks its inputs before switching threads and shows a
	 * short toast instead of the install dialog when Twitter is absent.
	 */
	public void actionPostPhoto(final Bitmap bitmap)
	{
		if (bitmap == null || context == null)
		{
			return;
		}
		
		((Tuna)Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
    		@Override
            public void run() {
            	if (!Common.isPackageInstalled(context, context.getString(R.string.twitter_package_text)))
    			{
            		Toast.makeText(Tuna.APP_CONTEXT, R.string.twitter_need_install, Toast.LENGTH_SHORT).show();
    			} else {
    				ImageHelper imageHelper = new ImageHelper();
    				Uri uri = imageHelper.getImageUri(context, bitmap);
    				if (uri != null)
    				{
    					SaveUri = uri;
    					
    					// Only the image is attached; createIntent returns the composer intent
    					// without starting it.
    					Intent intentSend = new TweetComposer.Builder(context).image(uri).createIntent();
		            	
		            	((Tuna)Tuna.APP_CONTEXT).startActivityForResult(intentSend, TwitterPlatform.REQUEST_CODE_TWEET_COMPOSER);
    				}
    			}
            }
    	});
	}
	
	/**
	 * Acts only on the composer request code and ignores resultCode, so cancelled and completed
	 * posts are cleaned up alike.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == TwitterPlatform.REQUEST_CODE_TWEET_COMPOSER)
		{
			if (SaveUri != null)
			{
				// Resolves the content Uri back to a file path on disk so the file itself can be
				// removed.
				String imagePath = getRealPathFromURI(context, SaveUri);
				File imageFile = new File(imagePath);
				
				if (imageFile.exists()) {
	                // The boolean result of delete is not checked.
	                imageFile.delete();
				}
				
				// Scanning the now-missing path lets the media index drop its entry for the
				// deleted image.
				MediaScannerConnection.scanFile(
		    			context,
		    			new String[] {
		    					imagePath
		    			},
		    			null,
		    			new MediaScannerConnection.OnScanCompletedListener() {
		    				// Nothing waits on the scan, so completion is ignored.
		    				public void onScanCompleted(String path, Uri uri) {
		    					
		    				}
		    			}
		    		);
			}			
		}
	}
	
    /**
     * Resolves a media content URI to a file path through the _data column. A null context yields
     * an empty path.
     */
    public String getRealPathFromURI(Context context, Uri contentURI) {
    	if (context == null)
    		return "";
    	
        // For media-store Uris the _data column holds the file's path.
        String[] projection = { "_data" };
        Cursor cursor = context.getContentResolver().query(contentURI, projection, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        // Only the first row is read, since one content Uri names one item.
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }
}

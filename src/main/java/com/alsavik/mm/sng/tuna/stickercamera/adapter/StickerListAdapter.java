/*
 * Backs a grid of sticker or category thumbnails. Each row shows a bitmap decoded from the item's
 * imagePath, a lock and mask overlay when the item is locked, and a selection marker at the
 * selected position. Decoded bitmaps are cached in an ImagePool keyed by path, so rebinding a row
 * can reuse a bitmap instead of decoding the file again. Callers set the highlighted position
 * through setSelectedPosition, and replacing the list clears it.
 */
package com.alsavik.mm.sng.tuna.stickercamera.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.stickercamera.data.StickerListData;
import com.alsavik.mm.sng.tuna.stickercamera.image.ImagePool;

import java.util.ArrayList;

public class StickerListAdapter extends BaseAdapter {
	private Context context								= null;
	private AssetManager assetManager					= null;
	private ArrayList<StickerListData> mStickerList		= new ArrayList<StickerListData>();	
	private LayoutInflater mInflater					= null;
	
	public static final int ADAPTER_TYPE_CAT            = 1;
	public static final int ADAPTER_TYPE_STICKER        = 2;
	
	private StickerListData mStickerListData;
	/**
	 * -1 means no row is selected; getView compares it to each position.
	 */
	private int mSelectedPosition;
	private ImagePool imagePool;
	private static final int IMAGEPOOL_CAPACITY			= 12;
	private int adapterType;
	
	public StickerListAdapter(Context c, ArrayList<StickerListData> stickerList, int type) {
		context = c;
		mStickerList = stickerList;
		adapterType = type;
		mSelectedPosition = -1;
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imagePool = new ImagePool(IMAGEPOOL_CAPACITY);
      
		assetManager = context.getAssets();
	}
	
	public void setStickerList(ArrayList<StickerListData> stickerList)
	{
		mStickerList = stickerList;
		mSelectedPosition = -1;
	}
	
	public int getCount() {
		return mStickerList.size();
	}

	public Object getItem(int position) {
		
		// Out-of-range positions give null rather than throwing, which click handlers can check
		// for.
		if ( position < mStickerList.size() && position >= 0 )
			return mStickerList.get(position);
		
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedPosition( int pos )
	{
		mSelectedPosition = pos;
	}
	
	public int getSelectedPosition()
	{
		return mSelectedPosition;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView needs inflating; otherwise a recycled row's views are rebound below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_stickerlist, null);
		}
		
		if ( position < mStickerList.size() && position >= 0 )
        {
			mStickerListData = mStickerList.get(position);			
			if (mStickerListData == null)
				return convertView;
			
			ImageView image = (ImageView) convertView.findViewById(R.id.image_item_stickerlist_sticker);
			ImageView maskImage = (ImageView) convertView.findViewById(R.id.image_item_stickerlist_mask);		
			ImageView lockImage = (ImageView) convertView.findViewById(R.id.image_item_stickerlist_lock);		
			ImageView selection = (ImageView) convertView.findViewById(R.id.image_item_stickerlist_select);
			
			// Clears a recycled row's old bitmap so it does not linger when the new file fails to
			// decode.
			image.setImageResource(android.R.color.transparent);
			
			Bitmap bm = imagePool.getImage(mStickerList.get(position).imagePath);
			
			if (bm == null)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of each dimension, e.g. a 400x300 file becomes 100x75, a
				// sixteenth of the pixels.
				options.inSampleSize = 4;
				bm = BitmapFactory.decodeFile(mStickerList.get(position).imagePath, options);
				
				if (bm != null)
					bm = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
				
				// Only successful decodes are cached, so a missing file is tried again on the next
				// bind.
				if (bm != null)
					imagePool.putImage(mStickerList.get(position).imagePath, bm);
			}
			
			if (bm != null)
			{
				image.setImageBitmap(bm);
			}
			
			if (!mStickerListData.isUnlock())
			{
				lockImage.setVisibility(View.VISIBLE);
				maskImage.setVisibility(View.VISIBLE);
			}
			else
			{
				lockImage.setVisibility(View.GONE);
				maskImage.setVisibility(View.GONE);
			}
						
			// Both branches set visibility because a recycled row may still carry the marker from
			// another position.
			if ( mSelectedPosition == position )
			{
				selection.setVisibility( View.VISIBLE );
			}
			else
			{
				selection.setVisibility( View.GONE );
			}
        }

		return convertView;
	}	
}

/*
 * Shows a grid of categories in an untitled, transparent dialog and lets the user pick an unlocked
 * one, enabling Next only after a pick. A click updates the on-screen markers directly and also
 * gives the adapter the selected position, so rows redrawn later stay consistent. Next hands the
 * chosen category index to the owning CameraActivity and closes the dialog. A separate info
 * balloon toggles with a matching close icon. The view fields are filled in init() during
 * onCreate, so setStickerArray and the balloon methods need the dialog to have been created first.
 */
package com.alsavik.mm.sng.tuna.stickercamera.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.custom.CustomButton;
import com.alsavik.mm.sng.tuna.stickercamera.CameraActivity;
import com.alsavik.mm.sng.tuna.stickercamera.adapter.StickerListAdapter;
import com.alsavik.mm.sng.tuna.stickercamera.data.StickerListData;

import java.util.ArrayList;

public class CatSelectDialog extends Dialog
{
	private PopupWindow popupBalloon;
	private ImageView genericInfoView;
	private ImageView genericCloseView;
	private CustomButton nextButton;
	private Context context			= null;
	private GridView stickerList;
	private ArrayList<StickerListData> mCatList = new ArrayList<StickerListData>();
	private StickerListAdapter mStickerListAdapter;
	StickerListData mSelectedData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// With a transparent window background, only the inflated layout is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setScaleContentView( R.layout.dialog_cat_select );
		init();
		
	}
	
	/**
	 * The context is used for inflating and must be a CameraActivity for Next to work, since
	 * actionNext casts it.
	 */
	public CatSelectDialog(Context context, ArrayList<StickerListData> list)
	{
		super( context, android.R.style.Theme_Dialog );
		this.context = context;
		mCatList = list;
	}
	
	private void setScaleContentView(int resid) 
	{	    
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		
		setContentView(inflater.inflate(resid, null));
	}		

	private void init()
	{
		stickerList = (GridView) findViewById(R.id.grid_dialog_sticker_select_list);
		mStickerListAdapter = new StickerListAdapter( context, mCatList, StickerListAdapter.ADAPTER_TYPE_CAT );
		
		stickerList.setAdapter(mStickerListAdapter);
		// The listener reads nextButton only when a row is clicked, after init has assigned it
		// below.
		stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> adapterView,
					View view, int position, long id) {
				StickerListData selected = (StickerListData)adapterView.getItemAtPosition(position);
				// Null or locked items are ignored, leaving the previous selection and the button
				// state unchanged.
				if (selected == null || !selected.isUnlock())
					return;
				// Only rows currently on screen are children, so the loop clears every visible
				// marker; off-screen rows get theirs from the adapter's selected position when
				// they are rebound.
				int childCount = adapterView.getChildCount();
				
				for (int i=0; i<childCount; i++)
				{
					View child = adapterView.getChildAt(i);
					if (child == null)
						continue;
					
					ImageView selectImage = (ImageView) child.findViewById(R.id.image_item_stickerlist_select);				
					if (selectImage != null)
						selectImage.setVisibility(View.GONE);
				}
				
				ImageView clickedSelectImage = (ImageView) view.findViewById(R.id.image_item_stickerlist_select);
				if (clickedSelectImage != null)
					clickedSelectImage.setVisibility(View.VISIBLE);				
				
				mSelectedData = selected;
				
				setButtonDisable(nextButton, false);				
				
				mStickerListAdapter.setSelectedPosition(position);
			}
			
		});
		
		
		View.OnClickListener clickListener = getClickListener();
		
		nextButton = (CustomButton)findViewById(R.id.btn_dialog_sticker_select_next);
		nextButton.setStrokeView();
		
		setButtonDisable(nextButton, true);
		
		findViewById(R.id.btn_dialog_sticker_select_cancel).setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		
		genericInfoView = ((ImageView)findViewById(R.id.btn_dialog_sticker_select_generic_info));
		genericInfoView.setOnClickListener(clickListener);
		
		genericCloseView = ((ImageView)findViewById(R.id.btn_dialog_sticker_select_generic_close));
		genericCloseView.setOnClickListener(clickListener);
	}
	
	/**
	 * Acts only on a change of state, so repeated calls leave one filter in place. A disabled
	 * button gets a gray multiply filter on its background, and enabling removes it.
	 */
	private void setButtonDisable(Button button, boolean disable)
	{
		if (disable && button.isEnabled())
		{
			button.setEnabled(false);
			button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
		else if (!disable && !button.isEnabled())
		{
			button.setEnabled(true);
			button.getBackground().setColorFilter(null);
		}		
	}
	
	public void setStickerArray(ArrayList<StickerListData> array)
	{
		mCatList = array;
		mStickerListAdapter.setStickerList(mCatList);
		// The old selection may not exist in the new list, so it is dropped and Next is disabled
		// again.
		mSelectedData = null;
		
		setButtonDisable(nextButton, true);
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
            public void onClick( View v ) {
				switch ( v.getId() ) {
					case R.id.btn_dialog_sticker_select_cancel:
						actionCancel();
						break;
					case R.id.btn_dialog_sticker_select_next:
						actionNext();
						break;
					case R.id.btn_dialog_sticker_select_generic_info:
						showPopupBalloon();
						break;
					case R.id.btn_dialog_sticker_select_generic_close:
						dismissPopupBalloon();
						break;
					default:
						break;
				}
            }
		};
	}

	void actionCancel() {
		dismissPopupBalloon();
		this.dismiss();
	}
	
	void actionNext() {
		// Without a selection Next does nothing, though the button is disabled in that state.
		if ( mSelectedData != null ) {
			
			((CameraActivity)context).showStickerDialog( mSelectedData.catIndex );
			
			dismissPopupBalloon();
			this.dismiss();
		}
	}
	
	void showPopupBalloon()
	{
		// Closes any open balloon first so at most one is shown.
		if (popupBalloon != null)
			dismissPopupBalloon();
		
		View layout = getLayoutInflater().inflate(R.layout.popup_balloon_01, null);
		popupBalloon = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
	    // showAsDropDown places the popup under the info icon's bottom-left corner; these offsets
	    // move it to start at the icon's right edge, 130 pixels higher.
	    int xoff = genericInfoView.getWidth();
	    int yoff =  -130;
		popupBalloon.showAsDropDown(genericInfoView, xoff, yoff);
		
		// Swapping the icons leaves the close icon as the control that hides the balloon.
		genericInfoView.setVisibility(View.GONE);
		genericCloseView.setVisibility(View.VISIBLE);
	}
	
	void dismissPopupBalloon()
	{
		if (popupBalloon != null)
		{
			popupBalloon.dismiss();
			popupBalloon = null;
		}		
		
		// Icons are reset even when no balloon was open, which restores the initial state after
		// cancel or Next.
		genericInfoView.setVisibility(View.VISIBLE);
		genericCloseView.setVisibility(View.GONE);
	}
}

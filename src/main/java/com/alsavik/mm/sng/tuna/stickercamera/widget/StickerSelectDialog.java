/*
 * Shows a transparent, title-less dialog with a grid of stickers, from which the user picks one
 * unlocked sticker and confirms it. Tapping a grid item stores it in mSelectedData, marks only
 * that cell with its select image and enables the done button. Confirming decodes the sticker's
 * image file and hands the bitmap to the owning CameraActivity, while cancelling calls
 * showCatDialog on that activity. An info icon opens a balloon popup, and a close icon shown in
 * its place hides it again. Both actions cast the context to CameraActivity, so the dialog must be
 * built with one.
 */
package com.alsavik.mm.sng.tuna.stickercamera.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class StickerSelectDialog extends Dialog {
	private ArrayList<StickerListData> mStickerList = new ArrayList<>();
	private Context context;

	private GridView stickerList;

	private CustomButton doneButton;

	private StickerListAdapter mStickerListAdapter;

	/**
	 * The currently chosen sticker. It is null until an unlocked item is tapped, and
	 * setStickerArray resets it to null; actionNext does nothing while it is null.
	 */
	StickerListData mSelectedData;

	/**
	 * Non-null only while the info balloon is showing; dismissPopupBalloon sets it back to null.
	 */
	private PopupWindow popupBalloon;

	private ImageView genericInfoView;
	private ImageView genericCloseView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so this comes before
		// setScaleContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setScaleContentView(R.layout.dialog_sticker_select);

		init();
	}

	/**
	 * Only stores the list here; the adapter and the done button are created in onCreate, so
	 * setStickerArray needs the dialog to have been created first.
	 */
	public StickerSelectDialog(Context context, ArrayList<StickerListData> stickers) {
		super(context, android.R.style.Theme_Dialog);
		this.context = context;
		this.mStickerList = stickers;
	}

	private void setScaleContentView(int layoutResId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(layoutResId, null);
		setContentView(contentView);
	}

	private void init() {
		stickerList = (GridView) findViewById(R.id.grid_dialog_sticker_select_list);
		mStickerListAdapter = new StickerListAdapter(context, mStickerList, StickerListAdapter.ADAPTER_TYPE_STICKER);
		stickerList.setAdapter(mStickerListAdapter);
		stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StickerListData itemData = (StickerListData) parent.getItemAtPosition(position);

				// Taps on null or locked items are ignored, leaving the selection and the done
				// button unchanged.
				if (itemData != null && itemData.isUnlock()) {
					// Clears the selection mark in every attached cell so that at most one visible
					// cell shows it. The chosen position is also handed to the adapter.
					for (int index = 0; index < parent.getChildCount(); index++) {
						View childView = parent.getChildAt(index);

						if (childView != null) {
							ImageView imageView = (ImageView) childView.findViewById(R.id.image_item_stickerlist_select);
							if (imageView != null) {
								imageView.setVisibility(View.GONE);
							}
						}
					}

					ImageView imageView = (ImageView) view.findViewById(R.id.image_item_stickerlist_select);
					if (imageView != null) {
						imageView.setVisibility(View.VISIBLE);
					}

					mSelectedData = itemData;
					setButtonDisable(doneButton, false);
					mStickerListAdapter.setSelectedPosition(position);
				}
			}
		});

		View.OnClickListener listener = getClickListener();
		doneButton = (CustomButton) findViewById(R.id.btn_dialog_sticker_select_next);
		doneButton.setStrokeView();
		// Done stays disabled until a sticker is chosen.
		setButtonDisable(doneButton, true);

		findViewById(R.id.btn_dialog_sticker_select_cancel).setOnClickListener(listener);
		doneButton.setOnClickListener(listener);

		genericInfoView = (ImageView) findViewById(R.id.btn_dialog_sticker_select_generic_info);
		genericInfoView.setOnClickListener(listener);

		genericCloseView = (ImageView) findViewById(R.id.btn_dialog_sticker_select_generic_close);
		genericCloseView.setOnClickListener(listener);
	}

	/**
	 * Acts only when the current state differs from the request, so repeated calls do not stack
	 * the gray MULTIPLY filter. Disabling tints the background gray; enabling removes the filter.
	 */
	private void setButtonDisable(Button button, boolean disable) {
		if (disable && button.isEnabled()) {
			button.setEnabled(false);
			button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}else if (!disable && !button.isEnabled()) {
			button.setEnabled(true);
			button.getBackground().setColorFilter(null);
		}
	}

	/**
	 * Replaces the data and clears the selection, disabling done so that an item from the old list
	 * cannot be confirmed.
	 */
	public void setStickerArray(ArrayList<StickerListData> array) {
		mStickerList = array;
		mStickerListAdapter.setStickerList(array);

		mSelectedData = null;
		setButtonDisable(doneButton, true);
	}

	/**
	 * One listener serves the cancel, done, info and close views, dispatching on the view id.
	 */
	private View.OnClickListener getClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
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
		return listener;
	}

	/**
	 * Closes any open balloon before dismissing, so the popup does not stay on screen after the
	 * dialog is gone.
	 */
	void actionCancel() {
		((CameraActivity)context).showCatDialog();
		dismissPopupBalloon();
		dismiss();
	}

	/**
	 * If decoding the image path yields null, nothing is passed to the activity, but the dialog
	 * still closes. Scaling to the bitmap's own width and height gives a filtered copy of the same
	 * size.
	 */
	void actionNext() {
		if (mSelectedData != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(mSelectedData.imagePath);

			Bitmap convertBitmap = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
			if (convertBitmap != null) {
				((CameraActivity) context).setCompositionViewStickerBitmap(convertBitmap);
			}
			dismissPopupBalloon();
			this.dismiss();
		}
	}

	/**
	 * Replaces any existing balloon instead of stacking a second one. The new balloon is anchored
	 * below the info icon and shifted right by the icon's width, and then the info icon is swapped
	 * for the close icon.
	 */
	void showPopupBalloon() {
		if (popupBalloon != null) {
			dismissPopupBalloon();
		}

		View popupView = this.getLayoutInflater().inflate(R.layout.popup_balloon_02, null);
		popupBalloon = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int offsetX = genericInfoView.getWidth(); // horizontal offset: width of the info icon
		int offsetY = -130; // vertical offset
		popupBalloon.showAsDropDown(genericInfoView, offsetX, offsetY);

		genericInfoView.setVisibility(View.GONE);
		genericCloseView.setVisibility(View.VISIBLE);
	}

	/**
	 * Can be called when no balloon is open. Either way, it restores the info icon and hides the
	 * close icon.
	 */
	void dismissPopupBalloon() {
		if (popupBalloon != null) {
			popupBalloon.dismiss();
			popupBalloon = null;
		}

		genericInfoView.setVisibility(View.VISIBLE);
		genericCloseView.setVisibility(View.GONE);
	}
}

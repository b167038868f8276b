/*
 * When outlining is on and the width is positive, the text is drawn twice: first as a stroke in
 * the outline colour, then as the normal fill over it. onDraw changes the shared paint style and
 * the text colour for the first pass and then restores both. The drawingStroke flag covers that
 * window, so the colour changes do not queue another redraw.
 */
package com.alsavik.mm.sng.tuna.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.alsavik.mm.sng.tuna.R;

/**
 * A button whose text can be outlined: the CustomTextView attributes give the outline's colour
 * and width, and textStroke or setStrokeView() turns it on.
 */
public class CustomButton extends Button {
    /**
     * Turned on by the textStroke attribute or setStrokeView; nothing here turns it off again.
     */
    private boolean strokeView;
    private int strokeColor = Color.BLACK;
    /**
     * Only the attribute constructor sets this, so a button built in code keeps zero and never
     * outlines, even after setStrokeView.
     */
    private float strokeWidth;
    // setTextColor invalidates; while the outline is drawn that must not start another frame.
    private boolean drawingStroke;

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the CustomTextView styleable, so the button takes the same outline attributes as
        // the text view; recycle releases the array once the three values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        strokeView = a.getBoolean(R.styleable.CustomTextView_textStroke, false);
        strokeColor = a.getColor(R.styleable.CustomTextView_textStrokeColor, Color.BLACK);
        strokeWidth = a.getDimension(R.styleable.CustomTextView_textStrokeWidth, 0);
        a.recycle();
    }

    public void setStrokeView() {
        strokeView = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeView && strokeWidth > 0) {
            // The whole colour list is saved, not one colour, so pressed and disabled state
            // colours come back after the stroke pass.
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            drawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            // The stroke pass goes first so the fill pass covers the inner half of the stroke and
            // only the outer edge shows.
            super.onDraw(canvas);
            // Without switching back to FILL, the second pass would also draw only an outline.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingStroke = false;
        }
        // Runs in both cases; in outline mode it is the fill drawn on top of the stroke.
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // Calls made during the stroke pass are dropped.
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}

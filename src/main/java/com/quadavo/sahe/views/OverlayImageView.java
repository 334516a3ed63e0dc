package com.quadavo.sahe.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavo.sahe.R;

/**
 * Image that is dragged with one finger, pinch-scaled with two and mirrored horizontally by a
 * quick tap. It draws a half-transparent centred handle and a white border.
 */
public class OverlayImageView extends ImageView {
	// Drawing variables
	private Drawable imageDrawable;
	private Drawable handleDrawable;
	
	private TextView infoView;
	private Paint borderPaint;
	private int imageHeight;
	private int imageWidth;
	
	// Touch event variables
	private int pointerId;
	private float touchStartX = 0;
	private float touchStartY = 0;
	
	// Image Transformation values
	private boolean flipped = false;
	private float scale = 1;
	private float pinchStartSpan = 1;
	private float pinchStartScale = 1;
	
	public OverlayImageView(Context context) {
		super(context);
	}

	public OverlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OverlayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * View size is the unscaled image size times scale, truncated, e.g. 300x200 at 1.5 gives
	 * 450x300. loadImage must run first, otherwise both sizes are 0.
	 */
	public final void setScale(float newScale) {
		scale = newScale;
		
		// Resize the view to the scaled image dimensions
		getLayoutParams().height = (int) (imageHeight * scale);
		getLayoutParams().width = (int) (imageWidth * scale);
	}
	
	public final float getScale() {
		return scale;
	}
	
	public final void setFlipped(boolean isFlipped) {
		flipped = isFlipped;
		setScaleX(flipped ? -1 : 1);
	}
	
	public final boolean isFlipped() {
		return flipped;
	}
	
	public final void setInfoView(TextView info) {
		infoView = info;
	}
	
	public final void appendMark() {
		// Does nothing until an info view has been set.
		if (infoView != null) {
			infoView.setText(infoView.getText() + "!");
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Saving and restoring keeps canvas.scale from affecting later drawing.
		canvas.save();
		
		// The bounds of the drawable MUST be set on the Image View or this won't do anything
        if (imageDrawable != null) {
        	// Drawing uses unscaled image coordinates, and the canvas scale maps them onto the
        	// view size set from scale.
        	canvas.scale(scale, scale);
        	imageDrawable.draw(canvas);
	        handleDrawable.draw(canvas);
	        if (borderPaint != null) {
	        	// These four lines trace the image border, using the paint that loadImage sets to
	        	// white.
	        	canvas.drawLine(0, 0, imageWidth, 0, borderPaint);
	        	canvas.drawLine(imageWidth, 0, imageWidth, imageHeight, borderPaint);
	        	canvas.drawLine(imageWidth, imageHeight, 0, imageHeight, borderPaint);
	        	canvas.drawLine(0, imageHeight, 0, 0, borderPaint);
	        }
        }
        canvas.restore();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public final void loadImage(Context context, String bitmapPath) {
		// A null context or path leaves the view unchanged.
		if (context != null && bitmapPath != null) {
			borderPaint = new Paint();
			borderPaint.setStrokeWidth(5);
			borderPaint.setColor(Color.WHITE);
			Bitmap tempBitmap = BitmapFactory.decodeFile(bitmapPath);
			// A missing or undecodable file leaves the image unchanged.
			if (tempBitmap == null) {
				return;
			}
			
			// This makes sure that the image does not scale according to the device with normal density, i.e. instead
			// of 300x200px on hdpi showing up 150x100px on mdpi it shows up with the same pixel dimension.
			tempBitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
			imageDrawable = new BitmapDrawable(context.getResources(), tempBitmap);
			imageDrawable.setBounds(0, 0, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
			
			imageHeight = imageDrawable.getIntrinsicHeight();
			imageWidth = imageDrawable.getIntrinsicWidth();
			
			// Grab the handle icon
			handleDrawable = context.getResources().getDrawable(R.drawable.handle);
			
			// Center the handle on the image
			int left = (imageWidth - handleDrawable.getIntrinsicWidth()) / 2;
			int top = (imageHeight - handleDrawable.getIntrinsicHeight()) / 2;
			int right = left + handleDrawable.getIntrinsicWidth();
			int bottom = top + handleDrawable.getIntrinsicHeight();
			
			// Set the bounds of the handle
			handleDrawable.setBounds(left, top, right, bottom);
			// 128 out of 255 makes the handle about half opaque.
			handleDrawable.setAlpha(128);
			
			// Set the view initial size and x and y coordinates
			getLayoutParams().height = imageHeight;
			getLayoutParams().width = imageWidth;
			setX(10);
			setY(10);
		}
	}
	
	/**
	 * Arguments are ordered x0, x1, y0, y1, not as point pairs.
	 */
	private static float distance (float x0, float x1, float y0, float y1) {
		return (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float startX = 0;
		float startY = 0;
		float newX = 0;
		float newY = 0;
		float pinchSpan = 0;
		
		boolean eventHandled = true;
		
		switch (event.getActionMasked()) {
			// First finger down on screen
			case MotionEvent.ACTION_DOWN:
				// The id is kept rather than the index because pointer indexes shift as fingers go
				// down and up, while ids stay fixed.
				pointerId = event.getPointerId(0);
				touchStartX = event.getX();
				touchStartY = event.getY();
				break;
				
			// Pointer up
			case MotionEvent.ACTION_POINTER_UP:
				// Recompute the pinch reference from the remaining pointers
				for (int i = 0; i<event.getPointerCount(); i++) {
					if (event.getActionIndex() != i) {
						startX += event.getX(i);
						startY += event.getY(i);
					}
				}
				// The lifting finger is still counted in this event, so it is skipped and the sum
				// is divided by count minus one. For example, three fingers with one lifting
				// averages two.
				startX = startX/(event.getPointerCount() - 1);
				startY = startY/(event.getPointerCount() - 1);
				
				// Rebasing the pinch on the remaining fingers keeps the scale from jumping when
				// one lifts.
				pinchStartScale = scale;
				pinchStartSpan = 0;
				for (int i = 0; i<event.getPointerCount(); i++) {
					if (event.getActionIndex() != i) {
						pinchStartSpan += distance(event.getX(i), startX, event.getY(i), startY);
					}
				}
				pinchStartSpan = pinchStartSpan/(event.getPointerCount() - 1);
				
				// If this is the original source of our image movement then switch main pointers to another one
				if (event.getPointerId(event.getActionIndex()) == pointerId) {
					pinchStartScale = scale;
					for (int i = 0; i<event.getPointerCount(); i++) {
						if (event.getActionIndex() != i) {
							touchStartX = event.getX(i);
							touchStartY = event.getY(i);
							pointerId = event.getPointerId(i);
							// Setting i to the count ends the loop after the first remaining
							// finger.
							i = event.getPointerCount();
						}
					}
				}
				break;
				
			// Additional finger down on screen
			case MotionEvent.ACTION_POINTER_DOWN:
				// New pinch baseline is the mean distance of all fingers from their centre. For
				// example, two fingers 100 apart give a span of 50.
				for (int i = 0; i<event.getPointerCount(); i++) {
					startX += event.getX(i);
					startY += event.getY(i);
				}
				startX = startX/event.getPointerCount();
				startY = startY/event.getPointerCount();
				
				pinchStartScale = scale;
				pinchStartSpan = 0;
				for (int i = 0; i<event.getPointerCount(); i++) {
					pinchStartSpan += distance(event.getX(i), startX, event.getY(i), startY);
				}
				pinchStartSpan = pinchStartSpan/event.getPointerCount();
				break;
			
			// Last finger up
			case MotionEvent.ACTION_UP:
				// A quick tap swaps the flip state.
				if ((event.getEventTime()-event.getDownTime()) < 100) {
					flipped = !flipped;
					if (flipped) {
						setScaleX(-1);
					} else {
						setScaleX(1);
					}
				}
				break;
				
			// Any finger movement that has gone down on the screen is counted.
			case MotionEvent.ACTION_MOVE:
				// Find the center of the movement
				for (int i = 0; i<event.getPointerCount(); i++) {
					startX += event.getX(i);
					startY += event.getY(i);
				}
				startX = startX/event.getPointerCount();
				startY = startY/event.getPointerCount();
				
				// The tracked pointer is the main point of contact
				newX = event.getX(event.findPointerIndex(pointerId));
				newY = event.getY(event.findPointerIndex(pointerId));
				
				// With scaleX at -1 the local x axis runs opposite to the screen, so the drag
				// delta is negated. touchStart stays fixed because the view moves along with the
				// finger.
				if (flipped) {
					newX = getX() - (newX - touchStartX);
				} else {
					newX = getX() + (newX - touchStartX);
				}
				newY = getY() + (newY - touchStartY);
				
				// Move the image
				setX(newX);
				setY(newY);
				
				if (event.getPointerCount() > 1) {
					// Adjust the scale value
					for (int i = 0; i<event.getPointerCount(); i++) {
						pinchSpan += distance(event.getX(i), startX, event.getY(i), startY);
					}
					pinchSpan = pinchSpan/event.getPointerCount();
					// New scale is the start scale times the span ratio, e.g. 1.0 with span 50
					// growing to 75 gives 1.5.
					scale = ((pinchSpan * pinchStartScale) / pinchStartSpan);
					getLayoutParams().height = (int) (imageHeight * scale);
					getLayoutParams().width = (int) (imageWidth * scale);
					
					// infoView must be set before any two-finger move reaches here.
					infoView.setText(scale + ", " + event.getX(0));
				}
				break;
				
			default:
				// Returning false for other actions leaves them to other handlers.
				eventHandled = false;
		}

		return eventHandled;
	}
}

/*
 * Custom View that darkens the screen around a centred rectangular frame and draws a 5-pixel
 * border on it, or draws resultBitmap inside it when one is set. The constructor reads three
 * colours and derives screenResolution from the display size. getFramingRect sizes and centres the
 * frame from that resolution, and onDraw computes it lazily on first draw. onDraw also widens the
 * frame to the minimum size before painting. The last canvas drawn without a result bitmap is kept
 * in mcanvas.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.example.Tobaccoprinter.R;

public final class ClipView extends View {
	private static final String TAG = "ClipView";
	private Context context;
	private Paint paint;
	/**
	 * Public and mutable: once computed, or after being enlarged in onDraw, the same Rect is
	 * reused on every draw.
	 */
	public  Rect framingRect;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private static final long ANIMATION_DELAY = 50;
	private static final int OPAQUE = 0xFF;
	private static final int OFFSET_WIDTH = 40;
	private static final int OFFSET_HEIGHT= 90;
	private static final int MIN_FRAME_WIDTH  = 80;
	private static final int MIN_FRAME_HEIGHT = 80;
	private static final int MAX_FRAME_WIDTH  = 600;
	private static final int MAX_FRAME_HEIGHT = 1280;
	
	private int layoutwidth = 0;
	private int layoutheight = 0;
	public Bitmap bitmapClip;
	public Canvas mcanvas;
	
	private Point screenResolution;
	
	/**
	 * The width and height passed in are overwritten by initFromCameraParameters, which uses the
	 * display size instead.
	 */
	public ClipView(Context context, int width, int height) {
		super(context);
		
		layoutwidth = width;
		layoutheight = height;
		this.context = context;
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		initFromCameraParameters();
	}
	  
	@Override
	public void onDraw(Canvas canvas) {
		try {
			if (framingRect == null) {
				framingRect = getFramingRect();
			}
			int width = canvas.getWidth();
			int height = canvas.getHeight();

			// Grows the frame symmetrically to at least 80 wide. With integer halving, a 75-wide
			// frame gains 2 pixels on each side and ends 79 wide.
			if( framingRect.width() < MIN_FRAME_WIDTH){
				framingRect.left = framingRect.left-( MIN_FRAME_WIDTH -framingRect.width())/2;
				framingRect.right = framingRect.right+(  MIN_FRAME_WIDTH -framingRect.width())/2;
			}
				
			if( framingRect.height() < MIN_FRAME_HEIGHT){
				framingRect.top = framingRect.top-( MIN_FRAME_HEIGHT -framingRect.height())/2;
				framingRect.bottom = framingRect.bottom+( MIN_FRAME_HEIGHT-framingRect.height())/2;
			}

				
			// Draw the exterior (i.e. outside the framing rect) darkened
			paint.setColor(resultBitmap != null ? resultColor : maskColor);

			// Four bands cover everything outside the frame: above it, left of it, right of it and
			// below it, each spanning the canvas edges.
			canvas.drawRect(0, 0, width, framingRect.top, paint);
			canvas.drawRect(0, framingRect.top, framingRect.left,framingRect.bottom, paint);
			canvas.drawRect(framingRect.right, framingRect.top, width,framingRect.bottom, paint);
			canvas.drawRect(0, framingRect.bottom, width, height, paint);

			if (resultBitmap != null) {
				// Draw the opaque result bitmap over the scanning rectangle
				paint.setAlpha(OPAQUE);
				canvas.drawBitmap(resultBitmap, framingRect.left,framingRect.top, paint);
			} else {
				// Draw the border of the framing rect
				paint.setColor(frameColor);
				// The four 5-pixel strips run along the inside of the frame edges, so the border
				// never spills into the masked area.
				canvas.drawRect(framingRect.left, framingRect.top,
						framingRect.right, framingRect.top + 5, paint);
				canvas.drawRect(framingRect.left, framingRect.top + 5,
						framingRect.left + 5, framingRect.bottom - 5, paint);
				canvas.drawRect(framingRect.right - 5, framingRect.top,
						framingRect.right, framingRect.bottom - 5, paint);
				canvas.drawRect(framingRect.left, framingRect.bottom - 5,
						framingRect.right, framingRect.bottom, paint);
				paint.setColor(android.R.color.transparent);			
				mcanvas = canvas;
			}			
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}

	}

	public Rect getFramingRect() {
		// Example: for a 1080x1920 display, screenResolution is 1040x1830. The width of 780 is
		// capped to 600, the height is 915, and the rect becomes (200, 412, 800, 1327).
		int width = (screenResolution.x * 3) / 4;
		if (width < MIN_FRAME_WIDTH) {
			width = MIN_FRAME_WIDTH;
		} else if (width > MAX_FRAME_WIDTH) {
			width = MAX_FRAME_WIDTH;
		}
		int height = (screenResolution.y * 1) / 2;
		if (height < MIN_FRAME_HEIGHT) {
			height = MIN_FRAME_HEIGHT;
		} else if (height > MAX_FRAME_HEIGHT) {
			height = MAX_FRAME_HEIGHT;
		}
		// The offsets are subtracted here too, although initFromCameraParameters already removed
		// them from screenResolution.
		int leftOffset = (screenResolution.x - width  - OFFSET_WIDTH) / 2;
		int topOffset  = (screenResolution.y - height - OFFSET_HEIGHT ) / 2;
		framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
		Log.d(TAG, "Calculated framing rect: " + framingRect);
		return framingRect;
	}
	
	/**
	 * Requires context to be set first. It stores the display size minus 40 and 90 as both the
	 * layout size and screenResolution, which getFramingRect depends on.
	 */
	private void initFromCameraParameters() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();	
		display.getSize(size);
		layoutwidth = size.x-40;
		layoutheight = size.y-90;
		screenResolution = new Point(layoutwidth, layoutheight);
	}
}

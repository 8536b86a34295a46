package com.normefen.LeYinPrint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.Tobaccoprinter.R;

/**
 * Editing screen for a paper template. Dragging the background pans the page, and dragging an
 * image view moves or stretches it inside the printable area.
 */
public class TemplateEmpty extends Activity {
	private int PaperScale = 1;// 比例尺
	private int PaperWidth = 0;
	private int ValidWidth = 0;// 有效打印的区域
	private int ValidHeight = 0;
	private int PaperHeight = 0;
	private int BackgroundLeft = 0;
	private int BackgroundTop = 0;
	private int myorientation = 0;// 旋转方向

	private PopupWindow pWindow_imagetool;// 弹出菜单
	private View slected_view;
	private MyImageView CurrentImageView = null;
	private MyImageView lastImageView = null;
	private FrameLayout lay_background;
	private FrameLayout lay_edit;
	private FrameLayout lay_Windows;
	private int left, top;

	/**
	 * Redraws the focused view after its isFocus flag changes. postInvalidate may be called off
	 * the UI thread, so the redraw is queued and not run here.
	 */
	class ImageViewThread implements Runnable {
		public void run() {
			if (CurrentImageView != null)
				CurrentImageView.postInvalidate();
		}
	}
	/**
	 * Redraws the previously focused view. onDown reassigns CurrentImageView right after starting
	 * this, so the old view has to be held in lastImageView.
	 */
	class ImageViewThread2 implements Runnable {
		public void run() {
			if (lastImageView != null)
			lastImageView.postInvalidate();
		}
	}

	
	private ImageView imgscaleleft;
	private ImageView imgscaletop;

	private View.OnTouchListener laybackTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			
			int tempheight;
			// Multi-pointer events are ignored but still consumed by the return below.
			if (event.getPointerCount() == 1) {

				try {
					int action = event.getAction();

					switch (action) {
					case MotionEvent.ACTION_DOWN:
						lastX = event.getRawX();
						lastY = event.getRawY();
						if (CurrentImageView != null) {
							CurrentImageView.isFocus = false;
							new Thread(new ImageViewThread()).start();

						}
						break;
					case MotionEvent.ACTION_MOVE:
						float distanceX = event.getRawX() - lastX;
						float distanceY = event.getRawY() - lastY;
						if (allmove == true) {
							// Both axes must move more than 1 px, so a purely horizontal or
							// vertical drag is dropped.
							if (Math.abs(distanceX) > 1 && Math.abs(distanceY) > 1) {
								
								UpdateAll_position(distanceX, distanceY);
								lastX = event.getRawX();
								lastY = event.getRawY();
							}
						} else {
							if (Math.abs(distanceX) > 1 && Math.abs(distanceY) > 1) {
								left = (int) (lay_background.getLeft() + distanceX);
								top = (int) (lay_background.getTop() + distanceY);
								// A background narrower than the screen is centred. A wider one
								// keeps left within [screen_Width - width, 0], e.g. screen 1080
								// and width 1500 give [-420, 0].
								if (classGlobal.screen_Width >= lay_background.getWidth()) {
									// 图像宽小于屏幕宽，居中显示
									left = (classGlobal.screen_Width - lay_background.getWidth()) / 2;
									lastX = event.getRawX();
									lastY = event.getRawY();
								} else {
									if (left > 0)
										left = 0;
									else if (classGlobal.screen_Width >= lay_background.getWidth() + left)
										left = classGlobal.screen_Width - lay_background.getWidth();
								}

								if (lay_Windows.getHeight() >= lay_background.getHeight()) {
									// 图像高小于屏幕高，上下居中显示
									top = (lay_Windows.getHeight() - lay_background.getHeight()) / 2;
								} else {
									if (top > 0)
										top = 0;
									else if (lay_Windows.getHeight() >= lay_background.getHeight() + top)
										top = lay_Windows.getHeight() - lay_background.getHeight();
								}
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										lay_background.getWidth(), lay_background.getHeight());
								params.leftMargin = left;
								params.topMargin = top;
								lay_background.setLayoutParams(params);

								BackgroundLeft = left;
								BackgroundTop = top;
								// 重新出现比例尺
								float mytemp = classGlobal.screen_Width / 4;
								Bitmap sclaetopBitmap = ImageHelper.createscaleplate_top(PaperWidth, PaperHeight,
										(int) mytemp, left, PaperScale, myorientation);
								imgscaletop.setImageBitmap(sclaetopBitmap);

								tempheight = classGlobal.screen_Height - classpublic.dip2px(TemplateEmpty.this, 180);
								Bitmap sclaeleftBitmap = ImageHelper.createscaleplate_left(PaperWidth, PaperHeight,
										classGlobal.screen_Width / 4, tempheight, top, PaperScale, myorientation);
								imgscaleleft.setImageBitmap(sclaeleftBitmap);
							}
							// The last point is reset even when the threshold was not met, so
							// small moves are discarded here rather than accumulated as in the
							// allmove branch.
							lastX = event.getRawX();
							lastY = event.getRawY();
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:// 多点弹起
						Log.i("TemplateEmpty", "多点弹起");
						break;
					default:
						break;
					}

				} catch (Exception ex) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
				}
			}
			return true;
		}
	};
	private boolean moved = false;
	private boolean allmove = false;
	private float lastX = 0;
	private float lastY = 0;
	private boolean isScreenLock = false;
	
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		float startx = 0, starty = 0;

		public boolean onDown(MotionEvent e) {
			// Detaches the pan listener so the drag works on the image view. It is set again only
			// in onSingleTapUp, and only while isScreenLock is false.
			lay_background.setOnTouchListener(null);
			lastX = e.getRawX();
			lastY = e.getRawY();
			if (CurrentImageView != null) {
				lastImageView=CurrentImageView;
				lastImageView.isFocus = false;
				new Thread(new ImageViewThread2()).start();
			}
			
			// slected_view must already hold the touched MyImageView when the detector receives
			// the down event.
			CurrentImageView = (MyImageView) slected_view;
			CurrentImageView.isFocus = true;
			new Thread(new ImageViewThread()).start();
			startx = e.getX();
			starty = e.getY();

			return true;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			// 点击一下触摸屏，手指立刻抬起，会触发这个事件
			if (moved == false) {
				try {
					hideInputKeyBoard();
					getPWindowImageTools();
					View layhead = findViewById(R.id.tempemptyhsView);
					pWindow_imagetool.showAsDropDown(layhead);
				} catch (Exception ex) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
				}
			} else {
				moved = false;
			}
			if (isScreenLock == false)
				lay_background.setOnTouchListener(laybackTouchListener);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 在触摸屏上迅速移动，并放开的动作，会触发这个事件
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 在触摸屏上拖动，会触发这个事件

			int width = 0, height = 0;
			int max_x = CurrentImageView.getWidth() + CurrentImageView.getLeft();
			int max_y = CurrentImageView.getHeight() + CurrentImageView.getTop();
			// A 20 px border decides the action: a down inside it moves the view, a down on the
			// border stretches it. Views under 40x40 always move. With left 100 and width 200,
			// moving needs 120 < x < 280.
			int leftoffset = CurrentImageView.getLeft() + 20;
			int rightoffset = max_x - 20;
			int topoffset = CurrentImageView.getTop() + 20;
			int bottomoffset = max_y - 20;
			// 划内部移动，划边缘或角落拉伸，如果图标小于一定值，作为一整体移动
			if ((startx > leftoffset && startx < rightoffset && starty > topoffset && starty < bottomoffset)
					|| (CurrentImageView.getWidth() < 40 && CurrentImageView.getHeight() < 40)) {
				// 移动
				if (Math.abs(distanceX) > 1 && Math.abs(distanceY) > 1) {
					// The detector's distance is previous minus current, so it is subtracted to
					// follow the finger.
					left = (int) (CurrentImageView.getLeft() - distanceX);
					top = (int) (CurrentImageView.getTop() - distanceY);
					if (left < 0) {
						left = 0;
					} else
					if (left + CurrentImageView.getWidth() > ValidWidth) {
						left = ValidWidth - CurrentImageView.getWidth();
					}
					if (top < 0) {
						top = 0;
					} else
					if (top + CurrentImageView.getHeight() > ValidHeight) {
						top = ValidHeight - CurrentImageView.getHeight();
					}
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(CurrentImageView.getWidth(),
							CurrentImageView.getHeight());
					flp.leftMargin = left;
					flp.topMargin = top;
					lay_edit.updateViewLayout(CurrentImageView, flp);
					// 更新X，Y，
					UpdateImageLeft(CurrentImageView.getId(), (int) (left / PaperScale));
					UpdateImageTop(CurrentImageView.getId(), (int) (top / PaperScale));
					moved = true;
					ChangeSaveStatus(true);
				}
			}
			// 拉伸
			else {
				// Left half: the left edge follows and the right edge stays. With width 200, left
				// 100 and distanceX -10, width becomes 210 and left becomes 90.
				if (distanceX < 0 && startx < (CurrentImageView.getWidth() / 2 + CurrentImageView.getLeft())) {

					width = CurrentImageView.getWidth() - (int) distanceX;
					left = CurrentImageView.getLeft() + (int) distanceX;
				}
				if (distanceX > 0 && startx < (CurrentImageView.getWidth() / 2 + CurrentImageView.getLeft())) {

					width = CurrentImageView.getWidth() - (int) distanceX;
					left = CurrentImageView.getLeft() + (int) distanceX;
				}
				if (distanceX < 0 && startx > (CurrentImageView.getWidth() / 2 + CurrentImageView.getLeft())) {

					width = CurrentImageView.getWidth() + (int) distanceX;
					left = CurrentImageView.getLeft();
				}
				if (distanceX > 0 && startx > (CurrentImageView.getWidth() / 2 + CurrentImageView.getLeft())) {

					width = CurrentImageView.getWidth() + (int) distanceX;
					left = CurrentImageView.getLeft();
				}

				if (distanceY > 0 && starty < (CurrentImageView.getHeight() / 2 + CurrentImageView.getTop())) {

					height = CurrentImageView.getHeight() - (int) distanceY;
					top = CurrentImageView.getTop() + (int) distanceY;

				}
				if (distanceY < 0 && starty < (CurrentImageView.getHeight() / 2 + CurrentImageView.getTop())) {

					height = CurrentImageView.getHeight() - (int) distanceY;
					top = CurrentImageView.getTop() + (int) distanceY;

				}

				if (distanceY < 0 && starty > (CurrentImageView.getHeight() / 2 + CurrentImageView.getTop())) {

					height = CurrentImageView.getHeight() + (int) distanceY;
					top = CurrentImageView.getTop();

				}
				if (distanceY > 0 && starty > (CurrentImageView.getHeight() / 2 + CurrentImageView.getTop())) {

					height = CurrentImageView.getHeight() + (int) distanceY;
					top = CurrentImageView.getTop();

				}

			}
			// 重新设定图标
			int ImageViewSelectId = CurrentImageView.getId();
			// The bitmap is rebuilt from srcBitmap, not from the one shown, so repeated resizing
			// rescales the original.
			classViewImage imageViewSelect = getImageList(ImageViewSelectId);
			try {
				Bitmap myBitmap = ImageHelper.zoomBitmap(imageViewSelect.srcBitmap, width, height);

				UpdateImage(ImageViewSelectId, myBitmap);

				// 更新X，Y，
				UpdateImageLeft(CurrentImageView.getId(), (int) (left / PaperScale));
				UpdateImageTop(CurrentImageView.getId(), (int) (top / PaperScale));
				ChangeSaveStatus(true);
				moved = true;

			} catch (Exception ex) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
			}

			return true;
		}

		public void onLongPress(MotionEvent e) {
			// 长按触摸屏，超过一定时长，就会触发这个事件

		}
	};

}

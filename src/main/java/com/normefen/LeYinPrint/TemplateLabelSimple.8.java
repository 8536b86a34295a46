package com.normefen.LeYinPrint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.Tobaccoprinter.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each view on lay_edit gets an id from myViewID, and TextList or imageList keeps a record under
 * the same id. Lookups match the first record with that id, so ids should stay unique.
 */
public class TemplateLabelSimple extends Activity {
	private EditText CurrentEditText;

	// 背景画布xml
	private LinearLayout lay_edit;

	private int left;
	private int top;
	/**
	 * Next id to hand out. Template loads raise it past every loaded id, so views added later do
	 * not collide with loaded ones.
	 */
	private int myViewID = 0;
	private boolean isEditing = false;

	private List<classViewImage> imageList = new ArrayList<classViewImage>();
	private List<classViewText> TextList = new ArrayList<classViewText>();

	/**
	 * Appends without checking for an existing record with the same viewid. A duplicate would be
	 * shadowed by the earlier one in every lookup below.
	 */
	private boolean AddTextList(int viewid, String texts, int fontname,
			int fontsize, int linespace, int left, int top) {
		try {
			classViewText classText = new classViewText();
			classText.viewid = viewid;
			classText.texts = texts;
			classText.FontName = fontname;
			classText.FontSize = fontsize;
			classText.LineSpace = linespace;
			classText.left = left;
			classText.top = top;
			TextList.add(classText);
			return true;
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
	}

	/**
	 * Swaps in a new record at the same index rather than mutating it, so any reference taken
	 * earlier from getTextList stops reflecting changes. Returns false when no record has viewid.
	 */
	private boolean UpdateTextList(int viewid, String texts, int fontname,
			int fontsize, int linespace, int left, int top) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText = new classViewText();
					classText.viewid = viewid;
					classText.texts = texts;
					classText.FontName = fontname;
					classText.FontSize = fontsize;
					classText.LineSpace = linespace;
					classText.left = left;
					classText.top = top;
					TextList.set(i, classText);
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	/**
	 * Unlike UpdateTextList, the setters below mutate the stored record in place. Only the first
	 * record with viewid changes.
	 */
	private boolean UpdateTexts(int viewid, String texts) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.texts = texts;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextLeft(int viewid, int left) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.left = left;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextTop(int viewid, int top) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.top = top;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextFontName(int viewid, int fontname) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.FontName = fontname;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextFontSize(int viewid, int fontsize) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.FontSize = fontsize;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextLineSpace(int viewid, int linespace) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.LineSpace = linespace;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean RemoveTextList(int viewid) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					TextList.remove(i);
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	/**
	 * Returns null when no record has viewid, so callers must check before use.
	 */
	private classViewText getTextList(int viewid) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid)
					return classText;
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return null;
	}

	private void lock() {
		// Children are matched by their runtime simple class name, case-insensitively. A subclass
		// of EditText has a different simple name and is skipped here and in Unlock.
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			if (lay_edit.getChildAt(i).getClass().getSimpleName()
					.equalsIgnoreCase("EditText")) {
				EditText editText = (EditText) lay_edit.getChildAt(i);
				editText.clearFocus();
				editText.setOnTouchListener(mTouchListener2);
			}
		}
	}

	private void lock(EditText editText) {
		if (editText != null) {
			// Clears focus on the current text box, not on editText. editText is locked only
			// through the touch listener.
			if (CurrentEditText != null)
				CurrentEditText.clearFocus();
			editText.setOnTouchListener(mTouchListener2);
		}
	}

	private void Unlock() {
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			if (lay_edit.getChildAt(i).getClass().getSimpleName()
					.equalsIgnoreCase("EditText")) {
				EditText editText = (EditText) lay_edit.getChildAt(i);
				editText.clearFocus();
				// A null listener restores the default touch handling, so the text becomes
				// editable again.
				editText.setOnTouchListener(null);
			}
		}
	}

	/**
	 * 以常规图片模式显示,添加一个随意移动的图片
	 * 
	 * @param bitmap
	 * @param bitmaptype
	 */
	private void addNewImageView(Bitmap bitmap, String bitmaptype) {
		try {
			// 图片记录
			classViewImage classView = new classViewImage();
			classView.srcBitmap = bitmap;
			// The view is sized from this zoomed copy, while the record below stores the source
			// bitmap's size.
			Bitmap bitmapnew = ImageHelper.zoomBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight());

			MyImageView imageView = new MyImageView(this);
			imageView.setId(myViewID);
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
			imageView.setOnTouchListener(mTouchListener);
			imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					// Mirrors focus into MyImageView.isFocus so the view can read its own focus
					// state.
					MyImageView img = (MyImageView) view;
					img.isFocus = hasFocus;
					Log.i("TemplateLabelSimple", String.valueOf(hasFocus));
				}
			});

			int widthnew = bitmapnew.getWidth();
			int heightnew = bitmapnew.getHeight();
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			// New images always start at the top-left. Only the template overload places them at a
			// saved position.
			imageView.left_Margin = 0;
			imageView.top_Margin = 0;
			lay_edit.addView(imageView, flp);// 放入布局

			// 图片记录
			classView.viewid = myViewID;
			classView.bitmaptype = bitmaptype;
			classView.left = imageView.left_Margin;
			classView.top = imageView.top_Margin;
			classView.tagtype = 0;
			classView.width = bitmap.getWidth();
			classView.height = bitmap.getHeight();
			classView.rotate = 0;

			// 显示图片
			DisplayBitmap(imageView, bitmapnew, bitmaptype, false);
			// The record is added and the id advanced only after DisplayBitmap returns. An
			// exception before this point leaves myViewID unchanged.
			imageList.add(classView);
			myViewID++;

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 以常规图片模式显示,添加一个随意移动的图片,信息读模板
	 */
	private void addNewImageView(int viewid, Bitmap bitmap, int left, int top,
			String bitmaptype, int tagtype, int width, int height, int boarde,
			int corner, int fill, int angle, int length, int rotate,
			String barcodestring) {
		try {
			// 图片记录
			classViewImage classView = new classViewImage();
			classView.srcBitmap = bitmap;
			Bitmap bitmapnew = ImageHelper.zoomBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight());

			MyImageView imageView = new MyImageView(this);
			imageView.setId(viewid);
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
			imageView.setOnTouchListener(mTouchListener);
			imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					MyImageView imgview = (MyImageView) view;
					imgview.isFocus = hasFocus;
					Log.i("TemplateLabelSimple", String.valueOf(hasFocus));
				}
			});

			int widthnew = bitmapnew.getWidth();
			int heightnew = bitmapnew.getHeight();
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			flp.leftMargin = left;
			flp.topMargin = top;
			// The view's margins and the record's left and top are taken from the same
			// LayoutParams, so they start out equal.
			imageView.left_Margin = flp.leftMargin;
			imageView.top_Margin = flp.topMargin;
			lay_edit.addView(imageView, flp);// 放入布局

			// 图片记录
			classView.viewid = viewid;
			classView.bitmaptype = bitmaptype;
			classView.left = imageView.left_Margin;
			classView.top = imageView.top_Margin;
			classView.tagtype = 0;
			classView.tagtype = tagtype;
			classView.width = bitmap.getWidth();
			classView.height = bitmap.getHeight();
			classView.boarde = boarde;
			classView.corner = corner;
			classView.fill = fill;
			classView.angle = angle;
			classView.length = length;
			classView.rotate = rotate;
			classView.barcodestring = barcodestring;

			// 显示图片
			DisplayBitmap(imageView, bitmapnew, bitmaptype, false);
			imageList.add(classView);
			// Keeps myViewID above every loaded id. For example, loading ids 0, 5 and 2 leaves it
			// at 6.
			if (myViewID <= viewid)
				myViewID = viewid + 1;

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 生成特殊图片
	 */
	private void addNewImageViewSharp(int tagtype, int width, int height,
			int boarde, int corner, int fill, int angle, int length, int rotate) {
		// The shape bitmap is built outside the try block. An exception from ImageHelper here
		// reaches the caller instead of being logged.
		Bitmap bitmap;
		// tagtype 2 uses CreateOval and tagtype 3 uses CreateLine, where angle and length apply.
		// Any other value uses CreateSharp, which takes corner.
		if (tagtype == 2) {
			bitmap = ImageHelper.CreateOval(width, height, boarde, fill);
		} else if (tagtype == 3) {
			bitmap = ImageHelper.CreateLine(angle, length, boarde);
		} else {
			bitmap = ImageHelper.CreateSharp(width, height, boarde, corner, fill);
		}

		try {
			// 图片记录
			classViewImage classView = new classViewImage();
			classView.srcBitmap = bitmap;
			Bitmap bitmapnew = ImageHelper.zoomBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight());

			MyImageView imageView = new MyImageView(this);
			imageView.setId(myViewID);
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
			imageView.setOnTouchListener(mTouchListener);
			imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					MyImageView img = (MyImageView) view;
					img.isFocus = hasFocus;
					Log.i("TemplateLabelSimple", String.valueOf(hasFocus));
				}
			});

			int widthnew = bitmapnew.getWidth();
			int heightnew = bitmapnew.getHeight();
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			imageView.left_Margin = 0;
			imageView.top_Margin = 0;
			lay_edit.addView(imageView, flp);// 放入布局

			// 图片记录
			classView.viewid = myViewID;
			classView.bitmaptype = "pointpic";
			classView.left = imageView.left_Margin;
			classView.top = imageView.top_Margin;
			classView.tagtype = tagtype;
			classView.width = bitmap.getWidth();
			classView.height = bitmap.getHeight();
			classView.boarde = boarde;
			classView.corner = corner;
			classView.fill = fill;
			classView.angle = angle;
			classView.length = length;
			classView.rotate = rotate;

			// 显示图片
			DisplayBitmap(imageView, bitmapnew, "pointpic", false);
			imageList.add(classView);
			myViewID++;

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 创建条码或二维码
	 */
	private void addNewImageViewBarcode(int tagtype, String txt_barcode,
			int width, int height, int rotate) {
		Bitmap bitmap = null;
		try {
			// tagtype 4 uses creatBarcode, honouring the barcodecontaintext setting. Every other
			// tagtype is drawn with Create2DCode.
			if (tagtype == 4) {
				boolean barcodecontaintext = classpublic.getSettingBoolean(
						TemplateLabelSimple.this, "barcodecontaintext");
				bitmap = BarcodeCreater.creatBarcode(TemplateLabelSimple.this,
						txt_barcode, width, height, barcodecontaintext);
			} else {
				bitmap = BarcodeCreater.Create2DCode(txt_barcode, width, height);
			}
			// 图片记录
			classViewImage classView = new classViewImage();
			classView.srcBitmap = bitmap;
			// A null bitmap from BarcodeCreater fails here and is only logged. No view or record
			// is added in that case.
			Bitmap bitmapnew = ImageHelper.zoomBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight());

			MyImageView imageView = new MyImageView(this);
			imageView.setId(myViewID);
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
			imageView.setOnTouchListener(mTouchListener);
			imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					MyImageView img = (MyImageView) view;
					img.isFocus = hasFocus;
					Log.i("TemplateLabelSimple", String.valueOf(hasFocus));
				}
			});

			int widthnew = bitmapnew.getWidth();
			int heightnew = bitmapnew.getHeight();
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			imageView.left_Margin = 0;
			imageView.top_Margin = 0;
			lay_edit.addView(imageView, flp);// 放入布局

			// 图片记录
			classView.viewid = myViewID;
			classView.bitmaptype = "pointpic";
			classView.left = imageView.left_Margin;
			classView.top = imageView.top_Margin;
			classView.tagtype = tagtype;
			classView.width = bitmap.getWidth();
			classView.height = bitmap.getHeight();
			classView.barcodestring = txt_barcode;
			classView.rotate = rotate;

			// 显示图片
			DisplayBitmap(imageView, bitmapnew, "pointpic", false);
			imageList.add(classView);
			myViewID++;

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 创建文本
	 */
	private void addNewEditText(String string) {
		try {
			classViewText classText = new classViewText();
			classText.texts = string;
			// The record keeps 24 while the box shows 32 px, matching the FontSize * 4 / 3 rule
			// used when loading a template.
			classText.FontSize = 24;
			classText.LineSpace = 0;

			Typeface typeface;
			EditText editText = new EditText(this);
			editText.setId(myViewID);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels.
			editText.setTextSize(0, 32.0F);
			editText.setBackgroundResource(R.drawable.background_insertemptyedittext);
			editText.setHint("<空>");
			editText.setText(string);
			// Caps the text at 2035 characters, both typed and set.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					2035) });

			// 设置字体
			File ttFile = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/boldface.ttf");
			// FontName records the face actually used. 1 means the bold font file was found; when
			// the file is missing it falls back to the default face and records 2.
			if (ttFile.exists()) {
				typeface = Typeface.createFromFile(ttFile);// 创建字体实例
				classText.FontName = 1;
			} else {
				typeface = Typeface.DEFAULT;
				classText.FontName = 2;
			}
			editText.setTypeface(typeface);
			editText.setPadding(0, 0, 0, 0);

			// When not in editing mode, the new box takes the locking touch listener right away.
			if (!isEditing)
				lock(editText);
			editText.addTextChangedListener(textWatcher);
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						// CurrentEditText tracks the last focused box so lock(EditText) can clear
						// its focus.
						CurrentEditText = (EditText) view;
					}
				}
			});

			int widthnew = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			int heightnew = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			lay_edit.addView(editText, flp);// 放入布局

			// 文本记录
			classText.viewid = myViewID;
			classText.left = 0;
			classText.top = 0;
			TextList.add(classText);
			myViewID++;

			ChangeSaveStatus(true);

		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 创建文本,模板读取信息
	 */
	private void addNewEditText(int viewid, String str, int left, int top,
			int FontName, int FontSize, int LineSpace) {
		try {
			// 记录保存
			classViewText classText = new classViewText();
			classText.texts = str;
			classText.FontSize = FontSize;
			classText.LineSpace = LineSpace;

			Typeface typeface;
			EditText editText = new EditText(this);
			editText.setId(viewid);
			// Integer math from the stored size to pixels, for example 24 * 4 / 3 = 32, and 10
			// gives 13 because the fraction is dropped.
			editText.setTextSize(0, FontSize * 4 / 3);
			editText.setBackgroundResource(R.drawable.background_insertemptyedittext);
			editText.setHint("<空>");
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					2035) });
			// A null str throws here, before the view is added. The exception is logged and
			// nothing is recorded.
			if (str.length() > 0)
				editText.setText(str);

			// FontName 0 means the simsun file, 1 means the bold font file, and anything else
			// means the default face. A missing file is recorded as 2 so a later save matches what
			// is shown.
			if (FontName == 0) {
				// 设置字体
				File ttFile = new File(classpublic.getSD_APPROOT_Path()
						+ "/fonts/simsun.ttf");
				if (ttFile.exists()) {
					typeface = Typeface.createFromFile(ttFile);// 创建字体实例
					classText.FontName = 0;
				} else {
					typeface = Typeface.DEFAULT;
					classText.FontName = 2;
				}
			} else if (FontName == 1) {
				// 设置字体
				File ttFile = new File(classpublic.getSD_APPROOT_Path()
						+ "/fonts/boldface.ttf");
				if (ttFile.exists()) {
					typeface = Typeface.createFromFile(ttFile);// 创建字体实例
					classText.FontName = 1;
				} else {
					typeface = Typeface.DEFAULT;
					classText.FontName = 2;
				}
			} else {
				typeface = Typeface.DEFAULT;
				classText.FontName = 2;
			}
			editText.setTypeface(typeface);
			editText.setPadding(0, 0, 0, 0);

			if (!isEditing)
				lock(editText);
			editText.addTextChangedListener(textWatcher);

			int widthnew = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			int heightnew = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			flp.leftMargin = left;
			flp.topMargin = top;
			lay_edit.addView(editText, flp);// 放入布局

			// 文本记录
			classText.viewid = viewid;
			classText.left = flp.leftMargin;
			classText.top = flp.topMargin;
			// Raised before the record is added, the same way template images raise it, so new
			// views take ids above every loaded one.
			if (myViewID <= viewid)
				myViewID = viewid + 1;
			TextList.add(classText);

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

}

package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Template-editing screen that fills a page from an XML file. Placed images and texts are tracked
 * in imageList and TextList by view id, and the id is the only key every lookup uses.
 */
public class TemplateEmpty extends Activity
{
	private int PaperScale = 1;
	private int PaperWidth = 0;
	private int BackgroundWidth = 0;
	private int ValidWidth = 0;
	private int ValidHeight = 0;
	private int PaperHeight = 0;
	private int BackgroundHeight = 0;
	private int myPaperSetHeight = 0; // 纸张设置高度
	private int BackgroundLeft = 0;
	private int BackgroundTop = 0;
	private int myorientation = 0; // 打印纸张打印时的方向，0=正常打印，1=打印时将图片旋转90度
	private int myQualityLevel = 1; // 打印质量等级，0、1或2

	private BluetoothAdapter adapter;

	private FrameLayout lay_edit;

	private int myViewID = 0;

	private InputHandler mHandler = new InputHandler();
	private Bitmap OrientationPrintBitmap;

	private int PrintPaperNum = 0;

	private List<classViewImage> imageList = new ArrayList<classViewImage>();
	private List<classViewText> TextList = new ArrayList<classViewText>();

	/**
	 * Returns false when parsing fails, when the file is of another template type, or when an
	 * unguarded attribute is missing or not numeric. Items added before such a failure stay on the
	 * page.
	 */
	private boolean decodeFile(File myFile)
	{
		boolean myboo = true;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try
		{
			// If the parser rejects this feature, the exception is only logged and parsing
			// continues without it.
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		}
		catch (ParserConfigurationException e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建一个新的DocumentBuilder
			// 通过parse方法加载xml文件并取得根节点
			Element root = builder.parse(myFile).getDocumentElement();

			// fileversion属性
			NodeList nodeListversion = root.getElementsByTagName("fileversion");
			// A missing fileversion or template tag makes item(0) null. The resulting exception is
			// caught by the outer handler, so decodeFile returns false.
			if (nodeListversion != null)
			{
				Node nodeversion = nodeListversion.item(0);
				String fileversionString;
				fileversionString = nodeversion.getFirstChild().getNodeValue();
				String versionName = classpublic.getAppVersion(this);
				classpublic.compareVersion(fileversionString, versionName);
			}

			// template属性
			NodeList nodeListtemplate = root.getElementsByTagName("template");
			if (nodeListtemplate != null)
			{
				Node nodetemplate = nodeListtemplate.item(0);
				int tmpf = Integer.parseInt(nodetemplate.getFirstChild()
						.getNodeValue());
				// Only template 0 can be loaded here. Types 2 and 3 get a readable name, and any
				// other value is shown as its number. The dialog does not block, so false is
				// returned at once.
				if (tmpf != 0)
				{
					String templatename;
					if (tmpf == 2)
					{
						templatename = "普通小票";
					}
					else if (tmpf == 3)
					{
						templatename = "普通标签";
					}
					else
					{
						templatename = String.valueOf(tmpf);
					}
					AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
					builder2.setMessage("对不起，该文件是【" + templatename
							+ "】模板，不能加载到当前模板中。");
					builder2.setTitle("无法加载");
					builder2.setNegativeButton("取消",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
								}
							});
					builder2.create().show();

					return false;
				}
			}

			// paperheight属性
			try
			{
				NodeList nodeListpaperhight = root
						.getElementsByTagName("paperheight");
				if (nodeListpaperhight != null)
				{
					Node nodepaperheight = nodeListpaperhight.item(0);
					int tmpf = Integer.parseInt(nodepaperheight
							.getFirstChild().getNodeValue());
					// Zero, negative, missing or non-numeric heights leave myPaperSetHeight at its
					// earlier value.
					if (tmpf > 0)
					{
						myPaperSetHeight = tmpf;
					}
				}
			}
			catch (Exception e)
			{
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			// paperwedth属性
			try
			{
				NodeList nodeListpaperhight = root
						.getElementsByTagName("paperwedth");
				if (nodeListpaperhight != null)
				{
					Node nodepaperheight = nodeListpaperhight.item(0);
					int tmpf = Integer.parseInt(nodepaperheight
							.getFirstChild().getNodeValue());
					if (tmpf > 0)
					{
						// This writes a static value shared outside this activity, so a loaded
						// template's width stays in effect after the activity closes.
						classGlobal.PAGEMAXWIDTH = tmpf;
					}
				}
			}
			catch (Exception e)
			{
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			// orientation属性
			try
			{
				NodeList nodeListorientation = root
						.getElementsByTagName("orientation");
				if (nodeListorientation != null)
				{
					Node nodepaperheight = nodeListorientation.item(0);
					int tmpf = Integer.parseInt(nodepaperheight
							.getFirstChild().getNodeValue());
					Log.i("TemplateEmpty", "tmpf=" + tmpf);
					// Only 1 selects rotated printing. Any other number falls back to 0.
					if (tmpf == 1)
					{
						myorientation = 1;
					}
					else
					{
						myorientation = 0;
					}

				}
			}
			catch (Exception e)
			{
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			// quality属性
			try
			{
				NodeList nodeListquality = root
						.getElementsByTagName("quality");
				if (nodeListquality != null)
				{
					Node nodepaperheight = nodeListquality.item(0);
					int tmpf = Integer.parseInt(nodepaperheight.getFirstChild()
							.getNodeValue());
					// Quality is clamped to 0, 1 or 2, and every other number becomes 1.
					if (tmpf == 0)
					{
						myQualityLevel = 0;
					}
					else if (tmpf == 2)
					{
						myQualityLevel = 2;
					}
					else
					{
						myQualityLevel = 1;
					}
				}
			}
			catch (Exception e)
			{
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			// Page dimensions are computed after all paper attributes are read, and before
			// UpdatePage, ChangeHeight and any content is added.
			Clear();
			PaperScale = 1;
			if (myorientation == 1)
			{
				// Width and height swap roles when rotated. For example, myPaperSetHeight 40 gives
				// PaperWidth 320, and PAGEMAXWIDTH becomes the height.
				PaperWidth = myPaperSetHeight * 8;
				PaperHeight = classGlobal.PAGEMAXWIDTH;

				BackgroundWidth = PaperWidth + classGlobal.screen_Width / 2;
				BackgroundHeight = PaperHeight + classGlobal.screen_Width / 2;

				ValidWidth = PaperWidth;
				// Multiplying before dividing keeps integer precision, since 48 / 58 alone is 0.
				// For example, 580 * 48 / 58 = 480.
				ValidHeight = PaperHeight * 48 / 58;

				// This can be negative when the background is wider than the screen. For example,
				// screen 720 and PaperWidth 384 give BackgroundWidth 744 and BackgroundLeft -12.
				BackgroundLeft = (classGlobal.screen_Width - BackgroundWidth) / 2;
				BackgroundTop = 0;
			}
			else
			{
				PaperWidth = classGlobal.PAGEMAXWIDTH * PaperScale;
				PaperHeight = myPaperSetHeight * 8 * PaperScale;

				BackgroundWidth = PaperWidth + classGlobal.screen_Width / 2;
				BackgroundHeight = PaperHeight + classGlobal.screen_Width / 2;

				ValidWidth = PaperWidth * 48 / 58;
				ValidHeight = PaperHeight;

				BackgroundLeft = (classGlobal.screen_Width - BackgroundWidth) / 2;
				BackgroundTop = 0;
			}

			UpdatePage();
			ChangeHeight();

			// 获取content节点集合
			NodeList nodes = root.getElementsByTagName("content");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				// 获取root下的第i个content节点
				Node contentNode = nodes.item(i);
				// 获取content节点下的所有子节点
				if (contentNode.hasChildNodes())
				{
					NodeList childNodes = contentNode.getChildNodes();
					for (int j = 0; j < childNodes.getLength(); j++)
					{
						Node childNode = childNodes.item(j);
						if (childNode.getNodeName().equals("string"))
						{
							NamedNodeMap actionAttributes = childNode
									.getAttributes();
							// All text attributes default to "". A missing numeric one makes
							// Integer.parseInt throw, which stops the whole load with no per-item
							// catch.
							String objnameString = "";
							String objleft = "";
							String objtop = "";
							String objfontsize = "";
							String objfontname = "";
							String objlinespace = "";
							String textString = "";
							for (int k = 0; k < actionAttributes.getLength(); k++)
							{
								Node n = actionAttributes.item(k);
								String name = n.getNodeName();
								String value = n.getNodeValue();
								if ("name".equals(name))
								{
									objnameString = value;
								}
								if ("fontsize".equals(name))
								{
									objfontsize = value;
								}
								if ("fontname".equals(name))
								{
									objfontname = value;
								}
								if ("linespace".equals(name))
								{
									objlinespace = value;
								}
								if ("left".equals(name))
								{
									objleft = value;
								}
								if ("top".equals(name))
								{
									objtop = value;
								}
							}
							// An element with no child keeps textString as "", so empty texts are
							// still added.
							if (childNode.getFirstChild() != null)
							{
								textString = childNode.getFirstChild()
										.getNodeValue();
								if (textString == null)
								{
									textString = "";
								}
							}

							int myID = Integer.parseInt(objnameString);

							addNewEditText(myID, textString,
									Integer.parseInt(objleft),
									Integer.parseInt(objtop),
									Integer.parseInt(objfontname),
									Integer.parseInt(objfontsize),
									Integer.parseInt(objlinespace));
						}
						else if (childNode.getNodeName().equals("image"))
						{
							// An image element with no content is skipped silently. The try below
							// means one bad image is logged and skipped while the rest still load.
							if (childNode.getFirstChild() != null)
							{
								try
								{
									Bitmap myBitmap;
									byte[] mybytes;
									NamedNodeMap actionAttributes = childNode
											.getAttributes();
									// 读取图片属性
									String objnameString = "";
									String objbmptype = "pointpic";
									String objleft = "0";
									String objtop = "0";
									String objtagtype = "0";
									String objwidth = "200";
									String objheight = "120";
									String objboarde = "5";
									String objcorner = "20";
									String objfill = "0";
									String objangle = "0";
									String objlength = "200";
									String objrotate = "0";
									String objbarcodestring = "";
									String objbarcode = "0";
									boolean isfock = false;
									for (int k = 0; k < actionAttributes
											.getLength(); k++)
									{
										Node n = actionAttributes.item(k);
										String name = n.getNodeName();
										String value = n.getNodeValue();
										if ("name".equals(name))
										{
											objnameString = value;
										}
										if ("type".equals(name))
										{
											objbmptype = value;
										}
										if ("left".equals(name))
										{
											objleft = value;
										}
										if ("top".equals(name))
										{
											objtop = value;
										}
										if ("width".equals(name))
										{
											objwidth = value;
										}
										if ("height".equals(name))
										{
											objheight = value;
										}
										if ("tagtype".equals(name))
										{
											objtagtype = value;
										}

										if ("boarde".equals(name))
										{
											objboarde = value;
										}
										if ("corner".equals(name))
										{
											objcorner = value;
										}
										if ("fill".equals(name))
										{
											objfill = value;
										}
										if ("angle".equals(name))
										{
											objangle = value;
										}
										if ("length".equals(name))
										{
											objlength = value;
										}
										if ("rotate".equals(name))
										{
											objrotate = value;
										}
										if ("barcodestring".equals(name))
										{
											objbarcodestring = value;
										}
										if ("barcodetype".equals(name))
										{
											objbarcode = value;
										}
										if ("isfock".equals(name))
										{
											// Only the value 1 locks the image. A non-numeric
											// value throws and drops this image.
											if (Integer.parseInt(value) == 1)
											{
												isfock = true;
											}
										}
									}

									mybytes = ConvertHelper
											.HexString2Bytes(childNode
													.getFirstChild()
													.getNodeValue());
									myBitmap = ImageHelper.getPicFromBytes(
											mybytes, null);

									int myID = Integer.parseInt(objnameString);
									addNewImageView(myID, myBitmap,
											Integer.parseInt(objleft),
											Integer.parseInt(objtop),
											objbmptype,
											Integer.parseInt(objtagtype),
											Integer.parseInt(objwidth),
											Integer.parseInt(objheight),
											Integer.parseInt(objboarde),
											Integer.parseInt(objcorner),
											Integer.parseInt(objfill),
											Integer.parseInt(objangle),
											Integer.parseInt(objlength),
											Integer.parseInt(objrotate),
											objbarcodestring, isfock,
											Integer.parseInt(objbarcode));

								}
								catch (Exception e)
								{
									Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
								}
							}
						}
						else if (childNode.getNodeName().equals("background"))
						{
							if (childNode.getFirstChild() != null)
							{
								try
								{
									Bitmap myBitmap;
									byte[] mybytes;
									mybytes = ConvertHelper
											.HexString2Bytes(childNode
													.getFirstChild()
													.getNodeValue());
									myBitmap = ImageHelper.getPicFromBytes(
											mybytes, null);

									// The background always starts at 0,0, sized to its decoded
									// bitmap, with the current myViewID and unlocked.
									addNewImageView(myViewID, myBitmap, 0, 0,
											"pointpic", 0,
											myBitmap.getWidth(),
											myBitmap.getHeight(), 0, 0, 0, 0, 0,
											0, "", false, 0);
								}
								catch (Exception e)
								{
									Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
								}
							}
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			myboo = false;
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			myboo = false;
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			myboo = false;
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		catch (Exception e)
		{
			myboo = false;
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return myboo;
	}

	private void Print()
	{
		int i;

		int totalTextCount = 0;
		for (i = 0; i < lay_edit.getChildCount(); i++)
		{
			// This compares the runtime class's simple name. Subclasses of EditText have other
			// simple names and are not counted.
			if (lay_edit.getChildAt(i).getClass().getSimpleName()
					.equalsIgnoreCase("EditText"))
			{
				EditText myEditText = (EditText) lay_edit.getChildAt(i);
				// A text counts only if it is non-blank, has been laid out with a non-zero size,
				// and is registered in TextList.
				if (!myEditText.getText().toString().trim().equals("")
						&& myEditText.getWidth() > 0
						&& myEditText.getHeight() > 0)
				{
					int myID = myEditText.getId();
					classViewText cvText = getTextList(myID);
					if (cvText != null)
					{
						totalTextCount++;
					}
				}
			}
		}

		// Every entry in imageList counts, whatever its size or position.
		int totalpackagenum = totalTextCount + imageList.size();
		if (totalpackagenum == 0)
		{
			Toast.makeText(this, "没有需要打印的文字或图片", Toast.LENGTH_LONG).show();
		}
		else
		{
			OrientationPrintBitmap = creatPrintbitmap();
			if (OrientationPrintBitmap != null)
			{
				if (myorientation == 1) // 纵向打印
				{
					// Rotation is applied only to the bitmap sent to the printer. The on-screen
					// layout stays unrotated.
					OrientationPrintBitmap = ImageHelper.rotateImg(
							OrientationPrintBitmap, 90);
				}

				final EditText inputServer = new EditText(this);
				inputServer.setText("1");
				inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
				// With number input and at most two characters, the count is 0 to 99. A value of 0
				// is accepted as typed.
				inputServer.setFilters(new InputFilter[]
				{ new InputFilter.LengthFilter(2) });
				inputServer.selectAll();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("打印张数").setMessage("请输入您要打印的纸张数量,最大99张！")
						.setIcon(R.drawable.dialog_info).setView(inputServer)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										try
										{
											if (!inputServer.getText()
													.toString().trim()
													.equals(""))
											{
												dialog.dismiss();
												PrintPaperNum = Integer
														.parseInt(inputServer
																.getText()
																.toString());

												// The && short-circuits, so checkMAC runs only after
												// Bluetooth is confirmed on, and PrintStart only
												// when both succeed.
												if (openBluetooth()
														&& checkMAC())
												{
													PrintStart();
												}

											}

										}
										catch (Exception e)
										{
											Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
										}
									}
								}).setNegativeButton("取消", null).show();

			}
			else
			{
				// Shown whenever creatPrintbitmap returns null, for either orientation.
				Toast.makeText(this, "横向打印图片获取失败！", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	private boolean openBluetooth()
	{
		// A null adapter means the device has no Bluetooth. Nothing else is tried.
		if (adapter == null)
		{
			Toast.makeText(this, "您的设备上没有蓝牙", Toast.LENGTH_LONG).show();

			return false;
		}

		if (!adapter.isEnabled())
		{
			Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
			startActivity(intent);

			Log.d("TemplateEmpty", "蓝牙设备正在打开。。。");
			// This polls up to 10000 times with a 1 ms sleep, so it blocks the calling thread for
			// at least about 10 seconds when the user does not enable Bluetooth. It runs from the
			// dialog's click handler.
			int waiti = 0;
			do
			{
				if (adapter.isEnabled())
					break;
				try
				{
					// An interrupted sleep ends the wait and reports failure.
					Thread.sleep(1);
				}
				catch (Exception e)
				{
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					return false;
				}
			} while (++waiti < 10000);

			// After an early break, waiti is below 10000, so this test holds only on timeout. The
			// timeout is reported through mHandler with what 5 and arg1 -1.
			if (waiti >= 10000)
			{
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
				return false;
			}
		}
		return true;
	}

	/**
	 * Appends without checking for an existing id. Lookups below act on the first match only, so a
	 * duplicate id hides the later entry.
	 */
	private boolean AddImageList(int id, Bitmap bitmap, String imageType,
			int left, int top)
	{
		try
		{
			classViewImage classViewImage = new classViewImage();
			classViewImage.viewid = id;
			classViewImage.srcBitmap = bitmap;
			classViewImage.bitmaptype = imageType;
			classViewImage.left = left;
			classViewImage.top = top;

			imageList.add(classViewImage);

			return true;
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			return false;
		}
	}

	/**
	 * Replaces the first matching entry with a new object, so fields not passed here, such as the
	 * lock flag, are not carried over. An unknown id returns false and adds nothing.
	 */
	private boolean UpdateImageList(int id, Bitmap bitmap, String imageType,
			int left, int top)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					classViewImage classViewImage = new classViewImage();
					classViewImage.viewid = id;
					classViewImage.srcBitmap = bitmap;
					classViewImage.bitmaptype = imageType;
					classViewImage.bitmaptype = imageType;
					classViewImage.bitmaptype = imageType;
					classViewImage.left = left;
					classViewImage.top = top;

					imageList.set(i, classViewImage);
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	/**
	 * This and the following Update methods change the first matching entry in place and return
	 * false when the id is absent.
	 */
	private boolean UpdateImage(int id, Bitmap bitmap)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.srcBitmap = bitmap;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean UpdateImageType(int id, String imageType)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.bitmaptype = imageType;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean UpdateImageLeft(int id, int left)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.left = left;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean UpdateImageTop(int id, int top)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.top = top;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean UpdateImagelock(int id, boolean is)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.isfoc = is;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	/**
	 * Removes only the first entry with this id.
	 */
	private boolean RemoveImageList(int id)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					imageList.remove(i);
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	/**
	 * Returns null when no entry has this id.
	 */
	private classViewImage getImageList(int id)
	{
		classViewImage classViewImage = null;
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage = imageList.get(i);
				if (classViewImage.viewid == id)
				{
					return classViewImage;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return null;
	}

	/**
	 * Font fields come before left and top here, unlike the order read from the template.
	 */
	private boolean AddTextList(int id, String texts, int FontName,
			int FontSize, int LineSpace, int left, int top)
	{
		try
		{
			classViewText classViewText = new classViewText();
			classViewText.viewid = id;
			classViewText.texts = texts;
			classViewText.FontName = FontName;
			classViewText.FontSize = FontSize;
			classViewText.LineSpace = LineSpace;
			classViewText.left = left;
			classViewText.top = top;

			TextList.add(classViewText);

			return true;
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			return false;
		}
	}
}

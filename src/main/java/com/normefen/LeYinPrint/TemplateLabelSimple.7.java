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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Label template screen. It loads template files of type 3 and prints them over Bluetooth,
 * rotating the page first in landscape.
 */
public class TemplateLabelSimple extends Activity {
	
	private LinearLayout lay_edit;
					
	private Bitmap OrientationPrintBitmap;			//用于横向打印的位图

	private BluetoothAdapter adapter;
	
	//页面属性
	private int PaperWidth = 464;							//实际纸张宽
	private int PaperHeight = 0;							//实际纸张高	
	
	private int BackgroundHeight = 0;						//背景图的高	
	private int BackgroundWidth = 0;						//背景图的宽
	private int ValidWidth = 0;
	private int ValidHeight = 0;							//实际打印高度
	private int myPaperSetHeight = 0;                       //纸张设定高度
	
	private int BackgroundLeft = 0;
	private int BackgroundTop = 0;
		
	private int myorientation = 0;							//纸张方向
	private int myQualityLevel = 1;							//质量等级
  		
    private InputHandler mHandler = new InputHandler();
 		 
	private int PrintPaperNum = 0;
	
	/**
	 * Holds one entry per image view, matched by view id.
	 */
	private List<classViewImage> imageList = new ArrayList<classViewImage>();
	
	private Bitmap backgroundBitmap = null;
	

	
	/**
	 * Loads a template file into the page. Returns false if the file is rejected or an error
	 * reaches the outer catch. Returns true even when single images or settings failed and were
	 * skipped.
	 */
	private boolean decodeFile(File myFile)
	{			
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		//禁止DTD，防止解析外部实体
		try
		{
			// Rejecting any DOCTYPE stops the template file from pulling in external entities. If
			// this parser does not support that feature, entity references are at least left
			// unexpanded.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch(ParserConfigurationException ex)
		{
			factory.setExpandEntityReferences(false);
		}
		try {
			DocumentBuilder builder=factory.newDocumentBuilder();
			Document document=builder.parse(myFile);
			Element root=document.getDocumentElement();
			
			NodeList nodeListversion = root.getElementsByTagName("fileversion");
			// getElementsByTagName never returns null, so these checks always pass. A missing
			// element makes item(0) null. Here the resulting exception reaches the outer catch,
			// and the whole load fails.
			if(nodeListversion!=null)
			{
				Node nodeversion=nodeListversion.item(0);
				String fileversionString = nodeversion.getFirstChild().getNodeValue();
				String versionName = classpublic.getAppVersion(TemplateLabelSimple.this);
				classpublic.compareVersion(fileversionString, versionName);
			}
			
			NodeList nodeListtemplate = root.getElementsByTagName("template");
			if(nodeListtemplate!=null)
			{
				Node nodetemplate=nodeListtemplate.item(0);
				int tmpf = Integer.parseInt(nodetemplate.getFirstChild().getNodeValue());
				// The template type is checked before Clear(), so a rejected file leaves the
				// current page untouched. Only type 3 loads.
				if(tmpf!=3)
				{
					String templatename ;
					if(tmpf==0)
					{
						templatename = "高级标签";
					}
					else if(tmpf==2)
					{
						templatename = "普通小票";
					}
					else
					{	
						templatename = String.valueOf(tmpf);
					}
				
					AlertDialog.Builder diagbuilder = new AlertDialog.Builder(this);
				    diagbuilder.setMessage("对不起，该文件是【"+templatename+"】模板，不能加载到当前模板中。");
				    diagbuilder.setTitle("无法加载");			   
				    diagbuilder.setNegativeButton("取消", 
				                new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	dialog.dismiss();				                    	
				                    }
				                });		    
				    diagbuilder.create().show();	
					
					return false;
				}
			}
								
			try
			{
				// Unlike fileversion, a missing or bad value here is caught locally and the
				// previous setting is kept. Only positive heights are taken.
				NodeList nodeListpaperhight = root.getElementsByTagName("paperheight");
				if(nodeListpaperhight!=null)
				{
					int tmpf = Integer.parseInt(nodeListpaperhight.item(0).getFirstChild().getNodeValue());
					if(tmpf>0)
					{
						myPaperSetHeight = tmpf;
					}
				}
			}
			catch(Exception ex)
			{
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			}
			
			try
			{
				NodeList nodeListorientation = root.getElementsByTagName("orientation");
				if(nodeListorientation!=null)
				{
					int tmpf = Integer.parseInt(nodeListorientation.item(0).getFirstChild().getNodeValue());
					Log.i("TemplateLabelSimple", "tmpf="+tmpf);
					if(tmpf==1)
					{
						myorientation = 1;
					}
					else
					{
						myorientation = 0;
					}
				}
			}
			catch(Exception ex)
			{
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			}
			
			try
			{
				NodeList nodeListquality = root.getElementsByTagName("quality");
				if(nodeListquality!=null)
				{
					int tmpf = Integer.parseInt(nodeListquality.item(0).getFirstChild().getNodeValue());
					if(tmpf==0)
					{
						myQualityLevel = 0;
					}
					else if(tmpf==2)
					{
						myQualityLevel = 2;
					}
					else
					{
						myQualityLevel = 1;
					}
				}
			}
			catch(Exception ex)
			{
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			}
			
			
			// All page settings are read before clearing, so the new sizes are known before the
			// page is rebuilt.
			Clear();
			
			if(myorientation==1)
			{
				// Landscape swaps the axes: the set height times 8 becomes the width, e.g. 40
				// gives 320.
				PaperWidth = myPaperSetHeight*8;
				PaperHeight = classGlobal.PAGEMAXWIDTH;
				
				BackgroundWidth = PaperWidth + classGlobal.screen_Width/2;
				BackgroundHeight = PaperHeight + classGlobal.screen_Width/2;
				
				ValidWidth = PaperWidth;
				// Integer arithmetic: a height of 580 gives 580*48/58 = 480.
				ValidHeight = PaperHeight*48/58;
								
				// BackgroundWidth is paper plus half the screen, so this equals (screen/2 -
				// paper)/2. With screen 1080 and paper 464 it is 38. It goes negative once the
				// paper is wider than half the screen.
				BackgroundLeft = (classGlobal.screen_Width - BackgroundWidth)/2;
				BackgroundTop = 0;
			}
			else
			{
				PaperWidth = classGlobal.PAGEMAXWIDTH;
				PaperHeight = myPaperSetHeight*8;
				
				BackgroundWidth = PaperWidth + classGlobal.screen_Width/2;
				BackgroundHeight = PaperHeight + classGlobal.screen_Width/2;
				
				ValidWidth = PaperWidth*48/58;
				ValidHeight = PaperHeight;
				
				BackgroundLeft = (classGlobal.screen_Width - BackgroundWidth)/2;
				BackgroundTop = 0;
			}
			// Runs only after every size above is set and before any content is added.
			UpdatePage();
			ChangeHeight();
			
			NodeList nodes=root.getElementsByTagName("content");
			byte[] mybytes;
			Bitmap myBitmap;
			String objnameString;
			String objtypeString;
			for(int i=0;i<nodes.getLength();i++)
			{
				Node contentNode=nodes.item(i);
				if(contentNode.hasChildNodes())
				{
					NodeList childNodes = contentNode.getChildNodes();
					for(int j=0;j<childNodes.getLength();j++)
					{
						Node implnode = childNodes.item(j);
						
						// Child nodes include whitespace text nodes. Any node that is not string,
						// image or background is ignored.
						if(implnode.getNodeName().equals("string"))
						{
							NamedNodeMap actionAttributes=implnode.getAttributes();
							
							objnameString = "";
							
							String objleft = "";
							String objtop = "";
							String objfontsize = "";
							String objfontname = "";
							String objlinespace = "";
							String textString = "";

							for(int k=0;k<actionAttributes.getLength();k++)
					        {
					            Node attribute=actionAttributes.item(k);
					            
					            String nodeName = attribute.getNodeName();  
					            String nodeValue = attribute.getNodeValue();
					            
					            if("name".equals(nodeName))
								{
					            	objnameString = nodeValue;
								}
					            if("fontsize".equals(nodeName))
								{
					            	objfontsize = nodeValue;
								}
					            if("fontname".equals(nodeName))
								{
					            	objfontname = nodeValue;
								}
					            if("linespace".equals(nodeName))
								{
					            	objlinespace = nodeValue;
								}
					            if("left".equals(nodeName))
								{
					            	objleft = nodeValue;
								}
					            if("top".equals(nodeName))
								{
					            	objtop = nodeValue;
								}
							}							
							
							// An element with no child keeps its text as "".
							if(implnode.getFirstChild()!=null)
							{
								textString = implnode.getFirstChild().getNodeValue();
								if(textString==null)
								{
									textString = "";
								}
							}
							
							// Every string attribute must be present and an integer. A missing one
							// stays "" and parseInt throws, which nothing here catches, so the
							// outer catch returns false and later items are skipped. Items already
							// added stay on the page.
							int myID = Integer.parseInt(objnameString);
							addNewEditText(myID,textString,Integer.parseInt(objleft),Integer.parseInt(objtop),Integer.parseInt(objfontname),Integer.parseInt(objfontsize),Integer.parseInt(objlinespace));				
						}
						else if(implnode.getNodeName().equals("image"))
						{
							if(implnode.getFirstChild()!=null)
							{
								// Image attributes have defaults and each image has its own catch.
								// A bad image is logged and skipped, and loading continues.
								try
								{
									
									NamedNodeMap actionAttributes=implnode.getAttributes();
									
									objnameString = "";
									objtypeString = "pointpic";
									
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
									
									for(int k=0;k<actionAttributes.getLength();k++)
							        {
							            Node attribute=actionAttributes.item(k);
							            
							            String nodeName = attribute.getNodeName();  
							            String nodeValue = attribute.getNodeValue();
							            
							            if("name".equals(nodeName))
										{
							            	objnameString = nodeValue;
										}
							            if("type".equals(nodeName))
										{
											objtypeString = nodeValue;
										}
							            if("left".equals(nodeName))
										{
											objleft = nodeValue;
										}
							            if("top".equals(nodeName))
										{
											objtop = nodeValue;
										}
							            if("width".equals(nodeName))
										{
											objwidth = nodeValue;
										}
							            if("height".equals(nodeName))
										{
											objheight = nodeValue;
										}
							            if("tagtype".equals(nodeName))
										{
											objtagtype = nodeValue;
										}
							            if("boarde".equals(nodeName))
										{
											objboarde = nodeValue;
										}
							            if("corner".equals(nodeName))
										{
											objcorner = nodeValue;
										}
							            if("fill".equals(nodeName))
										{
											objfill = nodeValue;
										}
							            if("angle".equals(nodeName))
										{
											objangle = nodeValue;
										}
							            if("length".equals(nodeName))
										{
											objlength = nodeValue;
										}
							            if("rotate".equals(nodeName))
										{
											objrotate = nodeValue;
										}
							            if("barcodestring".equals(nodeName))
										{
											objbarcodestring = nodeValue;
										}
									}
									
									// The element text is a hex string, decoded to bytes and then
									// to a bitmap.
									mybytes = ConvertHelper.HexString2Bytes(implnode.getFirstChild().getNodeValue());
									myBitmap = ImageHelper.getPicFromBytes(mybytes, null);
									int myID = Integer.parseInt(objnameString);				
									addNewImageView(myID,myBitmap,Integer.parseInt(objleft),Integer.parseInt(objtop),objtypeString,Integer.parseInt(objtagtype),Integer.parseInt(objwidth),Integer.parseInt(objheight),Integer.parseInt(objboarde),Integer.parseInt(objcorner),Integer.parseInt(objfill),Integer.parseInt(objangle),Integer.parseInt(objlength),Integer.parseInt(objrotate),objbarcodestring);				
								}
								catch(Exception ex)
								{
									Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
								}
							}
							
						}
						else if(implnode.getNodeName().equals("background"))
						{
							// Each background element replaces the previous one, so the last one
							// in the file wins.
							if(implnode.getFirstChild()!=null)
							{
								try
								{
									mybytes = ConvertHelper.HexString2Bytes(implnode.getFirstChild().getNodeValue());
									myBitmap = ImageHelper.getPicFromBytes(mybytes, null);
									backgroundBitmap = myBitmap;
									ChangeBackgroundBitmap(backgroundBitmap);
								}
								catch(Exception ex)
								{
									Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
								}
							}
						}
					}
				}
			}
		}
		catch (IOException e) {
		e.printStackTrace();
		Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		return false;
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			return false;
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			return false;
		}
		catch (Exception e)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			return false;
		}
		return true;
	}

	
	
	
	/**
	 * Counts printable items. Only non-blank EditTexts that are laid out and have a text entry
	 * count, plus one for a background. Every entry in imageList counts, whatever it holds.
	 */
	private void Print()
	{
		int totalTextCount = 0;
		for(int i=0;i<lay_edit.getChildCount();i++)
        {
			String viewType = lay_edit.getChildAt(i).getClass().getSimpleName();
						
			if(viewType.equalsIgnoreCase("EditText"))
			{
				final EditText myEditText = (EditText)lay_edit.getChildAt(i);
				if(!myEditText.getText().toString().trim().equals(""))
				{
					if((myEditText.getWidth()>0)&&(myEditText.getHeight()>0))
					{
						int myID = myEditText.getId();
						classViewText cvText = getTextList(myID);
						if(cvText!=null)
						{
							totalTextCount++;
						}
					}
				}
			}		
        }
		if(backgroundBitmap!=null)
		{
			totalTextCount = totalTextCount + 1;
		}
		
		Log.i("TemplateLabelSimple", "totalTextCount="+totalTextCount);
		
		
		int totalpackagenum = totalTextCount + imageList.size();
		if(totalpackagenum==0)
		{
			Toast.makeText(TemplateLabelSimple.this, "没有需要打印的文字或图片", Toast.LENGTH_LONG).show();
			return;
		}
		else
		{
			// In landscape the page is rendered and rotated 90 degrees before the copy count is
			// asked. If rendering fails, nothing is printed.
			if(myorientation==1)
			{
				OrientationPrintBitmap = creatPrintbitmap();
				if(OrientationPrintBitmap!=null)
				{
					OrientationPrintBitmap = ImageHelper.rotateImg(OrientationPrintBitmap, 90);
				}
				else
				{
					Toast.makeText(TemplateLabelSimple.this, "横向打印图片获取失败！", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			final EditText inputServer = new EditText(this);   
			inputServer.setText("1");
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Digits only and at most two characters, so the count is never above 99. A blank
			// entry is ignored.
			inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
	        inputServer.selectAll();  
	        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("打印张数")   
	                .setMessage("请输入您要打印的纸张数量,最大99张！")   
	                .setIcon(R.drawable.dialog_info)   
	                .setView(inputServer)   
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
	                    @Override   
	                    public void onClick(DialogInterface dialog, int whichButton) {   
	                        try
	                        {
	                        	String countText = inputServer.getText().toString().trim();   
	                            if(!countText.equals(""))
	                            {   
	                                dialog.dismiss();
	                                PrintPaperNum = Integer.parseInt(inputServer.getText().toString());	                                
	                                
	                                // checkMAC runs only once Bluetooth is on. Printing starts
	                                // only if both checks pass.
	                                if((openBluetooth())&&(checkMAC()))
	                				{
	                                	PrintStart();
	                				}
	                            }
	                        }
	                        catch(Exception ex)
	    					{
	    						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
	    					}
	                    }   
	                }).setNegativeButton("取消", null);   
	        builder.show(); 
		}
	}

	
	/**
	 * Returns true only if the adapter exists and is enabled, or becomes enabled while polling.
	 */
	private boolean openBluetooth()
	{
		boolean result = false;
		if (adapter == null)
		{
			Toast.makeText(TemplateLabelSimple.this, "您的设备上没有蓝牙", Toast.LENGTH_LONG).show();
		}
		else
		{
			if (!adapter.isEnabled())
			{
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				TemplateLabelSimple.this.startActivity(intent);
				Log.d("TemplateLabelSimple","蓝牙设备正在打开。。。");
				// Polls for up to 10000 sleeps of 1 ms, so at least about 10 s. When called from
				// the dialog click, this blocks the UI thread.
				for(int waiti=0;waiti<10000;waiti++)
				{
					if(adapter.isEnabled())
					{
						result = true;
						break;
					}
					else
					{
						try
						{
							Thread.sleep(1);
						}
						catch(Exception ex)
						{
							Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
							return false;
						}
					}
				}
				
				// Timing out posts what=5, arg1=-1 to mHandler. An interrupted sleep above returns
				// false without posting.
				if(result==false)
				{
					Message msg = new Message();           
					msg.what=5;//消息(一个整型值) 
					msg.arg1 = -1;
					mHandler.sendMessage(msg);
					return false;
				}
			}
			else
			{
				result = true;
			}
		}
		return result;
	}
        
	//添加图片列表
	private boolean AddImageList(int id,Bitmap bitmap,String imageType,int left,int top)
	{
		try
		{
			// Duplicates are not checked. Adding the same id twice leaves two entries, and every
			// lookup below acts on the first one only.
			classViewImage newImage = new classViewImage();
			newImage.viewid = id;
			newImage.srcBitmap = bitmap;
			newImage.bitmaptype = imageType;
			newImage.left = left;
			newImage.top = top;
			
			imageList.add(newImage);
	              
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return true;
	}
	
	//更新图片列表
	private boolean UpdateImageList(int id,Bitmap bitmap,String imageType,int left,int top)
	{
		try
		{
			// Swaps in a new entry at the same index. An unknown id returns false and nothing is
			// added.
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					classViewImage newImage = new classViewImage();
					newImage.viewid = id;
					newImage.srcBitmap = bitmap;
					newImage.bitmaptype = imageType;
					newImage.bitmaptype = imageType;
					newImage.bitmaptype = imageType;
					newImage.left = left;
					newImage.top = top;
					
					imageList.set(i, newImage);
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean UpdateImage(int id,Bitmap bitmap)
	{
		try
		{
			// Changes the found entry in place, so any holder of that entry sees the new bitmap.
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					key.srcBitmap = bitmap;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean UpdateImageType(int id,String imageType)
	{
		try
		{
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					key.bitmaptype = imageType;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean UpdateImageLeft(int id,int left)
	{
		try
		{
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					key.left = left;
					return true;
				}
			}		
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean UpdateImageTop(int id,int top)
	{
		try
		{
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					key.top = top;
					return true;
				}
			}	
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean RemoveImageList(int id)
	{
		try
		{
			// Removes only the first entry with this id and returns right away, so the index shift
			// after remove() does not matter.
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					imageList.remove(i);
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}	
	
	
	/**
	 * Returns null when no entry has this id.
	 */
	private classViewImage getImageList(int id)
	{
		try
		{
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					return key;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return null;
		}
		return null;
	}
	
}

/*
 * Lets the user browse the file system, pick a folder and type a name for saving a .bpl file, then
 * hands the chosen full path back to the calling activity. onCreate picks a starting folder and
 * calls list_init, which lists that folder into the shared list field, gives it to a new adapter
 * and re-attaches the click and long-click handlers. setPath holds the folder shown now, and every
 * file action builds its paths from it and calls list_init(setPath) after it succeeds. The Save
 * button returns setPath, the typed name and ".bpl" through setResult with RESULT_OK.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSaveBrowser extends Activity {	
	/**
	 * Tag for every Log.e call in this activity, including the adapter's.
	 */
	private static final String TAG = "FileBrowser";
	private ListView mainListView = null;
	/**
	 * Rebuilt on each successful list_init. Row 0 is always the root or parent-folder row, then
	 * folders, then listed files. Each map has the keys ico, name, path and type, and type is
	 * "root", "dir" or "file".
	 */
	private List<Map<String, Object>> list = null;
	private Button btBack,btSave;
	private EditText etxSaveFileName;
	/**
	 * Folder shown now. It is set only at the end of a successful list_init, so a failed listing
	 * leaves the last good folder here.
	 */
	private String setPath="";
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise the
		// call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Subclasses can supply their own layout through getLayoutId. It must contain listView1,
		// etxsavefilename and btBack, while btSave is optional.
		setContentView(getLayoutId());
		try {
			mainListView = (ListView) this.findViewById(R.id.listView1);
			//检测应用根目录是否存在
			File file=new File(classpublic.getSD_APPROOT_Path());
			// Start-folder fallback: the app root folder if it exists, else the SD card path, else
			// "/".
			if(file.exists()) {
				setPath=classpublic.getSD_APPROOT_Path();
				list_init(classpublic.getSD_APPROOT_Path());
			}else{
				//检测SD卡路径是否存在
				File file2=new File(classpublic.getSDPath());
				if(file2.exists()) {
					setPath=classpublic.getSDPath();
					list_init(classpublic.getSDPath());
				}else{
					setPath="/";
					list_init("/");
				}
			}
			// Looked up after the first listing, which is fine because it is only read from click
			// handlers that run later.
			etxSaveFileName=(EditText)this.findViewById(R.id.etxsavefilename);
	    } catch (Exception e) {	    	
			Log.e(TAG,classpublic.getExceptionMessage(e));
		}		
		// btBack is used without a null check, so every layout must contain it.
		btBack=(Button) this.findViewById(R.id.btBack);
		btSave=(Button) this.findViewById(R.id.btSave);
		
		btBack.setOnClickListener(clickListener);
		// btSave may be missing from a subclass layout, so it is wired only when found.
		if(btSave!=null)
			btSave.setOnClickListener(clickListener);
	}
	/**
	 * Layout for this screen, kept in a method so a subclass can return a different one.
	 */
	protected int getLayoutId() {
		return R.layout.filesavebrowse;
	}
	//列出的文件类型
	protected boolean isListedFile(String name) {
		// Only these two exact endings pass, so a name such as "a.Bpl" is left out of the list.
		return name.endsWith(".bpl") || name.endsWith(".BPL");
	}
	//点击文件：文件名填入输入框
	protected void onFileClick(Map<String, Object> item) {
						// Fills the name box with the clicked file's name. If the name ends in bpl
						// or BPL, the last four characters are cut off, so "label.bpl" becomes
						// "label". The Save button adds ".bpl" back, so the extension is not
						// doubled.
						String filenamestring=item.get("name").toString();
						if(filenamestring.endsWith("bpl") || filenamestring.endsWith("BPL")){
							etxSaveFileName.setText(filenamestring.substring(0,filenamestring.length()-4));
						}else
							etxSaveFileName.setText(filenamestring);
	}
	//**************************************************************************************************
	//刷新文件列表
	void list_init(String path) {
		// Builds the list in three steps: the navigation row first, then all folders, then
		// matching files. Any exception is logged, and the old adapter and setPath stay as they
		// were.
		try{
			File file=new File(path);
			// listFiles returns null for an unreadable path. That throws here, before list is
			// replaced; the outer catch logs it, and setPath keeps the previous directory.
			File[] fileList=file.listFiles();
			if(fileList==null) throw new IllegalStateException("cannot list "+path);
			// The list is replaced only after the listing has worked, so handlers still holding
			// the old list are not left with an empty one.
			list=new ArrayList<Map<String, Object>>();
			//返回TOP父目录和最高根目录
			Map<String, Object> map = new HashMap<String, Object>();
			String fileRoot="/";
			// The path is compared as written with "/". At the root, row 0 points back at "/", so
			// tapping it reloads the root. Anywhere else it points at getParent() with type "dir",
			// so tapping it goes up one level.
			if (path.equals(fileRoot)){
				map.put("ico", R.drawable.homeroot);
				map.put("name", getString(R.string.openfile_rootlist));
				map.put("path", "/");
				map.put("type", "root");
				list.add(map);
			}else{			
				map.put("ico", R.drawable.uplevel);
				map.put("name", getString(R.string.openfile_parentlist));
				map.put("path", file.getParent());
				map.put("type", "dir");
				list.add(map);
			}			
			//分割文件夹名字和文件名字的列表
			List<Map<String, Object>> list_dir = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> list_file = new ArrayList<Map<String, Object>>();
			int i,j;
			// Folders go to list_dir and files that pass isListedFile go to list_file; everything
			// else is skipped. File.listFiles gives no order, and none is applied here.
			for(i=0;i<fileList.length;i++){
				map = new HashMap<String, Object>();
				if(fileList[i].isDirectory()){
					//检测显示对应的文件夹状态(空,非空)图标
					try{
						// Picks the empty or non-empty folder icon. list() returns null for a
						// folder that cannot be read, the length access then throws, and continue
						// leaves that folder out of the list.
						if(fileList[i].list().length<1) {
							map.put("ico", R.drawable.b49);
						}else{
							map.put("ico", R.drawable.b41);
							}
						}catch(Exception e){
							continue;
						}		
					
					map.put("name", fileList[i].getName());
					map.put("path", fileList[i].getAbsolutePath());
					map.put("type", "dir");
					list_dir.add(map);
				}else if(isListedFile(fileList[i].getName())){
					map.put("ico", R.drawable.b50);
					map.put("name", fileList[i].getName());
					map.put("path", fileList[i].getAbsolutePath());
					map.put("type", "file");
					list_file.add(map);
				}				
			}
			//对文件夹总数进行循环
			for(i=0;i<list_dir.size();i++){
				list.add(list_dir.get(i));
			}
			//对文件总数进行循环
			for(j=0;j<list_file.size();j++){
				list.add(list_file.get(j));
			}	
			
			// The adapter keeps a reference to the same list object, so the positions it shows
			// match the indexes the handlers read.
			MyAdapter ma = new MyAdapter(this,list);
			mainListView.setAdapter(ma);
			
			// The listener is set again on every call. It reads the list field when the click
			// happens, so it always sees the latest listing.
			mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Files fill the name box, and every other row, including row 0, opens its
					// stored path. For example, row 0 while showing "/sdcard/app" calls
					// list_init("/sdcard").
					if(position>0&&"file".equals(list.get(position).get("type"))){
						onFileClick(list.get(position));
					}else
						list_init((String)list.get(position).get("path"));
				}				
			});
			
			//****************************************************************
			//文件长按编辑事件
			ItemOnLongClick2();
			//设置当前路径
			setPath=path;
						//***************************************************************************		
		}catch(Exception e){
			// A failed listing leaves the list view and setPath unchanged.
			Log.e(TAG,classpublic.getExceptionMessage(e));
		}
	}
	//********************************************************************************************
	//ListView长按响应事件2,
	private void ItemOnLongClick2() {
		// A long press on any row after row 0 opens a six-action file menu or a four-action folder
		// menu, chosen by the row's type; row 0 is ignored. The handler always returns true, which
		// consumes the event so the normal click does not also fire.
		mainListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		    if (position>0)
		    {		    
		    	//获取被长按对象的名字和类型
		    	String filenamestring=list.get(position).get("name").toString();
		    	String filetypestring=list.get(position).get("type").toString();		    		    	
		    	
		    	if (filetypestring.equals("file")){//文件编辑        
					AlertDialog.Builder builder = new AlertDialog.Builder(FileSaveBrowser.this);	  		        
					// 设置标题
					builder.setTitle("文件操作");					
					// The order of these labels sets the switch indexes 0 to 5 below.
					String[] items=new String[]{
							"新建文件夹",
							"复制副本",
							"重命名",
							"删除",
							"刷新",
							"分享模板文件"};
					//生成自定义Dialog
					builder.setItems(items,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						switch(which){                   
			                // Creates a folder inside the current folder. mkdirs returns false if
			                // the folder already exists, and then there is no refresh and no
			                // toast.
			                case 0://新建子文件夹
			                	try{
									final EditText inputServer =new EditText(FileSaveBrowser.this);
									AlertDialog.Builder builder = new AlertDialog.Builder(FileSaveBrowser.this);
									builder.setTitle("新建文件夹").setMessage("请输入新建文件夹名称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										String newnameString=inputServer.getText().toString().trim();
										if(!newnameString.equals("")){
											try{
												File newFile=new File(setPath+"/"+newnameString);											
												if(newFile.mkdirs()){
													list_init(setPath);
													Toast.makeText(FileSaveBrowser.this, "新建文件夹成功.", Toast.LENGTH_SHORT).show();
												}
											}catch(Exception e){
												Log.e(TAG,classpublic.getExceptionMessage(e));
											}	
										}								
										}
									}).setNegativeButton("取消", null).show();		  	 				       
				                	// Each case leaves through the break in try or in catch, so
				                	// control never falls into the next case.
				                	break;
			                	}catch(Exception e){
									Log.e(TAG,classpublic.getExceptionMessage(e));
									break;
								} 								                   
			                case 1://复制副本
			                	// Assumes a four-character extension, which every listed .bpl name
			                	// has. For "tag.bpl" the first candidate is "tag_副本1.bpl"; if
			                	// copies 1 and 2 already exist, the loop stops at 3.
			                	String nameold=filenamestring.substring(0,filenamestring.length()-4);
								String typeold=filenamestring.substring(filenamestring.length()-4);
								String namecopy=nameold+"_副本1"+typeold;
								File filecopy=new File(setPath+"/"+namecopy);
								int filecopy_num=1;
								while(filecopy.exists()){
									filecopy_num++;
									namecopy=nameold+"_副本"+filecopy_num+typeold;
									filecopy=new File(setPath+"/"+namecopy);
								}
								copyFile(setPath+"/"+filenamestring,setPath+"/"+namecopy);
			                	list_init(setPath);
			                	break;
			                case 2://重命名
			                	// For .bpl names the new name always gets a lowercase ".bpl"
			                	// added. The rename is skipped if the target exists, so "A.BPL"
			                	// renamed to "b" becomes "b.bpl" only when "b.bpl" is free.
			                	if(filenamestring.endsWith("bpl") || filenamestring.endsWith("BPL")){
			                		try{
										final EditText inputServer =new EditText(FileSaveBrowser.this);
										inputServer.setText(filenamestring.substring(0,filenamestring.length()-4));
										inputServer.selectAll();
										AlertDialog.Builder builder = new AlertDialog.Builder(FileSaveBrowser.this);
										builder.setTitle("重命名").setMessage("请输入新文件名称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											String newnameString=inputServer.getText().toString().trim();
											if(!newnameString.equals("")){
												try{
													String filepath=setPath+"/"+filenamestring;
													File renameFile=new File(filepath);
													File newFile=new File(setPath+"/"+newnameString+".bpl");
													if(!newFile.exists()&&renameFile.renameTo(newFile)){
														list_init(setPath);
														Toast.makeText(FileSaveBrowser.this, "重命名成功.", Toast.LENGTH_SHORT).show();
													}
												}catch(Exception e){
													Log.e(TAG,classpublic.getExceptionMessage(e));
												}	
											}								
											}
										}).setNegativeButton("取消", null).show();		  	 				       
					                	break;
				                	}catch(Exception e){
										Log.e(TAG,classpublic.getExceptionMessage(e));
										break;
									} 		                		
			                	}else{
			                		//对任何文件重命名
			                		try{
										// Other files are renamed to exactly the typed name, with
										// no extension added, and the stored absolute path is used
										// as the source.
										final EditText inputServer =new EditText(FileSaveBrowser.this);
										inputServer.setText(filenamestring);
										inputServer.selectAll();
										AlertDialog.Builder builder = new AlertDialog.Builder(FileSaveBrowser.this);
										builder.setTitle("重命名").setMessage("请输入新文件名称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											String newnameString=inputServer.getText().toString().trim();
											if(!newnameString.equals("")){
												try{
													String filepath=(String)list.get(position).get("path");
													File renameFile=new File(filepath);
													// java.io.File drops a trailing separator, so this
													// names setPath/newname.
													File newFile=new File(setPath+"/"+newnameString+"/");
													if(renameFile.renameTo(newFile)){
														list_init(setPath);
														Toast.makeText(FileSaveBrowser.this, "重命名成功.", Toast.LENGTH_SHORT).show();
													}
												}catch(Exception e){
													Log.e(TAG,classpublic.getExceptionMessage(e));
												}	
											}								
											}
										}).setNegativeButton("取消", null).show();		  	 				       
					                	break;
				                	}catch(Exception e){
										Log.e(TAG,classpublic.getExceptionMessage(e));
										break;
									}	
			                	}		                
			            	case 3://删除
			            		// bpl and txt names are deleted through setPath and the display
			            		// name. Anything else uses the row's stored path. Both ask for
			            		// confirmation first.
			            		if (filenamestring.endsWith("bpl") || filenamestring.endsWith("BPL")||filenamestring.endsWith("txt") || filenamestring.endsWith("TXT")){
			            			try{
					                	new AlertDialog.Builder(FileSaveBrowser.this).setTitle("删除确认").setMessage("您确定要删除文件："+filenamestring+"吗？").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											try{
												String filepath=setPath+"/"+filenamestring;
												File deleteFile=new File(filepath);
												if(deleteFile.delete()){
													list_init(setPath);
													Toast.makeText(FileSaveBrowser.this, "删除成功.", Toast.LENGTH_SHORT).show();
												}
											}catch(Exception e){
												Log.e(TAG,classpublic.getExceptionMessage(e));
											}										
											}
										}).setNegativeButton("取消", null).show();		  	 				       
					                	break;
				                	}catch(Exception e){
										Log.e(TAG,classpublic.getExceptionMessage(e));
										break;
									}	 
			            		}else{
			            			try{
					                	new AlertDialog.Builder(FileSaveBrowser.this).setTitle("删除确认").setMessage("您确定要删除文件夹(或文件)："+filenamestring+"吗？").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											try{
												String filepath=(String)list.get(position).get("path");
												File deleteFile=new File(filepath);
												// File.delete returns false for a folder that still
												// has entries, and then nothing is refreshed and no
												// toast appears.
												if(deleteFile.delete()){
													list_init(setPath);
													Toast.makeText(FileSaveBrowser.this, "删除成功.", Toast.LENGTH_SHORT).show();
												}
											}catch(Exception e){
												Log.e(TAG,classpublic.getExceptionMessage(e));
											}										
											}
										}).setNegativeButton("取消", null).show();		  	 				       
					                	break;
				                	}catch(Exception e){
										Log.e(TAG,classpublic.getExceptionMessage(e));
										break;
									}	
			            		}			                
			                case 4://刷新
			                	list_init(setPath);
			                	break;
			                case 5://分享模板文件
			                	// Only bpl and txt names can be shared; other names just show a
			                	// toast.
			                	if (!filenamestring.endsWith("bpl") && !filenamestring.endsWith("BPL")&&!filenamestring.endsWith("txt") && !filenamestring.endsWith("TXT")){
			                		Toast.makeText(FileSaveBrowser.this,"未知文件无法分享.", Toast.LENGTH_SHORT).show();
			                	}else{
			                		Intent intent = new Intent(Intent.ACTION_SEND);
									String filepath=setPath+"/"+filenamestring;	
									intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(filepath)));//分享文件
									intent.setType("*/*");//此处可发送多种文件
									// The app chooser uses this activity's title as its heading.
									startActivity(Intent.createChooser(intent, getTitle()));//目标应用选择对话框的标题
			                	}			                					
			                	break;		                	
		                }	
						}
				});
					builder.setNegativeButton("取消", null);
					builder.show();
				}else if(filetypestring.equals("dir")){//文件夹编辑
					AlertDialog.Builder builder = new AlertDialog.Builder(FileSaveBrowser.this);	  		        
					// 设置标题
					builder.setTitle("文件夹操作");					
					// The order of these labels sets the switch indexes 0 to 3 for folders.
					String[] items_dir=new String[]{
							"新建文件夹",
							"重命名",
							"删除",
							"刷新"};
					//生成自定义Dialog
					builder.setItems(items_dir,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						switch(which){                   
			                case 0://新建子文件夹
			                	try{
									final EditText inputServer =new EditText(FileSaveBrowser.this);
									AlertDialog.Builder builder = new AlertDialog.Builder(FileSaveBrowser.this);
									builder.setTitle("新建文件夹").setMessage("请输入新建文件夹名称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										String newnameString=inputServer.getText().toString().trim();
										if(!newnameString.equals("")){
											try{
												File newFile=new File(setPath+"/"+newnameString);											
												if(newFile.mkdirs()){
													list_init(setPath);
													Toast.makeText(FileSaveBrowser.this, "新建文件夹成功.", Toast.LENGTH_SHORT).show();
												}
											}catch(Exception e){
												Log.e(TAG,classpublic.getExceptionMessage(e));
											}	
										}								
										}
									}).setNegativeButton("取消", null).show();		  	 				       
				                	break;
			                	}catch(Exception e){
									Log.e(TAG,classpublic.getExceptionMessage(e));
									break;
								} 								                   
			                // Renames the folder found at the row's stored absolute path to the
			                // typed name inside the current folder.
			                case 1://重命名
			                	try{
									final EditText inputServer =new EditText(FileSaveBrowser.this);
									inputServer.setText(filenamestring);
									inputServer.selectAll();
									AlertDialog.Builder builder = new AlertDialog.Builder(FileSaveBrowser.this);
									builder.setTitle("重命名").setMessage("请输入新文件夹名称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										String newnameString=inputServer.getText().toString().trim();
										if(!newnameString.equals("")){
											try{
												String filepath=(String)list.get(position).get("path");
												File renameFile=new File(filepath);
												File newFile=new File(setPath+"/"+newnameString+"/");
												if(renameFile.renameTo(newFile)){
													list_init(setPath);
													Toast.makeText(FileSaveBrowser.this, "重命名成功.", Toast.LENGTH_SHORT).show();
												}
											}catch(Exception e){
												Log.e(TAG,classpublic.getExceptionMessage(e));
											}	
										}								
										}
									}).setNegativeButton("取消", null).show();		  	 				       
				                	break;
			                	}catch(Exception e){
									Log.e(TAG,classpublic.getExceptionMessage(e));
									break;
								} 		                
		            	// Same rule as file deletion: only an empty folder is removed, and a
		            	// failed delete gives no refresh and no toast.
		            	case 2://删除
			            		try{
					                	new AlertDialog.Builder(FileSaveBrowser.this).setTitle("删除确认").setMessage("您确定要删除文件夹(或文件)："+filenamestring+"吗？").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										try{
											String filepath=(String)list.get(position).get("path");
											File deleteFile=new File(filepath);
											if(deleteFile.delete()){
												list_init(setPath);
												Toast.makeText(FileSaveBrowser.this, "删除成功.", Toast.LENGTH_SHORT).show();
											}
										}catch(Exception e){
											Log.e(TAG,classpublic.getExceptionMessage(e));
										}										
										}
									}).setNegativeButton("取消", null).show();		  	 				       
				                	break;
			                	}catch(Exception e){
									Log.e(TAG,classpublic.getExceptionMessage(e));
									break;
								}	             		            	
			                case 3://刷新
			                	list_init(setPath);
			                	break;
	                }	
					}
			});
				builder.setNegativeButton("取消", null);
				builder.show();
				}
			}			    
    			// Returned for every long press, including on row 0, so no normal click follows.
    			return true;
			}
		});
	}
	//********************************************************************************************
	//主菜单项响应事件***
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The openfile menu must define action_newDirectory and action_reflash for the handler
		// below.
		getMenuInflater().inflate(R.menu.openfile, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Create-folder from the menu follows the same steps as the long-press version and works
		// in setPath. Refresh lists setPath again.
		switch(item.getItemId()){
		case R.id.action_newDirectory:
			try{
				final EditText inputServer =new EditText(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("新建文件夹").setMessage("请输入新建文件夹名称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String newnameString=inputServer.getText().toString().trim();
					if(!newnameString.equals("")){
						try{
							File newFile=new File(setPath+"/"+newnameString);											
							if(newFile.mkdirs()){
								list_init(setPath);
								Toast.makeText(FileSaveBrowser.this, "新建文件夹成功.", Toast.LENGTH_SHORT).show();
							}
						}catch(Exception e){
							Log.e(TAG,classpublic.getExceptionMessage(e));
						}	
					}								
					}
				}).setNegativeButton("取消", null).show();		  	 				       
            	break;
        	}catch(Exception e){
				Log.e(TAG,classpublic.getExceptionMessage(e));
				break;
			}
		case R.id.action_reflash:			
			list_init(setPath);
			break;	
		default:
			// Any other item goes to the default Activity handling.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	//复制文件
	public void copyFile(String oldPath, String newPath) { 
		// Copies the source through a 1444-byte buffer. FileOutputStream creates the target or
		// cuts it to zero length first. A missing source only shows a toast with its path, and any
		// I/O exception is logged.
		try {
			int bytesum = 0; 
			int byteread = 0; 
			File oldfile=new File(oldPath);
			if (oldfile.exists()) { //文件存在时 
				InputStream inStream = new FileInputStream(oldPath); //读入原文件 
				FileOutputStream fs = new FileOutputStream(newPath); 
				byte[] buffer = new byte[1444]; 
				while ( (byteread = inStream.read(buffer)) != -1) { 
					bytesum += byteread; //字节数 文件大小 
					fs.write(buffer, 0, byteread); 
					} 
					inStream.close(); 
					fs.close(); 
				} 
			else
				Toast.makeText(this, "源文件不存在!\n"+oldPath, Toast.LENGTH_SHORT).show();
			} 
		catch (Exception e) { 
			Log.e(TAG,classpublic.getExceptionMessage(e)); 
			} 
		}
	//********************************************************************************************
	//ListView数据绑定
    public class MyAdapter extends BaseAdapter{
    	Context context = null;
    	List<Map<String, Object>> list = null;
    	
    	/**
    	 * Keeps a reference to the list passed in by list_init, not a copy, so getCount follows
    	 * that list's size.
    	 */
    	MyAdapter(Context context,List<Map<String, Object>> list){
    		this.context=context;
    		this.list=list;
    	}
    	public int getCount(){
    		return list.size();
    	}
    	public Object getItem(int position){		
    		// Returns the position itself, not the row map. Click handlers read the activity's
    		// list field by index instead.
    		return position;
    	}
    	public long getItemId(int position){
    		return position;
    	}    
    	public View getView(int position, View convertView, ViewGroup parent){		
    		// A new row is built on every call and convertView is never reused. The icon comes
    		// from "ico", which is cast to Integer, and the text comes from "name".
    		LinearLayout returnView = new LinearLayout(context);
    		try{
    			returnView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));					
    			ImageView iv = new ImageView(context);
    			LinearLayout.LayoutParams lp_iv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    			lp_iv.rightMargin = 10;
    			iv.setLayoutParams(lp_iv);
    			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    			iv.setImageResource((Integer)list.get(position).get("ico"));
    			returnView.addView(iv);	        				
    			TextView name = new TextView(context);
    			LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    			name.setLayoutParams(lp_tv);
    			name.setTextSize(name.getTextSize() + 5);
    			name.setText((String)list.get(position).get("name"));
    			returnView.addView(name);
    		}catch (Exception e) {
    			// If building the row fails, the error is logged and the row built so far is
    			// returned.
    			Log.e(TAG,classpublic.getExceptionMessage(e));
    		}
    		return returnView;
    	}  	
    }
	//*************************按钮控件单击事件**************************************
	private View.OnClickListener clickListener=new View.OnClickListener() {
        // Created with the activity instance, before onCreate wires it to both buttons, and it
        // tells them apart by view id.
        public void onClick(View v) {           
            switch (v.getId()){         	  
	            case R.id.btBack://返回
	            	finish();
	          		break;
	            case R.id.btSave://保存
	            	// An empty or blank name does nothing, and the activity stays open.
	            	String filename=etxSaveFileName.getText().toString().trim();
	            	if(!filename.equals("")){
	            		Intent data=new Intent();	            		
	            		// ".bpl" is always added. For example, setPath "/sdcard/app" and the name
	            		// "label" give "/sdcard/app/label.bpl" in the "filepath" extra.
	            		String filepath=setPath+"/"+filename+".bpl";	
	            		data.putExtra("filepath", filepath);
	            		FileSaveBrowser.this.setResult(RESULT_OK, data);
	            		// Closes this screen after setResult, so the result reaches the caller.
	            		finish();//关闭当前Activity
	            	}
	          		break;	  		          		
            	}
		}	
	};
}

/*
 * Downloads tobacco records for a user name typed on screen and stores them on the device.
 * onCreate restores the last name from the private file kehu.txt. The update button runs
 * get_city_data, which works on a background thread: it saves the name, fetches a
 * semicolon-separated record string through getRemoteInfo, rearranges chosen comma fields into
 * tab-separated lines, and passes them to ActivitySetWin.analyzeSmokeData and
 * SaveToSdcard.write_to_database. The outcome goes to get_city_data_Handler as a success or
 * failure message, which closes the loading dialog, shows a toast and starts DelayThread to finish
 * the activity. HttpConnSoap is a separate SOAP client built on HttpURLConnection.
 */
package com.example.bluetoothprinter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.example.tools.LoadDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivitySelectCity extends Activity{
	TextView textView_printer_status;
	Toast tt;
	public static String data_url="";
	
	private Button upatedata;
	private Button updatereturn;
	EditText edittextuser;
	ActivitySelectCity mycontext=this;
	boolean action0=false;
	ListView listView_show_smoke_info;
 
	String select_city_from_list="";
	
	public String[][] city = new String[300][2];
	/**
	 * Parameter names here and matching values in brrayList, in the paired-list shape
	 * HttpConnSoap.GetWebServre takes; get_city_data resets them and adds "Oper" and the typed
	 * name.
	 */
	private ArrayList<String> arrayList= new ArrayList<String>();
	private ArrayList<String> brrayList= new ArrayList<String>();
	private ArrayList<String> crrayList= new ArrayList<String>();
	private HttpConnSoap  Soap = new HttpConnSoap();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datadownload);

		upatedata=(Button) findViewById(R.id.updatedata);
		updatereturn=(Button) findViewById(R.id.datecancel);

		edittextuser=(EditText) findViewById(R.id.userinput);
		action0=false;
		// restore the last entered user name
		   try{
				 String time;   
				    time="kehu.txt" ;  
				    String res="";   
				    try{   
				     // The buffer is sized by available(), so the whole small file is read at
				     // once; if the file does not exist yet, openFileInput throws, the stack trace
				     // is printed and the field stays empty.
				     FileInputStream fin = openFileInput(time);   
				     int length = fin.available();   
				                       
				     byte [] buffer = new byte[length];     
				     fin.read(buffer);       
				     res = EncodingUtils.getString(buffer, "UTF-8"); 
				     edittextuser.setText(res);
				     fin.close();
				    } catch(Exception e){ 
				    	e.printStackTrace();
				    	}
		   }catch(Exception e){
			   e.printStackTrace();
		   } 
		
		upatedata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			  get_city_data();
			}
		});
		updatereturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
				// The flag is set after finish(), which only schedules the close, so the
				// assignment still runs.
				action0=true;
			}
		});
	}
	 
	/**
	 * Builds a SOAP 1.1 request by string concatenation, posts it, and pulls result values out of
	 * the reply text.
	 */
	public class HttpConnSoap{
    //通过soap方式调用url的参数。 
    public  ArrayList<String> GetWebServre(String methodName,ArrayList<String> Parameters,ArrayList<String> ParValues) throws IOException{
    	
            ArrayList<String> str = new ArrayList<String>();
            //请求的url
            String ServerUrl = "http://service.example/WebService.asmx";
            //请求的方法
            String soapAction = "http://tempuri.org/"+ methodName;
            String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            		    +"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        +"<soap:Body>";            
            String mreakString  =  "<"+ methodName+ " xmlns=\"http://tempuri.org/\">";
            for(int i = 0;i<Parameters.size();i++){
                    String tps = Parameters.get(i).toString();
                    String vps = ParValues.get(i).toString();
                    String ts = "<"+tps+">"+vps+"</"+tps+">";
                    mreakString =mreakString +ts;
            }
            mreakString = mreakString + "</"+methodName+">";
            String soap2 ="</soap:Body></soap:Envelope>";
           String   requestData = soap + mreakString + soap2;
        //打开连接获得连接对象
            HttpURLConnection con = (HttpURLConnection)new URL(ServerUrl).openConnection();
            // Content-Length takes the UTF-8 byte count, not the character count, so names with
            // non-ASCII characters are measured correctly.
            byte[] bytes = requestData.getBytes("utf-8");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setConnectTimeout(6000);
            //以POST方式发送请求
            con.setRequestMethod("POST");
            //加入头信息。
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setRequestProperty("SOAPAction", soapAction);
            con.setRequestProperty("Content-Length", bytes.length + "");
            
            //获得输出流，即写入soap数据
            OutputStream outStream = con.getOutputStream();
            outStream.write(bytes);
            outStream.flush();
            outStream.close();
           //获得包含输入流对象的http响应对象
            InputStream inStream = con.getInputStream(); 
            //将结果输出流转换成list
            str = inputStreamtovaluelist(inStream,methodName);	
            //返回集合对象
        return str;

    }
    //在return 内容中，自定义，一次性返回多个值，并且其中的“Result”对象获得，返回值结果，
    //即通过soap的返回响应来获得值
    public ArrayList<String> inputStreamtovaluelist(InputStream in,String MonthsName) throws IOException{
            StringBuffer out = new StringBuffer();
            String s1 = "";
            byte[] b = new byte[1048576];
            ArrayList<String> Values = new ArrayList<String>();
            Values.clear();	
            for (int n; (n = in .read(b)) != -1;) {
                   s1 = new String(b, 0, n);
                    out.append(s1);
            }
            System.out.println(out);
            // Splitting on "><" leaves each tag without its outer brackets, e.g.
            // "MResult>abc</MResult".
            String[] s13 = out.toString().split("><");
            String ifString = MonthsName+"Result";
            Boolean getValueBoolean=false;
            for (int i = 0; i < s13.length; i++) {		
            String TS = s13[i];
            System.out.println(TS);
            int j = TS.indexOf(ifString);
            int k = TS.lastIndexOf(ifString);
            // When the opening tag and its close are in one piece, the value sits between them.
            // For "MResult>abc</MResult" with ifString "MResult" (7 chars): j=0, k=13,
            // substring(8, 11) gives "abc", and it returns at once.
            if(j>=0){
            	System.out.println(j);
	           if(!getValueBoolean){
	        		   getValueBoolean=true;
	        	 }
	           if(j>=0){
	         	 if(k>j){
	         	 System.out.println("FFF"+TS.lastIndexOf("/"+ifString));
	         	String ts = TS.substring(j+ifString.length()+1,k-2);
	         	 Values.add(ts);
	         	 System.out.println("退出"+ts);
	         	 getValueBoolean=false;
	         	 return Values;
	         	 }		   			   		     			  		    			      
	            }
            }
            // A piece holding only the closing tag ends the scan with whatever values were
            // collected.
            if(TS.lastIndexOf("/"+ifString)>=0){
        		   getValueBoolean=false;
        		   return Values;
        	 }
            if(getValueBoolean){
           	  if(TS.lastIndexOf("/"+ifString)<0){
            	 if(j<0){
                	 // After an opening tag with no close in the same piece, each later piece
                	 // loses a fixed 7 leading and 8 trailing characters, which fits items like
                	 // "string>x</string" and yields "x".
                	 String ts = TS.substring(7,TS.length()-8);
                	 Values.add(ts);
                	 }
                 }
            }	
            
            }
        return Values;


    }
}
	
	/**
	 * Sleeps 500 ms on its own thread, then calls finish(), so the activity closes half a second
	 * after the handler reports the result.
	 */
	class DelayThread implements Runnable {
		@Override
		public void run(){
			try{
				Thread.sleep(500);//Delay 0.5s			
				finish();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void get_city_data(){
		// The dialog is shown on the main thread before the worker starts. Every path inside the
		// worker dismisses it, either directly or through the handler.
		LoadDialog.show(mycontext);
		new Thread(){
			@Override
			public void run() {
				try{
			String str=edittextuser.getText().toString();
			   // Only space characters are removed. The cleaned name goes to the request, while
			   // select_city_from_list keeps the raw text.
			   str=str.replace(" ", "");
					// An empty name produces no handler message, so the dialog is dismissed here
					// and the activity stays open.
					if(str.equals("")){
						// This runs on the download thread, so the warning is shown from the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoadDialog.dismiss();
								Toast.makeText(mycontext, "用户名不能为空！", 2000).show();
							}
						});
					}else{
					 // The lowercased name is saved before the request, so it is remembered even
					 // if the download fails.
					 writeFileSdcard("kehu.txt",str.toLowerCase());
					 	select_city_from_list = edittextuser.getText().toString();
						
						try {
			                String encode = URLEncoder.encode(str, "GBK"); //GBK
			                System.out.println(encode); 
			                String decode = URLDecoder.decode(str, "UTF-8"); //UTF-8
			                System.out.println(decode); 
			            } catch (UnsupportedEncodingException e) {
			                e.printStackTrace();
			            }
						arrayList.clear();
						brrayList.clear();
						crrayList.clear();
						arrayList.add("Oper");
						brrayList.add(select_city_from_list);
						String str2="";
							String all_str=getRemoteInfo(str);
								String[] nstr2 =all_str.split(";");
								if(	nstr2.length>=1){
									for(int i=0;i<nstr2.length;i++){
										// Each record needs at least 20 comma fields, because
										// index 19 is read. A shorter record throws, and the catch
										// below reports failure. Output order is the row number,
										// then fields 1,6,2,4,5,3,7,9,19,10,11,18,17,13, each
										// followed by a tab, then CRLF.
										String[] nstr=nstr2[i].split(",");
										str2+=(i+1)+"\t"+nstr[1]+"\t"+nstr[6]+"\t"+nstr[2]+"\t"+nstr[4]+"\t"+nstr[5]+"\t"+nstr[3]+"\t"+nstr[7]+"\t"+nstr[9]+"\t"+nstr[19]+"\t"+nstr[10]+"\t"+nstr[11]+"\t"+nstr[18]+"\t"+nstr[17]+"\t"+nstr[13]+"\t";
										str2+="\r\n";
									}
								 System.out.println(str2);
								// Only a first line shorter than five characters is dropped,
								// together with its newline.
								int k=str2.indexOf("\n");
								if(k<5){
								str2= str2.substring(k+1);
								}
								System.out.println("2");
								System.out.println(str2);
								// The first line without its trailing "\r", printed only.
								String date=str2.substring(0,str2.indexOf("\n")-1);
								System.out.println(date);
								System.out.println(str2);
								ArrayList<SmokeInfo> smokeData = ActivitySetWin.analyzeSmokeData(str2);
							
								// Data.smokeData is replaced by what write_to_database returns,
								// and its size decides between success and failure.
								Data.smokeData  =SaveToSdcard.write_to_database(ActivitySelectCity.this, smokeData);
								
								Message message=new Message();
								if(Data.smokeData.size()>0){
								writeFileSdcard("kehu.txt",str.toLowerCase());
								message.what=GET_CITY_DATAA_SUCCESS;
								mycontext.get_city_data_Handler.sendMessage(message);
								}else{
									message.what=GET_CITY_DATA_FAILUER;
									mycontext.get_city_data_Handler.sendMessage(message);
							}
								}else{
									Message message=new Message();
									message.what=GET_CITY_DATA_FAILUER;
									mycontext.get_city_data_Handler.sendMessage(message);
								}
						
						}
					}catch (Exception e) {
						e.printStackTrace();
					      Message message=new Message();
					      message.what=GET_CITY_DATA_FAILUER;
						mycontext.get_city_data_Handler.sendMessage(message); 
					}
			}
		}.start();
		
	}
	private final int GET_CITY_DATAA_SUCCESS=0;//获取数据成功
	private final int GET_CITY_DATA_FAILUER=1;//获取数据失败
	
	/**
	 * Created while the activity is being built, so it handles messages on the main thread, where
	 * showing toasts and dismissing the dialog is allowed. Both outcomes end with DelayThread
	 * closing the activity.
	 */
	Handler get_city_data_Handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			LoadDialog.dismiss();
			switch (msg.what) {
			case GET_CITY_DATAA_SUCCESS:
				Toast.makeText(mycontext, "获取烟草数据成功！", 2000).show();
				new Thread(new DelayThread()).start();	
				action0=false;
				break;
			case GET_CITY_DATA_FAILUER:
				Toast.makeText(mycontext, "对不起，获取烟草数据出错！", 2000).show();
				new Thread(new DelayThread()).start();
				action0=false;
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	private String getRemoteInfo(String phoneSec) {     
	    String webServiceUrl = "http://service.example/WebService.asmx";
		String nameSpace = "http://tempuri.org/";
	    String methodName = "GettobaccoData";     
	    String soapAction = "http://tempuri.org/GettobaccoData";        
	         
	    // One "Oper" parameter is sent. dotNet=true makes ksoap2 format the request as an ASP.NET
	    // web service expects.
	    SoapObject rpc = new SoapObject(nameSpace, methodName);        
	    rpc.addProperty("Oper", phoneSec);     
	         
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);     
	    envelope.bodyOut = rpc;        
	         
	    envelope.dotNet = true;     
	         
	    envelope.setOutputSoapObject(rpc);     
	         
	    HttpTransportSE transport = new HttpTransportSE(webServiceUrl);        
	    try {     
	        transport.call(soapAction, envelope);       
	    } catch (Exception e) {     
	        e.printStackTrace();     
	    } 
	    // The first property of the response body is the record string that get_city_data splits
	    // on ";".
	    String result = ((SoapObject)envelope.bodyIn).getProperty(0).toString();        
	     
	    
	    return result;     
	}     
	
	public void writeFileSdcard(String fileName,String message){   
	     
	    try{ 
	     // Despite the name, this overwrites fileName in the app's private storage with bytes in
	     // the platform default charset, and mirrors the text into MYActivity.kehu.
	     FileOutputStream fout =openFileOutput(fileName,MODE_PRIVATE); 
	     byte [] bytes = message.getBytes();   
	     fout.write(bytes);   
	     MYActivity.kehu=message;
	     fout.close();  
	    } 
	     
	    catch(Exception e){ 
	     e.printStackTrace(); 
	    } 
	} 
}

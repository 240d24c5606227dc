/*
 * Sends one file and a list of form fields to the session's API host as a single
 * multipart/form-data POST over HttpURLConnection, and returns whether the server replied with
 * content. startUpload adds an auth_id field, writes every field as its own part, then a "pic"
 * part holding the file bytes, then the closing boundary. It reports to the optional
 * UploadCallback as it goes: onFaild for the size limit and for errors, onProgress while
 * streaming, and onFinish at the end. Subclasses supply post(); the callback must be set before
 * startUpload for any of these calls to reach it.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import com.bellero.lcrm.LCRMSession;
import com.bellero.lcrm.tool.UploadCallback;
import com.bellero.lcrm.tool.Utility;
import com.bellero.lcrm.tool.BelleRoLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public abstract class UploadEvent
{
	public static final String CONNECTION_ERROR = "Error";
	public static String E402 = "Connection.SocketTimeOut";
	public static String E403 = "Connection.Unknow.Error";
	public static String E404 = "Connection.Error";
	public static String E410 = "ERROR 500";
	public static String SUCCESSFUL = "Connection.successful";
	public final static int RETRY_MAX = 3;
	public final static int ERROR = 10004;
	public final static int SUCCESS = 10001;
	public final static int PLEASE_LOGIN_FIRST = 10003;
	protected String savePath;
	/**
	 * Timeouts are in milliseconds and static, so changing either one affects every later upload
	 * from any instance.
	 */
	public static int SocketTimeOut = 15000;
	public static int ConnectionTimeOut = 15000;
	/**
	 * Set once auth_id has been added, so repeated calls on the same list do not append it again.
	 */
	private boolean mIsSetAuth = false;
	/**
	 * Static, so it is shared by all instances; startUpload overwrites it on each call.
	 */
	private static String srcPath ;
	/**
	 * Compared with File.length() using ">", so a file of exactly 1048576 bytes is still sent.
	 */
	public final static int FILE_OVER_LIMITER = 1*1024*1024;  //限制上傳文件最大限制為1MB
	
	protected UploadCallback mCallback;
	
	public static final String MSG_ERROR_FILE_OVER_LIMITER = "MSG_ERROR_FILE_OVER_LIMITER";		//上傳好像檔案超過1MB限制
	public static final String MSG_FILE_UPDATE_FINISH = "MSG_FILE_UPDATE_FINISH";
	public static final String MSG_ERROR_UPDATE = "MSG_ERROR_UPDATE";				//上傳出錯
	public static final String MSG_FILE_UPDATEING = "MSG_FILE_UPDATEING";
	
	/**
	 * 開始進行上傳
	 * @param nameValuePairs - upload parameters
	 * @param file - upload file
	 * @param name - file name sent in the Content-Disposition header
	 * @return true if the server answered with content
	 */
	public boolean startUpload(Context context, List<NameValuePair> nameValuePairs, File file, String name)
	{
		boolean result = false;
		if (nameValuePairs != null)
		{
			String url = LCRMSession.getAPTHost();
			HttpPost httppost = new HttpPost(url);
			BelleRoLog.d("bellero : bellero.http.url = " + url);
			
			// BasicNameValuePair compares both name and value, so the pair is skipped only if
			// mIsSetAuth is true and an identical auth_id pair is already in the list.
			if(!mIsSetAuth || !nameValuePairs.contains(new BasicNameValuePair("auth_id", Utility.getAPIKey())))
			{
				nameValuePairs.add(new BasicNameValuePair("auth_id", Utility.getAPIKey()));
				mIsSetAuth = true;
			}
			
			for(NameValuePair nvp : nameValuePairs)
			{
				BelleRoLog.d("bellero : NameValuePair name " + nvp.getName() + ", value = "
						+ ("auth_id".equals(nvp.getName()) ? "***" : nvp.getValue()));
			}
			
			try{
				//Form表單编码
			    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			    httppost.setEntity(entity);
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			//待上傳的檔案
			srcPath =file.getAbsolutePath();
			String msg = null;
			try{
				int res = 0;
				//設置邊界
				String BOUNDARY = "******"; 
				String PREFIX = "--", LINE_END="\r\n";  
				String MULTIPART_FROM_DATA = "multipart/form-data";

				/** 模擬發送HTTP的POST請求，主要的參數都是組織在請求的流中返回請求的流
				 * 說明：傳遞檔案時主要需要處理 Content-Disposition 和 Content-Type(內容類型)
				 === Content-Disposition 實際開發 === 
				Content-Disposition : form-data; name=\"檔案參數名稱\"; filename=\"檔案名稱\"
				 Content-Type : 說明當前內容的 MIME 類型(Multipurpose Internet Mail Extensions 多用途網際網路)
				 =< Content-Disposition : form-data; name="inputFile"; filename=„送出檔案.檔案名稱.gif“>
				 =< Content-Type : image/gif;charset=iso-8859-1>
				 */  
				File srcFile = new File(srcPath);
				StringBuilder sb = new StringBuilder();  
				//上傳檔案 編碼格式
				sb.append("Content-Type: "+MULTIPART_FROM_DATA+"; charset=UTF-8"+"\r\n");
				sb.append("Content-Disposition: form-data; name=\"pic\"; filename=\"" + name +"\"" + "\r\n");			
				
				// The form fields go first, each in its own part, then the file's part.
				StringBuilder fields = new StringBuilder();
				for(NameValuePair nvp : nameValuePairs)
				{
					fields.append(PREFIX + BOUNDARY + LINE_END);
					fields.append("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"" + LINE_END + LINE_END);
					fields.append(nvp.getValue() + LINE_END);
				}
				// Layout: each field part, then "--" + BOUNDARY, the file part's Content-Type and
				// Content-Disposition lines, and a blank line; the file bytes follow directly
				// after this head.
				byte[] head = (fields.toString() + PREFIX + BOUNDARY + "\r\n" +sb.toString() + "\r\n").getBytes("UTF-8");
				// Closing delimiter "\r\n--" + BOUNDARY + "--\r\n", written after the file bytes.
				byte[] end = (LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8");
				
	            
				URL uri = new URL(url);

				HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
				
				//允許 Input、Output，不使用 Cache
				conn.setDoInput(true);
				conn.setDoOutput(true);

				BelleRoLog.e("upload file length: " + srcFile.length());
				
				// A file over the limit is not sent, so it counts 0.
				conn.setFixedLengthStreamingMode((int)(head.length + (srcFile.length() > FILE_OVER_LIMITER ? 0 : srcFile.length()) + end.length));
				conn.setUseCaches(false);

				//Read Time Out
				conn.setReadTimeout(SocketTimeOut);
				//Connection Time Out
				conn.setConnectTimeout(ConnectionTimeOut);
				//Request Method、Content-Type...
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA +";boundary="+BOUNDARY);
				//開始進行上傳動作
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				dos.write(head);

				//啟用 fileInputStream 傳遞
				FileInputStream fis = new FileInputStream(srcPath);
				byte[] buffer = new byte[4096];
				int count=0;
				int temp = 0;
				boolean isOverFileLimiter = false;
				// Either branch sets the flag, so an oversized file is always skipped; the
				// callback, if any, also hears MSG_ERROR_FILE_OVER_LIMITER.
				if(srcFile.length() > FILE_OVER_LIMITER)
				{
					if(mCallback != null)
					{
						mCallback.onFaild(MSG_ERROR_FILE_OVER_LIMITER);
						isOverFileLimiter = true;
					}else{
						isOverFileLimiter = true;
						result = false;
					}
				}else{
					isOverFileLimiter = false;
				}
				
				//資料讀取、上傳
				while( !isOverFileLimiter && (count = fis.read(buffer)) != -1){
					temp += count;
					BelleRoLog.e("update: " + (temp) + "/" + srcFile.length());
					dos.write(buffer, 0, count);
					if(mCallback != null)
						mCallback.onProgress(temp/srcFile.length());
				} 
				dos.write(end);
	            fis.close();
	            
				dos.flush();
				//取得Response內容
				res = conn.getResponseCode();
				msg = conn.getResponseMessage();
				// Only an HTTP 200 whose status text is exactly "OK" counts; result becomes true
				// only if the body has at least one line.
				if(res==200 && msg.equals("OK"))
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		            String inputLine;
		            StringBuilder reply = new StringBuilder();
		            while ((inputLine = in.readLine()) != null) 
		            {
		                BelleRoLog.d(""+inputLine); 
		                reply.append(inputLine);
		                result = true;
		            }
		            // The reply body, not the status text, goes to onFinish.
		            msg = reply.toString();
				}else{
					BelleRoLog.d("result upload failure:" + msg + " res:"+res);
					BelleRoLog.d("result upload failure");
					if(mCallback != null)
						mCallback.onFaild(MSG_ERROR_FILE_OVER_LIMITER);
					
				}
				
				dos.close();
				conn.disconnect();
			}catch(Exception e){
			    e.printStackTrace();
			    BelleRoLog.d("exception"+e.getMessage());
			    if(mCallback != null)
					mCallback.onFaild(MSG_ERROR_UPDATE);
			}catch(OutOfMemoryError e){
				BelleRoLog.d("OutOfMemoryError"+e.getMessage());
				if(mCallback != null)
					mCallback.onFaild(MSG_ERROR_UPDATE);
			}
			
			BelleRoLog.d("result finish:");
			// onFinish runs after success and after every failure. msg is null if an exception
			// came before the response was read, the status text on a non-200 reply, and the reply
			// body on success.
			if(mCallback != null)
				mCallback.onFinish(msg);
		} 
		
		// A null field list skips all work and calls no callback, so false comes back silently.
		return result;
	}
	
	public abstract void post();
	
	/**
	 * set up upload callback
	 * @param callback
	 */
	public void setUploadCallback(UploadCallback callback)
	{
		// May stay null; every callback call in startUpload checks for null first.
		mCallback = callback;
	}
}

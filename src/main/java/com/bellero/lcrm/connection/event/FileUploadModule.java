/*
 * Uploads one file plus form fields as a hand-built multipart/form-data POST over
 * HttpURLConnection. Each upload runs on a one-thread executor, so uploads run one at a time in
 * submission order. upload writes a header block, then the file in 4 KB chunks, then a closing
 * boundary, with the exact total length declared before sending. Progress, size-limit errors,
 * failure and completion go to the caller's Handler as messages with the MSG_ codes, and the file
 * is deleted after every attempt.
 */
package com.bellero.lcrm.connection.event;

import android.os.Handler;
import android.os.Message;

import com.bellero.lcrm.LCRMSession;
import com.bellero.lcrm.tool.Utility;
import com.bellero.lcrm.tool.BelleRoLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class FileUploadModule {
	
	public static int ConnectionTimeOut = 5000;
	public static int SocketTimeOut = 5000;
	
	private static final int MAX_CONNECTION = 1; 
	private Executor mUploadPool = Executors.newFixedThreadPool(MAX_CONNECTION); 
	
	public static final int MSG_FILE_UPDATE_FINISH = 1000;
	public static final int MSG_FILE_UPDATEING = 1001;
	/**
	 * Size limit in bytes, 1048576 = 1024 × 1024 (1 MiB); a larger file is sent without its
	 * content.
	 */
	public static final int FILE_OVER_LIMITER = 1048576;
	public static final int MSG_ERROR_FILE_OVER_LIMITER = 1405;
	
	private static FileUploadModule mFileUploadModule;
	
	/**
	 * Static and overwritten at the start of each upload; every message of that upload goes to
	 * this handler.
	 */
	private static Handler mHandler;
	private static String srcPath;
	
	private boolean mIsSetAuth = false;
	
	
	/**
	 * Each constructor call replaces the static instance, so a new object becomes the one
	 * getInstance returns.
	 */
	public FileUploadModule(){
		mFileUploadModule = this;
	}
	
	public static FileUploadModule getInstance(){
		if(mFileUploadModule == null){
			mFileUploadModule = new FileUploadModule();
			return mFileUploadModule;
		}else{
			return mFileUploadModule;
		}
	}
	
	/**
	 * Returns at once; the work runs on the pool thread, and any exception from upload is only
	 * printed.
	 */
	public void uploadFile(final File outputfile, final List<NameValuePair> nameValuePairs, final Handler uiHandler){
		mUploadPool.execute(new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					upload(outputfile, nameValuePairs, uiHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
	}
	
	/**
	 * Returns true only when the server answered 200 with message OK and sent at least one body
	 * line; status then holds the last line read, which becomes obj of the finish message.
	 */
	private boolean upload(File file, List<NameValuePair> nameValuePairs, Handler handler) throws Exception {
		String status = "";
		mHandler = handler;
		


		boolean result = false;
		srcPath = file.getAbsolutePath();
		try {

			byte[] end_data;
			final String BOUNDARY = "******";
			byte[] stringBuffer;
			
			File srcfile = new File(srcPath);
			
			StringBuilder sb = new StringBuilder();
			
			// The auth_id part goes into every upload.
			if(!mIsSetAuth){
				sb.append("--" + BOUNDARY + "\r\n");
				sb.append("Content-Disposition: form-data; name=\"auth_id\"" + "\r\n");
				sb.append("\r\n");// 多一个换行
				sb.append(Utility.getAPIKey()+"\r\n");
			}
			
			for(NameValuePair nameValuePair : nameValuePairs){
				sb.append("--" + BOUNDARY + "\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + nameValuePair.getName() + "\"\r\n");
				sb.append("\r\n");// 多一个换行
				sb.append(nameValuePair.getValue()+"\r\n");
				
				BelleRoLog.d("bellero : NameValuePair name "+nameValuePair.getName() + ", value = "+nameValuePair.getValue());
			}
			
			sb.append("--" + BOUNDARY + "\r\n");
			// Filename is the text after the last '/', e.g. /sdcard/a.jpg gives a.jpg; a path with
			// no '/' is used whole, since lastIndexOf returns -1. The content type is always
			// image/jpeg.
			sb.append("Content-Disposition: form-data; name=\"pic\"; filename=\""+ srcPath.substring(srcPath.lastIndexOf("/") + 1) + "\"" + "\r\n");
			sb.append("Content-Type: image/jpeg" + "\r\n");
			sb.append("\r\n");// 多一个换行
			stringBuffer = sb.toString().getBytes("utf-8");
			
			StringBuilder endSb = new StringBuilder();
			endSb.append("\r\n");// 多一个换行
			endSb.append("--");
			endSb.append(BOUNDARY);
			endSb.append("--");
			endSb.append("\r\n");// 多一个换行
			
			end_data = endSb.toString().getBytes("utf-8");
			
			 URL url = new URL(LCRMSession.getAPTHost());
			 HttpURLConnection con=(HttpURLConnection)url.openConnection();
			 con.setDoInput(true);
			 con.setDoOutput(true);
			 
			 BelleRoLog.e("upload file length: "+srcfile.length());
			 // Declared length is header bytes plus file size plus trailer. For example, 300 +
			 // 10000 + 14 = 10314. A file over the limit is not sent, so it counts 0.
			 con.setFixedLengthStreamingMode((int)(stringBuffer.length+(srcfile.length() > FILE_OVER_LIMITER ? 0 : srcfile.length())+end_data.length));
			 con.setUseCaches(false);
			 con.setReadTimeout(SocketTimeOut);
			 con.setConnectTimeout(ConnectionTimeOut);
			 con.setRequestMethod("POST");
			 con.setRequestProperty("Connection", "Keep-Alive");
			 con.setRequestProperty("Charset", "UTF-8");// 设置编码
			 con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			
			 // Header bytes go out first and the trailer last, so the bytes written match the
			 // fixed length declared above.
			 DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			 ds.write(stringBuffer);
			
			 FileInputStream fis = new FileInputStream(srcPath);
			byte[] buffer = new byte[1024*4];
			int count = 0;
			int progress = 0;
			boolean toolong = false;
			// An oversized file triggers MSG_ERROR_FILE_OVER_LIMITER and skips the read loop, so
			// only the header and trailer are sent, matching the declared length.
			if (srcfile.length() > FILE_OVER_LIMITER) {
				toolong = true;
				if (mHandler != null) {
					Message m = mHandler.obtainMessage(MSG_ERROR_FILE_OVER_LIMITER);
					mHandler.sendMessage(m);
				}
			}
			while ((toolong==false) && (count = fis.read(buffer)) != -1) {
				progress += count;
				BelleRoLog.e("update: "+progress+"/"+srcfile.length());
				// Sent before each chunk is written: arg1 is bytes read so far and arg2 the file
				// size, e.g. a 10000-byte file reports 4096, 8192, then 10000.
				Message m = mHandler.obtainMessage(MSG_FILE_UPDATEING);
				m.arg1 = progress; // current
				m.arg2 = (int)srcfile.length(); // total
				mHandler.sendMessage(m);
				ds.write(buffer, 0, count);
			}
			ds.write(end_data);
			fis.close();
			ds.flush();
			int ch = con.getResponseCode();
			String result2 = con.getResponseMessage();
			// Any status other than 200, or a message other than OK, is reported with the same
			// MSG_ERROR_FILE_OVER_LIMITER code used for oversized files.
			if (ch != 200 || (result2.equals("OK") != true)) {
				BelleRoLog.d("result upload failure:" + result2 + " res:" + ch);
				result = false;
				status = "";
				BelleRoLog.d("result upload failure");
				Message m = mHandler.obtainMessage(MSG_ERROR_FILE_OVER_LIMITER);
				mHandler.sendMessage(m);
			}else{

				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String inputLine = "";
				result = false;
				while ((inputLine = in.readLine()) != null) {
					BelleRoLog.d("" + inputLine);
					status = inputLine;
					result = true;
				}
			}
			ds.close();
			con.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			BelleRoLog.d("exception" + e.getMessage());
		} catch (OutOfMemoryError o) {
			BelleRoLog.d("OutOfMemoryError"+o.getMessage());
		}

		BelleRoLog.d("result finish:" );
		// MSG_FILE_UPDATE_FINISH is sent on every path, with an empty obj when nothing was read
		// back.
		Message m = mHandler.obtainMessage(MSG_FILE_UPDATE_FINISH);
		m.obj = status;
		mHandler.sendMessage(m);
		
		// The file is deleted whether or not the upload succeeded.
		if (file.exists()) 
			file.delete();

		return result;
	}
	
}

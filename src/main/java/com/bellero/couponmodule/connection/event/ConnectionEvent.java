/*
 * Base class for server requests made with HTTP GET. httpPost appends the device parameters to the
 * caller's list once, builds the URL with genURL and runs the request with the static timeouts. On
 * a 200 response it returns the body. On any other status it reports this event to
 * ConnectionService and returns CONNECTION_ERROR. On network failure it calls itself again until
 * retry reaches RETRY_MAX. setHandler and addSubEvent keep a chain of sub-events sharing one
 * Handler, and subclasses start their own request through post().
 */
package com.bellero.couponmodule.connection.event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.bellero.couponmodule.connection.ConnectionService;
import com.bellero.couponmodule.tool.Utility;
import com.bellero.couponmodule.tool.BelleRoLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 服務連線事件
 */
abstract public class ConnectionEvent
{
	//CONNECTION STATUS MESSAGE
	public static final int SUCCESS = 10001;
	public static final int PLEASE_LOGIN_FIRST = 10003;
	public static final int ERROR = 10004;
	public static final String CONNECTION_ERROR = "Error";
	
	/**
	 * Timeouts in milliseconds; they are static, so every instance shares them, and each httpPost
	 * call reads them when it builds its client.
	 */
	public static int ConnectionTimeOut = 5000;
	public static int SocketTimeOut = 5000;
	public static String SUCCESSFUL = "Connection.successful";
	static public String E404 = "Connection.Error";
	static public String E403 = "Connection.Unknow.Error";
	static public String E402 = "Connection.SocketTimeOut";
	static public String E410 = "ERROR 500";
	public static final int RETRY_MAX = 3;
	protected Handler mHandler;	// parent's handler
	protected ConnectionEvent mSubEvent;
	protected Context mContext;
	protected boolean mParamisSet = false;
	/**
	 * Failed attempts on this instance. httpPost compares it with RETRY_MAX before each try, so
	 * one instance gets at most three attempts.
	 */
	private int retry = 0;
	protected List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	/** 送出http請求 (以GET方式帶上參數)
	 * @param nameValuePairs is any attribute that want to append to the request URL
	 * @return string Respone data 
	 */
	public String httpPost(List<NameValuePair> nameValuePairs,Context context )
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeOut);// 連線Time out		
		HttpConnectionParams.setSoTimeout(params, SocketTimeOut);
		// Catches an instance whose earlier calls already used up all attempts: it reports and
		// fails at once without sending anything.
		if (retry == RETRY_MAX) //失敗達3次,回傳錯誤字串"Error"
        {            	
        	ConnectionService.getInstance().pushErrorMsg(this);
        	return CONNECTION_ERROR;
        }
        try
        {
        	// The recursive retries pass the same list back in, so this flag stops auth_id, IMEI
        	// and screen size from being appended again on each retry; a null list skips this
        	// step.
        	if(null!=nameValuePairs && mParamisSet == false){
        		mParamisSet = true;
        		DisplayMetrics dm = new DisplayMetrics();  
        		try {
        			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        			nameValuePairs.add(new BasicNameValuePair("auth_id",Utility.getAPIKey()));
        			nameValuePairs.add(new BasicNameValuePair("mobile_type","android"));
            		nameValuePairs.add(new BasicNameValuePair("mobile_imei",Utility.getIMEI(context)));
            		nameValuePairs.add(new BasicNameValuePair("mobile_width",Integer.toString(dm.widthPixels)));
            		nameValuePairs.add(new BasicNameValuePair("mobile_height",Integer.toString(dm.heightPixels)));
				} catch (Exception e) {
					e.printStackTrace();
					nameValuePairs.add(new BasicNameValuePair("auth_id",Utility.getAPIKey()));
        			nameValuePairs.add(new BasicNameValuePair("mobile_type","android"));
            		nameValuePairs.add(new BasicNameValuePair("mobile_imei",Utility.getIMEI(context)));
            		nameValuePairs.add(new BasicNameValuePair("mobile_width","480"));
            		nameValuePairs.add(new BasicNameValuePair("mobile_height","800"));
				}     		
        	}
        	
        	String url = genURL(nameValuePairs);
        	
    		HttpGet httpget = new HttpGet(url);
        	BelleRoLog.d("bellero : bellero.http.url = "+ url);
            HttpResponse  response = httpclient.execute(httpget);
            String inputLine = "";            
            // Only status 200 returns a body. A 500 or any other status is not retried: it is
            // reported once and ends as CONNECTION_ERROR.
            if (response.getStatusLine().getStatusCode() == 200)
            {
                if(null!= response)
        		{
        			inputLine = EntityUtils.toString(response.getEntity(), "UTF-8");
        			BelleRoLog.d("bellero.http.input= "+ inputLine);
        			return inputLine;
        		}
            }
            else if (response.getStatusLine().getStatusCode() == 500)
            {//some internal error happen in the server 
            	ConnectionService.getInstance().pushErrorMsg(this);
            	BelleRoLog.e(E410);
            }
            else
            {   
            	ConnectionService.getInstance().pushErrorMsg(this);
            	BelleRoLog.e(E404);
            }        
            return CONNECTION_ERROR;
        }	            
        catch (UnknownHostException uex)
        {
        	uex.printStackTrace();
        	retry++;
        	if (retry == RETRY_MAX) //失敗達3次,回傳錯誤字串"Error"
            {            	
            	ConnectionService.getInstance().pushErrorMsg(this);
            	BelleRoLog.d(E404);
            	return CONNECTION_ERROR;
            }	
        	return httpPost( nameValuePairs, context );	
        }
        catch (SocketTimeoutException e)
        {
        	retry++;
	    	if (retry == RETRY_MAX) //失敗達3次,回傳錯誤字串"Error"
	        {            	
	        	ConnectionService.getInstance().pushErrorMsg(this);
	        	BelleRoLog.e(E402);
	        	return CONNECTION_ERROR;
	        }	
        	return httpPost( nameValuePairs, context );	
        }
        catch (UnsupportedEncodingException e)
        {
        	e.printStackTrace();
        }
        catch (ClientProtocolException e)
        {
        	e.printStackTrace();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }
        retry++;
    	if (retry == RETRY_MAX) //失敗達3次,回傳錯誤字串"Error"
        {            	
        	ConnectionService.getInstance().pushErrorMsg(this);
        	BelleRoLog.e(E402);
        	return CONNECTION_ERROR;
        }
		return 	httpPost( nameValuePairs, context );		
	}

	/**set connection event handle*/
	public void setHandler(Handler handler)
	{
		mHandler = handler;		
        // Passes the handler down the whole chain, because each sub-event calls setHandler on its
        // own sub-event.
        if (mSubEvent != null)
        	mSubEvent.setHandler(mHandler);
	}
	
	/**post yourself connection*/
	public abstract void post();

	/** The context the event was made with; connection errors are shown on it. */
	public Context getContext()
	{
		return mContext;
	}
	
	/**add sub event if the event don't just need to be done*/
	public void addSubEvent(ConnectionEvent event)
	{
		// Replaces any earlier sub-event. The new one is given the current handler at once; if no
		// handler is set yet, a later setHandler call passes it along.
		mSubEvent = event;
		if (mHandler != null)
        	mSubEvent.setHandler(mHandler);			
	}
	/**
	 * Joins the pairs into a query string after Utility.getAPIHost(). Values are URL-encoded but
	 * names are not. For example, [(a,"x y"),(b,"1")] gives host + "?a=x+y&b=1". If pairs is null
	 * or a value is null, the exception is caught and the URL keeps whatever was appended so far,
	 * for example host + "?".
	 */
	public final String genURL(List<NameValuePair> pairs)
	{
		StringBuilder urlString = new StringBuilder();
		try	{
			urlString.append("?");
			for (int i =0; i<pairs.size() ; i++)
			{
				String name = pairs.get(i).getName();
				String value = pairs.get(i).getValue();
				
				urlString.append(name).append("=").append(URLEncoder.encode(value, "utf-8"));						
								
				if (i != pairs.size()-1)
					urlString.append("&");
			}
		}catch(Exception e){e.printStackTrace();}
		return Utility.getAPIHost() + urlString.toString();		
	}
}

/*
 * Base for request objects that talk to the server through Apache HttpClient and return the
 * response body as a string. Three request methods follow one pattern. Each builds a client with
 * the static timeouts and sends the request. On HTTP 200 it returns the UTF-8 body; otherwise it
 * reports the event through ConnectionService.pushErrorMsg and returns CONNECTION_ERROR. Network
 * and I/O exceptions are retried by calling the same method again, counted in one retry field that
 * all three methods share. The two form-posting methods append authentication pairs to the
 * caller's list once per object, and a Handler set on an event is passed down its chain of
 * sub-events.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;
import android.os.Handler;

import com.bellero.lcrm.LCRMSession;
import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.tool.Utility;
import com.bellero.lcrm.tool.BelleRoLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class ConnectionEvent {
	
	protected Context mContext;
	protected Handler mHandler;
	/**
	 * Single next event in a chain; addSubEvent replaces any earlier one, and setHandler forwards
	 * to it.
	 */
	protected ConnectionEvent mSubEvent;
	
	/**
	 * Failed attempts so far, shared by every request method on this object; no method here resets
	 * it, so once it equals RETRY_MAX each later call returns CONNECTION_ERROR without sending
	 * anything.
	 */
	private int retry = 0;
	public static final int SUCCESS = 10001, ERROR = 10004, PLEASE_LOGIN_FIRST = 10003;
	public static final String CONNECTION_ERROR = "Error";
	/**
	 * With retry starting at 0, three failures take it to 1, 2, then 3, so a request is tried at
	 * most three times before giving up.
	 */
	public static final int RETRY_MAX = 3;
	
	/**
	 * Target URL used by exchangeHttpPost.
	 */
	protected String apiURL = "";
	/**
	 * Set after the auth pairs are first appended, so retries that pass the same list again do not
	 * append them twice.
	 */
	private boolean mIsSetAuth = false;
	
	protected List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	public abstract void post();
	public abstract void exchangePost();
	/**
	 * Connect and read timeouts in milliseconds; they are static, so a change applies to every
	 * later request from any event.
	 */
	public static int ConnectionTimeOut = 5000;
	public static int SocketTimeOut = 5000;
	
	/**
	 * Log texts: E410 for HTTP 500, E404 for other non-200 statuses and unknown hosts, E402 for
	 * timeouts and for the final failure after other I/O errors.
	 */
	public static String 
		E402 = "Connection.SocketTimeOut", 
		E403 = "Connection.Unknow.Error", 
		E404 = "Connection.Error",
		E410 = "ERROR 500",
		SUCCESSFUL = "Connection.successful";
	
	/**
	 * Despite its name, sends a GET to getTimeURL() and returns the body on 200 or
	 * CONNECTION_ERROR on any other status, retrying only when an exception is thrown.
	 */
	public String httpPost(){
		String returnStr = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, SocketTimeOut);
		// Entry guard for a retry budget already used up by earlier calls on this object.
		if(retry == RETRY_MAX){
			ConnectionService.getInstance().pushErrorMsg(this);
			return CONNECTION_ERROR;
		}
		try {
			HttpGet httpGet = new HttpGet(getTimeURL());
			
			BelleRoLog.d("bellero : bellero.http.url = "+getTimeURL());
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpResponse != null) {
					returnStr = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					BelleRoLog.d("bellero.http.input= " + returnStr);
				}
			}else if(httpResponse.getStatusLine().getStatusCode() == 500){
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.e(E410);
			}else{
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.e(E404);
			}
			return returnStr;
		}catch(UnknownHostException e){
			e.printStackTrace();
			++retry;
			if(retry == RETRY_MAX){
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.d(E404);
				return returnStr;
			}else{
				// Recursion is the retry: the nested call sees the incremented counter, so the
				// chain stops when it reaches RETRY_MAX.
				return httpPost();
			}
		}catch(SocketTimeoutException e){
			++retry;
			if(retry == RETRY_MAX){
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.e(E402);
				return returnStr;
			}else{
				return httpPost();
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();  
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// other I/O failures are retried until RETRY_MAX is reached
		++retry;
		if(retry == RETRY_MAX){
			ConnectionService.getInstance().pushErrorMsg(this);
			returnStr = CONNECTION_ERROR;
			BelleRoLog.e(E402);
		}else{
			return httpPost();
		}
		// Reached only when this failure used up the last attempt.
		return returnStr;
	}
	
	/**
	 * Form-posts to apiURL, adding an aid pair from LCRMSession when none is present; results and
	 * retries follow the same rules as httpPost(). The nameValuePairs parameter hides the field of
	 * the same name, so the caller's list is what gets sent and extended.
	 */
	public String exchangeHttpPost(Context context, List<NameValuePair> nameValuePairs){
		String returnStr = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, SocketTimeOut);
		if(retry == RETRY_MAX){
			ConnectionService.getInstance().pushErrorMsg(this);
			return CONNECTION_ERROR;
		}
		String url = apiURL;
		
		try {
			HttpPost httpPost = new HttpPost(url);
			
			BelleRoLog.d("bellero : bellero.http.url = "+url);
			
			
			// The scan appends aid only on reaching the last index without a match, and the add
			// happens as the loop ends, so the fixed size bound is not disturbed; e.g. [a, b]
			// gains aid as a third pair, while [aid, b] is left as is.
			if(!mIsSetAuth){
				int index = 0, size = nameValuePairs.size();
				for(; index < size; ++index){
					NameValuePair nameValuePair = nameValuePairs.get(index);
					if(nameValuePair.getName().equals("aid")){
						break;
					}
					if(index == size -1){
						nameValuePairs.add(new BasicNameValuePair("aid", LCRMSession.getAID()));
					}
				}
				mIsSetAuth = true;
			}
			
			for(NameValuePair nameValuePair : nameValuePairs){
				BelleRoLog.d("bellero : NameValuePair name "+nameValuePair.getName() + ", value = "+nameValuePair.getValue());
			}
			
			
			// Pairs are URL-encoded as UTF-8 form fields, in list order, into the request body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpResponse != null) {
					returnStr = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					BelleRoLog.d("bellero.http.input= " + returnStr);
				}
			}else if(httpResponse.getStatusLine().getStatusCode() == 500){
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.e(E410);
			}else{
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.e(E404);
			}	
			return returnStr;
		}catch(UnknownHostException e){
			e.printStackTrace();
			++retry;
			if(retry == RETRY_MAX){
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.d(E404);
				return returnStr;
			}else{
				// The same list is passed again, and mIsSetAuth is already true, so no pair is
				// appended twice.
				return exchangeHttpPost(context, nameValuePairs);
			}
		}catch(SocketTimeoutException e){
			++retry;
			if(retry == RETRY_MAX){
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.e(E402);
				return returnStr;
			}else{
				return exchangeHttpPost(context, nameValuePairs);
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();  
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// other I/O failures are retried until RETRY_MAX is reached
		++retry;
		if(retry == RETRY_MAX){
			ConnectionService.getInstance().pushErrorMsg(this);
			returnStr = CONNECTION_ERROR;
			BelleRoLog.e(E402);
		}else{
			return exchangeHttpPost(context, nameValuePairs);
		}
		return returnStr;
	}
	
	/**
	 * Form-posts to the host from LCRMSession.getAPTHost(), first adding auth_id, mobile_type and,
	 * if absent, aid to the caller's list.
	 */
	public String httpPost(Context context, List<NameValuePair> nameValuePairs){
		String returnStr = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, SocketTimeOut);
		if(retry == RETRY_MAX){
			ConnectionService.getInstance().pushErrorMsg(this);
			return CONNECTION_ERROR;
		}
		String url = LCRMSession.getAPTHost();
		
		try {
			HttpPost httpPost = new HttpPost(url);
			
			BelleRoLog.d("bellero : bellero.http.url = "+url);
			
			
			if(!mIsSetAuth){
				// These two are appended before the aid scan, so the list is never empty there and
				// the scan always reaches its last index; e.g. an empty input becomes [auth_id,
				// mobile_type, aid].
				nameValuePairs.add(new BasicNameValuePair("auth_id",Utility.getAPIKey()));
				nameValuePairs.add(new BasicNameValuePair("mobile_type","android"));
				int index = 0, size = nameValuePairs.size();
				for(; index < size; ++index){
					NameValuePair nameValuePair = nameValuePairs.get(index);
					if(nameValuePair.getName().equals("aid")){
						break;
					}
					if(index == size -1){
						nameValuePairs.add(new BasicNameValuePair("aid", LCRMSession.getAID()));
					}
				}
				mIsSetAuth = true;
			}
			
			// The auth_id value is masked as *** in the log, while other values are logged in
			// full.
			for(NameValuePair nameValuePair : nameValuePairs){
				BelleRoLog.d("bellero : NameValuePair name "+nameValuePair.getName() + ", value = "
						+ ("auth_id".equals(nameValuePair.getName()) ? "***" : nameValuePair.getValue()));
			}
			
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpResponse != null) {
					returnStr = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					BelleRoLog.d("bellero.http.input= " + returnStr);
				}
			}else if(httpResponse.getStatusLine().getStatusCode() == 500){
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.e(E410);
			}else{
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.e(E404);
			}	
			return returnStr;
		}catch(UnknownHostException e){
			e.printStackTrace();
			++retry;
			if(retry == RETRY_MAX){
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.d(E404);
				return returnStr;
			}else{
				return httpPost(context, nameValuePairs);
			}
		}catch(SocketTimeoutException e){
			++retry;
			if(retry == RETRY_MAX){
				ConnectionService.getInstance().pushErrorMsg(this);
				returnStr = CONNECTION_ERROR;
				BelleRoLog.e(E402);
				return returnStr;
			}else{
				return httpPost(context, nameValuePairs);
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();  
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// other I/O failures are retried until RETRY_MAX is reached
		++retry;
		if(retry == RETRY_MAX){
			ConnectionService.getInstance().pushErrorMsg(this);
			returnStr = CONNECTION_ERROR;
			BelleRoLog.e(E402);
		}else{
			return httpPost(context, nameValuePairs);
		}
		return returnStr;
	}
	
	/**
	 * Stores the handler and walks down the sub-event chain so every linked event gets the same
	 * one.
	 */
	public void setHandler(Handler handler){
		this.mHandler = handler;
		if(mSubEvent != null){
			mSubEvent.setHandler(handler);
		}
	}
	
	/**
	 * Replaces any earlier sub-event and copies an already set handler to the new one, so
	 * setHandler and addSubEvent may be called in either order.
	 */
	public void addSubEvent(ConnectionEvent mSubEvent) {
		this.mSubEvent = mSubEvent;
		if(mHandler != null){
			mSubEvent.setHandler(mHandler);
		}
	}
	
	/**
	 * Final, so every subclass uses the same fixed time-query address for httpPost().
	 */
	public final String getTimeURL(){
		return "http://www.service-host.example/xml.php?order=get_time";
	}
}

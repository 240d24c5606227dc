/*
 * Builds query URLs from name/value pairs, sends them with Apache HttpClient and returns the
 * response body as a UTF-8 string, or the CONNECTION_ERROR sentinel when the request fails. Each
 * request helper creates its own client with the instance timeouts. It retries itself by recursion
 * on network failures and reports final failures by passing this event to ConnectionService's
 * pushErrorMsg. The retry counter and the mParamisSet flag are instance fields shared by every
 * helper, so one event object's attempts are counted together. The URL builders pick the host from
 * the subclass type, and a handler set on an event is passed down its chain of sub-events.
 */
package tw.dorlenor.com.a626.connection.event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.tool.Utility;
import tw.dorlenor.com.a626.tool.BelleRoLog;

/**
 * Subclasses implement post() and call one of the request helpers below. Each helper blocks on
 * client.execute until a response arrives or a timeout fires.
 */
public abstract class ConnectionEvent {

	static public final int SUCCESS = 10001;
	// 錯誤訊息
	static public final int ERROR = 10004;

	// 請先登入
	static public final int PLEASE_LOGIN_FIRST = 10003;

	/**
	 * Every request helper returns this when it gives up. Successful bodies are returned
	 * unchanged, so callers have to compare the result against this value to tell the two apart.
	 */
	static public final String CONNECTION_ERROR = "Error";

	static public String E404 = "Connection.Error";
	static public String E402 = "Connection.SocketTimeOut";
	static public String E403 = "Connection.Unknow.Error";
	static public String E410 = "ERROR 500";
	static public String SUCCESSFUL = "Connection.successful";
	/**
	 * Static, so calling setVerify on any event changes the flag for every event in the process.
	 */
	static private boolean isVerify;

	public void setVerify(boolean verify) {
		ConnectionEvent.isVerify = verify;
	}

	/**
	 * setHandler and addSubEvent keep this equal to the handler of the sub-event chain.
	 */
	protected Handler mHandler;
	/**
	 * Holds a single chained event; addSubEvent replaces any previous one instead of adding to a
	 * list.
	 */
	protected ConnectionEvent mSubEvent;
	/**
	 * Set once the common device fields have been appended to the caller's list. Recursive retries
	 * pass the same list back in, so without this flag auth_id, mobile_type, mobile_imei,
	 * mobile_width and mobile_height would be appended again on each retry.
	 */
	protected boolean mParamisSet = false;

	/**
	 * Implemented by each subclass to build its parameters and call a helper.
	 */
	abstract public void post();

	/**
	 * Connection and socket read timeouts in milliseconds. They are read when each helper builds
	 * its client, so a subclass can change them before calling a helper.
	 */
	protected int ConnectionTimeOut = 30000;
	protected int SocketTimeOut = 30000;
	/**
	 * With retry starting at 0, a helper makes at most three attempts: the first two failures
	 * raise retry to 1 and 2 and recurse, and the third raises it to 3 and returns
	 * CONNECTION_ERROR.
	 */
	protected int RETRY_MAX = 3;

	/**
	 * Counts failed attempts across all helpers of this instance, and nothing in this class lowers
	 * it. Once it equals RETRY_MAX, every helper returns CONNECTION_ERROR at its first check
	 * without sending anything.
	 */
	private int retry = 0;

	/**
	 * Issues an HTTP GET to the caller's complete URL without adding any parameters, and returns
	 * the body on status 200.
	 */
	public String httpPost(String url) {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, SocketTimeOut);
		// The guard comes before the request, so a recursive retry entered with an exhausted
		// counter stops here.
		if (retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			return CONNECTION_ERROR;
		}

		try {

			HttpGet httpGet = new HttpGet(url);
			BelleRoLog.d("bellero : bellero.http.url = " + url);
			HttpResponse httpResponse = client.execute(httpGet);
			// Only status 200 returns the body. Status 500 and every other status report the error
			// and return at once, with no retry, unlike the network exceptions below.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse != null) {

				String str = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				BelleRoLog.d("bellero.http.input= " + str);

				return str;
			} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E410);
				return CONNECTION_ERROR;
			} else {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E404);
				return CONNECTION_ERROR;
			}

		} catch (UnknownHostException e) {
			// UnknownHostException and SocketTimeoutException are IOException subclasses, so they
			// must be caught before the IOException clause to get their own handling. Each counts
			// one failure and recurses with the same arguments until retry reaches RETRY_MAX.
			e.printStackTrace();
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.d(E404);
				return CONNECTION_ERROR;
			} else
				return httpPost(url);
		} catch (SocketTimeoutException e) {
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E402);
				return CONNECTION_ERROR;
			} else
				return httpPost(url);
		} catch (UnsupportedEncodingException e) {
			// The remaining IOException kinds only print their trace and then fall through to the
			// shared retry step after the try.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Shared retry step for exceptions caught above without a return. It logs E402 whatever
		// the cause was.
		if (++retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			BelleRoLog.e(E402);
			return CONNECTION_ERROR;
		} else
			return httpPost(url);
	}

	/**
	 * Issues a GET to the Paypal host with a query built by genPaypalURL. The context is not read
	 * except to pass it to retries.
	 */
	public String httpPaypalGet(List<NameValuePair> params,
			Context context) {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, SocketTimeOut);
		if (retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			return CONNECTION_ERROR;
		}

		try {
			String tempurl = "";

			if (params != null) {
				tempurl = genPaypalURL(params);
			}

			HttpGet httpGet = new HttpGet(tempurl);

			BelleRoLog.d("bellero : bellero.http.url = " + tempurl);
			HttpResponse httpResponse = client.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse != null) {

				String str = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				BelleRoLog.d("bellero.http.input= " + str);

				return str;
			} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E410);
				return CONNECTION_ERROR;
			} else {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E404);
				return CONNECTION_ERROR;
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.d(E404);
				return CONNECTION_ERROR;
			} else
				return httpPaypalGet(params, context);
		} catch (SocketTimeoutException e) {
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E402);
				return CONNECTION_ERROR;
			} else
				return httpPaypalGet(params, context);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (++retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			BelleRoLog.e(E402);
			return CONNECTION_ERROR;
		} else
			return httpPaypalGet(params, context);
	}

	/**
	 * Issues a GET to the car API host with unencoded values. A 200 body that contains the
	 * verification-failure marker counts as a failed attempt and is retried like a network error.
	 */
	public String carHttpPost(List<NameValuePair> params,
			Context context) {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, SocketTimeOut);
		if (retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			return CONNECTION_ERROR;
		}

		try {
			String tempurl = "";
			if (params != null) {
				DisplayMetrics dm = new DisplayMetrics();
				try {
					((Activity) context).getWindowManager()
							.getDefaultDisplay().getMetrics(dm);
				} catch (Exception e) {
					e.printStackTrace();
				}

				tempurl = genCarURL(params);
			}

			// genCarURL does not encode values, and HttpGet parses its string as a URI, which
			// rejects spaces. Stripping also removes spaces inside values, so "a=New York" is sent
			// as "a=NewYork".
			tempurl = tempurl.replace(" ", "");

			HttpGet httpGet = new HttpGet(tempurl);

			BelleRoLog.d("bellero : bellero.http.url = " + tempurl);
			HttpResponse httpResponse = client.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse != null) {

				String str = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				BelleRoLog.d("bellero.http.input= " + str);
				// the server reports a verification failure; try again
				if (str.contains("驗證失敗")) {
					// On the third marked response the method returns CONNECTION_ERROR rather than
					// the body, so callers never see the marker text.
					if (++retry == RETRY_MAX) {
						ConnectionService.getInstance().pushErrorMsg(this);
						BelleRoLog.e(E402);
						return CONNECTION_ERROR;
					} else {
						return carHttpPost(params, context);
					}
				} else {
					return str;
				}
			} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E410);
				return CONNECTION_ERROR;
			} else {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E404);
				return CONNECTION_ERROR;
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.d(E404);
				return CONNECTION_ERROR;
			} else
				return carHttpPost(params, context);
		} catch (SocketTimeoutException e) {
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E402);
				return CONNECTION_ERROR;
			} else
				return carHttpPost(params, context);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (++retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			BelleRoLog.e(E402);
			return CONNECTION_ERROR;
		} else
			return carHttpPost(params, context);
	}


	/**
	 * Adds the device fields to the caller's list, which is modified in place, then sends
	 * everything as the query string of a GET to the host chosen by genURL.
	 */
	public String httpPost(List<NameValuePair> params, Context context) {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, SocketTimeOut);
		if (retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			return CONNECTION_ERROR;
		}
		try {

			// Fields are appended only on the first pass. With null params nothing is added;
			// genURL's own catch then swallows the failure, and the request goes to the bare host
			// followed by "?".
			if (params != null && !this.mParamisSet) {
				this.mParamisSet = true;
				DisplayMetrics dm = new DisplayMetrics();

				// The cast fails when the context is not an Activity. The catch then sends a fixed
				// size of 480 by 800, so the five fields are still sent.
				try {
					((Activity) context).getWindowManager()
							.getDefaultDisplay().getMetrics(dm);
					params.add(new BasicNameValuePair("auth_id", Utility
							.getAPIKey()));
					params.add(new BasicNameValuePair("mobile_type", "android"));
					params.add(new BasicNameValuePair("mobile_imei", Utility
							.getIMEI(context)));

					params.add(new BasicNameValuePair("mobile_width", Integer
							.toString(dm.widthPixels)));
					params.add(new BasicNameValuePair("mobile_height", Integer
							.toString(dm.heightPixels)));

				} catch (Exception e) {
					e.printStackTrace();

					params.add(new BasicNameValuePair("auth_id", Utility
							.getAPIKey()));
					params.add(new BasicNameValuePair("mobile_type", "android"));
					params.add(new BasicNameValuePair("mobile_imei", Utility
							.getIMEI(context)));

					params.add(new BasicNameValuePair("mobile_width", "480"));
					params.add(new BasicNameValuePair("mobile_height", "800"));

				}

			}
			HttpGet httpGet = null;

			String url = "";

			url = this.genURL(params);
			httpGet = new HttpGet(url);

			BelleRoLog.d("bellero : bellero.http.url = " + url);

			HttpResponse httpResponse = client.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse != null) {

				String str = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				BelleRoLog.d("bellero.http.input= " + str);

				return str;
			} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E410);
				return CONNECTION_ERROR;
			} else {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E404);
				return CONNECTION_ERROR;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.d(E404);
				return CONNECTION_ERROR;
			} else
				return httpPost(params, context);
		} catch (SocketTimeoutException e) {
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E402);
				return CONNECTION_ERROR;
			} else
				return httpPost(params, context);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (++retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			BelleRoLog.e(E402);
			return CONNECTION_ERROR;
		} else
			return httpPost(params, context);
	}

	/**
	 * Sends a POST whose query carries params without the content or card fields, while the first
	 * content value travels alone as a URL-encoded UTF-8 form body.
	 */
	public String httpRequestPost(List<NameValuePair> params, Context context) {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, SocketTimeOut);
		if (retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			return CONNECTION_ERROR;
		}
		try {

			if (params != null && !this.mParamisSet) {
				this.mParamisSet = true;
				DisplayMetrics dm = new DisplayMetrics();

				try {
					((Activity) context).getWindowManager()
							.getDefaultDisplay().getMetrics(dm);
					params.add(new BasicNameValuePair("auth_id", Utility
							.getAPIKey()));
					params.add(new BasicNameValuePair("mobile_type", "android"));
					params.add(new BasicNameValuePair("mobile_imei", Utility
							.getIMEI(context)));

					params.add(new BasicNameValuePair("mobile_width", Integer
							.toString(dm.widthPixels)));
					params.add(new BasicNameValuePair("mobile_height", Integer
							.toString(dm.heightPixels)));

				} catch (Exception e) {
					e.printStackTrace();

					params.add(new BasicNameValuePair("auth_id", Utility
							.getAPIKey()));
					params.add(new BasicNameValuePair("mobile_type", "android"));
					params.add(new BasicNameValuePair("mobile_imei", Utility
							.getIMEI(context)));

					params.add(new BasicNameValuePair("mobile_width", "480"));
					params.add(new BasicNameValuePair("mobile_height", "800"));

				}

			}

			// The first pair named content wins. If there is none, an empty content field is
			// posted.
			String content = "";
			for (int i = 0; i < params.size(); i++) {
				if (params.get(i).getName().equals("content")) {
					content = params.get(i).getValue();
					break;
				}
			}

			String url = "";

			// genURL with true filters a copy, so the caller's list keeps its content pair for any
			// retry.
			url = this.genURL(true, params);

			HttpPost httpPost = new HttpPost(url);
			BelleRoLog.d("bellero : bellero.http.url = " + url);

			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("content", content));

			HttpEntity ent = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
			httpPost.setEntity(ent);

			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse != null) {

				String str = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				BelleRoLog.d("bellero.http.input= " + str);

				return str;
			} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E410);
				return CONNECTION_ERROR;
			} else {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E404);
				return CONNECTION_ERROR;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.d(E404);
				return CONNECTION_ERROR;
			} else
				return httpRequestPost(params, context);
		} catch (SocketTimeoutException e) {
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E402);
				return CONNECTION_ERROR;
			} else
				return httpRequestPost(params, context);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (++retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			BelleRoLog.e(E402);
			return CONNECTION_ERROR;
		} else
			return httpRequestPost(params, context);
	}

	/**
	 * Works like httpRequestPost, except that the form body holds every pair from ccdata and
	 * params supplies the query string with the card fields removed.
	 */
	public String httpCreditCardRequestPost(List<NameValuePair> params, List<NameValuePair> ccdata,
			Context context) {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, SocketTimeOut);
		if (retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			return CONNECTION_ERROR;
		}
		try {

			if (params != null && !this.mParamisSet) {
				this.mParamisSet = true;
				DisplayMetrics dm = new DisplayMetrics();

				try {
					((Activity) context).getWindowManager()
							.getDefaultDisplay().getMetrics(dm);
					params.add(new BasicNameValuePair("auth_id", Utility
							.getAPIKey()));
					params.add(new BasicNameValuePair("mobile_type", "android"));
					params.add(new BasicNameValuePair("mobile_imei", Utility
							.getIMEI(context)));

					params.add(new BasicNameValuePair("mobile_width", Integer
							.toString(dm.widthPixels)));
					params.add(new BasicNameValuePair("mobile_height", Integer
							.toString(dm.heightPixels)));

				} catch (Exception e) {
					e.printStackTrace();

					params.add(new BasicNameValuePair("auth_id", Utility
							.getAPIKey()));
					params.add(new BasicNameValuePair("mobile_type", "android"));
					params.add(new BasicNameValuePair("mobile_imei", Utility
							.getIMEI(context)));

					params.add(new BasicNameValuePair("mobile_width", "480"));
					params.add(new BasicNameValuePair("mobile_height", "800"));

				}

			}

			// Copies each ccdata pair into new BasicNameValuePair objects, leaving ccdata itself
			// unchanged; every retry copies it again.
			List<NameValuePair> tempParams = new ArrayList<NameValuePair>();

			for (int i = 0; i < ccdata.size(); i++) {
				tempParams.add(new BasicNameValuePair(ccdata.get(i).getName(), ccdata.get(i).getValue()));
			}

			String url = "";

			url = this.genURL(true, params);

			HttpPost httpPost = new HttpPost(url);
			BelleRoLog.d("bellero : bellero.http.url = " + url);

			HttpEntity ent = new UrlEncodedFormEntity(tempParams, HTTP.UTF_8);
			httpPost.setEntity(ent);

			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse != null) {

				String str = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				BelleRoLog.d("bellero.http.input= " + str);

				return str;
			} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E410);
				return CONNECTION_ERROR;
			} else {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E404);
				return CONNECTION_ERROR;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.d(E404);
				return CONNECTION_ERROR;
			} else
				return httpCreditCardRequestPost(params, ccdata, context);
		} catch (SocketTimeoutException e) {
			if (++retry == RETRY_MAX) {
				ConnectionService.getInstance().pushErrorMsg(this);
				BelleRoLog.e(E402);
				return CONNECTION_ERROR;
			} else
				return httpCreditCardRequestPost(params, ccdata, context);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (++retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg(this);
			BelleRoLog.e(E402);
			return CONNECTION_ERROR;
		} else
			return httpCreditCardRequestPost(params, ccdata, context);
	}

	/**
	 * Propagates down the whole chain, since each sub-event's setHandler forwards the handler to
	 * its own sub-event.
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
		if (mSubEvent != null)
			mSubEvent.setHandler(handler);
	}

	/**
	 * Calls may come in either order: a handler set before this call is pushed to the new event
	 * here, and one set later reaches it through setHandler.
	 */
	public void addSubEvent(ConnectionEvent event) {
		mSubEvent = event;
		if (mHandler != null)
			event.setHandler(mHandler);
	}

	/**
	 * Drops content, card_name, card_number, card_check_code and card_expire before building, so
	 * those values never appear in the query. For example, [id=5, content=x, card_number=y] yields
	 * the query "?id=5".
	 */
	public final String genURL(boolean removeCreditCardData, List<NameValuePair> params) {

		if (removeCreditCardData) {
			// keep the content and card fields out of the query string
			List<NameValuePair> filtered = new ArrayList<NameValuePair>();
			for (NameValuePair pair : params) {
				String name = pair.getName();
				if (!"content".equals(name) && !"card_name".equals(name)
						&& !"card_number".equals(name)
						&& !"card_check_code".equals(name)
						&& !"card_expire".equals(name)) {
					filtered.add(pair);
				}
			}
			return genURL(filtered);
		}
		return genURL(params);
	}



	/**
	 * Builds the host followed by "?" and name=value pairs joined by "&", with names appended raw.
	 * For example, [a="x y", b=null] gives "?a=x+y&b=null": URLEncoder turns the space into "+",
	 * and StringBuilder writes a null as "null". An empty list gives the host followed by "?"
	 * alone.
	 */
	public final String genURL(List<NameValuePair> params) {
		String url = "";
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("?");
			for (int i = 0; i < params.size(); i++) {
				String name = params.get(i).getName();
				String value = params.get(i).getValue();

				sb.append(name);
				sb.append("=");
				// Values of HouseQueryEvent instances are appended without encoding.
				if ((this instanceof HouseQueryEvent) ) {
					sb.append(value);

				} else if (value != null) {
					sb.append(URLEncoder.encode(value, "utf-8"));

				} else {
					sb.append(value);
				}

				if (i != params.size() - 1) {
					sb.append("&");
				}
			}
		} catch (Exception e) {
			// Any failure keeps whatever was built so far, so the method returns a URL that may
			// stop partway through the list instead of throwing.
			e.printStackTrace();
		}

		// VerifyEvent and GetVerifyDataEvent go to the verify host, and every other event goes to
		// the API host.
		if (this instanceof VerifyEvent || this instanceof GetVerifyDataEvent) {
			url = Utility.getVerifyHost() + sb.toString();
		} else {
			url = Utility.getAPIHost() + sb.toString();
		}
		return url;
	}

	/**
	 * Uses the same layout as genURL but never encodes a value, writes a null as "null", and sends
	 * non-verify events to the car API host; carHttpPost strips spaces from the result.
	 */
	public final String genCarURL(List<NameValuePair> params) {
		String url = "";
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("?");
			for (int i = 0; i < params.size(); i++) {
				String name = params.get(i).getName();
				String value = params.get(i).getValue();

				sb.append(name);
				sb.append("=");
				sb.append(value);

				if (i != params.size() - 1) {
					sb.append("&");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (this instanceof VerifyEvent || this instanceof GetVerifyDataEvent) {
			url = Utility.getVerifyHost() + sb.toString();
		} else {
			url = Utility.getCarAPIHost() + sb.toString();
		}
		return url;
	}

	/**
	 * 產生 Paypal 連線的 URL，參數不做編碼
	 */
	public final String genPaypalURL(List<NameValuePair> params) {

		// Uses the same pair layout as genCarURL. Unlike the other builders, its host does not
		// depend on the event type.
		String url = "";
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("?");
			for (int i = 0; i < params.size(); i++) {
				String name = params.get(i).getName();
				String value = params.get(i).getValue();

				sb.append(name);
				sb.append("=");
				sb.append(value);

				if (i != params.size() - 1) {
					sb.append("&");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		url = Utility.getPaypalHost() + sb.toString();
		return url;
	}

}

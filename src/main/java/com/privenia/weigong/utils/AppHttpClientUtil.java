/*
 * Sends the app's HTTP calls to its server and returns the response body as a String. The GET and
 * JSON POST methods share one lazily built client and attach identity, device and location headers
 * read from UserPreferencesUtil; the two multipart upload methods each build a throwaway client
 * and send only the stored Cookie. Session state is shared through UserPreferencesUtil: a
 * Set-Cookie value from a response is saved there, and later requests send it back as the Cookie
 * header. On a non-200 status, every request method expects a JSON array body and replaces the
 * result with the "content" field of its first element.
 */
package com.privenia.weigong.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.privenia.weigong.bean.DetaiBean;
import com.privenia.weigong.logutils.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description HTTP客户端工具.
 */
public class AppHttpClientUtil {
	/**
	 * 共享的HttpClient实例
	 */
	private static HttpClient client = null;

	/**
	 * Used both for the client's default content charset and for encoding the POST JSON body.
	 */
	private static final String CHARSET = HTTP.UTF_8;

	// 获取HttpClient实例
	public static synchronized HttpClient getClient() {
		// The client is built once under the class lock, and every later call returns the same
		// instance, so these parameters are fixed after the first call.
		if (client == null) {
			// 给HttpClient配置
			HttpParams params = new BasicHttpParams();
			// 设置HTTP版本为1.1
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// 设置字符编码
			HttpProtocolParams.setContentCharset(params, CHARSET);
			// With Expect: 100-continue on, requests with a body first ask the server whether to
			// send it.
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// 从连接池中取连接的超时时间
			ConnManagerParams.setTimeout(params, 1000);
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(params, 300000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(params, 30000);
			// 设置HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			// Only the default ports are registered: plain HTTP on 80 and TLS on 443 using the
			// platform's default SSL socket factory.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			// The thread-safe connection manager lets several threads run requests through this
			// one shared client at the same time.
			client = new DefaultHttpClient(conMgr, params);
		}
		return client;
	}

	/**
	 * 发送GET请求
	 */
	public static String sendGet(String url, Map<String, Object> parms) {
		// The GET path starts from an empty string, while the POST and upload paths start from
		// "false"; callers see whichever default is left when an exception ends a request early.
		String result = "";
		String param = "";
		BufferedReader reader = null;// 读取所发送GET请求结果
		StringBuffer buffer = new StringBuffer();
		if (parms != null && !parms.isEmpty()) {
			for (Map.Entry<String, Object> entry : parms.entrySet()) {
				buffer.append(entry.getKey()).append("=")
						.append(Uri.encode(String.valueOf(entry.getValue()))).append("&");

			}
			// Drops the trailing "&". For example, entries a=1 and b=2 become "a=1&b=2", in the
			// map's iteration order; values are URL-encoded (UTF-8), keys are appended as they are.
			param = buffer.substring(0, buffer.length() - 1);
		}
		HttpClient client = AppHttpClientUtil.getClient();
		// 构建httpGet请求对象
		try {
			// When parms is null or empty, param stays "" and the URL ends with a bare "?".
			String urlName = url + "?" + param;
			LogManager.getLogger().d("URL:%s", urlName);
			HttpGet getMethod = new HttpGet(urlName);
			// Each optional header is sent only when its stored value is nonzero, or non-null and
			// not blank after trimming; otherwise the header is left off.
			if (UserPreferencesUtil.getUserId() != 0) {
				getMethod.setHeader("adminUserId", UserPreferencesUtil.getUserId()
						.toString());
			}
			
			if (UserPreferencesUtil.getUserPersonal() != 0) {
				getMethod.setHeader("personalInfoId", UserPreferencesUtil.getUserPersonal()
						.toString());
			}
			// osInfo is always "1", unlike the other headers, which depend on stored values.
			getMethod.setHeader("osInfo", "1");
			if (UserPreferencesUtil.getUserPhoneWIFI()>0) {
				getMethod.setHeader("networkEnv", String.valueOf(UserPreferencesUtil.getUserPhoneWIFI()));
			}
			if (UserPreferencesUtil.getUserAppVersion() != null && UserPreferencesUtil.getUserAppVersion().trim().length() > 0) {
				getMethod.setHeader("version", UserPreferencesUtil.getUserAppVersion());
			}
			
			if (UserPreferencesUtil.getUserPhoneToken() != null && UserPreferencesUtil.getUserPhoneToken().trim().length() > 0) {
				getMethod.setHeader("deviceToken", UserPreferencesUtil.getUserPhoneToken());
			}
			
			if (UserPreferencesUtil.getUserPhoneIMEI() != null && UserPreferencesUtil.getUserPhoneIMEI().trim().length() > 0) {
				getMethod.setHeader("imei", UserPreferencesUtil.getUserPhoneIMEI());
			}
			
			if (UserPreferencesUtil.getLocationLongitude() != null && UserPreferencesUtil.getLocationLongitude().trim().length() > 0) {
				getMethod.setHeader("lon", UserPreferencesUtil.getLocationLongitude());
			}
			
			if (UserPreferencesUtil.getLocationLatitude() != null && UserPreferencesUtil.getLocationLatitude().trim().length() > 0) {
				getMethod.setHeader("lat", UserPreferencesUtil.getLocationLatitude());
			}
			
			
			// 判断是否已经登录，如果登录，将Cookie设置到请求头中
			if (UserPreferencesUtil.getUserLoginHeaders() != null && UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				getMethod.setHeader("Cookie", UserPreferencesUtil.getUserLoginHeaders());
			}
			// Any exception from execute skips the status handling and is caught below, so the
			// method returns whatever result holds at that point, usually "".
			HttpResponse response = client.execute(getMethod); // 发送GET请求
			int statusCode = response.getStatusLine().getStatusCode();
			LogManager.getLogger().d("响应码:%s", statusCode);
			String line;
			// Only 401, 400, 500 and 200 have their bodies read; any other status leaves result
			// empty.
			switch (statusCode) {
			case HttpStatus.SC_UNAUTHORIZED:// 用户验证失败
				// Each line is added after a "\n", so the result starts with a newline; for body
				// lines "[" and "]" the result is "\n[\n]". The reader decodes with the platform
				// default charset.
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				while ((line = reader.readLine()) != null) {
					result += "\n" + line;
				}

				LogManager.getLogger().d("返回的JSON数据:%s", result);

				break;
			case HttpStatus.SC_BAD_REQUEST:// 参数错误

				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				while ((line = reader.readLine()) != null) {
					result += "\n" + line;
				}
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				while ((line = reader.readLine()) != null) {
					result += "\n" + line;
				}
				break;
			case HttpStatus.SC_OK:
				Header headers[] = response.getAllHeaders();
				for (int i = 0; i < headers.length; i++) {
					// The name match is case-sensitive, and each matching header overwrites the
					// stored value, so if a response carries several Set-Cookie headers the last
					// one is kept.
					String headersName = headers[i].getName();
					// 如果是设置cookie，cookie保存到本地
					if (headersName.equals("Set-Cookie")) {
						String headersValue = headers[i].getValue();
						// (SESSION=<session-id>);path=/;HttpOnly
						UserPreferencesUtil.setUserLoginHeaders(headersValue);
						
						LogManager.getLogger().d("headersName:%s", headersName);
					}

				}
				// The cookie headers are stored before the body is read, so a failure while
				// reading still leaves the new session cookie saved.
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				while ((line = reader.readLine()) != null) {
					result += "\n" + line;
				}
				break;
			default:
				// 其他状态码不读取响应内容, 但要释放连接
				if (response.getEntity() != null) {
					// Consuming the entity frees the pooled connection even though the body is
					// discarded.
					response.getEntity().consumeContent();
				}
				break;
			}
			// For example, a body of [{"content":"bad id"}] gives result "bad id". A body that is
			// not a JSON array, or an empty result from an unread status, throws here; the catch
			// logs it and result keeps the raw text.
			if (statusCode != HttpStatus.SC_OK) {

				try {
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jObject = jsonArray.getJSONObject(0);
					result = jObject.optString("content");

				} catch (Exception e) {
					LogManager.getLogger().d("发送GET请求出现异常:%s", e);
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			LogManager.getLogger().d("发送GET请求出现异常:%s", e);
			e.printStackTrace();
		} finally {
			// At most one switch branch assigns reader, so this single close covers whichever
			// stream was opened.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 发送POST请求
	 */
	public static String sendPost(String url, Map<String, Object> param) {
		// "false" is returned when an exception occurs before the response body is read, such as a
		// failure during execute.
		String result = "false";
		HttpClient client = AppHttpClientUtil.getClient();
		// 设置请求头信息
		HttpPost postMethod = new HttpPost(url);

		JSONArray jsonArray;
		try {
			// The body is always sent as UTF-8 JSON, matching the StringEntity built below.
			postMethod.setHeader("Content-Type",
					"application/json; charset=utf-8");

			// Same optional headers as in sendGet, each sent only when its stored value is nonzero
			// or not blank.
			if (UserPreferencesUtil.getUserId() != 0) {
				postMethod.setHeader("adminUserId", UserPreferencesUtil.getUserId()
						.toString());
			}
			
			if (UserPreferencesUtil.getUserPersonal() != 0) {
				postMethod.setHeader("personalInfoId", UserPreferencesUtil.getUserPersonal()
						.toString());
			}
		
			
			postMethod.setHeader("osInfo", "1");
			if (UserPreferencesUtil.getUserPhoneWIFI()>0) {
				postMethod.setHeader("networkEnv", String.valueOf(UserPreferencesUtil.getUserPhoneWIFI()));
			} 

			
			
			if (UserPreferencesUtil.getUserAppVersion() != null && UserPreferencesUtil.getUserAppVersion().trim().length() > 0) {
				postMethod.setHeader("version", UserPreferencesUtil.getUserAppVersion());
			}
			
			if (UserPreferencesUtil.getUserPhoneToken() != null && UserPreferencesUtil.getUserPhoneToken().trim().length() > 0) {
				postMethod.setHeader("deviceToken", UserPreferencesUtil.getUserPhoneToken());
			}
			
			if (UserPreferencesUtil.getUserPhoneIMEI() != null && UserPreferencesUtil.getUserPhoneIMEI().trim().length() > 0) {
				postMethod.setHeader("imei", UserPreferencesUtil.getUserPhoneIMEI());
			}
			
			if (UserPreferencesUtil.getLocationLongitude() != null && UserPreferencesUtil.getLocationLongitude().trim().length() > 0) {
				postMethod.setHeader("lon", UserPreferencesUtil.getLocationLongitude());
			}
			
			if (UserPreferencesUtil.getLocationLatitude() != null && UserPreferencesUtil.getLocationLatitude().trim().length() > 0) {
				postMethod.setHeader("lat", UserPreferencesUtil.getLocationLatitude());
			}
			
			
			// Every map entry becomes a field of one JSON object, and that object is the whole
			// request body.
			JSONObject obj = new JSONObject(param);
			/* 如果已经登录了，设置请求头Cookie */
			if (UserPreferencesUtil.getUserLoginHeaders() != null && UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				postMethod.setHeader("Cookie", UserPreferencesUtil.getUserLoginHeaders());
			}
			postMethod.setEntity(new StringEntity(obj.toString(), CHARSET));
			// The body is read before the status is checked, so error responses also end up in
			// result before being unpacked.
			HttpResponse httpResponse = client.execute(postMethod);
			result = EntityUtils.toString(httpResponse.getEntity(),
					HTTP.UTF_8);

			Header headers[] = httpResponse.getAllHeaders();
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			LogManager.getLogger().d("响应码:%s", statusCode);
			// Here the cookie is stored only on a 200 response; the upload methods store it
			// whatever the status.
			if (statusCode == HttpStatus.SC_OK) {
				
			
			for (int i = 0; i < headers.length; i++) {
				String headersName = headers[i].getName();
				LogManager.getLogger().d("Header:%s", headersName);
				// 如果是设置cookie，cookie保存到本地
				if (headersName.equals("Set-Cookie")) {
					String headersValue = headers[i].getValue();
					// (SESSION=<session-id>);path=/;HttpOnly
					UserPreferencesUtil.setUserLoginHeaders(headersValue);
					LogManager.getLogger().d("headersName:%s", headersName);
				}
			}
			
			}
			
			// If the error body is not a JSON array, the JSONException is caught below and result
			// keeps the raw body text.
			if (statusCode != HttpStatus.SC_OK) {
				jsonArray = new JSONArray(result);
				JSONObject jObject = jsonArray.getJSONObject(0);
				result = jObject.optString("content");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 上传图片
	 */

	public static String sendImagePost(String url, File file, Long personalInfoId, String picFlag, String commitFlag) {
		String result = "false";
		// A new client with default settings is made for each upload, so none of getClient's
		// timeouts, user agent or pooling apply, and none of the device or location headers are
		// sent.
		HttpClient client = new DefaultHttpClient();
		// 设置请求头信息
		HttpPost postMethod = new HttpPost(url);

		try {

			// Only the stored session cookie is attached, using the same not-null and not-blank
			// test as the other methods.
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& !UserPreferencesUtil.getUserLoginHeaders().trim()
							.equals("")) {
				postMethod.setHeader("Cookie",
						UserPreferencesUtil.getUserLoginHeaders());
			}
			MultipartEntity entity = new MultipartEntity();
			// A null personalInfoId throws a NullPointerException here, which is caught below, so
			// the method returns "false" without sending anything.
			ContentBody idBody = new StringBody(String.valueOf(personalInfoId.longValue()));
			ContentBody picFlagBody = new StringBody(picFlag);
			ContentBody commitFlagBody = new StringBody(commitFlag);
			ContentBody cbFile = new FileBody(file);

			FormBodyPart idFormBody = new FormBodyPart("personalInfoId", idBody);
			FormBodyPart fileBodyPart = new FormBodyPart("file", cbFile);
			FormBodyPart picFlagBodyPart = new FormBodyPart("picFlag", picFlagBody);
			FormBodyPart commitFlagBodyPart = new FormBodyPart("commitFlag", commitFlagBody);

			// Parts go into the multipart body in this order: personalInfoId, file, picFlag,
			// commitFlag.
			entity.addPart(idFormBody);
			entity.addPart(fileBodyPart);
			entity.addPart(picFlagBodyPart);
			entity.addPart(commitFlagBodyPart);

			postMethod.setEntity(entity);
			HttpResponse httpResponse = client.execute(postMethod);
			result = EntityUtils.toString(httpResponse.getEntity(),
					HTTP.UTF_8);

			
			Header headers[] = httpResponse.getAllHeaders();
			// Unlike sendPost, cookies are saved from every response, including error responses.
			for (int i = 0; i < headers.length; i++) {
				String headersName = headers[i].getName();
				LogManager.getLogger().d("Header:%s", headersName);
				// 如果是设置cookie，cookie保存到本地
				if (headersName.equals("Set-Cookie")) {
					String headersValue = headers[i].getValue();
					// (SESSION=<session-id>);path=/;HttpOnly
					UserPreferencesUtil.setUserLoginHeaders(headersValue);
					LogManager.getLogger().d("headersName:%s", headersName);
				}
			}
			JSONArray jsonArray;
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				LogManager.getLogger().d("响应码:%s", statusCode);

				// Non-200 bodies are unpacked as in the other methods; a parse failure is caught
				// and the raw body is returned.
				if (statusCode != HttpStatus.SC_OK) {
					jsonArray = new JSONArray(result);
					JSONObject jObject = jsonArray.getJSONObject(0);
					result = jObject.optString("content");
				}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 上传图片
	 */

	public static String sendImagePost_mine(String url, File file,
			Long personalInfoId) {
		// Follows the same flow as sendImagePost, but the form has only two parts, personalInfoId
		// and file, and no flag fields.
		String result = "false";
		HttpClient client = new DefaultHttpClient();
		// 设置请求头信息
		HttpPost postMethod = new HttpPost(url);

		try {

			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& !UserPreferencesUtil.getUserLoginHeaders().trim().equals("")) {
				postMethod.setHeader("Cookie",
						UserPreferencesUtil.getUserLoginHeaders());
			}
			MultipartEntity entity = new MultipartEntity();
			ContentBody idBody = new StringBody(String.valueOf(personalInfoId.longValue()));
			ContentBody cbFile = new FileBody(file);

			FormBodyPart idFormBody = new FormBodyPart("personalInfoId", idBody);
			FormBodyPart fileBodyPart = new FormBodyPart("file", cbFile);

			entity.addPart(idFormBody);
			entity.addPart(fileBodyPart);

			postMethod.setEntity(entity);
			// The response body is read first, then any Set-Cookie value is saved whatever the
			// status, and only after that is an error body unpacked.
			HttpResponse httpResponse = client.execute(postMethod);
			result = EntityUtils.toString(httpResponse.getEntity(),
					HTTP.UTF_8);

			Header headers[] = httpResponse.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				String headersName = headers[i].getName();
				LogManager.getLogger().d("Header:%s", headersName);
				// 如果是设置cookie，cookie保存到本地
				if (headersName.equals("Set-Cookie")) {
					String headersValue = headers[i].getValue();
					// (SESSION=<session-id>);path=/;HttpOnly
					UserPreferencesUtil.setUserLoginHeaders(headersValue);
					LogManager.getLogger().d("headersName:%s", headersName);
				}
			}
			JSONArray jsonArray;
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			LogManager.getLogger().d("响应码:%s", statusCode);

			// On a non-200 status, a body of [{"content":"upload failed"}] gives "upload failed";
			// a body that does not parse keeps the raw text.
			if (statusCode != HttpStatus.SC_OK) {
				jsonArray = new JSONArray(result);
				JSONObject jObject = jsonArray.getJSONObject(0);
				result = jObject.optString("content");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Maps a JSON string onto DetaiBean with a fresh Gson instance; Gson's parse exceptions for
	 * malformed input are not caught here and reach the caller.
	 */
	public static DetaiBean getDetaiBean(String json) {

		return new Gson().fromJson(json, DetaiBean.class);
	}

}

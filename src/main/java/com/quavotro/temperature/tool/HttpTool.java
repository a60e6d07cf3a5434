/*
 * Sends the account requests of the app to a remote server. Each of login, signUp and retriever
 * starts its own thread, posts form-encoded fields with the password replaced by its MD5 hex
 * digest from encryption, and reports back through the caller's Handler. On HTTP 200, the status
 * field of the JSON body, parsed as an integer, becomes the message's what. Any other status code,
 * and any exception (including a missing or non-numeric status), sends what 2. Callers therefore
 * get 2 both for a transport failure and for a server status of 2, delivered on the Looper the
 * Handler is bound to.
 */
package com.quavotro.temperature.tool;

import android.os.Handler;
import android.os.Message;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpTool {
	/**
	 * LOGIN and FORGET_PASSWORD are sub-paths of the user resource that SIGN_UP posts to directly.
	 */
	public static final String LOGIN = "https://www.app-server.example/temperature/api/user/login";
	public static final String SIGN_UP = "https://www.app-server.example/temperature/api/user" ;
	public static final String FORGET_PASSWORD = "https://www.app-server.example/temperature/api/user/retrieve";
	
	public static void login(final String telephone, final String password,final Handler handler){
		new Thread(){
			
			public void run() {
				HttpPost post = new HttpPost(LOGIN);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// Login sends the identifier as account, while signUp and retriever send it as
				// phone, along with userEmail.
				pairs.add(new BasicNameValuePair("account", telephone));
				pairs.add(new BasicNameValuePair("userpwd", encryption(password)));
				try{
					post.setEntity(new UrlEncodedFormEntity(pairs));
					HttpResponse httpResponse = new DefaultHttpClient().execute(post);
					// Only 200 reaches the JSON parse; any other code, including other success
					// codes, is reported as 2.
					if(httpResponse.getStatusLine().getStatusCode()==200){
						Message mess = handler.obtainMessage();
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json = new JSONObject(strResult);
						String str = json.getString("status");
						mess.what = Integer.parseInt(str);
						mess.sendToTarget();
					}else{
						handler.sendEmptyMessage(2);
					}
					// Runs after the result has been sent, so logging never delays the handler
					// message; it is skipped when execute or the parse throws.
					LogUtil.i("APP", "" + httpResponse.getStatusLine().getStatusCode());
				}catch (Exception e){
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	public static void signUp(final String name, final String password, final String email, final Handler handler){
		
		new Thread(){
			
			public void run() {
				HttpPost post = new HttpPost(SIGN_UP);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("phone", name));
				pairs.add(new BasicNameValuePair("userpwd", encryption(password)));
				pairs.add(new BasicNameValuePair("userEmail", email));
				try{
					post.setEntity(new UrlEncodedFormEntity(pairs));
					HttpResponse httpResponse = new DefaultHttpClient().execute(post);
					if(httpResponse.getStatusLine().getStatusCode()==200){
						Message mess = handler.obtainMessage();
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json = new JSONObject(strResult);
						String str = json.getString("status");
						mess.what = Integer.parseInt(str);
						mess.sendToTarget();
					}else{
						handler.sendEmptyMessage(2);
					}
				}catch (Exception e){
					handler.sendEmptyMessage(2);
					}
			};
		}.start();
		
	}
	
	public static void retriever(final String name, final String password, final String email, final Handler handler){
		new Thread(){
			public void run() {
				HttpPost post = new HttpPost(FORGET_PASSWORD);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("phone", name));
				// The recovery call also sends a digest of the supplied password, in the same form
				// as login and signUp.
				pairs.add(new BasicNameValuePair("userpwd", encryption(password)));
				pairs.add(new BasicNameValuePair("userEmail", email));
				try{
					post.setEntity(new UrlEncodedFormEntity(pairs));
					HttpResponse httpResponse = new DefaultHttpClient().execute(post);
					if(httpResponse.getStatusLine().getStatusCode()==200){
						Message mess = handler.obtainMessage();
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json = new JSONObject(strResult);
						String str = json.getString("status");
						mess.what = Integer.parseInt(str);
						mess.sendToTarget();
					}else{
						handler.sendEmptyMessage(2);
					}
				}catch (Exception e){
					handler.sendEmptyMessage(2);
					}
			};
		}.start();
		
	}
	
	/**
	 * 这里对明文做MD5摘要，返回十六进制字符串。
	 * @return
	 */
	public static String encryption(String word){
		String s = new String();
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(word.getBytes());
			byte tmp[] = messageDigest.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < tmp.length; offset++) {
				// Digest bytes are signed, so -1 becomes 255 and prints ff; 10 stays 10 and is
				// padded to 0a below, keeping two characters per byte.
				int i = tmp[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			s = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}

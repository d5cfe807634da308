/*
 * Sends a synchronous form-encoded POST with OkHttp and parses the reply body into a JSONObject.
 * getJSONFromUrl logs the URL and the encoded params, appends two fixed pairs, builds the body
 * with generateRequestBody, executes the call and logs the raw reply. It returns jObj, which is
 * set only when a non-empty body parses. jObj and networkResp are instance fields, so a reused
 * parser returns the previous object when a later call fails.
 */
package com.lorlevel.shiromani.library;

import android.os.StrictMode;
import android.util.Log;

import com.lorlevel.shiromani.utils.ObjectUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/* this class dynamically create post request to api url with arguments passed 
 and get back data in json format. Then json fetch data according to need
 */
public class JSONParser {

	JSONObject jObj = null;
	String networkResp = "";

	// constructor
	public JSONParser() {
		// Lifts all StrictMode checks for the constructing thread, so network I/O is not flagged
		// there; the policy stays on that thread afterwards.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {

        Log.d("LOG", "=======================================>>\n" + url);
        // Logged before the two fixed pairs are added below, so this log line never includes them.
        Log.d("LOG", "--------------- POST PARAMS -----------\n" + urlEncodeUTF8(params));
        // Appends to the caller's list itself, so passing the same list again sends these pairs
        // twice.
        params.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
        params.add(new BasicNameValuePair("currentVersion", "9"));
		try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect, write and read each allow two minutes, so execute below can block the
            // calling thread for several minutes.
            builder.connectTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES);

            Request request = new Request.Builder()
                    .url(url)
                    .post(generateRequestBody(params))
                    .build();
            // Blocks until the reply arrives; OkHttp does not throw for HTTP error statuses, so an
            // error page body still reaches the JSON parse.
            Response response = builder.build().newCall(request).execute();

            // for send post request using okHttp3
            networkResp = response.body().string();

            Log.wtf("API_LOG", "---------networkResp-----------==> \n"+networkResp);

            // An empty body leaves jObj unchanged instead of attempting a parse.
            if(!networkResp.isEmpty()) {
                jObj = new JSONObject(networkResp);
                Log.wtf("API_LOG", "---------------response json-----------==> \n" + jObj);
            }
        } catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// return JSON String
		return jObj;

	}

    /**
     * Each pair becomes one form field in list order, and duplicate names are sent as separate
     * fields; when ObjectUtil.notNull fails, the body is empty.
     */
    private RequestBody generateRequestBody(List<NameValuePair> params){
        FormBody.Builder body = new FormBody.Builder();
        if(ObjectUtil.notNull(params)){
            for (NameValuePair pair:
                 params) {
                body.add(pair.getName(), pair.getValue());
            }
        }

        return body.build();
    }

    /**
     * Used only for logging; for example, pairs (a, "x y") and (b, "1") yield "a=x+y&b=1", since
     * URLEncoder turns a space into a plus.
     */
    static String urlEncodeUTF8(List<NameValuePair> params){
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params)
        {
            if (sb.length()>0)
            {
                sb.append("&");
            }
            sb.append(
                    String.format("%s=%s",
                            urlEncodeUTF8(pair.getName()),
                            urlEncodeUTF8(pair.getValue())
                    ));
        }
        return sb.toString();
    }
    static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected to
            // run.
            throw new UnsupportedOperationException(e);
        }
    }
}

/*
 * AsyncTask that takes a login id and a Handler, and in the background calls the doSubmit endpoint
 * under Url.SERVER twice. First it sends a GET whose query carries a JSON body built from the id,
 * then a POST with a single form field. Before the requests it posts message 9 to the handler.
 * Neither response body reaches the result: an empty id yields null, and every other path yields
 * the empty string.
 */
package com.galranix.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.fenrimex.finance.Url;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AnsTrty_Example extends AsyncTask<String, TextView, String>
{

    // 登陆人的登陆账号
    private String useid;
    private Handler handler;

    /**
     * useid must not be null, because doInBackground calls equals on it.
     */
    public AnsTrty_Example(String useid, Handler handler)
    {
        this.useid = useid;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... urls)
    {

        // An empty id skips both requests and sends no handler message.
        if (useid.equals(""))
        {
            return null;
        }
        else
        {
            // Posted to the handler's thread before any network work, so the receiver hears of it
            // before either request starts.
            handler.sendEmptyMessage(9);
            // 组装表单
            StringBuffer parameter = new StringBuffer();
            try
            {
            	// For useid "u1" this builds {"empNo":"u1","pageCode":"L0001"}.
            	parameter.append("{\"empNo\":\"").append(useid);
                parameter.append("\",\"pageCode\":\"").append("L0001");
                parameter.append("\"}");
                // The JSON is percent-encoded as UTF-8 and appended as the final query value, so
                // that for example "{" travels as "%7B"; the other query values are fixed.
                String url = Url.SERVER + "/msp/access/doSubmit.do?empNo=ua&clientId=123456&sessionToken=&sessionRandom=&businessparams=DEV12345642423&channelCode=accessTest&transCode=0010010&requestNo=423424253454353&encryptValue=&requestBodyJson="
                        + URLEncoder.encode(parameter.toString(), "UTF-8");
                
                
                HttpGet request = new HttpGet(url);
                HttpResponse response = new DefaultHttpClient().execute(request);
                // 判断是否请求成功
                if (response.getStatusLine().getStatusCode() == 200)
                {
                    // Reading consumes the entity, but the text is not kept in the task's result.
                    EntityUtils.toString(response.getEntity(), "UTF-8");
                }

            }
            catch (Exception e)
            {
                // A failure of the GET is only logged, and the POST below still runs.
                Log.d("http", "接口出错~" + e.getMessage());
            }

        
            // 创建HTTPPost
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Posts to the same path without the query string, using a separate client.
            HttpPost httpPost = new HttpPost(Url.SERVER + "/msp/access/doSubmit.do");
            // 发送响应消息
            HttpResponse httpResponse = null;
            // 存放参数
            try
            {
                // 这里创建了名值对列表来保存参数pair
                List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
                // Encoded as the form body "someThing=".
                pairs.add(new BasicNameValuePair("someThing", ""));
                // 为httpPost设置参数实体
                httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                // 执行请求，得到响应
                httpResponse = httpClient.execute(httpPost);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Returning here on any send failure guarantees that httpResponse is non-null
                // below.
                return "";
            }
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200)
            {
                HttpEntity entity = httpResponse.getEntity();
                try
                {
                    // 取出response信息
                    EntityUtils.toString(entity, "UTF-8");
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // For status 500 with reason "Internal Server Error" this builds "500-Internal
                // Server Error".
                new StringBuilder().append(statusCode).append("-").append(httpResponse.getStatusLine().getReasonPhrase()).toString();
            }
        }

        // Reached for every non-empty id whose POST was sent, whatever the status code.
        return "";

    }
}

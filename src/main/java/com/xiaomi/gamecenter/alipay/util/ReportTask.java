/*
 * Sends one report for an order as a single HTTP GET. run gathers app, device and signing
 * parameters from the AppMonitor and nests the order details plus the current time as a JSON
 * string. It then joins the non-empty values into a URL-encoded query and opens the connection
 * only to log the response code. Failures are printed, and an opened connection is disconnected in
 * finally.
 */
package com.xiaomi.gamecenter.alipay.util;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.gamecenter.alipay.log.Log2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReportTask implements Runnable
{

	final AppMonitor reporter;
	final String orderId;

	ReportTask(AppMonitor appmonitor, String s)
	{
		reporter = appmonitor;
		orderId = s;
	}

	@Override
	public void run()
	{
		HttpURLConnection httpurlconnection = null;
		try
		{
			HashMap hashmap = new HashMap();
			hashmap.put(StringHelper.decrypt(""), StringHelper.decrypt(""));
			hashmap.put(StringHelper.decrypt(""), StringHelper.decrypt(""));
			hashmap.put(StringHelper.decrypt(""), reporter.getVersionName(reporter.mcontext));
			hashmap.put(StringHelper.decrypt(""), reporter.appKey);
			String s = DeviceInfo.getHashedDeviceId(reporter.mcontext);
			hashmap.put(StringHelper.decrypt(""), s);
			// Runs before the query is built, so any entries it adds to the map are sent with the
			// report.
			reporter.putSignedParams(hashmap, s, reporter.appKey);
			hashmap.put(StringHelper.decrypt(""), AppFileUtils.readAssetConfig(reporter.mcontext));
			hashmap.put(StringHelper.decrypt(""), DeviceInfo.getDeviceTag(reporter.mcontext));
			hashmap.put(StringHelper.decrypt(""), StringHelper.decrypt(""));
			JSONObject jsonobject = new JSONObject();
			jsonobject.put(StringHelper.decrypt(""), orderId);
			jsonobject.put(StringHelper.decrypt(""), StringHelper.decrypt(""));
			jsonobject.put(StringHelper.decrypt(""), reporter.getClientInfo(reporter.mcontext));
			jsonobject.put(StringHelper.decrypt(""), System.currentTimeMillis());
			hashmap.put(StringHelper.decrypt(""), jsonobject.toString());

			// query string built from the parameters with a non-empty value
			StringBuilder stringbuilder = new StringBuilder();
			// HashMap iteration order is unspecified, so the parameter order in the query is not
			// fixed.
			for (Object item : hashmap.entrySet())
			{
				Map.Entry entry = (Map.Entry)item;
				// The separator is added before every entry after the first, even when that
				// entry's value is then skipped, so a skipped entry leaves a doubled separator.
				if (stringbuilder.length() > 0)
				{
					stringbuilder.append(StringHelper.decrypt(""));
				}
				if (!TextUtils.isEmpty((CharSequence)entry.getValue()))
				{
					stringbuilder.append((String)entry.getKey());
					stringbuilder.append(StringHelper.decrypt(""));
					try
					{
						stringbuilder.append(URLEncoder.encode((String)entry.getValue(), StringHelper.decrypt("")));
					}
					catch (Exception exception)
					{
						// When encoding fails, the key and its separator stay in the query without
						// a value.
						exception.printStackTrace();
					}
				}
			}

			URL url = new URL((new StringBuilder(StringHelper.decrypt(""))).append(stringbuilder.toString()).toString());
			httpurlconnection = (HttpURLConnection)url.openConnection();
			// getResponseCode sends the request. Only the status is logged, and the body is never
			// read.
			Log2.warn(String.valueOf(httpurlconnection.getResponseCode()));
		}
		catch (Throwable throwable)
		{
			throwable.printStackTrace();
		}
		finally
		{
			// The connection is null when the failure happened before openConnection returned.
			if (httpurlconnection != null)
				httpurlconnection.disconnect();
		}
	}
}

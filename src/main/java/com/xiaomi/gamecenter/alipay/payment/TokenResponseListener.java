/*
 * Handles the server's reply to a token request made by a PaymentRequest and reports the outcome
 * to that request's listener. A reply is decoded by Base64Util and parsed as JSON. Three of its
 * fields are signed with HmacUtils under the request's appKey, and the result is compared with a
 * fourth field. Only when the signature matches and the status field holds the expected value is
 * the payload decrypted and one of its fields passed to onSuccess. Any other outcome, including an
 * exception at any step, ends in onFailure(-710).
 */
package com.xiaomi.gamecenter.alipay.payment;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.android.volley.VolleyError;
import com.xiaomi.gamecenter.alipay.log.Log2;
import com.xiaomi.gamecenter.alipay.request.RequestCallback;
import com.xiaomi.gamecenter.alipay.util.AesCipher;
import com.xiaomi.gamecenter.alipay.util.Base64Util;
import com.xiaomi.gamecenter.alipay.util.HmacUtils;
import com.xiaomi.gamecenter.alipay.util.PackageUtils;

import java.util.HashMap;

import org.json.JSONObject;

class TokenResponseListener extends RequestCallback {
	/**
	 * The request whose listener receives each outcome and whose appKey keys the signature check.
	 */
	final PaymentRequest reporter;

	TokenResponseListener(PaymentRequest paramPaymentRequest) {
		this.reporter = paramPaymentRequest;
	}

	@Override
	public void onErrorResponse(VolleyError paramVolleyError) {
		// A transport error uses the no-argument onFailure, so the listener can tell it apart from
		// a rejected reply, which carries -710.
		this.reporter.listener.onFailure();
	}

	@Override
	public void onResponse(String paramString) {
		try {
			String str1 = new String(Base64Util.decode(paramString),
					StringHelper.decode(""));
			Log2.error(StringHelper.decode(""), str1);
			JSONObject localJSONObject = new JSONObject(str1);
			String str2 = localJSONObject
					.optString(StringHelper.decode(""));
			String str3 = localJSONObject
					.optString(StringHelper.decode(""));
			String str4 = localJSONObject
					.optString(StringHelper.decode(""));
			String str5 = localJSONObject
					.optString(StringHelper.decode(""));
			// Holds only the fields covered by the signature; the signature field itself, str2, is
			// left out of the signed string.
			HashMap localHashMap = new HashMap();
			localHashMap.put(StringHelper.decode(""), str5);
			localHashMap.put(StringHelper.decode(""), str4);
			localHashMap.put(StringHelper.decode(""), str3);
			Log2.error(StringHelper.decode(""), str3);
			// the signature over the response fields must match before the payload is trusted
			String str6 = HmacUtils.sign(PackageUtils.buildQueryString(localHashMap)
					+ StringHelper.decode(""), this.reporter.appKey
					+ StringHelper.decode(""));
			// Both conditions are required: a valid signature with an unexpected status value
			// still falls through to onFailure(-710).
			if ((str6.equals(str2))
					&& (str5.equals(StringHelper.decode("")))) {
				// The payload field is decoded by Base64Util and decrypted with a fixed key parsed
				// from hex by hexToBytes; aesDecryptWithIv derives the IV from that same key.
				byte[] arrayOfByte = AesCipher.aesDecryptWithIv(
						Base64Util.decode(str3), AesCipher
								.hexToBytes(StringHelper.decode("")));
				String str7 = new String(arrayOfByte,
						StringHelper.decode(""));
				Log2.error(StringHelper.decode(""), str7);
				JSONObject localJSONObject2 = new JSONObject(str7);
				String str8 = localJSONObject2
						.optString(StringHelper.decode(""));
				this.reporter.listener.onSuccess(str8);
				return;
			}
			this.reporter.listener.onFailure(-710);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
			this.reporter.listener.onFailure(-710);
		}
	}
}

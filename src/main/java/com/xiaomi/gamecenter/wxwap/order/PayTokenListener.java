/*
 * Handles the reply to a pay-token request and hands the token to the session listener. The Base64
 * body is decoded into JSON, and an HMAC keyed by the session's app key is checked against the
 * error code, charset and content fields. Only if the signature matches and the error code has the
 * expected value is the content AES-decrypted and parsed. The token is then read from the
 * decrypted content and passed to onTokenReceived. Transport errors reach onError, and rejected
 * replies and exceptions reach onFailure(-710).
 */
package com.xiaomi.gamecenter.wxwap.order;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.volley.VolleyError;
import com.xiaomi.gamecenter.wxwap.log.Logger;
import com.xiaomi.gamecenter.alipay.request.RequestCallback;
import com.xiaomi.gamecenter.wxwap.report.ReportSender;
import com.xiaomi.gamecenter.alipay.util.Base64Util;
import com.xiaomi.gamecenter.alipay.util.AesCipher;
import com.xiaomi.gamecenter.alipay.util.PackageUtils;
import com.xiaomi.gamecenter.alipay.util.HmacUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PayTokenListener extends RequestCallback {

	/**
	 * The PayOrder is only read here, for its app key and listener; unlike the order reply, no
	 * session fields are updated.
	 */
	final PayOrder session;

	PayTokenListener(PayOrder session) {
		this.session = session;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Network failures reach onError without any report number.
		session.listener.onError();
	}

	@Override
	public void onResponse(String responseString) {
		try {
			byte[] response = Base64Util.decode(responseString);
			String respString = new String(response, XorStringDecoder.decode("", ""));
			Logger.logError(XorStringDecoder.decode("", ""), respString);
			JSONObject obj = new JSONObject(respString);
			String sign = obj.optString(XorStringDecoder.decode("", ""));
			String content = obj.optString(XorStringDecoder.decode("", ""));
			String charset = obj.optString(XorStringDecoder.decode("", ""));
			String errorCode = obj.optString(XorStringDecoder.decode("", ""));
			Map<String, String> signParams = new HashMap<String, String>();
			signParams.put(XorStringDecoder.decode("", ""), errorCode);
			signParams.put(XorStringDecoder.decode("", ""), charset);
			signParams.put(XorStringDecoder.decode("", ""), content);
			Logger.logError(XorStringDecoder.decode("", ""), content);

			String signStr = HmacUtils.sign(
					PackageUtils.buildQueryString(signParams) + XorStringDecoder.decode("", ""),
					session.appKey + XorStringDecoder.decode("", ""));

			// A reply whose signature or error code does not match never has its content
			// decrypted.
			if (signStr.equals(sign) && errorCode.equals(XorStringDecoder.decode("", ""))) {
				byte[] tmpEncrptyData = Base64Util.decode(content);
				byte[] tmpData = AesCipher.aesDecryptWithIv(tmpEncrptyData,
						AesCipher.hexToBytes(XorStringDecoder.decode("", "")));
				String tmpString = new String(tmpData, XorStringDecoder.decode("", ""));
				Logger.logError(XorStringDecoder.decode("", ""), tmpString);
				JSONObject contentObj = new JSONObject(tmpString);
				// optString gives an empty string when the token field is missing, and the empty
				// token is still delivered as a success.
				String payToken = contentObj.optString(XorStringDecoder.decode("", ""));

				ReportSender.getInstance().sendNumReport(3025);
				session.listener.onTokenReceived(payToken);

			} else {
				// A failed check sends report 3026 before the -710 failure code.
				ReportSender.getInstance().sendNumReport(3026);
				session.listener
						.onFailure(-710);
			}
		} catch (Exception e) {
			// Parse or decryption exceptions skip the report and only call onFailure(-710).
			e.printStackTrace();
			session.listener
					.onFailure(-710);
		}
	}
}

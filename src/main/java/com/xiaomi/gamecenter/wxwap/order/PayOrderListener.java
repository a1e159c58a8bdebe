/*
 * Handles the server's reply to an order request and reports the outcome on the shared PayOrder
 * session. The Base64 body is decoded into JSON, and an HMAC keyed by the session's app key is
 * recomputed over three of its fields and compared with the signature it carries. Only when that
 * matches and the error code equals an expected value is the content Base64-decoded, AES-decrypted
 * and parsed. Order id, fee and possibly display name are then written into the session and
 * passed, with app id and key, in a Bundle to the listener's onSuccess. Transport errors go to
 * onError; every other failure goes to onFailure(-708).
 */
package com.xiaomi.gamecenter.wxwap.order;

import android.os.Bundle;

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

class PayOrderListener extends RequestCallback {
	/**
	 * The PayOrder supplies the app key and listener and receives the parsed order fields; it is
	 * the caller's object, so those writes are visible to it.
	 */
	final PayOrder session;

	PayOrderListener(PayOrder session) {
		this.session = session;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Volley transport or HTTP errors skip all parsing and reach only onError, with no report
		// number.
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
			// The error code, charset and content are placed in this map, and buildQueryString
			// turns it into the signed text, so a change in any of the three makes the recomputed
			// signature differ.
			Map<String, String> signParams = new HashMap<String, String>();
			signParams.put(XorStringDecoder.decode("", ""), errorCode);
			signParams.put(XorStringDecoder.decode("", ""), charset);
			signParams.put(XorStringDecoder.decode("", ""), content);
			Logger.logError(XorStringDecoder.decode("", ""), content);

			// Both the signed text and the app key get a suffix appended before signing, so the
			// server must use the same app key for the comparison below to match.
			String signStr = HmacUtils.sign(
					PackageUtils.buildQueryString(signParams) + XorStringDecoder.decode("", ""),
					session.appKey + XorStringDecoder.decode("", ""));

			// Both checks must pass: a correct signature with an unexpected error code still falls
			// into the failure branch.
			if (signStr.equals(sign) && errorCode.equals(XorStringDecoder.decode("", ""))) {
				byte[] tmpEncrptyData = Base64Util.decode(content);
				byte[] tmpData = AesCipher.aesDecryptWithIv(tmpEncrptyData,
						AesCipher.hexToBytes(XorStringDecoder.decode("", "")));
				String tmpString = new String(tmpData, XorStringDecoder.decode("", ""));
				Logger.logError(XorStringDecoder.decode("", ""), tmpString);
				JSONObject contentObj = new JSONObject(tmpString);
				session.miOrderId = contentObj.optString(XorStringDecoder.decode("", ""));
				// miOrderId and feeValue are already stored on the session at this point, so a
				// later exception leaves them set even though onFailure is reported.
				session.feeValue = contentObj
						.optString(XorStringDecoder.decode("", ""));
				// The server's name is used only when the caller left displayName null or empty;
				// getString throws if the field is absent, which lands in the catch block.
				if (session.displayName == null
						|| "".equals(session.displayName)) {
					session.displayName = contentObj
							.getString(XorStringDecoder.decode("", ""));
				}
				// optString yields an empty string when the token field is missing, and that empty
				// value is still passed to onSuccess.
				String payToken = contentObj.optString(XorStringDecoder.decode("", ""));

				ReportSender.getInstance().sendNumReport(3011);
				// 回调携带信息
				Bundle bundle = new Bundle();
				bundle.putString(XorStringDecoder.decode("", ""), session.miOrderId);
				bundle.putString(XorStringDecoder.decode("", ""),
						session.displayName);
				bundle.putString(XorStringDecoder.decode("", ""), session.feeValue);
				bundle.putString(XorStringDecoder.decode("", ""), session.appId);
				bundle.putString(XorStringDecoder.decode("", ""), session.appKey);
				session.listener.onSuccess(bundle, payToken);
			} else {
				// Signature or error-code mismatch sends report 3013 before failing with -708.
				ReportSender.getInstance().sendNumReport(3013);
				session.listener
						.onFailure(-708);
			}
		} catch (Exception e) {
			// Bad Base64, JSON, charset or decryption all end here with report 3012 and the same
			// -708 code, so the listener cannot tell them from a signature mismatch.
			ReportSender.getInstance().sendNumReport(3012);
			e.printStackTrace();
			session.listener
					.onFailure(-708);
		}
	}
}

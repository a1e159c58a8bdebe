/*
 * Finishes handling a server reply for a session by reporting the outcome to the request. On
 * success the received data goes to the request and its business code is kept in mRetCode.
 * Timeouts, token expiry and unknown codes fail the request with a code and a message. afterHandle
 * reports timing and size figures, either to the request's own callback or to InternalDataMonitor.
 * The session, request, received data and return code all come from the base class
 * IMnsCodeCopeWays.
 */
package com.mi.milink.sdk.session.persistent;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.mi.milink.sdk.debug.InternalDataMonitor;
import com.mi.milink.sdk.debug.MiLinkLog;
import com.mi.milink.sdk.event.MiLinkEvent;
import com.mi.milink.sdk.session.simplechannel.SessionForSimpleChannel;

import org.greenrobot.eventbus.EventBus;

public class MnsCodeCopeWaysHasListener extends IMnsCodeCopeWays {

	private static final String CLASSTAG =  StringHelper.decode("");
	private String TAG;

	public MnsCodeCopeWaysHasListener(Session session) {
		super(session);
		// The tag joins the session number with the class tag, so log lines from several sessions
		// can be told apart.
		TAG = String.format(StringHelper.decode(""), session.getSessionNO(), CLASSTAG);
	}

	@Override
	protected void afterHandle() {
		// An empty IP and port 0 are reported when the session has no statistics profile.
		String serverIP = "";
		int serverPort = 0;
		if (mSession.getServerProfileForStatistic() != null) {
			serverIP = mSession.getServerProfileForStatistic().getServerIP();
			serverPort = mSession.getServerProfileForStatistic().getServerPort();
		}
		String cmd = mRecvData.getCommand();

		// mRetCode holds the business code here only if onOk set it before this call.
		final int retCode = mRetCode;
		final long sendDateTime = mRequeset.getSentTime();
		final long recvDateTime = System.currentTimeMillis();
		final int sendByte = mRequeset.getSize();

		int responseSize = mRecvData.getResponseSize();

		final int seqno = mRequeset.getSeqNo();

		String devType = mSession.getClientIp();
		String netType = mSession.getClientIsp();

		// 手动调用是优先级最高
		if (mRequeset.getAfterHandleCallBack() != null) {
			mRequeset.getAfterHandleCallBack().onCallBack(serverIP, serverPort, cmd, retCode,
					sendDateTime, recvDateTime, sendByte, responseSize, seqno,
					devType, netType);

		} else {
			// 网络监测
			cmd = TextUtils.isEmpty(cmd) ? (mRequeset.getData() != null ? mRequeset
					.getData().getCommand() : "")
					: cmd;
			// A command missing from both the reply and the request is not traced; only the
			// sequence number is logged.
			if (!TextUtils.isEmpty(cmd)) {
				InternalDataMonitor.getInstance().trace(serverIP, serverPort,
						cmd, retCode, sendDateTime, recvDateTime, sendByte,
						responseSize, seqno, devType, netType);
			} else {
				MiLinkLog.e(TAG, StringHelper.decode("")
						+ mRequeset.getSeqNo());
			}

		}
	}

	@Override
	protected void onOk() {
		// 回调请求的结果回调
		mRequeset.onDataSendSuccess(0, mRecvData);
		// Storing the business code lets afterHandle report the server's result for this reply.
		mRetCode = mRecvData.getBusiCode();
	}

	@Override
	protected void onAccNeedRetry() {
		// acc流控需要重试
		mSession.onAccNeedRetryWithClientInfo(mRequeset);
	}

	@Override
	protected void onBusinessCmdTimeout() {

		// Business and internal timeouts report the same code 109 to the request.
		mRequeset.onDataSendFailed(
				109,
				StringHelper.decode(""));

	}

	@Override
	protected void onInternalCmdTimeout() {
		// 结果回调
		mRequeset.onDataSendFailed(
				109,
				StringHelper.decode(""));

	}

	@Override
	protected void onServerTokenExpired() {

		// Server告知ServiceToken过期，需要刷新ServiceToken
		// 这里需要发通知，通知上层业务刷新ServiceToken
		if (mSession instanceof SessionForSimpleChannel) {
			// Simple channel sessions leave here, so no event is posted and the request is not
			// failed by this handler.
			return;
		}

		EventBus.getDefault()
				.post(new MiLinkEvent.ServerNotificationEvent(
						MiLinkEvent.ServerNotificationEvent.EventType.ServiceTokenExpired));
		// The request fails with code 100 only after the token-expired event is posted.
		mRequeset.onDataSendFailed(
				100,
				StringHelper.decode(""));
	}

	@Override
	protected void onUnknowMsnCode(int error) {
		// The unrecognised code is passed through unchanged as the failure code.
		mRequeset.onDataSendFailed(
				error,
				StringHelper.decode(""));

	}
}

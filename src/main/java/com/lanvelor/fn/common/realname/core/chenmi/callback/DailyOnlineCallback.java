/*
 * Handles the server reply to a daily online-time report made for a ChenmiTask. A successful reply
 * whose request id is record_online_time is parsed into an OnlineTimeRecord, and its time is
 * logged, saved with the task's user, role and card ids, and passed to refreshOnlineTime. Its
 * result then goes with the task token to processResult, while a failure is only logged.
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeRecord;
import com.lanvelor.fn.common.realname.util.RealNameLog;
import com.lanvelor.fn.common.realname.util.TimeFormatUtil;

class DailyOnlineCallback implements IRealResultCallback {

	final ChenmiTask task;

	DailyOnlineCallback(final ChenmiTask task) {
		this.task = task;
	}

	public void handleDailyResult(int method, String url, String reqId, String response) {
		if ("record_online_time".equals(reqId)) {
			OnlineTimeRecord onlineTime = new OnlineTimeRecord().parse(response);
			// When parsing yields null, nothing is saved or forwarded, so the task keeps its
			// earlier time.
			if (onlineTime != null) {
				RealNameLog.log("chenMiTask", "上报玩家当天在线时间，刷新时间，" + TimeFormatUtil.formatTime(Long.valueOf(onlineTime.getTime()).longValue()) + "," + onlineTime.getResult());

				task.saveOnlineTime(task.userId, task.roleId, Long.valueOf(onlineTime.getTime()).longValue(), task.cardId);

				task.refreshOnlineTime(onlineTime.getTime());

				task.processResult(onlineTime.getResult(), task.token);
			}
		}
	}

	@Override
	public void onSuccess(int method, String url, String reqId, Object msg) {
		// The payload must be a String, because any other type makes the cast throw
		// ClassCastException.
		handleDailyResult(method, url, reqId, (String) msg);
	}

	@Override
	public void onFail(int code, String msg) {
		RealNameLog.logError("chenMiTask", "上报玩家当天在线时间失败：code" + code + ",msg:" + msg);
	}

}

/*
 * Handles replies to an online-time upload for a ChenmiTask. A successful record_online_time reply
 * is parsed, logged, saved with the task's user, role and card ids, pushed to refreshOnlineTime
 * and passed with the token to processResult. Each failed request adds one to the task's
 * reportFailCount.
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeRecord;
import com.lanvelor.fn.common.realname.util.RealNameLog;
import com.lanvelor.fn.common.realname.util.TimeFormatUtil;

class UploadTimeCallback implements IRealResultCallback {

	final ChenmiTask task;

	UploadTimeCallback(final ChenmiTask task) {
		this.task = task;
	}

	public void handleRecordResult(int method, String url, String reqId, String response) {
		// The raw response is logged before the request id is checked, so replies carrying other
		// ids still show up in the log.
		RealNameLog.log("============== :  " + response);
		if ("record_online_time".equals(reqId)) {
			OnlineTimeRecord onlineTime = new OnlineTimeRecord().parse(response);
			if (onlineTime != null) {
				RealNameLog.log("chenMiTask", "上传服务器成功，刷新时间，" + TimeFormatUtil.formatTime(Long.valueOf(onlineTime.getTime()).longValue()) + "," + onlineTime.getResult());

				task.saveOnlineTime(task.userId, task.roleId, Long.valueOf(onlineTime.getTime()).longValue(), task.cardId);

				task.refreshOnlineTime(onlineTime.getTime());

				task.processResult(onlineTime.getResult(), task.token);
			}
		}
	}

	@Override
	public void onSuccess(int method, String url, String reqId, Object msg) {
		handleRecordResult(method, url, reqId, (String) msg);
	}

	@Override
	public void onFail(int code, String msg) {
		// The counter is a field of the task, so failures from every callback holding the same
		// task add up in one place.
		task.reportFailCount++;
		RealNameLog.logError("chenMiTask", "请求统计时长接口失败：code" + code + ",msg:" + msg + ",ReportFailCount:" + task.reportFailCount);
	}

}

/*
 * Drives a test dialog that sends SDK calls, one per button, and shows what each returns.
 * getApiList hands the base dialog a static API list, setEditTextList builds the text inputs whose
 * values feed several calls, and getBtnClickListener maps a clicked button's String tag to one
 * private method. Each method packs values into an SsjjFNParams and calls invoke, mostly on
 * SsjjFNSpecial, with the inherited context cast to Activity, then reports the callback through
 * Log, LogUtil and Toasts. Most callbacks read code 1 as success and code 0 as failure, but
 * getCfgData and getSsjjData read 0 as success. The TestEditText fields are set only in
 * setEditTextList, so it must run before any click reads them.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.demo.FNBaseTestDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adds no state beyond the inputs below; the context it casts to Activity throughout comes from
 * FNBaseTestDialog.
 */
public class FNTestDialog extends FNBaseTestDialog
{

	/**
	 * Used as the tag for android.util.Log calls only; calls through LogUtil don't take it.
	 */
	private final String tag = "fnsdk";
	
	/**
	 * Read only by logPaySuccess, which sends its value as hw_param_log_money.
	 */
	private TestEditText mAmountEdit;
	
	/**
	 * Read only by logPaySuccess, which sends it as hw_param_order_id.
	 */
	private TestEditText mPurchaseOrderId;
	
	/**
	 * Shared by three calls: api_logEventLog, api_logAFEventLog and api_logFBEventLog each send
	 * this same value, each under its own key.
	 */
	private TestEditText mEventLogNameEdit;
	
	/**
	 * Read by api_logRoleLogin and api_facebookShareAndLike.
	 */
	private TestEditText mRoleId;
	private TestEditText mRoleName;
	/**
	 * Read by api_loginServerLog and api_facebookShareAndLike.
	 */
	private TestEditText mServerId;
	/**
	 * Sent by api_translateContent as hw_param_translate_content.
	 */
	private TestEditText mTranslateContent;
	
	/**
	 * Shared by pickImageFromCamera and pickImageFromCrop as the output path each passes to the
	 * SDK.
	 */
	private TestEditText mOutputImagePath;
	/**
	 * Read only by pickImageFromCrop; its default is the empty string, so the tester must type a
	 * path.
	 */
	private TestEditText mInputImagePath;

	/**
	 * Only hands the context to the base dialog; the inputs are built later in setEditTextList.
	 */
	public FNTestDialog(Context context) {
		super(context);
		
	}

	
	@Override
	protected ArrayList<JSONObject> getApiList() {
		// Returns the static field itself, so the list the base dialog receives is the same object
		// every caller shares.
		return FNSpecialAdapterHW.sApiList;
	}
	
	@Override
	protected void setEditTextList() {
		// Each call passes a hint, the number 16 and a default value, and each hint spells out the
		// default it is paired with.
		mAmountEdit = getDialogEditText("设置充值回传金额，默认为：666", 16, "666");
		mPurchaseOrderId = getDialogEditText("设置充值回传orderId，默认为：10010101", 16, "10010101");
		mEventLogNameEdit = getDialogEditText("设置自定义事件名称，默认为：CustomEvent", 16, "CustomEvent");
		mRoleId = getDialogEditText("设置角色Id，默认为：99990001", 16, "99990001");
		mRoleName = getDialogEditText("设置角色名称，默认为：全能战士", 16, "全能战士");
		mServerId = getDialogEditText("设置服Id，默认为：999", 16, "999");
		mTranslateContent = getDialogEditText("翻译文本，默认为：hello world", 16, "hello world");
		
		mOutputImagePath = getDialogEditText("输出图片路径，默认为：/storage/emulated/0/picture.jpg", 16, "/storage/emulated/0/picture.jpg");
		// The hint marks this input as required for the crop call, and its default is empty.
		mInputImagePath = getDialogEditText("输入图片路径，裁剪接口中使用（必填）", 16, "");
		
	}
	
	//这个方法需要实现，点击事件，替换自己的方法，具体可以参考FNTestDialog类
	@Override
	protected android.view.View.OnClickListener getBtnClickListener() {
		// One listener serves every button, so adding an API means adding a tag branch here and a
		// method below.
		return new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				Log.i(tag, "onClick");
				// A button with no tag does nothing, and so does a tag that matches no branch.
				if(btn.getTag() != null){
		        	// The tag is cast straight to String, so a button tagged with another type
		        	// throws ClassCastException here.
		        	String funcName = (String) btn.getTag();
		        	Log.i(tag,"click funcName: " + funcName);
		        	//华为平台额外功能测试
		        	if("hw_api_bindTempAccount".equals(funcName)){//华为临时用户绑定账户 
		        		bindTempAccount();
		        	}else if ("hw_api_uploadHeadImage".equals(funcName)) {//华为头像上传接口
		        		uploadHeadImage();
		        	}else if ("hw_api_pickImageFromCamera".equals(funcName)) {//华为从照相机获取图片接口
		        		pickImageFromCamera();
		        	}else if ("hw_api_pickImageFromLocal".equals(funcName)) {//华为从本地获取图片接口
		        		pickImageFromLocal();
		        	}else if ("hw_api_pickImageFromCrop".equals(funcName)) {//华为从裁剪图片获取图片接口
		        		pickImageFromCrop();
					}else if ("hw_api_getHeadImage".equals(funcName)) {//华为下载用户头像接口
						getHeadImage();
					}else if ("hw_api_getFBFriendList".equals(funcName)) {//华为FB好友信息
						getFBfriendsList();
					}else if ("hw_api_inviteFBfriends".equals(funcName)) {//华为邀请FB好友
						inviteFBfriends();
					}else if ("hw_api_getFBUserInfo".equals(funcName)) {//华为FB用户信息
						getFBUserInfo();
					}else if ("hw_api_storePraiseGuide".equals(funcName)) {//华为打开商店评论界面
						storePraiseGuide();
					}else if ("hw_api_getFBfriendListWithAppInstall".equals(funcName)) {//华为装有此游戏的FB好友列表
						getFBfriendListWithAppInstall();
					}else if ("hw_api_logPaySuccess".equals(funcName)) {//华为充值方法
						logPaySuccess();
					}else if ("hw_api_selectLanguage".equals(funcName)) {//华为选择语言方法
						selectLanguage();
					}else if ("hw_api_isRewardedVideoAvailable".equals(funcName)) {//华为视频资源是否可用接口
						api_isRewardedVideoAvailable();
					}else if ("hw_api_showRewardedVideo".equals(funcName)) {//华为播放视频接口
						api_showRewardedVideo();
					}else if ("hw_api_logFinishGuide".equals(funcName)) {//华为完成新手指引接口
						api_logFinishGuide();
					}else if ("hw_api_loginServerLog".equals(funcName)) {//华为选区接口
						api_loginServerLog();
					}else if ("hw_api_facebookShareAndLike".equals(funcName)) {//华为使用带参数分享的接口
						api_facebookShareAndLike();
					}else if ("hw_api_logEventLog".equals(funcName)) {//华为自定义事件接口
						api_logEventLog();
					}else if ("hw_api_eventFBLog".equals(funcName)) {//华为使用自定义参数上报FB事件的接口
						api_logFBEventLog();
					}else if ("hw_api_eventAFLog".equals(funcName)) {//华为使用自定义参数上报AppsFlyer事件的接口
						api_logAFEventLog();
					}else if ("hw_api_logRoleLoginLog".equals(funcName)) {//华为角色登录日志接口
						// The tag is hw_api_logRoleLoginLog, and api_logRoleLogin invokes the SDK
						// under that same name.
						api_logRoleLogin();
					}else if ("hw_api_translateContent".equals(funcName)) {//华为翻译接口
						api_translateContent();
					}else if("hw_api_getSdkData".equalsIgnoreCase(funcName)){ //华为账号数据
						getSsjjData();
					}else if("hw_api_cfgData".equalsIgnoreCase(funcName)){ //华为配置信息
						getCfgData();
					}else if("hw_api_getFNDeviceId".equalsIgnoreCase(funcName)){ //华为设备id
						getFNDeviceId();
					}
				}
			}
		};
	}
	
	private void getFNDeviceId() {
		// Reads FNInfo's hwDeviceId value twice, once for the log and once for the toast, with no
		// callback involved.
		LogUtil.i("deviceId2:" + FNInfo.getValue("hwDeviceId"));
		Utils.toast((Activity)context, "hwDeviceId:" + FNInfo.getValue("hwDeviceId"));
	}
	private void getCfgData() {
		// When isSurportFunc reports false the method returns without any log or toast.
		if (SsjjFNSDK.getInstance().isSurportFunc("getCfgData")) {
			// Unlike the other calls this one goes through SsjjFNSDK rather than SsjjFNSpecial,
			// and it passes null as its params.
			SsjjFNSDK.getInstance().invoke((Activity) context,
					"getCfgData", null, new SsjjFNListener() {
						@Override
						public void onCallback(int code, String msg, SsjjFNParams data) {
							//此接口成功返回0
							if (code == 0) {
								// data.toJson() is shown both in the toast and in the log, so a
								// tester sees the whole config reply.
								Utils.toast((Activity) context,
										"getCfgData返回:" + data.toJson());
								LogUtil.i("getCfgData返回:" + data.toJson());
							} else {
								Utils.toast((Activity) context,
										"获取失败");
							}
						}
					});

		}
	}
	private void getSsjjData() {
		// Passes an empty SsjjFNParams instead of null, and the reply is read for the did key.
		SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_getSdkData", new SsjjFNParams(), new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, final SsjjFNParams data) {
				// Only code 0 (getSdkData's success) is handled; other codes are silently dropped. The toast is posted
				// with runOnUiThread so it shows on the UI thread whatever thread the callback
				// arrives on. data is final so the Runnable can capture it.
				if (code == 0) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String did = data.get("did");
							Toast.makeText(context, "did:" + did, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}
	
	/**
	 * 可绑定的临时用户的绑定接口
	 */
	private void bindTempAccount(){
		// Sends no params; the reply fields are read only under code 1.
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_bindTempAccount", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				// Code 1 logs the four hw_param_bind_ values and code 0 logs msg; any other code
				// is ignored without a log.
				if (code == 1) {
					Log.i(tag, "bind success, userName: " + data.get("hw_param_bind_username") + " , " +
							"timestamp: " + data.get("hw_param_bind_timestamp") + " , suid: " + data.get("hw_param_bind_suid") + " , " +
							"suidSignStr: " + data.get("hw_param_bind_suidSignStr"));
					Toast.makeText(context, "bind success", Toast.LENGTH_LONG).show();
				} else if (code == 0) {
					Log.i(tag, "bind failure: " + msg);
					Toast.makeText(context, "bind failure", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 头像上传接口（直接用从本地选取的图片进行上传）
	 */
	private void uploadHeadImage(){
		//首先从本地获取图片路径
		SsjjFNParams inParams = new SsjjFNParams();
		// The upload runs in two steps: a local pick first, and only its code 1 reply starts the
		// upload, so a failed or cancelled pick ends the chain silently.
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_pickImageFromLocal", inParams, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					//创建参数
					String imagePath = data.get("hw_param_local_outputPath");
					SsjjFNParams params = new SsjjFNParams();
					params.put("hw_param_imagePath", imagePath);
					
					// The compress flag, size and type are sent as fixed strings, not read from
					// any input.
					params.put("hw_param_imageIsCompress", "true");//是否需要压缩
					params.put("hw_param_imageCustomSize", "100*100");//图片大小，长*宽
					params.put("hw_param_imageType", "1");//上传图片类型
					
					//上传图片
					SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_uploadHeadImage", params, new SsjjFNListener() {
						
						@Override
						public void onCallback(int code, String msg, SsjjFNParams data) {
							// The inner callback's code, msg and data shadow the outer ones, so
							// these checks see only the upload reply.
							if (code == 1) {
								LogUtil.i("upload success，imageId: " + data.get("hw_param_imageId") + " , imageUrl: " + data.get("hw_param_imageUrl"));
								Toast.makeText(context, "upload success", Toast.LENGTH_LONG).show();
							} else if (code == 0) {
								LogUtil.i("upload failure: " + msg);
								Toast.makeText(context, "upload failure", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
		});
	
	}
	/**
	 * 照相机头像获取接口
	 */
	private void pickImageFromCamera(){
		SsjjFNParams params = new SsjjFNParams();
		// Sends the output path input, and on success reads the path back under the same key.
		params.put("hw_param_camera_outputPath", mOutputImagePath.getValue());
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_pickImageFromCamera", params, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				// Failure is only logged through LogUtil and shows no toast.
				if (code == 1) {
					LogUtil.i("pickImageFromCamera success" );
					String imagePath = data.get("hw_param_camera_outputPath");
					LogUtil.i("image path = " + imagePath);
					Toast.makeText(context, "take photo success, pimage path = " + imagePath, Toast.LENGTH_LONG).show();
				} else if (code == 0) {
					LogUtil.i("pickImageFromCamera failure: " + msg);
				}
			}
		});
	}
	/**
	 * 本地获取图片接口
	 */
	private void pickImageFromLocal(){
		// Sends empty params; the chosen image's path arrives under hw_param_local_outputPath.
		SsjjFNParams params = new SsjjFNParams();
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_pickImageFromLocal", params, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					LogUtil.i("pickImageFromLocal success" );
					String imagePath = data.get("hw_param_local_outputPath");
					LogUtil.i("local image path = " + imagePath);
					Toast.makeText(context, "pick local image success,"
							+ "image path = " + imagePath, Toast.LENGTH_LONG).show();
				} else if (code == 0) {
					LogUtil.i("pickImageFromLocal failure: " + msg);
				}
			}
		});
	}
	/**
	 * 裁剪图片获取接口
	 */
	private void pickImageFromCrop(){
		SsjjFNParams params = new SsjjFNParams();
		// Crop takes its source from mInputImagePath and its target from mOutputImagePath, so with
		// the input left at its empty default the SDK receives an empty source path.
		params.put("hw_param_imagePath", mInputImagePath.getValue());
		params.put("hw_param_crop_outputPath", mOutputImagePath.getValue());
		// Aspect width and height are both sent as the fixed string 1.
		params.put("hw_param_crop_aspectW", "1");
		params.put("hw_param_crop_aspectH", "1");
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_pickImageFromCrop", params, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					LogUtil.i("pickImageFromCrop success" );
					String imagePath = data.get("hw_param_crop_outputPath");
					LogUtil.i("crop image path = " + imagePath);
					Toast.makeText(context, "crop image success, image path = " + imagePath, Toast.LENGTH_LONG).show();
				} else if (code == 0) {
					LogUtil.i("pickImageFromCrop failure: " + msg);
				}
			}
		});
	}
	/**
	 * 下载用户头像接口
	 */
	private void getHeadImage(){
		SsjjFNParams params = new SsjjFNParams();
		// The image id is the fixed string 999 rather than a value from the inputs.
		params.put("hw_param_imageId", "999");
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_getHeadImage", params, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					Log.i(tag, "getHeadImage success" );
					data.getObj("hw_param_imageData");
				} else if (code == 0) {
					Log.i(tag, "getHeadImage failure: " + msg);
				}
			}
		});
	
	}
	/**
	 * facebook好友信息获取接口
	 */
	private void getFBfriendsList(){
		// Sends null params; the friend list is read from data only under code 1.
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_getFBFriendList", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					// getObj's result is cast unchecked to a list of SsjjFNParams, and each entry
					// is logged under five hw_param_fb_friend_ keys.
					ArrayList<SsjjFNParams> friendList = (ArrayList<SsjjFNParams>) data.getObj("hw_param_fb_friendlist");
					for (SsjjFNParams params : friendList) {
						Log.i(tag, "id: " + params.get("hw_param_fb_friend_id") + " " +
								",fbName: " + params.get("hw_param_fb_friend_fbName") +" " +
								",imageURL: " + params.get("hw_param_fb_friend_imageUrl") +" " +
								",userId: " + params.get("hw_param_fb_friend_userId") +" " +
								",userName" + params.get("hw_param_fb_friend_userName"));
					}
					Log.i(tag, "getFriendList success");
				} else if (code == 0) {
					Log.i(tag, "getFriendList failure: " + msg);
					Toast.makeText(context, "getFriendList failure", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 
	 * facebook 邀请好友
	 */
	private void inviteFBfriends (){
		// Builds a one-element id list and stores it with putObj, since a list can't go through
		// put; the invite text goes in as a plain string.
		ArrayList<String> inArray = new ArrayList<String>();
		inArray.add("");
		SsjjFNParams inParams = new SsjjFNParams();
		inParams.putObj("hw_param_idsToInvite", inArray);
		inParams.put("hw_param_inviteDoc", "你好啊，测试FB邀请好友。");
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_inviteFBfriends", inParams, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					Log.i(tag, "invite fbfriend success");
				} else if (code == 0) {
					Log.i(tag, "invite fbfriend failure: " + msg);
					Toast.makeText(context, "invite failure", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * facebook 玩家信息获取
	 */
	private void getFBUserInfo(){
		SsjjFNParams inParam = new SsjjFNParams();
		// Sends an empty hw_param_fb_user_id.
		inParam.put("hw_param_fb_user_id", "");
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_getFBUserInfo", inParam, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					// The id is read under an hw_param_fb_ key, while the image URL and name are
					// read under hw_param_fn_ keys.
					String id = data.get("hw_param_fb_user_id");
					String imageUrl = data.get("hw_param_fn_user_imageUrl");
					String name = data.get("hw_param_fn_user_name");
					Log.i(tag, "getUserInfo success");
					Log.i(tag, "id: " + id);
					Log.i(tag, "imageUrl: " + imageUrl);
					Log.i(tag, "name: " + name);
				} else if (code == 0) {
					Log.i(tag, "getUserInfo failure: " + msg);
					Toast.makeText(context, "getUserInfo failure", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * 打开商城评论界面
	 */
	private void storePraiseGuide(){
		// Sends null params and only logs the reply, with no toast either way.
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_storePraiseGuide", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					Log.i(tag, "success");
				} else if (code == 0) {
					Log.i(tag, "failure: " + msg);
				}
			}
		});
	}
	
	/**
	 * facebook装有此游戏的好友列表获取
	 */
	private void getFBfriendListWithAppInstall(){
		// Reads the reply exactly as getFBfriendsList does, with the same result key and
		// per-friend keys; only the API name differs.
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_getFBfriendListWithAppInstall", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					ArrayList<SsjjFNParams> friendList = (ArrayList<SsjjFNParams>) data.getObj("hw_param_fb_friendlist");
					for (SsjjFNParams params : friendList) {
						Log.i(tag, "id: " + params.get("hw_param_fb_friend_id") + " " +
								",fbName: " + params.get("hw_param_fb_friend_fbName") +" " +
								",imageURL: " + params.get("hw_param_fb_friend_imageUrl") +" " +
								",userId: " + params.get("hw_param_fb_friend_userId") +" " +
								",userName" + params.get("hw_param_fb_friend_userName"));
					}
					Log.i(tag, "getFriendList success");
				} else if (code == 0) {
					Log.i(tag, "getFriendList failure: " + msg);
					Toast.makeText(context, "getFriendList failure", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 华为充值回调接口
	 */
	private void logPaySuccess(){
		SsjjFNParams inParam = new SsjjFNParams();
		// Both values are sent as the strings typed in the inputs, for example 666 and 10010101 at
		// their defaults.
		inParam.put("hw_param_log_money", mAmountEdit.getValue());//金额数量
		inParam.put("hw_param_order_id", mPurchaseOrderId.getValue());//服务器订单号
		// The listener is null, so the SDK's reply is never reported in this dialog.
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_logPaySuccess", inParam, null);
	}
	
	/**
	 * 语言选择接口
	 */
	private void selectLanguage(){
		// The language is sent only from inside the item click, so closing the dialog without a
		// choice sends nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The switch below maps each index to the same code found at that index in this array, for
		// example tapping the third item gives which 2 and sends en.
		final String[] array = {"cn", "th", "en", "vn", "pt", "ar", "tr", "in"};
		builder.setTitle("ok")
		.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtil.i("select which: " + which);
				String language = "";
				// With eight items which runs from 0 to 7, so a tap on a list item always reaches
				// one of the eight cases and never the default branch.
				switch (which) {
				case 0:
					//简体中文
					language = "cn";
					break;
				case 1:
					//泰文
					language = "th";
					break;
				case 2:
					//英语
					language = "en";
					break;
				case 3:
					//越南语
					language = "vn";
					break;
				case 4:
					//葡萄牙
					language = "pt";
					break;
				case 5:
					//阿语
					language = "ar";
					break;
				case 6:
					//土耳其语
					language = "tr";
					break;
				case 7:
					//印度尼西亚
					language = "in";
					break;
				default:
					break;
				}
				
				SsjjFNParams inParam = new SsjjFNParams();
				inParam.put("hw_param_language_type", language);//语言编号
				// Sent with a null listener, so no confirmation appears after choosing.
				SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_selectLanguage", inParam, null);
			}
		}).show();
	}
	
	/**
	 * 是否可以播放广告API
	 */
	private void api_isRewardedVideoAvailable(){
		// Code 1 is logged as available; any other code, 0 included, is logged as not available.
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_isRewardedVideoAvailable", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					Log.i(tag, "video available");
				} else {
					Log.i(tag, "video not available");
				}
			}
		});
	}
	
	/**
	 * 播放广告API
	 */
	private void api_showRewardedVideo(){
	}
	
	/**
	 * 完成新手指引API
	 */
	private void api_logFinishGuide(){
		SsjjFNParams params = new SsjjFNParams();
		// Sends a fixed content id string with a null listener, so nothing is reported back.
		params.put("hw_param_logFinishGuide_contentId", "xxxx");
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_logFinishGuide", params, null);
	}
	
	/**
	 * 选区API
	 */
	private void api_loginServerLog(){
		SsjjFNParams params = new SsjjFNParams();
		// Sends the server id input as hw_param_log_serverId with no listener.
		params.put("hw_param_log_serverId", mServerId.getValue());
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_loginServerLog", params, null);
	}
	
	/**
	 * 角色登录日志API
	 */
	private void api_logRoleLogin(){
		SsjjFNParams params = new SsjjFNParams();
		// Sends role name and role id from the inputs under the hw_api_logRoleLoginLog name, with
		// no listener.
		params.put("hw_param_log_roleName", mRoleName.getValue());
		params.put("hw_param_log_roleId", mRoleId.getValue());
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_logRoleLoginLog", params, null);
	}
	
	/**
	 * 上报自定义事件API
	 */
	private void api_logEventLog(){
		SsjjFNParams params = new SsjjFNParams();
		// Sends the shared event name input as hw_param_logEventName; the AF and FB variants below
		// send the same value under their own keys.
		params.put("hw_param_logEventName", mEventLogNameEdit.getValue());
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_logEventLog", params, null);
	}
	
	/**
	 * 使用自定义参数上报AppsFlyer事件的接口
	 */
	private void api_logAFEventLog(){
		SsjjFNParams params = new SsjjFNParams();
		// Sends the shared event name as hw_param_AF_eventName with no listener.
		params.put("hw_param_AF_eventName", mEventLogNameEdit.getValue());
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_eventAFLog", params, null);
	}
	
	/**
	 * 使用自定义参数上报FB事件的接口
	 */
	private void api_logFBEventLog(){
		SsjjFNParams params = new SsjjFNParams();
		// Sends the shared event name as hw_param_FB_eventName with no listener.
		params.put("hw_param_FB_eventName", mEventLogNameEdit.getValue());
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_eventFBLog", params, null);
	}
	
	/**
	 * 使用带参数分享的接口
	 */
	private void api_facebookShareAndLike(){
		SsjjFNParams params = new SsjjFNParams();
		// Reuses the role id and server id inputs that the log calls also read.
		params.put("hw_param_fb_roleId", mRoleId.getValue());
		params.put("hw_param_fb_serverId", mServerId.getValue());
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_facebookShareAndLike", params, new SsjjFNListener(){
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				// Code 1 shows the success toast and any other code shows the failure one.
				if (code == 1) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/***
	 * 华为翻译接口
	 */
	private void api_translateContent() {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_translate_content", mTranslateContent.getValue());
		SsjjFNSpecial.getInstance().invoke((Activity)context, "hw_api_translateContent", params, new SsjjFNListener(){
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 1) {
					// On success the toast shows msg itself, so the translated text is taken from
					// msg and not from data.
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "翻译失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}

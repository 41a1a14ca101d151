/*
 * Turns server replies into user feedback and keeps cached app state in step with the server.
 * checkCustomCode and checkCusomCodeWithQuit map a reply's "code" field to true on success, or to
 * a toast on a known failure; one failure code also logs the user out through removeNamePass. The
 * dealBackToFront methods fan out several asynchronous requests through DefaultClient. Each
 * callback first passes its reply through checkCustomCode, then writes counts or settings into
 * static state on BaseApp and, where given, pokes an activity handler or fragment.
 * updateGlobalSetting feeds compareGlobalSetting, which either loads cached bank, express and
 * material data or starts getNewBank, getNewExpress and getNewMaterial to refresh it.
 */
package com.norririx.walourseller.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.GlobalSettingBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.fragments.OrderFragment;
import com.norririx.walourseller.utils.ContentUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helpers: every member is static and all shared state lives in BaseApp,
 * SharedPreferences and the files ContentUtils writes.
 */
public class ApiUtils {

	/**
	 * Returns true only when the reply's integer "code" is 0; every listed nonzero code shows a
	 * Chinese toast and returns false. For example, {"code":0} gives true, {"code":10001} toasts a
	 * wrong-password message and gives false, and {"code":99999} falls to default and gives false
	 * silently. Most request callbacks in this class call this before reading "result", so a false
	 * here means the result is never parsed.
	 */
	public static boolean checkCustomCode(JSONObject response) {
		boolean result = false;
		try {
			// getInt throws JSONException when "code" is absent or not numeric; the catch below
			// turns that into a false result with no toast.
			int code = response.getInt("code");
			switch (code) {
			case 0:
				// 成功
				result = true;
				break;

			case 10001:
				result = false;
				BaseApp.showSuperToast("用户名密码错误");
				break;

			case 10020:
				result = false;
				BaseApp.showSuperToast("手机号格式不正确");
				break;

			case 10021:
				result = false;
				BaseApp.showSuperToast("该手机号已经注册");
				break;

			case 10022:
				result = false;
				BaseApp.showSuperToast("该手机号未注册");
				break;

			case 10023:
				result = false;
				BaseApp.showSuperToast("请输入正确的手机号");
				break;

			case 10024:
				result = false;
				BaseApp.showSuperToast("发送验证码失败,请稍后重试");
				break;

			case 10025:
				result = false;
				BaseApp.showSuperToast("您今天发送的次数过多");
				break;

			case 10026:
				result = false;
				BaseApp.showSuperToast("您发送的过于频繁，请稍后再试");
				break;

			case 10040:
				result = false;
				BaseApp.showSuperToast("您输入的验证码有误或已经被使用");
				break;

			case 10060:
				result = false;
				BaseApp.showSuperToast("该手机号已经注册");
				break;

			case 10061:
				result = false;
				BaseApp.showSuperToast("注册失败");
				break;

			case 10080:
				result = false;
				BaseApp.showSuperToast("此手机号并未注册");
				break;

			case 10081:
				result = false;
				BaseApp.showSuperToast("修改密码失败,请稍后重试");
				break;

			case 10082:
				result = false;
				BaseApp.showSuperToast("您输入的验证码有误");
				break;

			case 10100:
				result = false;
				BaseApp.showSuperToast("请重新登录后再试");
				break;

			case 10101:
				result = false;
				BaseApp.showSuperToast("修改密码失败,请稍后重试");
				break;

			case 10120:
				result = false;
				BaseApp.showSuperToast("获取用户信息失败,请重新登录");
				break;

			case 10140:
				result = false;
				BaseApp.showSuperToast("获取用户地址失败,请重新登录");
				break;

			case 10160:
				result = false;
				BaseApp.showSuperToast("修改用户设备失败,请重新登录");
				break;

			case 10180:
				result = false;
				BaseApp.showSuperToast("退出失败");
				break;

			case 10200:
				result = false;
				BaseApp.showSuperToast("失败");
				break;

			case 11000:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 11020:
				result = false;
				BaseApp.showSuperToast("新增库存失败,请稍后重试");
				break;

			case 11040:
				result = false;
				BaseApp.showSuperToast("获取库存失败,请稍后重试");
				break;

			case 12000:
				result = false;
				BaseApp.showSuperToast("获取最新需求失败,请稍后重试");
				break;

			case 12020:
				result = false;
				BaseApp.showSuperToast("获取需求列表失败,请稍后重试");
				break;

			case 12040:
				result = false;
				BaseApp.showSuperToast("获取需求详情失败,请稍后重试");
				break;

			case 12080:
				result = false;
				BaseApp.showSuperToast("推送失败");
				break;

			case 12081:
				result = false;
				BaseApp.showSuperToast("您已经推送过了,请不要重复推送");
				break;

			case 12100:
				result = false;
				BaseApp.showSuperToast("获取需求详情失败,请稍后重试");
				break;

			case 12120:
				result = false;
				BaseApp.showSuperToast("添加失败,请稍后重试");
				break;

			case 12140:
				result = false;
				BaseApp.showSuperToast("操作失败");
				break;

			case 13010:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 13020:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 13040:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 13060:
				result = false;
				BaseApp.showSuperToast("添加闪购失败,请稍后重试");
				break;

			case 13100:
				result = false;
				BaseApp.showSuperToast("获取闪购商品详情失败,请稍后重试");
				break;

			case 14110:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 14120:
				result = false;
				BaseApp.showSuperToast("获取订单详情失败,请稍后重试");
				break;

			case 14130:
				result = false;
				BaseApp.showSuperToast("订单状态有误,请重新登录后再试");
				break;

			case 14131:
				result = false;
				BaseApp.showSuperToast("填写物流失败,请稍后重试");
				break;

			case 14140:
				result = false;
				BaseApp.showSuperToast("订单状态有误,请重新登录后再试");
				break;

			case 14141:
				result = false;
				BaseApp.showSuperToast("处理失败,请稍后重试");
				break;

			case 15120:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 15140:
				result = false;
				BaseApp.showSuperToast("修改地址失败,请稍后重试");
				break;

			case 15150:
				result = false;
				BaseApp.showSuperToast("获取头像失败,请稍后重试");
				break;

			case 15160:
				result = false;
				BaseApp.showSuperToast("获取昵称失败,请稍后重试");
				break;

			case 16000:
				result = false;
				BaseApp.showSuperToast("获取失败");
				break;

			case 16020:
				result = false;
				BaseApp.showSuperToast("获取失败");
				break;

			case 16040:
				result = false;
				BaseApp.showSuperToast("发起失败");
				break;

			case 16060:
				result = false;
				BaseApp.showSuperToast("编辑失败");
				break;

			case 16080:
				result = false;
				BaseApp.showSuperToast("获取失败");
				break;

			case 17000:
				result = false;
				BaseApp.showSuperToast("添加子账号失败,请稍后重试");
				break;

			case 17020:
				result = false;
				BaseApp.showSuperToast("修改子账号密码失败,请稍后重试");
				break;

			case 17040:
				result = false;
				BaseApp.showSuperToast("删除子账号失败,请稍后重试");
				break;

			case 17060:
				result = false;
				BaseApp.showSuperToast("获取子账号列表失败,请稍后重试");
				break;

			case 20042:
				result = false;
				BaseApp.showSuperToast("该手机号未注册");
				break;

			case 23120:
				result = false;
				BaseApp.showSuperToast("获取订单信息失败，请稍后再试");
				break;

			case 30000:
				result = false;
				BaseApp.showSuperToast("数据不全");
				break;

			// This is the only case with a side effect beyond the toast: it wipes the stored login
			// before returning false, so the caller's later reads of BaseApp.currentUser see null.
			case 30001:
				result = false;
				BaseApp.showSuperToast("身份验证问题请重新登录");
				removeNamePass();
				break;

			case 30002:
				result = false;
				BaseApp.showSuperToast("插入数据库失败");
				break;

			case 30003:
				result = false;
				BaseApp.showSuperToast("上传失败");
				break;

			case 30004:
				result = false;
				BaseApp.showSuperToast("账号正在审核中，暂时无法荐宝");
				break;
			// Unknown codes keep result at its initial false and show nothing, so a new server
			// code reads as a silent failure.
			default:
				break;
			}
		} catch (JSONException e) {
			// Parse failures are only printed; callers cannot tell a malformed reply from a known
			// error code, since both yield false.
			e.printStackTrace();
		}
		// Several codes share one message (for example 13010, 13020, 13040 and 14110), so the
		// toast alone does not identify which request failed.
		return result;
	}
	
	/**
	 * 检查自定义返回码，身份验证失败时退出当前界面
	 */
	public static boolean checkCusomCodeWithQuit(JSONObject response, Context context){
		// Checks codes the same way as checkCustomCode, but the lists differ. 16040 shows a
		// no-bank-card message here instead of a launch-failure one, and 23120 is not handled, so
		// here it falls to the silent default. The context must be an Activity, because the logout
		// case casts it.
		boolean result = false;
		try {
			// A missing "code" key is caught below and yields false, exactly as in
			// checkCustomCode, without closing the screen.
			int code = response.getInt("code");
			switch (code) {
			case 0:
				// 成功
				result = true;
				break;

			case 10001:
				result = false;
				BaseApp.showSuperToast("用户名密码错误");
				break;

			case 10020:
				result = false;
				BaseApp.showSuperToast("手机号格式不正确");
				break;

			case 10021:
				result = false;
				BaseApp.showSuperToast("该手机号已经注册");
				break;

			case 10022:
				result = false;
				BaseApp.showSuperToast("该手机号未注册");
				break;

			case 10023:
				result = false;
				BaseApp.showSuperToast("请输入正确的手机号");
				break;

			case 10024:
				result = false;
				BaseApp.showSuperToast("发送验证码失败,请稍后重试");
				break;

			case 10025:
				result = false;
				BaseApp.showSuperToast("您今天发送的次数过多");
				break;

			case 10026:
				result = false;
				BaseApp.showSuperToast("您发送的过于频繁，请稍后再试");
				break;

			case 10040:
				result = false;
				BaseApp.showSuperToast("您输入的验证码有误或已经被使用");
				break;

			case 10060:
				result = false;
				BaseApp.showSuperToast("该手机号已经注册");
				break;

			case 10061:
				result = false;
				BaseApp.showSuperToast("注册失败");
				break;

			case 10080:
				result = false;
				BaseApp.showSuperToast("此手机号并未注册");
				break;

			case 10081:
				result = false;
				BaseApp.showSuperToast("修改密码失败,请稍后重试");
				break;

			case 10082:
				result = false;
				BaseApp.showSuperToast("您输入的验证码有误");
				break;

			case 10100:
				result = false;
				BaseApp.showSuperToast("请重新登录后再试");
				break;

			case 10101:
				result = false;
				BaseApp.showSuperToast("修改密码失败,请稍后重试");
				break;

			case 10120:
				result = false;
				BaseApp.showSuperToast("获取用户信息失败,请重新登录");
				break;

			case 10140:
				result = false;
				BaseApp.showSuperToast("获取用户地址失败,请重新登录");
				break;

			case 10160:
				result = false;
				BaseApp.showSuperToast("修改用户设备失败,请重新登录");
				break;

			case 10180:
				result = false;
				BaseApp.showSuperToast("退出失败");
				break;

			case 10200:
				result = false;
				BaseApp.showSuperToast("失败");
				break;

			case 11000:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 11020:
				result = false;
				BaseApp.showSuperToast("新增库存失败,请稍后重试");
				break;

			case 11040:
				result = false;
				BaseApp.showSuperToast("获取库存失败,请稍后重试");
				break;

			case 12000:
				result = false;
				BaseApp.showSuperToast("获取最新需求失败,请稍后重试");
				break;

			case 12020:
				result = false;
				BaseApp.showSuperToast("获取需求列表失败,请稍后重试");
				break;

			case 12040:
				result = false;
				BaseApp.showSuperToast("获取需求详情失败,请稍后重试");
				break;

			case 12080:
				result = false;
				BaseApp.showSuperToast("推送失败");
				break;

			case 12081:
				result = false;
				BaseApp.showSuperToast("您已经推送过了,请不要重复推送");
				break;

			case 12100:
				result = false;
				BaseApp.showSuperToast("获取需求详情失败,请稍后重试");
				break;

			case 12120:
				result = false;
				BaseApp.showSuperToast("添加失败,请稍后重试");
				break;

			case 12140:
				result = false;
				BaseApp.showSuperToast("操作失败");
				break;

			case 13010:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 13020:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 13040:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 13060:
				result = false;
				BaseApp.showSuperToast("添加闪购失败,请稍后重试");
				break;

			case 13100:
				result = false;
				BaseApp.showSuperToast("获取闪购商品详情失败,请稍后重试");
				break;

			case 14110:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 14120:
				result = false;
				BaseApp.showSuperToast("获取订单详情失败,请稍后重试");
				break;

			case 14130:
				result = false;
				BaseApp.showSuperToast("订单状态有误,请重新登录后再试");
				break;

			case 14131:
				result = false;
				BaseApp.showSuperToast("填写物流失败,请稍后重试");
				break;

			case 14140:
				result = false;
				BaseApp.showSuperToast("订单状态有误,请重新登录后再试");
				break;

			case 14141:
				result = false;
				BaseApp.showSuperToast("处理失败,请稍后重试");
				break;

			case 15120:
				result = false;
				BaseApp.showSuperToast("获取列表失败,请稍后重试");
				break;

			case 15140:
				result = false;
				BaseApp.showSuperToast("修改地址失败,请稍后重试");
				break;

			case 15150:
				result = false;
				BaseApp.showSuperToast("获取头像失败,请稍后重试");
				break;

			case 15160:
				result = false;
				BaseApp.showSuperToast("获取昵称失败,请稍后重试");
				break;

			case 16000:
				result = false;
				BaseApp.showSuperToast("获取失败");
				break;

			case 16020:
				result = false;
				BaseApp.showSuperToast("获取失败");
				break;

			// Same code as 16040 in checkCustomCode, but with a different message; keep both in
			// mind when changing either table.
			case 16040:
				result = false;
				BaseApp.showSuperToast("没有银行卡");
				break;

			case 16060:
				result = false;
				BaseApp.showSuperToast("编辑失败");
				break;

			case 16080:
				result = false;
				BaseApp.showSuperToast("获取失败");
				break;

			case 17000:
				result = false;
				BaseApp.showSuperToast("添加子账号失败,请稍后重试");
				break;

			case 17020:
				result = false;
				BaseApp.showSuperToast("修改子账号密码失败,请稍后重试");
				break;

			case 17040:
				result = false;
				BaseApp.showSuperToast("删除子账号失败,请稍后重试");
				break;

			case 17060:
				result = false;
				BaseApp.showSuperToast("获取子账号列表失败,请稍后重试");
				break;

			case 20042:
				result = false;
				BaseApp.showSuperToast("该手机号未注册");
				break;

			case 30000:
				result = false;
				BaseApp.showSuperToast("数据不全");
				break;

			case 30001:
				result = false;
				BaseApp.showSuperToast("身份验证问题请重新登录");
				// After clearing the login, the calling Activity is given result code 37002 and
				// finished. The order matters: the toast and logout run first, so they take effect
				// even as the screen closes. A caller that started this screen with
				// startActivityForResult receives that code in onActivityResult.
				removeNamePass();
				((Activity)context).setResult(37002);
				((Activity)context).finish();
				break;

			case 30002:
				result = false;
				BaseApp.showSuperToast("插入数据库失败");
				break;

			case 30003:
				result = false;
				BaseApp.showSuperToast("上传失败");
				break;

			case 30004:
				result = false;
				BaseApp.showSuperToast("账号正在审核中，暂时无法荐宝");
				break;
			// Unlisted codes, including 23120, return false with no toast and without finishing
			// the activity.
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// 删除用户信息
	public static void removeNamePass() {
		// Logs out of the chat service before clearing local state, so no chat session outlives
		// the local login.
		EMChatManager.getInstance().logout();
		// Nulling currentUser makes checkNewDemands, checkOrderTodos and updateGlobalSetting skip
		// their user-specific work from now on.
		BaseApp.currentUser = null;
		// clear() removes every key in the "currentuser" file; commit() writes synchronously, so
		// the data is gone before this method returns.
		SharedPreferences preferences = BaseApp.getAppContext()
				.getSharedPreferences("currentuser", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
		SharedPreferences tokenpref = BaseApp.getAppContext()
				.getSharedPreferences("token", Context.MODE_PRIVATE);
		SharedPreferences.Editor tokeneditor = tokenpref.edit();
		// The token key is overwritten with the literal four-character string "null" rather than
		// removed, so readers of this preference get that text back, not a Java null or the
		// default.
		tokeneditor.putString("token", "null");
		tokeneditor.commit();
		// Any further app-level cached contents are reset through ContentUtils after the
		// preference files are cleared.
		ContentUtils.clearBaseappContents();
	}
	
	/**
	 * Only HTTP 200 counts as success; 201, 204 and every other status, including other 2xx codes,
	 * give false.
	 */
	public static boolean checkStatusCode(int code) {
		boolean result = false;
		switch (code) {
		case 200:
			result = true;
			break;
		}
		return result;
	}

	// 从后台到前台时的处理
	public static void dealBackToFront() {
		// The no-argument form refreshes the unread demand counts without notifying any screen,
		// since no activity is passed.
		checkNewDemands();
		updateGlobalSetting();
		BaseApp.setUnreadMsgCount(EMChatManager.getInstance()
				.getUnreadMsgsCount());
		// Both arguments are null, so the order counts are stored on BaseApp but neither a handler
		// message nor a fragment update is sent.
		checkOrderTodos(null, null);
		// Clears every push notification shown for the app, since coming to the foreground is
		// treated as having seen them.
		JPushInterface.clearAllNotifications(BaseApp.getAppContext());
	}
	
	//从后台到前台时的处理
	public static void dealBackToFront(BaseFragmentActivity activity){
		// The global setting is refreshed first here, while the other overload checks demands
		// first; the requests are asynchronous, so this order does not fix the order of their
		// replies.
		updateGlobalSetting();
		BaseApp.setUnreadMsgCount(EMChatManager.getInstance()
				.getUnreadMsgsCount());
		// Passing the activity makes the demand count reply post a Message to activity.handler
		// when that handler is not null.
		checkNewDemands(activity);
		// The activity's handler receives an empty message once the order counts are stored; no
		// fragment is refreshed from here.
		checkOrderTodos(activity, null);
		JPushInterface.clearAllNotifications(BaseApp.getAppContext());
	}

	// 更新版本号及基本信息
	public static void updateGlobalSetting() {
		// Reads the current user once so the null check and getId use the same object even if
		// BaseApp.currentUser changes meanwhile.
		UserBean tempUser = BaseApp.currentUser;
		RequestParams params = new RequestParams();
		// The uid parameter is optional: with no logged-in user the version request is sent with
		// only the timestamp.
		if (tempUser != null) {
			params.put("uid", tempUser.getId());
			Log.d("paramuid", tempUser.getId());
		}
		// createTimeStamp is called twice, once for the request and once for the log, so the
		// logged value may differ from the one sent.
		params.put("t", ContentUtils.createTimeStamp());
		Log.d("paramt", ContentUtils.createTimeStamp());
		// Uses publicGet rather than post and sends no token, so this request runs whether or not
		// a user is logged in.
		DefaultClient.publicGet("version/seller.json", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("response", response.toString());
						// Only a code-0 reply is parsed; on any error code, checkCustomCode has
						// already shown the toast, and the cached settings stay as they were.
						if (ApiUtils.checkCustomCode(response)) {
							// 获取result java类
							try {
								JSONObject result = response
										.getJSONObject("result");
								Gson gs = new Gson();
								GlobalSettingBean tempGlobal = gs.fromJson(
										result.toString(),
										GlobalSettingBean.class);
								// Gson fills GlobalSettingBean from the "result" object, and
								// compareGlobalSetting then decides which cached tables need
								// refetching.
								ApiUtils.compareGlobalSetting(tempGlobal);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errorResponse, Throwable e) {
						// The String overload is the one the async-http handler uses when the body
						// is not valid JSON; the other failure overloads only defer to the base
						// class.
						Log.d("fail", errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}
				});
	}

	// 对比新老版本，一样则直接从文件中取数据，不一样则更新
	public static void compareGlobalSetting(GlobalSettingBean newGlobal) {
		// Each of the three blocks follows one rule. If the server version is empty or equals the
		// stored one, load the cached copy into memory; otherwise fetch fresh data and keep the
		// old version for now. Example: the stored bank version is "3" and the server says "4".
		// getNewBank("4") is started, and newGlobal.bank is set back to "3" before saving. Only a
		// successful fetch raises it to "4", so a failed fetch is retried on the next comparison.
		SharedPreferences globalsetting = BaseApp.getAppContext()
				.getSharedPreferences("globalsetting", Context.MODE_PRIVATE);
		// 比较银行版本
		if (newGlobal.getBank().equals("")
				|| newGlobal.getBank().equals(
						globalsetting.getString("bank", ""))) {
			// A cached bank list is loaded from the "bankinfo" file under the key "bankinfo_json";
			// with no cache, the empty default "" is passed to BaseApp.
			SharedPreferences bankshare = BaseApp.getAppContext()
					.getSharedPreferences("bankinfo", Context.MODE_PRIVATE);
			BaseApp.setCurrentBankInfo(bankshare
					.getString("bankinfo_json", ""));
		} else {
			// 新版本在数据取到后才保存（物流、material同）
			getNewBank(newGlobal.getBank());
			// Must run after getNewBank is started but before the bean is saved at the end;
			// without this, the new version would be stored even if the download never succeeds.
			newGlobal.setBank(globalsetting.getString("bank", ""));
		}
		// 比较物流版本
		if (newGlobal.getExpress().equals("")
				|| newGlobal.getExpress().equals(
						globalsetting.getString("express", ""))) {
			SharedPreferences expressinfoshare = BaseApp.getAppContext()
					.getSharedPreferences("expressinfo", Context.MODE_PRIVATE);
			BaseApp.setCurrentExpressInfo(expressinfoshare.getString(
					"expressinfo_json", ""));
		} else {
			// Same scheme for the express list: start the download, then keep the stored version
			// until the callback confirms the data.
			getNewExpress(newGlobal.getExpress());
			newGlobal.setExpress(globalsetting.getString("express", ""));
		}
		// 比较material版本
		if (newGlobal.getMaterial().equals("")
				|| newGlobal.getMaterial().equals(
						globalsetting.getString("material", ""))) {
			SharedPreferences share = BaseApp.getAppContext()
					.getSharedPreferences("material", Context.MODE_PRIVATE);
			// The cached material list lives in the "material" preference file under the key
			// "material" and is fed to ContentUtils.saveMap in place of a fresh download.
			ContentUtils.saveMap(share.getString("material", ""));
		} else {
			// The download callback calls saveMap too, so the in-memory map comes from the cache
			// or from the server, but not from both in the same pass.
			getNewMaterial(newGlobal.getMaterial());
			newGlobal.setMaterial(globalsetting.getString("material", ""));
		}
		// 保存最新的global以便下次对比
		BaseApp.currentGlobalSetting = newGlobal;
		// Saves the bean with the old versions restored for any table still downloading; each
		// fetch callback later updates its own field and saves again.
		ContentUtils.writeCurrentGlobalSettingtoFile();
	}

	// 获取新银行
	public static void getNewBank(final String version) {
		// The request is sent with empty parameters and no token, so it does not depend on the
		// logged-in user.
		RequestParams params = new RequestParams();
		DefaultClient.publicPost("output/bank_name", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("response", response.toString());
						if (ApiUtils.checkCustomCode(response)) {
							// 获取result
							try {
								JSONArray result = response
										.getJSONArray("result");
								// Memory is updated before the file, and the version is written
								// last, so a crash part-way leaves the old version on disk and
								// forces another fetch.
								BaseApp.setCurrentBankInfo(result.toString());
								ContentUtils.writeBankinfoToFile(result
										.toString());
								// The version is set on BaseApp.currentGlobalSetting as it is when
								// the reply arrives, not on the bean compareGlobalSetting
								// received, and it is then saved through
								// writeCurrentGlobalSettingtoFile.
								BaseApp.currentGlobalSetting.setBank(version);
								ContentUtils.writeCurrentGlobalSettingtoFile();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errorResponse, Throwable e) {
						Log.d("faile", errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						// Reached when the server answers with a body that is not valid JSON; it
						// is logged only, and the stored express, bank or material data stay
						// unchanged.
						Log.d("successbuterror", responseString);
					}

					@Override
					public void onCancel() {
						super.onCancel();
						Log.d("connect", "cancel");
					}
				});
	}

	// 获取新物流
	public static void getNewExpress(final String version) {
		// Same flow as getNewBank for the express list; the version passed in is committed only
		// after the list is stored.
		RequestParams params = new RequestParams();
		DefaultClient.publicPost("output/express_name", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("response", response.toString());
						if (ApiUtils.checkCustomCode(response)) {
							// 获取result
							try {
								JSONArray result = response
										.getJSONArray("result");
								// Here the file is written before memory is updated, the reverse
								// of getNewBank; in both, the version is written last.
								ContentUtils.writeExpressinfoToFile(result
										.toString());
								BaseApp.setCurrentExpressInfo(result.toString());
								BaseApp.currentGlobalSetting.setExpress(version);
								ContentUtils.writeCurrentGlobalSettingtoFile();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errorResponse, Throwable e) {
						Log.d("faile", errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						Log.d("successbuterror", responseString);
					}

					@Override
					public void onCancel() {
						super.onCancel();
						Log.d("connect", "cancel");
					}
				});
	}

	// 获取新material
	public static void getNewMaterial(final String version) {
		// Same flow as getNewBank for the material list, which ends up both in a file and in the
		// map held by ContentUtils.
		RequestParams params = new RequestParams();
		DefaultClient.publicPost("output/material", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("response", response.toString());
						if (ApiUtils.checkCustomCode(response)) {
							// 获取result
							try {
								JSONArray result = response
										.getJSONArray("result");
								ContentUtils.writeMaterialinfoToFile(result
										.toString());
								// saveMap is given the same JSON array text that was just written
								// to file, keeping the in-memory map and the file in step.
								ContentUtils.saveMap(result.toString());
								// Committing the version last means an exception in either write
								// above skips it, so the next comparison fetches again.
								BaseApp.currentGlobalSetting.setMaterial(version);
								ContentUtils.writeCurrentGlobalSettingtoFile();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errorResponse, Throwable e) {
						Log.d("faile", errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						Log.d("successbuterror", responseString);
					}

					@Override
					public void onCancel() {
						super.onCancel();
						Log.d("connect", "cancel");
					}
				});
	}

	// 统计homefragment未读数，并通知界面更新
	public static void checkNewDemands(final BaseFragmentActivity activity) {
		// The request is sent only when a user is logged in and a latest demand id is known and
		// not empty; otherwise nothing is sent and the counts stay unchanged.
		if (BaseApp.currentUser != null) {
			if (BaseApp.getLatestDemandId() != null
					&& !BaseApp.getLatestDemandId().equals("")) {
				UserBean user = BaseApp.currentUser;
				RequestParams params = new RequestParams();
				params.put("token", user.getToken());
				params.put("uid", user.getId());
				params.put("demand_id", BaseApp.getLatestDemandId());
				// seek_demand_id is not checked for null or empty, unlike demand_id, and is sent
				// as it is.
				params.put("seek_demand_id", BaseApp.getLatestSameDemandId());
				DefaultClient.post("demand/unread_count_v2", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d("response", response.toString());
								if (ApiUtils.checkCustomCode(response)) {
									try {
										// Both counts come from the "result" object; if either key
										// is missing, the catch below skips the store and the
										// message entirely.
										int newDemandCount = response.getJSONObject("result").getInt("unread_count");
										int newSameDemandCount = response.getJSONObject("result").getInt("seek_unread_count");
										BaseApp.setUnreadDemandCount(newDemandCount);
										BaseApp.setUnreadSameDemandCount(newSameDemandCount);
										// The Message's what is left at 0; arg1 carries the demand
										// count and arg2 the same-demand count. For example,
										// counts 3 and 1 arrive as arg1=3 and arg2=1.
										Message mes = new Message();
										mes.arg1 = newDemandCount;
										mes.arg2 = newSameDemandCount;
										// The handler null check guards the send; the activity
										// reference itself is read inside the callback.
										if (activity.handler != null) {
											activity.handler.sendMessage(mes);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String errorResponse,
									Throwable e) {
								Log.d("faile", errorResponse);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable e,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, e,
										errorResponse);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable e,
									JSONArray errorResponse) {
								super.onFailure(statusCode, headers, e,
										errorResponse);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								super.onSuccess(statusCode, headers,
										responseString);
							}

							@Override
							public void onCancel() {
								super.onCancel();
							}
						});
			}
		}
	}
	
	// 统计homefragment未读数，从后台到前台时执行
	public static void checkNewDemands() {
		// Same request and checks as the activity overload, but the counts are only stored on
		// BaseApp, and no screen is told.
		if (BaseApp.currentUser != null) {
			if (BaseApp.getLatestDemandId() != null
					&& !BaseApp.getLatestDemandId().equals("")) {
				UserBean user = BaseApp.currentUser;
				RequestParams params = new RequestParams();
				params.put("token", user.getToken());
				params.put("uid", user.getId());
				params.put("demand_id", BaseApp.getLatestDemandId());
				params.put("seek_demand_id", BaseApp.getLatestSameDemandId());
				DefaultClient.post("demand/unread_count_v2", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d("response", response.toString());
								if (ApiUtils.checkCustomCode(response)) {
									try {
										int newDemandCount = response.getJSONObject("result").getInt("unread_count");
										int newSameDemandCount = response.getJSONObject("result").getInt("seek_unread_count");
										// The two setters run in the opposite order from the other
										// overload; nothing in between reads them, so the stored
										// result is the same.
										BaseApp.setUnreadSameDemandCount(newSameDemandCount);
										BaseApp.setUnreadDemandCount(newDemandCount);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String errorResponse,
									Throwable e) {
								Log.d("faile", errorResponse);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable e,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, e,
										errorResponse);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable e,
									JSONArray errorResponse) {
								super.onFailure(statusCode, headers, e,
										errorResponse);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								super.onSuccess(statusCode, headers,
										responseString);
							}

							@Override
							public void onCancel() {
								super.onCancel();
							}
						});
			}
		}
	}

	// 订单处理待处理数订单列表刷新
	public static void checkOrderTodos(final BaseFragmentActivity activity,final OrderFragment fragment) {
		// Only runs with a logged-in user; both the activity and the fragment may be null, and
		// each is notified only when present.
		if (BaseApp.currentUser != null) {
			// 先获取有关信息
			UserBean tempuser = BaseApp.currentUser;
			RequestParams params = new RequestParams();
			params.put("token", tempuser.getToken());
			params.put("uid", tempuser.getId());
			// Uses the token-carrying post, so a reply with code 30001 makes checkCustomCode clear
			// the login before this callback returns.
			DefaultClient.post("order/order_todos", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.d("response", response.toString());
							if (ApiUtils.checkCustomCode(response)) {
								// 解析
								try {
									// All three counts come from the same "result" object; if any
									// key is missing, JSONException skips every store and
									// notification below.
									int notpayed = response.getJSONObject("result").getInt("not_payed");
									int notshipped = response.getJSONObject("result").getInt("not_shipped");
									int refund = response.getJSONObject("result").getInt("refund");
									BaseApp.setUnreadOrderNotpayed(notpayed);
									BaseApp.setUnreadOrderNotShipped(notshipped);
									BaseApp.setUnreadOrderRefund(refund);
									// 更新界面显示
									if (activity != null) {
										if (activity.handler != null) {
											// An empty message with what set to 11 is sent once
											// the three counts are stored on BaseApp, so the
											// handler can read the new values from there.
											activity.handler.sendEmptyMessage(11);
										}
									}
									if (fragment != null) {
										// The fragment is refreshed after the counts are stored,
										// so setPoint reads the updated values from BaseApp.
										fragment.setPoint();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String errorResponse, Throwable e) {
							Log.d("faile", errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable e, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, e,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable e, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, e,
									errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
						}

						@Override
						public void onCancel() {
							super.onCancel();
						}
					});
		}
	}
}

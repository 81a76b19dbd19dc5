package com.zy.pay.net;

/**
 * 执行http请求之后的回调接口
 * 
 */
public interface HttpCallback {

	/**
	 * 请求成功，返回响应内容
	 * 
	 * @param result
	 *            返回数据
	 */
	void onSuccess(String result);
	
	/**
	 * 请求失败或返回内容为空
	 */
	void onFailure();
	
}

package com.zy.i;

/**
 * 支付结果回调, 由商户实现并传给ZYPayTools.startPay
 * 
 */
public interface IPayResult {

	/**
	 * 支付成功
	 */
	void paySuccess();

	/**
	 * 支付失败
	 */
	void payFail();

}

/*
 * Static values shared by every payment screen and poller. payResult is written by
 * QueryOrderCallback and read on each poll tick.
 */
package com.zy.config;

public final class Config {
	public static String baseUrl = "http://pay-server.example:9002/thirdsync_server";
	
	/**
	 * 支付结果, 0-未处理 1-成功
	 */
	public static int payResult = 0;
}

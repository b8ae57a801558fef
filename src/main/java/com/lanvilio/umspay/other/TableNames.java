package com.lanvilio.umspay.other;

/*
 * 请求类型标识
 * 
 */
public class TableNames {

	// 银行列表
	public static String bankListTable = "ums_banklist";
	// 短信校验
	public static String noteTable = "ums_note";
	// 订单查询
	public static String orderCheckTable = "ums_ordercheck";
	// 消费下单
	public static String consumeOrderTable = "ums_consumeorder";
	// 卡bin
	public static String cardBinTable = "ums_cardbin";
	// 两次结果确认
	public static String twoResTable = "ums_2res";
	// 初始化
	public static String initTable = "ums_init";
        
}

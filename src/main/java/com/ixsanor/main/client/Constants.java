package com.ixsanor.main.client;

/**
 * 服务器地址及接口常量
 * 服务器地址取自系统属性 jyc.server（默认本机）
 */
public class Constants {
	public static final String ServerAddress = System.getProperty("jyc.server", "http://127.0.0.1:18080");
	//商城开放接口
	public static final String WopAddress = ServerAddress + "/wop/api";
	//请求标识
	public static final String uniqueCode = "jinyuecheng-android";
	//会员注册接口方法
	public static final String USER_MEMBER_ZHUCE = "wop.user.member.zhuce";

	//账号服务器
	public static final String PostLoginAddress = ServerAddress + "/user/login";
	public static final String PostCheckidAddress = ServerAddress + "/user/checkid";
	public static final String PostCheckmailAddress = ServerAddress + "/user/checkmail";
	public static final String PostBindemailAddress = ServerAddress + "/user/bindemail";
	public static final String PostRegisterAddress = ServerAddress + "/user/register";
	public static final String PostfindPasAddress = ServerAddress + "/user/findpas";
	public static final String PostGetCardAddress = ServerAddress + "/card/list";
	public static final String PostUpdateCardAddress = ServerAddress + "/card/update";
	public static final String PostDeleteCardAddress = ServerAddress + "/card/delete";
	public static final String PostGetTokenAddress = ServerAddress + "/card/token";
	public static final String PostCardDetailAddress = ServerAddress + "/card/detail";
	public static final String PostChargingSchemeAddress = ServerAddress + "/card/scheme";
	public static final String PostZsTypeAddress = ServerAddress + "/card/zstype";
	public static final String PostZsMxAddress = ServerAddress + "/card/zsmx";
	public static final String PostvalidCardAddress = ServerAddress + "/card/valid";
	public static final String PostsaveRechargeAddress = ServerAddress + "/card/recharge";
	public static final String PostDel_msg_AllAddress = ServerAddress + "/message/delall";
	public static final String PostDmdetailAddress = ServerAddress + "/message/dmdetail";
	public static final String PostFufensetAddress = ServerAddress + "/message/fufenset";
	public static final String PostAddfufenAddress = ServerAddress + "/message/addfufen";
	public static final String PostPingjiaAddress = ServerAddress + "/message/pingjia";
	public static final String PostShareWBAddress = ServerAddress + "/share/weibo";
	public static final String ImageAddress = ServerAddress + "/images/";

	//便民服务页面
	public static final String TianqiAddress = ServerAddress + "/page/tianqi.html";
	public static final String FanyiAddress = ServerAddress + "/page/fanyi.html";
	public static final String ChepiaoAddress = ServerAddress + "/page/chepiao.html";
	public static final String GupiaoAddress = ServerAddress + "/page/gupiao.html";
	public static final String KuaidiAddress = ServerAddress + "/page/kuaidi.html";
	public static final String QiYeAddress = ServerAddress + "/page/qiye.html";
	public static final String QiYeZhijiaAddress = ServerAddress + "/page/qiyezhijia.html";
	public static final String CuXiaoAddress = ServerAddress + "/page/cuxiao.html";
	public static final String HuiYuanAddress = ServerAddress + "/page/huiyuan.html";
}

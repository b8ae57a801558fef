package com.ixsanor.main.util;

//常量类
public class REQUEST {
	
	    //  新增用户地址 的请求码
		public static final int ADD_PEOPLE_ADDRESS = 0x00000000;
		
		//  修改用户地址 的请求码
		public static final int MODIFY_PEOPLE_ADDRESS = 0x00000001;
		
		//list 更改
		public static final String LIST_CHAGE = "LIST_CHAGE";
		
		//购物车 list 更改
		public static final String SHOP_CART_LIST_CHAGE = "SHOP_CART_LIST_CHAGE";
		

}

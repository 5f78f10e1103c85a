/*
 * Collects the string keys used for persisted settings: a store name, a login-keeping flag name,
 * and entry keys for login details, the startup time, unread counts, approval info and
 * shopping-cart items.
 */
package com.sylazo.pub.model;

public class PlistFileNameModel {
	//持久化存储
		public static final String FILE="config";
	//用于保持登陆的标志
		public static final String PLIS_NAME = "yoyouxinfu";
	//需要存储的字段
	//登陆后所需存储的字段
		
		public static final String USER_NAME="uername";
		/**
		 * The string value, not the constant name, is what an entry is stored under, so changing a
		 * value leaves data saved under the old string unreachable.
		 */
		public static final String PASSWORD="passeword";
		public static final String IS_SAVE_PSW="issavepssward";
	//每次启动后启动时间的记录
		public static final String TOKEN_ID = "koken_id";
		public static final String RESTART_TIME="restart_time";
		
		public static final String UNREAD_WORK="unread_work";
		public static final String UNREAD_EXA="unread_exa";
		public static final String UNREAD_MSG="unread_msg";
		public static final String RECEIPTDATA="receiptdata";
		
		public static final String COMMONALITYAPPROVEINFO="commonalityapproveinfo";
		public static final String ATTENDANCEAPPROVEINFO="attendanceapproveinfo";
		public static final String LEAVEAPPROVEINFO="leaveapproveinfo";
		public static final String SHOPCARCOMMODITYID="shopcarcommodityid";
		public static final String SHOPCARCOMMODITYURL="shopcarcommodityurl";
		public static final String SHOPCARCOMMODITYNUM="shopcarcommoditynum";
		/**
		 * SHOPCARCOMMODITYTOTAONUM and SHOPCARCOMMODITYTOTAONUMKEY hold different values, so they
		 * name two separate entries.
		 */
		public static final String SHOPCARCOMMODITYTOTAONUM="shopcarcommoditytotalnum";
		public static final String SHOPCARCOMMODITYTOTAONUMKEY="shopcarcommoditytotaonumkey";
		


		public static final String	PHONE_NUM	=	"phoneNum";//用户手机号码

}

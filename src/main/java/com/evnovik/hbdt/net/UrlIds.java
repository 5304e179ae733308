/*
 * Holds named numeric codes and two URL strings that other code refers to by name; the class has
 * no behaviour of its own. Each int is a compile-time constant, so the compiler copies its literal
 * value into every class that uses it, and changing a value means recompiling all of those users.
 * No two int constants here share a value, so they can all be used as case labels in one switch,
 * where a repeated value would not compile.
 */
package com.evnovik.hbdt.net;

/**
 * Declared abstract and without constructors or methods, so it cannot be instantiated directly and
 * works only as a holder of static fields.
 */
public abstract class UrlIds {
	public static final int CHEPAI = 1;
	public static final int NEWUSER = 2;
	public static final int TOUXIANG = 3;
	public static final int PERSONALINFO = 4;
	public static final int LOGON = 5;
	public static final int FATIE = 6;
	public static final int HUITIE = 7;
	public static final int GONGYI = 8;
	public static final int CHUANLUKUANG = 9;
	public static final int SHARE = 10;
	public static final int BM_CALL = 11;
	public static final int FULI = 12;
	public static final int YAO = 13;
	/**
	 * BEST_HELP skips 14, which is assigned nowhere in the class; any new code must be checked
	 * against every block, because the numeric ranges are interleaved throughout the file.
	 */
	public static final int BEST_HELP = 15;

	/*线下活动用*/
	//拨打电台
	public static final int DTHDBM = 1110;
	//电台日期
	public static final int DTRQ = 1111;

	
	/*首页轮播图，及高清大图*/
	//首页轮播图
	public static final int FW_BANNER = 1501;
	//高清图，，点击查看大图
	public static final int ZWWJ = 1502;

	/*创意空间*/
	public static final int KX_SHARE_NUM = 1201;
	/**
	 * The KX_ codes run contiguously from 1201 to 1206 in declaration order, and 1207 is not
	 * assigned anywhere in the class.
	 */
	public static final int KX_SHOW_NUM = 1202;
	public static final int KX_LIST = 1203;
	public static final int KX_BANNER = 1204;
	public static final int KX_DETAIL = 1205;
	public static final int KX_H5_SHOW_NUM = 1206;

	/* 直播首页用 */
	public static final int DT_LIVE = 1901;
	public static final int BM_AUDIO_LIVE = 1902;
	public static final int BM_BEST_REPLY = 1903;
	public static final int BM_LOOKNUM = 1904;
	public static final int BM_COLLECT = 1905;
	public static final int BM_COLLECTLIST = 1906;
	public static final int BM_MYRESPONSE = 1907;
	public static final int DELTE_MYHELP = 1908;
	
	/*帮忙用*/
	public static final int BANGMANG_ALLLIST = 1801;
	/**
	 * ROAD_LIST_DISTANCE is declared after BANGMANG_ALLLIST yet has the lower value 1800, so
	 * declaration order does not follow numeric order and cannot be used to find the next free
	 * code.
	 */
	public static final int ROAD_LIST_DISTANCE = 1800;
	public static final int BM_TYPE = 1802;
	public static final int BM_TAG = 1803;
	/**
	 * The 2000-range codes are spaced irregularly (2000 to 2003, 2020 to 2022, 2030, 2031, 2050,
	 * 2088, 2100), so a new one has to be checked against each of these.
	 */
	public static final int BMS_THRED = 2000;
	/*帮忙的首页的话题贴的列表*/
	public static final int BMSHARE_THRED = 2088;
	public static final int MYBMS_THRED = 2050;
	public static final int MYACTIVITYS_THRED = 2100;
	public static final int ADDBM_THRED = 2001;
	public static final int HDBM_THRED = 2030;
	public static final int CONTENTBM_THRED = 2002;
	public static final int ISHDBM_THRED = 2031;
	/*帮忙的话题贴打开*/
	public static final int BMOK_THRED = 2003;
	/*评论列表*/
	public static final int COMMENTS_THRED = 2020;
	/*添加评论*/
	public static final int ADDCOMMENT_THRED = 2021;
	/*追评回复*/
	public static final int HUIFU_PL = 2022;
	/*回复列表*/
	public static final int LIST_HD = 1109;
	/*历史回复列表*/
	public static final int LIST_HD_HIS = 11091;
	/*评论列表*/
	public static final int LIST_PL = 1108;
	/*回复列表*/
	public static final int LIST_PL1 = 11081;
	/**
	 * The five-digit codes just above are the four-digit codes with a 1 appended (1109 becomes
	 * 11091, 1108 becomes 11081), which puts them outside the 1100 range, so they cannot collide
	 * with it.
	 */
	public static final int PINLUN = 1107;
	public static final int RADIO = 1105;
	public static final int JIEMUS = 1106;
	/**
	 * Every value from 1104 to 1113 is taken, split between this block and the two
	 * offline-activity codes at the top (1110 and 1111).
	 */
	public static final int ROAD_INSERT = 1104;
	public static final int ROADLIST = 1113;
	public static final int SUGGEST = 1112;
	/*线下活动的话题贴打开*/
	public static final String DTHDXQ = "http://app.radio.example/web/index.php?r=/mobileapi/listen/activity_info";
	/*启动页面打开的连接*/
	public static final String QDYURL = "http://app.radio.example/web/index.php?r=/mobileapi/service/start_page";
	/**
	 * The two String constants just above are the only members that are not ints; both point at
	 * the same host and script and differ only in the value of the r query parameter, and both are
	 * constant expressions that are inlined like the ints.
	 */
	public static final int XIANHAO = 1123;
	public static final int HUIFU_PL_DT = 1702;
	public static final int HUIFU_PL_MZ =1703;
	public static final int DELETE_BM =1704;
	public static final int ZHOUBIANLUKUANG = 1705;
	public static final int JIFEN = 1706;
	public static final int ADD_JIFEN = 1707;
	//电台搜索
	public static final int DIANTAI_SOUSUO = 1708;
	
	/**
	 * 1701 to 1708 are declared out of order, with DELETE_PL placed after the rest; 1709 is the
	 * one gap before the 1710 to 1715 group declared further down.
	 */
	public static final int DELETE_PL = 1701;
	
	// 发送验证码
	public static final int REGISTER_CODE = 1001;
	// 验证验证码
	public static final int REGISTER_CODE_CHECK = 1002;
	// 验证码注册
	public static final int REGISTER = 1003;
	// 登陆
	public static final int LOGIN = 1004;
	// 忘记密码发送验证码
	public static final int FIND_PASS_CODE = 1005;
	// 忘记密码校验验证码
	public static final int FIND_PASS_CODE_CHECK = 1006;
	// 修改密码
	public static final int FIND_PASS = 1007;
	// 第三方登录
	public static final int LOGIN_THIRD = 1008;
	/**
	 * JS_DJZX takes 1009, which closes the contiguous 1001 to 1009 account run.
	 */
	public static final int JS_DJZX = 1009;
	// --------------------------------用户信息-----------------------------------
	//学历
	public static final int UPDATE_EDCATION = 1601;
	//收入
	public static final int UPDATE_INCOME = 1602;
	//工作
	public static final int UPDATE_DUTY = 1603;
	
	/*我的直播相关*/
	public static final int DEL_BY_TYPE = 4057;
	/**
	 * These continue straight on from the 4038 to 4056 codes that are spread over the blocks
	 * further down.
	 */
	public static final int DEL_DAN_BM = 4058;
	public static final int DEL_DAN_MY = 4059;
	public static final int XIANXING = 4060;
	public static final int COMMINT = 4061;
	
	//----------------------------------------------------------首先云电台模块------------------------------------------------------------------------
	public static final int WOYAOBANG   		= 	4044;
	/**
	 * This block is unsorted (4044, 4047, 4046, 4045, 4038, 4039, 4042, 4043); the values missing
	 * from its span, 4040 and 4041, are YI_READ and ZB_SHARE_NUM in the studio block.
	 */
	public static final int BM_ZB_SAY   		= 	4047;
	public static final int BM_ZB_SHARE_NUM     = 	4046;
	public static final int SEE_LIVE    		=	4045;
	public static final int WEI_COUNT   		= 	4038;
	public static final int WEI_READ    		= 	4039;
	public static final int BM_BANNER   		= 	4042;
	public static final int BM_TAGS    			= 	4043;
	
	
	
	// --------------------------------精品节目模块-----------------------------------
	public static final int BOUTIQUE_LIST = 4000;
	/**
	 * 4000 to 4013 form one contiguous run across this block and the single-program codes that
	 * follow it.
	 */
	public static final int BOUTIQUE_MORE = 4001;
	public static final int BOUTIQUE_PROGRAM = 4002;
	public static final int COMPERE = 4003;
	//单个节目播放
	public static final int BOUTIQUEPLAY = 4004;
	//单个节目点赞
	public static final int BOUTIQUEPRAISE = 4005;
	//单个节目评论列表
	public static final int BOUTIQUECOMMENTLIST = 4006;
	//单个节目添加评论
	public static final int BOUTIQUECOMMENT = 4007;
	//单个节目播放次数
	public static final int BOUTIQUEPLAYNUMS = 4008;
	//单个节目下载
	public static final int BOUTIQUEDOWNLOADNUMS = 4009;
	//单个节目收藏
	public static final int BOUTIQUESTORE = 4010;
	//单个节目取消收藏
	public static final int BOUTIQUEDELSTORE = 4011;
	//单个节目收藏列表
	public static final int BOUTIQUESTORELIST = 4012;
	//单个节目分享
	public static final int BOUTIQUESHARE = 4013;
	
	
	// 回复
	public static final int ADDCOMMENT = 4014;
	//删除评论
	public static final int DELCOMMENT = 4015;
	//申请互助
	public static final int APPLY = 4016;
	//评论列表
	public static final int COMMENTLIST = 4017;
	//是否使用互助
	public static final int USEHELP = 4019;
	// 创意空间
	public static final int KXADDSTORE = 4021;
	/**
	 * From KXADDSTORE to HFDELSTORE the codes step by two (4021, 4023, 4025, 4027, 4029), and
	 * 4018, 4020, 4022, 4024, 4026, 4028 and 4030 are assigned nowhere in the class.
	 */
	public static final int KXDELSTORE = 4023;
	public static final int KXLISTSTORE = 4025;

	public static final int HFADDSTORE = 4027;
	public static final int HFDELSTORE = 4029;
	// 演播室
	public static final int YPSC = 4031;
	/**
	 * 4031 to 4037 run contiguously from YPSC through ZB_SHARE, even though blank lines split the
	 * declarations.
	 */
	public static final int ZB_LIST = 4032;
	public static final int SEE_PRO = 4033;
	public static final int FULL_SHOT = 4034;
	public static final int ZB_SAY = 4035;
	public static final int REFRESH_FULL_SHOT = 4036;


	public static final int ZB_SHARE = 4037;
	public static final int YI_READ = 4040;
	public static final int ZB_SHARE_NUM = 4041;
	//未读评论
	public static final int NOREAD = 4056;
	//退出登录接口
	public static final int QUIT = 4055;
	//身份认证
	public static final int IDENTIFY = 4054;
	//服务片段添加的界面
	public static final int FUWU_GRIDVIEW = 1712;
	//服务片段中头像和名字获取
	public static final int USERMESSAGE = 1713;
	//推ding接口
	public static final int MESSAGEREPEAT = 1714;
	//后选人接口
	public static final int HOUXUANREN = 1715;
	//投票播音能手等功能
	public static final int TOUPIAO__INV = 1711;
	//获取能手列表
	public static final int TOUXIANG_HXR_LIST = 1710;
	//服务片段中的url
	public static final int FUWU_URL = 4053;
	
	//是否评论此条微课
	public static final int KX_IS_COMMENT = 4052;
	//删除评论
	public static final int KX_PL_DEL = 4051;
	//给微课的评论点赞
	public static final int KX_PL_ZAN = 4050;
	//给微课评论
	public static final int KX_COMMETNS = 4049;
	//发布一条微课评论
	public static final int KX_COMMENT = 4048;
	//添加电台圈的评论
	public static final int ADD_DAXING_PL = 5004;
	//删除电台圈的评论
	public static final int DELETE_DAXING_PL = 5003;
	//打开电台圈的评论
	public static final int DAXINGCOMMENTLIST = 5002;
	//直播活动添加的电台圈的评论
	public static final int HUODONG_PL = 5001;
	//直播活动删除的评论
	public static final int DELETE_HUODONG_PL = 5000;
	//新闻直播详情
	public static final int NEWSLIVE_INFO = 6002;
	//新版本更新接口
	public static final int VERSION_UPDATE = 6001;
	/***********      电台模块    ************/
	//我要活动
	public static final int JS_JRDS          = 1118;
	/**
	 * The 1114 to 1118 codes here are declared in descending order, so reading top-down does not
	 * reveal the next free value.
	 */
	public static final int JS_RDTS          = 1117;
	public static final int GALLERY_JRDS     = 1116;
	public static final int GALLERY_RDTS     = 1115;
	public static final int GALLERY_DJZX     = 1114;
	/***********      ons-power    ************/
	public static final int FW_DIANTAI_XIANGQ  = 1125; 
	public static final int FW_DIANTAI_PD      = 1126; 
	public static final int FW_DIANTAI_BAOM    = 1127; 
	public static final int FW_DIANTAI_ACTIVIRY= 1128; 
	/**
	 * 1125 to 1129 are contiguous, and 1130 is not assigned anywhere in the class.
	 */
	public static final int KSDL               = 1129; 
	
	/***********      ons-traffic    ************/
	public static final int TESTBASE64        = 1102;
	public static final int UPDATEINFO        = 1103;
	public static final int MYMESSAGE         = 1120;
	public static final int HAS_DONGTING      = 1124;
	
	public static final int JSARTICLE         = 1119;
	/***************消息模块*****************/
	public static final int MOVE_CAR          = 1121;
	public static final int CALL              = 1122;
	
	/**
	 * The MZ_ codes are the only ones in the 3000 range and run contiguously from 3001 to 3011.
	 */
	public static final int MZ_BANNER                = 3001;
	public static final int MZ_GRID                  = 3002;
	public static final int MZ_LANMU_INFO            = 3003;
	public static final int MZ_INFO                  = 3004;
	public static final int MZ_LANMU_LIST           = 3005;
	public static final int MZ_PINGLUN               = 3006;
	public static final int MZ_CREATE_PINGLUN        = 3007;//创建评论
	public static final int MZ_ZAN                   = 3008;
	public static final int MZ_CAI                   = 3009;
	public static final int MZ_SHARED                = 3010;
	/**
	 * MZ_XIAZAI ends the class at 3011, and 3012 is not used by any other constant.
	 */
	public static final int MZ_XIAZAI                = 3011;

}

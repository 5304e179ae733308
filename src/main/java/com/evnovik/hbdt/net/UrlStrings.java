/*
 * Maps integer request codes to the full HTTP address the app calls for each server feature.
 * getUrl switches on the code and either appends a route to the DOMAIN prefix or picks a fixed
 * address on another host. It stores the result in the shared static url field and returns that
 * field. A code with no case therefore returns whatever an earlier call stored, or null if no call
 * has matched yet. Codes are grouped loosely by feature in blocks of thousands, and several codes
 * map to the same address.
 */
package com.evnovik.hbdt.net;

public class UrlStrings {
	/**
	 * Site root without the index.php entry point; getUrl never reads it.
	 */
	public static final String URL = "http://app.station.example/";
	public static final String DOMAIN = "http://app.station.example/web/index.php?r=";
	/**
	 * Holds exactly the same string as DOMAIN, and getUrl builds nothing from it, so it has no
	 * effect on the addresses returned here.
	 */
	public static final String DOMAINTEST = "http://app.station.example/web/index.php?r=";
	/**
	 * A complete lottery address that no request code selects; it is the DOMAIN prefix with the
	 * gift lottery route already joined.
	 */
	public static final String YYY ="http://app.station.example/web/index.php?r=/mobileapi/gift/lottery";
	
	/**
	 * Shared by every call and never reset: each matched case overwrites it just before it is
	 * returned, and the default branch leaves it untouched. It starts as null.
	 */
	private static String url;

	/**
	 * Returns the address for one request code by exact match. Codes that fall in a gap, such as
	 * 1009 or 4018, reach the default branch and get the previously stored address instead of a
	 * new one.
	 */
	public static String getUrl(int request_type) {

		// Most branches concatenate DOMAIN with a route, while the rest assign a literal address
		// on a different host.
		switch (request_type) {
		case 1001:
			url = DOMAIN + "/mobileapi/user/register_code_new";
			break;
		case 1002:
			url = DOMAIN + "/mobileapi/user/register_code_check";
			break;
		case 1003:
			url = DOMAIN + "/mobileapi/user/register";
			break;
		case 1004:
			url = DOMAIN + "/mobileapi/user/login";
			break;
		case 1005:
			url = DOMAIN + "/mobileapi/user/findpass_code_new";
			break;
		case 1006:
			url = DOMAIN + "/mobileapi/user/findpass_check";
			break;
		case 1007:
			url = DOMAIN + "/mobileapi/user/findpass";
			break;
		case 1008:
			url = DOMAIN + "/mobileapi/user/login_third";
			break;
		case 1102:
			// This route and a few others, such as 1113, 1201 to 1206, 1501 and 4041, are joined
			// without a leading slash, so their r value begins with mobileapi rather than
			// /mobileapi.
			url = DOMAIN + "mobileapi/test/file";
			break;
		case 1103:
			url = DOMAIN + "/mobileapi/user/update_info";
			break;
		case 1104:
			url = DOMAIN + "/mobileapi/road/road_insert";
			break;
		case 1105:
			// 获取广播电台
			url = "http://sched.station.example/client/radio.do";
			break;
		case 1106:
			// 获取节目单
			url = "http://sched.station.example/client/program.do";
			break;
		case 1107:
			url = DOMAIN + "/mobileapi/listen/comment_insert";
			break;
		case 1108:
			url = DOMAIN + "/mobileapi/listen/comment_list";
			break;
		case 1109:
			//活动
			url =DOMAIN +"/mobileapi/listen/activity_now";
			break;
		case 1110:
			url = DOMAIN +"/mobileapi/Beautiful/activity_apply";
			break;
		case 1111:
			url = "http://sched.station.example/client/pMedialist.do";
			break;
		case 1112:
			url = DOMAIN + "/mobileapi/user/user_reply";
			break;
			//问政接口
		case 1113:
			url = DOMAIN + "mobileapi/road/road_list_new";
			break;
		case 1115:
			//图片新闻
			url = "http://www.station.example/app/hotpic/index.json";
			break;
		case 1116:
			//说说新闻
			url = "http://www.station.example/app/saypic/index.json";
			break;
		case 1117:
			//新闻
			url = "http://www.station.example/app/hot/index.json";
			break;
		case 1118:
			//听众来说
			url = "http://www.station.example/app/say/index.json";
			break;
		case 1120:
			url = DOMAIN + "/mobileapi/personal/message";
			break;
		case 1121:
			url = DOMAIN +"/mobileapi/service/move_car";
			break;
		case 1123:
			url = DOMAIN +"/mobileapi/service/platestint";
			break;
		case 1124:
			url =DOMAIN +"/mobileapi/listen/has_activity";
			break;
		case 1125:
			url =DOMAIN +"/mobileapi/service/activity_detail_xing";
			break;
		case 1126:
			url =DOMAIN +"/mobileapi/service/has_activity_all";
			break;
		case 1127:
			url =DOMAIN +"/mobileapi/service/activity_apply_all";
			break;
		case 1128:
			url =DOMAIN +"/mobileapi/service/activity_list";
			break;
		case 1201:
			url = DOMAIN + "mobileapi/news/share";
			break;
		case 1202:
			url = DOMAIN + "mobileapi/news/detail";
			break;
		case 1203:
			url = DOMAIN + "mobileapi/news/list";
			break;
		case 1204:
			// 头条
			url = DOMAIN + "mobileapi/news/top_new";
			break;
		case 1205:
			// Same detail route as code 1202, so either code yields the identical address.
			url = DOMAIN + "mobileapi/news/detail";
			break;
		case 1206:
			url = DOMAIN + "mobileapi/news/linkshownum";
			break;
			//广告页面
		case 1501:
			url = DOMAIN + "mobileapi/Banner/list";
			break;
		case 1502:
			url = DOMAIN + "/mobileapi/service/fuli";
			break;
			//文化程度
		case 1601:
			url = DOMAIN + "/mobileapi/user/education";
			break;
		case 1602:
			//收入
			url = DOMAIN + "/mobileapi/user/shouru";
			break;
		case 1603:
			//职业
			url = DOMAIN + "/mobileapi/user/occupation";
			break;
		case 1701:
			url = DOMAIN + "/mobileapi/help/comment_del";
			break;
		case 1702:
			//听众来说我要发言
			url = DOMAIN + "/mobileapi/listen/comment";
			break;
		case 1703:
			//欧普拉留言
			url = DOMAIN + "/mobileapi/oprah/comment";
			break;
		case 1704:
			url = DOMAIN + "/mobileapi/help/content_del";
			break;
		case 1705:
			url = DOMAIN + "/mobileapi/road/Road_list_mi";
			break;
		case 1706:
			//总积分
			url = DOMAIN + "/mobileapi/integral/user_num_integral";
			break;
		case 1707:
			url = DOMAIN + "/mobileapi/integral/user_add";
			break;
		case 1708:
			url = DOMAIN + "/mobileapi/listen/search_listen";
			break;
		case 1710:
			//投票
			url = DOMAIN + "/mobileapi/candidate/list";
			break;
		case 1711:
			//投票
			url = DOMAIN + "/mobileapi/candidate/tou_num";
			break;
		case 1712:
			//听广播
			url = DOMAIN + "/mobileapi/integral/radio";
			break;
		case 1713:
			url = DOMAIN + "/mobileapi/user/user_comment_list";
				break;
		case 1714:
			url = DOMAIN + "/mobileapi/user/yi_comment_comment";
			break;
		case 1715:
			// 投票活动页面
			url = DOMAIN + "/mobileapi/candidate/candidateList";
			break;
		case 1800:
			//精华区
			url = DOMAIN + "/mobileapi/road/road_list_jin";
			break;
		case 1801:
			//我要拍的区
			url = DOMAIN + "/mobileapi/help/list_other";
			break;
		case 1802:
			//我要拍的主题
			url = DOMAIN + "/mobileapi/help/list_type";
			break;
		case 1803:
			//我要拍的部门
			url = DOMAIN + "/mobileapi/help/list_icon";
			break;
		case 1901:
			url = DOMAIN + "/mobileapi/listen/live";
			break;
		case 1902:
			url = DOMAIN + "/mobileapi/help/dajia";
			break;
		case 1903:
			url = DOMAIN + "/mobileapi/help/bestreply";
			break;
		case 1904:
			//关注问题
			url = DOMAIN + "/mobileapi/help/Look";
			break;
		case 1905:
			//我要拍问题收藏
			url = DOMAIN + "/mobileapi/help/collection";
			break;
		case 1906:
			//我要拍收藏列表
			url = DOMAIN + "/mobileapi/help/collectionlst";
			break;
		case 1907:
			url = DOMAIN + "/mobileapi/help/reply_list";
			break;
		case 1908:
			//我要拍问题收藏删除
			url = DOMAIN + "/mobileapi/help/collectiondel";
			break;
			
			//我要问
		case 2000:
			//问题列表接口
			url = DOMAIN + "/mobileapi/help/list";
			break;
		case 2001:
			//我要问问题提交
			url = DOMAIN + "/mobileapi/help/insert";
			break;
		case 2002:
			//我要问问题详情数据接口
			url = DOMAIN + "/mobileapi/help/detail";
			break;
		case 2003:
			//已解决
			url = DOMAIN + "/mobileapi/help/solve";
			break;
		case 2020:
			//评论数据接口
			url = DOMAIN + "/mobileapi/help/comment_list_page";
			break;
		case 2021:
			//评论数据提交接口
			url = DOMAIN + "/mobileapi/help/comment_insert";
			break;
		case 2022:
			url = DOMAIN + "/mobileapi/help/comment";
			break;
		case 2030:
			url = DOMAIN + "/mobileapi/Beautiful/Activity_help_apply";
			break;
		case 2031:
			url = DOMAIN + "/mobileapi/help/has_activity";
			break;
		case 2050:
			url = DOMAIN + "/mobileapi/help/list_user";
			break;
		case 2088:
			url = DOMAIN + "/mobileapi/help/share";
			break;
			
		case 2100:
			url = DOMAIN + "/mobileapi/personal/myactivity";
			break;
			
		case 3001:
			//Banner
			url=DOMAIN + "/mobileapi/oprah/banner";
			break;
		case 3002:
			//列表
			url=DOMAIN + "/mobileapi/oprah/column_list";
			break;
		case 3003:
			//列表详情
			url=DOMAIN + "/mobileapi/oprah/column_info";
			break;
		case 3004:
			url=DOMAIN + "/mobileapi/oprah/oprah_info";
			break;
		case 3005:
			url=DOMAIN + "/mobileapi/oprah/oprah_column";
			break;
		case 3006:
			//留言获取
			url=DOMAIN + "/mobileapi/oprah/comment_list";
			break;
		case 3007:
			//留言添加
			url=DOMAIN +"/mobileapi/oprah/comment_insert";
			break;
		case 3008:
			//点赞
			url=DOMAIN + "/mobileapi/oprah/column_zan";
			break;
		case 3009:
			//点踩
			url=DOMAIN + "/mobileapi/oprah/column_cai";
			break;
		case 3010:
			//分享
			url=DOMAIN + "/mobileapi/oprah/column_share";
			break;
		case 3011:
			//下载
			url=DOMAIN + "/mobileapi/oprah/column_download";
			break;	
		    //---电台电视 服务精品等的接口地址
		case 4000:
			url=DOMAIN+"/mobileapi/quality/list";
			break;
		case 4001:
			url=DOMAIN+"/mobileapi/quality/typelist";
			break;
		case 4002:
			url=DOMAIN+"/mobileapi/quality/zhu_list";
			break;
		case 4003:
			url=DOMAIN+"/mobileapi/quality/zhu_xlist";
			break;
		case 4004:
			url=DOMAIN+"/mobileapi/quality/xlist";
			break;
		case 4005:
			url=DOMAIN+"/mobileapi/quality/zan";
			break;
			//--留言
		case 4006:
			url=DOMAIN+"/mobileapi/quality/comment_list";
			break;
		case 4007:
			url=DOMAIN+"/mobileapi/quality/comment_insert";
			break;
		case 4008:
			//----播放
			url=DOMAIN+"/mobileapi/quality/play";
			break;
		case 4009:
			//----下载
			url=DOMAIN+"/mobileapi/quality/download";
			break;
		case 4010:
			url=DOMAIN+"/mobileapi/quality/collection";
			break;
		case 4011:
			url=DOMAIN+"/mobileapi/quality/collection_del";
			break;
		case 4012:
			url=DOMAIN+"/mobileapi/quality/collection_list";
			break;
		case 4013:
			url=DOMAIN + "/mobileapi/quality/share";
			break;
		case 4014:
			// Identical to the comment insert route returned for code 4007.
			url=DOMAIN+"/mobileapi/quality/comment_insert";
			break;
		case 4015:
			url=DOMAIN+"/mobileapi/quality/comment_del";
			break;
		case 4016:
			// Identical to the route returned for code 1127.
			url=DOMAIN+"/mobileapi/service/activity_apply_all";
			break;
		case 4017:
			url=DOMAIN+"/mobileapi/Beautiful/comment_jiemu_list";
			break;
		case 4019:
			url=DOMAIN + "/mobileapi/Service/about";
			break;
			
			//图集收藏
		case 4021:
			url= DOMAIN + "/mobileapi/news/collection";
			break;
		case 4023:
			url= DOMAIN + "/mobileapi/news/collection_del";
			break;
		case 4025:
			url= DOMAIN + "/mobileapi/news/collection_list";
			break;
		case 4027:
			url= DOMAIN + "/mobileapi/Beautiful/collection";
			break;
		case 4029:
			url= DOMAIN + "/mobileapi/Beautiful/collection_del";
			break;
		case 4031:
			//收藏
			url=DOMAIN + "/mobileapi/service/voice_collection";
			break;
		case 4032:
			url=DOMAIN + "/mobileapi/newslive/list";
			break;
		case	4033:
			url=DOMAIN + "/mobileapi/newslive/infolist_manager";
			break;
		case 4034:
			url=DOMAIN + "/mobileapi/newslive/infolist";
			break;
		case 4035:
			url=DOMAIN + "/mobileapi/newslive/infoadd";
			break;
		case 4036:
			// Same infolist route as code 4034.
			url=DOMAIN + "/mobileapi/newslive/infolist";
			break;
		case 4037:
			url=DOMAIN + "/mobileapi/newslive/share";
			break;
		case 4038:
			url=DOMAIN + "/mobileapi/user/wei_num_comment";
			break;
		case 4039:
			url=DOMAIN + "/mobileapi/user/wei_comment";
			break;
		case 4040:
			url=DOMAIN + "/mobileapi/user/yi_comment";
			break;
		case 4041:
			// Builds the same newslive share route as code 4037, apart from the missing leading
			// slash.
			url=DOMAIN+ "mobileapi/newslive/share";
			break;
		case  4042:
			//banner
			url=DOMAIN + "/mobileapi/help/banner_list";
			break;
		case 4043:
			url=DOMAIN + "/mobileapi/help/list_hoticon";
			break;
		case 4044:
			//大家帮首页数据
			url=DOMAIN + "/mobileapi/helplive/infolist";
			break;
		case 4045:
			url=DOMAIN + "/mobileapi/helplive/infolist_manager";
			break;
		case 4046:
			//分享
			url=DOMAIN + "/mobileapi/helplive/share";
			break;
		case 4047:
			url=DOMAIN + "/mobileapi/helplive/infoadd";
			break;
		case 4048:
			//添加评论
			url=DOMAIN + "/mobileapi/news/add_comment";
			break;
		case 4049:
			//查询评论
			url=DOMAIN + "/mobileapi/news/list_comment";
			break;
		case 4050:
			//点赞
			url=DOMAIN + "/mobileapi/news/dianzan";
			break;
		case 4051:
			//删除评论
			url=DOMAIN + "/mobileapi/news/del_comment";
			break;
		case 4052:
			url=DOMAIN + "/mobileapi/news/iscomment";
			break;
		case 4053:
			url=DOMAIN + "/mobileapi/service/service_link";
			break;
		case 4054:
			//获取验证码
			url=DOMAIN + "/mobileapi/validate/codeimage";
			break;
		case 4055:
			//退出账号
			url=DOMAIN + "/mobileapi/user/loginout";
			break;
		case 4056:
			url=DOMAIN + "/mobileapi/user/noread_num";
			break;
		case 4057:
			url=DOMAIN + "/mobileapi/user/Do_read_type";
			break;
		case 4058:
			url=DOMAIN + "/mobileapi/user/do_read_help";
			break;
		case 4059:
			url=DOMAIN + "/mobileapi/user/Do_read_item";
			break;
			//车牌接口
		case 4060:
			//查询车牌
			url= DOMAIN + "/mobileapi/service/plate";
			break;
		case 4061:
			url = DOMAIN + "/mobileapi/newslive/Infoadd";
			break;
		case 5000:
			url = DOMAIN + "/mobileapi/Beautiful/comment_jiemu_del";
			break;
		case 5001:
			url = DOMAIN + "/mobileapi/Beautiful/comment_jiemu_insert";
			break;
		case 5002:
			url = DOMAIN + "/mobileapi/Activity/comment_list";
			break;
		case 5003:
			url = DOMAIN + "/mobileapi/Activity/comment_del";
			break;
		case 5004:
			url = DOMAIN + "/mobileapi/Activity/comment_insert";
			break;
		    //应用更新
		case 6001:
			url = DOMAIN + "/mobileapi/appupdate/app_update&app_id=1";
			break;
			//直播按钮数据
		case 6002:
			url = DOMAIN + "/mobileapi/newslive/newsliveinfo";
			break;

            // Five-digit codes fall outside the thousands grouping; 11081 and 11091 point at the
            // paged comment list and the activity list in the same listen group as codes 1108 and
            // 1109.
            case 11081:
                url = DOMAIN +"/mobileapi/listen/comment_list_page";
                break;
            case 11091:
                url = DOMAIN +"/mobileapi/listen/activity_list";
                break;

            // An unknown code leaves url as it was, so the return below gives back the last
            // matched address, or null before any match.
            default:
			break;
		}

		// Returns the shared field rather than a local value, so the result is whatever the most
		// recent matching case wrote.
		return url;
	}

}

/*
 * Feeds a news list that can begin with live-broadcast entries (ZBBean) followed by news items
 * (KuaiXun): position p below list_zb.size() is live entry p, otherwise news item p -
 * list_zb.size(). A news item's type string picks one of three row layouts (plain, picture set,
 * topic), and getItemViewType reports the same choice. getView builds each row, loads images
 * through the shared ImageLoader, shows a relative time from datejs and greys titles for which
 * news.selectDate returns true.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.bean.ZBBean;
import com.evnovik.hbdt.db.News;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 提供最新 更多快讯的新闻listView数据适配器
 * 
 */
public class KXAdapter2 extends BaseAdapter {
	/**
	 * Used to resolve the colors of the live-status text.
	 */
	private Context context;
	private List<KuaiXun> list;
	/**
	 * Stays null with the two-argument constructor; every method then treats the list as news
	 * items only.
	 */
	private List<ZBBean> list_zb;
	private LayoutInflater inflater;
	/**
	 * Process-wide ImageLoader singleton used for every image load in this adapter.
	 */
	private ImageLoader imgeLoader;
	News news;
	SharedPreferences sp;
	
	
	public KXAdapter2(Context context, List<KuaiXun> list) {
		super();
		this.context = context;
		this.list = list;
		this.imgeLoader = ImageLoader.getInstance();
		this.news=new News(context);
		inflater = LayoutInflater.from(context);
	}

	public KXAdapter2(Context context, List<KuaiXun> list, List<ZBBean> list_zb) {
		super();
		this.context = context;
		this.list = list;
		this.list_zb = list_zb;
		this.imgeLoader = ImageLoader.getInstance();
		this.news=new News(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		// Live entries come first, e.g. with 2 live entries position 5 returns news item 3.
		if (list_zb != null && list_zb.size() > 0) {
			if (position < list_zb.size()) {
				return list_zb.get(position);
			} else {
				return list.get(position - list_zb.size());
			}
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Plain news is 0, picture set 1 and topic 2; live rows also report 0.
		return 3;
	}

	@Override
	/**
	 * 根据 listView中条目的type属性得到对应的type属性值
	 * 根据 type属性值的不同加载不同的listView条目布局文件
	 */
	public int getItemViewType(int position) {

		String typeValue = null;
		if (list_zb != null && list_zb.size() > 0) {
			if (position < list_zb.size()) {
				// Live rows share view type 0 with plain news although getView gives them their
				// own layout.
				return 0;
			} else {
				super.getItemViewType(position - list_zb.size());
				// The superclass result is discarded; only the item's type string decides the view
				// type.
				typeValue = list.get(position - list_zb.size()).type;
			}
		} else {
			super.getItemViewType(position);
			typeValue = list.get(position).type;
		}

		int viewType = 0;
		// 根据type类型及对应的值加载不同的listView条目布局文件
		if ("图集".equals(typeValue)) {
			viewType = 1;
		} else if ("专题".equals(typeValue)) {
			viewType = 2;
		}
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = 0;
		// convertView is not read: every call inflates a new row and binds all of its views from
		// scratch.
		if (list_zb != null && list_zb.size() > 0) {
			if (position < list_zb.size()) {
				ZBViewHolder holder_new = new ZBViewHolder();
				convertView = inflater.inflate(R.layout.zb_item_xml, parent,
						false);
				holder_new.online = (TextView) convertView
						.findViewById(R.id.online);
				holder_new.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder_new.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder_new.share_num = (TextView) convertView
						.findViewById(R.id.share_num);
				holder_new.scan_num = (TextView) convertView
						.findViewById(R.id.scan_num);
				holder_new.newstime = (TextView) convertView
						.findViewById(R.id.newstime);
				convertView.setTag(holder_new);

				// 判定直播在线状态
				if (list_zb.get(position).start_time != null
						&& !list_zb.get(position).start_time.isEmpty()
						&& list_zb.get(position).deadline_time != null
						&& !list_zb.get(position).deadline_time.isEmpty()) {
					// Timestamps are in seconds and are scaled to milliseconds to compare with
					// System.currentTimeMillis(), e.g. "1000" becomes 1000000.
					Long start_time = Long.parseLong(list_zb.get(position).start_time) * 1000;
					Long end_time = Long.parseLong(list_zb.get(position).deadline_time) * 1000;
					// Before start shows 未开始, from start to end inclusive 正在直播, after end 直播结束;
					// not started and ended share one color.
					if (System.currentTimeMillis() < start_time) {
						// 直播未开始
						holder_new.online.setText("未开始");
						holder_new.online.setTextColor(context.getResources()
								.getColor(R.color.zhibojieshu));
					} else if (System.currentTimeMillis() >= start_time
							&& System.currentTimeMillis() <= end_time) {
						// 直播进行中
						holder_new.online.setText("正在直播");
						holder_new.online.setTextColor(context.getResources()
								.getColor(R.color.zhengzaizhibo));
					} else if (System.currentTimeMillis() > end_time) {
						// 直播已经结束
						holder_new.online.setText("直播结束");
						holder_new.online.setTextColor(context.getResources()
								.getColor(R.color.zhibojieshu));
					}
				}

				holder_new.tv_title.setText(list_zb.get(position).title);
				imgeLoader.displayImage(
						list_zb.get(position).image,
						holder_new.iv_image,
						ImageLoaderUtil
								.getDisplayImageOptions(R.drawable.img_default));
				holder_new.share_num.setText(list_zb.get(position).share_num);
				holder_new.scan_num.setText(list_zb.get(position).show_num);
				// create_time passes through datejs, so it needs the yyyy-MM-dd HH:mm form to show
				// a relative time.
				holder_new.newstime
						.setText(datejs(list_zb.get(position).create_time));
			} else {
				KuaiXun kx = list.get(position - list_zb.size());
				// Same mapping as getItemViewType; the two must stay in step.
				if ("图集".equals(kx.type)) {
					type = 1;
				} else if ("专题".equals(kx.type)) {
					type = 2;
				}
				holder = new ViewHolder();
				// Each layout binds a different subset of holder fields, e.g. picture rows bind
				// only the title and three images, so later code for a type may touch only that
				// type's fields.
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.item_lv_jisheng,
							parent, false);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.newstime = (TextView) convertView
							.findViewById(R.id.newstime);
					holder.iv_image = (ImageView) convertView
							.findViewById(R.id.iv_image);
					holder.iv_news_type = (ImageView) convertView
							.findViewById(R.id.iv_news_type);
					holder.scan_num = (TextView) convertView
							.findViewById(R.id.scan_num);
					holder.share_num = (TextView) convertView
							.findViewById(R.id.share_num);
					holder.kx_share = (ImageView) convertView
							.findViewById(R.id.kx_share);
					holder.kx_scan = (ImageView) convertView
							.findViewById(R.id.kx_scan);
					break;
				case 1:
					convertView = inflater.inflate(
							R.layout.item_lv_jisheng_pics, parent, false);
					// The picture-set layout uses a different title id from the other two layouts.
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_news_title);
					holder.image1 = (ImageView) convertView
							.findViewById(R.id.iv_pics_one);
					holder.image2 = (ImageView) convertView
							.findViewById(R.id.iv_pics_two);
					holder.image3 = (ImageView) convertView
							.findViewById(R.id.iv_pics_three);
					break;
				case 2:
					convertView = inflater.inflate(
							R.layout.item_lv_jisheng_topic, parent, false);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.iv_image = (ImageView) convertView
							.findViewById(R.id.iv_image);
					holder.newstime = (TextView) convertView
							.findViewById(R.id.newstime);
					holder.iv_news_type = (ImageView) convertView
							.findViewById(R.id.iv_news_type);
					holder.scan_num = (TextView) convertView
							.findViewById(R.id.scan_num);
					holder.share_num = (TextView) convertView
							.findViewById(R.id.share_num);
					holder.kx_share = (ImageView) convertView
							.findViewById(R.id.kx_share);
					holder.kx_scan = (ImageView) convertView
							.findViewById(R.id.kx_scan);
					break;
				}
				// 当浏览过后将文字颜色修改为灰色
				if (news.selectDate(kx.newsid)) {
					holder.tv_title.setTextColor(Color.GRAY);
				} else {
					holder.tv_title.setTextColor(Color.BLACK);
				}
				// A literal "null" string counts as an empty title.
				if (!StringUtils.isEmpty(kx.title) && !"null".equals(kx.title)) {
					holder.tv_title.setText(kx.title);
				} else {
					holder.tv_title.setText("");
				}
				switch (type) {
				case 0:
					imgeLoader
							.getInstance()
							.displayImage(
									kx.image,
									holder.iv_image,
									ImageLoaderUtil.getDisplayImageOptions(
											R.drawable.img_default, 0));
					// hot == 1 shows the popular badge; otherwise INVISIBLE hides it but keeps its
					// space in the layout.
					if (kx.hot == 1) {
						holder.iv_news_type.setVisibility(View.VISIBLE);
						holder.iv_news_type.setImageResource(R.drawable.popular);
					} else {
						holder.iv_news_type.setVisibility(View.INVISIBLE);
					}
					holder.kx_scan.setVisibility(View.VISIBLE);
					holder.scan_num.setVisibility(View.VISIBLE);
					holder.newstime.setText(datejs(kx.time));
					holder.scan_num.setText(kx.show_num);
					break;
				case 1:
					// Up to three pictures load in order; with two pictures the third ImageView
					// keeps its layout content.
					if (kx.image2!=null&&kx.image2.size() > 0) {
						imgeLoader
								.displayImage(
										kx.image2.get(0).picurl,
										holder.image1,
										ImageLoaderUtil
												.getDisplayImageOptions(R.drawable.img_default));
						if (kx.image2.size() > 1) {
							imgeLoader
									.displayImage(
											kx.image2.get(1).picurl,
											holder.image2,
											ImageLoaderUtil
													.getDisplayImageOptions(R.drawable.img_default));
							if (kx.image2.size() > 2) {
								imgeLoader
										.displayImage(
												kx.image2.get(2).picurl,
												holder.image3,
												ImageLoaderUtil
														.getDisplayImageOptions(R.drawable.img_default));
							}
						}
					}
					break;
				case 2:
					imgeLoader
							.displayImage(
									kx.image,
									holder.iv_image,
									ImageLoaderUtil
											.getDisplayImageOptions(R.drawable.img_default));
					// Topic rows always show the topic badge, while plain rows show a badge only
					// when hot is 1.
					holder.iv_news_type.setVisibility(View.VISIBLE);
					holder.iv_news_type.setImageResource(R.drawable.topic);
					holder.scan_num.setText(kx.show_num);
					holder.newstime.setText(datejs(kx.time));
					break;
				}
			}
		} else {
			// With no live entries, positions map straight to news items, and binding follows the
			// same steps as above.
			KuaiXun kx = list.get(position);
			if ("图集".equals(kx.type)) {
				type = 1;
			} else if ("专题".equals(kx.type)) {
				type = 2;
			}
			holder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.item_lv_jisheng,
						parent, false);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.newstime = (TextView) convertView
						.findViewById(R.id.newstime);
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.iv_news_type = (ImageView) convertView
						.findViewById(R.id.iv_news_type);
				holder.scan_num = (TextView) convertView
						.findViewById(R.id.scan_num);
				holder.share_num = (TextView) convertView
						.findViewById(R.id.share_num);
				holder.kx_share = (ImageView) convertView
						.findViewById(R.id.kx_share);
				holder.kx_scan = (ImageView) convertView
						.findViewById(R.id.kx_scan);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.item_lv_jisheng_pics,
						parent, false);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_news_title);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.iv_pics_one);
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.iv_pics_two);
				holder.image3 = (ImageView) convertView
						.findViewById(R.id.iv_pics_three);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.item_lv_jisheng_topic,
						parent, false);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.newstime = (TextView) convertView
						.findViewById(R.id.newstime);
				holder.iv_news_type = (ImageView) convertView
						.findViewById(R.id.iv_news_type);
				holder.scan_num = (TextView) convertView
						.findViewById(R.id.scan_num);
				holder.share_num = (TextView) convertView
						.findViewById(R.id.share_num);
				holder.kx_share = (ImageView) convertView
						.findViewById(R.id.kx_share);
				holder.kx_scan = (ImageView) convertView
						.findViewById(R.id.kx_scan);
				break;
			}
			// 当浏览过后将文字颜色修改为灰色
			if (news.selectDate(kx.newsid)) {
				holder.tv_title.setTextColor(Color.GRAY);
			} else {
				holder.tv_title.setTextColor(Color.BLACK);
			}
			if (!StringUtils.isEmpty(kx.title) && !"null".equals(kx.title)) {
				holder.tv_title.setText(kx.title);
			} else {
				holder.tv_title.setText("");
			}
			switch (type) {
			case 0:
				ImageLoader
						.getInstance()
						.displayImage(
								kx.image,
								holder.iv_image,
								ImageLoaderUtil
										.getDisplayImageOptions(R.drawable.img_default));
				if (kx.hot == 1) {
					holder.iv_news_type.setVisibility(View.VISIBLE);
					holder.iv_news_type.setImageResource(R.drawable.popular);
				} else {
					holder.iv_news_type.setVisibility(View.INVISIBLE);
				}
				holder.kx_scan.setVisibility(View.VISIBLE);
				holder.scan_num.setVisibility(View.VISIBLE);
				holder.newstime.setText(datejs(kx.time));
				holder.scan_num.setText(kx.show_num);
				break;
			case 1:
				if (kx.image2!=null&&kx.image2.size() > 0) {
					imgeLoader.displayImage(kx.image2.get(0).picurl,
							holder.image1,
							ImageLoaderUtil
									.getDisplayImageOptions(R.drawable.img_default));
					if (kx.image2.size() > 1) {
						imgeLoader
								.displayImage(
										kx.image2.get(1).picurl,
										holder.image2,
										ImageLoaderUtil
												.getDisplayImageOptions(R.drawable.img_default));
						if (kx.image2.size() > 2) {
							imgeLoader
									.displayImage(
											kx.image2.get(2).picurl,
											holder.image3,
											ImageLoaderUtil
													.getDisplayImageOptions(R.drawable.img_default));
						}
					}
				}
				break;
			case 2:
				imgeLoader
						.displayImage(
								kx.image,
								holder.iv_image,
								ImageLoaderUtil
										.getDisplayImageOptions(R.drawable.img_default));
				holder.iv_news_type.setVisibility(View.VISIBLE);
				holder.iv_news_type.setImageResource(R.drawable.topic);
				holder.scan_num.setText(kx.show_num);
				holder.newstime.setText(datejs(kx.time));
				break;
			}
		}
		return convertView;
	}

	/**
	 * 用于记录和初始化item控件
	 *
	 */
	class ViewHolder {
		/**
		 * Shared by all three news layouts; a field stays null when the inflated layout does not
		 * bind it.
		 */
		public TextView tv_title, newstime, scan_num, share_num;
		public ImageView iv_image, iv_news_type, kx_scan, kx_share,
				image1, image2, image3;
		public RadioButton radio;
	}

	/**
	 * Holds the views of a live row, where online carries the live status.
	 */
	class ZBViewHolder {
		public TextView tv_title, newstime, scan_num, share_num, online;
		public ImageView iv_image;
	}

	@Override
	public int getCount() {
		// Live entries with a null or empty news list give 0, so live rows appear only alongside
		// news; 2 live entries and 10 news items give 12.
		if (list_zb != null && list_zb.size() > 0) {
			if (list != null && list.size() > 0) {
				return list.size() + list_zb.size();
			}
		} else {
			if (list != null && list.size() > 0) {
				return list.size();
			}
		}
		return 0;
	}

	/**
	 * Turns a yyyy-MM-dd HH:mm timestamp into a label: no elapsed or negative time gives 刚刚发布,
	 * under a minute 1分钟前, under an hour N分钟前, under a day N小时前, otherwise the MM-dd part of the
	 * input.
	 */
	public String datejs(String newstime) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
		String datetime = "";
		try {
			// A string that fails to parse throws here; the catch logs it and the empty string is
			// returned.
			Date date = df.parse(newstime);// 咨询发稿时间
			Date dt = new Date();// 当前时间
			String month = df.format(dt);// 当前时间的字符串类型
			String time1 = month.substring(5, 7) + "-" + month.substring(8, 10);// 当前日期
																				// 如：12-12
			String time2 = newstime.substring(5, 7) + "-"
					+ newstime.substring(8, 10);// 发布日期 如：12-12
			datetime = time2;
			long l = dt.getTime() - date.getTime();// 当前时间与发布时间的时间差
			// All three units come from one difference by integer division, e.g. 5400000 ms gives
			// hour 1, minutes 90 and seconds 5400, which selects 1小时前.
			long hour = (l / (1000 * 60 * 60));
			long minutes = (l / (1000 * 60));
			long seconds = (l / (1000));
			// Each test relies on the earlier ones failing: 30000 ms gives seconds 30 and 1分钟前,
			// and 1800000 ms gives hour 0 and 30分钟前.
			if (seconds <= 0) {
				datetime = "刚刚发布";
			} else if (seconds < 60) {
				datetime = "1分钟前";
			} else if ((double) hour < 1) {
				minutes = (l / (1000 * 60));
				datetime = minutes + "分钟前";
			} else if ((double) hour >= 1 && hour < 24) {
				datetime = hour + "小时前";
			} else {
				datetime = time2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datetime;

	}

}

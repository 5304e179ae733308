/*
 * Binds a list of BangmangList records to rows inflated from bangmang_item2 and attaches a pop-up
 * action menu to each row's woyaobang image. The row layout depends on the record's type.
 * "activity" and "donation" records show the aixin layout with a title, an image, the first Aixin
 * entry and a running or ended label. Every other type shows the nickname, title, coloured tag
 * line and shortened content. The menu's actions open a map screen, open the dialer and report the
 * call as request 1707 (answered in onNetWorkResponse), or copy the record into the "hbdt"
 * preferences before opening BMtextActivity.
 */
package com.evnovik.hbdt.activity.bangmang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.AsyncBitmapLoader;
import com.evnovik.hbdt.activity.bangmang.BMInterface;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.bangmang.PositionActivity;
import com.evnovik.hbdt.activity.bangmang.bean.Aixin;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.BitmapUtils;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.view.AddBMPopuwindow;
import com.evnovik.hbdt.view.AddBMPopuwindow.OnDismissListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdapter2 extends BaseAdapter implements INetWorkCallBack{

	private Activity activity;
	private AsyncBitmapLoader loader;
	
	/**
	 * The caller's list is held by reference, and getCount, getItem and getView all index into it
	 * by position.
	 */
	private List<BangmangList> bm_list;
	/**
	 * Holds the pop-up created by the latest click on any row; the dismiss callback closes
	 * whatever window this field points to at that moment.
	 */
	private AddBMPopuwindow menuWindow;
	/**
	 * The "hbdt" preferences are read for "id" and "islogin" and written by the response menu
	 * action.
	 */
	private SharedPreferences sp;
	private BMInterface bmInterface; 
	/**
	 * This constructor leaves bmInterface null.
	 */
	public MyAdapter2(Activity activity,List<BangmangList> bm_list){
		this.activity = activity;
		this.bm_list = bm_list;
		loader = new AsyncBitmapLoader();
		sp = activity.getSharedPreferences("hbdt",Context.MODE_PRIVATE);
	}
	
	public MyAdapter2(Activity activity,List<BangmangList> bm_list,BMInterface bmInterface){
		this.activity = activity;
		this.bm_list = bm_list;
		loader = new AsyncBitmapLoader();
		sp = activity.getSharedPreferences("hbdt",Context.MODE_PRIVATE);
		this.bmInterface = bmInterface;
	}
	
	
	@Override
	public int getCount() {
		return bm_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing; a negative position still
		// reaches List.get.
		if(position>=bm_list.size()){
			return null;
		}
		return bm_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Holder pattern: views are looked up once per inflated row and kept in the tag. Because
		// rows are recycled, each branch below must set again every visibility and text it
		// changes, or a previous record's state would show.
		if(convertView==null){
			holder = new Holder();
			convertView = View.inflate(activity, R.layout.bangmang_item2, null);
			holder.t2 = (TextView) convertView.findViewById(R.id.t2);
			holder.level = (ImageView) convertView.findViewById(R.id.level);
			holder.username_tv_title_hl = (TextView) convertView.findViewById(R.id.username_tv_title_hl);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.woyaobang = (ImageView) convertView.findViewById(R.id.woyaobang);
			holder.tags_show = (TextView) convertView.findViewById(R.id.tags_show);
			holder.aixin_layout = (RelativeLayout) convertView.findViewById(R.id.aixin_layout);
			holder.titleuser_layout_itembm_hl = (RelativeLayout) convertView.findViewById(R.id.titleuser_layout_itembm_hl);
			holder.content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			
			holder.aixin_title = (TextView)convertView.findViewById(R.id.aixin_title);
			holder.photo_layout_itembm_hl = (RelativeLayout) convertView.findViewById(R.id.photo_layout_itembm_hl);
			holder.photo_iv_bangmang_hl = (ImageView) convertView.findViewById(R.id.photo_iv_bangmang_hl);
			holder.aixin_photo = (ImageView)convertView.findViewById(R.id.aixin_photo);
			holder.t = (TextView)convertView.findViewById(R.id.t);
			holder.is_activity = (TextView)convertView.findViewById(R.id.is_activity);
			holder.time_tv_title_hl =(TextView)convertView.findViewById(R.id.time_tv_title_hl);
			holder.title =(TextView)convertView.findViewById(R.id.title);
			holder.update_time = (TextView)convertView.findViewById(R.id.update_time);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		ImageView im = holder.woyaobang;
		
		float rate = 7;
		float dmsize;
				
		DisplayMetrics dm = convertView.getResources().getDisplayMetrics();
		dmsize = dm.density;//当前密度与理论标准密度的密度比
		System.out.println(dm.density);
		if(dmsize>2.5){
			dmsize = 2;
		}
		int size = (int) (rate*dmsize)+2;
		final BangmangList bangmang = bm_list.get(position);
		
		// String.valueOf turns a null look count into the text "null" rather than failing.
		holder.t2.setText(new StringBuilder(String.valueOf(bangmang.getLook_num())).toString());

		final String type = bangmang.getType();
		// A null mobile number or hidden flag becomes an empty string.
		final String phone = bangmang.getMobile()==null?"":bangmang.getMobile();
		final String hidden = bangmang.getMobile_hidden()==null?"":bangmang.getMobile_hidden();
		// Users with id "0" get the local zhuchiren badge at 50x50 pixels. All others get c_image
		// loaded into a 114x42-pixel slot. The params are rebuilt on every bind, so a recycled row
		// never keeps the other case's size.
		if("0".equals(bangmang.getUser_id())){
			holder.level.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhuchiren));
			LayoutParams params=new LayoutParams(50, 50);
			params.addRule(RelativeLayout.RIGHT_OF,R.id.username_tv_title_hl);
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.username_tv_title_hl);
			params.setMargins(10, 5, 0, 0);
			holder.level.setLayoutParams(params);
			
		}else{
			LayoutParams params=new LayoutParams(114, 42);
			params.addRule(RelativeLayout.RIGHT_OF,R.id.username_tv_title_hl);
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.username_tv_title_hl);
			params.setMargins(10, 10, 0, 0);
			holder.level.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(bangmang.c_image,holder.level, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));			
		}
		System.out.println(holder.level.getWidth()+";;"+holder.level.getHeight());
		
		// getType() must not return null here, since equals is called on it.
		if(type.equals("activity")||type.equals("donation")){//活动
			holder.titleuser_layout_itembm_hl.setVisibility(View.GONE);//标题布局
			holder.content_layout.setVisibility(View.GONE);//内容布局
			holder.aixin_layout.setVisibility(View.VISIBLE);//爱心活动布局
			holder.aixin_title.setText(new StringBuilder(String.valueOf(bangmang.getTitle())).toString());//标题
			holder.update_time.setText(DateUtils.getInterval(bangmang.getCreate_time())+"更新");//更新日期
			String bitmap_content = bangmang.getImg();
			// The picture is hidden only when img is exactly ""; a null img takes the else branch
			// and is handed to ImageLoader.
			if(bitmap_content!=null&&bitmap_content.equals("")){
				holder.photo_layout_itembm_hl.setVisibility(View.GONE);//图片
			}else{
				holder.photo_layout_itembm_hl.setVisibility(View.VISIBLE);//图片
				ImageLoader.getInstance().displayImage(bangmang.getImg(), holder.photo_iv_bangmang_hl, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
			}
			// getRescue_id() must not be null. The first Aixin entry supplies the photo and the
			// name. Without an entry, or without an entry image, the type image is used, and the
			// name falls back to the type name.
			ArrayList<Aixin> aixin = bangmang.getRescue_id();
			if(aixin.size()>0){
				if(aixin.get(0).getImg()!=null&&!aixin.get(0).getImg().equals("")){
					BitmapUtils.setImageBitmap(loader, aixin.get(0).getImg(), holder.aixin_photo);
				}else{
					if(bangmang.getType_img()!=null){
						BitmapUtils.setImageBitmap(loader, bangmang.getType_img(), holder.aixin_photo);
					}
				}			
				holder.t.setText(new StringBuilder(String.valueOf(aixin.get(0).getName())).toString());
				
				
			}else{
				if(bangmang.getType_img()!=null){
					BitmapUtils.setImageBitmap(loader, bangmang.getType_img(), holder.aixin_photo);
				}
				holder.t.setText(bangmang.getType_name());
			}
			// 0 shows "ended" and 1 shows "in progress"; any other value leaves the label as it
			// was.
			int is_on = bangmang.getActivity_on();
			if(is_on == 0){
				holder.is_activity.setText("已结束");
			}else if(is_on == 1){
				holder.is_activity.setText("进行中");
			}
		}else{//其他
			holder.titleuser_layout_itembm_hl.setVisibility(View.VISIBLE);
			holder.content_layout.setVisibility(View.VISIBLE);
			holder.aixin_layout.setVisibility(View.GONE);
			// The title view is hidden when the title is null or empty, but the text is still set
			// so a recycled row never keeps an old title.
			if(bangmang.getTitle()==null||"".equals(bangmang.getTitle())){
				holder.title.setVisibility(View.GONE);
			}else{
				holder.title.setVisibility(View.VISIBLE);
			}
			holder.title.setText(bangmang.getTitle());
			holder.username_tv_title_hl.setText(bangmang.getNickname()==null?"":bangmang.getNickname());
			holder.time_tv_title_hl.setText(DateUtils.getInterval(bangmang.getCreate_time())+"更新");
			
			if("0".equals(hidden)){
				if(phone.equals("")){
					
				}
			}
			// Each tag is appended as "#name#" plus two tabs, and its start and end offsets are
			// recorded. For tags "A" and "BC" the text is "#A#\t\t#BC#\t\t", with spans 0..5 and
			// 5..11. Each span also covers the trailing tabs.
			ArrayList<Tags> tags = bangmang.getIcon_id();
			if(tags!=null&&tags.size()!=0){
				StringBuffer buffer = new StringBuffer();
				ArrayList<HashMap<String, Integer>> ints = new ArrayList<HashMap<String,Integer>>();
				for(int i=0;i<tags.size();i++){
					HashMap<String, Integer> map = new HashMap<String, Integer>();
					map.put("start", buffer.length());
					String appends = "#"+tags.get(i).getName()+"#\t\t";
					
					buffer.append(appends);
					// Math.random()*5 truncates to 0..4, so getColor's default branch is never
					// reached from here. The colours are drawn again on every bind, so a tag's
					// colour can change when the row is redrawn.
					int colorid = (int) (Math.random()*5);
					int color = getColor(colorid);
					map.put("end", buffer.length());
					map.put("color", color);
					ints.add(map);
					
				}
				
				// The spans are set only after the whole text is built, because the
				// SpannableString takes its text when it is constructed.
				SpannableString ss = new SpannableString(buffer);
				for(int i=0;i<tags.size();i++){
					ss.setSpan(new ForegroundColorSpan(ints.get(i).get("color")), ints.get(i).get("start"), ints.get(i).get("end"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.tags_show.setText(ss);
				
			}else{
				holder.tags_show.setText("");
			}
			
			// content must not be null. Newlines, carriage returns and tabs are stripped so the
			// preview stays on one run of text.
			String content = bangmang.getContent();
			String temp_content = content;
			if(temp_content.contains("\n")){
				temp_content = temp_content.replace("\n", "");
			}
			if(temp_content.contains("\r")){
				temp_content = temp_content.replace("\r", "");
			}
			if(temp_content.contains("\t")){
				temp_content = temp_content.replace("\t", "");
			}
			// Short content gets two tabs, four spaces and a final "0" whose colour is
			// transparent, so the padding ends in an invisible character. For example, "hello"
			// becomes 12 characters, with the span covering 11..12.
			if(temp_content.length()<50){
				temp_content = temp_content+"\t\t    0";
				SpannableString ss = new SpannableString(temp_content);
				ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.transparent)), temp_content.length()-1, temp_content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.content.setText(ss);
			
			}else{//长度不小于50，统一截取50个字符
				if(temp_content.length()>=50){
					temp_content = temp_content.substring(0,50);
				}else{
					temp_content = temp_content.substring(0,content.length());
				}
				// Long content is cut to its first 50 characters, followed by "···" and whitespace
				// padding.
				holder.content.setText(temp_content+"···"+"\t\t\t       ");
			}
			// Non-activity rows never show the large picture.
			holder.photo_layout_itembm_hl.setVisibility(View.GONE);
		}
		
		// The holder and the record are captured as finals. The listener is replaced on each bind,
		// so a recycled row's button always acts on the record bound last.
		final Holder holder1 = holder;
		holder.woyaobang.setOnClickListener(new OnClickListener() {//点击我要帮，弹出菜单
					
					@Override
					public void onClick(View v) {
						// Each click builds a new pop-up and passes it the record's position and
						// mobile values with their hidden flags.
						menuWindow = new AddBMPopuwindow(activity,new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								switch(v.getId()){
								case R.id.position_tv:
									// A location is shown only when a position is present and
									// position_hidden is "0". The coordinates and the address text
									// go to PositionActivity as extras.
									if(bangmang.getPosition()!=null&&!"".equals(bangmang.getPosition())&&"0".equals(bangmang.getPosition_hidden())){
										Intent intent = new Intent(activity, PositionActivity.class);
										intent.putExtra("position_x", bangmang.getPosition_x());
										intent.putExtra("position_y", bangmang.getPosition_y());
										intent.putExtra("targetLocation", bangmang.getPosition());
										System.out.println("服务器返回地址："+bangmang.getPosition()+"/"+bangmang.getPosition_x()+"/"+bangmang.getPosition_y());
										activity.startActivity(intent);
									}else{
										Toast.makeText(activity, "没有位置信息", Toast.LENGTH_SHORT).show();
									}
									break;
									
								case R.id.call_tv:
									// Dialing needs a non-empty mobile number and mobile_hidden
									// "0". ACTION_DIAL only opens the dialer with the number
									// filled in. Request 1707 is then sent with the stored user id
									// ("" when none is stored) and i_id "11".
									if(bangmang.getMobile()!=null&&!"".equals(bangmang.getMobile())&&"0".equals(bangmang.getMobile_hidden())){
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bangmang.getMobile()));
										activity.startActivity(intent);
										Map<String, String> map = new HashMap<String, String>();
										map.put("u_id", sp.getString("id", ""));
										map.put("i_id", "11");
										new NetWorkTask(MyAdapter2.this,activity).execute(1707,map,1);
									}else{
										Toast.makeText(activity, "没有电话信息", Toast.LENGTH_SHORT).show();
									}
									
									break;
								case R.id.response_tv:
									// When the user is not logged in, the login screen opens
									// instead of the detail screen.
									if(!sp.getBoolean("islogin", false)){
										Intent intent = new Intent(activity, LoginActivity.class);
										activity.startActivity(intent);
									}else{	
										Bundle bundle = new Bundle();
										Editor edit = sp.edit();
										// Only "activity" sets aixin to true; "donation" and all
										// other types store false.
										if(bangmang.getType().equals("activity")){
											edit.putBoolean("aixin", true);
										}else{
											edit.putBoolean("aixin", false);
										}
										// getIcon_id() must not be null here. Tag names go into a
										// set, so duplicate names are stored once.
										Set<String> tags = new HashSet<String>();
										for(int i=0;i<bangmang.getIcon_id().size();i++){
											tags.add(bangmang.getIcon_id().get(i).getName());
										}
										edit.putString("uName", bangmang.getNickname());
										edit.putString("head", bangmang.getAvatar());
										edit.putString("content_id", bangmang.getId());
										edit.putString("path", bangmang.getVoice());
										edit.putString("content_user_id", bangmang.getUser_id());
										edit.putString("content", bangmang.getContent());
										edit.putStringSet("bm_xq_tags", tags);
										edit.putString("mobile_bm",bangmang.getMobile());
										edit.putString("mobile_hidden", bangmang.getMobile_hidden());
										edit.putString("position",bangmang.getPosition());
										edit.putString("position_hidden", bangmang.getPosition_hidden());
										edit.putString("position_x", bangmang.getPosition_x());
										edit.putString("position_y", bangmang.getPosition_y());
										
										edit.putString("bm_xq_scan_num",bangmang.getLook_num());
										edit.putString("bm_xq_share_num", bangmang.getShare_num());
										edit.putString("bm_xq_pinglue_sum",bangmang.getComment_num());
										
										edit.putString("r_image", bangmang.r_image);
										edit.putString("c_image",bangmang.c_image);
										
										// commit() writes synchronously, so every value is stored
										// before BMtextActivity starts. The bundle passed along
										// stays empty.
										edit.commit();
										
										ActivityTools.goNextActivity(activity, BMtextActivity.class, bundle);
									}
									break;
								}
								
							}
						},new OnDismissListener() {
							
							@Override
							public void onDismiss() {//关闭popwindow
								menuWindow.dismiss();
							}
						},bangmang.getPosition(),bangmang.getPosition_hidden(),bangmang.getMobile(),bangmang.getMobile_hidden());
						// The pop-up wraps its content and drops below the woyaobang image with no
						// offset. Its background alpha is set to 0 after showing, and update()
						// applies the change.
						menuWindow.setWidth(LayoutParams.WRAP_CONTENT);
						menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
						menuWindow.showAsDropDown(holder1.woyaobang, 0, 0);
						menuWindow.getBackground().setAlpha(0);
						menuWindow.update();
					}
				});
		
		return convertView;
	}
	
	/**
	 * Maps 0..4 to green, orange, puple, blue and red. Any other id falls back to R.color.pupl.
	 */
	private int getColor(int colorid){
		int color = 0;
		switch(colorid){
		case 0:
			color = Color.GREEN;
			break;
		case 1:
			color = activity.getResources().getColor(R.color.orange);
			break;
		case 2:
			color = activity.getResources().getColor(R.color.puple);
			break;
		case 3:
			color = activity.getResources().getColor(R.color.blue);
			break;
		case 4:
			color = Color.RED;
			break;
			default:color = activity.getResources().getColor(R.color.pupl);
		}
		return color;
	}
	/**
	 * Caches the views of one inflated row so recycled rows skip findViewById.
	 */
	class Holder{
		private TextView t2;
		private ImageView level;
		private TextView username_tv_title_hl;
		private TextView content;
		private ImageView woyaobang;
		private TextView tags_show;
		
		private RelativeLayout aixin_layout;
		private RelativeLayout titleuser_layout_itembm_hl;
		private LinearLayout content_layout;
		private TextView aixin_title;
		private RelativeLayout photo_layout_itembm_hl;
		private ImageView photo_iv_bangmang_hl;
		private ImageView aixin_photo;
		private TextView t;
		private TextView is_activity;
		
		private TextView time_tv_title_hl;
		private TextView title;
		private TextView update_time;
	}


	@Override
	public void onNetWorkResponse(int requestCode, Object result) {
		if(requestCode == 1707){
			if(result!=null){
				try {
					JSONObject obj = new JSONObject(result.toString());
					if("1001".equals(obj.getString("status"))){
						Toast.makeText(activity, obj.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else{
				Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}

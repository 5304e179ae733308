/*
 * Fills a list with BangmangList items, inflating bangmang_item once per row view and caching its
 * child views in a Holder kept as the view's tag. Each bind picks one of two layouts from the
 * item's type: "activity" and "donation" items show a compact block with an image, a title and a
 * status, while all other types show the poster's header, coloured tag labels and a shortened
 * content text. Every bind re-attaches click listeners, so a recycled row acts on the item it
 * currently shows. The call button dials the item's mobile, the comment button opens the comment
 * screen or the login screen depending on the "islogin" flag in the "hbdt" preferences, and the
 * share button passes a Bundle to the BMInterface when one was supplied.
 */
package com.evnovik.hbdt.activity.bangmang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.AsyncBitmapLoader;
import com.evnovik.hbdt.activity.bangmang.BMInterface;
import com.evnovik.hbdt.activity.bangmang.BMPingLueActivity;
import com.evnovik.hbdt.activity.bangmang.bean.Aixin;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.BitmapUtils;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAdapter extends BaseAdapter {
    
    /**
     * The caller's list is kept by reference, so getCount and getView read its current contents on
     * each call.
     */
    private List<BangmangList> bm_list;
    /**
     * Used only for the rescue image in activity and donation rows, through BitmapUtils.
     */
    private AsyncBitmapLoader loader;
    /**
     * Read only when the comment button is tapped, so a login made after the row was drawn is
     * honoured.
     */
    private SharedPreferences sp;
    private Activity activity;
    /**
     * Stays null when the two-argument constructor is used; the share button then does nothing.
     */
    private BMInterface bmInterface;
     
     public MyAdapter(Activity activity,List<BangmangList> bm_list){
         this.activity = activity;
         this.bm_list = bm_list;
         loader = new AsyncBitmapLoader();
         sp=activity.getSharedPreferences("hbdt",Activity.MODE_PRIVATE);
     }
     public MyAdapter(Activity activity,List<BangmangList> bm_list,BMInterface bmInterface){
         this.activity = activity;
         this.bm_list = bm_list;
         loader = new AsyncBitmapLoader();
         sp=activity.getSharedPreferences("hbdt",Activity.MODE_PRIVATE);
         this.bmInterface=bmInterface;
     }
     
     @Override
     public int getCount() {
         return bm_list.size();
     }

     @Override
     public Object getItem(int position) {
         // A position past the end returns null rather than throwing.
         return position >= bm_list.size() ? null : bm_list.get(position);
     }

     @Override
     public long getItemId(int position) {
         return position;
     }

	 @Override
     public View getView(int position, View convertView, ViewGroup parent) {
    	  Holder holder;
         // findViewById runs only for a newly inflated row; a recycled row gets its lookups back
         // from the tag.
         if(convertView==null){
        	 holder=new Holder();
        	 convertView = View.inflate(activity, R.layout.bangmang_item, null);
        	 
        	 holder.t1 = (TextView) convertView.findViewById(R.id.t1);
        	 holder.t3 = (TextView) convertView.findViewById(R.id.t3);
         holder.t2 = (TextView) convertView.findViewById(R.id.t2);
         holder.fenxiang_iv_share_hl = (TextView) convertView.findViewById(R.id.fenxiang_iv_share_hl);
         holder.pinglue_iv_share_hl = (TextView) convertView.findViewById(R.id.pinglue_iv_share_hl);
         holder.bm_share = (LinearLayout) convertView.findViewById(R.id.bm_share);
         holder.bm_pinlun = (LinearLayout) convertView.findViewById(R.id.bm_pinlun);
         
         holder.call_her = (ImageButton) convertView.findViewById(R.id.call_her);
         
         holder.titleuser_layout_itembm_hl = (RelativeLayout) convertView.findViewById(R.id.titleuser_layout_itembm_hl);
         holder.headphoto_image_title_hl = (ImageView) convertView.findViewById(R.id.headphoto_image_title_hl);
         
         holder.have_voice=(ImageView) convertView.findViewById(R.id.have_voice);
         holder.have_picture=(ImageView) convertView.findViewById(R.id.have_picture);
         
         holder.username_tv_title_hl = (TextView) convertView.findViewById(R.id.username_tv_title_hl);
         holder.time_tv_title_hl = (TextView) convertView.findViewById(R.id.time_tv_title_hl);
         
         holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
         holder.bm_type= (ImageView) convertView.findViewById(R.id.bm_type);
         
         holder.tag = (TextView) convertView.findViewById(R.id.tag); 
         holder.title = (TextView) convertView.findViewById(R.id.title);
         holder.content = (TextView) convertView.findViewById(R.id.content);
         holder.photo_iv_bangmang_hl = (ImageView) convertView.findViewById(R.id.photo_iv_bangmang_hl);
         holder.photo_layout_itembm_hl = (RelativeLayout) convertView.findViewById(R.id.photo_layout_itembm_hl);
         
         
         holder.aixin_layout= (LinearLayout) convertView.findViewById(R.id.aixin_layout);
         holder.aixin_photo=(ImageView) convertView.findViewById(R.id.aixin_photo);
         holder.update_time=(TextView) convertView.findViewById(R.id.update_time);
         holder.aixin_title=(TextView) convertView.findViewById(R.id.aixin_title);
         holder.t=(TextView) convertView.findViewById(R.id.t);
         holder.is_activity=(TextView) convertView.findViewById(R.id.is_activity);
           
            convertView.setTag(holder);
         }else{
         	holder=(Holder) convertView.getTag();
         }
         // Text size for t1 and t3: density above 2.5 is capped at 2.0, so density 3.0 gives
         // (int)(7*2.0)+2 = 16, density 2.5 gives (int)17.5+2 = 19 and density 1.5 gives
         // (int)10.5+2 = 12.
         int defaultSize=7;
         DisplayMetrics dm=convertView.getResources().getDisplayMetrics();
         float dmsize=dm.density;
         System.out.println(dm.density);
         if(dmsize>2.5){
        	 dmsize=2.0f;
         }
         int testsize=(int)(defaultSize*dmsize)+2;
         BangmangList bangmang = bm_list.get(position);
         holder.t2.setText(bangmang.getLook_num()+"");
         holder.fenxiang_iv_share_hl.setText(bangmang.getShare_num());
         holder.pinglue_iv_share_hl.setText(bangmang.getComment_num());
         holder.t1.setTextSize(testsize);
         holder.t3.setTextSize(testsize);
         // type must be non-null, since equals is called on it below.
         final  String type=bangmang.getType();
         final String s=(bangmang.getMobile()==null?"":bangmang.getMobile());
         final String hidden=(bangmang.getMobile_hidden()==null?"":bangmang.getMobile_hidden());

        // Any type other than "activity" or "donation" takes this branch, which shows the header
        // and content blocks and hides the compact block.
        if(!( type.equals("activity") || type.equals("donation"))){
         	 holder.titleuser_layout_itembm_hl.setVisibility(View.VISIBLE);
         	 holder.content_layout.setVisibility(View.VISIBLE);
         	 holder.aixin_layout.setVisibility(View.GONE);
         	ImageLoader.getInstance().displayImage(bangmang.getAvatar(),holder.headphoto_image_title_hl ,ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160));
           
           holder.username_tv_title_hl.setText(bangmang.getNickname()==null?"":bangmang.getNickname());
           holder.time_tv_title_hl.setText(DateUtils.getInterval(bangmang.getCreate_time())+"更新");
           // The phone icon shows as callable only when mobile_hidden is exactly "0" and the
           // mobile is non-empty.
           if("0".equals(hidden)&&!s.equals("")){
        	   holder.call_her.setImageResource(R.drawable.phoneok_image_hl);
           }else{
        	   holder.call_her.setImageResource(R.drawable.phoneno_image_hl);
           }
        		   
           holder.call_her.setOnClickListener(new OnClickListener(){
               @Override
               public void onClick(View arg0) {
            	   // The tap re-checks the item's own fields before dialling; a null mobile is
            	   // treated as empty and the tap is ignored.
            	   if("0".equals(bangmang.getMobile_hidden())&&!"".equals(bangmang.getMobile())&&s!=null&&!s.equals("")){
            		   Intent intent=new Intent(
                           Intent.ACTION_CALL, Uri.parse("tel:"
                                   + s));
            		   activity.startActivity(intent);
            	   }
               }});
            if(bangmang.getType_img()!=null&&!bangmang.getType_img().equals("")){
            	ImageLoader.getInstance().displayImage(bangmang.getType_img(),holder.bm_type , ImageLoaderUtil.getDisplayImageOptions(R.drawable.icon));
     		  }
            if(bangmang.getTitle()!=null&&!bangmang.getTitle().equals("")){
    			holder.title.setVisibility(View.VISIBLE);
    			holder.title.setText(bangmang.getTitle());
    		  } else {
    			  holder.title.setVisibility(View.GONE);
    		  }
			  // Tags are joined as "#name#\t\t" while each one's start and end offsets are
			  // recorded. For tags "a" and "bc" this gives spans 0 to 5 and 5 to 11, and each span
			  // gets a colour picked at random on every bind.
			  ArrayList<Tags> tags=bangmang.getIcon_id();    			  
			  if(tags!=null&&tags.size()!=0){
				  holder.tag.setVisibility(View.VISIBLE);
				  StringBuffer buffer=new StringBuffer();
				  ArrayList<HashMap<String, Integer>> ints=new ArrayList<HashMap<String,Integer>>();
				  for (int i=0; i< tags.size(); i++) {
					  HashMap<String, Integer> map=new HashMap<String, Integer>();
					  map.put("start", buffer.length());
					  String appends="#"+tags.get(i).getName()+"#\t\t";
					  buffer.append(appends);
					  // Math.random()*5 truncates to 0 through 4, so one of getColor's five
					  // explicit cases is always chosen.
					  int colorid=(int) (Math.random()*5);
					  int color=getColor(colorid);
					  map.put("end", buffer.length());
					  map.put("color", color);
					  ints.add(map);
				  }
				  SpannableString ss=new SpannableString(buffer);
				  for (int i = 0; i < tags.size(); i++) {
					  ss.setSpan(new ForegroundColorSpan(ints.get(i).get("color")), ints.get(i).get("start"), ints.get(i).get("end"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  }
				  holder.tag.setText(ss);
			  }else{
				  holder.tag.setVisibility(View.GONE);
			  }
			  // content must be non-null; newlines, carriage returns and tabs are removed so the
			  // text reads as one run.
			  String content = bangmang.getContent();
			  		if(content.contains("\n")){
	 				  content=content.replace("\n", ""); 
	 			  }
	 			  if(content.contains("\r")){
	 				  content=content.replace("\r", ""); 
	 			  }
	 			  if(content.contains("\t")){
	 				  content=content.replace("\t", ""); 
	 			  }
			  // Text under 50 characters gets "\t\t    0" appended, with the final "0" coloured
			  // transparent. A 20-character text therefore becomes 27 characters, and the span
			  // covers offsets 26 to 27. Longer text is cut to its first 50 characters and
			  // followed by "···" and padding.
			  if(content.length()<50){
				  content+="\t\t    0";
				  SpannableString ss=new SpannableString(content);
				  ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.transparent)), content.length()-1, content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  holder.content.setText(ss);
			  }else{
				if(content.length()>=50){
					  content=content.substring(0, 50);
				  }else{
					  content=content.substring(0, content.length());
				  }
				  holder.content.setText(content+"···"+"\t\t\t       ");
			  }
			  
			  String img=bangmang.getImg();
			  if(img!=null&&!img.equals("")){
				  holder.have_picture.setVisibility(View.VISIBLE);
			  }else{
				  // INVISIBLE rather than GONE keeps the icon's space, so neighbouring views keep
				  // their positions.
				  holder.have_picture.setVisibility(View.INVISIBLE);
			  }
			  
			  holder.photo_layout_itembm_hl.setVisibility(View.GONE);
        }else{
        	 // Compact layout for "activity" and "donation": the header and content blocks are
        	 // hidden and the aixin block is shown.
        	 holder.titleuser_layout_itembm_hl.setVisibility(View.GONE);
         	 holder.content_layout.setVisibility(View.GONE);
         	 holder.aixin_layout.setVisibility(View.VISIBLE);
        	 
         	 if("0".equals(hidden)&&!s.equals("")){
          	   holder.call_her.setImageResource(R.drawable.phoneok_image_hl);
             }else{
            	 holder.call_her.setImageResource(R.drawable.phoneno_image_hl);
             }
             holder.call_her.setOnClickListener(new OnClickListener(){
                 @Override
                 public void onClick(View arg0) {
              	   if("0".equals(bangmang.getMobile_hidden())&&!"".equals(bangmang.getMobile())&&s!=null&&!s.equals("")){
              		   Intent intent=new Intent(
                             Intent.ACTION_CALL, Uri.parse("tel:"
                                     + s));
              		   activity.startActivity(intent);
              	   }
                 }});
        	 
        	 holder.aixin_title.setText(bangmang.getTitle()+"");
        	 holder.update_time.setText(DateUtils.getInterval(bangmang.getCreate_time())+"更新");
        	 String img=bangmang.getImg();
        	 // The photo block is hidden only when img is the empty string; any other value, null
        	 // included, shows the block and is passed to the image loader.
        	 if(img!=null&&img.equals("")){
        		 holder.photo_layout_itembm_hl.setVisibility(View.GONE);
        	 }else{
        		 holder.photo_layout_itembm_hl.setVisibility(View.VISIBLE);
        		 ImageLoader.getInstance().displayImage(bangmang.getImg(),holder.photo_iv_bangmang_hl,ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
        	 }
        	 // getRescue_id must be non-null. The first rescue entry supplies the image, falling
        	 // back to the type image when its own is empty, and it also supplies the label; with
        	 // no entries the type image and type name are used.
        	 ArrayList<Aixin> aixin=bangmang.getRescue_id();
        	 if(aixin.size()>0){
        		 if(aixin.get(0).getImg()!=null&&!aixin.get(0).getImg().equals("")){
        			 BitmapUtils.setImageBitmap(loader, aixin.get(0).getImg(), holder.aixin_photo);
        		 } else {
        			 BitmapUtils.setImageBitmap(loader, bangmang.getType_img(), holder.aixin_photo);
        		 }
        		 holder.t.setText(aixin.get(0).getName()+"");
        	 }else{
        		 System.out.println("爱心图片地址"+bangmang.getType_img());
        		if(bangmang.getType_img()!=null){ 
        			BitmapUtils.setImageBitmap(loader, bangmang.getType_img(), holder.aixin_photo);
        		}
        		holder.t.setText(bangmang.getType_name());
        	 }
        	 // activity_on 0 shows "ended" (已结束) and 1 shows "in progress" (进行中); any other value
        	 // leaves the status text as it was.
        	 int is_on=bangmang.getActivity_on();
        	 if(is_on==0){
        		 holder.is_activity.setText("已结束");
        	 }else if(is_on==1){
        		 holder.is_activity.setText("进行中");
        	 }
         } 
         
         // The voice icon is set in both layouts, after the type branch.
         String voice=bangmang.getVoice();
         if(voice!=null&&!voice.equals("")){
        	 holder.have_voice.setVisibility(View.VISIBLE); 
         }else{
        	 holder.have_voice.setVisibility(View.INVISIBLE);
         }
         
         // The Bundle carries the item id and owner id for BMPingLueActivity; without a login the
         // user goes to LoginActivity with no extras.
         holder.bm_pinlun.setOnClickListener(new OnClickListener(){
             @Override
             public void onClick(View arg0) {
                 Bundle b = new Bundle();
                 b.putString("content_id", bangmang.getId());
                 b.putString("content_user_id", bangmang.getUser_id());
             	if(sp.getBoolean("islogin", false)){
                 ActivityTools.goNextActivity(activity, BMPingLueActivity.class, b);
             	}else{
             		ActivityTools.goNextActivity(activity ,LoginActivity.class);
             	}
             }});
         
         // Only id, content and title are handed over; how the share is carried out is left to the
         // BMInterface.
         holder.bm_share.setOnClickListener(new OnClickListener(){
             @Override
             public void onClick(View arg0) {
            	 if(bmInterface!=null){
            		 Bundle b=new Bundle();
            		 b.putString("content_id", bangmang.getId());
            		 b.putString("content", bangmang.getContent());
            		 b.putString("title", bangmang.getTitle());
            		 bmInterface.startShare(b);
            	 }
             }
         });
         
         return convertView;
     }
     
    /**
     * Maps 0 to green, 1 to orange, 2 to purple, 3 to blue and 4 to red; any other value falls to
     * the pupl colour resource.
     */
    private int getColor(int colorid){
 		int color;
 		switch (colorid) {
 		case 0:
 		      color=Color.GREEN;
 			break;
 			
 		case 1:
 			color=activity.getResources().getColor(R.color.orange);
 			break;
 		case 2:
 			color=activity.getResources().getColor(R.color.puple);
 			break;
 		case 3:
 			color=activity.getResources().getColor(R.color.blue);
 			break;
 		case 4:
 			color=Color.RED;
 			break;
 		default:
 			color=activity.getResources().getColor(R.color.pupl);
 			break;
 		}
 		return color;
    }
    /**
     * Holds one row's child views so that binding does no repeated lookups; it is created once per
     * inflated row and stored as its tag.
     */
    class Holder{
    	TextView t1;
    	TextView t2;
    	TextView t3;
    	
    	ImageButton call_her;
    	
    	RelativeLayout titleuser_layout_itembm_hl;
    	ImageView headphoto_image_title_hl;
    	
    	ImageView have_voice;
    	ImageView have_picture;
    	
    	TextView  username_tv_title_hl;
    	TextView time_tv_title_hl;
    	RelativeLayout content_layout;
    	
    	ImageView bm_type;
    	TextView tag;
		TextView title;
		TextView content;
		TextView fenxiang_iv_share_hl;
		TextView pinglue_iv_share_hl;
		ImageView photo_iv_bangmang_hl;
		RelativeLayout photo_layout_itembm_hl;
		LinearLayout bm_share;
		LinearLayout bm_pinlun;
    	
    	LinearLayout aixin_layout;
    	ImageView aixin_photo;
    	TextView update_time;
    	TextView aixin_title;
    	TextView t;
    	TextView is_activity;
    	
    }

}

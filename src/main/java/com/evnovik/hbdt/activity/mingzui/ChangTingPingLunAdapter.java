/*
 * Binds a list of CommentInfo records to rows of a list widget. Each row shows the nickname and
 * the comment text, with expression markup turned into a SpannableString by the shared
 * FaceConversionUtil. It also shows a formatted creation time from DateUtils and an avatar that
 * the ImageLoader singleton loads asynchronously. Row views are recycled, with their child views
 * cached in a ViewHolder kept in each row's tag.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.CommentInfo;
import com.evnovik.hbdt.mywidget.FaceConversionUtil;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChangTingPingLunAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<CommentInfo> list;
	private ImageLoader imgeLoader;
	DateUtils utils = new DateUtils();
	private Context context;
	private FaceConversionUtil conversionUtil;

	public ChangTingPingLunAdapter(Context context, List<CommentInfo> list, FaceConversionUtil conversionUtil) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.imgeLoader = ImageLoader.getInstance();
		this.conversionUtil = conversionUtil;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// A recycled row already carries its ViewHolder in its tag, so findViewById only runs when
		// a new row is inflated. Both branches then rebind all four views, because a recycled row
		// still shows the data of its previous item.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.mingzui_pinglun_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.mzpl_name);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.mzpl_info);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.mzpl_time);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.mzpl_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(list.get(position).getNickname());
		 // The expression conversion runs on every bind, including when a row is recycled, with
		 // this adapter's context.
		 SpannableString spannableString = conversionUtil.getExpressionString(context, (list.get(position).getComment()));
		 String date = DateUtils.getTime(list.get(position).getCreate_time());
		 viewHolder.time.setText(date);
		 viewHolder.info.setText(spannableString);
		// The avatar load is asynchronous, so the image may appear after getView returns; display
		// options come from ImageLoaderUtil with bg_photo.
		imgeLoader.displayImage(list.get(position).getAvatar(),viewHolder.image,ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160));
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView info;
		public TextView time;
		public ImageView image;
	}
}

/*
 * Adapter for a list of categories, where each row's inner list holds that category's programs. A
 * row's header comes from the first element of its inner list: the image, the name, and the
 * quality id and title that the more button passes to BoutiqueMoreActivity. A nested GridView
 * shows the whole inner list. The context must be an Activity, because the click handler casts it
 * to set the transition.
 */
package com.evnovik.hbdt.activity.dongting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.dongting.BoutiqueMoreActivity;
import com.evnovik.hbdt.bean.BoutiqueBean;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BoutiqueAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Every inner list must be non-empty, because getView reads get(0) and that throws on an empty
	 * list.
	 */
	private ArrayList<ArrayList<BoutiqueBean>> lists;
	private ImageLoader imgeLoader;

	public BoutiqueAdapter(Context context,
			ArrayList<ArrayList<BoutiqueBean>> lists) {
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imgeLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	/**
	 * Returns null for every position, so rows cannot be fetched through the adapter.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates against the parent without attaching to it, then caches the four views in the
		// tag so recycled rows reuse the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_boutique, parent,
					false);
			holder = new ViewHolder();
			holder.iv_class = (ImageView) convertView
					.findViewById(R.id.iv_class);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
			holder.gv_boutique = (GridView) convertView
					.findViewById(R.id.gv_boutique);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind, because a recycled row would otherwise keep a
		// listener holding its old position.
		holder.iv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						BoutiqueMoreActivity.class);
				intent.putExtra("quality_id", lists.get(position).get(0)
						.getQualityId());
				intent.putExtra("title", lists.get(position).get(0)
						.getType_name());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_left_in, R.anim.fade_out_long_animation);
			}
		});
		imgeLoader.displayImage(lists.get(position).get(0).getType_img(),
				holder.iv_class, ImageLoaderUtil
						.getDisplayImageOptions(R.drawable.img_default));
		holder.tv_class.setText(lists.get(position).get(0).getType_name());
		// The grid is disabled, so its cells neither react to touches nor show a pressed state.
		holder.gv_boutique.setClickable(false);
		holder.gv_boutique.setPressed(false);
		holder.gv_boutique.setEnabled(false);
		// A new grid adapter is built on every bind for this row's inner list.
		holder.gv_boutique.setAdapter(new GridViewBoutiqueAdapter(context,
				lists.get(position)));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_class;// 精品分类图片
		ImageView iv_more;// 精品分类更多
		TextView tv_class;
		GridView gv_boutique;// 精品分类节目列表
	}
}

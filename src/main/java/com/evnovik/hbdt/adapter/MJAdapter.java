/*
 * Feeds a list view with Jiemu items, inflating one row layout per item and caching its child
 * views in a ViewHolder tag for reuse. Each row's image URL goes to the shared ImageLoader, and
 * the title comes from the item. getCount and getItem read the same list given to the constructor.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MJAdapter extends BaseAdapter {

    private Context context;
    private List<Jiemu> list;
    private ImageLoader imgeLoader;

    public MJAdapter(Context context, List<Jiemu> list) {
        this.context = context;
        this.list = list;
        // ImageLoader.getInstance returns the loader singleton, so every adapter shares one loader
        // and its caches.
        imgeLoader = ImageLoader.getInstance();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflation and findViewById run only when no view is recycled, and later calls read the
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_lv_mingzui_hl, null);

            holder.iv_image = (ImageView) convertView
                    .findViewById(R.id.iv_image_hl);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title_hl);

            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time_hl);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan_hl);
            holder.tv_cai = (TextView) convertView.findViewById(R.id.tv_cai_hl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is always read again by position, so a reused row shows the current item.
        Jiemu summary = list.get(position);

        imgeLoader.displayImage(summary.getImg(), holder.iv_image, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));

        holder.tv_title.setText(summary.getTitle());


        holder.tv_time.setText("2'12");
        holder.tv_zan.setText("2");
        holder.tv_cai.setText("4");

        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_time;
        TextView tv_zan;
        TextView tv_cai;
    }

}

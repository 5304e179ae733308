/*
 * Feeds a list view with Summary items, one row layout per item, showing each item's image, title
 * and share and view counts. Rows are inflated once and then reused through a ViewHolder kept in
 * the view's tag. For each row the News helper made in the constructor is asked whether the item's
 * newsid is recorded. Its answer picks a gray or a normal title color. getCount, getItem and
 * getView all read the same list that was passed in.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.Summary;
import com.evnovik.hbdt.db.News;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class KXAdapter extends BaseAdapter {

    News news;
    SharedPreferences sp;
    private Context context;
    private List<Summary> list;
    private ImageLoader imgeLoader;

    public KXAdapter(Context context, List<Summary> list) {
        this.context = context;
        this.list = list;
        imgeLoader = ImageLoader.getInstance();
        // One News helper is made per adapter and reused for the lookup of every row.
        this.news = new News(context);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id, so ids follow list order, not item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // With no recycled view, the row is inflated and its child views are found once, then
        // cached in a ViewHolder tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_jisheng, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_abstract = (TextView) convertView.findViewById(R.id.tv_abstrat);
            holder.kx_share_count = (TextView) convertView.findViewById(R.id.share_num);
            holder.kx_scan_count = (TextView) convertView.findViewById(R.id.scan_num);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Summary summary = list.get(position);
        // The image URL and a view are handed to the shared ImageLoader, with display options
        // built from img_default.
        imgeLoader.displayImage(summary.getImage(), holder.iv_image, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
        holder.tv_title.setText(summary.getTitle());

        // already-read articles are shown with a gray title
        boolean bool = news.selectDate(summary.getNewsid());
        String share_num = summary.getShare_num();
        String show_num = summary.getShow_num();

        // A null count is shown as "0" instead of an empty field.
        if (share_num == null) {
            share_num = "0";
        }

        if (show_num == null) {
            show_num = "0";
        }

        holder.kx_share_count.setText(share_num);
        holder.kx_scan_count.setText(show_num);
        // Both branches set a color, because a recycled row would otherwise keep the color of the
        // row it last showed.
        if (bool) {
            holder.tv_title.setTextColor(Color.GRAY);
        } else {
            holder.tv_title.setTextColor(context.getResources().getColor(
                    R.color.kx_article_title));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_abstract;
        TextView kx_share_count;
        TextView kx_scan_count;

    }

}

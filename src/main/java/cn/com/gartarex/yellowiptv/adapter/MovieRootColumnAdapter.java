/*
 * Supplies the rows of the movie root-column list built for GuideActivity. Each row shows the
 * column's caption and its icon, which Glide loads with a rounded-corner transform, and it uses
 * the vod selector as its background. A tap records the position, redraws the list, and then
 * passes the view and position to the ClickInterface. The last row gets a favourite error image; a
 * null list yields no rows.
 */
package cn.com.gartarex.yellowiptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.GuideActivity;
import cn.com.gartarex.yellowiptv.R;
import cn.com.gartarex.yellowiptv.entity.ColumnRoot;
import cn.com.gartarex.yellowiptv.interfaces.ClickInterface;

import com.bumptech.glide.Glide;

import java.util.List;

public class MovieRootColumnAdapter extends BaseAdapter {
    private List<ColumnRoot> list;
    private LayoutInflater inflater = null;
    ViewHolder holder;
    private ColumnRoot columnroot;
    /**
     * Updated on each tap, yet both branches of the background choice set the same vod selector,
     * so this value does not alter what a row shows.
     */
    private int seleted = 0;
    private Context context;
    private ClickInterface clickInterface;

    public MovieRootColumnAdapter(GuideActivity cnt, List<ColumnRoot> list, ClickInterface clickInterface) {

        inflater = (LayoutInflater) cnt
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 实例化 LayoutInflater对象，装载布局文件
        context = cnt;
        this.list = list;
        this.clickInterface = clickInterface;
    }

    @Override
    public int getCount() {
        // With a null list the count is zero, so getView and getItem are never reached.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        // Ids are simply positions, so they shift when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row without a ViewHolder tag is inflated from package_item, made clickable and tagged;
        // a tagged recycled row reuses its holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.package_item, null);
            holder = new ViewHolder(convertView);
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        columnroot = (ColumnRoot) getItem(position);
        Glide.with(context).load(columnroot.getIcon_url()).error(R.drawable.noimage)
                .placeholder(R.drawable.channel_laoding)
                .centerCrop()
                .fitCenter()
                .transform(new GlideRoundTransform(context, 10))
                .into(holder.flaglIcon);
        // The last row repeats the icon load with a favourite picture as its error image. Because
        // it targets the same ImageView, Glide drops the earlier request. With 3 columns, only
        // position 2 shows that picture on a failed load.
        if (position == list.size() - 1) {
            Glide.with(context).load(columnroot.getIcon_url()).error(R.drawable.favoite)
                    .placeholder(R.drawable.channel_laoding)
                    .centerCrop()
                    .fitCenter()
                    .transform(new GlideRoundTransform(context, 10))
                    .into(holder.flaglIcon);
        }

        holder.radio.setText(columnroot.getCaption());
        if (seleted == position) {
            holder.vod_left_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.vod_radio_button_selector));
        } else {
            holder.vod_left_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.vod_radio_button_selector));
        }

        // The listener is bound again on every call so a recycled row reports its current
        // position. The list redraws first, and then the callback receives the tapped view.
        holder.vod_left_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    seleted = position;
                    notifyDataSetChanged();
                    clickInterface.onClick(v, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the icon, caption and clickable container found once per inflated row.
     */
    class ViewHolder {
        private ImageView flaglIcon;
        private TextView radio;
        private LinearLayout vod_left_item;

        public ViewHolder(View view) {
            flaglIcon = (ImageView) view.findViewById(R.id.flag_icon);
            radio = (TextView) view.findViewById(R.id.radio);
            vod_left_item = (LinearLayout) view.findViewById(R.id.vod_left_item);
        }

    }

}

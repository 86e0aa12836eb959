/*
 * Supplies the rows of an Android list of streams. Each row shows the item's icon (loaded by Glide
 * with a rounded-corner transform), its caption, a highlighted background on the one selected
 * position, and a favourite marker looked up in the database by the item's id. Taps and long taps
 * on a row are passed to the ClickInterface with the row position. A tap also moves the selection
 * and redraws the list, so the old and new rows swap backgrounds.
 */
package cn.com.gartarex.yellowiptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.R;
import cn.com.gartarex.yellowiptv.entity.StreamItem;
import cn.com.gartarex.yellowiptv.interfaces.ClickInterface;
import cn.com.gartarex.yellowiptv.sql.DBManager;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    private List<StreamItem> streamItems = null;// 数据 源
    private LayoutInflater inflater = null;
    /**
     * Shared by all rows and reassigned on every getView call, so it only ever points at the
     * holder of the row being bound right now.
     */
    ViewHolder holder;
    private StreamItem streamItem;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
     * tap, and it changes only when a row is tapped and clickInterface is non-null.
     */
    private int seleted = 0;
    private Context context;
    private ClickInterface clickInterface;

    public ChannelAdapter(Context cnt, List<StreamItem> streamItems, ClickInterface clickInterface) {
        inflater = (LayoutInflater) cnt
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 实例化 LayoutInflater对象，装载布局文件
        this.streamItems = streamItems;
        this.context = cnt;
        this.clickInterface = clickInterface;
    }

    @Override
    public int getCount() {
        System.out.println("size" + streamItems.size());
        return streamItems.size();
    }

    @Override
    public Object getItem(int position) {
        return streamItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must tell rows apart by position rather than by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // A recycled row is reused only when it already carries a ViewHolder tag; otherwise a
        // fresh row is inflated without a parent and tagged, so later binds can skip the
        // findViewById lookups.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.channel_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        streamItem = (StreamItem) getItem(position);
        Glide.with(context).load(streamItem.getIcon_url()).error(R.drawable.noimage)
                .placeholder(R.drawable.channel_laoding)
                .centerCrop()
                .fitCenter()
                .transform(new GlideRoundTransform(context, 10))
                .into(holder.channelIcon);

        holder.channelName.setText(streamItem.getCaption());
        // Listeners are reattached on every bind because a recycled row would otherwise keep the
        // position of the item it showed before.
        holder.rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    seleted = position;
                    clickInterface.onClick(v, position);
                    // The redraw makes getView reapply backgrounds: with row 0 selected, tapping
                    // position 3 repaints row 0 with the up drawable and row 3 with the down
                    // drawable.
                    notifyDataSetChanged();
                }
            }
        });

        holder.rela.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickInterface != null) {
                    clickInterface.onLongClick(v, position);
                }
                // Returning true consumes the long press even when there is no callback, so
                // Android does not follow it with a plain click.
                return true;
            }
        });


        if (seleted == position) {
            holder.rela.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_button_down));
        } else {
            holder.rela.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_button_up));
        }
        // Favourite state is read from the database on every bind, so the marker follows changes
        // made elsewhere once the list redraws; INVISIBLE keeps the marker's space in the layout,
        // unlike GONE.
        boolean isFavorite = DBManager.getInstance(context).isFavorite(streamItem.getId());
        if (isFavorite) {
            holder.fav.setVisibility(View.VISIBLE);
        } else {
            holder.fav.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the four child views of one inflated channel_item row, so rebinding a recycled row
     * needs no further lookups.
     */
    class ViewHolder {
        private RelativeLayout rela;
        ImageView channelIcon;
        TextView channelName;
        ImageView fav;

        public ViewHolder(View view) {
            rela = (RelativeLayout) view.findViewById(R.id.rela);
            channelIcon = (ImageView) view.findViewById(R.id.channel_icon);
            channelName = (TextView) view.findViewById(R.id.channel_name);
            fav = (ImageView) view.findViewById(R.id.fav);
        }

    }


}

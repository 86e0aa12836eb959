/*
 * Adapter for the channel list in the player's popup. Each row shows a number based on the row's
 * position and the stream's caption. It only supplies rows and has no click handling.
 */
package cn.com.gartarex.yellowiptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.R;
import cn.com.gartarex.yellowiptv.entity.StreamItem;

import java.util.List;

/**
 * The channel list of the player's popup: each row shows the channel's number and caption.
 */
public class ProgramChannelAdapter extends BaseAdapter {
    private List<StreamItem> streamItems;
    private LayoutInflater inflater;

    public ProgramChannelAdapter(Context cnt, List<StreamItem> streamItems) {
        inflater = LayoutInflater.from(cnt);
        this.streamItems = streamItems;
    }

    @Override
    public int getCount() {
        return streamItems.size();
    }

    @Override
    public Object getItem(int position) {
        return streamItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            // Passing the parent with attach set to false lets the row take its layout parameters
            // from the list without being added to it.
            convertView = inflater.inflate(R.layout.program_channel_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StreamItem streamItem = streamItems.get(position);
        // The number comes from the list position, not from the item: the first row shows "1" and
        // the tenth shows "10".
        holder.position.setText(String.valueOf(position + 1));
        holder.channelName.setText(streamItem.getCaption());
        return convertView;
    }

    class ViewHolder {
        TextView position;
        TextView channelName;

        public ViewHolder(View view) {
            position = (TextView) view.findViewById(R.id.tv_program_position);
            channelName = (TextView) view.findViewById(R.id.tv_program_channel_name);
        }
    }
}

/*
 * Grid adapter for a list of movies. Each cell loads its poster through Glide with rounded
 * corners, shows the caption, takes its background from whether it is the selected cell, and shows
 * the favourite mark based on a DBManager lookup. A click records the cell as selected, passes the
 * click on to clickInterface and redraws the grid; a long click is only passed on. With a null
 * clickInterface, clicks change nothing.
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
import cn.com.gartarex.yellowiptv.entity.MovieItem;
import cn.com.gartarex.yellowiptv.interfaces.ClickInterface;
import cn.com.gartarex.yellowiptv.sql.DBManager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid adapter for the movies of one column: poster, caption and favourite mark, as
 * ChannelAdapter is for channels.
 */
public class MovieAdapter extends BaseAdapter {
    private List<MovieItem> movieItems;
    private LayoutInflater inflater;
    /**
     * This is the position of the highlighted cell. It starts at 0, so the first cell is
     * highlighted before any click.
     */
    private int seleted = 0;
    private Context context;
    private ClickInterface clickInterface;

    public MovieAdapter(Context cnt, List<MovieItem> movieItems, ClickInterface clickInterface) {
        inflater = LayoutInflater.from(cnt);
        this.movieItems = movieItems;
        this.context = cnt;
        this.clickInterface = clickInterface;
    }

    @Override
    public int getCount() {
        return movieItems.size();
    }

    @Override
    public Object getItem(int position) {
        return movieItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if it carries a holder; otherwise a fresh cell is
        // inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.channel_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MovieItem movieItem = movieItems.get(position);
        // The poster shows a placeholder while loading and the noimage drawable on error, and is
        // rounded by 10 dp.
        Glide.with(context).load(movieItem.getPoster_url()).error(R.drawable.noimage)
                .placeholder(R.drawable.channel_laoding)
                .centerCrop()
                .fitCenter()
                .transform(new GlideRoundTransform(context, 10))
                .into(holder.poster);

        holder.caption.setText(movieItem.getCaption());
        // The listeners are set again on every bind, so they capture this cell's current position
        // and not that of the item the view showed before.
        holder.rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    seleted = position;
                    clickInterface.onClick(v, position);
                    // Rebinding every cell moves the highlight: the previously selected cell
                    // returns to the up background.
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
                // Returning true consumes the long press.
                return true;
            }
        });

        if (seleted == position) {
            holder.rela.setBackgroundResource(R.drawable.radio_button_down);
        } else {
            holder.rela.setBackgroundResource(R.drawable.radio_button_up);
        }
        // The database is asked on each bind, so a change to the favourites appears once cells are
        // rebound.
        if (DBManager.getInstance(context).isFavoriteMoive(movieItem.getId())) {
            holder.fav.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space in the layout.
            holder.fav.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rela;
        ImageView poster;
        TextView caption;
        ImageView fav;

        public ViewHolder(View view) {
            rela = (RelativeLayout) view.findViewById(R.id.rela);
            poster = (ImageView) view.findViewById(R.id.channel_icon);
            caption = (TextView) view.findViewById(R.id.channel_name);
            fav = (ImageView) view.findViewById(R.id.fav);
        }
    }
}

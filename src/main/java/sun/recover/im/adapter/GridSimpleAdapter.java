/*
 * Supplies a GridView with member avatar cells, where entries whose real name is exactly "[add]"
 * or "[del]" become add and remove buttons instead of people. getView reuses convert views through
 * a TvImg tag, then sets a default drawable, click behaviour and label per entry. It loads the
 * image through Glide with rounded corners, the default drawable as placeholder and error image,
 * and a square size from a dimension resource. Add and remove taps reach the optional GSAHandler
 * as CMD_ADD or CMD_DEL, while person taps go to SeeUserClick.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.utils.GlobalUtils;

public class GridSimpleAdapter extends BaseAdapter {

    /**
     * May be null, which getCount reports as zero cells; getItem and getView read it without a
     * null check.
     */
    List<User> ids;
    GridView gridView;
    Context context;
    /**
     * Command codes passed to GSAHandler.callback for taps on the add and remove marker cells.
     */
    public static final int CMD_ADD = 1;
    public static final int CMD_DEL = 2;
    protected GSAHandler handler;

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public List<User> getIds() {
        return ids;
    }

    public void setIds(List<User> ids) {
        this.ids = ids;
    }

    public GridSimpleAdapter(List<User> ids, Context context) {
        this.ids = ids;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ids == null ? 0 : ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder stored in the cell's tag so a reused view skips the findViewById lookups.
     */
    class TvImg {
        ImageView img;
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TvImg tvImg;
        View view = null;
        // Default picture for a real user; the marker branches below replace it with their own
        // drawable.
        int def = R.drawable.ic_avatar_default;
        String url = ids.get(position).getAvatar();
        if (convertView == null) {
            tvImg = new TvImg();
            view = LayoutInflater.from(context).inflate(R.layout.ngrides, parent, false);
            tvImg.textView = view.findViewById(R.id.name);
            tvImg.img = view.findViewById(R.id.img);
            view.setTag(tvImg);
        } else {
            view = convertView;
            tvImg = (TvImg) view.getTag();
        }
        // Markers are matched on the exact real name, so getRealName must not return null for any
        // entry.
        if (ids.get(position).getRealName().equals("[add]")) {
            def = R.drawable.group_add_member;
            // Each branch sets both text and click listener because a recycled cell may still
            // carry those of another entry.
            tvImg.textView.setText("");
            tvImg.img.setOnClickListener(
                v->{
                    if(handler!=null){
                        handler.callback(CMD_ADD);
                    }
                }
            );
            // Marker cells do not load any user's avatar url; def, passed below as placeholder and
            // error image, supplies their picture.
            url = "";
        } else if (ids.get(position).getRealName().equals("[del]")) {
            def = R.drawable.group_remove_member;
            tvImg.img.setOnClickListener(
                    v->{
                        if(handler!=null){
                            handler.callback(CMD_DEL);
                        }
                    }
            );
            tvImg.textView.setText("");
            url = "";
        } else {
            tvImg.img.setOnClickListener(new SeeUserClick(ids.get(position)));
            tvImg.textView.setText(GlobalUtils.buildName(ids.get(position)));
        }
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(AppComConfig.get().getCommonImgRound()))
                .placeholder(def)
                .error(def)
                .priority(Priority.HIGH).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The ten50 dimension in pixels; override then asks Glide for a square image, e.g. 150
        // pixels gives a 150 by 150 request.
        int widthPix = (int) SunApp.sunApp.getDimenWidth(R.dimen.ten50);

        options = options.override(widthPix, widthPix);
        Glide.with(context).load(url).apply(
                options
        ).into(tvImg.img);
        return view;
    }

    /**
     * With no handler set, taps on the add and remove cells do nothing.
     */
    public void setHandler(GSAHandler handler) {
        this.handler = handler;
    }

    public interface GSAHandler{
        void callback(int command);
    }
}

/*
 * Adapter for the left list of CommenApp entries that highlights the row at xposition with the
 * c999 color. Tapping a row moves the highlight there, redraws the list and reports the tapped app
 * through the optional CallBack. Each row shows the app name in white and an icon-font glyph whose
 * text and color come from IconfontUtils maps.
 */
package sun.recover.im.rightfloat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.bean.CommenApp;
import sun.recover.im.iconfont.IconfontUtils;

public class LeftCommenAdapter extends BaseAdapter {
    List<CommenApp> ids;
    Context context;
    public String roomid;
    /**
     * Index of the highlighted row; LeftFragment sets it to the initial selection and each tap
     * updates it.
     */
    int xposition;
    CallBack callBack;

    public List<CommenApp> getIds() {
        return ids;
    }

    public void setIds(List<CommenApp> ids) {
        this.ids = ids;
    }

    public int getXposition() {
        return xposition;
    }

    public void setXposition(int xposition) {
        this.xposition = xposition;
    }

    public LeftCommenAdapter(List<CommenApp> ids, Context context) {
        this.ids = ids;
        this.context = context;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    @Override
    public int getCount() {
        // ids must not be null; LeftFragment only builds this adapter for a non-null list.
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TvImg tvImg = new TvImg();
            convertView = LayoutInflater.from(context).inflate(R.layout.griditem2, null, false);
            tvImg.name = (TextView) convertView.findViewById(R.id.name);
            tvImg.toNext = (ViewGroup) convertView.findViewById(R.id.toNext);
            tvImg.tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
            convertView.setTag(tvImg);
        }
        TvImg tvImg = (TvImg) convertView.getTag();
        Typeface type = Typeface.createFromAsset(context.getAssets(), "font_icon2/iconfont.ttf");
        tvImg.tvIcon.setTypeface(type);
        // Color map values are comma-separated and only the first part is parsed, so a value "x,y"
        // colors the glyph with x; an unmapped color leaves a recycled row's previous text color
        // in place.
        String tvColor = IconfontUtils.iconFontColor.get(ids.get(position).getColor());
        if (tvColor != null) {
            String[] splic = tvColor.split(",");
            tvImg.tvIcon.setTextColor(Color.parseColor(splic[0]));
        }
        // Likewise, an unmapped icon leaves the previous glyph text on a recycled row.
        String id = IconfontUtils.iconFontName.get(ids.get(position).getIcon());
        if (id != null) {
            tvImg.tvIcon.setText(id);
        }
        tvImg.name.setText(ids.get(position).getName());
        tvImg.name.setTextColor(context.getResources().getColor(com.example.library.R.color.white));

        // The else branch clears the background so that a recycled row which was highlighted does
        // not stay highlighted.
        if (xposition == position) {
            tvImg.toNext.setBackground(context.getResources().getDrawable(R.color.c999));
        } else {
            tvImg.toNext.setBackground(null);
        }
        tvImg.toNext.setOnClickListener(v -> {
            // notifyDataSetChanged rebinds the visible rows, so the old highlight clears and the
            // new one appears before the callback runs.
            xposition = position;
            notifyDataSetChanged();
            if (callBack != null) {
                callBack.callBack(ids.get(position));
            }

        });
        return convertView;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    class TvImg {
        TextView tvIcon;
        TextView name;
        ViewGroup toNext;
    }

    public interface CallBack {
        public void callBack(CommenApp id);
    }
}

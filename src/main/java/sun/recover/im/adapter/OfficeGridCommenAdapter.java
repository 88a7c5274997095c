/*
 * Supplies grid cells for a list of CommenApp entries. Each cell shows the entry's name and an
 * icon-font glyph, and the glyph's text and colours are looked up in IconfontUtils tables by the
 * entry's icon and colour keys. Tapping a cell opens the entry's extUrl in ImWebView when it has
 * one, and otherwise starts ActOffice with the cell's position. After each cell's next layout
 * pass, setSqure makes its clickable container square using its measured width. It then reports
 * the first cell's side length to an optional CallBack, which a host can use to size the grid.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.bean.CommenApp;
import sun.recover.im.iconfont.IconfontUtils;
import sun.recover.im.rightfloat.ActOffice;
import sun.recover.im.web.ImWebBean;
import sun.recover.im.web.ImWebView;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

public class OfficeGridCommenAdapter extends BaseAdapter {
    /**
     * Backing list read by position in getCount, getItem, getView and each click; it must be
     * non-null once the adapter is attached, since getCount calls size() on it.
     */
    List<CommenApp> ids;
    public String roomid;
    int row;
    public List<CommenApp> getIds() {
        return ids;
    }

    public void setIds(List<CommenApp> ids) {
        this.ids = ids;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    Context context;
    public OfficeGridCommenAdapter(List<CommenApp> ids, Context context) {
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
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids do not stay with an entry when the list
        // changes order.
        return position;
    }

    /**
     * Optional listener given the side length in pixels of the first cell once it is squared;
     * while null, no one is told.
     */
    OfficeGridCommenAdapter.CallBack callBack;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OfficeGridCommenAdapter.TvImg tvImg;
        // Only a new cell inflates and looks up its three child views; a recycled cell reuses the
        // TvImg holder stored in its tag.
        if (convertView == null) {
            tvImg = new OfficeGridCommenAdapter.TvImg();
            convertView = LayoutInflater.from(context).inflate(R.layout.griditem2, null, false);
            tvImg.name = convertView.findViewById(R.id.name);

            tvImg.toNext = convertView.findViewById(R.id.toNext);
            tvImg.tvIcon = convertView.findViewById(R.id.tvIcon);
            convertView.setTag(tvImg);
        } else {
            tvImg = (OfficeGridCommenAdapter.TvImg) convertView.getTag();
        }
        // The icon font is applied on every bind, to new and recycled cells alike, so the glyph
        // string from iconFontName is drawn as an icon.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font_icon2/iconfont.ttf");//自定义一个字体库
        tvImg.tvIcon.setTypeface(typeface);

        // The colour table value is split on a comma: the first part becomes the text colour and
        // the second the background, each parsed by Color.parseColor. With no entry for the key, a
        // recycled cell keeps its earlier colours.
        final String cor = IconfontUtils.iconFontColor.get(ids.get(position).getColor());
        if (cor != null) {
            final String[] corlist = cor.split(",");
            tvImg.tvIcon.setBackgroundColor(Color.parseColor(corlist[1]));
            tvImg.tvIcon.setTextColor(Color.parseColor(corlist[0]));
        }
        // An unknown icon key leaves the text as it was, so a recycled cell keeps its earlier
        // glyph.
        final String iconstr = IconfontUtils.iconFontName.get(ids.get(position).getIcon());
        if (iconstr != null) {
            tvImg.tvIcon.setText(iconstr);
        }

        tvImg.name.setText(ids.get(position).getName());
        // The listener is replaced on each bind and captures this position, so a click acts on the
        // entry the cell currently shows.
        tvImg.toNext.setOnClickListener(v -> {
            if(!TextUtils.isEmpty(ids.get(position).getExtUrl())){
                ImWebBean webBean = new ImWebBean();
                webBean.setName(ids.get(position).getName());
                webBean.setUrl(ids.get(position).getExtUrl());
                ImWebView.startImWebView(webBean);
            }else{
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), ActOffice.class,position);
            }
        });
        // Squaring is queued on every bind; each queued listener removes itself after one layout
        // pass.
        setSqure(tvImg.toNext, position);
        return convertView;
    }

    /**
     * Waits for the next global layout pass, then sets both layout width and height to the
     * measured width; a cell measured 240 px wide becomes 240 by 240. The listener removes itself
     * first, so the layout that setLayoutParams triggers does not run it again. Only position 0
     * reports its size to callBack.
     */
    public void setSqure(final ViewGroup view, final int position) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = view.getMeasuredWidth();
                android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
                Log.i("当前宽高", params.width + " " + params.height);
                params.height = height;
                params.width = height;
                Log.i("当前宽高", params.width + " " + params.height);
                view.setLayoutParams(params);
                if (position == 0 && callBack != null) {
                    callBack.callBack(height);
                }
            }
        });
    }

    /**
     * Receives the squared side length, in pixels, of the grid's first cell.
     */
    public interface CallBack {
        void callBack(int height);
    }

    public OfficeGridCommenAdapter.CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(OfficeGridCommenAdapter.CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * View holder kept in each cell's tag so recycled cells skip repeated findViewById calls.
     */
    class TvImg {
        TextView name;
        ViewGroup toNext;
        TextView tvIcon;
    }
}

/*
 * A panel that inflates office_other and fills its grid with MicroApp entries from the sysetmApps
 * field, drawing each icon as a font glyph coloured from lookup tables. refreshData posts
 * setAdapter to the UI thread, and each setAdapter call builds a fresh adapter over the current
 * list. A tap opens entries whose H5 equals 1 in ImWebView and sends every other entry to
 * ActOffice with its grid position.
 */
package sun.recover.im.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chs.filepicker.filepicker.adapter.CommonAdapter;
import com.chs.filepicker.filepicker.adapter.ViewHolder;
import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.bean.MicroApp;
import sun.recover.im.iconfont.IconfontUtils;
import sun.recover.im.rightfloat.ActOffice;
import sun.recover.im.web.ImWebBean;
import sun.recover.im.web.ImWebView;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

public class OfficeOther extends LinearLayout {
    GridView gridView;
    List<MicroApp> sysetmApps;
    CommonAdapter commonAdapter = null;
    Typeface iconFont;

    public OfficeOther(Context context) {
        this(context, null);
    }

    public OfficeOther(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficeOther(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon font is loaded once per view and applied to every cell that has a known icon
        // name.
        iconFont = Typeface.createFromAsset(getContext().getAssets(), "font_icon2/iconfont.ttf");
        LayoutInflater.from(context).inflate(R.layout.office_other, this);
        initview();
    }

    private void initview() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(sysetmApps.get(position).getH5()==1) {
                    ImWebBean mImweb = new ImWebBean();
                    mImweb.setUrl(sysetmApps.get(position).getUrl());
                    mImweb.setName(sysetmApps.get(position).getName());
                    ImWebView.startImWebView(mImweb);
                }else {
                    ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), ActOffice.class, position);
                }
            }
        });
    }

    public void refreshData() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        });
    }

    public void setAdapter() {

        commonAdapter = new CommonAdapter<MicroApp>(getContext(), sysetmApps, R.layout.griditem2, false) {
            @Override
            public void convert(ViewHolder holder, MicroApp refApp) {
                TextView tvIcon = (TextView) holder.getView(R.id.tvIcon);
                holder.setText(R.id.name, refApp.getName());
                // Colour entries are "background,text" pairs: a value like "#FFFFFF,#333333" gives
                // a white cell background and a dark grey glyph. An unknown colour key skips this
                // step and leaves the cell's existing colours.
                String strIconColor = IconfontUtils.iconFontColor.get(refApp.getColor());
                if (strIconColor != null) {
                    String[] strs = strIconColor.split(",");
                    tvIcon.setBackgroundColor(Color.parseColor(strs[0]));
                    tvIcon.setTextColor(Color.parseColor(strs[1]));
                }
                // The icon key maps to the glyph text rendered in iconFont; an unknown key leaves
                // the text and typeface as they were.
                String strIconName = IconfontUtils.iconFontName.get(refApp.getIcon());
                if (strIconName != null) {
                    tvIcon.setTypeface(iconFont);
                    tvIcon.setText(strIconName);
                }
            }
        };
        gridView.setAdapter(commonAdapter);
    }
}

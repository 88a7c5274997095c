/*
 * A grid of micro-app entries that opens a web entry in the in-app web view and shows a toast for
 * native entries. The click listener reads microAppList, so setAdapter must supply the list before
 * items can be tapped. setAdapter either rebuilds the adapter or refreshes it, depending on
 * whether the list object changed.
 */
package sun.recover.im.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.chs.filepicker.filepicker.adapter.CommonAdapter;
import com.chs.filepicker.filepicker.adapter.ViewHolder;
import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.bean.MicroApp;
import sun.recover.im.web.ImWebBean;
import sun.recover.im.web.ImWebView;

public class OfficeCommen extends LinearLayout {
    GridView gridView;
    List<MicroApp> microAppList;
    CommonAdapter commonGrideAdapter = null;
    Typeface iconFont;
    public OfficeCommen(Context context) {
        this(context,null);
    }

    public OfficeCommen(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OfficeCommen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconFont = Typeface.createFromAsset(getContext().getAssets(),"font_icon2/iconfont.ttf");
        LayoutInflater.from(context).inflate(R.layout.office_commen, this);
        initview();
    }
    private void initview(){
        gridView = (GridView)findViewById(R.id.gridview);
        //去掉点击选中背景
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An H5 value of 1 marks a web entry, whose URL and name go into an ImWebBean;
                // every other value gives the native-app toast.
                if(microAppList.get(position).getH5()==1) {
                    ImWebBean mImweb = new ImWebBean();
                    mImweb.setUrl(microAppList.get(position).getUrl());
                    mImweb.setName(microAppList.get(position).getName());
                    ImWebView.startImWebView(mImweb);
                }else{
                    ToastUtil.getInstance()._short(SunApp.sunApp, SunApp.getResourceString(R.string.string_native_app));
                }
            }
        });
    }
    /**
     * The adapter is rebuilt whenever a different list is given; passing the same list again
     * only notifies the existing adapter.
     */
    public void setAdapter(List<MicroApp> microApps){
        // This compares references, not contents. Changing the same list in place and passing it
        // again keeps the current adapter and only calls notifyDataSetChanged.
        boolean newList = microAppList != microApps;
        microAppList = microApps;
        if(commonGrideAdapter==null || newList) {
            commonGrideAdapter = new CommonAdapter<MicroApp>(getContext(), microAppList, R.layout.griditemx, false) {
                @Override
                public void convert(ViewHolder holder, MicroApp microApp) {
                    holder.setText(R.id.name, microApp.getName());
                    if(microApp.getIcon()!=null&&microApp.getIcon().length()>5){
                        if(microApp.getIcon().substring(0,4).equals("http")){
                            ImageView imageView = (ImageView)holder.getView(R.id.img);
                            holder.setImageByUrl(R.id.img,microApp.getIcon(),0);
                        }
                    }
                }
            };
            gridView.setAdapter(commonGrideAdapter);
        }else {
            commonGrideAdapter.notifyDataSetChanged();
        }
    }
}

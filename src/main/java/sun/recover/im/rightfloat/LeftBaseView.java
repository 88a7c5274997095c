/*
 * List adapter for BeanLeftMean items, where each row shows a name, an icon-font glyph and an
 * optional section title. A title appears on the first row and wherever an item's tag differs from
 * the previous item's, which groups consecutive items by tag. Tapping a row passes its item to
 * BeanLeftMean.adaBeanLeftMean and then posts on XBus under the OfficeCommen simple name.
 */
package sun.recover.im.rightfloat;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.entity.BeanLeftMean;
import sun.recover.im.iconfont.IconfontUtils;
import sun.recover.im.widget.OfficeCommen;
import sun.recover.module.XBus;

public class LeftBaseView extends BaseAdapter {
    List<BeanLeftMean> beanLeftMeans;

    public List<BeanLeftMean> getBeanLeftMeans() {
        return beanLeftMeans;
    }

    public void setBeanLeftMeans(List<BeanLeftMean> beanLeftMeans) {
        this.beanLeftMeans = beanLeftMeans;
    }

    public LeftBaseView(List<BeanLeftMean> beanLeftMeans) {
        this.beanLeftMeans = beanLeftMeans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return beanLeftMeans == null ? 0 : beanLeftMeans.size();
    }

    @Override
    public Object getItem(int position) {
        return beanLeftMeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View-holder pattern: the view lookups run only for new rows, and recycled rows reuse the
        // HandleView stored in their tag.
        if (convertView == null) {
            HandleView handleView = new HandleView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_sub, null, false);
            handleView.imgIcon = (TextView) convertView.findViewById(R.id.imgIcon);
            handleView.tvName = (TextView) convertView.findViewById(R.id.tvDepartment);
            handleView.bgLayout = (ViewGroup) convertView.findViewById(R.id.bgLayout);
            handleView.itemLayout = (FrameLayout) convertView.findViewById(R.id.itemLayout);
            handleView.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

            convertView.setTag(handleView);
        }
        HandleView handleView = (HandleView) convertView.getTag();

        handleView.tvName.setText(beanLeftMeans.get(position).getName());
        // The listener is set on every bind so that a recycled row acts on its current position,
        // not the position it was created for.
        handleView.itemLayout.setOnClickListener(v -> {
            BeanLeftMean.adaBeanLeftMean(beanLeftMeans.get(position));
            XBus.getNRxbus().setData(null, OfficeCommen.class.getSimpleName());
        });
        if (beanLeftMeans.get(position) != null) {
            // Example with tags A, A, B: row 0 shows A, row 1 hides its title because it matches
            // row 0, and row 2 shows B. A null tag on either the row or the row before it hides
            // the title.
            if (position == 0) {
                handleView.tvTitle.setVisibility(View.VISIBLE);
                handleView.tvTitle.setText(beanLeftMeans.get(position).getTag());
            } else {
                if (beanLeftMeans.get(position).getTag() != null) {
                    if (beanLeftMeans.get(position - 1).getTag() != null) {
                        if (beanLeftMeans.get(position).getTag().equals(beanLeftMeans.get(position - 1).getTag())) {
                            handleView.tvTitle.setVisibility(View.GONE);
                        } else {
                            handleView.tvTitle.setVisibility(View.VISIBLE);
                            handleView.tvTitle.setText(beanLeftMeans.get(position).getTag());
                        }
                    } else {
                        handleView.tvTitle.setVisibility(View.GONE);
                    }
                } else {
                    handleView.tvTitle.setVisibility(View.GONE);
                }
            }
        } else {
            handleView.tvTitle.setVisibility(View.GONE);
        }
        Typeface type = Typeface.createFromAsset(SunApp.sunApp.getAssets(), "font_icon2/iconfont.ttf");
        handleView.imgIcon.setTypeface(type);
        // The glyph is the value mapped to the item's icon URL in IconfontUtils.iconFontName; an
        // unmapped URL gives null text.
        String id = IconfontUtils.iconFontName.get(beanLeftMeans.get(position).getIconUrl());
        handleView.imgIcon.setText(id);
        handleView.imgIcon.setTextColor(Color.parseColor("#00FF00"));
        return convertView;
    }

    class HandleView {
        TextView imgIcon;
        TextView tvName;
        ViewGroup bgLayout;
        FrameLayout itemLayout;
        TextView tvTitle;
    }
}

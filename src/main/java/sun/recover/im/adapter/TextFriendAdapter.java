/*
 * Binds a list of Company records to list rows, showing each record's name and, on a tap, passing
 * that record's id to ImOrg.startImOrg. Inflated row views are reused, with a TvImg holder stored
 * as each view's tag so the name view is looked up once per inflation.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.act.ImOrg;
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.dblib.entity.Company;

public class TextFriendAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so getCount, getItem and getView all read its
     * current contents.
     */
    List<Company> ids;

    public String listToString() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.toString();
    }

    Context context;

    public TextFriendAdapter(List<Company> ids, Context context) {
        this.ids = ids;
        this.context = context;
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
        // The row id is simply the position, not the record's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TvImg tvImg;
        if (convertView == null) {
            tvImg = new TvImg();
            // attachToRoot is false because the list itself attaches the returned row.
            convertView = LayoutInflater.from(context).inflate(R.layout.text, parent, false);
            tvImg.name = convertView.findViewById(R.id.name);
            convertView.setTag(tvImg);
        } else {
            tvImg = (TvImg) convertView.getTag();
        }
        //设置按下时变色的效果
        convertView.findViewById(R.id.mainonclick).setOnTouchListener(new NPressColor());
        tvImg.name.setText(ids.get(position).getName());
        // A department opens the organisation browser at it.
        convertView.findViewById(R.id.mainonclick).setOnClickListener(v -> {
            // A recycled row may have shown another position, so the listener is set again on
            // every bind to capture the current position.
            ImOrg.startImOrg(ids.get(position).getId());
        });
        return convertView;

    }

    /**
     * Caches the name view so reused rows skip that lookup.
     */
    class TvImg {
        TextView name;
    }
}

// Stand-in for the XhsEmoticonsKeyboard library's PageSetAdapter (sj.keyboard, not served by Maven
// Central): the emoticons the keyboard's emoticon panel shows, with the listener their clicks go to.
// Each key is shown as its text; the last cell is the delete button.
package sj.keyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * Shows every emoticon as text in an eight-column grid plus a last delete cell; clicking delete
 * passes a null entity with isDelBtn true, others their entity, actionType 0.
 */
public class PageSetAdapter {
    private final List<EmoticonEntity> emoticons = new ArrayList<>();
    private final EmoticonClickListener listener;

    public PageSetAdapter(List<EmoticonEntity> emoticons, EmoticonClickListener listener) {
        this.emoticons.addAll(emoticons);
        this.listener = listener;
    }

    public List<EmoticonEntity> getEmoticons() {
        return emoticons;
    }

    @SuppressWarnings("unchecked")
    public View createView(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emoticons.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < emoticons.size() ? emoticons.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                cell.setText(position < emoticons.size() ? emoticons.get(position).getContent() : "\u232b");
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null) return;
            boolean isDel = position == emoticons.size();
            listener.onEmoticonClick(isDel ? null : emoticons.get(position), 0, isDel);
        });
        return grid;
    }
}

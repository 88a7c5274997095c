/*
 * List adapter for rows on an examine page; every row inflates the same layout and binds nothing
 * from the list.
 */
package sun.recover.module.examine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.transsion.imwav.R;

import java.util.List;

public class ExamineaAdapter extends BaseAdapter {

    List<BeanExamine> beanExamineList ;

    public ExamineaAdapter(List<BeanExamine> beanExamineList) {
        this.beanExamineList = beanExamineList;
    }

    @Override
    public int getCount() {
        // Always reports four rows, whatever beanExamineList holds.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return beanExamineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row view when one is given and inflates only otherwise.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.examieact_view, parent, false);
        }
        return view;
    }

    class VaHolde {

    }
}

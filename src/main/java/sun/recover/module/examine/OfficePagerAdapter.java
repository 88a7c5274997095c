/*
 * Supplies four pre-built pages and their titles to a ViewPager. The constructor resolves the four
 * titles and inflates every page once, the first with a list bound to an ExamineaAdapter.
 * instantiateItem and destroyItem then only attach and detach those same views, and each view
 * serves as its own page key.
 */
package sun.recover.module.examine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

public class OfficePagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();
    /**
     * Titles indexed by page position; getPageTitle relies on this array and views both having
     * four entries.
     */
    String[] pageTitile = new String[4];
    Context context;

    public OfficePagerAdapter(Context c){
        context = c;
        pageTitile[0] = context.getString(R.string.string_waite_exam);
        pageTitile[1]= context.getString(R.string.string_already_exam);
        pageTitile[2]= context.getString(R.string.string_me_setup);
        pageTitile[3]= context.getString(R.string.string_send_for_me);
        views.add(getViewA());
        views.add(getViewB());
        views.add(getViewC());
        // The fourth page comes from getViewC as a separate inflation, not the same view as the
        // third.
        views.add(getViewC());
    }

    public View getViewA(){
        View viewA = LayoutInflater.from(context).inflate(R.layout.view_examine1,null,false);
        ListView listView = viewA.findViewById(R.id.listview);
        ExamineaAdapter examineaAdapter = new ExamineaAdapter(null);
        listView.setAdapter(examineaAdapter);
        return viewA;
    }

    public View getViewB(){
        View viewB = LayoutInflater.from(context).inflate(R.layout.view_examine1,null,false);
        return viewB;
    }

    public View getViewC(){
        View viewC = LayoutInflater.from(context).inflate(R.layout.view_examine1,null,false);
        return viewC;
    }

    public View getViewD(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_examine1,null,false);
        return view;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key.
        return view==object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitile[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are created once and reused, so destroyItem must remove each one from the
        // container before it can be added again.
        container.addView(views.get(position));
        return  views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}

/*
 * Shows a four-page pager with a titled tab strip: onCreate sets the layout, a header title and an
 * OfficePagerAdapter, then initTabLayout styles the tabs and links them to the pager.
 */
package sun.recover.module.examine;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.transsion.imwav.R;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;

public class ExamineAct extends BaseActivity {
    private void initTabLayout(ViewPager viewPager) {
        TabLayout tabLayout = findViewById(R.id.tablayout);

        // The first color is for unselected tab text, the second for the selected tab.
        tabLayout.setTabTextColors(SunApp.sunApp.getResources().getColor(R.color.c999),
                SunApp.sunApp.getResources().getColor(R.color.c333));

        tabLayout.setSelectedTabIndicatorColor(SunApp.sunApp.getResources().getColor(R.color.detection2));

        tabLayout.setMinimumWidth(20);
        tabLayout.setMinimumHeight(20);
        tabLayout.setTabIndicatorFullWidth(false);

        // Tab titles are taken from the adapter's getPageTitle, so the adapter must already be
        // set, as onCreate does before calling this.
        tabLayout.setupWithViewPager(viewPager);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examieact);
        setHeadTitle(getString(R.string.string_exa));

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new OfficePagerAdapter(this));
        initTabLayout(viewPager);

    }
}

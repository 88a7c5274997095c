/*
 * An activity hosting a navigation drawer. It registers itself as the listener for the drawer's
 * NavigationView and makes the back key close an open drawer before leaving the screen.
 */
package sun.recover.im.act;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.transsion.imwav.R;

import java.util.List;

public class CheckAct extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkact);


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    MenuItem menuItem;
    TextView tv_main_title;
    List<Fragment> fragments;
    BottomNavigationView bottomNavigationView;
    ViewPager viewPager;

    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            pages = fragments;
        }

        List<Fragment> pages;

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBackPressed() {
        // If the start-side drawer is open, Back only closes it. Only a second Back press with the
        // drawer closed reaches the default behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    //侧边栏items事件监听
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();

        return true;
    }
}

/*
 * Runs a two-tab file chooser: a recent-files page and a full picker page in a ViewPager with
 * swiping turned off, so the tabs are the only way to switch pages. Both fragments report
 * selection changes through the OnFileItemClick callbacks. Those callbacks feed changeBtState,
 * which enables the header's send button and shows the count for the visible tab. Tapping send
 * calls onResultWithSelect on the current tab's fragment. The back key goes to the picker fragment
 * and is consumed. The per-tab counts are cached so that switching tabs can refresh the button
 * without asking the fragments again.
 */
package sun.recover.module.filepicker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.adapter.NoScrollViewPager;
import sun.recover.im.adapter.PagerAdapter;
import sun.socketlib.utils.LogUtil;

public class FileListActivity extends BaseActivity implements OnFileItemClick {
    private List<Fragment> fragments;   //fragment的list
    private NoScrollViewPager mViewPager;
    private TabLayout mTabLayout;   //tab布局
    private PagerAdapter mPagerAdapter;
    private FileOftenFragment fileOftenFragment;
    private FilePickerFragment filePickerFragment;

    private static final int FRAGMENT_OFTEN=0;
    private static final int FRAGMENT_PICKER=1;

    /**
     * Read when the activity instance is built; the tab listener compares tab text with titles[0],
     * so these strings also act as tab identifiers.
     */
    private String[] titles = {SunApp.getResourceString(R.string.string_often_file), SunApp.getResourceString(R.string.string_all_file)};
    /**
     * Holds FRAGMENT_OFTEN or FRAGMENT_PICKER; it starts at 0 to match the first tab shown.
     */
    private int tabItem=0;
    /**
     * Last selection counts reported by each fragment; each callback replaces only its own count.
     */
    private int oftenSize,pickerSize;

    private Button rightBt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select_list);
        initView();
    }

    private void initView() {
        setHeadTitle(getString(R.string.string_select_file));
        rightBt = topView.getRightBt();
        rightBt.setText(getResourceString(R.string.string_send));
        topView.getTopHead().setBackgroundColor(Color.parseColor("#ffffff"));
        topView.setRightBtClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 is FRAGMENT_OFTEN, the recent-files tab.
                if (tabItem==0){//最近使用
                    fileOftenFragment.onResultWithSelect();
                }else {
                    filePickerFragment.onResultWithSelect();
                }
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        mViewPager.setNoScroll(true);
        // A limit of 2 keeps both fragments alive while switching, so their checked items survive
        // a tab change.
        mViewPager.setOffscreenPageLimit(2);
        //初始化Fragment
        initViewPagerFragment();
    }

    private void initViewPagerFragment() {
        //初始化适配器
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        fragments = new ArrayList<>();

        //fragment0
        fileOftenFragment=FileOftenFragment.newInstance(this);
        fragments.add(fileOftenFragment);

        filePickerFragment=FilePickerFragment.newInstance(this);
        //fragment1
        fragments.add(filePickerFragment);//添加到集合中

        //设置标题
        mPagerAdapter.setTitles(titles);
        //设置数据
        mPagerAdapter.setFragments(fragments);
        //viewPager加载适配器
        mViewPager.setAdapter(mPagerAdapter);
        //TabLayout加载ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab is identified by its text rather than its position. The cached counts
                // are then reapplied so the button reflects the newly visible tab.
                if (tab.getText().equals(titles[0])){
                    tabItem=FRAGMENT_OFTEN;
                }else {
                    tabItem=FRAGMENT_PICKER;
                }
                changeBtState(oftenSize,pickerSize);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Both counts are stored, and only the visible tab's count drives the button. Example: on the
     * picker tab with oftenSize 3 and pickerSize 0, size is 0, so the button is disabled with
     * plain text. Switching to the often tab then gives size 3 and the label send text plus "(3)".
     */
    public void changeBtState(int oftenSize,int pickerSize){
        this.oftenSize=oftenSize;
        this.pickerSize=pickerSize;
        int size=(tabItem==FRAGMENT_OFTEN)?oftenSize:pickerSize;
        if (size>0){
            rightBt.setEnabled(true);
            rightBt.setTextColor(getResources().getColor(com.example.library.R.color.white));
            rightBt.setBackgroundResource(R.drawable.btnblue);   //设置本背景
            rightBt.setText(getResourceString(R.string.string_send)+"("+size+")");
        }else {
            rightBt.setEnabled(false);
            rightBt.setTextColor(getResources().getColor(R.color.black));
            rightBt.setBackgroundResource(R.drawable.btnblue2);   //设置本背景
            rightBt.setText(getResourceString(R.string.string_send));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Every back event, key down and key up alike, is consumed here, so the activity does not
        // finish through the default back handling. The picker fragment receives the events even
        // while the often tab is visible.
        if(e.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if (filePickerFragment!=null){
                filePickerFragment.onDispatchKeyEvent(e);
            }
            return true;
        }
        return super.dispatchKeyEvent(e);
    }

    @Override
    public void onAllItemClick(List<String> list) {
        LogUtil.e("onAllItemClick:"+list.size());
        // Keeps the cached often count and replaces only the picker count.
        changeBtState(oftenSize,list.size());
    }

    @Override
    public void onOftenItemClick(List<String> list) {
        LogUtil.e("onOftenItemClick:"+list.size());
        // Keeps the cached picker count and replaces only the often count.
        changeBtState(list.size(),pickerSize);
    }
}

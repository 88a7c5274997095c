/*
 * Shows the same office screen: onCreateView inflates frg_office, initView binds the scroll view
 * and the three office widgets and wires the top widget's two items, and refreshData splits
 * allApps by type and feeds the widgets. The left item works on defaultApps index 1 and the right
 * item on index 0, and both handlers read the list when tapped, so they follow the latest refresh.
 * Here refreshData calls the widgets without null checks, so it may only run after initView has
 * bound them, which onCreateView does by calling initView first.
 */
package sun.recover.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.bean.MicroApp;
import sun.recover.im.web.ImWebBean;
import sun.recover.im.web.ImWebView;
import sun.recover.im.widget.OfficeCommen;
import sun.recover.im.widget.OfficeOther;
import sun.recover.im.widget.OfficeTop;
import sun.recover.module.examine.ExamineAct;
import sun.recover.utils.ActJumpUtils;

public class SunOfficeFrag2 extends BaseFragment{
    OfficeCommen officeCommen;
    OfficeOther officeOther;
    OfficeTop officeTop;
    ScrollView scrollView;
    /**
     * Type-0 entries of allApps in their original order; they supply the top widget's labels and
     * click targets.
     */
    List<MicroApp>defaultApps=new ArrayList<>();
    /**
     * Entries of allApps of any type other than 0, shown by the middle widget.
     */
    List<MicroApp>microApps=new ArrayList<>();
    /**
     * Input for refreshData; null or empty leaves both derived lists empty.
     */
    List<MicroApp> allApps;
    public static SunOfficeFrag2 newInstance() {
        SunOfficeFrag2 fragment = new SunOfficeFrag2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view; initView
        // has to precede refreshData here because refreshData calls the widget fields directly.
        View view=inflater.inflate(R.layout.frg_office,container, false);
        initView(view);
        refreshData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    public void initView(View view){
        scrollView=view.findViewById(R.id.scrollView);
        officeTop=view.findViewById(R.id.officeTop);
        officeCommen=view.findViewById(R.id.officeCommen);
        officeOther=view.findViewById(R.id.officeOther);
        // Uses defaultApps.get(1): an empty list shows the app-info toast, an enabled flag other
        // than 1 shows the authorization toast, h5 == 1 opens the entry's URL and name in
        // ImWebView, and any other entry is routed by id.
        officeTop.setLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (defaultApps!=null&&defaultApps.size()>0){
                    if (defaultApps.get(1).getEnabled()==1){
                        if (defaultApps.get(1).getH5()==1){
                            ImWebBean imWebBean=new ImWebBean();
                            imWebBean.setUrl(defaultApps.get(1).getUrl());
                            imWebBean.setName(defaultApps.get(1).getName());
                            ImWebView.startImWebView(imWebBean);
                        }else {
                            // "1000" does nothing, "1001" starts ExamineAct, and other ids are
                            // silently ignored.
                            if (defaultApps.get(1).getId().equals("1000")){

                            }else if (defaultApps.get(1).getId().equals("1001")){
                                ActJumpUtils.nextAct(getContext(), ExamineAct.class);
                            }

                        }
                    }else {
                        ToastUtil.getInstance()._short(getContext(), SunApp.getResourceString(R.string.string_not_get_author));
                    }
                }else {
                    ToastUtil.getInstance()._short(getContext(), SunApp.getResourceString(R.string.string_not_get_appinfo));
                }

            }
        });
        // Mirrors the left handler step for step, but on defaultApps.get(0).
        officeTop.setRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (defaultApps!=null&&defaultApps.size()>0){
                    if (defaultApps.get(0).getEnabled()==1){
                        if (defaultApps.get(0).getH5()==1){
                            ImWebBean imWebBean=new ImWebBean();
                            imWebBean.setUrl(defaultApps.get(0).getUrl());
                            imWebBean.setName(defaultApps.get(0).getName());
                            ImWebView.startImWebView(imWebBean);
                        }else {
                            if (defaultApps.get(0).getId().equals("1000")){

                            }else if (defaultApps.get(0).getId().equals("1001")){
                                ActJumpUtils.nextAct(getContext(), ExamineAct.class);
                            }

                        }
                    }else {
                        ToastUtil.getInstance()._short(getContext(), SunApp.getResourceString(R.string.string_not_get_author));
                    }
                }else {
                    ToastUtil.getInstance()._short(getContext(), SunApp.getResourceString(R.string.string_not_get_appinfo));
                }
            }
        });
    }
    /**
     * Rebuilds defaultApps and microApps from allApps on each call, clearing them first so entries
     * never pile up. Example: types [1, 0, 0] give microApps = [a0] and defaultApps = [a1, a2], so
     * the right label shows a1's name and the left label a2's name.
     */
    public void refreshData(){
        defaultApps.clear();
        microApps.clear();
        if (allApps!=null&&allApps.size()>0){
            for (MicroApp microApp:allApps){
                if (microApp.getType()==0){
                    defaultApps.add(microApp);
                }else {
                    microApps.add(microApp);
                }
            }

            // Labels are left unchanged when allApps holds no type-0 entry.
            if (defaultApps.size()>0){
                officeTop.setLeftText(defaultApps.get(1).getName());
                officeTop.setRightText(defaultApps.get(0).getName());
            }

        }
        // The adapter is only set when there are non-zero-type apps.
        if (microApps.size()>0){
            officeCommen.setAdapter(microApps);

        }
        // Runs on every refresh, then the scroll view returns to the top.
        officeOther.refreshData();
        scrollView.smoothScrollTo(0,0);
    }

}

/*
 * Shows the office screen: onCreateView inflates frg_office, initView binds the scroll view and
 * the three office widgets and attaches click handlers to the top widget, then refreshData splits
 * allApps into defaultApps and microApps and pushes them into the widgets. The click handlers read
 * defaultApps when tapped, not when attached, so they always act on whatever the latest
 * refreshData produced. The top widget's left item is driven by defaultApps index 1 and its right
 * item by index 0, for both its label and its action. refreshData null-checks every widget, so a
 * call before initView only rebuilds the two lists.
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

public class SunOfficeFrag extends BaseFragment{
    OfficeCommen officeCommen;
    OfficeOther officeOther;
    OfficeTop officeTop;
    ScrollView scrollView;
    /**
     * Entries of allApps with type 0, kept in allApps order; index 0 feeds the right item of the
     * top widget and index 1 the left.
     */
    List<MicroApp>defaultApps=new ArrayList<>();
    /**
     * Every entry of allApps whose type is not 0, given to the middle widget as its adapter data.
     */
    List<MicroApp>microApps=new ArrayList<>();
    /**
     * Source list read by refreshData; while it is null or empty both derived lists stay empty
     * after a refresh.
     */
    List<MicroApp> allApps;
    private View view;
    /**
     * Creates the fragment with no arguments; its lists stay empty until refreshData runs with a
     * non-empty allApps.
     */
    public static SunOfficeFrag newInstance() {
        SunOfficeFrag fragment = new SunOfficeFrag();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The view is not attached here because the fragment manager adds it; initView has to run
         // before refreshData so the widget fields are set when the lists are pushed into them.
         view=inflater.inflate(R.layout.frg_office,container, false);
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
        // Acts on defaultApps.get(1), in this order: no default apps shows the app-info toast, an
        // entry whose enabled flag is not 1 shows the authorization toast, h5 == 1 opens its URL
        // in ImWebView titled with its name, and any other entry is routed by its id.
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
                            // Id "1000" has no action here, "1001" opens ExamineAct, and any other
                            // id does nothing and shows no message.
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
        // Same decision chain as the left item, but reading defaultApps.get(0).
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
     * Clears both lists first, so calling it repeatedly never duplicates entries. Example: allApps
     * with types [0, 2, 0, 1] gives defaultApps = [a0, a2] and microApps = [a1, a3]; the right
     * label then shows a0's name and the left label a2's name.
     */
    public void refreshData() {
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

            // Labels are set only when at least one default app exists; otherwise the top widget
            // keeps whatever text it had.
            if (defaultApps.size()>0){
                if (officeTop!=null){
                    officeTop.setLeftText(defaultApps.get(1).getName());
                    officeTop.setRightText(defaultApps.get(0).getName());
                }

            }

        }
        // setAdapter is skipped when there are no micro apps.
        if (microApps.size()>0){
            if (officeCommen!=null){
                officeCommen.setAdapter(microApps);
            }

        }
        // The lower widget is refreshed on every call, whatever allApps held.
        if (officeOther!=null){
            officeOther.refreshData();
        }
        // Returns the screen to the top after each refresh.
        if (scrollView!=null){
            scrollView.smoothScrollTo(0,0);
        }
    }


}

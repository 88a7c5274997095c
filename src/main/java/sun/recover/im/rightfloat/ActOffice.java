/*
 * Shows the office screen as two linked panels. It reads the cached "apps" string, parses it into
 * a list of CommenApp, and hands the list to the left panel along with a callback. When an app is
 * picked on the left, the center panel loads by that app's id and company id. The center panel is
 * also preloaded for the initially selected position.
 */
package sun.recover.im.rightfloat;

import android.os.Bundle;
import android.view.View;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.bean.CommenApp;
import sun.recover.utils.ACache;
import sun.recover.widget.SearchFragmentLayout;
import sun.subaux.backstage.app.HttpApps;

public class ActOffice extends BaseActivity implements View.OnClickListener {
    LeftFragment leftFrag;
    /**
     * Index into the parsed app list, taken from the launching intent and defaulting to 0.
     */
    int postion;
    CenterFragment centerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_office2);
        setHeadTitle(getResourceString(R.string.string_office));
        hideRightActive();
        SearchFragmentLayout view = (SearchFragmentLayout) findViewById(R.id.search);
        view.setTitle(getResourceString(R.string.string_research_app));
        leftFrag = (LeftFragment) findViewById(R.id.leftFrag);

        // The extra's key is this class's simple name, so callers must use that same key.
        postion = getIntent().getIntExtra(ActOffice.class.getSimpleName(), 0);
        ACache aCache = ACache.get(SunApp.sunApp);
        String appString = aCache.getAsString("apps");
        List<CommenApp> commenApps = HttpApps.getAppsComapp(appString);
        centerLayout = (CenterFragment) findViewById(R.id.centerLayout);
        // When parsing yields null, neither panel is loaded and the screen stays empty.
        if (commenApps != null) {
            leftFrag.loadFunction(postion, commenApps, new LeftCommenAdapter.CallBack() {
                @Override
                public void callBack(CommenApp id) {
                    centerLayout.loadData(id.getId(), id.getCompanyId());
                }
            });
            // Loads the center panel for the initially selected app; skipped when postion is not a
            // valid index into commenApps.
            if (postion >= 0 && postion < commenApps.size()) {
                centerLayout.loadData(commenApps.get(postion).getId(), commenApps.get(postion).getCompanyId());
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


}

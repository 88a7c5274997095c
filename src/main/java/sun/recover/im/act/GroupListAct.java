package sun.recover.im.act;

import android.os.Bundle;
import android.widget.ListView;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.adapter.AdapterGroup;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.manager.ThreadManager;

public class GroupListAct extends BaseActivity {
    AdapterGroup adapterGroup;
    ListView listview;
    List<Group> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouplistact);
        setHeadTitle(getString(R.string.string_group));
        hideRightActive();
        listview=findViewById(R.id.listview);
        adapterGroup=new AdapterGroup(list,this);
        listview.setAdapter(adapterGroup);
        load();

    }

    /**
     * Reloads every stored group on a pool thread; the list is cleared and refilled on the UI
     * thread. A null result leaves the list empty. The refill and
     * notifyDataSetChanged are posted back to the UI thread.
     */
    protected void load(){
        ThreadManager.getInstance().createSinglePool().execute(() -> {
            List<Group> all = GroupDBHelper.me().loadAll(Group.class);
            runOnUiThread(()-> {
                list.clear();
                if(all!=null){
                    list.addAll(all);
                }
                adapterGroup.notifyDataSetChanged();
            });

        });
    }
}

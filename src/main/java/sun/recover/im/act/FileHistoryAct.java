/*
 * Lists the files exchanged in one chat, newest first, and opens a download screen for a tapped
 * file. The chat id comes from an intent extra keyed by this class's simple name. initData runs on
 * a long-task pool: it loads every stored record for that id, turns those with message type 4 into
 * FileBean entries, sorts them, passes them through HistoryFileChooseModel and appends the result
 * to fileBeans. The adapter receives the list on the background thread and is told to redraw on
 * the main thread; item clicks index into the same fileBeans.
 */
package sun.recover.im.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.adapter.FileChooseAdapter;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.im.model.HistoryFileChooseModel;
import sun.recover.log.Nlog;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.module.file.AdapterFile;
import sun.recover.module.file.DownFile;
import sun.recover.module.file.FileBean;
import sun.recover.utils.ActJumpUtils;

/**
 * 聊天记录 中的文件展示
 */
public class FileHistoryAct extends BaseActivity {
    private FileChooseAdapter fileChooseAdapter;
    /**
     * Chat id, looked up as both a user and a group; 0 when the extra is absent.
     */
    long id;
    /**
     * Click positions index this list, which the adapter also receives through updateData, so the
     * two stay aligned.
     */
    List<FileBean> fileBeans = new ArrayList<>();
    private RecyclerView ryView;
    private HistoryFileChooseModel model = new HistoryFileChooseModel();
    AdapterFile adapterFile;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filehistory);
        setHeadTitle(getString(R.string.string_file));
        hideRightActive();
        ryView = findViewById(R.id.ry_view);
        id = getIntent().getLongExtra(FileHistoryAct.class.getSimpleName(), 0);

        // The adapter must exist before initView attaches it to the RecyclerView.
        initAdapter();
        initView();
        initData();

    }

    private void initAdapter() {
        if (fileChooseAdapter == null) {
            fileChooseAdapter = new FileChooseAdapter();
        }
        fileChooseAdapter.setOnItemClickListener(new FileChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens DownFile for the tapped entry, starting from the top activity tracked by
                // BaseStack.
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), DownFile.class, fileBeans.get(position));
            }
        });
    }

    private void initView() {
        ryView = findViewById(R.id.ry_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FileHistoryAct.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ryView.setLayoutManager(linearLayoutManager);
        ryView.setAdapter(fileChooseAdapter);

    }

    private void initData() {
        ThreadManager.getInstance().createLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Display name for every entry: the user's real name if the id is a known user,
                // otherwise the group name, otherwise null.
                User uSer = UserDBHelper.me().getUSer(id + "");
                String name = null;
                if (uSer != null) {
                    name = uSer.getRealName();
                } else {
                    Group dbBeanGroup = GroupDBHelper.me().getDbBeanGroup(id + "");
                    if (dbBeanGroup != null) {
                        name = dbBeanGroup.getName();
                    }
                }
                // If the record lookup returns null, nothing is added and the list stays empty.
                List<ChatRecord> msgsId = ChatRecordDBHelper.me().getAllDbMsg(id + "");
                if(msgsId!=null){
                    Nlog.show("---file:"+msgsId.size());
                    List<FileBean> resultDataList=new ArrayList<>();
                    for (int i = 0; i < msgsId.size(); i++) {
                        // 4: file message
                        if (msgsId.get(i).getMsgType() == 4) {
                            FileBean fileBean = FileBean.dbMsgToFileBean(msgsId.get(i));
                            // Every file entry gets the chat's name, not a per-sender name.
                            fileBean.setName(name);
                            resultDataList.add(fileBean);
                        }
                    }
                    // Sorts by time in descending order. Times 100, 300, 200 come out as 300, 200,
                    // 100, and because List.sort is stable, equal times keep their relative order.
                    resultDataList.sort(new Comparator<FileBean>() {
                        @Override
                        public int compare(FileBean o1, FileBean o2) {
                            if(o1.getTime()<o2.getTime()){
                                return 1;
                            }else if(o1.getTime()>o2.getTime()){
                                return -1;
                            }
                            return 0;
                        }
                    });
                    // The model's result, not the raw sorted list, is what gets appended and
                    // shown.
                    fileBeans.addAll(model.syncFileBeans(resultDataList));
                    if(fileChooseAdapter!=null){
                        fileChooseAdapter.updateData(fileBeans);
                    }

                    // notifyDataSetChanged must run on the main thread, so it is posted through
                    // SunApp's main handler.
                    SunApp.sunApp.runMainHandler(new Runnable() {
                        @Override
                        public void run() {
                            fileChooseAdapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        });

    }
}

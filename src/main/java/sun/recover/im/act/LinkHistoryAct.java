/*
 * Shows a list screen backed by an AdapterFile over a FileBean list that starts empty, and
 * resolves a display name for the id passed in the launching intent. The id is looked up as a user
 * first, and it is tried as a group only when no user matches.
 */
package sun.recover.im.act;

import android.os.Bundle;
import android.widget.ListView;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.file.AdapterFile;
import sun.recover.module.file.FileBean;

/**
 * 链接记录
 * 
 */
public class LinkHistoryAct extends BaseActivity
{
	ListView listView;
	AdapterFile adapterFile;
	List<FileBean> fileBeans = new ArrayList<>();
	long id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filehistory);
		setHeadTitle(getString(R.string.string_link));
		hideRightActive();
		listView = findViewById(R.id.listview);
		adapterFile = new AdapterFile(fileBeans, this);
		listView.setAdapter(adapterFile);

		// The extra is keyed by this class's simple name, and a missing extra gives 0, which is
		// then looked up as the string "0".
		id = getIntent().getLongExtra(LinkHistoryAct.class.getSimpleName() , 0);

		User user = UserDBHelper.me().getUSer(id + "");
		String name = "";
		if (user != null)
		{
			name = user.getRealName();
		}
		else
		{
			Group group = GroupDBHelper.me().getDbBeanGroup(id + "");
			if (group != null)
			{
				name = group.getName();
			}
		}


	}
}

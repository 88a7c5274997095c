/*
 * Member-selection screen that only sets its layout and title and reads the meeting type passed
 * under the TYPE extra. It removes itself from the activity stack when a screen it launched
 * reports back with the expected result.
 */
package sun.recover.module.memberselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;

public class MemberSelectActivity extends BaseActivity {

    public static final String TYPE = "TYPE";
    public static final String BEANCALL = "BEANCALL";

    String meetingType;

    List<User> selectedUserList = new ArrayList<User>();
    private volatile boolean isLoadingUser = false;
    private volatile boolean isLoadingGroup = false;

    /**
     * Request 100 paired with result 200 is the only combination onActivityResult acts on.
     */
    private final int REQUEST_CODE = 100;
    private final int RESULT_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberslt);
        setHeadTitle(getString(R.string.string_select_member));

        meetingType = getIntent().getStringExtra("TYPE");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            // Closes this screen through BaseStack once a screen started with REQUEST_CODE returns
            // RESULT_CODE; any other result leaves it open.
            BaseStack.newIntance().removeActivity(MemberSelectActivity.class);
        }
    }

    int status = 0;
}

/*
 * Shows the group detail screen for a ChatMsg passed in the intent; its send button opens the chat
 * screen for that message.
 */
package sun.recover.im.act.creatergroup;

import android.os.Bundle;
import android.view.View;

import com.transsion.imwav.R;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

/**
 * 群详情的界面
 */
public class GroupInfoAct extends BaseActivity {
    ChatMsg msgChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupinfo);
        // The extra is stored under this class's simple name, so the starting code must use the
        // same key. If the extra is missing, msgChat is null.
        msgChat = getIntent().getParcelableExtra(GroupInfoAct.class.getSimpleName());
        Nlog.show("GroupInfoAct:" + msgChat);
        findViewById(R.id.tvSend).setOnClickListener(this);
        findViewById(R.id.tvInvite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tvSend has a branch here; any handling of tvInvite clicks is left to the base
        // class.
        super.onClick(v);
        if(v.getId()==R.id.tvSend){
            ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), USerChatAct.class, msgChat);
        }
    }
}

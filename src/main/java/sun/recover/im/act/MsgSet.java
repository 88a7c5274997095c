/*
 * Message reminder settings screen that only inflates its layout, hides the right header action
 * and sets the title.
 */
package sun.recover.im.act;

import android.os.Bundle;

import com.transsion.imwav.R;

/**
 *  消息提醒
 * 
 */
public class MsgSet extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_set);
		hideRightActive();
		setHeadTitle(getString(R.string.string_msg_remind));
	}
}

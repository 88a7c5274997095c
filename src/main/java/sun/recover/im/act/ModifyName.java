/*
 * Lets the user rename a group chat, looked up by the room id passed as a long intent extra. The
 * group's stored name fills the text field; a name longer than 18 characters is shown as its first
 * 15 characters plus "..." and the full name is kept aside. On save, spaces are stripped and the
 * name is sent with HttpGroupUtils.modifyName, but an untouched shortened name sends the kept full
 * name instead. The inner TextCountLimit watcher stops the field from growing past 18 characters
 * by undoing the latest insertion.
 */
package sun.recover.im.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.io.UnsupportedEncodingException;

import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.T;
import sun.subaux.backstage.group.HttpGroupUtils;

/**
 *  修改群名称
 * 
 */
public class ModifyName extends BaseActivity
{

	EditText edtName;
	String value;

	long roomid;

	private boolean isFirst = true;

	/**
	 * shownName and fullName stay null unless the stored name was shortened, so the save path only
	 * swaps the name back in that case.
	 */
	private String shownName;
	private String fullName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_name);
		findViewById(R.id.clearTv).setOnClickListener(this::onClick);

		// With no extra the id defaults to 0, and the database lookup uses the string "0".
		roomid = getIntent().getLongExtra(ModifyName.class.getSimpleName(), 0);

		setHeadTitle(getString(R.string.string_alert_group_name));
		topView.setRightSureClick(this);
		topView.getRightSure().setTextColor(getResources().getColor(com.example.library.R.color.theme_active_color));
		Group group = GroupDBHelper.me().getDbBeanGroup(roomid + "");
		edtName = findViewById(R.id.edtName);
		edtName.addTextChangedListener(new TextCountLimit(edtName));
		if (group != null && group.getName() != null)
		{
			String name = group.getName();
			// Example: a 20-character name becomes 15 characters plus "..." for 18 in all. That is
			// exactly the watcher's limit, so filling the field does not trigger a rollback.
			if (name.length() > 18)
			{
				fullName = name;
				shownName = name.substring(0, 15) + "...";
				// Changes only the in-memory Group used to fill the field; nothing here writes it
				// back to the database.
				group.setName(shownName);
			}

			edtName.setText(group.getName());
		}
		TextView textView = topView.getRightSure();
		textView.setOnClickListener(this);
		textView.setText(getString(R.string.string_save));

		KeyboardUtils.openSoftKeyboard(edtName);
	}

	/**
	 * Type 0 restores the group-name title, and type 1 turns the label, hint and title into an
	 * email prompt; any other value changes nothing.
	 */
	public void titleName(int type)
	{
		if (type == 0)
		{
			setHeadTitle(getString(R.string.string_alert_group_name));
		}
		else if (type == 1)
		{
			TextView textView = findViewById(R.id.tvTag);
			edtName.setHint(getResourceString(R.string.string_input_email_address));
			textView.setText(getResourceString(R.string.string_input_email));
			setHeadTitle(getResourceString(R.string.string_input_email_alert));
		}

	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.clearTv)
		{
			edtName.setText("");
		}
		else if (id == R.id.rightSure)
		{
			if (TextUtils.isEmpty(edtName.getText().toString()))
			{
				T.show(getString(R.string.string_input_group_name));
			}
			else
			{
				// Removes every ASCII space, not only the outer ones, so "My Group " is sent as
				// "MyGroup".
				value = edtName.getText().toString().replaceAll(" ", "").trim();
				// Compares the raw field text, not the stripped value, with the shortened display
				// name. If the user left it unchanged, the real full name is sent rather than the
				// truncated one.
				if (shownName != null && edtName.getText().toString().equals(shownName))
				{
					value = fullName;
				}

				HttpGroupUtils.modifyName(roomid, value);
			}
		}
	}

	/**
	 * 名称长度限制
	 */

	class TextCountLimit implements TextWatcher
	{
		EditText editText;
		int addCount;
		int addStart;

		public TextCountLimit(EditText editText)
		{
			this.editText = editText;
		}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Records where the latest edit began and how many characters it inserted, for
			// afterTextChanged to undo.
			addCount = count;
			addStart = start;
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			try
			{
				// An empty field is allowed here; the save handler rejects it instead.
				if (TextUtils.isEmpty(editable))
				{
					return;
				}

				String textToken = editable.toString();
				int length = textToken.getBytes("GBK").length;


				// Text over 18 characters is rolled back by cutting the characters just added at
				// the position where they were inserted.
				if (textToken.length() > 18)
				{
					T.show(getResourceString(R.string.string_input_char_over));
					int start = addStart;
					// Example: with 18 characters, pasting 3 at position 5 gives 21 characters,
					// and removing index 5 to 8 restores the 18. The setText call fires the
					// watcher again with 18 characters, so it stops there. The cursor then goes
					// back to the insertion point.
					String tmpToken = textToken.substring(0, start) + textToken.substring(start + addCount);
					editText.setText(tmpToken);
					editText.setSelection(start);
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}

}

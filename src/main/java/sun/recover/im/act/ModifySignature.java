/*
 * Shows a signature passed as a string extra, stored in the field named roomid, for editing in the
 * shared modify_name layout. The clear button empties the field, and the TextCountLimit watcher
 * caps the text at 30 bytes when encoded as GBK.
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

import sun.recover.utils.T;

/**
 *  修改签名
 * 
 */
public class ModifySignature extends BaseActivity
{

	EditText edtName;
	String roomid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_name);
		findViewById(R.id.clearTv).setOnClickListener(this::onClick);

		roomid = getIntent().getStringExtra(ModifySignature.class.getSimpleName());


		setHeadTitle(getResourceString(R.string.string_alert_sign));
		edtName = findViewById(R.id.edtName);
		// The watcher is attached after the initial text is set, so a longer stored signature is
		// shown whole and is only checked on the next edit.
		edtName.setText(roomid);
		edtName.addTextChangedListener(new TextCountLimit(edtName));
		TextView textView = topView.getRightSure();
		textView.setOnClickListener(this);
		textView.setText(getString(R.string.string_save));

	}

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

	boolean isRun = false;

	@Override
	public void onClick(View view)
	{
		super.onClick(view);

		// Only the clear button is handled here; other clicks go to the base class.
		if(view.getId() == R.id.clearTv)
		{
			edtName.setText("");
		}
	}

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
			addCount = count;
			addStart = start;
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			try
			{
				if (TextUtils.isEmpty(editable))
				{
					return;
				}

				String textToken = editable.toString();
				// In GBK an ASCII character takes one byte and a Chinese character two. So 30
				// bytes fit 30 Latin letters or 15 Chinese characters.
				int length = textToken.getBytes("GBK").length;

				// Example: with 28 ASCII bytes, typing two Chinese characters at position 28 gives
				// 32 bytes. Both are removed, not just the overflow, returning the text to 28
				// bytes.
				if (length > 30)
				{
					T.show(getResourceString(R.string.string_input_char_over));
					// The characters just added are cut from the position where they were typed.
					int start = addStart;
					String tmpToken = textToken.substring(0, start) + textToken.substring(start + addCount);
					editText.setText(tmpToken);
					editText.setSelection(start);
					return;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				// The checked exception comes from naming the charset by string; when caught, the
				// text is left unchecked.
				e.printStackTrace();
			}
		}
	}

}

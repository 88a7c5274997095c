/*
 * Edits the current user's nickname, starting from a string intent extra, with input capped at 30
 * characters. Save sends the user's job number and the new name to TSServerManager.modifyUserInfo
 * on the IO scheduler and handles the reply on the main thread. A "200" code updates the local
 * User row, returns the name to the caller as the activity result and closes the screen. The click
 * flag allows only one request in flight, and the kept Disposable lets onDestroy cancel a pending
 * one.
 */
package sun.recover.im.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.imwav.R;
import com.transsion.tsbase.entity.remoteentity.BaseResponse;
import com.transsion.tslog.LogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import sun.recover.bean.TSUserModifyEntity;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.TSServerManager;
import sun.recover.utils.T;
import sun.subaux.im.usermanager.MeUtils;

public class ModifyNickNameAct extends BaseActivity
{

	EditText edtName;
	String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_name);
		findViewById(R.id.clearTv).setOnClickListener(this::onClick);

		nickName = getIntent().getStringExtra(ModifyNickNameAct.class.getSimpleName());


		setHeadTitle(getString(R.string.string_nickname));
		topView.setRightSureClick(this);
		edtName = findViewById(R.id.edtName);
		// LengthFilter counts Java chars, so pasted text is cut to its first 30.
		edtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30){}});
		if (nickName != null)
		{
			edtName.setText(nickName);
			// Puts the cursor after the existing nickname so typing appends.
			edtName.setSelection(edtName.getText().toString().length());
		}

		TextView textView = topView.getRightSure();
		textView.setOnClickListener(this);
		textView.setText(getString(R.string.string_save));
		findViewById(R.id.tvTag).setVisibility(View.GONE);
		edtName.setHint(R.string.string_input_nickname_tip);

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
			// Only a fully empty field is rejected; a name of spaces is sent as typed.
			if (TextUtils.isEmpty(edtName.getText().toString()))
			{
				T.show(getString(R.string.string_input_nickname_tip));
			}
			else
			{
				updateNickName(edtName.getText().toString());
			}
		}
	}

	/**
	 * Returns the nickname that was sent and stored, even if the field was edited during the
	 * request.
	 */
	private void setResult()
	{

		Intent intent = new Intent();
		intent.putExtra(InfoUser.MODIFY_NICKNAME_KEY, nickName);
		setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Set when a request starts and cleared in both callbacks, so taps on save while waiting for
	 * the server are ignored.
	 */
	private boolean click = false;

	private Disposable disposable;

	@Override
	protected void onDestroy()
	{
		// Null when no request was ever started.
		if (disposable != null)
		{
			disposable.dispose();
		}
		super.onDestroy();
	}

	private void updateNickName(String nickName)
	{
		if(click)
		{
			return;
		}
		click = true;

		// The user is looked up by the logged-in id; its job number identifies the account to the
		// server.
		User user = UserDBHelper.me().getUSer(MeUtils.getId() + "");
		TSServerManager.Companion.get().modifyUserInfo(new TSUserModifyEntity(user.getJobNumber(), nickName))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<BaseResponse<String>>()
				{
					@Override
					public void onSubscribe(Disposable d)
					{
						// Kept so onDestroy can dispose the request, after which neither callback
						// runs on a destroyed activity.
						disposable = d;
					}

					@Override
					public void onSuccess(BaseResponse<String> response)
					{
						// The literal goes first so a null code is simply a failure. Any other
						// code re-enables saving with no message, leaving the screen open.
						if (response != null && "200".equals(response.getCode()))
						{
							user.setNickName(nickName);
							UserDBHelper.me().update(user);
							// The parameter shadows the field, so the outer field is set
							// explicitly; setResult reads that field.
							ModifyNickNameAct.this.nickName = nickName;
							setResult();
							finish();
						}
						click = false;
					}

					@Override
					public void onError(Throwable e)
					{
						click = false;
						LogUtils.e(ModifyNickNameAct.class.getSimpleName(),
								"modify user info fail  error_msg=" + e.getMessage());
					}
				});
	}
}

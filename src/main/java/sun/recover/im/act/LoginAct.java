/*
 * Login screen: it requests storage, camera and audio permissions, reads the account and password
 * fields when the login button is tapped, and binds the IM server connection on creation.
 */
package sun.recover.im.act;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.transsion.imwav.R;

import sun.recover.utils.T;
import sun.subaux.im.ImServerManger;

/**
 * 登录页
 * 
 */
public class LoginAct extends BaseActivity
{
	EditText name, password;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		name = findViewById(R.id.et_user_account);
		password = findViewById(R.id.et_pass_word);

		findViewById(R.id.tv_btn_login).setOnClickListener(v -> {

			loginbtn();
		});

		ImServerManger.getInstance().imBindServer();
	}

	public void loginbtn()
	{
		// The text is taken as typed, without trimming, so an account of only spaces counts as
		// non-empty and shows no prompt.
		String account = name.getText().toString();
		String PWD = password.getText().toString();

		if (TextUtils.isEmpty(account))
		{
			T.show(getResourceString(R.string.string_input_account_pass));
		}

	}
}

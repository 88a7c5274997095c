/*
 * Full-screen viewer for one message. The text from the intent is run through
 * ExpressionUtil.getExpressionString with size 14 before display, and the window is made immersive
 * with transparent system bars. Tapping the text or its container closes the screen. A touch
 * listener on the text also closes it when a press is released within the long-press timeout.
 */
package sun.recover.im.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.imwav.R;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.SunApp;

public class MessageDetailAct extends BaseActivity
{

	TextView tvContent;

	LinearLayout llContent;

	/**
	 * Time in milliseconds of the last ACTION_DOWN on the text; it stays -1 until the first press.
	 */
	private long mLastActionDownTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_message_detail);
		setSysUi();

		tvContent = findViewById(R.id.tv_content);
		llContent = findViewById(R.id.ll_content);
		String content = getIntent().getStringExtra(MessageDetailAct.class.getSimpleName());
		CharSequence charSequence = ExpressionUtil.getExpressionString(SunApp.sunApp, content, 14);
		tvContent.setText(charSequence);

		initOnClick();
	}

	private void setSysUi()
	{
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		window.setAttributes(attributes);
		// The translucent flags are cleared and drawing of bar backgrounds is enabled so that the
		// transparent bar colours set below take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.setNavigationBarColor(Color.TRANSPARENT);
	}


	private void initOnClick()
	{
		tvContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		llContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		tvContent.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				// A quick tap closes the screen and returns true, which consumes the event. For
				// example, down at 1000 ms and up at 1200 ms gives a delta of 200, which closes
				// the screen if the timeout is at least 200.
				if (action == MotionEvent.ACTION_UP)
				{
					final long longDelta = System.currentTimeMillis() - mLastActionDownTime;
					if (longDelta <= ViewConfiguration.getLongPressTimeout())
					{
						finish();
						return true;
					}
				}
				else if (action == MotionEvent.ACTION_DOWN)
				{
					mLastActionDownTime = System.currentTimeMillis();
				}

				// Longer presses and all other actions return false, so the view's default touch
				// handling still runs.
				return false;
			}
		});
	}


}

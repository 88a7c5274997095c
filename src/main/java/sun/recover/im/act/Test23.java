/*
 * Drawer demo: the left drawer opens by swipe or from the imgToLeft button. While it slides, the
 * centre layout is padded by the drawer's visible width so the content moves with it. The button
 * hides as soon as the drawer starts to open and comes back once it is fully closed.
 */
package sun.recover.im.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.transsion.imwav.R;

import sun.recover.log.Nlog;

public class Test23 extends Activity implements View.OnClickListener
{
	ImageView imgToLeft;
	DrawerLayout drawerLayout;
	ViewGroup centerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test4);
		drawerLayout = findViewById(R.id.drawer_layout);
		centerLayout = findViewById(R.id.centerLayout);
		imgToLeft = findViewById(R.id.imgToLeft);
		imgToLeft.setOnClickListener(this::onClick);
		// 设置手势滑动模式为解锁，可手势滑动打开关闭抽屉
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
		{
			@Override
			public void onDrawerSlide(@NonNull View drawerView, float slideOffset)
			{
				Nlog.show("onDrawerSlide" + slideOffset + "---w:" + drawerView.getWidth());
				// Padding equals the visible part of the drawer. For example, a 300 px drawer at
				// offset 0.5 gives 150 px, and offset 0 removes the padding.
				int w = (int) (drawerView.getWidth() * slideOffset);
				centerLayout.setPadding(w , 0, 0, 0);
				if (!(slideOffset <= 0))
				{
					imgToLeft.setVisibility(View.GONE);
				}
			}

			@Override
			public void onDrawerOpened(@NonNull View drawerView)
			{
				Nlog.show("onDrawerOpened");
			}

			@Override
			public void onDrawerClosed(@NonNull View drawerView)
			{
				imgToLeft.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDrawerStateChanged(int newState)
			{
				Nlog.show("onDrawerStateChanged");
			}
		});
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.imgToLeft)
		{
			// 抽屉未打开时打开左侧抽屉
			if (!drawerLayout.isDrawerOpen(Gravity.LEFT))
			{
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		}
	}

}

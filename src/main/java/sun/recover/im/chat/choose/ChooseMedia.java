/*
 * Builds a grid of four attachment choices: photo, file, location and read-delete. The view
 * inflates its layout into itself, then hands the list, the team flag and an optional click
 * callback to ChooseAdapter. The shorter constructors chain to the four-argument one and pass null
 * for what they lack.
 */
package sun.recover.im.chat.choose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.transsion.imwav.R;

import java.util.ArrayList;

/**
 * View that inflates the attachment grid and fills it with the photo, file, location and
 * read-delete (burn after reading) entries.
 */
public class ChooseMedia extends RelativeLayout {
	private ChooseAdapter adapter;
	private BeanChoose snapchatBean;
	protected View view;
	private Context mContext;
	private MediaItemClick clickListener;

	public ChooseMedia(Context context, boolean isTeam) {
		this(context, null, isTeam);
	}

	public ChooseMedia(Context context, AttributeSet attrs, boolean isTeam) {
		this(context, attrs, isTeam, null);
	}

	public ChooseMedia(Context context, AttributeSet attrs, boolean isTeam, MediaItemClick clickListener) {
		super(context, attrs);
		// The listener must be stored before init runs, because init passes it straight to the
		// adapter.
		this.clickListener = clickListener;
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as the root, inflate attaches the layout's children here and returns this
		// view, so view is the view itself.
		view = inflater.inflate(R.layout.choose_media, this);
		init(isTeam);
	}

	protected void init(boolean isTeam) {
		GridView gvApps = (GridView) view.findViewById(R.id.gv_apps);
		// The order of adding sets the order of the cells in the grid.
		ArrayList<BeanChoose> list = new ArrayList<>();
		list.add(new BeanChoose(com.example.library.R.mipmap.icon_zp, getResources().getString(R.string.string_photo)));
		list.add(new BeanChoose(com.example.library.R.mipmap.icon_wj, getResources().getString(R.string.string_file)));
		list.add(new BeanChoose(R.mipmap.map, getResources().getString(R.string.string_location)));
		list.add(new BeanChoose(R.mipmap.icon_yuehjf, getResources().getString(R.string.string_read_delete)));
		adapter = new ChooseAdapter(mContext, list, isTeam, clickListener);
		gvApps.setAdapter(adapter);
	}

	/**
	 * The caller implements this and it reaches ChooseAdapter unchanged; when each method is
	 * invoked is decided there.
	 */
	public interface MediaItemClick {
		public void onItemClick(BeanChoose item, boolean isSnapchat);

		public boolean intercept(BeanChoose item);
	}

}

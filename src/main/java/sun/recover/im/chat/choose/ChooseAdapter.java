/*
 * Feeds the chat attachment grid: each BeanChoose becomes a cell with an icon and a label. A tap
 * is dispatched on the entry's name, compared with localized strings, to open the photo album, the
 * file picker or the map screen, to show a video/audio popup, or to toggle the read-delete flag.
 * An optional MediaItemClick listener sees every tap first and can swallow it. The started screens
 * return their results through onActivityResult of the Activity passed as context, using the
 * request codes given here. The popup reads the chat currently open in BaseStack to decide whether
 * to open the group member selector.
 */
package sun.recover.im.chat.choose;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.huantansheng.easyphotos.EasyPhotos;
import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;
import sun.recover.module.commonselector.CommonSelectorItemBean;
import sun.recover.module.commonselector.CommonSelectorParamBean;
import sun.recover.module.commonselector.CommonSelectorUtils;
import sun.recover.module.filepicker.ExFilePicker;
import sun.recover.module.groupselector.GroupMemberSelectorActivity;
import sun.recover.utils.GlobalUtils;
import sun.subaux.baidu.BaiduMapView;
import sun.subaux.im.usermanager.MeUtils;

public class ChooseAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list and is replaced by the caller's list when that is non-null; the
	 * caller's BeanChoose objects are shared, so read-delete toggles change them directly.
	 */
	private ArrayList<BeanChoose> mDdata = new ArrayList<BeanChoose>();
	private Context mContext;
	private LayoutInflater inflater;
	private boolean isTeam = false;
	/**
	 * May be null; when set, its intercept gets first refusal on every tap.
	 */
	private ChooseMedia.MediaItemClick clickListener;

	public ChooseAdapter(Context context, ArrayList<BeanChoose> data, boolean isTeam) {
		this(context, data, isTeam, null);
	}

	public ChooseAdapter(Context context, ArrayList<BeanChoose> data, boolean isTeam, ChooseMedia.MediaItemClick clickListener) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.isTeam = isTeam;
		this.clickListener = clickListener;
		if (data != null) {
			mDdata = data;
		}
	}

	@Override
	public int getCount() {
		return mDdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mDdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reuses the recycled cell and its cached holder so findViewById runs only once per
		// inflated view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_app, null);
			holder.itemBg = (LinearLayout) convertView.findViewById(R.id.itemBg);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        BeanChoose model = mDdata.get(position);
        if (model != null) {
			String funcName = model.getFuncName();
			// The read-delete entry gets the pressed background and an alternate icon only while
			// checked; every other entry, and an unchecked read-delete, uses its own icon on the
			// plain background.
			if (funcName.equals(SunApp.getResourceString(R.string.string_read_delete)) && model.isChecked()) {
				holder.itemBg.setBackground(mContext.getResources().getDrawable(R.drawable.round_pre));
				holder.iv_icon.setBackgroundResource(R.mipmap.icon_yuehjf2);
			} else {
				holder.itemBg.setBackground(mContext.getResources().getDrawable(R.drawable.round3));
				holder.iv_icon.setBackgroundResource(model.getIcon());
			}
			holder.tv_name.setText(funcName);
			// The listener is set again on every bind so that a recycled view acts on its current
			// position and not a stale one.
			convertView.setOnClickListener(v->{
				BeanChoose choose = mDdata.get(position);
				if (clickListener != null){
					// If intercept returns true, none of the built-in actions below run.
					if (clickListener.intercept(choose))
						return;
				}
				if (choose.getFuncName().equals(mContext.getString(R.string.string_photo))){
					// mContext must be an Activity, since it is cast for the album and for
					// startActivityForResult. The album allows up to 9 picks, including videos and
					// GIFs, and returns them with request code CHOOSE_REQUEST (300).
					if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
						EasyPhotos.createAlbum((Activity) mContext,true, GlideEnginePic.getInstance())
								.setFileProviderAuthority(mContext.getPackageName())
								.setCount(9)
								.setVideo(true)
								.setGif(true)
								.start(GlideEnginePic.CHOOSE_REQUEST);
					}else{
						// Without the permission, this tap only asks for it with request code 201
						// on the top activity, and no album opens.
						String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
						ActivityCompat.requestPermissions(BaseStack.newIntance().currentActivity(),permissions,201);
					}
					return;
				}

				// The camera entry has no action here
				if (choose.getFuncName().equals(mContext.getString(R.string.string_camera))){
				    return;
                }

				if (choose.getFuncName().equals(mContext.getString(R.string.string_file))){
					// The permission is checked against the top activity from BaseStack. If it is
					// missing, the request uses code 111; otherwise the file picker opens with
					// result code 114.
					int premission = ActivityCompat.checkSelfPermission(BaseStack.newIntance().currentActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
					if (premission != PackageManager.PERMISSION_GRANTED) {
						String[]permissions=new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
						ActivityCompat.requestPermissions(BaseStack.newIntance().currentActivity(), permissions, 111);
						return;
					}
					new ExFilePicker().start((Activity) mContext,114);
					return;
				}

				if (choose.getFuncName().equals(mContext.getString(R.string.string_location))){
					// The map screen reports the chosen place back to the Activity under
					// BaiduMapView.MAPREQ.
					Intent intent=new Intent(mContext,BaiduMapView.class);
					((Activity)mContext).startActivityForResult(intent,BaiduMapView.MAPREQ);
					return;
				}

				if (choose.getFuncName().equals(mContext.getString(R.string.string_voice))){
					showPopView(v,(Activity)mContext);
					return;
				}
				if (choose.getFuncName().equals(SunApp.getResourceString(R.string.string_read_delete))) {
					// Flips the flag, and notifyDataSetChanged redraws the cell so that the
					// background and icon follow the new state; the listener then receives that
					// new state.
					choose.setChecked(!choose.isChecked());
					notifyDataSetChanged();
					if (clickListener != null) {
						clickListener.onItemClick(model, choose.isChecked());
					}
					return;
				}
			});
		}
		return convertView;
	}

	/**
	 * The window is dimmed to alpha 0.4 while the popup is up, and the dismiss listener restores
	 * it to 1.0. Both menu items read the chat open in BaseStack without a null check, so a chat
	 * must be open. When its source type is 1, the group member selector opens with the current
	 * user pre-added at status 2, in mode 0 for video or mode 1 for audio.
	 */
	public void showPopView(View v,Activity activity){
		View popContentView=LayoutInflater.from(SunApp.sunApp).inflate(R.layout.bottom_medio,null);
		PopupWindow popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popContentView.findViewById(R.id.menuVideo).setOnTouchListener(new NPressColor());
		popContentView.findViewById(R.id.menuVideo).setOnClickListener(v1->{
			popupWindow.dismiss();
			ChatMsg chatMsg = BaseStack.newIntance().getUserChatActId();
			User user = UserDBHelper.me().getUSer(MeUtils.getId() + "");
			// Only a chat with source type 1 leads to the member selector; any other source type
			// just reads the user's names.
			if (chatMsg.getSourceType()==1){
				List<CommonSelectorItemBean> mCheckedUsers = new ArrayList<>();
				if (user != null) {
					CommonSelectorItemBean model = CommonSelectorUtils.user2Item(user);
					if (model != null) {
						model.status = 2;
						mCheckedUsers.add(model);
					}
				}

				CommonSelectorParamBean paramBean = new CommonSelectorParamBean();
				paramBean.setRoomId("" + chatMsg.getSendId());
				paramBean.setMode(0);
				GroupMemberSelectorActivity.startWithCheckedUsers(BaseStack.newIntance().currentActivity(), paramBean, (ArrayList) mCheckedUsers, 0);
			}else{
				MeUtils.getRealname();
				if (user!=null){
					GlobalUtils.buildName(user);
				}
			}
		});
		popContentView.findViewById(R.id.cancel).setOnClickListener(v1->{
			popupWindow.dismiss();
		});

		popContentView.findViewById(R.id.tvAudio).setOnTouchListener(new NPressColor());
		popContentView.findViewById(R.id.tvAudio).setOnClickListener(v1->{
			popupWindow.dismiss();
			ChatMsg chatMsg = BaseStack.newIntance().getUserChatActId();
			User user = UserDBHelper.me().getUSer(MeUtils.getId() + "");
			// The audio item acts only on source type 1; for any other type it only dismisses the
			// popup.
			if (chatMsg.getSourceType()==1){
				List<CommonSelectorItemBean> mCheckedUsers = new ArrayList<>();
				if (user != null) {
					CommonSelectorItemBean model = CommonSelectorUtils.user2Item(user);
					if (model != null) {
						model.status = 2;
						mCheckedUsers.add(model);
					}
				}

				CommonSelectorParamBean paramBean = new CommonSelectorParamBean();
				paramBean.setRoomId(chatMsg.getSendId());
				paramBean.setMode(1);
				GroupMemberSelectorActivity.startWithCheckedUsers(BaseStack.newIntance().currentActivity(), paramBean, (ArrayList) mCheckedUsers, 0);
			}
		});

		// Being focusable and outside-touchable lets a tap outside or the back key dismiss the
		// popup, which fires the listener that restores the alpha.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha=0.4f;
		activity.getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha=1.0f;
				activity.getWindow().setAttributes(lp);
			}
		});
		popupWindow.setAnimationStyle(R.style.bottom_pop_animation);
		// Anchored to the bottom of the window and raised by the ten20 dimension; the animation
		// style must be set before this call to take effect.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
	}

	class ViewHolder {
		private LinearLayout itemBg;
		public ImageView iv_icon;
		public TextView tv_name;

	}

}

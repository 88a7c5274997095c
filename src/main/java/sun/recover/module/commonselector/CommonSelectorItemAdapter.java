/*
 * Binds a list of CommonSelectorItemBean rows into list-view rows, each showing a name, an avatar,
 * a sub-icon and a checkbox, and picks the name and avatar source by the item's type. Tapping a
 * row's main area closes the keyboard and routes the item to the registered NCallBack. Department
 * and meeting items go to ExpandNext, while users, devices and, depending on requestCode, groups
 * go to ItemClick. In multi-select mode the checkbox flips the bean's own status between 0 and 1
 * and reports it through NcallBack. The caller's list and the redrawn rows agree because both read
 * the same bean objects.
 */
package sun.recover.module.commonselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.T;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.subaux.glide.MyGlide;

public class CommonSelectorItemAdapter extends BaseAdapter {

    private boolean isCheck = true;

    //0未选中、1选中、2禁用
    int status = 0;
    private int selectType;
    /**
     * Request codes 111 and 112 make group rows selectable through ItemClick instead of expandable
     * through ExpandNext.
     */
    private int requestCode;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }


    public int getStatus() {
        return status;
    }

    //0未选中、1选中、2禁用
    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * The list is kept by reference, so status changes written into its beans by OClick are
     * visible to the caller holding the same list.
     */
    List<CommonSelectorItemBean> list;
    Context context;

    public CommonSelectorItemAdapter(List<CommonSelectorItemBean> list, Context context, int selectType, int requestCode) {
        this.list = list;
        this.context = context;
        this.selectType = selectType;
        this.requestCode = requestCode;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This is view-holder reuse: child views are looked up once per inflated row and cached in
        // the tag, so a recycled convertView must come from this adapter's layout.
        FriendHold holder ;
        if (convertView == null) {
            holder = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.common_selector_item_layout, parent,false);
            holder.nameTv =  convertView.findViewById(R.id.nameTv);
            holder.avatarImg =  convertView.findViewById(R.id.imgview);
            holder.mainonclick = convertView.findViewById(R.id.mainonclick);
            holder.checkbox = convertView.findViewById(com.vivo.push.R.id.checkbox);
            holder.subImg = convertView.findViewById(R.id.subImg);
            convertView.setTag(holder);
        } else {
            holder = (FriendHold) convertView.getTag();
        }

        CommonSelectorItemBean item = list.get(position);

        String url = item.avatar;
        int errorImg;
        if (item.type == CommonSelectorItemBean.TYPE_DEPT) {
            holder.subImg.setVisibility(View.VISIBLE);
            holder.nameTv.setText(list.get(position).name);
            errorImg = R.mipmap.icon_zzjg;
        } else if (item.type == CommonSelectorItemBean.TYPE_USER) {

            holder.subImg.setVisibility(View.GONE);
            // The stored user record, when present, supplies the display name through buildName;
            // otherwise the name carried by the item is shown.
            User contact = UserDBHelper.me().getUSer(list.get(position).id);
            String name;
            if (null != contact) {
                name = GlobalUtils.buildName(contact);
            } else {
                name = list.get(position).name;
            }
            holder.nameTv.setText(name);
            errorImg = R.drawable.ic_avatar_default;
        } else if (item.type == CommonSelectorItemBean.TYPE_GROUP) {

            holder.nameTv.setText(list.get(position).name);
            // Group avatars are drawn here, either composed from the stored group or loaded from
            // the item's avatar URL, so the Glide block below is skipped for this type.
            url = null;
            String groupId = item.id;
            Group dbBeanGroup = GroupDBHelper.me().getDbBeanGroup(groupId);
            if (dbBeanGroup != null) {
                GroupAvatarLoader.getInstance().displayGroupAvatar(dbBeanGroup, holder.avatarImg);
            } else {
                MyGlide.displayAvatarImage(context, holder.avatarImg, item.avatar);
            }
            holder.subImg.setVisibility(View.VISIBLE);
            errorImg = 0;
        } else if (item.type == CommonSelectorItemBean.TYPE_DEVICE) {

            holder.nameTv.setText(list.get(position).name);
            holder.subImg.setVisibility(View.GONE);
            errorImg = R.mipmap.icon_ql2;
        } else if (item.type == CommonSelectorItemBean.TYPE_MEETING) {

            holder.nameTv.setText(list.get(position).name);
            holder.subImg.setVisibility(View.VISIBLE);
            errorImg = R.mipmap.icon_lshz;
        } else {
            // An unknown type sets neither the name nor the sub-icon, so those keep what the
            // recycled row showed, and it gets no placeholder image.
            errorImg = 0;
        }

        if (item.type != CommonSelectorItemBean.TYPE_GROUP) {
            // Both override dimensions use this width, so the avatar is requested as a square,
            // center-cropped with rounded corners; errorImg serves as both placeholder and error
            // image.
            int imgWidth = (int) SunApp.sunApp.getDimenWidth(R.dimen.ten50);
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCorners(AppComConfig.get().getCommonImgRound()))
                    .placeholder(errorImg)
                    .error(errorImg)
                    .priority(Priority.HIGH)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(imgWidth, imgWidth);

            Glide.with(context).load(url).apply(options).into(holder.avatarImg);
        }

        // 0: 多选模式，显示勾选框
        if (selectType == 0) {
            holder.checkbox.setVisibility(View.VISIBLE);
            // A new listener is bound on every getView so that it refers to the item now at this
            // position, not the one the recycled row showed before.
            holder.checkbox.setOnClickListener(new OClick(holder.checkbox, list.get(position)));
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        holder.mainonclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeSoftKeyboard(v);
                CommonSelectorItemBean itemBean = list.get(position);

                boolean isTypeGroup;
                // For example, with requestCode 111 a TYPE_GROUP item is not expandable and falls
                // through to ItemClick, while with any other code the same item goes to
                // ExpandNext. Departments and meetings always expand.
                if ((requestCode == 111) || (requestCode == 112)) {
                    isTypeGroup = itemBean.type == CommonSelectorItemBean.TYPE_DEPT || itemBean.type == CommonSelectorItemBean.TYPE_MEETING;
                } else {
                    isTypeGroup = itemBean.type == CommonSelectorItemBean.TYPE_DEPT || itemBean.type == CommonSelectorItemBean.TYPE_GROUP || itemBean.type == CommonSelectorItemBean.TYPE_MEETING;
                }

                if (isTypeGroup) {
                    // nCallBack is read here without a null check, so setnCallBack must run before
                    // rows can be tapped.
                    nCallBack.ExpandNext(itemBean);
                } else {
                    if (itemBean.type == CommonSelectorItemBean.TYPE_USER
                            || itemBean.type == CommonSelectorItemBean.TYPE_GROUP
                            || itemBean.type == CommonSelectorItemBean.TYPE_DEVICE) {
                        nCallBack.ItemClick(itemBean);
                    } else {
                        // This is reached only for a type outside department, meeting, user, group
                        // and device, which gets a toast instead of a callback.
                        T.show(SunApp.getResourceString(R.string.string_msg_only_send));
                    }

                }
            }
        });
        // The checkbox is redrawn from the bean's status on every bind: 1 is checked, 0 is
        // unchecked, and 2 is shown selected but disabled so it cannot be toggled. Any other value
        // leaves the recycled checkbox as it was.
        if (list.get(position).status == 1) {
            holder.checkbox.setEnabled(true);
            holder.checkbox.setImageResource(R.drawable.ic_checked);
            holder.checkbox.setSelected(true);
        } else if (list.get(position).status == 0) {
            holder.checkbox.setEnabled(true);
            holder.checkbox.setSelected(false);
            holder.checkbox.setImageResource(R.drawable.ic_check);
        } else if (list.get(position).status == 2) {
            holder.checkbox.setEnabled(false);
            holder.checkbox.setSelected(true);
            holder.checkbox.setImageResource(R.drawable.ic_check_unable);
        }
        return convertView;
    }

    private NCallBack nCallBack;

    public void setnCallBack(NCallBack nCallBack) {
        this.nCallBack = nCallBack;
    }

    /**
     * ItemClick receives a chosen leaf item, ExpandNext an item whose children should be shown,
     * and NcallBack an item whose checkbox was just toggled.
     */
    public interface NCallBack {
        void ItemClick(CommonSelectorItemBean commonSelectorItemBean);

        void ExpandNext(CommonSelectorItemBean commonSelectorItemBean);

        void NcallBack(CommonSelectorItemBean commonSelectorItemBean);
    }

    class FriendHold {
        ViewGroup mainonclick;
        TextView nameTv;
        ImageView avatarImg;
        ImageView checkbox;
        ImageView subImg;

    }

    /**
     * Toggles one row's checkbox. The clicked view's current selected state decides the direction,
     * and the new state goes to both the image and itemBean.status, so the next bind redraws it
     * the same way.
     */
    class OClick implements View.OnClickListener {

        ImageView img;
        CommonSelectorItemBean itemBean;

        public OClick(ImageView img, CommonSelectorItemBean itemBean) {
            this.img = img;
            this.itemBean = itemBean;
        }

        @Override
        public void onClick(View v) {
            KeyboardUtils.closeSoftKeyboard(v);
            if (v.isSelected()) {
                img.setImageResource(R.drawable.ic_check);
                v.setSelected(false);
                itemBean.status = 0;
            } else {
                img.setImageResource(R.drawable.ic_checked);
                v.setSelected(true);
                itemBean.status = 1;
            }
            // A missing callback is tolerated here; the bean's status has already been updated
            // either way.
            if (nCallBack != null) {
                nCallBack.NcallBack(itemBean);
            }

        }
    }
}

/*
 * Shows the signed-in user's profile card, with job number, display name and avatar, and opens the
 * settings, share, feedback and about screens when those rows are tapped. refreshData runs on each
 * view creation and on each resume. It reloads the user row from the local database and writes the
 * real name and full name back into MeUtils. When no row exists, it shows the nickname that
 * MeUtils holds, or the real name if the nickname is empty. The avatar ImageView is stored as the
 * root view's tag so upIcon can reach it through getView().
 */
package sun.recover.im.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.SetCommenAct;
import sun.recover.im.act.FeedbackAct;
import sun.recover.im.act.InfoUser;
import sun.recover.im.act.UpdateAct;
import sun.recover.im.act.me.ShareAct;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.GlobalUtils;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 我
 */
public class SunMeFrag extends BaseFragment {
    private TextView tvJob, tvName;
    private ImageView imgIcon;

    public static SunMeFrag newInstance() {
        return new SunMeFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_me, container, false);
        // Each row starts its screen through ActJumpUtils, using the activity that BaseStack
        // reports as current rather than this fragment's host.
        rootView.findViewById(R.id.viewTop).setOnClickListener(view -> ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), InfoUser.class));
        tvJob = rootView.findViewById(R.id.tvJob);
        rootView.findViewById(R.id.tvSet).setOnClickListener(view -> {
            ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), SetCommenAct.class);
        });
        rootView.findViewById(R.id.tvShare).setOnClickListener(view -> {
            ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), ShareAct.class);
        });
        rootView.findViewById(R.id.feedBack).setOnClickListener(view -> {
            connectUs();
        });
        rootView.findViewById(R.id.aboutUs).setOnClickListener(view -> {
            ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), UpdateAct.class);
        });
        tvName = rootView.findViewById(R.id.tvDepartment);
        imgIcon = rootView.findViewById(R.id.imgIcon);
        rootView.findViewById(R.id.tvSunRoad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The tag has to be set before refreshData runs, because refreshData ends by calling
        // upIcon, which reads this tag.
        rootView.setTag(imgIcon);
        refreshData();
        return rootView;
    }

    private void connectUs() {
        ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), FeedbackAct.class);
    }

    /**
     * Nothing happens until onCreateView has returned a view with its tag set, and nothing happens
     * for a null user. Any exception is printed rather than passed to the caller.
     */
    public void upIcon(User user) {
        try {
            if (getView() != null && getView().getTag() != null) {
                ImageView imgLeft = (ImageView) getView().getTag();
                if (imgLeft != null && user != null) {
                    MyGlide.displayAvatarImage(getContext(), imgLeft, user.getAvatar());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The current user's id is turned into a string key, in the same way refreshData does.
     */
    public void upIcon() {
        upIcon(UserDBHelper.me().getUSer("" + MeUtils.getId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    public void refreshData() {
        String userId = "" + MeUtils.getId();
        User user = UserDBHelper.me().getUSer(userId);
        // tvJob is null until onCreateView binds it. In that case the else branch runs, and its
        // tvName check skips the update as well.
        if (user != null && tvJob != null) {
            tvJob.setText(user.getJobNumber());
            MyGlide.displayAvatarImage(getContext(), imgIcon, user.getAvatar());
            String nameDis = GlobalUtils.buildName(user);
            tvName.setText(nameDis);
            MeUtils.setRealname(user.getRealName());
            MeUtils.setFullName(nameDis);
        } else {
            if (tvName != null) {
                tvName.setText(TextUtils.isEmpty(MeUtils.getNickname()) ? MeUtils.getRealname() : MeUtils.getNickname());
            }
        }
        // This runs in both branches. Because the tag holds imgIcon, a found user's avatar is
        // loaded into that view a second time.
        upIcon(user);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void getGroup(View view) {

    }
}

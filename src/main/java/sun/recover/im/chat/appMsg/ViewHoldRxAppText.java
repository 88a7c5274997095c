/*
 * Binds one app-notice row: the record's msg field is JSON parsed into an AppNoticeBean, whose
 * image, chosen title, subtitle and content decide what is shown and whose command decides what a
 * tap does. loadData first hides every optional view and clears the click listener, because
 * holders are recycled and would otherwise keep a previous row's state. A join_meeting command
 * goes to openMeeting, which splits param1 into code, begin and end times, shows an enter or
 * finished status and sets a tracking tap. Other commands route a tap through handleMsgCard to a
 * web page, an RN app or an activity named in the card.
 */
package sun.recover.im.chat.appMsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.transsion.imwav.R;
import com.transsion.tsbase.ui.activity.TSWebActivity;
import com.transsion.tslog.LogUtils;

import org.json.JSONObject;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.manager.TrackerActionManager;
import sun.recover.module.BaseStack;
import sun.recover.utils.CommonUtil;
import sun.recover.utils.RNAppOpenUtilKt;
import sun.recover.utils.UtilsTime;
import sun.subaux.glide.MyGlide;

public class ViewHoldRxAppText extends RecyclerView.ViewHolder {
    /**
     * Title of the chosen notice item; it is only overwritten when a bind finds an item, so it can
     * keep an earlier bind's value.
     */
    protected String title = null;
    View itemV;
    TextView tvMsg;
    TextView tvTitle, tvTime, tvStatus, tvSecondTitle;
    ImageView ivPic;
    LinearLayout itemLY;
    AdapterAppMsg.CheckedChangeListener checkedChangeListener;

    public ViewHoldRxAppText(View itemView, AdapterAppMsg.CheckedChangeListener checkedChangeListener) {
        super(itemView);
        this.itemV = itemView;
        this.checkedChangeListener = checkedChangeListener;

        itemLY = (LinearLayout) itemView.findViewById(R.id.itemLY);
        tvMsg = (TextView) itemView.findViewById(R.id.rxText);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvTitle = (TextView) itemView.findViewById(R.id.rxTitle);
        tvSecondTitle = (TextView) itemView.findViewById(R.id.rxSecondTitle);
        tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        ivPic = (ImageView) itemView.findViewById(R.id.ivPic);

        // loadData hides the status again on every bind; only openMeeting shows it.
        tvStatus.setVisibility(View.GONE);
    }

    /**
     * 会议开始时间，结束时间
     */
    protected Long nBegTime = 0l, nEndTime = 0l;

    /**
     * 加载数据
     */
    @SuppressLint("SetTextI18n")
    public void loadData(ChatRecord model, boolean isRefresh) {
        // The time is shown for every record, even when its msg does not parse.
        tvTime.setText(UtilsTime.getStringTime(model.getTime()));
        ivPic.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvSecondTitle.setVisibility(View.GONE);
        tvMsg.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        itemLY.setOnClickListener(null);
        AppNoticeBean bean = null;
        // Unparseable JSON leaves bean null, so the row keeps only its time and no click action.
        try {
            bean = JSON.parseObject(model.getMsg(), AppNoticeBean.class);
        } catch (Exception e) {
        }
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.pic)) {
                ivPic.setVisibility(View.VISIBLE);
                MyGlide.displayImage(BaseStack.newIntance().currentActivity(), ivPic, bean.pic);
            }
            NoticeItem defItem = null;
            if (bean.items != null) {
                // CommonUtil picks the one item to show; its title, subtitle and content each
                // appear only when non-empty.
                defItem = CommonUtil.getLanguageNoticeItem(bean.items);
                if (defItem != null) {
                    if (!TextUtils.isEmpty(defItem.title)) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(defItem.title);
                    }
                    if (!TextUtils.isEmpty(defItem.secondTitle)) {
                        tvSecondTitle.setVisibility(View.VISIBLE);
                        tvSecondTitle.setText(defItem.secondTitle);
                    }
                    if (!TextUtils.isEmpty(defItem.content)) {
                        tvMsg.setVisibility(View.VISIBLE);
                        tvMsg.setText(defItem.content);
                    }
                }
            }
            if (defItem != null) {
                title = defItem.title;
            }
            if (bean.cmd != null) {
                // Meeting cards return here so they get openMeeting's listener and never
                // handleMsgCard's.
                if (bean.cmd.equals(AppCmd.join_meeting)) {
                    openMeeting(bean);
                    return;
                }
                // bean is reassigned above, so the lambda needs this final copy.
                final AppNoticeBean finalBean1 = bean;
                itemLY.setOnClickListener((view1) -> {
                    handleMsgCard(view1.getContext(), finalBean1);
                });
            }
        }
    }

    private void handleMsgCard(Context context, AppNoticeBean msgCard) {
        if (null == msgCard || null == msgCard.cmd) {
            return;
        }
        // The command is lowercased before comparing with the AppCmd constants; an H5 card without
        // a url falls through to the failure log.
        if (AppCmd.H5.equals(msgCard.cmd.toLowerCase()) && !TextUtils.isEmpty(msgCard.url)) {
            Intent intent = new Intent(context, TSWebActivity.class);
            intent.putExtra("web_intent_url", msgCard.url);
            context.startActivity(intent);
            return;
        }
        if (AppCmd.RN.equals(msgCard.cmd.toLowerCase())) {
            String param = msgCard.param1;
            try {
                // param1 must be a JSON object; routeName and ext are passed as null when absent
                // instead of optString's empty-string default.
                JSONObject root = new JSONObject(param);
                RNAppOpenUtilKt.openRNApp(root.optString("packageName")
                        , root.has("routeName") ? root.optString("routeName") : null
                        , root.has("ext") ? root.optString("ext") : null);
                return;
            } catch (Exception e) {
                // A bad param or a failed launch falls through to the failure log below.
                LogUtils.d("openRN", "error:" + e.getMessage());
            }
        } else if (AppCmd.NATIVE.equals(msgCard.cmd.toLowerCase())) {
            String param = msgCard.param1;
            try {
                JSONObject root = new JSONObject(param);
                // Key "a" holds a fully qualified class name, loaded by reflection and started as
                // an activity; a missing key or unknown class ends in the failure log.
                String className = root.optString("a");
                if (!TextUtils.isEmpty(className)) {
                    Class clss = Class.forName(className);
                    if (null != clss) {
                        context.startActivity(new Intent(context, clss));
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtils.d("openNativePage", "error:" + e.getMessage());
            }
        }
        // Reached by every command that did not open something.
        LogUtils.d("open", "failure:" + msgCard.cmd + ", " + msgCard.param1 + ", " + msgCard.url);
    }

    private void openMeeting(AppNoticeBean bean1) {

        try {
            String param1 = bean1.param1;
            // param1 is split on a literal '$', written as a character class so it is not read as
            // a regex anchor. Example: "abc$1000$5000" gives code "abc", begin 1000 and end 5000;
            // with no second part the index access throws and the outer catch leaves the status
            // hidden and the row without a listener.
            String message[] = param1.split("[$]");  //code,begtime,endtime
            String code = message[0];
            String begTime = message[1];
            if (begTime != null) {
                nBegTime = Long.parseLong(begTime);
            }
            // Reset on each bind because the field lives on a recycled holder; without a third
            // part it stays 0.
            nEndTime = 0l;
            if (message.length > 2) {
                String endTime = message[2];
                nEndTime = Long.parseLong(endTime);
            }

            boolean flage = false;
            // A native command hides the status and sets the flag that makes the tap listener do
            // nothing.
            if (AppCmd.NATIVE.equals(bean1.cmd.toLowerCase())) {
                tvStatus.setVisibility(View.GONE);
                flage = true;
            } else {
                tvStatus.setVisibility(View.VISIBLE);
                // Shows the enter text in green while the current time is before the end time,
                // otherwise the finished text in grey; an end time of 0 always shows finished.
                if (System.currentTimeMillis() < nEndTime) {
                    tvStatus.setTextColor(Color.parseColor("#449944"));
                    tvStatus.setText(itemV.getContext().getString(R.string.string_meeting_enter));
                } else {
                    tvStatus.setTextColor(Color.parseColor("#888888"));
                    tvStatus.setText(itemV.getContext().getString(R.string.string_already_finish));
                }
            }

            // The flag travels as the view's tag and is read back in the listener from its string
            // form.
            itemLY.setTag(flage);
            final String param2 = bean1.param2;
            itemLY.setOnClickListener((view) -> {
                boolean flage2 = false;
                if (view.getTag() != null) {
                    try {
                        flage2 = Boolean.parseBoolean(view.getTag().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (flage2) {
                    return;
                }

                // Tracking fires when there is no end time or the meeting has not ended; nEndTime
                // is read from the holder at tap time, so a later rebind of this holder changes
                // the outcome.
                if (nEndTime == 0l || nEndTime > 0l && System.currentTimeMillis() < nEndTime) {

                    TrackerActionManager.getManager()
                            .setCreateMeetingAction("800108");
                }
            });

        } catch (Exception e) {

        }

    }


}

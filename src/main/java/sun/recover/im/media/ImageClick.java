/*
 * Opens the image preview gallery when a chat image is tapped, and shows all image messages of the
 * same conversation. loadDbmsgUser chooses the conversation by team id or by the other
 * participant, loads that conversation's type-1 messages and builds one preview entry per image.
 * It then opens the preview at the tapped image.
 */
package sun.recover.im.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.preimage.ImgPreviewActivity;
import sun.recover.module.preimage.ViewInfo;
import sun.subaux.im.usermanager.MeUtils;

public class ImageClick implements View.OnClickListener {
    ChatRecord dbMsgUser;
    Context context;
    View view;

    public ImageClick(View view, ChatRecord msgType, Context context) {
        this.view = view;
        this.dbMsgUser = msgType;
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        loadDbmsgUser(dbMsgUser);

    }


    public void loadDbmsgUser(ChatRecord msgType) {
        List<ChatRecord> imageList;
        // A source type of 1 selects by team id; any other value selects by the other participant
        // of a one-to-one chat.
        if (msgType.getSourceType() == 1) {
            imageList = ChatRecordDBHelper.me().getListBytIdAndMsgType(msgType.getTeamId()+"", 1);
        } else {

            long userId = MeUtils.getId();
            // If the current user sent the message, use the receiver; otherwise use the sender.
            // Example: me 5, sender 5, receiver 9 gives 9.
            long templeId=msgType.getSendId()==userId?msgType.getReceiId():msgType.getSendId();
            imageList = ChatRecordDBHelper.me().getListBytIdAndMsgType(templeId+"", 1);
        }


        // With no stored images, only the tapped record is shown, and only when it has a local or
        // source URL; otherwise nothing opens.
        if (imageList.isEmpty()) {
            if (!TextUtils.isEmpty(msgType.getLocalUrl()) || !TextUtils.isEmpty(msgType.getSourceUrl()))
                imageList.add(msgType);
            if (imageList.isEmpty())
                return;
        }


        List<ViewInfo> infos = new ArrayList<>();
        int index = 0;
        // index keeps the last position whose id matches the tapped message and stays 0 if none
        // matches.
        for (int j = 0; j < imageList.size(); j++) {
            if (imageList.get(j).getMsgId().equals(msgType.getMsgId())) {
                index = j;
            }
            ViewInfo info = new ViewInfo();
            String localUrl = imageList.get(j).getLocalUrl();
            // A downloaded local file is used first; the remote source URL is used only when there
            // is no local path.
            if (TextUtils.isEmpty(localUrl)) {
                localUrl = imageList.get(j).getSourceUrl();
            }
            info.setUrl(localUrl);
            info.setThumbUrl(imageList.get(j).getThumUrl());
            info.setSourceUrl(imageList.get(j).getSourceUrl());

            // Every entry gets the bounds of the clicked view, or an empty rectangle when the view
            // is null.
            Rect bounds = new Rect();
            if (view != null)
                view.getGlobalVisibleRect(bounds);
            info.setBounds(bounds);
            infos.add(info);
        }
        // The context must be an Activity, because it is cast here.
        GPreviewBuilder.from((Activity) context)
                .to(ImgPreviewActivity.class)
                .setData(infos)
                .setCurrentIndex(index)
                .setSingleFling(false)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .setDrag(true, 0.6f)
                .start();

    }

}

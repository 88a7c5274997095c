/*
 * Binds chat records to RecyclerView cells with a thumbnail, a selection marker and a type badge.
 * The adapter's isCheck flag, false from the constructor, is handed to each ViewHolder bind. While
 * it is false, a cell tap opens the image viewer for type 1 and the video player for other types.
 * While it is true, the marker toggles the record's msgStandy between 0 and 1.
 */
package sun.recover.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.ImageClick;
import sun.recover.im.media.VideoPlayImf;
import sun.subaux.glide.MyGlide;

public class VideoImageChooseAdapter extends RecyclerView.Adapter<VideoImageChooseAdapter.ViewHolder>{
    private Context mContext;
    private boolean isCheck;
    private List<ChatRecord> list;

    public VideoImageChooseAdapter(Context mContext, List<ChatRecord> list) {
        this.isCheck = false;
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public VideoImageChooseAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_media,viewGroup,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoImageChooseAdapter.ViewHolder holder, int i) {
        ChatRecord chatRecord = list.get(i);
        holder.setData(chatRecord, isCheck);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cells are bound.
        return list == null ? 0 :list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout mainLayout;
        private ImageView imgIcon,imgChoose,imgTpye;

        public ViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            imgTpye = itemView.findViewById(R.id.imgTpye);
            imgChoose = itemView.findViewById(R.id.imgChoose);
        }

        /**
         * Called on each bind, since a holder may be reused for another record.
         */
        public void setData(ChatRecord chatRecord,boolean isCheck){
            if (isCheck) {
                imgChoose.setVisibility(View.VISIBLE);
                // Any nonzero msgStandy shows as selected; the listener below writes back only 0
                // or 1.
                imgChoose.setSelected(!(chatRecord.getMsgStandy() == 0));

                imgChoose.setOnClickListener(v -> {
                    if (chatRecord.getMsgStandy() == 0) {
                        chatRecord.setMsgStandy(1);
                    }else {
                        chatRecord.setMsgStandy(0);
                    }
                    v.setSelected(!(chatRecord.getMsgStandy() == 0));
                });
            }else {
                imgChoose.setVisibility(View.GONE);
                if (chatRecord.getMsgType() == 1) {
                    imgTpye.setVisibility(View.GONE);

                    mainLayout.setOnClickListener(new ImageClick(imgIcon,chatRecord,mContext));
                }else {
                    imgTpye.setVisibility(View.VISIBLE);

                    mainLayout.setOnClickListener(new VideoPlayImf(mContext,chatRecord));
                }
            }

            // Uses the local path only when the source URL is empty and the local path is not,
            // e.g. an empty source with a local path loads the local file.
            String imgs = chatRecord.getSourceUrl();
            String locIcon = chatRecord.getLocalUrl();
            if (TextUtils.isEmpty(imgs)) {
                if (!TextUtils.isEmpty(locIcon)) {
                    imgs = locIcon;
                }
            }
            MyGlide.displayImage(mContext,imgIcon,imgs);
        }
    }
}

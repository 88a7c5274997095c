/*
 * Inflates a bottom bar of three image buttons and forwards each tap to one CallBack: the transmit
 * image calls trasmit, the download image calls down and the delete image calls del. Taps made
 * while no callback is set are ignored.
 */
package sun.recover.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.transsion.imwav.R;

public class BottomTramit extends FrameLayout {

    /**
     * Null until setCallBack is called; the listeners read it at tap time, so it can be set or
     * replaced after construction.
     */
    CallBack callBack;

    public BottomTramit(Context context) {
        this(context,null);
    }


    public BottomTramit(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomTramit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.bottomfrag,this);
        
        findViewById(R.id.imgTrasmit).setOnClickListener(v -> {
            if (callBack != null)
                callBack.trasmit();
        });

        findViewById(R.id.imgDown).setOnClickListener(v -> {
            if (callBack != null)
                callBack.down();
        });

        findViewById(R.id.imgDel).setOnClickListener(v -> {
            if (callBack != null)
                callBack.del();
        });
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack{
        void trasmit();
        void down();
        void del();
    }
}

/*
 * Shows a bar above the chat input with a preview of the message being replied to, and hides it
 * again on request. initView must run first: it inflates the bar, adds it hidden to the keyboard's
 * input root, keeps the chat screen and its text field, and records whether the chat is a group.
 * setContent then fills the bar by message type, looks up the sender's name and either passes the
 * sender to the chat screen or opens the keyboard. Tapping the cancel view or pressing delete
 * twice quickly ends in onClick, which hides the bar and tells the listener to clear.
 */
package sun.recover.im.widget

import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.transsion.imwav.R
import sj.keyboard.XhsEmoticonsKeyBoard
import sj.keyboard.utils.EmoticonsKeyboardUtils
import sj.keyboard.utils.ExpressionUtil
import sun.recover.im.chat.USerChatAct
import sun.recover.im.dblib.UserDBHelper
import sun.recover.im.dblib.entity.ChatRecord
import sun.recover.manager.AppComConfig
import sun.recover.utils.FileUtil
import sun.recover.utils.GlobalUtils
import sun.subaux.im.usermanager.MeUtils

class ChatReplyView : View.OnClickListener, View.OnKeyListener {
    companion object

    private lateinit var replyView: View
    private lateinit var close: View

    private lateinit var replyTv: TextView
    private lateinit var nameTv: TextView
    private lateinit var image: ImageView

    private var mListener: ChatReplyListener? = null
    private lateinit var icon: ImageView
    private lateinit var inputEt: EditText
    /**
     * Set from the keyboard's context in initView; setContent uses it to pass a group reply's
     * sender on to the screen.
     */
    private var act: USerChatAct? = null

    /**
     * Holds initView's isGroupChat; when true, setContent passes other users' messages to act and
     * returns early.
     */
    private var addUser: Boolean = false

    fun getMListener(): ChatReplyListener? {
        return mListener
    }

    fun setMListener(mListener: ChatReplyListener?) {
        this.mListener = mListener

    }

    /**
     * The lateinit views are only assigned here, so setContent or onClick before this call throws.
     */
    fun initView(ekBar: XhsEmoticonsKeyBoard, isGroupChat: Boolean) {
        replyView = LayoutInflater.from(ekBar.context).inflate(R.layout.chat_input_reply, null, false)
        close = replyView.findViewById(R.id.reply_cancel)
        replyTv = replyView.findViewById(R.id.reply_content)
        nameTv = replyView.findViewById(R.id.reply_name)
        image = replyView.findViewById(R.id.reply_icon)
        icon = replyView.findViewById(R.id.reply_content_icon)
        close.setOnClickListener(this)
        replyView.visibility = View.GONE
        val inputRootView = ekBar.inputRootView
        inputRootView.addView(replyView)
        // Throws ClassCastException if the keyboard is not hosted in a USerChatAct.
        this.act = ekBar.context as USerChatAct
        this.inputEt = ekBar.etChat
        // 连按两次删除键时关闭回复
        this.inputEt.setOnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                // The first delete press only records its time.
                if (delClickFirstTime == 0L) {
                    delClickFirstTime = System.currentTimeMillis()
                } else if ((System.currentTimeMillis() - delClickFirstTime) < ViewConfiguration.getDoubleTapTimeout()) {
                    // A later delete press within the double-tap timeout of the stored time resets
                    // the stored time and closes the reply as if cancel were tapped.
                    delClickFirstTime = System.currentTimeMillis()
                    onClick(view)
                }
            }
            // Returning false leaves the key unconsumed, so the text field still deletes a
            // character.
            false
        }
        this.addUser = isGroupChat
    }

    /**
     * 显示被回复的消息
     */
    fun setContent(msgChat: ChatRecord?) {
        // A null record leaves the bar exactly as it was.
        if (msgChat != null) {
            replyView.visibility = View.VISIBLE
            // Every preview part is hidden first, so only the parts the current type needs are
            // shown again.
            replyTv.visibility = View.GONE
            icon.visibility = View.GONE
            image.visibility = View.GONE
            // 1: 图片, 3: 视频, 4: 文件, 2: 语音
            if (msgChat.msgType == 1 || msgChat.msgType == 3) {
                image.visibility = View.VISIBLE
                if (msgChat.msgType == 3) {
                    var path = msgChat.sourceUrl
                    ChatImageLoad.loadVideo(image, path, AppComConfig.get().replyImageParams, ChatImageLoad.getReplyRequestOptions())
                } else {
                    var path: String?
                    path = if (TextUtils.isEmpty(msgChat.sourceUrl)) {
                        msgChat.localUrl
                    } else {
                        // A remote image gets a resize query appended for the small preview;
                        // without a remote URL the local file is used as is.
                        msgChat.sourceUrl + "?x-oss-process=image/resize,l_50"
                    }
                    ChatImageLoad.loadImage(image, path, AppComConfig.get().replyImageParams, ChatImageLoad.getReplyRequestOptions())
                }
            } else if (msgChat.msgType == 4) {
                icon.visibility = View.VISIBLE
                icon.setImageResource(FileUtil.getFileIconFromName(msgChat.msg))
                replyTv.visibility = View.VISIBLE
                // For files the same text is shown next to an icon picked from the file name.
                replyTv.text = ExpressionUtil.getExpressionString(replyTv.context, msgChat.msg, 14)
            } else if (msgChat.msgType == 2) {
                icon.visibility = View.VISIBLE
                icon.setImageResource(R.drawable.icon_yybf4)
                replyTv.visibility = View.VISIBLE
                replyTv.text = msgChat.mediaTimeStr
            } else {
                replyTv.visibility = View.VISIBLE
                replyTv.text = ExpressionUtil.getExpressionString(replyTv.context, msgChat.msg, 14)
            }
            // Sender ids are looked up as strings; an unknown sender leaves the name blank.
            var findUSer = UserDBHelper.me().getUSer(msgChat.sendId.toString())
            if (findUSer != null) {
                nameTv.text = GlobalUtils.buildName(findUSer) + ":"
                // In a group chat, replying to someone else hands that user to the screen and
                // returns before the focus and keyboard steps.
                if (msgChat.sendId != MeUtils.getId() && addUser) {
                    act?.addAValue(findUSer, true)
                    return
                }
            } else {
                nameTv.text = ""
            }
            this.inputEt.requestFocus()
            EmoticonsKeyboardUtils.openSoftKeyboard(this.inputEt)
        }
    }


    /**
     * Time of the stored delete press, or 0 before the first one.
     */
    private var delClickFirstTime: Long = 0L
    /**
     * Returns true for every key, consuming it on any view that registers this listener.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return true
    }


    /**
     * Reached from the cancel view and from a double delete press.
     */
    override fun onClick(v: View?) {
        replyView.visibility = View.GONE
        mListener?.clear()
    }
}

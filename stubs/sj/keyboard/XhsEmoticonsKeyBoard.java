// Stand-in for the customised XhsEmoticonsKeyboard (sj.keyboard, not served by Maven Central): the
// chat input bar, built in code. Top to bottom: a slot for views shown above the input (the reply
// preview), the input row (voice toggle, text/voice input, emoticon and "+" buttons, send), the
// multi-select bar that replaces the input row (forward and delete) and the function panel with the
// emoticons and the views added by addFuncView. Typing "@" asks the MultiChoose for a member.
package sj.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AudioRecordButton;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * Builds and wires the input bar in code. The voice toggle swaps the text input for the record
 * button and closes the panel and the soft keyboard. The emoticon and "+" buttons each open one
 * FuncLayout view, and typing swaps "+" for Send while the text is not empty. MultiChoose is only
 * asked for aforhold, when a single typed character is "@". In this stub nothing calls forward,
 * delmsg or backKey, and the send, forward and delete views get no click handling.
 */
public class XhsEmoticonsKeyBoard extends LinearLayout {
    public static final int FUNC_TYPE_EMOTION = -1;
    public static final int FUNC_TYPE_APPS = -2;

    private final LinearLayout inputRootView;
    private final LinearLayout inputRow;
    private final LinearLayout selectRow;
    private final EmoticonsEditText etChat;
    private final AudioRecordButton btnVoice;
    private final Button btnVoiceOrText;
    private final Button btnFace;
    private final Button btnMultimedia;
    private final Button btnSend;
    private final ImageView sendIv;
    private final ImageView deleteIv;
    private final FuncLayout funcLayout;
    private MultiChoose multiChoose;
    private boolean burn;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inputRootView = new LinearLayout(context);
        inputRootView.setOrientation(VERTICAL);
        addView(inputRootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputRow = new LinearLayout(context);
        btnVoiceOrText = new Button(context);
        btnVoiceOrText.setText("\uD83C\uDFA4");
        etChat = new EmoticonsEditText(context);
        btnVoice = new AudioRecordButton(context);
        btnVoice.setVisibility(GONE);
        btnFace = new Button(context);
        btnFace.setText("\u263A");
        btnMultimedia = new Button(context);
        btnMultimedia.setText("+");
        btnSend = new Button(context);
        btnSend.setText("Send");
        btnSend.setVisibility(GONE);
        LayoutParams weight = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        inputRow.addView(btnVoiceOrText);
        inputRow.addView(etChat, weight);
        inputRow.addView(btnVoice, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        inputRow.addView(btnFace);
        inputRow.addView(btnMultimedia);
        inputRow.addView(btnSend);
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        selectRow = new LinearLayout(context);
        sendIv = new ImageView(context);
        deleteIv = new ImageView(context);
        selectRow.addView(sendIv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        selectRow.addView(deleteIv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        selectRow.setVisibility(GONE);
        addView(selectRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        funcLayout = new FuncLayout(context);
        addView(funcLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnVoiceOrText.setOnClickListener(v -> {
            boolean toVoice = etChat.getVisibility() == VISIBLE;
            etChat.setVisibility(toVoice ? GONE : VISIBLE);
            btnVoice.setVisibility(toVoice ? VISIBLE : GONE);
            if (toVoice) {
                funcLayout.hideAllFuncView();
                EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
            }
        });
        btnFace.setOnClickListener(v -> toggleFunc(FUNC_TYPE_EMOTION));
        btnMultimedia.setOnClickListener(v -> toggleFunc(FUNC_TYPE_APPS));
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && multiChoose != null) {
                    multiChoose.aforhold();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = s.length() == 0;
                btnSend.setVisibility(empty ? GONE : VISIBLE);
                btnMultimedia.setVisibility(empty ? VISIBLE : GONE);
            }
        });
    }

    private void toggleFunc(int key) {
        if (etChat.getVisibility() != VISIBLE) {
            etChat.setVisibility(VISIBLE);
            btnVoice.setVisibility(GONE);
        }
        EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
        funcLayout.toggleFuncView(key);
    }

    public void setAdapter(PageSetAdapter adapter, boolean showEmoticons) {
        if (adapter == null) return;
        funcLayout.addFuncView(FUNC_TYPE_EMOTION, adapter.createView(getContext()));
        btnFace.setVisibility(showEmoticons ? VISIBLE : GONE);
    }

    public void addFuncView(View view) {
        funcLayout.addFuncView(FUNC_TYPE_APPS, view);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    public void setMultiChoose(MultiChoose multiChoose) {
        this.multiChoose = multiChoose;
    }

    /** Closes the function panel and the soft keyboard. */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        funcLayout.hideAllFuncView();
    }

    /** The multi-select bar in place of the input row while messages are selected. */
    public void showSelectView(boolean show) {
        selectRow.setVisibility(show ? VISIBLE : GONE);
        inputRow.setVisibility(show ? GONE : VISIBLE);
        if (show) reset();
    }

    /** Marks the input while "read and burn" is on. */
    public void isBurnChangeBg(boolean burn) {
        this.burn = burn;
        inputRow.setBackgroundColor(burn ? Color.parseColor("#FFE0E0") : Color.TRANSPARENT);
    }

    public boolean isBurn() {
        return burn;
    }

    /** Inserts the picked member's name (with "@" when it was not typed) at the cursor. */
    public void addUser(String tip, boolean addat) {
        // getSelectionStart gives -1 when the input has no cursor, so the name then goes in at the
        // start; addat is not read here.
        int index = Math.max(etChat.getSelectionStart(), 0);
        etChat.getText().insert(index, tip + " ");
        EmoticonsKeyboardUtils.openSoftKeyboard(etChat);
    }

    public ViewGroup getInputRootView() {
        return inputRootView;
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public AudioRecordButton getBtnVoice() {
        return btnVoice;
    }

    public ImageView getSendIv() {
        return sendIv;
    }

    public ImageView getDeleteIv() {
        return deleteIv;
    }

    public FuncLayout getFuncLayout() {
        return funcLayout;
    }

    public interface MultiChoose {
        void forward();

        void delmsg();

        void aforhold();

        void backKey();
    }
}

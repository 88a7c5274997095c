/*
 * Wraps an inflated search bar whose text field relays every edit to an optional SearchCallback
 * and hides a placeholder label whenever the field has text. The field starts non-focusable and is
 * given to KeyboardUtils when tapped. Other methods restyle the inner layout, set or clear the
 * text, and reposition the placeholder label.
 */
package sun.recover.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.imwav.R;

import java.io.UnsupportedEncodingException;

import sun.recover.utils.KeyboardUtils;

public class SearchFragmentLayout extends FrameLayout {


    EditText viewById;
    Handler handler = null;
    SearchCallback searchCallback;
    TextView showSearch;

    public SearchFragmentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        initview();

    }

    public void setBgcolor(int Bgcolor) {
        // This colors the inner layoutF view, not this FrameLayout itself.
        ViewGroup viewById = findViewById(R.id.layoutF);
        viewById.setBackgroundColor(Bgcolor);
    }


    /**
     * Clearing the text fires the watcher, which shows the placeholder label again and sends an
     * empty string to the callback if one is set.
     */
    public void initEditText(){
        viewById.setFocusable(false);
        viewById.setText("");
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

    }

    public EditText getInputView() {

        return viewById;
    }

    private void initview() {

        viewById = findViewById(R.id.inputValue);


        // The field is not focusable, so a tap reaches the click listener below rather than
        // focusing it.
        viewById.setFocusable(false);

        viewById.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.openSoftKeyboard(viewById);
            }
        });

        viewById.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Placeholder label is visible only while the field is empty, so typing "a" hides
                // it and deleting back to "" shows it again.
                if (s.length() > 0) showSearch.setVisibility(GONE);
                else showSearch.setVisibility(VISIBLE);


                // The callback gets the whole current text on each change, not just the part that
                // changed.
                if (searchCallback != null) searchCallback.searchCallBack(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The watcher above reads showSearch, which is only assigned here; nothing in between
        // changes the text, so the watcher never sees it null.
        showSearch = (TextView) findViewById(R.id.showSearch);

    }

    public void setTitle(String title) {
        showSearch.setText(title);
    }

    public void setTvCenter() {
        // These new params replace any the XML gave the label, so only wrap-content sizing and
        // centring in the frame are kept.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        showSearch.setLayoutParams(layoutParams);
    }

    class TextCountLimit implements TextWatcher {
        EditText editText;

        public TextCountLimit(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Number of characters inserted by the latest edit, saved so afterTextChanged can drop
         * exactly those characters.
         */
        int addCount;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            addCount = count;

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (!TextUtils.isEmpty(s)) {
                    String substring = s.toString();
                    // Length is measured in GBK bytes, where Latin letters take one byte and
                    // Chinese characters take two.
                    byte[] bytes = substring.getBytes("GBK");
                    int length = bytes.length;
                    if (length > 30) {
                        // Over the 30-byte limit the characters just added are cut from the end;
                        // with 29 bytes already present, typing two characters removes both and
                        // leaves 29. The text is rebuilt and the caret is moved to its end.
                        substring = substring.substring(0, s.length() - addCount);
                        editText.setText(substring);
                        editText.setSelection(substring.length());
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    public SearchCallback getSearchCallback() {
        return searchCallback;
    }

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    public void setBackLayout(int backgroundRes) {

        findViewById(R.id.layoutF).setBackgroundResource(backgroundRes);
    }


    /**
     * Implemented by the owner to receive the full field text on every edit.
     */
    public interface SearchCallback {
        public void searchCallBack(String value);
    }

    public String getInputValue() {
        return viewById.getText().toString();
    }


    public void setEditText(String value) {
        viewById.setText(value);

    }
}

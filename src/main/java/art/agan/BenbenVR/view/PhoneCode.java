/*
 * Shows a four-slot verification code entry backed by a single EditText. Each text change is moved
 * into the codes list and the field is cleared, so the list holds the code; a delete key press
 * removes the last entry. After every change, refreshCodeViews copies the entries into four
 * TextViews, highlights the divider under the next slot, and tells the listener whether all four
 * are filled. focusInput asks the input method to show the keyboard after a short delay.
 */
package art.agan.BenbenVR.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.agan.BenbenVR.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneCode extends RelativeLayout {

    private TextView codeText1;
    private TextView codeText2;
    private TextView codeText3;
    private TextView codeText4;

    private EditText codeInput;

    private InputListener inputListener;

    /**
     * Holds at most four entries in input order; every view refresh reads from it.
     */
    private List<String> codes = new ArrayList<>();
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private InputMethodManager inputMethodManager;
    private Context context;

    public PhoneCode(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public interface InputListener {
        void onComplete(String code);

        void onIncomplete();
    }

    public void setOnInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Fires on every refresh, deletions included, so a listener gets onIncomplete again when an
     * entry is removed after completion.
     */
    private void notifyInputListener() {
        if (inputListener == null) return;
        if (codes.size() == 4) {
            inputListener.onComplete(getPhoneCode());
        } else {
            inputListener.onIncomplete();
        }
    }

    private void setupListeners() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || editable.length() <= 0) {
                    return;
                }
                // Clearing here re-enters afterTextChanged with empty text, which the check above
                // ignores; once four entries exist, further input is dropped.
                codeInput.setText("");
                if (codes.size() < 4) {
                    codes.add(editable.toString());
                    refreshCodeViews();
                }
            }
        });

        // Delete is handled through the key listener because the EditText is kept empty and the
        // key has nothing there to remove.
        codeInput.setOnKeyListener((v, keyCode, event) -> handleKey(v, keyCode, event));
    }

    private void bindViews(View view) {
        codeText1 = view.findViewById(R.id.tv_code1);
        codeText2 = view.findViewById(R.id.tv_code2);
        codeText3 = view.findViewById(R.id.tv_code3);
        codeText4 = view.findViewById(R.id.tv_code4);
        codeInput = view.findViewById(R.id.et_code);
        divider1 = view.findViewById(R.id.v1);
        divider2 = view.findViewById(R.id.v2);
        divider3 = view.findViewById(R.id.v3);
        divider4 = view.findViewById(R.id.v4);
    }

    private boolean handleKey(View v, int keyCode, KeyEvent event) {//监听删除键
        // Only ACTION_DOWN counts, so one press removes one entry; returning true consumes the
        // key, and delete with no entries returns false.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (codes.size() > 0) {
                codes.remove(codes.size() - 1);
                refreshCodeViews();
                return true;
            }
        }
        return false;
    }

    private void showKeyboard() {
        inputMethodManager.showSoftInput(codeInput, 0); //开启键盘
    }

    private void init() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflating with this as root attaches the layout to this view, and listeners need
        // codeInput, so binding must come before setupListeners.
        View view = LayoutInflater.from(context).inflate(R.layout.phone_code, this);
        bindViews(view);
        setupListeners();

    }

    /**
     * The highlighted divider marks the next slot to fill: with 2 entries divider3 is highlighted,
     * and with 3 or 4 divider4 stays highlighted.
     */
    private void updateDividers() {
        int normal = Color.parseColor("#999999");
        int selected = Color.parseColor("#0091ff");
        divider1.setBackgroundColor(normal);
        divider2.setBackgroundColor(normal);
        divider3.setBackgroundColor(normal);
        divider4.setBackgroundColor(normal);
        if (codes.size() == 0) {
            divider1.setBackgroundColor(selected);
        }
        if (codes.size() == 1) {
            divider2.setBackgroundColor(selected);
        }
        if (codes.size() == 2) {
            divider3.setBackgroundColor(selected);
        }
        if (codes.size() >= 3) {
            divider4.setBackgroundColor(selected);
        }
    }

    /**
     * Slots beyond codes.size() get empty text; with 2 entries, slots 3 and 4 are blanked, which
     * is how a deletion clears a slot.
     */
    private void refreshCodeViews() {
        String code1 = "";
        String code2 = "";
        String code3 = "";
        String code4 = "";
        if (codes.size() >= 1) {
            code1 = codes.get(0);
        }

        if (codes.size() >= 2) {
            code2 = codes.get(1);
        }

        if (codes.size() >= 3) {
            code3 = codes.get(2);
        }

        if (codes.size() >= 4) {
            code4 = codes.get(3);
        }

        codeText1.setText(code1);
        codeText2.setText(code2);
        codeText3.setText(code3);
        codeText4.setText(code4);
        updateDividers();
        notifyInputListener();
    }

    /**
     * Joins the entries in order and returns an empty string when nothing has been entered.
     */
    public String getPhoneCode() {
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append(code);
        }
        return sb.toString();
    }

    public void focusInput() {
        if(inputMethodManager != null && codeInput != null) {
            // Posted to run 200 ms later on codeInput's queue; this only shows the keyboard and
            // does not request focus.
            codeInput.postDelayed(() -> showKeyboard(), 200);
        }
    }
}

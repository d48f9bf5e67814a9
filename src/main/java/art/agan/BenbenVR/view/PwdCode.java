/*
 * Reuses PhoneCode's four-cell code input for a PIN. Each cell is masked with dots, and the input
 * field takes numeric password input. Its own InputListener is adapted onto PhoneCode's listener:
 * a completed code maps to onInput and an incomplete one maps to onClear. clearInput empties the
 * field by sending delete key presses.
 */
package art.agan.BenbenVR.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import art.agan.BenbenVR.R;

/**
 * 四位数字密码输入：和 PhoneCode 同样的四格输入，每格显示为圆点。
 */
public class PwdCode extends PhoneCode {

    public PwdCode(Context context) {
        this(context, null);
    }

    public PwdCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are PhoneCode's four display cells, found after the superclass constructor has
        // run.
        int[] codeIds = {R.id.tv_code1, R.id.tv_code2, R.id.tv_code3, R.id.tv_code4};
        for (int id : codeIds) {
            ((TextView) findViewById(id)).setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        ((EditText) findViewById(R.id.et_code)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public interface InputListener {
        /**
         * 四位输满
         */
        void onInput(String pwd);

        /**
         * 删除后不足四位
         */
        void onClear();
    }

    /**
     * The given listener is only wrapped here; it is called later, from the wrapper's callbacks.
     */
    public void setOnInputListener(InputListener inputListener) {
        setOnInputListener(new PhoneCode.InputListener() {
            @Override
            public void onComplete(String code) {
                // The full four-digit string is passed on unchanged.
                inputListener.onInput(code);
            }

            @Override
            public void onIncomplete() {
                inputListener.onClear();
            }
        });
    }

    /**
     * 清空已输入的密码（如密码错误后重输）：最多四位，逐位删除，和按删除键一样
     */
    public void clearInput() {
        EditText codeInput = findViewById(R.id.et_code);
        for (int i = 0; i < 4; i++) {
            // Only key-down events are sent; each one deletes one character through the field's
            // normal key handling.
            codeInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }
}

/*
 * Title bar that inflates its own back, title and help views, fills the title and help visibility
 * from XML attributes once in the constructor, and forwards back and help taps to a single
 * listener. The listener is read at tap time, so it can be set or replaced after the view is
 * built, and setTitleText can overwrite the XML title at any time.
 */
package art.agan.BenbenVR.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.agan.BenbenVR.R;

/**
 * 页面内的标题栏：返回、标题、帮助。
 * 标题和是否显示帮助可在布局里用 tbv_title / tbv_showHelp 设置。
 */
public class TitleBarView extends RelativeLayout {

    private TextView titleText;
    private OnTitleBarClickListener onTitleBarClickListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views as children, which is why
        // findViewById on this finds them immediately afterwards.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        titleText = findViewById(R.id.title_bar_title);
        View help = findViewById(R.id.title_bar_help);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        titleText.setText(typedArray.getString(R.styleable.TitleBarView_tbv_title));
        // With no tbv_showHelp attribute (or null attrs from the one-argument constructor), the
        // default false hides help with GONE, so it takes no space.
        help.setVisibility(typedArray.getBoolean(R.styleable.TitleBarView_tbv_showHelp, false) ? VISIBLE : GONE);
        typedArray.recycle();

        // 返回
        findViewById(R.id.title_bar_back).setOnClickListener(v -> {
            if (onTitleBarClickListener != null) {
                onTitleBarClickListener.onFinishActivity();
            }
        });
        // 帮助
        help.setOnClickListener(v -> {
            if (onTitleBarClickListener != null) {
                onTitleBarClickListener.onClickHelp();
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public OnTitleBarClickListener getOnTitleBarClickListener() {
        return onTitleBarClickListener;
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener onTitleBarClickListener) {
        this.onTitleBarClickListener = onTitleBarClickListener;
    }

    public interface OnTitleBarClickListener {
        void onFinishActivity();

        void onClickHelp();
    }
}

/*
 * Binds system notices to item_sys_msg rows, rendering content as legacy-mode HTML and reducing
 * createDate to its yyyy-MM-dd day.
 */
package art.agan.BenbenVR.message.adapter;

import androidx.core.text.HtmlCompat;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.MsgSysNoticeInfo;

import com.android.base.tools.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SysNoticeAdapter extends BaseQuickAdapter<MsgSysNoticeInfo, BaseViewHolder> {

    public SysNoticeAdapter() {
        super(R.layout.item_sys_msg);
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgSysNoticeInfo item) {
        holder.setText(R.id.tvTitle, item.title);
        holder.setText(R.id.tvSbContent, HtmlCompat.fromHtml(item.content, HtmlCompat.FROM_HTML_MODE_LEGACY));

        // DateFormat.parse(String) reads from the start and ignores trailing text, so a value
        // shaped like yyyy-MM-dd HH:mm:ss keeps only its day before being formatted again.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dat = null;
        try {
            dat = simpleDateFormat.parse(item.createDate);
        } catch (ParseException e) {
            // On a malformed string the trace is printed and dat stays null, and that null is what
            // reaches formatDateWithPattern.
            e.printStackTrace();
        }

        holder.setText(R.id.tvDate, DateUtils.formatDateWithPattern(dat, "yyyy-MM-dd"));
    }
}

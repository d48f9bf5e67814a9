/*
 * Binds the message inbox, where each entity's item type picks a chat contact row, an interaction
 * entry or a system notice entry. Contact rows show the peer's avatar, name, last content and
 * formatted update time. The two entry rows only set a fixed title. sortByUpdateDate reorders the
 * backing list newest first and redraws every row.
 */
package art.agan.BenbenVR.newmsg.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.MessageListEntity
import art.agan.BenbenVR.util.ImageLoadUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import art.chat.ChatTimeFormatter

import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale

class MessageListAdapter: BaseMultiItemQuickAdapter<MessageListEntity, BaseViewHolder>(arrayListOf()){
    init {
        addItemType(1, R.layout.chat_contact_user_list)
        addItemType(2,R.layout.item_itt_msglist)
        addItemType(3,R.layout.item_sys_msglist)
    }

    @SuppressLint("WrongConstant")
    override fun convert(helper: BaseViewHolder, item: MessageListEntity) {
        when (helper.itemViewType) {
            1 -> {
                // simpleUser is read with no null check, so a contact row needs it set.
                ImageLoadUtils.loadAvatar(mContext,item.simpleUser.avatarUrl,helper.getView<ImageView>(R.id.avatarImageView))
                helper.getView<TextView>(R.id.nicknameTextView).text = item.simpleUser.nickName
                helper.getView<TextView>(R.id.messageTextView).text = item.content
                helper.getView<TextView>(R.id.timeTextView).text = ChatTimeFormatter.formatTime(item.updateDate)
                helper.addOnClickListener(R.id.chat_item_ly)
            }
            2 -> {
                helper.getView<TextView>(R.id.tvTitle).setText("互动消息")
                helper.addOnClickListener(R.id.itt_msglist_ly)
            }
            3 ->{
                helper.getView<TextView>(R.id.tvTitle).setText("系统通知")
                helper.addOnClickListener(R.id.sys_msglist_ly)
            }
        }
    }

    /**
     * Orders newest first by comparing the second date to the first. Missing dates, or dates that
     * don't parse as yyyy-MM-dd HH:mm:ss, count as the oldest, so those rows go last.
     */
    private fun compareByUpdateDate(o1: MessageListEntity, o2: MessageListEntity): Int {
        // A new formatter is built on each comparison, so no SimpleDateFormat instance is shared.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var result = 0
        try {
            // parse with a ParsePosition returns null on failure, and the elvis turns that into
            // Date(0). A parsed date then sorts ahead of an unparseable one, because
            // date2.compareTo(date1) puts the later date first.
            val date1 = o1.updateDate?.let { sdf.parse(it, ParsePosition(0)) } ?: Date(0)
            val date2 = o2.updateDate?.let { sdf.parse(it, ParsePosition(0)) } ?: Date(0)
            result = date2.compareTo(date1)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return result

    }

    fun sortByUpdateDate() {
        // Sorts the adapter's list in place, then refreshes everything, since any row may have
        // moved.
        data.sortWith(Comparator { o1, o2 -> compareByUpdateDate(o1, o2) })
        notifyDataSetChanged()
    }
}

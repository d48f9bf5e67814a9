/*
 * Renders each invitation record as one line of text built from the invite date, the invited
 * user's nickname and the invite code they used.
 */
package art.agan.BenbenVR.score

import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.InvitationRecord
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class InvitationRecordAdapter : BaseQuickAdapter<InvitationRecord, BaseViewHolder>(
    R.layout.item_invitation, ArrayList()
) {
    override fun convert(holder: BaseViewHolder?, item: InvitationRecord?) {
        holder?.run {
            // Any null field is printed as the literal text null by the string template.
            this.setText(
                R.id.tv_text, "${item?.inviteRecord?.createDate} 用户 ${item?.toUser?.nickName} 通过您的邀请码 ${item?.inviteRecord?.inviteCode} 注册成功"
            )
        }
    }
}

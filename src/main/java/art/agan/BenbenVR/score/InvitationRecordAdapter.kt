package art.agan.BenbenVR.score

import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.InvitationRecord
import com.chad.library.adapter.base.c_2
import com.chad.library.adapter.base.f_2

class InvitationRecordAdapter : c_2<InvitationRecord, f_2>(
    R.layout.item_invitation, ArrayList()
) {
    override fun E(holder: f_2?, item: InvitationRecord?) {
        holder?.run {
            // Any missing field is rendered as the literal text "null" by the string template.
            this.O(
                R.id.tv_text, "${item?.inviteRecord?.createDate} 用户 ${item?.toUser?.nickName} 通过您的邀请码 ${item?.inviteRecord?.inviteCode} 注册成功"
            )
        }
    }
}

/*
 * Callbacks for membership selection changes and purchase requests.
 */
package art.agan.BenbenVR.member.adapter;

import bean.MemberCenterItem;

public interface MemberAdapterListener {
    void onSelectedChanged(Boolean isSelected);

    void onBuy(MemberCenterItem item);
}

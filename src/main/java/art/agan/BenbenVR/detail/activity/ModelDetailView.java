/*
 * Implemented by ModelDetailActivity to render the profile, follow state and unlocked contact
 * details.
 */
package art.agan.BenbenVR.detail.activity;

import android.content.Context;

/**
 * ModelDetailPresenter 的页面
 */
public interface ModelDetailView {

    Context getContext();

    void showContact(String telephone, String wechat);

    void onModelInfoLoaded();

    void onFollowStateChanged();
}

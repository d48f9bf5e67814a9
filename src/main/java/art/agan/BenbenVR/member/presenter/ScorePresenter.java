/*
 * Loads the user's score info for the member center activity, keeps it in scoreInfo, then asks the
 * activity to redraw the score; a failed load leaves scoreInfo unchanged.
 */
package art.agan.BenbenVR.member.presenter;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.member.MemeberCenterActivity;
import art.agan.BenbenVR.model.ScoreInfo;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import mvp.BasePresenter;

public class ScorePresenter extends BasePresenter<MemeberCenterActivity> {
    public ScoreInfo scoreInfo;
    public int type;

    public void loadScoreInfo() {
        OkGo.<LzyResponse<ScoreInfo>>get("https://app.example/score/getInfo").execute(new JsonCallback<LzyResponse<ScoreInfo>>(getView()) {
            @Override
            public void onError(Response<LzyResponse<ScoreInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<ScoreInfo>> response) {
                // A response that arrives after the view has detached is dropped.
                if (getView() == null) {
                    return;
                }
                // Stored first so the new value is already in place when updateScore runs.
                scoreInfo = response.body().data;
                getView().updateScore();
            }
        });
    }
}

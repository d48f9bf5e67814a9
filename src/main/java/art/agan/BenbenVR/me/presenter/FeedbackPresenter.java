/*
 * Posts the user's feedback text to the server. Once the request succeeds and the activity is
 * still attached, FeedbackActivity shows its thank-you and closes.
 */
package art.agan.BenbenVR.me.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.me.activity.FeedbackActivity;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import mvp.BasePresenter;

public class FeedbackPresenter extends BasePresenter<FeedbackActivity> {

    public void submitFeedback(String szContent) {
        // The content is sent as given, with no trimming or emptiness check here.
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://app.vrstudio.example/feedback/advice").params("content", szContent);
        request.execute(new DialogCallback<LzyResponse>(getView()) {

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);

                if (getView() == null) return;
                getView().showThanksAndFinish();

            }
        });
    }
}

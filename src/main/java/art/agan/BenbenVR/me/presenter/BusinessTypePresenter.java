/*
 * Loads the business-type keywords from the server for BusinessTypeActivity and saves the user's
 * selection back to the profile. loadBusinessTypes appends the received strings to busiTypes, then
 * asks the view to populate its keyword list. saveBusinessTypes joins the chosen names into a
 * single busiType field and notifies the view when the post succeeds.
 */
package art.agan.BenbenVR.me.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.me.activity.BusinessTypeActivity;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import bean.BusinessTypeItem;
import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class BusinessTypePresenter extends BasePresenter<BusinessTypeActivity> {

    /**
     * Filled by loadBusinessTypes and read by the view. It is never cleared, so each successful
     * load appends another copy of the server list.
     */
    public List<String> busiTypes=new ArrayList<>();

    public void loadBusinessTypes() {
        OkGo.<LzyResponse<List<String>>>get("https://app.vrstudio.example/user/base/busiTypeList").execute(new DialogCallback<LzyResponse<List<String>>>(getView()) {

            @Override
            public void onError(Response<LzyResponse<List<String>>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<String>>> response) {
                super.onSuccess(response);

                // Returns early when no view is attached, so neither busiTypes nor the UI is
                // touched.
                if(getView()==null) return;
                busiTypes.addAll(response.body().data);

                getView().populateKeywords();

            }
        });
    }

    public void saveBusinessTypes(List<BusinessTypeItem> selectedItems) {
        // Builds a list separated by full-width commas: names A and B give "A，B，", and the
        // trailing comma is cut before sending "A，B".
        String szKeywords="";
        for (BusinessTypeItem busiType:selectedItems){
            szKeywords+=busiType.name+"，";
        }
        // substring(0, length - 1) needs at least one selected item. With an empty list the length
        // is 0, and substring throws StringIndexOutOfBoundsException.
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://app.vrstudio.example/user/base/changeProfile").params("busiType", szKeywords.substring(0,szKeywords.length()-1));
        request.execute(new JsonCallback<LzyResponse>(getView(), "修改失败") {

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (getView() == null) return;
                getView().onSaveSuccess();
            }
        });
    }
}

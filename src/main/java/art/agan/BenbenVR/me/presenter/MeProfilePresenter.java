/*
 * Edits the signed-in user's profile for MeFragment and keeps the stored copy in sync. uploadImage
 * sends a local image file, then passes the returned URL to updateProfile as the avatar or the
 * background. updateProfile posts only the fields it is given and, on success, calls
 * refreshUserInfo, which saves the fresh user to UserSession and asks the view to show it.
 * loadConfigList separately caches the server's configuration list in ConfigStore. Every request
 * reads getView().getActivity() when it is built, so a view must be attached at call time.
 */
package art.agan.BenbenVR.me.presenter;

import android.text.TextUtils;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.me.fragment.MeFragment;
import art.agan.BenbenVR.model.ConfigInfo;
import art.agan.BenbenVR.model.UserInfo;

import mvp.BasePresenter;
import app.storage.ConfigStore;
import app.storage.UserSession;
import com.android.base.model.LzyResponse;
import com.android.base.tools.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.List;

public class MeProfilePresenter extends BasePresenter<MeFragment> {
    public int type;
    /**
     * Set by refreshUserInfo from the copy read back out of UserSession, not from the raw
     * response.
     */
    public UserInfo userInfo;


    /**
     * Fields are sent only when given. Most strings are skipped when null or empty, and sex is
     * skipped when it is -1. wechat and telephone are skipped only when null, so an empty string
     * for them is still sent. Example: nickName "Ann", sex -1, wechat "" and every other argument
     * null gives a request with only nickName and wechat.
     */
    public void updateProfile(String avatarUrl, String nickName, String intro, String area, String city, String birth, String constellation,
              String busiType, String bkimgUrl, int sex, String realName, String wechat, String telephone) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(avatarUrl)) {
            params.put("avatarUrl", avatarUrl);
        }

        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);

        }

        if (!TextUtils.isEmpty(intro)) {
            params.put("intro", intro);
        }

        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }


        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }

        if (!TextUtils.isEmpty(birth)) {
            params.put("birth", birth);
        }
        if (!TextUtils.isEmpty(constellation)) {
            params.put("constellation", constellation);
        }

        if (!TextUtils.isEmpty(busiType)) {
            params.put("busiType", busiType);
        }

        if (!TextUtils.isEmpty(bkimgUrl)) {
            params.put("bkimgUrl", bkimgUrl);
        }

        if (sex != -1) {
            params.put("sex", sex);
        }


        if (!TextUtils.isEmpty(realName)) {
            params.put("realName", realName);
        }


        if (wechat != null) {
            params.put("wechat", wechat);
        }

        if (telephone != null) {
            params.put("telephone", telephone);
        }
        OkGo.<LzyResponse>post("https://api.vrstudio.example/user/base/changeProfile")
                .params(params).execute(new JsonCallback<LzyResponse>(getView().getActivity(), "修改失败") {
            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);

            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (null == getView()) {
                    return;
                }
                ToastUtils.showShortToast(getView().getActivity(), "设置成功");
                // After a successful change the user is fetched again, so the session store and
                // userInfo reflect the server's version.
                refreshUserInfo();
            }
        });
    }

    public void loadConfigList() {

        OkGo.<LzyResponse<List<ConfigInfo>>>get("https://api.vrstudio.example/config/list")
                .execute(new JsonCallback<LzyResponse<List<ConfigInfo>>>(getView().getActivity()) {
                    @Override
                    public void onError(Response<LzyResponse<List<ConfigInfo>>> response) {
                        super.onError(response);

                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<ConfigInfo>>> response) {
                        if (null == getView()) {
                            return;
                        }
                        List<ConfigInfo> configs = response.body().data;
                        // A null or empty list leaves the previously stored configuration
                        // untouched.
                        if (null != configs && !configs.isEmpty()) {
                            ConfigStore.saveConfig(getView().getActivity(), configs);
                        }
                    }
                });


    }


    public void refreshUserInfo() {
        OkGo.<LzyResponse<UserInfo>>get("https://api.vrstudio.example/user/base/getLoginUser").execute(new JsonCallback<LzyResponse<UserInfo>>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                if (null == getView()) {
                    return;
                }
                UserSession.saveUserInfo(getView().getActivity(), response.body().data);
                // Reading the user back after saving keeps userInfo identical to what the session
                // store holds.
                userInfo = UserSession.getUserInfo(getView().getActivity());
                getView().showUserInfo();
            }
        });
    }



    public void uploadImage(int type, String file) {

        OkGo.<LzyResponse>post("https://api.vrstudio.example/file/upload")
                .params("file", new File(file))
                .execute(new DialogCallback<LzyResponse>(getView().getActivity(), "上传图片失败") {
                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);

                    }

                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        super.onSuccess(response);
                        if (null == getView()) {
                            return;
                        }
                        String url = response.body().data.toString();
                        // type 0 sends the URL as avatarUrl and type 1 sends it as bkimgUrl. With
                        // any other type both are null and sex is -1, so the profile change is
                        // posted with no fields.
                        updateProfile(type == 0 ? url:null,null,null,null,null,null,null,null,type == 1 ? url:null,-1,null,null,null);

                    }
                });

    }

}

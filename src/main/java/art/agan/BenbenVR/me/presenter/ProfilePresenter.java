/*
 * Keeps the logged-in user's profile for LookPicActivity in step with the server. loadLocalUser
 * reads the cached UserInfo from UserSession. fetchUserInfo downloads the profile, stores it in
 * the session, reloads the avatar and broadcasts RefreshUserInfoEvent. updateProfile posts only
 * the fields given and then calls fetchUserInfo. uploadImage posts a file and passes the returned
 * URL into updateProfile, so one upload runs three requests in sequence.
 */
package art.agan.BenbenVR.me.presenter;

import android.text.TextUtils;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.me.activity.LookPicActivity;
import art.agan.BenbenVR.model.UserInfo;
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent;

import com.android.base.model.LzyResponse;
import com.android.base.tools.ToastUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import mvp.BasePresenter;
import app.storage.UserSession;

import java.io.File;

public class ProfilePresenter extends BasePresenter<LookPicActivity> {
    /**
     * Set by loadLocalUser or fetchUserInfo, and null until one of them runs.
     */
    public UserInfo userInfo;


    public void loadLocalUser() {
        userInfo = UserSession.getUserInfo(getView());
    }

    public void fetchUserInfo() {

        OkGo.<LzyResponse<UserInfo>>get("https://app.vrstudio.example/user/base/getLoginUser").execute(new DialogCallback<LzyResponse<UserInfo>>(getView()) {
            @Override
            public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                super.onSuccess(response);

                if (getView() == null) return;

                UserSession.saveUserInfo(getView(), response.body().data);
                // The value is read back from the session rather than taken from the response, so
                // userInfo matches what later session reads return.
                userInfo = UserSession.getUserInfo(getView());

                getView().loadImage(userInfo.getAvatarUrl());
                Bus.INSTANCE.send(new RefreshUserInfoEvent());

            }
        });

    }

    /**
     * Text fields that are null or empty are left out of the request; sex is sent unless it is -1.
     */
    public void updateProfile(String avatarUrl, String nickName, String intro, String area, String city, String birth, String constellation, String busiType, String bkimgUrl, int sex, String realName, String wechat, String telephone,String beautyId) {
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
        // wechat, telephone and beautyId are checked only for null, so an empty string is still
        // sent as an empty value.
        if (wechat != null) {
            params.put("wechat", wechat);
        }
        if (telephone != null) {
            params.put("telephone", telephone);
        }
        if (beautyId != null) {
            params.put("beautyId", beautyId);
        }
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://app.vrstudio.example/user/base/changeProfile").params(params);
        request.execute(new JsonCallback<LzyResponse>(getView(), "修改失败") {

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (getView() == null) return;
                ToastUtils.showToast(getView(),"设置成功");
                // Refetching after the change refreshes userInfo, the session copy and the avatar
                // image.
                fetchUserInfo();

            }
        });

    }

    public void uploadImage(final int type, String file) {

        File imageFile = new File(file);
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://app.vrstudio.example/file/upload").params("file", imageFile);
        request.execute(new DialogCallback<LzyResponse>(getView(), "上传图片失败") {
            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if (getView() == null) return;
                // The uploaded image's URL is taken from data.toString().
                String imgUrl = response.body().data.toString();

                // type 0 sets the avatar, type 1 sets the background image
                updateProfile(type == 0 ? imgUrl : null, null, null, null, null, null, null, null, type == 1 ? imgUrl : null, -1, null, null, null,null);

            }
        });

    }

}

/*
 * Views and edits the signed-in user's profile for MyProfileActivity. loadCachedUserInfo fills
 * userInfo from UserSession without a request. refreshUserInfo fetches the user through
 * DialogCallback, saves it, reads it back and shows it. uploadImage sends a local image and passes
 * the returned URL to updateProfile, which posts the changed fields and then calls
 * refreshUserInfo, so an upload ends with the view redrawn from fresh data. getView() is
 * dereferenced when each request is built, so the activity must still be attached at call time.
 */
package art.agan.BenbenVR.me.presenter;

import android.text.TextUtils;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.me.activity.MyProfileActivity;
import art.agan.BenbenVR.model.UserInfo;
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent;

import mvp.BasePresenter;
import app.storage.UserSession;
import com.android.base.model.LzyResponse;
import com.android.base.tools.ToastUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Profile flow for MyProfileActivity, which is itself the Context passed to callbacks. Compared
 * with MeProfilePresenter it adds a beautyId field and a broadcast after refreshing.
 */
public class MyProfilePresenter extends BasePresenter<MyProfileActivity> {

    /**
     * Starts null. loadCachedUserInfo and a successful refreshUserInfo set it.
     */
    public UserInfo userInfo;

    /**
     * Reads synchronously from the session store, with no request; userInfo then holds whatever
     * was last saved.
     */
    public void loadCachedUserInfo() {
        userInfo = UserSession.getUserInfo(getView());
    }

    public void refreshUserInfo() {
        OkGo.<LzyResponse<UserInfo>>get("https://api.vrstudio.example/user/base/getLoginUser").execute(new DialogCallback<LzyResponse<UserInfo>>(getView()) {
            @Override
            public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                super.onSuccess(response);
                if (null == getView()) {
                    return;
                }
                UserSession.saveUserInfo(getView(), response.body().data);
                // userInfo is read back from the store instead of being taken from the response,
                // so it matches what later loadCachedUserInfo calls return.
                userInfo = UserSession.getUserInfo(getView());
                getView().showUserInfo();
                // 发消息通知用户信息已更新
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
            }
        });
    }

    /**
     * Same skip rules as MeProfilePresenter.updateProfile.
     */
    public void updateProfile(String avatarUrl, String nickName, String intro, String area, String city, String birth, String constellation,
  String busiType, String bkimgUrl, int sex, String realName, String wechat, String telephone,String beautyId) {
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
        // beautyId follows the wechat and telephone rule: it is skipped only when null, so an
        // empty string is still sent.
        if (beautyId != null) {
            params.put("beautyId", beautyId);
        }
        OkGo.<LzyResponse>post("https://api.vrstudio.example/user/base/changeProfile")
                .params(params).execute(new JsonCallback<LzyResponse>(getView(), "修改失败") {
            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);

            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (null == getView()) {
                    return;
                }
                ToastUtils.showShortToast(getView(), "设置成功");

                // A successful change triggers refreshUserInfo, which then sends
                // RefreshUserInfoEvent, so bus subscribers see the new profile.
                refreshUserInfo();
            }
        });
    }

    public void uploadImage(int type, String file) {

        OkGo.<LzyResponse>post("https://api.vrstudio.example/file/upload")
                .params("file", new File(file))
                .execute(new DialogCallback<LzyResponse>(getView(), "上传图片失败") {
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
                        // type 0 puts the URL in avatarUrl and type 1 puts it in bkimgUrl. sex
                        // stays -1 and the last four arguments are null, so no other field is
                        // sent. Any other type posts a change with no fields.
                        updateProfile(type == 0 ? url:null,null,null,null,null,null,null,null,type == 1 ? url:null,-1,null,null,null,null);

                    }
                });

    }

}

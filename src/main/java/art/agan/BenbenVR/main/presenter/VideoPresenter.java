/*
 * Presenter behind a paged video list, covering loading pages, follow, like, "not interested",
 * collect, and saving a video file. Network calls go through OkGo with JsonCallback. Follow, like
 * and "not interested" report their results to other screens as events on Bus, while collect only
 * shows toasts. The page, loading and reachedEnd fields hold the paging state across calls. The
 * liking and following flags let only one like request and one follow request run at a time.
 * saveVideo is the only method that uses its own thread, a raw HttpURLConnection and a progress
 * dialog.
 */
package art.agan.BenbenVR.main.presenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.main.VideoListView;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.model.event.DeleteCurrentVideoItemEventR;
import art.agan.BenbenVR.model.event.RefreshFocusEvent;
import art.agan.BenbenVR.model.event.UpdateFocusStatus;
import art.agan.BenbenVR.model.event.UpdateLikeStatus;

import com.android.base.model.LzyResponse;
import com.android.base.tools.ToastUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import error.HttpException;
import mvp.BasePresenter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoPresenter extends BasePresenter<VideoListView> {
    /**
     * This is sent as pageSize with every list request.
     */
    private final int pageSize = 20;

    /**
     * Page number is 1-based and is advanced only after a non-empty page arrives. No method here
     * resets it.
     */
    public int page = 1;
    /**
     * Set while a list request is in flight and cleared in onFinish. loadVideos never reads it, so
     * it does not block overlapping calls.
     */
    public boolean loading = false;
    /**
     * Once true, loadVideos returns at once. No method here sets it back to false.
     */
    public boolean reachedEnd = false;
    private boolean liking = false;
    private boolean following = false;

    public void loadVideos(int type) {
        if (reachedEnd) {
            return;
        }
        loading = true;
        // Type 0 selects the follow feed. Any other value selects the recommended feed.
        String url = type == 0 ?
                "https://api.vrvideo.example/home/followWorkList"
                : "https://api.vrvideo.example/home/recWorkList";
        GetRequest<LzyResponse<ArrayList<VideoInfo>>> p = OkGo.<LzyResponse<ArrayList<VideoInfo>>>get(url)
                .params("page", page).params("pageSize", pageSize);
        p.execute(new JsonCallback<LzyResponse<ArrayList<VideoInfo>>>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<ArrayList<VideoInfo>>> response) {
                if (getView() == null) {
                    return;
                }
                ArrayList<VideoInfo> videos = response.body().data;
                // A null data field leaves page and reachedEnd unchanged, so the same page is
                // asked for again on the next call.
                if (videos != null) {
                    // Page 1 replaces the list and later pages are appended. For example, a first
                    // reply of 20 items calls setVideos and sets page to 2. A later empty reply
                    // then sets reachedEnd, and no error is shown because page is no longer 1.
                    if (videos.size() != 0) {
                        if (page == 1) {
                            getView().setVideos(videos);
                        } else {
                            getView().addVideos(videos);
                        }
                        page++;
                    } else {
                        reachedEnd = true;
                    }
                }
                // This is reached only while nothing has loaded yet. An empty first page therefore
                // both marks the end and shows the error view.
                if (page == 1 && (videos == null || videos.size() == 0)) {
                    getView().showError();
                }
            }

            @Override
            public void onError(HttpException exception) {
                super.onError(exception);
                // Only code -101 switches to the error view, while the view is still attached.
                // Other codes get just the base handling.
                if (exception.getCode() == -101 && getView() != null) {
                    getView().showError();
                }
            }

            @Override
            public void onFinish() {
                // This is cleared before the view check, so the flag resets even after the view
                // has gone.
                loading = false;
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
            }
        });
    }

    public void toggleFollow(VideoInfo videoInfo) {
        if (following) {
            return;
        }
        following = true;
        // On missing data the flag is released right away, otherwise later follow taps would stay
        // blocked.
        VideoInfo.ModelInfoBean bean = videoInfo.modelInfo;
        if (bean == null || videoInfo.simpleWork == null) {
            following = false;
            ToastUtils.showShortToast(getView().getActivity(), "视频源数据出错");
            return;
        }
        final int followed;
        // Relation 0 or 2 sends type 1 (follow). Relation 1 and any other value send type 0
        // (unfollow).
        if (videoInfo.modelInfo.relation == 0 || videoInfo.modelInfo.relation == 2) {
            followed = 1;
        } else if (videoInfo.modelInfo.relation == 1) {
            followed = 0;
        } else {
            followed = 0;
        }
        OkGo.<LzyResponse>post("https://api.vrvideo.example/social/follow")
                .params("type", followed)
                .params("toUserId", videoInfo.modelInfo.userId)
                .execute(new JsonCallback<LzyResponse>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getView() == null) {
                            return;
                        }
                        // The new state is broadcast as a boolean, for example followed 1 gives
                        // true. A RefreshFocusEvent is also sent for listeners that reload follow
                        // data.
                        UpdateFocusStatus updateFocusStatus = new UpdateFocusStatus(videoInfo.modelInfo.userId, followed == 1);
                        Bus.INSTANCE.send(updateFocusStatus);
                        Bus.INSTANCE.send(new RefreshFocusEvent());
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // This runs after success and after error, so the guard always reopens
                        // once the request ends.
                        following = false;
                    }
                });
    }

    public void toggleLike(VideoInfo videoInfo) {
        if (liking) {
            return;
        }
        liking = true;
        // This flips a 0/1 flag: hasLike 1 gives 0 (unlike) and hasLike 0 gives 1 (like).
        final int like = Math.abs(videoInfo.hasLike - 1);

        OkGo.<LzyResponse>post("https://api.vrvideo.example/social/likeWork")
                .params("status", like)
                .params("workId", videoInfo.simpleWork.workId)
                .execute(new JsonCallback<LzyResponse>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getView() == null) {
                            return;
                        }
                        // Listeners receive the new state as a boolean, true only when like is 1.
                        UpdateLikeStatus likeStatus = new UpdateLikeStatus(videoInfo.simpleWork.workId, like == 1);
                        Bus.INSTANCE.send(likeStatus);
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        liking = false;
                    }
                });
    }

    public void markNotInterested(VideoInfo videoInfo) {
        // The call posts type 1 for the work. On success the current item is removed through a
        // DeleteCurrentVideoItemEventR event and a confirmation toast is shown.
        OkGo.<LzyResponse<Object>>post("https://api.vrvideo.example/social/black")
                .params("workId", videoInfo.simpleWork.workId)
                .params("type", 1)
                .execute(new JsonCallback<LzyResponse<Object>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        if (getView() == null) {
                            return;
                        }
                        Bus.INSTANCE.send(new DeleteCurrentVideoItemEventR(0));
                        ToastUtils.showShortToast(getView().getActivity(), "操作成功，将减少此类视频的推荐");
                    }

                    @Override
                    public void onError(Response<LzyResponse<Object>> response) {
                        // failures are ignored silently
                    }
                });
    }

    public void collectVideo(VideoInfo videoInfo) {
        // Status 1 is always sent, so this only adds to the collection. Success and failure each
        // show a toast while the view is attached.
        OkGo.<LzyResponse<Object>>post("https://api.vrvideo.example/social/collect")
                .params("workId", videoInfo.simpleWork.workId)
                .params("status", 1)
                .execute(new JsonCallback<LzyResponse<Object>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        if (getView() == null) {
                            return;
                        }
                        ToastUtils.showShortToast(getView().getActivity(), "已收藏，你可在个人中心查看");
                    }

                    @Override
                    public void onError(Response<LzyResponse<Object>> response) {
                        if (getView() == null) {
                            return;
                        }
                        ToastUtils.showShortToast(getView().getActivity(), "收藏失败");
                    }
                });
    }

    public void saveVideo(String videoUrl) {
        final ProgressDialog pd;    //进度条对话框
        // The spinner is built and shown on the calling thread before the download thread starts.
        // Taps outside it do not close it.
        pd = new ProgressDialog(getView().getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("下载中...    ");

        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = downloadFile(videoUrl, pd);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                    getView().getActivity().sendBroadcast(intent);

                    // There is a one-second pause before the dialog is closed and the toast is
                    // shown on the UI thread through runOnUiThread.
                    sleep(1000);
                    getView().getActivity().runOnUiThread(() -> dismissAndNotify(pd));
                } catch (Exception e) {
                    // On any exception the failure is logged, and the spinner, which the user
                    // cannot cancel, is closed with a message.
                    Log.e("saveLocalVideo", "" + e.getMessage());
                    pd.dismiss();
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showShortToast(pd.getContext(), "下载失败"));
                }
            }
        }.start();
    }

    private void dismissAndNotify(ProgressDialog pd) {
        pd.dismiss();
        ToastUtils.showShortToast(getView().getActivity(), "请到相册中查看视频");
    }

    /**
     * The method streams the URL into a new file under the app's external Downloads directory, in
     * a "miaomiaovr" subfolder. It returns null without any request when external storage is not
     * mounted. Any I/O exception is passed on to the caller in saveVideo.
     */
    private File downloadFile(String url, ProgressDialog pd) throws Exception {
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File file = null;
        URL videoUrl = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) videoUrl.openConnection();
        conn.setConnectTimeout(5 * 1000);
        // This is -1 when the server sends no length. It is used only as the dialog maximum.
        int total = conn.getContentLength();
        pd.setMax(total);
        InputStream inputStream = conn.getInputStream();

        String pathName = getView().getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/miaomiaovr";
        File pathFile = new File(pathName);
        if (!pathFile.exists()) {
            // mkdir creates only this last level. The Downloads directory itself comes from
            // getExternalFilesDir.
            pathFile.mkdir();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String timeStr = sdf.format(date);
        // The name is a 14-digit yyyyMMddHHmmss stamp followed by "miao_vr.mp4". Two saves within
        // the same second get the same name, and FileOutputStream overwrites the earlier file.
        String localfile = timeStr + "miao_vr.mp4";
        file = new File(pathFile, localfile);
        FileOutputStream outputStream = new FileOutputStream(file);

        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] bytes = new byte[1024];
        int count = -1, alreadyDown = 0;
        // The file is copied in 1024-byte chunks, with the running byte total pushed to the dialog
        // as progress after each write.
        while ((count = bis.read(bytes)) != -1) {
            outputStream.write(bytes, 0, count);
            alreadyDown += count;
            pd.setProgress(alreadyDown);
        }
        // The streams are closed only after a full read. If an exception is thrown during the
        // loop, control jumps to the caller's catch before these lines run.
        outputStream.close();
        bis.close();
        inputStream.close();

        return file;
    }

}

/*
 * A bottom panel that stays GONE until show or share makes it visible, and that hides itself
 * before handling any click. show stores the activity, the video and its work id, and reveals the
 * row of extra actions. share clears the video, stores the inviter's id and hides that row, which
 * switches shareTo to a plain-text invite. The four channel buttons call shareTo with modes 1 to
 * 4. The poster, "not interested" and blacklist buttons post to the server, each with a callback
 * that gets the panel and its context. The report button opens ReportActivity with the work id.
 */
package art.agan.BenbenVR.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.model.LzyResponse;
import com.android.base.tools.ToastUtils;
import com.bumptech.glide.Glide;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.storage.WatchShareState;
import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.model.event.ShareOkEvent;
import art.agan.BenbenVR.model.event.ShareStartEvent;
import art.agan.BenbenVR.report.activity.ReportActivity;

/**
 * 底部分享面板（布局里默认隐藏）。
 * show：分享作品到微信/朋友圈/QQ/QQ空间，或分享海报、不感兴趣、拉黑、举报；
 * share：分享邀请（只有分享渠道）。
 * 渠道即 WatchShareState 的 mode：1 微信、2 朋友圈、3 QQ、4 QQ空间。
 */
public class ShareModelPanel extends FrameLayout implements View.OnClickListener {

    /**
     * Set by show (the activity) or share (the view's own context). shareTo casts it to Activity.
     */
    private Context context;
    private VideoInfo videoInfo;
    /**
     * 当前分享的作品 id，删除事件带出去
     */
    private int currentVideoItem;
    /**
     * The sharer's nickname, used in every share text.
     */
    private String currentName;
    /**
     * 邀请分享时的用户 id
     */
    private int inviteUserId;

    private final ImageView avatarView;
    private final TextView nameView;
    private final View actionsView;

    public ShareModelPanel(Context context) {
        this(context, null);
    }

    public ShareModelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this frame, so findViewById below finds its children.
        LayoutInflater.from(context).inflate(R.layout.view_share_model_panel, this);
        avatarView = findViewById(R.id.share_panel_avatar);
        nameView = findViewById(R.id.share_panel_name);
        actionsView = findViewById(R.id.share_panel_actions);
        // Mask and cancel only close the panel, because onClick hides first and neither id matches
        // a branch.
        int[] ids = {R.id.share_panel_mask, R.id.share_panel_cancel, R.id.share_panel_wechat, R.id.share_panel_circle,
                R.id.share_panel_qq, R.id.share_panel_qzone, R.id.share_panel_image, R.id.share_panel_reduce,
                R.id.share_panel_black, R.id.share_panel_report};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // The panel starts hidden, whatever the layout says.
        setVisibility(GONE);
    }

    /**
     * Static package-level accessors that read private state from outside the class.
     */
    static int getCurrentVideoItem(ShareModelPanel panel) {
        return panel.currentVideoItem;
    }

    static Context getContext(ShareModelPanel panel) {
        return panel.context;
    }

    /**
     * 分享作品
     *
     * @param currentName 当前用户昵称
     * @param avatarUrl   当前用户头像
     */
    public void show(Activity activity, VideoInfo video, String currentName, String avatarUrl) {
        this.context = activity;
        this.videoInfo = video;
        // A positive workId on the video wins; otherwise the simple work's id is used.
        this.currentVideoItem = video.workId > 0 ? video.workId : video.simpleWork.workId;
        this.currentName = currentName;
        nameView.setText(currentName);
        // The avatar load is tied to this view.
        Glide.with(this).load(avatarUrl).into(avatarView);
        actionsView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * 分享邀请
     */
    public void share(int userId, String nickName) {
        // The panel's own context is used here, and shareTo casts it to Activity.
        this.context = getContext();
        // A null video is what sends shareTo down the invite branch.
        this.videoInfo = null;
        this.inviteUserId = userId;
        this.currentName = nickName;
        nameView.setText(nickName);
        // This clears any avatar left from an earlier show call.
        avatarView.setImageDrawable(null);
        // Only the share channels stay visible for an invite.
        actionsView.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The panel closes first, so every button also dismisses it.
        hide();
        if (id == R.id.share_panel_wechat) {
            // The mode numbers 1 to 4 must match the channel meanings listed at the top of the
            // class.
            shareTo(SHARE_MEDIA.WEIXIN, 1);
        } else if (id == R.id.share_panel_circle) {
            shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, 2);
        } else if (id == R.id.share_panel_qq) {
            shareTo(SHARE_MEDIA.QQ, 3);
        } else if (id == R.id.share_panel_qzone) {
            shareTo(SHARE_MEDIA.QZONE, 4);
        } else if (id == R.id.share_panel_image) {
            // 服务端生成海报，返回图片地址后分享到朋友圈
            OkGo.<LzyResponse<String>>post("https://api.example/social/shareImg")
                    .params("workId", currentVideoItem)
                    .execute(new ShareImageCallback(this, context));
        } else if (id == R.id.share_panel_reduce) {
            // 不感兴趣：type 1 按作品
            OkGo.<LzyResponse<?>>post("https://api.example/social/black")
                    .params("workId", currentVideoItem)
                    .params("type", 1)
                    .execute(new ReduceRecommendCallback(0, this, context));
        } else if (id == R.id.share_panel_black) {
            // 拉黑：type 2 按作者
            OkGo.<LzyResponse<?>>post("https://api.example/social/black")
                    .params("userId", videoInfo.modelInfo.userId)
                    .params("type", 2)
                    .execute(new BlacklistCallback(0, this, context));
        } else if (id == R.id.share_panel_report) {
            // The report screen starts from the stored context, carrying the current work id.
            context.startActivity(new Intent(context, ReportActivity.class).putExtra("workId", currentVideoItem));
        }
    }

    private void shareTo(SHARE_MEDIA platform, int mode) {
        // The platform is set before the branch, so invites and work shares both go to the chosen
        // channel.
        ShareAction shareAction = new ShareAction((Activity) context).setPlatform(platform);
        if (videoInfo == null) {
            // An invite records no mode, posts no events and has no callback.
            shareAction.withText(currentName + " 邀请你一起看VR视频，邀请人ID：" + inviteUserId).share();
            return;
        }
        // The card uses the work's cover image, its title and a line naming the sharer.
        UMImage image = new UMImage(context, videoInfo.simpleWork.coverImg);
        image.setTitle(videoInfo.simpleWork.title);
        image.setDescription(currentName + " 分享了一个VR视频");
        // 列表页收到开始/成功事件后按 mode 记录分享（/social/transWork）
        WatchShareState.setMode(mode);
        // The start event goes out before the share opens, so it is sent even if the share later
        // fails or is cancelled.
        Bus.INSTANCE.send(new ShareStartEvent());
        shareAction.withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Only a completed share posts ShareOkEvent. An error shows a toast, while
                        // start and cancel do nothing, so the stored mode stays set.
                        Bus.INSTANCE.send(new ShareOkEvent());
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtils.showShortToast(context, "分享失败：" + t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                })
                .share();
    }
}

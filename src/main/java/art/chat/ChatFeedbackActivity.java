/*
 * Feedback chat screen that reads its title, avatar URL and room id from intent extras, opens the
 * room as a single chat in FeedbackChatMessageList, and loads more history on each pull-down.
 */
package art.chat;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.common.activity.ExtraActivity;
import art.agan.BenbenVR.feedbackchat.FeedbackChatMessageList;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.android.base.frame.title.ETitleType;

/**
 * 聊天室: extras name (标题), roomId, otherIcon (对方头像, 可无); 消息记录由 FeedbackChatMessageList
 * 分页从服务器读取, 下拉读下一页
 */
public class ChatFeedbackActivity extends ExtraActivity {

    /** EaseUI 的单聊类型 */
    private static final int CHAT_TYPE_SINGLE = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_feedback;
    }

    @Override
    protected ETitleType showToolBarType() {
        return ETitleType.NO_TITLE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras; without them the first getString call fails.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.big_title_text)).setText(extras.getString("name"));
        // When otherIcon is absent, null is passed to loadAvatar.
        ImageLoadUtils.loadAvatar(this, extras.getString("otherIcon"), findViewById(R.id.iv_other));
        findViewById(R.id.txtvBack).setOnClickListener(v -> finish());

        String roomId = extras.getString("roomId");
        FeedbackChatMessageList messageList = findViewById(R.id.message_list);
        messageList.openConversation(roomId, CHAT_TYPE_SINGLE, null, this, roomId);
        messageList.getSwipeRefreshLayout().setOnRefreshListener(() -> {
            messageList.requestLoad();
            // The spinner is cleared right after requestLoad returns, not when the next page
            // arrives.
            messageList.getSwipeRefreshLayout().setRefreshing(false);
        });
    }
}

/*
 * Compound view that inflates a layout holding a SwipeRefreshLayout and a ListView, and drives
 * that list through ChatMessageAdapter. The XML constructors first read display options into an
 * EaseMessageListItemStyle. openConversation then builds the adapter with that style and the
 * custom row provider, attaches it, and queues the first page load together with a scroll to the
 * end. The load, scroll, provider and listener forwarders do nothing until openConversation has
 * created the adapter.
 */
package art.agan.BenbenVR.feedbackchat;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import art.agan.BenbenVR.R;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class FeedbackChatMessageList extends RelativeLayout {
    protected static final String TAG = "EaseChatMessageList";

    protected Context context;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    protected ChatMessageAdapter adapter;

    protected EMConversation conversation;
    protected EaseMessageListItemStyle itemStyle;
    protected int conversationType;
    protected String conversationId;

    public FeedbackChatMessageList(Context context) {
        // This constructor skips initStyle, so itemStyle stays null and the adapter later receives
        // a null style.
        super(context);
        initView(context);
    }

    public FeedbackChatMessageList(Context context, AttributeSet attrs) {

        super(context, attrs);
        initStyle(context, attrs);
        initView(context);
    }

    /**
     * defStyleAttr is not applied; construction is the same as the two-argument form.
     */
    public FeedbackChatMessageList(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ee_feed_back_chat, this);
        swipeRefreshLayout = findViewById(R.id.chat_swipe_layout);
        listView = findViewById(R.id.list);
    }

    public EMMessage getMessage(int position) {
        // Throws NullPointerException if called before openConversation, because the adapter is
        // created only there.
        return adapter.getItem(position);
    }

    /**
     * 初始化
     *
     * @param conversationId      与之聊天的ID
     * @param conversationType    会话类型
     * @param customChatRowProvider 自定义的chatRow provider
     */
    public void openConversation(String conversationId, int conversationType, EaseCustomChatRowProvider customChatRowProvider, Activity activity, String roomId) {
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        // The third argument, true, asks the chat manager to create the conversation when none
        // exists yet.
        conversation = EMClient.getInstance().chatManager()
                .getConversation(conversationId, EaseCommonUtils.getConversationType(conversationType), true);
        // The adapter receives the literal peer name "toChatUsername", and every loaded message is
        // addressed to it.
        adapter = new ChatMessageAdapter(context, "toChatUsername", conversationType, listView, activity, roomId);
        // Style and provider are set before setAdapter so the view-type count that the ListView
        // reads on attach includes custom rows.
        adapter.setItemStyle(itemStyle);
        adapter.setCustomChatRowProvider(customChatRowProvider);
        listView.setAdapter(adapter);
        // Queues the first page load and a scroll to the last row.
        scrollToBottom();
    }

    /**
     * 是否显示昵称
     *
     * @return
     */
    public boolean isShowUserNick() {
        // Throws if itemStyle was never built, as happens with the one-argument constructor.
        return itemStyle.isShowUserNick();
    }

    protected void initStyle(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseChatMessageList);
        EaseMessageListItemStyle.Builder styleBuilder = new EaseMessageListItemStyle.Builder();
        // Both bubble backgrounds read the my-bubble attribute. Defaults: avatar shown, nickname
        // hidden.
        styleBuilder.showAvatar(ta.getBoolean(R.styleable.EaseChatMessageList_msgListShowUserAvatar, true))
                .showUserNick(ta.getBoolean(R.styleable.EaseChatMessageList_msgListShowUserNick, false))
                .myBubbleBg(ta.getDrawable(R.styleable.EaseChatMessageList_msgListMyBubbleBackground))
                .otherBuddleBg(ta.getDrawable(R.styleable.EaseChatMessageList_msgListMyBubbleBackground));
        itemStyle = styleBuilder.build();
        // The flags and drawables are read before recycle; the TypedArray must not be used after
        // this call.
        ta.recycle();
    }

    public void requestLoad(){
        if(adapter != null){
            adapter.requestLoad();
        }
    }

    /**
     * Unlike requestLoad, this path queues a refresh even when one is already pending.
     */
    public void triggerLoad(int position){
        if(adapter != null) {
            adapter.triggerLoad(position);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * 滑到底部
     */
    public void scrollToBottom() {
        if (adapter != null) {
            adapter.scheduleScroll();
        }
    }

    /**
     * 自定义ChatRow提供者，对于chatRow消息显示内容不满足需求，通过provider对chatRow进行自定义
     *
     * @param customChatRowProvider
     */
    public void setCustomChatRowProvider(EaseCustomChatRowProvider customChatRowProvider) {
        if (adapter != null) {
            adapter.setCustomChatRowProvider(customChatRowProvider);
        }
    }

    /**
     * 消息个体列表项点击事件
     *
     * @param messageListItemClickListener
     */
    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener messageListItemClickListener) {
        if (adapter != null) {
            adapter.setItemClickListener(messageListItemClickListener);
        }
    }

    /**
     * 是否显示昵称
     *
     * @param show
     */
    public void setShowUserNick(boolean show) {
        // Changes the style object in place. The adapter holds the same object and hands it to
        // presenter setup on each getView call.
        itemStyle.setShowUserNick(show);
    }


    /**
     * Callbacks for avatar and bubble taps and long presses, in-progress sends and resend taps.
     * onBubbleClick and onResendClick return a boolean to their caller.
     */
    public interface MessageActionListener {
        /**
         * 点击头像事件
         *
         * @param username
         */
        void onUserAvatarClick(String username);

        /**
         * 长按头像事件
         *
         * @param username
         */
        void onUserAvatarLongClick(String username);

        /**
         * 点击消息回调
         *
         * @param message
         */
        boolean onBubbleClick(EMMessage message);

        /**
         * 长按消息回调
         *
         * @param message
         */
        void onBubbleLongClick(EMMessage message);

        /**
         * 消息状态为发送中的回调
         *
         * @param message
         */
        void onMessageInProgress(EMMessage message);

        /**
         * resend message按钮点击
         *
         * @param message
         * @return
         */
        boolean onResendClick(EMMessage message);
    }


}

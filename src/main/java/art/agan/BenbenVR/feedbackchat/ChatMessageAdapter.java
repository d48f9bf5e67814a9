/*
 * Backs a chat ListView with messages fetched page by page from an HTTP endpoint, not from a local
 * conversation store. A load starts when MSG_REFRESH is posted to the adapter's Handler, which
 * calls loadMessages. The OkGo callback turns each returned item into a text EMMessage, appends it
 * to the messages array, advances pageNumber and notifies the list. getItemViewType and getView
 * work together to pick an EaseUI row presenter for each message type and direction. The presenter
 * is created once per recycled row and kept in that row's tag. The messages array is the state
 * every list callback reads, and only the success callback replaces it.
 */
package art.agan.BenbenVR.feedbackchat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import art.agan.BenbenVR.common.network.callback.JsonCallback;

import com.android.base.model.LzyResponse;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatBigExpressionPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatCustomPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatFilePresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatLocationPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatVideoPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatVoicePresenter;
import com.hyphenate.util.EMLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import model.MessageItem;
import app.storage.UserSession;

/**
 * 聊天消息适配器
 * 从服务器分页加载消息
 */
public class ChatMessageAdapter extends BaseAdapter {

    private static final String LOG_TAG = "msg";

    /**
     * Whole message list in display order. It is null until the first non-empty page arrives, and
     * each later page swaps in a larger array rather than growing this one in place.
     */
    EMMessage[] messages = null;

    /**
     * Handler what codes: refresh starts a page load, scroll-last selects the final row, and
     * scroll-to selects the row passed in arg1.
     */
    private static final int MSG_REFRESH = 0;
    private static final int MSG_SCROLL_LAST = 1;
    private static final int MSG_SCROLL_TO = 2;

    /**
     * View-type ids returned by getItemViewType. Each id must stay below getViewTypeCount. Rows
     * that share an id must use the same presenter class, because getView reuses the presenter
     * stored in a recycled row.
     */
    private static final int TYPE_TEXT_RECEIVE = 0;
    private static final int TYPE_TEXT_SEND = 1;

    private static final int TYPE_IMAGE_SEND = 2;
    private static final int TYPE_LOCATION_SEND = 3;

    private static final int TYPE_LOCATION_RECEIVE = 4;
    private static final int TYPE_IMAGE_RECEIVE = 5;

    private static final int TYPE_VOICE_SEND = 6;
    private static final int TYPE_VOICE_RECEIVE = 7;

    private static final int TYPE_VIDEO_SEND = 8;
    private static final int TYPE_VIDEO_RECEIVE = 9;

    private static final int TYPE_FILE_SEND = 10;
    private static final int TYPE_FILE_RECEIVE = 11;

    private static final int TYPE_BIG_EXPRESSION_SEND = 12;
    /**
     * Custom provider types are shifted by this offset so they sit above the built-in ids; for
     * example, provider type 1 becomes view type 14.
     */
    private static final int TYPE_CUSTOM_OFFSET = 13;

    private Context context;
    private EaseCustomChatRowProvider customRowProvider;
    private Drawable myBubbleBg;
    private Drawable otherBubbleBg;
    private ListView listView;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;
    private EaseMessageListItemStyle itemStyle;
    private boolean showAvatar;
    private boolean showNick;
    public int lastPosition;
    /**
     * Peer name given to every message built in loadMessages.
     */
    private String toUsername;
    /**
     * Sent as the roomId query parameter on each page request.
     */
    private String roomId;
    /**
     * Handed to JsonCallback, and used to read the logged-in user for the sender check in
     * loadMessages.
     */
    private Activity activity;

    public ChatMessageAdapter(Context context, String username, int chatType, ListView listView, Activity activity, String roomId) {
        this.context = context;
        this.listView = listView;
        this.activity = activity;
        this.roomId = roomId;
        this.toUsername = username;
    }

    /**
     * The custom provider's row wins when it is non-null; otherwise the message type decides, and
     * text is split further by the em_is_big_expression attribute. Any type not named in the
     * switch leaves the result null.
     */
    protected EaseChatRowPresenter createPresenter(EMMessage message, int position) {
        // The provider is called twice, once to test and once to return, so the result used is the
        // one from the second call.
        if(customRowProvider != null && customRowProvider.getCustomChatRow(message, position, this) != null){
            return customRowProvider.getCustomChatRow(message, position, this);
        }

        EaseChatRowPresenter presenter = null;
        EMLog.d(LOG_TAG, "message's type = " + message.getType());
        switch (message.getType()){
            case TXT:
                if(message.getBooleanAttribute("em_is_big_expression", false)) {
                    presenter = new EaseChatBigExpressionPresenter();
                }else {
                    presenter = new EaseChatTextPresenter();
                }
                break;
            case LOCATION:
                presenter = new EaseChatLocationPresenter();
                break;
            case FILE:
                presenter = new EaseChatFilePresenter();
                break;
            case IMAGE:
                presenter = new EaseChatImagePresenter();
                break;
            case VOICE:
                presenter = new EaseChatVoicePresenter();
                break;
            case VIDEO:
                presenter = new EaseChatVideoPresenter();
                break;
            case CUSTOM:
                presenter = new EaseChatCustomPresenter();
                break;
        }

        return presenter;
    }

    @Override
    public EMMessage getItem(int position) {
        // A position past the end, or any position before the first page arrives, yields null
        // instead of throwing.
        if (messages != null && position < messages.length) {
            return messages[position];
        }
        return null;
    }

    public Drawable getMyBubbleBg() {
        return myBubbleBg;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.length;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        if (message == null) {
            // Such rows are never put in the recycler.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        // Provider types are checked first and count only when positive; a type of zero or less
        // falls through to the built-in mapping.
        if(customRowProvider != null && customRowProvider.getCustomChatRowType(message) > 0){
            return customRowProvider.getCustomChatRowType(message) + TYPE_CUSTOM_OFFSET;
        }

        // Each built-in kind maps to a send/receive pair so the two bubble layouts recycle
        // separately. A received big expression gets TYPE_BIG_EXPRESSION_SEND + 1, which is 13.
        if (message.getType() == EMMessage.Type.TXT) {
            if (message.getBooleanAttribute("em_is_big_expression", false)) {
                return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_BIG_EXPRESSION_SEND + 1 : TYPE_BIG_EXPRESSION_SEND;
            }
            return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_TEXT_RECEIVE : TYPE_TEXT_SEND;
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_IMAGE_RECEIVE : TYPE_IMAGE_SEND;
        }
        if (message.getType() == EMMessage.Type.LOCATION) {
            return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_LOCATION_RECEIVE : TYPE_LOCATION_SEND;
        }
        if (message.getType() == EMMessage.Type.VOICE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_VOICE_RECEIVE : TYPE_VOICE_SEND;
        }
        if (message.getType() == EMMessage.Type.VIDEO) {
            return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_VIDEO_RECEIVE : TYPE_VIDEO_SEND;
        }
        if (message.getType() == EMMessage.Type.FILE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_FILE_RECEIVE : TYPE_FILE_SEND;
        }
        // Any other type, including CUSTOM with no provider type, gets the ignore type and is left
        // out of view recycling.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EMMessage message = getItem(position);
        EaseChatRowPresenter presenter;
        // A fresh row gets a new presenter, which builds the view and is stored as its tag. A
        // recycled row, which the ListView hands back only for a matching view type, reuses that
        // stored presenter.
        if(convertView == null) {
            presenter = createPresenter(message, position);
            convertView = presenter.createChatRow(context, message, position, this);
            convertView.setTag(presenter);
        } else {
            presenter = (EaseChatRowPresenter) convertView.getTag();
        }
        // Runs on every call so a reused row is rebound to the current message, click listener and
        // style.
        presenter.setup(message, position, itemClickListener, itemStyle);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Fourteen built-in slots, ids 0 to 13, plus the provider's count. With a provider count
        // of 3 this returns 17, which covers custom ids 14 to 16. The ListView reads this value
        // when the adapter is attached, so the provider must be set before setAdapter.
        return (customRowProvider != null && customRowProvider.getCustomChatRowTypeCount() > 0) ?
                customRowProvider.getCustomChatRowTypeCount() + 14 : 14;
    }

    public Drawable getOtherBubbleBg() {
        return otherBubbleBg;
    }

    public boolean isShowNick() {
        return showNick;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    /**
     * True from the start of a request until onFinish runs.
     */
    boolean loading = false;
    private  Integer pageSize = 20;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page is stored, so
     * an empty reply leaves it unchanged and the next load asks for the same page again.
     */
    Integer pageNumber = 1;
    void loadMessages() {
        loading = true;

        // The query carries page, pageSize and roomId. The callback runs when the response
        // arrives, so loadMessages returns before messages changes.
        OkGo.<LzyResponse<ArrayList<MessageItem>>>get("https://api.example/im/messageList")
                .params("page", pageNumber)
                .params("pageSize", pageSize)
                .params("roomId", roomId)
                .execute(new JsonCallback<LzyResponse<ArrayList<MessageItem>>>(activity) {

                    @Override
                    public void onSuccess(Response<LzyResponse<ArrayList<MessageItem>>> response) {
                        ArrayList<MessageItem> items = response.body().data;

                        // An empty or missing list ends the callback here, without touching
                        // messages, pageNumber or the list view.
                        if (items == null || items.size() == 0) {
                            return;
                        }

                        // The first page builds the array, one entry per item in server order; each
                        // later page is added after the messages already shown.
                        int start = pageNumber == 1 || messages == null ? 0 : messages.length;
                        // Example: with 20 messages shown and a 20-item second page, start is 20
                        // and the new array holds 40. The old rows keep indices 0 to 19 and the
                        // new ones fill 20 to 39.
                        EMMessage[] all = new EMMessage[start + items.size()];
                        if (start > 0) System.arraycopy(messages, 0, all, 0, start);
                        for (int index = 0; index < items.size(); index++) {
                            MessageItem item = items.get(index);

                            EMMessage msg;
                            // An item whose sender id equals the logged-in user's id becomes an
                            // outgoing text message. Every other item becomes an incoming text
                            // message with the content as its body. Both kinds are addressed to
                            // toUsername.
                            if (UserSession.getUserInfo(activity).userId == item.getSender().userId) {
                                msg = EMMessage.createTxtSendMessage(item.getContent(), toUsername);
                            }else{
                                msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                                // 设置文本消息内容
                                EMTextMessageBody msgBody = new EMTextMessageBody(item.getContent());
                                msg.addBody(msgBody);
                                msg.setTo(toUsername);
                            }
                            all[start + index] = msg;
                        }
                        // The new array is published in one assignment before
                        // notifyDataSetChanged, so getCount and getItem see either the old list or
                        // the complete new one.
                        messages = all;

                        pageNumber++;

                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls this after success or error, so the flag is cleared either
                        // way.
                        loading = false;
                    }

                    @Override
                    public void onError(error.HttpException error) {
                        super.onError(error);
                    }

                });

    }

    /**
     * Skips the post when a refresh is already queued, so a burst of calls collapses into a single
     * load.
     */
    public void requestLoad(){
        if (handler.hasMessages(MSG_REFRESH)) {
            return;
        }
        Message msg = handler.obtainMessage(MSG_REFRESH);
        handler.sendMessage(msg);
    }

    /**
     * Always queues a refresh, even if one is pending; the position argument is not read.
     */
    public void triggerLoad(int position) {
        handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the adapter, and handleMessage runs there.
     */
    Handler handler =new Handler() {

        void refreshMessages() {

            loadMessages();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_LAST:
                    // The guard keeps an empty list from being asked to select index -1.
                    if(messages != null && messages.length > 0) listView.setSelection(messages.length - 1);
                    break;
                case MSG_SCROLL_TO:
                    int position = msg.arg1;
                    listView.setSelection(position);
                    break;
                case MSG_REFRESH:
                    refreshMessages();
                    break;
            }
        }
    };

    /**
     * Drops any pending refresh and scroll-last, then queues both for 100 ms later, refresh first.
     * The refresh only starts the request, so the scroll selects the last row of the messages held
     * at that moment. A page that arrives afterwards appears through notifyDataSetChanged.
     */
    public void scheduleScroll() {
        handler.removeMessages(MSG_REFRESH);
        handler.removeMessages(MSG_SCROLL_LAST);
        handler.sendEmptyMessageDelayed(MSG_REFRESH, 100);
        handler.sendEmptyMessageDelayed(MSG_SCROLL_LAST, 100);
    }


    public void setCustomChatRowProvider(EaseCustomChatRowProvider rowProvider){
        customRowProvider = rowProvider;
    }

    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * The adapter keeps this reference and passes it to presenter setup on every getView call.
     */
    public void setItemStyle(EaseMessageListItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }

}

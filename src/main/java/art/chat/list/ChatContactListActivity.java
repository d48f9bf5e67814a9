/*
 * Shows a paged list of chat conversations fetched with a GET request and opens a chat screen when
 * a row is tapped. onCreate places the title bar below the status bar, sets the title from the
 * "name" extra and loads page 1. loadContacts sends the current pageIndex and pageSize. On
 * success, page 1 replaces the list and builds a new adapter, while later pages are inserted at
 * the front and pageIndex advances. onRefresh restarts from page 1, finishLoading fetches the next
 * page, and row taps reach the listener from createActionListener, which starts the chat screen.
 */
package art.chat.list;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.common.activity.ExtraActivity;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.UserInfo;
import art.chat.ChatFeedbackActivity;
import art.chat.list.adapter.ContactListAdapter;

import com.android.base.frame.title.ETitleType;
import com.android.base.model.LzyResponse;
import com.android.base.tools.DensityUtil2;
import com.android.base.tools.StatusBarUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui.RefreshView;

public class ChatContactListActivity extends ExtraActivity implements RefreshView {

    /**
     * Created only when page 1 data arrives; later pages reuse this instance.
     */
    ContactListAdapter adapter;
    private ListView listView;
    /**
     * 1-based page number sent as "page". It advances only after a non-empty response, so a failed
     * or empty load asks for the same page again.
     */
    Integer pageIndex = 1;
    Integer pageSize = 30;
    SmartRefreshLayout refreshLayout;
    /**
     * Same list object the adapter holds: page 1 replaces this reference, later pages mutate it in
     * place.
     */
    List<ChatContactListInfo> contacts = new ArrayList<>();

    /**
     * Row callbacks. The adapter calls onChatClick when a row is tapped.
     */
    public interface ContactActionListener {
        void onImageClick(int index);

        void onSecondaryClick(int index);

        void onLongClick(int index);

        void onChatClick(ChatContactListInfo contact);
    }

    /**
     * The listener reads the contacts field at click time, so index-based callbacks use whatever
     * list is current, and the index must be within it.
     */
    private ContactActionListener createActionListener() {
        return new ContactActionListener() {

            @Override
            public void onImageClick(int index) {
                Log.d("debug", contacts.get(index).getContent() + "点击图片的");
                Toast.makeText(ChatContactListActivity.this, contacts.get(index).getContent() + "点击图片的", Toast.LENGTH_SHORT).show();
            }

            // Secondary and long clicks are accepted but do nothing.
            @Override
            public void onSecondaryClick(int position) {}

            @Override
            public void onLongClick(int position) {}

            @Override
            public void onChatClick(final ChatContactListInfo contact) {
                // Extras for the chat screen are a fixed display name, the room id and, when
                // present, the other user's avatar URL.
                Bundle bundle = new Bundle();
                bundle.putString("name", "示例客服");

                bundle.putString("roomId", contact.getRoomId());
                UserInfo simpleUser = contact.getSimpleUser();
                // The avatar key is added only when both the user and the URL are non-null, so the
                // receiver sees no key rather than a null value.
                if (simpleUser != null) {
                    String url = simpleUser.getAvatarUrl();
                    if (url != null) {
                        bundle.putString("otherIcon", url);
                    }
                }

                startActivity(ChatFeedbackActivity.class, bundle);
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_contact_list_module;
    }

    @Override
    protected ETitleType showToolBarType() {
        return ETitleType.NO_TITLE;
    }

    /**
     * Nothing to do here; all setup happens in onCreate.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Sets the title bar to 45dp converted to pixels, with a top margin equal to the status
        // bar height so it sits below the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil2.dp2px(this, 45.0F));
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        RelativeLayout rl = findViewById(R.id.aticle_reply_title_layout);
        rl.setLayoutParams(layoutParams);

        swipeBack.lock();

        TextView textView = findViewById(R.id.big_title_text);
        // Requires the starting intent to carry extras; the "name" extra becomes the title.
        textView.setText(getIntent().getExtras().getString("name"));

        listView = findViewById(R.id.contact_user_list);
        // A transparent selector hides the press highlight on rows.
        listView.setSelector(android.R.color.transparent);

        refreshLayout = findViewById(R.id.article_reply_srl);

        // Each new screen starts from the first page.
        pageIndex = 1;
        loadContacts();

        ImageView backImageView = findViewById(R.id.txtvBack);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatContactListActivity.this.finish();
            }
        });
    }

    /**
     * The page sent is the pageIndex at call time, and the response branch is chosen by the
     * pageIndex at callback time.
     */
    void loadContacts() {
        GetRequest getRequest = OkGo.get("https://app.example/im/contactList");
        getRequest = (GetRequest) getRequest.params("page", pageIndex);
        getRequest = (GetRequest) getRequest.params("pageSize", pageSize);

        getRequest.execute(new JsonCallback<LzyResponse<ArrayList<ChatContactListInfo>>>(this) {

            @Override
            public void onFinish() {
                // Stops both the refresh and the load-more indicators whatever the outcome.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(Response<LzyResponse<ArrayList<ChatContactListInfo>>> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                ArrayList<ChatContactListInfo> newContacts = response.body().data;
                // A null or empty page leaves the list unchanged. On a later page it also marks
                // "no more data" so load-more stops; on page 1 it does not.
                if (newContacts == null || newContacts.size() == 0) {
                    Log.e("exception", "e:newVideoList----------");
                    if (pageIndex != 1) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // Page 1 replaces the list and creates a fresh adapter with a new listener.
                    if (pageIndex == 1) {
                        contacts = newContacts;

                        adapter = new ContactListAdapter(mContext, contacts, createActionListener());
                        listView.setAdapter(adapter);
                    } else {
                        // Later pages are inserted above the items already shown
                        contacts.addAll(0, newContacts);
                    }

                    // The adapter shares the list after addAll, but it must still be told to
                    // redraw, which setContacts does via notifyDataSetChanged.
                    adapter.setContacts(contacts);
                    int count = adapter.getCount();

                    // Later pages go to the top, so page 1 ends at the bottom and the view starts
                    // scrolled there. For example, 30 contacts select row 29.
                    if (pageIndex == 1) {
                        listView.setSelection(count - 1);
                    }
                    // Moves to the next page only after data was received.
                    pageIndex++;
                }
            }

            @Override
            public void onError(error.HttpException response) {
                // Leaves error handling to JsonCallback.
                super.onError(response);
            }

        });
    }

    @Override
    public void onRefresh() {
        Log.e("TAG", "onRefresh:");
        // Restarting at page 1 makes the response replace the whole list.
        pageIndex = 1;
        loadContacts();
    }

    @Override
    public void finishLoading() {
        Log.e("TAG", "onLoad:");
        // Loads the page after the last successful one, using pageIndex as already advanced.
        loadContacts();
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        // Looks up the same view id that refreshLayout holds.
        return findViewById(R.id.article_reply_srl);
    }
}

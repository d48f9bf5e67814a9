/*
 * Binds conversation rows to a ListView. It inflates a row layout only when no recycled view is
 * given and caches the row's child views in a ViewHolder tag. The list is held by reference and
 * swapped through setContacts, which triggers a redraw. Each row tap passes that row's record to
 * the listener's onChatClick.
 */
package art.chat.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.util.ImageLoadUtils;
import art.chat.ChatTimeFormatter;
import art.chat.list.ChatContactListActivity;
import art.chat.list.ChatContactListInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    private final Context context;
    private List<ChatContactListInfo> contacts = null;
    private ChatContactListActivity.ContactActionListener listener;

    public ContactListAdapter(Context context, List<ChatContactListInfo> contacts, ChatContactListActivity.ContactActionListener actionListener) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (contacts == null) {
            this.contacts = new ArrayList<ChatContactListInfo>(0);
        } else {
            this.contacts = contacts;
        }
        this.listener = actionListener;
    }

    public void setContacts(List<ChatContactListInfo> contacts) {
        if (contacts == null) {
            this.contacts = new ArrayList<ChatContactListInfo>(0);
        } else {
            this.contacts = contacts;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted at the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View contentView;
        final ContactListAdapter.ViewHolder viewHolder;
        final ChatContactListInfo info = contacts.get(position);


        // Lookups happen once per inflated view; recycled views recover them from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            contentView = View.inflate(context, R.layout.chat_contact_user_list, null);
            viewHolder.nicknameView =  contentView.findViewById(R.id.nicknameTextView);
            viewHolder.avatarView =  contentView.findViewById(R.id.avatarImageView);
            viewHolder.messageView =  contentView.findViewById(R.id.messageTextView);
            viewHolder.timeView =  contentView.findViewById(R.id.timeTextView);

            contentView.setTag(viewHolder);
        } else {
            contentView = convertView;
            viewHolder = (ContactListAdapter.ViewHolder) contentView.getTag();
        }

        // Every contact must have a simpleUser, since its avatar and nickname are read without a
        // check.
        ImageLoadUtils.loadAvatar(context, info.getSimpleUser().getAvatarUrl(), viewHolder.avatarView);
        viewHolder.nicknameView.setText(info.getSimpleUser().nickName);
        viewHolder.messageView.setText(info.getContent());
        viewHolder.timeView.setText(ChatTimeFormatter.formatTime(info.getUpdateDate()));
        // The click listener is reset on every bind, so a recycled view opens the contact it
        // currently shows.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChatClick(info);
                }
            }
        });

        return contentView;
    }

    static class ViewHolder {
        TextView nicknameView;
        ImageView avatarView;
        TextView messageView;
        TextView timeView;
    }
}

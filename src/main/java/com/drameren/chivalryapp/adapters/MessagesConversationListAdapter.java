/*
 * Shows conversation rows that can be swiped open to reveal delete and archive icons. Each row is
 * bound by the string form of its item, which serves both as the key under which the
 * ViewBinderHelper keeps the row's swipe state and as the text of the tap toast. A delete removes
 * the item from the list passed in and notifies the RecyclerView, so the caller's list shrinks as
 * well.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.models.MessagesMemberListPojo;

import java.util.List;

public class MessagesConversationListAdapter extends RecyclerView.Adapter<MessagesConversationListAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied: a delete changes the caller's own list, and changes the
     * caller makes reach the screen only after a matching notify call.
     */
    private List<MessagesMemberListPojo> messagesMemberListPojos;
    private Context mContext;
    /**
     * Remembers which rows are swiped open, keyed by the string given to bind, so a recycled row
     * shows the open or closed state of the item it now holds rather than the one it held before;
     * items with equal string forms share one state.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public MessagesConversationListAdapter(Context mContext, List<MessagesMemberListPojo> messagesMemberListPojos) {
        this.mContext = mContext;
        this.messagesMemberListPojos = messagesMemberListPojos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.message_conversation_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Guards the get call below; with an empty list nothing is bound and the row keeps what it
        // showed.
        if(messagesMemberListPojos.size()>0) {
            // The item's toString result is all the row uses: it keys the swipe state and is the
            // text shown on tap.
            String data=String.valueOf(messagesMemberListPojos.get(position));
            binderHelper.bind(holder.message_conv_swipe_layout, data);
            holder.bind(data);
        }
    }

    @Override
    public int getItemCount() {
        return messagesMemberListPojos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView card_view;
        public AppCompatTextView home_recent_updated_name_tv, home_recent_updated_id_tv;
        public AppCompatImageView home_recent_updated_icon_iv;

        private SwipeRevealLayout message_conv_swipe_layout;
        private AppCompatImageView message_conv_archieve_iv, message_conv_delete_iv;
        private View frontLayout;
        private View archieve_layout;
        private View deleteLayout;

        /**
         * Looks up the views once per holder; listeners are attached later, in bind, because they
         * capture the data of the row being shown.
         */
        public MyViewHolder(View view) {
            super(view);


            card_view = (CardView) view.findViewById(R.id.card_view);
            message_conv_swipe_layout = (SwipeRevealLayout) itemView.findViewById(R.id.message_conv_swipe_layout);
            message_conv_delete_iv = (AppCompatImageView) itemView.findViewById(R.id.message_conv_delete_iv);
            message_conv_archieve_iv = (AppCompatImageView) itemView.findViewById(R.id.message_conv_archieve_iv);
            frontLayout = itemView.findViewById(R.id.front_layout);
            deleteLayout = itemView.findViewById(R.id.delete_layout);


        }


        /**
         * Sets all three listeners afresh on each bind; setOnClickListener replaces the earlier
         * one, so a recycled holder reacts with the data of the row it now shows.
         */
        public void bind(final String data) {

            message_conv_delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is changed before notifying, so the item count the RecyclerView
                    // reads already excludes the row. Both calls read the position while it still
                    // belongs to the removed row. A second tap while the row animates away finds
                    // no position and does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    messagesMemberListPojos.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                }
            });

            message_conv_archieve_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The archive icon shows a fixed toast and nothing else; no item is removed or
                    // stored.
                    Toast.makeText(mContext, "hi", Toast.LENGTH_SHORT).show();
                }
            });

            // attach listeners to UI components
            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, an item whose string form is "abc" shows and logs "abc
                    // clicked".
                    String displayText = data + " clicked";
                    Toast.makeText(mContext, displayText, Toast.LENGTH_SHORT).show();
                    Log.d("RecyclerAdapter", displayText);
                }
            });

        }
    }
}

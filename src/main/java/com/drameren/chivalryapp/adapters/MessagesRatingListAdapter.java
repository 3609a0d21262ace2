/*
 * Shows one button per member in a rating popup, each labelled with the member's name. Tapping a
 * button runs an empty listener, so the list offers labels and no action.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.MessagesFragment;
import com.drameren.chivalryapp.models.MessagesMemberListPojo;

import java.util.List;

public class MessagesRatingListAdapter extends RecyclerView.Adapter<MessagesRatingListAdapter.MyViewHolder>  {

    /**
     * Held by reference; each item's getName labels one button.
     */
    private List<MessagesMemberListPojo> messagesDatesListPojos;
    private Context mContext;
    private MessagesFragment messagesFragment;

    public MessagesRatingListAdapter(Context mContext, List<MessagesMemberListPojo> messagesDatesListPojos) {
        this.mContext = mContext;
        this.messagesDatesListPojos = messagesDatesListPojos;
    }

    @Override
    public MessagesRatingListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.messages_rate_popup_item_view, parent, false);

        return new MessagesRatingListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessagesRatingListAdapter.MyViewHolder holder, final int position) {
        // Guards the get call; with an empty list getItemCount is zero and no row is bound anyway.
        if(messagesDatesListPojos.size()>0) {
            holder.message_rate_popup_btn.setText(messagesDatesListPojos.get(position).getName());

            // The listener is empty; a tap changes nothing.
            holder.message_rate_popup_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return messagesDatesListPojos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public AppCompatButton message_rate_popup_btn;

        public MyViewHolder(View view) {
            super(view);

            message_rate_popup_btn = (AppCompatButton) view.findViewById(R.id.message_rate_popup_btn);

        }
    }
}

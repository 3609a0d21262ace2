/*
 * Fills a RecyclerView with conversation rows for the MessagesFragment screen; each row swipes
 * open to reveal delete and archive buttons behind a tappable front layout. Row text, image and
 * the row count come from messagesMemberListPojos, while wholeMessageDataList at the same position
 * decides what each button does, so the two lists must stay aligned. Delete and archive send the
 * row to the fragment with "boy_deleted" or "boy_archived" and then remove it from both lists. A
 * front tap opens ChatConversationFragment when a conversation id exists, else creates a private
 * QuickBlox dialog for the member's chat id and passes the new dialog id to the fragment.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.ChatConversationFragment;
import com.drameren.chivalryapp.fragments.MessagesFragment;
import com.drameren.chivalryapp.models.MessagesMemberListPojo;
import com.drameren.chivalryapp.models.WholeMessageDataPojo;
import com.drameren.chivalryapp.utils.Config;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MessageInviteListAdapter extends RecyclerView.Adapter<MessageInviteListAdapter.MyViewHolder>
{

  private Context mContext;
  private List<MessagesMemberListPojo> messagesMemberListPojos;
  private List<WholeMessageDataPojo> wholeMessageDataList;
  /**
   * Shared across holders so a row's swipe position, keyed by its bind string, survives view
   * recycling.
   */
  private final ViewBinderHelper binderHelper = new ViewBinderHelper();
  /**
   * Target of the delete, archive and dialog calls and the source of the activity for navigation;
   * getActivity must return non-null when the front is tapped.
   */
  MessagesFragment fragment;

  public class MyViewHolder extends RecyclerView.ViewHolder
  {

    public AppCompatTextView home_recent_updated_name_tv, home_recent_updated_id_tv;
    public AppCompatImageView home_recent_updated_icon_iv;
    /**
     * Field initializers run after super(view), so itemView is already set when these lookups
     * happen.
     */
    private SwipeRevealLayout message_conv_swipe_layout = (SwipeRevealLayout) itemView.findViewById(R.id.message_conv_swipe_layout);
    private AppCompatImageView message_conv_delete_iv = (AppCompatImageView) itemView.findViewById(R.id.message_conv_delete_iv);
    private AppCompatImageView message_conv_archieve_iv = (AppCompatImageView) itemView.findViewById(R.id.message_conv_archieve_iv);

    public AppCompatTextView message_conv_name_tv = (AppCompatTextView) itemView.findViewById(R.id.message_conv_name_tv);
    public CircularImageView message_conv_user_icon_iv = (CircularImageView) itemView.findViewById(R.id.message_conv_user_icon_iv);
    public CardView card_view;
    private View frontLayout = itemView.findViewById(R.id.front_layout);
    private View archieve_layout;
    private View deleteLayout = itemView.findViewById(R.id.delete_layout);
    public AppCompatTextView message_conv_last_msg_tv = (AppCompatTextView) itemView.findViewById(R.id.message_conv_last_msg_tv);



    public MyViewHolder(View view)
    {
      super(view);
      card_view = (CardView) view.findViewById(R.id.card_view);
    }

    /**
     * Rebinding replaces all three listeners; the data string is only used in the tap log, and
     * positions are looked up at click time through getAdapterPosition.
     */
    public void bind(final String data){
      message_conv_delete_iv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
         // A row without a conversation id ignores the delete tap.
         if(wholeMessageDataList.get(getAdapterPosition()).getMessagesConversationPojo().getConversation_id() != null){
            // Called first, while the row is still in both lists, because the fragment receives
            // the entries themselves.
            fragment.createUnMatchedConvDialogQBApi(wholeMessageDataList.get(getAdapterPosition()), messagesMemberListPojos.get(getAdapterPosition()).getMessageDataId(), "","boy_deleted");
            // Removing from both lists at the same index keeps them paired; e.g. deleting row 0 of
            // 3 shifts former rows 1 and 2 to 0 and 1, which later taps pick up through
            // getAdapterPosition.
            messagesMemberListPojos.remove(getAdapterPosition());
            wholeMessageDataList.remove(getAdapterPosition());
            notifyItemRemoved(getAdapterPosition());
          }
        }
      });
      message_conv_archieve_iv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Identical to delete apart from the "boy_archived" status.
          if(wholeMessageDataList.get(getAdapterPosition()).getMessagesConversationPojo().getConversation_id() != null){
            fragment.createUnMatchedConvDialogQBApi(wholeMessageDataList.get(getAdapterPosition()), messagesMemberListPojos.get(getAdapterPosition()).getMessageDataId(),"", "boy_archived");
            messagesMemberListPojos.remove(getAdapterPosition());
            wholeMessageDataList.remove(getAdapterPosition());
            notifyItemRemoved(getAdapterPosition());
          }
        }
      });

      frontLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Logs the row's key string under the tag "RecyclerAdapter".
          Log.d("RecyclerAdapter", data + " clicked");
          if(wholeMessageDataList.get(getAdapterPosition()).getMessagesConversationPojo().getConversation_id() != null){
            Gson gson = new Gson();
            // Serialized with Gson so the chat screen gets a string copy of the row together with
            // its position.
            String json = gson.toJson(wholeMessageDataList.get(getAdapterPosition()));

            Bundle bundle = new Bundle();
            bundle.putString("wholeMessageDataList", json);
            bundle.putInt("position", getAdapterPosition());
            Fragment frag = new ChatConversationFragment();
            frag.setArguments(bundle); //bundle is the data which you want to send.

            // Swaps R.id.frame for the chat screen and records the transaction so Back returns
            // here.
            FragmentTransaction fragmentTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, frag);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
          }else if(wholeMessageDataList.get(getAdapterPosition()).getWholeMessageMemberPojo().getChat_id() != null && (!"null".equals(wholeMessageDataList.get(
              getAdapterPosition()).getWholeMessageMemberPojo().getChat_id()))){

            // Taken when the conversation id is null and the chat id is present and not the word
            // "null"; a non-numeric id such as "abc" makes Integer.valueOf throw, while "7" yields
            // the occupant list [7].
            ArrayList<Integer> occupantIdsList = new ArrayList<Integer>();
            String chatId = wholeMessageDataList.get(
                getAdapterPosition()).getWholeMessageMemberPojo().getChat_id();
            occupantIdsList.add(Integer.valueOf((chatId)));
            QBChatDialog dialog = new QBChatDialog();
            // Names the dialog from the member's name and the user's first name, e.g. "Chat with
            // Ann and Bob".
            dialog.setName("Chat with " +wholeMessageDataList.get(getAdapterPosition()).getWholeMessageMemberPojo().getName() + " and "+wholeMessageDataList.get(getAdapterPosition()).getWholeMessageUserPojo().getFirst_name() );
            dialog.setType(QBDialogType.PRIVATE);
            dialog.setOccupantsIds(occupantIdsList);
            // The row's entries are read at tap time: by the time the request completes the row
            // may have moved, been recycled or been removed.
            final WholeMessageDataPojo item = wholeMessageDataList.get(getAdapterPosition());
            final String messageDataId = messagesMemberListPojos.get(getAdapterPosition()).getMessageDataId();
            // The request finishes asynchronously; only success reaches the fragment, and the row
            // stays in the list either way.
            QBRestChatService.createChatDialog(dialog).performAsync(new QBEntityCallback<QBChatDialog>()
            {
              @Override
              public void onSuccess(QBChatDialog result, Bundle params)
              {
                // The new dialog id goes to the fragment with an empty status string.
                fragment.createUnMatchedConvDialogQBApi(item, messageDataId, result.getDialogId(), "");
              }

              @Override
              public void onError(QBResponseException responseException) {

              }
            });

          }
        }
      });
    }
  }


  public MessageInviteListAdapter(Context mContext, List<MessagesMemberListPojo> messagesMemberListPojos, List<WholeMessageDataPojo> wholeMessageDataList, MessagesFragment fragment)
  {
    this.mContext = mContext;
    this.messagesMemberListPojos = messagesMemberListPojos;
    this.wholeMessageDataList = wholeMessageDataList;
    this.fragment = fragment;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // Inflated without attaching; RecyclerView adds the row to the parent itself.
    View itemView = LayoutInflater.from(mContext).inflate(R.layout.message_conversation_item_view, parent, false);

    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position)
  {
    final int itemCountCONV = wholeMessageDataList.size();

    if (messagesMemberListPojos.size() > 0) {
      // The pojo's string form doubles as the swipe-state key and the logged text, so rows with
      // equal string forms share swipe state.
      final String data = String.valueOf(messagesMemberListPojos.get(position));
      binderHelper.bind(holder.message_conv_swipe_layout, data);
      holder.bind(data);
      holder.message_conv_name_tv.setText(messagesMemberListPojos.get(position).getName());
      holder.message_conv_last_msg_tv.setText(messagesMemberListPojos.get(position).getLastMessageQB());

      setProfileImage(holder, position);
    }

  }

  /**
   * Chooses the avatar URL for a row and loads it, falling back to the default drawable.
   */
  private void setProfileImage(final MyViewHolder holder, int position)
  {
    // debuggable builds prefix the image path with the base URL
    boolean isDebuggable = ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    String productLargeImageUrl = null;
    if (isDebuggable) {
      productLargeImageUrl = Config.base_url + messagesMemberListPojos.get(position).getImage();
    } else {
      // In release builds the stored image string is used without any prefix.
      productLargeImageUrl = messagesMemberListPojos.get(position).getImage();;
    }
    // Only spaces are escaped: "img/my pic.png" becomes "img/my%20pic.png".
    String productLargeImageUrlTrimmedSpace = productLargeImageUrl.replaceAll(" ", "%20");

    // Requires non-null id and image; since debuggable URLs always carry the prefix, it is the
    // empty image and empty id checks that send a row to the default drawable.
    if (!productLargeImageUrlTrimmedSpace.isEmpty() && !messagesMemberListPojos.get(position).getId().isEmpty() && !messagesMemberListPojos.get(position).getImage().isEmpty()) {
      // fit and centerCrop size the image to the view; the default drawable shows while loading
      // and on failure.
      Picasso.with(mContext).load(productLargeImageUrlTrimmedSpace)
          .placeholder(R.drawable.side_nav_bar)
          .error(R.drawable.side_nav_bar)
          .fit()
          .centerCrop()
          .into(holder.message_conv_user_icon_iv, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
          });
    } else {
      // Clears any request still pending for this recycled view, so an earlier row's avatar cannot
      // land after the default is set.
      Picasso.with(mContext).cancelRequest(holder.message_conv_user_icon_iv);
      holder.message_conv_user_icon_iv.setImageResource(R.drawable.side_nav_bar);
    }
  }

  @Override
  public int getItemCount()
  {
    // Only messagesMemberListPojos sets the count; every position must also exist in
    // wholeMessageDataList.
    return messagesMemberListPojos.size();
  }

}

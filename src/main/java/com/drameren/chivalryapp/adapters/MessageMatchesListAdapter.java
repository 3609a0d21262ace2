/*
 * Drives a list of matched conversations in one of two modes, chosen by the constructor: a
 * MessagesFragment with WholeMessageUserPojo rows, or a MessagesFragmentFemale with
 * MessagesMemberListPojo rows. Every branch checks whether fragment is non-null to pick the mode.
 * onBindViewHolder fills each row's name, last message, unread badge and avatar, and
 * MyViewHolder.bind sets up the swipe-revealed delete and archive buttons and the row tap. Delete
 * and archive pass the row to the fragment's createMatchedConvDialogQBApi with a status string,
 * then drop it from the row list. A tap opens ChatConversationFragment, shows a payment popup, or
 * first creates a QuickBlox private dialog. wholeMessageDataList is always read at the same
 * adapter position as the row list.
 */
package com.drameren.chivalryapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.fragments.ChatConversationFragment;
import com.drameren.chivalryapp.fragments.MessagesFragment;
import com.drameren.chivalryapp.fragments.MessagesFragmentFemale;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.MessagesMemberListPojo;
import com.drameren.chivalryapp.models.WholeMessageDataPojo;
import com.drameren.chivalryapp.models.WholeMessageUserPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MessageMatchesListAdapter class is used to load all matches messages list and delete and archive the messages
 */

public class MessageMatchesListAdapter extends RecyclerView.Adapter<MessageMatchesListAdapter.MyViewHolder>{

    /**
     * Keeps the open or closed state of each SwipeRevealLayout under a string key, so a recycled
     * holder does not show another row's revealed buttons.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Rows for the MessagesFragment mode; this stays null when the second constructor is used.
     */
    private List<WholeMessageUserPojo> messageUserPojoList;
    /**
     * Full conversation entries read by position alongside the row list; they supply the
     * conversation id, both chat ids and the paid flags used on tap.
     */
    private List<WholeMessageDataPojo> wholeMessageDataList;
    private Context mContext;
    /**
     * Only one of these two fields is set, depending on the constructor; fragment != null means
     * the first mode everywhere in the adapter.
     */
    MessagesFragment fragment;
    MessagesFragmentFemale fragmentFemale;
    /**
     * Rows for the MessagesFragmentFemale mode; this stays null when the first constructor is
     * used.
     */
    private List<MessagesMemberListPojo> messagesMatchListPojoArrayList;

    /**
     * First mode. The Dialog built here is the loading overlay that callGetRatingslist shows and
     * the Volley callbacks hide.
     */
    public MessageMatchesListAdapter(Context mContext, List<WholeMessageUserPojo> messageUserPojoList, List<WholeMessageDataPojo> wholeMessageDataList, MessagesFragment fragment) {
        this.mContext = mContext;
        this.messageUserPojoList = messageUserPojoList;
        this.wholeMessageDataList = wholeMessageDataList;
        this.fragment = fragment;
        dialog = new Dialog(mContext);
    }

    /**
     * Second mode; it sets the same overlay dialog, but takes the member list and the female
     * fragment.
     */
    public MessageMatchesListAdapter(Context context, List<MessagesMemberListPojo> messagesMatchListPojoArrayList, List<WholeMessageDataPojo> wholeMessageDataList, MessagesFragmentFemale fragmentFemale) {
        this.mContext = context;
        this.messagesMatchListPojoArrayList = messagesMatchListPojoArrayList;
        this.wholeMessageDataList = wholeMessageDataList;
        this.fragmentFemale = fragmentFemale;
        dialog = new Dialog(mContext);
    }

    /**
     * Both modes inflate the same row layout, so the holder always finds the same view ids.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.message_conversation_item_view, parent, false);
        return new MyViewHolder(itemView);
    }


    /**
     * The auth token is read again on every bind, and messagesRateListPojoArrayList is replaced
     * with a new empty list that the rating popup later fills. If the mode's list is empty nothing
     * is drawn, although getItemCount is 0 in that case anyway.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        auth_token = ProjectUtility.getUtilityInstance().getPreference(
                mContext, Config.SHARED_AUTH_TOKEN);
        messagesRateListPojoArrayList = new ArrayList<>();

        if (fragment != null) {
            if (messageUserPojoList.size() > 0) {
                // The row object's String.valueOf text is both the swipe-state key and the value
                // given to bind, so two rows with the same text share one swipe state.
                String data = String.valueOf(messageUserPojoList.get(position));
                binderHelper.bind(holder.message_conv_swipe_layout, data);

                holder.bind(data);

                holder.message_conv_name_tv.setText(messageUserPojoList.get(position).getFirst_name());

                holder.message_conv_last_msg_tv.setText(messageUserPojoList.get(position).getLastMessageQB());

                // The badge shows only for a non-null, non-empty count, and the count text is
                // shown as it is, so a count of "0" still shows the badge.
                if (messageUserPojoList.get(position).getUnreadCount() != null && !messageUserPojoList.get(position).getUnreadCount().isEmpty()) {
                    holder.message_conv_count_ll.setVisibility(View.VISIBLE);
                    holder.message_conv_count_tv.setText(messageUserPojoList.get(position).getUnreadCount());
                } else {
                    holder.message_conv_count_ll.setVisibility(View.GONE);
                }

                ApplicationInfo appInfo = mContext.getApplicationInfo();
                // The FLAG_DEBUGGABLE bit is set in debug builds. There the stored picture path
                // gets Config.base_url in front; release builds use the stored value as the full
                // URL.
                boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

                String productLargeImageUrlTrimmedSpace="";

                if (isDebuggable) {
                    productLargeImageUrlTrimmedSpace = Config.base_url + messageUserPojoList.get(position).getProfile_pic();
                } else {
                    productLargeImageUrlTrimmedSpace = messageUserPojoList.get(position).getProfile_pic();
                }
                // Only spaces are encoded. For example, the path "up/a b.jpg" in a debug build
                // becomes base_url + "up/a%20b.jpg"; other characters pass through unchanged.
                productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");

                setProfileImage(holder, productLargeImageUrlTrimmedSpace);

            }
        } else {
            // Same steps as the first mode, but the text comes from getName and the picture from
            // getImage.
            if (messagesMatchListPojoArrayList.size() > 0) {
                String data = String.valueOf(messagesMatchListPojoArrayList.get(position));
                binderHelper.bind(holder.message_conv_swipe_layout, data);

                holder.bind(data);

                holder.message_conv_name_tv.setText(messagesMatchListPojoArrayList.get(position).getName());

                holder.message_conv_last_msg_tv.setText(messagesMatchListPojoArrayList.get(position).getLastMessageQB());

                if (messagesMatchListPojoArrayList.get(position).getUnreadCount() != null && !messagesMatchListPojoArrayList.get(position).getUnreadCount().isEmpty()) {
                    holder.message_conv_count_ll.setVisibility(View.VISIBLE);
                    holder.message_conv_count_tv.setText(messagesMatchListPojoArrayList.get(position).getUnreadCount());
                } else {
                    holder.message_conv_count_ll.setVisibility(View.GONE);
                }

                ApplicationInfo appInfo = mContext.getApplicationInfo();
                boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

                String productLargeImageUrlTrimmedSpace = "";

                if (isDebuggable) {
                    productLargeImageUrlTrimmedSpace = Config.base_url + messagesMatchListPojoArrayList.get(position).getImage();
                } else {
                    productLargeImageUrlTrimmedSpace = messagesMatchListPojoArrayList.get(position).getImage();
                }

                productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");

                setProfileImage(holder, productLargeImageUrlTrimmedSpace);

            }
        }
    }

    /**
     * Builds a dim, non-cancelable popup titled with the given name, which lists rating options
     * from messagesRateListPojoArrayList. Only the close icon dismisses it.
     */
    private void goToRatePopup(final String name, int adapterPosition) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDim);
        dialog.setContentView(R.layout.messages_rate_popup);
        dialog.setCancelable(false);
        TextView title_tv = (TextView)dialog.findViewById(R.id.popup_title_tv);
        title_tv.setText("How would you describe " + name);
        RecyclerView message_rate_list_rv = (RecyclerView)dialog.findViewById(R.id.message_rates_list_rv);

         // The adapter holds the same list instance that the Volley callback clears and fills, so
         // notifyDataSetChanged there updates this popup.
         messagesRatingListAdapter = new MessagesRatingListAdapter(mContext, messagesRateListPojoArrayList);
        message_rate_list_rv.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManagerHorizontal = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        message_rate_list_rv.setLayoutManager(layoutManagerHorizontal);
        message_rate_list_rv.setItemAnimator(new DefaultItemAnimator());
        // implement paging using recycler view
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(message_rate_list_rv);

        message_rate_list_rv.setAdapter(messagesRatingListAdapter);

        // This grid manager replaces the horizontal one set above, so the options show in three
        // columns. The snap helper stays attached to the RecyclerView.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
        message_rate_list_rv.setLayoutManager(mLayoutManager);

        // The request starts after the adapter is attached, so the callback's notifyDataSetChanged
        // reaches this popup's adapter.
        callGetRatingslist();

        ImageView popup_close_iv = (ImageView)dialog.findViewById(R.id.popup_close_iv);
        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window background leaves only the layout's own drawing visible around the
        // popup content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Set by goToRatePopup and refreshed from the Volley success callback, so the popup has to be
     * built before a response arrives.
     */
    MessagesRatingListAdapter messagesRatingListAdapter;
    VolleyService mVolleyService;
    /**
     * Rebuilt by initVolleyCallback before each request and handed to the new VolleyService.
     */
    IResult mResultCallback = null;
    /**
     * Full URL of the latest rating request; notifySuccess matches the response's requestType
     * against it.
     */
    private String ratingListUrl;
    private String auth_token;

    /**
     * Replaced with a new empty list on every bind.
     */
    private ArrayList<MessagesMemberListPojo> messagesRateListPojoArrayList;
    /**
     * Adapter-level loading overlay, separate from the local popup Dialog in goToRatePopup and the
     * QBChatDialog local in the tap handler.
     */
    private Dialog dialog;

    /**
     * Shows the loading overlay, then requests the rate list with the platform and auth token as
     * query parameters. The overlay is hidden in the success and error callbacks.
     */
    private void callGetRatingslist() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");

        // The callback has to exist before VolleyService is built, because its constructor takes
        // mResultCallback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The result looks like get_messages_rate_list?platform=<MOBILEAPP>&auth_token=<token>,
        // with the token taken from the latest bind.
        ratingListUrl = Config.get_messages_rate_list + "?platform=" + Config.MOBILEAPP +
                "&auth_token=" + auth_token;

        mVolleyService.getDataVolley("ratingListUrl", ratingListUrl);
    }

    /**
     * Replaces mResultCallback with a new anonymous IResult whose methods parse the rating list or
     * hide the overlay.
     */
    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String result) {
                try {
                    // Only a non-empty result whose requestType equals ratingListUrl, ignoring
                    // case, is parsed, and the overlay is hidden only in that branch.
                    if (result != null & !result.isEmpty()) {
                        if (requestType.equalsIgnoreCase(ratingListUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            JSONObject mJsonObject = new JSONObject(result);
                            String success = mJsonObject.optString("success");
                            JSONArray dataArr = mJsonObject.optJSONArray("data");
                            // Old entries are cleared so that loading again does not duplicate
                            // options. Each element of data becomes a pojo with only id and name,
                            // and a missing key gives an empty string through optString.
                            if (messagesRateListPojoArrayList.size() > 0) {
                                messagesRateListPojoArrayList.clear();
                            }
                            if (dataArr.length() > 0) {
                                for (int i=0; i<dataArr.length(); i++) {
                                    JSONObject datingsObj = dataArr.getJSONObject(i);

                                    MessagesMemberListPojo messagesDatesListPojo = new MessagesMemberListPojo();
                                    messagesDatesListPojo.setId(datingsObj.optString("id"));
                                    messagesDatesListPojo.setName(datingsObj.optString("name"));

                                    messagesRateListPojoArrayList.add(messagesDatesListPojo);
                                }
                            }
                            // Rebinds the popup grid from the refreshed shared list.
                            messagesRatingListAdapter.notifyDataSetChanged();

                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed; the overlay was already hidden before
                    // parsing started.
                    e.printStackTrace();
                }
            }

            // Left empty, so only string responses are handled here.
            @Override
            public void notifySuccessJson(String requestType, JSONObject result) {

            }

            // Errors are only logged, once the loading overlay shown before the request is
            // dismissed.
            @Override
            public void notifyError(String requestType, VolleyError error) {
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                Log.d("TAG", "Volley requester00 " + requestType);
                Log.d("TAG", "Volley JSON error " + "That didn't work!");
                if (error instanceof ServerError) {
                } else if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                }
            }
        };
    }

    /**
     * For an empty URL nothing is loaded and the image view keeps what it showed before. Otherwise
     * Picasso sizes the image to the view with fit, fills it with centerCrop, and uses the same
     * drawable for both loading and failure.
     */
    private void setProfileImage(final MyViewHolder holder, String productLargeImageUrlTrimmedSpace) {
        if (!productLargeImageUrlTrimmedSpace.isEmpty()) {
            Picasso
                    .with(mContext)
                    .load(productLargeImageUrlTrimmedSpace)
                    .placeholder(R.drawable.side_nav_bar)
                    .error(R.drawable.side_nav_bar)
                    .fit().centerCrop()
                    .into(holder.message_conv_user_icon_iv, new Callback() {

                        // Both callbacks are empty, so neither success nor failure changes
                        // anything beyond what Picasso already shows.
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }

    /**
     * The count follows the active mode's row list, matching the list onBindViewHolder reads.
     */
    @Override
    public int getItemCount() {
        return fragment != null ? messageUserPojoList.size() : messagesMatchListPojoArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView home_recent_updated_icon_iv;
        public AppCompatTextView home_recent_updated_id_tv, home_recent_updated_name_tv;
        public CircularImageView message_conv_user_icon_iv;
        /**
         * frontLayout is the row's tap target, which opens or creates a conversation.
         */
        private View frontLayout, deleteLayout, archieve_layout;
        public AppCompatTextView message_conv_name_tv;
        public AppCompatTextView message_conv_last_msg_tv;
        public AppCompatTextView message_conv_count_tv;
        private AppCompatImageView message_conv_rate_iv;
        private LinearLayout message_conv_rate_ll;
        public LinearLayout message_conv_count_ll;
        private SwipeRevealLayout message_conv_swipe_layout;
        private AppCompatImageView message_conv_delete_iv, message_conv_archieve_iv;
        public CardView card_view;

        /**
         * Looks up each view once, when the holder is created; bind then only attaches listeners
         * to these references.
         */
        public MyViewHolder(View view) {
            super(view);

            message_conv_swipe_layout = (SwipeRevealLayout)itemView.findViewById(R.id.message_conv_swipe_layout);
            message_conv_delete_iv = (AppCompatImageView)itemView.findViewById(R.id.message_conv_delete_iv);
            message_conv_archieve_iv = (AppCompatImageView)itemView.findViewById(R.id.message_conv_archieve_iv);
            message_conv_user_icon_iv = (CircularImageView)itemView.findViewById(R.id.message_conv_user_icon_iv);
            frontLayout = (View)itemView.findViewById(R.id.front_layout);
            message_conv_name_tv = (AppCompatTextView)itemView.findViewById(R.id.message_conv_name_tv);
            message_conv_last_msg_tv = (AppCompatTextView)itemView.findViewById(R.id.message_conv_last_msg_tv);
            message_conv_count_tv = (AppCompatTextView)itemView.findViewById(R.id.message_conv_count_tv);
            message_conv_count_ll = (LinearLayout)itemView.findViewById(R.id.message_conv_count_ll);
            card_view = (CardView)view.findViewById(R.id.card_view);
        }

        /**
         * Listeners are replaced on every bind. They read getAdapterPosition when clicked, not the
         * bound position, so each click acts on the row's current index. data is used only in a
         * log line.
         */
        public void bind(final String data) {
            message_conv_delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete sends "boy_deleted" or "girl_deleted" depending on the mode, with an
                    // empty string where a dialog id would go. Nothing happens unless the entry at
                    // the same index has a conversation id.
                    if (fragment != null) {
                        if (wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getMessagesConversationPojo().getConversation_id() != null) {
                            fragment.
                                    createMatchedConvDialogQBApi(messageUserPojoList.get(MyViewHolder.this.
                                                    getAdapterPosition()),
                                            messageUserPojoList.get(MyViewHolder.this.getAdapterPosition()).getMessageDataId(),
                                            "", "boy_deleted", wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getMessagesConversationPojo().getConversation_id());
                            messageUserPojoList.remove(MyViewHolder.this.getAdapterPosition());
                            // Must come after the list removal. getAdapterPosition() still returns
                            // the removed index here, because the adapter has not yet been told
                            // about the change. A row without a conversation is not removed.
                            notifyItemRemoved(MyViewHolder.this.getAdapterPosition());
                        }
                    } else {
                        // Same as above for the female mode, with the "girl_deleted" status and
                        // the member row.
                        if (wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getMessagesConversationPojo().getConversation_id() != null) {
                            fragmentFemale.
                                    createMatchedConvDialogQBApi(messagesMatchListPojoArrayList.get(MyViewHolder.this.
                                                    getAdapterPosition()),
                                            messagesMatchListPojoArrayList.get(MyViewHolder.this.getAdapterPosition()).getMessageDataId(),
                                            "", "girl_deleted", wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getMessagesConversationPojo().getConversation_id());
                            messagesMatchListPojoArrayList.remove(MyViewHolder.this.getAdapterPosition());
                            notifyItemRemoved(MyViewHolder.this.getAdapterPosition());
                        }
                    }
                }
            });

            message_conv_archieve_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Archive follows the same steps as delete, but sends "boy_archived" or
                    // "girl_archived".
                    if (fragment != null) {
                        if (wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getMessagesConversationPojo().getConversation_id() != null) {
                            fragment.
                                    createMatchedConvDialogQBApi(messageUserPojoList.get(MyViewHolder.this.
                                                    getAdapterPosition()),
                                            messageUserPojoList.get(MyViewHolder.this.getAdapterPosition()).getMessageDataId(),
                                            "", "boy_archived", wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getMessagesConversationPojo().getConversation_id());
                            messageUserPojoList.remove(MyViewHolder.this.getAdapterPosition());
                            notifyItemRemoved(MyViewHolder.this.getAdapterPosition());
                        }
                    } else {
                        if (wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getMessagesConversationPojo().getConversation_id() != null) {
                            fragmentFemale.
                                    createMatchedConvDialogQBApi(messagesMatchListPojoArrayList.get(MyViewHolder.this.
                                                    getAdapterPosition()),
                                            messagesMatchListPojoArrayList.get(MyViewHolder.this.getAdapterPosition()).getMessageDataId(),
                                            "", "girl_archived", wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getMessagesConversationPojo().getConversation_id());
                            messagesMatchListPojoArrayList.remove(MyViewHolder.this.getAdapterPosition());
                            notifyItemRemoved(MyViewHolder.this.getAdapterPosition());
                        }
                    }
                }
            });
            // A tap has three outcomes: an existing conversation opens the chat or the payment
            // popup; no conversation but both chat ids present creates a QuickBlox dialog;
            // otherwise nothing happens.
            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getMessagesConversationPojo().getConversation_id() != null) {
                        // The payment popup shows only when none of the three flags is "true",
                        // ignoring case: the signed-in user, the row's user and the row's member.
                        // For example, flags false/false/TRUE open the chat.
                        if ((!MainActivity.paid_user.equalsIgnoreCase("true")) &&
                                (!wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageUserPojo().getIsPaidUser().equalsIgnoreCase("true")) &&
                                (!wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageMemberPojo().getIsPaidUser().equalsIgnoreCase("true"))){
                            if (fragment != null) {
                                ProjectUtility.getUtilityInstance().showPaymentAlertPopup(mContext,
                                        fragment.getResources().getString(R.string.popup_unlock_drameren),
                                        fragment.getResources().getString(R.string.popup_unlock_drameren_chat),
                                        fragment);
                            } else {
                                ProjectUtility.getUtilityInstance().showPaymentAlertPopup(mContext,
                                        fragmentFemale.getResources().getString(R.string.popup_unlock_drameren),
                                        fragmentFemale.getResources().getString(R.string.popup_unlock_drameren_chat),
                                        fragmentFemale);
                            }
                        } else {
                            String msg = data + " clicked";
                            Log.d("RecyclerAdapter", msg);

                            Gson gson = new Gson();
                            // The whole entry goes to ChatConversationFragment as Gson JSON
                            // together with its position, so the new fragment does not depend on
                            // this adapter's lists.
                            String json = gson.toJson(wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()));

                            Bundle bundle = new Bundle();
                            bundle.putString("wholeMessageDataList", json);
                            bundle.putInt("position", MyViewHolder.this.getAdapterPosition());
                            Fragment frag = new ChatConversationFragment();
                            frag.setArguments(bundle);

                            FragmentTransaction fragmentTransaction;
                            if (fragment != null) {
                                fragmentTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                            } else {
                                fragmentTransaction = fragmentFemale.getActivity().getSupportFragmentManager().beginTransaction();
                            }
                            // The chat replaces the content of R.id.frame and is added to the back
                            // stack, so Back returns to this list.
                            fragmentTransaction.replace(R.id.frame, frag);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    } else if (wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageMemberPojo().getChat_id()
                            != null && !"null".equals(wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageMemberPojo().getChat_id())
                            && wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageUserPojo().getChat_id()
                            != null && !"null".equals(wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageUserPojo().getChat_id())) {
                        ArrayList<Integer> occupantIdsList = new ArrayList<>();
                        // Integer.valueOf throws NumberFormatException for a chat id that is not
                        // numeric, which ends the tap handler at this point.
                        occupantIdsList.add(Integer.valueOf(wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageMemberPojo().getChat_id()));
                        occupantIdsList.add(Integer.valueOf(wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageUserPojo().getChat_id()));

                        // initQB runs only in the first mode before the dialog is created.
                        if (fragment != null) {
                            fragment.initQB();
                        }

                        // This local dialog hides the adapter's dialog field within this listener;
                        // it describes the QuickBlox private chat between the two occupants.
                        QBChatDialog dialog = new QBChatDialog();
                        dialog.setName("Chat with " + wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageMemberPojo().getName() + " and " + wholeMessageDataList.get(MyViewHolder.this.getAdapterPosition()).getWholeMessageUserPojo().getFirst_name());
                        dialog.setType(QBDialogType.PRIVATE);
                        dialog.setOccupantsIds(occupantIdsList);

                        // Runs asynchronously. The row's item is taken when the click happened, as
                        // by the time the result arrives the holder may show another row or none.
                        final int position = MyViewHolder.this.getAdapterPosition();
                        final WholeMessageUserPojo userItem = fragment != null ? messageUserPojoList.get(position) : null;
                        final MessagesMemberListPojo memberItem = fragment != null ? null : messagesMatchListPojoArrayList.get(position);
                        // On success, the returned dialog id is stored through
                        // createMatchedConvDialogQBApi with an empty status. onError is empty, so
                        // a failed creation leaves the row as it was.
                        QBRestChatService.createChatDialog(dialog).performAsync(new QBEntityCallback<QBChatDialog>() {
                            @Override
                            public void onSuccess(QBChatDialog result, Bundle params) {
                                if (fragment != null) {
                                    fragment. createMatchedConvDialogQBApi(userItem,
                                                    userItem.getMessageDataId(),
                                                    result.getDialogId(), "", "");

                                } else {
                                    fragmentFemale.createMatchedConvDialogQBApi(memberItem,
                                                    memberItem.getMessageDataId(),
                                                    result.getDialogId(), "", "");

                                }
                                // Rebinds every row; the row lists themselves are not changed in
                                // this callback.
                                notifyDataSetChanged();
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
}

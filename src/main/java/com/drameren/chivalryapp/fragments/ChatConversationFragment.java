/*
 * Shows one chat conversation between two members and sends new messages into it. onCreate reads
 * the auth token and a JSON description of both members from the arguments, initViews parses that
 * JSON and takes the dialog id, and workArea starts two asynchronous QuickBlox calls: one loads
 * the history and one looks up the dialog. The history callback, the send callback and the dialog
 * message listener all append to one shared message list and then refresh the adapter built on it.
 * A message typed by an unpaid pair is stored in preferences instead of being sent, and it is sent
 * later once the dialog lookup succeeds for a paid user.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.adapters.MessagesChatConversationItemListAdapter;
import com.drameren.chivalryapp.classes.QuickBloxCustomClass;
import com.drameren.chivalryapp.interfaces.IQuickBloxResult;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.WholeMessageDataPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.google.gson.Gson;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBIncomingMessagesManager;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.content.QBContent;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass showing a QuickBlox chat conversation.
 * Use the {@link ChatConversationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class ChatConversationFragment extends Fragment implements View.OnClickListener{
    /**
     * Bundle keys for the two strings that newInstance stores; onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    /**
     * JSON for WholeMessageDataPojo, taken from the "wholeMessageDataList" argument; it stays
     * empty when the fragment has no arguments.
     */
    private String wholeMessageStr="";
    /**
     * Filled in initViews from the conversation data; workArea only loads history and the dialog
     * when this is non-null and non-empty.
     */
    private String dialogId = "";
    private int adapterPosition = 0;
    /**
     * Backing list shared by every adapter this fragment builds; the history callback replaces it,
     * so code that appends must read the field rather than keep an older reference.
     */
    private ArrayList<QBChatMessage> qbChatMessagesArrayList = new ArrayList<QBChatMessage>();
    /**
     * Stays null until getQBChatDialogById succeeds; sendQBMessage skips the direct chat send
     * while it is null.
     */
    private QBChatDialog qbChatDialog;
    private RecyclerView list_chat_conversation_msg_rv;
    private AppCompatEditText edit_chat_message;
    private MessagesChatConversationItemListAdapter messagesChatConversationItemListAdapter;
    private WholeMessageDataPojo wholeMessageDataPojo;
    private ImageButton button_chat_send, button_chat_attachment;
    private QBChatService qbChatService;
    private String messages_send_url;
    private View view;
    private LinearLayout layout_chat_send_container;
    private RelativeLayout layout_chat_container;
    private LinearLayout global_botom_line_ll;
    /**
     * Text an unpaid user typed, kept under Config.SHARED_MSG_BEFORE_PAYMENT and cleared after a
     * successful REST create.
     */
    private String msg_before_payment;
    private ProgressBar progress_chat;

    public ChatConversationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChatConversationFragment.
     */
    public static ChatConversationFragment newInstance(String param1, String param2) {
        // Only the two params are stored here; onCreate also reads a "wholeMessageDataList" string
        // from the same bundle, so a caller that needs the conversation has to add that key
        // itself.
        ChatConversationFragment fragment = new ChatConversationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext and the popup dialog are created here because callPostMessageSendApi and the
        // Volley callback both use this one dialog to show and hide the progress popup.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        dialog = new Dialog(mContext);
        // Read once per fragment instance and sent as auth_token with every notification request.
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            wholeMessageStr = getArguments().getString("wholeMessageDataList");
        }
        // Looked up in the activity's layout, not the fragment's, so this depends on the activity
        // already having its content view; hideBottomBar repeats the lookup before use.
        global_botom_line_ll = (LinearLayout) getActivity().findViewById(R.id.global_botom_line_ll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_chat_conversation, container, false);
        // initViews calls view.findViewById, so it has to run after the inflate above has set the
        // view field.
        initViews();

        return view;
    }

    File userImageFile = new File("");
    private File myfile;
    Bitmap myBitmap;
    Uri picUri;
    private ProgressBar message_progressBar;

    IQuickBloxResult mQBResultCallback = null;
    QuickBloxCustomClass quickBloxCustomClass;
    IResult mResultCallback = null;
    private String auth_token;
    private Dialog dialog;
    private String userId;
    private String strFileName;

    /**
     * Notifies the app backend about a sent message through Volley. The URL is the base
     * notification URL plus the user id plus "/send_message.json"; for user id "42" it ends in
     * "42/send_message.json". A gif popup is shown first and hidden by the callback.
     */
    private void callPostMessageSendApi(QBChatMessage chatMessage) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        // A fresh IResult and VolleyService are made on each send, so each request reports to the
        // callback created with it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        messages_send_url = Config.post_messages_send_notification + userId + "/send_message.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("user_id", userId);
        // The opponent is the recipient's QuickBlox chat id, which sendQBMessage has chosen before
        // calling this method.
        sendObj.put("opponent", String.valueOf(chatMessage.getRecipientId()));
        sendObj.put("message", chatMessage.getBody());
        sendObj.put("dialog_id", chatMessage.getDialogId());

        // The first argument is the request tag that VolleyService hands back to notifySuccess and
        // notifyError as requestType.
        mVolleyService.postDataVolley("messages_send_url", messages_send_url, sendObj);
    }

    private void initViews() {
        // The QuickBlox callback must exist before QuickBloxCustomClass is built with it, so
        // initQBCallBack runs first.
        initQBCallBack();
        quickBloxCustomClass = new QuickBloxCustomClass(mQBResultCallback, mContext);
        quickBloxCustomClass.manageSessionQuickBlox();
        quickBloxCustomClass.initializeQuickBlox();
        quickBloxCustomClass.manageHTTPRequestSetting();
        qbChatService = QBChatService.getInstance();
        Gson gson = new Gson();
        // Every later step relies on this parse: the dialog id, the sender and recipient choice
        // and the payment check all read wholeMessageDataPojo.
        wholeMessageDataPojo = gson.fromJson(wholeMessageStr, WholeMessageDataPojo.class);
        userId = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
        progress_chat = (ProgressBar) view.findViewById(R.id.progress_chat);
        list_chat_conversation_msg_rv = (RecyclerView) view.findViewById(R.id.list_chat_conversation_msg_rv);
        button_chat_send = (ImageButton) view.findViewById(R.id.button_chat_send);
        button_chat_send.setOnClickListener(this);
        edit_chat_message = (AppCompatEditText) view.findViewById(R.id.edit_chat_message);
        edit_chat_message.setOnClickListener(this);
        layout_chat_send_container = (LinearLayout) view.findViewById(R.id.layout_chat_send_container);
        // A null wholeMessageDataPojo or conversation pojo throws a NullPointerException here, so
        // the arguments must carry valid conversation JSON.
        dialogId = wholeMessageDataPojo.getMessagesConversationPojo().getDialog_id();
        layout_chat_container = (RelativeLayout) view.findViewById(R.id.layout_chat_container);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        workArea();
    }

    VolleyService mVolleyService;

    /**
     * The layout manager is set here, with an adapter on the empty list so that sends and incoming
     * messages show before the history arrives. A fetched history replaces list and adapter.
     */
    private void workArea() {
        // Both requests are asynchronous, so the adapter set below is usually attached before
        // either result arrives; without a dialog id neither request is made.
        if (dialogId != null && !dialogId.isEmpty()) {
            retrieveQBMessages(dialogId);
            getQBChatDialogById(dialogId);
        }
        // setHasFixedSize is allowed because the RecyclerView's own size does not depend on how
        // many messages it holds.
        list_chat_conversation_msg_rv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        list_chat_conversation_msg_rv.setLayoutManager(layoutManager);
        list_chat_conversation_msg_rv.setItemAnimator(new DefaultItemAnimator());
        // The first adapter wraps the still-empty list so that sends and incoming messages can be
        // appended before the history loads.
        messagesChatConversationItemListAdapter = new MessagesChatConversationItemListAdapter(mContext, qbChatMessagesArrayList, ChatConversationFragment.this, wholeMessageDataPojo, "");
        list_chat_conversation_msg_rv.setAdapter(messagesChatConversationItemListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads up to 500 messages of the dialog and replaces both the list and the adapter with the
     * result. Scrolling jumps to the last message only when more than four arrive; with ten
     * messages it goes to position 9.
     */
    private void retrieveQBMessages(String qbDialogID) {
        QBChatDialog chatDialog = new QBChatDialog(qbDialogID);
        QBMessageGetBuilder messageGetBuilder = new QBMessageGetBuilder();
        messageGetBuilder.setLimit(500);

        QBRestChatService.getDialogMessages(chatDialog, messageGetBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> qbChatMessages, Bundle bundle) {

                // The list is swapped for the fetched one and a new adapter is built on it.
                qbChatMessagesArrayList = qbChatMessages;
                // The spinner is hidden on both success and error, so it disappears whether or not
                // any history loaded.
                progress_chat.setVisibility(View.GONE);
                // A new adapter is needed because the list field now points at a different object
                // than the one the old adapter wraps.
                messagesChatConversationItemListAdapter = new MessagesChatConversationItemListAdapter(mContext, qbChatMessagesArrayList, ChatConversationFragment.this, wholeMessageDataPojo, "");
                list_chat_conversation_msg_rv.setAdapter(messagesChatConversationItemListAdapter);
                if (qbChatMessagesArrayList.size() > 4) {
                    list_chat_conversation_msg_rv.scrollToPosition(qbChatMessagesArrayList.size() - 1);
                }
            }

            @Override
            public void onError(QBResponseException errors) {
                progress_chat.setVisibility(View.GONE);
                Toast.makeText(mContext, "Chat history load failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getQBChatDialogById(String qbDialogID) {
        // The lookup uses the dialogId field set in initViews.
        QBRestChatService.getChatDialogById(dialogId).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle params) {
                // The direct send in sendQBMessage needs this dialog object; until this succeeds
                // a message goes by the other two routes only.
                qbChatDialog = dialog;

                // The listener is attached only after a successful lookup, so messages arriving
                // before then do not reach this fragment through it.
                receiveQBIncomingMessagesFromParticularRecepient(dialog);
                // A stored pending message is sent here only when MainActivity.paid_user equals
                // "true" ignoring case; otherwise it stays in preferences.
                msg_before_payment = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_MSG_BEFORE_PAYMENT);
                if (msg_before_payment != null && !msg_before_payment.isEmpty() && MainActivity.paid_user.equalsIgnoreCase("true")) {
                    sendQBMessage(msg_before_payment);
                }
            }

            @Override
            public void onError(QBResponseException responseException) {
                Toast.makeText(mContext, "Chat dialog load failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends by three routes in order: directly over the chat connection (once the dialog lookup
     * has succeeded), then the backend notification, then the QuickBlox REST create with
     * sendToDialog set. Only the REST result updates the list.
     */
    private void sendQBMessage(String msgBody) {
        // The chat configuration is set again on every send: debug on, a 10000 ms packet reply
        // timeout, socket timeout 0, keep-alive and TLS.
        QBChatService.setDebugEnabled(true);
        QBChatService.setDefaultPacketReplyTimeout(10000);

        QBChatService.ConfigurationBuilder chatServiceConfigurationBuilder = new QBChatService.ConfigurationBuilder();
        chatServiceConfigurationBuilder.setSocketTimeout(0);
        chatServiceConfigurationBuilder.setKeepAlive(true);
        chatServiceConfigurationBuilder.setUseTls(true);
        QBChatService.setConfigurationBuilder(chatServiceConfigurationBuilder);

        QBChatMessage chatMessage = new QBChatMessage();
        try {
            chatMessage.setBody(msgBody);
            chatMessage.setDialogId(dialogId);

            // Each message carries the current user id as its "created_by" custom property.
            chatMessage.setProperty("created_by", userId);

            // Picks direction by comparing ids: if the logged-in userId matches the user pojo's
            // id, the user's chat id sends and the member's receives; otherwise the roles swap.
            // Chat ids that are not numeric make Integer.valueOf throw, and that exception is not
            // caught here.
            if (userId.equalsIgnoreCase(wholeMessageDataPojo.getWholeMessageUserPojo().getId())) {
                chatMessage.setSenderId(Integer.valueOf(wholeMessageDataPojo.getWholeMessageUserPojo().getChat_id()));
                chatMessage.setRecipientId(Integer.valueOf(wholeMessageDataPojo.getWholeMessageMemberPojo().getChat_id()));
            } else {
                chatMessage.setSenderId(Integer.valueOf(wholeMessageDataPojo.getWholeMessageMemberPojo().getChat_id()));
                chatMessage.setRecipientId(Integer.valueOf(wholeMessageDataPojo.getWholeMessageUserPojo().getChat_id()));
            }

            // The direct send over the chat connection only runs after getQBChatDialogById has set
            // qbChatDialog.
            if (qbChatDialog != null) {
                qbChatDialog.sendMessage(chatMessage);
            }

            // The backend notification goes out whether or not the direct send ran.
            callPostMessageSendApi(chatMessage);

            boolean sendToDialog = true;
            // With sendToDialog set to true, the REST create stores the message and also asks
            // QuickBlox to deliver it to the dialog; only its returned message is added to the
            // list.
            QBRestChatService.createMessage(chatMessage, sendToDialog).performAsync(new QBEntityCallback<QBChatMessage>() {
                @Override
                public void onSuccess(QBChatMessage qbChatMessage, Bundle bundle) {
                    // Clearing the pending text here means a failed create leaves it stored, so it
                    // is sent again on the next successful dialog lookup.
                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_MSG_BEFORE_PAYMENT, "");
                    qbChatMessagesArrayList.add(qbChatMessage);
                    messagesChatConversationItemListAdapter.notifyDataSetChanged();

                    // A list of five scrolls to position 4; a list of exactly one hides the
                    // keyboard instead; lists of two or three do neither.
                    if (qbChatMessagesArrayList.size() > 3) {
                        list_chat_conversation_msg_rv.scrollToPosition(qbChatMessagesArrayList.size() - 1);
                    }else if(qbChatMessagesArrayList.size() ==1){
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                @Override
                public void onError(QBResponseException errors) {
                    Toast.makeText(mContext, "Chat message create failed", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (SmackException.NotConnectedException e) {
            // Reached when the direct send throws. The notification and REST create later in the
            // try block are then skipped, and only the direct send is tried once more, with a
            // second failure just printed.
            Toast.makeText(mContext, "Check Your Network Connection " + e, Toast.LENGTH_SHORT).show();

            // Retry sending once
            try {
                qbChatDialog.sendMessage(chatMessage);
            } catch (SmackException.NotConnectedException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Handles messages the chat connection delivers for this dialog: it appends them, refreshes
     * the list, scrolls when there are more than four and starts a download for each attachment.
     */
    private void receiveQBIncomingMessagesFromParticularRecepient(QBChatDialog dialog) {
        dialog.addMessageListener(new QBChatDialogMessageListener() {
            @Override
            public void processMessage(String s, QBChatMessage qbChatMessage, Integer integer) {

                // A message with dateSent 0 is not appended, yet the adapter is still refreshed
                // and its attachments are still downloaded.
                if (qbChatMessage.getDateSent() != 0) {
                    qbChatMessagesArrayList.add(qbChatMessage);
                }
                messagesChatConversationItemListAdapter.notifyDataSetChanged();

                if (qbChatMessagesArrayList.size() > 4) {
                    list_chat_conversation_msg_rv.scrollToPosition(qbChatMessagesArrayList.size() - 1);
                }

                for (QBAttachment attachment : qbChatMessage.getAttachments()) {
                    String fileId = attachment.getId();
                    // Each attachment is fetched by id, and the resulting stream is only used to
                    // show a toast.
                    QBContent.downloadFile(fileId).performAsync(new QBEntityCallback<InputStream>() {
                        @Override
                        public void onSuccess(InputStream inputStream, Bundle bundle) {
                            Toast.makeText(mContext, "File Downloaded", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            Toast.makeText(mContext, "File Downloaded Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void processError(String s, QBChatException e, QBChatMessage qbChatMessage, Integer integer) {

            }
        });
    }

    /**
     * Listens to all dialog messages through the chat service's incoming manager, appending each
     * one and marking it read by its id in this fragment's dialog; nothing is registered when the
     * manager is null.
     */
    private void receiveQBIncomingMessagesConv() {
        QBIncomingMessagesManager incomingMessagesManager = qbChatService.getIncomingMessagesManager();
        if (incomingMessagesManager != null) {
            incomingMessagesManager.addDialogMessageListener(new QBChatDialogMessageListener() {
                @Override
                public void processMessage(String dialogId, final QBChatMessage chatMessage, Integer senderId) {
                    final StringifyArrayList<String> messageIds = new StringifyArrayList<String>();
                    messageIds.add(chatMessage.getId());

                    qbChatMessagesArrayList.add(chatMessage);
                    messagesChatConversationItemListAdapter.notifyDataSetChanged();

                    if (qbChatMessagesArrayList.size() > 4) {
                        // This path uses a smooth scroll, unlike the immediate scrollToPosition
                        // used by the history and send callbacks.
                        list_chat_conversation_msg_rv.smoothScrollToPosition(qbChatMessagesArrayList.size() - 1);
                    }
                    markQBMessagesAsRead(messageIds);
                }

                @Override
                public void processError(String s, QBChatException e, QBChatMessage qbChatMessage, Integer integer) {
                    Toast.makeText(mContext, "Incoming message fails", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Passes null in place of an id list for the dialog held in the dialogId field; the outcome is
     * only shown as a toast.
     */
    private void markQBMessagesAsReadAll(String DialogId) {
        QBRestChatService.markMessagesAsRead(dialogId, null).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                Toast.makeText(mContext, "Marked all read", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(QBResponseException errors) {
                Toast.makeText(mContext, "Marked not all read", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Marks the given message ids read in the current dialog; success and failure are both only
     * reported as toasts.
     */
    private void markQBMessagesAsRead(final StringifyArrayList<String> messageIds) {
        QBRestChatService.markMessagesAsRead(dialogId, messageIds).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                Toast.makeText(mContext, "Marked read", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(QBResponseException errors) {
                Toast.makeText(mContext, "Marked not read", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Does nothing while mListener is null, and onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Shows or hides the activity's bottom bar, finding it again each time so it works on the
     * current activity.
     */
    private void hideBottomBar(boolean hide) {
        global_botom_line_ll = (LinearLayout) getActivity().findViewById(R.id.global_botom_line_ll);
        if (hide == true) {
            global_botom_line_ll.setVisibility(View.GONE);
        } else {
            global_botom_line_ll.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Only the send button is handled here; clicks on the message field, which also uses this
        // listener, match no case and do nothing.
        switch (view.getId()) {

            case R.id.button_chat_send:
                // Only an empty string is rejected, so text made only of spaces is still sent.
                if (!edit_chat_message.getText().toString().isEmpty()) {
                    String message = edit_chat_message.getText().toString();
                    // The field is cleared before the payment check, so the text is either stored
                    // as pending or sent, never left in the box.
                    edit_chat_message.setText("");

                    // The message is held back only when all three flags differ from "true": the
                    // current user, the user pojo and the member pojo. If any one is paid, it is
                    // sent at once.
                    if (!MainActivity.paid_user.equalsIgnoreCase("true")
                            && !wholeMessageDataPojo.getWholeMessageUserPojo().getIsPaidUser().equalsIgnoreCase("true")
                            && !wholeMessageDataPojo.getWholeMessageMemberPojo().getIsPaidUser().equalsIgnoreCase("true")) {
                        // A newer unpaid message overwrites any earlier pending one, so at most
                        // one is kept.
                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_MSG_BEFORE_PAYMENT, message);

                        ProjectUtility.getUtilityInstance().showPaymentAlertPopup(mContext, getResources().getString(R.string.popup_unlock_drameren),
                                getResources().getString(R.string.popup_unlock_drameren_chat), ChatConversationFragment.this);
                    } else {
                        sendQBMessage(message);
                    }
                } else {
                    Toast.makeText(mContext, "Please Enter text", Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds the Volley callback for the notification request; the JSON response is parsed and
     * logged but does not change the screen.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                // Responses are only looked at when they are non-null and non-empty, and then only
                // for a request type equal to messages_send_url, ignoring case.
                if (response != null & !response.isEmpty()) {
                    if (requestType.equalsIgnoreCase(messages_send_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        Log.d("chat_response", response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // The popup is hidden for every error type before the error is logged.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                Log.d("TAG", "Volley requester00 " + requestType);
                Log.d("TAG", "Volley JSON error That didn't work!");

                if (error instanceof ServerError || error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                }
            }
        };
    }

    /**
     * Builds the QuickBlox callback passed to QuickBloxCustomClass; its branches sort results by
     * request name ("QBRegister", "QBLogin", "QBLoginToChat") but take no action.
     */
    private void initQBCallBack() {
        mQBResultCallback = new IQuickBloxResult() {

            @Override
            public void notifyRegistrationError(String requestName, QBResponseException error, String resString) {
                if (error != null) {
                    if (requestName.equalsIgnoreCase("QBRegister")) {
                        if (error.getMessage().equalsIgnoreCase("email has already been taken.")) {
                        } else if (error.getMessage().equalsIgnoreCase("login has already been taken.")) {
                        }
                    } else if (requestName.equalsIgnoreCase("QBLogin")) {
                    } else if (requestName.equalsIgnoreCase("QBLoginToChat")) {
                    }
                }
            }

            @Override
            public void notifySuccess(String requestName, final QBUser responseObject) {
                if (responseObject != null) {
                    if (requestName.equalsIgnoreCase("QBRegister")) {
                    } else if (requestName.equalsIgnoreCase("QBLogin")) {
                    } else if (requestName.equalsIgnoreCase("QBLoginToChat")) {
                    }
                }
            }

            @Override
            public void notifySuccessObject(String requestName, Object obj) {
            }

            @Override
            public void notifyError(String requestName, QBResponseException error) {
                // getMessage is called on the error without a null check, so this needs an error
                // object with a message.
                if (error.getMessage().equalsIgnoreCase("You have already logged in chat")) {
                }
            }
        };
    }
}

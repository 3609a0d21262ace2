/*
 * Shows a gentleman's messages: the dates list loads first and settles which date is chosen, and
 * only then is the Invited or Matches list for that date requested. Every request rebuilds the
 * shared IResult callback and VolleyService. The callback tells responses apart by comparing the
 * request type it receives with the URL fields, so each field is set just before its request is
 * sent. The fragment passes itself to its adapters, whose rows report conversation changes through
 * the public create methods; each report is posted and answered by reloading the current list.
 * MessagesFragmentFemale reuses the static helpers conversationParams and setMessageList.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.adapters.MessageInviteListAdapter;
import com.drameren.chivalryapp.adapters.MessageMatchesListAdapter;
import com.drameren.chivalryapp.adapters.MessagesDatesListAdapter;
import com.drameren.chivalryapp.classes.QuickBloxCustomClass;
import com.drameren.chivalryapp.interfaces.IQuickBloxResult;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.MessagesConversationPojo;
import com.drameren.chivalryapp.models.MessagesDatesListPojo;
import com.drameren.chivalryapp.models.MessagesMemberListPojo;
import com.drameren.chivalryapp.models.WholeMessageDataPojo;
import com.drameren.chivalryapp.models.WholeMessageMemberPojo;
import com.drameren.chivalryapp.models.WholeMessageUserPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gentleman's inbox: his own dates across the top, and for the chosen date the ladies he invited
 * or the ladies he matched with.
 */
public class MessagesFragment extends Fragment {

    /**
     * The chosen date and tab are static, so they are kept when the screen is opened again.
     */
    public static String dateIdForMessage = "";
    /**
     * True shows the Matches tab and false the Invited tab. It is false by default, so a first
     * visit opens Invited, and it is rewritten on every tab change.
     */
    public static boolean isMatchSelected;

    /**
     * Rebuilt by initVolleyCallback before every request and handed to the VolleyService made for
     * that request.
     */
    IResult mResultCallback = null;
    VolleyService mVolleyService;
    IQuickBloxResult mQBResultCallback = null;
    /**
     * Set only by initQB, and null until that runs.
     */
    QuickBloxCustomClass quickBloxCustomClass;
    private Context mContext;
    private View view;
    private Dialog dialog;
    /**
     * Read once in onCreate and sent with every request: in the query string for list requests and
     * in the form for conversation reports.
     */
    private String auth_token;
    /**
     * Each holds the URL built for the latest request of its kind and stays null until then. The
     * callback routes answers by comparing against these, so an answer whose request type matches
     * none of them falls through every branch and is ignored.
     */
    private String datesListUrl, inviteListUrl, matchListUrl, conversationUrl;

    private RecyclerView messages_dates_list_rv, messages_list_rv;
    private RadioGroup message_matches_rg;
    private TextView messages_not_available_tv;

    /**
     * Date cards for the top row; the dates adapter holds this same instance.
     */
    private ArrayList<MessagesDatesListPojo> messagesDatesListPojoArrayList = new ArrayList<>();
    /**
     * setMessageList fills these three lists index by index, so position i in each describes the
     * same message entry. The invite adapter reads this list with wholeMessageDataList, and the
     * matches adapter reads the user rows with it.
     */
    private ArrayList<MessagesMemberListPojo> messagesMemberListPojoArrayList = new ArrayList<>();
    private ArrayList<WholeMessageUserPojo> wholeMessageUserPojoArrayList = new ArrayList<>();
    private ArrayList<WholeMessageDataPojo> wholeMessageDataList = new ArrayList<>();
    private MessagesDatesListAdapter messagesDatesListAdapter;
    private MessageInviteListAdapter messageInviteListAdapter;
    private MessageMatchesListAdapter messageMatchesListAdapter;

    public MessagesFragment() {
        // Required empty public constructor
    }

    /**
     * getActivity supplies the context, so this needs the fragment to be attached. The one Dialog
     * is reused by every loading and error popup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        dialog = new Dialog(mContext);
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
    }

    /**
     * Order matters: views must exist before workArea attaches adapters. The dates request comes
     * last because its answer fixes dateIdForMessage before any message list is asked for.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_messages, container, false);
        initViews();
        workArea();
        callGetDatesListApi();
        return view;
    }

    private void initViews() {
        messages_dates_list_rv = (RecyclerView) view.findViewById(R.id.messages_dates_list_rv);
        messages_list_rv = (RecyclerView) view.findViewById(R.id.messages_list_rv);
        messages_not_available_tv = (TextView) view.findViewById(R.id.messages_not_available_tv);
        message_matches_rg = (RadioGroup) view.findViewById(R.id.message_matches_rg);
        // The tab is restored before the listener is set, so restoring it sends no request.
        message_matches_rg.check(isMatchSelected ? R.id.message_matches_rb : R.id.message_invited_rb);
        message_matches_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The flag is stored before the request because callGetListApi reads it to pick
                // the endpoint.
                isMatchSelected = checkedId == R.id.message_matches_rb;
                callGetListApi();
            }
        });

        // The adapters keep these list instances, so responses refill them with clear and add.
        messagesDatesListAdapter = new MessagesDatesListAdapter(mContext, messagesDatesListPojoArrayList, this);
        messageInviteListAdapter = new MessageInviteListAdapter(mContext, messagesMemberListPojoArrayList, wholeMessageDataList, this);
        messageMatchesListAdapter = new MessageMatchesListAdapter(mContext, wholeMessageUserPojoArrayList, wholeMessageDataList, this);
    }

    /**
     * Only the dates row gets an adapter here. The message list gets one when a list answer
     * arrives, chosen by which list answered.
     */
    private void workArea() {
        messages_dates_list_rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        messages_dates_list_rv.setItemAnimator(new DefaultItemAnimator());
        messages_dates_list_rv.setAdapter(messagesDatesListAdapter);
        messages_list_rv.setLayoutManager(new LinearLayoutManager(mContext));
        messages_list_rv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Uses the stored date id. When the user has no dates this id is empty, and the request is
     * still sent with nothing after dating_id=.
     */
    private void callGetListApi() {
        if (isMatchSelected) {
            callGetMatchListApi(dateIdForMessage);
        } else {
            callGetMessageInviteListApi(dateIdForMessage);
        }
    }

    /**
     * The loading popup shown here is hidden by the callback's dates branch; the message list
     * request starts from that branch, not from here.
     */
    private void callGetDatesListApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        datesListUrl = Config.get_date_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("Date List", datesListUrl);
    }

    /**
     * Builds the Invited-list URL for dateId and keeps it in inviteListUrl, which the callback
     * uses to recognise the answer and switch to the invite adapter.
     */
    public void callGetMessageInviteListApi(String dateId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        inviteListUrl = Config.get_messages_invite_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token
                + "&dating_id=" + dateId;
        mVolleyService.getDataVolley("Invite List", inviteListUrl);
    }

    /**
     * Same as the invite request, but matchListUrl makes the answer install the matches adapter.
     */
    public void callGetMatchListApi(String dateId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        matchListUrl = Config.get_messages_match_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token
                + "&dating_id=" + dateId;
        mVolleyService.getDataVolley("Match List", matchListUrl);
    }

    /**
     * Reports a new QuickBlox dialog id (status "") or a "boy_deleted" / "boy_archived" status for
     * a row of the Invited tab.
     */
    public void createUnMatchedConvDialogQBApi(WholeMessageDataPojo item, String messageDataId, String qbDialogId, String status) {
        // Reads the conversation id from the row's own data. setMessageList always attaches a
        // conversation object, and its id is null while no chat dialog exists.
        callPostConversationApi(messageDataId, qbDialogId, status, item.getMessagesConversationPojo().getConversation_id());
    }

    /**
     * Same report for a row of the Matches tab.
     */
    public void createMatchedConvDialogQBApi(WholeMessageUserPojo item, String messageDataId, String qbDialogId, String status, String conversationId) {
        // Here the caller supplies the conversation id directly instead of it being read from the
        // row.
        callPostConversationApi(messageDataId, qbDialogId, status, conversationId);
    }

    /**
     * The answer is recognised through conversationUrl and triggers a reload of the current tab's
     * list.
     */
    private void callPostConversationApi(String messageDataId, String qbDialogId, String status, String conversationId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        conversationUrl = Config.post_messages_conversation;
        mVolleyService.postDataVolley("Conversation", conversationUrl,
                conversationParams(auth_token, messageDataId, qbDialogId, status, conversationId));
    }

    /**
     * Form of the conversation report, shared with MessagesFragmentFemale. A null conversation id
     * is left out by VolleyService.
     */
    static HashMap<String, String> conversationParams(String auth_token, String messageDataId, String qbDialogId,
                                                      String status, String conversationId) {
        // Keys are the form field names the request sends. Values pass through unchanged, so
        // callers decide which of dialog_id, status and conversation_id carry content.
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("message_data_id", messageDataId);
        sendObj.put("dialog_id", qbDialogId);
        sendObj.put("status", status);
        sendObj.put("conversation_id", conversationId);
        return sendObj;
    }

    /**
     * Sets up the QuickBlox session before a chat dialog is created.
     */
    public void initQB() {
        // All four callbacks are empty, so this fragment does not react to any QuickBlox outcome.
        mQBResultCallback = new IQuickBloxResult() {
            @Override
            public void notifySuccess(String requestType, QBUser qbUser) {
            }

            @Override
            public void notifyError(String requestType, QBResponseException error) {
            }

            @Override
            public void notifySuccessObject(String requestType, Object object) {
            }

            @Override
            public void notifyRegistrationError(String tag, QBResponseException er, String user) {
            }
        };
        quickBloxCustomClass = new QuickBloxCustomClass(mQBResultCallback, mContext);
        quickBloxCustomClass.manageSessionQuickBlox();
        quickBloxCustomClass.initializeQuickBlox();
        quickBloxCustomClass.manageHTTPRequestSetting();
    }

    /**
     * Refills the index-aligned lists from a messages list response. Each item holds the
     * conversation (null until a chat dialog exists), "user" (the signed-in user) and "member"
     * (the other party); rows show the member. userRows may be null.
     */
    static void setMessageList(JSONArray mJsonArr, List<WholeMessageDataPojo> wholeMessageDataList,
                               List<MessagesMemberListPojo> memberRows, List<WholeMessageUserPojo> userRows) throws JSONException {
        // Clearing first means an empty data array leaves every list empty, which makes the caller
        // show the not-available text. The adapters keep these instances, so the lists are
        // refilled rather than replaced.
        wholeMessageDataList.clear();
        memberRows.clear();
        if (userRows != null) {
            userRows.clear();
        }
        for (int i = 0; i < mJsonArr.length(); i++) {
            JSONObject dataObj = mJsonArr.getJSONObject(i);
            // user and member are required. If either is missing, getJSONObject throws
            // JSONException; earlier entries stay in the lists and later ones are not added.
            JSONObject userObj = dataObj.getJSONObject("user");
            JSONObject memberObj = dataObj.getJSONObject("member");
            JSONObject conversationObj = dataObj.optJSONObject("conversation");
            // Read once and reused by the member data, the member row and the user row. A missing
            // profile_image object throws JSONException.
            String memberImage = memberObj.getJSONObject("profile_image").optString("url");

            // Without a conversation the conversation id stays null, which the adapters read as
            // "no chat dialog yet".
            MessagesConversationPojo messagesConversationPojo = new MessagesConversationPojo();
            if (conversationObj != null) {
                messagesConversationPojo.setConversation_id(conversationObj.optString("id"));
                messagesConversationPojo.setDialog_id(conversationObj.optString("dialog_id"));
            }

            WholeMessageUserPojo wholeMessageUserPojo = new WholeMessageUserPojo();
            wholeMessageUserPojo.setId(userObj.optString("id"));
            wholeMessageUserPojo.setChat_id(userObj.optString("chat_id"));
            wholeMessageUserPojo.setFirst_name(userObj.optString("first_name"));
            wholeMessageUserPojo.setProfile_pic(userObj.getJSONObject("profile_image").optString("url"));
            wholeMessageUserPojo.setIsPaidUser(userObj.optString("paid_user"));

            WholeMessageMemberPojo wholeMessageMemberPojo = new WholeMessageMemberPojo();
            wholeMessageMemberPojo.setId(memberObj.optString("id"));
            wholeMessageMemberPojo.setChat_id(memberObj.optString("chat_id"));
            wholeMessageMemberPojo.setName(memberObj.optString("first_name"));
            wholeMessageMemberPojo.setImage(memberImage);
            wholeMessageMemberPojo.setIsPaidUser(memberObj.optString("paid_user"));

            WholeMessageDataPojo wholeMessageDataPojo = new WholeMessageDataPojo();
            wholeMessageDataPojo.setMessagesConversationPojo(messagesConversationPojo);
            wholeMessageDataPojo.setWholeMessageUserPojo(wholeMessageUserPojo);
            wholeMessageDataPojo.setWholeMessageMemberPojo(wholeMessageMemberPojo);
            wholeMessageDataList.add(wholeMessageDataPojo);

            MessagesMemberListPojo messagesMemberListPojo = new MessagesMemberListPojo();
            messagesMemberListPojo.setId(memberObj.optString("id"));
            messagesMemberListPojo.setName(memberObj.optString("first_name"));
            messagesMemberListPojo.setImage(memberImage);
            // last_message and the entry id come from the entry itself rather than from member,
            // and both row kinds get the same values.
            messagesMemberListPojo.setLastMessageQB(dataObj.optString("last_message"));
            messagesMemberListPojo.setMessageDataId(dataObj.optString("id"));
            // All lists are appended in the same pass, which keeps index i of each describing
            // entry i of the response.
            memberRows.add(messagesMemberListPojo);

            if (userRows != null) {
                // Unlike the user object above, this row is built from member, so the Matches list
                // shows the other party just as the Invited list does.
                WholeMessageUserPojo userRow = new WholeMessageUserPojo();
                userRow.setId(memberObj.optString("id"));
                userRow.setChat_id(memberObj.optString("chat_id"));
                userRow.setFirst_name(memberObj.optString("first_name"));
                userRow.setProfile_pic(memberImage);
                userRow.setIsPaidUser(memberObj.optString("paid_user"));
                userRow.setLastMessageQB(dataObj.optString("last_message"));
                userRow.setMessageDataId(dataObj.optString("id"));
                userRows.add(userRow);
            }
        }
    }

    void initVolleyCallback() {
        // A fresh anonymous callback each time. It reads the fragment's URL fields and lists when
        // an answer arrives, not when it is built.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                // A null or empty body falls through every branch.
                if (response != null && !response.isEmpty()) {
                    try {
                        // Answers are dispatched by comparing, case-insensitively, against the
                        // stored URLs, with the dates URL tested first.
                        if (requestType.equalsIgnoreCase(datesListUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            JSONArray mJsonArr = new JSONObject(response).optJSONArray("data");
                            messagesDatesListPojoArrayList.clear();
                            boolean dateFound = false;
                            for (int i = 0; i < mJsonArr.length(); i++) {
                                JSONObject dateObj = mJsonArr.getJSONObject(i);
                                MessagesDatesListPojo messagesDatesListPojo = new MessagesDatesListPojo();
                                messagesDatesListPojo.setId(dateObj.optString("id"));
                                messagesDatesListPojo.setName(dateObj.optString("title"));
                                messagesDatesListPojo.setImage(dateObj.optJSONObject("image").optString("url"));
                                messagesDatesListPojoArrayList.add(messagesDatesListPojo);
                                // Worked example: a saved id "12" with dates "10" and "12" keeps
                                // "12". Dates "10" and "11" switch it to "10". No dates at all
                                // leave it empty.
                                dateFound = dateFound || messagesDatesListPojo.getId().equals(dateIdForMessage);
                            }
                            messagesDatesListAdapter.notifyDataSetChanged();
                            // The date chosen earlier stays chosen while it exists; otherwise the
                            // first date is taken.
                            if (!dateFound) {
                                dateIdForMessage = messagesDatesListPojoArrayList.size() > 0 ? messagesDatesListPojoArrayList.get(0).getId() : "";
                            }
                            // Runs even with no dates, so every parsed dates answer is followed by
                            // a message list request.
                            callGetListApi();
                        } else if (requestType.equalsIgnoreCase(inviteListUrl) || requestType.equalsIgnoreCase(matchListUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            // User rows are passed too, so the matches adapter's list is refreshed
                            // whichever list answered.
                            setMessageList(new JSONObject(response).optJSONArray("data"), wholeMessageDataList,
                                    messagesMemberListPojoArrayList, wholeMessageUserPojoArrayList);
                            // The adapter follows the URL that answered, not isMatchSelected, so
                            // the rows shown always match the data just parsed.
                            if (requestType.equalsIgnoreCase(inviteListUrl)) {
                                messages_list_rv.setAdapter(messageInviteListAdapter);
                            } else {
                                messages_list_rv.setAdapter(messageMatchesListAdapter);
                            }
                            // The not-available text shows only when the parsed list is empty.
                            messages_not_available_tv.setVisibility(wholeMessageDataList.size() > 0 ? View.GONE : View.VISIBLE);
                        } else if (requestType.equalsIgnoreCase(conversationUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            // The reload brings the new dialog id, or drops the deleted or archived row.
                            callGetListApi();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged. In the branches above, the popup is
                        // hidden before parsing starts.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Every failed request, whatever its kind, goes to this popup with the shared
                // dialog.
                ProjectUtility.getUtilityInstance().showVolleyErrorPopup(mContext, dialog, error);
            }
        };
    }
}

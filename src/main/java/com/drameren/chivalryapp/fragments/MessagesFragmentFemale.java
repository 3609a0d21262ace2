/*
 * Shows a lady's messages as one list whose content depends on the checked tab: favourited entries
 * or matches, neither filtered by date. Every load or conversation report rebuilds the IResult
 * callback and VolleyService, and the callback routes answers by comparing the request type with
 * the URL fields set for the latest request of each kind. Parsing and the report form come from
 * the static setMessageList and conversationParams of MessagesFragment, and no user rows list is
 * kept here. Adapters receive this fragment and report changes through the public create methods;
 * each report is answered by a reload of the current tab.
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
import com.drameren.chivalryapp.adapters.MessageFavouritedListAdapter;
import com.drameren.chivalryapp.adapters.MessageMatchesListAdapter;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.MessagesMemberListPojo;
import com.drameren.chivalryapp.models.WholeMessageDataPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lady's inbox: the gentlemen whose dates she favourited, and her matches.
 */
public class MessagesFragmentFemale extends Fragment {

    IResult mResultCallback = null;
    VolleyService mVolleyService;
    private Context mContext;
    private View view;
    private Dialog dialog;
    private String auth_token;
    /**
     * Null until their first request. An answer matching none of them falls through every branch.
     */
    private String favouriteListUrl, matchListUrl, conversationUrl;

    private RecyclerView messages_list_rv;
    private RadioGroup message_matches_rg;
    private TextView messages_not_available_tv;

    /**
     * setMessageList keeps these two lists index-aligned. New rows show once a list answer sets
     * one of the two adapters on the RecyclerView.
     */
    private ArrayList<MessagesMemberListPojo> messagesMemberListPojoArrayList = new ArrayList<>();
    private ArrayList<WholeMessageDataPojo> wholeMessageDataList = new ArrayList<>();
    private MessageFavouritedListAdapter messageFavouritedListAdapter;
    private MessageMatchesListAdapter messageMatchesListAdapter;

    public MessagesFragmentFemale() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity supplies the context, so the fragment must be attached; the one Dialog
        // serves every loading and error popup.
        mContext = getActivity();
        dialog = new Dialog(mContext);
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_messages_female, container, false);
        initViews();
        // The first list loaded follows whichever tab the layout leaves checked.
        callGetListApi();
        return view;
    }

    private void initViews() {
        messages_list_rv = (RecyclerView) view.findViewById(R.id.messages_list_rv);
        messages_not_available_tv = (TextView) view.findViewById(R.id.messages_not_available_tv);
        message_matches_rg = (RadioGroup) view.findViewById(R.id.message_matches_rg);
        // Every check change reloads. The request reads the checked id itself, so no tab state is
        // stored.
        message_matches_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                callGetListApi();
            }
        });
        messages_list_rv.setLayoutManager(new LinearLayoutManager(mContext));
        messages_list_rv.setItemAnimator(new DefaultItemAnimator());

        // Both adapters share the two index-aligned lists; only the one of the checked tab is shown.
        messageFavouritedListAdapter = new MessageFavouritedListAdapter(mContext, messagesMemberListPojoArrayList, wholeMessageDataList, this);
        messageMatchesListAdapter = new MessageMatchesListAdapter(mContext, messagesMemberListPojoArrayList, wholeMessageDataList, this);
    }

    private void callGetListApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Only the Matches button selects the match list. Any other id, including -1 when nothing
        // is checked, selects favourites.
        if (message_matches_rg.getCheckedRadioButtonId() == R.id.message_matches_rb) {
            // Unlike the gentleman's screen, no dating_id is sent.
            matchListUrl = Config.get_messages_match_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
            mVolleyService.getDataVolley("Match List", matchListUrl);
        } else {
            favouriteListUrl = Config.get_messages_favourite_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
            mVolleyService.getDataVolley("Favourite List", favouriteListUrl);
        }
    }

    /**
     * Reports a new QuickBlox dialog id (status "") or a "girl_deleted" / "girl_archived" status for
     * a row of the Favourited tab.
     */
    public void createUnMatchedConvDialogQBApi(WholeMessageDataPojo item, String messageDataId, String qbDialogId, String status) {
        // Reads the conversation id from the row's data; it is null while that entry has no chat
        // dialog.
        callPostConversationApi(messageDataId, qbDialogId, status, item.getMessagesConversationPojo().getConversation_id());
    }

    /**
     * Same report for a row of the Matches tab.
     */
    public void createMatchedConvDialogQBApi(MessagesMemberListPojo item, String messageDataId, String qbDialogId, String status, String conversationId) {
        // Here the caller supplies the conversation id directly.
        callPostConversationApi(messageDataId, qbDialogId, status, conversationId);
    }

    private void callPostConversationApi(String messageDataId, String qbDialogId, String status, String conversationId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        conversationUrl = Config.post_messages_conversation;
        // Shares the form builder, so both screens send the same conversation fields.
        mVolleyService.postDataVolley("Conversation", conversationUrl,
                MessagesFragment.conversationParams(auth_token, messageDataId, qbDialogId, status, conversationId));
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                if (response != null && !response.isEmpty()) {
                    try {
                        // Both list answers take the same branch; which URL matched decides only
                        // the adapter.
                        if (requestType.equalsIgnoreCase(favouriteListUrl) || requestType.equalsIgnoreCase(matchListUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            // null skips the user rows, which this screen does not use.
                            MessagesFragment.setMessageList(new JSONObject(response).optJSONArray("data"), wholeMessageDataList,
                                    messagesMemberListPojoArrayList, null);
                            // The adapter follows the URL that answered, so the rows shown match
                            // the data just parsed.
                            if (requestType.equalsIgnoreCase(favouriteListUrl)) {
                                messages_list_rv.setAdapter(messageFavouritedListAdapter);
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
                        // Malformed JSON is only logged; the popup was hidden before parsing.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Every failed request goes to this popup with the shared dialog.
                ProjectUtility.getUtilityInstance().showVolleyErrorPopup(mContext, dialog, error);
            }
        };
    }
}

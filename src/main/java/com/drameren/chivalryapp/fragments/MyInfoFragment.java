/*
 * Loads the signed-in user's profile with one GET and fills the form, profile image, gallery grid
 * and education and occupation lists from its data. Saving sends the text fields by PUT. Adding an
 * education or occupation, deleting a gallery item and uploading picked media each send their own
 * request. Every request rebuilds the IResult callback and VolleyService. The callback routes
 * answers by comparing the request type with the URL fields, checks the success field of every
 * edit request and rebuilds lists from the returned data. zipcode and occEduAction carry state
 * from a request to the handling of its answer.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.adapters.MyInfoEducationListAdapter;
import com.drameren.chivalryapp.adapters.MyInfoOccupationListAdapter;
import com.drameren.chivalryapp.adapters.MyInfoProfileListAdapter;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.HomeYouOwnDatesListPojo;
import com.drameren.chivalryapp.models.MyInfoListPojo;
import com.drameren.chivalryapp.models.MyInfoProfileListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's own profile: profile image, gallery (images and videos), first name, zipcode and
 * location, educations, occupations, about and goals, i.e. everything the Drameren score counts.
 * Education and occupation rows save and delete themselves through callCreateOccEduApi, gallery
 * rows through callDeleteProfileList.
 */
public class MyInfoFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MyInfoFragment";
    /**
     * Request codes go to startActivityForResult and come back in onActivityResult. There they
     * choose the picker, file extension, file_type and multipart part name of the upload.
     */
    private static final int PICK_PROFILE_IMAGE = 700;
    private static final int PICK_GALLERY_IMAGE = 701;
    private static final int PICK_GALLERY_VIDEO = 702;

    VolleyService mVolleyService;
    IResult mResultCallback = null;
    private Context mContext;
    private Dialog dialog;
    private View view;
    private String user_id, auth_token;
    /**
     * Set when their request is built and null before. The callback compares incoming request
     * types with them to decide which branch handles an answer.
     */
    private String myinfoUrl, updateUserUrl, occEduUrl, deleteProfileUrl, uploadUrl;
    /**
     * Action of the latest education or occupation request, read when its answer arrives. A newer
     * request overwrites it first.
     */
    private String occEduAction = "";
    /**
     * Zipcode from the last load. It is empty until then, so a save before any load reports every
     * typed zipcode as changed.
     */
    private String zipcode = "";

    private ImageView myinfo_profile_iv, myinfo_add_gallery_iv, myinfo_add_education_iv, myinfo_add_occupation_iv;
    private EditText myinfo_first_name_et, myinfo_zipcode_et, myinfo_about_et, myinfo_goals_et;
    private EditText myinfo_add_education_et, myinfo_add_occupation_et;
    private TextView myinfo_location_tv;
    private Button myinfo_save_btn;
    private RecyclerView myinfo_gallery_rv, myinfo_education_rv, myinfo_occupation_rv;
    private MyInfoProfileListAdapter myInfoProfileListAdapter;

    public MyInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        dialog = new Dialog(mContext);
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        // user_id forms the path of every request URL below.
        user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_info, container, false);
        initViews();
        // The load goes out after initViews because its answer writes straight into these views.
        callGetMyInfoApi();
        return view;
    }

    private void initViews() {
        myinfo_profile_iv = (ImageView) view.findViewById(R.id.myinfo_profile_iv);
        myinfo_add_gallery_iv = (ImageView) view.findViewById(R.id.myinfo_add_gallery_iv);
        myinfo_add_education_iv = (ImageView) view.findViewById(R.id.myinfo_add_education_iv);
        myinfo_add_occupation_iv = (ImageView) view.findViewById(R.id.myinfo_add_occupation_iv);
        myinfo_first_name_et = (EditText) view.findViewById(R.id.myinfo_first_name_et);
        myinfo_zipcode_et = (EditText) view.findViewById(R.id.myinfo_zipcode_et);
        myinfo_about_et = (EditText) view.findViewById(R.id.myinfo_about_et);
        myinfo_goals_et = (EditText) view.findViewById(R.id.myinfo_goals_et);
        myinfo_add_education_et = (EditText) view.findViewById(R.id.myinfo_add_education_et);
        myinfo_add_occupation_et = (EditText) view.findViewById(R.id.myinfo_add_occupation_et);
        myinfo_location_tv = (TextView) view.findViewById(R.id.myinfo_location_tv);
        myinfo_save_btn = (Button) view.findViewById(R.id.myinfo_save_btn);
        myinfo_gallery_rv = (RecyclerView) view.findViewById(R.id.myinfo_gallery_rv);
        myinfo_education_rv = (RecyclerView) view.findViewById(R.id.myinfo_education_rv);
        myinfo_occupation_rv = (RecyclerView) view.findViewById(R.id.myinfo_occupation_rv);

        // The gallery shows three items per row.
        myinfo_gallery_rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        myinfo_education_rv.setLayoutManager(new LinearLayoutManager(mContext));
        myinfo_occupation_rv.setLayoutManager(new LinearLayoutManager(mContext));

        myinfo_profile_iv.setOnClickListener(this);
        myinfo_add_gallery_iv.setOnClickListener(this);
        myinfo_add_education_iv.setOnClickListener(this);
        myinfo_add_occupation_iv.setOnClickListener(this);
        myinfo_save_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each view given this listener in initViews maps to one action; other ids do nothing.
        switch (v.getId()) {
            case R.id.myinfo_profile_iv:
                pickMedia(PICK_PROFILE_IMAGE);
                break;
            case R.id.myinfo_add_gallery_iv:
                selectGalleryMedia();
                break;
            case R.id.myinfo_add_education_iv:
                addOccEdu(myinfo_add_education_et, "education");
                break;
            case R.id.myinfo_add_occupation_iv:
                addOccEdu(myinfo_add_occupation_et, "occupation");
                break;
            case R.id.myinfo_save_btn:
                callUpdateUserApi();
                break;
        }
    }

    private void callGetMyInfoApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Unlike the edit requests, this GET carries auth_token and platform in the query string.
        myinfoUrl = Config.get_info_myinfo + user_id + ".json?" + "auth_token=" + auth_token + "&platform=" + Config.MOBILEAPP;
        mVolleyService.getDataVolley("myinfoUrl", myinfoUrl);
    }

    /**
     * Saves first name, zipcode, about and goals. zipupdate tells the server whether the zipcode
     * (and so the location) changed.
     */
    private void callUpdateUserApi() {
        String first_name = myinfo_first_name_et.getText().toString().trim();
        String new_zipcode = myinfo_zipcode_et.getText().toString().trim();
        // Fields are checked in order and only the first empty one gets an error. For example,
        // with both empty only the first name is flagged; about and goals may stay empty.
        if (first_name.isEmpty()) {
            myinfo_first_name_et.setError("Please fill the required field");
        } else if (new_zipcode.isEmpty()) {
            myinfo_zipcode_et.setError("Please fill the required field");
        } else {
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
            initVolleyCallback();
            mVolleyService = new VolleyService(mResultCallback, mContext);
            updateUserUrl = Config.put_info_update_user + user_id + ".json";
            HashMap<String, String> sendObj = new HashMap<>();
            sendObj.put("platform", Config.MOBILEAPP);
            sendObj.put("auth_token", auth_token);
            sendObj.put("user[about]", myinfo_about_et.getText().toString().trim());
            sendObj.put("user[goals]", myinfo_goals_et.getText().toString().trim());
            sendObj.put("user[first_name]", first_name);
            sendObj.put("user[zipcode]", new_zipcode);
            // Example: loaded "12345" and typed "12345" send "false", while typed "54321" sends
            // "true". The comparison runs after trim and is case-sensitive.
            sendObj.put("zipupdate", new_zipcode.equals(zipcode) ? "false" : "true");
            mVolleyService.putDataVolley("updateUserUrl", updateUserUrl, sendObj);
        }
    }

    /**
     * Creates, updates or deletes one education or occupation. action is "create", "update" or
     * "delete", type "education" or "occupation"; id is "" for create.
     */
    public void callCreateOccEduApi(String name, String action, String type, String id) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Stored before sending so the answer handler knows whether to rebuild the lists.
        occEduAction = action;
        occEduUrl = Config.post_myinfo_occ_edu + user_id + "/occupation_education.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("auth_token", auth_token);
        sendObj.put("name", name);
        sendObj.put("action", action);
        sendObj.put("type", type);
        sendObj.put("id", id);
        mVolleyService.postDataVolley("occEduUrl", occEduUrl, sendObj);
    }

    /**
     * Deletes one gallery item by its id (the adapter always passes "", "delete", "profile").
     */
    public void callDeleteProfileList(String name, String action, String type, String id) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The item id goes into the URL path; the body carries only platform and auth_token.
        deleteProfileUrl = Config.delete_myinfo_profile_gallery + user_id + "/profile_galleries/" + id + ".json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("auth_token", auth_token);
        mVolleyService.deleteDataVolley("deleteProfileUrl", deleteProfileUrl, sendObj);
    }

    private void addOccEdu(EditText addEt, String type) {
        String name = addEt.getText().toString().trim();
        // Whitespace-only text is ignored. The field is cleared as soon as the request is sent,
        // before the server answers.
        if (!name.isEmpty()) {
            callCreateOccEduApi(name, "create", type, "");
            addEt.setText("");
        }
    }

    private void selectGalleryMedia() {
        final CharSequence[] options = {"Choose Photo", "Choose Video", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Add to Gallery");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so renaming an entry in options needs
                // the same change here.
                if (options[item].equals("Choose Photo")) {
                    pickMedia(PICK_GALLERY_IMAGE);
                } else if (options[item].equals("Choose Video")) {
                    pickMedia(PICK_GALLERY_VIDEO);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void pickMedia(int requestCode) {
        Intent galleryIntent;
        // Profile and gallery images share the image picker; only a gallery video uses the video
        // collection and type.
        if (requestCode == PICK_GALLERY_VIDEO) {
            galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("video/*");
        } else {
            galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
        }
        galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The picked item comes back in onActivityResult with this same request code.
        startActivityForResult(galleryIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without a URI, does nothing.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            callUploadApi(data.getData(), requestCode);
        }
    }

    /**
     * Copies the picked file into the app's files dir and uploads it as the profile image
     * (part "profile_image") or as a gallery item (part "profile_gallery").
     */
    private void callUploadApi(Uri uri, int requestCode) {
        // file_type tells the server whether the upload is an image or a video; profile and
        // gallery images both send "image".
        String file_type = requestCode == PICK_GALLERY_VIDEO ? "video" : "image";
        // The name is unique per millisecond, and the extension follows the request code, not the
        // picked file's actual type.
        File mediaFile = new File(mContext.getFilesDir(), "myinfo_" + System.currentTimeMillis()
                + (requestCode == PICK_GALLERY_VIDEO ? ".mp4" : ".jpg"));
        try {
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            OutputStream os = new FileOutputStream(mediaFile);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read stops returning bytes. The copy must be complete
            // before the upload below sends the file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            in.close();
            os.close();
        } catch (IOException e) {
            // A failed copy is logged and ends here, before any popup or request.
            Log.e(TAG, "Error copying the picked file", e);
            return;
        }
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        uploadUrl = Config.post_myinfo_upload + user_id + "/upload.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("auth_token", auth_token);
        sendObj.put("file_type", file_type);
        mVolleyService.postMultipartData2("POST", uploadUrl,
                requestCode == PICK_PROFILE_IMAGE ? "profile_image" : "profile_gallery",
                sendObj, mediaFile, new File(""), new File(""));
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON success" + response);
                try {
                    if (response != null && !response.isEmpty()) {
                        JSONObject mJsonObject = new JSONObject(response);
                        // optString gives an empty string when success is missing, which counts as
                        // a failure for every edit request below.
                        String success = mJsonObject.optString("success");
                        // The load branch comes first and ignores success, so its data is shown
                        // whatever that field holds. A missing data object throws JSONException.
                        if (requestType.equalsIgnoreCase(myinfoUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            JSONObject dataObj = mJsonObject.getJSONObject("data");
                            // Kept so that a later save can tell whether the zipcode changed.
                            zipcode = textOf(dataObj, "zipcode");
                            myinfo_first_name_et.setText(textOf(dataObj, "first_name"));
                            myinfo_zipcode_et.setText(zipcode);
                            myinfo_location_tv.setText(textOf(dataObj, "location"));
                            myinfo_about_et.setText(textOf(dataObj, "about"));
                            myinfo_goals_et.setText(textOf(dataObj, "goals"));
                            // Any gender other than "female", including a missing one, gets the
                            // default hint.
                            if (dataObj.optString("gender").equals("female")) {
                                myinfo_goals_et.setHint(R.string.myinfo_goals_girl_hint);
                            } else {
                                myinfo_goals_et.setHint(R.string.myinfo_goals_hint);
                            }
                            setProfileMedia(dataObj);
                            setOccEduLists(dataObj);
                        } else if (!success.equals("true") && (requestType.equalsIgnoreCase(updateUserUrl)
                                || requestType.equalsIgnoreCase(occEduUrl) || requestType.equalsIgnoreCase(deleteProfileUrl)
                                || requestType.equalsIgnoreCase(uploadUrl))) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", mJsonObject.optString("msg"));
                        } else if (requestType.equalsIgnoreCase(updateUserUrl)) {
                            // The popup is not hidden here; callGetMyInfoApi shows it again, and
                            // the load answer hides it.
                            Toast.makeText(mContext, "Your info has been saved", Toast.LENGTH_SHORT).show();
                            // reload so the location found for the new zipcode shows
                            callGetMyInfoApi();
                        } else if (requestType.equalsIgnoreCase(occEduUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            // an updated row already shows its text
                            if (!occEduAction.equals("update")) {
                                // The answer's data must hold both educations and occupations
                                // arrays, which replace both lists.
                                setOccEduLists(mJsonObject.getJSONObject("data"));
                            }
                        } else if (requestType.equalsIgnoreCase(deleteProfileUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            // the adapter has already removed the row from its list
                            myInfoProfileListAdapter.notifyDataSetChanged();
                        } else if (requestType.equalsIgnoreCase(uploadUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                            // The upload answer's data must hold profile_image and
                            // profile_galleries; the image and the gallery grid are both rebuilt
                            // from it.
                            setProfileMedia(mJsonObject.getJSONObject("data"));
                        }
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON is only logged.
                    e.printStackTrace();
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

    /**
     * optString gives "null" for a JSON null; that shows as empty.
     */
    private String textOf(JSONObject obj, String key) {
        String value = obj.optString(key);
        // The comparison ignores case, so a real text "NULL" also becomes empty.
        return value.equalsIgnoreCase("null") ? "" : value;
    }

    /**
     * Shows profile_image and rebuilds the gallery list from profile_galleries.
     */
    private void setProfileMedia(JSONObject dataObj) throws JSONException {
        // profile_image must be an object. An empty or JSON-null url leaves the current image in
        // place.
        String url = textOf(dataObj.getJSONObject("profile_image"), "url");
        if (!url.isEmpty()) {
            // FLAG_DEBUGGABLE is set in the application info of debuggable builds.
            boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            // Debug builds get relative paths that need the base URL in front
            if (isDebuggable) {
                url = Config.base_url + url;
            }
            // Spaces are escaped for the request; for example, "a b.jpg" becomes "a%20b.jpg". fit
            // and centerCrop fill the view without distortion.
            Picasso.with(mContext).load(url.replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .fit()
                    .centerCrop()
                    .into(myinfo_profile_iv);
        }

        // A new list and adapter are made each time, and myInfoProfileListAdapter then points at
        // this adapter, which the delete answer notifies.
        ArrayList<MyInfoProfileListPojo> myInfoProfileListPojos = new ArrayList<>();
        JSONArray profile_galleriesArr = dataObj.getJSONArray("profile_galleries");
        for (int i = 0; i < profile_galleriesArr.length(); i++) {
            JSONObject galleryObj = profile_galleriesArr.getJSONObject(i);
            MyInfoProfileListPojo myInfoProfileListPojo = new MyInfoProfileListPojo();
            myInfoProfileListPojo.setId(galleryObj.optString("id"));
            myInfoProfileListPojo.setFile_type(galleryObj.optString("file_type"));
            // Gallery urls keep their server form; only the profile image gets the debug base URL.
            myInfoProfileListPojo.setImage(textOf(galleryObj.getJSONObject("file"), "url"));
            myInfoProfileListPojos.add(myInfoProfileListPojo);
        }
        myInfoProfileListAdapter = new MyInfoProfileListAdapter(mContext, myInfoProfileListPojos, this);
        myinfo_gallery_rv.setAdapter(myInfoProfileListAdapter);
    }

    /**
     * Rebuilds the education and occupation lists from educations / occupations [{id, name}].
     */
    private void setOccEduLists(JSONObject dataObj) throws JSONException {
        // Both lists are rebuilt in full with new adapters, so rows added or removed on the server
        // show after a create or delete answer.
        ArrayList<HomeYouOwnDatesListPojo> educationList = new ArrayList<>();
        JSONArray educationsArr = dataObj.getJSONArray("educations");
        for (int i = 0; i < educationsArr.length(); i++) {
            JSONObject educationObj = educationsArr.getJSONObject(i);
            HomeYouOwnDatesListPojo homeYouOwnDatesListPojo = new HomeYouOwnDatesListPojo();
            homeYouOwnDatesListPojo.setId(educationObj.optString("id"));
            homeYouOwnDatesListPojo.setName(educationObj.optString("name"));
            educationList.add(homeYouOwnDatesListPojo);
        }
        myinfo_education_rv.setAdapter(new MyInfoEducationListAdapter(mContext, educationList, this));

        ArrayList<MyInfoListPojo> occupationList = new ArrayList<>();
        // A missing occupations array throws JSONException after the education list has already
        // been replaced.
        JSONArray occupationsArr = dataObj.getJSONArray("occupations");
        for (int i = 0; i < occupationsArr.length(); i++) {
            JSONObject occupationObj = occupationsArr.getJSONObject(i);
            MyInfoListPojo myInfoListPojo = new MyInfoListPojo();
            myInfoListPojo.setId(occupationObj.optString("id"));
            myInfoListPojo.setName(occupationObj.optString("name"));
            occupationList.add(myInfoListPojo);
        }
        myinfo_occupation_rv.setAdapter(new MyInfoOccupationListAdapter(mContext, occupationList, this));
    }
}

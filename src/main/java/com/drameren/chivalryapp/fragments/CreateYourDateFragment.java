/*
 * Lets the user write a date in one of three modes, chosen by the "message" argument:
 * "date_create" for a new date, "our_date_edit" for a copy of a suggested date, and any other
 * value to edit one of the user's own dates, which is read as JSON from preferences. The screen
 * fills the form, loads the budget spinner and decodes a picked or captured picture into myBitmap.
 * Posting runs postDate, then convertToFileTask, then callPostDate, and then the shared IResult
 * callback, which PUTs the picture to the saved date's upload address and leaves the screen.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.HomeOurDatesListPojo;
import com.drameren.chivalryapp.models.HomeYouOwnDatesListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.kochava.base.Tracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener, so one onClick handles the choose-file, close, post and upload-image
 * views that initViews and workArea register.
 */
public class CreateYourDateFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance; onCreate reads them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    CreateYourDateFragment createYourDateFragment;
    private OnFragmentInteractionListener mListener;
    /**
     * onCreate reads user_id and auth_token from preferences. postDate fills title and description
     * just before the request chain starts, and callPostDate reads them.
     */
    private String user_id, auth_token, title, description;
    private AppCompatTextView date_title_head_tv;
    private EditText date_title_et, date_description_et;
    private AppCompatButton date_choose_file_btn, date_post_date_btn;
    /**
     * These are static, so the references outlive one fragment instance. Each initViews call
     * reassigns them to the current layout.
     */
    public static ImageView date_image_img, date_post_close_iv, date_upload_image_iv;
    private AppCompatSpinner date_price_spn;
    private LinearLayout date_choose_price_ll, date_upload_image_ll;
    private Context mContext;
    /**
     * initVolleyCallback replaces this before every request. Each VolleyService keeps the callback
     * that was current when it was constructed.
     */
    IResult mResultCallback = null;
    VolleyService mVolleyService;
    private View view;
    /**
     * Holds the shot from the camera on versions before Android 7. onActivityResult reads it back
     * when no result Intent arrives.
     */
    private File file;
    Uri picUri;
    /**
     * The URL fields also act as request identifiers. notifySuccess compares requestType with them
     * to pick a branch, so each one must hold its request's address before that response arrives.
     */
    String date_budget_url = "";
    /**
     * Parallel lists: index i of arrBudget is a budget name shown in the spinner, and index i of
     * arrBudgetid is its id. Both are cleared and filled together.
     */
    ArrayList<String> arrBudget = new ArrayList<String>();
    ArrayList<String> arrBudgetid = new ArrayList<String>();
    ArrayAdapter<String> dateBudgetAdapter = null;
    String post_date_url = "";
    String put_date_image_url = "";
    /**
     * Set when the image upload answers. It is true only if
     * DashboardFragment.yourOwnDatesListCount was zero at that moment and success was "true".
     */
    public static boolean isFirstDate = false;
    /**
     * A single loading popup shared by every request and background task of this screen.
     */
    Dialog dialog;
    private TextView date_edit_description_tv;
    private String budget_id_val;
    /**
     * Mode string from the "message" argument. It stays empty when the fragment has no arguments,
     * which makes workArea treat the screen as an edit of an own date.
     */
    String post_date_value = "";
    String update_put_date_url = "";
    /**
     * Replaced by convertToFileTask's result, which is null when no picture was picked. The upload
     * reads it only while myBitmap is non-null.
     */
    File userImageFile = new File("");
    /**
     * Saved date objects that initViews loads from preferences. Only the object that matches the
     * mode is read.
     */
    HomeOurDatesListPojo homeOurDatesListPojo;
    HomeYouOwnDatesListPojo homeYouOwnDatesListPojo;
    private String budget_name;
    /**
     * FileProvider address the camera writes into on Android 7 and later. onActivityResult opens
     * it for request codes 501 and 502.
     */
    private Uri outputImgUri;
    private File pictureSaveFolderPath;
    private String TAG = "CreateYourDateFragment";
    /**
     * The last picture picked or taken, already decoded and possibly rotated or resized. A null
     * value means no new picture was chosen on this screen.
     */
    Bitmap myBitmap;
    AppEventsLogger logger;


    /**
     * Puts both strings into the argument Bundle under the param keys. The "message" mode that
     * onCreate reads is not set here, so a caller that needs a mode must add it to the arguments.
     */
    public static CreateYourDateFragment newInstance(String param1, String param2) {
        CreateYourDateFragment fragment = new CreateYourDateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a Matrix for EXIF orientation values 2 to 8 (mirror, rotate or both) and returns a
     * transformed copy. Any other value, including 1 and 0, returns the input untouched. For
     * example, 6 becomes a 90 degree rotation, and 5 a 90 degree rotation followed by a horizontal
     * mirror.
     */
    private static Bitmap rotateBitmapExif(Bitmap bitmap, int orientation) {

        Matrix matrix = new Matrix();

        switch (orientation) {
            case 2:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.setRotate(90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }

        try {
            // The copy is made with filtering, and the source is recycled only after the copy
            // exists. Callers must not touch the bitmap they passed in once a rotation has
            // happened.
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the EXIF orientation tag of the file at imagePath and turns the 90, 180 and 270 cases
     * into degrees. Tags not listed below, and any exception while reading, give 0.
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {

        int rotate = 0;

        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 270;
                    break;
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before any view exists. onCreateView depends on post_date_value being set here.
        super.onCreate(savedInstanceState);
        // Taken once and used by every later dialog, request and callback of this fragment.
        mContext = getActivity();
        logger = AppEventsLogger.newLogger(getActivity());
        // Both credentials are read before any request is built. callPostDate and the upload step
        // send them.
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The mode string decides the form layout in workArea, the request method in
            // callPostDate and the image source after a successful post.
            post_date_value = getArguments().getString("message");
            System.out.println("test_value::" + post_date_value);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.date_post, container, false);

        // initViews must run first, because workArea fills the views it finds and reads the date
        // objects it loads.
        initViews();

        workArea();

        return view;
    }

    /**
     * Finds views, wires click listeners, loads the two saved date objects from their own
     * preference files and binds the budget spinner to arrBudget.
     */
    private void initViews() {
        // This Dialog is the one every showGifPopup call in this fragment opens and closes.
        dialog = new Dialog(mContext);
        date_title_head_tv = (AppCompatTextView) view.findViewById(R.id.date_title_head_tv);
        date_title_et = (EditText) view.findViewById(R.id.date_title_et);
        date_description_et = (EditText) view.findViewById(R.id.date_description_et);
        date_choose_file_btn = (AppCompatButton) view.findViewById(R.id.date_choose_file_btn);
        date_price_spn = (AppCompatSpinner) view.findViewById(R.id.date_price_spn);
        date_image_img = (ImageView) view.findViewById(R.id.date_image_img);
        date_post_date_btn = (AppCompatButton) view.findViewById(R.id.date_post_date_btn);
        date_edit_description_tv = (TextView) view.findViewById(R.id.date_edit_description_tv);
        date_choose_price_ll = (LinearLayout) view.findViewById(R.id.date_choose_price_ll);
        date_upload_image_ll = (LinearLayout) view.findViewById(R.id.date_upload_image_ll);
        date_upload_image_iv = (ImageView) view.findViewById(R.id.date_upload_image_iv);
        date_choose_file_btn.setOnClickListener(this);
        date_post_date_btn.setOnClickListener(this);

        String result = mContext.getSharedPreferences("Preference", Context.MODE_PRIVATE).getString("homeYouOwnDatesListPojo", "");
        Gson gson = new Gson();
        // Gson returns null for an empty string. The own-date edit mode therefore needs this
        // preference to be written before the fragment opens.
        homeYouOwnDatesListPojo = gson.fromJson(result, HomeYouOwnDatesListPojo.class);

        String dateresult = mContext.getSharedPreferences("datePreference", Context.MODE_PRIVATE).getString("homeOurDatesListPojo", "");
        Gson dategson = new Gson();
        // Same rule for suggestion mode, whose object lives in a separate preference file.
        homeOurDatesListPojo = dategson.fromJson(dateresult, HomeOurDatesListPojo.class);

        // The adapter holds arrBudget itself, so refilling that list and calling
        // notifyDataSetChanged updates the spinner.
        dateBudgetAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrBudget);
        dateBudgetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        date_price_spn.setAdapter(dateBudgetAdapter);
        date_post_close_iv = (ImageView) view.findViewById(R.id.date_post_close_iv);
        date_post_close_iv.setOnClickListener(this);

    }

    /**
     * Sets the form up for the current mode and starts the budget request. The popup opened here
     * closes when the budget response or an error arrives.
     */
    private void workArea() {
        date_description_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.date_description_et) {
                    // While a finger is on the description box, the parent is told not to
                    // intercept touches, so long text scrolls inside the box instead of moving the
                    // page. Returning false lets the EditText still handle the event.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger hands scrolling back to the parent.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Create mode starts with empty fields. Its budget id comes only from the spinner
        // listener.
        if (post_date_value.equals("date_create")) {
            date_title_et.setText("");
            date_description_et.setText("");
        } else if (post_date_value.equals("our_date_edit")) {
            // Suggestion mode hides the price chooser and the normal upload area. It shows the
            // suggestion's own image view, which is clickable so the picture can be replaced.
            date_choose_price_ll.setVisibility(View.GONE);
            date_edit_description_tv.setVisibility(View.VISIBLE);
            date_upload_image_ll.setVisibility(View.GONE);
            date_upload_image_iv.setVisibility(View.VISIBLE);
            date_upload_image_iv.setOnClickListener(this);
            // For a suggestion named "Picnic" with budget "Low", the heading reads Picnic[Low].
            date_title_head_tv.setText(homeOurDatesListPojo.getName() + "[" + homeOurDatesListPojo.getBudget_name() + "]");
            date_title_et.setText(homeOurDatesListPojo.getName());
            date_description_et.setText(homeOurDatesListPojo.getDescription());
            setProfileImage(homeOurDatesListPojo.getImage(), date_upload_image_iv);
            budget_id_val = homeOurDatesListPojo.getBudget_id();
            budget_name = homeOurDatesListPojo.getBudget_name();
            date_post_date_btn.setText("Post this date");
        } else {
            // Any other mode edits an own date: fields, image and budget all come from the saved
            // own-date object.
            date_title_et.setText(homeYouOwnDatesListPojo.getName());
            date_description_et.setText(homeYouOwnDatesListPojo.getDescription());
            setProfileImage(homeYouOwnDatesListPojo.getImage(), date_image_img);
            budget_id_val = homeYouOwnDatesListPojo.getBudget_id();
            budget_name = homeYouOwnDatesListPojo.getBudget_name();
            date_post_date_btn.setText("Update this date");
        }
        // Opens the popup, then builds a fresh callback and service. date_budget_url is set before
        // sending so the response can be matched to this request.
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        date_budget_url = Config.get_date_price;
        mVolleyService.getDataVolley("date_budget_url", date_budget_url);

    }


    /**
     * Debuggable builds treat the stored path as relative and prefix Config.base_url; other builds
     * use it as a full address. Spaces become %20, so "img/my pic.png" loads as base_url +
     * "img/my%20pic.png". Nothing loads when the stored path is empty. Picasso shows the
     * placeholder while loading and on failure, and fills the view with a centre crop.
     */
    private void setProfileImage(String ImageUrl, ImageView imageView) {
        boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        String productLargeImageUrlTrimmedSpace = isDebuggable ? (Config.base_url + ImageUrl) : (ImageUrl);
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");
        if (!(productLargeImageUrlTrimmedSpace.isEmpty()) && !ImageUrl.isEmpty()) {
            Picasso.with(mContext).load(productLargeImageUrlTrimmedSpace).placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder).fit().centerCrop()
                    .into(imageView, new Callback() {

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
     * Validates the form and starts the post chain. Only create mode requires a new picture,
     * because the edit modes can reuse the image already on screen.
     */
    private void postDate() {

        title = date_title_et.getText().toString().trim();
        description = date_description_et.getText().toString().trim();
        // The checks run in order and stop at the first failure, so each tap shows only one
        // problem.
        if (title.trim().equals("")) {
            date_title_et.setError("Please fill title");
        } else if (description.trim().equals("")) {
            date_description_et.setError("Please fill description");
        } else if (post_date_value.equalsIgnoreCase("date_create") && myBitmap == null) {
            Toast.makeText(mContext, "Please select Date Image", Toast.LENGTH_SHORT).show();
        } else {
            // Writes the bitmap to a file off the main thread, and the task then calls
            // callPostDate. A null bitmap passes through and produces a null file.
            new convertToFileTask(myBitmap).execute();
        }

    }


    /**
     * Builds the form fields and picks the request. Create and suggestion modes POST to
     * Config.post_posting_date, and the other modes PUT to the date's own address. The popup stays
     * up until the image upload answers or an error arrives.
     */
    public void callPostDate() {

        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        post_date_url = Config.post_posting_date;
        if (post_date_value.equalsIgnoreCase("our_date_edit")) {
            // Addresses follow one pattern: user 7 editing own date 42 gives base_url +
            // "api/v1/users/7/datings/42.json". In suggestion mode the address is built and
            // logged, but the request goes to post_posting_date.
            update_put_date_url = Config.base_url + "api/v1/users/" + user_id + "/datings/" + homeOurDatesListPojo.getId() + ".json";
        } else if (post_date_value.equalsIgnoreCase("date_create")) {
            update_put_date_url = Config.base_url + "api/v1/users/" + user_id + "/datings.json";
        } else if (post_date_value.equalsIgnoreCase("your_date_edit")) {
            update_put_date_url = Config.base_url + "api/v1/users/" + user_id + "/datings/" + homeYouOwnDatesListPojo.getId() + ".json";
        }
        Log.d(TAG, "update_put_date_url:: " + update_put_date_url);
        // Keys use nested dating[...] form names. budget_id_val comes from the spinner or from the
        // stored date.
        HashMap<String, String> sendObj = new HashMap<String, String>();
        sendObj.put("dating[title]", title);
        sendObj.put("dating[description]", description);
        sendObj.put("dating[dating_budget_id]", budget_id_val);
        sendObj.put("dating[user_id]", user_id);
        sendObj.put("platform", "mobileApp");
        sendObj.put("auth_token", auth_token);
        if (post_date_value.equalsIgnoreCase("our_date_edit")) {
            // Links the new date to the suggestion it was copied from.
            sendObj.put("dating[admin_suggestion_id]", homeOurDatesListPojo.getId());
        }
        Log.d(TAG, "dateObj:: " + sendObj);
        if (post_date_value.equals("date_create")) {
            // A new date is sent only while DashboardFragment.yourOwnDatesListCount is below
            // three. At three or more the popup closes, a message is shown and no request goes
            // out.
            if (DashboardFragment.yourOwnDatesListCount < 3) {
                mVolleyService.postDataVolley("post_date_url", post_date_url, sendObj);
            } else {
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                Toast.makeText(mContext, "If you'd like to post new dates, feel free to delete or edit any of your current dates.", Toast.LENGTH_SHORT).show();
            }
        } else if (post_date_value.equalsIgnoreCase("our_date_edit")) {
            // Copying a suggestion also creates a date, so it is held to the same limit of three.
            if (DashboardFragment.yourOwnDatesListCount < 3) {
                mVolleyService.postDataVolley("post_date_url", post_date_url, sendObj);
            } else {
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                Toast.makeText(mContext, "If you'd like to post new dates, feel free to delete or edit any of your current dates.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // "your_date_edit" and any other mode update the existing date with PUT.
            mVolleyService.putDataVolley("update_put_date_url", update_put_date_url, sendObj);
        }

    }


    /**
     * Creates one handler for every request of this screen. It must run before each new
     * VolleyService is built, because the service receives the callback when it is constructed.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                // An empty body is ignored, and the loading popup is left as it is.
                if ((response != null) & (!response.isEmpty())) {
                    try {
                        // Each branch is found by comparing requestType with a URL field. Setting
                        // the right field before each request is what routes its response here.
                        if (requestType.equalsIgnoreCase(date_budget_url)) {

                            // Budget response: the popup closes first. success must be exactly
                            // "true" and data a non-empty array before the lists are replaced.
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                            if (!success.isEmpty()) {
                                if (success.matches("true")) {
                                    JSONArray dataJsonArray = mJsonObject.getJSONArray("data");
                                    if (dataJsonArray.length() != 0) {
                                        arrBudget.clear();
                                        arrBudgetid.clear();
                                        for (int i = 0; i < dataJsonArray.length(); i++) {
                                            JSONObject dataObject = dataJsonArray.optJSONObject(i);
                                            String id = dataObject.optString("id");
                                            String name = dataObject.optString("name");
                                            if (arrBudget != null) {
                                                arrBudget.add(name);
                                                arrBudgetid.add(id);
                                            }
                                            // Create and suggestion modes preselect nothing. Other
                                            // modes search the names added so far for budget_name
                                            // and move the spinner to each match, so the last
                                            // matching index wins.
                                            if (post_date_value.equals("date_create") || post_date_value.equals("our_date_edit")) {

                                            } else {
                                                for (int j = 0; j < arrBudget.size(); j++) {
                                                    if (budget_name.equals(arrBudget.get(j))) {
                                                        date_price_spn.setSelection(j);
                                                    }
                                                }
                                            }

                                        }
                                        // Keeps budget_id_val in step with the spinner. Position 2
                                        // selects arrBudgetid.get(2), the id paired with the third
                                        // name.
                                        date_price_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                                                String selecteditem = arg0.getItemAtPosition(position).toString();
                                                View view = date_price_spn.getChildAt(position);
                                                System.out.println("spn_selecteditem::" + selecteditem);
                                                budget_id_val = arrBudgetid.get(position).toString();
                                                System.out.println("one:" + budget_id_val);

                                            }

                                            public void onNothingSelected(AdapterView<?> arg0) {

                                            }
                                        });


                                        dateBudgetAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else if (requestType.equalsIgnoreCase(post_date_url)) {
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                Log.d(TAG, "postdate_success" + response);

                                String success = mJsonObject.optString("success");
                                if (!success.isEmpty()) {
                                    if (success.matches("true")) {
                                        // A tracking event is sent for each successful post. The
                                        // Facebook event below is logged only in builds that are
                                        // not debuggable.
                                        Tracker.sendEvent(new Tracker.Event("Post Date").addCustom("user_id", user_id));
                                        JSONObject dataObject = mJsonObject.getJSONObject("data");
                                        String date_id = dataObject.optString("id");
                                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_DATE_ID, date_id);
                                        String description = dataObject.optString("description");
                                        String budget_id = dataObject.optString("dawting_type_id");
                                        // getJSONObject throws when data or image is missing. The
                                        // catch below then ends the chain with a stack trace, and
                                        // the popup stays open.
                                        JSONObject imageObject = dataObject.getJSONObject("image");
                                        String date_url = imageObject.optString("url");
                                        boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
                                        if (!isDebuggable) {
                                            logPostDateEvent();
                                        }

                                        // No new picture was picked, so the image currently shown
                                        // in the suggestion view is resized, saved under a random
                                        // name and uploaded. The cast needs that view's drawable
                                        // to be a BitmapDrawable.
                                        if (myBitmap == null) {
                                            BitmapDrawable drawable1;
                                            drawable1 = (BitmapDrawable) date_upload_image_iv.getDrawable();
                                            Bitmap bitmap1 = drawable1.getBitmap();
                                            Random rand = new Random();
                                            Set<String> identifiers = new HashSet<>();
                                            String alphabets = "ABCDEFGHIJKLMNOPQRSTUVWXYZ12345674890";
                                            String randomName = ProjectUtility.getUtilityInstance().randomIdentifier(alphabets, rand, identifiers);
                                            File imgFile1 = persistImage(bitmap1, randomName, mContext);
                                            // A fresh callback and service are made for the
                                            // upload. put_date_image_url is set before the call so
                                            // the upload's response reaches the last branch.
                                            initVolleyCallback();
                                            mVolleyService = new VolleyService(mResultCallback, mContext);
                                            put_date_image_url = Config.base_url + "api/v1/users/" + user_id + "/datings/" + date_id + "/upload_image.json";
                                            HashMap<String, String> sendObj = new HashMap<String, String>();
                                            sendObj.put("platform", "mobileApp");
                                            sendObj.put("auth_token", auth_token);

                                            File emptyFile2 = new File("");
                                            // Only the first file argument carries a picture.
                                            mVolleyService.postMultipartData2("PUT", put_date_image_url, "date_create_image", sendObj, imgFile1, emptyFile2, emptyFile2);
                                        } else {
                                            // A picture was picked, so the PNG that
                                            // convertToFileTask wrote is uploaded.
                                            initVolleyCallback();
                                            mVolleyService = new VolleyService(mResultCallback, mContext);
                                            put_date_image_url = Config.base_url + "api/v1/users/" + user_id + "/datings/" + date_id + "/upload_image.json";
                                            HashMap<String, String> sendObj = new HashMap<String, String>();
                                            sendObj.put("platform", "mobileApp");
                                            sendObj.put("auth_token", auth_token);
                                            File emptyFile1 = new File("");
                                            mVolleyService.postMultipartData2("PUT", put_date_image_url, "date_create_image", sendObj, userImageFile, emptyFile1, emptyFile1);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (requestType.equalsIgnoreCase(update_put_date_url)) {
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                Log.d(TAG, "put_date_success" + response);
                                String success = mJsonObject.optString("success");
                                if (!success.isEmpty()) {
                                    if (success.matches("true")) {
                                        JSONObject dataObject = mJsonObject.getJSONObject("data");
                                        String date_id = dataObject.optString("id");
                                        if (myBitmap == null) {
                                            BitmapDrawable drawable1;
                                            drawable1 = (BitmapDrawable) date_image_img.getDrawable();
                                            Bitmap bitmap1 = drawable1.getBitmap();
                                            Random rand = new Random();
                                            Set<String> identifiers = new HashSet<>();
                                            String alphabets = "ABCDEFGHIJKLMNOPQRSTUVWXYZ12345674890";
                                            String randomName = ProjectUtility.getUtilityInstance().randomIdentifier(alphabets, rand, identifiers);
                                            File imgFile1 = persistImage(bitmap1, randomName, mContext);
                                            initVolleyCallback();
                                            mVolleyService = new VolleyService(mResultCallback, mContext);
                                            put_date_image_url = Config.base_url + "api/v1/users/" + user_id + "/datings/" + date_id + "/upload_image.json";
                                            HashMap<String, String> sendObj = new HashMap<String, String>();
                                            sendObj.put("platform", "mobileApp");
                                            sendObj.put("auth_token", auth_token);
                                            File emptyFile1 = new File("");
                                            mVolleyService.postMultipartData2("PUT", put_date_image_url, "date_create_image", sendObj, imgFile1, emptyFile1, emptyFile1);
                                        } else {
                                            initVolleyCallback();
                                            mVolleyService = new VolleyService(mResultCallback, mContext);
                                            put_date_image_url = Config.base_url + "api/v1/users/" + user_id + "/datings/" + date_id + "/upload_image.json";
                                            HashMap<String, String> sendObj = new HashMap<String, String>();
                                            sendObj.put("platform", "mobileApp");
                                            sendObj.put("auth_token", auth_token);
                                            File emptyFile1 = new File("");
                                            mVolleyService.postMultipartData2("PUT", put_date_image_url, "date_create_image", sendObj, userImageFile, emptyFile1, emptyFile1);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (requestType.equalsIgnoreCase(put_date_image_url)) {
                            // The upload response ends the chain: the popup closes, a toast
                            // appears and the screen is left whatever success holds, unless the
                            // body fails to parse.
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                Log.d(TAG, "image_response:: " + response);

                                String success = mJsonObject.optString("success");
                                Log.d(TAG, "image_success:: " + success);
                                if (DashboardFragment.yourOwnDatesListCount == 0 && success.matches("true") && !success.isEmpty()) {
                                    Toast.makeText(mContext, "Date posted successfully", Toast.LENGTH_SHORT).show();
                                    isFirstDate = true;
                                    getActivity().onBackPressed();
                                } else {
                                    Toast.makeText(mContext, "Date posted successfully", Toast.LENGTH_SHORT).show();
                                    isFirstDate = false;
                                    getActivity().onBackPressed();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Error", e.toString());
                    }
                }
            }


            @Override
            public void notifyError(String requestType, VolleyError error) {
                Log.d(TAG, "Volley requester00 " + requestType);
                Log.d(TAG, "Volley JSON error That didn't work!");
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");

                if (error instanceof ServerError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Response from Server");
                } else if (error instanceof TimeoutError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "Delay from Server");
                } else if (error instanceof NetworkError) {
                    Log.d("NetworkError>>>>>>>>>", "NetworkError.......");
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Internet Connection");
                } else if (error instanceof NoConnectionError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Connection with Server");
                } else {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", error.toString());
                }

            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {

            }
        };
    }


    /**
     * Called only from the post success branch, and only in builds that are not debuggable.
     */
    public void logPostDateEvent() {
        logger.logEvent("postDate");
    }

    /**
     * Forwards to the host only while a listener is set. onDetach clears it.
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Contract for a host that wants URI notifications from this fragment.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.date_choose_file_btn:
                selectImage("date_image_img");
                break;

            case R.id.date_post_close_iv:
                getActivity().onBackPressed();
                break;

            case R.id.date_post_date_btn:
                postDate();
                break;
            case R.id.date_upload_image_iv:
                selectImage("date_upload_image_iv");
                break;

        }
    }

    /**
     * Shows a three-item chooser. Request codes carry both source and target: 501 and 502 are
     * Android 7+ camera shots, while 500 and 600 are gallery picks or older camera shots. 500 and
     * 501 fill date_image_img; 502 and 600 fill date_upload_image_iv.
     */
    private void selectImage(final String dateImageIV) {

        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Add Photo");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        pictureSaveFolderPath = getActivity().getExternalCacheDir();
                        String imageFileName = "outputImage_" + System.currentTimeMillis() + ".png";
                        File outputImageFile = new File(pictureSaveFolderPath, imageFileName);
                        // Deleting and recreating leaves an empty file. A creation failure is only
                        // logged, and the camera still starts.
                        if (outputImageFile.exists()) {
                            outputImageFile.delete();
                        }
                        try {
                            outputImageFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        outputImgUri = getImageFileUriByOsVersion(outputImageFile);

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputImgUri);
                        if (dateImageIV.equalsIgnoreCase("date_image_img")) {
                            startActivityForResult(cameraIntent, 501);
                        } else {
                            startActivityForResult(cameraIntent, 502);
                        }
                    } else {
                        // Older versions share a fixed DCIM/temp.png, so each shot overwrites the
                        // last. onActivityResult reads it through the file field.
                        file = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "temp.png");
                        Uri tempURI = Uri.fromFile(file);
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempURI);
                        if (dateImageIV.equalsIgnoreCase("date_image_img")) {
                            startActivityForResult(captureIntent, 500);
                        } else {
                            startActivityForResult(captureIntent, 600);
                        }
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    // Gallery picks use the same codes as the older camera path. onActivityResult
                    // tells them apart by whether a result Intent came back.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    galleryIntent.setType("image/*");
                    galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    galleryIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (dateImageIV.equalsIgnoreCase("date_image_img")) {
                        startActivityForResult(galleryIntent, 500);
                    } else {
                        startActivityForResult(galleryIntent, 600);
                    }

                } else if (options[item].equals("Cancel")) {
                    // dialog here is the chooser's own DialogInterface parameter, not the loading
                    // popup field.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Queries the content provider for its file path column and returns the value in the first
     * row. A provider without that column, or a cursor with no rows, throws.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private Uri getImageFileUriByOsVersion(File outputImageFile) {
        Uri ret = null;
        // OS ver is Android 7 or upper.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            File externalCacheDirectory = Environment.getExternalStorageDirectory();
            File internalCacheDirectory = getActivity().getFilesDir();
            File internalCacheDirectory1 = getActivity().getCacheDir();
            ret = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.drameren.fileprovider", outputImageFile);
        } else {
            ret = Uri.fromFile(outputImageFile);
        }

        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored. Each handled branch sets myBitmap and shows it with
        // FIT_XY in the view its request code selects.
        if (resultCode == Activity.RESULT_OK) {
            // Android 7+ camera: the picture is read from outputImgUri and scaled so its longer
            // side is 1000, turning 4000x3000 into 1000x750. No EXIF rotation is applied on this
            // path, and a failure is swallowed, leaving myBitmap as it was.
            if (requestCode == 501 || requestCode == 502) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        InputStream inputStream = contentResolver.openInputStream(outputImgUri);
                        Bitmap pictureBitmap = BitmapFactory.decodeStream(inputStream);
                        myBitmap = getResizedBitmap(pictureBitmap, 1000);
                        if (requestCode == 501) {
                            date_image_img.setImageBitmap(myBitmap);
                            date_image_img.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            date_upload_image_iv.setImageBitmap(myBitmap);
                            date_upload_image_iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                // A result Intent means a gallery pick, or a camera app that returned a thumbnail
                // in the "data" extra.
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().get("data") != null) {
                            // The thumbnail is used as returned, without rotation or resizing.
                            myBitmap = (Bitmap) data.getExtras().get("data");
                        } else {
                            // Otherwise the image is decoded from its content address and rotated
                            // by the EXIF tag of its file path.
                            Uri orgUri = data.getData();
                            String convertedPath = getRealPathFromURI(orgUri);
                            try {
                                Bitmap decodedBitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(orgUri));
                                // a provider that gives no file path has no EXIF to read here
                                ExifInterface ei = convertedPath == null ? null : new ExifInterface(convertedPath);
                                int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_UNDEFINED);
                                // An undefined orientation keeps the decoded bitmap.
                                // rotateBitmapExif also returns the bitmap unchanged for the
                                // normal value 1.
                                if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {

                                    Bitmap rotatedBitmap = rotateBitmapExif(decodedBitmap, orientation);
                                    myBitmap = rotatedBitmap;

                                } else {
                                    myBitmap = decodedBitmap;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (requestCode == 500) {
                            date_image_img.setImageBitmap(myBitmap);
                            date_image_img.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            date_upload_image_iv.setImageBitmap(myBitmap);
                            date_upload_image_iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    } else {
                        // Same decode-and-rotate path, for a result Intent with no extras at all.
                        Uri orgUri = data.getData();
                        String convertedPath = getRealPathFromURI(orgUri);
                        try {
                            Bitmap decodedBitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(orgUri));
                            ExifInterface ei = convertedPath == null ? null : new ExifInterface(convertedPath);
                            int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_UNDEFINED);
                            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {

                                Bitmap rotatedBitmap = rotateBitmapExif(decodedBitmap, orientation);
                                myBitmap = rotatedBitmap;

                            } else {
                                myBitmap = decodedBitmap;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        if (requestCode == 500) {
                            date_image_img.setImageBitmap(myBitmap);
                            date_image_img.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            date_upload_image_iv.setImageBitmap(myBitmap);
                            date_upload_image_iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }

                } else {
                    // No result Intent: an older-version camera shot, read back from the temp.png
                    // file set in selectImage.
                    if (requestCode == 500 || requestCode == 600) {
                        try {
                            String mypath = file.getAbsolutePath();
                            Bitmap decodedBitmap = BitmapFactory.decodeFile(mypath);
                            ExifInterface ei = new ExifInterface(mypath);
                            int orientation = ei.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_UNDEFINED);

                            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {

                                Bitmap rotatedBitmap = rotateBitmapExif(decodedBitmap, orientation);
                                myBitmap = rotatedBitmap;

                            } else {
                                myBitmap = decodedBitmap;
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // 500 fills the normal form's image, and 600 fills the suggestion image.
                        if (requestCode == 500) {
                            date_image_img.setImageBitmap(myBitmap);
                            date_image_img.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            date_upload_image_iv.setImageBitmap(myBitmap);
                            date_upload_image_iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                }
            }
        }
    }

    /**
     * A null Intent, or one whose action is ACTION_IMAGE_CAPTURE, counts as a camera result and
     * yields the profile.png address in the external cache. Any other Intent yields its data
     * address.
     */
    public Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    /**
     * Returns null when the external cache directory is unavailable.
     */
    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        File getImage = getActivity().getExternalCacheDir();
        if (getImage != null) {
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "profile.png"));
        }
        return outputFileUri;
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio, enlarging small images
     * as well. With 1000: 4000x3000 (ratio 1.33) becomes 1000x750, 3000x4000 (ratio 0.75) becomes
     * 750x1000, and a square falls to the else branch and becomes 1000x1000.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;

        // Landscape images are bounded by width, portrait ones by height.
        if (bitmapRatio > 1) {
            width = maxSize;
            // The int cast truncates, so 1500x1000 (ratio 1.5) gives a height of 666, not 667.
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Scales to a longer side of 1000, then writes a PNG named name + ".png" into the app's
     * private files directory. PNG is lossless, so the quality value 80 has no effect. A write
     * failure is only logged, and the File is still returned, possibly missing or partial.
     */
    private File persistImage(Bitmap bitmap, String name, Context mContext) {
        bitmap = getResizedBitmap(bitmap, 1000);
        File filesDir = mContext.getFilesDir();
        File imageFile = new File(filesDir, name + ".png");

        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
        Log.e("file", "" + imageFile);
        return imageFile;
    }

    private Bitmap rotatedImage(Bitmap bitmap, File file) {
        try {
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {

                default:
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, 100, 100, matrix, true);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Decodes an InputStream into a Bitmap off the main thread and shows it in an ImageView held
     * only weakly, so the task does not keep a discarded view alive. The loading popup stays open
     * while the task runs.
     */
    private class imageLongRunTask extends AsyncTask<InputStream, Void, Bitmap> {

        private WeakReference<ImageView> imageViewReference = null;
        int myRequestCode;

        public imageLongRunTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected void onPreExecute() {
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
            Log.e("onPreExecutive", "called");
        }

        @Override
        protected Bitmap doInBackground(InputStream... params) {
            Bitmap pictureBitmap = BitmapFactory.decodeStream(params[0]);
            return pictureBitmap;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Nothing is set when decoding failed or the view was collected, but the popup closes
            // either way.
            if ((imageViewReference != null) && (result != null)) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(result);
                }
            }
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
        }

    }


    /**
     * Runs the file-writing step of the post chain in the background and hands off to callPostDate
     * on the main thread.
     */
    private class convertToFileTask extends AsyncTask<String, Void, File> {
        private File imgFile1;
        /**
         * Shadows the fragment's myBitmap with the value passed at construction.
         */
        Bitmap myBitmap;

        public convertToFileTask(Bitmap myBitmap) {
            this.myBitmap = myBitmap;
        }

        @Override
        protected File doInBackground(String... params) {
            Random rand = new Random();
            Set<String> identifiers = new HashSet<>();
            String alphabets = "ABCDEFGHIJKLMNOPQRSTUVWXYZ12345674890";
            // The returned name becomes the PNG's file name.
            String randomName = ProjectUtility.getUtilityInstance().randomIdentifier(alphabets, rand, identifiers);
            // With no bitmap no file is written and null is returned. The upload step then reads
            // the picture from the screen instead.
            if (myBitmap != null) {
                imgFile1 = persistImage(myBitmap, randomName, mContext);
            }
            return imgFile1;
        }

        @Override
        protected void onPostExecute(File result) {
            // Must come before callPostDate, so the upload branch of the callback finds the new
            // file.
            userImageFile = result;
            callPostDate();

        }

        @Override
        protected void onPreExecute() {
            // The popup opened here stays open through callPostDate, which opens it again, until
            // the upload response or an error closes it.
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

}

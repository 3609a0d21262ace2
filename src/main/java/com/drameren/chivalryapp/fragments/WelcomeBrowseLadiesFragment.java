/*
 * Shows a swipeable stack of five hard-coded profile cards, each with a date idea, inside a
 * SwipeFlingAdapterView. onCreateView first runs initViews, which finds the card container and
 * creates an empty list. It then runs workArea, which wraps that list in the inner adapter,
 * installs the fling listener and calls prepareDateData to fill the list and attach the adapter.
 * The fragment and the adapter hold the same list object, so removing the first entry in the
 * listener also shortens what the adapter reports. The adapter binds each entry's text fields into
 * the card and loads its two pictures with Picasso.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.adapters.WelcomeBrowseListAdapter;
import com.drameren.chivalryapp.models.BrowseLadiesListPojo;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WelcomeBrowseLadiesFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView gent_date_rv;
    private View view;
    /**
     * Backing list shared with myAppAdapter; the listener removes from index 0, so entries are
     * consumed from the front as cards leave.
     */
    private ArrayList<BrowseLadiesListPojo> browseListPojoArrayList;
    private SwipeFlingAdapterView flingContainer;
    private MyAppAdapter myAppAdapter;
    /**
     * Public and reassigned on every getView call, so it points at the holder of the card bound
     * most recently, not at any fixed card.
     */
    public ViewHolder viewHolder;
    private Dialog dialog;
    /**
     * Set from getActivity in onCreate and used for the Dialog, the adapter and each Picasso load
     * in getView.
     */
    private Context mContext;
    private WelcomeBrowseListAdapter browseListAdapter;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Stores the two strings in the argument bundle, which the framework keeps when it re-creates
     * the fragment; onCreate reads them back into mParam1 and mParam2.
     */
    public static WelcomeBrowseLadiesFragment newInstance(String param1, String param2) {
        WelcomeBrowseLadiesFragment fragment = new WelcomeBrowseLadiesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public WelcomeBrowseLadiesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        dialog = new Dialog(mContext);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.ladies_browse_welcome_screen, container, false);
        // initViews has to run first, because workArea dereferences both flingContainer and the
        // list that initViews creates.
        initViews();
        workArea();
        return view;
    }


    private void initViews() {
        flingContainer = (SwipeFlingAdapterView) view.findViewById(R.id.tinder_frame);
        browseListPojoArrayList = new ArrayList<>();
    }

    private void workArea() {
        // Built while the list is still empty; because the adapter keeps the list reference rather
        // than a copy, the entries added later in prepareDateData show up through getCount.
        myAppAdapter = new MyAppAdapter(mContext, browseListPojoArrayList);
        // The container calls removeFirstObjectInAdapter when a card leaves, and the exit
        // callbacks then redraw the stack from the shortened list.
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Drops the card that just left; with five cards, after two swipes getCount
                // returns 3 and the former third entry sits at index 0.
                browseListPojoArrayList.remove(0);
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                myAppAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                myAppAdapter.notifyDataSetChanged();
            }

            // No reload happens here, so the stack holds only the entries added in
            // prepareDateData.
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // The selected view is the card currently on top; the null check covers the case
                // where no card is shown.
                View view = flingContainer.getSelectedView();
                if (view != null) {
                    // The card's background frame is made fully transparent while it is being
                    // dragged.
                    view.findViewById(R.id.background).setAlpha(0);
                    // The sign of scrollProgressPercent gives the drag direction: at -0.4 the
                    // right indicator gets alpha 0.4 and the left stays 0, while at 0.6 the left
                    // indicator gets 0.6 and the right gets 0.
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                    // The left indicator's drawable is reassigned on every scroll callback, not
                    // once when the card is inflated.
                    view.findViewById(R.id.item_swipe_left_indicator).setBackground(getResources().getDrawable(R.drawable.like));
                }
            }
        });

        prepareDateData();
    }

    /**
     * Adds five entries of seven strings each and then attaches the adapter; it runs after the
     * fling listener is set, so the container already has its callbacks when the cards appear.
     */
    private void prepareDateData() {
        BrowseLadiesListPojo browseListPojo = new BrowseLadiesListPojo(
                "Issac",
                "27",
                "2345 miles",
                "Need for Speed",
                "I live for roller coasters. Let's spend a day at Six Flags riding as many as we can before we puke.",
                "https://media.example/uploads/profile_gallery/file/23522/344WZ.png",
                "https://media.example/uploads/admin_suggestion/image/90/six-flags-joker-roller-coaster.jpg"
        );
        browseListPojoArrayList.add(browseListPojo);

        BrowseLadiesListPojo browseListPojo1 = new BrowseLadiesListPojo(
                "Frank",
                "27",
                "30 miles",
                "Water Biking on the Bay",
                "Did you know that there are canals in Long Beach? Join me on a waterbike built for two as we explore Naples Island while getting a bit of a workout while we're at it. The best part about waterbiking? Not only does the hydro-bike fit the two of us, there's just enough room for a stocked cooler for a picnic on the shore.",
                "https://media.example/uploads/profile_gallery/file/24498/man1.jpg",
                "https://media.example/uploads/admin_suggestion/image/371/o.jpg"
        );
        browseListPojoArrayList.add(browseListPojo1);

        BrowseLadiesListPojo browseListPojo2 = new BrowseLadiesListPojo(
                "Berry",
                "31",
                "1024 miles",
                "Gotham Dream Cars",
                "While it sure is fun to see all of the beautiful cars that call Los Angeles home, it's definitely more fun to drive one. Let's head to Gotham Dream Cars and rent one of their exotic automobiles to take a driving tour of the city. We can head to downtown and drive under the skyscrapers of downtown with the top down, or fit right in on Mulholland Drive as the stars and studio heads drive by. Afterwards, we'll park our wheels and grab a bite to eat before returning our dream car back to the shop.",
                "https://media.example/uploads/profile_gallery/file/24635/4US1C9.png",
                "https://media.example/uploads/admin_suggestion/image/276/home-dream-car-tour-6815823cf60b510fea19c73bcec43588.jpg"
        );
        browseListPojoArrayList.add(browseListPojo2);

        BrowseLadiesListPojo browseListPojo3 = new BrowseLadiesListPojo(
                "Charlie",
                "26",
                "200 miles",
                "Rooftop Movies Under the Stars",
                "Let's taking full advantage of the Montalbán and LEVEL's rooftop. I want to take you on the most unique and incredible movie-going opportunity for film lovers, plus some pretty great rooftop views. We'll have our very own comfy lawn chair, as well as blankets on request for the ultimate cozy experience.",
                "https://media.example/uploads/profile_gallery/file/4484/7652557bdd5d32c0ddb55450d18890dc--handsome-guys-attractive-men.jpg",
                "https://media.example/uploads/admin_suggestion/image/24/image__4_.jpg"
        );
        browseListPojoArrayList.add(browseListPojo3);

        BrowseLadiesListPojo browseListPojo4 = new BrowseLadiesListPojo(
                "Zac",
                "23",
                "12 miles",
                "Yogascape",
                "Let's go on a trip to the middle of the dessert or the top of a snow-peaked mountain without leaving the comfort of LA. Let me treat you to a restorative and challenging trip at Yogascape. After we finish up our class, let's take advantage of our WeHo locale and grab a bite to eat while we get to know one another.",
                "https://media.example/uploads/profile_gallery/file/4485/Hot-Mens-Long-Hairstyles.jpg",
                "https://media.example/uploads/admin_suggestion/image/939/DianA-TRIANGLE-POSE-2000x1200.jpg"
        );
        browseListPojoArrayList.add(browseListPojo4);


        flingContainer.setAdapter(myAppAdapter);
        // Clears any card views already laid out; the notification that follows makes the
        // container rebuild the stack from the five-entry adapter.
        flingContainer.removeAllViewsInLayout();
        myAppAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards the URI only while a listener reference is held; onDetach clears that reference.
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
        // Dropping the reference stops a detached fragment from calling back into its former host.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Card adapter over the shared list; as a non-static inner class it reads the fragment's
     * mContext, viewHolder and flingContainer directly.
     */
    public class MyAppAdapter extends BaseAdapter {
        private List<BrowseLadiesListPojo> browseSingleLadiesListList = new ArrayList<>();
        private Context context;

        public MyAppAdapter(Context mContext, ArrayList<BrowseLadiesListPojo> browseListPojoArrayList) {
            // Clears the freshly made empty list, which is then replaced by the caller's list, so
            // the adapter and the fragment end up sharing one list object.
            browseSingleLadiesListList.clear();
            browseSingleLadiesListList = browseListPojoArrayList;
            context = context;
        }

        @Override
        public int getCount() {
            // Shrinks by one with each swipe, because the fragment removes entries from this same
            // list.
            return browseSingleLadiesListList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the list entry; getItemId likewise returns
            // the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;


            // A null convertView means there is no card to recycle, so a new one is inflated and
            // its child views are cached in a holder attached with setTag; a recycled card reuses
            // the holder it already carries.
            if (rowView == null) {

                rowView = getLayoutInflater().inflate(R.layout.welcome_screen_browse_item_view, parent, false);
                // configure view holder
                viewHolder = new ViewHolder();
                viewHolder.DataText = (TextView) rowView.findViewById(R.id.bookText);

                viewHolder.background = (FrameLayout) rowView.findViewById(R.id.background);
                viewHolder.cardImage = (ImageView) rowView.findViewById(R.id.cardImage);

                viewHolder.browse_single_males_guy_profile_cv = (CircularImageView) rowView.findViewById(R.id.browse_single_males_guy_profile_cv);
                // The profile circle is set visible each time a new card view is created.
                viewHolder.browse_single_males_guy_profile_cv.setVisibility(View.VISIBLE);
                viewHolder.browse_single_males_name_tv = (TextView) rowView.findViewById(R.id.browse_single_males_name_tv);
                viewHolder.browse_single_males_list_age_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_age_tv);
                viewHolder.browse_single_males_list_date_title_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_date_title_tv);
                viewHolder.browse_single_males_list_date_desc_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_date_desc_tv);
                viewHolder.browse_single_males_list_distance_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_distance_tv);
                viewHolder.browse_single_males_list_dot_tv = (ImageView) rowView.findViewById(R.id.browse_single_males_list_dot_tv);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // When the list has entries, the card at position is filled from that entry; when it
            // is empty, only the container's background is cleared and the card is returned
            // unbound.
            if (browseSingleLadiesListList.size() > 0) {

                viewHolder.browse_single_males_name_tv.setText(browseSingleLadiesListList.get(position).getName());
                viewHolder.browse_single_males_list_age_tv.setText(browseSingleLadiesListList.get(position).getAge());
                viewHolder.browse_single_males_list_date_title_tv.setText(browseSingleLadiesListList.get(position).getDate_title());
                viewHolder.browse_single_males_list_date_desc_tv.setText(browseSingleLadiesListList.get(position).getDesc());
                viewHolder.browse_single_males_list_distance_tv.setText(browseSingleLadiesListList.get(position).getDistance());


                // date picture and profile picture
                String productLargeImageUrlTrimmedSpace = browseSingleLadiesListList.get(position).getDate_image();
                String productSmallImageUrlTrimmedSpace = browseSingleLadiesListList.get(position).getImage();


                // Spaces become %20 before loading, so "a b.jpg" turns into "a%20b.jpg"; both
                // getters must return non-null strings because replaceAll runs before the empty
                // check.
                productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");

                if (!productLargeImageUrlTrimmedSpace.isEmpty()) {
                    // A URL is loaded only if it contains .png, .jpg or .jpeg anywhere in the
                    // string; any other URL starts no load, and the image view keeps whatever it
                    // already showed.
                    if (productLargeImageUrlTrimmedSpace.contains(".png") ||
                            productLargeImageUrlTrimmedSpace.contains(".jpg") ||
                            productLargeImageUrlTrimmedSpace.contains(".jpeg")) {
                        // Picasso shows side_nav_bar while loading and on failure, then fits and
                        // center-crops the date picture into cardImage; both callbacks are empty,
                        // so that drawable is the only sign of a failed load.
                        Picasso.with(mContext)
                                .load(productLargeImageUrlTrimmedSpace)
                                .placeholder(R.drawable.side_nav_bar)
                                .error(R.drawable.side_nav_bar)
                                .fit()
                                .centerCrop()
                                .into(viewHolder.cardImage, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                    }

                }
                // Applies the same space encoding and extension check to the profile picture,
                // which goes into the circular view.
                productSmallImageUrlTrimmedSpace = productSmallImageUrlTrimmedSpace.replaceAll(" ", "%20");

                if (!productSmallImageUrlTrimmedSpace.isEmpty()) {
                    if (productSmallImageUrlTrimmedSpace.contains(".jpg") ||
                            productSmallImageUrlTrimmedSpace.contains(".png") ||
                            productSmallImageUrlTrimmedSpace.contains(".jpeg")) {
                        Picasso.with(mContext)
                                .load(productSmallImageUrlTrimmedSpace)
                                .placeholder(R.drawable.side_nav_bar)
                                .error(R.drawable.side_nav_bar)
                                .fit()
                                .centerCrop()
                                .into(viewHolder.browse_single_males_guy_profile_cv, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                    }

                }

            } else {
                flingContainer.setBackground(null);

            }
            return rowView;
        }
    }

    /**
     * Caches one card's child views so a recycled card skips the findViewById calls; getView
     * stores it as the view's tag and reads it back from there.
     */
    public static class ViewHolder {
        public static FrameLayout background;

        public TextView DataText;
        public ImageView cardImage;
        public CircularImageView browse_single_males_guy_profile_cv;
        public TextView browse_single_males_list_date_title_tv;
        public TextView browse_single_males_list_date_desc_tv;
        public TextView browse_single_males_name_tv;
        public TextView browse_single_males_list_age_tv;
        public TextView browse_single_males_list_distance_tv;
        public ImageView browse_single_males_list_dot_tv;

    }
}

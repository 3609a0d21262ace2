/*
 * Shows filter options as tappable cards and marks chosen ones with a check image, in "multiple"
 * or single-choice mode depending on selectionType. A click reaches disableRow, which replaces the
 * static mDisabledRows list with the clicked id and requests a full rebind. onBindViewHolder then
 * reads mDisabledRows, anySelected and each item's selected flag to set every row's image.
 * mDisabledRows is created only when null, so the last chosen id carries over to later adapter
 * instances, while each constructor resets selectedListItemNames.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.models.MoreFilterListPojo;

import java.util.ArrayList;
import java.util.List;

public class BrowseMoreFilterListAdapter extends RecyclerView.Adapter<BrowseMoreFilterListAdapter.MyViewHolder> {
    private Context mContext;
    private List<MoreFilterListPojo> moreFilterListPojos;
    private boolean isChecked;
    public static ArrayList<String> selectedListItemIds;
    /**
     * Static and recreated by every constructor; getItemRowName appends to it, so names gather
     * across calls until the next adapter is built.
     */
    public static ArrayList<String> selectedListItemNames;
    /**
     * Holds at most one id after any disableRow call; all instances share it and the constructor
     * never resets it.
     */
    public static ArrayList<String> mDisabledRows;
    private String selectionType;
    private int previousPostion;
    /**
     * Set to true by a click on a row named "Any" (ignoring case) in multiple mode, and back to
     * false by a click on any other row; while true, only the row whose id is in mDisabledRows
     * shows its check image.
     */
    private boolean anySelected;

    public BrowseMoreFilterListAdapter(Context mContext, List<MoreFilterListPojo> moreFilterListPojos,
                                       ArrayList<String> preSelectedIds,String selectionType) {
        this.mContext = mContext;
        this.moreFilterListPojos = moreFilterListPojos;
        this.selectionType = selectionType;
        this.isChecked = false;
        selectedListItemNames = new ArrayList<>();
        if (mDisabledRows == null) {
            mDisabledRows = new ArrayList<>();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public CardView card_view;
        public AppCompatImageView home_recent_updated_icon_iv;
        private ImageView ivImage;
        private SwipeRevealLayout message_conv_swipe_layout;
        private View deleteLayout,frontLayout,archieve_layout;

        public MyViewHolder(View view) {
            super(view);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.more_filter_item_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (moreFilterListPojos.size() > 0) {
            holder.tvContent.setText(moreFilterListPojos.get(position).getName());

            // Each branch also rewrites the item's selected flag, so the model matches what is
            // drawn.
            if(anySelected) {
                if (mDisabledRows.contains(moreFilterListPojos.get(position).getId())) {
                    holder.ivImage.setVisibility(View.VISIBLE);
                    moreFilterListPojos.get(position).setSelected(true);
                } else {
                    holder.ivImage.setVisibility(View.GONE);
                    moreFilterListPojos.get(position).setSelected(false);
                }
            } else {
                // Whenever "Any" is not active, row 0 is drawn unchecked and its flag cleared
                // before the mode checks below.
                if(position==0) {
                    holder.ivImage.setVisibility(View.GONE);
                    moreFilterListPojos.get(position).setSelected(false);
                }
                // In multiple mode the item's own flag decides, so several rows can stay checked.
                if (selectionType.equalsIgnoreCase("multiple")) {
                    if (moreFilterListPojos.get(position).isSelected()) {
                        holder.ivImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivImage.setVisibility(View.GONE);
                    }
                } else {
                    // In single mode only the one id kept in mDisabledRows is checked.
                    if (mDisabledRows.contains(moreFilterListPojos.get(position).getId())) {
                        holder.ivImage.setVisibility(View.VISIBLE);
                        moreFilterListPojos.get(position).setSelected(true);
                    } else {
                        holder.ivImage.setVisibility(View.GONE);
                        moreFilterListPojos.get(position).setSelected(false);
                    }
                }
            }


            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionType.equalsIgnoreCase("multiple")) {

                        if(moreFilterListPojos.get(position).getName().equalsIgnoreCase("Any")) {
                            anySelected = true;
                            disableRow(moreFilterListPojos.get(position).getId());
                        } else {
                            anySelected = false;
                            // The toggle below runs inside this click, before the rebind that
                            // notifyDataSetChanged requests, so the rebind draws the new flag;
                            // e.g. an unchecked row is set selected here and stays checked when
                            // rebound.
                            disableRow(moreFilterListPojos.get(position).getId());
                            if (!moreFilterListPojos.get(position).isSelected()) {
                                holder.ivImage.setVisibility(View.VISIBLE);
                                moreFilterListPojos.get(position).setSelected(true);
                            } else {
                                holder.ivImage.setVisibility(View.INVISIBLE);
                                moreFilterListPojos.get(position).setSelected(false);
                            }
                        }

                    } else {
                        // Single mode needs no toggle, because the rebind checks only the row
                        // whose id disableRow just stored.
                        disableRow(moreFilterListPojos.get(position).getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return moreFilterListPojos.size();
    }

    /**
     * Clearing before adding keeps one id only: clicking id "7" after "3" leaves just "7".
     */
    public void disableRow(String id) {
        mDisabledRows.clear();
        mDisabledRows.add(id);
        notifyDataSetChanged();
    }

    /**
     * The argument is ignored; the call only forces a rebind.
     */
    public void getItemRowId(int tempPostion) {
        notifyDataSetChanged();
    }


    /**
     * In single mode only the id list is cleared; the name is appended either way and a rebind
     * follows.
     */
    public void getItemRowName(String name) {
        if(selectionType.equalsIgnoreCase("single")) {
            selectedListItemIds.clear();
        }
        selectedListItemNames.add(name);

        notifyDataSetChanged();
    }
}

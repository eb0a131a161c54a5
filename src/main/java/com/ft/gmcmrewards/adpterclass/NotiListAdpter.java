/*
 * Binds a list of PointsListModal items to rows inflated from points_list_item. Each row shows the
 * item's title, date and user-viewed text. Tapping a row opens DetailActivity with the item's id
 * and type as extras. RecyclerView calls onCreateViewHolder to inflate a row and MyViewHolder to
 * cache its views, then onBindViewHolder to fill the row for a position. getItemCount takes the
 * row count straight from the list.
 */
package com.ft.gmcmrewards.adpterclass;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.gmcmrewards.R;
import com.ft.gmcmrewards.activityclass.DetailActivity;
import com.ft.gmcmrewards.modalclass.PointsListModal;

import java.util.ArrayList;

public class NotiListAdpter extends RecyclerView.Adapter<NotiListAdpter.MyViewHolder> {
    Context context;
    /**
     * Kept as the caller's list, not a copy, so getItemCount and onBindViewHolder read it
     * directly; a null list makes both throw.
     */
    ArrayList<PointsListModal> pointsListModalList;

    public NotiListAdpter(Context context, ArrayList<PointsListModal> pointsListModalList) {
        this.context = context;
        this.pointsListModalList = pointsListModalList;
    }


    /**
     * Looks each child view up once when a row is inflated, so binding a recycled row doesn't
     * repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title, txt_date, txt_view;
        public LinearLayout lin_openbtn;


        public MyViewHolder(View view) {
            super(view);
            txt_title = view.findViewById(R.id.txt_tilte);
            txt_date = view.findViewById(R.id.txt_date);
            txt_view = view.findViewById(R.id.txt_view);
            lin_openbtn = view.findViewById(R.id.lin_openbtn);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.points_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        PointsListModal pointsListModal = pointsListModalList.get(position);

        // Every row in this list shows the open-button container, whatever state the recycled
        // holder had.
        holder.lin_openbtn.setVisibility(View.VISIBLE);

        holder.txt_title.setText(pointsListModal.getPointsTitle());
        holder.txt_date.setText(pointsListModal.getPointsDate());
        holder.txt_view.setText(pointsListModal.getPointsUserViewed());

        // The listener captures the item bound at this position, and each rebind of a recycled
        // holder replaces it, so a tap always opens the item shown. The extra keys "PointsId" and
        // "PointsType" are the same strings PointsListAdpter sends.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("PointsId",pointsListModal.getPointsID());
                intent.putExtra("PointsType",pointsListModal.getPointsType());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pointsListModalList.size();
    }


}

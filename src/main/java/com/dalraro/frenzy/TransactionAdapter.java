/*
 * Shows TransactionItem rows in a RecyclerView, writing reason, amount with its unit, type, date
 * and status into the transaction_item layout. The list is kept, not copied, so its owner must
 * notify the adapter after changing it.
 */
package com.dalraro.frenzy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    private final ArrayList<TransactionItem> items;

    public TransactionAdapter(ArrayList<TransactionItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionItem item = items.get(position);
        holder.tvReason.setText(item.reason);
        // A double concatenates with its decimal part, so amount 150 with amountType "points"
        // shows as "150.0 points".
        holder.tvAmount.setText(item.amount + " " + item.amountType);
        holder.tvType.setText(item.type);
        holder.tvDate.setText(item.date);
        holder.tvStatus.setText(item.status);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvReason, tvAmount, tvType, tvDate, tvStatus;

        /**
         * All five TextViews are looked up once per holder, so transaction_item must contain every
         * one of these ids.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvReason = itemView.findViewById(R.id.tvReason);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvType = itemView.findViewById(R.id.tvType);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }
}

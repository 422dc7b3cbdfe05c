/*
 * Lists DepositPackage rows showing amount and percent; each row's buy button opens
 * ConfirmDepositActivity with that package's amount and percent as extras. Rows are inflated with
 * the adapter's own context, not the parent's.
 */
package com.dalraro.frenzy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DepositAdapter extends RecyclerView.Adapter<DepositAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<DepositPackage> packages;

    public DepositAdapter(Context context, ArrayList<DepositPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DepositPackage pack = packages.get(position);
        // Amount is shown after a taka sign and percent before a percent sign, for example amount
        // 500 and percent 10 give "৳500" and "10%".
        holder.tvAmount.setText("৳" + pack.getAmount());
        holder.tvPercent.setText(pack.getPercent() + "%");
        // Each bind replaces the listener, so a recycled row always opens the package bound at its
        // current position.
        holder.buyBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, ConfirmDepositActivity.class);
            intent.putExtra("amount", pack.getAmount());
            intent.putExtra("percent", pack.getPercent());
            // startActivity is called on the stored context; a non-activity context here would
            // need FLAG_ACTIVITY_NEW_TASK, which is not set.
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount, tvPercent;
        Button buyBtn;

        ViewHolder(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvPercent = itemView.findViewById(R.id.tvPercent);
            buyBtn = itemView.findViewById(R.id.buyBtn);
        }
    }
}

/*
 * Feeds a RecyclerView from a list of ChatMessage, choosing one of two row layouts per message by
 * whether its sender equals the sender given at construction, and binding only the message text.
 * The list is kept, not copied, so callers who change it must notify the adapter themselves.
 */
package com.dalraro.frenzy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private static final int OWN = 1, OTHER = 0;
    private final List<ChatMessage> messages;
    private final String currentSender;

    public ChatAdapter(List<ChatMessage> messages, String currentSender) {
        this.messages = messages;
        this.currentSender = currentSender;
    }

    @Override
    public int getItemViewType(int position) {
        // Exact, case-sensitive string match; any other sender counts as OTHER.
        return messages.get(position).sender.equals(currentSender) ? OWN : OTHER;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // OWN rows use item_message_user and all others item_message_admin; both layouts need a
        // messageText view.
        int layout = viewType == OWN ? R.layout.item_message_user : R.layout.item_message_admin;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.messageText.setText(messages.get(position).message);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;

        ViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.messageText);
        }
    }
}

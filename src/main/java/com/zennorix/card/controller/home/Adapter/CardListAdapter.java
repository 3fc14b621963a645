/*
 * Binds a list of cards to RecyclerView rows that each show a card's name, and passes taps and
 * long presses to the listener along with the card bound to that row. The whole list can be
 * swapped through updateDataSet.
 */
package com.zennorix.card.controller.home.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennorix.card.R;
import com.zennorix.card.model.Card;

import java.util.List;

/**
 * One row per saved card, showing its name. Taps and long presses go to the listener.
 */
public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ViewHolder> {

    private final Context context;
    private final CardListAdapterListener listener;
    /**
     * Null until HomeFragment's first reloadData.
     */
    private List<Card> dataSet;

    public CardListAdapter(Context context, List<Card> dataSet, CardListAdapterListener listener) {
        this.context = context;
        this.dataSet = dataSet;
        this.listener = listener;
    }

    /**
     * Only the reference changes; rows are not redrawn until the caller notifies the RecyclerView
     * of the change.
     */
    public void updateDataSet(List<Card> dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the listeners below report the card of this binding; when a recycled holder is
        // bound again, new listeners replace these.
        final Card card = dataSet.get(position);
        holder.nameText.setText(card.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(card);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(card);
                // Returning true consumes the long press, so the release does not also fire the
                // click listener.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached before a list is
        // set.
        return dataSet == null ? 0 : dataSet.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.card_name_text);
        }
    }

    public interface CardListAdapterListener {
        void onItemClick(Card card);

        void onItemLongClick(Card card);
    }
}

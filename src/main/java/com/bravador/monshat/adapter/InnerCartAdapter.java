/*
 * Shows the items of one cart card: name, quantity, price and any additions, one per line.
 * DetailedCartAdapter makes one per card and passes in the items already filtered for that card.
 * Each bind fills the row from its CartModel and sets a click listener that passes that model on.
 */
package com.bravador.monshat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravador.monshat.R;
import com.bravador.monshat.model.CartModel;

import java.util.List;

public class InnerCartAdapter extends RecyclerView.Adapter<InnerCartAdapter.MyViewHolder> {

    private Context context;
    private List<CartModel> models;
    private LayoutInflater inflater;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(CartModel item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView itemName,
                quantity, price,additional;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemName=itemView.findViewById(R.id.item_name);
            quantity=itemView.findViewById(R.id.quantity);
            price=itemView.findViewById(R.id.price);
            additional=itemView.findViewById(R.id.additional);

        }

        /**
         * Quantity and price are appended to localized label strings.
         */
        public void setData(CartModel cartModel, int position) {
            itemName.setText(cartModel.itemName);
            quantity.setText(context.getString(R.string.quantity)+cartModel.quantity);
            price.setText(context.getString(R.string.price)+cartModel.itemPrice);
            StringBuilder builder=new StringBuilder();
            // The additions view is hidden for an empty list; otherwise each addition is followed
            // by a newline, so ["Cheese", "Sauce"] gives "Cheese\nSauce\n".
            additional.setVisibility(cartModel.itemAdditions.size()==0?View.GONE:View.VISIBLE);
            for (String item: cartModel.itemAdditions){
                builder.append(item);
                builder.append("\n");
            }
            additional.setText(builder.toString());
        }

        /**
         * The listener is set again on each bind, so a recycled row reports the item it shows now.
         */
        public void bind(final CartModel cartModel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(cartModel);
                }
            });
        }
    }

    /**
     * The context is kept for label strings in setData; the inflater is only made when it is
     * non-null.
     */
    public InnerCartAdapter(Context ctx, List<CartModel> models, OnItemClickListener listener) {
        this.context = ctx;
        this.models = models;
        this.listener=listener;
        if (ctx != null) {
            inflater = LayoutInflater.from(ctx);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the cartmodel layout, inflated without attaching.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cartmodel, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(models.get(position), position);
        holder.bind(models.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}

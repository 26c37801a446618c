/*
 * Lists carts as cards, each with restaurant name, restaurant address, total price and a nested
 * list of its items. onBindViewHolder calls setData, which keeps only the card's items whose
 * cartId matches the card's cartId and hands them to a new InnerCartAdapter inside the card. bind
 * then routes a tap on the card to the listener given to the constructor. The filtered list is
 * held in an adapter-level field that each setData replaces with a new list.
 */
package com.bravador.monshat.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravador.monshat.R;
import com.bravador.monshat.model.CartModel;
import com.bravador.monshat.model.DetailedCartModel;

import java.util.ArrayList;
import java.util.List;

public class DetailedCartAdapter extends RecyclerView.Adapter<DetailedCartAdapter.MyViewHolder> {

    private Context context;
    private List<DetailedCartModel> models;
    /**
     * Held by the adapter, not by a holder: the holder constructor and each setData assign a new
     * list, so each inner adapter keeps the list it was given.
     */
    private List<CartModel> cartModels;
    private LayoutInflater inflater;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(DetailedCartModel item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView title,restaurantAddress,total;
        /**
         * Nested list showing this card's items.
         */
        private RecyclerView innercartitems;
        DetailedCartModel detailedCartModel;
        float totalValue;int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            card =itemView.findViewById(R.id.card);
            title=itemView.findViewById(R.id.restaurant);
            restaurantAddress=itemView.findViewById(R.id.restaurantAddress);
            innercartitems=itemView.findViewById(R.id.innercartitems);
            total=itemView.findViewById(R.id.total);
            // With nested scrolling off, the inner list moves with the outer list instead of
            // scrolling on its own; fixed size tells RecyclerView that its own size doesn't depend
            // on its content.
            innercartitems.setNestedScrollingEnabled(false);
            innercartitems.setHasFixedSize(true);
            cartModels=new ArrayList<>();
        }

        public void setData(DetailedCartModel detailedCartModel, int position) {
            this.position = position;
            this.detailedCartModel = detailedCartModel;
            // totalPrice is parsed as a float, so "12.50" shows as 12.5; a non-numeric string
            // throws NumberFormatException.
            totalValue = Float.parseFloat(detailedCartModel.totalPrice);
            // each card gets its own list of matching items
            cartModels=new ArrayList<>();
            for(CartModel model :detailedCartModel.cartModels){
                // Items are matched by cart id, so only this card's items are shown.
                if (model.cartId==detailedCartModel.cartId){
                    cartModels.add(model);
                }
            }
            // Html.fromHtml renders markup in the label resource, and the name is joined into that
            // HTML text as it stands.
            title.setText(Html.fromHtml(context.getString(R.string.restaurant)+detailedCartModel.restaurantName));
            restaurantAddress.setText(Html.fromHtml(context.getString(R.string.restaurant_address)+detailedCartModel.restaurantAddress));
            total.setText(context.getString(R.string.required_cost)+totalValue);
            // A new inner adapter is built on every bind; tapping an inner item does nothing.
            InnerCartAdapter adapter = new InnerCartAdapter(context, cartModels, new InnerCartAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CartModel item) {

                }
            });
            innercartitems.setAdapter(adapter);
            innercartitems.setItemAnimator(new DefaultItemAnimator());
            innercartitems.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            adapter.notifyItemChanged(detailedCartModel.cartModels.size());
        }

        /**
         * The click listener is set again on each bind, so a recycled card reports the model it
         * shows now.
         */
        public void bind(final DetailedCartModel detailedCartModel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(detailedCartModel);
                }
            });
        }
    }

    /**
     * The inflater is only made for a non-null context; onCreateViewHolder inflates through the
     * parent's context instead.
     */
    public DetailedCartAdapter(Context ctx, List<DetailedCartModel> models, OnItemClickListener listener) {
        this.context = ctx;
        this.models = models;
        this.listener=listener;
        if (ctx != null) {
            inflater = LayoutInflater.from(ctx);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_cart, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Fills the views first, then wires the click for the same model.
        holder.setData(models.get(position), position);
        holder.bind(models.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}

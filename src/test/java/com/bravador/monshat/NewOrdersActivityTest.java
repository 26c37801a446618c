/*
 * Tests the new orders list: row text and statuses, pull to refresh, the next page on scroll, and
 * each row's reject and accept buttons. Its static helpers are also used by the previous orders
 * and detail tests. They wait for a list to fill, bind rows off screen, fire the refresh and
 * record insertions.
 */
package com.bravador.monshat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewOrdersActivityTest extends AppTest {

    static NewOrdersActivity newOrders() {
        MainScreenActivity mainScreen = MainScreenActivityTest.mainScreen();
        mainScreen.findViewById(R.id.newOrders).performClick();
        return next(mainScreen, NewOrdersActivity.class);
    }

    /** Waits until the list holds the rows and shows the first of them. */
    static RecyclerView loaded(Activity activity, int listId, int rows) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // All three conditions must hold: the adapter set, the row count reached, and at least one
        // row laid out so that getChildAt(0) returns a row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /** The row that the list's adapter makes for a position, shown or not. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder of view type 0, bound outside the layout, reaches rows beyond the screen;
        // this relies on the adapter having that one row type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Pulls the list down: the layout hands the pull to its refresh listener, as the gesture's end does. */
    static void pull(Activity activity) throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // The listener sits in a private field of SwipeRefreshLayout, and reflection reaches it
        // because no touch gesture is played.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set before the listener runs, matching the layout's order.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** Keeps the start and count of the rows that the list's adapter reports as inserted. */
    static int[] insertions(RecyclerView list) {
        // Element 0 is the start position and element 1 the count; a later insertion overwrites an
        // earlier one.
        int[] inserted = new int[2];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        return inserted;
    }

    @Test
    public void rowsShowEachOrderWithItsStatus() throws Exception {
        RecyclerView list = loaded(newOrders(), R.id.newOrdersList, 5);
        View first = list.getChildAt(0);
        assertEquals("Oasis Restaurant", text(first, R.id.orderTitle));
        assertEquals("Order number: 101", text(first, R.id.orderId));
        assertEquals("Cost: 77", text(first, R.id.orderPrice));
        assertEquals("Address: حي النرجس، شارع 10", text(first, R.id.orderAddress));
        assertEquals("Status: Preparing", text(first, R.id.orderStatus));
        // Rows 1 and 2 may lie off screen, so row binds them directly.
        assertEquals("Status: Delivered", text(row(list, 1), R.id.orderStatus));
        assertEquals("Status: Accepted", text(row(list, 2), R.id.orderStatus));
    }

    @Test
    public void pullingReloadsTheFirstPage() throws Exception {
        NewOrdersActivity activity = newOrders();
        RecyclerView list = loaded(activity, R.id.newOrdersList, 5);
        // After this change to order 101 in the server data, the reloaded first page must start
        // with 102.
        api.data.getJSONArray("orders").getJSONObject(0).put("status", 2);
        pull(activity);
        list.scrollBy(0, 2000); // while the refresh runs
        // The count stays five after the refresh, because the reload replaces the first page
        // rather than appending to it.
        loaded(activity, R.id.newOrdersList, 5);
        // Waits on the text as well, since the rows may be rebound after the count settles.
        await(() -> text(list.getChildAt(0), R.id.orderId).equals("Order number: 102"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        RecyclerView list = loaded(newOrders(), R.id.newOrdersList, 5);
        int[] inserted = insertions(list);
        // Position 4 is the last of the five rows, so the end of the list comes into view.
        list.scrollToPosition(4);
        await(() -> list.getAdapter().getItemCount() == 7);
        // The second page adds two rows at the end: start 5, count 2, so the list is appended to,
        // not reset.
        assertArrayEquals(new int[] {5, 2}, inserted);
        // Row 6, the last of seven, is order 107.
        assertEquals("Order number: 107", text(row(list, 6), R.id.orderId));
    }

    @Test
    public void rejectCancelsTheOrder() throws Exception {
        RecyclerView list = loaded(newOrders(), R.id.newOrdersList, 5);
        View reject = list.getChildAt(0).findViewById(R.id.reject);
        reject.performClick();
        await(() -> "The order was cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // Rejecting leaves status 3 on the server's first order.
        assertEquals(3, api.data.getJSONArray("orders").getJSONObject(0).getInt("status"));
        // The row's reject button stays shown after the cancel.
        assertEquals(View.VISIBLE, reject.getVisibility());
    }

    @Test
    public void acceptOpensTheOrderWithTheWorkerButton() throws Exception {
        NewOrdersActivity activity = newOrders();
        // In a new order's row, orderAgent is the accept button.
        loaded(activity, R.id.newOrdersList, 5).getChildAt(0).findViewById(R.id.orderAgent).performClick();
        OrderDetail detail = next(activity, OrderDetail.class);
        await(() -> text(detail, R.id.title).equals("Order: 101"));
        // Opened from new orders, the detail shows the worker button; from previous orders it is
        // hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderAgent).getVisibility());
    }
}

/*
 * Tests the previous orders list with the helpers from the new orders tests. It checks rows of
 * finished and cancelled orders, pull to refresh, and the next page on scroll. It also checks that
 * details open without the worker button.
 */
package com.bravador.monshat;

import static com.bravador.monshat.NewOrdersActivityTest.loaded;
import static com.bravador.monshat.NewOrdersActivityTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

public class PreviousOrdersActivityTest extends AppTest {

    static PreviousOrdersActivity previousOrders() {
        MainScreenActivity mainScreen = MainScreenActivityTest.mainScreen();
        mainScreen.findViewById(R.id.previousOrders).performClick();
        return next(mainScreen, PreviousOrdersActivity.class);
    }

    @Test
    public void rowsShowTheFinishedAndCancelledOrders() throws Exception {
        RecyclerView list = loaded(previousOrders(), R.id.prevList, 5);
        View first = list.getChildAt(0);
        assertEquals("Oasis Restaurant", text(first, R.id.orderTitle));
        assertEquals("Order number: 108", text(first, R.id.orderId));
        assertEquals("Cost: 164", text(first, R.id.orderPrice));
        assertEquals("Status: Done", text(first, R.id.orderStatus));
        // row binds the second row even when it lies off screen.
        assertEquals("Status: Canceled", text(row(list, 1), R.id.orderStatus));
    }

    @Test
    public void pullingReloadsTheFirstPage() throws Exception {
        PreviousOrdersActivity activity = previousOrders();
        RecyclerView list = loaded(activity, R.id.prevList, 5);
        // Status 3 is the value that rejecting sets in the new orders test. It moves order 101
        // into this list, so the reloaded first page starts with it.
        api.data.getJSONArray("orders").getJSONObject(0).put("status", 3);
        NewOrdersActivityTest.pull(activity);
        list.scrollBy(0, 2000); // while the refresh runs
        loaded(activity, R.id.prevList, 5);
        await(() -> text(list.getChildAt(0), R.id.orderId).equals("Order number: 101"));
    }

    @Test
    public void scrollingToTheEndShowsTheNextPage() throws Exception {
        RecyclerView list = loaded(previousOrders(), R.id.prevList, 5);
        int[] inserted = NewOrdersActivityTest.insertions(list);
        list.scrollToPosition(4);
        await(() -> list.getAdapter().getItemCount() == 7);
        // As with new orders, the second page appends two rows at position 5.
        assertArrayEquals(new int[] {5, 2}, inserted);
        assertEquals("Order number: 114", text(row(list, 6), R.id.orderId));
        // Scrolling to the new last row checks that it is laid out on screen, not only held in the
        // adapter.
        list.scrollToPosition(6);
        await(() -> text(list.getChildAt(list.getChildCount() - 1), R.id.orderId).equals("Order number: 114"));
    }

    @Test
    public void detailsOpensTheOrderWithoutTheWorkerButton() throws Exception {
        PreviousOrdersActivity activity = previousOrders();
        // Rows here have a details button instead of accept.
        loaded(activity, R.id.prevList, 5).getChildAt(0).findViewById(R.id.orderDetails).performClick();
        OrderDetail detail = next(activity, OrderDetail.class);
        await(() -> text(detail, R.id.title).equals("Order: 108"));
        // Opened from this list, the detail hides the worker button.
        assertEquals(View.GONE, detail.findViewById(R.id.orderAgent).getVisibility());
    }
}

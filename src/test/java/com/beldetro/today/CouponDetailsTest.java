/*
 * Robolectric tests for the coupon details screen and the notification screen, which both load one
 * item by the "selected_item_id" and "selected_city_id" extras. open() seeds a returning user and
 * clears GlobalData.itemData, then creates the activity. It hooks the "other offers" RecyclerView
 * before the rest of the lifecycle runs, so the tests can see how the adapter was told about
 * inserted rows. Tests then wait for the progress wheel or a known code before checking the code
 * buttons, clipboard copy, user comments, description language, outgoing intents and the exit
 * dialog.
 */
package com.beldetro.today;

import static com.beldetro.today.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetro.today.activities.CouponDetailsActivity;
import com.beldetro.today.activities.notificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CouponDetailsTest {

    /**
     * Filled by TestSupport.inserts as the adapter announces inserted ranges. "[0+3]" records a
     * single insert of three rows at position 0.
     */
    private List<String> inserts; // into the list of other offers

    /**
     * Only create() runs before the insert hook is attached; start, postCreate, resume and visible
     * follow. If the hook were attached after setup, the load could already have notified the
     * adapter and the recorded list would be empty.
     */
    private <T extends Activity> T open(Class<T> screen, int itemId) {
        TestSupport.returningUser(0, "Saudi", 1);
        // Cleared so that item data left over from an earlier test cannot make a check pass, and
        // so the unknown-item test can see it stay null.
        GlobalData.itemData = null;
        Intent intent = new Intent().putExtra("selected_item_id", itemId).putExtra("selected_city_id", 1);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        inserts = TestSupport.inserts(controller.get().findViewById(R.id.my_recycler_view));
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fiveCodesFiveButtonsCopyCommentsAndOtherOffers() {
        CouponDetailsActivity details = open(CouponDetailsActivity.class, 1);
        // The detail progress wheel turning GONE is the signal that the item request has finished
        // and the views are filled.
        waitFor(() -> details.findViewById(R.id.progress_wheel_detail).getVisibility() == View.GONE);

        assertEquals("SAVE50", text(details, R.id.code_btn_5));
        assertEquals(View.VISIBLE, details.findViewById(R.id.code_btn_5).getVisibility());
        // Tapping the third code button copies that button's code. The clipboard's first clip item
        // then holds "SAVE30", and a toast built from the custom toast layout is shown.
        details.findViewById(R.id.code_btn_3).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SAVE30", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.getLatestToast().getView().findViewById(R.id.customToastText) != null);

        assertEquals(View.VISIBLE, details.findViewById(R.id.lay_user_5).getVisibility());
        assertEquals("الكود يعمل", text(details, R.id.message_1));
        assertTrue(text(details, R.id.txtDescription).startsWith("كوبون خصم")); // Arabic: the description

        details.findViewById(R.id.open_market_btn).performClick();
        // The market button starts an activity whose data is the item's store URL.
        assertEquals("https://www.noon.com/saudi-ar/", shadowOf(details).getNextStartedActivity().getDataString());

        RecyclerView grid = details.findViewById(R.id.my_recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 3); // the four of ordering_sub less the one shown
        // A single notification of three rows, rather than three one-row inserts, shows that the
        // adapter was told of the whole list at once.
        assertEquals("[0+3]", inserts.toString());
        List<String> texts = TestSupport.visibleTexts(grid);
        assertFalse(texts.toString(), texts.contains("Noon كوبون نون"));
        assertTrue(texts.toString(), texts.contains("Namshi كوبون نمشي"));
        // Tapping the first of the other offers starts a details screen for item 2.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, shadowOf(details).getNextStartedActivity().getIntExtra("selected_item_id", 0));
    }

    @Test
    public void oneCodeNoCommentsInEnglish() {
        // The language preference is written with commit, which writes synchronously, before the
        // activity is built, so the screen reads "en" when it loads. The description is then ASCII
        // rather than Arabic.
        RuntimeEnvironment.getApplication().getSharedPreferences("LANG_SAVE", Context.MODE_PRIVATE).edit().putString("lang_code", "en").commit();
        CouponDetailsActivity details = open(CouponDetailsActivity.class, 2);
        waitFor(() -> details.findViewById(R.id.progress_wheel_detail).getVisibility() == View.GONE);

        assertEquals("ONLY1", text(details, R.id.code_btn_1));
        // With only one code, the remaining code buttons, the separators between them, the user
        // comment rows and the customer review block are all GONE.
        assertEquals(View.GONE, details.findViewById(R.id.code_btn_2).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.between_btn_1).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.lay_user_1).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.customer_review).getVisibility());
        assertTrue(text(details, R.id.txtDescription).matches("[\\p{ASCII}]+")); // English: the address
    }

    @Test
    public void anItemWithoutAPictureStillShowsItsCodeAndComment() {
        CouponDetailsActivity details = open(CouponDetailsActivity.class, 15);
        waitFor(() -> "DXB20".equals(text(details, R.id.code_btn_1)));
        assertEquals("يعمل", text(details, R.id.message_1));
    }

    @Test
    public void anUnknownItemShowsNoDataAndDoesNotCrash() {
        CouponDetailsActivity details = open(CouponDetailsActivity.class, 999);
        // There is no view change to wait for when the item is unknown, so the test lets 1.5
        // seconds of real time pass through waitFor, giving the request time to finish.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        // The failed lookup leaves itemData null, keeps the activity open and hides the second
        // code button.
        assertNull(GlobalData.itemData);
        assertFalse(details.isFinishing());
        assertEquals(View.GONE, details.findViewById(R.id.code_btn_2).getVisibility());
    }

    @Test
    public void notificationShowsTheItemAndBackOffersRateShareExit() {
        // The notification screen is opened with the same extras and shows the same item content
        // as the details screen.
        notificationActivity screen = open(notificationActivity.class, 1);
        waitFor(() -> "SAVE50".equals(text(screen, R.id.code_btn_5)));
        // The other-offers list can fill after the codes appear, so the test waits for the first
        // recorded insert before checking it.
        waitFor(() -> !inserts.isEmpty());
        assertEquals("[0+3]", inserts.toString());

        // Back opens the exit dialog instead of finishing. Rate and share each start an activity
        // and leave the screen open; only the exit button finishes it.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_app_exit).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("market://details"));
        dialog.findViewById(R.id.share_app_exit).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action is wrapped in a chooser, so the ACTION_SEND intent is read from the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(screen.isFinishing());
        dialog.findViewById(R.id.btn_exit_popup).performClick();
        assertTrue(screen.isFinishing());
    }
}

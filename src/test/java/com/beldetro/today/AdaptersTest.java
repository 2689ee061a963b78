/*
 * Robolectric tests that drive the list adapters directly rather than through a screen, and that
 * call the orientation helpers. Each test builds a real activity to act as the Context and builds
 * rows by hand from model objects made in the test. It then checks the text fields by view id.
 * Images load asynchronously, so the thumbnail checks poll with TestSupport.waitFor until a
 * drawable is set instead of asserting at once.
 */
package com.beldetro.today;

import static com.beldetro.today.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetro.today.activities.PrivacypolicyActivity;
import com.beldetro.today.adapters.NewsAdapter;
import com.beldetro.today.adapters.ReviewAdapter;
import com.beldetro.today.adapters.ReviewAdapterNew;
import com.beldetro.today.lib.utils.orientation.OrientationUtils;
import com.beldetro.today.models.PImageData;
import com.beldetro.today.models.PNewsData;
import com.beldetro.today.models.PReviewData;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Seeds a returning user through TestSupport before building PrivacypolicyActivity. The
     * activity serves only as a themed Context for inflating rows.
     */
    private static Activity activity() {
        TestSupport.returningUser(0, "Saudi", 0);
        return Robolectric.buildActivity(PrivacypolicyActivity.class).setup().get();
    }

    /**
     * Callers must pass the id of a TextView, or the cast fails with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Only the name and the photo path vary between reviews. Passing an empty photo path exercises
     * the row that shows the placeholder instead of a loaded image.
     */
    private static PReviewData review(String name, String photo) {
        PReviewData review = new PReviewData();
        review.appuser_name = name;
        review.review = "Good codes";
        review.added = "2026-12-01";
        review.profile_photo = photo;
        return review;
    }

    @Test
    public void newsRowsShowTitleCutDescriptionDateAndThumbnail() {
        Activity activity = activity();
        ArrayList<PNewsData> news = new ArrayList<>();
        // Two descriptions test the cut. The short one passes through unchanged. The 130-character
        // one is shortened to its first 120 characters plus "...", as asserted on the second row's
        // message. Title and date both come from news.size(), so item 0 gets "Title 0" and the
        // date ending "-01", and item 1 gets the date ending "-02".
        for (String description : new String[]{"Short news", "x".repeat(130)}) {
            PNewsData item = new PNewsData();
            item.title = "Title " + news.size();
            item.description = description;
            item.added = "2026-12-0" + (news.size() + 1);
            item.images.add(new PImageData());
            item.images.get(0).path = "red.png";
            news.add(item);
        }
        // Each adapter gets its own Picasso built from the activity, which is the loader the
        // thumbnail wait depends on.
        NewsAdapter adapter = new NewsAdapter(activity, news, new Picasso.Builder(activity).build());
        FrameLayout parent = new FrameLayout(activity);
        // A null convertView makes getView inflate a fresh row, so nothing is reused between the
        // two positions.
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);

        assertEquals("Title 0", text(first, R.id.news_title));
        assertEquals("Short news", text(first, R.id.message));
        assertEquals("x".repeat(120) + "...", text(second, R.id.message));
        assertEquals("2026-12-02", text(second, R.id.ago));
        ImageView thumbnail = first.findViewById(R.id.thumbnail);
        // The thumbnail is filled asynchronously by Picasso, so the test polls until a drawable
        // appears rather than asserting right away.
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void reviewRowsShowNameReviewDateAndPhoto() {
        Activity activity = activity();
        ArrayList<PReviewData> reviews = new ArrayList<>(Arrays.asList(review("Sara", "green.png"), review("Ali", "")));
        FrameLayout parent = new FrameLayout(activity);
        ReviewAdapter adapter = new ReviewAdapter(activity, reviews, new Picasso.Builder(activity).build());
        View withPhoto = adapter.getView(0, null, parent);
        View withoutPhoto = adapter.getView(1, null, parent);
        assertEquals("Sara", text(withPhoto, R.id.user_name));
        assertEquals("Good codes", text(withoutPhoto, R.id.message));
        // Unlike the loaded photo below, the placeholder is checked at once without any waiting.
        assertNotNull(((ImageView) withoutPhoto.findViewById(R.id.thumbnail)).getDrawable()); // the placeholder
        ImageView photo = withPhoto.findViewById(R.id.thumbnail);
        waitFor(() -> photo.getDrawable() != null);

        // The RecyclerView variant gets the same two reviews and null as its third argument.
        // Binding position 1 shows "Ali", the review with the empty photo, and the date set in
        // review().
        ReviewAdapterNew recycled = new ReviewAdapterNew(activity, reviews, null);
        ReviewAdapterNew.MyViewHolder holder = recycled.onCreateViewHolder(parent, 0);
        recycled.onBindViewHolder(holder, 1);
        assertEquals(2, recycled.getItemCount());
        assertEquals("Ali", text(holder.itemView, R.id.user_name));
        assertEquals("2026-12-01", text(holder.itemView, R.id.ago));
    }

    @Test
    public void orientationLocksAndUnlocks() {
        // No returning user is seeded here, because the orientation helpers only need an activity
        // to set the requested orientation on.
        Activity activity = Robolectric.buildActivity(PrivacypolicyActivity.class).setup().get();
        OrientationUtils.lockOrientationLandscape(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        OrientationUtils.lockOrientationPortrait(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        OrientationUtils.unlockOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        OrientationUtils.lockOrientation(activity); // the screen is upright and in portrait
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}

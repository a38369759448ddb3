package renbetix.hotdesibhabhivideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class MenuTest extends AppTestBase {

    @Test
    public void tellAFriendSharesTheStoreLinkOfThePackage() throws Exception {
        launch();

        main.mToolBar.getMenu().performIdentifierAction(R.id.action_tellafriend, 0);

        // getNextStartedActivity takes the oldest queued intent off Robolectric's queue, so this
        // is the first activity the menu action started.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Daily Video App", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
    }

    @Test
    public void rateUsOpensTheMarketPageOfThePackage() throws Exception {
        launch();

        main.mToolBar.getMenu().performIdentifierAction(R.id.action_rateus, 0);

        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
    }

    @Test
    public void screensOpenWithoutAnAdWhileTheBannerSlotStaysInPlace() throws Exception {
        launch();
        // The banner view must be VISIBLE before the download screen is opened.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        main.callDownload();

        assertEquals(RenbeTixDownloadVideoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second intent left in the queue would fail here, so callDownload must start the
        // download activity and nothing else.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

/*
 * Shows a four-tab guide whose pager, tabs and action button are wired together once the view
 * exists. A tab's position indexes every parallel array, so position 2 takes the third label,
 * icon, title, color, package, preview and site. The pager adapter and the listeners get this
 * fragment and read the arrays, openApp and the host through the static accessors. openApp starts
 * another installed app from the application context.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;


import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.video.downloader.SelfApplication;

import app.ui.ListenerFragment;
import app.ui.PlayerCallback;
import cut.video.downloader.R;

public class DownloadGuideFragment extends ListenerFragment {

    /**
     * Parallel arrays of four entries each; onViewCreated loops over exactly four tabs, so a new
     * tab needs an entry in every array.
     */
    public String[] tabLabels = {"IG", "FB", "TW", "VK"};
    public int[] tabIcons = {R.drawable.ic_ig_v, R.drawable.ic_fb_v, R.drawable.ic_tw_v, R.drawable.ic_vk_v};
    public int[] tabTitleIds = {R.string.open_instagram,R.string.open_facebook,R.string.open_twitter,R.string.open_vk};
    public int[] tabColors = {R.color.insta,R.color.fb,R.color.twiiter,R.color.vk};
    public String[] packageNames = {"com.instagram.android","com.facebook.katana","com.twitter.android","com.vkontakte.android"};
    public String[] previewImages = {"https://i.imgur.com/BvEn0fD.png","https://i.imgur.com/Ds4cRB8.png","https://i.imgur.com/EBkVUvG.jpg"
            ,"https://i.imgur.com/a7ORn0Z.png"};
    public String[] siteUrls = {"https://instagram.com","https://facebook.com","https://twitter.com","https://vk.com"};

    // The arrays, openApp and the host (the inherited listener) as the pager, tab and button
    // listeners reach them.
    public static String[] getPreviewImages(DownloadGuideFragment owner) {
        return owner.previewImages;
    }

    public static int[] getTabTitleIds(DownloadGuideFragment owner) {
        return owner.tabTitleIds;
    }

    public static String[] getPackageNames(DownloadGuideFragment owner) {
        return owner.packageNames;
    }

    public static int[] getTabColors(DownloadGuideFragment owner) {
        return owner.tabColors;
    }

    public static void openAppForUrl(DownloadGuideFragment owner, String packageName) {
        owner.openApp(packageName);
    }

    public static String[] getSiteUrls(DownloadGuideFragment owner) {
        return owner.siteUrls;
    }

    public static PlayerCallback getHost(DownloadGuideFragment owner) {
        return owner.listener;
    }

    /* launches the installed app for the package, falling back to a package-only intent */
    public final void openApp(String packageName) {
        // A missing app only shows up as ActivityNotFoundException from startActivity, which is
        // swallowed, so the tap does nothing.
        try {
            Intent launchIntent = SelfApplication.instance.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage gives null when the package has no launch entry, for
            // example when it is not installed.
            if (launchIntent == null) {
                launchIntent = new Intent();
                launchIntent.setPackage(packageName);
            }
            // The start goes through the application context rather than an activity, which needs
            // a new task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SelfApplication.instance.startActivity(launchIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return AppUtils.inflateView(container, R.layout.download_guide);
      }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.tut_close).setOnClickListener(new GuideButtonListener(this));
        ViewPager viewpager = view.findViewById(R.id.view_pager);
        viewpager.setAdapter(new GuidePagerAdapter(this));
        TabLayout tabs = view.findViewById(R.id.tablayout);
        // The adapter is set first so setupWithViewPager can create one tab per page; with
        // autoRefresh false the tabs are not rebuilt on adapter changes, so the icons and labels
        // set below stay.
        tabs.setupWithViewPager(viewpager, false);
        // getTabAt gives null for a position the adapter did not produce, and such tabs are
        // skipped.
        for(int i = 0; i < 4; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                tab.setIcon(tabIcons[i]);
                tab.setText(tabLabels[i]);
            }
        }

        Button loginButton = view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new GuideNextListener(this, viewpager));
        tabs.addOnTabSelectedListener(new TabTintListener(this, loginButton));

    }
}

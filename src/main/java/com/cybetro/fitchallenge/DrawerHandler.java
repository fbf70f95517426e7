/*
 * Builds and maintains the navigation drawer attached to an activity's toolbar. The constructor
 * registers a Picasso-backed image loader for profile images and builds the drawer from
 * DrawerAdapter's items. It then calls refreshHF to fill the account header and sticky footer from
 * the current Auth and premium state, and refreshHF rebuilds both whenever it is called again.
 * Every item click, from the list or the footer, clears the selection and hands the item
 * identifier to DrawerCallback, which decides what happens.
 */
package com.cybetro.fitchallenge;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.cybetro.fitchallenge.adapters.DrawerAdapter;
import com.cybetro.fitchallenge.billing.PurchaseHelper;
import com.cybetro.fitchallenge.firebase.Auth;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DrawerHandler{
    private DrawerCallback callback;
    private final Toolbar toolbar;
    private AppCompatActivity activity;
    private Drawer drawer;
    private ArrayList<PrimaryDrawerItem> drawerItems;
    private AccountHeader headerResult;
    private final Auth auth;

    public interface DrawerCallback{
        void onSelectItem(long id);
    }

    public DrawerHandler(AppCompatActivity activity, DrawerCallback callback, Auth auth){
        this.activity = activity;
        this.callback = callback;
        // The activity must already have a content view containing R.id.toolbar when this
        // constructor runs.
        this.toolbar = activity.findViewById(R.id.toolbar);
        this.auth = auth;

        // Profile images in the drawer are loaded with Picasso
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                Picasso.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Picasso.with(imageView.getContext()).cancelRequest(imageView);
            }
        });

        // initDrawer must run first, because the header and footer code in refreshHF dereferences
        // drawer.
        initDrawer();
        refreshHF();
    }

    private void initFooter(){
        // Starts from an empty footer so repeated calls do not duplicate items; for a signed-in
        // free user the order becomes sign out, export, import, upgrade.
        drawer.removeAllStickyFooterItems();

        updateFooterAuthAction();

        if (auth.isAuth()) {

            // Export and import are shown only when signed in; onSelectItem gets them.
            drawer.addStickyFooterItem(new PrimaryDrawerItem().withIcon(GoogleMaterial.Icon.gmd_cloud_upload).withIdentifier(PageIds.ACTION_EXPORT).withName(R.string.export));
            drawer.addStickyFooterItem(new PrimaryDrawerItem().withIcon(GoogleMaterial.Icon.gmd_import_export).withIdentifier(PageIds.ACTION_IMPORT).withName(R.string.import_s));
        }

        // Upgrade is shown only to non-premium users.
        if (!PurchaseHelper.instance().isPremium())
            drawer.addStickyFooterItem(new PrimaryDrawerItem().withIcon(GoogleMaterial.Icon.gmd_monetization_on).withIdentifier(PageIds.ACTION_PURCHASE).withName(R.string.upgrade_to_premium));
    }

    private void updateFooterAuthAction() {
        PrimaryDrawerItem primaryDrawerItem;

        if (!auth.isAuth())
            primaryDrawerItem = new PrimaryDrawerItem().withIcon(GoogleMaterial.Icon.gmd_account_circle).withIdentifier(PageIds.ACTION_LOG_IN).withName(R.string.login);
        else
            primaryDrawerItem = new PrimaryDrawerItem().withIcon(GoogleMaterial.Icon.gmd_exit_to_app).withIdentifier(PageIds.ACTION_LOG_OUT).withName(R.string.sign_out);
        // Inserted at position 0, so the log-in or sign-out action is the first footer item.
        drawer.addStickyFooterItemAtPosition(primaryDrawerItem, 0);
    }

    private void initHeader() {
        // The header is built once and reused; later calls only clear its profiles before
        // re-adding the current user.
        if (headerResult == null) {
            AccountHeaderBuilder builder = new AccountHeaderBuilder()
                    .withActivity(activity)
                    .withHeaderBackground(R.drawable.header)
                    .withCompactStyle(false);

            headerResult = builder.build();
        } else headerResult.clear();

        // Signed-out users get an empty header; when signed in, name, email and photo come from
        // auth.getCurrentUser(), and the photo loads through the Picasso loader.
        if (auth.isAuth())
            headerResult.addProfiles(new ProfileDrawerItem()
                    .withName(auth.getCurrentUser().getDisplayName())
                    .withEmail(auth.getCurrentUser().getEmail())
                    .withIcon(auth.getCurrentUser().getPhotoUrl()));

        // On the constructor's first call drawer already exists, because initDrawer ran earlier,
        // so the header is attached then.
        if (drawer != null)
            drawer.setHeader(headerResult.getView());
    }

    private void initDrawer(){
        DrawerBuilder builder = new DrawerBuilder()
                .withActivity(activity)
                .withCloseOnClick(true)
                    .withDrawerWidthRes(R.dimen.material_drawer_width)
                .withDisplayBelowStatusBar(true)
                .withActionBarDrawerToggle(true)
                        .withActionBarDrawerToggleAnimated(true)
                .withMultiSelect(false)
                .withToolbar(toolbar)
                        .withFooterDivider(true)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem iDrawerItem) {
                        // Clearing the selection keeps no item highlighted; returning false does
                        // not consume the click.
                        drawer.deselect();
                        callback.onSelectItem(iDrawerItem.getIdentifier());
                        return false;
                    }
                })
                .withShowDrawerOnFirstLaunch(true);

        drawer = builder.build();
        drawerItems = DrawerAdapter.items();
        for (int i = 0; i< drawerItems.size(); i++) drawer.addItem(drawerItems.get(i));

        // Selects whichever item has identifier 0, if DrawerAdapter supplied one.
        drawer.setSelection(0L);
    }

    public void showBackArrow(){
        // The toggle indicator is turned off before the up arrow is enabled; showHamburger undoes
        // both in reverse order.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void showHamburger(){
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
    }

    public void refreshHF(){
        initHeader();
        initFooter();
        // initFooter already placed an auth item at position 0; this removes it and
        // updateFooterAuthAction inserts a fresh one. The resulting layout is unchanged, e.g. log
        // in, upgrade for a signed-out free user.
        drawer.removeStickyFooterItemAtPosition(0);
        updateFooterAuthAction();
        // Leaves no list item highlighted after the rebuild.
        drawer.deselect();
    }

}

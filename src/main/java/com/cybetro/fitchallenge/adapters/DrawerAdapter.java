/*
 * Static builder of the navigation drawer's entries: four primary items (today, exercises,
 * challenges, history), each with a PageIds identifier and a Material icon, plus an empty profile
 * list. Each call builds a new list.
 */
package com.cybetro.fitchallenge.adapters;

import com.cybetro.fitchallenge.PageIds;
import com.cybetro.fitchallenge.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;

public class DrawerAdapter
{

    public static ArrayList<PrimaryDrawerItem> items()
    {
        ArrayList<PrimaryDrawerItem> items = new ArrayList<>();
        // The identifiers are the PageIds action codes, so a drawer selection can be matched
        // against them; the list order is the drawer order.
        items.add(new PrimaryDrawerItem().withName(R.string.today).withIdentifier(PageIds.ACTION_SUMMARY)
                .withIcon(GoogleMaterial.Icon.gmd_today));
        items.add(new PrimaryDrawerItem().withName(R.string.excercises).withIdentifier(PageIds.ACTION_EXCERSICES)
                .withIcon(GoogleMaterial.Icon.gmd_fitness_center));
        items.add(new PrimaryDrawerItem().withName(R.string.challenges).withIdentifier(PageIds.ACTION_CHALLENGES)
                .withIcon(GoogleMaterial.Icon.gmd_accessibility));
        items.add(new PrimaryDrawerItem().withName(R.string.history).withIdentifier(PageIds.ACTION_HISTORY)
                .withIcon(GoogleMaterial.Icon.gmd_history));
        return items;
    }

    public static ArrayList<IProfile> profiles()
    {
        // There are no profiles; each caller gets a new empty list.
        return new ArrayList<>();
    }

}

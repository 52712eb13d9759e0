/*
 * Starts each older homepage in FragmentActivity through its "fragment" extra, clicks each listed
 * view and reduces the intent it starts to a short text with target. Each table string holds
 * space-separated "viewId=target" pairs. A target is "F:" plus a fragment's simple name, or an
 * activity's simple name. The driver grid is checked tile by tile in its own test.
 */
package com.velvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.valrara.fragment.ShippingAgencyHomepage;
import com.valrara.fragment.StationHomepage;
import com.valrara.fragment.StationShippingHomepage;
import com.valrara.fragment.StorageHomepage;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older fixed-layout homepages that no menu opens, run in FragmentActivity: each entry opens what it names. */
public class OldHomepagesTest extends HomeSteps {

    /**
     * Entries shared by the goods and fleet pages. Each page row below appends its own tv_eir
     * entry where it has one.
     */
    static final String GOODS = "tv_appoint=F:GoodsAppointFragment tv_merge_split=F:SuitcaseCodeDemolitionFragment "
            + "tv_bespeak=F:SuitcaseCodeBespeakFragment tv_bespeak_query=F:BespeakQueryFragment "
            + "tv_customs_query=CustomsQueryActivity tv_charge_query=SuitcaseChargeActivity "
            + "tv_peccancy_query=PeccancyQueryActivity tv_track=TrackActivity";
    /**
     * Identical to GOODS except that the appoint entry opens FleetAppointFragment.
     */
    static final String FLEET = GOODS.replace("GoodsAppointFragment", "FleetAppointFragment");

    @Test
    public void everyEntryOpensWhatItNames() throws Exception {
        // A single login serves every page in the table.
        loginAs("13900000001");
        Object[][] pages = {
                {GoodsHomepage.class, GOODS},
                {GoodsAgentHomepage.class, GOODS + " tv_eir=F:FreightForwardEirFragment"},
                {GoodsStorageHomepage.class, GOODS + " tv_eir=F:PublicQueryFragment"},
                {FleetHomepage.class, FLEET + " tv_eir=F:PublicQueryFragment"},
                {FleetAgentHomepage.class, FLEET + " tv_eir=F:FreightForwardEirFragment"},
                {ShippingAgencyHomepage.class, "tv_eir=F:ShippingAgencyEirHomeFragment"},
                {StationHomepage.class, "tv_eir=F:StationEirHomeFragment"},
                {StationShippingHomepage.class, "tv_eir=F:ShippingAgencyEirHomeFragment tv_eir_station=F:StationEirHomeFragment"},
                {StorageHomepage.class, "tv_eir=F:PublicQueryFragment"}};
        for (Object[] page : pages) {
            // Each page gets a fresh host, so an intent started by one page is never read while
            // checking the next.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                    .putExtra("fragment", ((Class<?>) page[0]).getName());
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
            // The hosted page is the first fragment of the host.
            Fragment home = host.getSupportFragmentManager().getFragments().get(0);
            for (String entry : ((String) page[1]).split(" ")) {
                String[] idAndTarget = entry.split("=");
                // Turns the view name into its id. An unknown name gives 0, and the click then
                // fails.
                int id = host.getResources().getIdentifier(idAndTarget[0], "id", host.getPackageName());
                home.getView().findViewById(id).performClick();
                // The message names the page and view, so a failure shows which entry opened the
                // wrong screen.
                assertEquals(page[0] + " " + idAndTarget[0], idAndTarget[1], target(shadowOf(host).getNextStartedActivity()));
            }
        }
    }

    @Test
    public void oldDriverGridOpensEachTile() throws Exception {
        // The driver account.
        loginAs("13800000001");
        // made by its factory (it reads its arguments), in the fragment host
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("fragment", GoodsHomepage.class.getName());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // The host starts with GoodsHomepage, which is then replaced by a DriverHomepage made by
        // newInstance. commitNow makes the grid findable on the next line.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, DriverHomepage.newInstance(true, null)).commitNow();
        GridView grid = (GridView) host.findViewById(R.id.grid_index);
        String[] targets = {"F:DriverTaskFragment", "F:DriverEirFragment", "StationMenuActivity", "F:SuitcaseCodeBespeakFragment",
                "F:BespeakQueryFragment", "PeccancyQueryActivity", "IDCardLostActivity", "PersonManageActivity"};
        // The grid must hold exactly these 8 tiles, in this order.
        assertEquals(targets.length, grid.getAdapter().getCount());
        for (int i = 0; i < targets.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // The tile label is read only to name the tile in a failure message.
            String label = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name)).getText().toString();
            assertEquals(label, targets[i], target(shadowOf(host).getNextStartedActivity()));
        }
    }
}

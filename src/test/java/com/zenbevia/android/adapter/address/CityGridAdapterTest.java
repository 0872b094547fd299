/*
 * Calls CityGridAdapter.getView directly, with a host activity as context and without laying out
 * the grid. The first call inflates a cell for the located city. The second call passes that same
 * cell back as convertView for the other city, so the adapter must reset the tip's visibility
 * rather than keep what the previous city set.
 */
package com.zenbevia.android.adapter.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.address.AddressBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import start.AppDriver;

/** The city grid: each cell names its city, and only the located city shows the tip, also in a recycled cell. */
@RunWith(RobolectricTestRunner.class)
public class CityGridAdapterTest {

    /**
     * Builds an AddressBean with only the name and the located flag set, the two fields the cells
     * read here.
     */
    private static AddressBean city(String name, boolean located) {
        AddressBean city = new AddressBean();
        city.setName(name);
        city.setLocate(located);
        return city;
    }

    @Test
    public void onlyTheLocatedCityShowsTheTip() {
        AppDriver.usePhoneAsUserHasIt();
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        ArrayList<AddressBean> cities = new ArrayList<>();
        cities.add(city("杭州市", true));
        cities.add(city("宁波市", false));
        CityGridAdapter adapter = new CityGridAdapter(host, cities);
        GridView grid = new GridView(host);

        // A null convertView makes the adapter inflate a new cell.
        View cell = adapter.getView(0, null, grid);
        assertEquals("杭州市", ((TextView) cell.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tip).getVisibility());

        // assertSame proves the cell was reused, so the GONE tip checked below comes from
        // rebinding, not from a fresh inflate.
        assertSame(cell, adapter.getView(1, cell, grid));
        assertEquals("宁波市", ((TextView) cell.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(R.id.tip).getVisibility());
    }
}

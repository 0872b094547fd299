/*
 * Feeds IndexRecommendAdapter four columns parsed with Gson and a limit of 3, then binds the first
 * row and taps it. Only the adapter's count is capped; the list passed in keeps all four entries.
 * A row's click starts TvcolumnActivity with the column's id and title as extras, which are read
 * back from the host's shadow.
 */
package com.zenbevia.android.adapter.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import start.AppDriver;

/** The recommended TV columns: at most maxCount of them, each with its title, tag and episode count, opening its column. */
@RunWith(RobolectricTestRunner.class)
public class IndexRecommendAdapterTest {

    @Test
    public void keepsMaxCountColumnsShowsThemAndOpensTheTappedOne() {
        AppDriver.usePhoneAsUserHasIt();
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        // Gson reads the unquoted names and single-quoted strings; fields left out stay unset, as
        // in the last two columns.
        ArrayList<ContentBean> columns = new Gson().fromJson("["
                + "{id:'3101',title:'零基础钢琴入门30课',goods_typeid:'167',jiemus:'12600'},"
                + "{id:'3102',title:'哈农练习',jiemus:'8'},{id:'3103',title:'三'},{id:'3104',title:'四'}]",
                new TypeToken<ArrayList<ContentBean>>() {}.getType());
        // The second argument is null and the third is the maximum count of 3.
        IndexRecommendAdapter adapter = new IndexRecommendAdapter(host, null, 3);
        adapter.setItems(columns);
        // Lets any work posted by setItems run before the count is read.
        AppDriver.settle(50);
        assertEquals(3, adapter.getCount());
        assertEquals(4, columns.size());

        View row = adapter.getView(0, null, new ListView(host));
        assertEquals("零基础钢琴入门30课", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("会员课", ((TextView) row.findViewById(R.id.tv_vip)).getText().toString());
        // jiemus 12600 is shown in units of ten thousand with one decimal: 12600 / 10000 = 1.26,
        // shown as 1.3 followed by 万期.
        assertEquals("1.3万期", ((TextView) row.findViewById(R.id.count)).getText().toString());

        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TvcolumnActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3101", next.getStringExtra("id"));
        assertEquals("零基础钢琴入门30课", next.getStringExtra("title"));
    }
}

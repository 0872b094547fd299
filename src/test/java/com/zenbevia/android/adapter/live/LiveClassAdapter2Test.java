/*
 * Binds LiveClassAdapter2 rows straight from getView against a host activity. A null class list
 * still yields one blank row with no click handler. For real classes the title line depends on
 * state: '1' reads 正在直播, and '0' puts 直播· before start_time. The tag reads 已购 when is_buy is '1'
 * and 付费 for the class whose goods price_type is '2'. Tapping the unbought class starts
 * ProductLiveActivity with its goodsid.
 */
package com.zenbevia.android.adapter.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import start.AppDriver;

/** Live class rows: live now or the start time, title, teacher and tag; an unbought class opens its product. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassAdapter2Test {

    /**
     * Reads the text of a TextView in a row by id; an id the row lacks would make the cast fail on
     * null.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheClassAndAnUnboughtOneOpensItsProduct() {
        AppDriver.usePhoneAsUserHasIt();
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        ListView list = new ListView(host);
        // no classes: one blank row, left unbound
        LiveClassAdapter2 empty = new LiveClassAdapter2(host, null);
        // Null data still counts as one row, and that row stays blank.
        assertEquals(1, empty.getCount());
        View blank = empty.getView(0, null, list);
        assertEquals("", text(blank, R.id.title));
        // The blank row has no click listener, so tapping it starts nothing.
        assertEquals(false, blank.hasOnClickListeners());

        ArrayList<LiveClassDataBean> classes = new Gson().fromJson("["
                + "{id:'4301',state:'1',title:'每日练琴打卡直播',is_buy:'1',teacher_info:{uid:'1001',username:'林若溪'}},"
                + "{id:'4302',state:'0',start_time:'06-01 20:00',title:'视奏训练营',goodsid:'5002',goods:{price_type:'2'}}]",
                new TypeToken<ArrayList<LiveClassDataBean>>() {}.getType());
        LiveClassAdapter2 adapter = new LiveClassAdapter2(host, classes);
        View live = adapter.getView(0, null, list);
        assertEquals("正在直播", text(live, R.id.title));
        assertEquals("每日练琴打卡直播", text(live, R.id.name));
        assertEquals("林若溪", text(live, R.id.username));
        assertEquals("已购", text(live, R.id.tv_tap));

        View later = adapter.getView(1, null, list);
        assertEquals("直播·06-01 20:00", text(later, R.id.title));
        assertEquals("付费", text(later, R.id.tv_tap));
        // The tap starts ProductLiveActivity with goodsid 5002 passed as id; the null read that
        // follows shows only one screen was started.
        later.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5002", next.getStringExtra("id"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}

/*
 * Walks a logged-in user through the account settings screen: the nickname and signature on their
 * own edit screens, a new avatar through album pick, crop and upload, and a new address through
 * the area picker. A second test checks that the nickname and address screens refuse bad input
 * with a toast and send no save request. openNext() opens whatever the previous tap started,
 * save() types text and presses the top bar's save button, and toastAfter() returns the toast an
 * action produced.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** C1: the account settings page reached from the 我的 tab, with the avatar, nickname, signature and address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingActivityTest extends WithApiStandIn {
    private AppDriver driver;

    @Before
    public void resetSession() {
        driver = new AppDriver(System.out);
    }

    /** Opens the screen the last one started, which must be of this class. */
    static <T extends Activity> T openNext(AppDriver driver, Class<T> type) {
        // Fails with "nothing started" if the tap started no activity, then compares the class
        // name before opening the intent in the driver.
        Intent next = driver.nextStarted();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return driver.open(next);
    }

    /**
     * Sets the EditText with id input, calls advance(1000) before pressing save and settle(300)
     * after it. The same helper serves both the short and the long text screens.
     */
    static void save(Activity a, String text) {
        ((EditText) a.findViewById(R.id.input)).setText(text);
        AppDriver.advance(1000);
        ((BackTitleSaveTopbar) a.findViewById(R.id.topbar)).saveView.performClick();
        AppDriver.settle(300);
    }

    @Test
    public void theUserChangesAvatarNameSignatureAndAddress() throws Exception {
        AppDriver.logIn("小木鱼", "test1234");
        AccountSettingActivity account = driver.open(new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class));
        List<String> texts = AppDriver.texts(account.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("小木鱼", "成年零基础，练琴第 42 天。", "上海市上海市徐汇区漕溪北路 1 号")));

        // nickname
        account.findViewById(R.id.namelayout).performClick();
        ModifyTextShortActivity name = openNext(driver, ModifyTextShortActivity.class);
        save(name, "木鱼小语");
        // The nickname screen finishes itself after a successful save, and the new name then shows
        // on the account screen.
        assertTrue(name.isFinishing());
        AppDriver.settle(300);
        assertEquals("木鱼小语", ((TextView) account.findViewById(R.id.name)).getText().toString());

        // signature
        account.findViewById(R.id.signlayout).performClick();
        ModifyTextLongActivity sign = openNext(driver, ModifyTextLongActivity.class);
        save(sign, "每天练琴半小时");
        assertEquals("每天练琴半小时", ((TextView) account.findViewById(R.id.sign)).getText().toString());

        // avatar: album pick, the crop app writes the square picture, it is uploaded and shown
        account.findViewById(R.id.avatorlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a picked image URI as the gallery would. The crop intent must then be the next
        // activity started for a result.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap square = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.rgb(200, 60, 90));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        square.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The JPEG is registered at the crop intent's EXTRA_OUTPUT URI, so when the crop result
        // arrives the app reads these bytes as the cropped picture.
        shadowOf(account.getContentResolver()).registerInputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppDriver.waitFor(() -> MyApp.accountInfo.getAvatar().contains("/oss/"));
        // The uploaded avatar URL must end in the user id 1003 and a number, for example
        // /oss/avatar/1003_123.jpg. Fetching it must return more than 100 bytes.
        assertTrue(MyApp.accountInfo.getAvatar(), MyApp.accountInfo.getAvatar().matches("http://127.0.0.1:\\d+/oss/avatar/1003_\\d+\\.jpg"));
        try (java.io.InputStream in = new java.net.URL(MyApp.accountInfo.getAvatar()).openStream()) {
            assertTrue(in.readAllBytes().length > 100);
        }

        // address through the area picker: 浙江省 → 杭州市 → 西湖区
        account.findViewById(R.id.addresslayout).performClick();
        ModifyAddressInfoActivity address = openNext(driver, ModifyAddressInfoActivity.class);
        assertEquals("上海市上海市徐汇区", ((TextView) address.findViewById(R.id.address)).getText().toString());
        address.findViewById(R.id.addresslayout).performClick();
        Intent chooseIntent = shadowOf(address).getNextStartedActivityForResult().intent;
        ChooseCityActivity choose = driver.open(chooseIntent);
        for (String area : new String[]{"浙江省", "杭州市", "西湖区"}) {
            // The picker's list is the first child of the content view. The loop scans the adapter
            // for the area's name, so a name that is not listed pushes the index past the last
            // item.
            ListView list = (ListView) ((android.view.ViewGroup) choose.findViewById(android.R.id.content)).getChildAt(0);
            int i = 0;
            while (!area.equals(((com.zenbevia.android.bean.gson.address.AddressBean) list.getAdapter().getItem(i)).getName())) i++;
            list.performItemClick(null, i, i);
            AppDriver.settle(400);
        }
        // After the district is chosen the picker finishes itself. Its result code and intent are
        // handed back to the address screen by hand, since the driver opened the picker on its
        // own.
        assertTrue(choose.isFinishing());
        shadowOf(address).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        AppDriver.settle(400);
        // The chosen area replaces the old one, and saving appends the detail to give the full
        // address shown on the account screen.
        assertEquals("浙江省杭州市西湖区", ((TextView) address.findViewById(R.id.address)).getText().toString());
        ((EditText) address.findViewById(R.id.detail)).setText("文三路 90 号");
        AppDriver.advance(1000);
        ((BackTitleSaveTopbar) address.findViewById(R.id.topbar)).saveView.performClick();
        AppDriver.settle(800);
        assertTrue(address.isFinishing());
        assertEquals("浙江省杭州市西湖区文三路 90 号", ((TextView) account.findViewById(R.id.address)).getText().toString());
    }

    static String toastAfter(Runnable action) {
        // Reset first, so a toast left from an earlier step is not returned for this action.
        ShadowToast.reset();
        action.run();
        AppDriver.settle(200);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void nicknameAndAddressAreCheckedBeforeTheyAreSaved() {
        AppDriver.logIn("陈拾音", "melody789");
        Intent nameIntent = new Intent(RuntimeEnvironment.getApplication(), ModifyTextShortActivity.class).putExtra("text", "陈拾音");
        ModifyTextShortActivity name = driver.open(nameIntent);
        // One character is below the two the message asks for. A name another user already has is
        // refused by the next check.
        assertEquals("昵称需为2到20个字符", toastAfter(() -> save(name, "木")));
        assertEquals("该昵称已被使用", toastAfter(() -> save(name, "林若溪")));
        assertTrue(!name.isFinishing());

        int saved = server.requestCount("member", "address_setting");
        ModifyAddressInfoActivity address = driver.open(new Intent(RuntimeEnvironment.getApplication(), ModifyAddressInfoActivity.class));
        BackTitleSaveTopbar bar = address.findViewById(R.id.topbar);
        // Each row gives the name, mobile and detail, then the toast expected for them. Each row
        // fills in the field the row before complained about, so the checks are hit in order:
        // name, phone, 11-digit length, then area.
        String[][] steps = {{"", "", "", "请填写收货人姓名"}, {"木小鱼", "", "", "请填写正确手机号码"},
                {"木小鱼", "1380000", "", "请输入11位手机号码"}, {"木小鱼", "13800001003", "", "请选择所在地区"}};
        for (String[] step : steps) {
            ((EditText) address.findViewById(R.id.name)).setText(step[0]);
            ((EditText) address.findViewById(R.id.mobile)).setText(step[1]);
            ((EditText) address.findViewById(R.id.detail)).setText(step[2]);
            AppDriver.advance(1000);
            assertEquals(step[3], toastAfter(bar.saveView::performClick));
        }
        ((TextView) address.findViewById(R.id.address)).setText("浙江省杭州市西湖区");
        AppDriver.advance(1000);
        // With the area text set directly on the address view, only the empty detail is left to
        // fail.
        assertEquals("请填写详细地址", toastAfter(bar.saveView::performClick));
        // The unchanged address_setting count shows that none of the refused saves sent a request.
        assertEquals(saved, server.requestCount("member", "address_setting"));
    }
}

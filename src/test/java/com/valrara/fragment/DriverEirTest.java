/*
 * Drives the driver's empty-box return screens under Robolectric against StubServer. Each test
 * logs in as DRIVER, opens DriverEirFragment in a FragmentActivity, and works through its pager
 * tabs by clicking row views and pressing dialog buttons found by their text. Assertions check
 * both what the screens show and the EIR records held in StubServer.state(), which the app's
 * requests change. Each step waits through the EirTest helpers for the previous reply to show as
 * rows, dialogs, toasts or stored fields, so the steps only work in the order written.
 */
package com.valrara.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valrara.activity.DriverEirDetailActivity;
import com.valrara.activity.DriverEirHistoryDetailActivity;
import com.valrara.activity.EirQRcodeActivity;
import com.valrara.activity.ReturnEmptySearchActity;
import com.valrara.bean.EirQRcode;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Driver empty-box return: tasks, take a box, QR code, confirm, cancel, history, cancel-return. */
public class DriverEirTest extends EirTest {

    /**
     * The task list of the DriverReturnEmptyFragment tab; tab blocks until that fragment's view
     * exists, so this also waits for the tab to be built.
     */
    static ListView returnList(FragmentActivity host) throws Exception {
        return (ListView) tab(host, DriverReturnEmptyFragment.class).getView().findViewById(R.id.lv_return_empty);
    }

    @Test
    public void searchAndTakeABoxAddsItToTheReturnTasks() throws Exception {
        FragmentActivity host = host(DRIVER, DriverEirFragment.class);
        ListView list = returnList(host);
        // rows waits for exactly this count, here the two tasks the driver has at start.
        List<View> rows = rows(list, 2);
        assertEquals("TGHU7654321", text(rows.get(0), R.id.tv_xh));
        assertEquals("前湾示例场站", text(rows.get(0), R.id.tv_fkcz));
        assertEquals("40HC", text(rows.get(0), R.id.tv_xx));
        // a received box cannot be given back
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.tv_cancel_bind).getVisibility());
        // The second task shows no give-back link.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.tv_cancel_bind).getVisibility());

        View page = tab(host, DriverReturnEmptyFragment.class).getView();
        EditText no = (EditText) page.findViewById(R.id.et_containNo);
        // Six digits: the search is refused on the spot with the seven-digit prompt, and no screen
        // starts.
        no.setText("123456");
        page.findViewById(R.id.btn_search).performClick();
        awaitToast("请输入箱号后七位数字");
        // Seven digits that match no EIR give the other toast.
        no.setText("9999999");
        page.findViewById(R.id.btn_search).performClick();
        awaitToast("该箱未办理电子设备交接单");

        // A matching number starts ReturnEmptySearchActity; next fails unless that is the class
        // started.
        no.setText("1234567");
        page.findViewById(R.id.btn_search).performClick();
        ReturnEmptySearchActity search = next(host, ReturnEmptySearchActity.class);
        List<View> found = rows((ListView) search.findViewById(R.id.lv_return_empty), 1);
        assertEquals("TGHU1234567", text(found.get(0), R.id.tv_xh));
        found.get(0).findViewById(R.id.tv_see).performClick();
        // Confirming the success dialog closes the search screen, records this driver's id and
        // pickUpFlag "3" on EIR 1, and the task list reloads to three rows.
        press("背箱成功", "确定");
        assertTrue(search.isFinishing());
        assertEquals("370202198503120316", eir("1").getString("returnDriverId"));
        assertEquals("3", eir("1").getString("pickUpFlag"));
        rows(list, 3);

        // the same row again: the box is taken now
        found.get(0).findViewById(R.id.tv_see).performClick();
        // The server now refuses, and the dialog text names the driver who already took the box.
        press("失败原因：该箱已被司机测试司机甲背箱", "确定");
    }

    @Test
    public void qrCodeConfirmAndCancelOfTheTasks() throws Exception {
        FragmentActivity host = host(DRIVER, DriverEirFragment.class);
        ListView list = returnList(host);
        List<View> rows = rows(list, 2);

        // the QR code image the server made names the EIR and the driver
        rows.get(0).findViewById(R.id.tv_qrcode).performClick();
        // Building the QR screen from the started intent makes the serialized EirQRcode extra
        // readable.
        EirQRcodeActivity qr = next(host, EirQRcodeActivity.class);
        EirQRcode code = (EirQRcode) qr.getIntent().getSerializableExtra("eir_qrcode");
        assertEquals("TGHU7654321", code.containerNo);
        // The PNG the server stored for EIR 2 is decoded with ZXing: ARGB pixels feed an
        // RGBLuminanceSource, which HybridBinarizer turns into the bitmap QRCodeReader reads.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(StubServer.state().file("/eir/qrcode/2.png").bytes));
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText();
        // Four semicolon-separated fields; the last two are the box number and the same driver id
        // stored in the first test.
        assertEquals("EIR20260002;QDEIR0001;TGHU7654321;370202198503120316", content);

        // not yet received → refused; received → confirmed and gone from the tasks
        rows.get(0).findViewById(R.id.tv_confirm).performClick();
        // The first task's box has not been received, so confirming is refused with a dialog.
        press("场站尚未收箱，不能还箱确认", "确定");
        rows.get(1).findViewById(R.id.tv_confirm).performClick();
        // The second task asks in a dialog that shows the place of return before confirming.
        assertTrue(StubServer.state() != null && dialog("返空场站") != null);
        assertTrue(texts(dialog("返空场站").getWindow().getDecorView()).contains("前湾示例场站"));
        press("返空场站", "确认还箱");
        // Confirming sets driverConfirmFlag "1" on EIR 3, and the list drops to one row.
        awaitField("3", "driverConfirmFlag", "1");
        rows = rows(list, 1);

        // give the box back
        rows.get(0).findViewById(R.id.tv_cancel_bind).performClick();
        // Two dialogs in turn: the question, then the success notice.
        press("请确认是否取消背箱？", "确定");
        press("取消背箱成功", "确定");
        // Giving the box back resets EIR 2's pickUpFlag to "2" and drops its returnDriverId.
        awaitField("2", "pickUpFlag", "2");
        assertNull(eir("2").getString("returnDriverId"));
        rows(list, 0);
        // An empty task list shows the empty-result text.
        assertTrue(texts(tab(host, DriverReturnEmptyFragment.class).getView()).contains("查询结果为空"));
    }

    @Test
    public void historyCancelReturnAndDetails() throws Exception {
        FragmentActivity host = host(DRIVER, DriverEirFragment.class);
        ListView tasks = returnList(host);
        List<View> rows = rows(tasks, 2);
        // tab 0 has 刷新; the screen coming on reloads the tasks too
        assertEquals("刷新", host.rightTextView.getText().toString());
        assertEquals(View.VISIBLE, host.rightTextView.getVisibility());
        // EIR 1 is changed under the lock on the state object, the same one awaitField holds.
        synchronized (StubServer.state()) {
            eir("1").put("returnDriverId", "370202198503120316");
        }
        // The screen-on broadcast reloads the tasks, and the edited EIR 1 shows as a third row.
        host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        rows(tasks, 3);
        host.rightTextView.performClick();
        // The item click at position 2 opens the detail of CSNU2345678.
        tasks.performItemClick(rows.get(1), 2, 0);
        // a task's detail
        DriverEirDetailActivity detail = next(host, DriverEirDetailActivity.class);
        assertEquals("CSNU2345678", text(detail.getWindow().getDecorView(), R.id.tv_xh));
        assertEquals("场站已收箱", text(detail.getWindow().getDecorView(), R.id.tv_txzt));

        // the confirmed box can be un-confirmed, and goes back to the tasks
        page(host, 2);
        // Tab 2 holds DriverCancelFragment, whose list shows the confirmed box MSKU3456789.
        ListView cancel = (ListView) tab(host, DriverCancelFragment.class).getView().findViewById(R.id.listview);
        rows = rows(cancel, 1);
        assertEquals("MSKU3456789", text(rows.get(0), R.id.tv_containNo));
        rows.get(0).findViewById(R.id.tv_confirm).performClick();
        press("请确认是否取消还箱？", "确定");
        awaitToast("取消还箱确认成功");
        // Undoing the confirmation resets EIR 4's driverConfirmFlag to "0", and the row leaves the
        // list.
        assertEquals("0", eir("4").getString("driverConfirmFlag"));
        rows(cancel, 0);

        // history of confirmed boxes (the archived one stays), filtered by box
        page(host, 1);
        DriverEirHistoryFragment history = tab(host, DriverEirHistoryFragment.class);
        ListView his = (ListView) history.getView().findViewById(R.id.listview);
        rows = rows(his, 1);
        assertEquals("OOLU5678901", text(rows.get(0), R.id.tv_containNo));
        // Two image paths joined by ';' on EIR 6 make the history detail show two photo tiles.
        eir("6").put("badContImage", "https://app.example/eir/upload/img/a.png;https://app.example/eir/upload/img/b.png");
        host.rightImgButton.performClick();
        EditText xh = (EditText) dialog("查询").findViewById(R.id.et_xh);
        // A box filter of TGHU matches no history row; OOLU brings the one row back.
        xh.setText("TGHU");
        press("查询", "查询");
        rows(his, 0);
        host.rightImgButton.performClick();
        ((EditText) dialog("查询").findViewById(R.id.et_xh)).setText("OOLU");
        press("查询", "查询");
        rows(his, 1);
        // the place of return filters too, and is kept for the next query
        host.rightImgButton.performClick();
        ((EditText) dialog("查询").findViewById(R.id.et_fkcz)).setText("东港");
        press("查询", "查询");
        rows(his, 0);
        host.rightImgButton.performClick();
        EditText fkcz = (EditText) dialog("查询").findViewById(R.id.et_fkcz);
        assertEquals("东港", fkcz.getText().toString());
        // With 前湾 the single row returns and opens the history detail.
        fkcz.setText("前湾");
        press("查询", "查询");
        his.performItemClick(rows(his, 1).get(0), 0, 0);
        DriverEirHistoryDetailActivity hd = next(host, DriverEirHistoryDetailActivity.class);
        assertEquals("OOLU5678901", text(hd.getWindow().getDecorView(), R.id.tv_xh));
        // the bad-box photos show as tiles
        assertEquals(2, ((android.view.ViewGroup) hd.findViewById(R.id.fl)).getChildCount());
    }
}

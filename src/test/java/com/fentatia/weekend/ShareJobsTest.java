/*
 * Exercises the sharing screens on an OfficialActivity host under Robolectric. A share sheet from
 * ShareToWindow sends its request through a registered WeixinReq, which WXAPIFactory records. It
 * also broadcasts a UIMessagePool event and starts WXEntryActivity, which the test then builds by
 * hand to show the result toast. The card from ShareImgToWindow and QRDialog are checked only
 * through their views. Every test builds a fresh host with host(), so only the application's
 * recorded broadcasts and toasts link the steps.
 */
package com.fentatia.weekend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.activitys.OfficialActivity;
import com.fentatia.weekend.widget.dialog.QRDialog;
import com.fentatia.weekend.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valtano.library.ShareImgToWindow;
import com.valtano.library.ShareToWindow;
import com.valtano.library.Util.UIMessagePool;
import com.valtano.library.WeixinReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubhost.StubHostApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share sheets (WeChat stand-in answers the share), QR dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class ShareJobsTest {
    /**
     * Builds the host with the two extras OfficialActivity reads and takes it through setup,
     * visible and window focus, so its window is attached before popups are shown over it.
     */
    private OfficialActivity host() {
        return Robolectric.buildActivity(OfficialActivity.class, new Intent().putExtra("content", "周末活动").putExtra("time", "2017-05-01 10:00:00"))
                .setup().visible().windowFocusChanged(true).get();
    }

    @Test
    public void shareToWeChatFriendsSendsThePageReportsTheEventAndShowsTheResult() {
        OfficialActivity activity = host();
        WeixinReq wx = new WeixinReq(activity);
        // Registration happens before the sheet is given this WeixinReq, because the share goes
        // out through it.
        wx.regToWx();
        ShareToWindow share = new ShareToWindow(activity);
        share.setWeiXin(wx, "http://weekend.example/leo/30125", "怀柔草莓采摘一日游", "周末带娃去摘草莓", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
        share.show(activity);
        assertTrue(share.isShowing());
        GridView grid = share.getContentView().findViewById(R.id.share_grid);
        // The sheet offers five targets, and position 1 is the one these asserts treat as WeChat
        // friends.
        assertEquals(5, grid.getAdapter().getCount());
        // Sets the error code the reply will carry; 0 leads to the success toast checked at the
        // end.
        WXAPIFactory.nextErrCode = 0;
        // Clicking with the adapter's own view for position 1 runs the grid's item listener as a
        // tap would.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.title.endsWith("怀柔草莓采摘一日游"));
        // The share event is expected as the last broadcast, after anything sent while the
        // activity started.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent event = sent.get(sent.size() - 1);
        assertEquals(UIMessagePool.ACTION, event.getAction());
        assertEquals("微信好友", event.getStringExtra("theme"));
        // A registered receiver must match the event, otherwise the broadcast would reach nobody.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(event).isEmpty());
        // The reply arrives as a start of WXEntryActivity, and building that activity with the
        // same intent produces the toast.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCardCarriesTheItemsQrCodeAndTexts() {
        OfficialActivity activity = host();
        ShareImgToWindow card = new ShareImgToWindow(activity, "30125", "", "怀柔草莓采摘一日游", "88", "北京市怀柔区");
        assertEquals("怀柔草莓采摘一日游", ((TextView) card.getContentView().findViewById(R.id.tv_title)).getText().toString());
        ImageView qr = card.getContentView().findViewById(R.id.iv_QR);
        // The QR image is already a bitmap once the card is constructed, without the card being
        // shown.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void qrDialogShowsTheCodeAndItsCaption() {
        OfficialActivity activity = host();
        Bitmap code = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // setText and setImageBitmap return the dialog, so the chain ends with the instance that
        // is shown.
        QRDialog dialog = new QRDialog(activity).setText("扫码查看活动").setImageBitmap(code);
        dialog.show();
        // ShadowDialog records each dialog shown, and the latest must be this one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("扫码查看活动", ((TextView) dialog.findViewById(R.id.qr_code_txt)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.qr_code_img)).getDrawable());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}

/*
 * Tests the QR flows end to end in Robolectric. Before each test the server is started, the app is
 * launched through its agree step, and the camera permission is denied, so a scanner first has to
 * ask for it. Every scanned image is a PNG file written from a Bitmap into a per-test temporary
 * folder, and its path goes into a system property before a scanner screen is built. Member codes
 * come from the bitmap the app itself draws on the member-code screen. Outcomes are checked on
 * screens, in toasts, or directly in the server's JSON data.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.start.activity.StartActivity;
import com.zenmemex.hdm.tools.EncodingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.StandInServer;

/**
 * QR codes: my member code, scanning it (through the camera stand-in, which reads its frame from
 * the image file named by "hdm.qr.frame") to transfer tickets, a rejected code, an invite code
 * returned to its caller, and decoding a code from an image.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so the written PNGs never
     * outlive a test.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /**
     * Started in setUp and stopped in tearDown; tests also read and change its JSON through
     * data().
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // startAndAgree returns a controller, and get() gives its start screen.
        StartActivity start = AppHost.startAndAgree().get();
        // peek leaves the started intent in the queue, so later steps can still see it; the wait
        // ends once the start screen has launched its next screen.
        AppHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 20000);
        // With the camera denied, a scanner built before a grant goes through the permission path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        // System properties live for the whole JVM, so the frame path is cleared here or the next
        // test would scan a file from this one.
        System.clearProperty("hdm.qr.frame");
        server.stop();
    }

    /** Logs out whoever is in, logs in, and drops the screens the login screen opened. */
    private static void logIn(String phone, String password) throws Exception {
        // commit() writes at once, so the login after it cannot read the previous user's session.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
        AppHost.logIn(phone, password);
        // Runs the main-thread work the login queued before the started screens are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the queue of started screens, so getNextStartedActivity and AppHost.next in the
        // test only see screens started after this point.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The bitmap as a PNG file, as a camera frame or a picked image. */
    private File png(Bitmap bitmap) throws Exception {
        // TYPE_INT_RGB drops alpha. getPixels and setRGB both use row-major ARGB ints with a
        // stride of the width, so a 300x300 bitmap becomes 90000 ints copied straight across.
        BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        image.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());
        // newFile picks a fresh unique name in the temporary folder, so several PNGs in one test
        // do not overwrite each other.
        File file = files.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Ben's member code as MyCodeActivity shows it to him. */
    private File bensCode() throws Exception {
        // The member-code screen shows the code of whoever is logged in, so this user logs in
        // first.
        logIn("66123457", "password2");
        MyCodeActivity mine = Robolectric.buildActivity(MyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCodeActivity.class)).setup().get();
        ImageView code = mine.findViewById(R.id.iv_code);
        // The code image arrives asynchronously, so the test waits until the drawable is a
        // BitmapDrawable and only then reads its bitmap.
        AppHost.idleUntil(() -> code.getDrawable() instanceof BitmapDrawable, 20000);
        // Checks that the code on screen belongs to member M1002 before it is used as a scan
        // frame.
        assertEquals("M1002", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        return png(((BitmapDrawable) code.getDrawable()).getBitmap());
    }

    /**
     * Appends n unused TV_SHOW tickets owned by user 1001, with codes TQ0 to TQ(n-1), and creates
     * the myTickets array if it is missing. A second call would repeat the same codes.
     */
    private void giveAnnTickets(int n) {
        if (!server.data().has("myTickets")) {
            server.data().add("myTickets", new JsonArray());
        }
        for (int i = 0; i < n; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("ticketCode", "TQ" + i);
            t.addProperty("userId", 1001);
            t.addProperty("commodityType", "TV_SHOW");
            t.addProperty("slotVideoDuration", "15");
            t.addProperty("startTime", 1765000000000L);
            t.addProperty("expireTime", 4102444800000L);
            t.addProperty("status", "unused");
            server.data().getAsJsonArray("myTickets").add(t);
        }
    }

    /**
     * Counts the myTickets entries whose userId equals the given id. The array must already exist,
     * either from the server data or from giveAnnTickets.
     */
    private int ticketsOf(int userId) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("myTickets")) {
            n += e.getAsJsonObject().get("userId").getAsInt() == userId ? 1 : 0;
        }
        return n;
    }

    /**
     * A ticket's transfer scans Ben's member code: after the camera is allowed the scanner opens
     * again for the same ticket, a code that is not a member's is refused and scanning goes on, and
     * Ben's code leads to the transfer.
     */
    @Test
    public void scanAMemberCodeToTransferTickets() throws Exception {
        // Captured first, because logIn below clears the session that this code's owner used.
        File ben = bensCode();
        logIn("66123456", "password1");
        giveAnnTickets(2);
        // Baseline count, since the server may already hold tickets for user 1002; the end check
        // is this plus 2.
        int bensBefore = ticketsOf(1002);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)
                        .putExtra("type", "TV_SHOW").putExtra("timeLong", "15")).setup().get();
        // The right-hand action starts the scanner; the null argument is the clicked view.
        transfer.onRightClick(null);
        Intent ask = shadowOf(transfer).getNextStartedActivity();
        // Built while the camera is still denied, so this scanner asks for the permission.
        ScanQRCodeActivity first = Robolectric.buildActivity(ScanQRCodeActivity.class, ask).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the grant by hand with the request code 3 the scanner is expected to use; it
        // answers by starting a new scanner for the same ticket and finishing itself.
        first.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent again = shadowOf(first).getNextStartedActivity();
        assertEquals("TV_SHOW", again.getStringExtra("type"));
        // Clears the restarted scanner's intent from the queue, so AppHost.next later picks up the
        // details screen instead.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(first.isFinishing());

        // The first frame holds a QR code of "hello", which is no member code, so the scanner
        // refuses it with a toast and keeps scanning.
        System.setProperty("hdm.qr.frame", png(EncodingUtils.createQRCode("hello", 300, 300, null)).getPath());
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, again).setup().get();
        AppHost.idleUntil(() -> scan.getString(R.string.no_scan_qcode_string).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The frame is switched while the scanner is running, so its next read gets the member
        // code.
        System.setProperty("hdm.qr.frame", ben.getPath());
        Activity details = AppHost.next(scan);
        // The regex keeps just M1002 out of whatever text surrounds it, so "Member M1002" becomes
        // "M1002"; text without M1002 is left unchanged and the assertion fails.
        assertEquals("M1002", ((TextView) details.findViewById(R.id.tv_member_code)).getText().toString().replaceAll(".*(M1002).*", "$1"));
        ((EditText) details.findViewById(R.id.tv_num)).setText("99");
        // 99 is more than the 2 tickets the sender holds, so the transfer is refused with a toast.
        details.findViewById(R.id.tv_comfirm).performClick();
        AppHost.idleUntil(() -> "you don't have so many tickets".equals(ShadowToast.getTextOfLatestToast()), 20000);
        ((EditText) details.findViewById(R.id.tv_num)).setText("2");
        details.findViewById(R.id.tv_comfirm).performClick();
        AppHost.idleUntil(() -> details.findViewById(R.id.ll_sccess).getVisibility() == View.VISIBLE, 20000);
        // Both tickets moved, so user 1002 holds the baseline plus 2.
        assertEquals(bensBefore + 2, ticketsOf(1002));
    }

    /** Ann gives her one-voucher order to Ben by scanning his member code. */
    @Test
    public void scanAMemberCodeToGiveAVoucher() throws Exception {
        File ben = bensCode();
        logIn("66123456", "password1");
        // Granted up front, so the scanner opened from the give screen reads frames straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyEatDetailsActivity order = Robolectric.buildActivity(MyEatDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyEatDetailsActivity.class).putExtra("orderId", "O1002")).setup().get();
        // Waits until the order number is filled in, which means the order details have loaded
        // before the give button is used.
        AppHost.idleUntil(() -> ((TextView) order.findViewById(R.id.tv_order)).getText().length() > 0, 20000);
        order.findViewById(R.id.tv_zr).performClick();
        TransferCouponActivity give = (TransferCouponActivity) AppHost.next(order);
        // Set before the scanner opens, so its first frame is already the member code.
        System.setProperty("hdm.qr.frame", ben.getPath());
        give.onRightClick(null);
        // Two hops: the give screen starts the scanner, and the scanner starts the confirm screen.
        TransferDetailsActivity confirm = (TransferDetailsActivity) AppHost.next(AppHost.next(give));
        // The receiver name comes from the scanned code and is passed along as an intent extra.
        assertEquals("Ben", confirm.getIntent().getStringExtra("aimName"));
        confirm.findViewById(R.id.tv_comfirm).performClick();
        AppHost.idleUntil(() -> confirm.findViewById(R.id.ll_sccess).getVisibility() == View.VISIBLE, 20000);
        // The fourth voucher in the server data is the one this order gives; its toUserId must now
        // be the receiver's id.
        assertEquals(1002, server.data().getAsJsonArray("vouchers").get(3).getAsJsonObject().get("toUserId").getAsInt());
    }

    /** A store's staff scan a customer's voucher to write it off, and a member's code to add a contact. */
    @Test
    public void storeWriteOffAndAddContact() throws Exception {
        // Logs in as the store account, which the myStore and addeg scan types are used with.
        logIn("66123458", "password3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With type myStore, a code starting with voucher_ opens the order details marked with the
        // toCX extra.
        System.setProperty("hdm.qr.frame", png(EncodingUtils.createQRCode("voucher_100100100101", 300, 300, null)).getPath());
        ScanQRCodeActivity store = Robolectric.buildActivity(ScanQRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQRCodeActivity.class).putExtra("type", "myStore")).setup().get();
        Activity voucher = AppHost.next(store);
        assertTrue(voucher instanceof MyEatDetailsActivity);
        assertEquals("toCX", voucher.getIntent().getStringExtra("toCX"));

        // With type addeg, a member code scanned from the frame opens the add-contact screen.
        System.setProperty("hdm.qr.frame", png(EncodingUtils.createQRCode("M1002hdk", 300, 300, null)).getPath());
        ScanQRCodeActivity contact = Robolectric.buildActivity(ScanQRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQRCodeActivity.class).putExtra("type", "addeg")).setup().get();
        assertTrue(AppHost.next(contact) instanceof AddContactActivity);
    }

    /** Scanned for a caller (sign-up's invite code), a link goes back to it. */
    @Test
    public void inviteCodeGoesBackToTheCaller() throws Exception {
        logIn("66123456", "password1");
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class)).setup().get();
        // The invite screen draws the current user's invite QR code; its bitmap becomes the frame.
        ImageView code = invite.findViewById(R.id.iv_invit_code);
        AppHost.idleUntil(() -> code.getDrawable() instanceof BitmapDrawable, 20000);
        System.setProperty("hdm.qr.frame", png(((BitmapDrawable) code.getDrawable()).getBitmap()).getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScanQRCodeActivity> scan = Robolectric.buildActivity(ScanQRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQRCodeActivity.class));
        // The caller is set before setup(), so the scanner already sees a calling activity when it
        // is created, and it returns its result instead of moving on.
        shadowOf(scan.get()).setCallingActivity(invite.getComponentName());
        scan.setup();
        AppHost.idleUntil(() -> scan.get().isFinishing(), 20000);
        // The scanner finishes with result code 2.
        assertEquals(2, shadowOf(scan.get()).getResultCode());
        // The result carries the scanned link, which holds this user's invite code.
        assertTrue(shadowOf(scan.get()).getResultIntent().getStringExtra("codeUrl").contains("inviteCode=ANN1001"));
    }

    /** A code in a picked image is decoded and routed as a scanned one. */
    @Test
    public void decodeACodeFromAnImage() throws Exception {
        File ben = bensCode();
        logIn("66123456", "password1");
        DimensionalCodeActivity image = Robolectric.buildActivity(DimensionalCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DimensionalCodeActivity.class)
                        .putExtra("imageUri", "file://" + ben.getPath()).putExtra("type", "TV_SHOW").putExtra("timeLong", "15")).setup().get();
        // The right-hand text action starts decoding the picked image.
        image.onRightTextClick(null);
        assertTrue(AppHost.next(image) instanceof TransferDetailsActivity);
    }
}

/*
 * Drives BaseActivity behavior through Robolectric: each test builds a real screen, sends it a
 * broadcast carrying an order or notice, presses a button on the AlertDialog that appears, then
 * checks which screen is started next and whether the current one finishes. The helpers share the
 * main looper, which must be idled after each broadcast or click so receivers and dialog listeners
 * have run before the asserts. Further tests cover the permission flow with its snackbar, reuse of
 * the loading dialog, toasts, the translucent status bar, back handling and the bottom text bar.
 * The stub server from the base class is running under every test.
 */
package com.taltanix.daijia.consumer.zwyclient.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltanix.daijia.consumer.zwyclient.R;
import com.taltanix.daijia.consumer.zwyclient.ServerTestBase;
import com.taltanix.daijia.consumer.zwyclient.adapter.AppManager;
import com.taltanix.daijia.consumer.zwyclient.app.App;
import com.taltanix.daijia.consumer.zwyclient.utils.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends ServerTestBase {
    /**
     * Fine location is the only permission the permission test asks for.
     */
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * setup() takes the activity through create, start, resume and visible, so it is in the state
     * a user would see before anything is sent to it.
     */
    private static <T extends BaseActivity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Sends the action with a fixed payload, order 7 of type 1 in service zhuanche, then idles the
     * looper so the broadcast is delivered and its dialog built before it is fetched as the latest
     * dialog.
     */
    private static AlertDialog push(BaseActivity screen, String action) {
        screen.sendBroadcast(new Intent(action).putExtra("title", "通知").putExtra("message", "内容")
                .putExtra("orderId", 7L).putExtra("orderType", 1).putExtra("serviceType", "zhuanche"));
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so any startActivity or finish queued by the dialog listener has
     * happened before the caller checks.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity also removes the intent it returns, so each call sees only starts
     * made since the previous call; null means nothing was started.
     */
    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Checks the target class and that order 7 and type 1 sent by push reached the new screen; the
     * zero defaults would expose a missing extra.
     */
    private static void assertOrderScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(7L, intent.getLongExtra("orderId", 0));
        assertEquals(1, intent.getIntExtra("orderType", 0));
    }

    @Test
    public void acceptOpensRunningOrderAndArriveReplacesIt() {
        MyOrderActivity list = open(MyOrderActivity.class);
        // From the order list, accepting opens the running-order screen while the list itself
        // stays open.
        AlertDialog dialog = push(list, BaseActivity.ORDER_ACCEPT);
        assertEquals("内容", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertOrderScreen(OrderDetailRunning.class, next(list));
        assertFalse(list.isFinishing());

        // On the running-order screen itself, the arrive notice starts the same screen again and
        // finishes the old one, so only the new copy is left.
        OrderDetailRunning running = open(OrderDetailRunning.class);
        press(push(running, BaseActivity.ORDER_ARRIVE), DialogInterface.BUTTON_POSITIVE);
        assertOrderScreen(OrderDetailRunning.class, next(running));
        assertTrue(running.isFinishing());
    }

    @Test
    public void confirmOpensPostPaidOnceAndClosesRunningOrder() {
        OrderDetailRunning running = open(OrderDetailRunning.class);
        // The confirm dialog cannot be cancelled by back or an outside touch, so the user must
        // pick a button.
        AlertDialog dialog = push(running, BaseActivity.ORDER_CONFIRM);
        assertFalse(shadowOf(dialog).isCancelable());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertOrderScreen(PostPaid.class, next(running));
        assertTrue(running.isFinishing());

        // Declining still finishes the running screen but starts nothing.
        OrderDetailRunning other = open(OrderDetailRunning.class);
        press(push(other, BaseActivity.ORDER_CONFIRM), DialogInterface.BUTTON_NEGATIVE);
        assertNull(next(other));
        assertTrue(other.isFinishing());

        // Already on the pay screen, confirming starts nothing, so PostPaid is not opened a second
        // time.
        PostPaid postPaid = Robolectric.buildActivity(PostPaid.class).setup().get();
        press(push(postPaid, BaseActivity.ORDER_CONFIRM), DialogInterface.BUTTON_POSITIVE);
        assertNull(next(postPaid));
    }

    @Test
    public void cancelOpensOrderListOrRefreshesIt() {
        // Cancel from the running screen opens the order list with the pushed service type and
        // closes the running screen.
        OrderDetailRunning running = open(OrderDetailRunning.class);
        press(push(running, BaseActivity.ORDER_CANCEL), DialogInterface.BUTTON_POSITIVE);
        Intent list = next(running);
        assertEquals(MyOrderActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("zhuanche", list.getStringExtra("serviceType"));
        assertTrue(running.isFinishing());

        // On the list itself nothing is started through this screen, yet AppManager's current
        // activity is then a different MyOrderActivity, so the list is replaced by a new instance.
        MyOrderActivity orders = open(MyOrderActivity.class);
        press(push(orders, BaseActivity.ORDER_CANCEL), DialogInterface.BUTTON_POSITIVE);
        assertNull(next(orders));
        Activity current = AppManager.getAppManager().currentActivity();
        assertTrue(current instanceof MyOrderActivity);
        assertNotSame(orders, current);
    }

    @Test
    public void finishedOpensReviewUnlessOnPostPaid() {
        // The finished notice opens the review screen with the same order, except on PostPaid,
        // where it starts nothing.
        OrderDetailRunning running = open(OrderDetailRunning.class);
        press(push(running, BaseActivity.ORDER_FINISHED), DialogInterface.BUTTON_POSITIVE);
        assertOrderScreen(OrderDetailReview.class, next(running));

        PostPaid postPaid = Robolectric.buildActivity(PostPaid.class).setup().get();
        press(push(postPaid, BaseActivity.ORDER_FINISHED), DialogInterface.BUTTON_POSITIVE);
        assertNull(next(postPaid));
    }

    @Test
    public void noticeAndActivityGoThroughAgreementAndLogin() {
        OrderDetailRunning screen = open(OrderDetailRunning.class);
        // Without isAgreed the notice button leads to the agreement screen first.
        press(push(screen, BaseActivity.NEW_NOTICE_ARRIVED), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AgreementActivity.class.getName(), next(screen).getComponent().getClassName());

        // Once agreed but not logged in, the same kind of button leads to login instead.
        screen.getPreferencesEditor().putBoolean("isAgreed", true).apply();
        press(push(screen, BaseActivity.NEW_ACTIVITY_ARRIVED), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());

        // With both flags set the message screen opens; its message extra is true for notices.
        screen.getPreferencesEditor().putBoolean("login", true).apply();
        press(push(screen, BaseActivity.NEW_NOTICE_ARRIVED), DialogInterface.BUTTON_POSITIVE);
        Intent notice = next(screen);
        assertEquals(MessageNotifiActionActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getBooleanExtra("message", false));
        // Activity arrivals open the same screen with message false; the true default in the read
        // proves the extra was really sent.
        press(push(screen, BaseActivity.NEW_ACTIVITY_ARRIVED), DialogInterface.BUTTON_POSITIVE);
        assertFalse(next(screen).getBooleanExtra("message", true));
    }

    /**
     * Idles first so a queued Snackbar is attached; null means no snackbar text view is in the
     * tree.
     */
    private static String snackbar(Activity screen) {
        shadowOf(getMainLooper()).idle();
        TextView text = (TextView) screen.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void permissionCheckAcceptsAsksThenSendsToSettings() {
        // Counts callback runs; the one-element array lets the lambda change it.
        final int[] accepted = {0};
        BaseActivity.PermissionCallback callback = () -> accepted[0]++;
        OrderDetailRunning screen = open(OrderDetailRunning.class);
        View root = screen.findViewById(android.R.id.content);
        String[] permissions = {LOCATION};

        // First call, permission missing and no rationale wanted: it requests the permission,
        // stores notFirstLocPer5 for request code 5 and shows no snackbar.
        screen.myCheckPermission(permissions, "需要定位", "请在设置中打开定位", 5, root, callback);
        assertEquals(LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(App.me().getSharedPreferences().getBoolean("notFirstLocPer5", false));
        assertNull(snackbar(screen));

        // Second call, with that flag now set and still no rationale, shows the settings message;
        // its action opens this app's details page in system settings.
        screen.myCheckPermission(permissions, "需要定位", "请在设置中打开定位", 5, root, callback);
        assertEquals("请在设置中打开定位", snackbar(screen));
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = next(screen);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());

        // On a fresh screen where the system wants a rationale, the explanation text is shown and
        // its action requests again with code 6.
        OrderDetailRunning other = open(OrderDetailRunning.class);
        shadowOf(other.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        other.myCheckPermission(permissions, "需要定位", "请在设置中打开定位", 6, other.findViewById(android.R.id.content), callback);
        assertEquals("需要定位", snackbar(other));
        other.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(6, shadowOf(other).getLastRequestedPermission().requestCode);
        // The callback has not run yet, since no request was granted.
        assertEquals(0, accepted[0]);

        // Once the permission is granted the check calls back at once, raising the count to 1.
        shadowOf(screen.getApplication()).grantPermissions(LOCATION);
        screen.myCheckPermission(permissions, "需要定位", "请在设置中打开定位", 5, root, callback);
        assertEquals(1, accepted[0]);
    }

    @Test
    public void loadingToastBackAndStatusBar() {
        ActivityController<OrderDetailRunning> controller = Robolectric.buildActivity(OrderDetailRunning.class).setup();
        OrderDetailRunning screen = controller.get();
        // Setting up a screen makes it AppManager's current activity and installs CrashHandler as
        // the default uncaught-exception handler.
        assertSame(screen, AppManager.getAppManager().currentActivity());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // A second showLoading while the dialog is up reuses it, so only one dialog is ever shown.
        screen.showLoading(screen);
        Dialog hud = ShadowDialog.getLatestDialog();
        screen.showLoading(screen);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("请稍候…", ((TextView) hud.findViewById(R.id.message)).getText().toString());
        // Hiding keeps the dialog object; showing again redisplays that same instance.
        screen.hideLoading(screen);
        assertFalse(hud.isShowing());
        screen.showLoading(screen);
        assertTrue(hud.isShowing());
        assertSame(hud, ShadowDialog.getLatestDialog());

        screen.showMessage(screen, "已提交");
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());

        // setStateBar needs a content view: it sets the translucent status flag and makes the
        // first content child fit system windows.
        screen.setContentView(new TextView(screen));
        screen.setStateBar();
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());

        // backAction works with a null view and finishes the screen; hideLoading afterwards still
        // dismisses the dialog.
        screen.backAction(null);
        assertTrue(screen.isFinishing());
        screen.hideLoading(screen);
        assertFalse(hud.isShowing());
        // Destroying the screen removes it as AppManager's current activity.
        controller.destroy();
        assertNotSame(screen, AppManager.getAppManager().currentActivity());

        // A screen that is already finishing shows no new loading dialog, so the latest dialog is
        // still the earlier one.
        OrderDetailRunning closing = open(OrderDetailRunning.class);
        closing.finishActivity();
        closing.showLoading(closing);
        assertSame(hud, ShadowDialog.getLatestDialog());
    }

    @Test
    public void snackBarShowsAtTheBottomAndClickClearsIt() {
        OrderDetailRunning screen = open(OrderDetailRunning.class);
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // The text bar is added as the last child of the content frame.
        screen.snackBarShow("网络已恢复");
        TextView bar = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("网络已恢复", bar.getText().toString());
        // Clicking it clears its text and detaches it from the frame.
        bar.performClick();
        assertEquals("", bar.getText().toString());
        assertNull(bar.getParent());

        // Left alone, it is removed within 2 seconds of looper time; the assert expects the
        // content frame to be empty afterwards.
        screen.snackBarShow("稍后隐藏");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, content.getChildCount());
    }
}

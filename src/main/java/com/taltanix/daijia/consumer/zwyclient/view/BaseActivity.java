/*
 * Base activity for the app's screens. On create it registers itself with AppManager, and it
 * removes itself on destroy. While started, it listens for seven in-app broadcasts: new notice,
 * new activity, and order accept, arrive, confirm, cancel and finished. Each broadcast becomes an
 * alert dialog whose confirm button opens the matching screen. The accept, arrive, confirm and
 * finished dialogs share the alertDialog field, so a new one dismisses the last. It also provides
 * shared helpers: a reused loading HUD, a snack bar, private preferences, a translucent status
 * bar, an order lookup by type, and a runtime-permission flow that reports through
 * PermissionCallback.
 */
package com.taltanix.daijia.consumer.zwyclient.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taltanix.daijia.consumer.zwyclient.R;
import com.taltanix.daijia.consumer.zwyclient.adapter.AppManager;
import com.taltanix.daijia.consumer.zwyclient.app.Api;
import com.taltanix.daijia.consumer.zwyclient.app.App;
import com.taltanix.daijia.consumer.zwyclient.app.Application;
import com.taltanix.daijia.consumer.zwyclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.zwyclient.snackbar.SnackBar;
import com.taltanix.daijia.consumer.zwyclient.utils.CrashHandler;
import com.taltanix.daijia.consumer.zwyclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.zwyclient.utils.Utils;
import com.taltanix.daijia.consumer.zwyclient.viewInterface.BaseViewInterface;
import com.taltanix.daijia.consumer.zwyclient.widget.ProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Implements BaseViewInterface so code holding that interface can show and hide loading, show a
 * toast and finish the screen. It implements SnackBar.OnMessageClickListener so taps on the snack
 * bar reach onMessageClick.
 */
public class BaseActivity extends FragmentActivity implements BaseViewInterface,SnackBar.OnMessageClickListener {
  protected   Application mApp;

  /**
   * Each receiver field is given a new instance in every onStart and is unregistered in onStop. A
   * field holds null only before the first start.
   */
  protected NewNoticeBroadcastReceiver newNoticeReceiver;
  protected    NewActivityBroadcastReceiver newActivityReceiver;
  protected OrderAcceptBroadcastReceiver orderAcceptReceiver;
  protected OrderArriveBroadcastReceiver orderArriveReceiver;
  protected OrderConfirmBroadcastReceiver orderConfirmBroadcastReceiver;
  protected OrderPayCompleteReceiver orderPayCompleteReceiver;
  protected OrderCancelBroadcastReceiver orderCancelBroadcastReceiver;
  /**
   * A broadcast reaches a receiver only if its action equals one of these strings exactly, because
   * onStart builds each IntentFilter from them.
   */
  public static final String NEW_NOTICE_ARRIVED = "com.taltanix.daijia.consumer.zwyclient.view.activity.NEW_NOTICE_ARRIVED";
  public static final String NEW_ACTIVITY_ARRIVED ="com.taltanix.daijia.consumer.zwyclient.view.activity.NEW_ACTIVITY_ARRIVED";
  public static final String ORDER_ACCEPT = "com.taltanix.daijia.consumer.zwyclient.view.activity.ORDER_ACCEPT";
  public static final String ORDER_ARRIVE = "com.taltanix.daijia.consumer.zwyclient.view.activity.ORDER_ARRIVE";
  public static final String ORDER_CONFIRM = "com.taltanix.daijia.consumer.zwyclient.view.activity.ORDER_CONFIRM";
  public static final String ORDER_FINISHED = "com.taltanix.daijia.consumer.zwyclient.view.activity.ORDER_FINISHED";
  public static final String ORDER_CANCEL = "com.taltanix.daijia.consumer.zwyclient.view.activity.ORDER_CANCEL";

  /**
   * The dialog last shown by the accept, arrive, confirm or finished receiver. Each of those
   * receivers dismisses it before showing its own, so at most one of them stays on screen. Cancel,
   * new-notice and new-activity dialogs are not stored here and can stack.
   */
  AlertDialog alertDialog;
  /**
   * Holds the order parsed by findOne's success callback, with its type set to the type the lookup
   * used.
   */
  private ShenBuOrder mOder;

  /**
   * On API 33 and above, the receiver is registered as not exported, so broadcasts from other apps
   * are not delivered to it; newer platform versions require an export flag for runtime-registered
   * receivers. Older versions use the plain two-argument overload.
   */
  private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, filter);
    }
  }

  //透明状态栏
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  protected void setStateBar() {
    // The translucent flag lets content extend under the status bar. The next step then pads the
    // root view back down.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // Takes the first child of the content frame, which is the layout passed to setContentView.
      // Before setContentView it is null, which is why the null check exists, and nothing is
      // adjusted in that case.
      View mChildView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
      if (mChildView != null) {
        ViewCompat.setFitsSystemWindows(mChildView, true);
      }
    }
  }

  /**
   * Maps the order type to an endpoint: 0, 1, 2 or 3 each select their own path. Any other type
   * makes no request and leaves mOder unchanged.
   */
  private void findOnOrder(long orderId, int type){
    if(type==0){
      findOne("http://api.example/api/daijia/findOne?",orderId,type);
    }else if(type==1){
      findOne("http://api.example/api/zhuanche/findOne?",orderId,type);
    }else if(type==2){
      findOne("http://api.example/api/freight/findByOrderId?",orderId,type);
    }else if(type==3){
      findOne("http://api.example/api/errand/v2/orders/findOne?",orderId,type);
    }
  }

  private void findOne(String urlHost,long orderId,final int type){
    // Shows the shared HUD before the asynchronous request starts.
    showLoading(BaseActivity.this);
    Api.getInstance().findOne(urlHost, orderId,new Api.ApiCallbackJson1() {
      @Override
      public void doSuccess(JsonElement data) {
        // Gson maps the JSON element onto ShenBuOrder fields by name. The type is then stored
        // separately, because it comes from the caller rather than the response.
        Gson gson = new Gson();
        mOder = gson.fromJson(data, ShenBuOrder.class);
        mOder.setType(type);
      }

      @Override
      public void doError(String message) {
        Message msg = new Message();
        msg.what = 15;
        msg.obj = message;
      }

      @Override
      public void connErr() {
        Message msg = new Message();
        msg.what = 15;
        msg.obj = getResources().getString(R.string.conn_error);
      }
    });
  }

  //短时间的吐丝
  String message = "";
  SnackBar snackBar;
  /**
   * A new SnackBar replaces the reference on each call, so onMessageClick only clears the most
   * recent one. The duration is 2000 milliseconds, cast to short as the builder expects.
   */
  public void snackBarShow(String message){
    snackBar = new SnackBar.Builder(this).withOnClickListener(BaseActivity.this)
            .withMessage(message)
            .withStyle(SnackBar.Style.DEFAULT)
            .withBackgroundColorId(R.color.sb__snack_bkgnd)
            .withDuration((short)2000)
            .show();
  }



  public SharedPreferences getMyPreferences() {
    // Every call opens the same app-private preferences file, so the login and agreement flags
    // read by the notice receivers come from here.
    return getSharedPreferences("em", MODE_PRIVATE);
  }
  @SuppressLint("CommitPrefEdits")
  public SharedPreferences.Editor getPreferencesEditor() {
    // Each call returns a new editor. The caller must call apply or commit, or the edits are lost;
    // that is what the lint suppression above allows.
    return getMyPreferences().edit();
  }

  /**
   * A single HUD is kept per activity. It is created on first use and reused afterwards, so the
   * context passed on later calls is ignored.
   */
  ProgressHUD dialog;
  @Override
  public void showLoading(Context context) {
    // Skips showing when the activity is finishing, so no new window is attached to a screen that
    // is closing.
    if(!isFinishing()) {
      if (null == dialog) {
        dialog = ProgressHUD.show(context, getResources().getString(R.string.please_wait), false, true, null);
      } else if (!dialog.isShowing()) {
        dialog.show();
      }
    }
  }

  @Override
  public void hideLoading(Context context) {
    // Dismiss only a HUD that was created and is currently showing, also while this activity is
    // finishing, so that its window is not left attached.
    if(null != dialog && dialog.isShowing()){
      dialog.dismiss();
    }
  }

  @Override
  public void showMessage(Context context, String msg) {
    ToastUtil.showMessage(context, msg);
  }

  @Override
  public void finishActivity() {
    finish();
  }


  @Override
  public void onMessageClick(Parcelable token) {
    // Called when the snack bar message is tapped. It clears and hides the current bar; if none
    // was shown, nothing happens.
    if (snackBar != null) {
      snackBar.clear();
      snackBar.hide();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity is added to AppManager here and removed in onDestroy. A subclass must call
    // super in both methods to keep that list balanced.
    AppManager.getAppManager().addActivity(this);
    mApp= (Application) Application.getContext();
    // A new CrashHandler is built on every onCreate, with the application object as its context.
    new CrashHandler(mApp);
  }

  @Override
  protected void onStart() {
    super.onStart();
    //注册接收广播
    newNoticeReceiver = new NewNoticeBroadcastReceiver();
    IntentFilter noticeFilter = new IntentFilter(NEW_NOTICE_ARRIVED);
    registerAppReceiver(newNoticeReceiver, noticeFilter);

    newActivityReceiver = new NewActivityBroadcastReceiver();
    IntentFilter activityFilter = new IntentFilter(NEW_ACTIVITY_ARRIVED);
    registerAppReceiver(newActivityReceiver, activityFilter);

    orderAcceptReceiver = new OrderAcceptBroadcastReceiver();
    IntentFilter acceptFilter = new IntentFilter(ORDER_ACCEPT);
    registerAppReceiver(orderAcceptReceiver,acceptFilter);

    orderArriveReceiver = new OrderArriveBroadcastReceiver();
    IntentFilter arriveFilter = new IntentFilter(ORDER_ARRIVE);
    registerAppReceiver(orderArriveReceiver,arriveFilter);

    orderConfirmBroadcastReceiver = new OrderConfirmBroadcastReceiver();
    IntentFilter confirmFilter = new IntentFilter(ORDER_CONFIRM);
    registerAppReceiver(orderConfirmBroadcastReceiver,confirmFilter);

    orderCancelBroadcastReceiver=new OrderCancelBroadcastReceiver();
    IntentFilter cancelFilter = new IntentFilter(ORDER_CANCEL);
    registerAppReceiver(orderCancelBroadcastReceiver,cancelFilter);

    orderPayCompleteReceiver = new OrderPayCompleteReceiver();
    IntentFilter payFilter = new IntentFilter(ORDER_FINISHED);
    registerAppReceiver(orderPayCompleteReceiver, payFilter);
  }

  //订单支付完成回掉的处理
  class OrderPayCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Dismisses the previous shared dialog, so a new finished-order dialog replaces it rather
      // than stacking.
      if (alertDialog != null) {
        alertDialog.dismiss();
      }
      // Missing extras fall back to 0 for the id and the type. The title and message come back
      // null if absent.
      Long orderId = intent.getLongExtra("orderId", 0);
      String title = intent.getStringExtra("title");
      String message = intent.getStringExtra("message");
      final int type= intent.getIntExtra("orderType", 0);
      AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // The foreground class name is read at click time. Review opens only when the foreground
          // screen is neither OrderDetailReview nor PostPaid, which avoids pushing a second review
          // over a review or payment screen.
          String currentName = Utils.getCurrentActivityName(context);
          if (!currentName.equals("com.taltanix.daijia.consumer.zwyclient.view.OrderDetailReview")
                  && !currentName.equals("com.taltanix.daijia.consumer.zwyclient.view.PostPaid")) {
            Intent reviewIntent = new Intent();
            reviewIntent.setClass(BaseActivity.this, OrderDetailReview.class);
            reviewIntent.putExtra("orderId", orderId);
            reviewIntent.putExtra("orderType", type);
            startActivity(reviewIntent);
          }
        }
      });
      alertDialog = builder.show();
    }
  }


  class OrderCancelBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, Intent intent) {
      String title = intent.getStringExtra("title");
      String message = intent.getStringExtra("message");
      final String serviceType=intent.getStringExtra("serviceType");
      AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
      builder.setTitle(title);
      builder.setMessage(message);
      // Not cancelable, so the user must choose one of the two buttons.
      builder.setCancelable(false);
      builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // The name is read before any new screen starts, so the later comparison sees the screen
          // that was in front when the button was tapped.
          String currentName = Utils.getCurrentActivityName(context);
          // If this activity is already MyOrderActivity, its list is refreshed in place rather
          // than starting a second copy. Otherwise MyOrderActivity opens with the serviceType
          // extra, which may be null.
          if (!(BaseActivity.this instanceof MyOrderActivity)) {
            Intent intent = new Intent(context,MyOrderActivity.class);
            intent.putExtra("serviceType",serviceType);
            startActivity(intent);
          }else {
            MyOrderActivity myOrderActivity=(MyOrderActivity)BaseActivity.this;
            myOrderActivity.onRefresh();
          }
          // When the running-order screen was in front, this activity is finished after the
          // navigation above, so the user does not return to a cancelled order.
          if (currentName.equals("com.taltanix.daijia.consumer.zwyclient.view.OrderDetailRunning")) {
            finish();
          }
        }
      });
      builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialogInterface, int i) {
          dialogInterface.dismiss();
        }
      });
      builder.show();
    }
  }



  class OrderConfirmBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, Intent intent) {
      if (alertDialog != null) {
        alertDialog.dismiss();
      }
      final String title = intent.getStringExtra("title");
      final String message = intent.getStringExtra("message");
      // The id and type default to 0 when the sender omits them.
      final long orderId = intent.getLongExtra("orderId", 0);
      final int orderType=intent.getIntExtra("orderType",0);

      AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setCancelable(false);
      builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          String currentName = Utils.getCurrentActivityName(context);
          // Opens PostPaid unless it is already in front. If the running-order screen was in
          // front, the second check finishes this activity; the negative button applies the same
          // finish rule without opening PostPaid.
          if (!currentName.equals("com.taltanix.daijia.consumer.zwyclient.view.PostPaid")) {
              Intent intent = new Intent(context, PostPaid.class);
              intent.putExtra("orderId", orderId);
              intent.putExtra("orderType", orderType);
              startActivity(intent);
          }
          if (currentName.equals("com.taltanix.daijia.consumer.zwyclient.view.OrderDetailRunning")) {
            finish();
          }
        }
      });
      builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialogInterface, int i) {
          dialogInterface.dismiss();
          String currentName = Utils.getCurrentActivityName(context);
          if (currentName.equals("com.taltanix.daijia.consumer.zwyclient.view.OrderDetailRunning")) {
            finish();
          }
        }
      });
      alertDialog=builder.show();
    }
  }



  class OrderArriveBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, Intent intent) {
      if (alertDialog != null) {
        alertDialog.dismiss();
      }
      Long orderId = intent.getLongExtra("orderId", 0);
      String title = intent.getStringExtra("title");
      String message = intent.getStringExtra("message");
      final int type=intent.getIntExtra("orderType",0);
      AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          String currentName = Utils.getCurrentActivityName(context);
          // If the running-order screen is in front, this activity finishes and then a fresh
          // OrderDetailRunning starts with the new extras, which replaces the stale screen.
          // Otherwise only the new screen is started. Both branches build the same intent.
          if (currentName.equals("com.taltanix.daijia.consumer.zwyclient.view.OrderDetailRunning")) {
            Intent orderArriveIntent = new Intent();
            orderArriveIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
            orderArriveIntent.putExtra("orderId", orderId);
            orderArriveIntent.putExtra("orderType", type);
            finish();
            startActivity(orderArriveIntent);
          }else {
            Intent orderArriveIntent = new Intent();
            orderArriveIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
            orderArriveIntent.putExtra("orderId", orderId);
            orderArriveIntent.putExtra("orderType", type);
            startActivity(orderArriveIntent);
          }
        }
      });
      alertDialog=builder.show();
    }
  }

  class OrderAcceptBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
      if (alertDialog != null) {
        alertDialog.dismiss();
      }
      Long orderID = intent.getLongExtra("orderId", 0);
      String title = intent.getStringExtra("title");
      String message = intent.getStringExtra("message");
      final int type=intent.getIntExtra("orderType",0);
      AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          String currentName = Utils.getCurrentActivityName(context);
          // Same replace-or-open rule as the arrive receiver. When OrderDetailRunning is in front,
          // finishing first means the user does not keep two running-order screens for the same
          // flow.
          if (currentName.equals("com.taltanix.daijia.consumer.zwyclient.view.OrderDetailRunning")) {
            Intent orderAcceptIntent = new Intent();
            orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
            orderAcceptIntent.putExtra("orderId", orderID);
            orderAcceptIntent.putExtra("orderType", type);
            finish();
            startActivity(orderAcceptIntent);
          }else {
            Intent orderAcceptIntent = new Intent();
            orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
            orderAcceptIntent.putExtra("orderId", orderID);
            orderAcceptIntent.putExtra("orderType", type);
            startActivity(orderAcceptIntent);
          }
        }
      });
      alertDialog=builder.show();
    }
  }

  class NewActivityBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String title = intent.getStringExtra("title");
      String message = intent.getStringExtra("message");
      AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // Navigation is gated in order. Without the isAgreed flag, AgreementActivity opens. With
          // it but without login, LoginActivity opens. Only with both does
          // MessageNotifiActionActivity open. Both flags default to false when absent.
          SharedPreferences sp = getMyPreferences();
          boolean isLogin = sp.getBoolean("login",false);
          boolean isAgreed = sp.getBoolean("isAgreed", false);
          if(isAgreed) {
            if (isLogin) {
              Intent intent = new Intent();
              intent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
              // The boolean message extra is false here and true from the notice receiver, which
              // is how MessageNotifiActionActivity tells the two broadcasts apart.
              intent.putExtra("message", false);
              startActivity(intent);
            } else {
              Intent intent = new Intent();
              intent.setClass(BaseActivity.this, LoginActivity.class);
              startActivity(intent);
            }
          }else {
            Intent intent=new Intent(BaseActivity.this,AgreementActivity.class);
            startActivity(intent);
          }
        }
      }).show();
    }
  }

  class NewNoticeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String title = intent.getStringExtra("title");
      String message = intent.getStringExtra("message");
      AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
      builder.setTitle(title);
      builder.setMessage(message);

      builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          SharedPreferences sp = getMyPreferences();
          boolean isLogin = sp.getBoolean("login", false);
          boolean isAgreed = sp.getBoolean("isAgreed", false);
          if (isAgreed) {
            if (isLogin) {
              Intent intent = new Intent();
              intent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
              intent.putExtra("message", true);
              startActivity(intent);
            } else {
              Intent intent = new Intent();
              intent.setClass(BaseActivity.this, LoginActivity.class);
              startActivity(intent);
            }
          } else {
            Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
            startActivity(intent);
          }
        }
      }).show();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // These calls must pair one to one with the registrations in onStart. Unregistering a receiver
    // that was never registered throws IllegalArgumentException.
    unregisterReceiver(newNoticeReceiver);
    unregisterReceiver(newActivityReceiver);
    unregisterReceiver(orderAcceptReceiver);
    unregisterReceiver(orderArriveReceiver);
    unregisterReceiver(orderConfirmBroadcastReceiver);
    unregisterReceiver(orderCancelBroadcastReceiver);
    unregisterReceiver(orderPayCompleteReceiver);
  }

  @Override
  protected void onDestroy() {
    AppManager.getAppManager().removeActivity(this);
    super.onDestroy();
  }

  /**
   * Public, void and taking a View, so a layout can bind it through an android:onClick attribute.
   */
  public void backAction(View view) {
    finish();
  }



// 6.0权限检测，若权限全部已授权，则回调 perAccept 处理自己的东西
  @TargetApi(Build.VERSION_CODES.M)
  protected void myCheckPermission(final String[] permissions,String shouldShowStr,String refuseStr,final int requestCode,View rootView,PermissionCallback callback){
    // Checks every permission and ANDs the results, so canNext stays true only if all are granted.
    // For an empty array, the loop never runs and the callback fires at once.
    int[] permissionInt =new int[permissions.length];
    boolean canNext=true;
    for (int i=0;i<permissions.length;i++){
      permissionInt[i] = ContextCompat.checkSelfPermission(BaseActivity.this, permissions[i]);
      canNext&=permissionInt[i]==PackageManager.PERMISSION_GRANTED;
    }
    if (canNext){  //权限全部已授权
      // perAccept is called only on this already-granted path. A grant made through the request
      // below arrives in onRequestPermissionsResult, which the subclass must handle itself.
      callback.perAccept();
    }else {
      // Only the first permission decides whether a rationale is shown, even when several are
      // requested.
      boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissions[0]);
      Log.e("shouldShow", shouldShow + "");
      if (shouldShow) {  //再次提醒需要权限
        Snackbar.make(rootView, shouldShowStr
                , Snackbar.LENGTH_LONG).setAction(R.string.ensure, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
          }
        }).show();
      } else {
        SharedPreferences preferences = App.me().getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is kept per request code. For example, requestCode 3 reads and writes the key
        // notFirstLocPer3, so each permission flow tracks its own first request.
        boolean notFirstShow = preferences.getBoolean("notFirstLocPer" + requestCode, false);
        if (notFirstShow) {  //第二次进来，跳转到设置
          Snackbar.make(rootView, refuseStr
                  , Snackbar.LENGTH_LONG).setAction(R.string.ensure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // If the package lookup fails, the empty name yields a bare package: URI for the
              // settings screen.
              String packageName = "";
              PackageManager packageManager = BaseActivity.this.getPackageManager();
              try {
                PackageInfo info = packageManager.getPackageInfo(BaseActivity.this.getPackageName(), 0);
                packageName = info.packageName;
              } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
              }
              Uri packageURI = Uri.parse("package:" + packageName);
              Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
              startActivity(intent);
            }
          }).show();
        } else {
          // First denial path: request directly and record that a request was made. A later call
          // that again gets no rationale then sends the user to the app's settings page instead.
          requestPermissions(permissions, requestCode);  //第一次申请
          editor.putBoolean("notFirstLocPer" + requestCode, true);
          editor.apply();
        }
      }
    }
  }

  /**
   * Implemented by callers of myCheckPermission. perAccept runs synchronously when every requested
   * permission is already granted.
   */
  public interface PermissionCallback{
    void perAccept();
  }
}

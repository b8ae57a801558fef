/*
 * Process-wide static state for one payment session. It holds the context and activities, the
 * current dialogs, card, phone and merchant data, and response codes, which other classes read and
 * write directly. The dialog helpers build ConfirmDialog instances on appContext, so appContext
 * must be set before any of them runs. finishAllActivities closes every tracked activity, and
 * reset puts most fields back to their declared starting values to begin a new session.
 */
package com.lanvilio.umspay.other;

import android.app.Activity;
import android.content.Context;

import com.lanvilio.umspay.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class PaySession
{
    public static Context appContext;
    public static Activity currentActivity;
    public static Activity mainActivity;
    /**
     * Set by showLoading; dismissDialogs and updateLoading act on it only when it is non-null.
     */
    public static ConfirmDialog loadingDialog;
    public static LayoutDialog dialog;
    /**
     * Replaced on each showDeleteCardDialog or showDialog call, so only the most recent confirm
     * dialog is referenced.
     */
    public static ConfirmDialog confirmDialog;
    public static int resultCode = -1;
    public static String serverUrl = "";
    public static String payResultMessage = "支付成功";
    /**
     * Left unchanged by reset, as are resultCode, serverUrl, payResultMessage, isPayActivityActive
     * and the dialog references.
     */
    public static String payResultCode = "0000";
    public static boolean inProgress = false;
    public static boolean sessionActive = true;
    public static String orderType = "1";
    public static int retryCount = 0;
    public static String bankName = "";
    public static String bankCode = "";
    public static String pan = "";
    public static String mobileNumber = "";
    public static String payMobileNumber = "";
    public static String merSign = "";
    /**
     * SubmitTask reads this after a failed request: "0000" gives the timeout message, and "1010"
     * gives the inactivity message whose action depends on whether merSign is empty.
     */
    public static String responseCode = "0000";
    public static String chrCode = "";
    public static String transId = "";
    public static String merchantId = "";
    /**
     * Raw lists whose entries are cast to Activity in finishAllActivities, so anything else added
     * here fails there with a ClassCastException.
     */
    public static ArrayList activityStack = new ArrayList();
    public static ArrayList pendingActivities = new ArrayList();
    public static String payerName = "";
    public static String payerPhone = "";
    public static String payerEmail = "";
    public static int timeoutSeconds = 20;
    public static boolean hasPendingOrder = false;
    public static boolean hasSmsCode = false;
    public static boolean isPayActivityActive = false;

    public PaySession()
    {
    }

    /**
     * Maps the codes "01", "02" and "03" to fixed labels; any other code gives an empty string,
     * and a null code throws, because equals is called on it.
     */
    public static String cardTypeName(String cardType)
    {
        String name = "";
        if(cardType.equals("01"))
            name = "\u501F\u8BB0\u5361";
        else
        if(cardType.equals("02"))
            name = "\u4FE1\u7528\u5361";
        else
        if(cardType.equals("03"))
            name = "\u50A8\u503C\u5361";
        return name;
    }

    public static void dismissDialogs()
    {
        if(dialog != null)
            dialog.dismiss();
        if(loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * The list position is stored on the dialog so that its "del" action can tell which card
     * record to remove.
     */
    public static void showDeleteCardDialog(int position)
    {
        confirmDialog = new ConfirmDialog(appContext, Utils.readConstantInt(Utils.rClassName, "style", "umspay_mydialog"), Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog"), "\u786E\u5B9A\u5220\u9664\u6B64\u94F6\u884C\u5361\u8BB0\u5F55\u5417?", true, "del");
        confirmDialog.position = position;
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    public static void showDialog(int layoutResId, String message, boolean showDualButtons, String action)
    {
        confirmDialog = new ConfirmDialog(appContext, Utils.readConstantInt(Utils.rClassName, "style", "umspay_mydialog"), layoutResId, message, showDualButtons, action);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        // Only the red dialog layout gets the extra window animation style.
        if(layoutResId == Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_red"))
            confirmDialog.getWindow().setWindowAnimations(Utils.readConstantInt(Utils.rClassName, "style", "umspay_mystyle"));
        confirmDialog.show();
    }

    public static void showLoading(String message)
    {
        loadingDialog = new ConfirmDialog(appContext, Utils.readConstantInt(Utils.rClassName, "style", "umspay_mydialog"), Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_pg"), message, false, null);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Activities already finishing are skipped, and both lists are emptied afterwards so they no
     * longer hold finished activities.
     */
    public static void finishAllActivities()
    {
        for(int i = 0; i < activityStack.size(); i++)
        {
            Activity activity = (Activity)activityStack.get(i);
            if(!activity.isFinishing())
                activity.finish();
        }

        for(Iterator iterator = pendingActivities.iterator(); iterator.hasNext();)
        {
            Activity activity1 = (Activity)iterator.next();
            if(!activity1.isFinishing())
                activity1.finish();
        }

        activityStack.clear();
        pendingActivities.clear();
    }

    public static void updateLoading(String message)
    {
        if(loadingDialog != null)
            loadingDialog.setMessage(message);
    }

    /**
     * Also marks Utils.sessionAlive as true and empties the shared card list, if that list exists.
     */
    public static void reset()
    {
        inProgress = false;
        sessionActive = true;
        orderType = "1";
        retryCount = 0;
        bankName = "";
        bankCode = "";
        pan = "";
        mobileNumber = "";
        payMobileNumber = "";
        merSign = "";
        responseCode = "0000";
        chrCode = "";
        transId = "";
        merchantId = "";
        currentActivity = null;
        mainActivity = null;
        appContext = null;
        activityStack.clear();
        pendingActivities.clear();
        payerName = "";
        payerPhone = "";
        payerEmail = "";
        timeoutSeconds = 20;
        hasPendingOrder = false;
        hasSmsCode = false;
        Utils.sessionAlive = true;
        if(XmlResponseHandler.cards != null)
        {
            XmlResponseHandler.cards.clear();
        }
    }
}

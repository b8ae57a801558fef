/*
 * Dialog whose onCreate inflates layoutRes, so that field must be set before the dialog is first
 * shown.
 */
package com.lanvilio.umspay.other;

import android.app.Dialog;
import android.os.Bundle;

public class LayoutDialog extends Dialog
{
    int layoutRes;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(layoutRes);
    }

    protected LayoutDialog()
    {
        super(null);
    }
}

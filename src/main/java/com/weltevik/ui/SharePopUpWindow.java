/*
 * Empty subclass of PopupWindow; it adds no behaviour of its own.
 */
package com.weltevik.ui;

import android.widget.PopupWindow;

public class SharePopUpWindow extends PopupWindow {
}

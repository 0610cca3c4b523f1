/*
 * Adds nothing to BaseActivity; screens such as the web view get the title bar handling through
 * it.
 */
package com.weltevik.ui;

public class BaseNewsActivity extends BaseActivity {
}

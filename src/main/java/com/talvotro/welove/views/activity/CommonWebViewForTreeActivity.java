/*
 * Reuses CommonWebviewActivity unchanged under a separate activity class.
 */
package com.talvotro.welove.views.activity;

public class CommonWebViewForTreeActivity extends CommonWebviewActivity {
}

package com.norvarel.game.words.ui;

/**
 * The web page activity for the X5 runtime. The X5 engine is not available, so it shows the page
 * the same way as WebViewActivity.
 */
public class X5WebViewActivity extends WebViewActivity {
}

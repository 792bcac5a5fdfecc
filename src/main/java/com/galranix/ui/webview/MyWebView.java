/*
 * Declares an empty class with no fields or methods.
 */
package com.galranix.ui.webview;

public class MyWebView  {

}

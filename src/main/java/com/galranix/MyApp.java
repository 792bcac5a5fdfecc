/*
 * Application subclass with no members of its own, so it keeps the base behaviour.
 */
package com.galranix;

import android.app.Application;

public class MyApp extends Application {

}

/*
 * Public class with no fields, constructors or methods declared.
 */
package com.galranix;

public class UtilDeclare {

}

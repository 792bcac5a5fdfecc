/*
 * Plain class that extends no Android type and declares no members.
 */
package com.galranix.example;

public class HallActivity  {

}

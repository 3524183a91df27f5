/*
 * Adds no members to MainActivity; the editor's onBackPressed starts it.
 */
package com.rentezo.activities;

public class HomeActivity extends MainActivity {

}

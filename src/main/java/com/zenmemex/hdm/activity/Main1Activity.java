/*
 * Home page activity whose behaviour comes entirely from BaseHomePageActivity. It adds no members
 * of its own.
 */
package com.zenmemex.hdm.activity;

import com.zenmemex.hdm.base.BaseHomePageActivity;

public class Main1Activity extends BaseHomePageActivity {
}

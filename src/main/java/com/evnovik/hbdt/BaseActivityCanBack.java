package com.evnovik.hbdt;

/**
 * Base of the detail screens whose title bar back button goes back (TitleManager's second init):
 * BaseActivity's start (the "push" extra, the title manager, the skin), photo dialog and photo results.
 */
public abstract class BaseActivityCanBack extends BaseActivity {
}

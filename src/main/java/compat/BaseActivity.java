package compat;

/**
 * Declares no members of its own; subclasses get only what c_2 provides.
 */
public class BaseActivity extends androidx.appcompat.app.c_2 {
}

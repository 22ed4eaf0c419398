package compat;

/**
 * Declares no members of its own; subclasses get only what AppCompatActivity provides.
 */
public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
}

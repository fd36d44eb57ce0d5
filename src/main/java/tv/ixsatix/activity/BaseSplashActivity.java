package tv.ixsatix.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the login / splash screens.
 */
public class BaseSplashActivity extends AppCompatActivity {
}

package view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.MusicStrobeApplication;

/**
 * The app's own banner, shown when no interstitial ad is loaded: banner 0 offers the light app,
 * banner 1 the licensed version. Its install button opens the store entry; both buttons close it.
 */
public class ActivityBanner extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        // A missing extra counts as banner 0, so any value other than 0 shows the licensed
        // version.
        final boolean alight = getIntent().getIntExtra(getString(R.string.intent_switch_banner), 0) == 0;
        ((TextView) findViewById(R.id.banner_text)).setText(alight ? R.string.banner_alight : R.string.banner_pro);
        findViewById(R.id.banner_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MusicStrobeApplication) getApplication()).goToMarket(getString(alight
                        ? R.string.uri_native_alight : R.string.uri_licensing_music_strobe_pro));
                // The banner closes after opening the store, so going back does not return to it.
                finish();
            }
        });
        // Close only finishes; nothing is opened.
        findViewById(R.id.banner_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

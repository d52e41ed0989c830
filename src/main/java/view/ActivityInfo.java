package view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewStub;

import today.app.a.amusicstrobe.R;

/**
 * Hosts one info screen, chosen by the string id of its tag in the extra "ActivityInfoFragment".
 */
public class ActivityInfo extends AdDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The info layout is inflated before the first screen is put into container_info.
        ViewStub stub = (ViewStub) findViewById(R.id.layout_main_stub);
        stub.setLayoutResource(R.layout.activity_info);
        stub.inflate();
        // Without the extra the info screen shows, always with flag 0.
        showFragment(getIntent().getIntExtra("ActivityInfoFragment", R.string.tag_fragment_info), 0);
    }

    /**
     * Shows the screen of the tag in place of the one shown; the flag reaches it as the argument
     * "flag". An unknown tag shows the info screen.
     */
    final void showFragment(int tag, int flag) {
        Fragment fragment;
        switch (tag) {
            case R.string.tag_fragment_share:
                fragment = new ShareFragment();
                break;
            case R.string.tag_fragment_rate:
                fragment = new RateFragment();
                break;
            case R.string.tag_fragment_feedback:
                fragment = new FeedbackFragment();
                break;
            case R.string.tag_fragment_shop:
                fragment = new ShopFragment();
                break;
            case R.string.tag_fragment_license:
                fragment = new LicenseFragment();
                break;
            case R.string.tag_fragment_privacy:
                fragment = new PrivacyPolicyFragment();
                break;
            default:
                fragment = new InfoFragment();
        }
        // A new fragment and new arguments on each call, so no earlier flag carries over.
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        // The tag is a string resource id, so it also serves as the title.
        setTitle(tag);
        // The shown screen is replaced, not stacked, and nothing goes on the back stack.
        getFragmentManager().beginTransaction().replace(R.id.container_info, fragment).commit();
    }
}

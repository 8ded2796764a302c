package com.meltavex.meltavex2.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment to display in-app purchasable products from the shop.
 * This fragment is displayed in a BYShopActivity.
 */
public abstract class BYShopFragment extends Fragment {

    // Define the callback interface and mandatory methods to be called by the hosting activity
    public interface ShopFragmentCallback {
        void setSelectedFragment(BYShopFragment fragment);
    }

    protected ShopFragmentCallback shopFragmentCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails at creation, not later at the first onResume call.
        if (!(getActivity() instanceof ShopFragmentCallback)) {
            throw new ClassCastException("Hosting activity must implement ShopFragmentCallback");
        }
        shopFragmentCallback = (ShopFragmentCallback) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the fragment on top is always the one that receives back
        // presses.
        shopFragmentCallback.setSelectedFragment(this);
    }

    public abstract boolean onBackPressed();
}

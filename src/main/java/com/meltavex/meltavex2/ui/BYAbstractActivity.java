package com.meltavex.meltavex2.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.util.BYViewUtil;

/**
 * Base for the app's screens without the navigation menu. A subclass names its content layout in
 * getLayout(); it is set as content before the subclass's own onCreate code runs. A subclass that
 * sets its content itself (e.g. through view binding) returns -1.
 */
public abstract class BYAbstractActivity extends AppCompatActivity {

    /**
     * When set, the up button of the action bar acts as back; otherwise it opens the home screen.
     */
    public static final boolean OVERRIDE_HOME_AS_UP = MeltaVex2.OVERRIDE_HOME_AS_UP;

    /**
     * @return the content layout, or -1 when the subclass sets its content itself
     */
    protected abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        int layout = getLayout();
        if (layout != -1) {
            setContentView(layout);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (OVERRIDE_HOME_AS_UP) {
                actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
            }
        }
    }

    /**
     * Adds the logo item (R.id.menu_logo_image) to whatever the subclass has inflated and tints
     * all icons. Subclasses that do not want the logo remove it after calling this.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logo, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setIcon(BYViewUtil.tintItemIcon(this, item.getIcon(), R.color.ActionBarItemColor));
        }
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (OVERRIDE_HOME_AS_UP) {
                onBackPressed();
                return true;
            }
            startActivity(new Intent(this, BYHomePieChartActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateHandler.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStateHandler.onPause(this);
    }
}

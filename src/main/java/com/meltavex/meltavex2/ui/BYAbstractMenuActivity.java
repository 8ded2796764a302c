/*
 * Base activity for the screens that share a navigation drawer. onCreate sets a common frame,
 * creates the BYNavigationMenu and inflates the subclass layout from getLayout() into a stub.
 * Lifecycle, back-key and options-menu callbacks then forward to that menu. A home press the menu
 * does not consume leads to the pie-chart home screen, aborting an exam first.
 */
package com.meltavex.meltavex2.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.logical.learnmethod.BYMessage;
import com.meltavex.meltavex2.ui.util.BYViewUtil;

import java.lang.reflect.Field;

public abstract class BYAbstractMenuActivity extends AppCompatActivity {
    private static final int DEVICE_VERSION = Build.VERSION.SDK_INT;
    private static final int DEVICE_HONEYCOMB = Build.VERSION_CODES.HONEYCOMB;

    protected BYNavigationMenu navMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The shared frame must be set before the navigation menu is built and before the stub is
        // looked up, since the stub is found inside that frame.
        setContentView(R.layout.contentview_main);
        navMenu = new BYNavigationMenu(this);
        ViewStub stub = (ViewStub) findViewById(R.id.stub);
        // The layout must be chosen before inflate(), which replaces the stub with the subclass
        // layout; views of that layout can be found only afterwards.
        stub.setLayoutResource(getLayout());
        //inflate ViewStub before get view!
        stub.inflate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after any saved state has been restored, so the menu syncs against the
        // restored state.
        navMenu.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id==android.R.id.home) {
            // If the navigation menu consumes the home press, its items are refreshed and the
            // event ends here; otherwise the press means going home.
            if (navMenu.onOptionsItemSelected(item)) {
                navMenu.updateNavigationMenu();
                return true;
            } else {
                // Im Prüfungsmodus die Prüfung abbrechen, danach zur Startseite wechseln
                if(BYLearnController.getInstance()!=null && BYLearnController.getInstance().isExamMode()) {
                    BYLearnController.getInstance().sendMessage(new BYMessage(BYLearnController.RECEIVER_ENGINE, BYLearnController.MSG_ABORT_LEARNING));
                }
                // SINGLE_TOP reuses the home activity if it is already on top; after starting it
                // the method still falls through to super.
                Intent intent = new Intent(this, BYHomePieChartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if( navMenu.isShown()) {
            navMenu.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's icon is replaced by a copy tinted with the action-bar colour; an empty menu
        // skips the loop.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != null) {
                item.setIcon(BYViewUtil.tintItemIcon(this,item.getIcon(), R.color.ActionBarItemColor));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        navMenu.updateNavigationMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        navMenu.onConfigurationChanged(newConfig);
    }

    //Erzwingt das Anzeigen des Menu-Button im oberen Bereich
    protected void forceShowTopMenuIcon () {
        // From API 11 on, reflection sets the configuration's private permanent-menu-key flag to
        // false; a missing field makes getDeclaredField throw, and every failure is swallowed,
        // leaving the flag as it was.
        if(DEVICE_VERSION >= DEVICE_HONEYCOMB) {
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if(menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config,  false);
                }
            } catch (Exception e) {
                // presumably, not relevant
            }
        }

    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only below API 11 does releasing key code 82 open the options menu directly and consume
        // the event.
        if (DEVICE_VERSION < DEVICE_HONEYCOMB) {
            // Handle item selection
            if( event.getAction() == KeyEvent.ACTION_UP && keyCode == 82 ) {
                openOptionsMenu();
                return true;
            }
        }
        return super.onKeyUp(keyCode,event);
    }

    protected abstract int getLayout();
    protected abstract int getMenu();

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStateHandler.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateHandler.onResume(this);
        // Navigation entry visibility is recomputed on every resume, not only at creation.
        navMenu.refreshNavItemVisibility();
    }
}

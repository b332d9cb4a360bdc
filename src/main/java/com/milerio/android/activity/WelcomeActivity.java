package com.milerio.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milerio.android.TApplication;
import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.LayoutIds;

/**
 * Activity used to display the <i>welcome</i> pages.
 * <p>
 * The Activity supports launching the desired main activity at the dismissal of this welcome page.
 * <p>
 * You have to put the fully-qualified name of the desired main activity to launch at dismissal time as an Intent
 * argument through the <code>main-activity</code> extra.
 * <p>
 * This Activities also requires a callback at the end of the backup procedure so that it can dismiss itself.
 */
public class WelcomeActivity extends FragmentActivity implements TaskListener {

    /**
     * Adapter class that converts the HTML page resources into Android fragments.
     */
    private WelcomePagerAdapter     pagerController;

    /**
     * Package-visible because WelcomeLastPageFragment reads it and launchMainIfReady requires it
     * to be true.
     */
    boolean                     backupFinished;
    /**
     * Written by WelcomePagerAdapter on every page change, so it must be assigned before the
     * adapter is built.
     */
    TextView                    messageView;

    /**
     * Construct the activity.
     */
    public WelcomeActivity() {

        // The pager adapter is created in OnCreate because it needs the context
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inject the layout (page and controls)
        super.setContentView(LayoutIds.welcomeActivity);

        final ViewPager pagerView = (ViewPager) super.findViewById(IdRes.welcomePager);
        final ViewGroup ctrlsView = (ViewGroup) super.findViewById(IdRes.welcomeIndicators);
        messageView = (TextView) super.findViewById(IdRes.welcomeMessage);

        // The adapter attaches itself to pagerView and the indicators in its constructor, so both
        // views must already be found.
        pagerController = new WelcomePagerAdapter(this, super.getSupportFragmentManager(), pagerView, ctrlsView);

        Intent startingIntent = super.getIntent();
        if (startingIntent!=null) {
            // Check whether the backup has already finished
            backupFinished = startingIntent.getBooleanExtra("backup-finished", false);
        }

        // Initialize the page
        if (savedInstanceState!=null) {
            pagerController.setPage(savedInstanceState.getInt("page-index", 0));
            backupFinished = savedInstanceState.getBoolean("backup-finished", false);
        } else {
            pagerController.setPage(0);
        }
    }


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {

        super.onResume();

        // Attaching may immediately replay a running or finished state, so events missed while
        // paused still reach this activity.
        TaskProgressTracker.getInstance().addListener(this);

        // Mark the on-resume work as done if the backup was not finished on start-up
        if (!backupFinished) {

            super.getApplication();

            backupFinished = true;
        }

    }


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {

        super.onPause();

        // With no listener, a finished result stays held by the tracker and is delivered by the
        // next addListener.
        TaskProgressTracker.getInstance().removeListener();
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // KEYCODE_BACK requires to move one page backward
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            // Back moves one page backward; on page 0 it falls through to the default handling.
            final int onPage = pagerController.currentPage;
            if (onPage>0) {
                pagerController.setPage(onPage-1);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Save the page identifier
        outState.putInt("page-index", pagerController.currentPage);

        // Save background thread execution state
        outState.putBoolean("backup-finished", backupFinished);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Restore the page identifier
        pagerController.setPage(savedInstanceState.getInt("page-index", 0));

        // Restore background thread execution state
        backupFinished = savedInstanceState.getBoolean("backup-finished", false);
    }


    /**
     * Terminate this activity if all pages were visible and the background thread execution is completed.
     *
     * @return <code>true</code> if the <code>Activity</code> is to be terminated; <code>false</code> otherwise.
     */
    final boolean launchMainIfReady() {

        // Both the page change and the task completion call this, so whichever happens last starts
        // the main activity.
        if (pagerController.isLastPage() && backupFinished) {

            // Save the current version code
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int lastVersion = ((TApplication) super.getApplication()).getVersionCode();
            // commit is synchronous, so the version code is stored before the next activity
            // starts.
            prefs.edit().putInt("LAST_VERSION_CODE", lastVersion).commit();

            // Launch the required main Activity if the fully qualified class is provided as an argument
            String mainActivity = null;
            if (super.getIntent()!=null) {
                // The extra must be a fully qualified class name, as Class.forName requires.
                mainActivity = super.getIntent().getStringExtra("main-activity");
            }

            // When a main activity was provided, try to start it
            if (mainActivity!=null) {
                // Any failure, including an unknown class name, is only logged; the activity still
                // finishes.
                try {
                    Intent intent = new Intent(this, Class.forName(mainActivity));
                    super.startActivity(intent);
                } catch (Throwable t) {
                    TApplication.logError("Error while launching main activity " + mainActivity, t);
                }
            }

            // Terminating the activity
            super.finish();
            return true;
        }

        return false;
    }


    @Override
    public final void onTaskStarted(int id, Task task) {
        // Only events with id 100 concern this activity; all other ids are ignored.
        if (id==100) {
            backupFinished = false;
            TApplication.logI("Backup thread started");
        }
    }

    @Override
    public final void onTaskRunning(int id, Task task) {
        if (id==100) {
            backupFinished = false;
            TApplication.logI("Backup thread running");
        }
    }

    @Override
    public final void onTaskFinished(int id, Task task, Throwable t) {
        if (id==100) {
            backupFinished = true;

            // Display the backup synchronization message
            String msg = (task!=null) ? ((MessageTask)task).getMessage() : null;

            // Show the message in Toast if present
            if (msg!=null) {
                Toast.makeText (this, msg, Toast.LENGTH_LONG).show();
            }
            // Otherwise log the end of the backup
            else {
                TApplication.logI("Backup thread finished");
            }

            // Finishes the activity if the pager is already on its last page.
            launchMainIfReady();
        }
    }

}

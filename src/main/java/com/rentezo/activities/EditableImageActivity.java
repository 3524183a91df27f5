/*
 * Hosts the image editor around a render view built from the bitmap that ImageCache holds, with a
 * seek bar, four mode buttons and two alternative action bars. Mode clicks call
 * resetModeBackgrounds and then modeSelected, which turns one button black and passes a mode
 * number to EditableImageView's static state. createSeekListener is an overridable step of
 * onCreate, so a subclass can supply its own listener before the seek bar gets it. Saving goes
 * through the save button's context menu, behind an external-storage check. Leaving goes through
 * confirmExit, or through onBackPressed to HomeActivity.
 */
package com.rentezo.activities;

import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.rentezo.PSSApp;
import com.rentezo.vps.PSSLibApp;
import com.rentezo.vps.activities.BaseEditableImageActivity;
import com.rentezo.vps.util.ImageCache;
import com.rentezo.vps.views.EditableImageView;
import com.olr.uf.iandpd.R;

public class EditableImageActivity
        extends BaseEditableImageActivity
{

    /**
     * The four mode buttons: modeSelected turns the chosen one black, and resetModeBackgrounds
     * sets all four back to idleButtonColor.
     */
    protected ImageView dragButton,
        growButton,
        shrinkButton,
        zoomButton;
    /**
     * actionBar and actionBarMin take turns: the maximize click shows one, hides the other and
     * reports the size of the shown bar to EditableImageView.
     */
    protected LinearLayout actionBar,
        actionBarMin,
        deformBar;
    protected SeekBar seekBar;
    /**
     * Made by createSeekListener, which a subclass may override to supply its own listener.
     */
    protected SeekBar.OnSeekBarChangeListener seekListener;
    /**
     * Holds the editor view; callers cast it to EditableImageView for its editing methods, and
     * onPause and onResume check it for null because onCreate can fail before it is built.
     */
    protected GLSurfaceView renderView;
    /**
     * Set on each click; because a reset click returns early, it is set for reset only through the
     * flash branch for untagged views.
     */
    protected View lastClickedView;
    /**
     * Alpha (0-255) of the bars' backgrounds, so the picture shows through them.
     */
    protected int barAlpha = 160;
    /**
     * Background of a mode button that is not chosen.
     */
    protected int idleButtonColor = Color.TRANSPARENT;
    /**
     * Background a clicked button returns to after its black flash.
     */
    protected int highlightColor = Color.DKGRAY;
    protected Runnable clearHighlightTask = new RefreshEditableImageTask(this);

    public final void resetModeBackgrounds() {
        dragButton.setBackgroundColor(idleButtonColor);
        growButton.setBackgroundColor(idleButtonColor);
        shrinkButton.setBackgroundColor(idleButtonColor);
        zoomButton.setBackgroundColor(idleButtonColor);
    }

    /**
     * onCreate calls this before it attaches seekListener, so the override's listener is the one
     * the seek bar receives.
     */
    protected void createSeekListener() {
        seekListener = new EditableImageSeekListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.image);
            seekBar = (SeekBar) findViewById(R.id.seekbar);
            createSeekListener();
            seekBar.setOnSeekBarChangeListener(seekListener);

            deformBar = (LinearLayout) findViewById(R.id.bar_deform);
            actionBar = (LinearLayout) findViewById(R.id.bar_action);
            actionBarMin = (LinearLayout) findViewById(R.id.bar_action_min);
            growButton = (ImageView) findViewById(R.id.grow);
            dragButton = (ImageView) findViewById(R.id.drag);
            shrinkButton = (ImageView) findViewById(R.id.shrink);
            zoomButton = (ImageView) findViewById(R.id.zoom);

            deformBar.getBackground().setAlpha(barAlpha);
            actionBar.getBackground().setAlpha(barAlpha);
            actionBarMin.getBackground().setAlpha(barAlpha);

            // The drag button starts out selected: it gets a black background and mode 2 is sent
            // to EditableImageView.
            modeSelected(dragButton);

            // ImageCache.getBitmap() returns the image saved by CropImageActivity.
            renderView = new EditableImageView(this, ImageCache.getBitmap(), true);
            ((LinearLayout) findViewById(R.id.renderer)).addView(renderView);

            // Registering the save button to be able to show a context menu pop-up
            registerForContextMenu(findViewById(R.id.save));
        } catch (Exception e) {
            // A failure is only logged, and the activity stays open with any fields not yet
            // assigned left null.
            Log.e(PSSLibApp.logTag, "error", e);
        }
    }

    protected void onPause()
    {
        super.onPause();
        if (renderView != null)
            renderView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Starts loading an interstitial only when its preload interval has passed and no ad is
        // loading or loaded.
        PSSApp.getAdManager().preloadIfDue();
        try
        {
            if (renderView != null)
                renderView.onResume();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            onBackPressed();
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Always returns to HomeActivity and finishes this editor, without the discard check that
        // confirmExit makes.
        final Intent acIntent = new Intent(this, HomeActivity.class);
        startActivity(acIntent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        if (renderView != null)
            ((EditableImageView)renderView).onDestroy();
        ImageCache.clear();
        super.onDestroy();
    }

    /**
     * Runs on every focus change, whatever hasFocus says, and passes the current sizes of the
     * deform bar and the full action bar to EditableImageView's static methods; any exception
     * shows an alert handled by FinishEditableImageListener.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            EditableImageView.distortionsBar(deformBar.getWidth(), deformBar.getHeight());
            EditableImageView.actionBar(actionBar.getWidth(), actionBar.getHeight());
        } catch (Exception e) {
            showMessageDialog(
                getString(R.string.Alert),
                getString(R.string.TechnicalError),
                new FinishEditableImageListener(this)
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs confirmExit and still returns false, because handled is set only in
        // the default branch.
        boolean handled = false;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                confirmExit();
            }
            break;

            default: {
                handled = super.onKeyDown(keyCode, event);
            }
            break;

        }
        return handled;
    }

    public void onOrientationChanged() {
        // Posting to the seek bar queues the control setup on the UI thread, to run after the
        // current callback returns.
        seekBar.post(new InitEditableImageControlsTask(this));
    }

    /**
     * Example: a click on shrink turns its background black and calls EditableImageView.mode(1);
     * drag gives 2, zoom gives 3 and grow gives 0.
     */
    public void modeSelected(View view) {
        view.setBackgroundColor(Color.BLACK);
        // Grow and any other view use mode 0
        int modeId = 0;
        switch (view.getId()) {

            case R.id.shrink : {
                modeId = 1;
            }
            break;

            case R.id.drag : {
                modeId = 2;
            }
            break;

            case R.id.zoom : {
                modeId = 3;
            }
            break;

        }
        EditableImageView.mode(modeId);
    }

    public void onClickAction(View view) {
        // Untagged views flash black until clearHighlightTask runs 200 ms later; a view with a
        // tag, such as maximize, whose branch reads the tag, skips the flash.
        if (view.getTag() == null) {
            lastClickedView = view;
            view.setBackgroundColor(Color.BLACK);
            view.postDelayed(clearHighlightTask, 200);
        }
        switch (view.getId()) {

            case R.id.grow:
            case R.id.shrink:
            case R.id.drag:
            case R.id.zoom: {
                resetModeBackgrounds();
                modeSelected(view);
            }
            break;

            case R.id.maximize: {
                // A tag of "true" restores the full action bar, and any other tag switches to the
                // minimized bar; the bar that is shown passes its size to EditableImageView.
                if (view.getTag().equals("true")) {
                    actionBar.setVisibility(View.VISIBLE);
                    actionBarMin.setVisibility(View.GONE);
                    EditableImageView.actionBar(actionBar.getWidth(), actionBar.getHeight());
                } else {
                    actionBar.setVisibility(View.GONE);
                    actionBarMin.setVisibility(View.VISIBLE);
                    EditableImageView.actionBar(actionBarMin.getWidth(), actionBarMin.getHeight());
                }
            }
            break;

            case R.id.save : {
                // The context menu opens only while external storage is mounted.
                if (isExternalStorageMounted()) {
                    view.showContextMenu();
                } else {
                    showMessageDialog(
                        getString(R.string.Alert),
                        getString(R.string.NoSdcard),
                        null
                    );
                }
            }
            break;

            case R.id.reset : {
                ((EditableImageView) renderView).resetCanvas();
                // Returns at once, so the final assignment of lastClickedView below is skipped.
                return;
            }

            case R.id.cancel: {
                confirmExit();
            } break;

            case R.id.help : {
                openUrl(getString(R.string.HelpURL));
            } break;

            case R.id.action_fullversion: {
                startActivity(new Intent(this, PropagandaActivity.class));
            } break;

        }
        lastClickedView = view;
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        // Context menu of the save button: save to album or send by e-mail
        switch (item.getItemId()) {
            case R.id.image_save_to_album : {
                // Storage is checked again here, and the item counts as handled whether or not the
                // save starts; the e-mail item below does the same with a
                // DismissEditableImageTask.
                if (!isExternalStorageMounted()) {
                    showMessageDialog(
                        getString(R.string.Alert),
                        getString(R.string.NoSdcard),
                        null
                    );
                } else
                    saveImage(new SaveEditableImageTask(this));
                handled = true;
            }
            break;

            case R.id.image_send_by_email : {
                if (!isExternalStorageMounted()) {
                    showMessageDialog(
                        getString(R.string.Alert),
                        getString(R.string.NoSdcard),
                        null
                    );
                } else
                    saveImage(new DismissEditableImageTask(this));
                handled = true;
            }
            break;

            default: {
                handled = super.onContextItemSelected(item);
            }
            break;
        }

        return handled;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        this.getMenuInflater().inflate(R.menu.image_savescreen, menu);
    }

    /**
     * An unmodified image finishes at once; a modified one asks first, and
     * ExitEditableImageListener receives the answer.
     */
    public void confirmExit() {
        // Ask for confirmation only when the image has been modified
        boolean confirm = ((EditableImageView) renderView).isModified();
        if (confirm)
            showYesNoDialog(
                getString(R.string.Discard),
                getString(R.string.SureDiscard),
                new ExitEditableImageListener(this)
            );
        else
            finish();
    }
}

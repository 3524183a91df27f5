/*
 * Runs the same editor on EditableImageBufferView instead of EditableImageView, and
 * CropImageActivity starts it below Froyo. It inherits the fields, resetModeBackgrounds and the
 * highlight task, and repeats the parent's methods with the static calls, casts, listeners and
 * save tasks of the buffer classes. onCreate lets the parent build its layout and view first, then
 * sets the content view again and rebuilds the controls around an EditableImageBufferView.
 * onDestroy clears renderView before it delegates, so the parent skips its own view cleanup.
 */
package com.rentezo.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.rentezo.PSSApp;
import com.rentezo.vps.PSSLibApp;
import com.rentezo.vps.util.ImageCache;
import com.rentezo.vps.views.EditableImageBufferView;
import com.olr.uf.iandpd.R;

public class EditableImageBufferActivity
        extends EditableImageActivity
{

    /**
     * The parent's onCreate calls this override, so even the first listener it creates is an
     * EditableImageBufferSeekListener.
     */
    @Override
    protected final void createSeekListener() {
        seekListener = new EditableImageBufferSeekListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets its own layout and an EditableImageView renderer; the content view set
        // below replaces that layout, so every view field is looked up again.
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.image);
            seekBar = (SeekBar) findViewById(R.id.seekbar);
            // seekListener here is the one that the parent's onCreate made through the overridden
            // createSeekListener.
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

            createSeekListener();

            // Starts in drag mode: the drag button turns black and mode 2 goes to
            // EditableImageBufferView.
            modeSelected(dragButton);

            // ImageCache still holds the cropped bitmap here, because it is cleared only in
            // onDestroy.
            renderView = new EditableImageBufferView(this, ImageCache.getBitmap(), true);
            ((LinearLayout) findViewById(R.id.renderer)).addView(renderView);

            // Registering the save button to be able to show a context menu pop-up
            registerForContextMenu(findViewById(R.id.save));
        } catch (Exception e) {
            // A failure is only logged, and the activity stays open with any fields not yet
            // assigned left null.
            Log.e(PSSLibApp.logTag, "error", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The parent's onResume has already called preloadIfDue; a request it started counts as
        // loading, so this call then does nothing.
        PSSApp.getAdManager().preloadIfDue();
    }

    @Override
    protected void onDestroy() {
        // The buffer view gets its own onDestroy here, because the parent's cleanup casts to
        // EditableImageView.
        if (renderView != null)
            ((EditableImageBufferView)renderView).onDestroy();
        // Cleared so that the parent's cleanup does not take it for an EditableImageView.
        renderView = null;
        ImageCache.clear();
        super.onDestroy();
    }

    @Override
    public final void confirmExit() {
        // Ask for confirmation only when the image has been modified
        boolean confirm = ((EditableImageBufferView) renderView).isModified();
        // An unmodified image finishes at once; a modified one asks first, and
        // ExitEditableImageBufferListener receives the answer.
        if (confirm)
            showYesNoDialog(
                getString(R.string.Discard),
                getString(R.string.SureDiscard),
                new ExitEditableImageBufferListener(this)
            );
        else
            finish();
    }

    /**
     * Runs on every focus change, whatever hasFocus says, and passes the deform bar's and full
     * action bar's current sizes to EditableImageBufferView's static methods; any exception shows
     * an alert handled by FinishEditableImageBufferListener.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            EditableImageBufferView.distortionsBar(deformBar.getWidth(), deformBar.getHeight());
            EditableImageBufferView.actionBar(actionBar.getWidth(), actionBar.getHeight());
        } catch (Exception e) {
            showMessageDialog(
                getString(R.string.Alert),
                getString(R.string.TechnicalError),
                new FinishEditableImageBufferListener(this)
            );
        }
    }

    public void onOrientationChanged() {
        // Posting to the seek bar queues the control setup on the UI thread, to run after the
        // current callback returns.
        seekBar.post(new InitEditableImageBufferControlsTask(this));
    }

    /**
     * Example: a click on zoom turns its background black and calls
     * EditableImageBufferView.mode(3); shrink gives 1, drag gives 2 and grow gives 0.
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
        EditableImageBufferView.mode(modeId);
    }

    public void onClickAction(View view) {
        // Untagged views flash black until clearHighlightTask runs 200 ms later; a tagged view
        // such as maximize skips the flash.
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
                // minimized bar; the shown bar's size goes to EditableImageBufferView.
                if (view.getTag().equals("true")) {
                    actionBar.setVisibility(View.VISIBLE);
                    actionBarMin.setVisibility(View.GONE);
                    EditableImageBufferView.actionBar(actionBar.getWidth(), actionBar.getHeight());
                } else {
                    actionBar.setVisibility(View.GONE);
                    actionBarMin.setVisibility(View.VISIBLE);
                    EditableImageBufferView.actionBar(actionBarMin.getWidth(), actionBarMin.getHeight());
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
                ((EditableImageBufferView) renderView).resetCanvas();
                // Returns at once, so the final assignment of lastClickedView is skipped.
                return;
            }

            case R.id.cancel: {
                confirmExit();
            }
            break;

            case R.id.help : {
                openUrl(getString(R.string.HelpURL));
            } break;

            case R.id.action_fullversion: {
                startActivity(new Intent(this, PropagandaActivity.class));
            } break;

        }
        lastClickedView = view;
    }

    /**
     * Returns true for every item, including ids not listed, so no item reaches the parent's
     * handler.
     */
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu of the save button: save to album or send by e-mail
        switch (item.getItemId()) {
            case R.id.image_save_to_album : {
                // Storage is checked again before saveImageBuffer runs; the e-mail item below does
                // the same with a DismissEditableImageBufferTask.
                if (!isExternalStorageMounted()) {
                    showMessageDialog(
                        getString(R.string.Alert),
                        getString(R.string.NoSdcard),
                        null
                    );
                } else
                    saveImageBuffer(new SaveEditableImageBufferTask(this));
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
                    saveImageBuffer(new DismissEditableImageBufferTask(this));
            }
            break;
        }
        return true;
    }

}

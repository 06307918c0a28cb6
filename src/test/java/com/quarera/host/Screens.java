/*
 * Works as a Runnable that reports the app's screens: each run prints any toast shown since the
 * last run, then builds one line from the top activity's class, its title and the visible texts of
 * its window and of a showing dialog. It prints that line only when it differs from the last one
 * printed, numbers it, and saves a PNG of the window (with the dialog drawn over it) when a folder
 * was given. The last change time, readable through lastChange, lets a caller tell when the app
 * has stopped moving. Runs without a top activity print only toasts.
 */
package com.quarera.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints each screen the app reaches (the activity, the texts it shows, its dialogs and toasts)
 * and, when given a folder, saves a picture of it.
 */
public final class Screens implements Runnable {

    /**
     * Null means print only: no folder is made and no pictures are saved.
     */
    private final File mFolder;
    /**
     * The last screen line printed; a run that builds the same line prints nothing.
     */
    private String mLast;
    private int mCount;
    /**
     * The toast count already reported, so a toast is printed once; if several were shown since
     * the last run, only the latest text is printed.
     */
    private int mToasts;
    /**
     * Starts at construction, so a quiet period is measured even before the first screen is seen.
     */
    private long mChanged = System.currentTimeMillis();

    public Screens(File folder) {
        mFolder = folder;
        if (folder != null) {
            folder.mkdirs();
        }
    }

    @Override
    public void run() {
        // Compares counts rather than texts, so the same text shown twice is still reported twice.
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        Activity top = Activities.top();
        if (top == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        texts(top.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing one adds its texts and is
        // drawn.
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        // The list prints through its toString; for example, a SyncActivity titled "Sync" that
        // shows A and B gives SyncActivity "Sync" [A, B].
        String screen = top.getClass().getSimpleName() + " \"" + top.getTitle() + "\" " + texts;
        // An unchanged screen leaves mChanged as it is, so lastChange keeps counting the quiet
        // time.
        if (screen.equals(mLast)) {
            return;
        }
        mLast = screen;
        mChanged = System.currentTimeMillis();
        mCount++;
        System.out.println("== screen " + mCount + ": " + screen);
        if (mFolder != null) {
            // The count is padded to two digits, so the third screen of MainActivity goes to
            // 03-MainActivity.png, and pictures sort in the order they were seen.
            save(top, dialog != null && dialog.isShowing() ? dialog : null,
                    new File(mFolder, String.format("%02d-%s.png", mCount, top.getClass().getSimpleName())));
        }
    }

    /** When the screen last changed (real time). */
    public long lastChange() {
        return mChanged;
    }

    /** The texts a user sees in a view tree. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        return texts;
    }

    /**
     * An invisible or gone view is skipped together with its whole subtree, because its children
     * are never visited.
     */
    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // This includes subclasses such as buttons and edit fields; an empty text adds nothing.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof WebView && Browser.text((WebView) view) != null) {
            texts.add("web: " + Browser.text((WebView) view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(Activity activity, Dialog dialog, File file) {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so a window that has not been laid out still
        // gives a 1×1 picture.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // A dialog window that has not been laid out is measured to at most nine tenths of the
            // width; for example, a width of 822 gives at most 739.
            if (window.getWidth() == 0) {
                window.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
            // Dims the activity with half-transparent black before the dialog is drawn on top.
            canvas.drawColor(0x88000000);
            canvas.save();
            // Centres the dialog; for example, a 739-wide dialog on an 822-wide window is shifted
            // by 41.5.
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}

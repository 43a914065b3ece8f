/*
 * Walks the first-run path once under native graphics and records each screen for a person to look
 * at, asserting only that the expected screens follow each other. start drives the screens through
 * Host, and show prints the visible view tree with the recursive print before drawing the decor
 * view into a PNG named after the activity.
 */
package com.solrovia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.activity.GuideActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app as a new user starts it: the backend replacement, SplashActivity, the splash delay, the first-run
 * GuideActivity and then MainActivity; each screen's views are printed and a screenshot is written to
 * target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDemo {
	@Test
	public void start() throws Exception {
		Host.backend();
		SplashActivity splash = Host.start(SplashActivity.class);
		// Passes the 2000 ms splash delay, so the guide has been started by then.
		Host.pass(2000);
		GuideActivity guide = Host.follow(splash, GuideActivity.class);
		show(guide);
		guide.findViewById(R.id.Btn_start).performClick();
		MainActivity main = Host.follow(guide, MainActivity.class);
		// Gives the main screen time to load its content before it is printed and drawn.
		Host.settle(3000);
		show(main);
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root, "  ");
		// Width and height are at least 1 because Bitmap.createBitmap throws on a size of 0, as
		// for a view that was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
		// Creates target/screenshots on first use; a PNG left by an earlier run for the same
		// activity is overwritten.
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("== screenshot " + out);
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Only positive ids are looked up; an id with no resource entry throws, and the view is
		// then printed without a name.
		if (view.getId() > 0) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException ignored) {
				// an id with no name
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		// Each line ends with the laid-out size, e.g. TextView #title "Hi" [200x48].
		System.out.println(line.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']'));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}

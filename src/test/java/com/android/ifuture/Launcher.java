package com.android.ifuture;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users do, with Robolectric as the host: not one of the tests. Run by the
 * README's start command. It starts the stand-in API server, launches LoadingActivity as a first
 * launch, taps through the guide, opens the MainActivity that it asks for and prints the visible
 * text of each of its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void launch() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppHost.tapThroughGuide(loading);
		AppHost.until(() -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent next = shadowOf(loading).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View content = main.findViewById(R.id.content);
		AppHost.until(() -> ((TextView) main.findViewById(R.id.price4)).length() > 0 && !loading(content));
		for (int tab : new int[] { R.id.tab_quote, R.id.tab_news, R.id.tab_vip }) {
			main.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			System.out.println("== " + ((TextView) main.findViewById(tab)).getText());
			print(content);
		}
	}

	private static boolean loading(View view) {
		if (view instanceof ProgressBar) {
			return view.getVisibility() == View.VISIBLE;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (loading(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}

package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The app's start under Robolectric (not a test: the test command skips it; build/start.sh runs it).
 * Robolectric creates the application from the manifest; this then starts the manifest's launcher activity,
 * with a SEND intent when -Dstart.text is given, and reads commands, one a line, from -Dstart.commands (a file)
 * or standard input. Activities that the app starts are created in turn, so back returns to the one before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private Context app;
	private String lastToast;

	@Test
	public void run() throws Exception {
		launch(System.getProperty("start.text", ""));
		String file = System.getProperty("start.commands", "");
		BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
		System.out.println("started " + top().getClass().getName() + "; commands: click ID, longclick ID, type ID TEXT, "
				+ "submit ID TEXT, pick ID N, back, wait MS, show, shot FILE.png, page URL, quit");
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.equals("quit")) {
				break;
			}
			if (!line.isEmpty() && !line.startsWith("#")) {
				System.out.println("> " + line);
				try {
					command(line);
				} catch (Throwable e) {
					System.out.println("! " + e);
				}
			}
		}
	}

	/** Starts the manifest's launcher activity, with a SEND intent carrying text when text is not empty. */
	public Activity launch(String text) throws Exception {
		app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (!text.isEmpty()) {
			launch.setAction(Intent.ACTION_SEND).removeCategory(Intent.CATEGORY_LAUNCHER);
			launch.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		}
		open(launch);
		settle(100);
		return top();
	}

	/** Runs one command line, then lets the app settle. */
	public void command(String line) throws Exception {
		command(line.split(" ", 3));
		settle(100);
	}

	private void command(String[] c) throws Exception {
		switch (c[0]) {
			case "click":
				find(c[1]).performClick();
				break;
			case "longclick":
				find(c[1]).performLongClick();
				break;
			case "type":
			case "submit":
				type(find(c[1]), c.length > 2 ? c[2] : "", c[0].equals("submit"));
				break;
			case "pick":
				pick(find(c[1]), Integer.parseInt(c[2]));
				break;
			case "back":
				if (!ShadowDialog.getShownDialogs().isEmpty() && latestDialog() != null) {
					latestDialog().onBackPressed();
				} else {
					top().onBackPressed();
				}
				break;
			case "wait":
				settle(Long.parseLong(c[1]));
				break;
			case "show":
				show();
				break;
			case "shot":
				shot(c[1]);
				break;
			case "page":
				page(c[1]);
				break;
			default:
				System.out.println("! unknown command " + c[0]);
		}
	}

	public void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(type, intent).setup());
	}

	public Activity top() {
		return stack.peek().get();
	}

	/** Lets the main looper and the app's background threads run for ms, then follows started and finished activities. */
	public void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(top()).getNextStartedActivity()) != null) {
			ComponentName component = next.getComponent();
			if (component != null && component.getPackageName().equals(app.getPackageName())) {
				open(next);
			} else {
				System.out.println("intent out: " + next + (next.getData() != null ? " " + next.getData() : ""));
			}
		}
		while (stack.size() > 1 && top().isFinishing()) {
			stack.pop().pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("toast: " + toast);
			lastToast = toast;
		}
	}

	public Dialog latestDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	public View find(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		if (id == 0) {
			throw new IllegalArgumentException("no id " + name);
		}
		Dialog dialog = latestDialog();
		View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
		if (view == null) {
			view = top().getWindow().getDecorView().findViewById(id);
		}
		if (view == null) {
			throw new IllegalArgumentException("not on screen: " + name);
		}
		return view;
	}

	private void type(View view, String text, boolean submit) {
		if (view instanceof SearchView) {
			((SearchView) view).setQuery(text, submit);
		} else if (view instanceof android.widget.SearchView) {
			((android.widget.SearchView) view).setQuery(text, submit);
		} else {
			TextView field = (TextView) view;
			field.setText(text);
			if (submit) {
				field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			}
		}
	}

	private void pick(View list, int position) {
		if (list instanceof RecyclerView) {
			RecyclerView recycler = (RecyclerView) list;
			recycler.scrollToPosition(position);
			recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
			recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
			RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
			if (holder == null) {
				throw new IllegalArgumentException("no row " + position);
			}
			holder.itemView.performClick();
		} else {
			AdapterView<?> adapterView = (AdapterView<?>) list;
			adapterView.performItemClick(adapterView.getChildAt(position - adapterView.getFirstVisiblePosition()), position,
					adapterView.getItemIdAtPosition(position));
		}
	}

	/** Plays a WebView's part: hands the page to the app's own clients, as a loaded page would. */
	private void page(String url) {
		WebView web = findWebView(top().getWindow().getDecorView());
		if (web == null) {
			throw new IllegalArgumentException("no WebView on screen");
		}
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		if (client != null && client.shouldOverrideUrlLoading(web, url)) {
			return;
		}
		if (client != null) {
			client.onPageStarted(web, url, null);
			client.shouldInterceptRequest(web, url);
			client.onLoadResource(web, url);
		}
		if (chrome != null) {
			chrome.onProgressChanged(web, 100);
			chrome.onReceivedTitle(web, url);
		}
		if (client != null) {
			client.onPageFinished(web, url);
		}
	}

	private WebView findWebView(View view) {
		if (view instanceof WebView && view.isShown()) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void show() {
		System.out.println("activity " + top().getClass().getSimpleName());
		print(top().getWindow().getDecorView(), "  ");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("dialog " + dialog.getClass().getSimpleName());
				print(dialog.getWindow().getDecorView(), "  ");
			}
		}
		if (lastToast != null) {
			System.out.println("last toast: " + lastToast);
		}
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder();
		if (view.getId() != View.NO_ID) {
			try {
				line.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(' ');
			} catch (RuntimeException unnamed) {
				// an id made at run time has no name
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append('"').append(((TextView) view).getText()).append("\" ");
		} else if (view instanceof EditText && ((EditText) view).getHint() != null) {
			line.append("hint \"").append(((EditText) view).getHint()).append("\" ");
		}
		if (view.getContentDescription() != null) {
			line.append("(").append(view.getContentDescription()).append(") ");
		}
		if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
			line.append("rows=").append(((RecyclerView) view).getAdapter().getItemCount()).append(' ');
		}
		boolean named = line.length() > 0;
		if (named) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + line.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), named ? indent + "  " : indent);
			}
		}
	}

	private void shot(String file) throws Exception {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View decor = dialog.getWindow().getDecorView();
				canvas.save();
				canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
				canvas.drawColor(0x66000000);
				decor.draw(canvas);
				canvas.restore();
			}
		}
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}

package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.LocalWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The app's start under Robolectric (not a test: the test command skips it; build/start.sh runs it).
 * Robolectric creates the application from the manifest; this then starts the manifest's launcher activity,
 * with a SEND intent when -Dstart.text is given, and reads commands, one a line, from -Dstart.commands (a file)
 * or standard input. Activities that the app starts are created in turn, so back returns to the one before.
 * With -Dstart.serve=DIR, LocalWeb serves the files under DIR as https://HOST/PATH for DIR/HOST/PATH.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Jobs.class, Downloads.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private Context app;
	private String lastToast;
	/** Whether the system last told that Wi-Fi is on: when the app turns it on or off, the system tells (settle). */
	private boolean wifiOn;
	/** The WebView last handed a page: the resources that follow are that page's. */
	private WebView pageView;
	/** The intents the app sent out of itself (to other apps), in order. */
	public final List<Intent> sent = new java.util.ArrayList<>();

	@Test
	public void run() throws Exception {
		if (!System.getProperty("start.serve", "").isEmpty()) {
			LocalWeb.start();
			LocalWeb.serveDirectory(new File(System.getProperty("start.serve")));
		}
		launch(System.getProperty("start.text", ""));
		String file = System.getProperty("start.commands", "");
		BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
		System.out.println("started " + top().getClass().getName() + "; commands: click ID|TEXT, longclick ID, type ID TEXT, "
				+ "submit ID TEXT, pick ID N, back, wait MS, show, shot FILE.png, page URL, resource URL, grant PERMISSION, work, swipe ID X,Y[+X,Y] X,Y..., done ID TEXT, drag ID X1 X2, recreate, wifi on|off, broadcast ACTION [NAME=VALUE...], copy TEXT, install PACKAGE, quit");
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
		Jobs.enqueued.clear();
		// a finger's taps: the window is in touch mode, as on a phone
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// as on a device: free space on the card (Robolectric's StatFs has none) and the system's download provider
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
		install("com.android.providers.downloads");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (!text.isEmpty()) {
			launch.setAction(Intent.ACTION_SEND).removeCategory(Intent.CATEGORY_LAUNCHER);
			launch.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		}
		// the device's Wi-Fi, as the system tells it to the receivers the application registered
		wifi(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		open(launch);
		settle(100);
		return top();
	}

	/** Another app's package installed and enabled on the device, so that the app's checks for it find it. */
	public void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		app.getPackageManager().setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
	}

	/** Sends a broadcast as the system does, to the receivers registered at run time and to the manifest's. */
	public void broadcast(Intent intent) throws Exception {
		app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Wi-Fi turned off or on in the system's settings: its state, and the broadcasts the system sends of it. */
	public void wifi(boolean on) throws Exception {
		wifiOn = on;
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
		// the system's Wi-Fi broadcasts are sticky: a receiver registered later gets the last one
		app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, on ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
		NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user copies text in another app and comes back: the clipboard holds it, and the top activity was stopped. */
	public void copy(String text) {
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
		stack.peek().pause().stop().restart().resume();
	}

	/** Runs one command line, then lets the app settle. */
	public void command(String line) throws Exception {
		command(line.split(" ", 3));
		settle(100);
	}

	private void command(String[] c) throws Exception {
		switch (c[0]) {
			case "click":
				// a view's id name, or the text it shows (a button the code makes has no id): the rest of the line
				find(c.length > 2 ? c[1] + " " + c[2] : c[1]).performClick();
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
			case "resource":
				resource(c[1]);
				break;
			case "grant":
				grant(c[1]);
				break;
			case "done":
				// the soft keyboard's action key: the text, then only the field's IME action (no ENTER key events)
				type(find(c[1]), c.length > 2 ? c[2] : "", false);
				((TextView) find(c[1])).onEditorAction(((TextView) find(c[1])).getImeOptions() & EditorInfo.IME_MASK_ACTION);
				break;
			case "swipe":
				swipe(find(c[1]), c[2].split(" "));
				break;
			case "work":
				work();
				break;
			case "drag":
				String[] xs = c[2].split(" ");
				drag(find(c[1]), Float.parseFloat(xs[0]), Float.parseFloat(xs[1]));
				break;
			case "wifi":
				wifi(c[1].equals("on"));
				break;
			case "broadcast":
				Intent intent = new Intent(c[1]).setPackage(app.getPackageName());
				for (String extra : c.length > 2 ? c[2].split(" ") : new String[0]) {
					intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
				}
				broadcast(intent);
				break;
			case "install":
				install(c[1]);
				break;
			case "copy":
				copy(String.join(" ", java.util.Arrays.copyOfRange(c, 1, c.length)));
				break;
			case "recreate":
				stack.push(stack.pop().recreate());
				break;
			default:
				System.out.println("! unknown command " + c[0]);
		}
	}

	public void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(type, intent).setup());
	}

	/** A finger put down at fromX (pixels in the view, half way down it), moved to toX in small steps, and lifted. */
	public void drag(View view, float fromX, float toX) {
		float y = view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 0; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, y, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** The user allows a permission: it is granted, and the activity's last request for it is answered. */
	public void grant(String permission) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
		if (request != null && java.util.Arrays.asList(request.requestedPermissions).contains(permission)) {
			int[] results = new int[request.requestedPermissions.length];
			for (int i = 0; i < results.length; i++) {
				results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
			}
			top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
	}

	/**
	 * Runs the work the app enqueued for its JobIntentServices (kept by start.Jobs), each on a worker thread with
	 * its service created as the system would, letting the app settle until the work is done; then plays the system
	 * DownloadManager's part for the requests the app enqueued with it (completeDownloads).
	 */
	public void work() throws Exception {
		runJobs();
		completeDownloads();
	}

	/**
	 * As the system's download provider does with each request still to do: fetches its URI with its headers into its
	 * destination file (under "name-N.ext" when that file exists), marks it successful (failed when the fetch fails) and
	 * broadcasts ACTION_DOWNLOAD_COMPLETE with its id.
	 */
	private void completeDownloads() throws Exception {
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		List<Long> ids = new java.util.ArrayList<>();
		try (Cursor all = manager.query(new DownloadManager.Query())) {
			while (all.moveToNext()) {
				int status = all.getInt(all.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
					ids.add(all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)));
				}
			}
		}
		for (long id : ids) {
			DownloadManager.Request asked = shadowOf(manager).getRequest(id);
			ShadowDownloadManager.ShadowRequest request = shadowOf(asked);
			try {
				java.net.URLConnection connection = new java.net.URL(request.getUri().toString()).openConnection();
				for (android.util.Pair<String, String> header : request.getRequestHeaders()) {
					connection.setRequestProperty(header.first, header.second);
				}
				File wanted = new File(request.getDestination().getPath());
				String name = wanted.getName().replaceFirst("\\.[^.]*$", "");
				File file = wanted;
				for (int n = 1; file.exists(); n++) {
					file = new File(wanted.getParentFile(), name + "-" + n + wanted.getName().substring(name.length()));
				}
				asked.setDestinationUri(android.net.Uri.fromFile(file));
				try (java.io.InputStream body = connection.getInputStream()) {
					long size = java.nio.file.Files.copy(body, file.toPath());
					request.setTotalSize(size);
					request.setBytesSoFar(size);
				}
				request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
			} catch (java.io.IOException e) {
				System.out.println("download " + id + " failed: " + e);
				request.setStatus(DownloadManager.STATUS_FAILED);
			}
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			settle(100);
		}
	}

	/** The work the app enqueued for its JobIntentServices, each run on a worker thread until it is done. */
	private void runJobs() throws Exception {
		for (Object[] next; (next = Jobs.next()) != null; ) {
			Intent intent = ((JobWorkItem) next[1]).getIntent();
			Class<? extends Service> type = Class.forName(((JobInfo) next[0]).getService().getClassName())
					.asSubclass(Service.class);
			Service service = Robolectric.buildService(type, intent).create().get();
			Method handle = androidx.core.app.JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
			handle.setAccessible(true);
			Throwable[] failure = new Throwable[1];
			Thread worker = new Thread(() -> {
				try {
					handle.invoke(service, intent);
				} catch (Throwable e) {
					failure[0] = e;
				}
			}, "work " + type.getSimpleName());
			worker.start();
			while (worker.isAlive()) {
				settle(100);
			}
			service.onDestroy();
			if (failure[0] != null) {
				throw new IllegalStateException("work failed", failure[0]);
			}
		}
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
		if (((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled() != wifiOn) {
			wifi(!wifiOn);
		}
		Intent next;
		while ((next = shadowOf(top()).getNextStartedActivity()) != null) {
			ComponentName component = next.getComponent();
			if (component != null && component.getPackageName().equals(app.getPackageName())) {
				open(next);
			} else {
				System.out.println("intent out: " + next + (next.getData() != null ? " " + next.getData() : ""));
				sent.add(next);
			}
		}
		while (stack.size() > 1 && top().isFinishing()) {
			Activity done = stack.pop().pause().stop().destroy().get();
			returnResult(done);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("toast: " + toast);
			lastToast = toast;
		}
	}

	/** Hands a finished activity's result to the one below it, when that one started it for a result. */
	private void returnResult(Activity done) {
		try {
			shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		} catch (NullPointerException notForResult) {
			// started with startActivity: there is no result to hand back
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
		Dialog dialog = latestDialog();
		if (id == 0) {
			// no id has that name: the shown view with that text, in the top dialog, else the activity
			View view = dialog != null ? shownWithText(dialog.getWindow().getDecorView(), name) : null;
			view = view != null ? view : shownWithText(top().getWindow().getDecorView(), name);
			if (view == null) {
				throw new IllegalArgumentException("no id or text " + name);
			}
			return view;
		}
		View view = dialog != null ? firstShown(dialog.getWindow().getDecorView(), id) : null;
		if (view == null) {
			view = firstShown(top().getWindow().getDecorView(), id);
		}
		// a name that both the app and the platform define (button1): the platform's views
		int platform = app.getResources().getIdentifier(name, "id", "android");
		if (view == null && platform != 0 && platform != id) {
			view = dialog != null ? firstShown(dialog.getWindow().getDecorView(), platform) : null;
			if (view == null) {
				view = firstShown(top().getWindow().getDecorView(), platform);
			}
		}
		if (view == null) {
			throw new IllegalArgumentException("not on screen: " + name);
		}
		return view;
	}

	/** The first view under root that is shown with this text. */
	private static View shownWithText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = shownWithText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Of the views with this id, the first one shown that has a size, and rows if it is a list (the settings' empty header
	 * list lies under its preference rows), else the first one shown, else the first.
	 */
	private static View firstShown(View root, int id) {
		Deque<View> views = new ArrayDeque<>();
		views.push(root);
		View shown = null;
		while (!views.isEmpty()) {
			View view = views.pop();
			if (view.getId() == id && view.isShown()) {
				if (view.getWidth() > 0 && view.getHeight() > 0 && !(view instanceof AdapterView && ((AdapterView<?>) view).getCount() == 0)) {
					return view;
				}
				shown = shown != null ? shown : view;
			}
			if (view instanceof ViewGroup) {
				for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
					views.push(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		return shown != null ? shown : root.findViewById(id);
	}

	/**
	 * A finger put down on the view at the first point, moved through the others and lifted at the last; each point
	 * is X,Y in fractions of the view's width and height (0,0 top left, 1,1 bottom right). Points of more fingers are
	 * joined by +, as X,Y+X,Y: the fingers go down in turn, move together and are lifted in turn, the first last.
	 */
	private void swipe(View view, String[] points) {
		long down = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			String[] fingers = points[i].split("\\+");
			if (i == 0) {
				for (int f = 0; f < fingers.length; f++) {
					int action = f == 0 ? MotionEvent.ACTION_DOWN
							: MotionEvent.ACTION_POINTER_DOWN | f << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					dispatch(view, touch(view, down, 0, action, fingers, f + 1));
				}
			} else {
				dispatch(view, touch(view, down, 20 * i, MotionEvent.ACTION_MOVE, fingers, fingers.length));
			}
			if (i == points.length - 1) {
				for (int f = fingers.length - 1; f >= 0; f--) {
					int action = f == 0 ? MotionEvent.ACTION_UP
							: MotionEvent.ACTION_POINTER_UP | f << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					dispatch(view, touch(view, down, 20 * i, action, fingers, f + 1));
				}
			}
		}
	}

	/** A touch event of the first count fingers at their points (X,Y in fractions of the view's size), ms after down. */
	private static MotionEvent touch(View view, long down, long ms, int action, String[] fingers, int count) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int f = 0; f < count; f++) {
			String[] xy = fingers[f].split(",");
			properties[f] = new MotionEvent.PointerProperties();
			properties[f].id = f;
			properties[f].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[f] = new MotionEvent.PointerCoords();
			coords[f].x = Float.parseFloat(xy[0]) * view.getWidth();
			coords[f].y = Float.parseFloat(xy[1]) * view.getHeight();
		}
		return MotionEvent.obtain(down, down + ms, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void dispatch(View view, MotionEvent event) {
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void type(View view, String text, boolean submit) {
		// a tap on the field focuses it first
		view.requestFocus();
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
		} else if (list instanceof TabLayout) {
			((TabLayout) list).getTabAt(position).select();
		} else {
			AdapterView<?> adapterView = (AdapterView<?>) list;
			adapterView.performItemClick(adapterView.getChildAt(position - adapterView.getFirstVisiblePosition()), position,
					adapterView.getItemIdAtPosition(position));
		}
	}

	/**
	 * Plays a WebView's part: hands the page to the app's own clients, as a loaded page would. A URL other than the
	 * one the app loaded is a navigation from the page, which the app's client may take over or refuse; one it takes
	 * over by loading it into this same view loads.
	 */
	private void page(String url) {
		WebView web = webView(url);
		pageView = web;
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		if (!url.equals(web.getUrl()) && client != null && client.shouldOverrideUrlLoading(web, url)
				&& !url.equals(web.getUrl())) {
			return;
		}
		android.webkit.WebHistoryItem shown = web.copyBackForwardList().getCurrentItem();
		if (shown == null || !url.equals(shown.getUrl())) {
			shadowOf(web).pushEntryToHistory(url);
		}
		if (client != null) {
			client.onPageStarted(web, url, null);
			if (client.shouldInterceptRequest(web, request(url, true)) == null) {
				client.onLoadResource(web, url);
			}
		}
		if (chrome != null) {
			chrome.onProgressChanged(web, 100);
			chrome.onReceivedTitle(web, url);
		}
		if (client != null) {
			client.onPageFinished(web, url);
		}
	}

	/**
	 * Plays a WebView's part for one resource of the page shown (img, script, video...): the app's client may answer
	 * it itself (a refusal: printed and returned); otherwise the WebView loads it and tells the client (null).
	 */
	public android.webkit.WebResourceResponse resource(String url) {
		WebView web = pageView != null && pageView.isAttachedToWindow() ? pageView : webView(null);
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		android.webkit.WebResourceResponse answer = client.shouldInterceptRequest(web, request(url, false));
		if (answer != null) {
			System.out.println("refused " + url);
			return answer;
		}
		client.onLoadResource(web, url);
		return null;
	}

	private static android.webkit.WebResourceRequest request(String url, boolean mainFrame) {
		return new android.webkit.WebResourceRequest() {
			public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
		};
	}

	/** The WebView the app loaded url into, else the one shown, else one the app keeps hidden (to resolve a page). */
	private WebView webView(String url) {
		WebView web = url != null ? findWebView(top().getWindow().getDecorView(), url) : null;
		if (web == null) {
			web = findWebView(top().getWindow().getDecorView());
		}
		if (web == null) {
			web = findAnyWebView(top().getWindow().getDecorView());
		}
		if (web == null) {
			throw new IllegalArgumentException("no WebView on screen");
		}
		return web;
	}

	private WebView findAnyWebView(View view) {
		return findWebView(view, null);
	}

	/** A WebView under view whose page is url (any WebView when url is null). */
	private WebView findWebView(View view, String url) {
		if (view instanceof WebView && (url == null || url.equals(((WebView) view).getUrl()))) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i), url);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
		if (view instanceof android.widget.CompoundButton) {
			line.append(((android.widget.CompoundButton) view).isChecked() ? "checked " : "unchecked ");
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
